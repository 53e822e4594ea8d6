/*
 * Declares, for Retrofit, four form-encoded POST calls that add, delete, list and update height
 * and weight records under a space. Each call returns an RxJava Observable of the raw
 * ResponseBody, so the caller must parse the reply. Every call also sends the same auth, uid,
 * spaceId, version and device-description fields.
 */
package com.dorronex.cloudtree.api;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface GrowApi {

	/**
	 * Retrofit turns the float height and weight into form text, so 1.5f is sent as "1.5". The
	 * sortTime string is passed through unchanged.
	 */
	@FormUrlEncoded
	@POST("grow/add.json")
	Observable<ResponseBody> add(
			@Field("auth") String auth,
			@Field("uid") String uid,
			@Field("spaceId") String spaceId,
			@Field("height") float height,
			@Field("weight") float weight,
			@Field("sortTime") String sortTime,
			@Field("version") String version,
			@Field("device") String device,
			@Field("devId") String devId,
			@Field("deviceId") String deviceId,
			@Field("phoneMaker") String phoneMaker,
			@Field("phoneModel") String phoneModel,
			@Field("OSVersion") String OSVersion
			);
	/**
	 * Names the record to remove only by its int id within the space. No measurements are sent.
	 */
	@FormUrlEncoded
	@POST("grow/delete.json")
	Observable<ResponseBody> delete(
			@Field("auth") String auth,
			@Field("uid") String uid,
			@Field("spaceId") String spaceId,
			@Field("id") int id,
			@Field("version") String version,
			@Field("device") String device,
			@Field("devId") String devId,
			@Field("deviceId") String deviceId,
			@Field("phoneMaker") String phoneMaker,
			@Field("phoneModel") String phoneModel,
			@Field("OSVersion") String OSVersion);
	/**
	 * Sends skip and count exactly as given, for example skip 20 and count 10. How the rows are
	 * paged is left to the server.
	 */
	@FormUrlEncoded
	@POST("grow/list.json")
	Observable<ResponseBody> list(
			@Field("auth") String auth,
			@Field("uid") String uid,
			@Field("spaceId") String spaceId,
			@Field("skip") int skip,
			@Field("count") int count,
			@Field("version") String version,
			@Field("device") String device,
			@Field("devId") String devId,
			@Field("deviceId") String deviceId,
			@Field("phoneMaker") String phoneMaker,
			@Field("phoneModel") String phoneModel,
			@Field("OSVersion") String OSVersion);
	
	/**
	 * Takes the record id, as delete does, together with the same height, weight and sortTime
	 * fields that add sends.
	 */
	@FormUrlEncoded
	@POST("grow/update.json")
	Observable<ResponseBody> update(
			@Field("auth") String auth,
			@Field("uid") String uid,
			@Field("spaceId") String spaceId,
			@Field("id") int id,
			@Field("height") float height,
			@Field("weight") float weight,
			@Field("sortTime") String sortTime,
			@Field("version") String version,
			@Field("device") String device,
			@Field("devId") String devId,
			@Field("deviceId") String deviceId,
			@Field("phoneMaker") String phoneMaker,
			@Field("phoneModel") String phoneModel,
			@Field("OSVersion") String OSVersion);
}
