/*
 * Extends the feed entry with message values: two nickname strings, a numeric time, a user id and
 * a rate string. All are stored and returned as given, so sorting and the derived display strings
 * come from the inherited feed behaviour.
 */
package com.dorronex.cloudtree.entity;

public class MessageDetailEntity extends FeedListEntity {
	private String showNickname;
	private String nickName;
	private long tm;
	private long uid;
	private String bigRate;

	public String getShowNickname() {
		return showNickname;
	}

	public void setShowNickname(String showNickname) {
		this.showNickname = showNickname;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public long getTm() {
		return tm;
	}

	public void setTm(long tm) {
		this.tm = tm;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getBigRate() {
		return bigRate;
	}

	public void setBigRate(String bigRate) {
		this.bigRate = bigRate;
	}
}
