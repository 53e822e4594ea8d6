/*
 * Lets the user post one picked video with a caption, optionally synced to a chosen tree, either
 * as a new show or as an edit of an existing one. onCreate reads the launch extras, loads the
 * avatar and a cover frame with Glide, and calls getVideoInfo. getVideoInfo fills duration, width
 * and height from the file's metadata and clears isUp when the length falls outside 5 to 60
 * seconds. The tree row either clears the selection or opens ChooseBabyActivity, whose result sets
 * spaceId and isSelectTree in onActivityResult. Send runs sendSubmit, which throttles taps and
 * passes text and a file path to upLoadVideo; that starts UpdateVideo on a background thread and
 * finishes the activity at once.
 */
package com.dorronex.cloudtree.activities.baby_show;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.BaseActivity;
import com.dorronex.cloudtree.activities.baby_show.net.HttpApi;
import com.dorronex.cloudtree.activities.baby_show.net.UpdateVideo;
import com.dorronex.cloudtree.activities.baby_show.widget.CircleImageView;
import com.dorronex.cloudtree.activities.videoPlayer.VideoPlayer;
import com.dorronex.cloudtree.entity.FilePathEntity;
import com.dorronex.cloudtree.model.MessageEvent;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.ToastUtil;
import com.dorronex.cloudtree.util.Utils;
import com.zhy.autolayout.AutoLinearLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/*发表圈子*/
public class VideoSend extends BaseActivity {
    /**
     * Request code for ChooseBabyActivity; onActivityResult acts only when this code arrives
     * together with result code 101.
     */
    private static final int CHOOSEBABY = 1;
    @BindView(R.id.send_chick_to_tree)
    ImageView send_chick_to_tree;//是否选择树
    @BindView(R.id.chick_send_tree)
    AutoLinearLayout chick_send_tree;//选择树
    @BindView(R.id.send_cancel)
    TextView send_cancel;//取消
    @BindView(R.id.video_img)
    ImageView video_img;//视频封面
    @BindView(R.id.video_send_headImg)
    CircleImageView video_send_headImg;//头像
    /**
     * True only while a tree picked through ChooseBabyActivity is selected; it sets the icon state
     * and decides whether spaceId or -1 is sent.
     */
    boolean isSelectTree = false;
    @BindView(R.id.video_send_edit)
    EditText video_send_edit;//编辑文字
    @BindView(R.id.video_send_send)
    TextView video_send_send;//发送
    private ArrayList<FilePathEntity> pickList;//传递的图片集合
    /**
     * Set in onCreate from the first picked item, using getEmbellishpath and falling back to
     * getPath when that is empty; used for the metadata, the cover and playback.
     */
    String videoPath = "";//传递的视频文件路径
    /**
     * duration, width and height hold the strings returned by MediaMetadataRetriever; when empty
     * they are sent as 0.
     */
    String duration = "";
    String width = "";
    String height = "";

    private boolean is_baby_editor = false;//是否为编辑返回
    /**
     * Sent as showId only when is_baby_editor is set.
     */
    private int is_baby_showId = -1;//编辑圈子Id

