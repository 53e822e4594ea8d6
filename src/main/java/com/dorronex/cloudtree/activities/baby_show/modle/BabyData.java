/*
 * Holds a response-shaped record: scalar fields such as rc, tm, count and staticHost, one
 * UserInfoBean, and a list of ListBean entries, each exposed through plain getters and setters.
 * The only logic is in getList, which substitutes an empty list when none was set. No field
 * depends on another; for example, count is never checked against the list's size.
 */
package com.dorronex.cloudtree.activities.baby_show.modle;

import java.util.LinkedList;
import java.util.List;

/**
 * Does not implement Serializable, unlike BabyShowData, so it cannot be passed as a Serializable
 * extra the way BabyShowData can.
 */
public class BabyData{

	private int rc;
	private int tm;
	/**
	 * Has no default value, so getUserInfo returns null until setUserInfo is called.
	 */
	private UserInfoBean userInfo;
	private int count;
	private String staticHost;
	private int allunreadCount;
	private int showad;
	private String small;
	private String big;
	/**
	 * May stay null, so callers should read it through getList rather than using the field
	 * directly.
	 */
	private List<ListBean> list;

	public int getRc() {
		return rc;
	}

	public void setRc(int rc) {
		this.rc = rc;
	}

	public int getTm() {
		return tm;
	}

	public void setTm(int tm) {
		this.tm = tm;
	}

