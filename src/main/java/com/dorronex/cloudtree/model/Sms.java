/*
 * Requests SMS verification codes: logincode for sign-in and bindcode for binding a phone to the
 * current account. Both POST the version plus the caller's sign and phone. bindcode also adds the
 * auth from Service and the device fields that Session sends.
 */
package com.dorronex.cloudtree.model;

import android.content.Context;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.network.HttpPostConnect;
import com.dorronex.cloudtree.util.MD5;
import com.dorronex.cloudtree.util.SharePreferencesUtil;

import java.util.HashMap;

public class Sms extends Service {

    public static final String loginCodeUrl = baseUrl + "sms/logincode.json";
    public static final String bindCodeUrl = baseUrl + "sms/bindcode.json";
    public static final String RECEIVE_LOGINCODE_RESULT = "RECEIVE_LOGINCODE_RESULT";
    public static final String RECEIVE_BINDCODE_RESULT = "RECEIVE_BINDCODE_RESULT";

    /**
     * 获取登录验证码
     * sms/logincode.json
     * POST
     * 参数
     * sign : 签名
     * phone: 手机号
     */
    public static void logincode(String sign, String phone) {
        // Sends no auth or device fields. sign and phone go as given.
        HashMap<String, String> paramas = new HashMap<String, String>();
        paramas.put("version", AppConst.CURRENT_VERSION);
        paramas.put("sign", sign);
        paramas.put("phone", phone);
        new HttpPostConnect(loginCodeUrl, MSG_LOGIN_CODE, paramas);
    }


    /**
     * 获取账号绑定验证码
     * sms/bindcode.json
     * POST
     * 参数
     * Auth : 登录授权key
     * sign : 签名
     * phone: 手机号
     */

    public static void bindcode(Context cxt, String sign, String phone) {
        // auth is read from Service and is empty if no session has been set. deviceId is the MD5
        // of the device id and the Android id joined together, as in Session.
        HashMap<String, String> paramas = new HashMap<String, String>();
        paramas.put("version", AppConst.CURRENT_VERSION);
        paramas.put("sign", sign);
        paramas.put("phone", phone);
        paramas.put("auth", auth);
        paramas.put("device", "1");
        paramas.put("deviceId", MD5.md5(SharePreferencesUtil.getDeviceId(cxt) + SharePreferencesUtil.getAndroidId(cxt)));
        paramas.put("devId", SharePreferencesUtil.getDeviceId(cxt)); // imei
        new HttpPostConnect(bindCodeUrl, MSG_BIND_CODE, paramas);
    }


}
