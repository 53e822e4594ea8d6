/*
 * Declares three form-encoded POST endpoints under "common/" that return raw response bodies. All
 * three send the same auth and device fields: version, device, devId, deviceId, phone maker and
 * model, and OS version. Only the token call adds an int "type".
 */
package com.dorronex.cloudtree.api;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface CommonApi {
    /**
     * The background filter and sound calls below take identical parameters and differ only in
     * their paths.
     */
    @FormUrlEncoded
    @POST("common/bgfilter.json")
    Observable<ResponseBody> getBgfilters(@Field("auth") String auth,
                                     @Field("version") String version, @Field("device") String device,
                                     @Field("devId") String devId, @Field("deviceId") String deviceId,
                                     @Field("phoneMaker") String phoneMaker, @Field("phoneModel") String phoneModel,
                                     @Field("OSVersion") String OSVersion);

    @FormUrlEncoded
    @POST("common/bgsound.json")
    Observable<ResponseBody> getBgsounds(@Field("auth") String auth,
                                          @Field("version") String version, @Field("device") String device,
                                          @Field("devId") String devId, @Field("deviceId") String deviceId,
                                          @Field("phoneMaker") String phoneMaker, @Field("phoneModel") String phoneModel,
                                          @Field("OSVersion") String OSVersion);

    /**
     * The int type is sent with the same device fields, and the raw body is left for the caller to
     * parse.
     */
    @FormUrlEncoded
    @POST("common/token.json")
    Observable<ResponseBody> getQiniuToken(@Field("auth") String auth,
                                        @Field("type") int type,
                                        @Field("version") String version, @Field("device") String device,
                                        @Field("devId") String devId, @Field("deviceId") String deviceId,
                                        @Field("phoneMaker") String phoneMaker, @Field("phoneModel") String phoneModel,
                                        @Field("OSVersion") String OSVersion);
}
