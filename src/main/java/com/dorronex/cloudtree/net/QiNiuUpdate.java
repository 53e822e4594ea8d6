/*
 * Uploads a local file with the Qiniu Android SDK and passes progress and the result to an
 * optional caller callback. The constructor builds one upload Configuration per instance. Each
 * update() call creates a fresh UploadManager with it, fetches an upload token from Service, and
 * starts a put whose key is null. The SDK's completion and progress handlers relay to
 * OnUploadQiNiuCallBack.
 */
package com.dorronex.cloudtree.net;

import android.net.Uri;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.LogUtil;

import org.json.JSONObject;

public class QiNiuUpdate {
    /**
     * 七牛上传回调接口
     */
    public interface OnUploadQiNiuCallBack {
        void progress(double percent);
        void complete(boolean isOK, JSONObject res);
    }


    /**
     * Set once in the constructor and shared by every update() on this instance.
     */
    Configuration config = null;

    public QiNiuUpdate() {
        // The system property cloudtree.baseUrl (unset on a phone) sends uploads to that server.
        String server = System.getProperty("cloudtree.baseUrl");
        Configuration.Builder builder = new Configuration.Builder();
        // With the property set, uploads go to a single fixed zone on that server over plain HTTP;
        // without it the SDK's default configuration is used.
        if (server != null)
            builder.zone(new FixedZone(new String[]{Uri.parse(server).getAuthority()})).useHttps(false);
        config = builder.build();
    }

    public void update(String filePath, final OnUploadQiNiuCallBack uploadQiNiuCallBack) {
        UploadManager uploadManager = new UploadManager(config);
        LogUtil.i("qiniu", "data=" + filePath);
        String token = Service.getQiniuUploadtoken();
        // Logs only whether a token exists, never its value.
        LogUtil.i("qiniu", "token set=" + (token != null));
        uploadManager.put(filePath, null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // The callback is optional; both handlers check it for null.
                if(uploadQiNiuCallBack != null){
                    uploadQiNiuCallBack.complete(info.isOK(), res);
                }
            }
        }, new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        if(uploadQiNiuCallBack != null){
                            uploadQiNiuCallBack.progress(percent);
                        }
                    }
                }, null));

    }
}
