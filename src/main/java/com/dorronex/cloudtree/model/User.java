/*
 * Sends the get-info and update-info requests and stores the answer to get-info. baseUrl, auth and
 * the MSG_ codes are inherited from Service. infoGet posts through HttpPostConnect tagged
 * MSG_USER_INFOGET. resolveInfoGet takes the parsed reply and copies the userInfo fields into
 * SharePreferencesUtil, where the screens read them.
 */
package com.dorronex.cloudtree.model;

import android.text.TextUtils;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.net.HeadImageUpload;
import com.dorronex.cloudtree.network.HttpPostConnect;
import com.dorronex.cloudtree.util.SharePreferencesUtil;
import com.dorronex.cloudtree.util.Utils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The account's own info: get it into the preferences the screens read, and update it.
 */
public class User extends Service {

	public static final String infoGetUrl = baseUrl + "user/info/get";
	public static final String infoUpdateUrl = baseUrl + "user/info/update";
	public static final String RECEIVE_USER_INFOUPDATE_RESULT = "RECEIVE_USER_INFOUPDATE_RESULT";

	public static void infoGet() {
		HashMap<String, String> paramas = new HashMap<String, String>();
		paramas.put("version", AppConst.CURRENT_VERSION);
		// auth is read at call time, so each request carries whatever token is current then.
		paramas.put("auth", auth);
		new HttpPostConnect(infoGetUrl, MSG_USER_INFOGET, paramas);
	}

	/**
	 * gender: 1 male, 2 female; birthday "yyyy-MM-dd". With an avatar path the request goes out
	 * as a multipart upload whose file field is "image".
	 */
	public static void infoUpdate(String avatarPath, String nickname, int gender, String birthday) {
		HashMap<String, String> paramas = new HashMap<String, String>();
		paramas.put("version", AppConst.CURRENT_VERSION);
		paramas.put("auth", auth);
		paramas.put("nickname", nickname);
		// Sent as text, for example 2 becomes "2".
		paramas.put("gender", "" + gender);
		paramas.put("birthday", birthday);
		if (TextUtils.isEmpty(avatarPath)) {
			// Without an avatar, the answer arrives through the MSG_USER_INFOUPDATE message. With
			// an avatar, it arrives as the RECEIVE_USER_INFOUPDATE_RESULT local broadcast instead,
			// so a caller must handle both paths.
			new HttpPostConnect(infoUpdateUrl, MSG_USER_INFOUPDATE, paramas);
		} else {
			// HeadImageUpload uses this value as the uploaded file's name and does not send it as
			// a text field. intentAction likewise stays local and only picks the broadcast.
			paramas.put("image", "icon");
			paramas.put("intentAction", RECEIVE_USER_INFOUPDATE_RESULT);
			new HeadImageUpload().start(BaseApplication.INSTANCE, infoUpdateUrl, avatarPath, paramas);
		}
	}

	public static void resolveInfoGet(JSONObject jsObj) {
		JSONObject userObj = Utils.jsTryJSONObject("userInfo", jsObj);
		// A reply without userInfo leaves every stored value as it was.
		if (userObj == null)
			return;
		SharePreferencesUtil.setMyaccountNickname(Utils.jsTryStr("Fnickname", userObj));
		SharePreferencesUtil.setMyaccountHead(Utils.jsTryStr("Favatarurl", userObj));
		SharePreferencesUtil.setMyaccountGender(Utils.jsTryInt("Fgender", userObj));
		SharePreferencesUtil.setMyaccountBirthday(Utils.jsTryStr("Fbirthday", userObj));
		SharePreferencesUtil.setBindPhone(Utils.jsTryStr("Fphone", userObj));
		SharePreferencesUtil.setBindWeixin(Utils.jsTryStr("FwxNickname", userObj));
	}
}
