/*
 * Holds the header of a member listing (type, title, uid, member count, admin marker) together
 * with its list of MemberListEntity rows. setMemberList stores the list reference as given and the
 * field stays null until it is called, so callers must check it before iterating.
 */
package com.dorronex.cloudtree.entity;

import java.util.ArrayList;

/**
 * The head of space/member.json ("menberCount" is the server's spelling) with its member list.
 */
public class SpaceMemberEntity {
	private long tm;
	private int type;
	private String title;
	private int uid;
	private int menberCount;
	private int isAdmin;
	private ArrayList<MemberListEntity> memberList;

	public void setTm(long tm) {
		this.tm = tm;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getMenberCount() {
		return menberCount;
	}

	public void setMenberCount(int menberCount) {
		this.menberCount = menberCount;
	}

	public int getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(int isAdmin) {
		this.isAdmin = isAdmin;
	}

	public ArrayList<MemberListEntity> getMemberList() {
		return memberList;
	}

	public void setMemberList(ArrayList<MemberListEntity> memberList) {
		this.memberList = memberList;
	}
}
