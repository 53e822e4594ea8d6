/*
 * Sends account-binding requests: bindPhone and bindWeixin each build a map of form parameters
 * from the inherited auth token, the app version and device details. Each then starts an HTTP POST
 * to its own endpoint under the inherited base URL. The requests are tagged with the bytes 51 and
 * 52. Neither method returns anything, so the outcome is not available to the caller here.
 */
package com.dorronex.cloudtree.model;

import android.content.Context;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.network.HttpPostConnect;
import com.dorronex.cloudtree.util.MD5;
import com.dorronex.cloudtree.util.SharePreferencesUtil;

import java.util.HashMap;

public class Account extends Service {

	public final static String RECEIVE_BIND_PHONE_RESULT = "RECEIVE_BIND_PHONE_RESULT";
	public final static String RECEIVE_BIND_WEIXIN_RESULT = "RECEIVE_BIND_WEIXIN_RESULT";
	
	public final static String infoUrl = baseUrl + "account/info.json";
	public final static String bindPhoneUrl = baseUrl + "account/bind/phone.json";
    public final static String bindWeixinUrl = baseUrl + "account/bind/weixin.json";

	public static void bindPhone(Context cxt, String phone, String code) {
		
		// device is fixed at "1"; deviceId is the MD5 hash of the device id followed by the
		// Android id, while devId carries the raw device id.
		HashMap<String, String> paramas =  new HashMap<String, String>();
		paramas.put("version", AppConst.CURRENT_VERSION);
		paramas.put("auth", auth);
		paramas.put("phone", phone);
		paramas.put("code", code);
		paramas.put("device", "1");
	    paramas.put("deviceId", MD5.md5(SharePreferencesUtil.getDeviceId(cxt) + SharePreferencesUtil.getAndroidId(cxt)));
	    paramas.put("devId", SharePreferencesUtil.getDeviceId(cxt));
	    paramas.put("phoneMaker", SharePreferencesUtil.getPhoneManufacturer(cxt));
	    paramas.put("phoneModel", SharePreferencesUtil.getPhoneModel(cxt));
	    paramas.put("OSVersion", SharePreferencesUtil.getPhoneOsversion(cxt));
		// Only the constructor runs; the instance is not kept.
		new HttpPostConnect(bindPhoneUrl, (byte) 51, paramas);	
	}

	public static void bindWeixin(Context cxt, String code) {
		
		// Unlike bindPhone, this sends no deviceId or devId, only the phone maker, model and OS
		// version.
		HashMap<String, String> paramas =  new HashMap<String, String>();
		paramas.put("version", AppConst.CURRENT_VERSION);
		paramas.put("auth", auth);
		paramas.put("code", code);
		paramas.put("device", "1");
	    paramas.put("phoneMaker", SharePreferencesUtil.getPhoneManufacturer(cxt));
	    paramas.put("phoneModel", SharePreferencesUtil.getPhoneModel(cxt));
	    paramas.put("OSVersion", SharePreferencesUtil.getPhoneOsversion(cxt));
		new HttpPostConnect(bindWeixinUrl, (byte) 52, paramas);	
	}
}
