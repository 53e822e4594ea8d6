/*
 * Builds one Retrofit setup and creates a proxy for each of the fourteen API interfaces in the
 * constructor. The getters then hand those proxies out. All the proxies from one instance share a
 * single OkHttp client, the base URL from Service, Gson for converting bodies and an RxJava
 * adapter so methods can return Observable. The constructor is package-private, so only code in
 * this package can build one.
 */
package com.dorronex.cloudtree.api;

import com.dorronex.cloudtree.model.Service;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiRetrofit {
    /**
     * The fields are public and not final, so other code can reassign them. The getters return
     * whatever a field holds at that moment.
     */
    public InviteCodeApi mInviteCodeApi;
    public FoodPrintApi mFoodPrintApi;
    public FeedApi mFeedApi;
    public SignInApi mSignInApi;
    public JifenDetailApi mJifenDetailApi;
    public MessageIndexApi mMessageIndexApi;
    public SpaceAlbumApi mSpaceAlbumApi;
    public GrowApi mGrowApi;
    public SpaceApi mSpaceApi;
    public VideoDetailApi mVideoDetailApi;
    public BabyShowApi mBabyShowApi;
    public CommonApi mCommonApi;
    public HeightWeightApi mHeightWeightApi;
    public EditmsgApi mEditmsgApi;       //头像上传接口

    public VideoDetailApi getVideoDetailApi() {
        return mVideoDetailApi;
    }

    public InviteCodeApi getInviteCodeApi(){
        return mInviteCodeApi;
    }

    public MessageIndexApi getMessageIndexApi(){
        return mMessageIndexApi;
    }

    public FoodPrintApi getFoodPrintApi(){
        return mFoodPrintApi;
    }

    public FeedApi getFeedDetailApi() {return mFeedApi;};

    public SignInApi getSignInApi(){
        return mSignInApi;
    }

    public JifenDetailApi getJifenDetailApi() {return mJifenDetailApi;}

    public SpaceAlbumApi getSpaceAlbumApi(){
        return mSpaceAlbumApi;
    }

    /**
     * Despite its name, this returns the GrowApi proxy. The HeightWeightApi proxy is returned by
     * getHWApi.
     */
    public GrowApi getHeightWeightApi(){
        return mGrowApi;
    }

    public SpaceApi getSpaceApi(){
        return mSpaceApi;
    }

    public BabyShowApi getBabyShowApi(){
        return mBabyShowApi;
    }

    public CommonApi getCommonApi(){
        return mCommonApi;
    }

    public HeightWeightApi getHWApi(){
        return mHeightWeightApi;
    }

    public EditmsgApi getEditmsgApi() {return mEditmsgApi;}

    ApiRetrofit() {
        // Only the connect timeout is set, to 8 seconds; read and write timeouts keep OkHttp's
        // defaults.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(8, TimeUnit.SECONDS)
                .build();

        // Gson converts typed responses such as BabyShowData, while methods declared with
        // ResponseBody get the raw body. Methods returning Call, as in EditmsgApi, use Retrofit's
        // built-in adapter instead of the RxJava one.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Service.baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        // create returns a proxy whose relative paths, such as "show/newlist", resolve against
        // baseUrl. Each call is built from the annotations on the interface method.
        mInviteCodeApi = retrofit.create(InviteCodeApi.class);
        mFoodPrintApi =  retrofit.create(FoodPrintApi.class);
        mFeedApi = retrofit.create(FeedApi.class);
        mSignInApi = retrofit.create(SignInApi.class);
        mJifenDetailApi = retrofit.create(JifenDetailApi.class);
        mMessageIndexApi = retrofit.create(MessageIndexApi.class);
        mSpaceAlbumApi = retrofit.create(SpaceAlbumApi.class);
        mGrowApi = retrofit.create(GrowApi.class);
        mSpaceApi = retrofit.create(SpaceApi.class);
        mVideoDetailApi = retrofit.create(VideoDetailApi.class);
        mBabyShowApi = retrofit.create(BabyShowApi.class);
        mCommonApi = retrofit.create(CommonApi.class);
        mHeightWeightApi = retrofit.create(HeightWeightApi.class);
        mEditmsgApi = retrofit.create(EditmsgApi.class);
    }
}
