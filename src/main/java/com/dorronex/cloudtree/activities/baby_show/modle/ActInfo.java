/*
 * Holds the show/actinfo answer as one nested info object. The getters only read fields, so a key
 * the answer lacks reads as 0 or null.
 */
package com.dorronex.cloudtree.activities.baby_show.modle;

/**
 * Answer of show/actinfo: a baby-show activity (isend 1 = over).
 */
public class ActInfo {

    /**
     * Stays null when nothing fills it, and getInfo() then returns null.
     */
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        private int isend;
        private String img;
        private String desc;
        private String tag;
        private int tagId;
        private int cnt;

        public int getIsend() {
            return isend;
        }

        public String getImg() {
            return img;
        }

        public String getDesc() {
            return desc;
        }

        public String getTag() {
            return tag;
        }

        public int getTagId() {
            return tagId;
        }

        public int getCnt() {
            return cnt;
        }
    }
}
