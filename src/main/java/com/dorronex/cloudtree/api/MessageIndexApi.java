package com.dorronex.cloudtree.api;

import com.dorronex.cloudtree.activities.message.ArticleBean;
import com.dorronex.cloudtree.activities.message.CommonBean;
import com.dorronex.cloudtree.activities.message.YunYingBean;
import com.dorronex.cloudtree.activities.message.ZanArtBean;
import com.dorronex.cloudtree.model.CommentBean;
import com.dorronex.cloudtree.model.MessageIndex;
import com.dorronex.cloudtree.model.MsgNotify;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * All calls are form-encoded POSTs, and each reply is parsed into its declared bean type, so the
 * converter must handle every one of them. Field names do not always match the Java parameter
 * names. In delSingleMsg, messageId goes out as "id" and the parameter id goes out as "spaceId".
 * In getArticleDetail, etm goes out as "enterTime". In postArticleComment, id goes out as
 * "paperId". Swapping arguments at a call site therefore changes which server field they fill.
 * Long ids are sent in full as decimal text, while postZanComment takes its comment id as an int.
 */
public interface MessageIndexApi {
	/**
	 * 获取家长登陆时的新数据提醒数据
	 * 
	 * @param auth
	 * @param version
	 * @param isadd
	 *            是否进入主页面0-不进入主页面，1-进入主页面
	 * @return
	 */
	@FormUrlEncoded
	@POST("message/newindex")
	Observable<MessageIndex> getMessageIndex(
			@Field("auth") String auth,
			@Field("version") String version,
			@Field("isadd") int isadd);

	/**
	 * 获取运营号或者家族号的最新文章列表
	 * @param auth
	 * @param version
	 * @param type  1-运营号，2-家长号
	 * @param id  照顾者id或家族号id
	 * @param lastTm 微妙时间戳，起始时为：0
	 * @return
	 */
	@FormUrlEncoded
	@POST("message/newlist")
	Observable<YunYingBean> getNewList(@Field("auth") String auth,
			@Field("version") String version, @Field("type") int type,
			@Field("id") long id, @Field("lastTm") int lastTm);

	/**
	 * 获取某一篇家族号或家族号文章的详情
	 * @param auth
	 * @param version
	 * @param paperId  文章id
	 * @param etm   分页的记录时间
	 * @param skip
	 * @param count
	 * @return
	 */
	@FormUrlEncoded
	@POST("busy/detail/paper")
	Observable<ArticleBean> getArticleDetail(@Field("auth") String auth,
			@Field("version") String version, @Field("paperId") long paperId,
			@Field("enterTime") long etm, @Field("skip") int skip,
			@Field("count") int count);

	/**
	 * 点赞文章
	 * @param auth
	 * @param version
	 * @param paperId  papperId文章id
	 * @return
	 */
	@FormUrlEncoded
	@POST("busy/like/paper")
	Observable<CommonBean> postZanArticle(@Field("auth") String auth,
			@Field("version") String version, @Field("paperId") long paperId);

	/**
	 * 点赞评论接口
	 * @param auth
	 * @param version
	 * @param id  评论的id
	 * @return
	 */
	@FormUrlEncoded
	@POST("busy/like/comment")
	Observable<CommonBean> postZanComment(@Field("auth") String auth,
			@Field("version") String version, @Field("id") int id);

	/**
	 * 发表评论接口   preId如果不为零说明是回复，为零说明是评论
	 * @param auth
	 * @param version
	 * @param id  paperId 文章id
	 * @param preId   被回复人ID
	 * @param comment 评论内容
	 * @return
	 */
	@FormUrlEncoded
	@POST("busy/comment/paper")
	Observable<ZanArtBean> postArticleComment(@Field("auth") String auth,
			@Field("version") String version, @Field("paperId") long id,
			@Field("preId") long preId, @Field("comment") String comment);

	/**
	 * 设置消息提醒
	 * @param auth
	 * @param version
	 * @param type   1:设置消息免提醒
	 * @param id    照顾者id
	 * @param quiet   1：设置为免打扰   0：解除免打扰
	 * @return
	 */
	@FormUrlEncoded
	@POST("message/notice")
	Observable<CommentBean> cancleNotifyMessageIndex(@Field("auth") String auth,
			@Field("version") String version, @Field("type") int type,
			@Field("id") long id, @Field("quiet") int quiet);

	/**
	 * 清除未读消息
	 * @param auth
	 * @param version
	 * @param type 1:家族号
	 * @param id 家族号id
	 * @param deltp 0：全部 1:最近1天 2：最近3天 3：最近7天。。。该参数暂时不用。服务器端暂无处理
	 * @return
	 */
	@FormUrlEncoded
	@POST("message/delall")
	Observable<CommentBean> delallMSG(@Field("auth") String auth,
			@Field("version") String version, @Field("type") int type,
			@Field("id") long id, @Field("deltp") int deltp);

	/**
	 * 删除单条家族号消息
	 * @param auth
	 * @param version
	 * @param type   1或者3 1:家族号 3 家长号
	 * @param messageId 消息 id
	 * @param id  家族号或家长号id
	 * @return
	 */
	@FormUrlEncoded
	@POST("message/delone")
	Observable<CommentBean> delSingleMsg(@Field("auth") String auth,
			@Field("version") String version, @Field("type") int type,
			@Field("id") long messageId, @Field("spaceId") long id);

	/**
	 * 宝宝秀消息列表接口
	 * @param auth
	 * @param version
	 * @param skip
	 * @param count
	 * @return
	 */
	@FormUrlEncoded
	@POST("show/msglist")
	Observable<MsgNotify> getVideoMsgList(
			@Field("auth") String auth,
			@Field("version") String version,
			@Field("skip") int skip,
			@Field("count") int count
			);

}
