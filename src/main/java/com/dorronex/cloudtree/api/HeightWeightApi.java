package com.dorronex.cloudtree.api;

import com.dorronex.cloudtree.model.Dayknowledge;
import com.dorronex.cloudtree.model.HWRecord;
import com.dorronex.cloudtree.model.PubModel;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Covers the same grow operations as GrowApi, but on paths without ".json". Here spaceId is a long
 * and height and weight are Strings, so callers must format them. Replies are parsed into
 * PubModel, HWRecord and Dayknowledge instead of being returned raw. The Retrofit instance behind
 * this interface therefore needs a converter that handles those types.
 */
public interface HeightWeightApi {
	/**
	 * 添加身高体重信息
	 * @param spaceId
	 * @param auth
	 * @param version
	 * @param height
	 * @param weight
	 * @param sortTime
	 * @return
	 */
	@FormUrlEncoded
	@POST("grow/add")
	Observable<PubModel> addHWRecord(@Field("spaceId") long spaceId,
			@Field("auth") String auth, @Field("version") String version,
			@Field("height") String height, @Field("weight") String weight,
			@Field("sortTime") String sortTime);

	/**
	 * 删除身高体重信息
	 * @param spaceId
	 * @param auth
	 * @param version
	 * @param id
	 * @return
	 */
	@FormUrlEncoded
	@POST("grow/delete")
	Observable<PubModel> delHWRecord(@Field("spaceId") long spaceId,
			@Field("auth") String auth, @Field("version") String version,
			@Field("id") int id);

	/**
	 * 获取每日知识
	 * @param spaceId
	 * @param auth
	 * @param version
	 * @param dayTime
	 * @return
	 */
	@FormUrlEncoded
	@POST("grow/dailyknow")
	Observable<Dayknowledge> getDayknowledge(@Field("spaceId") long spaceId,
			@Field("auth") String auth, @Field("version") String version,
			@Field("dayTime") String dayTime);

	/**
	 * 获取身高体重记录列表
	 * @param spaceId
	 *            宝宝id
	 * @param auth
	 *            auth
	 * @param version
	 *            版本
	 * @return
	 */
	@FormUrlEncoded
	@POST("grow/list")
	Observable<HWRecord> getHWRecord(@Field("spaceId") long spaceId,
			@Field("auth") String auth, @Field("version") String version);

	/**
	 * 更新身高体重信息
	 * @param spaceId
	 * @param auth
	 * @param version
	 * @param id
	 * @param height
	 * @param weight
	 * @param sortTime
	 * @return
	 */
	@FormUrlEncoded
	@POST("grow/update")
	Observable<PubModel> updateHWRecord(@Field("spaceId") long spaceId,
			@Field("auth") String auth, @Field("version") String version,
			@Field("id") int id, @Field("height") String height,
			@Field("weight") String weight, @Field("sortTime") String sortTime);
}
