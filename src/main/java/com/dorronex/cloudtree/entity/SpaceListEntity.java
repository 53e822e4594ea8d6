/*
 * Holds one space of a list: ids, name, icon URL, description, member and feed counts, creator,
 * type, birthday, gender, share key, delete marker, times, a time tip, counts of unlooked items,
 * images and videos, and the self marker. getIconName turns iconUrl into a cache file name the
 * same way SettinginfoEntity does, returning null when the URL is null or empty.
 */
package com.dorronex.cloudtree.entity;

import android.text.TextUtils;

import com.dorronex.cloudtree.util.Utils;

/**
 * One space of space/list.json; self is 1 for the user's own space.
 */
public class SpaceListEntity {
	private long spaceId;
	private String name;
	private String iconUrl;
	private String desc;
	private int count;
	private int feedCount;
	private long creatorId;
	private int type;
	/**
	 * birthday is a long here, unlike the String birthday of SettinginfoEntity, and it can be set
	 * but not read through this class.
	 */
	private long birthday;
	private int gender;
	private String shareKey;
	private int delete;
	private long mtime;
	private long ctime;
	private String timeTip;
	/**
	 * unlookCount, imageCount and videoCount default to 0 until set, so an entity built without
	 * them reports no items.
	 */
	private int unlookCount;
	private int imageCount;
	private int videoCount;
	private int self;

	/**
	 * The file name of iconUrl, used to cache the icon.
	 */
	public String getIconName() {
		// The empty check runs first, so resolveWebfileName never sees a null or zero-length URL;
		// callers must handle a null result before building a file path from it.
		return TextUtils.isEmpty(iconUrl) ? null : Utils.resolveWebfileName(iconUrl);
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

	public int getCount() {
		return count;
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

	public long getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(long creatorId) {
		this.creatorId = creatorId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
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

	public String getTimeTip() {
		return timeTip;
	}

	public void setTimeTip(String timeTip) {
		this.timeTip = timeTip;
	}

	public int getUnlookCount() {
		return unlookCount;
	}

	public void setUnlookCount(int unlookCount) {
		this.unlookCount = unlookCount;
	}

	public int getImageCount() {
		return imageCount;
	}

	public void setImageCount(int imageCount) {
		this.imageCount = imageCount;
	}

	public int getVideoCount() {
		return videoCount;
	}

	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}

	public int getSelf() {
		return self;
	}

	public void setSelf(int self) {
		this.self = self;
	}
}
