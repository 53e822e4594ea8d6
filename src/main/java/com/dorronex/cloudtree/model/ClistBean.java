/*
 * Plain mutable holder for one record of seven properties, three int and four String, each read
 * and written only through a matching getter and setter that store and return the value unchanged,
 * with no checks or derived state.
 */
package com.dorronex.cloudtree.model;

public class ClistBean {


    /**
     * comt : 评论
     * id : 0
     * tm : 0
     * to : string
     * uicn : string
     * uid : 0
     * unik : string
     */

    private String comt;
    private int id;
    /**
     * Unset int fields stay 0 and unset String fields stay null, so a caller that reads before
     * setting gets those defaults rather than an error.
     */
    private int tm;
    private String to;
    private String uicn;
    private int uid;
    private String unik;

    public String getComt() {
        return comt;
    }

    public void setComt(String comt) {
        this.comt = comt;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTm() {
        return tm;
    }

    public void setTm(int tm) {
        this.tm = tm;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getUicn() {
        return uicn;
    }

    public void setUicn(String uicn) {
        this.uicn = uicn;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUnik() {
        return unik;
    }

    public void setUnik(String unik) {
        this.unik = unik;
    }
}
