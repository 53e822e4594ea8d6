/*
 * Describes one local or remote media file for upload: path, compressed path, size, coordinates,
 * camera and creation times, and local retry counters. A path starting with http: or https: counts
 * as remote and therefore as already uploaded. Date strings are built from times in seconds and
 * cached. Camera time is preferred over creation time for both display and sorting, and compareTo
 * orders files newest first on that same date.
 */
package com.dorronex.cloudtree.entity;

import android.text.TextUtils;

import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.Utils;

import java.io.Serializable;
import java.util.Date;

public class FilePathEntity implements Serializable,Comparable<FilePathEntity>{
	private String path;
	private String compressPath;
	private long cameraTime;
	private  boolean completeUpload;

	/**
	 * upload times to the api, local
	 */
	private int uploadTimes;
	/**
	 * total fail times, local
	 */
	private int totalFailTimes;
	/**
	 * file size, local
	 */
	private long fileSize;
	private boolean isVideo;
	private String longitude;
	private String latitude;
	private String originalpath;
	private String endfix;
	private float filesizeInmb;
	private long createTime;
	private String createDateStr;
	private String cameraDateStr;
	private String embellishpath;

	public String getEmbellishpath() {
		return embellishpath;
	}

	public void setEmbellishpath(String embellishpath) {
		this.embellishpath = embellishpath;
	}

	public int getTotalFailTimes() {
		return totalFailTimes;
	}

	/**
	 * Counts failures across all attempts; addUploadTimes also raises it, but resetUploadTimes
	 * leaves it alone.
	 */
	public void addTotalFailTimes() {
		totalFailTimes ++;
	}

	/**
	 * The prefix check ignores case; a null or empty path counts as local.
	 */
	public boolean inNetwork() {
		return !TextUtils.isEmpty(path) && (path.toLowerCase().startsWith("http:") || path.toLowerCase().startsWith("https:"));
	}

	public String getOriginalpath() {
		return originalpath;
	}

	public void setOriginalpath(String originalpath) {
		this.originalpath = originalpath;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public boolean isVideo() {
		return isVideo;
	}

	public void setVideo(boolean video) {
		isVideo = video;
	}

	public int getUploadTimes() {
		return uploadTimes;
	}

	public void addUploadTimes() {
		this.uploadTimes ++;
		this.totalFailTimes ++;
	}

	public void resetUploadTimes() {
		this.uploadTimes = 0;
	}

	/**
	 * A cameraTime of 0 means none was recorded, so createTime is used instead.
	 */
	public long getCompareDate() {
		return cameraTime != 0 ? cameraTime : createTime;
	}

	public void setCameraTime(long cameraTime) {
		this.cameraTime = cameraTime;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * Returns true for any file whose name lacks jpg or jpeg. For JPEGs it returns true only under
	 * 2 MB: a fileSize of 3145728 gives 3.0 MB and so false. The name and a non-zero size are
	 * cached on the first call, and path must be non-null while endfix is unset.
	 */
	public boolean isPngorLittle() {
		boolean ret = true;
		if (TextUtils.isEmpty(endfix)) {
			endfix = path.substring(path.lastIndexOf("/") + 1);
		}
		LogUtil.d("TREE_UPLOAD", "isPngorLittle endfix:" + endfix);
		if (endfix.toLowerCase().contains("jpg") || endfix.toLowerCase().contains("jpeg")) {
			if (filesizeInmb < 0.0001f) {
				filesizeInmb = (float) fileSize / 1024f / 1024f;
			}
			LogUtil.d("TREE_UPLOAD", "isPngorLittle filesizeInmb:" + filesizeInmb);
			ret = filesizeInmb < 2f;
		}
		return ret;
	}

	/**
	 * Matches gif anywhere in the last path segment, ignoring case, and shares the endfix cache
	 * with isPngorLittle.
	 */
	public boolean isGif() {
		if (TextUtils.isEmpty(endfix)) {
			endfix = path.substring(path.lastIndexOf("/") + 1);
		}
		return endfix == null ? false : endfix.toLowerCase().contains("gif");
	}

	public String getCompressPath() {
		return compressPath;
	}

	public void setCompressPath(String compressPath) {
		this.compressPath = compressPath;
	}

	public void setCreateDateStr(String createDateStr) {
		this.createDateStr = createDateStr;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * Calling getCameraDateStr first fills cameraDateStr when cameraTime is set. With cameraTime 0
	 * it stays empty and the creation date string is returned instead.
	 */
	public String getCompareDateStr() {
		getCameraDateStr();
		return TextUtils.isEmpty(cameraDateStr) ? getCreateDateStr() : cameraDateStr;
	}

	/**
	 * createTime is in seconds. The yyyy-MM-dd result is cached, and setCreateTime does not clear
	 * it, while setCreateDateStr replaces it directly.
	 */
	public String getCreateDateStr() {
		if (TextUtils.isEmpty(createDateStr)) {
			Date dt = new Date(createTime * 1000L);
			createDateStr = Service.getFormatter("yyyy-MM-dd").format(dt);
		}
		return createDateStr;
	}

	private String getCameraDateStr() {
		if (TextUtils.isEmpty(cameraDateStr) && cameraTime != 0) {
			Date dt = new Date(cameraTime * 1000L);
			cameraDateStr = Service.getFormatter("yyyy-MM-dd").format(dt);
		}
		return cameraDateStr;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * A remote path counts as uploaded even when the flag is false.
	 */
	public boolean isCompleteUpload() {
		return completeUpload || inNetwork();
	}

	public void setCompleteUpload(boolean completeUpload) {
		this.completeUpload = completeUpload;
	}

	@Override
	public int compareTo(FilePathEntity another) {
		// A larger compare date returns -1, so newer files sort first.
		return getCompareDate() > another.getCompareDate() ? -1 : (getCompareDate() == another.getCompareDate() ? 0 : 1);
	}

	public boolean isFileExist() {
		return Utils.isFileExist(path);
	}
}
