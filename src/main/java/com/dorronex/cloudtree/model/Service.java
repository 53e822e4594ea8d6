/*
 * Holds the constants and shared state that the request classes extending it rely on. That covers
 * keys for result bundles, one byte id per request type, preference key names, and mutable static
 * fields for the signed-in user and current space. Subclasses read auth and spaceId from here when
 * they build request parameters, and they tag each request with one of the MSG ids. The class also
 * keeps a per-pattern date formatter cache, the built-in background music list with its checked
 * entry, a logout routine that clears shared flags, and a fallback chain for the upload token.
 */
package com.dorronex.cloudtree.model;

import android.text.TextUtils;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.entity.CommentEntity;
import com.dorronex.cloudtree.entity.MusicEntity;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.SharePreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, so subclasses extend it only to use these constants and fields without a
 * class prefix.
 */
public class Service {
    /**
     * 网络异步请求结果
     */
    public static final String RESULT = "RESULT";
    public static final String REASON = "REASON";

    /*网络请求返回结果*/
    public static final int SUCCESS = 1;  // 成功
    public static final int FAILED = 2;  // 失败，含返回错误码并附有提示语
    public static final int EXCEPTION = 3;
    public static final int PROCESS = 4;  // 进度

    /**
     * 网络请求参数集合
     */
    public static final String RESULT_PARAM = "RESULT_PARAM";

    // 列表数量
    public static final String LIST_COUNT = "LIST_COUNT";


    /**
     * 消息请求type（标识位）
     */
    public static final byte MSG_LOGIN_CODE = 1;
    /**
     * Ids run from 1 to 57, and 8 is unused. Each request type has its own value, and all of them
     * fit in a signed byte (max 127), so a new id must not reuse one of these.
     */
    public static final byte MSG_BIND_CODE = 2;
    public static final byte MSG_SESSION_LOGIN_WEIXIN = 3;
    public static final byte MSG_SESSION_LOGIN_PHONE = 4;
    public static final byte MSG_WXAPP_CALLBACK = 5;
    public static final byte MSG_FEED_LIST = 6;
    public static final byte MSG_FEED_PUBLISH = 7;
    public static final byte MSG_FEED_EDIT = 9;
    public static final byte MSG_FEED_LIKE = 10;
    public static final byte MSG_FEED_LIKE2 = 11;
    public static final byte MSG_FEED_CLIKE = 12;
    public static final byte MSG_FEED_CLIKE2 = 13;
    public static final byte MSG_FEED_DELETE = 14;
    public static final byte MSG_FEED_COMMENT = 15;
    public static final byte MSG_FEED_COMMENT2 = 16;

    public static final byte MSG_SPACE_ENTER = 17;
    public static final byte MSG_SPACE_MEMBER = 18;
    public static final byte MSG_SPACE_JOIN = 19;
    public static final byte MSG_SPACE_SHARE = 20;
    public static final byte MSG_SPACE_CHECKJOIN = 21;
    public static final byte MSG_SPACE_SETTINGNICK = 22;
    public static final byte MSG_SPACE_SETTINGINFO = 23;
    public static final byte MSG_SPACE_SETTINGUPDATE = 24;
    public static final byte MSG_SPACE_RECODEINFO = 25;
    public static final byte MSG_SPACE_RECODEUPDATE = 26;
    public static final byte MSG_SPACE_LIST = 27;
    public static final byte MSG_SPACE_SHARERESET = 28;
    public static final byte MSG_SPACE_BACKEDOUT = 29;
    public static final byte MSG_SPACE_CREATE = 30;
    public static final byte MSG_SPACE_DELETE = 31;
    public static final byte MSG_SPACE_SETADMIN = 32;

    public static final byte MSG_SHARE_SPACEINVITE = 33;

    public static final byte MSG_SHARE_FEEDAPPLYAPP_MAIN = 34;
    public static final byte MSG_SHARE_FEEDAPPLYAPP_MSG = 35;
    public static final byte MSG_SHARE_FEEDAPPLYAPP_FEED = 36;
    public static final byte MSG_SHARE_FEEDAPPLYAPP_ALBUM = 37;

    public static final byte MSG_COMMON_STAT = 38;
    public static final byte MSG_COMMON_CONFIG = 39;

