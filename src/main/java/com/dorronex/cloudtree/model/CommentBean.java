package com.dorronex.cloudtree.model;

/**
 * Answer of show/comment (comt = the new comment) and of the message notice/delete calls.
 */
public class CommentBean {

    private int rc;
    private ClistBean comt;

    public int getRc() {
        return rc;
    }

    public ClistBean getComt() {
        return comt;
    }
}
