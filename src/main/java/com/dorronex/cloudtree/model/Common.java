/*
 * Keeps app-wide static caches of background sounds, filters, relations and footmark tags parsed
 * from server JSON, and sends device-identified requests for stats, config, sound and filter lists
 * and an upload token. The synchronized resolve methods clear and refill the same list instances,
 * so any reference handed out earlier sees each rebuild. Sounds and filters always get a
 * pre-checked placeholder entry at index 0, and a "自定义" fallback entry is added to relations and
 * footmarks when the server sends none. The getters, check helpers and the invite picker then read
 * or flip flags on those shared lists, filtered by the members of the current space where
 * relevant.
 */
package com.dorronex.cloudtree.model;

import android.content.Context;
import android.text.TextUtils;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.Settings;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.entity.FilterEntity;
import com.dorronex.cloudtree.entity.FootmarkEntity;
import com.dorronex.cloudtree.entity.MemberListEntity;
import com.dorronex.cloudtree.entity.RelationListEntity;
import com.dorronex.cloudtree.entity.SoundEntity;
import com.dorronex.cloudtree.entity.SpaceMemberEntity;
import com.dorronex.cloudtree.network.HttpPostConnect;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.MD5;
import com.dorronex.cloudtree.util.SharePreferencesUtil;
import com.dorronex.cloudtree.util.ToastUtil;
import com.dorronex.cloudtree.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Common extends Service {
    /**
     * Built once at class load by appending a path to baseUrl, so a later change to baseUrl does
     * not reach these values.
     */
    public static final String configUrl = baseUrl + "common/config.json";
    public static final String statUrl = baseUrl + "common/stat.json";
    public static final String testUrl = baseUrl + "common/test.json";

    // config return
    public static final int CONFIG_MAIN = 0x02;
    public static final int CONFIG_STATISTICS_SECONDD = 0x03;

    /**
     * Filled only by resolveRelationList from the config's tagList; the check helpers below clear
     * only the first checked entry they meet, so they keep a single selection only while at most
     * one entry is checked.
     */
    private static ArrayList<FootmarkEntity> mFootmarkList = new ArrayList<FootmarkEntity>();

    private static ArrayList<RelationListEntity> mRelationList = new ArrayList<RelationListEntity>();
    /**
     * After a resolve call, index 0 of the sound and filter lists is the placeholder "none" entry,
     * which clearAll*Checkflag relies on.
     */
    private static ArrayList<SoundEntity> mSoundList = new ArrayList<SoundEntity>();
    private static ArrayList<FilterEntity> mFilterList = new ArrayList<FilterEntity>();

    public static ArrayList<SoundEntity> getSoundList() {
        return mSoundList;
    }

    public static ArrayList<FilterEntity> getFilterList() {
        return mFilterList;
    }

    /**
     * Returns the shared list itself, not a copy; with needreset true it first unchecks the first
     * checked entry, and an empty list is returned unchanged.
     */
    public static ArrayList<FootmarkEntity> getFootmarkList(boolean needreset){
        if (needreset&&mFootmarkList!=null&&mFootmarkList.size()>0){
            for (FootmarkEntity entity : mFootmarkList){
                if (entity.isChecked()){
                    entity.setChecked(false);
                    break;
                }
            }
        }
        return mFootmarkList;
    }

    /**
     * Moves the single check mark: the first checked entry is cleared, then the first entry
     * matching both tagId and tagName is checked. Example: tagId 0 with "自定义" selects the fallback
     * entry added by resolveRelationList; if nothing matches, every entry ends unchecked. With a
     * non-empty list a null tagName throws on equals.
     */
    public static ArrayList<FootmarkEntity> checkJustFootmark(int tagId,String tagName){
        if (mFootmarkList!=null&&mFootmarkList.size()>0){
            for (FootmarkEntity entity : mFootmarkList){
                if (entity.isChecked()){
                    entity.setChecked(false);
                    break;
                }
            }
            for (FootmarkEntity entity : mFootmarkList){
                if (entity.getId()==tagId&&tagName.equals(entity.getName())){
                    entity.setChecked(true);
                    break;
                }
            }
        }
        return mFootmarkList;
    }

    public static ArrayList<RelationListEntity> getRelationList() {
        return mRelationList;
    }

    /**
     * Returns the relations not yet taken by a member of the current space. Entries with id 0,
     * such as the "自定义" fallback, are always kept. Example: cached ids 1, 2, 0 and one member with
     * relationId 1 give ids 2 and 0. With no space info or no members the shared cache itself is
     * returned, so changes to the result change the cache.
     */
    public static ArrayList<RelationListEntity> getRelationExceptList() {
        SpaceMemberEntity mSpaceMember = Space.getSpaceMemberInfo();
        ArrayList<RelationListEntity> mRelationExceptList;
        if (mSpaceMember != null && mSpaceMember.getMemberList() != null && mSpaceMember.getMemberList().size() != 0) {
            ArrayList<MemberListEntity> memberList = mSpaceMember.getMemberList();
            mRelationExceptList = new ArrayList<RelationListEntity>();
            for (RelationListEntity relation : mRelationList) {
                boolean existflag = false;
                if(relation.getId()!=0) {
                    for (MemberListEntity member : memberList) {
                        if (relation.getId() == member.getRelationId()) {
                            existflag = true;
                            break;
                        }
                    }
                }
                if (!existflag)
                    mRelationExceptList.add(relation);
            }
        } else {
            mRelationExceptList = mRelationList;
        }
        return mRelationExceptList;
    }
    /**
     * When the space has members, drops the entries named "爸爸" and "妈妈" (father and mother) into a
     * new list; otherwise it returns the shared cache itself, as getRelationExceptList does.
     */
    public static ArrayList<RelationListEntity> getRelationExparentList() {
        SpaceMemberEntity mSpaceMember = Space.getSpaceMemberInfo();
        ArrayList<RelationListEntity> mRelationExceptList;
        if (mSpaceMember != null && mSpaceMember.getMemberList() != null && mSpaceMember.getMemberList().size() != 0) {
            mRelationExceptList = new ArrayList<RelationListEntity>();
            for (RelationListEntity relation : mRelationList) {
                if(!"爸爸".equals(relation.getName())&&!"妈妈".equals(relation.getName()))
                    mRelationExceptList.add(relation);
            }
        } else {
            mRelationExceptList = mRelationList;
        }
        return mRelationExceptList;
    }
    /**
     * Never returns null: an exact name match returns the cached instance, otherwise a new id-0
     * entity named after the input, or "其他" when the input is empty. A null name reaches "其他" only
     * when the cache is empty, since the loop calls name.equals.
     */
    public static RelationListEntity getRelationEntity(String name) {
        RelationListEntity newEntity;
        for (RelationListEntity re : mRelationList) {
            if (name.equals(re.getName())) {
                return re;
            }
        }
        newEntity = new RelationListEntity();
        newEntity.setId(0);
        newEntity.setName(TextUtils.isEmpty(name)?"其他":name);
        return newEntity;
    }

    /**
     * auth is sent only when non-empty; deviceId is the MD5 of the device id concatenated with the
     * Android id, while devId carries the raw device id. Constructing HttpPostConnect with tag 38
     * is the only step that uses the parameters, and the instance is not kept.
     */
    public static void stat(Context cxt){
        LogUtil.e("TREE_BASE", "call stat--->");
        HashMap<String, String> paramas = new HashMap<String, String>();
        if (!TextUtils.isEmpty(auth))
            paramas.put("auth", auth);
        paramas.put("version", AppConst.CURRENT_VERSION);
        paramas.put("channel", Settings.BaiduMobAd_CHANNEL);
        paramas.put("device", "1");
        paramas.put("deviceId", MD5.md5(SharePreferencesUtil.getDeviceId(cxt) + SharePreferencesUtil.getAndroidId(cxt)));
        paramas.put("devId", SharePreferencesUtil.getDeviceId(cxt));
        paramas.put("timeoutKey", "3");
        paramas.put("phoneMaker", SharePreferencesUtil.getPhoneManufacturer(cxt));
        paramas.put("phoneModel", SharePreferencesUtil.getPhoneModel(cxt));
        paramas.put("OSVersion", SharePreferencesUtil.getPhoneOsversion(cxt));
        HttpPostConnect hpc = new HttpPostConnect(statUrl, (byte) 38, paramas);
    }

    /**
     * Sends the same fields as stat plus "nl"="1"; the two branches differ only in the byte tag
     * passed to HttpPostConnect, 39 when initOrResume is true and 40 otherwise.
     */
    public static void config(Context cxt, boolean initOrResume){
        LogUtil.d("TREE_BASE", "fyb call config--->");
        HashMap<String, String> paramas = new HashMap<String, String>();
        if (!TextUtils.isEmpty(auth))
            paramas.put("auth", auth);
        paramas.put("version", AppConst.CURRENT_VERSION);
        paramas.put("channel", Settings.BaiduMobAd_CHANNEL);
        paramas.put("device", "1");
        paramas.put("nl", "1");
        paramas.put("deviceId", MD5.md5(SharePreferencesUtil.getDeviceId(cxt) + SharePreferencesUtil.getAndroidId(cxt)));
        paramas.put("devId", SharePreferencesUtil.getDeviceId(cxt));
        paramas.put("timeoutKey", "3");
        paramas.put("phoneMaker", SharePreferencesUtil.getPhoneManufacturer(cxt));
        paramas.put("phoneModel", SharePreferencesUtil.getPhoneModel(cxt));
        paramas.put("OSVersion", SharePreferencesUtil.getPhoneOsversion(cxt));
        if (initOrResume){
            HttpPostConnect hpc = new HttpPostConnect(configUrl, (byte) 39, paramas);
        }else{
            HttpPostConnect hpc = new HttpPostConnect(configUrl, (byte) 40, paramas);
        }

    }
    public static final String RECEIVE_COMMON_CONFIG_RESULT = "RECEIVE_COMMON_CONFIG_RESULT";
    public static final String RECEIVE_COMMON_RELATIONLIST_RESULT = "RECEIVE_COMMON_RELATIONLIST_RESULT";

    /**
     * The device fields are passed positionally, so their order here must match the parameter
     * order of getBgsounds.
     */
    public static Observable<ResponseBody> bgSound(Context cxt) {
        return ApiFactory.getCommonApi().getBgsounds(auth, AppConst.CURRENT_VERSION,"1",
                SharePreferencesUtil.getDeviceId(cxt), MD5.md5(SharePreferencesUtil.getDeviceId(cxt) + SharePreferencesUtil.getAndroidId(cxt))
                ,SharePreferencesUtil.getPhoneManufacturer(cxt),SharePreferencesUtil.getPhoneModel(cxt),SharePreferencesUtil.getPhoneOsversion(cxt));
    }

    /**
     * A null object leaves the cache untouched. Otherwise the list is cleared and restarted with a
     * checked "none" entry, then one entry per item of content.list. Example: three items give
     * four entries with index 0 checked. A missing content or list leaves just the placeholder and
     * saves nothing.
     */
    public synchronized static void resolveSoundList(JSONObject jsObj, boolean needSave) {
        if (jsObj == null) {
            return;
        }
        mSoundList.clear();
        SoundEntity s = new SoundEntity();
        s.setChecked(true);
        s.asNoneSound();
        mSoundList.add(s);
        JSONObject content = Utils.jsTryJSONObject("content", jsObj);
        if (content != null) {
            JSONArray soundList = Utils.jsTryJSONArray("list", content);
            if (soundList != null && soundList.length() > 0) {
                for (int i = 0; i < soundList.length(); i++) {
                    JSONObject item_obj = Utils.jsTryJSONObject(i, soundList);
                    SoundEntity mli = new SoundEntity();
                    mli.setDesc(Utils.jsTryStr("desc", item_obj));
                    mli.setImg(Utils.jsTryStr("img", item_obj));
                    mli.setMic(Utils.jsTryStr("mic", item_obj));
                    mSoundList.add(mli);
                }
                // The size test always passes because of the placeholder, so saving depends on
                // needSave and a non-empty list array; the whole input object is stored, not the
                // parsed list.
                if (needSave && mSoundList.size() > 0) {
                    SharePreferencesUtil.setCommonBgsound(jsObj.toString());
                }
            }
        }
    }

    /**
     * Same positional device fields as bgSound, in the order getBgfilters expects.
     */
    public static Observable<ResponseBody> bgFilter(Context cxt){
        return ApiFactory.getCommonApi().getBgfilters(auth, AppConst.CURRENT_VERSION,"1",
                SharePreferencesUtil.getDeviceId(cxt), MD5.md5(SharePreferencesUtil.getDeviceId(cxt) + SharePreferencesUtil.getAndroidId(cxt)),
                SharePreferencesUtil.getPhoneManufacturer(cxt),SharePreferencesUtil.getPhoneModel(cxt),SharePreferencesUtil.getPhoneOsversion(cxt));
    }
    /**
     * The request runs on the io scheduler and its callbacks on the Android main thread, so the
     * toast and the token update happen on the UI thread. Nothing is returned; the result reaches
     * callers only through AppConst.qiniu_video_token and the saved last token.
     */
    public static void initQiniuToken(Context cxt,int type){
        ApiFactory.getCommonApi().getQiniuToken(auth,type, AppConst.CURRENT_VERSION,"1",
                SharePreferencesUtil.getDeviceId(cxt), MD5.md5(SharePreferencesUtil.getDeviceId(cxt) + SharePreferencesUtil.getAndroidId(cxt)),
                SharePreferencesUtil.getPhoneManufacturer(cxt),SharePreferencesUtil.getPhoneModel(cxt),SharePreferencesUtil.getPhoneOsversion(cxt)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed request leaves any earlier token in AppConst and preferences as it was.
                ToastUtil.showToast("网络不给力");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String response = responseBody.string();
                    JSONTokener jsonTokener = new JSONTokener(response);
                    try {
                        JSONObject jsObj = (JSONObject) jsonTokener.nextValue();
                        // Starting at -1 means an unparsable body or a missing "rc" is never
                        // treated as success.
                        int rc = -1;
                        if (jsObj != null) {
                            rc = Utils.jsTryInt("rc", jsObj, -1);
                            // The server tick is recorded from any parsed object, whatever its rc
                            // value.
                            lastServerTick = Utils.jsTryLong("tm", jsObj);
                        }
                        if (0 == rc) {
                            // The field takes whatever jsTryStr returns, but only a non-empty
                            // token is written to preferences, so a blank reply cannot overwrite
                            // the stored one.
                            AppConst.qiniu_video_token = Utils.jsTryStr("token", jsObj);
                            if(!TextUtils.isEmpty(AppConst.qiniu_video_token))
                                SharePreferencesUtil.setLastToken(AppConst.qiniu_video_token);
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
    /**
     * Same rebuild as resolveSoundList: a checked "none" placeholder first, then one entry per
     * content.list item, this time also reading an int id. Saving requires needSave and a
     * non-empty list array, since the placeholder alone already makes size positive.
     */
    public synchronized static void resolveFilterList(final JSONObject jsObj, boolean needSave) {
        if(jsObj==null){
            return;
        }
        mFilterList.clear();
        FilterEntity s = new FilterEntity();
        s.setChecked(true);
        s.asNoneSound();
        mFilterList.add(s);

        JSONObject content = Utils.jsTryJSONObject("content", jsObj);
        if (content != null) {
            JSONArray soundList = Utils.jsTryJSONArray("list", content);
            if (soundList != null && soundList.length() > 0) {
                JSONObject item_obj;
                FilterEntity mli;
                for (int i = 0; i < soundList.length(); i++) {
                    item_obj = Utils.jsTryJSONObject(i, soundList);
                    mli = new FilterEntity();
                    mli.setDesc(Utils.jsTryStr("desc", item_obj));
                    mli.setFilter(Utils.jsTryStr("filter", item_obj));
                    mli.setThumb(Utils.jsTryStr("thumb", item_obj));
                    mli.setId(Utils.jsTryInt("id", item_obj));
                    mFilterList.add(mli);
                }
                if(needSave&&mFilterList.size()>0){
                    SharePreferencesUtil.setCommonBgfilter(jsObj.toString());
                }
            }
        }
    }

    /**
     * Rebuilds both relations and footmarks from one config object. Each relation's "tips" text
     * loses its brackets and quotes, escaped slashes are unescaped, and the rest is split on
     * commas. Example: ["x","y\/z"] becomes x,y\/z, then x,y/z, giving the tips "x" and "y/z". An
     * empty tips text still yields one empty tip, because split returns a single empty string.
     */
    public synchronized static void resolveRelationList(final JSONObject jsObj, boolean needSave) {
        if(jsObj==null){
            return;
        }
        mRelationList.clear();
        JSONArray relationList = Utils.jsTryJSONArray("relationList", jsObj);
        if (relationList != null && relationList.length() > 0) {
            JSONObject item_obj;
            RelationListEntity mli;
            for (int i = 0; i < relationList.length(); i++) {
                item_obj = Utils.jsTryJSONObject(i, relationList);
                mli = new RelationListEntity();
                mli.setId(Utils.jsTryInt("id", item_obj));
                mli.setName(Utils.jsTryStr("name", item_obj));
                String tipsStr = Utils.jsTryStr("tips",item_obj);
                tipsStr = tipsStr.replaceAll("[\\[\\]\"]","");
                String[] tipArr = tipsStr.replace("\\/","/").split(",");
                if(tipArr!=null&&tipArr.length>0){
                    for (String s : tipArr) {
                        mli.addTip(s);
                    }
                }
                mRelationList.add(mli);
            }
            // Saved before the fallback entry is appended, so preferences hold the server object
            // as received; saving depends only on relationList being non-empty.
            if(needSave&&mRelationList.size()>0){
                SharePreferencesUtil.setCommonconfig(jsObj.toString());
            }
            // "自定义" with id 0 is appended only when the server sent relations and none is named
            // "其他" or "自定义"; a missing relationList leaves the relation list empty.
            if(mRelationList.size()>0){
                boolean hasOther = false;
                for (RelationListEntity relation : mRelationList) {
                    if("其他".equals(relation.getName())||"自定义".equals(relation.getName())){
                        hasOther = true;
                        break;
                    }
                }
                if(!hasOther){
                    RelationListEntity r = new RelationListEntity();
                    r.setId(0);
                    r.setName("自定义");
                    mRelationList.add(r);
                }
            }
        }
        // The footmark list is cleared even when tagList is missing, and the block below always
        // ensures an id-0 "自定义" entry, so after any non-null call it holds at least one entry.
        mFootmarkList.clear();
        JSONArray tagList = Utils.jsTryJSONArray("tagList", jsObj);
        if (tagList != null && tagList.length() > 0) {
            JSONObject item_obj;
            FootmarkEntity fe;
            for (int i = 0; i < tagList.length(); i++) {
                item_obj = Utils.jsTryJSONObject(i, tagList);
                fe = new FootmarkEntity();
                fe.setId(Utils.jsTryInt("id", item_obj));
                fe.setName(Utils.jsTryStr("name", item_obj));
                mFootmarkList.add(fe);
            }
        }
        FootmarkEntity fe;
        boolean hasCustom = false;
        for (FootmarkEntity entity : mFootmarkList){
            if("自定义".equals(entity.getName())){
                hasCustom = true;
                break;
            }
        }
        if(!hasCustom) {
            fe = new FootmarkEntity();
            fe.setId(0);
            fe.setName("自定义");
            mFootmarkList.add(fe);
        }
    }

    /**
     * An exact name match returns the cached entry; otherwise a new id-0 entity with the given
     * name gets a copy of the tips of whatever getRelationEntity returns for "叔叔".
     */
    private static RelationListEntity getRelationEntityForInvite(String name){
        RelationListEntity newEntity;
        for (RelationListEntity re : mRelationList) {
            if (name.equals(re.getName())) {
                return re;
            }
        }
        RelationListEntity other = getRelationEntity("叔叔");
        if(other==null){
            other = getRelationEntity("阿姨");
        }
        newEntity = new RelationListEntity();
        newEntity.setId(0);
        newEntity.setName(name);
        if(other!=null){
            for(String s:other.getTipList()){
                newEntity.addTip(s);
            }
        }
        return newEntity;
    }
    /**
     * Returns null only when no relations are cached. It fills a pool of names weighted by who is
     * already in the space, shuffles it and resolves the first name. excludeLast only takes effect
     * inside the member loop, so it is ignored when the space has no members.
     */
    public static RelationListEntity randomRelation2Invite(String excludeLast) {
        ArrayList<MemberListEntity> members = null;
        if(Space.getSpaceMemberInfo()==null)
            members=null;
        else
            members = Space.getSpaceMemberInfo().getMemberList();
        if (mRelationList.size() > 0) {
            boolean fatherInvited = false;
            boolean motherInvited = false;
            boolean yeyeInvited = false;
            boolean nainaiInvited = false;
            boolean waigongInvited = false;
            boolean waipoInvited = false;
            ArrayList<String> tmpList = new ArrayList<String>();
            if (members != null && members.size() > 0) {
                for (MemberListEntity member : members) {
                    if ("爸爸".equals(member.getRelationName())||(!TextUtils.isEmpty(excludeLast)&&"爸爸".equals(excludeLast))) {
                        fatherInvited = true;
                    }
                    if ("妈妈".equals(member.getRelationName())||(!TextUtils.isEmpty(excludeLast)&&"妈妈".equals(excludeLast))) {
                        motherInvited = true;
                    }
                    if ("爷爷".equals(member.getRelationName())||(!TextUtils.isEmpty(excludeLast)&&"爷爷".equals(excludeLast))){
                        yeyeInvited = true;
                    }
                    if ("奶奶".equals(member.getRelationName())||(!TextUtils.isEmpty(excludeLast)&&"奶奶".equals(excludeLast))){
                        nainaiInvited = true;
                    }
                    if ("外公".equals(member.getRelationName())||(!TextUtils.isEmpty(excludeLast)&&"外公".equals(excludeLast))) {
                        waigongInvited = true;
                    }
                    if ("外婆".equals(member.getRelationName())||(!TextUtils.isEmpty(excludeLast)&&"外婆".equals(excludeLast))) {
                        waipoInvited = true;
                    }
                }
            }
            int count;
            // Parent weights: 0 when that parent is already a member, 6 when only the partner is,
            // 3 when neither. Example with no members: 3+3+1+1+1+1+10 = 20 names, so "爸爸" comes up
            // 3 times in 20; with a mother member it becomes 6 in 20.
            if (fatherInvited) {
                count = 0;
            } else if (motherInvited) {
                count = 6;
            } else {
                count = 3;
            }
            if (count > 0)
                for (int i = 0; i < count; i++) tmpList.add("爸爸");

            if (motherInvited) {
                count = 0;
            } else if (fatherInvited) {
                count = 6;
            } else {
                count = 3;
            }
            if (count > 0)
                for (int i = 0; i < count; i++) tmpList.add("妈妈");

            // Grandparents use the same rule with smaller weights: 0 when present, 2 when only the
            // partner is present, 1 otherwise.
            if (yeyeInvited) {
                count = 0;
            } else if (nainaiInvited) {
                count = 2;
            } else {
                count = 1;
            }
            if (count > 0)
                for (int i = 0; i < count; i++) tmpList.add("爷爷");

            if (nainaiInvited) {
                count = 0;
            } else if (yeyeInvited) {
                count = 2;
            } else {
                count = 1;
            }
            if (count > 0)
                for (int i = 0; i < count; i++) tmpList.add("奶奶");

            if (waigongInvited) {
                count = 0;
            } else if (waipoInvited) {
                count = 2;
            } else {
                count = 1;
            }
            if (count > 0)
                for (int i = 0; i < count; i++) tmpList.add("外公");

            if (waipoInvited) {
                count = 0;
            } else if (waigongInvited) {
                count = 2;
            } else {
                count = 1;
            }
            if (count > 0)
                for (int i = 0; i < count; i++) tmpList.add("外婆");

            // The ten "其他" entries keep the pool non-empty even when every named relation is
            // taken, so tmpList.get(0) cannot fail.
            for (int i = 0; i < 10; i++) tmpList.add("其他");
            Collections.shuffle(tmpList);
            return getRelationEntityForInvite(tmpList.get(0));

        } else {
            return null;
        }
    }

    /**
     * Unchecks every sound; with setfirstCheck the entry at index 0, the placeholder after a
     * resolve, becomes the selection. An empty list is left as it is.
     */
    public static void clearAllSoundCheckflag(boolean setfirstCheck){
        if(mSoundList.size()>0){
            for(SoundEntity me:mSoundList){
                me.setChecked(false);
            }
            if(setfirstCheck)
                mSoundList.get(0).setChecked(true);
        }
    }
    /**
     * Same for filters: clear all check flags, then optionally re-check the placeholder at index
     * 0.
     */
    public static void clearAllFilterCheckflag(boolean setfirstCheck){
        if(mFilterList.size()>0){
            for(FilterEntity me:mFilterList){
                me.setChecked(false);
            }
            if(setfirstCheck)
                mFilterList.get(0).setChecked(true);
        }
    }

}