    //圈子
    private boolean isUp = true, is_baby_show_act = false, is_person_act = false;//视频是否超过60s
    private String title = null;
    private int tagId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_send_activity);
        ButterKnife.bind(this);

        is_baby_editor = getIntent().getBooleanExtra("is_baby_editor", false);
        title = getIntent().getStringExtra("is_baby_text");
        is_baby_showId = getIntent().getIntExtra("is_baby_showId", -1);
        is_baby_show_act = getIntent().getBooleanExtra("is_baby_show_act", false);
        is_person_act = getIntent().getBooleanExtra("from_person", false);
        if (is_baby_show_act) {
            // tagId is read only for the is_baby_show_act case, which is also the only case where
            // upLoadVideo sends it.
            tagId = getIntent().getIntExtra("tagId", -1);
        }
        if (!Utils.isEmpty(title)) {
            video_send_edit.setText(title);
        }
        chick_send_tree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatService.onEvent(VideoSend.this, "babyshowsysyuntree", "onClick", 1);
                // A tap on an already selected tree deselects it locally without reopening the
                // chooser; spaceId keeps its value, but isSelectTree is now false.
                if (isSelectTree) {
                    send_chick_to_tree.setImageResource(R.mipmap.baby_show_video_send);
                    isSelectTree = false;
                } else {
                    ChooseBabyActivity.startActivity(VideoSend.this, CHOOSEBABY);
                }
            }
        });
        send_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Glide.with(this).load(Service.avatarurl).error(R.mipmap.ic_default_head).centerCrop().into(video_send_headImg);

        // Expects the launching intent to supply a non-empty pickList; only its first entry is
        // used for preview, metadata and upload.
        pickList = (ArrayList<FilePathEntity>) getIntent().getSerializableExtra("pickList");
        videoPath = pickList.get(0).getEmbellishpath();
        if (TextUtils.isEmpty(videoPath)) {
            videoPath = pickList.get(0).getPath();
        }
        getVideoInfo(videoPath);

        Glide.with(this)
                .load(videoPath)
                .asBitmap()
                .centerCrop()
                .into(new BitmapImageViewTarget(video_img) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // The decoded frame becomes the background, and the foreground gets a
                        // drawable resource drawn over it.
                        view.setBackgroundDrawable(new BitmapDrawable(resource));
                        video_img.setImageResource(R.drawable.spacelistitem_selecter);
                    }
                });

        video_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
            }
        });
        video_send_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e("tag21", "is_person_act = " + is_person_act);
                if (is_person_act) {
                    LogUtil.e("tag21", "is_person_act");
                    // Posted before sendSubmit, so subscribers get closePermsg even when
                    // sendSubmit then returns early because of throttling or isUp.
                    EventBus.getDefault().post(new MessageEvent("closePermsg"));
                }
                sendSubmit();//发帖接口
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 101 counts as a completed choice; a babyId of -1, the default when the extra
        // is absent, leaves the previous selection untouched.
        if (requestCode == CHOOSEBABY && resultCode == 101) {
            //选择完树后，返回
            LogUtil.d("BABY_SHOW", "已返回");
            long bId = data.getLongExtra("babyId", -1);
            if (bId != -1) {
                send_chick_to_tree.setImageResource(R.mipmap.baby_show_send_select);
                isSelectTree = true;
                // spaceId is static, so its value is shared by every VideoSend instance and
                // remains after this one finishes.
                spaceId = bId;
            }
            LogUtil.d("BABY_SHOW", "已返回");
        }
    }

    //播放视频
    public void playVideo() {
        VideoPlayer.startActivity(this, videoPath);
    }

    private static long spaceId = -1;
    /**
     * Time of the last accepted send in milliseconds; the initial 0 lets the first tap through.
     */
    private long oldTime = 0;//记录上次发送时间
    //发送圈子
    private void sendSubmit() {
        if (isUp) {
            // Taps less than 2000 ms after the last accepted one are dropped; with oldTime 10000,
            // a tap at 11500 returns, and one at 12000 proceeds and sets oldTime to 12000.
            if (System.currentTimeMillis() - oldTime >= 2000) {//小于上次两秒，不让重复提交
                oldTime = System.currentTimeMillis();
            } else {
                return;
            }
            String text = video_send_edit.getText().toString().trim();
            if (text == null) text = "";
            String filepath = null;
            // The uploaded file comes from the first entry: getCompressPath unless isPngorLittle
            // is true, otherwise getPath, so it can differ from videoPath.
            if (!pickList.get(0).isPngorLittle())
                filepath = pickList.get(0).getCompressPath();
            else
                filepath = pickList.get(0).getPath();
            upLoadVideo(text, filepath);
        } else {
            ToastUtil.showToast("视频长度超过限制，请返回重新选择视频!");
        }
    }

    /**********************************************************发布宝贝秀**********************************************************/
    /**
     * 视频上传
     * filepath: 文件路径
     */
    public void upLoadVideo(final String text, final String filepath) {
        // Upload setup runs on a plain background thread, and finish is called right after the
        // thread starts, so this screen closes without waiting for the upload.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpdateVideo updateVideo = new UpdateVideo(VideoSend.this);
                HashMap<String, String> map = new HashMap<>();
                map.put("text", text);
                if (is_baby_editor) {//编辑
                    map.put("showId", "" + is_baby_showId);
                }
                // Empty metadata falls back to 0; getVideoInfo already stores 0 for all three when
                // reading fails.
                map.put("ts", Utils.isEmpty(duration) ? "0" : duration);
                map.put("wt", Utils.isEmpty(width) ? "0" : width);
                map.put("ht", Utils.isEmpty(height) ? "0" : height);
                map.put("from", "1");
                if (is_baby_show_act) {
                    // -1 is sent when no tree is currently selected.
                    map.put("spaceId", (isSelectTree ? spaceId : -1) + "");
                    map.put("tagId", tagId + "");
                    updateVideo.setIsActVideo(is_baby_show_act);
                }
                // Uses the edit endpoint when is_baby_editor is set and the new-upload endpoint
                // otherwise, with the params built above.
                updateVideo.setParam(is_baby_editor ? HttpApi.baby_show_edit_video_new : HttpApi.baby_show_up_video_new, filepath, "video", map);
                updateVideo.setReceiveProgressBroadcast("com.babyshow.video_up_progress_broadcast");
                // Receives isSelectTree, spaceId and the caption whatever is_baby_show_act is, so
                // the tree choice is passed for every post.
                updateVideo.synchronizationTree(isSelectTree, spaceId, text);
                updateVideo.start();
            }
        }).start();
        finish();
    }

    public void getVideoInfo(String mUri) {
        LogUtil.d("BABY_SHOW", "mUri=" + mUri);
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(mUri);
            duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);// 播放时长单位为毫秒
            width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);// 获取视频的宽
            height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);// 获取视频的高度
            String rotation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);//获取视频的旋转角度
            // A 90° or 270° rotation swaps the sides, so the values describe the displayed frame. For
            // example, 1920x1080 stored at 90 is sent as width 1080, height 1920.
            if ("90".equals(rotation) || "270".equals(rotation)) {
                String m_width = width;
                width = height;
                height = m_width;
            }

            LogUtil.d("BABY_SHOW", "视频信息:duration=" + duration + ",width=" + width + ",height=" + height + ",rotation=" + rotation);
            // Long.parseLong throws when duration is null or not numeric; the catch then sets the
            // metadata to 0 and leaves isUp unchanged.
            long len = Long.parseLong(duration);
            // The accepted range is 5000 ms up to but excluding 61000 ms: 4999 and 61000 are
            // rejected, while 5000 and 60999 pass.
            if (len < 5 * 1000 || len >= (60 + 1) * 1000) {
                ToastUtil.showToast("视频长度请控制在“5秒-1分钟”内~");
                isUp = false;
            }
        } catch (Exception ex) {
            duration = "0";
            width = "0";
            height = "0";
            Log.e("baby_show", "MediaMetadataRetriever exception " + ex);
        } finally {
            try {
                // release runs in finally so the retriever is freed on both the success path and
                // the exception path.
                retr.release();
            } catch (java.io.IOException e) {
            }
        }
    }
    /**********************************************************发布宝贝秀**********************************************************/

}
