/*
 * Holds the message list: a time value tm and one row per source. Each row carries ids, a display
 * name and icon, a count, a quiet flag, time fields, content, a link, space display data and a
 * nested last-message summary. Only tm, a row's count and a row's quiet flag have setters, so
 * those values can be changed in place after the data arrives. Everything else is read-only.
 */
package com.dorronex.cloudtree.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of message/newindex: one row per message source (type 1 space, 2 channel, 3 notices,
 * 4 parent-class link). The list starts empty so a fresh instance can be read at once.
 */
public class MessageIndex {

    private int tm;
    /**
     * getList returns this same list, not a copy, so anything a caller adds or removes changes
     * this object.
     */
    private List<ListBean> list = new ArrayList<ListBean>();

    public int getTm() {
        return tm;
    }

    public void setTm(int tm) {
        this.tm = tm;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private int type;
        /**
         * A long, matching InviteCodeJoin's spaceId, while channelId is an int.
         */
        private long spaceId;
        private int channelId;
        private String name;
        private String icon;
        private int count;
        private int quiet;
        /**
         * lastTm, time and ctime are three separate time fields: two ints and one string. Read the
         * one the screen needs; none is derived from another.
         */
        private int lastTm;
        private int time;
        private String ctime;
        private String content;
        private String url;
        private String spaceIcon;
        private String spacenName;
        private LastMessageBean lastMessage;

        public int getType() {
            return type;
        }

        public long getSpaceId() {
            return spaceId;
        }

        public int getChannelId() {
            return channelId;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public int getCount() {
            return count;
        }

        /**
         * Changes only the stored row; nothing here notifies views or sends the new value
         * anywhere.
         */
        public void setCount(int count) {
            this.count = count;
        }

        public int getQuiet() {
            return quiet;
        }

        public void setQuiet(int quiet) {
            this.quiet = quiet;
        }

        public int getLastTm() {
            return lastTm;
        }

        public int getTime() {
            return time;
        }

        public String getCtime() {
            return ctime;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        public String getSpaceIcon() {
            return spaceIcon;
        }

        public String getSpacenName() {
            return spacenName;
        }

        /**
         * Nothing here guarantees a value, so callers should check for null before reading the
         * nested fields.
         */
        public LastMessageBean getLastMessage() {
            return lastMessage;
        }

        /**
         * Summary of a row's newest message: type, title, content, group and time. It has getters
         * only.
         */
        public static class LastMessageBean {

            private int Ftype;
            private String Ftitle;
            private String Fcontent;
            private int Fgroup;
            private String ctime;

            public int getFtype() {
                return Ftype;
            }

            public String getFtitle() {
                return Ftitle;
            }

            public String getFcontent() {
                return Fcontent;
            }

            public int getFgroup() {
                return Fgroup;
            }

            public String getCtime() {
                return ctime;
            }
        }
    }
}
