/*
 * Holds a reverse-geocode result: the formatted address, its AddressComponent, and a list of
 * nearby PoisListEntity places.
 */
package com.dorronex.cloudtree.entity.amap;

import java.util.ArrayList;

/**
 * A reverse-geocode result: the address and the places around it.
 */
public class RegeocodeEntity {
	private String formatted_address;
	private AddressComponent addressComponent;
	/**
	 * Created eagerly and never reassigned, so getPoisList never returns null; addPois appends in
	 * call order and keeps duplicates, and sorting by distance is left to callers through
	 * PoisListEntity's compareTo.
	 */
	private ArrayList<PoisListEntity> poisList = new ArrayList<PoisListEntity>();

	public void setFormatted_address(String formatted_address) {
		this.formatted_address = formatted_address;
	}

	public AddressComponent getAddressComponent() {
		return addressComponent;
	}

	public void setAddressComponent(AddressComponent addressComponent) {
		this.addressComponent = addressComponent;
	}

	public ArrayList<PoisListEntity> getPoisList() {
		return poisList;
	}

	public void addPois(PoisListEntity pois) {
		poisList.add(pois);
	}
}
