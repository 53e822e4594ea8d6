/*
 * Holds a response-shaped record with rc, tm, isend, a UinfoBean and a list of ListBean entries,
 * all exposed through plain getters and setters. The outer class and ListBean implement
 * Serializable, so a list of ListBean can be passed in an Intent extra on its own. getList
 * substitutes an empty list when none is set, while getBlist returns null until it is set.
 */
package com.dorronex.cloudtree.activities.baby_show.modle;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class's shape. Adding, removing
 * or retyping a field changes that value and makes earlier serialized forms unreadable.
 */
public class BabyShowData implements Serializable{

    private int rc;
    private int tm;
    /**
     * An int with no range check; any value passed to setIsend is kept as given.
     */
    private int isend;
    /**
     * UinfoBean does not implement Serializable, so Java serialization of a BabyShowData succeeds
     * only while uinfo is null.
     */
    private UinfoBean uinfo;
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

    public int getIsend() {
        return isend;
    }

    public void setIsend(int isend) {
        this.isend = isend;
    }

    public List<ListBean> getList() {
        // When the field is null, each call returns a new empty LinkedList that is not stored
        // back, so additions to it are discarded. A list that has been set is returned as the same
        // reference, so edits to it change this object.
        return list==null?new LinkedList<BabyShowData.ListBean>():list;
    }

    public void setList(List<ListBean> list) {
        // Stores the reference without copying it. Passing null brings back the empty fallback in
        // getList.
        this.list = list;
    }

    public UinfoBean getUinfo() {
        return uinfo;
    }

    public void setUinfo(UinfoBean uinfo) {
        this.uinfo = uinfo;
    }

    /**
     * Static nested class, so it can be created without an outer instance. It holds uicn and unik
     * strings under the same names ListBean uses for its own fields, and no code keeps the two in
     * step.
     */
    public static class UinfoBean {

        private String uicn;
        private String unik;
        private List<BlistBean> blist;

        public String getUicn() {
            return uicn;
        }

        public void setUicn(String uicn) {
            this.uicn = uicn;
        }

        public String getUnik() {
            return unik;
        }

        public void setUnik(String unik) {
            this.unik = unik;
        }

        public List<BlistBean> getBlist() {
            // Unlike getList, this returns the field directly, so callers must handle null.
            return blist;
        }

        public void setBlist(List<BlistBean> blist) {
            this.blist = blist;
        }

        /**
         * Does not implement Serializable either, so a non-null blist also keeps an enclosing
         * BabyShowData out of Java serialization.
         */
        public static class BlistBean {

            private String name;
            private String timeTip;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTimeTip() {
                return timeTip;
            }

            public void setTimeTip(String timeTip) {
                this.timeTip = timeTip;
            }
        }
    }

    /**
     * Implements Serializable on its own, independent of the outer class, so a list of these
     * entries can be sent without the rest of the record. Every field is an int or a String, which
     * Java serialization handles without extra work. Like the outer class, it declares no
     * serialVersionUID, so its field set must stay unchanged between writing and reading.
     */
    public static class ListBean implements  Serializable{

        private int uid;
        private int showId;
        private int spaceId;
        private String text;
        private int type;
        private String title;
        private int time;
        private int ccnt;
        private int scnt;
        private int pcnt;
        private int lcnt;
        private int etm;
        private String img;
        /**
         * wt and ht form one size pair and imgwt and imght another; no code keeps the two pairs
         * consistent, so each is set on its own.
         */
        private int wt;
        private int ht;
        private int ts;
        private int stas;
        private int isli;
        private int imght;
        private int imgwt;
        private int cnt;
        /**
         * Stored as an int, so it cannot hold a value beyond Integer.MAX_VALUE.
         */
        private int vcnt;
        private String url;
        private String unik;
        private String uicn;
        private int isvo;
        private int loc;
        private String desc;
        private String label;
        private int stm;
        /**
         * tagId is an int and tag is a String, and nothing ties them together; setting one leaves
         * the other unchanged.
         */
        private int tagId;
        private String tag;

        /**
         * Its accessors come ahead of uid's, but member order has no effect on how getters,
         * setters or serialization behave.
         */
        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getShowId() {
            return showId;
        }

        public void setShowId(int showId) {
            this.showId = showId;
        }

        public int getSpaceId() {
            return spaceId;
        }

        public void setSpaceId(int spaceId) {
            this.spaceId = spaceId;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public int getCcnt() {
            return ccnt;
        }

        public void setCcnt(int ccnt) {
            this.ccnt = ccnt;
        }

        public int getScnt() {
            return scnt;
        }

        public void setScnt(int scnt) {
            this.scnt = scnt;
        }

        public int getPcnt() {
            return pcnt;
        }

        public void setPcnt(int pcnt) {
            this.pcnt = pcnt;
        }

        public int getLcnt() {
            return lcnt;
        }

        public void setLcnt(int lcnt) {
            this.lcnt = lcnt;
        }

        public int getEtm() {
            return etm;
        }

        public void setEtm(int etm) {
            this.etm = etm;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getWt() {
            return wt;
        }

        public void setWt(int wt) {
            this.wt = wt;
        }

        public int getHt() {
            return ht;
        }

        public void setHt(int ht) {
            this.ht = ht;
        }

        public int getTs() {
            return ts;
        }

        public void setTs(int ts) {
            this.ts = ts;
        }

        public int getStas() {
            return stas;
        }

        public void setStas(int stas) {
            this.stas = stas;
        }

        public int getIsli() {
            return isli;
        }

        public void setIsli(int isli) {
            this.isli = isli;
        }

        public int getImght() {
            return imght;
        }

        public void setImght(int imght) {
            this.imght = imght;
        }

        public int getImgwt() {
            return imgwt;
        }

        public void setImgwt(int imgwt) {
            this.imgwt = imgwt;
        }

        public int getCnt() {
            return cnt;
        }

        public void setCnt(int cnt) {
            this.cnt = cnt;
        }

        public int getVcnt() {
            return vcnt;
        }

        public void setVcnt(int vcnt) {
            this.vcnt = vcnt;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUnik() {
            return unik;
        }

        public void setUnik(String unik) {
            this.unik = unik;
        }

        public String getUicn() {
            return uicn;
        }

        public void setUicn(String uicn) {
            this.uicn = uicn;
        }

        public int getIsvo() {
            return isvo;
        }

        public void setIsvo(int isvo) {
            this.isvo = isvo;
        }

        public int getLoc() {
            return loc;
        }

        public void setLoc(int loc) {
            this.loc = loc;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getStm() {
            return stm;
        }

        public void setStm(int stm) {
            this.stm = stm;
        }

        public int getTagId() {
            return tagId;
        }

        public void setTagId(int tagId) {
            this.tagId = tagId;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }


    }
}
