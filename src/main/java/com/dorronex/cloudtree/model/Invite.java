/*
 * Sends an invite request. applyApp fills a map with the app version, the auth token and its own
 * arguments, then passes it to a new HttpPostConnect with the invite/apply/app.json URL and
 * request code 50. Nothing is returned.
 */
package com.dorronex.cloudtree.model;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.network.HttpPostConnect;

import java.util.HashMap;

public class Invite extends Service {
	public static final String applyAppUrl = baseUrl+"invite/apply/app.json";
	public static final String RECEIVE_INVITE_APP = "RECEIVE_INVITE_APP";

	
	public static void applyApp(int type, long spaceId, int relationId, String relationName) {
		HashMap<String,String> paramas = new HashMap<String,String>();
		paramas.put("version", AppConst.CURRENT_VERSION);
		paramas.put("auth", auth);
		// This is the spaceId argument, which hides the spaceId field inherited from Service.
		paramas.put("spaceId", spaceId+"");
		
		paramas.put("relationId", relationId+"");
		paramas.put("type", type+"");
		paramas.put("relationName", relationName);
	
		new HttpPostConnect(applyAppUrl, (byte) 50, paramas);
	}
}
