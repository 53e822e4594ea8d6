/*
 * Declares a single Retrofit form-encoded POST to space/list.json, which returns the raw
 * ResponseBody inside an RxJava Observable.
 */
package com.dorronex.cloudtree.api;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface SpaceApi {
	/**
	 * Unlike the grow calls, it sends no uid or spaceId, only auth, version and device details.
	 */
	@FormUrlEncoded
	@POST("space/list.json")
	Observable<ResponseBody> list(@Field("auth") String auth,
			@Field("version") String version,

			@Field("device") String device,// android
			@Field("devId") String devId,// 设备编号
			@Field("deviceId") String deviceId,// 硬件编号
			@Field("phoneMaker") String phoneMaker,// 手机品牌
			@Field("phoneModel") String phoneModel,// 手机型号
			@Field("OSVersion") String OSVersion // 操作系统版本
	);
}
