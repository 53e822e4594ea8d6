/*
 * Carries the state reported when entering a space: relation and nickname details, member, feed,
 * image and video counts, unread counters and timestamps. Nearly every member is a plain getter or
 * setter. The exception is setListCount, which also passes the list count and the current all-feed
 * count to Feed's static setListCount, so filling this object has an effect beyond itself.
 */
package com.dorronex.cloudtree.entity;

import com.dorronex.cloudtree.model.Feed;

public class SpaceEnterEntity {
	private int signed;
	private int relationId;
	private String relationName;
	private String showNickname;
	private String nickname;
	private int uid;
	private long enterTime;
	private int menberCount;
	private int listCount;
	private String bigRate;
	private int unreadCount;
	private int allunreadCount;
	private long tm;
	/**
	 * Read by setListCount when it forwards counts to Feed, so its value at that moment matters.
	 */
	private int allFeedCount;
	private String spaceCreateDate;
	private int spaceVideoCount;
	private int spaceImageCount;

	public int getSigned() {
		return signed;
	}

	public void setSigned(int signed) {
		this.signed = signed;
	}

	public int getRelationId() {
		return relationId;
	}

	public void setRelationId(int relationId) {
		this.relationId = relationId;
	}

	public String getRelationName() {
		return relationName;
	}

	public void setRelationName(String relationName) {
		this.relationName = relationName;
	}

	public String getShowNickname() {
		return showNickname;
	}

	public void setShowNickname(String showNickname) {
		this.showNickname = showNickname;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public int getAllunreadCount() {
		return allunreadCount;
	}

	public void setAllunreadCount(int allunreadCount) {
		this.allunreadCount = allunreadCount;
	}

	public long getTm() {
		return tm;
	}

	public void setTm(long tm) {
		this.tm = tm;
	}

	public String getSpaceCreateDate() {
		return spaceCreateDate;
	}

	public void setSpaceCreateDate(String spaceCreateDate) {
		this.spaceCreateDate = spaceCreateDate;
	}

	public int getAllFeedCount() {
		return allFeedCount;
	}

	public void setAllFeedCount(int allFeedCount) {
		this.allFeedCount = allFeedCount;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getMenberCount() {
		return menberCount;
	}

	public void setMenberCount(int menberCount) {
		this.menberCount = menberCount;
	}

	public long getEnterTime() {
		return enterTime;
	}

	public void setEnterTime(long enterTime) {
		this.enterTime = enterTime;
	}

	public int getListCount() {
		return listCount;
	}

	/**
	 * Feed receives allFeedCount as it stands now, so setAllFeedCount must run first; called
	 * earlier, Feed gets the previous value, 0 on a new object. For example, setListCount(20)
	 * before setAllFeedCount(150) passes 20 and 0.
	 */
	public void setListCount(int listCount) {
		this.listCount = listCount;
		Feed.setListCount(listCount, allFeedCount);
	}

	public String getBigRate() {
		return bigRate;
	}

	public void setBigRate(String bigRate) {
		this.bigRate = bigRate;
	}

	public int getSpaceImageCount() {
		return spaceImageCount;
	}

	public void setSpaceImageCount(int spaceImageCount) {
		this.spaceImageCount = spaceImageCount;
	}

	public int getSpaceVideoCount() {
		return spaceVideoCount;
	}

	public void setSpaceVideoCount(int spaceVideoCount) {
		this.spaceVideoCount = spaceVideoCount;
	}
}
