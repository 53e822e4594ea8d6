/*
 * Represents one selectable image with public fields for path, date, size, index, selection,
 * upload state and database id. Both constructors start uploadState at -1, the not-uploaded value,
 * and getInstance builds a picked model from a FilePathEntity.
 */
package com.dorronex.cloudtree.entity;

import android.text.TextUtils;

import com.dorronex.cloudtree.util.Utils;

import java.io.Serializable;

public class SingleImageModel implements Serializable {
	// 日期 
	public long date;
    private String fileName;

	/**
	 * Resolved once from path and cached; stays null while path is empty.
	 */
	public String getFileName() {
		if (TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(path)) {
			fileName = Utils.resolveWebfileName(path);
		}
		return fileName;
	}

	public String path;
	// 是否被选中上传图片
	public boolean isPicked;
	//图片上传状态
	//-1未上传，1上传中，2上传成功，0上传失败
	public int uploadState;
	// 上传内容，数据库索引值
	public long id;

	public long fileSize;
	public int index;

	public SingleImageModel(String path, boolean isPicked, long date,long id) {
		this.path = path;
		this.isPicked = isPicked;
		this.date = date;
		this.id = id;
		this.uploadState = -1;
	}
	
	public SingleImageModel() {
		this.uploadState = -1;
	}

	/**
	 * Compares paths ignoring case; this.path must be non-null.
	 */
	public boolean isThisImage(String path) {
		return this.path.equalsIgnoreCase(path);
	}

	/**
	 * Copies size, path and the compare date (camera time, else creation time) and marks the image
	 * picked; id and index stay 0.
	 */
	public static SingleImageModel getInstance(FilePathEntity file){
		SingleImageModel entity = new SingleImageModel();

		entity.fileSize=file.getFileSize();
		entity.path=file.getPath();
		entity.date = file.getCompareDate();
		entity.isPicked=true;
		return entity;
	}

}