    public static final byte MSG_COMMON_CONFIG2 = 40;
    public static final byte MSG_COMMON_CONFIG3 = 41;
    public static final byte MSG_COMMON_TEST = 42;

    public static final byte MSG_USER_INFOGET = 43;
    public static final byte MSG_USER_INFOUPDATE = 44;
    public static final byte MSG_CHECK_VERSION = 45;

    public static final byte MSG_MESSAGE_LIST_START = 46;
    public static final byte MSG_MESSAGE_LIST_APPEND = 47;
    public static final byte MSG_MESSAGE_DETAIL = 48;
    public static final byte MSG_MESSAGE_COUNT_UNREAD = 49;
    public static final byte MSG_INVITE_APP = 50;

    public static final byte MSG_ACCOUNT_BIND_PHONE = 51;
    public static final byte MSG_ACCOUNT_BIND_WEIXIN = 52;
    public static final byte MSG_ACCOUNT_INFO = 53;

    public static final byte MSG_AMAP_QUERY1 = 54;
    public static final byte MSG_AMAP_QUERY2 = 55;

    public static final byte MSG_ALBUM_LIST = 56;
    public static final byte MSG_ALBUM_DETAIL = 57;


    public static final String RESULT_JSON = "RESULT_JSON";

    public static final String RESULT_CODE = "RESULT_CODE";
    public static final String RESULT_MSG = "msg";


    public static final String RESULT_AUTH = "refreshAuth";

    /**
     * 本地存储
     */
    // 登录用户秘钥
    public static final String KEY_AUTH = "KEY_AUTH";
    // 是否首次使用
    public static final String KEY_GUIDE_ONCE = "KEY_GUIDE_ONCE";
    // 首次使用记录日期
    public static final String KEY_GUIDE_UPLOAD_DATE = "KEY_GUIDE_UPLOAD_DATE";
    // 用户id
    public static final String KEY_USER_ID = "KEY_USER_ID";
    // 用户昵称
    public static final String KEY_MYACCOUNT_NICKNAME = "KEY_MYACCOUNT_NICKNAME";
    // 用户生日
    public static final String KEY_MYACCOUNT_BIRTHDAY = "KEY_MYACCOUNT_BIRTHDAY";
    // 用户性别
    public static final String KEY_MYACCOUNT_GENDER = "KEY_MYACCOUNT_GENDER";
    // 用户头像
    public static final String KEY_MYACCOUNT_HEADPATH = "KEY_MYACCOUNT_HEADPATH";
    // 记忆空间ID
    public static final String KEY_SPACEID = "KEY_SPACEID";
    // 是否已经录制过
    public static final String KEY_HAS_RECODE = "KEY_HAS_RECODE";
    // 上次登录七牛token
    public static final String KEY_QINIU_LASTTOKEN = "KEY_QINIU_LASTTOKEN";


    public static final String KEY_DEVICE_MANUFACTURER = "KEY_DEVICE_MANUFACTURER";
    public static final String KEY_DEVICE_MODEL = "KEY_DEVICE_MODEL";
    public static final String KEY_DEVICE_OSVERSION = "KEY_DEVICE_OSVERSION";
    public static final String KEY_DEVICE_PRODUCT = "KEY_DEVICE_PRODUCT";

    public static final String KEY_BIND_MOBILE = "KEY_BIND_MOBILE";
    public static final String KEY_BIND_WEIXIN = "KEY_BIND_WEIXIN";


    /**
     * In-memory copy of the signed-in user's session. Share and Sms send auth and spaceId with
     * each request as they stand, so before they are set the server gets an empty auth and a
     * spaceId of "0".
     */
    public static String auth = "";
    public static long spaceId = 0;
    public static long uid = 0;
    public static String nickname = "";
    public static String avatarurl = "";
    public static int newActivitiesNumofspace = 0;

    public static String deviceManufacturer = ""; //设备厂商
    public static String deviceModel = ""; //设备型号
    public static String osVersion = ""; //操作系统版本

    public static String rest_api_key = ""; //美颜

    public static String bindPhone = "";
    public static String bindWeixin = "";

    public static boolean isSpaceCreator = false;//是否空间创建者
    public static boolean isSpaceAdmin = false;

