package com.dorronex.cloudtree.api;

import com.dorronex.cloudtree.model.MyAward;
import com.dorronex.cloudtree.model.SignHome;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * getUrl, postAddress and postSignRemind return the raw ResponseBody, so the caller must read and
 * close it. Only getSignHome and getAward are parsed into models. In postAddress, the parameter
 * time is sent as the field "ctime".
 */
public interface SignInApi {
	/**
	 * 点击首页跳转地址
	 * @param auth
	 * @param version
	 * @return
	 */
	@FormUrlEncoded
	@POST("lottery/index.html")
	Observable<ResponseBody> getUrl(
			@Field("auth") String auth, 
			@Field("version")String version);
	/**
	 * 签到首页接口
	 * @param auth
	 * @param version
	 * @return
	 */
	@FormUrlEncoded
	@POST("sign/home")
	Observable<SignHome> getSignHome(
			@Field("auth") String auth, 
			@Field("version")String version
			);
	/**
	 * 我的奖品列表接口
	 * @param auth
	 * @param version
	 * @return
	 */
	@FormUrlEncoded
	@POST("lottery/mygift")
	Observable<MyAward> getAward(
			@Field("auth") String auth, 
			@Field("version")String version
			);
	/**
	 * 填写收货地址接口
	 * @param auth
	 * @param version
	 * @param name
	 * @param phone
	 * @param address
	 * @return
	 */
	@FormUrlEncoded
	@POST("lottery/receive")
	Observable<ResponseBody> postAddress(@Field("auth") String auth, 
			@Field("version")String version,
			@Field("name")String name,
			@Field("phone")String phone,
			@Field("address")String address,
			@Field("ctime")String time
			);
	/**
	 * 签到提醒
	 * @param auth
	 * @param version
	 * @param type
	 * @return
	 */
	@FormUrlEncoded
	@POST("sign/remind")
	Observable<ResponseBody> postSignRemind(
			@Field("auth") String auth, 
			@Field("version")String version,
			@Field("type")int type
			);
	
	
	
}
