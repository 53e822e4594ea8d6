package com.dorronex.cloudtree.entity;

/**
 * A bundled background music choice; path is the asset path ("" = no music).
 */
public class MusicEntity {
	private String path;
	private String name;
	private String desc;
	private boolean checked;

	public MusicEntity(String path, String name, String desc, boolean checked) {
		this.path = path;
		this.name = name;
		this.desc = desc;
		this.checked = checked;
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
