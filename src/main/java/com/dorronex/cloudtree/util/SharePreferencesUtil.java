/*
 * Reads and writes the app's small persisted values through Android SharedPreferences. It uses
 * several named files opened in private mode, plus the default preferences for device identifiers.
 * Many setters first copy the value into a static field of Service, AppConst, Settings or
 * BaseApplication.INSTANCE.mSettings, so the in-memory copy and the stored copy change together,
 * while getters such as getAuth or getMyaccountNickname read only the stored value. Several keys
 * carry Service.spaceId or Service.uid, so setSpaceId and setUserId must run first for those calls
 * to reach the right entries. logout and setSpaceId reset shared static state, empty Feed's list
 * and send a local UI-update broadcast. Every write uses commit, which writes synchronously on the
 * calling thread.
 */
package com.dorronex.cloudtree.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.Settings;
import com.dorronex.cloudtree.activities.Cloudtree;
import com.dorronex.cloudtree.activities.Login;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.entity.UploadEntity;
import com.dorronex.cloudtree.model.Feed;
import com.dorronex.cloudtree.model.Service;

import java.util.ArrayList;
import java.util.Set;

public class SharePreferencesUtil {
    /**
     * Counts hasSimCard probes while no SIM has been found. It is incremented on each such call,
     * and once it reaches 3 the probe is no longer made. Being static, the count lasts for the
     * whole process and is never reset here.
     */
    private static int getSimCount = 0;// 判断是否能获取到Sim的次数.

