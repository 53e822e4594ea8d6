package com.dorronex.cloudtree.model;

/**
 * Answer of grow/add, grow/update and grow/delete.
 */
public class PubModel {

    private int rc;

    public int getRc() {
        return rc;
    }
}
