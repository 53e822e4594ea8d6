/*
 * Parses a version-check response, recording the server version, description, download url and
 * force flag. It also decides whether the server version is newer than the running one.
 */
package com.dorronex.cloudtree.entity;

import android.text.TextUtils;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.util.LogUtil;

import org.json.JSONObject;

public class VersionEntity {

	private String mVersion;
	private String mDesc;
	private boolean haveversion;
	private String url;
	private int force;

	public boolean getHaveversion() {
		return haveversion;
	}

	public void setHaveversion(boolean haveversion) {
		this.haveversion = haveversion;
	}

	public int getForce() {
		return force;
	}

	public String getmDesc() {
		return mDesc;
	}

	public String getmVersion() {
		return mVersion;
	}

	public String getUrl() {
		return url;
	}

	public void parseMsg(JSONObject jObject) {

		if (jObject != null) {
			try {
				// haveversion stays unchanged when the response has no version.
				if (!jObject.isNull("version")) {
					mVersion = jObject.getString("version");
					haveversion = false;
					// Dots are stripped and the digits compared as integers: server 2.1.0 becomes
					// 210 and local 2.0.5 becomes 205, so haveversion is true.
					if (!TextUtils.isEmpty(mVersion)
							&& !AppConst.CURRENT_VERSION.equals(mVersion)) {// 匹配版本号
						String serverVersion = mVersion.replace(".", "");
						String localVersion = AppConst.CURRENT_VERSION.replace(
								".", "");
						if (Integer.parseInt(serverVersion) > Integer
								.parseInt(localVersion)) {
							haveversion = true;
						}
					}
				}
				if (!jObject.isNull("desc")) {
					mDesc = jObject.getString("desc");
				}

				if (!jObject.isNull("url")) {
					url = jObject.getString("url");
				}
				if (!jObject.isNull("force")) {
					force = jObject.getInt("force");
				}
			} catch (Exception e) {
				LogUtil.d("VersionData", "parse parseMsg error");
				e.printStackTrace();
			}
		}
	}

}
