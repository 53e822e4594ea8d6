/*
 * Fetches and parses album data for the current space. list and detail return the API's Observable
 * for a request built from the inherited auth and spaceId plus device details. resolveAlbumList
 * and resolveAlbumDetail take a parsed JSON reply, then clear and refill three static lists that
 * the getters hand out directly. The resolve methods synchronize on the class, so two parses never
 * interleave. Holders of the returned lists still see them change in place.
 */
package com.dorronex.cloudtree.model;

import android.content.Context;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.api.SpaceAlbumApi;
import com.dorronex.cloudtree.entity.AlbumDaylistEntity;
import com.dorronex.cloudtree.entity.AlbumDetailEntity;
import com.dorronex.cloudtree.entity.AlbumListEntity;
import com.dorronex.cloudtree.util.MD5;
import com.dorronex.cloudtree.util.SharePreferencesUtil;
import com.dorronex.cloudtree.util.Utils;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;

public class AlbumModel extends Service {
	
	public final static String RECEIVE_ALBUMLIST_RESULT = "RECEIVE_ALBUMLIST_RESULT";
	public final static String RECEIVE_ALBUMDETAIL_RESULT = "RECEIVE_ALBUMDETAIL_RESULT";
	public final static String listUrl = baseUrl + "album/list.json";
	public final static String detailUrl = baseUrl + "album/detail.json";
	
	/**
	 * The getters return these same instances, and each resolve call clears them before refilling.
	 */
	private static ArrayList<AlbumListEntity> mAlbumList = new ArrayList<>();
	private static ArrayList<AlbumDaylistEntity> mAlbumdayList = new ArrayList<>();
	private static ArrayList<AlbumDetailEntity> mAlbumdetailList = new ArrayList<>();


	private static SpaceAlbumApi mSpaceAlbumApi;

	public static ArrayList<AlbumListEntity> getAlbumList() {
		return mAlbumList;
	}
	
	public static ArrayList<AlbumDaylistEntity> getAlbumdayList() {
		return mAlbumdayList;
	}
	public static ArrayList<AlbumDetailEntity> getAlbumdetailList() {
		return mAlbumdetailList;
	}

	/**
	 * Created on the first call and reused afterwards.
	 */
	private static SpaceAlbumApi getAlbumApi() {
		if (mSpaceAlbumApi == null) {
			mSpaceAlbumApi = ApiFactory.getSpaceAlbumApi();
		}
		return mSpaceAlbumApi;
	}

	public static Observable<ResponseBody> list(Context cxt){
		return getAlbumApi().list(
				auth,
				""+spaceId,
				AppConst.CURRENT_VERSION,
				"1",
				SharePreferencesUtil.getDeviceId(cxt),
				MD5.md5(SharePreferencesUtil.getDeviceId(cxt) + SharePreferencesUtil.getAndroidId(cxt)),
				SharePreferencesUtil.getPhoneManufacturer(cxt),
				SharePreferencesUtil.getPhoneModel(cxt),
				SharePreferencesUtil.getPhoneOsversion(cxt));
	}

	/**
	 * type and id are sent as decimal strings; type 1 and id 42 become "1" and "42".
	 */
	public static Observable<ResponseBody> detail(Context cxt, int type,long id){
		return getAlbumApi().detail(
				auth,
				""+spaceId,
				""+type,
				""+id,
				AppConst.CURRENT_VERSION,
				"1",
				SharePreferencesUtil.getDeviceId(cxt),
				MD5.md5(SharePreferencesUtil.getDeviceId(cxt) + SharePreferencesUtil.getAndroidId(cxt)),
				SharePreferencesUtil.getPhoneManufacturer(cxt),
				SharePreferencesUtil.getPhoneModel(cxt),
				SharePreferencesUtil.getPhoneOsversion(cxt));
	}