    public static CommentEntity mCommentEntity = null;

    public static int softInputboardHight = 0;

    /**
     * 分享记录
     */
    public static final String KEY_RECODE_NUM = "KEY_RECODE_NUM";
    public static final String KEY_SPACE_SETTINGINFO = "KEY_SPACE_SETTINGINFO";
    public static final String KEY_SPACE_LIST = "KEY_SPACE_LIST";

    public static final String KEY_SPACE_ENTER = "KEY_SPACE_ENTER";

    public static final String SHARE_COMMON_CACHE = "SHARE_COMMON_CACHE";
    public static final String SHARE_SERVICE_COMMON = "SHARE_SERVICE_COMMON";


    public static long lastServerTick = 0;

    public static final String KEY_INVITE_STEP = "KEY_INVITE_STEP";
    public static final String KEY_SESSION_LOGIN = "KEY_SESSION_LOGIN";
    /**
     * 0x604 in hex is 6*256 + 4 = 1540.
     */
    public static final int CODE_0x604 = 1540; //用户未登录或者未注册
    public static final String KEY_TITLE_TIP = "KEY_TITLE_TIP";
    public static final String KEY_TOTAL_FILENUM = "KEY_TOTAL_FILENUM";
    public static final String KEY_TOTAL_FILESIZE = "KEY_TOTAL_FILESIZE";
    public static final String KEY_ONLY_WIFI = "KEY_ONLY_WIFI";
    public static final String KEY_UPLOAD_ONLY_BYWIFI = "KEY_UPLOAD_ONLY_BYWIFI";
    public static boolean isOnlywifi = false;


    /**
     * 当前年份（Date.getYear()）
     */
    public static int currentYear = new Date().getYear();

    /**
     * Chosen once when the class loads. Every endpoint URL in the subclasses is baseUrl plus a
     * relative path, so baseUrl keeps its trailing slash and the paths must not start with one.
     * The system property cloudtree.baseUrl (unset on a phone) points it at another server.
     */
    public final static String baseUrl = System.getProperty("cloudtree.baseUrl", LogUtil.DEBUG ? "https://test-api.cloudapp.example/" : "https://api.cloudapp.example/");
    public static final String SHARE_UPLOADLIST_CACHE = "SHARE_UPLOADLIST_CACHE";
    /**
     * Shared, mutable lists that start empty. Anything added stays for the life of the process and
     * is seen by every caller.
     */
    public static ArrayList<String> footHistoryList = new ArrayList<>();
    public static ArrayList<String> relationHistoryList = new ArrayList<>();
    public static final String KEY_FOOT_HISTORY = "KEY_FOOT_HISTORY";
    public static final String KEY_RELATION_HISTORY = "KEY_RELATION_HISTORY";

    public static final String SHARE_IMAGENAME_CACHE = "SHARE_IMAGENAME_CACHE";

    public static final String SHARE_FILESIZE_CACHE = "SHARE_FILESIZE_CACHE";

    //音乐榜单
    public static final String KEY_CONFIG_SOUNDLIST = "KEY_CONFIG_SOUNDLIST";
    public static final String KEY_CONFIG_FILTERLIST = "KEY_CONFIG_FILTERLIST";
    public static final String KEY_CONFIG_RELATIONLIST = "KEY_CONFIG_RELATIONLIST";
    public static final String SHARE_SERVICE_CACHE = "SHARE_SERVICE_CACHE";
    public static final String KEY_UPLOADLIST_JSON = "KEY_UPLOADLIST_JSON";

    //照片上传
    public static final String SHARE_PHOTO_UPLOAD_CACHE = "SHARE_PHOTO_UPLOAD_CACHE";
    //视频上传
    public static final String SHARE_VIDEO_UPLOAD_CACHE = "SHARE_VIDEO_UPLOAD_CACHE";

    public static final String SHARE_FEED_UPLOAD = "SHARE_FEED_UPLOAD";

    public static final String KEY_SOFTINPUTBOARD_HEIGHT = "KEY_SOFTINPUTBOARD_HEIGHT";
    public static final String KEY_ALIPUSH_CLICK = "KEY_ALIPUSH_CLICK";
    public static final String KEY_ALIPUSH_SHOW = "KEY_ALIPUSH_SHOW";


