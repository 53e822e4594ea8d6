package com.dorronex.cloudtree.api;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Both calls return the raw ResponseBody. spaceId and id are Strings, so the caller formats them.
 * In detail, type and id sit between spaceId and version, unlike in list, so arguments must follow
 * each method's own order.
 */
public interface SpaceAlbumApi {
	
	/**
	 * /album/list
	 * @param auth
	 * @param spaceId
	 * @param version
	 * @param device
	 * @param devId
	 * @param deviceId
	 * @param phoneMaker
	 * @param phoneModel
	 * @param OSVersion
	 * @return
	 */
	@FormUrlEncoded
	@POST("album/list.json")
	Observable<ResponseBody> list(
			@Field("auth") String auth,
			@Field("spaceId") String spaceId,
			@Field("version") String version,
			@Field("device") String device,
			@Field("devId") String devId,
			@Field("deviceId") String deviceId,
			@Field("phoneMaker") String phoneMaker,
			@Field("phoneModel") String phoneModel,
			@Field("OSVersion") String OSVersion);
	
	/**
	 * 相册首页和“首页顶部标志图集接口”合二为一
	 * 
	 * @param auth
	 * @param spaceId
	 * @param type
	 *            相册类型，首页顶部标志图集接口没有type,设置为by_star或空
	 * @return
	 */
	@FormUrlEncoded
	@POST("album/detail.json")
	Observable<ResponseBody> detail(
			@Field("auth") String auth,
			@Field("spaceId") String spaceId,
			@Field("type") String type,		
			@Field("id") String id,
			@Field("version") String version,
			@Field("device") String device,
			@Field("devId") String devId,
			@Field("deviceId") String deviceId,
			@Field("phoneMaker") String phoneMaker,
			@Field("phoneModel") String phoneModel,
			@Field("OSVersion") String OSVersion);
}
