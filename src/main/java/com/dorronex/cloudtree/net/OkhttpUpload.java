/*
 * Uploads one local file as a multipart POST with OkHttp and reports how it went. A caller sets
 * the fields through the chained setters, then calls start(), which returns at once while the
 * request runs on OkHttp's own threads. Byte-level progress reaches UploadTask through a UI
 * progress listener. The server's "rc" field decides success. For the "RECEIVE_FEEDAPPEND_RESULT"
 * action every outcome goes to UploadTask's static methods. For any other action a failed call
 * broadcasts nothing, and a received reply is broadcast locally as an Intent named by the action,
 * with RESULT 1, 2 or 3. One OkHttpClient is built lazily and shared by all instances.
 */
package com.dorronex.cloudtree.net;

import android.content.Intent;
import android.util.Log;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.glide.helper.ProgressHelper;
import com.dorronex.cloudtree.glide.listener.impl.UIProgressListener;
import com.dorronex.cloudtree.task.UploadTask;
import com.dorronex.cloudtree.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.json.JSONTokener;

public class OkhttpUpload {
    public static final String FILE_TYPE_IMAGE = "image";
    /**
     * Shared by every instance: created on the first start() and reused by later uploads.
     */
    private static OkHttpClient client = null;
    private String fileType = "";
    private String filepath = "";
    private String receiveUrl = "";
    private String auth = "";
    private String spaceId = "";
    private String feedId = "";
    /**
     * Serves as the action of the result Intent, and as the switch that sends feed-append outcomes
     * to UploadTask instead of a broadcast.
     */
    private String action = "";

    /**
     * Each setter returns this so calls can be chained; start() reads the fields when it runs, so
     * every setter must come before it.
     */
    public OkhttpUpload setFiletype(String mFileType) {
        this.fileType = mFileType;
        return this;
    }

    public OkhttpUpload setFilepath(String path) {
        this.filepath = path;
        return this;
    }

    public OkhttpUpload setReceviceurl(String url) {
        this.receiveUrl = url;
        return this;
    }

    public OkhttpUpload setAuth(String mAuth) {
        this.auth = mAuth;
        return this;
    }

    public OkhttpUpload setSpaceId(String mSpaceId) {
        this.spaceId = mSpaceId;
        return this;
    }

    public OkhttpUpload setFeedId(String mFeedId) {
        this.feedId = mFeedId;
        return this;
    }

    public OkhttpUpload setAction(String mAction) {
        this.action = mAction;
        return this;
    }


    /**
     * Builds the client if needed, with 1000-minute connect, read and write timeouts, wraps the
     * body in the progress listener and enqueues the call.
     */
    public void start() {
        if (client == null)
            client = new OkHttpClient.Builder().connectTimeout(1000, TimeUnit.MINUTES)
                    .readTimeout(1000, TimeUnit.MINUTES).writeTimeout(1000, TimeUnit.MINUTES).build();
        File file = new File(filepath);
        UIProgressListener uiProgressRequestListener = new UIProgressListener() {
            @Override
            public void onUIProgress(long bytesWrite, long contentLength, boolean done) {
                // Whole percent, truncated: 512 of 2048 bytes written gives 25, while 10 of 2048
                // gives 0 and is dropped by the next check.
                int progress = (int) (bytesWrite * 100 / contentLength);
                if (progress == 0)
                    return;
                // Marks the upload complete once every byte is written, before the server has
                // answered; at 100% this runs before setUploadProgress(100).
                if (bytesWrite == contentLength)
                    UploadTask.setCompleteUpload();

                // Progress is reported only for feed-append uploads.
                if (action.equals("RECEIVE_FEEDAPPEND_RESULT"))
                    UploadTask.setUploadProgress(progress);
            }

            @Override
            public void onUIStart(long bytesWrite, long contentLength, boolean done) {
                super.onUIStart(bytesWrite, contentLength, done);
            }

            @Override
            public void onUIFinish(long bytesWrite, long contentLength, boolean done) {
                super.onUIFinish(bytesWrite, contentLength, done);
            }

        };

        RequestBody requestBody = null;
        if (action.equals("RECEIVE_FEEDAPPEND_RESULT")) {
            // Sends version, auth, spaceId and feedId as text fields. The file part's form name is
            // fileType, and its filename is the full local path (which may hold non-ASCII
            // folder names, such as the edited photos' DCIM folder).
            requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("version", AppConst.CURRENT_VERSION)
                    .addFormDataPart("auth", auth)
                    .addFormDataPart("spaceId", spaceId)
                    .addFormDataPart("feedId", feedId)
                    .addFormDataPart(fileType, filepath, RequestBody.create(MediaType.parse("application/octet-stream"), file))
                    .build();
        }
        // The wrapper lets the listener see bytes as the body is written.
        Request request = new Request.Builder().url(receiveUrl).post(ProgressHelper.addProgressRequestListener(requestBody, uiProgressRequestListener)).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
                         @Override
                         public void onFailure(Call call, IOException e) {
                             // Network-level failure: logged. Only the feed-append action reports
                             // it; other actions send no broadcast here.
                             Log.e("TAG", "error ", e);
                             if (action.equals("RECEIVE_FEEDAPPEND_RESULT"))
                                 UploadTask.appendFeedFail();
                         }

                         @Override
                         public void onResponse(Call call, Response response) throws IOException {
                             // Runs on an OkHttp background thread; the whole body is read into
                             // memory and decoded as UTF-8.
                             String result = new String(response.body().bytes(), "UTF-8");
                             Intent intent = new Intent(action);
                             JSONTokener tk = null;
                             try {
                                 tk = new JSONTokener(result);
                                 JSONObject jsObj = null;
                                 // If the top-level JSON value is not an object, the cast throws
                                 // and the catch below reports RESULT 3.
                                 jsObj = (JSONObject) tk.nextValue();
                                 int rc = -1;
                                 if (jsObj != null) {
                                     // rc stays -1 when no object was parsed, which leads to the
                                     // failure branch.
                                     rc = Utils.jsTryInt("rc", jsObj, -1);
                                 }
                                 // Only rc 0 counts as success; other actions then get RESULT 1
                                 // plus the raw reply in RESULT_JSON.
                                 if (rc == 0) {
                                     if (action.equals("RECEIVE_FEEDAPPEND_RESULT"))
                                         UploadTask.appendFeedSuccess();
                                     else {
                                         intent.putExtra("RESULT_JSON", result);
                                         intent.putExtra("RESULT", 1);
                                         LocalBroadcast.getLocalBroadcast(AppConst.getActivity()).sendBroadcast(intent);
                                     }

                                 } else {
                                     // Any non-zero rc: RESULT 2 for broadcast actions.
                                     if (action.equals("RECEIVE_FEEDAPPEND_RESULT"))
                                         UploadTask.appendFeedFail();
                                     else {
                                         intent.putExtra("RESULT", 2);
                                         LocalBroadcast.getLocalBroadcast(AppConst.getActivity()).sendBroadcast(intent);
                                     }
                                 }
                             } catch (Exception e) {
                                 // Any exception while parsing or dispatching: RESULT 3 for
                                 // broadcast actions.
                                 if (action.equals("RECEIVE_FEEDAPPEND_RESULT"))
                                     UploadTask.appendFeedFail();
                                 else {
                                     intent.putExtra("RESULT", 3);
                                     LocalBroadcast.getLocalBroadcast(AppConst.getActivity()).sendBroadcast(intent);
                                 }
                             }


                         }
                     }

        );
    }
}
