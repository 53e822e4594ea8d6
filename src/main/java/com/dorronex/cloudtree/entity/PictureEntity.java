/*
 * Holds one picture reference by URL, on top of HwEntity. The original URL, file name and
 * extension are derived from it on first use and cached. The isSd flag decides whether the
 * original URL may drop the last path segment.
 */
package com.dorronex.cloudtree.entity;

import android.text.TextUtils;

import com.dorronex.cloudtree.util.Utils;

public class PictureEntity extends HwEntity {

	private String pictureName = null;
	private String pictureUrl = null;
	private String pictureOriginalUrl = null;
	private boolean isSd;
	private String endfix;

	/**
	 * Requires .gif with its dot in the last segment of the original URL, and caches that segment
	 * in endfix.
	 */
	public boolean isGif() {
		if (TextUtils.isEmpty(endfix)) {
			endfix = getPictureOriginalUrl().substring(getPictureOriginalUrl().lastIndexOf("/") + 1);
		}
		return endfix == null ? false : endfix.toLowerCase().contains(".gif");
	}

	public boolean isSd() {
		return isSd;
	}

	public boolean inNetwork() {
		return !TextUtils.isEmpty(pictureUrl) && (pictureUrl.toLowerCase().startsWith("http:") || pictureUrl.toLowerCase().startsWith("https:"));
	}

	public void setSd(boolean sd) {
		isSd = sd;
	}

	/**
	 * For a non-SD picture whose last segment has no dot, as in .../abc/200, the segment is
	 * dropped to give .../abc. A URL with a dot after its last slash, or any SD picture, is kept
	 * as is. pictureUrl must be non-null on the first call.
	 */
	public String getPictureOriginalUrl() {
		if (TextUtils.isEmpty(pictureOriginalUrl)) {
			if (!isSd) {
				int lastLinePos = pictureUrl.lastIndexOf("/");
				int lastPointPos = pictureUrl.lastIndexOf(".");
				if (lastLinePos > -1 && lastPointPos < lastLinePos) {
					pictureOriginalUrl = pictureUrl.substring(0, pictureUrl.lastIndexOf("/"));
				} else {
					pictureOriginalUrl = pictureUrl;
				}
			} else {
				pictureOriginalUrl = pictureUrl;
			}
		}
		return TextUtils.isEmpty(pictureOriginalUrl)? pictureUrl : pictureOriginalUrl;
	}

	/**
	 * Resolved once from pictureUrl and cached; stays null while pictureUrl is empty.
	 */
	public String getPictureName() {
		if(TextUtils.isEmpty(pictureName) && !TextUtils.isEmpty(pictureUrl)){
			pictureName = Utils.resolveWebfileName(pictureUrl);
		}
		return pictureName;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

}
