/*
 * Keeps one process-wide cache of growth records and wraps the growth-record calls of a GrowApi
 * that is created lazily. list() sends the number of records already cached, with 10, and
 * resolveGrowList turns each JSON reply into GrowListEntity objects that either replace or extend
 * the cache. add, update and delete send the same auth, space and device details and return
 * GrowApi's Observable without touching the cache. deleteGrowById edits the cache locally, and
 * auth, uid, spaceId and baseUrl are inherited from Service.
 */
package com.dorronex.cloudtree.model;

import android.content.Context;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.api.GrowApi;
import com.dorronex.cloudtree.entity.GrowListEntity;
import com.dorronex.cloudtree.util.MD5;
import com.dorronex.cloudtree.util.SharePreferencesUtil;
import com.dorronex.cloudtree.util.Utils;

import java.util.ArrayList;
import java.util.Date;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;

public class Grow extends Service {
	public static final String listUrl = baseUrl+"grow/list.json";
	public static final String addUrl = baseUrl+"grow/add.json";
	public static final String updateUrl = baseUrl+"grow/update.json";
	public static final String deleteUrl = baseUrl+"grow/delete.json";

	public static final String RECEIVE_UPDATEGROW_RESULT = "RECEIVE_UPDATEGROW_RESULT";
	public static final String RECEIVE_DELETEGROW_RESULT = "RECEIVE_DELETEGROW_RESULT";

	private static GrowApi mGrowApi;

	/**
	 * Shared with callers through getGrowList. Its size is what list() sends, so every page
	 * already fetched must be resolved into it before the next request. list and resolveGrowList
	 * lock on this object.
	 */
	private static ArrayList<GrowListEntity> mGrowList = new ArrayList<>();
	
	public static ArrayList<GrowListEntity> getGrowList() {
		return mGrowList;
	}
	
	/**
	 * Built on the first request and then reused, so every call goes through one GrowApi instance.
	 */
	private static GrowApi getGrowApi() {
		if (mGrowApi == null) {
			mGrowApi = ApiFactory.getGrowApi();
		}
		return mGrowApi;
	}

	/**
	 * Removes only the first record whose id matches and returns at once, so the index shift
	 * caused by remove cannot skip an element. An empty cache or an unknown id leaves it
	 * unchanged.
	 */
	public static void deleteGrowById(int id) {
		if (mGrowList != null && mGrowList.size() > 0) {
			for (int i=0; i<mGrowList.size(); i++) {
				if (id == mGrowList.get(i).getId()) {
					mGrowList.remove(i);
					return;
				}
			}
		}
	}

	public static Observable<ResponseBody> list(Context cxt) {
		synchronized (mGrowList) {
			// Alongside the raw device id, each request carries an MD5 of the device id
			// concatenated with the Android id.
			return getGrowApi().list(auth, uid+"", spaceId+"", mGrowList.size(), 10, AppConst.CURRENT_VERSION, "1",
					SharePreferencesUtil.getDeviceId(cxt), MD5.md5(SharePreferencesUtil.getDeviceId(cxt) + SharePreferencesUtil.getAndroidId(cxt)),
					SharePreferencesUtil.getPhoneManufacturer(cxt), SharePreferencesUtil.getPhoneModel(cxt), SharePreferencesUtil.getPhoneOsversion(cxt));
		}
	}

	public static Observable<ResponseBody> add(final Context cxt, String recorddate, float height, float weight) {
		return getGrowApi().add(auth, uid+"", spaceId+"", height, weight, recorddate, AppConst.CURRENT_VERSION, "1",
				SharePreferencesUtil.getDeviceId(cxt), MD5.md5(SharePreferencesUtil.getDeviceId(cxt) + SharePreferencesUtil.getAndroidId(cxt)),
				SharePreferencesUtil.getPhoneManufacturer(cxt), SharePreferencesUtil.getPhoneModel(cxt), SharePreferencesUtil.getPhoneOsversion(cxt));
	}

	public static Observable<ResponseBody> update(final Context cxt, int id, float height, float weight) {
		// The date sent is always the current day formatted as yyyy-MM-dd, not the record's own
		// date.
		return getGrowApi().update(auth, uid+"", spaceId+"", id, height, weight, getFormatter("yyyy-MM-dd").format(new Date()),
				AppConst.CURRENT_VERSION, "1",
				SharePreferencesUtil.getDeviceId(cxt), MD5.md5(SharePreferencesUtil.getDeviceId(cxt) + SharePreferencesUtil.getAndroidId(cxt)),
				SharePreferencesUtil.getPhoneManufacturer(cxt), SharePreferencesUtil.getPhoneModel(cxt), SharePreferencesUtil.getPhoneOsversion(cxt));
	}
	
	public static Observable<ResponseBody> delete(final Context cxt, int id) {
		return getGrowApi().delete(auth, uid+"", spaceId+"", id,
				AppConst.CURRENT_VERSION, "1",
				SharePreferencesUtil.getDeviceId(cxt), MD5.md5(SharePreferencesUtil.getDeviceId(cxt) + SharePreferencesUtil.getAndroidId(cxt)),
				SharePreferencesUtil.getPhoneManufacturer(cxt), SharePreferencesUtil.getPhoneModel(cxt), SharePreferencesUtil.getPhoneOsversion(cxt));
	}
	
	/**
	 * When startOrAppend is true the cache is cleared first, even if the reply holds no items. The
	 * hp, ht, tp, rt and wt keys map to the entity's fields. Returns the number of items received,
	 * or 0 for a null object or an empty array. For example, 10 cached records plus 10 appended
	 * make 20, and list() then sends 20.
	 */
	public static int resolveGrowList(JSONObject jsObj, boolean startOrAppend) {
		synchronized (mGrowList) {
			JSONObject item_obj;
			if (jsObj != null) {
				if (startOrAppend) {
					mGrowList.clear();
				}
				JSONArray list = Utils.jsTryJSONArray("list", jsObj);
				if (list != null && list.length() > 0) {
					for (int i=0; i<list.length(); i++) {
						item_obj = Utils.jsTryJSONObject(i, list);
						
						GrowListEntity gle = new GrowListEntity();
						gle.setId(Utils.jsTryInt("id", item_obj));
						gle.setHealthTip(Utils.jsTryStr("hp", item_obj));
						gle.setHeight(Utils.jsTryStr("ht", item_obj));
						gle.setTimeTip(Utils.jsTryStr("tp", item_obj));
						gle.setRecordTime(Utils.jsTryStr("rt", item_obj));
						gle.setWeight(Utils.jsTryStr("wt", item_obj));
						
						mGrowList.add(gle);
					}
					return list.length();
				}
			}
			return 0;
		}
		
	}
}
