/*
 * Describes one member of a space through account fields (uid, nickname, gender, birthday, phone,
 * avatar URL) and per-space fields (space nickname, last enter time, enter count, relation id and
 * name, and admin, edit and creator markers). Being Serializable, an instance can be written into
 * an Intent extra or any Java serialization stream, and since every field is a primitive or a
 * String, the whole object serializes with no extra code.
 */
package com.dorronex.cloudtree.entity;

import java.io.Serializable;

/**
 * A space member (space/member.json, space/enter.json). Serializable: passed as the "member" extra.
 */
public class MemberListEntity implements Serializable {
	/**
	 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
	 * removing fields changes it.
	 */
	private long uid;
	private String nickname;
	private int gender;
	private String birthday;
	private String phone;
	private String avatarurl;
	private long mtime;
	private long ctime;
	private String spaceNick;
	private String lastEnterTime;
	private int enterTimes;
	private int relationId;
	private String relationName;
	/**
	 * isAdmin, edit and isCreator are int markers rather than booleans, and the class keeps
	 * whatever number it is given.
	 */
	private int isAdmin;
	private int edit;
	private int isCreator;

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAvatarurl() {
		return avatarurl;
	}

	public void setAvatarurl(String avatarurl) {
		this.avatarurl = avatarurl;
	}

	public void setMtime(long mtime) {
		this.mtime = mtime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public String getSpaceNick() {
		return spaceNick;
	}

	public void setSpaceNick(String spaceNick) {
		this.spaceNick = spaceNick;
	}

	public String getLastEnterTime() {
		return lastEnterTime;
	}

	public void setLastEnterTime(String lastEnterTime) {
		this.lastEnterTime = lastEnterTime;
	}

	public int getEnterTimes() {
		return enterTimes;
	}

	public void setEnterTimes(int enterTimes) {
		this.enterTimes = enterTimes;
	}

	public int getRelationId() {
		return relationId;
	}

	public void setRelationId(int relationId) {
		this.relationId = relationId;
	}

	public String getRelationName() {
		return relationName;
	}

	public void setRelationName(String relationName) {
		this.relationName = relationName;
	}

	public int getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(int isAdmin) {
		this.isAdmin = isAdmin;
	}

	public void setEdit(int edit) {
		this.edit = edit;
	}

	public int getIsCreator() {
		return isCreator;
	}

	public void setIsCreator(int isCreator) {
		this.isCreator = isCreator;
	}
}
