/*
 * Runs reverse-geocoding lookups against a REST endpoint and parses the replies into two static
 * RegeocodeEntity slots. queryCaptureLoc and queryCurrentLoc send the same GET for a longitude and
 * latitude, tagged 54 and 55. resolveRegeocode and resolveRegeocode2 each take a JSON reply and
 * replace their slot with a fresh entity, so each parse discards the previous result for that
 * slot. Both resolve methods synchronize on the class.
 */
package com.dorronex.cloudtree.model;

import com.dorronex.cloudtree.entity.amap.AddressComponent;
import com.dorronex.cloudtree.entity.amap.PoisListEntity;
import com.dorronex.cloudtree.entity.amap.RegeocodeEntity;
import com.dorronex.cloudtree.network.HttpGetConnect;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class  AmapRest extends Service {
	
	public final static String RECEIVE_AMAP_QUERY1 = "RECEIVE_AMAP_QUERY1";
	public final static String RECEIVE_AMAP_QUERY2 = "RECEIVE_AMAP_QUERY2";
	
	public static RegeocodeEntity getRegeocode() {
		return regeocode;
	}

	public static RegeocodeEntity getRegeocode2() {
		return regeocode2;
	}
	
	/**
	 * Filled with the key, longitude and latitude in that order, asking for results within a
	 * 1000-metre radius with all extensions.
	 */
	private static String queryUrl = "https://restapi.amap.com/v3/geocode/regeo?key=%s&location=%s,%s&radius=1000&extensions=all&batch=false&roadlevel=0";
	private static RegeocodeEntity regeocode = null;
	private static RegeocodeEntity regeocode2 = null;
 
	/**
	 * The request is tagged 54; nothing is returned here.
	 */
	public static void queryCaptureLoc(String longitude, String latitude){
		LogUtil.d("TREE_BASE", "queryCaptureLoc--->");
		String url = String.format(queryUrl, rest_api_key, longitude, latitude);
		new HttpGetConnect(url, (byte) 54, null);	
	}
	
	/**
	 * Same URL as queryCaptureLoc; only the tag, 55, differs.
	 */
	public static void queryCurrentLoc(String longitude, String latitude){
		LogUtil.d("TREE_BASE", "queryCurrentLoc--->");
		String url = String.format(queryUrl, rest_api_key, longitude, latitude);
		new HttpGetConnect(url, (byte) 55, null);
	}
	
	/**
	 * Fills the first slot; a null reply keeps the previous entity.
	 */
	public synchronized static void resolveRegeocode(JSONObject jsObj){
		if (jsObj == null) {
			return;
		}
		// The old entity is discarded first, so nothing from an earlier reply survives.
		regeocode = null;
		regeocode = new RegeocodeEntity();
		regeocode.setFormatted_address(Utils.jsTryStr("formatted_address", jsObj));
		
		// A missing or null addressComponent leaves the entity's address component unset.
		if (!jsObj.isNull("addressComponent")) {
			AddressComponent address = new AddressComponent();
			JSONObject addressjson=Utils.jsTryJSONObject("addressComponent", jsObj);
			address.setCountry(Utils.jsTryStr("country", addressjson));
			address.setProvince(Utils.jsTryStr("province", addressjson));
			address.setCity(Utils.jsTryStr("city", addressjson));
			address.setCitycode(Utils.jsTryStr("citycode", addressjson));
			address.setDistrict(Utils.jsTryStr("district", addressjson));
			address.setAdcode(Utils.jsTryStr("adcode", addressjson));
			address.setTownship(Utils.jsTryStr("township", addressjson));
			address.setTowncode(Utils.jsTryStr("towncode", addressjson));
			regeocode.setAddressComponent(address);
		}
		// Each POI field is read as a string. A missing or empty pois array leaves the entity with
		// no points.
		JSONArray poisList = Utils.jsTryJSONArray("pois", jsObj);
		if(poisList != null && poisList.length() > 0){
			for(int i=0; i < poisList.length(); i++){
				JSONObject item_obj = Utils.jsTryJSONObject(i, poisList);
				PoisListEntity ple = new PoisListEntity();
				// Unlike AmapPoi, this also records poiweight for each point.
				ple.setId(Utils.jsTryStr("id", item_obj));
				ple.setName(Utils.jsTryStr("name", item_obj));
				ple.setType(Utils.jsTryStr("type", item_obj));
				ple.setTel(Utils.jsTryStr("tel", item_obj));
				ple.setDirection(Utils.jsTryStr("direction", item_obj));
				ple.setDistance(Utils.jsTryStr("distance", item_obj));
				ple.setLocation(Utils.jsTryStr("location", item_obj));
				ple.setAddress(Utils.jsTryStr("address", item_obj));
				ple.setPoiweight(Utils.jsTryStr("poiweight", item_obj));
				ple.setBusinessarea(Utils.jsTryStr("businessarea", item_obj));
				regeocode.addPois(ple);
			}
		}
	}
	
	/**
	 * Same parsing as resolveRegeocode, but into the second slot.
	 */
	public synchronized static void resolveRegeocode2(JSONObject jsObj){
		if (jsObj == null) {
			return;
		}
		regeocode2 = null;
		regeocode2 = new RegeocodeEntity();
		regeocode2.setFormatted_address(Utils.jsTryStr("formatted_address", jsObj));
		
		if (!jsObj.isNull("addressComponent")) {
			AddressComponent address = new AddressComponent();
			JSONObject addressjson=Utils.jsTryJSONObject("addressComponent", jsObj);
			address.setCountry(Utils.jsTryStr("country", addressjson));
			address.setProvince(Utils.jsTryStr("province", addressjson));
			address.setCity(Utils.jsTryStr("city", addressjson));
			address.setCitycode(Utils.jsTryStr("citycode", addressjson));
			address.setDistrict(Utils.jsTryStr("district", addressjson));
			address.setAdcode(Utils.jsTryStr("adcode", addressjson));
			address.setTownship(Utils.jsTryStr("township", addressjson));
			address.setTowncode(Utils.jsTryStr("towncode", addressjson));
			regeocode2.setAddressComponent(address);
		}
		
		JSONArray poisList = Utils.jsTryJSONArray("pois", jsObj);
		if(poisList != null && poisList.length() > 0){
			for(int i=0; i < poisList.length(); i++){
				JSONObject item_obj = Utils.jsTryJSONObject(i, poisList);
				PoisListEntity ple = new PoisListEntity();
				ple.setId(Utils.jsTryStr("id", item_obj));
				ple.setName(Utils.jsTryStr("name", item_obj));
				ple.setType(Utils.jsTryStr("type", item_obj));
				ple.setTel(Utils.jsTryStr("tel", item_obj));
				ple.setDirection(Utils.jsTryStr("direction", item_obj));
				ple.setDistance(Utils.jsTryStr("distance", item_obj));
				ple.setLocation(Utils.jsTryStr("location", item_obj));
				ple.setAddress(Utils.jsTryStr("address", item_obj));
				ple.setPoiweight(Utils.jsTryStr("poiweight", item_obj));
				ple.setBusinessarea(Utils.jsTryStr("businessarea", item_obj));
				regeocode2.addPois(ple);
			}
		}
	}
}