    /**
     * One SimpleDateFormat per pattern string, filled lazily by getFormatter.
     */
    private static Map<String, SimpleDateFormat> formatEngines = new HashMap<String, SimpleDateFormat>();


    /**
     * Returns the cached formatter for a pattern and creates and stores it on first use. For
     * example, two calls with "yyyy-MM-dd" get the same instance, so a change to its settings
     * (such as time zone) is seen by every later caller. A bad pattern makes the SimpleDateFormat
     * constructor throw IllegalArgumentException, and nothing is cached. The null check rebuilds
     * the map if it was ever set to null.
     */
    public static SimpleDateFormat getFormatter(String formatString) {
        if (null == formatEngines) {
            formatEngines = new HashMap<String, SimpleDateFormat>();
        }
        if (formatEngines.containsKey(formatString)) {
            return formatEngines.get(formatString);
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat(formatString);
            formatEngines.put(formatString, formatter);
            return formatter;
        }
    }


    /**
     * Clears the space-role flags, the statistics flag and the held comment, then hands stored
     * preferences and the Feed and Space state to their own reset methods. The auth, uid, spaceId
     * and nickname fields above are not changed here.
     */
    public static void logout() {
        isSpaceCreator = false; //是否空间创建者
        isSpaceAdmin = false;
        SharePreferencesUtil.logout();
        Feed.resetFeedInfo();
        Space.resetSpaceInfo();
        AppConst.isStatistics = false;
        mCommentEntity = null;
    }


    /**
     * Built-in list, filled on the first getRecommendMusicList call and reused after that.
     */
    private static ArrayList<MusicEntity> mRecommendMusicList = new ArrayList<>();

    /**
     * The first call adds eight entries. Index 0 is the no-music choice with an empty asset path
     * and starts checked, and the other seven point at bundled mp3 paths. Later calls uncheck
     * every entry and recheck index 0, so each call returns the same list with only the default
     * selected. Callers share the list and may change it.
     */
    public static ArrayList<MusicEntity> getRecommendMusicList() {
        if (mRecommendMusicList.size() == 0) {
            mRecommendMusicList.add(new MusicEntity("", "无配乐", "", true));
            mRecommendMusicList.add(new MusicEntity("music/naughty.mp3", "调皮", "调皮", false));
            mRecommendMusicList.add(new MusicEntity("music/alone.mp3", "独立", "独立", false));
            mRecommendMusicList.add(new MusicEntity("music/memory.mp3", "回忆", "回忆", false));
            mRecommendMusicList.add(new MusicEntity("music/lovely.mp3", "可爱", "可爱", false));
            mRecommendMusicList.add(new MusicEntity("music/fresh.mp3", "清新", "清新", false));
            mRecommendMusicList.add(new MusicEntity("music/happy.mp3", "快乐", "快乐", false));
            mRecommendMusicList.add(new MusicEntity("music/warm.mp3", "温暖", "温暖", false));
        } else {
            for (MusicEntity me : mRecommendMusicList) {
                me.setChecked(false);
            }
            mRecommendMusicList.get(0).setChecked(true);
        }
        return mRecommendMusicList;
    }

    /**
     * Unchecks every entry, index 0 included, so nothing is left selected. Before the first
     * getRecommendMusicList call the list is empty and this does nothing.
     */
    public static void clearAllMusicCheckflag() {
        if (mRecommendMusicList.size() > 0) {
            for (MusicEntity entity : mRecommendMusicList) {
                entity.setChecked(false);
            }
        }
    }

    /**
     * Picks the first non-empty value among the current token, the last stored token and a fixed
     * default string. TextUtils.isEmpty treats both null and "" as empty, so a null current token
     * falls through to the stored one.
     */
    public static String getQiniuUploadtoken() {
        if (!TextUtils.isEmpty(AppConst.qiniu_video_token)) {
            return AppConst.qiniu_video_token;
        } else if (!TextUtils.isEmpty(AppConst.qiniu_video_lasttoken)) {
            return AppConst.qiniu_video_lasttoken;
        } else {//默认赋值
            return "YOUR_QINIU_UPLOAD_TOKEN";
        }
    }
}
