/*
 * Holds the user's account fields: uid, nickname, avatar URL, and modification and creation times.
 * Of these, only nickname can be read back through an accessor.
 */
package com.dorronex.cloudtree.entity;

/**
 * The userInfo of space/list.json.
 */
public class UserinfoEntity {
	private long uid;
	private String nickname;
	private String avatarurl;
	private long mtime;
	private long ctime;

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setAvatarurl(String avatarurl) {
		this.avatarurl = avatarurl;
	}

	public void setMtime(long mtime) {
		this.mtime = mtime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
}
