package com.dorronex.cloudtree.api;

import com.dorronex.cloudtree.model.JifenDetail;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Form-encoded POST parsed into JifenDetail. skip and ts both go out as decimal ints.
 */
public interface JifenDetailApi {
	/**
	 * 积分明细接口
	 * @param auth
	 * @param version
	 * @param skip
	 * @param ts
	 * @return
	 */
	@FormUrlEncoded
	@POST("sign/detail")
	Observable<JifenDetail> getJifenDetail(
			@Field("auth") String auth,
			@Field("version") String version,
			@Field("skip") int skip,
			@Field("ts") int ts
			);
}
