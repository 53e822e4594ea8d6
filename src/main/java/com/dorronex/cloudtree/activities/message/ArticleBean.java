/*
 * Plain data holders for one article response: ArticleBean wraps a DetailBean, which carries the
 * article's fields and two lists of HlistBean comments, and each HlistBean carries its replies as
 * a list of ListBean. No method does more than read or write one field, so every field keeps its
 * Java default (0 for ints, null for strings and lists) until it is filled or set. Fields with
 * setters can be changed after loading; the setters store the given value or list reference as it
 * is.
 */
package com.dorronex.cloudtree.activities.message;

import java.util.List;

/**
 * Answer of busy/detail/paper: an article with its hot (hlist) and new (nlist) comments.
 */
public class ArticleBean {

    /**
     * Has no setter here, so it keeps whatever value the object was filled with, or 0.
     */
    private int tm;
    /**
     * Null until filled or set through setDetail; every other part of the answer is reached
     * through it.
     */
    private DetailBean detail;

    public int getTm() {
        return tm;
    }

    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    /**
     * Only lcnt, isli and nlist can be replaced after loading; url, title, rcnt and hlist are
     * read-only here.
     */
    public static class DetailBean {

        private String url;
        private String title;
        private int lcnt;
        private int isli;
        private int rcnt;
        /**
         * Both lists use HlistBean, so code that handles a comment of one handles the other; each
         * stays null unless filled.
         */
        private List<HlistBean> hlist;
        private List<HlistBean> nlist;

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public int getLcnt() {
            return lcnt;
        }

        public void setLcnt(int lcnt) {
            this.lcnt = lcnt;
        }

        public int getIsli() {
            return isli;
        }

        public void setIsli(int isli) {
            this.isli = isli;
        }

        public int getRcnt() {
            return rcnt;
        }

        public List<HlistBean> getHlist() {
            return hlist;
        }

        public List<HlistBean> getNlist() {
            return nlist;
        }

        /**
         * Replaces the list reference itself; the previous list object is not changed.
         */
        public void setNlist(List<HlistBean> nlist) {
            this.nlist = nlist;
        }

        /**
         * A comment with its replies (list); showCmtCount is how many replies the client shows.
         */
        public static class HlistBean {

            private int id;
            private int uid;
            private String unik;
            private String uicn;
            private String comt;
            private String to;
            private int ctime;
            private int isli;
            private int lcnt;
            /**
             * Starts at 0 until setShowCmtCount is called.
             */
            private int showCmtCount;
            /**
             * Replies of this comment; null until filled or set, and setList stores the given list
             * itself rather than a copy.
             */
            private List<ListBean> list;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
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

            public String getUicn() {
                return uicn;
            }

            public void setUicn(String uicn) {
                this.uicn = uicn;
            }

            public String getComt() {
                return comt;
            }

            public void setComt(String comt) {
                this.comt = comt;
            }

            public void setTo(String to) {
                this.to = to;
            }

            public int getCtime() {
                return ctime;
            }

            public void setCtime(int ctime) {
                this.ctime = ctime;
            }

            public int getIsli() {
                return isli;
            }

            public void setIsli(int isli) {
                this.isli = isli;
            }

            public int getLcnt() {
                return lcnt;
            }

            public void setLcnt(int lcnt) {
                this.lcnt = lcnt;
            }

            public int getShowCmtCount() {
                return showCmtCount;
            }

            public void setShowCmtCount(int showCmtCount) {
                this.showCmtCount = showCmtCount;
            }

            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            /**
             * A reply; to is the nickname replied to ("" for none).
             */
            public static class ListBean {

                /**
                 * Holds the same fields as HlistBean but has no reply list or showCmtCount, so
                 * replies do not nest further.
                 */
                private int id;
                private int uid;
                private String unik;
                private String uicn;
                private String comt;
                private String to;
                private int ctime;
                private int isli;
                private int lcnt;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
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

                public void setUicn(String uicn) {
                    this.uicn = uicn;
                }

                public String getComt() {
                    return comt;
                }

                public void setComt(String comt) {
                    this.comt = comt;
                }

                public String getTo() {
                    return to;
                }

                public void setTo(String to) {
                    this.to = to;
                }

                public void setCtime(int ctime) {
                    this.ctime = ctime;
                }

                public void setIsli(int isli) {
                    this.isli = isli;
                }

                public void setLcnt(int lcnt) {
                    this.lcnt = lcnt;
                }
            }
        }
    }
}
