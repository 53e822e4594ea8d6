/*
 * Holder with getters only for the result of joining by code: rc, a tip on success, and the joined
 * space's id as a long.
 */
package com.dorronex.cloudtree.model;

/**
 * Answer of invite/code/join.json; msg is the failure text.
 */
public class InviteCodeJoin {

    private int rc;
    private String msg;
    private String successTip;
    private long spaceId;

    public int getRc() {
        return rc;
    }

    public String getMsg() {
        return msg;
    }

    public String getSuccessTip() {
        return successTip;
    }

    public long getSpaceId() {
        return spaceId;
    }
}
