/*
 * Declares the form-encoded POST endpoints under "show/" for listing, ranking, searching, activity
 * info, publishing and sharing. Every method sends an "auth" field. Responses are converted by
 * Gson into the model types, or left raw as ResponseBody for publish and share. With the RxJava
 * adapter, the request runs when the returned Observable is subscribed to, not when the method is
 * called.
 */
package com.dorronex.cloudtree.api;

import com.dorronex.cloudtree.activities.baby_show.modle.ActInfo;
import com.dorronex.cloudtree.activities.baby_show.modle.BabyAct;
import com.dorronex.cloudtree.activities.baby_show.modle.BabyShowData;
import com.dorronex.cloudtree.activities.baby_show.modle.BabyShowRankData;
import com.dorronex.cloudtree.activities.baby_show.modle.TopicBean;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface BabyShowApi {
    /**
     * skip and count page through the list, and enterTime is sent as a long. The "sort" and
     * "isfirst" values pass through unchanged.
     */
    @FormUrlEncoded
    @POST("show/newlist")
    Observable<BabyShowData> getShowList(@Field("auth") String auth, @Field("skip") int skip,
                                         @Field("count") int count, @Field("sort") int sort,
                                         @Field("enterTime") long enterTime, @Field("isfirst") int isfirst);

    /**
     * The ranking list is paged with skip and count, and op is forwarded as an int.
     */
    @FormUrlEncoded
    @POST("show/ranklist")
    Observable<BabyShowRankData> getRanking(@Field("auth") String auth,
                                            @Field("op") int op, @Field("skip") int skip,
                                            @Field("count") int count);

    @FormUrlEncoded
    @POST("show/search")
    Observable<BabyShowData> searchVideo(@Field("auth") String auth,
                                         @Field("key") String key);

    /**
     * tagId is sent as a string here and in the other show endpoints, while the push receiver
     * holds it as a long.
     */
    @FormUrlEncoded
    @POST("show/actinfo")
    Observable<ActInfo> getActInfo(@Field("auth") String auth,
                                      @Field("tagId") String tagId);


    @FormUrlEncoded
    @POST("show/actlist")
    Observable<BabyShowData> getAutoAct(@Field("auth") String auth, @Field("tagId") String tagId, @Field("skip") int skip,
                                        @Field("count") int count, @Field("sort") int sort,
                                        @Field("enterTime") long enterTime);

    @FormUrlEncoded
    @POST("show/topiclist")
    Observable<TopicBean> getTopic(@Field("auth") String auth);

    /**
     * Every publish field is a string. Retrofit leaves out a form field whose value is null, so
     * optional ids such as showId or tagId can be passed as null.
     */
    @FormUrlEncoded
    @POST("show/publish")
    Observable<ResponseBody> getCreateVideoText(@Field("auth") String auth, @Field("video") String video,
                                        @Field("text") String text, @Field("showId")String showId,
                                        @Field("ts") String ts, @Field("wt") String wt,
                                        @Field("ht") String ht, @Field("from") String from,
                                        @Field("spaceId") String spaceId, @Field("tagId") String tagId);

    /*进入宝贝秀获取活动*/
    @FormUrlEncoded
    @POST("show/adinfo")
    Observable<BabyAct> getShowAct(@Field("auth") String auth);

    /**
     * Returns the raw body, which is not converted by Gson.
     */
    @FormUrlEncoded
    @POST("show/actshare")
    Observable<ResponseBody> getActshare(@Field("auth") String auth, @Field("tagId") String tagId);
}
