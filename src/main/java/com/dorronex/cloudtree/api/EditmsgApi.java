/*
 * Declares one multipart POST to user/info/update that sends a list of parts. It returns a Call,
 * so callers must execute or enqueue it themselves instead of subscribing.
 */
package com.dorronex.cloudtree.api;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

//头像上传接口
public interface EditmsgApi {
    @Multipart
    @POST("user/info/update")
    Call<ResponseBody> uploadMemberIcon(@Part List<MultipartBody.Part> files);
}
