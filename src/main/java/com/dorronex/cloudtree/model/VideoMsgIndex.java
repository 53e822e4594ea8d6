/*
 * Holds a nested, mutable record in three levels: an outer object with two int values and an
 * index, the index with counters and a last message, and the last message with its own fields.
 * Each level stores and returns values through plain getters and setters with no checks or
 * conversions, except that the outer getter for the index never returns null. No state is shared
 * between instances, and calls need no particular order.
 */
package com.dorronex.cloudtree.model;

public class VideoMsgIndex {
    private int rc;
    private int tm;
    private IndexBean index;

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

    /**
     * When no index has been set, or it was set to null, this builds a new empty IndexBean on each
     * call. That object is not stored, so setters called on it leave this instance unchanged, and
     * two calls return two different objects. Its int fields then read as zero and its last
     * message as null.
     */
    public IndexBean getIndex() {
        return index == null ? new IndexBean() : index;
    }

    public void setIndex(IndexBean index) {
        this.index = index;
    }

    /**
     * Being static, it can be created without an outer instance, as getIndex does.
     */
    public static class IndexBean {
        private int count;
        private LastMessageBean lastMessage;
        private int sort;
        private int type;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * Unlike the outer getIndex, this returns null when no last message has been set, so
         * callers must check before reading its fields.
         */
        public LastMessageBean getLastMessage() {
            return lastMessage;
        }

        public void setLastMessage(LastMessageBean lastMessage) {
            this.lastMessage = lastMessage;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Each field is kept exactly as set, and no field is derived from another.
         */
        public static class LastMessageBean {
            private String Fcontent;
            private long Fctime;
            private String FfromIcon;
            private int FfromUid;
            private int Fid;
            private int Fisread;
            private String Fpreimg;
            private int FshowId;
            private String Ftitle;
            private int Ftype;
            private int Fuid;
            /**
             * Kept separately from the long Fctime, so setting one never updates the other and the
             * two may disagree.
             */
            private String ctime;

            public String getFcontent() {
                return Fcontent;
            }

            /**
             * The String setters accept null without checks, and the matching getters then return
             * null.
             */
            public void setFcontent(String Fcontent) {
                this.Fcontent = Fcontent;
            }

            public long getFctime() {
                return Fctime;
            }

            public void setFctime(long Fctime) {
                this.Fctime = Fctime;
            }

            public String getFfromIcon() {
                return FfromIcon;
            }

            public void setFfromIcon(String FfromIcon) {
                this.FfromIcon = FfromIcon;
            }

            public int getFfromUid() {
                return FfromUid;
            }

            public void setFfromUid(int FfromUid) {
                this.FfromUid = FfromUid;
            }

            public int getFid() {
                return Fid;
            }

            public void setFid(int Fid) {
                this.Fid = Fid;
            }

            public int getFisread() {
                return Fisread;
            }

            public void setFisread(int Fisread) {
                this.Fisread = Fisread;
            }

            public String getFpreimg() {
                return Fpreimg;
            }

            public void setFpreimg(String Fpreimg) {
                this.Fpreimg = Fpreimg;
            }

            public int getFshowId() {
                return FshowId;
            }

            public void setFshowId(int FshowId) {
                this.FshowId = FshowId;
            }

            public String getFtitle() {
                return Ftitle;
            }

            public void setFtitle(String Ftitle) {
                this.Ftitle = Ftitle;
            }

            public int getFtype() {
                return Ftype;
            }

            public void setFtype(int Ftype) {
                this.Ftype = Ftype;
            }

            public int getFuid() {
                return Fuid;
            }

            public void setFuid(int Fuid) {
                this.Fuid = Fuid;
            }

            public String getCtime() {
                return ctime;
            }

            public void setCtime(String ctime) {
                this.ctime = ctime;
            }
        }
    }
}
