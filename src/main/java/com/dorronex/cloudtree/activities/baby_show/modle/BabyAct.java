/*
 * Holds the show/adinfo answer: a result code, an on/off flag, a share link and a nested banner
 * made of an image and a target URL. The getters only read fields, so absent keys read as 0 or
 * null.
 */
package com.dorronex.cloudtree.activities.baby_show.modle;

/**
 * Answer of show/adinfo: the baby-show banner (shown when isoff is 0).
 */
public class BabyAct {

    private int rc;
    private int isoff;
    private String shareurl;
    private AdinfoBean adinfo;

    public int getRc() {
        return rc;
    }

    public int getIsoff() {
        return isoff;
    }

    public String getShareurl() {
        return shareurl;
    }

    public AdinfoBean getAdinfo() {
        return adinfo;
    }

    public static class AdinfoBean {

        private String image;
        private String url;

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }
}
