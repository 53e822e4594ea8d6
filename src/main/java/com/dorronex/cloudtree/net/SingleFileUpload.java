package com.dorronex.cloudtree.net;

import android.app.Activity;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * One file in the form field that params' "image" names, reported like HeadImageUpload.
 */
public class SingleFileUpload {

    public void start(Activity activity, String url, String filepath, HashMap<String, String> params) {
        LinkedHashMap<String, String> files = new LinkedHashMap<String, String>();
        files.put("image", filepath);
        HeadImageUpload.post(activity, url, files, params);
    }
}
