/*
 * A plain bean that mirrors the message list reply: rc, tm, suggestCount and a list of ListBean
 * entries. It holds no logic, so the shape of the data depends entirely on whatever fills it.
 */
package com.dorronex.cloudtree.model;

import java.util.List;

/**
 * 消息通知格式
 */

public class MsgNotify {

    private int rc;
    /**
     * tm and suggestCount correspond to the values that MessageModel.resolveMessageList stores for
     * paging. Here tm is an int, whereas MessageModel reads it as a long.
     */
    private int tm;
    private int suggestCount;
    private List<ListBean> list;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public int getTm() {
        return tm;
    }

    public void setTm(int tm) {
        this.tm = tm;
    }

    public int getSuggestCount() {
        return suggestCount;
    }

    public void setSuggestCount(int suggestCount) {
        this.suggestCount = suggestCount;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        /**
         * These entry fields use the same F-prefixed keys as MessageModel.resolveMessageList, but
         * Fctime, FfromUid and Fuid are ints here, while MessageModel reads them as longs, so
         * large values would not fit.
         */
        private String Fcontent;
        private int Fctime;
        private String FfromIcon;
        private int FfromUid;
        private int Fid;
        private int Fisread;
        private String Fpreimg;
        /**
         * FshowId appears only here; MessageModel does not read it. Conversely, keys such as
         * FspaceId, FfeedId, Fdelete, Fmtime and Fimgtype have no field here.
         */
        private int FshowId;
        private String Ftitle;
        private int Ftype;
        private int Fuid;
        /**
         * ctime and preimg are unprefixed strings kept apart from Fctime and Fpreimg, matching the
         * separate keys that MessageModel reads.
         */
        private String ctime;
        private String preimg;

        public String getFcontent() {
            return Fcontent;
        }

        public void setFcontent(String Fcontent) {
            this.Fcontent = Fcontent;
        }

        public int getFctime() {
            return Fctime;
        }

        public void setFctime(int Fctime) {
            this.Fctime = Fctime;
        }

        public String getFfromIcon() {
            return FfromIcon;
        }

        public void setFfromIcon(String FfromIcon) {
            this.FfromIcon = FfromIcon;
        }

        public int getFfromUid() {
            return FfromUid;
        }

        public void setFfromUid(int FfromUid) {
            this.FfromUid = FfromUid;
        }

        public int getFid() {
            return Fid;
        }

        public void setFid(int Fid) {
            this.Fid = Fid;
        }

        public int getFisread() {
            return Fisread;
        }

        public void setFisread(int Fisread) {
            this.Fisread = Fisread;
        }

        public String getFpreimg() {
            return Fpreimg;
        }

        public void setFpreimg(String Fpreimg) {
            this.Fpreimg = Fpreimg;
        }

        public int getFshowId() {
            return FshowId;
        }

        public void setFshowId(int FshowId) {
            this.FshowId = FshowId;
        }

        public String getFtitle() {
            return Ftitle;
        }

        public void setFtitle(String Ftitle) {
            this.Ftitle = Ftitle;
        }

        public int getFtype() {
            return Ftype;
        }

        public void setFtype(int Ftype) {
            this.Ftype = Ftype;
        }

        public int getFuid() {
            return Fuid;
        }

        public void setFuid(int Fuid) {
            this.Fuid = Fuid;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getPreimg() {
            return preimg;
        }

        public void setPreimg(String preimg) {
            this.preimg = preimg;
        }
    }
}
