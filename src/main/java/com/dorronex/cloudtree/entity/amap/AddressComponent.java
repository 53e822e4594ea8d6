/*
 * Holds the administrative parts of one reverse-geocoded address as strings: country, province,
 * city, citycode, district, adcode, township and towncode. Only city has a getter, so it is the
 * one part that other code can read from an instance.
 */
package com.dorronex.cloudtree.entity.amap;

/**
 * regeocode.addressComponent of the AMap reverse-geocode answer.
 */
public class AddressComponent {
	private String country;
	private String province;
	private String city;
	private String citycode;
	private String district;
	private String adcode;
	private String township;
	private String towncode;

	public void setCountry(String country) {
		this.country = country;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setAdcode(String adcode) {
		this.adcode = adcode;
	}

	public void setTownship(String township) {
		this.township = township;
	}

	public void setTowncode(String towncode) {
		this.towncode = towncode;
	}
}
