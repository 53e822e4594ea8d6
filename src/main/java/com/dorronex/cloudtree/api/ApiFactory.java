/*
 * Lazily builds one cached client per API interface, and each getter checks its field and fills it
 * only while holding the shared monitor. On the first call to a getter, a new ApiRetrofit is
 * built, which creates all interface proxies, but only the one asked for is kept. Later calls
 * return the cached proxy. Interfaces cached by different getters can therefore come from separate
 * Retrofit and OkHttp client instances.
 */
package com.dorronex.cloudtree.api;

public class ApiFactory {
    /**
     * One lock for every getter, so a slow first creation in any getter blocks all the others
     * until it finishes.
     */
    protected static final Object monitor = new Object();
    /**
     * Each field stays null until its getter first runs. From then on, every caller in the process
     * gets that same instance.
     */
    static MessageIndexApi sMessageIndexApi = null;
    static InviteCodeApi sInviteCodeApi = null;
    static FoodPrintApi sFoodPrintApi = null;
    static FeedApi sFeedApi = null;
    static JifenDetailApi sJifenDetailApi = null;
    static SignInApi sSignInApi = null;
    static SpaceAlbumApi mSpaceAlbumApi = null;
    static GrowApi mGrowApi = null;
    static SpaceApi mSpaceApi = null;
    static BabyShowApi mBabyShowApi = null;
    static VideoDetailApi mVideoDetailApi = null;
    static CommonApi mCommonApi = null;
    static HeightWeightApi mHeightWeightApi = null;
    static EditmsgApi mEditmsgApi = null;

    public static BabyShowApi getBabyShowApi(){
        synchronized (monitor) {
            // The null check is inside the lock, so two threads calling at once build only one
            // instance. The second thread sees the first thread's result.
            if (mBabyShowApi == null) {
                mBabyShowApi = new ApiRetrofit().getBabyShowApi();
            }
            return mBabyShowApi;
        }
    }

    public static MessageIndexApi getMessageIndexApi(){
        synchronized (monitor) {
            if (sMessageIndexApi == null){
                sMessageIndexApi = new ApiRetrofit().getMessageIndexApi();
            }
            return sMessageIndexApi;
        }
    }

    public static InviteCodeApi getInviteCodeApi() {
        synchronized (monitor) {
            if (sInviteCodeApi == null) {
                sInviteCodeApi = new ApiRetrofit().getInviteCodeApi();
            }

            return sInviteCodeApi;
        }
    }

    public static FoodPrintApi getFoodPrintApi() {
        synchronized (monitor) {
            if (sFoodPrintApi == null) {
                sFoodPrintApi = new ApiRetrofit().getFoodPrintApi();
            }
            return sFoodPrintApi;
        }
    }

    public static FeedApi getFeedApi(){
        synchronized (monitor){
            // Without braces, only the assignment below depends on this if, and the return runs
            // either way.
            if (sFeedApi == null)
                sFeedApi = new ApiRetrofit().getFeedDetailApi();
            return sFeedApi;
        }
    }

    public static JifenDetailApi getJifenDetailApi() {
        synchronized (monitor){
            if(sJifenDetailApi == null) {
                sJifenDetailApi = new ApiRetrofit().getJifenDetailApi();
            }
            return sJifenDetailApi;
        }
    }

    public static SignInApi getSignInApi(){
        synchronized (monitor){
            if (sSignInApi == null)
                sSignInApi = new ApiRetrofit().getSignInApi();
            return sSignInApi;
        }
    }

    public static SpaceAlbumApi getSpaceAlbumApi(){
        synchronized (monitor){
            if (mSpaceAlbumApi == null)
                mSpaceAlbumApi = new ApiRetrofit().getSpaceAlbumApi();
            return mSpaceAlbumApi;
        }
    }

    /**
     * GrowApi comes from ApiRetrofit.getHeightWeightApi, which returns the GrowApi proxy.
     * HeightWeightApi is a different interface and is obtained through getHWApi in the getter
     * below.
     */
    public static GrowApi getGrowApi(){
        synchronized (monitor){
            if (mGrowApi == null)
                mGrowApi = new ApiRetrofit().getHeightWeightApi();
            return mGrowApi;
        }
    }

    public static SpaceApi getSpaceApi(){
        synchronized (monitor){
            if (mSpaceApi == null)
                mSpaceApi = new ApiRetrofit().getSpaceApi();
            return mSpaceApi;
        }
    }

    public static VideoDetailApi getVideoDetailApi() {
        synchronized (monitor) {
            if (mVideoDetailApi == null) {
                mVideoDetailApi = new ApiRetrofit().getVideoDetailApi();
            }
            return mVideoDetailApi;
        }
    }


    public static CommonApi getCommonApi(){
        synchronized (monitor){
            if (mCommonApi == null)
                mCommonApi = new ApiRetrofit().getCommonApi();
            return mCommonApi;
        }
    }

    public static HeightWeightApi getHeightWeightApi(){
        synchronized (monitor){
            if (mHeightWeightApi == null)
                mHeightWeightApi = new ApiRetrofit().getHWApi();
            return mHeightWeightApi;
        }
    }

    //头像上传接口
    public static EditmsgApi getEditmsgApi() {
        // Follows the same lazy pattern, although EditmsgApi returns Call rather than Observable.
        synchronized (monitor) {
            if (mEditmsgApi == null) {
                mEditmsgApi = new ApiRetrofit().getEditmsgApi();
            }
            return mEditmsgApi;
        }
    }
}
