/*
 * Holds one space's settings: ids, name, icon URL, description, counts, creator, type, birthday,
 * gender, share key, delete marker, times, age text and background. Besides plain accessors,
 * getIconName derives a file name from iconUrl through Utils.resolveWebfileName, giving callers a
 * name to store the icon under.
 */
package com.dorronex.cloudtree.entity;

import android.text.TextUtils;

import com.dorronex.cloudtree.util.Utils;

/**
 * The current space's settings (space/setting/info.json); birthday is "yyyy-MM-dd".
 */
public class SettinginfoEntity {
	private long tm;
	private int isAdmin;
	private long spaceId;
	private String name;
	private String iconUrl;
	private String desc;
	private int count;
	private int feedCount;
	private long creatorId;
	private int type;
	/**
	 * birthday is a String here, while SpaceListEntity keeps its birthday as a long.
	 */
	private String birthday;
	private int gender;
	private String shareKey;
	private int delete;
	private long mtime;
	private long ctime;
	/**
	 * age is stored as text apart from birthday; nothing here computes one from the other, so each
	 * must be set on its own.
	 */
	private String age;
	private String spacebg;

	/**
	 * The file name of iconUrl, used to cache the icon.
	 */
	public String getIconName() {
		// TextUtils.isEmpty counts both null and a zero-length string as empty, so either yields
		// null, and resolveWebfileName is only called with a non-empty URL.
		return TextUtils.isEmpty(iconUrl) ? null : Utils.resolveWebfileName(iconUrl);
	}

	public void setTm(long tm) {
		this.tm = tm;
	}

	public int getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(int isAdmin) {
		this.isAdmin = isAdmin;
	}

	public long getSpaceId() {
		return spaceId;
	}

	public void setSpaceId(long spaceId) {
		this.spaceId = spaceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getFeedCount() {
		return feedCount;
	}

	public void setFeedCount(int feedCount) {
		this.feedCount = feedCount;
	}

	public void setCreatorId(long creatorId) {
		this.creatorId = creatorId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setShareKey(String shareKey) {
		this.shareKey = shareKey;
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

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getSpacebg() {
		return spacebg;
	}

	public void setSpacebg(String spacebg) {
		this.spacebg = spacebg;
	}
}
