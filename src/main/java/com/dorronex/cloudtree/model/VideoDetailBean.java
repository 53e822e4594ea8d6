/*
 * Holds a video's detail together with one page of its comments. isend is an int flag sent with
 * the page. InfoBean carries the author fields, the media url and size, counters, flags, a tag and
 * a time. Only isli, lcnt, ccnt and scnt have setters, so the screen can change those in place
 * after an action without fetching the detail again; everything else is read-only.
 */
package com.dorronex.cloudtree.model;

import java.util.List;

/**
 * Answer of show/detail: the video (info) and a page of its comments (clist).
 */
public class VideoDetailBean {

    private int isend;
    private InfoBean info;
    /**
     * Listed comments use ClistBean, the same type CommentBean returns for a newly posted comment.
     */
    private List<ClistBean> clist;

    public int getIsend() {
        return isend;
    }

    public InfoBean getInfo() {
        return info;
    }

    public List<ClistBean> getClist() {
        return clist;
    }

    /**
     * stas: 1 = can be voted; isli: liked by the user; url: video, cover = url + ".jpg".
     */
    public static class InfoBean {

        private int showId;
        private int uid;
        private String unik;
        private String uicn;
        private String url;
        private String text;
        /**
         * wt and ht are ints here, unlike the string ht and wt in Dayknowledge.
         */
        private int wt;
        private int ht;
        private int pcnt;
        private int vcnt;
        private int lcnt;
        private int ccnt;
        private int scnt;
        private int isli;
        private int isvo;
        private int stas;
        private String tag;
        private int tagId;
        private int time;
        private String space;

        public int getShowId() {
            return showId;
        }

        public int getUid() {
            return uid;
        }

        public String getUnik() {
            return unik;
        }

        public String getUicn() {
            return uicn;
        }

        public String getUrl() {
            return url;
        }

        public String getText() {
            return text;
        }

        public int getWt() {
            return wt;
        }

        public int getHt() {
            return ht;
        }

        public int getPcnt() {
            return pcnt;
        }

        public int getVcnt() {
            return vcnt;
        }

        public int getLcnt() {
            return lcnt;
        }

        /**
         * Changes only this local copy; nothing here sends the new count to the server.
         */
        public void setLcnt(int lcnt) {
            this.lcnt = lcnt;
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

        public int getIsli() {
            return isli;
        }

        /**
         * Setting isli does not touch lcnt. Update both together so the shown flag and count stay
         * consistent.
         */
        public void setIsli(int isli) {
            this.isli = isli;
        }

        public int getIsvo() {
            return isvo;
        }

        public int getStas() {
            return stas;
        }

        public String getTag() {
            return tag;
        }

        public int getTagId() {
            return tagId;
        }

        public int getTime() {
            return time;
        }

        public String getSpace() {
            return space;
        }
    }
}
