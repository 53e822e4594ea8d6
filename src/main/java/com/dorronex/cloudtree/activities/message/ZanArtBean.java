package com.dorronex.cloudtree.activities.message;

/**
 * Answer of busy/comment/paper; id is the new comment's id.
 */
public class ZanArtBean {

    private int rc;
    private int id;

    public int getRc() {
        return rc;
    }

    public int getId() {
        return id;
    }
}
