/*
 * Declares a Retrofit endpoint that fetches one feed's detail as an unparsed response body.
 */
package com.dorronex.cloudtree.api;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface FeedDetailApi {
    
    /**
     * Sends auth and feedId as URL-encoded form fields; the request runs only once the Observable
     * is subscribed.
     */
    @FormUrlEncoded
    @POST("feed/detail")
    Observable<ResponseBody> getPushFeedDetail(@Field("auth") String auth, @Field("feedId") long feedId);
}