    /**
     * Returns the state stored for a photo path, or 0 when that path was never stored. Photos use
     * their own file, separate from videos, so the same path string can hold a different state in
     * each.
     */
    public static int getPhotoUploadState(String pathasKey) {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_PHOTO_UPLOAD_CACHE",
                Context.MODE_PRIVATE);
        return share.getInt(pathasKey, 0);
    }

    /**
     * Overwrites any earlier state for this path with a synchronous commit. A later
     * getPhotoUploadState with the same exact string returns it; a path that differs only in
     * letter case or separators counts as another key.
     */
    public static void setPhotoUploadState(String pathasKey, int value) {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_PHOTO_UPLOAD_CACHE",
                Context.MODE_PRIVATE);
        share.edit().putInt(pathasKey, value).commit();
    }

    /**
     * Same scheme as getPhotoUploadState but in the video file. An unknown path gives 0.
     */
    public static int getVideoUploadState(String pathasKey) {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_VIDEO_UPLOAD_CACHE",
                Context.MODE_PRIVATE);
        return share.getInt(pathasKey, 0);
    }

    /**
     * Stores the video state under the path key. It only ever touches the video file, never the
     * photo file.
     */
    public static void setVideoUploadState(String pathasKey, int value) {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_VIDEO_UPLOAD_CACHE",
                Context.MODE_PRIVATE);
        share.edit().putInt(pathasKey, value).commit();
    }


    /**
     * Keeps Service.relationHistoryList as a most-recent-first list and saves it as one string
     * joined with ",&&~~~," under a key suffixed with the current space id, so each space has its
     * own history. A null or empty footmark instead empties the list and stores an empty string.
     * Example: list [B, A] and footmark A gives [A, B], stored as "A,&&~~~,B".
     */
    public static void saveRelationhistory(String footmark) {
        if (TextUtils.isEmpty(footmark)) {
            Service.relationHistoryList.clear();
            SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                    Context.MODE_PRIVATE);
            share.edit().putString("KEY_RELATION_HISTORY_" +  Service.spaceId, "").commit();
        } else {
            // indexOf compares with equals, so a footmark already present is moved to the front
            // instead of being added twice. A new one is inserted at index 0, which pushes the
            // older entries back by one.
            int pos = Service.relationHistoryList.indexOf(footmark);
            if (pos == -1) {
                Service.relationHistoryList.add(0, footmark);
            } else {
                Service.relationHistoryList.remove(pos);
                Service.relationHistoryList.add(0, footmark);
            }

            // keep at most 10 entries, dropping the oldest ones
            int size = Service.relationHistoryList.size();
            StringBuilder sb = new StringBuilder();
            // Indices 0 to 9 are appended to the string. Each index above 9 is removed, and both i
            // and size step back so the next entry is checked at the same index. With 11 entries,
            // i=10 removes the oldest, size drops to 10 and the loop ends, so only 10 entries are
            // saved.
            for (int i = 0; i < size; i++) {
                if(i > 9){
                    Service.relationHistoryList.remove(i--);
                    size--;
                }else{
                    if (i == 0) {
                        sb.append(Service.relationHistoryList.get(i));
                    } else {
                        sb.append(",&&~~~," + Service.relationHistoryList.get(i));
                    }
                }
            }
            if (!TextUtils.isEmpty(sb.toString())) {
                // Written under the same space-suffixed key that readRelationhistoryList reads. A
                // call made before setSpaceId has run would save under the previous space's key.
                SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                        Context.MODE_PRIVATE);
                share.edit().putString("KEY_RELATION_HISTORY_" +  Service.spaceId, sb.toString()).commit();
            }
        }
    }

    /**
     * Loads the current space's saved relation history into Service.relationHistoryList. When
     * nothing is stored for this space, the in-memory list is left untouched rather than cleared;
     * setSpaceId is the call that empties it on a space change. Example: "A,&&~~~,B" gives [A, B].
     */
    public static void readRelationhistoryList() {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                Context.MODE_PRIVATE);
        String footHistory = share.getString("KEY_RELATION_HISTORY_" + Service.spaceId, "");
        if (!TextUtils.isEmpty(footHistory)) {
            // String.split treats the separator as a regular expression. None of ",&&~~~," is a
            // metacharacter, so it matches literally. Trailing empty parts are dropped by split.
            String[] foothis = footHistory.split(",&&~~~,");
            if (foothis != null && foothis.length > 0) {
                // Cleared only after a non-empty split, so the loaded entries replace the list
                // rather than being appended after the old ones.
                Service.relationHistoryList.clear();
                for (String foot : foothis) {
                    Service.relationHistoryList.add(foot);
                }
            }
        }
    }

    /**
     * The same move-to-front, keep-ten, join-and-store scheme as saveRelationhistory, applied to
     * Service.footHistoryList under the space-suffixed foot-history key. Example: list [X, Y, Z]
     * and new footmark W gives [W, X, Y, Z]. An empty footmark clears the list and the stored
     * string for the current space.
     */
    public static void saveFoothistory(String footmark) {
        if (TextUtils.isEmpty(footmark)) {
            Service.footHistoryList.clear();
            SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                    Context.MODE_PRIVATE);
            share.edit().putString("KEY_FOOT_HISTORY_" + Service.spaceId, "").commit();
        } else {
            // An existing entry is removed from its old position before being reinserted at 0, so
            // the list size stays the same when a footmark repeats.
            int pos = Service.footHistoryList.indexOf(footmark);
            if (pos == -1) {
                Service.footHistoryList.add(0, footmark);
            } else {
                Service.footHistoryList.remove(pos);
                Service.footHistoryList.add(0, footmark);
            }

            // keep at most 10 entries, dropping the oldest ones
            int size = Service.footHistoryList.size();
            StringBuilder sb = new StringBuilder();
            // Same trimming as in saveRelationhistory. Entries past index 9 are removed from the
            // in-memory list too, so memory and storage keep the same ten.
            for (int i = 0; i < size; i++) {
                if(i > 9){
                    Service.footHistoryList.remove(i--);
                    size--;
                }else{
                    if (i == 0) {
                        sb.append(Service.footHistoryList.get(i));
                    } else {
                        sb.append(",&&~~~," + Service.footHistoryList.get(i));
                    }
                }
            }
            if (!TextUtils.isEmpty(sb.toString())) {
                SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                        Context.MODE_PRIVATE);
                share.edit().putString("KEY_FOOT_HISTORY_" + Service.spaceId, sb.toString()).commit();
            }
        }
    }

    /**
     * Rebuilds Service.footHistoryList from the current space's stored string, split on the same
     * separator that saveFoothistory joins with. When nothing is stored, the list keeps whatever
     * it held.
     */
    public static void readFoothistoryList() {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                Context.MODE_PRIVATE);
        String footHistory = share.getString("KEY_FOOT_HISTORY_" + Service.spaceId, "");
        if (!TextUtils.isEmpty(footHistory)) {
            String[] foothis = footHistory.split(",&&~~~,");
            if (foothis != null && foothis.length > 0) {
                Service.footHistoryList.clear();
                for (String foot : foothis) {
                    Service.footHistoryList.add(foot);
                }
            }
        }
    }

    /**
     * Updates Service.softInputboardHight in memory and also stores the height, so the value is
     * still there after a restart.
     */
    public static void setSoftInputheight(int Height) {
        Service.softInputboardHight = Height;
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                Context.MODE_PRIVATE);
        share.edit().putInt("KEY_SOFTINPUTBOARD_HEIGHT", Height).commit();
    }

    /**
     * Reads only the stored height, not Service.softInputboardHight, and returns 0 when no height
     * was ever saved.
     */
    public static int getSoftInputheight() {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                Context.MODE_PRIVATE);
        return share.getInt("KEY_SOFTINPUTBOARD_HEIGHT", 0);
    }

    /**
     * Sends the show and click counts built up by saveAlipushShowTj and saveAlipushClickTj as
     * StatService events, with the count as the event value, then resets each reported count to 0.
     * Both resets share one editor, which is committed once and only when something was sent.
     * Example: show=3 and click=0 sends one event with value 3, writes show=0 and leaves click
     * untouched.
     */
    public static void reportAlipushTj(Context cxt) {
        SharedPreferences share = cxt.getSharedPreferences("SHARE_SERVICE_CACHE", Context.MODE_PRIVATE);
        int shownum = share.getInt("KEY_ALIPUSH_SHOW", 0);
        SharedPreferences.Editor edit = share.edit();
        if (shownum > 0) {
            StatService.onEvent(cxt, "push", "alipushshow", shownum);
            edit.putInt("KEY_ALIPUSH_SHOW", 0);
        }

        int clicknum = share.getInt("KEY_ALIPUSH_CLICK", 0);
        if (clicknum > 0) {
            StatService.onEvent(cxt, "push", "alipushclick", clicknum);
            edit.putInt("KEY_ALIPUSH_CLICK", 0);
        }

        // When both counts were 0, no event is sent and nothing is written.
        if (shownum > 0 || clicknum > 0) {
            edit.commit();
        }
    }

    /**
     * Adds one to the stored show count. The count grows until reportAlipushTj sends it and resets
     * it to 0.
     */
    public static void saveAlipushShowTj(Context cxt) {
        SharedPreferences share = cxt.getSharedPreferences("SHARE_SERVICE_CACHE", Context.MODE_PRIVATE);
        int num = share.getInt("KEY_ALIPUSH_SHOW", 0);
        share.edit().putInt("KEY_ALIPUSH_SHOW", ++num).commit();
    }

    /**
     * Adds one to the stored click count. reportAlipushTj later reports it and resets it.
     */
    public static void saveAlipushClickTj(Context cxt) {
        SharedPreferences share = cxt.getSharedPreferences("SHARE_SERVICE_CACHE", Context.MODE_PRIVATE);
        int num = share.getInt("KEY_ALIPUSH_CLICK", 0);
        share.edit().putInt("KEY_ALIPUSH_CLICK", ++num).commit();
    }

    /**
     * Stores the date string per space, because the key ends with Service.spaceId. It goes in the
     * common file, which logout does not clear for this key.
     */
    public static void setGuideuploadDate(String uploadDate) {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_COMMON_CACHE",
                Context.MODE_PRIVATE);
        share.edit().putString("KEY_GUIDE_UPLOAD_DATE_" +  Service.spaceId, uploadDate).commit();
    }

    /**
     * Returns "" when nothing was stored for the current space id, including right after a switch
     * to a space that has no saved date.
     */
    public static String getGuideuploadDate() {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_COMMON_CACHE",
                Context.MODE_PRIVATE);
        return share.getString("KEY_GUIDE_UPLOAD_DATE_" +  Service.spaceId, "");
    }

    /**
     * Per-space boolean kept in the service file. It is keyed by Service.spaceId at the moment of
     * the call.
     */
    public static void setGuideOnce(boolean once) {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                Context.MODE_PRIVATE);
        share.edit().putBoolean("KEY_GUIDE_ONCE_" +Service.spaceId, once).commit();
    }

    /**
     * Defaults to false for a space that has never been set.
     */
    public static boolean getGuideOnce() {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                Context.MODE_PRIVATE);
        return share.getBoolean("KEY_GUIDE_ONCE_" +Service.spaceId, false);
    }

    /**
     * Holds one JSON string that is not tied to any space or user. Each call replaces the previous
     * value in full.
     */
    public static void setUploadlistJson(String uploadJson) {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_UPLOADLIST_CACHE",
                Context.MODE_PRIVATE);
        share.edit().putString("KEY_UPLOADLIST_JSON", uploadJson).commit();
    }

    /**
     * Returns "" when no upload list JSON has been stored.
     */
    public static String getUploadlistJson() {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_UPLOADLIST_CACHE",
                Context.MODE_PRIVATE);
        return share.getString("KEY_UPLOADLIST_JSON", "");
    }

    /**
     * Maps a feed image name to its saved name. The key is spaceId_feedId_imageName; for example
     * space 5, feed 42 and image "a.jpg" give "5_42_a.jpg". The same image name under another feed
     * or space is a separate entry.
     */
    public static void setFeedImagepath(long feedId, String imageName, String saveName) {
        String key = Service.spaceId + "_" + feedId + "_" + imageName;
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_IMAGENAME_CACHE",
                Context.MODE_PRIVATE);
        share.edit().putString(key, saveName).commit();
    }

    /**
     * Builds the same key as setFeedImagepath and returns "" when there is no mapping.
     */
    public static String getFeedImagepath(long feedId, String imageName) {
        String key = Service.spaceId + "_" + feedId + "_" + imageName;
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_IMAGENAME_CACHE",
                Context.MODE_PRIVATE);
        return share.getString(key, "");
    }

    /**
     * The key joins Service.uid and Service.spaceId, so each user and space pair has its own head
     * path. For example uid 7 and space 5 give "7_5_headpath".
     */
    public static void setSpaceHeadpath(String path) {
        String key = Service.uid + "_" + Service.spaceId + "_" + "headpath";
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_COMMON_CACHE",
                Context.MODE_PRIVATE);
        share.edit().putString(key, path).commit();
    }

    /**
     * Reads with the current uid and space id. After logout both are 0, so the key becomes
     * "0_0_headpath".
     */
    public static String getSpaceHeadpath() {
        String key = Service.uid + "_" + Service.spaceId + "_" + "headpath";
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_COMMON_CACHE",
                Context.MODE_PRIVATE);
        return share.getString(key, "");
    }

    /**
     * Stores a JSON string under the relation-list key of the common file. The string's content is
     * not checked here.
     */
    public static void setCommonconfig(String json) {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_COMMON_CACHE",
                Context.MODE_PRIVATE);
        share.edit().putString("KEY_CONFIG_RELATIONLIST", json).commit();
    }

    public static String getCommonconfig() {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_COMMON_CACHE",
                Context.MODE_PRIVATE);
        return share.getString("KEY_CONFIG_RELATIONLIST", "");
    }

    /**
     * Stores a JSON string under the sound-list key. An empty string is read back as "", the same
     * as never stored.
     */
    public static void setCommonBgsound(String json) {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_COMMON_CACHE",
                Context.MODE_PRIVATE);
        share.edit().putString("KEY_CONFIG_SOUNDLIST", json).commit();
    }

    public static String getCommonBgsound() {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_COMMON_CACHE",
                Context.MODE_PRIVATE);
        return share.getString("KEY_CONFIG_SOUNDLIST", "");
    }

    /**
     * Stores a JSON string under the filter-list key. Each of these three config setters writes
     * its own key and does not touch the others.
     */
    public static void setCommonBgfilter(String json) {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_COMMON_CACHE",
                Context.MODE_PRIVATE);
        share.edit().putString("KEY_CONFIG_FILTERLIST", json).commit();
    }

    public static String getCommonBgfilter() {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_COMMON_CACHE",
                Context.MODE_PRIVATE);
        return share.getString("KEY_CONFIG_FILTERLIST", "");
    }

    /**
     * Sets AppConst.hasRecode and the stored flag together.
     */
    public static void setHasRecode(boolean hasrecode) {
        AppConst.hasRecode = hasrecode;
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                Context.MODE_PRIVATE);
        share.edit().putBoolean("KEY_HAS_RECODE", hasrecode).commit();
    }

    /**
     * Unlike most boolean getters here, the default is true, so an install that never stored the
     * flag reads as true.
     */
    public static boolean hasRecode() {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                Context.MODE_PRIVATE);
        return share.getBoolean("KEY_HAS_RECODE", true);
    }

    /**
     * The parameter is stored as the invite step, which defaults to 1 in getInviteStep rather than
     * 0.
     */
    public static void setInviteStep(int sex) {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                Context.MODE_PRIVATE);
        share.edit().putInt("KEY_INVITE_STEP", sex).commit();
    }

    public static int getInviteStep() {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                Context.MODE_PRIVATE);
        return share.getInt("KEY_INVITE_STEP", 1);
    }

    /**
     * Stored as an int in the service file. logout writes 0 back, the same value
     * getMyaccountGender returns when unset.
     */
    public static void setMyaccountGender(int sex) {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                Context.MODE_PRIVATE);
        share.edit().putInt("KEY_MYACCOUNT_GENDER", sex).commit();
    }

    public static int getMyaccountGender() {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                Context.MODE_PRIVATE);
        return share.getInt("KEY_MYACCOUNT_GENDER", 0);
    }

    /**
     * Stored as given, with no format check. logout resets it to "".
     */
    public static void setMyaccountBirthday(String date) {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                Context.MODE_PRIVATE);
        share.edit().putString("KEY_MYACCOUNT_BIRTHDAY", date).commit();
    }

    public static String getMyaccountBirthday() {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                Context.MODE_PRIVATE);
        return share.getString("KEY_MYACCOUNT_BIRTHDAY", "");
    }

    /**
     * Sets Service.nickname first and then stores that field, so the stored and in-memory values
     * match.
     */
    public static void setMyaccountNickname(String nick) {
        Service.nickname = nick;
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                Context.MODE_PRIVATE);
        share.edit().putString("KEY_MYACCOUNT_NICKNAME", Service.nickname).commit();
    }

    public static String getMyaccountNickname() {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                Context.MODE_PRIVATE);
        return share.getString("KEY_MYACCOUNT_NICKNAME", "");
    }

    /**
     * Updates Service.avatarurl along with the stored head path. logout clears both.
     */
    public static void setMyaccountHead(String path) {
        Service.avatarurl = path;
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                Context.MODE_PRIVATE);
        share.edit().putString("KEY_MYACCOUNT_HEADPATH", path).commit();
    }

    public static String getMyaccountHead() {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                Context.MODE_PRIVATE);
        return share.getString("KEY_MYACCOUNT_HEADPATH", "");
    }

    /**
     * Stored count that defaults to 0. It is not scoped by space or user.
     */
    public static void setTitleTipcount(int count) {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                Context.MODE_PRIVATE);
        share.edit().putInt("KEY_TITLE_TIP", count).commit();
    }

    public static int getTitleTipcount() {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                Context.MODE_PRIVATE);
        return share.getInt("KEY_TITLE_TIP", 0);
    }

    /**
     * Kept in its own file under its own key, apart from the flag that setOnlywifi writes. The two
     * flags are independent, and logout clears neither of them.
     */
    public static void setUploadOnlyInwifi(boolean flag) {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_COMMON",
                Context.MODE_PRIVATE);
        share.edit().putBoolean("KEY_UPLOAD_ONLY_BYWIFI", flag).commit();
    }

    public static boolean getUploadOnlyInwifi() {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_COMMON",
                Context.MODE_PRIVATE);
        return share.getBoolean("KEY_UPLOAD_ONLY_BYWIFI", false);
    }


    /**
     * Saves each entry's path set under a key of auth, space id, feed id and sort time joined by
     * underscores, the layout getUploadList splits back. Entries with a null or empty set are
     * skipped, and keys stored earlier stay in the file because nothing is removed here. All puts
     * share one editor and a single commit.
     */
    public static void saveUploadList(ArrayList<UploadEntity> list){
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_FEED_UPLOAD",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        for(UploadEntity upload : list){
            String key = upload.getAuth() + "_" + upload.getSpaceId() + "_" + upload.getFeedId() + "_" + upload.getSortTime();
            Set<String> paths = upload.getPathSet();
            if(paths != null && paths.size() > 0){
                edit.putStringSet(key, paths);
            }
        }
        edit.commit();

    }

    /**
     * Builds one UploadEntity per key in the upload file and attaches the stored path set. The
     * list follows the key-set order of getAll, not sort time. Keys with fewer than four parts are
     * skipped and parts past the fourth are ignored. A fourth part that is not a number makes
     * Long.parseLong throw NumberFormatException out of this method.
     */
    public static ArrayList<UploadEntity> getUploadList(){
        ArrayList<UploadEntity> mUploadfiles  = new ArrayList<>();
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_FEED_UPLOAD",
                Context.MODE_PRIVATE);
        Set<String> keys = share.getAll().keySet();
        for(String tmpkey : keys){
            if(!TextUtils.isEmpty(tmpkey)){
                // key layout: auth_spaceId_feedId_sortTime
                String[] params = tmpkey.split("_");
                if(params != null && params.length >= 4){
                    UploadEntity upload = new UploadEntity();
                    upload.setAuth(params[0]);
                    upload.setSpaceId(params[1]);
                    upload.setFeedId(params[2]);
                    upload.setSortTime(Long.parseLong(params[3]));
                    upload.setUploadList(share.getStringSet(tmpkey, null));
                    mUploadfiles.add(upload);
                }

            }
        }

        return mUploadfiles;
    }

    /**
     * Sets the last-token field in AppConst and stores the same string in the common file.
     */
    public static void  setLastToken(String info){
        AppConst.qiniu_video_lasttoken = info;
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_COMMON_CACHE",
                Context.MODE_PRIVATE);
        share.edit().putString("KEY_QINIU_LASTTOKEN", info).commit();
    }

    /**
     * Stored in the common file. logout writes "" over it.
     */
    public static void setSettinginfo(String info){
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_COMMON_CACHE",
                Context.MODE_PRIVATE);
        share.edit().putString("KEY_SPACE_SETTINGINFO", info).commit();
    }

    public static String getSettinginfo(){
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_COMMON_CACHE",
                Context.MODE_PRIVATE);
        return share.getString("KEY_SPACE_SETTINGINFO", "");
    }

    /**
     * Also sets mSettings.spaceEnterJson. setSpaceId calls this with "" whenever the space
     * changes, and logout clears the stored copy through its own editor.
     */
    public static void setSpaceEnter(String enterinfo){
        BaseApplication.INSTANCE.mSettings.spaceEnterJson = enterinfo;
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_COMMON_CACHE",
                Context.MODE_PRIVATE);
        share.edit().putString("KEY_SPACE_ENTER", enterinfo).commit();
    }

    public static String getSpaceEnter(){
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_COMMON_CACHE",
                Context.MODE_PRIVATE);
        return share.getString("KEY_SPACE_ENTER", "");
    }

    /**
     * Sets mSettings.sessionLoginJson as well as the stored value. logout writes "" to the stored
     * key.
     */
    public static void setSessionLogin(String json) {
        BaseApplication.INSTANCE.mSettings.sessionLoginJson = json;
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                Context.MODE_PRIVATE);
        share.edit().putString("KEY_SESSION_LOGIN", json).commit();
    }

    public static String getSessionLogin(){
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                Context.MODE_PRIVATE);
        return share.getString("KEY_SESSION_LOGIN", "");
    }


    /**
     * Stores the space list string in the common file. logout resets it to "".
     */
    public static void setSpaceList(String spacelist) {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_COMMON_CACHE",
                Context.MODE_PRIVATE);
        share.edit().putString("KEY_SPACE_LIST", spacelist).commit();
    }

    public static String getSpaceList() {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_COMMON_CACHE",
                Context.MODE_PRIVATE);
        return share.getString("KEY_SPACE_LIST", "");
    }

    /**
     * Despite the parameter name, the value goes to Service.bindWeixin and its key.
     */
    public static void setBindWeixin(String phone) {
        Service.bindWeixin = phone;
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                Context.MODE_PRIVATE);
        share.edit().putString("KEY_BIND_WEIXIN", Service.bindWeixin).commit();
    }

    public static String getBindWeixin() {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                Context.MODE_PRIVATE);
        return share.getString("KEY_BIND_WEIXIN", "");
    }

    /**
     * Sets Service.bindPhone and stores it under the bind-mobile key, which logout clears.
     */
    public static void setBindPhone(String phone) {
        Service.bindPhone = phone;
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                Context.MODE_PRIVATE);
        share.edit().putString("KEY_BIND_MOBILE", Service.bindPhone).commit();
    }

    public static String getBindPhone() {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                Context.MODE_PRIVATE);
        return share.getString("KEY_BIND_MOBILE", "");
    }


    /**
     * Service.auth is the in-memory copy. getAuth reads only the stored one, so it reflects the
     * last committed value.
     */
    public static void setAuth(String auth) {
        Service.auth = auth;
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                Context.MODE_PRIVATE);
        share.edit().putString("KEY_AUTH", Service.auth).commit();
    }

    public static String getAuth() {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                Context.MODE_PRIVATE);
        return share.getString("KEY_AUTH", "");
    }

    /**
     * Updates Service.isOnlywifi and stores the flag, which defaults to false in isOnlywifi.
     */
    public static void setOnlywifi(boolean onlywifi) {
        Service.isOnlywifi = onlywifi;
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                Context.MODE_PRIVATE);
        share.edit().putBoolean("KEY_ONLY_WIFI", onlywifi).commit();
    }

    public static boolean isOnlywifi() {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                Context.MODE_PRIVATE);
        return share.getBoolean("KEY_ONLY_WIFI", false);
    }

    /**
     * Resets the signed-in state with one commit on the service file. It covers auth, nickname,
     * head path, gender, birthday, space id, recode num, both bind keys, user id and session
     * login, and also zeroes the matching Service fields and Settings.login. A second commit
     * clears space enter, space list and setting info in the common file. The login file,
     * histories and upload data are not touched.
     */
    public static void logout(){
        Service.auth = "";
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putString("KEY_AUTH", Service.auth);
        Service.nickname = "";
        edit.putString("KEY_MYACCOUNT_NICKNAME", Service.nickname);
        Service.avatarurl = "";
        edit.putString("KEY_MYACCOUNT_HEADPATH", "");
        edit.putInt("KEY_MYACCOUNT_GENDER", 0);
        edit.putString("KEY_MYACCOUNT_BIRTHDAY", "");
        // Assigned directly rather than through setSpaceId, so setSpaceId's space-enter reset and
        // history clearing do not run from here.
        Service.spaceId = 0;
        edit.putLong("KEY_SPACEID", Service.spaceId);
        edit.putInt("KEY_RECODE_NUM", 0);
        Service.bindPhone = "";
        edit.putString("KEY_BIND_MOBILE", Service.bindPhone);
        Service.bindWeixin = "";
        edit.putString("KEY_BIND_WEIXIN", Service.bindWeixin);
        Service.uid = 0;
        Settings.login = false;
        edit.putLong("KEY_USER_ID", 0);
        edit.putString("KEY_SESSION_LOGIN", "");
        edit.commit();


        share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_COMMON_CACHE",
                Context.MODE_PRIVATE);
        edit = share.edit();
        edit.putString("KEY_SPACE_ENTER", "");
        edit.putString("KEY_SPACE_LIST", "");
        edit.putString("KEY_SPACE_SETTINGINFO", "");
        edit.commit();
        // The broadcast with UI_TYPE 7 is sent only when the feed list had items, so receivers are
        // not notified for a list that was already empty.
        if(Feed.getFeedList().size() > 0 ){
            Feed.getFeedList().clear();
            LocalBroadcast.getLocalBroadcast(BaseApplication.INSTANCE).sendBroadcast(new Intent("RECEIVE_UI_UPDATE").putExtra("UI_TYPE", 7));
        }
    }

    /**
     * Does nothing when the id equals Service.spaceId. Otherwise it stores the new id, clears the
     * space-enter JSON through setSpaceEnter, and empties both history lists so
     * readFoothistoryList and readRelationhistoryList can load the new space's entries. It then
     * clears the feed list and broadcasts a UI update. Example: current 5 and argument 5 does
     * nothing; argument 8 runs every step.
     */
    public static void setSpaceId(long spaceId) {
        try{
            if(spaceId != Service.spaceId){
                Service.spaceId = spaceId;
                SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                        Context.MODE_PRIVATE);
                share.edit().putLong("KEY_SPACEID", Service.spaceId).commit();
                setSpaceEnter("");
                Service.footHistoryList.clear();
                Service.relationHistoryList.clear();
                if(Feed.getFeedList() != null && Feed.getFeedList().size() > 0 ){
                    Feed.getFeedList().clear();
                    LocalBroadcast.getLocalBroadcast(BaseApplication.INSTANCE).sendBroadcast(new Intent("RECEIVE_UI_UPDATE").putExtra("UI_TYPE", 7));
                }
            }

        }catch (Exception e){

        }

    }

    /**
     * Reads the stored id only and does not update Service.spaceId. It returns 0 when none was
     * stored or after logout.
     */
    public static long getSpaceId() {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                Context.MODE_PRIVATE);
        return share.getLong("KEY_SPACEID", 0);
    }

    /**
     * Stored in the login file under Login's user-name key. logout does not clear this file.
     */
    public static void setUserName(String user) {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("MAP_SHARE_LOGIN_TAG",
                Context.MODE_PRIVATE);
        share.edit().putString(Login.SHARE_LOGIN_USERNAME, user).commit();
    }

    /**
     * Returns "" when no user name was saved.
     */
    public static String getUesrName() {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("MAP_SHARE_LOGIN_TAG",
                Context.MODE_PRIVATE);
        return share.getString(Login.SHARE_LOGIN_USERNAME, "");
    }

    /**
     * Stored as given in the login file under Login's password key.
     */
    public static void setPassWord(String pwd) {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("MAP_SHARE_LOGIN_TAG",
                Context.MODE_PRIVATE);
        share.edit().putString(Login.SHARE_LOGIN_PASSWORD, pwd).commit();
    }

    public static String getPassWord() {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("MAP_SHARE_LOGIN_TAG",
                Context.MODE_PRIVATE);
        return share.getString(Login.SHARE_LOGIN_PASSWORD, "");
    }

    /**
     * Loads Service.uid from the service file only while it is 0, then derives Settings.login from
     * it on every call. A stored uid of 7 gives true. After logout the uid is 0, so the next call
     * reads the file again and gets false. Reads through the passed context rather than
     * BaseApplication.INSTANCE.
     */
    public static long getUserId(Context context) {
        if (Service.uid == 0) {
            SharedPreferences share = context.getSharedPreferences("SHARE_SERVICE_CACHE", Context.MODE_PRIVATE);
            Service.uid = share.getLong("KEY_USER_ID", 0);
        }
        Settings.login = Service.uid > 0 ? true : false;
        return Service.uid;
    }

    /**
     * Sets memory, the login flag and the stored id together. Any value of 0 or below marks the
     * user as signed out.
     */
    public static void setUserId(long userId) {
        Service.uid = userId;
        Settings.login = Service.uid > 0 ? true : false;
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                Context.MODE_PRIVATE);
        share.edit().putLong("KEY_USER_ID", userId).commit();
    }

    /**
     * Returns the id cached in the default preferences under "udid". When it is missing or equals
     * "0", "" or "null", it reads "android_id" from the system settings table and caches the
     * result. An exception returns "0" without caching it, so the next call tries again. The
     * lookup result is returned as is and may be null.
     */
    public static String getAndroidId(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String androidId = mSharedPreferences.getString("udid", null);
        if (androidId == null || androidId.equals("0") || androidId.equals("") || androidId.equals("null")) {
            try {
                androidId = android.provider.Settings.System.getString(context.getContentResolver(), "android_id");
                mSharedPreferences.edit().putString("udid", androidId).commit();
            } catch (Exception e) {
                androidId = "0";
            }
        }
        return androidId;
    }

    /**
     * Uses two cache levels: Settings.deviceid in memory, then the default preferences key.
     * TelephonyManager is asked only when both hold nothing valid. An exception yields "0", which
     * becomes Settings.deviceid, so later calls return "0" from memory for the rest of the
     * process. A null result becomes "" instead, and the next call tries again.
     */
    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(Settings.deviceid)) {
            SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            String deviceId = mSharedPreferences.getString("KEY_TELEPHONY_SERVICE_DEVICE_ID", null);
            if (deviceId == null || deviceId.equals("0") || deviceId.equals("") || deviceId.equals("null")) {
                try {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    deviceId = tm.getDeviceId();
                    mSharedPreferences.edit().putString("KEY_TELEPHONY_SERVICE_DEVICE_ID", deviceId).commit();
                } catch (Exception e) {
                    deviceId = "0";
                }
            }
            Settings.deviceid = TextUtils.isEmpty(deviceId) ? "" : deviceId;
        }
        return Settings.deviceid;
    }


    /**
     * 获取手机厂商
     */
    public static String getPhoneManufacturer(Context context) {
        // Checks Service.deviceManufacturer first, then the service file, and reads
        // Build.MANUFACTURER only when both are empty. The build value is cached to the file only
        // when non-empty, while the in-memory field is always set, to "" when nothing was found.
        if (TextUtils.isEmpty(Service.deviceManufacturer)) {
            SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                    Context.MODE_PRIVATE);
            String manufacturer = share.getString("KEY_DEVICE_MANUFACTURER", null);
            if (TextUtils.isEmpty(manufacturer)) {
                try {
                    manufacturer = Build.MANUFACTURER;
                    if (!TextUtils.isEmpty(manufacturer)) {
                        share.edit().putString("KEY_DEVICE_MANUFACTURER", manufacturer).commit();
                    }
                } catch (Exception e) {
                    manufacturer = "0";
                }
            }
            Service.deviceManufacturer = TextUtils.isEmpty(manufacturer) ? "" : manufacturer;
        }
        return Service.deviceManufacturer;
    }

    /**
     * 获取手机型号
     */
    public static String getPhoneModel(Context context) {
        // Same memory, file, then Build lookup order as getPhoneManufacturer, here using
        // Build.MODEL and the device-model key.
        if (TextUtils.isEmpty(Service.deviceModel)) {
            SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                    Context.MODE_PRIVATE);
            String model = share.getString("KEY_DEVICE_MODEL", null);
            if (TextUtils.isEmpty(model)) {
                try {
                    model = Build.MODEL;
                    if (!TextUtils.isEmpty(model)) {
                        share.edit().putString("KEY_DEVICE_MODEL", model).commit();
                    }
                } catch (Exception e) {
                    model = "0";
                }
            }
            Service.deviceModel = TextUtils.isEmpty(model) ? "" : model;
        }
        return Service.deviceModel;
    }


    /**
     * 获取手机OS版本号
     */
    public static String getPhoneOsversion(Context context) {
        // Same lookup order as the other device getters, using Build.VERSION.RELEASE. An empty
        // release leaves both caches unfilled, so the next call looks again.
        if (TextUtils.isEmpty(Service.osVersion)) {
            SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_SERVICE_CACHE",
                    Context.MODE_PRIVATE);
            String osversion = share.getString("KEY_DEVICE_OSVERSION", null);
            if (TextUtils.isEmpty(osversion)) {
                try {
                    osversion = Build.VERSION.RELEASE;
                    if (!TextUtils.isEmpty(osversion)) {
                        share.edit().putString("KEY_DEVICE_OSVERSION", osversion).commit();
                    }
                } catch (Exception e) {
                    osversion = "0";
                }
            }
            Service.osVersion = TextUtils.isEmpty(osversion) ? "" : osversion;
        }
        return Service.osVersion;
    }

    /**
     * Once Settings.hasSimCard is true it stays true and is returned without probing. While it is
     * false, at most three probes run per process, when getSimCount is 0, 1 and 2. A probe counts
     * as found only when the SIM state is SIM_STATE_READY. From the fourth such call on, it
     * returns false without asking.
     */
    public static boolean hasSimCard(Context context) {
        if (!Settings.hasSimCard) {
            if (getSimCount++ < 3) {
                // The probe holds the Cloudtree class lock, so it runs one at a time with other
                // code that locks on that class.
                synchronized (Cloudtree.class) {
                    TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (telMgr.getSimState() == TelephonyManager.SIM_STATE_READY) {
                        Settings.hasSimCard = true;
                    }
                }
            }
        }
        return Settings.hasSimCard;
    }

    /**
     * Stored in the login file under Login's verification-key constant. It defaults to "" when
     * read.
     */
    public static void setVerificationKey(String key) {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("MAP_SHARE_LOGIN_TAG",
                Context.MODE_PRIVATE);
        share.edit().putString(Login.LOGIN_VERIFICATION_KEY, key).commit();
    }

    public static String getVerificationKey() {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("MAP_SHARE_LOGIN_TAG",
                Context.MODE_PRIVATE);
        return share.getString(Login.LOGIN_VERIFICATION_KEY, "");
    }

    /**
     * Returns 0 when no value was stored under Login's phone-active key.
     */
    public static int getPhoneActive() {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("MAP_SHARE_LOGIN_TAG",
                Context.MODE_PRIVATE);
        return share.getInt(Login.SHARE_LOGIN_ZHUANGTAI_SJ_JH, 0);
    }

    public static void setPhoneActive(int active) {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("MAP_SHARE_LOGIN_TAG",
                Context.MODE_PRIVATE);
        share.edit().putInt(Login.SHARE_LOGIN_ZHUANGTAI_SJ_JH, active).commit();
    }

    /**
     * Read from the login file under Login's bangding shouji key, defaulting to "".
     */
    public static String getBangdingShouji() {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("MAP_SHARE_LOGIN_TAG",
                Context.MODE_PRIVATE);
        return share.getString(Login.LOGIN_BANGDING_SHOUJI, "");
    }

    /**
     * The email parameter is stored under the bangding shouji key as is.
     */
    public static void setBangdingShouji(String email) {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("MAP_SHARE_LOGIN_TAG",
                Context.MODE_PRIVATE);
        share.edit().putString(Login.LOGIN_BANGDING_SHOUJI, email).commit();
    }

    public static String getBangdingWeixin() {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("MAP_SHARE_LOGIN_TAG",
                Context.MODE_PRIVATE);
        return share.getString(Login.LOGIN_BANGDING_WEIXIN, "");
    }

    /**
     * Writes the login file's bangding weixin key. This is a different file and key from
     * setBindWeixin, so the two are independent.
     */
    public static void setBangdingWeixin(String weixin) {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("MAP_SHARE_LOGIN_TAG",
                Context.MODE_PRIVATE);
        share.edit().putString(Login.LOGIN_BANGDING_WEIXIN, weixin).commit();
    }

    /**
     * Uses the literal key "LOGIN_HAVE_PWD" in the login file. getHaveSettedpwd returns false when
     * it was never set.
     */
    public static void setHaveSettedpwd(boolean isSetted) {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("MAP_SHARE_LOGIN_TAG",
                Context.MODE_PRIVATE);
        share.edit().putBoolean("LOGIN_HAVE_PWD", isSetted).commit();
    }

    public static boolean getHaveSettedpwd() {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("MAP_SHARE_LOGIN_TAG",
                Context.MODE_PRIVATE);
        return share.getBoolean("LOGIN_HAVE_PWD", false);
    }

    /**
     * Each Yindao value lives in its own file named like its key. Only the LikeYindao get and set
     * take the SharePreferencesUtil class lock, which orders those two calls against each other.
     */
    public static int getLikeYindao() {
        synchronized (SharePreferencesUtil.class) {
            SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("LIKE_YINDAO",
                    Context.MODE_PRIVATE);
            return share.getInt("LIKE_YINDAO", 0);
        }
    }

    /**
     * Holds the same class lock as getLikeYindao while committing, so a concurrent read waits for
     * the write to finish.
     */
    public static void setLikeYindao(int likeYindao) {
        synchronized (SharePreferencesUtil.class) {
            SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("LIKE_YINDAO",
                    Context.MODE_PRIVATE);
            share.edit().putInt("LIKE_YINDAO", likeYindao).commit();
        }
    }

    /**
     * Own file and key, defaulting to 0 when unset.
     */
    public static int getShareYindao() {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_YINDAO",
                Context.MODE_PRIVATE);
        return share.getInt("SHARE_YINDAO", 0);
    }

    /**
     * Overwrites the stored int with no range check.
     */
    public static void setShareYindao(int shareYindao) {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("SHARE_YINDAO",
                Context.MODE_PRIVATE);
        share.edit().putInt("SHARE_YINDAO", shareYindao).commit();
    }

    /**
     * Own file, defaulting to 0.
     */
    public static int getPortraitYindao() {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("PORTRAIT_YINDAO",
                Context.MODE_PRIVATE);
        return share.getInt("PORTRAIT_YINDAO", 0);
    }

    /**
     * Stores the value in the portrait file.
     */
    public static void setPortraitYindao(int portraitYindao) {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("PORTRAIT_YINDAO",
                Context.MODE_PRIVATE);
        share.edit().putInt("PORTRAIT_YINDAO", portraitYindao).commit();
    }

    /**
     * Own file, defaulting to 0.
     */
    public static int getMoreYindao() {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("MORE_YINDAO",
                Context.MODE_PRIVATE);
        return share.getInt("MORE_YINDAO", 0);
    }

    /**
     * The parameter named shareYindao is written to the MORE_YINDAO entry.
     */
    public static void setMoreYindao(int shareYindao) {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("MORE_YINDAO",
                Context.MODE_PRIVATE);
        share.edit().putInt("MORE_YINDAO", shareYindao).commit();
    }

    /**
     * Own file, defaulting to 0.
     */
    public static int getVoteYindao() {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("VOTE_YINDAO",
                Context.MODE_PRIVATE);
        return share.getInt("VOTE_YINDAO", 0);
    }

    /**
     * Stores the value in the vote file.
     */
    public static void setVoteYindao(int voteYindao) {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("VOTE_YINDAO",
                Context.MODE_PRIVATE);
        share.edit().putInt("VOTE_YINDAO", voteYindao).commit();
    }

    /**
     * Own file, defaulting to 0.
     */
    public static int getForceYindao() {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("FORCE_YINDAO",
                Context.MODE_PRIVATE);
        return share.getInt("FORCE_YINDAO", 0);
    }

    /**
     * Stores the value in the force file.
     */
    public static void setForceYindao(int forceYindao) {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("FORCE_YINDAO",
                Context.MODE_PRIVATE);
        share.edit().putInt("FORCE_YINDAO", forceYindao).commit();
    }

    /**
     * Stores a long in its own file. getNotifyTime returns 0 until it is first set.
     */
    public static void setNotifyTime(long systemTime) {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("NOTIFY_TIME",
                Context.MODE_PRIVATE);
        share.edit().putLong("NOTIFY_TIME", systemTime).commit();
    }

    public static long getNotifyTime() {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences("NOTIFY_TIME",
                Context.MODE_PRIVATE);
        return share.getLong("NOTIFY_TIME", 0);
    }

    /**
     * The index string names both the preferences file and the key, so each index gets its own
     * file. For example index "c1" writes key "c1" in file "c1".
     */
    public static void setChLastTm(String index, int lastTm) {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences(index,
                Context.MODE_PRIVATE);
        share.edit().putInt(index, lastTm).commit();
    }

    /**
     * Returns -1 when nothing was stored for the index, which keeps it apart from a stored 0.
     */
    public static int getChLastTm(String index) {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences(index,
                Context.MODE_PRIVATE);
        return share.getInt(index, -1);
    }

    /**
     * Uses the same file-per-index scheme as setChLastTm. Passing the same index to both methods
     * writes the same entry.
     */
    public static void setParentYindao(String index, int lastTm) {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences(index,
                Context.MODE_PRIVATE);
        share.edit().putInt(index, lastTm).commit();
    }

    /**
     * Returns -1 when the index's file has no value.
     */
    public static int getParentYindao(String index) {
        SharedPreferences share = BaseApplication.INSTANCE.getSharedPreferences(index,
                Context.MODE_PRIVATE);
        return share.getInt(index, -1);
    }
}
