/*
 * Holds one response of message data: two integers and a list of ListBean items, each a set of
 * private fields with getters and setters. YunYingAdapter reads type, url, image, title, desc,
 * sendAvatar, paperId and the getFctime value to choose and fill each row. Several fields appear
 * twice, once with an F prefix and once without, and some accessors map a shorter name onto the
 * prefixed field.
 */
package com.dorronex.cloudtree.activities.message;

import java.util.List;

/**
 * Description : 运营消息
 */

public class YunYingBean {

    /**
     * rc and tm travel alongside the list; the adapter reads only the ListBean items.
     */
    private int rc;
    private int tm;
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

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Each entry is one message. Its type and url decide which row kind the adapter shows.
     */
    public static class ListBean {

        private long id;
        private long uid;
        private long spaceId;
        private String Fcontent;
        private String FfromIcon;
        private int FfromUid;
        private long FfeedId;
        private int Fgroup;
        private int Fisread;
        /**
         * The adapter shows type 1 as a picture card and every other value as text, linked when
         * url is non-empty.
         */
        private int type;//消息类型：1（图片卡片）
        private int imgtype;
        private String paper;
        private String title;
        private String desc;
        private String preimg;
        private String fpreimg;
        private long mtime;
        /**
         * The lower-case fctime has no accessor. getFctime and setFctime use Fctime, which is the
         * value the adapter multiplies by 1000.
         */
        private long fctime;
        private int sendtp;
        private String sendName;
        private String sendAvatar;
        private String ctime;
        private String Ftitle;
        private int FshowId;
        /**
         * Loaded into picture cards only; text rows load sendAvatar instead.
         */
        private String image;//图片连接
        private int Ftype;
        /**
         * For text items, url becomes a link only when it appears word for word inside desc. For
         * picture cards it is passed as webUrl in any case.
         */
        private String url;//跳转链接
        /**
         * Sent as the articleId extra when a picture card is tapped.
         */
        private long paperId;
        private int isread;
        private int delete;
        private String content;
        /**
         * Like fctime, Fpreimg has no getter or setter; getFpreimg reads the lower-case fpreimg.
         */
        private String Fpreimg;
        private long Fctime;
        private int Fimgtype;
        private int Fid;

        public long getPaperId() {
            return paperId;
        }

        public void setPaperId(long paperId) {
            this.paperId = paperId;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getSpaceId() {
            return spaceId;
        }

        public void setSpaceId(long spaceId) {
            this.spaceId = spaceId;
        }

        /**
         * Despite the shorter name, this pair reads and writes FfeedId, and there is no separate
         * feedId field.
         */
        public long getFeedId() {
            return FfeedId;
        }

        public void setFeedId(long feedId) {
            FfeedId = feedId;
        }

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        /**
         * fromUid is a long declared further down, separate from the int FfromUid that getFfromUid
         * returns.
         */
        public long getFromUid() {
            return fromUid;
        }

        public void setFromUid(long fromUid) {
            this.fromUid = fromUid;
        }

        /**
         * In the same way, fromIcon is separate from FfromIcon.
         */
        public String getFromIcon() {
            return fromIcon;
        }

        public void setFromIcon(String fromIcon) {
            this.fromIcon = fromIcon;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPreimg() {
            return preimg;
        }

        public void setPreimg(String preimg) {
            this.preimg = preimg;
        }

        public int getIsread() {
            return isread;
        }

        public void setIsread(int isread) {
            this.isread = isread;
        }

        public int getDelete() {
            return delete;
        }

        public void setDelete(int delete) {
            this.delete = delete;
        }

        public long getMtime() {
            return mtime;
        }

        public void setMtime(long mtime) {
            this.mtime = mtime;
        }

        public String getFpreimg() {
            return fpreimg;
        }

        public void setFpreimg(String fpreimg) {
            this.fpreimg = fpreimg;
        }

        /**
         * These are declared after the methods that use them, which Java allows anywhere in the
         * class body.
         */
        private long fromUid;
        private String fromIcon;
        public int getFshowId() {
            return FshowId;
        }

        public void setFshowId(int fshowId) {
            FshowId = fshowId;
        }

        public String getFtitle() {
            return Ftitle;
        }

        public void setFtitle(String ftitle) {
            Ftitle = ftitle;
        }

        public int getFtype() {
            return Ftype;
        }

        public void setFtype(int ftype) {
            Ftype = ftype;
        }

        public int getFuid() {
            return Fuid;
        }

        public void setFuid(int fuid) {
            Fuid = fuid;
        }

        /**
         * The backing field for getFuid and setFuid above.
         */
        private int Fuid;

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public int getImgtype() {
            return imgtype;
        }

        public void setImgtype(int imgtype) {
            this.imgtype = imgtype;
        }

        public String getFcontent() {
            return Fcontent;
        }

        public void setFcontent(String Fcontent) {
            this.Fcontent = Fcontent;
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

        public String getPaper() {
            return paper;
        }

        public void setPaper(String paper) {
            this.paper = paper;
        }

        public int getFgroup() {
            return Fgroup;
        }

        public void setFgroup(int Fgroup) {
            this.Fgroup = Fgroup;
        }

        public int getFimgtype() {
            return Fimgtype;
        }

        public void setFimgtype(int Fimgtype) {
            this.Fimgtype = Fimgtype;
        }

        /**
         * Returns Fctime, not fctime, so a value stored only in fctime reads back as 0.
         */
        public long getFctime() {
            return Fctime;
        }

        public void setFctime(long Fctime) {
            this.Fctime = Fctime;
        }

        /**
         * desc is the body text for both row kinds. The adapter sets it directly and may replace
         * it with the linked version.
         */
        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getSendAvatar() {
            return sendAvatar;
        }

        public void setSendAvatar(String sendAvatar) {
            this.sendAvatar = sendAvatar;
        }

        public String getSendName() {
            return sendName;
        }

        public void setSendName(String sendName) {
            this.sendName = sendName;
        }

        public int getSendtp() {
            return sendtp;
        }

        public void setSendtp(int sendtp) {
            this.sendtp = sendtp;
        }

        /**
         * title serves as the picture-card heading, as the link text that replaces url in desc,
         * and as the title extra sent to either web screen.
         */
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
