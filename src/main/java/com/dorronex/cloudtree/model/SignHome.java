/*
 * Plain data holder with five int counters and a nested InfoBean, each exposed through a getter
 * and setter that do no checks. The field names follow the keys of the sample in the comments, so
 * a JSON mapper that matches by name needs them unchanged.
 */
package com.dorronex.cloudtree.model;

public class SignHome {
    /**
     * The counters default to 0 when never set, so a 0 here cannot be told apart from a missing
     * value.
     */
    private int draw;
    private int ratio;
    private int rc;
    private int tm;
    /**
     * Separate from info.point, which holds its own copy. Nothing here keeps the two equal.
     */
    private int point;

    public int getDraw() {
        return draw;
    }

    public void setDraw(int draw) {
        this.draw = draw;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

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
     * info : {"remind":0,"new_flag":1,"day_task":1,"draw":10,"goods":10,"month_task":1,"point":1599,"week_task":1}
     */

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    /**
     * Stays null until setInfo is called, so callers must check it before reading its fields.
     */
    private InfoBean info;


    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * Static nested, so it can be created without a SignHome instance. Its underscore names match
     * sample keys such as new_flag and day_task.
     */
    public static class InfoBean {
        /**
         * remind : 0
         * new_flag : 1
         * day_task : 1
         * draw : 10
         * goods : 10
         * month_task : 1
         * point : 1599
         * week_task : 1
         */

        private int remind;
        private int new_flag;
        private int day_task;
        private int draw;
        private int goods;
        private int month_task;
        private int point;
        private int week_task;


        public int getRemind() {
            return remind;
        }

        public void setRemind(int remind) {
            this.remind = remind;
        }

        public int getNew_flag() {
            return new_flag;
        }

        public void setNew_flag(int new_flag) {
            this.new_flag = new_flag;
        }

        public int getDay_task() {
            return day_task;
        }

        public void setDay_task(int day_task) {
            this.day_task = day_task;
        }

        public int getDraw() {
            return draw;
        }

        public void setDraw(int draw) {
            this.draw = draw;
        }

        public int getGoods() {
            return goods;
        }

        public void setGoods(int goods) {
            this.goods = goods;
        }

        public int getMonth_task() {
            return month_task;
        }

        public void setMonth_task(int month_task) {
            this.month_task = month_task;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public int getWeek_task() {
            return week_task;
        }

        public void setWeek_task(int week_task) {
            this.week_task = week_task;
        }
    }
}
