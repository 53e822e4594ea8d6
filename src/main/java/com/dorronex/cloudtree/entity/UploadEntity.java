/*
 * Groups one upload's files with its feed, space and auth values and a sort time. getPathSet and
 * setUploadList(Set) turn the file list into strings ending in _1 (uploaded) or _0 (pending) and
 * back.
 */
package com.dorronex.cloudtree.entity;

import android.text.TextUtils;

import com.dorronex.cloudtree.model.Service;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class UploadEntity {

	private ArrayList<FilePathEntity> uploadList;
	private long sortTime;
	private String sortTimeStr;
	private String feedId;
	private String spaceId;
	private String auth;
	
	/**
	 * Returns null rather than an empty set when there are no files.
	 */
	public Set<String> getPathSet(){
		Set<String> set = null;
		if(uploadList!=null && uploadList.size()>0){
			set = new HashSet<String>();
			for(FilePathEntity opf:uploadList){
				set.add(opf+"_"+(opf.isCompleteUpload()?"1":"0"));
			}
		}
		return set;
	}
	public ArrayList<FilePathEntity> getUploadList() {
		return uploadList;
	}
	/**
	 * Appends to any existing list, marking every new path as not yet uploaded.
	 */
	public void setUploadList(ArrayList<String> list){
		if(uploadList==null) uploadList = new ArrayList<FilePathEntity>();
		for(String p:list){
			FilePathEntity fp = new FilePathEntity();
			fp.setPath(p);
			fp.setCompleteUpload(false);
			uploadList.add(fp);
		}
	}
	public void setUploadList(Set<String> set) {
		// A null or empty set leaves the current list untouched; otherwise the list is replaced.
		if(set!=null && set.size()>0){
			uploadList = new ArrayList<FilePathEntity>();
			for(String keystr : set){
				try{
					// Splits at the last underscore so underscores in the path survive:
					// /a/b_c.jpg_1 gives /a/b_c.jpg, uploaded. A key without an underscore throws
					// and is skipped.
					int lastIndex = keystr.lastIndexOf("_");
					String path = keystr.substring(0,lastIndex);
					String flag = keystr.substring(lastIndex+1);
					FilePathEntity fp = new FilePathEntity();
					fp.setCompleteUpload("1".equals(flag)?true:false);
					fp.setPath(path);
					uploadList.add(fp);
				}catch(Exception e){
					continue;
				}
			}
		}
	}

	public void addUploadList(FilePathEntity filepath){
		if(this.uploadList==null) this.uploadList = new ArrayList<FilePathEntity>();
		this.uploadList.add(filepath);
	}
	
	public long getSortTime() {
		return sortTime;
	}

	public void setSortTime(long sortTime) {
		this.sortTime = sortTime;
	}

	/**
	 * Treats sortTime as milliseconds and caches the text, which setSortTime does not clear.
	 */
	public String getSortTimeStr() {
		if(TextUtils.isEmpty(sortTimeStr))
		 {
			 Date dt = new Date(sortTime);
			 sortTimeStr = Service.getFormatter("yyyy-MM-dd HH:mm:ss").format(dt);
		 }
		return sortTimeStr;
	}
	

	public String getFeedId() {
		return feedId;
	}

	public void setFeedId(String feedId) {
		this.feedId = feedId;
	}

	public String getSpaceId() {
		return spaceId;
	}

	public void setSpaceId(String spaceId) {
		this.spaceId = spaceId;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	
	
}
