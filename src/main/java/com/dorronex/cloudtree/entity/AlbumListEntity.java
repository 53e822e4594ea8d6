/*
 * Mutable bean with one getter and one setter per field and no other logic, so nothing checks the
 * type against the fields that are set.
 */
package com.dorronex.cloudtree.entity;

/**
 * One row of album/list.json: type 2 is a date header (preImg, timeTip only), others an album.
 */
public class AlbumListEntity {
	/**
	 * Album fields of a header row simply stay 0 or null unless set, so readers must branch on
	 * this value before using them.
	 */
	private int type;
	private String preImg;
	private String timeTip;
	private long id;
	private String name;
	private int photoNum;
	private int videoNum;
	private String title;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPreImg() {
		return preImg;
	}

	public void setPreImg(String preImg) {
		this.preImg = preImg;
	}

	public String getTimeTip() {
		return timeTip;
	}

	public void setTimeTip(String timeTip) {
		this.timeTip = timeTip;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPhotoNum() {
		return photoNum;
	}

	public void setPhotoNum(int photoNum) {
		this.photoNum = photoNum;
	}

	public int getVideoNum() {
		return videoNum;
	}

	public void setVideoNum(int videoNum) {
		this.videoNum = videoNum;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
