/*
 * Holds one liker as a numeric uid with an icon string and a nickname, each exposed by a getter
 * and setter pair.
 */
package com.dorronex.cloudtree.entity;

public class LikerEntity {
	private long uid;
	private String icon;
	private String nickname;

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
