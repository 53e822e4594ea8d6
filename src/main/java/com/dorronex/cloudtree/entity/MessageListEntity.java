/*
 * Holds one message row: ids of the space, feed, recipient and sender, a type code, the sender's
 * icon, title, content, two preview image strings, read and delete markers, an image type and
 * several times. Accessors let callers read feedId, type, fromUid, fromIcon, title, content,
 * preimg, ctime and imgtype.
 */
package com.dorronex.cloudtree.entity;

/**
 * One row of message/list.json (type 1 comment, 2 like, 3 reply).
 */
public class MessageListEntity {
	/**
	 * id is an int while the other ids are longs, so this field only holds values up to
	 * Integer.MAX_VALUE.
	 */
	private int id;
	private long spaceId;
	private long feedId;
	private long uid;
	private int type;
	private long fromUid;
	private String fromIcon;
	private String title;
	private String content;
	private String fpreimg;
	private String preimg;
	private int isread;
	private int delete;
	private long mtime;
	/**
	 * fctime is a long while ctime is a String, so the two times arrive in different forms; ctime
	 * is handed back exactly as set, with no formatting here.
	 */
	private long fctime;
	private String ctime;
	private int imgtype;

	public void setId(int id) {
		this.id = id;
	}

	public void setSpaceId(long spaceId) {
		this.spaceId = spaceId;
	}

	public long getFeedId() {
		return feedId;
	}

	public void setFeedId(long feedId) {
		this.feedId = feedId;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getFromUid() {
		return fromUid;
	}

	public void setFromUid(long fromUid) {
		this.fromUid = fromUid;
	}

	public String getFromIcon() {
		return fromIcon;
	}

	public void setFromIcon(String fromIcon) {
		this.fromIcon = fromIcon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFpreimg(String fpreimg) {
		this.fpreimg = fpreimg;
	}

	public String getPreimg() {
		return preimg;
	}

	public void setPreimg(String preimg) {
		this.preimg = preimg;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}

	public void setDelete(int delete) {
		this.delete = delete;
	}

	public void setMtime(long mtime) {
		this.mtime = mtime;
	}

	public void setFctime(long fctime) {
		this.fctime = fctime;
	}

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
}
