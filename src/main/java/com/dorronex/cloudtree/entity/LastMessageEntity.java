/*
 * Carries one message record: ids of the space, feed, recipient and sender as longs, text for the
 * sender icon, title, content and preview image, integer read and delete markers, and modification
 * and creation times. Of these, only spaceId, fromIcon and completeshow can be read back through
 * accessors.
 */
package com.dorronex.cloudtree.entity;

/**
 * The lastMessage of space/enter.json; completeshow is the client's "shown in full" flag.
 */
public class LastMessageEntity {
	private long id;
	private long spaceId;
	private long feedId;
	private long uid;
	private int type;
	private long fromUid;
	private String fromIcon;
	private String title;
	private String content;
	private String preimg;
	/**
	 * isread and delete are ints, not booleans, so whatever number is supplied is stored
	 * unchanged.
	 */
	private int isread;
	private int delete;
	private long mtime;
	private long ctime;
	/**
	 * Starts false, as any boolean field does, until setCompleteshow changes it.
	 */
	private boolean completeshow;

	public void setId(long id) {
		this.id = id;
	}

	public long getSpaceId() {
		return spaceId;
	}

	public void setSpaceId(long spaceId) {
		this.spaceId = spaceId;
	}

	public void setFeedId(long feedId) {
		this.feedId = feedId;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setType(int type) {
		this.type = type;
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

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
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

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public boolean isCompleteshow() {
		return completeshow;
	}

	public void setCompleteshow(boolean completeshow) {
		this.completeshow = completeshow;
	}
}
