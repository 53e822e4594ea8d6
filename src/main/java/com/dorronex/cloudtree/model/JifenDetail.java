package com.dorronex.cloudtree.model;

import java.util.List;

/**
 * Answer of sign/detail: one page of point records; ts is sent back for the next page.
 */
public class JifenDetail {

    private int count;
    private int point;
    private int ts;
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public int getPoint() {
        return point;
    }

    public int getTs() {
        return ts;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String type;
        private String ctime;
        private String point;

        public String getType() {
            return type;
        }

        public String getCtime() {
            return ctime;
        }

        public String getPoint() {
            return point;
        }
    }
}
