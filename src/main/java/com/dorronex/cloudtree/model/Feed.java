/*
 * Keeps the in-memory timeline of one space as a single static list that mixes feed entries with
 * date-header entries of type 0 built locally, and builds the feed requests (list, publish, edit,
 * append, like, comment, delete) that fill and change it. Paged list replies are parsed by
 * resolveFeedList, which calls checkLastdateFeed to put a header ahead of the first entry of each
 * new calendar day; lastOnlyDatefeed carries that day across pages until clearFeedList. Local
 * uploads and edits are merged in by addUploadFeed, addFeedItem and modifyFeedItem, which rely on
 * insertFeed or their own code to keep the headers in step and then sort the list. Paging depends
 * on currentListCount and currentDeleteCount, so the skip value that list sends is only right
 * after setListCount, addListCount and deleteFeedById have kept those counters current.
 */
package com.dorronex.cloudtree.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.entity.CommentEntity;
import com.dorronex.cloudtree.entity.FeedListEntity;
import com.dorronex.cloudtree.entity.FilePathEntity;
import com.dorronex.cloudtree.entity.LikerEntity;
import com.dorronex.cloudtree.entity.PictureEntity;
import com.dorronex.cloudtree.entity.SettinginfoEntity;
import com.dorronex.cloudtree.entity.SpaceEnterEntity;
import com.dorronex.cloudtree.entity.UploadDataEntity;
import com.dorronex.cloudtree.entity.VideoEntity;
import com.dorronex.cloudtree.net.NetUploader;
import com.dorronex.cloudtree.net.OkhttpUpload;
import com.dorronex.cloudtree.net.SingleFileUpload;
import com.dorronex.cloudtree.network.HttpPostConnect;
import com.dorronex.cloudtree.qiniu.VideoUploadHelper;
import com.dorronex.cloudtree.task.UploadTask;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.MD5;
import com.dorronex.cloudtree.util.SharePreferencesUtil;
import com.dorronex.cloudtree.util.Utils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Feed extends Service {

    /**
     * The most recent date header added by checkLastdateFeed, compared with each parsed entry to
     * decide whether a new day begins. It outlives a page, so a second page that continues the
     * same day adds no second header; clearFeedList sets it to null, but resetFeedInfo does not.
     */
    private static FeedListEntity lastOnlyDatefeed;

    /**
     * Endpoint addresses are built once from the baseUrl of Service when the class loads; each
     * request method below posts to one of them.
     */
    public static final String listUrl = baseUrl + "feed/list.json";
    public static final String publishUrl = baseUrl + "feed/publish.json";
    public static final String appendUrl = baseUrl + "feed/append.json";
    public static final String editUrl = baseUrl + "feed/edit.json";
    public static final String likeUrl = baseUrl + "feed/like.json";
    public static final String clikeUrl = baseUrl + "feed/clike.json";
    public static final String deleteUrl = baseUrl + "feed/delete.json";
    public static final String commentUrl = baseUrl + "feed/comment.json";

    /**
     * These are result action names. RECEIVE_FEEDAPPEND_RESULT is handed to the uploads in append
     * and appendImage as their result action.
     */
    public static final String RECEIVE_FEEDLIST_RESULT = "RECEIVE_FEEDLIST_RESULT";
    public static final String RECEIVE_FEEDPUBLISH_RESULT = "RECEIVE_FEEDPUBLISH_RESULT";
    public static final String RECEIVE_FEEDAPPEND_RESULT = "RECEIVE_FEEDAPPEND_RESULT";
    public static final String RECEIVE_FEEDEDIT_RESULT = "RECEIVE_FEEDEDIT_RESULT";

    public static final String RECEIVE_LIKE_RESULT = "RECEIVE_LIKE_RESULT";
    public static final String RECEIVE_CLIKE_RESULT = "RECEIVE_CLIKE_RESULT";
    public static final String RECEIVE_FEEDDELETE_RESULT = "RECEIVE_FEEDDELETE_RESULT";
    public static final String RECEIVE_COMMENT_RESULT = "RECEIVE_COMMENT_RESULT";
    public static final String RECEIVE_FEEDCREATE_RESULT="RECEIVE_FEEDCREATE_RESULT";

    /**
     * The shared timeline: type 0 entries are date headers made in this class, type 1 entries are
     * feeds (insertFeed creates them with that type), and types 3, 4 and 5 come from the list
     * reply with their own fields. Every read and change below works on this one list in place.
     */
    private static ArrayList<FeedListEntity> mNetFeedList = new ArrayList<FeedListEntity>();
    /**
     * A second list, filled through addmNetFeedList1 and read through getFeedList1; no other
     * method in this class touches it, and clearFeedList does not empty it.
     */
    private static ArrayList<FeedListEntity> mNetFeedList1 = new ArrayList<FeedListEntity>();

    public static ArrayList<FeedListEntity> getFeedList1() {
        return mNetFeedList1;
    }

    /**
     * Appends the given entries to the second list; a null argument makes addAll throw.
     */
    public static void addmNetFeedList1(ArrayList<FeedListEntity> list) {
        mNetFeedList1.addAll(list);
    }

    /**
     * Empties the timeline but keeps lastOnlyDatefeed and the paging counters, unlike
     * clearFeedList, which also drops the last header.
     */
    public static void resetFeedInfo() {
        mNetFeedList.clear();
    }

    /**
     * Weak reference to the entry last matched by modifyFeedItem; get() can return null once
     * nothing else holds that entry strongly, so readers must check it.
     */
    public static WeakReference<FeedListEntity> detailViewFeed = null;

    /**
     * Sets the like flag on every entry that matches both feedId and spaceId. If nothing matches,
     * the list stays unchanged, and no request is sent either way.
     */
    public static void setFeedLike(long feedId, long spaceId, int like) {
        for (FeedListEntity e : mNetFeedList) {
            if (feedId == e.getFeedId() && spaceId == e.getSpaceId()) {
                e.setIslike(like);
            }
        }
    }

    /**
     * Removes the first entry with this feedId and adds one to currentDeleteCount, which list
     * subtracts from its skip value so the next page does not pass over a server entry.
     */
    public static void deleteFeedById(long feedId) {
        if (mNetFeedList != null && mNetFeedList.size() > 0) {
            for (int i = 0; i < mNetFeedList.size(); i++) {
                if (mNetFeedList.get(i).getFeedId() == feedId) {
                    // When the entry sits right after a date header and is followed by another
                    // header or by the end of the list, the header would be left with nothing
                    // under it, so it is removed too. Example: for [H, F5, H, F7] and feedId 5,
                    // index 0 is removed first and then F5, leaving [H, F7].
                    if (((i - 1) >= 0) && (mNetFeedList.get(i - 1).getType() == 0)
                            && (((i + 1) == mNetFeedList.size()) || (mNetFeedList.get(i + 1).getType() == 0))) {
                        mNetFeedList.remove(i - 1);
                        // Removing the header shifts the feed down one place, so i is lowered to
                        // keep remove(i) pointing at the feed.
                        i--;
                    }
                    mNetFeedList.remove(i);
                    currentDeleteCount += 1;
                    break;
                }
            }
        }
    }

    /**
     * Returns the live list, not a copy, so what a caller changes is seen by every method here.
     */
    public static ArrayList<FeedListEntity> getFeedList() {
        return mNetFeedList;
    }

    /**
     * Full reset before reloading: with lastOnlyDatefeed gone, the first entry of the next parsed
     * page starts a fresh header.
     */
    public static void clearFeedList() {
        lastOnlyDatefeed = null;
        mNetFeedList.clear();
    }

    /**
     * currentListCount is the running count set by setListCount and addListCount;
     * currentDeleteCount counts local deletions since the last setListCount.
     */
    private static int currentListCount = 0;
    private static int currentDeleteCount = 0;

    /**
     * Requests the next page. Skip is the loaded count minus local deletions, because each
     * deletion moves later server entries up by one: 20 loaded with 2 deleted gives a skip of 18.
     * The page size comes from Space.getSuggestCount(). This method does not handle the reply;
     * HttpPostConnect gets request code 6.
     */
    public static void list() {
        java.util.HashMap<String, String> paramas = new java.util.HashMap<String, String>();
        paramas.put("version", AppConst.CURRENT_VERSION);
        paramas.put("auth", auth);
        paramas.put("spaceId", "" + spaceId);
        paramas.put("enterTime", "" + Space.enterTime);
        paramas.put("skip", "" + (currentListCount - currentDeleteCount));
        paramas.put("count", "" + Space.getSuggestCount());

        new HttpPostConnect(listUrl, (byte) 6, paramas);
    }

    public static void publish(ArrayList<String> files, String text) { //发布空间
        java.util.HashMap<String, String> paramas = new java.util.HashMap<String, String>();
        paramas.put("version", AppConst.CURRENT_VERSION);
        paramas.put("auth", auth);
        paramas.put("spaceId", "" + spaceId);
        paramas.put("text", text);
        // This overload stamps sortTime with the current device time, formatted as yyyy-MM-dd
        // HH:mm:ss. It then uploads the files and the fields together through NetUploader, using
        // the activity from AppConst.
        paramas.put("sortTime", getFormatter("yyyy-MM-dd HH:mm:ss").format(new Date()));
        new NetUploader().start(AppConst.getActivity(), publishUrl, files, paramas, null);
    }

    /**
     * Text-only publish with a sort time string supplied by the caller. It posts with code 7, the
     * same code that the UploadDataEntity overload uses.
     */
    public static void publish(String text, String sortime) {
        java.util.HashMap<String, String> paramas = new java.util.HashMap<String, String>();
        paramas.put("version", AppConst.CURRENT_VERSION);
        paramas.put("auth", auth);
        paramas.put("spaceId", "" + spaceId);
        paramas.put("text", text);
        paramas.put("sortTime", sortime);
        new HttpPostConnect(publishUrl, (byte) 7, paramas);
    }

    /**
     * Fields that are empty in uploadData are left out of the request rather than sent blank. Only
     * version, auth and feedId are always present.
     */
    public static void edit(UploadDataEntity uploadData) {
        java.util.HashMap<String, String> paramas = new java.util.HashMap<String, String>();
        paramas.put("version", AppConst.CURRENT_VERSION);
        paramas.put("auth", uploadData.auth);
        paramas.put("feedId", uploadData.feedId);
        if (!TextUtils.isEmpty(uploadData.subject)) {
            paramas.put("text", uploadData.subject);
        }
        if (!TextUtils.isEmpty(uploadData.pubtime)) {
            paramas.put("sortTime", uploadData.pubtime);
        }
        if (!TextUtils.isEmpty(uploadData.imageNames)) {
            paramas.put("image", uploadData.imageNames);
        }
        // gps and the address are sent only when a location name is set, and gps also needs both
        // coordinates, written longitude first, e.g. 116.4,39.9. Here the address goes under the
        // key address, while publish(UploadDataEntity) sends it as locationAddress.
        if (!TextUtils.isEmpty(uploadData.locationName)) {
            paramas.put("locationName", uploadData.locationName);
            if (!TextUtils.isEmpty(uploadData.longitude) && !TextUtils.isEmpty(uploadData.latitude)) {
                paramas.put("gps", uploadData.longitude + "," + uploadData.latitude);
            }

            if (!TextUtils.isEmpty(uploadData.locationAddress)) {
                paramas.put("address", uploadData.locationAddress);
            }
        }
        // tagId goes out only together with a non-empty tagName; a tag id with no name is not
        // sent.
        if (!TextUtils.isEmpty(uploadData.tagName)) {
            paramas.put("tagId", "" + uploadData.tagId);
            paramas.put("tagName", uploadData.tagName);

            LogUtil.d("TREE_BASE", "tagId:" + uploadData.tagId + ",tagName:" + uploadData.tagName);
        }
        new HttpPostConnect(editUrl, (byte) 9, paramas);
    }

    /**
     * Unlike the other publish overloads, this one returns the API call as an Observable for the
     * caller to subscribe to. It adds device details: the device id, an MD5 of the device id
     * followed by the Android id, the maker, the model and the OS version. The constants 1 and "1"
     * are passed as they stand.
     */
    public static Observable<ResponseBody> publish(Context cxt,long spaceId,String text,String video,String sortTime){
        return   ApiFactory.getFeedApi().publish(auth,spaceId,text,video,1,sortTime,AppConst.CURRENT_VERSION,"1",SharePreferencesUtil.getDeviceId(cxt),
                MD5.md5(SharePreferencesUtil.getDeviceId(cxt)+SharePreferencesUtil.getAndroidId(cxt)),SharePreferencesUtil.getPhoneManufacturer(cxt),
                SharePreferencesUtil.getPhoneModel(cxt),SharePreferencesUtil.getPhoneOsversion(cxt));
    }

    /**
     * Sends the same device fields as the Observable publish and ties the uploaded video to
     * mfeedId. The space is the static spaceId, not a parameter.
     */
    public static Observable<ResponseBody> completeUploadVideo(Context cxt,String video,String mfeedId ){
        return   ApiFactory.getFeedApi().completeUploadVideo(auth,spaceId,video, mfeedId,
                AppConst.CURRENT_VERSION,"1",SharePreferencesUtil.getDeviceId(cxt),
                MD5.md5(SharePreferencesUtil.getDeviceId(cxt)+SharePreferencesUtil.getAndroidId(cxt)),SharePreferencesUtil.getPhoneManufacturer(cxt),
                SharePreferencesUtil.getPhoneModel(cxt),SharePreferencesUtil.getPhoneOsversion(cxt));
    }

    /**
     * Publishes a queued upload with the auth and spaceId stored in the entity rather than the
     * static ones. Text and sortTime are sent even when empty, unlike in edit.
     */
    public static void publish(UploadDataEntity uploadData) {
        java.util.HashMap<String, String> paramas = new java.util.HashMap<String, String>();
        paramas.put("version", AppConst.CURRENT_VERSION);
        paramas.put("auth", uploadData.auth);
        paramas.put("spaceId", uploadData.spaceId);
        paramas.put("text", uploadData.subject);
        paramas.put("sortTime", uploadData.pubtime);
        if (!TextUtils.isEmpty(uploadData.locationName)) {
            paramas.put("locationName", uploadData.locationName);
            if (!TextUtils.isEmpty(uploadData.longitude) && !TextUtils.isEmpty(uploadData.latitude)) {
                paramas.put("gps", uploadData.longitude + "," + uploadData.latitude);
            }

            if (!TextUtils.isEmpty(uploadData.locationAddress)) {
                paramas.put("locationAddress", uploadData.locationAddress);
            }
        }
        if (!TextUtils.isEmpty(uploadData.tagName)) {
            paramas.put("tagId", "" + uploadData.tagId);
            paramas.put("tagName", uploadData.tagName);

            LogUtil.d("TREE_BASE", "tagId:" + uploadData.tagId + ",tagName:" + uploadData.tagName);
        }

        // from is set to 1 only for an upload of exactly one file that is a video; several files,
        // or a single image, send no from field.
        if (uploadData.list != null && uploadData.list.size() == 1 && uploadData.list.get(0).isVideo()) {
            paramas.put("from", "1");
        }
        LogUtil.d("TREE_BASE", "publish--->");

        new HttpPostConnect(publishUrl, (byte) 7, paramas);

    }
    /**
     * Fetches one feed by id as an Observable. refreshFeedById subscribes to it and turns the
     * reply into an entity with Utils.resolvePushFeed.
     */
    public static Observable<ResponseBody> detail(Context cxt,long feedId){
       return ApiFactory.getFeedApi().getFeedDetail(auth,feedId,AppConst.CURRENT_VERSION,
               "1",SharePreferencesUtil.getDeviceId(cxt),MD5.md5(SharePreferencesUtil.getDeviceId(cxt)+SharePreferencesUtil.getAndroidId(cxt)),
               SharePreferencesUtil.getPhoneManufacturer(cxt),SharePreferencesUtil.getPhoneModel(cxt),SharePreferencesUtil.getPhoneOsversion(cxt));
    }


    /**
     * Uploads one file to an existing feed through SingleFileUpload. The result action name
     * travels inside the fields map as intentAction, while appendImage passes it through setAction
     * instead.
     */
    public static void append(String auth, String spaceId, String feedId, String filepath) {
        java.util.HashMap<String, String> paramas = new java.util.HashMap<String, String>();
        paramas.put("version", AppConst.CURRENT_VERSION);
        paramas.put("auth", auth);
        paramas.put("image", "image");
        paramas.put("spaceId", "" + spaceId);
        paramas.put("feedId", feedId);
        paramas.put("intentAction", RECEIVE_FEEDAPPEND_RESULT);
        new SingleFileUpload().start(AppConst.getActivity(),
                appendUrl, filepath, paramas);
    }

    /**
     * The same append, sent through the OkhttpUpload builder; each setter fills one request value
     * before start sends it.
     */
    public static void appendImage(String auth, String spaceId, String feedId, String filepath) {
        new OkhttpUpload()
                .setAction(RECEIVE_FEEDAPPEND_RESULT)
                .setFiletype("image")
                .setAuth(auth)
                .setSpaceId(spaceId)
                .setFeedId(feedId)
                .setReceviceurl(appendUrl)
                .setFilepath(filepath)
                .start();
    }

    /**
     * Only filepath and feedId reach VideoUploadHelper; auth and spaceId are accepted but not
     * passed on.
     */
    public static void appendVideo(String auth, String spaceId, String feedId, String filepath) {
        VideoUploadHelper.uploadVideo(filepath, feedId);
    }

    /**
     * Does nothing for feedId 0, which is the id that insertFeed gives to a locally built entry.
     * The request code is 11 when called from a detail screen and 10 otherwise.
     */
    public static void like(long feedId, long spaceId, boolean isfeeddetail) {
        if (feedId != 0) {
            java.util.HashMap<String, String> paramas = new java.util.HashMap<String, String>();
            paramas.put("version", AppConst.CURRENT_VERSION);
            paramas.put("auth", auth);
            paramas.put("feedId", "" + feedId);
            paramas.put("spaceId", "" + spaceId);
            new HttpPostConnect(likeUrl, isfeeddetail ? (byte) 11
                    : (byte) 10, paramas);
        }
    }

    /**
     * Mirrors like with codes 13 and 12, but it has no feedId 0 check, so it also posts for a
     * locally built entry.
     */
    public static void clike(long feedId, long spaceId, boolean isfeeddetail) {
        java.util.HashMap<String, String> paramas = new java.util.HashMap<String, String>();
        paramas.put("version", AppConst.CURRENT_VERSION);
        paramas.put("auth", auth);
        paramas.put("feedId", "" + feedId);
        paramas.put("spaceId", "" + spaceId);
        new HttpPostConnect(clikeUrl, isfeeddetail ? (byte) 13
                : (byte) 12, paramas);
    }

    /**
     * This only sends the delete request to the server. Removing the entry from the in-memory
     * list, and counting the deletion for paging, is the job of deleteFeedById.
     */
    public static void delete(long feedId) {
        java.util.HashMap<String, String> paramas = new java.util.HashMap<String, String>();
        paramas.put("version", AppConst.CURRENT_VERSION);
        paramas.put("auth", auth);
        paramas.put("spaceId", "" + spaceId);
        paramas.put("feedId", "" + feedId);
        new HttpPostConnect(deleteUrl, (byte) 14, paramas);
    }

    /**
     * Uses the space id given by the caller instead of the static spaceId. A parentId of 0 leaves
     * that field out of the request. Codes 16 and 15 tell the detail and list callers apart, and
     * feedId 0 sends nothing.
     */
    public static void comment(
            long mSpaceid, long feedId, String comment,
            long parentId, boolean isdetail) {
        if (feedId != 0) {
            java.util.HashMap<String, String> paramas = new java.util.HashMap<String, String>();
            paramas.put("version", AppConst.CURRENT_VERSION);
            paramas.put("auth", auth);
            paramas.put("spaceId", "" + mSpaceid);
            paramas.put("comment", comment);
            paramas.put("feedId", "" + feedId);
            if (parentId != 0) {
                paramas.put("parentId", "" + parentId);
            }
            new HttpPostConnect(commentUrl, isdetail ? (byte) 16
                    : (byte) 15, paramas);
        }
    }

    /**
     * Appends one page of the list reply to the timeline without clearing it first, so callers
     * clear when they load from the top. Entries keep the server order, and a date header is
     * inserted ahead of each type 3, type 4 or ordinary entry whose calendar day differs from the
     * last header.
     */
    public static void resolveFeedList(JSONObject jsObj) {
        JSONArray list = Utils.jsTryJSONArray("list", jsObj);

        if (list != null && list.length() > 0) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item_obj = Utils.jsTryJSONObject(i, list);

                FeedListEntity fli = new FeedListEntity();
                fli.setType(Utils.jsTryInt("type", item_obj));

                // Server entries of type 0 are dropped; the type 0 headers in this list come only
                // from checkLastdateFeed.
                if (fli.getType() == 0) {
                    continue;
                }
                // Types 3 and 4 carry only image, url, time and tag, and they join or start a date
                // header like feeds do. Type 5 keeps only its know text and gets no header, so it
                // neither starts a day nor takes a date.
                if (fli.getType() == 3 || fli.getType() == 4) {
                    fli.setImage(Utils.jsTryStr("image", item_obj));
                    fli.setUrl(Utils.jsTryStr("url", item_obj));
                    fli.setSortTime(Utils.jsTryLong("sortTime", item_obj));
                    fli.setTagName(Utils.jsTryStr("FtagName", item_obj));

                    checkLastdateFeed(fli);
                    mNetFeedList.add(fli);
                    continue;
                } else if (fli.getType() == 5) {
                    fli.setText(Utils.jsTryStr("know", item_obj));
                    mNetFeedList.add(fli);
                    continue;
                }


                fli.setFeedId(Utils.jsTryLong("FfeedId", item_obj));
                fli.setSpaceId(Utils.jsTryLong("FspaceId", item_obj));
                fli.setAuthorId(Utils.jsTryLong("FauthorId", item_obj));
                fli.setFtype(Utils.jsTryInt("Ftype", item_obj));
                // Only entries with Ftype 5 read the four height and weight fields; other entries
                // leave them unset.
                if (fli.getFtype() == 5) {//成长分享
                    fli.setBabyHeight(Utils.jsTryStr("height", item_obj));
                    fli.setBabyHeightDt(Utils.jsTryStr("height_dt", item_obj));
                    fli.setBabyWeight(Utils.jsTryStr("weight", item_obj));
                    fli.setBabyWeightDt(Utils.jsTryStr("weight_dt", item_obj));
                }
                fli.setImage(Utils.jsTryStr("Fimage", item_obj));
                fli.setVideo(Utils.jsTryStr("Fvideo", item_obj));
                fli.setShapshot(Utils.jsTryStr("Fshapshot", item_obj));
                fli.setText(Utils.jsTryStr("Ftext", item_obj));
                fli.setVoice(Utils.jsTryStr("Fvoice", item_obj));
                fli.setRemark(Utils.jsTryStr("Fremark", item_obj));
                fli.setFlikeCount(Utils.jsTryInt("FlikeCount", item_obj));
                fli.setFcommentCount(Utils.jsTryInt("FcommentCount", item_obj));
                // sortTime is in seconds, and it has to be set before checkLastdateFeed runs,
                // because that method takes the day from it.
                fli.setSortTime(Utils.jsTryLong("FsortTime", item_obj));
                fli.setTaskCount(Utils.jsTryInt("FtaskCount", item_obj));
                fli.setCreateDeviceId(Utils.jsTryInt("FcreatDeviceId", item_obj));
                fli.setTagId(Utils.jsTryInt("FtagId", item_obj));
                fli.setTagName(Utils.jsTryStr("FtagName", item_obj));
                fli.setGps(Utils.jsTryStr("Fgps", item_obj));
                fli.setLocationName(Utils.jsTryStr("FlocationName", item_obj));
                fli.setAddress(Utils.jsTryStr("Faddress", item_obj));

                // Fimage is also split on commas into image names, so a value of a.jpg,b.jpg gives
                // two names, and an empty value adds none.
                String imagenames = Utils.jsTryStr("Fimage", item_obj);
                if (!TextUtils.isEmpty(imagenames)) {
                    String[] names = imagenames.split(",");
                    if (names != null && names.length > 0) {
                        for (String name : names) {
                            fli.addImageName(name);
                        }
                    }
                }

                // Runs before the feed is added, so that a new header lands in the list ahead of
                // it; the feed then takes the header's date and age.
                checkLastdateFeed(fli);

                fli.setMediaTime(Utils.jsTryLong("FmediaTime", item_obj));
                fli.setDelete(Utils.jsTryInt("Fdelete", item_obj));
                fli.setMtime(Utils.jsTryLong("Fmtime", item_obj));
                fli.setCtime(Utils.jsTryLong("Fctime", item_obj));
                fli.setIsEdit(Utils.jsTryInt("isEdit", item_obj));

                JSONObject author = Utils.jsTryJSONObject("author", item_obj);
                if (author != null) {
                    fli.setAuthor_nickname(Utils.jsTryStr("nickname", author));
                    fli.setAuthor_avatarurl(Utils.jsTryStr("avatarurl", author));
                }

                fli.setImageCount(Utils.jsTryInt("imageCount", item_obj));
                fli.setVideoCount(Utils.jsTryInt("videoCount", item_obj));

                fli.setIslike(Utils.jsTryInt("islike", item_obj));
                fli.setLikeCount(Utils.jsTryInt("likeCount", item_obj));

                fli.setCommentCount(Utils.jsTryInt("commentCount", item_obj));
                fli.setDateTime(Utils.jsTryStr("dateTime", item_obj));
                fli.setWidth(Utils.jsTryStr("width", item_obj));
                fli.setHeight(Utils.jsTryStr("height", item_obj));
                fli.setImagePreRate(Utils.jsTryStr("imagePreRate", item_obj));

                // imageList arrives as the text of a JSON array. Brackets and quotes are stripped
                // and escaped slashes are restored before the split. Example:
                // ["a\/1.jpg","b\/2.jpg"] becomes a/1.jpg,b/2.jpg and gives two pictures.
                if (fli.getImageCount() > 0) {
                    String imageListStr = Utils.jsTryStr("imageList", item_obj);
                    imageListStr = imageListStr.replaceAll("[\\[\\]\"]", "");
                    imageListStr = imageListStr.replace("\\/", "/");
                    String[] imageArr = imageListStr.split(",");
                    for (String s : imageArr
                            ) {
                        PictureEntity entity = new PictureEntity();
                        entity.setPictureUrl(s);
                        fli.addImage(entity);
                    }
                }

                // imagePreList is parsed the same way into the preview list, so each preview keeps
                // its index from the server array.
                if (fli.getImageCount() > 0) {//缩略图
                    String imageListStr = Utils.jsTryStr("imagePreList", item_obj);
                    imageListStr = imageListStr.replaceAll("[\\[\\]\"]", "");
                    imageListStr = imageListStr.replace("\\/", "/");
                    String[] imageArr = imageListStr.split(",");
                    for (String s : imageArr
                            ) {
                        PictureEntity entity = new PictureEntity();
                        entity.setPictureUrl(s);
                        fli.addImagePre(entity);
                    }
                }

                // Each videoList item gives a cover picture under i and the video under v. If
                // videoCount is above zero but no array is sent, no videos are added.
                if (fli.getVideoCount() > 0) {
                    JSONArray videoList = Utils.jsTryJSONArray("videoList", item_obj);

                    if (fli.getVideoCount() > 0 && videoList != null && videoList.length() > 0) {
                        for (int j = 0; j < videoList.length(); j++) {
                            JSONObject imgObj = Utils.jsTryJSONObject(j, videoList);
                            VideoEntity entity = new VideoEntity();
                            entity.setPictureUrl(Utils.jsTryStr("i", imgObj));
                            entity.setVideo(Utils.jsTryStr("v", imgObj));
                            fli.addVideo(entity);
                        }
                    }
                }

                // Likers and comments are read only when their counts are above zero, so a count
                // of 0 ignores any array sent with it.
                JSONArray likeList = Utils.jsTryJSONArray("like", item_obj);
                if (fli.getLikeCount() > 0 && likeList != null && likeList.length() > 0) {
                    for (int j = 0; j < likeList.length(); j++) {
                        JSONObject likeObj = Utils.jsTryJSONObject(j, likeList);
                        LikerEntity entity = new LikerEntity();
                        entity.setUid(Utils.jsTryInt("uid", likeObj));
                        entity.setIcon(Utils.jsTryStr("icon", likeObj));
                        entity.setNickname(Utils.jsTryStr("nickname", likeObj));
                        fli.addLike(entity);
                    }
                }
                JSONArray commentList = Utils.jsTryJSONArray("comment", item_obj);
                if (fli.getCommentCount() > 0 && commentList != null && commentList.length() > 0) {
                    for (int j = 0; j < commentList.length(); j++) {
                        JSONObject commentObj = Utils.jsTryJSONObject(j, commentList);
                        // The comment text is read from the key connent as sent, and each comment
                        // is tagged with the id of this feed.
                        CommentEntity entity = new CommentEntity();
                        entity.setNickname(Utils.jsTryStr("nickname", commentObj));
                        entity.setConnent(Utils.jsTryStr("connent", commentObj));
                        entity.setTo(Utils.jsTryStr("to", commentObj));
                        entity.setId(Utils.jsTryLong("id", commentObj));
                        entity.setUid(Utils.jsTryLong("uid", commentObj));
                        entity.setFeedId(fli.getFeedId());
                        fli.addComment(entity);
                    }
                }

                // The feed is appended after any header that checkLastdateFeed added, which keeps
                // the header-then-feeds order.
                mNetFeedList.add(fli);

            }
        }
    }

    /**
     * Parses one feed from the info object of a reply into a new entity and returns it. It does
     * not touch the timeline, the headers or lastOnlyDatefeed, and it returns null when info is
     * missing. Here type is read from Ftype, while resolveFeedList reads it from type.
     */
    public static FeedListEntity resolveSingleFeed(JSONObject jsonObject) {//解析单条动态
        FeedListEntity fli = null;
        JSONObject item_obj = Utils.jsTryJSONObject("info", jsonObject);
        if (item_obj != null && !"".equals(item_obj)) {
            fli = new FeedListEntity();
            fli.setType(Utils.jsTryInt("Ftype", item_obj));
            // tipTime is read only for a single feed; list entries never set it.
            fli.setTipTime(Utils.jsTryStr("tipTime", item_obj));

            fli.setFeedId(Utils.jsTryLong("FfeedId", item_obj));
            fli.setSpaceId(Utils.jsTryLong("FspaceId", item_obj));
            fli.setAuthorId(Utils.jsTryLong("FauthorId", item_obj));
            fli.setFtype(Utils.jsTryInt("Ftype", item_obj));
            fli.setImage(Utils.jsTryStr("Fimage", item_obj));
            fli.setVideo(Utils.jsTryStr("Fvideo", item_obj));
            fli.setShapshot(Utils.jsTryStr("Fshapshot", item_obj));
            fli.setText(Utils.jsTryStr("Ftext", item_obj));
            fli.setVoice(Utils.jsTryStr("Fvoice", item_obj));
            fli.setRemark(Utils.jsTryStr("Fremark", item_obj));
            fli.setFlikeCount(Utils.jsTryInt("FlikeCount", item_obj));
            fli.setFcommentCount(Utils.jsTryInt("FcommentCount", item_obj));
            fli.setSortTime(Utils.jsTryLong("FsortTime", item_obj));
            fli.setTaskCount(Utils.jsTryInt("FtaskCount", item_obj));
            fli.setCreateDeviceId(Utils.jsTryInt("FcreatDeviceId", item_obj));
            fli.setTagId(Utils.jsTryInt("FtagId", item_obj));
            fli.setTagName(Utils.jsTryStr("FtagName", item_obj));
            fli.setGps(Utils.jsTryStr("Fgps", item_obj));
            fli.setLocationName(Utils.jsTryStr("FlocationName", item_obj));
            fli.setAddress(Utils.jsTryStr("Faddress", item_obj));

            String imagenames = Utils.jsTryStr("Fimage", item_obj);
            if (!TextUtils.isEmpty(imagenames)) {
                String[] names = imagenames.split(",");
                if (names != null && names.length > 0) {
                    for (String name : names) {
                        fli.addImageName(name);
                    }
                }
            }
            fli.setMediaTime(Utils.jsTryLong("FmediaTime", item_obj));
            fli.setDelete(Utils.jsTryInt("Fdelete", item_obj));
            fli.setMtime(Utils.jsTryLong("Fmtime", item_obj));
            fli.setCtime(Utils.jsTryLong("Fctime", item_obj));
            fli.setIsEdit(Utils.jsTryInt("isEdit", item_obj));

            JSONObject author = Utils.jsTryJSONObject("author", item_obj);
            if (author != null) {
                fli.setAuthor_nickname(Utils.jsTryStr("nickname", author));
                fli.setAuthor_avatarurl(Utils.jsTryStr("avatarurl", author));
            }

            fli.setImageCount(Utils.jsTryInt("imageCount", item_obj));
            fli.setVideoCount(Utils.jsTryInt("videoCount", item_obj));

            fli.setIslike(Utils.jsTryInt("islike", item_obj));
            fli.setLikeCount(Utils.jsTryInt("likeCount", item_obj));

            fli.setCommentCount(Utils.jsTryInt("commentCount", item_obj));
            fli.setDateTime(Utils.jsTryStr("dateTime", item_obj));
            fli.setWidth(Utils.jsTryStr("width", item_obj));
            fli.setHeight(Utils.jsTryStr("height", item_obj));
            fli.setImagePreRate(Utils.jsTryStr("imagePreRate", item_obj));

            // Image, preview, video, liker and comment lists are filled the same way as in
            // resolveFeedList, and only when their counts are above zero.
            if (fli.getImageCount() > 0) {
                String imageListStr = Utils.jsTryStr("imageList", item_obj);
                imageListStr = imageListStr.replaceAll("[\\[\\]\"]", "");
                imageListStr = imageListStr.replace("\\/", "/");
                String[] imageArr = imageListStr.split(",");
                for (String s : imageArr
                        ) {
                    PictureEntity entity = new PictureEntity();
                    entity.setPictureUrl(s);
                    fli.addImage(entity);
                }
            }

            if (fli.getImageCount() > 0) {//缩略图
                String imageListStr = Utils.jsTryStr("imagePreList", item_obj);
                imageListStr = imageListStr.replaceAll("[\\[\\]\"]", "");
                imageListStr = imageListStr.replace("\\/", "/");
                String[] imageArr = imageListStr.split(",");
                for (String s : imageArr
                        ) {
                    PictureEntity entity = new PictureEntity();
                    entity.setPictureUrl(s);
                    fli.addImagePre(entity);
                }
            }

            if (fli.getVideoCount() > 0) {
                JSONArray videoList = Utils.jsTryJSONArray("videoList", item_obj);

                if (fli.getVideoCount() > 0 && videoList != null && videoList.length() > 0) {
                    for (int j = 0; j < videoList.length(); j++) {
                        JSONObject imgObj = Utils.jsTryJSONObject(j, videoList);
                        VideoEntity entity = new VideoEntity();
                        entity.setPictureUrl(Utils.jsTryStr("i", imgObj));
                        entity.setVideo(Utils.jsTryStr("v", imgObj));
                        fli.addVideo(entity);
                    }
                }
            }

            JSONArray likeList = Utils.jsTryJSONArray("like", item_obj);
            if (fli.getLikeCount() > 0 && likeList != null && likeList.length() > 0) {
                for (int j = 0; j < likeList.length(); j++) {
                    JSONObject likeObj = Utils.jsTryJSONObject(j, likeList);
                    LikerEntity entity = new LikerEntity();
                    entity.setUid(Utils.jsTryInt("uid", likeObj));
                    entity.setIcon(Utils.jsTryStr("icon", likeObj));
                    entity.setNickname(Utils.jsTryStr("nickname", likeObj));
                    fli.addLike(entity);
                }
            }
            JSONArray commentList = Utils.jsTryJSONArray("comment", item_obj);
            if (fli.getCommentCount() > 0 && commentList != null && commentList.length() > 0) {
                for (int j = 0; j < commentList.length(); j++) {
                    JSONObject commentObj = Utils.jsTryJSONObject(j, commentList);
                    CommentEntity entity = new CommentEntity();
                    entity.setNickname(Utils.jsTryStr("nickname", commentObj));
                    entity.setConnent(Utils.jsTryStr("connent", commentObj));
                    entity.setTo(Utils.jsTryStr("to", commentObj));
                    entity.setId(Utils.jsTryLong("id", commentObj));
                    entity.setUid(Utils.jsTryLong("uid", commentObj));
                    entity.setFeedId(fli.getFeedId());
                    fli.addComment(entity);
                }
            }
        }

        return fli;
    }

    /**
     * Decides whether fli starts a new calendar day. The day comes from sortTime in seconds,
     * turned into milliseconds and read in the device's default time zone. On the same day as
     * lastOnlyDatefeed, the header only takes the later sortTime; on any other day, a new type 0
     * header is appended and becomes lastOnlyDatefeed.
     */
    private static void checkLastdateFeed(FeedListEntity fli) {
        // Any failure here is swallowed. Missing settings or a birthday that does not parse leave
        // the header and fli without an age.
        try {
            Calendar c = Calendar.getInstance();
            long tmptime = fli.getSortTime() * 1000;
            c.setTimeInMillis(tmptime);
            int year = c.get(Calendar.YEAR);
            // Calendar months count from 0, so one is added to store 1 to 12, which the header
            // comparisons elsewhere also use.
            int month = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DAY_OF_MONTH);

            boolean needNewdateFeed = false;

            if (lastOnlyDatefeed == null) {
                needNewdateFeed = true;
            } else if (year == lastOnlyDatefeed.getYear() && month == lastOnlyDatefeed.getMonth() && day == lastOnlyDatefeed.getDay()) {
                if (lastOnlyDatefeed.getSortTime() < fli.getSortTime()) {
                    lastOnlyDatefeed.setSortTime(fli.getSortTime());
                }
            } else {
                needNewdateFeed = true;
            }

            if (needNewdateFeed) {
                // The header is appended at the current end of the list, right before fli, because
                // the caller adds fli next.
                lastOnlyDatefeed = new FeedListEntity();
                lastOnlyDatefeed.setType(0);
                lastOnlyDatefeed.setSortTime(fli.getSortTime());
                lastOnlyDatefeed.setYear(year);
                lastOnlyDatefeed.setMonth(month);
                lastOnlyDatefeed.setDay(day);
                lastOnlyDatefeed.setWeekday(c.get(Calendar.DAY_OF_WEEK));
                mNetFeedList.add(lastOnlyDatefeed);
                try {
                    // The age is the span from the birthday in the settings to one day (86400000
                    // ms) after the entry's time, as formatted by Utils.formatDiffDate. Example: a
                    // sortTime of 1700000000 s becomes 1700000000000 ms plus 86400000.
                    lastOnlyDatefeed.setAge(Utils.formatDiffDate(getFormatter("yyyy-MM-dd").parse(Space.getSettingInfo().getBirthday()).getTime(),
                            fli.getSortTime() * 1000 + 86400000));
                } catch (Exception e) {
                }
            }
            // Every entry copies the header's date, weekday and age, whether the header is new or
            // reused.
            fli.setYear(lastOnlyDatefeed.getYear());
            fli.setMonth(lastOnlyDatefeed.getMonth());
            fli.setDay(lastOnlyDatefeed.getDay());
            fli.setWeekday(lastOnlyDatefeed.getWeekday());
            fli.setAge(lastOnlyDatefeed.getAge());
        } catch (Exception e) {
        }
    }

    /**
     * True once the loaded count reaches the total; only setListCount and addListCount change it.
     */
    private static boolean loadFinished = false;

    public static boolean getLoadFinished() {
        return loadFinished;
    }
    /**
     * Starts paging afresh. The delete count goes back to 0, and loading is finished when the
     * total fits in the first page: 20 of 20 gives true, 20 of 35 gives false.
     */
    public static void setListCount(int count, int allFeedCount) {
        currentDeleteCount = 0;
        currentListCount = count;
        loadFinished = allFeedCount <= count;
    }

    /**
     * Adds a further page to the count. Example: 20 loaded, plus 15 with a total of 35, returns 35
     * and marks loading finished. If the space has no enter data, loadFinished keeps its old
     * value.
     */
    public static int addListCount(int count) {
        currentListCount += count;
        SpaceEnterEntity enterEntity = Space.getEnterEntity();
        if (enterEntity != null) {
            loadFinished = currentListCount >= enterEntity.getAllFeedCount();
        }
        return currentListCount;
    }

    /**
     * The total from the settings minus local deletions, with a floor of 0: 10 minus 12 gives 0.
     * Without settings the total is 0.
     */
    public static int getAllFeedCount() {
        SettinginfoEntity info = Space.getSettingInfo();
        if (info != null) {
            int i = info.getFeedCount() - currentDeleteCount;
            return i > 0 ? i : 0;
        }
        return 0;
    }
    /**
     * Reloads one feed from the server and swaps it into the timeline. Nothing is requested when
     * the feed is not in the list, and a failed request or parse leaves the old entry in place.
     */
    public static void refreshFeedById(final long feedId) {
        try {
            final ArrayList<FeedListEntity> feedList = Feed.getFeedList();
            int index = -1;
            if (feedList != null && feedList.size() > 0) {
                for (int i = 0; i < feedList.size(); i++) {
                    if (feedList.get(i).getFeedId() == feedId) {
                        index= i;
                        break;
                    }
                }
            }
            if (index != -1) {
                // The feed is looked up again by feedId in onNext, because the list may have
                // changed while the request was pending.
                detail(AppConst.getActivity(), feedId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ResponseBody>() {
                            @Override
                            public void onCompleted() {

                            }
                            // Errors are dropped here, so a failed request changes nothing and
                            // tells no one.
                            @Override
                            public void onError(Throwable e) {

                            }
                            // Runs on the main thread, because the request is subscribed on the io
                            // scheduler and observed on the Android main thread; the list is
                            // changed only here.
                            @Override
                            public void onNext(ResponseBody responseBody) {
                                try {
                                    String response = responseBody.string();
                                    JSONTokener jsonTokener = new JSONTokener(response);
                                    JSONObject jsObj = null;
                                    try {
                                        jsObj = (JSONObject) jsonTokener.nextValue();
                                        // Utils.resolvePushFeed builds the replacement entity from
                                        // the detail reply.
                                        FeedListEntity entity = Utils.resolvePushFeed(jsObj);
                                        int cur = -1;
                                        for (int i = 0; i < feedList.size(); i++) {
                                            if (feedList.get(i).getFeedId() == feedId) {
                                                cur = i;
                                                break;
                                            }
                                        }
                                        if (cur != -1) {
                                            // The old entry is replaced at its current index. A
                                            // RECEIVE_REFRESH_LISTITEM broadcast then carries that
                                            // index as position, with KEY_LISTTYPE set to 1.
                                            feedList.set(cur, entity);
                                            LocalBroadcast.getLocalBroadcast(AppConst.getActivity()).sendBroadcast(new Intent("RECEIVE_REFRESH_LISTITEM").
                                                    putExtra("KEY_LISTTYPE", 1).
                                                    putExtra("position", cur));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
            }

        }catch (Exception e){

        }
    }

    /**
     * Builds a local entry from an upload: type 1, feedId 0, the paths of the local files, and the
     * upload's sortTime. It also raises the feed count in the settings by one and puts the entry,
     * with a matching date header, near the head of the list; the callers sort afterwards.
     */
    private static void insertFeed(UploadDataEntity entity) {
        SpaceEnterEntity ui = Space.getEnterEntity();
        SettinginfoEntity info = Space.getSettingInfo();
        if (info != null) {
            info.setFeedCount(info.getFeedCount() + 1);
        }
        FeedListEntity fli = new FeedListEntity();
        fli.setType(1);
        fli.setFeedId(0);
        fli.setSpaceId(Long.parseLong(entity.spaceId));
        fli.setAuthorId(entity.uid);
        fli.setFtype(1);
        fli.setImage("");
        fli.setVideo("");
        fli.setShapshot("");
        fli.setText(entity.subject);
        fli.setVoice("");
        fli.setRemark("");
        fli.setFlikeCount(0);
        fli.setFcommentCount(0);
        fli.setSortTime(entity.getSortTime());
        fli.setMediaTime(0);
        fli.setDelete(0);
        fli.setMtime(0);
        fli.setCtime(entity.getSortTime());
        fli.setIsEdit(0);
        // The nickname comes from the space's enter data, and the avatar comes from the upload
        // itself.
        fli.setAuthor_nickname(ui.getShowNickname());
        fli.setAuthor_avatarurl(entity.avatarurl);
        fli.setIslike(0);
        fli.setLikeCount(0);
        fli.setCommentCount(0);
        fli.setDateTime("");
        fli.setWidth("");
        fli.setHeight("");
        fli.setImagePreRate("");
        fli.setTagId(entity.tagId);
        fli.setTagName(entity.tagName);

        if (!TextUtils.isEmpty(entity.longitude) && !TextUtils.isEmpty(entity.latitude)) {
            fli.setGps(entity.longitude + "," + entity.latitude);
        }
        fli.setLocationName(entity.locationName);

        // Images go into both the image and preview lists as the same object and are marked local
        // with setSd(true). A video's cover is its embellished path when there is one, and the
        // video path otherwise.
        boolean isvideo = false;
        for (FilePathEntity file : entity.list) {
            if (file.isVideo()) {
                isvideo = true;
                VideoEntity video = new VideoEntity();
                video.setPictureUrl(TextUtils.isEmpty(file.getEmbellishpath()) ? file.getPath() : file.getEmbellishpath());
                video.setVideo(file.getPath());
                video.setSd(true);
                fli.addVideo(video);
            } else {
                PictureEntity pic = new PictureEntity();
                pic.setPictureUrl(file.getPath());
                pic.setSd(true);
                fli.addImage(pic);
                fli.addImagePre(pic);
            }
        }
        // One video among the files makes the whole count a video count: 1 video and 2 images give
        // a videoCount of 3 and an imageCount of 0.
        if (isvideo) {
            fli.setVideoCount(entity.list.size());
            fli.setImageCount(0);
        } else {
            fli.setImageCount(entity.list.size());
            fli.setVideoCount(0);
        }

        boolean multiflag = false;

        // Before the new entry goes on top, a type 3 entry at index 1 is taken out. If a type 1
        // entry followed it, index 0 stays and takes the later sortTime; otherwise index 0 is
        // removed too. Example: [H, T3, H2, F] becomes [H2, F], and [H, T3, F] becomes [H, F].
        int _count = mNetFeedList.size();
        if (_count >= 2) {
            if (mNetFeedList.get(1).getType() == 3) {
                multiflag = (_count >= 3 && mNetFeedList.get(2).getType() == 1);
                mNetFeedList.remove(1);
                if (multiflag) {
                    if (fli.getSortTime() > mNetFeedList.get(0).getSortTime()) {
                        mNetFeedList.get(0).setSortTime(fli.getSortTime());
                    }
                } else {
                    mNetFeedList.remove(0);
                }
                _count = mNetFeedList.size();
            } else if (mNetFeedList.get(1).getType() == 4 && fli.getSortTime() > mNetFeedList.get(1).getSortTime()) {
                mNetFeedList.get(1).setSortTime(fli.getSortTime());
                mNetFeedList.get(0).setSortTime(fli.getSortTime());
            }
        }
        // The new feed goes in at index 0, and the final order is left to the callers' sort.
        mNetFeedList.add(0, fli);

        // The date header step runs only when settings exist; without them fli gets no date or
        // age.
        SettinginfoEntity setting = Space.getSettingInfo();
        if (setting != null) {
            try {
                Calendar c = Calendar.getInstance();
                long tmptime = fli.getSortTime() * 1000;
                c.setTimeInMillis(tmptime);
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH) + 1;
                int day = c.get(Calendar.DAY_OF_MONTH);

                boolean isageExist = false;

                // Looks for an existing type 0 header on the same day. The first match takes the
                // later sortTime and passes its date and age to fli.
                for (int i = 0; i < _count; i++) {
                    FeedListEntity before = mNetFeedList.get(i);
                    if (before.getType() == 0 && year == before.getYear() && month == before.getMonth() && day == before.getDay()) {
                        isageExist = true;
                        if (before.getSortTime() < fli.getSortTime()) {
                            before.setSortTime(fli.getSortTime());
                        }
                        fli.setYear(before.getYear());
                        fli.setMonth(before.getMonth());
                        fli.setDay(before.getDay());
                        fli.setWeekday(before.getWeekday());
                        fli.setAge(before.getAge());
                        break;
                    }
                }

                LogUtil.d("TREE_BASE", "fyb isageExist:" + isageExist);

                // When no header exists for that day, one is built the same way as in
                // checkLastdateFeed, its date and age are copied to fli, and it goes in at index
                // 0, ahead of fli.
                if (isageExist == false) {
                    FeedListEntity ageFeed = new FeedListEntity();
                    ageFeed.setType(0);
                    ageFeed.setSortTime(fli.getSortTime());
                    ageFeed.setYear(year);
                    ageFeed.setMonth(month);
                    ageFeed.setDay(day);
                    ageFeed.setWeekday(c.get(Calendar.DAY_OF_WEEK));
                    try {
                        ageFeed.setAge(Utils.formatDiffDate(getFormatter("yyyy-MM-dd").parse(setting.getBirthday()).getTime(),
                                fli.getSortTime() * 1000 + 86400000));
                    } catch (Exception e) {
                    }
                    fli.setYear(ageFeed.getYear());
                    fli.setMonth(ageFeed.getMonth());
                    fli.setDay(ageFeed.getDay());
                    fli.setWeekday(ageFeed.getWeekday());
                    fli.setAge(ageFeed.getAge());
                    mNetFeedList.add(0, ageFeed);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Merges pending uploads into the timeline while holding the lock on UploadTask.workDataGroup,
     * and skips uploads for other spaces. A non-header entry that matches sortTime, spaceId and
     * feedId gets its images replaced by the upload's local files; any other upload becomes a new
     * entry through insertFeed. The list is sorted once at the end.
     */
    public static void addUploadFeed(ArrayList<UploadDataEntity> list) {
        synchronized (UploadTask.workDataGroup) {
            try {
                for (int i = 0; i < list.size(); i++) {
                    UploadDataEntity data = list.get(i);
                    if (Long.parseLong(data.spaceId) == spaceId) {
                        boolean exist = false;
                        for (FeedListEntity feed : mNetFeedList) {
                            if (feed.getType() == 0) {
                                continue;
                            }
                            // exist is reset for each candidate, and the loop stops at the first
                            // match, so after the loop it tells whether any entry matched.
                            exist = false;
                            if (feed.getSortTime() == data.getSortTime()
                                    && feed.getSpaceId() == Long.parseLong(data.spaceId)
                                    && feed.getFeedId() == Long.parseLong(data.feedId)) {//编辑feed
                                exist = true;
                                // Only the image list is cleared; then each file is added to both
                                // the image and preview lists and marked local.
                                if (feed.getImageList() != null) {
                                    feed.getImageList().clear();
                                }
                                for (FilePathEntity file : data.list) {
                                    PictureEntity pic = new PictureEntity();
                                    pic.setPictureUrl(file.getPath());
                                    pic.setSd(true);
                                    feed.addImage(pic);
                                    feed.addImagePre(pic);
                                }
                                break;
                            }
                        }
                        if (exist == false && Long.parseLong(data.spaceId) == Service.spaceId) {//新feed
                            insertFeed(data);
                        }
                    }
                }
                // Any exception, such as a spaceId or feedId that is not a number, ends the merge
                // at that upload and skips this sort.
                Collections.sort(mNetFeedList);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Inserts every upload through insertFeed, sorts, and returns the index of the first entry
     * whose sortTime equals that of the first upload and whose feedId is 0. It returns -1 when
     * there is no such entry, when no type 1 entry comes before it, or on any exception, including
     * an empty list.
     */
    public static int addFeedItem(ArrayList<UploadDataEntity> dataList) {
        try {
            long sortTime = dataList.get(0).getSortTime();
            for (UploadDataEntity entity : dataList) {
                insertFeed(entity);
            }
            Collections.sort(mNetFeedList);

            int size = mNetFeedList.size();
            boolean hasDataBefore = false;

            for (int i = 0; i < size; i++) {
                FeedListEntity feed = mNetFeedList.get(i);
                if (sortTime == feed.getSortTime() && feed.getFeedId() == 0) {
                    return hasDataBefore ? i : -1;
                }

                // hasDataBefore turns true at the first type 1 entry and stays true. Example: [H,
                // Fnew] finds the match at 1 with only a header before it and returns -1, while
                // [H, Fold, H2, Fnew] returns 3.
                hasDataBefore = hasDataBefore ? true : (feed.getType() == 1);
            }
        } catch (Exception e) {

        }
        return -1;
    }


    /**
     * Applies an edit to the entry with the upload's feedId, moves it under a different date
     * header when the sort time changes, re-sorts, and returns its new index. It returns -1 when
     * the feed is not in the list, and 0 when an exception is caught or the feed is not found
     * after the sort.
     */
    public static int modifyFeedItem(UploadDataEntity mUploadData) {

        try {
            FeedListEntity detailFeed = null;

            FeedListEntity dateFeed = null;
            int samedateFeedNum = 0;

            boolean multiflag = false;

            // The same clean-up at the head of the list as in insertFeed, except that the top
            // entries take the new time only when pubtime is set.
            int _count = mNetFeedList.size();
            if (_count >= 2) {
                if (mNetFeedList.get(1).getType() == 3) {
                    multiflag = (_count >= 3 && mNetFeedList.get(2).getType() == 1);
                    mNetFeedList.remove(1);
                    if (multiflag) {
                        if (!TextUtils.isEmpty(mUploadData.pubtime) && mUploadData.getSortTime() > mNetFeedList.get(0).getSortTime()) {
                            mNetFeedList.get(0).setSortTime(mUploadData.getSortTime());
                        }
                    } else {
                        mNetFeedList.remove(0);
                    }
                    _count = mNetFeedList.size();
                } else if (mNetFeedList.get(1).getType() == 4 && !TextUtils.isEmpty(mUploadData.pubtime) && mUploadData.getSortTime() > mNetFeedList.get(1).getSortTime()) {
                    mNetFeedList.get(1).setSortTime(mUploadData.getSortTime());
                    mNetFeedList.get(0).setSortTime(mUploadData.getSortTime());
                }
            }

            for (int i = 0; i < _count; i++) {
                // feedId is compared as text, so a match needs the decimal form of the entity id:
                // "123" matches 123, but "0123" does not.
                if (mUploadData.feedId.equals(mNetFeedList.get(i).getFeedId() + "")) {
                    detailFeed = mNetFeedList.get(i);
                    detailViewFeed = new WeakReference<FeedListEntity>(mNetFeedList.get(i));
                    if (i > 0) {
                        // Walks back to the nearest date header and counts the type 1 entries that
                        // follow it without a break, the edited feed included. Example: [H, F, F,
                        // H2] with the edit at index 1 gives 2.
                        for (int ii = i - 1; ii >= 0; ii--) {
                            if (mNetFeedList.get(ii).getType() == 0) {
                                for (int j = ii + 1; j < _count && mNetFeedList.get(j).getType() == 1; j++) {
                                    samedateFeedNum++;
                                }

                                dateFeed = mNetFeedList.get(ii);
                                // Without a pubtime, the date is unchanged and dateFeed stays
                                // null; the later header block also requires pubtime, so it does
                                // not run.
                                if (TextUtils.isEmpty(mUploadData.pubtime)) {
                                    dateFeed = null;
                                } else {//处理修改排序时间->修改年月日
                                    Calendar c = Calendar.getInstance();
                                    long tmptime = mUploadData.getSortTime() * 1000;
                                    c.setTimeInMillis(tmptime);
                                    int year = c.get(Calendar.YEAR);
                                    int month = c.get(Calendar.MONTH) + 1;
                                    int day = c.get(Calendar.DAY_OF_MONTH);
                                    // When the new time falls on the same day as the current
                                    // header, that header keeps the later sortTime and no other
                                    // header is needed.
                                    if (dateFeed.getType() == 0 && year == dateFeed.getYear() && month == dateFeed.getMonth() && day == dateFeed.getDay()) {
                                        if (dateFeed.getSortTime() < mUploadData.getSortTime()) {
                                            dateFeed.setSortTime(mUploadData.getSortTime());
                                        }
                                    } else {//修改了日期,原来日期下没有其他feed了,并且自己新日期下也没feed了->自己的年月日设置
                                        // Otherwise the feed leaves its day. If it was the only
                                        // feed there, the old header is removed now, and dateFeed
                                        // becomes null so that a header for the new day is found
                                        // or made later.
                                        dateFeed = null;
                                        if (samedateFeedNum == 1) {//移除原年月日
                                            mNetFeedList.remove(ii);
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                    break;
                }
            }

            if (detailFeed == null) {//没在内存中找到
                return -1;
            }

            //处理text的修改
            detailFeed.setText(mUploadData.subject);
            //处理image的修改
            if (detailFeed.getImageList() != null) {
                detailFeed.getImageList().clear();
            }

            if (detailFeed.getImagePreList() != null) {
                detailFeed.getImagePreList().clear();
            }

            // Images are replaced wholesale from the upload. Each file is marked local unless it
            // is already on the network, and a null list sets the count to 0.
            detailFeed.setImageCount(mUploadData.list == null ? 0 : mUploadData.list.size());
            if (mUploadData.list != null && mUploadData.list.size() > 0) {
                for (FilePathEntity file : mUploadData.list) {
                    PictureEntity entity = new PictureEntity();
                    entity.setPictureUrl(file.getPath());
                    entity.setSd(!file.inNetwork());
                    detailFeed.addImage(entity);
                    detailFeed.addImagePre(entity);
                }
            }

            //处理tag的修改
            if (!TextUtils.isEmpty(mUploadData.tagName)) {
                detailFeed.setTagId(mUploadData.tagId);
                detailFeed.setTagName(mUploadData.tagName);
            }

            //处理编辑排序时间
            if (!TextUtils.isEmpty(mUploadData.pubtime)) {
                detailFeed.setSortTime(mUploadData.getSortTime());

                // Looks for a header of the new day anywhere in the list and raises its sortTime,
                // or creates one at index 0 with the age measured from the birthday plus a day.
                // Only the header is set here; detailFeed keeps its own date and age fields.
                if (dateFeed == null) {//原数据中没日期或在某一天修改后找不到任何跟这天相关的feed,新建日期
                    SettinginfoEntity setting = Space.getSettingInfo();
                    if (setting != null) {
                        try {
                            Calendar c = Calendar.getInstance();
                            long tmptime = detailFeed.getSortTime() * 1000;
                            c.setTimeInMillis(tmptime);
                            int year = c.get(Calendar.YEAR);
                            int month = c.get(Calendar.MONTH) + 1;
                            int day = c.get(Calendar.DAY_OF_MONTH);

                            boolean isageExist = false;

                            int size1 = mNetFeedList.size();
                            for (int i = 0; i < size1; i++) {
                                FeedListEntity before = mNetFeedList.get(i);
                                if (before.getType() == 0 && year == before.getYear() && month == before.getMonth() && day == before.getDay()) {
                                    isageExist = true;
                                    if (before.getSortTime() < detailFeed.getSortTime()) {
                                        before.setSortTime(detailFeed.getSortTime());
                                    }
                                    break;
                                }
                            }
                            LogUtil.d("TREE_BASE", "fyb isageExist:" + isageExist);

                            if (isageExist == false) {
                                FeedListEntity ageFeed = new FeedListEntity();
                                ageFeed.setType(0);
                                ageFeed.setSortTime(detailFeed.getSortTime());
                                ageFeed.setYear(year);
                                ageFeed.setMonth(month);
                                ageFeed.setDay(day);
                                ageFeed.setWeekday(c.get(Calendar.DAY_OF_WEEK));
                                try {
                                    ageFeed.setAge(Utils.formatDiffDate(getFormatter("yyyy-MM-dd").parse(setting.getBirthday()).getTime(),
                                            detailFeed.getSortTime() * 1000 + 86400000));
                                } catch (Exception e) {
                                }
                                mNetFeedList.add(0, ageFeed);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
            //处理地理位置的修改
            detailFeed.setLocationName(mUploadData.locationName);
            // Location fields are overwritten even when empty. gps is longitude and latitude
            // joined by a comma only when a location and both coordinates are set, else empty.
            detailFeed.setAddress(mUploadData.locationAddress);
            detailFeed.setGps(!TextUtils.isEmpty(mUploadData.locationName) && !TextUtils.isEmpty(mUploadData.longitude)
                    && !TextUtils.isEmpty(mUploadData.latitude) ? mUploadData.longitude + "," + mUploadData.latitude : "");

            // The returned index is the feed's position after sorting, found again by its feedId.
            Collections.sort(mNetFeedList);
            int _total = mNetFeedList.size();
            for (int i = 0; i < _total; i++) {
                if (detailFeed.getFeedId() == mNetFeedList.get(i).getFeedId()) {
                    return i;
                }
            }
        } catch (Exception e) {
            LogUtil.d("TREE_BASE", e.getMessage());
        }
        // Reached when an exception is caught and its message logged, or when the id is not found
        // after the sort.
        return 0;
    }
}
