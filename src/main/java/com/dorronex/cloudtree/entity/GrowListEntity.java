/*
 * Holds one growth record as plain fields: an id, height and weight kept as text, a record time, a
 * time tip and a health tip, set and read through accessors.
 */
package com.dorronex.cloudtree.entity;

/**
 * One row of grow/list.json.
 */
public class GrowListEntity {
	private int id;
	private String healthTip;
	/**
	 * Height and weight are strings, so no unit conversion or number parsing happens here, and
	 * callers get back exactly what was set.
	 */
	private String height;
	private String weight;
	private String recordTime;
	private String timeTip;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setHealthTip(String healthTip) {
		this.healthTip = healthTip;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	public String getTimeTip() {
		return timeTip;
	}

	public void setTimeTip(String timeTip) {
		this.timeTip = timeTip;
	}
}
