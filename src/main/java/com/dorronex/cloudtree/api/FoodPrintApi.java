/*
 * Declares two form-encoded POST endpoints, for the paged footprint list of a space and for
 * sharing one feed. The share response is converted by Gson into FootPrintShare.
 */
package com.dorronex.cloudtree.api;

import com.dorronex.cloudtree.model.FootPrintShare;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface FoodPrintApi {
    /**
     * The paging values enterTime, skip and count are sent as strings, and the list comes back as
     * a raw body.
     */
    @FormUrlEncoded
    @POST("feed/tlist.json")
    Observable<ResponseBody> getFootPrint(@Field("spaceId") long spaceId, @Field("auth") String auth,
                                   @Field("version") String version, @Field("enterTime") String enterTime,
                                   @Field("skip") String skip, @Field("count") String count);

    /**
     * The feed is identified by a long feedId, and the result is parsed into FootPrintShare.
     */
    @FormUrlEncoded
    @POST("share/feed/apply/app")
    Observable<FootPrintShare> getFootPrintShare(@Field("auth") String auth, @Field("version") String version, @Field("feedId") long feedId);
}
