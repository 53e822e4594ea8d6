package com.dorronex.cloudtree.activities.message;

/**
 * Answer of busy/like/paper and busy/like/comment.
 */
public class CommonBean {

    private int rc;

    public int getRc() {
        return rc;
    }
}
