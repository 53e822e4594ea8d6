/*
 * Has no screen of its own: onCreate reads the extras put by start, picks one broadcast action by
 * the origin code, sends the path with it and then three close requests through the app's local
 * broadcaster, and finishes at once.
 */
package com.dorronex.cloudtree.activities.qiniu_media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.activities.BaseActivity;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.util.LogUtil;

/**
 * The step after trimming: hands the finished video back to the screen the recording started from
 * (BROADCAST_VIDEO_PATH_* by video_from, with the path in "videopath") and closes the record, trim
 * and pick screens of the flow.
 */
public class VideoEditActivity extends BaseActivity {

    /**
     * The extras keys must match those read in onCreate; from decides which screen receives the
     * path.
     */
    public static void start(Activity activity, String path, int from, int camera) {
        activity.startActivity(new Intent(activity, VideoEditActivity.class)
                .putExtra("videopath", path).putExtra("video_from", from).putExtra("camera", camera));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("videopath");
        // A missing origin defaults to FROM_INDEX, which, like any code not matched below, ends in
        // the index camera action.
        int from = getIntent().getIntExtra("video_from", AppConst.FROM_INDEX);
        String action;
        if (from == AppConst.FROM_BABYSHOW) {
            action = AppConst.BROADCAST_FROM_BABYSHOW;
        } else if (from == AppConst.FROM_BABYSHOW_ACT) {
            action = AppConst.BROADCAST_FROM_BABYSHOW_ACT;
        } else if (from == AppConst.FROM_PERSION) {
            action = AppConst.BROADCAST_FROM_PERSION;
        } else {
            action = AppConst.BROADCAST_FROM_INDEX_CAMERA;
        }
        LogUtil.d(LogUtil.VIDEO, action + " videopath: " + path);
        LocalBroadcast broadcast = LocalBroadcast.getLocalBroadcast(this);
        // The path goes out first, under the same "videopath" key, before the three close
        // requests.
        broadcast.sendBroadcast(new Intent(action).putExtra("videopath", path));
        broadcast.sendBroadcast(new Intent(AppConst.RECEIVE_FINISH_VIDEOTRIM));
        broadcast.sendBroadcast(new Intent(AppConst.RECEIVE_FINISH_VIDEORECORD));
        broadcast.sendBroadcast(new Intent(AppConst.RECEIVE_FINISH_CHECKPHOTONEW));
        // Finishing last means the activity closes itself only after all four broadcasts have been
        // sent.
        finish();
    }
}
