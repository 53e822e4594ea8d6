/*
 * Builds and holds two reverse-geocode results, slot 0 and slot 1, from the map SDK's PoiItem
 * search results. When a slot is empty, resolvePoilist creates its entity from the first item's
 * title and region fields. It then appends every item as a point of interest. resetRegeocode
 * empties a slot. Because items are appended, repeated calls pile up points in a slot until it is
 * reset.
 */
package com.dorronex.cloudtree.model;

import com.amap.api.services.core.PoiItem;
import com.dorronex.cloudtree.entity.amap.AddressComponent;
import com.dorronex.cloudtree.entity.amap.PoisListEntity;
import com.dorronex.cloudtree.entity.amap.RegeocodeEntity;

import java.util.ArrayList;

public class AmapPoi{
	
	public static RegeocodeEntity getRegeocode() {
		return regeocode;
	}

	public static RegeocodeEntity getRegeocode2() {
		return regeocode2;
	}
	
	private static RegeocodeEntity regeocode = null;
	private static RegeocodeEntity regeocode2 = null;

 
	/**
	 * Flag 0 clears the first slot; any other value clears the second.
	 */
	public static void resetRegeocode(int flag){
		if(flag==0){
			regeocode= null;
		}else{
			regeocode2= null;
		}
	}
	
	/**
	 * Flags other than 0 and 1 do nothing. When the chosen slot is empty, poilist must hold at
	 * least one item, because its first item is read.
	 */
	public static void resolvePoilist(int flag, ArrayList<PoiItem> poilist){
		
		if (flag == 0) {
			if(regeocode == null){
				regeocode = new RegeocodeEntity();
				// The first item supplies the formatted address and region. Later calls keep this
				// header, even when they pass a different list.
				PoiItem item = poilist.get(0);
				regeocode.setFormatted_address(item.getTitle());
				AddressComponent address = new AddressComponent();
				address.setProvince(item.getProvinceName());
				address.setCity(item.getCityName());
				address.setCitycode(item.getCityCode());
				address.setDistrict(item.getAdName());
				address.setAdcode(item.getAdCode());
				regeocode.setAddressComponent(address);
			}
			
			for(int i=0; i<poilist.size(); i++){
				PoisListEntity ple = new PoisListEntity();
				PoiItem pos = poilist.get(i);
				ple.setId(pos.getPoiId());
				ple.setName(pos.getTitle());
				ple.setType(pos.getTypeCode());
				ple.setTel(pos.getTel());
				ple.setDirection(pos.getDirection());
				// Distance and the lat-lon point are stored as text through string concatenation.
				ple.setDistance(""+pos.getDistance());
				ple.setLocation(""+pos.getLatLonPoint());
				ple.setAddress(pos.getSnippet());
				ple.setBusinessarea(pos.getBusinessArea());
				regeocode.addPois(ple);
			}
		}else if (flag == 1) {
			if(regeocode2 == null){
				regeocode2 = new RegeocodeEntity();
				PoiItem item = poilist.get(0);
				regeocode2.setFormatted_address(item.getTitle());
				AddressComponent address = new AddressComponent();
				address.setProvince(item.getProvinceName());
				address.setCity(item.getCityName());
				address.setCitycode(item.getCityCode());
				address.setDistrict(item.getAdName());
				address.setAdcode(item.getAdCode());
				regeocode2.setAddressComponent(address);
			}
			
			for(int i=0; i<poilist.size(); i++){
				PoisListEntity ple = new PoisListEntity();
				PoiItem pos = poilist.get(i);
				ple.setId(pos.getPoiId());
				ple.setName(pos.getTitle());
				ple.setType(pos.getTypeCode());
				ple.setTel(pos.getTel());
				ple.setDirection(pos.getDirection());
				ple.setDistance(""+pos.getDistance());
				ple.setLocation(""+pos.getLatLonPoint());
				ple.setAddress(pos.getSnippet());
				ple.setBusinessarea(pos.getBusinessArea());
				regeocode2.addPois(ple);
			}
		}
	}
	
}
