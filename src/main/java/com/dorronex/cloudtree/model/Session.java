/*
 * Builds three login requests, each a POST to a path under baseUrl. Every method fills a parameter
 * map with the app version, device "1", a hashed device key, the raw device id and the phone's
 * maker, model and OS version read through SharePreferencesUtil. It then passes the url, a
 * request-type id from Service and the map to HttpPostConnect, and keeps no reference to the
 * object it creates.
 */
package com.dorronex.cloudtree.model;

import android.content.Context;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.network.HttpPostConnect;
import com.dorronex.cloudtree.util.MD5;
import com.dorronex.cloudtree.util.SharePreferencesUtil;

import java.util.HashMap;

public class Session extends Service {

    // 获取Broadcast名称
    public static final String RECEIVE_LOGIN_RESULT = "RECEIVE_LOGIN_RESULT";

    public static final String RECEIVE_LOGIN_WEIXIN_RESULT = "RECEIVE_LOGIN_WEIXIN_RESULT";
    public static final String RECEIVE_LOGINPHONE_RESULT = "RECEIVE_LOGINPHONE_RESULT";

    /**
     * 登录
     * <p/>
     * url:session/login.json
     * mothod：post
     * <p/>
     * 参数：
     * <p/>
     * type : 1
     * device: 1-android
     */

    public final static String loginUrl = baseUrl
            + "session/login.json";

    public final static String loginWeixinUrl = baseUrl + "session/login/weixin.json";


    /**
     * code is sent unchanged under "code" in place of the "type" field that login sends.
     */
    public static void loginWeixin(Context cxt, String code) {
        HashMap<String, String> paramas = new HashMap<String, String>();
        paramas.put("version", AppConst.CURRENT_VERSION);
        paramas.put("code", code);
        paramas.put("device", "1");
        // deviceId is the MD5 of the device id and the Android id joined with no separator; for
        // example, "abc" and "123" hash "abc123". A null part joins as the text "null". The
        // unhashed device id also goes as devId.
        paramas.put("deviceId", MD5.md5(SharePreferencesUtil.getDeviceId(cxt) + SharePreferencesUtil.getAndroidId(cxt)));
        paramas.put("devId", SharePreferencesUtil.getDeviceId(cxt)); // imei
        paramas.put("phoneMaker", SharePreferencesUtil.getPhoneManufacturer(cxt));
        paramas.put("phoneModel", SharePreferencesUtil.getPhoneModel(cxt));
        paramas.put("OSVersion", SharePreferencesUtil.getPhoneOsversion(cxt));
        new HttpPostConnect(loginWeixinUrl, MSG_SESSION_LOGIN_WEIXIN, paramas);
    }

    /**
     * Sends type "1" with the same device fields and no code or phone.
     */
    public static void login(Context cxt) {
        HashMap<String, String> paramas = new HashMap<String, String>();
        paramas.put("version", AppConst.CURRENT_VERSION);
        paramas.put("type", "1");
        paramas.put("device", "1");
        paramas.put("deviceId", MD5.md5(SharePreferencesUtil.getDeviceId(cxt) + SharePreferencesUtil.getAndroidId(cxt)));
        paramas.put("devId", SharePreferencesUtil.getDeviceId(cxt)); // imei
        paramas.put("phoneMaker", SharePreferencesUtil.getPhoneManufacturer(cxt));
        paramas.put("phoneModel", SharePreferencesUtil.getPhoneModel(cxt));
        paramas.put("OSVersion", SharePreferencesUtil.getPhoneOsversion(cxt));
        new HttpPostConnect(loginUrl, MSG_SESSION_LOGIN_WEIXIN, paramas);
    }

    /**
     * 手机登陆
     * session/login/phone.json
     * POST
     * 参数
     * phone string
     * code string
     * devId string
     */
    public final static String loginPhoneUrl = baseUrl + "session/login/phone.json";

    /**
     * phone and code are sent as given, with no format check. The request is tagged
     * MSG_SESSION_LOGIN_PHONE (4).
     */
    public static void loginPhone(Context cxt, String phone, String code) {
        HashMap<String, String> paramas = new HashMap<String, String>();
        paramas.put("version", AppConst.CURRENT_VERSION);
        paramas.put("phone", phone);
        paramas.put("device", "1");
        paramas.put("code", code);
        paramas.put("deviceId", MD5.md5(SharePreferencesUtil.getDeviceId(cxt) + SharePreferencesUtil.getAndroidId(cxt)));
        paramas.put("devId", SharePreferencesUtil.getDeviceId(cxt)); // imei
        paramas.put("phoneMaker", SharePreferencesUtil.getPhoneManufacturer(cxt));
        paramas.put("phoneModel", SharePreferencesUtil.getPhoneModel(cxt));
        paramas.put("OSVersion", SharePreferencesUtil.getPhoneOsversion(cxt));
        new HttpPostConnect(loginPhoneUrl, MSG_SESSION_LOGIN_PHONE, paramas);
    }


}
