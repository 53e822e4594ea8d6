package com.dorronex.cloudtree.entity;

import android.text.TextUtils;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.util.Utils;

import java.io.File;

/**
 * A background filter; filter is the URL of its file, which is downloaded into the private
 * directory under the URL's file name. The "none" entry (asNoneSound) has no file.
 */
public class FilterEntity {
	private int id;
	private String desc;
	private String filter;
	private String thumb;
	private boolean checked;
	private boolean downloading;
	private boolean noneSound;

	public void asNoneSound() {
		noneSound = true;
	}

	public String getFilepath() {
		return noneSound || TextUtils.isEmpty(filter) ? ""
				: AppConst.APPPRIVATE_DIRECTORY + Utils.resolveWebfileName(filter);
	}

	public boolean isExist() {
		String path = getFilepath();
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isDownloading() {
		return downloading;
	}
}
