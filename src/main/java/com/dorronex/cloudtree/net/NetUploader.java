package com.dorronex.cloudtree.net;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Several files posted with the request's fields in one multipart form (fields image0, image1,
 * ...); the result is broadcast under action, or under params' "intentAction" when action is null.
 */
public class NetUploader {

    public void start(Activity activity, String url, ArrayList<String> paths, HashMap<String, String> params, String action) {
        LinkedHashMap<String, String> files = new LinkedHashMap<String, String>();
        for (int i = 0; i < paths.size(); i++)
            files.put("image" + i, paths.get(i));
        if (action != null)
            params.put("intentAction", action);
        HeadImageUpload.post(activity, url, files, params);
    }
}
