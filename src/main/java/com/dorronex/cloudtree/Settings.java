package com.dorronex.cloudtree;

/**
 * Process-wide settings. The static fields are shared state; each BaseApplication keeps one
 * instance (mSettings) mirroring the cached JSON that SharePreferencesUtil stores.
 */
public class Settings {

    /** Statistics channel, read from the manifest meta-data of that name (see BaseApplication). */
    public static String BaiduMobAd_CHANNEL = "";
    /** WeChat open platform app id; a placeholder, no real key is shipped. */
    public static final String WEIXIN_APPID = "wx0000000000000000";

    public static String deviceid = "";
    public static boolean hasSimCard = false;
    /** True while a user id is stored (kept by SharePreferencesUtil). */
    public static boolean login = false;

    /** Count and bytes of the local cache files (upload, capture, video, tmp). */
    public static int totalFileNum = 0;
    public static long totalFileSize = 0;

    /** Last space/enter.json answer, as stored under KEY_SPACE_ENTER. */
    public String spaceEnterJson = "";
    /** Last session login answer, as stored under KEY_SESSION_LOGIN. */
    public String sessionLoginJson = "";
}
