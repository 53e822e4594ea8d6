/*
 * Holds one video choice for upload, with public title, path, size, date, duration, id, selection
 * flag and upload state. Both constructors set uploadState to -1, and isThisVideo matches paths
 * ignoring case, which needs a non-null path.
 */
package com.dorronex.cloudtree.entity;

import java.io.Serializable;

/** 
 * 视频 model
 */
public class SingleVideoEntity implements Serializable {
	public String title;
	public String path;
	public long size;
	public long date;
	public long duration;
	public int id;
	//是否被选择
	public boolean isPicked;
	//-1未上传，1上传中，2上传成功，0上传失败
	public int uploadState;

	public SingleVideoEntity() {
		uploadState = -1;
	}

	public boolean isThisVideo(String path) {
		return this.path.equalsIgnoreCase(path);
	}

	public SingleVideoEntity(String title, String path, long size, long date,
			long duration, int id) {
		this.title = title;
		this.path = path;
		this.size = size;
		this.date = date;
		this.duration = duration;
		this.id = id;
		this.uploadState = -1;
	}
}
