/*
 * Holds one selectable sound: remote source, description, image and checked/downloading flags. Its
 * local file name is derived lazily from the source, and the path and existence check both build
 * on it in the app's private directory.
 */
package com.dorronex.cloudtree.entity;

import android.text.TextUtils;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.util.Utils;

import java.io.File;

public class SoundEntity {
	private String desc;
	private String img;
	private String mic;
	private boolean checked;
	private boolean downloading;
	private String name;
	private boolean noneSound;

	public boolean isDownloading() {
		return downloading;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	/**
	 * On the first call with no name but a mic value, resolves the name from mic and caches it in
	 * name, so later calls skip that step.
	 */
	public String getName() {
		if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(mic)) {
			name = Utils.resolveWebfileName(mic);
		}
		return name;
	}
	public void asNoneSound(){
		noneSound = true;
	}
	/**
	 * Empty for a sound marked by asNoneSound; otherwise falls back to tmpmp3.mp3 when no name
	 * resolves.
	 */
	public String getFilepath() {
		return noneSound?"": AppConst.APPPRIVATE_DIRECTORY
				+ (TextUtils.isEmpty(getName()) ? "tmpmp3.mp3" : getName());
	}

	public boolean isExist() {
		boolean flag = false;
		try {
			File f = new File(AppConst.APPPRIVATE_DIRECTORY
					+ (TextUtils.isEmpty(getName()) ? "tmpmp3.mp3" : getName()));
			if (f != null && f.exists()) {
				flag = true;
			}
		} catch (Exception e) {

		}
		return flag;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getMic() {
		return mic;
	}

	public void setMic(String mic) {
		this.mic = mic;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