	/**
	 * A null object leaves the list unchanged. Otherwise the list is rebuilt, and stays empty if
	 * "list" is missing or empty.
	 */
	public synchronized static void resolveAlbumList(JSONObject jsObj, boolean needSave){
		if (jsObj == null) {
			return;
		}
	
		mAlbumList.clear();
		JSONArray list = Utils.jsTryJSONArray("list", jsObj);
		if(list != null && list.length() > 0){
			for(int i=0; i<list.length(); i++){
				JSONObject item_obj = Utils.jsTryJSONObject(i, list);
				AlbumListEntity ale = new AlbumListEntity();
			    ale.setType(Utils.jsTryInt("type", item_obj));
			    ale.setPreImg(Utils.jsTryStr("preImg", item_obj));
			    ale.setTimeTip(Utils.jsTryStr("timeTip", item_obj));
			    
			    // Type 2 entries keep only type, preview image and time tip, and are always added;
			    // other types also read id, name, counts and title.
			    if (ale.getType() ==2){
			    }else {
			    	ale.setId(Utils.jsTryLong("id", item_obj));
			    	ale.setName(Utils.jsTryStr("name", item_obj));
			    	ale.setPhotoNum(Utils.jsTryInt("photoNum", item_obj));
			    	ale.setVideoNum(Utils.jsTryInt("videoNum", item_obj));
			    	ale.setTitle(Utils.jsTryStr("title", item_obj));
			    	// Albums with no photos and no videos are dropped.
			    	if (ale.getPhotoNum() ==0 && ale.getVideoNum()==0){
					 	continue;
					 }
			    }
			    mAlbumList.add(ale);
					
			}
		}
	}

	public synchronized static void resolveAlbumDetail(JSONObject jsObj, boolean needSave){
		if (jsObj == null) {
			return;
		}

		
		// Both lists are emptied and the entity's reset is called before parsing, so no result
		// from an earlier reply remains.
		mAlbumdayList.clear();
		mAlbumdetailList.clear();
		AlbumDetailEntity.reset();
		JSONArray list = Utils.jsTryJSONArray("list", jsObj);
		if(list != null && list.length() > 0){
			for(int i=0; i<list.length(); i++){
				JSONObject item_obj = Utils.jsTryJSONObject(i, list);
				// For each day, a header entry holding only the day name goes into the day list
				// before that day's rows.
				AlbumDaylistEntity ade = new AlbumDaylistEntity();
				ade.setDayName(Utils.jsTryStr("dayName", item_obj));
				mAlbumdayList.add(ade);

				JSONArray daylist = Utils.jsTryJSONArray("dayList", item_obj);
				if(daylist != null && daylist.length() > 0){
					int len=daylist.length();
					// Items are grouped four to a row. With 6 items, j=0 fills album1 to album4
					// from positions 0 to 3, and j=4 fills album1 and album2 from positions 4 and
					// 5, leaving album3 and album4 unset. Every item is also appended, in order,
					// to the flat detail list with its position in the day and the day's total.
					for(int j=0; j<len; j+=4){
						AlbumDaylistEntity ade2 = new AlbumDaylistEntity();

						AlbumDetailEntity detail1 = new AlbumDetailEntity();
						JSONObject day = Utils.jsTryJSONObject(j, daylist);
						detail1.parseJson(day);
						detail1.setDayName(ade.getDayName());
						detail1.setPosOfDay(j);
						detail1.setTotalOfDay(len);
						mAlbumdetailList.add(detail1);
						ade2.setAlbum1(detail1);

						// Each later slot is filled only when that index exists in the day's list.
						if (j+1 < len){
							AlbumDetailEntity detail2 = new AlbumDetailEntity();
							day = Utils.jsTryJSONObject(j+1, daylist);
							detail2.parseJson(day);
							detail2.setDayName(ade.getDayName());
							detail2.setPosOfDay(j+1);
							detail2.setTotalOfDay(len);
							mAlbumdetailList.add(detail2);
							ade2.setAlbum2(detail2);
						}

						if (j+2 < len){
							AlbumDetailEntity detail3 = new AlbumDetailEntity();
                            day = Utils.jsTryJSONObject(j+2, daylist);
							detail3.parseJson(day);
							detail3.setDayName(ade.getDayName());
							detail3.setPosOfDay(j+2);
							detail3.setTotalOfDay(len);
							mAlbumdetailList.add(detail3);
							ade2.setAlbum3(detail3);
						}

						if (j+3 < len){
							AlbumDetailEntity detail4 = new AlbumDetailEntity();
                            day = Utils.jsTryJSONObject(j+3, daylist);
							detail4.parseJson(day);
							detail4.setDayName(ade.getDayName());
							detail4.setPosOfDay(j+3);
							detail4.setTotalOfDay(len);
							mAlbumdetailList.add(detail4);
							ade2.setAlbum4(detail4);
						}

						// Rows follow their day's header, so the day list runs header, rows,
						// header, rows.
						mAlbumdayList.add(ade2);

					}
				}

			}
		}
	}
}
