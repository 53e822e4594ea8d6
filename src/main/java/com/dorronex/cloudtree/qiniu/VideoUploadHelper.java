/*
 * Two network steps run in a chain. QiNiuUpdate uploads the file and reports progress. When the
 * upload succeeds, Feed.completeUploadVideo sends the returned url with feedId on an io thread and
 * handles the reply on the main thread. Each failure ends in UploadTask.appendFeedFail: a failed
 * upload, a null result, an error, a reply whose rc is not 0, or a body that cannot be parsed.
 */
package com.dorronex.cloudtree.qiniu;

import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.model.Feed;
import com.dorronex.cloudtree.net.QiNiuUpdate;
import com.dorronex.cloudtree.task.UploadTask;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.Utils;

import org.json.JSONObject;

import okhttp3.ResponseBody;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A tree feed's video: uploaded to Qiniu with the current upload token, then its URL is appended
 * to the feed (feed/append.json). The outcome goes to UploadTask like an image append.
 */
public class VideoUploadHelper {

    public static void uploadVideo(String path, final String feedId) {
        new QiNiuUpdate().update(path, new QiNiuUpdate.OnUploadQiNiuCallBack() {
            @Override
            public void progress(double percent) {
                // percent is multiplied by 100 and truncated, so 0.457 gives 45.
                UploadTask.setUploadProgress((int) (percent * 100));
            }

            @Override
            public void complete(boolean isOK, JSONObject res) {
                LogUtil.d(LogUtil.UPLOAD, "video upload ok=" + isOK + " res=" + res);
                // A null res is a failure because the url is read from it.
                if (!isOK || res == null) {
                    UploadTask.appendFeedFail();
                    return;
                }
                // The url field of the upload answer is what gets appended to the feed.
                Feed.completeUploadVideo(BaseApplication.INSTANCE, Utils.jsTryStr("url", res), feedId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        UploadTask.appendFeedFail();
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            JSONObject jsObj = new JSONObject(responseBody.string());
                            // Only rc 0 counts as success; any other value, or a parse exception,
                            // falls through to appendFeedFail below.
                            if (Utils.jsTryInt("rc", jsObj, -1) == 0) {
                                UploadTask.appendFeedSuccess();
                                return;
                            }
                        } catch (Exception e) {
                        }
                        UploadTask.appendFeedFail();
                    }
                });
            }
        });
    }
}
