package com.dorronex.cloudtree.entity.amap;

/**
 * A place near the user. city marks the row that stands for the whole city. The natural order is
 * by distance, nearest first; a row without a distance (the city row, a pinned choice) counts as 0.
 */
public class PoisListEntity implements Comparable<PoisListEntity> {
	private String id;
	private String name;
	private String type;
	private String tel;
	private String direction;
	private String distance;
	private String location;
	private String address;
	private String poiweight;
	private String businessarea;
	private boolean checked;
	private boolean city;

	@Override
	public int compareTo(PoisListEntity another) {
		return Double.compare(distanceValue(), another.distanceValue());
	}

	private double distanceValue() {
		try {
			return Double.parseDouble(distance);
		} catch (Exception e) {
			return 0;
		}
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPoiweight(String poiweight) {
		this.poiweight = poiweight;
	}

	public void setBusinessarea(String businessarea) {
		this.businessarea = businessarea;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isCity() {
		return city;
	}

	public void setCity(boolean city) {
		this.city = city;
	}
}
