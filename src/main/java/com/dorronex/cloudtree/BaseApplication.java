package com.dorronex.cloudtree;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bumptech.glide.request.target.ViewTarget;
import com.danikula.videocache.HttpProxyCacheServer;
import com.dorronex.cloudtree.model.Common;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.model.Space;
import com.dorronex.cloudtree.task.UploadTask;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.SharePreferencesUtil;
import com.github.fenvibex.CommonUtil;
import com.github.fenvibex.Uiutil;

import org.json.JSONObject;

/**
 * The application. onCreate restores the signed-in state stored by SharePreferencesUtil, so the
 * launcher can route at once; initApp (run by AppStartTask on a worker thread) reloads the cached
 * lists and the unfinished uploads.
 */
public class BaseApplication extends Application {

    public static BaseApplication INSTANCE;

    static {
        // Glide keeps its request under its own key, leaving plain view tags to the app.
        ViewTarget.setTagId(R.id.glide_tag);
    }

    public Settings mSettings = new Settings();

    private HttpProxyCacheServer mProxy;

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        CommonUtil.initContext(this);
        initScreen();
        readChannel();
        restoreSession();
    }

    public static Context getContext() {
        return INSTANCE;
    }

    /** One video cache proxy per process. */
    public static HttpProxyCacheServer getProxy(Context context) {
        BaseApplication app = (BaseApplication) context.getApplicationContext();
        if (app.mProxy == null) {
            app.mProxy = new HttpProxyCacheServer(app);
        }
        return app.mProxy;
    }

    /**
     * Called once the latest-message banner has been opened: drops that message from the cached
     * space/enter answer so it is not offered again.
     */
    public void cancelLastmessage() {
        if (TextUtils.isEmpty(mSettings.spaceEnterJson)) {
            return;
        }
        try {
            JSONObject enter = new JSONObject(mSettings.spaceEnterJson);
            if (enter.has("lastMessage")) {
                enter.remove("lastMessage");
                SharePreferencesUtil.setSpaceEnter(enter.toString());
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.BASE, "cancelLastmessage:" + e);
        }
    }

    /** Reloads the cached relation, space and setting lists and the saved upload queue. */
    public void initApp() {
        try {
            String config = SharePreferencesUtil.getCommonconfig();
            if (!TextUtils.isEmpty(config)) {
                Common.resolveRelationList(new JSONObject(config), false);
            }
            if (!TextUtils.isEmpty(Service.auth)) {
                String spaceList = SharePreferencesUtil.getSpaceList();
                if (!TextUtils.isEmpty(spaceList)) {
                    Space.resolveSpaceList(new JSONObject(spaceList), true);
                }
                String settingInfo = SharePreferencesUtil.getSettinginfo();
                if (!TextUtils.isEmpty(settingInfo)) {
                    Space.resolveSettingInfo(new JSONObject(settingInfo));
                }
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.BASE, "initApp:" + e);
        }
        UploadTask.readUploadingList();
    }

    /**
     * Screen values for the 320x480 design scale read by Utils.px(), getMinDensity() and
     * scalParamFix().
     */
    private void initScreen() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = Math.min(dm.widthPixels, dm.heightPixels);
        int height = Math.max(dm.widthPixels, dm.heightPixels);
        float xDensity = (float) width / AppConst.DEFAULT_SCREEN_WIDTH;
        float yDensity = (float) height / AppConst.DEFAULT_SCREEN_HEIGHT;
        Uiutil.init(Math.min(xDensity, yDensity), width, height, xDensity, yDensity);
    }

    private void readChannel() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("BaiduMobAd_CHANNEL") != null) {
                Settings.BaiduMobAd_CHANNEL = String.valueOf(info.metaData.get("BaiduMobAd_CHANNEL"));
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.BASE, "readChannel:" + e);
        }
    }

    /** Loads what SharePreferencesUtil stored at sign-in into Service, AppConst and mSettings. */
    private void restoreSession() {
        Service.auth = SharePreferencesUtil.getAuth();
        SharePreferencesUtil.getUserId(this);
        Service.spaceId = SharePreferencesUtil.getSpaceId();
        Service.nickname = SharePreferencesUtil.getMyaccountNickname();
        Service.avatarurl = SharePreferencesUtil.getMyaccountHead();
        Service.bindPhone = SharePreferencesUtil.getBindPhone();
        Service.bindWeixin = SharePreferencesUtil.getBindWeixin();
        Service.isOnlywifi = SharePreferencesUtil.isOnlywifi();
        Service.softInputboardHight = SharePreferencesUtil.getSoftInputheight();
        AppConst.hasRecode = SharePreferencesUtil.hasRecode();
        SharedPreferences common = getSharedPreferences(Service.SHARE_COMMON_CACHE, MODE_PRIVATE);
        AppConst.qiniu_video_lasttoken = common.getString(Service.KEY_QINIU_LASTTOKEN, "");
        mSettings.sessionLoginJson = SharePreferencesUtil.getSessionLogin();
        mSettings.spaceEnterJson = SharePreferencesUtil.getSpaceEnter();
    }
}
