package com.dorronex.cloudtree.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A relation (papa, mama, ...) from config's relationList with its invite tips. Serializable: passed
 * as the "relation" extra.
 */
public class RelationListEntity implements Serializable {
	private int id;
	private String name;
	private ArrayList<String> tipList = new ArrayList<String>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<String> getTipList() {
		return tipList;
	}

	public void addTip(String tip) {
		tipList.add(tip);
	}
}
