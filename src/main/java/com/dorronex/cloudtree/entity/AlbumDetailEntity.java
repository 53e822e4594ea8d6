package com.dorronex.cloudtree.entity;

import com.dorronex.cloudtree.util.Utils;

import org.json.JSONObject;

/**
 * One picture or video of album/detail.json. index is the item's position in
 * AlbumModel's flat detail list: reset() before a rebuild, then each parseJson takes the next one.
 */
public class AlbumDetailEntity extends PictureEntity {

	private static int sNextIndex = 0;

	private int index;
	private long feedId;
	private int type;
	private String video;
	private int like;
	private int comment;
	private String dayName;
	private int posOfDay;
	private int totalOfDay;

	public static void reset() {
		sNextIndex = 0;
	}

	/**
	 * Item keys: FfeedId, Ftype (2 = video), FimageUrl (picture, or the video's cover), Fvideo,
	 * FlikeCount, FcommentCount.
	 */
	public void parseJson(JSONObject obj) {
		index = sNextIndex++;
		if (obj == null) {
			return;
		}
		feedId = Utils.jsTryLong("FfeedId", obj);
		type = Utils.jsTryInt("Ftype", obj);
		setPictureUrl(Utils.jsTryStr("FimageUrl", obj));
		video = Utils.jsTryStr("Fvideo", obj);
		like = Utils.jsTryInt("FlikeCount", obj);
		comment = Utils.jsTryInt("FcommentCount", obj);
	}

	public int getIndex() {
		return index;
	}

	public long getFeedId() {
		return feedId;
	}

	public int getType() {
		return type;
	}

	public String getVideo() {
		return video;
	}

	public int getLike() {
		return like;
	}

	public void setLike(int like) {
		this.like = like;
	}

	public int getComment() {
		return comment;
	}

	public void setComment(int comment) {
		this.comment = comment;
	}

	public String getDayName() {
		return dayName;
	}

	public void setDayName(String dayName) {
		this.dayName = dayName;
	}

	public int getPosOfDay() {
		return posOfDay;
	}

	public void setPosOfDay(int posOfDay) {
		this.posOfDay = posOfDay;
	}

	public int getTotalOfDay() {
		return totalOfDay;
	}

	public void setTotalOfDay(int totalOfDay) {
		this.totalOfDay = totalOfDay;
	}
}
