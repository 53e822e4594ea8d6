/*
 * Uploads a video file through QiNiuUpdate, then registers the uploaded file with the baby show
 * API and reports each stage as a local broadcast under an action the caller chooses. A caller
 * constructs it with a Context, fills in setParam and optionally setReceiveProgressBroadcast,
 * synchronizationTree and setIsActVideo, then calls start. All setters must run before start,
 * because the callbacks read the fields only when they fire. Every Intent carries a "videoUpType"
 * extra with up_progress, up_success or up_failed.
 */
package com.dorronex.cloudtree.activities.baby_show.net;

import android.content.Context;
import android.content.Intent;

import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.net.QiNiuUpdate;
import com.dorronex.cloudtree.util.LogUtil;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateVideo {
    public static final int up_success = 1;
    public static final int up_progress = 2;
    public static final int up_failed = -1;

    public static final String baby_show_progress_broadcast = "com.babyshow.video_up_progress_broadcast";

    /**
     * updataData reads these form values by key: "text", "showId", "from", "spaceId" and "tagId".
     * A missing key sends null to the API.
     */
    HashMap<String, String> param = null;
    String upUrl = null;
    /**
     * Action used for every broadcast. If it is left null, the upload still runs but nothing is
     * reported, and the API response body is closed unread.
     */
    String progressBroadcast = null;

    String filepath = null;
    String fileType = null;

    private Context context = null;
    private boolean isSelectTree = false;//宝宝秀是否选择同步树
    private long babyId = -1;
    private String text = null;//并且选择了同步树宝宝秀必须要同步到树的内容

    private boolean isActVideo;

    QiNiuUpdate qiNiuUpdate = null;

    public UpdateVideo(Context context) {
        this.context = context;
        qiNiuUpdate = new QiNiuUpdate();
    }

    public UpdateVideo setParam(String upUrl, String filepath, String fileType,  HashMap<String, String> param) {
        this.param = param;
        this.upUrl = upUrl;
        this.filepath = filepath;
        this.fileType = fileType;
        return this;
    }

    public void setReceiveProgressBroadcast(String Broadcast) {
        this.progressBroadcast = Broadcast;
    }

    /**
     * These values are not sent to the server; they only ride along in the success broadcast for
     * the receiver to use.
     */
    public void synchronizationTree(boolean isSelectTree, long babyId, String text) {
        this.isSelectTree = isSelectTree;
        this.babyId = babyId;
        this.text = text;
    }

    public void setIsActVideo(boolean flag) {
        this.isActVideo = flag;
    }

    /**
     * Returns at once with a status string, not the upload outcome. It returns "upUrl==null" when
     * setParam gave no URL, otherwise "success" once the asynchronous upload has been handed off;
     * the real result arrives later as broadcasts.
     */
    public String start() {
        if (upUrl == null) {
            return "upUrl==null";
        } else {
            LogUtil.d("BABY_SHOW", "七牛开始上传");
            qiNiuUpdate.update(filepath, new QiNiuUpdate.OnUploadQiNiuCallBack() {

                @Override
                public void progress(double prog) {
                    int p = (int) (prog * 100);
                    // A progress of 0 is skipped, and 100 is held back as 99 until the API
                    // replies. For example, prog 1.0 gives p 100, which is broadcast as 99, and
                    // onNext later sends the real 100.
                    if (p != 0 && progressBroadcast != null) {
                        if (p == 100) p = 99;
                        Intent intent = new Intent(progressBroadcast);
                        intent.putExtra("videoUpType", up_progress);
                        intent.putExtra("progress", p);
                        LocalBroadcast.getLocalBroadcast(context).sendBroadcast(intent);
                    }
                }

                @Override
                public void complete(boolean isOk, JSONObject res) {
                    if (isOk) {
                        try {
                            // optString returns "" for missing keys instead of throwing. The four
                            // values go positionally to updataData's thumbUrl, wt, ht and ts. If
                            // updataData throws, for example because param is null, the catch
                            // turns it into an up_failed broadcast.
                            updataData(res.optString("url"), res.optString("wt"), res.optString("ht"), res.optString("ts"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (progressBroadcast != null) {
                                Intent intent = new Intent(progressBroadcast);
                                intent.putExtra("videoUpType", up_failed);
                                LocalBroadcast.getLocalBroadcast(context).sendBroadcast(intent);
                            }
                        }
                    } else {
                        if (progressBroadcast != null) {
                            Intent intent = new Intent(progressBroadcast);
                            intent.putExtra("videoUpType", up_failed);
                            LocalBroadcast.getLocalBroadcast(context).sendBroadcast(intent);
                        }
                    }
                }
            });
            return "success";
        }
    }

    /**
     * The request runs on the IO scheduler and its callbacks run on the main thread. The argument
     * order must match the parameter order of getCreateVideoText.
     */
    private void updataData(String thumbUrl, String wt, String ht, String ts) {
        ApiFactory.getBabyShowApi().getCreateVideoText(Service.auth
                , thumbUrl
                , param.get("text")
                , param.get("showId")
                , ts
                , wt
                , ht
                , param.get("from")
                , param.get("spaceId")
                , param.get("tagId")
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (progressBroadcast != null) {
                            Intent intent = new Intent(progressBroadcast);
                            intent.putExtra("videoUpType", up_failed);
                            LocalBroadcast.getLocalBroadcast(context).sendBroadcast(intent);
                        }
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // Sends the final 100% tick first and the result Intent second, so
                        // receivers see progress complete before success or failure.
                        if (progressBroadcast != null) {
                            Intent progressintent = new Intent(progressBroadcast);
                            progressintent.putExtra("videoUpType", up_progress);
                            progressintent.putExtra("progress", 100);
                            LocalBroadcast.getLocalBroadcast(context).sendBroadcast(progressintent);
                            Intent intent = null;
                            try {
                                String result = responseBody.string();
                                LogUtil.d("BABY_SHOW", "responseBody.string()=" + result);
                                intent = new Intent(progressBroadcast);
                                JSONObject jsObj = new JSONObject(result);
                                // optInt returns 0 when "rc" is missing, so a reply without that
                                // key is also treated as success.
                                if (jsObj.optInt("rc") == 0) {
                                    LogUtil.d("BABY_SHOW", "发送上传成功广播");
                                    intent.putExtra("videoUpType", up_success);
                                    intent.putExtra("RESULT_JSON", result);
                                    intent.putExtra("isSelectTree", isSelectTree);
                                    intent.putExtra("babyId", babyId);
                                    intent.putExtra("showId", jsObj.optString("showId"));
                                    intent.putExtra("text", text);
                                    intent.putExtra("video_url", jsObj.optString("video"));
                                    intent.putExtra("newhost", jsObj.optString("newhost"));
                                    intent.putExtra("isActVideo", isActVideo);
                                } else {
                                    LogUtil.d("BABY_SHOW", "发送上传失败广播");
                                    intent.putExtra("videoUpType", up_failed);
                                    // Only a reply rejected by the server carries "RESULT" 2.
                                    // Failures from onError or from an unreadable body carry just
                                    // "videoUpType".
                                    intent.putExtra("RESULT", 2);
                                }

                                LocalBroadcast.getLocalBroadcast(context).sendBroadcast(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.d("BABY_SHOW", "json解析异常，e=" + e.toString());
                                if (progressBroadcast != null) {
                                    intent = new Intent(progressBroadcast);
                                    intent.putExtra("videoUpType", up_failed);
                                    LocalBroadcast.getLocalBroadcast(context).sendBroadcast(intent);
                                }
                            }
                        } else {
                            // With no receiver the body is closed without reading it, which
                            // releases the connection.
                            responseBody.close();
                        }
                    }
                });
    }

}
