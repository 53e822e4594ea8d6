/*
 * Serializable holder for a reply made of rc, tm and gender values plus a list of ListBean
 * entries. Each field is stored exactly as its setter receives it, with no checking or conversion
 * anywhere in the class. The class has no parsing of its own, so whatever fills it has to use the
 * field names shown here.
 */
package com.dorronex.cloudtree.model;

import java.io.Serializable;
import java.util.List;

public class HWRecord implements Serializable{

    /**
     * rc, tm and gender are plain ints with no default other than zero, so an unset value cannot
     * be told apart from a real zero.
     */
    private int rc;
    private int tm;
    private int gender;
    private List<ListBean> list;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public int getTm() {
        return tm;
    }

    public void setTm(int tm) {
        this.tm = tm;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One list entry. ht, wt, tp and hp match the keys that Grow.resolveGrowList reads by hand,
     * but here ht and wt stay strings while the companion ht_stas and wt_stas are ints. ListBean
     * is a static nested class, so it can be created without an HWRecord.
     */
    public static class ListBean {

        private int ad;
        private int am;
        private int ay;
        private String day;
        private String ht;
        private String tp;
        private int type;
        private String wt;
        private String hp;
        private int ht_stas;
        private int id;
        private int wt_stas;

        public int getAd() {
            return ad;
        }

        public void setAd(int ad) {
            this.ad = ad;
        }

        public int getAm() {
            return am;
        }

        public void setAm(int am) {
            this.am = am;
        }

        public int getAy() {
            return ay;
        }

        public void setAy(int ay) {
            this.ay = ay;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getHt() {
            return ht;
        }

        public void setHt(String ht) {
            this.ht = ht;
        }

        public String getTp() {
            return tp;
        }

        public void setTp(String tp) {
            this.tp = tp;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getWt() {
            return wt;
        }

        public void setWt(String wt) {
            this.wt = wt;
        }

        public String getHp() {
            return hp;
        }

        public void setHp(String hp) {
            this.hp = hp;
        }

        public int getHt_stas() {
            return ht_stas;
        }

        public void setHt_stas(int ht_stas) {
            this.ht_stas = ht_stas;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getWt_stas() {
            return wt_stas;
        }

        public void setWt_stas(int wt_stas) {
            this.wt_stas = wt_stas;
        }
    }
}
