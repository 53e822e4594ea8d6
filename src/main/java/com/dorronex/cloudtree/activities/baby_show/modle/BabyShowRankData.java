/*
 * Serializable data holder for a baby show ranking response. It holds seven top-level values and a
 * list of per-entry ListBean records, each with a show id, a user id, two strings and a count, all
 * read and written through plain getters and setters. Because both classes are Serializable, an
 * instance can be put into an Intent or Bundle, which only works while ListBean stays
 * Serializable.
 */
package com.dorronex.cloudtree.activities.baby_show.modle;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class BabyShowRankData implements Serializable {
    private int rc;

    private int tm;
    private int tp;

    private int rank;
    private int rkdt;
    private int isend;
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

    public int getTp() {
        return tp;
    }

    public void setTp(int tp) {
        this.tp = tp;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRkdt() {
        return rkdt;
    }

    public void setRkdt(int rkdt) {
        this.rkdt = rkdt;
    }

    public int getIsend() {
        return isend;
    }

    public void setIsend(int isend) {
        this.isend = isend;
    }

    /**
     * Never returns null. When no list was set, it hands back a new empty LinkedList, so items
     * added to that returned list are not kept here; use setList to store a list.
     */
    public List<ListBean> getList() {
        return list==null?new LinkedList<ListBean>():list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static nested, so entries can be built and serialized without an enclosing BabyShowRankData.
     */
    public static class ListBean implements Serializable{

        private int showId;
        private String uicn;
        private int uid;
        private String unik;
        private int vcnt;

        public int getShowId() {
            return showId;
        }

        public void setShowId(int showId) {
            this.showId = showId;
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

        public int getVcnt() {
            return vcnt;
        }

        public void setVcnt(int vcnt) {
            this.vcnt = vcnt;
        }
    }
}
