/*
 * Tracks a drive's path and its total and free space in megabytes, formats sizes for display, and
 * lowers free space as bytes are consumed.
 */
package com.dorronex.cloudtree.entity;

public class StorageEntity {
	private String drive;
	private String path;
	private float driveTotalMB;
	private float driveAvailableMB;

	public String getDrive() {
		return drive;
	}

	public void setDrive(String drive) {
		this.drive = drive;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public float getDriveTotalMB() {
		return driveTotalMB;
	}

	public String getDriveTotal() {
		return format(driveTotalMB);
	}

	public void setDriveTotalMB(float driveTotalMB) {
		this.driveTotalMB = driveTotalMB;
	}

	public float getDriveAvailableMB() {
		return driveAvailableMB;
	}

	public String getDriveAvailable() {
		return format(driveAvailableMB);
	}

	public void setDriveAvailableMB(float driveAvailableMB) {
		this.driveAvailableMB = driveAvailableMB;
	}

	/**
	 * Converts bytes to megabytes in float, e.g. 5,242,880 bytes lowers free space by 5.
	 */
	public void decreaseDriveAvailable(long size) {
		driveAvailableMB -= (size / (1024 * 1024f));
	}

	/**
	 * Rounds to one decimal: 512.34 gives 512.3M, while 1536 switches to gigabytes as 1.5G.
	 */
	private String format(float mb) {
		StringBuilder sb = new StringBuilder();
		if (mb < 1024) {
			sb.append(Math.round(mb * 10) / 10f + "M");
		} else {
			sb.append(Math.round((mb / 1024) * 10) / 10f + "G");
		}
		return sb.toString();
	}
}
