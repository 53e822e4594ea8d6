package com.dorronex.cloudtree.api;

import com.dorronex.cloudtree.model.InviteCode;
import com.dorronex.cloudtree.model.InviteCodeJoin;
import com.dorronex.cloudtree.model.QRCode;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 2.邀请码方式：
 * 此方式细分为用户已经有移动花生账号和用户没有移动花生账号两种：
 * 用户已经有移动花生账号：APP引导用户直接输入移动花生ID然后发送邀请码，并通知用户注意接收短信,
 * 用户没有移动花生账号：APP引导用户下载注册然后登录再使用上述【用户已经有移动花生账号】流程绑定
 * 可采用微信扫码的方式，微信打开邀请扫码页面, sc参数值为邀请码
 * 
 * 3.获取帐号方式：
 * 此方式细分为用户已经有移动花生账号和用户没有移动花生账号两种：
 * 用户已经有移动花生账号：APP输入邀请码，并通知用户注意接收短信
 * 用户没有移动花生账号：APP引导用户下载注册然后登录再绑定
 * 
 */
public interface InviteCodeApi {
	/**
	 * 邀请码 接口
	 * @param relationName 家长关系 备注名Like:老爸
	 * @param spaceId 宝宝ID
	 * @param auth 用户标示
	 * @param version 版本号
	 * @param relationId 通过switchRelationType获得 如果爸爸：1  其他为0
	 * @return
	 */
	@FormUrlEncoded
	@POST("invite/code/get.json")
	Observable<InviteCode> getInviteCode(
			@Field("spaceId")  long spaceId,
			@Field("auth") String auth,
			@Field("version") String version,
			@Field("relationId") int relationId,
			@Field("relationName") String relationName
			);
	/**
	 * 3.获取帐号方式
	 * APP输入邀请码，并通知用户注意接收短信
	 * @param code 6位邀请码
	 * @param auth 用户标示
	 * @param version 版本号
	 * @return
	 */
	@FormUrlEncoded
	@POST("invite/code/join.json")
	Observable<InviteCodeJoin> getJoin(
			@Field("code") String code,
			@Field("auth") String auth,
			@Field("version") String version

			);
	/**
	 * 2.邀请码方式：
	 * 此方式细分为用户已经有移动花生账号和用户没有移动花生账号两种：
	 * 用户已经有移动花生账号：APP引导用户直接输入移动花生ID然后发送邀请码，并通知用户注意接收短信
	 * 用户没有移动花生账号：APP引导用户下载注册然后登录再使用上述【用户已经有移动花生账号】流程绑定
	 * 可采用微信扫码的方式，微信打开邀请扫码页面, sc参数值为邀请码
	 * @param sc 6位邀请码
	 * @return
	 */
	@GET("/invite/app/weixin/scan.html")
	Observable<ResponseBody> getQRCode(@Query("sc") String sc);
	/**
	 * This posts to common/config and parses the reply as QRCode. It does not hit the scan page.
	 * Its path has no leading slash, so it resolves against the base URL's path. The "/invite/..."
	 * path of getQRCode resolves from the host root instead.
	 */
	@FormUrlEncoded
	@POST("common/config")
	Observable<QRCode> getQRCode2(
			@Field("device") String device,
			@Field("deviceId") String deviceId,
			@Field("auth") String auth,
			@Field("version") String version);
}
