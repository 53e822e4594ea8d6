/*
 * Builds two share requests, a space invite and a feed share. Each is a POST carrying the app
 * version plus the auth and spaceId held in Service. feedApplyapp also turns the caller's page
 * code into one of four request-type ids, so each source page tags its request with a distinct id.
 */
package com.dorronex.cloudtree.model;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.network.HttpPostConnect;

import java.util.HashMap;

public class Share extends Service {

    public final static String spaceInviteUrl = baseUrl + "share/space/invite.json";


    public static final String RECEIVE_SHARE_SPACEINVITE_RESULT = "RECEIVE_SHARE_SPACEINVITE_RESULT";

    /**
     * type : 标识码
     */
    public static void spaceInvite(int relationId, int type) {
        // Numbers go as decimal strings via + "". auth and spaceId are read from Service at call
        // time, so an unset session sends an empty auth and "0".
        HashMap<String, String> paramas = new HashMap<String, String>();
        paramas.put("version", AppConst.CURRENT_VERSION);
        paramas.put("auth", auth);
        paramas.put("spaceId", spaceId + "");
        paramas.put("relationId", relationId + "");
        paramas.put("type", type + "");
        new HttpPostConnect(spaceInviteUrl, MSG_SHARE_SPACEINVITE, paramas);
    }


    /**
     * /share/feed/apply/app.json
     * 分享动态
     */
    public static final String RECEIVE_FEED_APPLYAPP_RESULT = "RECEIVE_FEED_APPLYAPP_RESULT";
    public final static String feedApplyappUrl = baseUrl + "share/feed/apply/app.json";


    // 分享相关
    public static final byte TYPE_MAIN_APPLY = 0x01; // 主页面

    public static final byte TYPE_MSG_APPLY = 0x02;  // 消息页面

    public static final byte TYPE_FEED_APPLY = 0x03; // 动态详情

    public static final byte TYPE_ALBUM_APPLY = 0x04; // 相册

    public static final String APPLY_TYPE = "APPLY_TYPE";


    /**
     * feedId : 动态ID
     */
    public static void feedApplyapp(long feedId, byte type) {
        // Same base fields as spaceInvite, plus feedId as a decimal string.
        HashMap<String, String> paramas = new HashMap<String, String>();
        paramas.put("version", AppConst.CURRENT_VERSION);
        paramas.put("auth", auth);
        paramas.put("spaceId", spaceId + "");
        paramas.put("feedId", feedId + "");


        // 未知类型按消息页面处理
        int msg = MSG_SHARE_FEEDAPPLYAPP_MSG;
        // Maps the page code to a request id; for example, TYPE_ALBUM_APPLY (0x04) gives
        // MSG_SHARE_FEEDAPPLYAPP_ALBUM (37). Every case ends in break, so there is no
        // fall-through.
        switch (type) {
            case TYPE_MAIN_APPLY: {
                msg = MSG_SHARE_FEEDAPPLYAPP_MAIN;
            }
            break;
            case TYPE_MSG_APPLY: {
                msg = MSG_SHARE_FEEDAPPLYAPP_MSG;
            }
            break;
            case TYPE_FEED_APPLY: {
                msg = MSG_SHARE_FEEDAPPLYAPP_FEED;
            }
            break;
            case TYPE_ALBUM_APPLY: {
                msg = MSG_SHARE_FEEDAPPLYAPP_ALBUM;
            }
            break;
            default:
                break;
        }
        // msg is an int only for the switch. The possible ids are 34 to 37, so the byte cast keeps
        // them unchanged.
        new HttpPostConnect(feedApplyappUrl, (byte) msg, paramas);
    }

}
