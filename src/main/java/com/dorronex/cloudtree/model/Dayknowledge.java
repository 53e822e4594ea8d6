/*
 * Nested holders with getters only: a result code, then cont with height and weight kept as
 * strings and a list of title/text entries. Nothing shown sets these fields, so each getter
 * returns null or 0 until the object is filled.
 */
package com.dorronex.cloudtree.model;

import java.util.List;

/**
 * Answer of grow/dailyknow: the day's standard height and weight and its knowledge texts.
 */
public class Dayknowledge {

    private int rc;
    private ContBean cont;

    public int getRc() {
        return rc;
    }

    public ContBean getCont() {
        return cont;
    }

    public static class ContBean {

        /**
         * Kept as received text; callers must parse them if they need numbers.
         */
        private String ht;
        private String wt;
        private List<KnowBean> know;

        public String getHt() {
            return ht;
        }

        public String getWt() {
            return wt;
        }

        public List<KnowBean> getKnow() {
            return know;
        }

        public static class KnowBean {

            private String title;
            private String text;

            public String getTitle() {
                return title;
            }

            public String getText() {
                return text;
            }
        }
    }
}
