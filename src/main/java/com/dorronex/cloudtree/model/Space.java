/*
 * Holds the client-side state for spaces in static fields, and sends the requests whose JSON
 * replies fill that state. Each request method builds a parameter map with version and auth, and
 * most also add the current spaceId. The map goes to HttpPostConnect, or to HeadImageUpload when
 * an image path is given. The resolve* methods turn reply JSON into the cached entities under the
 * class lock. getSpaceList and getMemberList prefer the network-filled lists and fall back to the
 * other pair when those are empty. resolveSpaceEnter also rebuilds the feed list through Feed, and
 * resolveSettingInfo caches the space icon on a background thread.
 */
package com.dorronex.cloudtree.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.dialog.DialogAdapter;
import com.dorronex.cloudtree.dialog.DialogFactory;
import com.dorronex.cloudtree.entity.LastMessageEntity;
import com.dorronex.cloudtree.entity.MemberListEntity;
import com.dorronex.cloudtree.entity.RelationListEntity;
import com.dorronex.cloudtree.entity.SettinginfoEntity;
import com.dorronex.cloudtree.entity.SpaceEnterEntity;
import com.dorronex.cloudtree.entity.SpaceListEntity;
import com.dorronex.cloudtree.entity.SpaceMemberEntity;
import com.dorronex.cloudtree.entity.UserinfoEntity;
import com.dorronex.cloudtree.net.HeadImageUpload;
import com.dorronex.cloudtree.network.HttpPostConnect;
import com.dorronex.cloudtree.task.UploadTask;
import com.dorronex.cloudtree.util.FileServer;
import com.dorronex.cloudtree.util.FileUtils;
import com.dorronex.cloudtree.util.MD5;
import com.dorronex.cloudtree.util.SharePreferencesUtil;
import com.dorronex.cloudtree.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Space extends Service {

	/**
	 * Fallback list that getSpaceList and getOwnSpaceList return whenever mNetSpaceList is empty;
	 * within this class it is only ever cleared.
	 */
	private static ArrayList<SpaceListEntity> mSpaceList = new ArrayList<SpaceListEntity>();
	/**
	 * Rebuilt from scratch by resolveSpaceList on each list reply. checkSpaceIdExist tests the
	 * saved space id against it, and refreshSpaceList may overwrite single entries in place.
	 */
	private static ArrayList<SpaceListEntity> mNetSpaceList = new ArrayList<SpaceListEntity>();
	/**
	 * Replaced on every resolveSpaceEnter. It is null before the first enter reply and after
	 * resetSpaceInfo, and isSigned then reports false.
	 */
	private static SpaceEnterEntity enterEntity = null;
	/**
	 * Reset to null on every enter reply and rebuilt only when that reply carries a non-null
	 * lastMessage and a positive unreadCount.
	 */
	private static LastMessageEntity lastMessage = null;
	private static ArrayList<MemberListEntity> mMemberList = new ArrayList<MemberListEntity>();
	/**
	 * Cleared and refilled on every enter reply. getMemberList falls back to mMemberList when it
	 * ends up empty.
	 */
	private static ArrayList<MemberListEntity> mNetMemberList = new ArrayList<MemberListEntity>();
	private static SpaceMemberEntity spaceMemberInfo = null;
	private static UserinfoEntity userInfo = null;
	private static SettinginfoEntity settingInfo = null;
	/**
	 * Overwritten with the server total on each list reply; reduceAllunreadCount adjusts it
	 * locally in between.
	 */
	private static int allunreadCount = 0;
	public static long enterTime = 0;
	/**
	 * Taken from each enter reply; getSuggestCount never reports less than 10.
	 */
	private static int suggestCount = 20;

	public static final String listUrl = baseUrl + "space/list.json";
	public static final String enterUrl = baseUrl + "space/enter.json";
	public static final String memberUrl = baseUrl + "space/member.json";
	public static final String joinUrl = baseUrl + "space/join.json";
	public static final String shareUrl = baseUrl + "space/share.json";
	public static final String checkJoinUrl = baseUrl + "space/check/join.json";
	public static final String settingNickUrl = baseUrl + "space/setting/nick.json";
	public static final String settingInfoUrl = baseUrl + "space/setting/info.json";
	public static final String settingUpdateUrl = baseUrl + "space/setting/update.json";
	public static final String recodeInfoUrl = baseUrl + "space/recode/info.json";
	public static final String recodeUpdateUrl = baseUrl + "space/recode/update.json";
	public static final String setAdminUrl = baseUrl + "space/recode/setadmin.json";
	public static final String shareResetUrl = baseUrl + "space/share/reset.json";
	public static final String backedoutUrl = baseUrl + "space/backedout.json";
	public static final String createUrl = baseUrl + "space/create.json";
	public static final String deleteUrl = baseUrl + "space/delete.json";

	/**
	 * Broadcast action names for request results. This class itself passes only
	 * RECEIVE_SETTINGUPDATE_RESULT and RECEIVE_SPACECREATE_RESULT, as the intentAction parameter
	 * of image uploads.
	 */
	public static final String RECEIVE_SPACELIST_RESULT = "RECEIVE_SPACELIST_RESULT";
	public static final String RECEIVE_ENTER_RESULT = "RECEIVE_ENTER_RESULT";
	public static final String RECEIVE_SETTINGINFO_RESULT = "RECEIVE_SETTINGINFO_RESULT";
	public static final String RECEIVE_SETTINGUPDATE_RESULT = "RECEIVE_SETTINGUPDATE_RESULT";
	public static final String RECEIVE_SETTINGNICK_RESULT = "RECEIVE_SETTINGNICK_RESULT";
	public static final String RECEIVE_RECODEUPDATE_RESULT = "RECEIVE_RECODEUPDATE_RESULT";
	public static final String RECEIVE_BACKOUT_RESULT = "RECEIVE_BACKOUT_RESULT";
	public static final String RECEIVE_SPACEMEMBER_RESULT = "RECEIVE_SPACEMEMBER_RESULT";
	public static final String RECEIVE_SPACEDELETE_RESULT = "RECEIVE_SPACEDELETE_RESULT";
	public static final String RECEIVE_SPACECREATE_RESULT = "RECEIVE_SPACECREATE_RESULT";
	public static final String RECEIVE_SETADMIN_RESULT = "RECEIVE_SETADMIN_RESULT";

	public static int getAllunreadCount() {
		return allunreadCount;
	}

	/**
	 * Subtracts without clamping, so a count larger than the stored total drives it negative until
	 * the next resolveSpaceList overwrites it.
	 */
	public static void reduceAllunreadCount(int count) {
		Space.allunreadCount -= count;
	}

	public static SpaceMemberEntity getSpaceMemberInfo() {
		return spaceMemberInfo;
	}

	public static int getSuggestCount() {
		// Floors the value at 10: a stored 5 gives 10, a stored 25 gives 25, and a reply that left
		// it at 0 also gives 10.
		return suggestCount >= 10 ? suggestCount : 10;
	}

	/**
	 * Clears only the lists, enterEntity, userInfo and settingInfo. lastMessage, spaceMemberInfo,
	 * allunreadCount, suggestCount and enterTime keep their values.
	 */
	public static void resetSpaceInfo() {
		mNetSpaceList.clear();
		mSpaceList.clear();
		mMemberList.clear();
		mNetMemberList.clear();
		enterEntity = null;
		userInfo = null;
		settingInfo = null;
	}

	public static boolean isSigned() {
		if (enterEntity != null) {
			// Only a signed value of exactly 1 counts as signed; 0 or any other number gives
			// false.
			return enterEntity.getSigned() == 1 ? true : false;
		} else {
			return false;
		}

	}

	public static LastMessageEntity getLastMessage() {
		return lastMessage;
	}

	public static ArrayList<MemberListEntity> getMemberList() {
		// Returns the live static list, so the caller later sees the clear and refill done by the
		// next enter reply.
		return mNetMemberList.size() > 0 ? mNetMemberList : mMemberList;
	}

	public static SettinginfoEntity getSettingInfo() {
		return settingInfo;
	}

	public static SpaceEnterEntity getEnterEntity() {
		return enterEntity;
	}

	public static UserinfoEntity getUserInfo() {
		return userInfo;
	}



	/**
	 * Re-fetches the whole space list through the Rx list call, but replaces only the entry whose
	 * id matches spaceId. It then broadcasts RECEIVE_REFRESH_LISTITEM with KEY_LISTTYPE 2 and that
	 * entry's position, so the UI can redraw one row. Any exception thrown while setting up the
	 * call is swallowed.
	 */
	public static void refreshSpaceList(final long spaceId) {
		try {
			ArrayList<SpaceListEntity> spaceList = getSpaceList();
			int index = -1;
			if (spaceList != null && spaceList.size() > 0) {
				for (int i = 0; i < spaceList.size(); i++) {
					if (spaceList.get(i).getSpaceId() == spaceId) {
						index = i;
						break;
					}
				}
			}
			// When the id is not in the current list, no request is made at all.
			if (index != -1) {
				// Final copies are needed because the anonymous Observer below reads the list and
				// position after this method has returned.
				final ArrayList<SpaceListEntity> spaceList2 = spaceList;
				final int pos = index;
				Observable<ResponseBody> observ = Space.list(AppConst.getActivity());
				// The request runs on the io scheduler and the callbacks on the main thread, so
				// the list write and the broadcast happen on the UI thread. Errors and completion
				// are ignored, so a failed fetch leaves the row unchanged.
				observ.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(ResponseBody responseBody) {
						try {
							String response = responseBody.string();
							JSONTokener jsonTokener = new JSONTokener(response);
							try {
								JSONObject jsObj = (JSONObject) jsonTokener.nextValue();
								// Besides building the entity, this also copies the image and
								// video counts into enterEntity when the id is the current space.
								SpaceListEntity spaceListEntity = resolveSpaceById(jsObj, spaceId);
								if (spaceListEntity != null) {
									spaceList2.set(pos, spaceListEntity);
									Intent appIntent = new Intent("RECEIVE_REFRESH_LISTITEM");
									appIntent.putExtra("KEY_LISTTYPE", 2);
									appIntent.putExtra("position", pos);
									LocalBroadcast.getLocalBroadcast(AppConst.getActivity()).sendBroadcast(appIntent);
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
		} catch (Exception e) {
		}
	}

	/**
	 * Checks the saved space against the latest network list and then starts runnable on a new
	 * thread on every path. If the space is gone, it first resets the persisted id to 0. When
	 * settingInfo and an activity are available, it also broadcasts a UI_TYPE 4 update and shows a
	 * one-button prompt, and runnable then starts only after that dialog is dismissed.
	 */
	public static void checkSpaceIdExist(final Runnable runnable) {
		if (spaceId != 0 && mNetSpaceList != null) {
			// An empty mNetSpaceList also resets the persisted id to 0 (see the else branch). This
			// happens both when no list reply has arrived yet and when the reply listed no spaces.
			if (mNetSpaceList.size() > 0) {
				boolean spaceIdexit = false;
				for (SpaceListEntity space : mNetSpaceList) {
					if (space.getSpaceId() == spaceId) {
						spaceIdexit = true;
						break;
					}
				}
				if (!spaceIdexit) {
					// Only the persisted id is reset here; the in-memory spaceId read above is not
					// assigned in this method.
					SharePreferencesUtil.setSpaceId(0);
					SettinginfoEntity setting= getSettingInfo();
					// The prompt text is built from the space name in settingInfo, so without
					// settingInfo, or without an activity to show the dialog on, the prompt is
					// skipped and runnable starts right away.
					if(setting != null && AppConst.getActivity() != null){
						Intent appIntent = new Intent("RECEIVE_UI_UPDATE");
						appIntent.putExtra("UI_TYPE", 4);
						LocalBroadcast.getLocalBroadcast(AppConst.getActivity()).sendBroadcast(appIntent);

						// Starting runnable in onDismissDialog delays the follow-up work until the
						// user has closed the prompt.
						DialogAdapter mdialoglistener = new DialogAdapter() {
							@Override
							public void onDismissDialog() {
								super.onDismissDialog();
								new Thread(runnable).start();
							}
						};
						mdialoglistener.putParameter("closeEnabled",true).putParameter("hideOneButton", true).putParameter("leftCommand", "确定")
								.putParameter("prompt", setting.getName()+"的云朵树空间已被其创建者删除！");
						DialogFactory.showSimplePromptDialog(AppConst.getActivity(), mdialoglistener);
					}else{
						new Thread(runnable).start();
					}
				} else {
					new Thread(runnable).start();
				}
			} else {
				SharePreferencesUtil.setSpaceId(0);
				new Thread(runnable).start();
			}
		} else {
			new Thread(runnable).start();
		}
	}

	public static ArrayList<SpaceListEntity> getSpaceList() {
		return mNetSpaceList.size() > 0 ? mNetSpaceList : mSpaceList;
	}

	/**
	 * With network data, this returns a new list holding only entries whose self flag is 1. For
	 * example, flags 1, 0, 1 keep the first and third entries. Otherwise it returns mSpaceList
	 * itself, unfiltered.
	 */
	public static ArrayList<SpaceListEntity> getOwnSpaceList() {
		ArrayList<SpaceListEntity> list = null;
		if (mNetSpaceList.size() > 0) {
			list = new ArrayList<SpaceListEntity>();
			for (int i = 0; i < mNetSpaceList.size(); i++) {
				if (mNetSpaceList.get(i).getSelf() == 1) {
					list.add(mNetSpaceList.get(i));
				}
			}
		} else {
			list = mSpaceList;
		}
		return list;
	}

	/**
	 * Replaces spaceMemberInfo with a fresh entity built from the reply. It shares the Space class
	 * lock with the other resolve* methods, so two replies cannot interleave their writes to the
	 * cached fields.
	 */
	public static synchronized void resolveSpaceMember(JSONObject jsObj) {
		if (jsObj != null) {
			spaceMemberInfo = null;
			spaceMemberInfo = new SpaceMemberEntity();
			spaceMemberInfo.setTm(Utils.jsTryLong("tm", jsObj));
			spaceMemberInfo.setType(Utils.jsTryInt("type", jsObj));
			spaceMemberInfo.setTitle(Utils.jsTryStr("title", jsObj));
			spaceMemberInfo.setUid(Utils.jsTryInt("uid", jsObj));
			spaceMemberInfo.setMenberCount(Utils.jsTryInt("menberCount", jsObj));
			spaceMemberInfo.setIsAdmin(Utils.jsTryInt("isAdmin", jsObj));
			// The member array is parsed only when menberCount is positive. A reply with
			// menberCount 0 and three array items yields no member list, and the entity keeps
			// whatever default its class gives.
			if (spaceMemberInfo.getMenberCount() > 0) {
				ArrayList<MemberListEntity> members = new ArrayList<MemberListEntity>();
				JSONArray memberList = Utils.jsTryJSONArray("memberList", jsObj);
				if (memberList != null && memberList.length() > 0) {
					for (int i = 0; i < memberList.length(); i++) {
						JSONObject item_obj = Utils.jsTryJSONObject(i, memberList);
						MemberListEntity mli = new MemberListEntity();
						mli.setUid(Utils.jsTryInt("Fuid", item_obj));
						mli.setNickname(Utils.jsTryStr("Fnickname", item_obj));
						mli.setGender(Utils.jsTryInt("Fgender", item_obj));
						mli.setBirthday(Utils.jsTryStr("Fbirthday", item_obj));
						mli.setPhone(Utils.jsTryStr("Fphone", item_obj));
						mli.setAvatarurl(Utils.jsTryStr("Favatarurl", item_obj));
						mli.setMtime(Utils.jsTryLong("Fmtime", item_obj));
						mli.setCtime(Utils.jsTryLong("Fctime", item_obj));
						mli.setSpaceNick(Utils.jsTryStr("spaceNick", item_obj));
						mli.setLastEnterTime(Utils.jsTryStr("FlastEnterTime", item_obj));
						mli.setEnterTimes(Utils.jsTryInt("enterTimes", item_obj));
						mli.setRelationId(Utils.jsTryInt("relationId", item_obj));
						mli.setRelationName(Utils.jsTryStr("relationName", item_obj));
						mli.setIsAdmin(Utils.jsTryInt("FisAdmin", item_obj));
						mli.setEdit(Utils.jsTryInt("edit", item_obj));
						mli.setIsCreator(Utils.jsTryInt("isCreator", item_obj));
						members.add(mli);
					}
					spaceMemberInfo.setMemberList(members);
				}
			}
		}

	}

	/**
	 * Parses an enter reply in a fixed order: reset lastMessage, copy the scalar fields, rebuild
	 * lastMessage, rebuild mNetMemberList, then rebuild the feed list. suggestCount and the public
	 * enterTime are updated as side effects.
	 */
	public static synchronized void resolveSpaceEnter(JSONObject jsObj) {
		if (jsObj != null) {
			enterEntity = null;
			enterEntity = new SpaceEnterEntity();
			lastMessage = null;
			suggestCount = Utils.jsTryInt("suggestCount", jsObj);
			enterEntity.setTm(Utils.jsTryLong("tm", jsObj));
			enterEntity.setSpaceCreateDate(Utils.jsTryStr("spaceCreateDate", jsObj));
			enterEntity.setAllFeedCount(Utils.jsTryInt("allFeedCount", jsObj));
			enterEntity.setNickname(Utils.jsTryStr("nickname", jsObj));
			enterEntity.setUid(Utils.jsTryInt("uid", jsObj));
			enterEntity.setShowNickname(Utils.jsTryStr("showNickname", jsObj));
			enterEntity.setRelationId(Utils.jsTryInt("relationId", jsObj));
			enterEntity.setRelationName(Utils.jsTryStr("relationName", jsObj));
			enterEntity.setMenberCount(Utils.jsTryInt("menberCount", jsObj));
			enterEntity.setEnterTime(Utils.jsTryLong("enterTime", jsObj));
			enterTime = enterEntity.getEnterTime();
			enterEntity.setListCount(Utils.jsTryInt("listCount", jsObj));
			enterEntity.setBigRate(Utils.jsTryStr("bigRate", jsObj));
			enterEntity.setSigned(Utils.jsTryInt("signed", jsObj));
			enterEntity.setSpaceImageCount(Utils.jsTryInt("spaceImageCount", jsObj));
			enterEntity.setSpaceVideoCount(Utils.jsTryInt("spaceVideoCount", jsObj));
			enterEntity.setUnreadCount(Utils.jsTryInt("unreadCount", jsObj));
			// isNull is true both for a missing key and for a JSON null, so either case leaves
			// lastMessage null. A present lastMessage is also ignored when unreadCount is 0.
			if (!jsObj.isNull("lastMessage") && enterEntity.getUnreadCount() > 0) {
				lastMessage = new LastMessageEntity();
				JSONObject lastjson = Utils.jsTryJSONObject("lastMessage", jsObj);
				lastMessage.setId(Utils.jsTryLong("Fid", lastjson));
				lastMessage.setSpaceId(Utils.jsTryLong("FspaceId", lastjson));
				lastMessage.setFeedId(Utils.jsTryLong("FfeedId", lastjson));
				lastMessage.setUid(Utils.jsTryLong("Fuid", lastjson));
				lastMessage.setType(Utils.jsTryInt("Ftype", lastjson));
				lastMessage.setFromUid(Utils.jsTryLong("FfromUid", lastjson));
				lastMessage.setFromIcon(Utils.jsTryStr("FfromIcon", lastjson));
				lastMessage.setTitle(Utils.jsTryStr("Ftitle", lastjson));
				lastMessage.setContent(Utils.jsTryStr("Fcontent", lastjson));
				lastMessage.setPreimg(Utils.jsTryStr("Fpreimg", lastjson));
				lastMessage.setIsread(Utils.jsTryInt("Fisread", lastjson));
				lastMessage.setDelete(Utils.jsTryInt("Fdelete", lastjson));
				lastMessage.setMtime(Utils.jsTryLong("Fmtime", lastjson));
				lastMessage.setCtime(Utils.jsTryLong("Fctime", lastjson));
			}
			// The clear happens before the count check, so a reply with menberCount 0 leaves this
			// list empty and getMemberList falls back to mMemberList.
			mNetMemberList.clear();
			if (enterEntity.getMenberCount() > 0) {
				JSONArray memberList = Utils.jsTryJSONArray("memberList", jsObj);
				if (memberList != null && memberList.length() > 0) {
					for (int i = 0; i < memberList.length(); i++) {
						JSONObject item_obj = Utils.jsTryJSONObject(i, memberList);
						MemberListEntity mli = new MemberListEntity();
						mli.setUid(Utils.jsTryInt("Fuid", item_obj));
						mli.setNickname(Utils.jsTryStr("Fnickname", item_obj));
						mli.setAvatarurl(Utils.jsTryStr("Favatarurl", item_obj));
						mli.setMtime(Utils.jsTryLong("Fmtime", item_obj));
						mli.setCtime(Utils.jsTryLong("Fctime", item_obj));
						mli.setSpaceNick(Utils.jsTryStr("spaceNick", item_obj));
						mli.setLastEnterTime(Utils.jsTryStr("FlastEnterTime", item_obj));
						mli.setIsAdmin(Utils.jsTryInt("FisAdmin", item_obj));
						mNetMemberList.add(mli);
					}
				}
			}
			// Clearing first makes the feed list reflect only this reply. The pending uploads from
			// UploadTask are appended afterwards, so they are not lost when the server feed is
			// reloaded.
			Feed.clearFeedList();
			Feed.resolveFeedList(jsObj);
			Feed.addUploadFeed(UploadTask.getCombineUploadlist());
		}
	}

	/**
	 * Scans the reply's list array for the first item whose FspaceId equals mSpaceId, and builds
	 * an entity with the same fields resolveSpaceList reads. It returns null for a null reply or
	 * when no item matches. It leaves mNetSpaceList and allunreadCount untouched.
	 */
	public static synchronized SpaceListEntity resolveSpaceById(JSONObject jsObj, long mSpaceId) {
		if (jsObj != null) {
			JSONArray list = Utils.jsTryJSONArray("list", jsObj);
			for (int i = 0; i < list.length(); i++) {
				JSONObject item_obj = Utils.jsTryJSONObject(i, list);
				if (Utils.jsTryLong("FspaceId", item_obj) == mSpaceId) {
					SpaceListEntity entity = new SpaceListEntity();
					entity.setSpaceId(Utils.jsTryLong("FspaceId", item_obj));
					entity.setName(Utils.jsTryStr("Fname", item_obj));
					entity.setIconUrl(Utils.jsTryStr("FiconUrl", item_obj));
					entity.setDesc(Utils.jsTryStr("desc", item_obj));
					entity.setCount(Utils.jsTryInt("Fcount", item_obj));
					entity.setFeedCount(Utils.jsTryInt("FfeedCount", item_obj));
					entity.setCreatorId(Utils.jsTryInt("FcreatorId", item_obj));
					entity.setType(Utils.jsTryInt("Ftype", item_obj));
					entity.setBirthday(Utils.jsTryLong("Fbirthday", item_obj));
					entity.setGender(Utils.jsTryInt("Fgender", item_obj));
					entity.setShareKey(Utils.jsTryStr("FshareKey", item_obj));
					entity.setDelete(Utils.jsTryInt("Fdelete", item_obj));
					entity.setMtime(Utils.jsTryLong("Fmtime", item_obj));
					entity.setCtime(Utils.jsTryLong("Fctime", item_obj));
					entity.setTimeTip(Utils.jsTryStr("timeTip", item_obj));
					entity.setUnlookCount(Utils.jsTryInt("FunlookCount", item_obj));
					entity.setImageCount(Utils.jsTryInt("FimageCount", item_obj));
					entity.setVideoCount(Utils.jsTryInt("FvideoCount", item_obj));
					entity.setSelf(Utils.jsTryInt("self", item_obj));

					// The counts are copied only when the matched space is the current one and an
					// enter reply has already been parsed.
					if (enterEntity != null && mSpaceId == spaceId) {
						enterEntity.setSpaceImageCount(entity.getImageCount());
						enterEntity.setSpaceVideoCount(entity.getVideoCount());
					}
					return entity;
				}
			}
		}
		return null;
	}

	/**
	 * Rebuilds mNetSpaceList from the reply and sets allunreadCount from it. It also recomputes
	 * newActivitiesNumofspace and replaces userInfo when the reply includes a userInfo object.
	 */
	public static synchronized void resolveSpaceList(JSONObject jsObj, boolean isinitApp) {
		if (jsObj != null) {

			allunreadCount = Utils.jsTryInt("allunreadCount", jsObj);
			JSONArray list = Utils.jsTryJSONArray("list", jsObj);
			mNetSpaceList.clear();
			// Reset before the loop so the total covers only this reply: FunlookCount values of 2,
			// 0 and 5 give 7.
			newActivitiesNumofspace = 0;
			for (int i = 0; i < list.length(); i++) {
				JSONObject item_obj = Utils.jsTryJSONObject(i, list);
				SpaceListEntity sli = new SpaceListEntity();
				sli.setSpaceId(Utils.jsTryLong("FspaceId", item_obj));
				sli.setName(Utils.jsTryStr("Fname", item_obj));
				sli.setIconUrl(Utils.jsTryStr("FiconUrl", item_obj));
				sli.setDesc(Utils.jsTryStr("desc", item_obj));
				sli.setCount(Utils.jsTryInt("Fcount", item_obj));
				sli.setFeedCount(Utils.jsTryInt("FfeedCount", item_obj));
				sli.setCreatorId(Utils.jsTryInt("FcreatorId", item_obj));
				sli.setType(Utils.jsTryInt("Ftype", item_obj));
				sli.setBirthday(Utils.jsTryLong("Fbirthday", item_obj));
				sli.setGender(Utils.jsTryInt("Fgender", item_obj));
				sli.setShareKey(Utils.jsTryStr("FshareKey", item_obj));
				sli.setDelete(Utils.jsTryInt("Fdelete", item_obj));
				sli.setMtime(Utils.jsTryLong("Fmtime", item_obj));
				sli.setCtime(Utils.jsTryLong("Fctime", item_obj));
				sli.setTimeTip(Utils.jsTryStr("timeTip", item_obj));
				sli.setUnlookCount(Utils.jsTryInt("FunlookCount", item_obj));
				sli.setImageCount(Utils.jsTryInt("FimageCount", item_obj));
				sli.setVideoCount(Utils.jsTryInt("FvideoCount", item_obj));
				newActivitiesNumofspace += sli.getUnlookCount();
				sli.setSelf(Utils.jsTryInt("self", item_obj));
				mNetSpaceList.add(sli);
			}

			JSONObject userObj = Utils.jsTryJSONObject("userInfo", jsObj);
			// A reply without a userInfo object keeps the previously parsed userInfo.
			if (userObj != null) {
				userInfo = null;
				userInfo = new UserinfoEntity();
				userInfo.setUid(Utils.jsTryLong("Fuid", userObj));
				userInfo.setNickname(Utils.jsTryStr("Fnickname", userObj));
				userInfo.setAvatarurl(Utils.jsTryStr("Favatarurl", userObj));
				userInfo.setMtime(Utils.jsTryLong("Fmtime", userObj));
				userInfo.setCtime(Utils.jsTryLong("Fctime", userObj));
			}
		}
	}

	/**
	 * Replaces settingInfo and sets the viewer's admin and creator flags. When the reply has an
	 * info object, it also copies the space fields and makes sure the space icon is cached under a
	 * uid- and space-specific file name. The cached path is recorded in preferences.
	 */
	public static synchronized void resolveSettingInfo(JSONObject jsObj) {
		if (jsObj != null) {
			settingInfo = null;
			settingInfo = new SettinginfoEntity();
			settingInfo.setTm(Utils.jsTryLong("tm", jsObj));
			settingInfo.setIsAdmin(Utils.jsTryInt("isAdmin", jsObj));
			JSONObject info = Utils.jsTryJSONObject("info", jsObj);
			// The viewer's role in this space, read by the baby-info and member screens.
			isSpaceAdmin = settingInfo.getIsAdmin() == 1;
			// Creator status needs an info object whose FcreatorId equals the current uid; without
			// info it is false.
			isSpaceCreator = info != null && Utils.jsTryLong("FcreatorId", info) == uid;
			if (info != null) {
				settingInfo.setSpaceId(Utils.jsTryLong("FspaceId", info));
				settingInfo.setName(Utils.jsTryStr("Fname", info));
				settingInfo.setIconUrl(Utils.jsTryStr("FiconUrl", info));
				settingInfo.setDesc(Utils.jsTryStr("Fdesc", info));
				settingInfo.setCount(Utils.jsTryInt("Fcount", info));
				settingInfo.setFeedCount(Utils.jsTryInt("FfeedCount", info));
				settingInfo.setCreatorId(Utils.jsTryLong("FcreatorId", info));
				settingInfo.setType(Utils.jsTryInt("Ftype", info));
				settingInfo.setBirthday(Utils.jsTryStr("Fbirthday", info));
				settingInfo.setGender(Utils.jsTryInt("Fgender", info));
				settingInfo.setShareKey(Utils.jsTryStr("FshareKey", info));
				settingInfo.setDelete(Utils.jsTryInt("Fdelete", info));
				settingInfo.setMtime(Utils.jsTryLong("Fmtime", info));
				settingInfo.setCtime(Utils.jsTryLong("Fctime", info));
				settingInfo.setAge(Utils.jsTryStr("age", info));
				settingInfo.setSpacebg(Utils.jsTryStr("Fspacebg",info));

				// The cache name combines uid, space id and icon name: uid 7, space 42 and icon
				// name a.png give 7_42_a.png.
				final String fName = uid + "_" + spaceId + "_" + settingInfo.getIconName();

				// When that file already exists, nothing is downloaded. The stored head path is
				// filled in only if none has been saved yet.
				if (!Utils.isFileExist(AppConst.MENU_LOGO + fName)) {
					// The download runs off the calling thread. It uses the settingInfo captured
					// here, so a later resolveSettingInfo or resetSpaceInfo call does not change
					// which icon URL is fetched or which temporary name it is saved under.
					final SettinginfoEntity setting = settingInfo;
					new Thread(new Runnable() {
						@Override
						public void run() {
							byte[] logo = null;
							int trycount = 0;
							// up to two download attempts; 100 ends the loop after a success
							while (trycount++ < 2) {
								logo = FileServer.getServerFilebytes(setting.getIconUrl());
								if (logo != null) {
									trycount = 100;
								}
							}
							// If both attempts return null, nothing is written and the stored head
							// path is left as it was.
							if (logo != null) {
								String tmpName = setting.getIconName();
								// The bytes are first saved under the plain icon name, then moved
								// to the uid- and space-specific name below.
								FileUtils.saveFile(logo, AppConst.MENU_LOGO, tmpName);

								File file = new File(AppConst.MENU_LOGO + tmpName);
								if (file.exists()) {
									File oldfile = new File(AppConst.MENU_LOGO + fName);
									if (oldfile != null && oldfile.exists()) {
										// Any existing file at the target name is renamed aside
										// with a .laji suffix and deleted on a separate thread,
										// which clears the target name for the rename on the next
										// lines.
										final File deletefiles = new File(AppConst.MENU_LOGO + fName + ".laji");
										if (oldfile.renameTo(deletefiles)) {
											new Thread(new Runnable() {
												@Override
												public void run() {
													FileUtils.delete(deletefiles);
												}
											}).start();
										}
									}
									File file1 = new File(AppConst.MENU_LOGO + fName);
									file.renameTo(file1);
									// The stored head path points at the uid- and space-specific
									// name, not at the temporary plain one.
									SharePreferencesUtil.setSpaceHeadpath(AppConst.MENU_LOGO + fName);
								}
							}
						}
					}).start();
				} else {
					if (TextUtils.isEmpty(SharePreferencesUtil.getSpaceHeadpath())) {
						SharePreferencesUtil.setSpaceHeadpath(AppConst.MENU_LOGO + fName);
					}
				}
			}
		}
	}

	/**
	 * Nothing is returned. Like the other request methods below, this passes HttpPostConnect the
	 * URL, its own byte code and the parameter map.
	 */
	public static void enter() {
		HashMap<String, String> paramas = new HashMap();
		paramas.put("version", AppConst.CURRENT_VERSION);
		paramas.put("auth", auth);
		paramas.put("spaceId", "" + spaceId);
		new HttpPostConnect(enterUrl, (byte) 17,paramas);
	}

	public static void member() {
		HashMap<String, String> paramas = new HashMap();
		paramas.put("version", AppConst.CURRENT_VERSION);
		paramas.put("auth", auth);
		paramas.put("spaceId", "" + spaceId);
		new HttpPostConnect(memberUrl, (byte) 18,paramas);
	}

	/**
	 * The spaceId parameter shadows the current space id, so the request targets the given space
	 * rather than the current one.
	 */
	public static void join(String spaceId) {
		HashMap<String, String> paramas = new HashMap();
		paramas.put("version", AppConst.CURRENT_VERSION);
		paramas.put("auth", auth);
		paramas.put("spaceId", spaceId);
		new HttpPostConnect(joinUrl, (byte) 19,paramas);
	}

	/**
	 * As in join, the space comes from the argument, and the share key is sent alongside it.
	 */
	public static void share(String spaceId, String shareKey) {
		HashMap<String, String> paramas = new HashMap();
		paramas.put("version", AppConst.CURRENT_VERSION);
		paramas.put("auth", auth);
		paramas.put("spaceId", spaceId);
		paramas.put("shareKey", shareKey);
		new HttpPostConnect(shareUrl, (byte) 20,paramas);
	}

	/**
	 * Sends only version and auth, with no space id.
	 */
	public static void checkJoin() {
		HashMap<String, String> paramas = new HashMap();
		paramas.put("version", AppConst.CURRENT_VERSION);
		paramas.put("auth", auth);
		new HttpPostConnect(checkJoinUrl, (byte) 21,paramas);
	}

	public static void settingNick(String nickname) {
		HashMap<String, String> paramas = new HashMap();
		paramas.put("version", AppConst.CURRENT_VERSION);
		paramas.put("auth", auth);
		paramas.put("spaceId", "" + spaceId);
		paramas.put("nickname", nickname);
		new HttpPostConnect(settingNickUrl, (byte) 22,paramas);
	}

	/**
	 * Same request as the one-argument settingNick, plus an explicit uid parameter.
	 */
	public static void settingNick(String nickname, long uid) {
		HashMap<String, String> paramas = new HashMap();
		paramas.put("version", AppConst.CURRENT_VERSION);
		paramas.put("auth", auth);
		paramas.put("uid", "" + uid);
		paramas.put("spaceId", "" + spaceId);
		paramas.put("nickname", nickname);
		new HttpPostConnect(settingNickUrl, (byte) 22,paramas);
	}

	public static void settingInfo() {
		HashMap<String, String> paramas = new HashMap();
		paramas.put("version", AppConst.CURRENT_VERSION);
		paramas.put("auth", auth);
		paramas.put("spaceId", "" + spaceId);
		new HttpPostConnect(settingInfoUrl, (byte) 23,paramas);
	}

	/**
	 * An empty or null iconPath sends a plain POST. Otherwise the request goes through
	 * HeadImageUpload with the icon file, the extra image and spaceBg keys, and
	 * RECEIVE_SETTINGUPDATE_RESULT as intentAction.
	 */
	public static void settingUpdate(String iconPath, String name, String birthday, String gender) {
		HashMap<String, String> paramas = new HashMap();
		paramas.put("version", AppConst.CURRENT_VERSION);
		paramas.put("auth", auth);
		paramas.put("spaceId", "" + spaceId);
		paramas.put("name", name);
		paramas.put("birthday", birthday);
		paramas.put("gender", gender);

		if (TextUtils.isEmpty(iconPath)) {
			new HttpPostConnect(settingUpdateUrl, (byte) 24,paramas);
		} else {
			paramas.put("image", "icon");
			paramas.put("spaceBg", "spacebg");
			paramas.put("intentAction", RECEIVE_SETTINGUPDATE_RESULT);
			HeadImageUpload himage = new HeadImageUpload();
			himage.start(BaseApplication.INSTANCE, settingUpdateUrl, iconPath, paramas);

		}
	}
	/**
	 * A plain POST is sent only when both paths are empty; if either is set, both are handed to
	 * HeadImageUpload, even if one of them is empty.
	 */
	public static void settingUpdate(String spaceBg,String iconPath, String name, String birthday, String gender) {
		HashMap<String, String> paramas = new HashMap();
		paramas.put("version", AppConst.CURRENT_VERSION);
		paramas.put("auth", auth);
		paramas.put("spaceId", "" + spaceId);
		paramas.put("name", name);
		paramas.put("birthday", birthday);
		paramas.put("gender", gender);

		if (TextUtils.isEmpty(iconPath)&&TextUtils.isEmpty(spaceBg)) {
			new HttpPostConnect(settingUpdateUrl, (byte) 24,paramas);
		} else {
			paramas.put("image", "icon");
			paramas.put("spaceBg", "spacebg");
			paramas.put("intentAction", RECEIVE_SETTINGUPDATE_RESULT);
			HeadImageUpload himage = new HeadImageUpload();
			himage.start(BaseApplication.INSTANCE, settingUpdateUrl, iconPath,spaceBg, paramas);

		}
	}

	/**
	 * Sends only version and auth, with no space id.
	 */
	public static void recodeInfo() {
		HashMap<String, String> paramas = new HashMap();
		paramas.put("version", AppConst.CURRENT_VERSION);
		paramas.put("auth", auth);
		new HttpPostConnect(recodeInfoUrl, (byte) 25,paramas);
	}

	/**
	 * The three recodeUpdate overloads send the member as cuid, along with the nickname and/or the
	 * relation fields. Any field an overload does not take is left out of the request.
	 */
	public static void recodeUpdate(String nickName, int relationId, String relationName, long uid) {
		HashMap<String, String> paramas = new HashMap();
		paramas.put("version", AppConst.CURRENT_VERSION);
		paramas.put("auth", auth);
		paramas.put("spaceId", "" + spaceId);
		paramas.put("nickName", nickName);
		paramas.put("relationId", "" + relationId);
		paramas.put("relationName", relationName);
		paramas.put("cuid", "" + uid);
		new HttpPostConnect(recodeUpdateUrl, (byte) 26,paramas);
	}

	public static void recodeUpdate(String nickName, long uid) {
		HashMap<String, String> paramas = new HashMap();
		paramas.put("version", AppConst.CURRENT_VERSION);
		paramas.put("auth", auth);
		paramas.put("spaceId", "" + spaceId);
		paramas.put("nickName", nickName);
		paramas.put("cuid", "" + uid);
		new HttpPostConnect(recodeUpdateUrl, (byte) 26,paramas);
	}

	public static void recodeUpdate(int relationId, String relationName, long uid) {
		HashMap<String, String> paramas = new HashMap();
		paramas.put("version", AppConst.CURRENT_VERSION);
		paramas.put("auth", auth);
		paramas.put("spaceId", "" + spaceId);
		paramas.put("relationId", "" + relationId);
		paramas.put("relationName", relationName);
		paramas.put("cuid", "" + uid);
		new HttpPostConnect(recodeUpdateUrl, (byte) 26,paramas);
	}

	/**
	 * Rx counterpart of list(). It returns the Observable from the space API, built with auth,
	 * version, device details and an MD5 of the device id concatenated with the Android id.
	 */
	public static Observable<ResponseBody> list(Context cxt) {
		Observable<ResponseBody> b = ApiFactory.getSpaceApi().list(auth, AppConst.CURRENT_VERSION, "1",
				SharePreferencesUtil.getDeviceId(cxt), MD5.md5(SharePreferencesUtil.getDeviceId(cxt) + SharePreferencesUtil.getAndroidId(cxt)),
				SharePreferencesUtil.getPhoneManufacturer(cxt), SharePreferencesUtil.getPhoneModel(cxt), SharePreferencesUtil.getPhoneOsversion(cxt));
		return b;
	}

	/**
	 * No request is sent while auth is null or empty.
	 */
	public static void list() {
		if (!TextUtils.isEmpty(auth)) {
			HashMap<String, String> paramas = new HashMap();
			paramas.put("version", AppConst.CURRENT_VERSION);
			paramas.put("auth", auth);
			new HttpPostConnect(listUrl, (byte) 27,paramas);
		}
	}

	/**
	 * Same auth guard as list().
	 */
	public static void shareReset() {
		if (!TextUtils.isEmpty(auth)) {
			HashMap<String, String> paramas = new HashMap();
			paramas.put("version", AppConst.CURRENT_VERSION);
			paramas.put("auth", auth);
			new HttpPostConnect(shareResetUrl, (byte) 28,paramas);
		}
	}

	/**
	 * A muid of 0 leaves the uid parameter out entirely; any other value is sent as uid.
	 */
	public static void backedout(long muid) {
		HashMap<String, String> paramas = new HashMap();
		paramas.put("version", AppConst.CURRENT_VERSION);
		paramas.put("auth", auth);
		paramas.put("spaceId", "" + spaceId);
		if (muid != 0)
			paramas.put("uid", "" + muid);
		new HttpPostConnect(backedoutUrl, (byte) 29,paramas);
	}

	/**
	 * No space id is sent, and relation must not be null because its id and name are read. The
	 * upload branch sends the image key and RECEIVE_SPACECREATE_RESULT, but not the spaceBg key
	 * used by settingUpdate.
	 */
	public static void create(String iconPath, String name, String birthday, String gender, RelationListEntity relation) {
		HashMap<String, String> paramas = new HashMap();
		paramas.put("version", AppConst.CURRENT_VERSION);
		paramas.put("auth", auth);
		paramas.put("name", name);
		paramas.put("birthday", birthday);
		paramas.put("gender", gender);
		paramas.put("relationId", "" + relation.getId());
		paramas.put("relationName", relation.getName());

		if (TextUtils.isEmpty(iconPath)) {
			new HttpPostConnect(createUrl, (byte) 30,paramas);
		} else {
			paramas.put("image", "icon");
			paramas.put("intentAction", RECEIVE_SPACECREATE_RESULT);

			HeadImageUpload himage = new HeadImageUpload();
			himage.start(BaseApplication.INSTANCE, createUrl, iconPath, paramas);
		}
	}

	/**
	 * Deletes the space given by the argument, not the current spaceId.
	 */
	public static void delete(long mSpaceId) {
		HashMap<String, String> paramas = new HashMap();
		paramas.put("version", AppConst.CURRENT_VERSION);
		paramas.put("auth", auth);
		paramas.put("spaceId", "" + mSpaceId);
		new HttpPostConnect(deleteUrl, (byte) 31,paramas);
	}

	/**
	 * admintype is passed through unchanged as the admin parameter, together with the target
	 * member as cuid.
	 */
	public static void setAdmin(long cuid, int admintype) {
		HashMap<String, String> paramas = new HashMap();
		paramas.put("version", AppConst.CURRENT_VERSION);
		paramas.put("auth", auth);
		paramas.put("spaceId", "" + spaceId);
		paramas.put("cuid", "" + cuid);
		paramas.put("admin", "" + admintype);
		new HttpPostConnect(setAdminUrl, (byte) 32,paramas);
	}
}
