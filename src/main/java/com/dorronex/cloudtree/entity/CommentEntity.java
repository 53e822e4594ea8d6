/*
 * Mutable bean with a getter and a setter per field and no logic, so each field is 0 or null until
 * set.
 */
package com.dorronex.cloudtree.entity;

/**
 * A feed comment; "connent" is the server's spelling of the text key.
 */
public class CommentEntity {
	private long id;
	/**
	 * Links the comment to a feed item by id only; nothing here checks that the item exists.
	 */
	private long feedId;
	private long uid;
	private String nickname;
	private String connent;
	/**
	 * Null until set.
	 */
	private String to;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getFeedId() {
		return feedId;
	}

	public void setFeedId(long feedId) {
		this.feedId = feedId;
	}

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

	public String getConnent() {
		return connent;
	}

	public void setConnent(String connent) {
		this.connent = connent;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}
}