	public UserInfoBean getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfoBean userInfo) {
		this.userInfo = userInfo;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getStaticHost() {
		return staticHost;
	}

	public void setStaticHost(String staticHost) {
		this.staticHost = staticHost;
	}

	public int getAllunreadCount() {
		return allunreadCount;
	}

	public void setAllunreadCount(int allunreadCount) {
		this.allunreadCount = allunreadCount;
	}

	public int getShowad() {
		return showad;
	}

	public void setShowad(int showad) {
		this.showad = showad;
	}

	public String getSmall() {
		return small;
	}

	public void setSmall(String small) {
		this.small = small;
	}

	public String getBig() {
		return big;
	}

	public void setBig(String big) {
		this.big = big;
	}

	public List<ListBean> getList() {
		// When the field is null, the fallback is a new LinkedList on every call and is never
		// stored, so items added to it are lost; use setList to attach a list that persists. A
		// non-null list is returned as the same reference, so edits to it change this object.
		return list==null?new LinkedList<BabyData.ListBean>():list;
	}

	public void setList(List<ListBean> list) {
		// Stores the reference without copying it. Passing null brings back the empty fallback in
		// getList.
		this.list = list;
	}

	/**
	 * Static nested class, so it can be created without a BabyData instance. Its fields keep their
	 * capitalized F prefix, and the accessor names follow them exactly as they are.
	 */
	public static class UserInfoBean {

		private int Fuid;
		private String Fnickname;
		private int Fgender;
		private String Fbirthday;
		private String Fphone;
		private String FlastPhone;
		private String Favatarurl;
		private int FregDeviceType;
		/**
		 * Fmtime and Fctime are 32-bit ints, so they cannot hold a value beyond Integer.MAX_VALUE.
		 */
		private int Fmtime;
		private int Fctime;

		public int getFuid() {
			return Fuid;
		}

		public void setFuid(int Fuid) {
			this.Fuid = Fuid;
		}

		public String getFnickname() {
			return Fnickname;
		}

		public void setFnickname(String Fnickname) {
			this.Fnickname = Fnickname;
		}

		public int getFgender() {
			return Fgender;
		}

		public void setFgender(int Fgender) {
			this.Fgender = Fgender;
		}

		/**
		 * Fbirthday is a String here but an int in ListBean, so code that copies between the two
		 * must convert it.
		 */
		public String getFbirthday() {
			return Fbirthday;
		}

		public void setFbirthday(String Fbirthday) {
			this.Fbirthday = Fbirthday;
		}

		public String getFphone() {
			return Fphone;
		}

		public void setFphone(String Fphone) {
			this.Fphone = Fphone;
		}

		public String getFlastPhone() {
			return FlastPhone;
		}

		public void setFlastPhone(String FlastPhone) {
			this.FlastPhone = FlastPhone;
		}

		public String getFavatarurl() {
			return Favatarurl;
		}

		public void setFavatarurl(String Favatarurl) {
			this.Favatarurl = Favatarurl;
		}

		public int getFregDeviceType() {
			return FregDeviceType;
		}

		public void setFregDeviceType(int FregDeviceType) {
			this.FregDeviceType = FregDeviceType;
		}

		public int getFmtime() {
			return Fmtime;
		}

		public void setFmtime(int Fmtime) {
			this.Fmtime = Fmtime;
		}

		public int getFctime() {
			return Fctime;
		}

		public void setFctime(int Fctime) {
			this.Fctime = Fctime;
		}
	}

	/**
	 * Independent of UserInfoBean: it shares field names such as Fgender, Fmtime and Fctime, but
	 * no code links the two classes.
	 */
	public static class ListBean {

		private int FspaceId;
		private String Fname;
		private String FiconUrl;
		private String Fdesc;
		private int Fcount;
		private int FfeedCount;
		private int FimageCount;
		private int FvideoCount;
		private int FcreatorId;
		private int FcreatDeviceId;
		private int Ftype;
		/**
		 * An int here, unlike the String Fbirthday in UserInfoBean.
		 */
		private int Fbirthday;
		private int Fgender;
		private String FshareKey;
		private int Fdelete;
		private int Fmtime;
		private int Fctime;
		private String timeTip;
		private int FunlookCount;
		/**
		 * A plain int with no range check, so any value passed to the setter is kept as given.
		 */
		private int self;

		public int getFspaceId() {
			return FspaceId;
		}

		public void setFspaceId(int FspaceId) {
			this.FspaceId = FspaceId;
		}

		public String getFname() {
			return Fname;
		}

		public void setFname(String Fname) {
			this.Fname = Fname;
		}

		public String getFiconUrl() {
			return FiconUrl;
		}

		public void setFiconUrl(String FiconUrl) {
			this.FiconUrl = FiconUrl;
		}

		public String getFdesc() {
			return Fdesc;
		}

		public void setFdesc(String Fdesc) {
			this.Fdesc = Fdesc;
		}

		public int getFcount() {
			return Fcount;
		}

		public void setFcount(int Fcount) {
			this.Fcount = Fcount;
		}

		public int getFfeedCount() {
			return FfeedCount;
		}

		public void setFfeedCount(int FfeedCount) {
			this.FfeedCount = FfeedCount;
		}

		public int getFimageCount() {
			return FimageCount;
		}

		public void setFimageCount(int FimageCount) {
			this.FimageCount = FimageCount;
		}

		public int getFvideoCount() {
			return FvideoCount;
		}

		public void setFvideoCount(int FvideoCount) {
			this.FvideoCount = FvideoCount;
		}

		public int getFcreatorId() {
			return FcreatorId;
		}

		public void setFcreatorId(int FcreatorId) {
			this.FcreatorId = FcreatorId;
		}

		public int getFcreatDeviceId() {
			return FcreatDeviceId;
		}

		public void setFcreatDeviceId(int FcreatDeviceId) {
			this.FcreatDeviceId = FcreatDeviceId;
		}

		public int getFtype() {
			return Ftype;
		}

		public void setFtype(int Ftype) {
			this.Ftype = Ftype;
		}

		public int getFbirthday() {
			return Fbirthday;
		}

		public void setFbirthday(int Fbirthday) {
			this.Fbirthday = Fbirthday;
		}

		public int getFgender() {
			return Fgender;
		}

		public void setFgender(int Fgender) {
			this.Fgender = Fgender;
		}

		public String getFshareKey() {
			return FshareKey;
		}

		public void setFshareKey(String FshareKey) {
			this.FshareKey = FshareKey;
		}

		public int getFdelete() {
			return Fdelete;
		}

		public void setFdelete(int Fdelete) {
			this.Fdelete = Fdelete;
		}

		public int getFmtime() {
			return Fmtime;
		}

		public void setFmtime(int Fmtime) {
			this.Fmtime = Fmtime;
		}

		public int getFctime() {
			return Fctime;
		}

		public void setFctime(int Fctime) {
			this.Fctime = Fctime;
		}

		public String getTimeTip() {
			return timeTip;
		}

		public void setTimeTip(String timeTip) {
			this.timeTip = timeTip;
		}

		public int getFunlookCount() {
			return FunlookCount;
		}

		public void setFunlookCount(int FunlookCount) {
			this.FunlookCount = FunlookCount;
		}

		public int getSelf(){
			return self;
		}

		public void setSelf(int self){
			this.self= self;
		}
	}
}
