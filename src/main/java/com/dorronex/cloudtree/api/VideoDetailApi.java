package com.dorronex.cloudtree.api;

import com.dorronex.cloudtree.activities.baby_show.modle.BabyShowData;
import com.dorronex.cloudtree.model.CommentBean;
import com.dorronex.cloudtree.model.VideoDetailBean;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Most methods take version before auth, the reverse of the other API interfaces. Both are
 * Strings, so swapped arguments compile without error. The get prefix does not mean a read:
 * getVideoComment posts a comment, and the other get methods hit the commentdel, delete, like,
 * share, vote and warn paths. getMoreList and getPersonalList send no version field, and the sex
 * parameter of getMoreList goes out as "sort". showId and comment ids travel as Strings, while
 * huid is sent as a long.
 */
public interface VideoDetailApi {
	/**
	 * 宝宝秀详情接口
	 * 
	 * @param version
	 * @param auth
	 * @param skip
	 * @param count
	 * @param showId 视频id
	 * @return
	 */
	@FormUrlEncoded
	@POST("show/detail")
	Observable<VideoDetailBean> getVideoDetail(
			@Field("version") String version, @Field("auth") String auth,
			@Field("skip") int skip, @Field("count") int count,
			@Field("showId") String showId);

	/**
	 * 添加评论接口
	 * 
	 * @param version
	 * @param auth
	 * @param showId
	 * @param preId
	 *            评论人
	 * @param comment
	 *            评论内容
	 * @return
	 */
	@FormUrlEncoded
	@POST("show/comment")
	Observable<CommentBean> getVideoComment(@Field("version") String version,
			@Field("auth") String auth, @Field("showId") String showId,
			@Field("preId") String preId, @Field("comment") String comment);

	/**
	 * 删除评论接口
	 * 
	 * @param version
	 * @param auth
	 * @param id 评论id
	 * @return
	 */
	@FormUrlEncoded
	@POST("show/commentdel")
	Observable<ResponseBody> getVideoCommentDel(
			@Field("version") String version, @Field("auth") String auth,
			@Field("id") String id);

	/**
	 * 删除视频
	 * 
	 * @param version
	 * @param auth
	 * @param showId 视频id
	 * @return
	 */
	@FormUrlEncoded
	@POST("show/delete")
	Observable<ResponseBody> getVideoDel(@Field("version") String version,
			@Field("auth") String auth, @Field("showId") String showId);

	/**
	 * 给视频点赞
	 * 
	 * @param version
	 * @param auth
	 * @param showId 视频id
	 * @return
	 */
	@FormUrlEncoded
	@POST("show/like")
	Observable<ResponseBody> getVideoLike(@Field("version") String version,
			@Field("auth") String auth, @Field("showId") String showId);

	/**
	 * 分享宝宝秀接口
	 * 
	 * @param version
	 * @param auth
	 * @param showId 视频id
	 * @return
	 */
	@FormUrlEncoded
	@POST("show/share")
	Observable<ResponseBody> getVideoShareUrl(
			@Field("version") String version, @Field("auth") String auth,
			@Field("showId") String showId);

	/**
	 * 投票给视频
	 * 
	 * @param version
	 * @param auth
	 * @param showId 视频id
	 * @return
	 */
	@FormUrlEncoded
	@POST("show/vote")
	Observable<ResponseBody> getVideoVote(@Field("version") String version,
			@Field("auth") String auth, @Field("showId") String showId);

	/**
	 * 投诉接口
	 * 
	 * @param version
	 * @param auth
	 * @param showId 视频id
	 * @return
	 */
	@FormUrlEncoded
	@POST("show/warn")
	Observable<ResponseBody> getVideoWarn(@Field("version") String version,
			@Field("auth") String auth, @Field("showId") String showId);

	/**
	 * 宝宝秀更多接口
	 * 
	 * @param auth
	 * @param skip
	 * @param count
	 * @param sex 排序方式
	 * @return
	 */
	@FormUrlEncoded
	@POST("show/list")
	Observable<BabyShowData> getMoreList(@Field("auth") String auth,
			@Field("skip") int skip, @Field("count") int count,
			@Field("sort") int sex);

	/**
	 * 宝宝秀个人接口
	 * 
	 * @param auth
	 * @param skip
	 * @param count
	 * @param huid
	 * @return
	 */
	@FormUrlEncoded
	@POST("show/homelist")
	Observable<BabyShowData> getPersonalList(@Field("auth") String auth,
			@Field("skip") int skip, @Field("count") int count,
			@Field("huid") long huid);
}
