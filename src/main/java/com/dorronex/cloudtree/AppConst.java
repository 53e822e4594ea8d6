/*
 * Gathers app-wide constants and shared static state: folder paths under external storage, intent
 * and broadcast strings, request and action codes, preference keys, and scale factors taken from
 * the screen size. Every field is static, so every caller in the process reads and writes the same
 * values. SCREEN_WIDTH, SCREEN_HEIGHT and mMenuWidth stay 0, and X_DENSITY and Y_DENSITY stay 0.0,
 * until readScreenParams has run with an Activity. The current Activity and a UI Handler are
 * stored through setters and read back through getters. Until those setters run, the getters
 * return null.
 */
package com.dorronex.cloudtree;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.util.Pair;
import android.view.Display;

import com.dorronex.cloudtree.entity.StorageEntity;
import com.dorronex.cloudtree.entity.VersionEntity;
import com.dorronex.cloudtree.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AppConst {

	//用于适配布局
	public static int DEFAULT_SCREEN_WIDTH = 320;
	/**
	 * These are the reference size that readScreenParams divides by, so they must stay nonzero.
	 * They are not final, and any change also changes every density computed afterwards.
	 */
	public static int DEFAULT_SCREEN_HEIGHT = 480;
	//xdinesity = width/320
	//ydinesity = height/480
	public static float X_DENSITY;
	/**
	 * Both stay 0 until readScreenParams runs. For a 720x1280 screen it sets X_DENSITY to 720/320
	 * = 2.25 and Y_DENSITY to 1280/480 ≈ 2.667.
	 */
	public static float Y_DENSITY;

	/**
	 * 本地升级需要纪录的内部version
	 */
	public static int CURRENT_INNER_VERSION;
	/*
	 @ 存放一般资源的地址
	 */
	public static final String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String CLOUDTREE = "/.cloudtree/";
	public static final String DORRONEX = "/dorronex";
	/**
	 * Same segments as DORRONEX + CLOUDTREE, written out as a literal. The two must be changed
	 * together.
	 */
	public static final String SAVE_DIRECTROY = "/dorronex/.cloudtree/";
	/**
	 * The folder names begin and end with a slash, so SD ends in a slash and each subfolder below
	 * is built by plain concatenation. One of them, RECORD_DIRECTORY, adds its trailing slash
	 * inside its literal.
	 */
	public static final String SD = SDPATH + DORRONEX + CLOUDTREE;
	public static final String MENU_LOGO = SD+"menulogo"+"/";
	public static final String UPLOAD_DIRECTORY = SD+"uploadfiles"+"/";
	public static final String CAPTURE_DIRECTORY = SD+"takephoto"+"/";
	public static final String TMPFILE_DIRECTORY = SD+"tmpfile"+"/";
	/**
	 * Unlike its neighbours, this path is not built on SD. It sits on its own root under external
	 * storage.
	 */
	public static final String DOWNLOAD_DIRECTORY = SDPATH + "/yunduoshu/data/download/";
	public static final String RECORD_DIRECTORY = SD+"takevideo/";
	public static final String APPPRIVATE_DIRECTORY = SD+"appprivate/";

	/**
	 * The product is worked out in int arithmetic and only then widened to long. Seven days is
	 * 604,800,000 ms, which fits in an int. Thirty days would be 2,592,000,000 ms, which is above
	 * Integer.MAX_VALUE, so a larger interval needs a long literal such as 1000L.
	 */
	public static final long NOTIFY_TIME_INTERVAL = 1000*60*60*24*7;

	/**
	 * In this group each string value equals its constant name. Sender and receiver should both
	 * use the constant so the action strings match exactly.
	 */
	public static final String RECEIVE_UI_UPDATE = "RECEIVE_UI_UPDATE";
	public static final String RECEIVE_REFRESH_LISTITEM = "RECEIVE_REFRESH_LISTITEM";
	public static final String RECEIVE_STOP_SCROLL = "RECEIVE_STOP_SCROLL";
	public static final String RECEIVE_FEEDDETAIL_UI_UPDATE = "RECEIVE_FEEDDETAIL_UI_UPDATE";
	public static final String RECEIVE_MSGDETAIL_UI_UPDATE = "RECEIVE_MSGDETAIL_UI_UPDATE";
	public static final String RECEIVE_SWITCH_2BABYSHOW = "RECEIVE_SWITCH_2BABYSHOW";
	public static final String RECEIVE_FINISH_PERSONALMESSAGE = "RECEIVE_FINISH_PERSONALMESSAGE";
	public static final String RECEIVE_FINISH_CHECKPHOTONEW = "RECEIVE_FINISH_CHECKPHOTONEW";
	public static final String RECEIVE_FINISH_VIDEOTRIM = "RECEIVE_FINISH_VIDEOTRIM";
	public static final String RECEIVE_FINISH_VIDEORECORD = "RECEIVE_FINISH_VIDEORECORD";

	public static final String BROADCAST_VIDEO_PATH = "BROADCAST_VIDEO_PATH";

	public static final String BROADCAST_EXIT_MAIN = "BROADCAST_EXIT_MAIN";
	public static final String BROADCAST_CHECK_RELATION = "BROADCAST_CHECK_RELATION";
	public static final String BROADCAST_INPUT_RELATION = "BROADCAST_INPUT_RELATION";
	public static final String BROADCAST_INPUT_NICKNAME = "BROADCAST_INPUT_NICKNAME";
	public static final String BROADCAST_INPUT_FOOTMARK = "BROADCAST_INPUT_FOOTMARK";
	/**
	 * These four values do not match their names. They share the BROADCAST_VIDEO_PATH prefix with
	 * different suffixes, and their digits line up with FROM_BABYSHOW (2), FROM_BABYSHOW_ACT (5)
	 * and FROM_PERSION (6). Each string is distinct from BROADCAST_VIDEO_PATH itself.
	 */
	public static final String BROADCAST_FROM_INDEX_CAMERA = "BROADCAST_VIDEO_PATH_1_3";
	public static final String BROADCAST_FROM_BABYSHOW = "BROADCAST_VIDEO_PATH_2";
	public static final String BROADCAST_FROM_BABYSHOW_ACT = "BROADCAST_VIDEO_PATH_5";
	public static final String BROADCAST_FROM_PERSION = "BROADCAST_VIDEO_PATH_6";
	public static final String BOARDCAST_SELECT_ADDRESS = "BOARDCAST_SELECT_ADDRESS";
	public static final String BROADCAST_REFRESH_LIST = "BROADCAST_REFRESH_LIST";
	public static final String BROADCAST_REFRESH_GROWLIST = "BROADCAST_REFRESH_GROWLIST";
	public static final String BROADCAST_REFRESH_FEED = "BROADCAST_REFRESH_FEED";
	public static final String BROADCAST_REFRESH_FEEDDETAIL = "BROADCAST_REFRESH_FEEDDETAIL";
	public static final String BROADCAST_RELOAD_FEEDDETAIL= "BROADCAST_RELOAD_FEEDDETAIL";
	public static final String BROADCAST_REFRESH_ACCOUNTINFO = "BROADCAST_REFRESH_ACCOUNTINFO";
	public static final String BROADCAST_REFRESH_CAPACITY = "BROADCAST_REFRESH_CAPACITY";
	public static final String BROADCAST_CLOSE_NEWBABY = "BROADCAST_CLOSE_NEWBABY";
	public static final String BROADCAST_CHECK_CAPTUREDATE = "BROADCAST_CHECK_CAPTUREDATE";
	public static final String BROADCAST_CLOSE_CHECKPHOTO = "BROADCAST_CLOSE_CHECKPHOTO";
	public static final String BROADCAST_FINISH_SPACEALBUM = "BROADCAST_FINISH_SPACEALBUM";
	public static final String BROADCAST_SHOW_PROCESS = "BROADCAST_SHOW_PROCESS";

	public static final String ISPUBLISHPREVIEW="ispublishpreview";

	public static final byte MSG_APP_EXIT = 0x10;
	/**
	 * Codes 100 through 109 run consecutively, and each is unique within this group. The two label
	 * codes use separate values, 8080 and 9090.
	 */
	public static final int ACTION_CHEDKED_RELATION = 100;
	public static final int ACTION_UNCHEDKED_RELATION = 101;
	public static final int ACTION_CHECKED_HEAD = 102;
	public static final int ACTION_INPUT_RELATION = 103;
	public static final int ACTION_INVITE_RELATION = 104;
	public static final int ACTION_BELONG_RELATION = 105;
	public static final int ACTION_INPUT_NICKNAME = 106;
	public static final int ACTION_CHECK_LOCATION = 107;
	public static final int ACTION_INPUT_LOCATION = 108;
	public static final int ACTION_INPUT_FOOTMARK = 109;
	public static final int ACTION_EDIT_LABEL = 8080;
	public static final int ACTION_EDIT_LABEL_POI=9090;
	
	/**
	 * Values repeat across these groups: FROM_BABYSHOW_ACT and BABY_SHOW_ACT_NEWS are both 5, and
	 * FROM_PERSION and BABY_SHOW_PERSONAL_CENTER are both 6. A bare number therefore only makes
	 * sense next to the group it came from.
	 */
	public static final int FROM_INDEX = 1;
	public static final int FROM_BABYSHOW = 2;
	public static final int BABY_SHOW_INDEX_ME = 1;
	public static final int BABY_SHOW_INDEX_HOT = 2;
	public static final int BABY_SHOW_INDEX_NEWS = 3;
	public static final int BABY_SHOW_ACT_HOT = 4;
	public static final int BABY_SHOW_ACT_NEWS = 5;
	public static final int BABY_SHOW_PERSONAL_CENTER = 6;
	public static final int FROM_BABYSHOW_ACT = 5;
	public static final int FROM_PERSION = 6;


	/**
	 * TYPE_EDITFEED_APPEND has the same value as TYPE_PHOTO (2). A switch that holds both
	 * constants as cases will not compile, and a plain comparison cannot tell them apart.
	 */
	public static final int VIDEO_COME_FROM_MSGNOTIFY = 101;
	public static final int TYPE_PHOTO_APPEND = 1;
	public static final int TYPE_PHOTO = 2;
	public static final int TYPE_VIDEO = 3;
	public static final int TYPE_EDITFEED_APPEND = 2;
	public static final int TYPE_EDIT_NDAYS = 4;
	public static final int TYPE_EDIT_FEED = 5;

	public static final String SHARE_CACHE_TAG = "MAP_SHARE_CACHE_TAG";

	public static final String LOCAL_VERSION_NAME_FOR_VALID = "LOCAL_VERSION_NAME_FOR_VALID";

	public static final String CONSTANT_MUST_ADDBABY="CONSTANT_MUST_ADDBABY";

	public static final String APP_SHORT_CUT_CREATED = "app_short_cut_created";

	//property key
	public static final String CONFIG_DOWNLOAD_PATH = "CONFIG_DOWNLOAD_PATH";
	public static final String CONFIG_IS_ONLY_WIFI = "CONFIG_IS_ONLY_WIFI";
	public static final String CONFIG_IS_DOWNLOAD_TO_LOCAL = "CONFIG_IS_DOWNLOAD_TO_LOCAL";
	public static final String CONFIG_IS_HIGH_DEFINITION = "CONFIG_IS_HIGH_DEFINITION";
	public static final String CONFIG_IS_AUTO_LOCK = "CONFIG_IS_AUTO_LOCK";
	public static final String CONFIG_FIRST_DOWNLOAD = "CONFIG_FIRST_DOWNLOAD";
	public static final String CONFIG_DEFINITION_RATE_TYPE = "CONFIG_DEFINITION_RATE_TYPE";
	public static final String CONFIG_VERSION_CODE = "CONFIG_VERSION_CODE";
	public static final String CONFIG_IS_DB_CREATE_OR_UPDATE = "CONFIG_IS_DB_CREATE_OR_UPDATE";
	public static final String CONFIG_IS_SINGLE_REPEAT = "CONFIG_IS_SINGLE_REPEAT";

	public static final String CONFIG_LETV_USER_KEY = "YOUR_LETV_USER_KEY";

	public static final String CAPTURE_DATE_VALUE = "CAPTURE_DATE_VALUE";
	public static final String NOTIFY_TIME = "NOTIFY_TIME";

	//用于指导页面判断
	public static final String FORCE_YINDAO = "FORCE_YINDAO";
	public static final String PARENT_YINDAO = "PARENT_YINDAO";
	public static final String MORE_YINDAO = "MORE_YINDAO";
	public static final String PORTRAIT_YINDAO = "PORTRAIT_YINDAO";
	public static final String SHARE_YINDAO = "SHARE_YINDAO";
	public static final String VOTE_YINDAO = "VOTE_YINDAO";

	public static final String LIKE_YINDAO = "LIKE_YINDAO";

	public static final String NET_CONNECT_FAIL = "NET_CONNECT_FAIL";

	public static final String KEY_HAILUO_VIEW_ONCE = "KEY_HAILUO_VIEW_ONCE";

	/**
	 * FileProvider only builds content URIs when the authority passed in matches the one declared
	 * for the provider, so this string and that declaration have to change together.
	 */
	public static final String PACKAGE_FILE_PROVIDER = "com.dorronex.cloudtree.fileprovider";

	//当前客户端的版本信息
	public static String  CURRENT_VERSION;

	public static final String UI_TYPE = "UI_TYPE";
	public static final String CHECK_TYPE = "checkType";

	//默认原图的分辨率
	public static final float DEFAULT_PIXEL = 1242f;

	//本地素材
	//本地帖纸根目录名称
	public static final String PICKLIST = "pickList";
	//判断从相册/足迹页面跳转过来
	public static final int TYPE_FROM_FOOT = 3;
	/**
	 * Both stay 0 until readScreenParams runs. After it runs, SCREEN_WIDTH always holds the
	 * shorter side and SCREEN_HEIGHT the longer side, whatever the orientation was.
	 */
	public static  int SCREEN_WIDTH = 0;
	public static  int SCREEN_HEIGHT = 0;

	//老家的尺寸
	public static Pair<Integer,Integer> parent_setup_size = Pair.create(320, 240);

	public static int sytem_ui_top = 0;

	//小类型
	public static final int POST_TYPE_TAG = 0;
	public static final int POST_TYPE_POI = 1;

	//拍照、从相册中选择
	public static final int CAMERA = 3;
	public static final int CHICK_PHOTO = 4;
	public static final int TYPE_MAIN_REQUEST_CONFIG = 1;
	public static final int TYPE_MAIN_REQUEST_LIST=2;
	public static final int TYPE_MAIN_REQUEST_SETTINGINFO = 3;
	public static boolean REFRESH_FOOT = false;
	public static int FOOT_PRINT_CHANGE = 0;

	public final static int TYPE_FOOTMARK = 0x0001;
	public final static int TYPE_FROM_ALBUM = 0x0002;
	public static final String PARAM_EDIT_TEXT = "PARAM_EDIT_TEXT";
	public static final String PARAM_MAX_SIZE = "PARAM_MAX_SIZE";

	public static final String FEED_TYPE = "feedType";
	public static final String DATAINDEX = "dataIndex";
	public static final String KEY_LISTTYPE = "KEY_LISTTYPE";
	public static final String KEY_NEEDRELATION_SET = "KEY_NEEDRELATION_SET";
	public static final int LISTTYPE_FEED = 1;
	public static final int LISTTYPE_SPACELIST = 2;
	public static final String nonetworkUrl = "file:///android_asset/nonetwork.html";
	public static final String FEED_INFO = "FEED_INFO";

	public static final int encodingLevel = 2000000;
	public static final int loadurlTimeout = 50;
	public static final int LIMIT_SINGLEDAY_IMAGENUM = 20;

	public static boolean hasRecode = false;
	public static boolean sharingSuccess = false;
	public static int CVT_TYPE= -1;
	public static boolean isStatistics = false;
	public static final int FONTSIZE_LEVEL1 = 5;
	public static final int FONTSIZE_LEVEL2 = 6;
	public static final int FONTSIZE_LEVEL3 = 7;
	public static final int FONTSIZE_LEVEL4 = 8;
	public static final int FONTSIZE_LEVEL5 = 9;
	public static final int FONTSIZE_LEVEL6 = 10;
	public static final int FONTSIZE_LEVEL7 = 11;
	public static final String RECORD_DATE_TYPE = "RECORD_DATE_TYPE";
	public static final String RECORD_DATE_VALUE = "RECORD_DATE_VALUE"; //默认 拍摄日期/当前日期/自定义日期
	public static final int RECORD_DATE_CAPTURE = 1; //拍摄日期
	public static final int RECORD_DATE_CURRENT = 2; //当前日期
	public static final int RECORD_DATE_CUSTOM = 3;  //自定义日期
	public static final String RECORD_DATE_HIDECAPITEM = "RECORD_DATE_HIDECAPITEM";

	public static final int TYPE_DEFAULT = 1;

	public static final String EXTRA_CURRENT_TYPE = "extra_current_type";

	public static final String EXTRA_NUMS = "extra_nums";

	public static final int GUIDE_PUBLISH_FEED = 1;

	public static final int GUIDE_INVITE_FRIEND = 2;

	public static final int GUIDE_RELATION_SET = 3;

	public static final int SHOW_COMMENT_PANEL = 1;

	public static final int SHOW_COMMENT_IMMEDIATELY = 2;

	public static final int SHOW_SHARE_OPTION = 3;

	public static final int SHOW_LEFT_MEMU = 4;

	public static final int SHOW_GUIDE_INVITE = 5;

	public static final int SHOW_NEW_FEED = 6;

	public static final int SHOW_REFRESH_FEEDLIST = 7;

	/*
	 * 是否需要进行关系结对
	 */
	public static boolean needRelationSet = false;

	public static boolean needRelationSetAllways = false;

	/*
	 * 左侧菜单宽度占屏幕宽度的比例
	 */

	public static final float leftMenuScalex = 0.8666667f;
	/**
	 * 当前版本
	 */
	public static VersionEntity mVersionData;

	/**
	 * This list starts empty rather than null and is shared by everything that reads AppConst.
	 */
	public static List<StorageEntity> storageList = new ArrayList<StorageEntity>();

	/**
	 * This stays 0 until readScreenParams runs. It is then the truncated product of SCREEN_WIDTH
	 * and leftMenuScalex.
	 */
	public static int mMenuWidth = 0;

	//用于视频token
	public static String qiniu_video_token = "";
	/**
	 * Both default to the empty string rather than null.
	 */
	public static String qiniu_video_lasttoken = "";

	/**
	 * These hold whatever was passed last. The references stay in place until a setter replaces
	 * them.
	 */
	private static Activity mActivity;
	private static Handler mUIHanler;

	public static Activity getActivity() {
		return mActivity;
	}

	public static void setActivity(Activity mActivity) {
		AppConst.mActivity = null;
		AppConst.mActivity = mActivity;
	}

	public static void setUIHandler(Handler mHanler) {
		mUIHanler = mHanler;
	}

	public static Handler getUIHandler() {
		return mUIHanler;

	}

	/**
	 * The method takes the default display's size and swaps the two values if needed so the width
	 * is the shorter side. It stores the results as SCREEN_WIDTH and SCREEN_HEIGHT, then derives
	 * both densities and the menu width from them. The fields it writes are read elsewhere without
	 * any check, so it has to run before any code that uses them.
	 */
	public static void readScreenParams(Activity activity) {
		int width = 0;
		int height = 0;
		Display display = activity.getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		// The values are swapped by arithmetic rather than through a spare variable. For a
		// 1280x720 landscape reading, temp = 2000, height = 2000 − 720 = 1280 and width = 2000 −
		// 1280 = 720. Two screen sides added together stay far below the int limit.
		if (width > height) {
			int temp = width + height;
			height = temp - height;
			width = temp - height;
		}
		SCREEN_WIDTH = width;
		SCREEN_HEIGHT = height;

		// Casting to float before the division keeps the fraction. Integer division would turn
		// 720/320 into 2 rather than 2.25.
		X_DENSITY = (float)SCREEN_WIDTH/DEFAULT_SCREEN_WIDTH;
		Y_DENSITY = (float)SCREEN_HEIGHT/DEFAULT_SCREEN_HEIGHT;


		//左侧边栏的移动长度
		mMenuWidth = (int) (SCREEN_WIDTH * AppConst.leftMenuScalex);
		// This logs the values after the swap, so the first line always shows the shorter side.
		LogUtil.d(LogUtil.TREE_BASE, "width:" + width)
				;
		LogUtil.d(LogUtil.TREE_BASE, "height:" + height);

	}

}
