package com.dorronex.cloudtree.entity;

/**
 * A feed video: pictureUrl holds the cover, video the playable URL or local path.
 */
public class VideoEntity extends PictureEntity {

	private String video;

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}
}
