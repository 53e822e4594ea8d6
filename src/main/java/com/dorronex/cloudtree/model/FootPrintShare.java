/*
 * Holder with getters only for the share card: a result code plus image, title, content and link
 * strings. Each field stays null or 0 until filled from the response.
 */
package com.dorronex.cloudtree.model;

/**
 * Answer of share/feed/apply/app: the WeChat share card of a footprint.
 */
public class FootPrintShare {

    private int rc;
    private String image;
    private String title;
    private String content;
    private String url;

    public int getRc() {
        return rc;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
