/*
 * Builds one multipart form from text params and local files and sends it asynchronously; the
 * callback turns the outcome into a local broadcast. The two start methods collect the icon path
 * and the optional background path under fixed field names. They then call post, which NetUploader
 * and SingleFileUpload also call with their own file maps. Text params whose key names a file
 * field, or that equal intentAction, are kept out of the form. Null values are skipped.
 */
package com.dorronex.cloudtree.net;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.Utils;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts the request's fields with a head (and cover) photo as a multipart form. In the params,
 * "image" and "spaceBg" name the file fields (their values are the file names sent) and
 * "intentAction" is the action of the local broadcast that reports the result: RESULT 1 with
 * RESULT_JSON, 2 with the server's msg, 3 when the call or the reply failed.
 */
public class HeadImageUpload {
    /**
     * Created on the first post and reused by every later upload.
     */
    private static OkHttpClient client = null;

    public void start(Context cxt, String url, String iconPath, HashMap<String, String> params) {
        start(cxt, url, iconPath, null, params);
    }

    public void start(Context cxt, String url, String iconPath, String spaceBgPath, HashMap<String, String> params) {
        // A LinkedHashMap keeps image before spaceBg in the form.
        LinkedHashMap<String, String> files = new LinkedHashMap<String, String>();
        // An empty or null path adds no file part; with neither path, only the text fields are
        // posted.
        if (!TextUtils.isEmpty(iconPath))
            files.put("image", iconPath);
        if (!TextUtils.isEmpty(spaceBgPath))
            files.put("spaceBg", spaceBgPath);
        post(cxt, url, files, params);
    }

    /** files: form field name to local path. */
    static void post(final Context cxt, String url, Map<String, String> files, final HashMap<String, String> params) {
        if (client == null)
            client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            // For example, params {auth, image: "icon", intentAction} with an image file yield
            // only auth as a text part. "icon" is used as the file name instead.
            if (!files.containsKey(e.getKey()) && !e.getKey().equals("intentAction") && e.getValue() != null)
                builder.addFormDataPart(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : files.entrySet()) {
            File file = new File(e.getValue());
            // Falls back to the file's own name, so /x/a.jpg is sent as "a.jpg" when params do not
            // name that field.
            String name = params.containsKey(e.getKey()) ? params.get(e.getKey()) : file.getName();
            // The file is read when the request body is written, not at this line.
            builder.addFormDataPart(e.getKey(), name, RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        final String action = params.get("intentAction");
        // enqueue returns at once; both callbacks run later on OkHttp's background thread.
        client.newCall(new Request.Builder().url(url).post(builder.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d(LogUtil.UPLOAD, "upload failed: " + e);
                report(cxt, action, new Intent(action).putExtra("RESULT", 3));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Intent intent = new Intent(action);
                try {
                    JSONObject jsObj = new JSONObject(result);
                    // Only rc == 0 counts as success. A missing rc defaults to -1 and is reported
                    // as RESULT 2. The HTTP status is not checked, so a reply that is not JSON
                    // falls into the catch as RESULT 3.
                    if (Utils.jsTryInt("rc", jsObj, -1) == 0) {
                        intent.putExtra("RESULT_JSON", result).putExtra("RESULT", 1);
                    } else {
                        intent.putExtra("RESULT", 2).putExtra("msg", Utils.jsTryStr("msg", jsObj));
                    }
                } catch (Exception e) {
                    intent.putExtra("RESULT", 3);
                }
                report(cxt, action, intent);
            }
        });
    }

    private static void report(Context cxt, String action, Intent intent) {
        // With no intentAction the outcome is built but never sent.
        if (action != null)
            LocalBroadcast.getLocalBroadcast(cxt).sendBroadcast(intent);
    }
}
