/*
 * Loads the message list, a single message's detail and the unread count by posting parameter maps
 * through HttpPostConnect, each under its own request code (46 to 49). The parsed results live in
 * static fields. resolveMessageList fills the list and records the server's tm and suggestCount on
 * a first load, so that later page requests can send them back. resolveMessageDetail replaces the
 * single detail object with a fresh one built from the reply's top level and its info object.
 */
package com.dorronex.cloudtree.model;

import android.text.TextUtils;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.entity.CommentEntity;
import com.dorronex.cloudtree.entity.LikerEntity;
import com.dorronex.cloudtree.entity.MessageDetailEntity;
import com.dorronex.cloudtree.entity.MessageListEntity;
import com.dorronex.cloudtree.entity.PictureEntity;
import com.dorronex.cloudtree.entity.VideoEntity;
import com.dorronex.cloudtree.network.HttpPostConnect;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageModel extends Service {
	public static final String listUrl = baseUrl+"message/list.json";
	public static final String detailUrl = baseUrl+"message/detail.json";
	public static final String countUnreadUrl = baseUrl+"message/count/unread.json";

	public static final String RECEIVE_MESSAGE_LIST = "RECEIVE_MESSAGE_LIST";
	public static final String RECEIVE_MESSAGE_DETAIL = "RECEIVE_MESSAGE_DETAIL";
	public static final String RECEIVE_MESSAGE_COUNT_UNREAD = "RECEIVE_MESSAGE_COUNT_UNREAD";

	/**
	 * Both are set only by a first-page resolve and read by list() when requesting further pages.
	 */
	private static long enterTime = 0;
	private static int suggestCount = 20;
	private static ArrayList<MessageListEntity> mNetMessageList = new ArrayList<>();
	private static MessageDetailEntity mMessageDetail = null;
	/**
	 * Public and never written in this class.
	 */
	public static int allunreadCount = 0;
	
	/**
	 * Never returns less than 10. A server value of 5 gives 10, and 25 gives 25. list() sends the
	 * field itself, not this clamped value.
	 */
	public static int getSuggestCount() {
		return suggestCount>=10?suggestCount:10;
	}
	
	public static MessageDetailEntity getMessageDetail() {
		return mMessageDetail;
	}
	
	/**
	 * A true flag requests the first page under code 46 with no paging values. A false flag adds
	 * enterTime, skip and count and uses code 47.
	 */
	public static void list(long spaceId, boolean startOrAppend) {
		HashMap<String,String> paramas = new HashMap<String,String>();
		paramas.put("version", AppConst.CURRENT_VERSION);
		paramas.put("auth", auth);
		paramas.put("spaceId", spaceId+"");
		
		if (startOrAppend) {
			new HttpPostConnect(listUrl, (byte) 46, paramas);
		}else {
//			enterTime: 首次加载时服务端返回的时间(tm)，翻页时回传
//			skip: 跳过多少条记录，从0开始
//			count: 返回记录数，取服务端下发的suggestCount
			paramas.put("enterTime", enterTime+"");
			// skip comes from the cached list size. After a first page of 20 items, the next
			// request sends skip=20, so each page must be resolved and appended before the next
			// call.
			paramas.put("skip", mNetMessageList.size()+"");
			paramas.put("count", suggestCount+"");
			new HttpPostConnect(listUrl, (byte) 47, paramas);
		}
	}
	
	/**
	 * Message ids go out as decimal strings; the two log lines only echo the request values.
	 */
	public static void detail(long messageId) {
		HashMap<String,String> paramas = new HashMap<String,String>();
		paramas.put("auth", auth);
		paramas.put("version", AppConst.CURRENT_VERSION);
		paramas.put("messageId", messageId+"");
		
		new HttpPostConnect(detailUrl, (byte) 48, paramas);
		LogUtil.d("TREE_BASE", "version:"+AppConst.CURRENT_VERSION);
		LogUtil.d("TREE_BASE", "messageId:"+messageId);
	}

	/**
	 * Sends no request at all while no auth token is set.
	 */
	public static void countUnread() {
		if (TextUtils.isEmpty(auth)) {
			return;
		}

		HashMap<String,String> paramas = new HashMap<String,String>();
		paramas.put("auth", auth);
		paramas.put("version", AppConst.CURRENT_VERSION);

		new HttpPostConnect(countUnreadUrl, (byte) 49, paramas);
	}
	
	public static ArrayList<MessageListEntity> getMessageList() {
		return mNetMessageList;
	}
	
	/**
	 * Unlike Grow, this clears the list and reads paging data only for a first load. Appended
	 * pages never change enterTime or suggestCount. Returns the number of items received, or 0
	 * when "list" is missing or empty.
	 */
	public static int resolveMessageList(JSONObject jsObj, boolean startOrAppcend) {
		JSONObject item_obj;
		int length = 0;
		if (startOrAppcend) {
			mNetMessageList.clear();
			enterTime = Utils.jsTryLong("tm", jsObj);
			// 20 is passed as the fallback value.
			suggestCount = Utils.jsTryInt("suggestCount", jsObj, 20);
		}
		JSONArray list = Utils.jsTryJSONArray("list", jsObj);
		
		if (list != null && list.length()>0) {
			for (int i=0; i<list.length(); i++) {
				item_obj = Utils.jsTryJSONObject(i, list);
				
				MessageListEntity fli = new MessageListEntity();
				fli.setId(Utils.jsTryInt("Fid", item_obj));
				fli.setSpaceId(Utils.jsTryLong("FspaceId", item_obj));
				fli.setFeedId(Utils.jsTryLong("FfeedId", item_obj));
				fli.setUid(Utils.jsTryLong("Fuid", item_obj));
				fli.setType(Utils.jsTryInt("Ftype", item_obj));
				fli.setFromUid(Utils.jsTryLong("FfromUid", item_obj));
				fli.setFromIcon(Utils.jsTryStr("FfromIcon", item_obj));
				fli.setTitle(Utils.jsTryStr("Ftitle", item_obj));
				fli.setContent(Utils.jsTryStr("Fcontent", item_obj));
				fli.setFpreimg(Utils.jsTryStr("Fpreimg", item_obj));
				fli.setIsread(Utils.jsTryInt("Fisread", item_obj));
				fli.setDelete(Utils.jsTryInt("Fdelete", item_obj));
				fli.setMtime(Utils.jsTryLong("Fmtime", item_obj));
				fli.setFctime(Utils.jsTryLong("Fctime", item_obj));
				// preimg and ctime are separate keys from Fpreimg and Fctime, and they go to
				// different setters.
				fli.setPreimg(Utils.jsTryStr("preimg", item_obj));
				fli.setCtime(Utils.jsTryStr("ctime", item_obj));
				fli.setImgtype(Utils.jsTryInt("Fimgtype", item_obj));
				
				mNetMessageList.add(fli);
			}
			length = list.length();
		}
		return length;
	}
	
	/**
	 * Every call builds a new entity and drops the previous one. Top-level keys come from jsObj;
	 * everything after "info" is read from that nested object.
	 */
	public static void resolveMessageDetail(JSONObject jsObj) {
		JSONObject item_obj;
		JSONObject author;
		JSONObject imgObj;
		JSONObject likeObj;
		JSONObject commentObj;
		
		mMessageDetail = new MessageDetailEntity();
		
		mMessageDetail.setUid(Utils.jsTryLong("uid", jsObj));
		mMessageDetail.setTm(Utils.jsTryLong("tm", jsObj));
		mMessageDetail.setBigRate(Utils.jsTryStr("bigRate", jsObj));
		
		mMessageDetail.setNickName(Utils.jsTryStr("nickName", jsObj));
		mMessageDetail.setShowNickname(Utils.jsTryStr("showNickname", jsObj));
		item_obj = Utils.jsTryJSONObject("info", jsObj);
		
		mMessageDetail.setType(Utils.jsTryInt("type", item_obj));
		mMessageDetail.setFeedId(Utils.jsTryLong("FfeedId", item_obj));
		mMessageDetail.setSpaceId(Utils.jsTryLong("FspaceId", item_obj));
		mMessageDetail.setAuthorId(Utils.jsTryLong("FauthorId", item_obj));
		mMessageDetail.setFtype(Utils.jsTryInt("Ftype", item_obj));
		
		mMessageDetail.setImage(Utils.jsTryStr("Fimage", item_obj));
		mMessageDetail.setVideo(Utils.jsTryStr("Fvideo", item_obj));
		mMessageDetail.setShapshot(Utils.jsTryStr("Fshapshot", item_obj));
		mMessageDetail.setText(Utils.jsTryStr("Ftext", item_obj));
		mMessageDetail.setVoice(Utils.jsTryStr("Fvoice", item_obj));
		mMessageDetail.setRemark(Utils.jsTryStr("Fremark", item_obj));
		
		mMessageDetail.setFlikeCount(Utils.jsTryInt("FlikeCount", item_obj));
		mMessageDetail.setFcommentCount(Utils.jsTryInt("FcommentCount", item_obj));
		
		mMessageDetail.setSortTime(Utils.jsTryLong("FsortTime", item_obj));
		mMessageDetail.setMediaTime(Utils.jsTryLong("FmediaTime", item_obj));
		mMessageDetail.setDelete(Utils.jsTryInt("Fdelete", item_obj));
		mMessageDetail.setMtime(Utils.jsTryLong("Fmtime", item_obj));
		mMessageDetail.setCtime(Utils.jsTryLong("Fctime", item_obj));
		
		mMessageDetail.setIsEdit(Utils.jsTryInt("isEdit", item_obj));
		LogUtil.d("TREE_BASE", "shownickname:"+mMessageDetail.getShowNickname());
		author = Utils.jsTryJSONObject("author", item_obj);
		// An author block is optional, and the author name and avatar stay unset without it.
		if (author != null) {
			mMessageDetail.setAuthor_nickname(Utils.jsTryStr("nickname", author));
			mMessageDetail.setAuthor_avatarurl(Utils.jsTryStr("avatarurl", author));
		}
		mMessageDetail.setTaskCount(Utils.jsTryInt("FtaskCount", item_obj));
		mMessageDetail.setCreateDeviceId(Utils.jsTryInt("FcreatDeviceId", item_obj));
		mMessageDetail.setTagId(Utils.jsTryInt("FtagId", item_obj));
		mMessageDetail.setTagName(Utils.jsTryStr("FtagName", item_obj));
		mMessageDetail.setGps(Utils.jsTryStr("Fgps", item_obj));
		mMessageDetail.setLocationName(Utils.jsTryStr("FlocationName", item_obj));

		mMessageDetail.setImageCount(Utils.jsTryInt("imageCount", item_obj));
		mMessageDetail.setVideoCount(Utils.jsTryInt("videoCount", item_obj));
		mMessageDetail.setIslike(Utils.jsTryInt("islike", item_obj));
		mMessageDetail.setLikeCount(Utils.jsTryInt("likeCount", item_obj));
		
		mMessageDetail.setCommentCount(Utils.jsTryInt("commentCount", item_obj));
		mMessageDetail.setDateTime(Utils.jsTryStr("dateTime", item_obj));
		mMessageDetail.setWidth(Utils.jsTryStr("width", item_obj));
		mMessageDetail.setHeight(Utils.jsTryStr("height", item_obj));
		mMessageDetail.setImagePreRate(Utils.jsTryStr("imagePreRate", item_obj));
		
		// The image list is read as text, not as a JSON array. For example,
		// ["a\/1.jpg","b\/2.jpg"] loses its brackets and quotes, the escaped slashes become plain
		// ones, and a split on commas gives a/1.jpg and b/2.jpg.
		if (mMessageDetail.getImageCount() > 0) {
			String imageListStr = Utils.jsTryStr("imageList", item_obj);
			imageListStr = imageListStr.replaceAll("[\\[\\]\"]", "");
			String imageArr[] = imageListStr.replace("\\/", "/").split(",");
			for (String s : imageArr) {
				PictureEntity entity= new PictureEntity();
				entity.setPictureUrl(s);
				mMessageDetail.addImage(entity);
			}
		}
		
		// The preview list is parsed the same way and is also gated on imageCount, not on a count
		// of its own.
		if (mMessageDetail.getImageCount() > 0) {
			String imageListStr = Utils.jsTryStr("imagePreList", item_obj);
			imageListStr = imageListStr.replaceAll("[\\[\\]\"]", "");
			String imageArr[] = imageListStr.replace("\\/", "/").split(",");
			for (String s : imageArr) {
				PictureEntity entity= new PictureEntity();
				entity.setPictureUrl(s);
				mMessageDetail.addImagePre(entity);
			}
		}
		
		// Unlike images, videos come as a JSON array of objects, with "i" holding the picture URL
		// and "v" the video.
		if (mMessageDetail.getVideoCount() > 0) {
			JSONArray videoList = Utils.jsTryJSONArray("videoList", item_obj);
			if (mMessageDetail.getVideoCount() > 0 && videoList != null && videoList.length()>0) {
				for (int j=0; j<videoList.length(); j++) {
					imgObj = Utils.jsTryJSONObject(j, videoList);
					
					VideoEntity entity = new VideoEntity();
					entity.setPictureUrl(Utils.jsTryStr("i", imgObj));
					entity.setVideo(Utils.jsTryStr("v", imgObj));
					mMessageDetail.addVideo(entity);
				}
			}
		}
		
		JSONArray likeList = Utils.jsTryJSONArray("like", item_obj);
		// Likers are added only when likeCount is positive and the array is non-empty. A zero
		// count skips the array even if it holds entries.
		if (mMessageDetail.getLikeCount() > 0 && likeList != null && likeList.length()>0) {
			for (int j=0; j<likeList.length(); j++) {
				likeObj = Utils.jsTryJSONObject(j, likeList);
				
				LikerEntity entity = new LikerEntity();
				entity.setUid(Utils.jsTryInt("uid", likeObj));
				entity.setIcon(Utils.jsTryStr("icon", likeObj));
				entity.setNickname(Utils.jsTryStr("nickname", likeObj));
				mMessageDetail.addLike(entity);
			}
		}
		
		JSONArray commentList = Utils.jsTryJSONArray("comment", item_obj);
		// The same rule applies to comments, using commentCount. The comment text key is "connent"
		// as written, and each comment gets the message's feed id, since the items don't carry
		// one.
		if (mMessageDetail.getCommentCount() > 0 && commentList != null && commentList.length()>0) {
			for (int j=0; j<commentList.length(); j++) {
				commentObj = Utils.jsTryJSONObject(j, commentList);
				
				CommentEntity entity = new CommentEntity();
				entity.setNickname(Utils.jsTryStr("nickname", commentObj));
				entity.setConnent(Utils.jsTryStr("connent", commentObj));
				entity.setTo(Utils.jsTryStr("to", commentObj));
				entity.setId(Utils.jsTryLong("id", commentObj));
				entity.setUid(Utils.jsTryLong("uid", commentObj));
				entity.setFeedId(mMessageDetail.getFeedId());
				mMessageDetail.addComment(entity);
			}
		}
	}

}
