/*
 * Holder with getters only for an invite code and its link.
 */
package com.dorronex.cloudtree.model;

/**
 * Answer of invite/code/get.json.
 */
public class InviteCode {

    private String inviteCode;
    private String url;

    public String getInviteCode() {
        return inviteCode;
    }

    public String getUrl() {
        return url;
    }
}
