/*
 * Holds the show/topiclist answer as a list of topics, each with its name, id, total count and
 * preview URL list. The getters return the lists themselves, so changes made through them reach
 * this object.
 */
package com.dorronex.cloudtree.activities.baby_show.modle;

import java.util.List;

/**
 * Answer of show/topiclist: the topics with up to three preview video URLs each.
 */
public class TopicBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String tag;
        private int tagId;
        private int allnum;
        private List<String> prelist;

        public String getTag() {
            return tag;
        }

        public int getTagId() {
            return tagId;
        }

        public int getAllnum() {
            return allnum;
        }

        public List<String> getPrelist() {
            return prelist;
        }
    }
}
