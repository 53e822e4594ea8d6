/*
 * Declares the feed endpoints: detail lookup, publishing and appending a video, all sent as
 * form-encoded POSTs that return raw bodies. getFeedDetail and getPushFeedDetail both post to
 * feed/detail. The push variant sends only auth and feedId, without the device fields. Parsing
 * each response is left to the caller.
 */
package com.dorronex.cloudtree.api;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface FeedApi {
    /*获取动态详情*/
    @FormUrlEncoded
    @POST("feed/detail")
    Observable<ResponseBody> getFeedDetail(@Field("auth") String auth,
                                           @Field("feedId") long feedId,
                                           @Field("version") String version, @Field("device") String device,
                                           @Field("devId") String devId, @Field("deviceId") String deviceId,
                                           @Field("phoneMaker") String phoneMaker, @Field("phoneModel") String phoneModel,
                                           @Field("OSVersion") String OSVersion);

    /*获取推送的动态详情*/
    @FormUrlEncoded
    @POST("feed/detail")
    Observable<ResponseBody> getPushFeedDetail(@Field("auth") String auth,
                                           @Field("feedId") long feedId);

    /**
     * spaceId goes as a long and from as an int, while sortTime is a string. The OS version
     * argument is sent under the form key "OSVersion".
     */
    @FormUrlEncoded
    @POST("feed/publish.json")
    Observable<ResponseBody> publish(@Field("auth") String auth,
                                     @Field("spaceId") long spaceId, @Field("text") String text,
                                     @Field("video") String video, @Field("from") int from,
                                     @Field("sortTime") String sortTime, @Field("version") String version,
                                     @Field("device") String device, @Field("devId") String devId,
                                     @Field("deviceId") String deviceId, @Field("phoneMaker") String phoneMaker,
                                     @Field("phoneModel") String phoneModel, @Field("OSVersion") String systemVersion);

    /**
     * feedId is a string here but a long in the detail calls. The video is attached to an existing
     * feed in that space.
     */
    @FormUrlEncoded
    @POST("feed/append.json")
    Observable<ResponseBody> completeUploadVideo(@Field("auth") String auth,
                                     @Field("spaceId") long spaceId,
                                     @Field("video") String video, @Field("feedId") String feedId,
                                     @Field("version") String version, @Field("device") String device,
                                     @Field("devId") String devId, @Field("deviceId") String deviceId,
                                     @Field("phoneMaker") String phoneMaker, @Field("phoneModel") String phoneModel,
                                     @Field("OSVersion") String systemVersion);
}
