/*
 * Holds one feed entry: author, text, media lists, like and comment records with their counters,
 * date parts and baby height and weight values. Picture, video, like and comment lists are created
 * by their add methods, so each stays null until its first add. The weekday label is filled in
 * when the weekday is set. The sort-time, creation-time and avatar-name strings are built from raw
 * fields on first read and then cached. Entries sort through compareTo, which puts type 5 first,
 * then newer sortTime, then breaks ties by type.
 */
package com.dorronex.cloudtree.entity;

import android.text.TextUtils;

import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.MD5;

import java.util.ArrayList;
import java.util.Date;

	public class FeedListEntity implements Comparable<FeedListEntity> {
	/**
	 * state change
	 */
	// 赞修改状态
	private boolean likeChanged;
	// 评论修改状态
	private boolean commentChanged;

	/**
	 * baby height information
	 */
	private String babyHeight;
	private String babyHeightDt;
	private String babyWeight;
	private String babyWeightDt;

	/**
	 * for album
	 */
	private String url;

	private int year;
	private int day;
	private int month;
	private String age;
	private int weekday;
	private String weekdayStr;
	private String address;

	// record all image names, comma seperate
	private ArrayList<String> imageNameList;

	/**
	 * creating the device
	 */
	private int createDeviceId;
	/**
	 * action related tasks
	 */
	private int taskCount;
	/**
	 * record detail
	 */
	private int tagId;
	private String tagName;
	private String gps;
	private String locationName;
	/**
	 * tip time
	 */
	private String tipTime;

	/**
	 * delete flag
	 */
	private int delete;
	/**
	 * modify time
	 */
	private long mtime;
	/**
	 * create time
	 */
	private long ctime;

	private int isEdit;

	/*pic*/
	private String image;
	/**
	 * Filled only through addImage, so it is null until the first picture is added and readers of
	 * getImageList must check for null.
	 */
	private ArrayList<PictureEntity> imageList;

	/**
	 * Preview pictures, fed separately by addImagePre and also null until the first add.
	 */
	private ArrayList<PictureEntity> imagePreList;

	/*video*/
	private ArrayList<VideoEntity> videoList;

	/*author*/
	private long authorId;
	private String author_nickname;
	private String author_avatarurl;
	/**
	 * Has no setter; getAuthor_avatarName fills it from author_avatarurl.
	 */
	private String author_avatarName;

	/* other */
	private int ftype;
	private String video;
	private String shapshot;
	private String text;
	private String voice;
	private String remark;
	private String width;
	private String height;
	private long feedId;
	private long spaceId;
	private long sortTime;
	/**
	 * Cache for getSortTimeStr; setSortTime resets it to null so the next read rebuilds it.
	 */
	private String sortTimeStr;
	/**
	 * Cache for getCtimeStr; setCtime does not reset it.
	 */
	private String ctimeStr;
	private long mediaTime;
	private int flikeCount;
	private int fcommentCount;

	private String dateTime;
	/**
	 * like information
	 */
	//0：not like / 1：like
	private int	islike;
	/**
	 * Set by callers only; addImage and addVideo leave these counters unchanged.
	 */
	private int	imageCount;
	private int	videoCount;
	/**
	 * like record list
	 */
	private ArrayList<LikerEntity> likeList;
	/**
	 * Kept apart from likeList: addLikeCount and reduceLikeCount change it by one without touching
	 * the list, and nothing stops it from going below zero.
	 */
	private int likeCount;

	/**
	 * comment record list
	 */
	private ArrayList<CommentEntity> commentList;
	/**
	 * Independent of commentList; addComment does not raise it, so callers pair it with
	 * addCommentCount.
	 */
	private int commentCount;
	private String imagePreRate;

	public boolean getLikeChanged() {
		return likeChanged;
	}

	public void setLikeChanged(boolean likeChanged) {
		this.likeChanged = likeChanged;
	}

	public boolean getCommentChanged() {
		return commentChanged;
	}

	public void setCommentChanged(boolean commentChanged) {
		this.commentChanged = commentChanged;
	}

	public String getBabyHeight() {
		return babyHeight;
	}

	public void setBabyHeight(String babyHeight) {
		this.babyHeight = babyHeight;
	}

	public String getBabyHeightDt() {
		return babyHeightDt;
	}

	public void setBabyHeightDt(String babyHeightDt) {
		this.babyHeightDt = babyHeightDt;
	}

	public String getBabyWeight() {
		return babyWeight;
	}

	public void setBabyWeight(String babyWeight) {
		this.babyWeight = babyWeight;
	}

	public String getBabyWeightDt() {
		return babyWeightDt;
	}

	public void setBabyWeightDt(String babyWeightDt) {
		this.babyWeightDt = babyWeightDt;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public int getWeekday() {
		return weekday;
	}

	/**
	 * Also refreshes weekdayStr: 1 gives the Sunday label and 2 to 7 give Monday to Saturday, the
	 * same numbering as java.util.Calendar.DAY_OF_WEEK. Any other value leaves the old label in
	 * place, so setWeekday(3) followed by setWeekday(9) still reads the Tuesday label.
	 */
	public void setWeekday(int weekday) {
		this.weekday = weekday;
		switch (weekday) {
			case 1:
				weekdayStr = "星期天";
				break;
			case 2:
				weekdayStr = "星期一";
				break;
			case 3:
				weekdayStr = "星期二";
				break;
			case 4:
				weekdayStr = "星期三";
				break;
			case 5:
				weekdayStr = "星期四";
				break;
			case 6:
				weekdayStr = "星期五";
				break;
			case 7:
				weekdayStr = "星期六";
				break;
		}
	}

	/**
	 * Has no setter of its own and stays null until setWeekday receives a value from 1 to 7.
	 */
	public String getWeekdayStr() {
		return weekdayStr;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public ArrayList<String> getImageNameList() {
		return imageNameList;
	}

	/**
	 * Joins the names with commas and adds no trailing comma, so [a.jpg, b.jpg, c.jpg] gives
	 * a.jpg,b.jpg,c.jpg. A null or empty list gives an empty string, never null.
	 */
	public String getAllImageNames() {
		String ret = "";
		if (imageNameList != null && imageNameList.size() != 0) {
			StringBuilder sb = new StringBuilder();
			int len = imageNameList.size();
			for (int i = 0; i < len; i++) {
				sb.append(imageNameList.get(i));
				if (i < len - 1) {
					sb.append(",");
				}
			}
			ret = sb.toString();
		}
		return ret;
	}

	/**
	 * Creates the list on first use; adding a name that is already present appends it again.
	 */
	public void addImageName(String name) {
		if (imageNameList == null) {
			imageNameList = new ArrayList<String>();
		}
		imageNameList.add(name);
	}

	/**
	 * ArrayList.remove(Object) drops only the first equal entry, so a name added twice is still
	 * listed once afterwards. A null list or an unknown name is ignored.
	 */
	public void removeImageName(String name) {
		if (imageNameList != null) {
			if (imageNameList.contains(name)) {
				imageNameList.remove(name);
			}
		}
	}

	public void setImageNameList(ArrayList<String> imageNameList) {
		this.imageNameList = imageNameList;
	}

	public int getCreateDeviceId() {
		return createDeviceId;
	}

	public void setCreateDeviceId(int createDeviceId) {
		this.createDeviceId = createDeviceId;
	}

	public int getTaskCount() {
		return taskCount;
	}

	public void setTaskCount(int taskCount) {
		this.taskCount = taskCount;
	}

	public int getTagId() {
		return tagId;
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getGps() {
		return gps;
	}

	public void setGps(String gps) {
		this.gps = gps;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	/**
	 * The type field is declared further down; compareTo reads it directly and gives 0, 3, 4 and 5
	 * special treatment.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTipTime() {
		return tipTime;
	}

	public void setTipTime(String tipTime) {
		this.tipTime = tipTime;
	}

	public long getFeedId() {
		return feedId;
	}

	public void setFeedId(long feedId) {
		this.feedId = feedId;
	}

	public long getSpaceId() {
		return spaceId;
	}

	public void setSpaceId(long spaceId) {
		this.spaceId = spaceId;
	}

	public long getAuthorId() {
		return authorId;
	}

	public void setAuthorId(long authorId) {
		this.authorId = authorId;
	}

	public int getFtype() {
		return ftype;
	}

	public void setFtype(int ftype) {
		this.ftype = ftype;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getShapshot() {
		return shapshot;
	}

	public void setShapshot(String shapshot) {
		this.shapshot = shapshot;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getFlikeCount() {
		return flikeCount;
	}

	public void setFlikeCount(int flikeCount) {
		this.flikeCount = flikeCount;
	}

	public int getFcommentCount() {
		return fcommentCount;
	}

	public void setFcommentCount(int fcommentCount) {
		this.fcommentCount = fcommentCount;
	}

	public long getSortTime() {
		return sortTime;
	}

	/**
	 * Clearing sortTimeStr keeps the cached display text in step with the new time.
	 */
	public void setSortTime(long sortTime) {
		this.sortTime = sortTime;
		this.sortTimeStr = null;
	}

	public long getMediaTime() {
		return mediaTime;
	}

	public void setMediaTime(long mediaTime) {
		this.mediaTime = mediaTime;
	}

	public int getDelete() {
		return delete;
	}

	public void setDelete(int delete) {
		this.delete = delete;
	}

	public long getMtime() {
		return mtime;
	}

	public void setMtime(long mtime) {
		this.mtime = mtime;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	/**
	 * sortTime is in seconds, hence the factor of 1000. Date.getYear counts years since 1900, so
	 * the short pattern without a year is chosen only when Service.currentYear uses the same
	 * count. Otherwise the pattern that includes the year is used.
	 */
	public String getSortTimeStr() {
		// A null or empty cache triggers a rebuild, and the result is stored so later calls skip
		// formatting.
		if (TextUtils.isEmpty(sortTimeStr)) {
			Date dt = new Date((long) sortTime * 1000L);
			if (dt.getYear() == Service.currentYear) {
				sortTimeStr = Service.getFormatter("MM月dd日 HH:mm").format(dt);
			} else {
				sortTimeStr = Service.getFormatter("yyyy年MM月dd日 HH:mm").format(dt);
			}

		}
		return sortTimeStr;
	}

	/**
	 * Always uses the month, day and time pattern without a year. Once built, the string stays
	 * cached even if setCtime is called afterwards.
	 */
	public String getCtimeStr() {
		if (TextUtils.isEmpty(ctimeStr)) {
			Date dt = new Date((long) ctime * 1000L);
			ctimeStr = Service.getFormatter("MM月dd日 HH:mm").format(dt);
		}
		return ctimeStr;
	}

	public int getIsEdit() {
		return isEdit;
	}

	public void setIsEdit(int isEdit) {
		this.isEdit = isEdit;
	}

	public ArrayList<PictureEntity> getImageList() {
		return imageList;
	}

	public void addImage(PictureEntity picture) {
		if (imageList == null)
			imageList = new ArrayList<PictureEntity>();
		imageList.add(picture);
	}

	public ArrayList<PictureEntity> getImagePreList() {
		return imagePreList;
	}

	public void addImagePre(PictureEntity picture) {
		if (imagePreList == null)
			imagePreList = new ArrayList<PictureEntity>();
		imagePreList.add(picture);
	}

	public ArrayList<VideoEntity> getVideoList() {
		return videoList;
	}

	public void addVideo(VideoEntity video) {
		if (videoList == null)
			videoList = new ArrayList<VideoEntity>();
		videoList.add(video);
	}

	public String getAuthor_nickname() {
		return author_nickname;
	}

	public void setAuthor_nickname(String author_nickname) {
		this.author_nickname = author_nickname;
	}

	public String getAuthor_avatarurl() {
		return author_avatarurl;
	}

	public void setAuthor_avatarurl(String author_avatarurl) {
		this.author_avatarurl = author_avatarurl;
	}

	/**
	 * Built lazily as the MD5 of author_avatarurl and then kept, so a later setAuthor_avatarurl
	 * does not change it. Returns null while both values are empty.
	 */
	public String getAuthor_avatarName() {
		if (TextUtils.isEmpty(author_avatarName) && !TextUtils.isEmpty(author_avatarurl)) {
			author_avatarName = MD5.md5(author_avatarurl);
		}
		return author_avatarName;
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

	public void setVideoCount(int videocount) {
		this.videoCount = videocount;
	}

	public int getIslike() {
		return islike;
	}

	public void setIslike(int islike) {
		this.islike = islike;
	}

	public ArrayList<LikerEntity> getLikeList() {
		return likeList;
	}

	/**
	 * Appends to the list only; likeCount is left as it is.
	 */
	public void addLike(LikerEntity liker) {
		if (likeList == null) {
			likeList = new ArrayList<LikerEntity>();
		}
		likeList.add(liker);
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void addLikeCount() {
		this.likeCount ++;
	}

	public void reduceLikeCount() {
		this.likeCount --;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public ArrayList<CommentEntity> getCommentList() {
		return commentList;
	}

	public void addComment(CommentEntity comment) {
		if (commentList == null) {
			commentList = new ArrayList<CommentEntity>();
		}
		commentList.add(comment);
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public void addCommentCount() {
		this.commentCount ++;
	}

	private int type;

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getImagePreRate() {
		return imagePreRate;
	}

	public void setImagePreRate(String imagePreRate) {
		this.imagePreRate = imagePreRate;
	}

	/**
	 * Sorts in descending order. A type 5 entry beats any other type regardless of time: type 5 at
	 * sortTime 10 comes before type 0 at sortTime 99. Otherwise the larger sortTime comes first,
	 * and equal times fall to the type rules below.
	 */
	@Override
	public int compareTo(FeedListEntity another) {
		//desc
		if (type == 5 && another.type != 5) {
			return -1;
		} else if (another.type == 5 && type != 5) {
			return 1;
		}
		if (sortTime > another.getSortTime()) {
			return -1;
		} else if (sortTime == another.getSortTime()) {
			// On equal sortTime, type 0 on either side goes first. If only this side is type 3 or 4,
			// it falls through to -1 and also goes ahead. Pairs in the same group count as equal.
			if (type == 0) {
				return another.getType() == 0 ? 0 : -1;
			} else if (another.getType() == 0) {
				return 1;
			} else if (type != 3 && type != 4) {
				// Example: this entry of type 1 against one of type 4 returns 1, so the type 4
				// entry goes ahead; two type 1 entries return 0.
				return (another.getType() == 3 || another.getType() == 4) ? 1 : 0;
			} else if (another.getType() == 3 || another.getType() == 4) {
				return 0;
			}
		} else {
			return 1;
		}
		return -1;
	}
}
