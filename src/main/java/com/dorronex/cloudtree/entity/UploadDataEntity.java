/*
 * Wraps one queued upload: the post's metadata plus the files it carries. Entries sort newest
 * first by publish time, which is parsed once from pubtime and cached in seconds. Completion
 * requires both creation and every file being uploaded.
 */
package com.dorronex.cloudtree.entity;

import com.dorronex.cloudtree.model.Service;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

/**
 * 上传数据包装对象
 *
 */

public class UploadDataEntity implements Comparable<UploadDataEntity>{
	public int totalFailedTimes = 0;// 需要控制最大失败的上传次数。
	public int maxTryCount = 5; 
	public boolean isCreateed = false;
	public boolean isEditfeed = false;// 是否是修改区域的编辑动态
	public long uid;
	public int recordType;
	public String pubtime;
	public String latitude;
	public String longitude;
	public String auth;
	public String captureDate;
	public String avatarurl;
	public String nickname;
	public String grouptime;
	public String feedId;
	public String subject;
	public int tagId;
	public String tagName;
	public String locationName;
	private long sortTime = 0;// 作为排序依据
	public String spaceId;
	public String locationAddress;
	
	public String imageNames;
	public ArrayList<FilePathEntity> list = new ArrayList<FilePathEntity>();
	
	public void resetSortTime(){
		sortTime=0;
	}
	/**
	 * 是否全部文件都上传完成了
	 */
	public boolean isCompleteAll(){
		// Not created means incomplete; created with no files counts as complete.
		boolean flag = isCreateed;
		if(flag && list!=null && list.size()>0){
			for(int i=0;i<list.size();i++){
				if(!list.get(i).isCompleteUpload()){
					flag = false;
					break;
				}
			}
		}
		return flag;
	}
	
	/**
	 * 是不是今天的任务
	 */
	public boolean isTodayTask(){
		return pubtime.contains(Service.getFormatter("yyyy-MM-dd").format(new Date()));
	}
	public long getSortTime() {
		try {
			// A failed parse leaves 0, so the next call parses again; resetSortTime forces the
			// same after pubtime changes.
			if(sortTime==0){
				Date dt = Service.getFormatter("yyyy-MM-dd HH:mm:ss").parse(
						pubtime);
				sortTime = dt.getTime()/1000;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sortTime;
	}
	@Override
	public int compareTo(UploadDataEntity another) {
		// Descending order: a later pubtime, e.g. 1700 versus 1600 seconds, sorts before an
		// earlier one.
		return this.getSortTime()>another.getSortTime()?-1:(this.getSortTime()==another.getSortTime())?0:1;
	}
}
