/*
 * Drives a full-screen camera screen that either records a video of up to 60 seconds in resumable
 * sections or takes a single photo, both through PLShortVideoRecorder. onCreate configures the
 * camera, the encoders and the output path, and prepare then binds the recorder to the GL preview.
 * The recorder reports back through the state, save and focus listener methods implemented here,
 * and many of them move their UI work onto the main thread. thisType picks video or photo mode,
 * and switchType and videoButtonHide share the stored hide flag to decide which controls show. In
 * video mode the shutter alternates beginSection and endSection, and concatSections joins the
 * sections into one file that goes to the trim screen; in photo mode a captured frame is written
 * as a JPEG and can be passed to the photo editor.
 */
package com.dorronex.cloudtree.activities.qiniu_media;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.qiniu.pili.droid.shortvideo.PLCaptureFrameListener;
import com.qiniu.pili.droid.shortvideo.PLFaceBeautySetting;
import com.qiniu.pili.droid.shortvideo.PLFocusListener;
import com.qiniu.pili.droid.shortvideo.PLMicrophoneSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordStateListener;
import com.qiniu.pili.droid.shortvideo.PLShortVideoRecorder;
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.BaseActivity;
import com.dorronex.cloudtree.activities.CheckVideoNew;
import com.dorronex.cloudtree.activities.EditPhotoActivity;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.dialog.DialogAdapter;
import com.dorronex.cloudtree.dialog.DialogFactory;
import com.dorronex.cloudtree.entity.FilePathEntity;
import com.dorronex.cloudtree.model.Common;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.qiniu.Config;
import com.dorronex.cloudtree.qiniu.CustomProgressDialog;
import com.dorronex.cloudtree.qiniu.FocusIndicator;
import com.dorronex.cloudtree.qiniu.RecordSettings;
import com.dorronex.cloudtree.qiniu.SectionProgressBar;
import com.dorronex.cloudtree.qiniu.ToastUtils;
import com.dorronex.cloudtree.util.LogUtil;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class VideoRecordActivity extends BaseActivity implements PLRecordStateListener, PLVideoSaveListener, PLFocusListener, View.OnClickListener {
    private static final String TAG = "VideoRecordActivity";
    private static final boolean USE_KIWI = true;

    /**
     * Created and prepared in onCreate, then resumed and paused with the activity and released in
     * onDestroy; every recording, capture, focus and concat call goes through it.
     */
    private PLShortVideoRecorder mShortVideoRecorder;
    private SectionProgressBar mSectionProgressBar;
    private CheckBox cb_record;
    private CheckBox mDeleteBtn;
    private View mConcatBtn;
    private View mSwitchCameraBtn;
    private View mSwitchFlashBtn;
    /**
     * Mirrors the torch state sent to the recorder; onReady resets it to false because a new
     * camera session starts with the flash off.
     */
    private boolean mFlashEnabled;
    private PLCameraSetting mCameraSetting;

    private SeekBar mAdjustBrightnessSeekBar;
    private PLFaceBeautySetting faceBeautySetting;

    private CustomProgressDialog mProcessingDialog;
    /**
     * Written on the recorder's callback thread in onError and read later by the toast runnable on
     * the UI thread.
     */
    private String mRecordErrorMsg;
    private boolean mIsEditVideo = false;
    /**
     * Counts sections that began successfully minus sections deleted successfully; the back button
     * asks for confirmation only while it is above zero.
     */
    private int totalSections = 0;
    private int thisType = 0;//0是视频，1是照片
    private int from = -1;//跳转过来的页面  2是广场，5是宝贝秀,6是亲友圈
    private FocusIndicator mFocusIndicator;
    /**
     * Top-left corner for the focus indicator, computed at tap time and applied only once the
     * recorder confirms in onManualFocusStart that manual focus began.
     */
    private int mFocusIndicatorX;
    private int mFocusIndicatorY;
    private PLVideoEncodeSetting videoEncodeSetting = null;
    /**
     * Remembered so that switchType can reapply the same visibility when the user returns from
     * photo mode to video mode.
     */
    private boolean hide = true;//按钮显示
    private GestureDetector mGestureDetector;
    private AutoRelativeLayout rl_container;
    private View view_back;
    private TextView tv_delete_name, tv_next_name, tv_capture_name, tv_recordtime;
    @BindView(R.id.video_textView)
    TextView video_textView;
    @BindView(R.id.img_textView)
    TextView img_textView;
    @BindView(R.id.img_textView_show)
    ImageView img_textView_show;
    @BindView(R.id.img_video_layout)
    View img_video_layout;

    @BindView(R.id.img_video_layout_yd)
    View img_video_layout_yd;
    @BindView(R.id.video_bdsp)
    View video_bdsp;
    @BindView(R.id.text_bdsp)
    View text_bdsp;
    @BindView(R.id.qh_switch)
    View qh_switch;
    @BindView(R.id.chongpai)
    View chongpai;
    @BindView(R.id.xiayibu)
    View xiayibu;
    @BindView(R.id.yuandian)
    View yuandian;
    /**
     * Path of the most recent captured photo; the preview image and the next-step button both read
     * it after the capture callback sets it.
     */
    private String tempImg;
    /**
     * Closes this screen when the local broadcast with this action arrives; it is registered in
     * onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("RECEIVE_FINISH_VIDEORECORD".equals(intent.getAction())) {
                finish();
            }
        }
    };
    /**
     * Only passed on to the upload screen when from is 5.
     */
    private int tagId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise the platform throws
        // because the window content already exists.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_record);
        // Must follow setContentView so that the @BindView fields can find their views.
        ButterKnife.bind(this);
        from = getIntent().getIntExtra("video_from", -1);
        tagId = getIntent().getIntExtra("tagId", -1);
        rl_container = (AutoRelativeLayout) findViewById(R.id.rl_container);
        AutoUtils.autoSize(rl_container);
        mSectionProgressBar = (SectionProgressBar) findViewById(R.id.record_progressbar);
        GLSurfaceView preview = (GLSurfaceView) findViewById(R.id.preview);
        cb_record = (CheckBox) findViewById(R.id.cb_record);
        cb_record.setOnClickListener(this);
        mDeleteBtn = (CheckBox) findViewById(R.id.delete);

        view_back = findViewById(R.id.view_back);

        tv_delete_name = (TextView) findViewById(R.id.tv_delete_name);
        tv_capture_name = (TextView) findViewById(R.id.tv_capture_name);
        tv_recordtime = (TextView) findViewById(R.id.tv_recordtime);
        mConcatBtn = findViewById(R.id.concat);
        tv_next_name = (TextView) findViewById(R.id.tv_next_name);
        mSwitchCameraBtn = findViewById(R.id.switch_camera);
        mSwitchFlashBtn = findViewById(R.id.switch_flash);
        mFocusIndicator = (FocusIndicator) findViewById(R.id.focus_indicator);

        mAdjustBrightnessSeekBar = (SeekBar) findViewById(R.id.adjust_brightness);

        mProcessingDialog = new CustomProgressDialog(this);
        // Cancelling the progress dialog while sections are being joined stops the concat job as
        // well, so the dialog cannot disappear while joining goes on.
        mProcessingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mShortVideoRecorder.cancelConcat();
            }
        });

        mShortVideoRecorder = new PLShortVideoRecorder();


        mShortVideoRecorder.setRecordStateListener(this);
        mShortVideoRecorder.setFocusListener(this);
        view_back.setOnClickListener(this);

        // Fixed indexes into the RecordSettings preview tables; an index past the end of a table
        // throws ArrayIndexOutOfBoundsException in getPreviewSizeRatio or getPreviewSizeLevel.
        int previewSizeRatioPos = 1;

        int previewSizeLevelPos = 7;

        mCameraSetting = new PLCameraSetting();
        PLCameraSetting.CAMERA_FACING_ID cameraFacingId = chooseCameraFacingId();
        mCameraSetting.setCameraId(cameraFacingId);
        mCameraSetting.setCameraPreviewSizeRatio(getPreviewSizeRatio(previewSizeRatioPos));
        mCameraSetting.setCameraPreviewSizeLevel(getPreviewSizeLevel(previewSizeLevelPos));


        PLMicrophoneSetting microphoneSetting = new PLMicrophoneSetting();

        videoEncodeSetting = new PLVideoEncodeSetting(this);
        videoEncodeSetting.setPreferredEncodingSize(540, 960);
        videoEncodeSetting.setEncodingBitrate(2000 * 1000);
        videoEncodeSetting.setEncodingFps(24);

        // With 24 fps and an I-frame interval of 24 frames, the encoder emits one keyframe about
        // every second.
        videoEncodeSetting.setIFrameInterval(24);


        PLAudioEncodeSetting audioEncodeSetting = new PLAudioEncodeSetting();
        //63*1000
        audioEncodeSetting.setBitrate(63000);

        PLRecordSetting recordSetting = new PLRecordSetting();
        // Once the total reaches 60 000 ms the recorder calls onRecordCompleted, which starts the
        // concat flow on its own.
        recordSetting.setMaxRecordDuration(60 * 1000);//60秒
        recordSetting.setVideoCacheDir(AppConst.CAPTURE_DIRECTORY);

        // The joined video goes into the public DCIM folder, named from the current time down to
        // the second.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        String key = Service.getFormatter("yyyyMMddHHmmss").format(new Date());
        String destpath = path + File.separator + key + ".mp4";
        recordSetting.setVideoFilepath(destpath);

        faceBeautySetting = new PLFaceBeautySetting(0.5f, 0.6f, 0.0f);
        mShortVideoRecorder.prepare(preview, mCameraSetting, microphoneSetting, videoEncodeSetting, audioEncodeSetting, null, recordSetting);

        // The first mark at 5 s matches the 5000 ms threshold that enables the next-step button in
        // the time listener and in onSectionCountChanged.
        mSectionProgressBar.setFirstPointTime(5 * 1000);
        mSectionProgressBar.setTotalTime(this, 60 * 1000);

        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            // Centres the indicator on the tap: a tap at x=300 with a 100 px wide indicator gives
            // a left edge of 250. The focus request itself uses the raw tap point.
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                try {
                    mFocusIndicatorX = (int) e.getX() - mFocusIndicator.getWidth() / 2;
                    mFocusIndicatorY = (int) e.getY() - mFocusIndicator.getHeight() / 2;
                    mShortVideoRecorder.manualFocus(mFocusIndicator.getWidth(), mFocusIndicator.getHeight(), (int) e.getX(), (int) e.getY());
                } catch (Exception e1) {
                }
                return false;
            }
        });

        // Returning true consumes every touch, so the detector receives the ACTION_DOWN it needs
        // before it can report a single tap.
        preview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    mGestureDetector.onTouchEvent(motionEvent);
                } catch (Exception e) {

                }
                return true;
            }
        });

        // Sets the starting state with no sections and no time: delete and next are disabled, and
        // the pre-record controls are shown.
        onSectionCountChanged(0, 0);
        // Runs on each progress tick; the concatBtnEnabled flag makes the buttons change only when
        // the time crosses 5 s, not on every tick.
        mSectionProgressBar.setRecordTimeChangeListener(new SectionProgressBar.RecordTimeChangeListener() {
            @Override
            public void timeChange(int time) {
                formatRecordTime(time);
                if (time >= (5 * 1000)) {
                    if (!concatBtnEnabled) {
                        concatBtnEnabled = true;
                        mConcatBtn.setEnabled(true);
                        tv_next_name.setEnabled(true);
                    }
                } else {
                    if (concatBtnEnabled) {
                        concatBtnEnabled = false;
                        mConcatBtn.setEnabled(false);
                        tv_next_name.setEnabled(false);
                    }
                }
            }
        });

        // Uses the same action string that the receiver checks, so only that broadcast finishes
        // this screen.
        LocalBroadcast.getLocalBroadcast(this).registerReceiver("RECEIVE_FINISH_VIDEORECORD", broadcastReceiver);
        initAminition();

        // Starts with the post-record buttons hidden, because nothing has been recorded yet.
        videoButtonHide(true);
    }

    /**
     * Sets up the video/photo mode switch: it places the sliding label strip under the marker and
     * routes label taps into changeAnimition.
     */
    private void initAminition() {
        // Posting to the decor view and then to a Handler delays the measurement until after
        // layout, so getX and getWidth return real values instead of zero.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Offset that would put the centre of the video label on the marker's x
                        // position, for example marker at 500, label at 100 and width 80 gives 500
                        // - 100 - 40 = 360.
                        float xz = yuandian.getX() - video_textView.getX() - video_textView.getWidth() / 2F;
                        ObjectAnimator ob2 = ObjectAnimator.ofFloat(img_video_layout, "translationX", img_video_layout.getX(), img_video_layout.getX() + xz);
                        ob2.start();
                    }
                });
            }
        });
        video_textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the label of the mode already active does nothing; only a tap on the
                // other label toggles.
                if (thisType != 0) {
                    changeAnimition();
                }
            }
        });
        img_textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thisType != 1) {
                    changeAnimition();
                }
            }
        });
    }

    /**
     * Flips thisType between 0 and 1, highlights the newly selected label, slides the strip so
     * that label sits near the marker, and then calls switchType to update the controls.
     */
    private void changeAnimition() {
        LogUtil.d("BABY_SHOW", "yuandian.getX()=" + yuandian.getX() + ",img_textView.getX()=" + img_textView.getX() + ",video_textView.getX()=" + video_textView.getX());
        // Going from video to photo: the animation target puts the middle of the photo label at
        // the marker, shifted by 5 px.
        if (thisType == 0) {
            thisType = 1;
            img_textView.setTextColor(Color.parseColor("#FFEB3C"));
            video_textView.setTextColor(Color.parseColor("#f0f0f0"));
            float xz = yuandian.getX() - img_textView.getWidth() / 2F + 5F;
            LogUtil.d("BABY_SHOW", "thisType=" + thisType + ",dx=" + xz);
            ObjectAnimator ob = ObjectAnimator.ofFloat(img_video_layout, "translationX", img_video_layout.getX(), xz);
            ob.start();
        } else {
            thisType = 0;
            video_textView.setTextColor(Color.parseColor("#FFEB3C"));
            img_textView.setTextColor(Color.parseColor("#f0f0f0"));
            // Going back to video: the target depends on the strip's full width, so the video
            // label at the strip's right end lands under the marker.
            float xz = yuandian.getX() - img_video_layout.getWidth() + video_textView.getWidth() / 2F + 5F;
            LogUtil.d("BABY_SHOW", "thisType=" + thisType + ",dx=" + xz);
            ObjectAnimator ob = ObjectAnimator.ofFloat(img_video_layout, "translationX", img_video_layout.getX(), xz);
            ob.start();
        }
        switchType();
    }

    /**
     * With hide true, the upload-from-device entry shows and delete and next are hidden; with hide
     * false it is the other way round. The mode switch is shown only while hide is true and from
     * is not 2, 5 or 6.
     */
    private void videoButtonHide(boolean hide) {
        this.hide = hide;
        if (hide) {
            mDeleteBtn.setVisibility(View.GONE);
            tv_delete_name.setVisibility(View.GONE);
            mConcatBtn.setVisibility(View.GONE);
            tv_next_name.setVisibility(View.GONE);
            text_bdsp.setVisibility(View.VISIBLE);
            video_bdsp.setVisibility(View.VISIBLE);
            if (from == 2 || from == 5 || from == 6) {
                img_video_layout_yd.setVisibility(View.GONE);
            } else {
                img_video_layout_yd.setVisibility(View.VISIBLE);
            }
        } else {
            mDeleteBtn.setVisibility(View.VISIBLE);
            tv_delete_name.setVisibility(View.VISIBLE);
            mConcatBtn.setVisibility(View.VISIBLE);
            tv_next_name.setVisibility(View.VISIBLE);
            text_bdsp.setVisibility(View.GONE);
            video_bdsp.setVisibility(View.GONE);
            img_video_layout_yd.setVisibility(View.GONE);
        }
    }


    /**
     * Photo mode hides every video-only control. Video mode shows them all and then calls
     * videoButtonHide with the stored flag, which hides again whatever does not belong to the
     * current recording state.
     */
    private void switchType() {
        if (thisType == 1) {
            tv_recordtime.setVisibility(View.GONE);
            mSectionProgressBar.setVisibility(View.GONE);
            tv_capture_name.setVisibility(View.GONE);
            mDeleteBtn.setVisibility(View.GONE);
            tv_delete_name.setVisibility(View.GONE);
            mConcatBtn.setVisibility(View.GONE);
            tv_next_name.setVisibility(View.GONE);
            text_bdsp.setVisibility(View.GONE);
            video_bdsp.setVisibility(View.GONE);
        } else {
            tv_recordtime.setVisibility(View.VISIBLE);
            mSectionProgressBar.setVisibility(View.VISIBLE);
            tv_capture_name.setVisibility(View.VISIBLE);
            mDeleteBtn.setVisibility(View.VISIBLE);
            tv_delete_name.setVisibility(View.VISIBLE);
            mConcatBtn.setVisibility(View.VISIBLE);
            tv_next_name.setVisibility(View.VISIBLE);
            videoButtonHide(hide);
        }
    }


    private String recordTime = "0.0秒";

    /**
     * Integer division drops everything below 100 ms before the float division: 5370 ms becomes 53
     * and then 5.3, shown as "5.3秒". The cached string limits setText to one call per tenth of a
     * second of recording.
     */
    private void formatRecordTime(int time) {
        if (recordTime.equals(time / 100 / 10f + "秒")) {

        } else {
            recordTime = time / 100 / 10f + "秒";
            tv_recordtime.setText(recordTime);
        }
    }

    /**
     * While recording, the camera cannot be switched and the shutter shows as activated.
     */
    private void updateRecordingBtns(boolean isRecording) {
        mSwitchCameraBtn.setEnabled(!isRecording);
        cb_record.setActivated(isRecording);
    }

    /**
     * The capture listener may run off the main thread, so view updates go through runOnUiThread.
     * A null v marks a capture made by the photo-mode shutter; only that case shows the photo
     * preview.
     */
    public void onCaptureFrame(final View v) {
        mShortVideoRecorder.captureFrame(new PLCaptureFrameListener() {
            @Override
            public void onFrameCaptured(PLVideoFrame capturedFrame) {
                if (capturedFrame == null) {
                    Log.e(TAG, "capture frame failed");
                    onCaptureFailed(v);
                    return;
                }
                Log.i(TAG, "captured frame width: " + capturedFrame.getWidth() + " height: "
                        + capturedFrame.getHeight() + " timestamp: " + capturedFrame.getTimestampMs());


                FileOutputStream out;
                try {
                    // The file name comes from the capture time in milliseconds, inside the same
                    // directory used as the video cache.
                    tempImg = AppConst.CAPTURE_DIRECTORY + System.currentTimeMillis() + ".jpg";
                    out = new FileOutputStream(tempImg);
                    Bitmap bitmap = capturedFrame.toBitmap();
                    // JPEG quality 100 is the highest setting, which keeps the frame as exact as
                    // the format allows before it goes to the editor.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (thisType == 1 && v == null) {
                                Glide.with(VideoRecordActivity.this).load(tempImg).into(img_textView_show);
                                img_textView_show.setVisibility(View.VISIBLE);
                            } else {
                                ToastUtils.s(VideoRecordActivity.this, "截帧已保存到路径：" + Config.CAPTURED_FRAME_FILE_PATH);
                            }
                        }
                    });
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    onCaptureFailed(v);
                } catch (IOException e) {
                    e.printStackTrace();
                    onCaptureFailed(v);
                }
            }
        });
    }

    /**
     * Posted through a view so that it runs on the UI thread. In the photo-shutter case it puts
     * the controls back exactly as the retake button does, so the user can shoot again.
     */
    private void onCaptureFailed(final View v) {
        cb_record.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.s(VideoRecordActivity.this, "截帧保存失败");
                if (thisType == 1 && v == null) {
                    cb_record.setBackgroundResource(R.drawable.recording_selecter);
                    cb_record.setEnabled(true);
                    cb_record.setChecked(false);
                    img_video_layout_yd.setVisibility(View.VISIBLE);
                    qh_switch.setVisibility(View.VISIBLE);
                    chongpai.setVisibility(View.GONE);
                    xiayibu.setVisibility(View.GONE);
                    img_textView_show.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shutter stays disabled until onReady reports that the camera is ready, which stops
        // recording from starting on a preview that is not live.
        cb_record.setEnabled(false);
        mShortVideoRecorder.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the recording look before pausing; any exception from the recorder is swallowed
        // so that pausing the activity cannot fail.
        try {
            updateRecordingBtns(false);
            mShortVideoRecorder.pause();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcast.getLocalBroadcast(this).unregisterReceiver(broadcastReceiver);
        mShortVideoRecorder.destroy();
    }

    /**
     * Delete takes two taps: the first tap only marks the last breakpoint on the progress bar, and
     * the second tap deletes that section. The progress bar mark is removed later, in
     * onSectionDecreased.
     */
    public void onClickDelete(View v) {
        if (mSectionProgressBar.isStartRemoveLastFlag()) {
            if (!mShortVideoRecorder.deleteLastSection()) {
                ToastUtils.s(this, "回删视频段失败");
            } else {
                --totalSections;
            }
        } else {
            mSectionProgressBar.startRemoveLastBreakPoint();
        }
    }

    public void onClickShowKiwi(View v) {
        switchKiwiPanel(true);
    }

    private void switchKiwiPanel(boolean isKiwi) {
        findViewById(R.id.btns).setVisibility(isKiwi ? View.GONE : View.VISIBLE);
    }

    /**
     * If a section is still being recorded, performClick unchecks the shutter, and onClick then
     * ends that section before the sections are joined. This activity receives the save callbacks.
     */
    public void onClickConcat(View v) {
        mProcessingDialog.show();
        if (cb_record.isChecked()) {
            cb_record.performClick();
        }
        mShortVideoRecorder.concatSections(this);
    }

    public void onClickSwitchCamera(View v) {
        mShortVideoRecorder.switchCamera();
        // The tag switches between null and 1 on every press; onReady uses it to choose the redden
        // level, and null means the camera facing chosen at start.
        mSwitchCameraBtn.setTag(mSwitchCameraBtn.getTag() == null ? 1 : null);
    }

    public void onClickSwitchFlash(View v) {
        mFlashEnabled = !mFlashEnabled;
        mShortVideoRecorder.setFlashEnabled(mFlashEnabled);
        mSwitchFlashBtn.setActivated(mFlashEnabled);
    }

    /**
     * Turns face beauty on or off to match the checkbox, reusing the one shared setting object
     * that onReady also changes.
     */
    public void onClickBeauty(View view) {
        CheckBox checkBox = (CheckBox) view;
        if (checkBox != null) {
            faceBeautySetting.setEnable(checkBox.isChecked());
            mShortVideoRecorder.updateFaceBeautySetting(faceBeautySetting);
        }
    }

    /**
     * Called by the recorder once the camera is open, including after each resume or camera
     * switch. It reapplies beauty, flash and exposure defaults and only then enables the shutter.
     */
    @Override
    public void onReady() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Redden is 0 on the starting camera and 0.5 after an odd number of switches.
                    if (mSwitchCameraBtn.getTag() == null) {
                        faceBeautySetting.setRedden(0.0f);
                    } else {
                        faceBeautySetting.setRedden(0.5f);
                    }
                    faceBeautySetting.setEnable(true);
                    mShortVideoRecorder.updateFaceBeautySetting(faceBeautySetting);
                    // The flash button shows only if the current camera reports flash support.
                    mSwitchFlashBtn.setVisibility(mShortVideoRecorder.isFlashSupport() ? View.VISIBLE : View.GONE);
                    mFlashEnabled = false;
                    mSwitchFlashBtn.setActivated(mFlashEnabled);
                    cb_record.setEnabled(true);
                    mShortVideoRecorder.setExposureCompensation(0);
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onError(int code) {
        // Only codes 4 and 5 have their own message text; other codes show the code itself.
        if (code == 4) {
            mRecordErrorMsg = "摄像头配置错误";
        } else if (code == 5) {
            mRecordErrorMsg = "麦克风配置错误";
        } else {
            mRecordErrorMsg = "录制出错: " + code;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.s(VideoRecordActivity.this, mRecordErrorMsg);
            }
        });
    }

    @Override
    public void onDurationTooShort() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.s(VideoRecordActivity.this, "该视频段太短了");
            }
        });
    }

    /**
     * Switches the progress bar into its advancing state; it pauses again in onRecordStopped.
     */
    @Override
    public void onRecordStarted() {
        Log.i(TAG, "record start time: " + System.currentTimeMillis());
        mSectionProgressBar.setCurrentState(SectionProgressBar.State.START);
    }

    @Override
    public void onRecordStopped() {
        Log.i(TAG, "record stop time: " + System.currentTimeMillis());
        mSectionProgressBar.setCurrentState(SectionProgressBar.State.PAUSE);
    }

    /**
     * totalDuration is the running total in milliseconds, so the new breakpoint sits at the end of
     * all sections recorded so far.
     */
    @Override
    public void onSectionIncreased(long incDuration, long totalDuration, int sectionCount) {
        Log.i(TAG, "section increased incDuration: " + incDuration + " totalDuration: " + totalDuration + " sectionCount: " + sectionCount);

        onSectionCountChanged(sectionCount, totalDuration);
        mSectionProgressBar.addBreakPointTime(totalDuration);
    }

    @Override
    public void onSectionDecreased(long decDuration, long totalDuration, int sectionCount) {
        Log.i(TAG, "section decreased decDuration: " + decDuration + " totalDuration: " + totalDuration + " sectionCount: " + sectionCount);

        onSectionCountChanged(sectionCount, totalDuration);
        mSectionProgressBar.removeLastBreakPoint();
    }

    /**
     * The 60 s limit was reached; simulating a tap on the next-step view starts the same flow as a
     * user tap.
     */
    @Override
    public void onRecordCompleted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.s(VideoRecordActivity.this, "已达到拍摄总时长");
                mConcatBtn.performClick();
            }
        });
    }

    /**
     * Converts the recorder's 0 to 1 fraction to a whole percent, truncating: 0.375 gives 37.
     */
    @Override
    public void onProgressUpdate(float percentage) {
        int value = (int) (100 * percentage);
        mProcessingDialog.setProgress(value);
    }

    @Override
    public void onSaveVideoFailed(final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProcessingDialog.dismiss();
                ToastUtils.s(VideoRecordActivity.this, "拼接视频段失败: " + errorCode);
            }
        });
    }

    @Override
    public void onSaveVideoCanceled() {
        mProcessingDialog.dismiss();
    }

    /**
     * Opens the trim screen with the joined file and the source page. This screen stays on the
     * stack and closes on back or on the finish broadcast.
     */
    @Override
    public void onSaveVideoSuccess(final String filePath) {
        Log.i(TAG, "concat sections success filePath: " + filePath);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProcessingDialog.dismiss();
                Intent intent = new Intent(VideoRecordActivity.this, VideoTrimActivity.class);
                intent.putExtra("videopath", filePath);
                intent.putExtra("fromRecodeVideo", true);
                intent.putExtra("video_from", from);
                intent.putExtra("camera", 3);
                startActivity(intent);
                if (mIsEditVideo) {
                }
            }
        });
    }

    /**
     * Maps the exposure compensation range onto a seek bar that starts at 0. For example, with min
     * -2 and max 2 the bar runs from 0 to 4 and starts at 2; progress 1 sets -1, and progress 3
     * takes the else branch and sets 3 - 2 = 1.
     */
    private void refreshSeekBar() {
        int exposureCompensationMax = mShortVideoRecorder.getMaxExposureCompensation();
        final int exposureCompensationMin = mShortVideoRecorder.getMinExposureCompensation();
        //  notice: min < 0, set to negative number
        final boolean brightnessAdjustAvailable = !(exposureCompensationMax == 0 && exposureCompensationMin == 0);
        final int min = exposureCompensationMin;
        final int max = exposureCompensationMax;
        Log.e(TAG, "max/min exposure compensation: " + exposureCompensationMax + "/" + exposureCompensationMin + " brightness adjust available: " + brightnessAdjustAvailable);

        findViewById(R.id.brightness_panel).setVisibility(brightnessAdjustAvailable ? View.VISIBLE : View.GONE);
        mAdjustBrightnessSeekBar.setOnSeekBarChangeListener(!brightnessAdjustAvailable ? null : new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress <= Math.abs(min)) {
                    mShortVideoRecorder.setExposureCompensation(min + progress);
                } else {
                    mShortVideoRecorder.setExposureCompensation(progress - max);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mAdjustBrightnessSeekBar.setMax(Math.abs(exposureCompensationMin) + exposureCompensationMax);
        mAdjustBrightnessSeekBar.setProgress(Math.abs(exposureCompensationMin));
    }

    /**
     * Copy of the next-step button's enabled state, shared by the time listener and
     * onSectionCountChanged so that each one toggles only on a real change.
     */
    private boolean concatBtnEnabled = false;

    /**
     * Runs on the UI thread because recorder callbacks call it. Delete needs at least one section,
     * next needs at least 5000 ms in total, and the post-record buttons show as soon as count is
     * above 0.
     */
    private void onSectionCountChanged(final int count, final long totlaTime) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDeleteBtn.setEnabled(count > 0);
                tv_delete_name.setEnabled(count > 0);
                mConcatBtn.setEnabled(totlaTime >= (5 * 1000));
                tv_next_name.setEnabled(totlaTime >= (5 * 1000));
                concatBtnEnabled = mConcatBtn.isEnabled();
                videoButtonHide(count == 0);
            }
        });
    }

    /**
     * Looks up the library enums in RecordSettings by position; the lookup does no range check.
     */
    private PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO getPreviewSizeRatio(int previewSizeRatioPos) {
        return RecordSettings.PREVIEW_SIZE_RATIO_ARRAY[previewSizeRatioPos];
    }

    private PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL getPreviewSizeLevel(int previewSizeLevelPos) {
        return RecordSettings.PREVIEW_SIZE_LEVEL_ARRAY[previewSizeLevelPos];
    }

    private PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL getEncodingSizeLevel(int videoEncodingSizeLevelPos) {
        return RecordSettings.ENCODING_SIZE_LEVEL_ARRAY[videoEncodingSizeLevelPos];
    }

    private int getEncodingBitrateLevel(int videoEncodingBitratePos) {
        return RecordSettings.ENCODING_BITRATE_LEVEL_ARRAY[videoEncodingBitratePos];
    }

    /**
     * Always starts on the back camera; onClickSwitchCamera and its tag assume this starting
     * point.
     */
    private PLCameraSetting.CAMERA_FACING_ID chooseCameraFacingId() {
        return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
    }

    /**
     * Both buttons start the same concat and differ only in the mIsEditVideo value they store. The
     * dialog cannot be cancelled, so the user has to pick one.
     */
    private void showChooseDialog() {
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setTitle(getString(R.string.if_edit_video));
        dlg.setPositiveButton(getString(R.string.dlg_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mIsEditVideo = true;
                mShortVideoRecorder.concatSections(VideoRecordActivity.this);
            }
        });
        dlg.setNegativeButton(getString(R.string.dlg_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mIsEditVideo = false;
                mShortVideoRecorder.concatSections(VideoRecordActivity.this);
            }
        });

        dlg.setCancelable(false);
        AlertDialog dialog = dlg.create();
        dialog.show();
        // Button colours are set after show(), because an AlertDialog creates its buttons only
        // when it is shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(0xFFFF00FF); //设置属性（即各子项按钮）的颜色
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(0xFF000000);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onManualFocusStart(boolean result) {
        if (result) {
            Log.i(TAG, "manual focus begin success");
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFocusIndicator.getLayoutParams();
            params.leftMargin = mFocusIndicatorX;
            params.topMargin = mFocusIndicatorY;
            mFocusIndicator.setLayoutParams(params);

            mFocusIndicator.focus();
        } else {
            mFocusIndicator.focusCancel();
            Log.i(TAG, "manual focus not supported");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onManualFocusStop(boolean result) {
        Log.i(TAG, "manual focus end result: " + result);
        if (result) {
            mFocusIndicator.focusSuccess();
        } else {
            mFocusIndicator.focusFail();
        }
    }

    @Override
    public void onManualFocusCancel() {
        Log.i(TAG, "manual focus canceled");
        mFocusIndicator.focusCancel();
    }

    @Override
    public void onAutoFocusStart() {
        Log.i(TAG, "auto focus start");
    }

    @Override
    public void onAutoFocusStop() {
        Log.i(TAG, "auto focus stop");
    }

    /**
     * A CheckBox changes its checked state before it calls onClick, so isChecked here already
     * reflects the tap that just happened.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_record:
                // Video mode: the shutter alternates between starting and ending a section.
                // totalSections grows only when beginSection succeeds.
                if (thisType == 0) {
                    videoButtonHide(false);
                    if (cb_record.isChecked()) {
                        // Any pending delete mark is dropped and delete is locked while recording,
                        // so the section being recorded cannot be removed in the middle.
                        if (mDeleteBtn.isChecked()) {
                            mDeleteBtn.setChecked(false);
                        }
                        mDeleteBtn.setEnabled(false);
                        tv_delete_name.setEnabled(false);
                        tv_capture_name.setText("点击暂停");
                        if (!mShortVideoRecorder.beginSection()) {
                            ToastUtils.s(this, "无法开始视频段录制");
                        } else {
                            updateRecordingBtns(true);
                            ++totalSections;
                        }
                    } else {
                        tv_capture_name.setText("点击拍摄");
                        mShortVideoRecorder.endSection();
                        updateRecordingBtns(false);
                    }
                } else {
                    // Photo mode: the capture runs with a null view so that the callback shows the
                    // preview. The shutter locks, and retake and next replace the mode switch
                    // until the user picks one.
                    onCaptureFrame(null);
                    cb_record.setBackgroundResource(R.mipmap.ic_shoot_press);
                    cb_record.setEnabled(false);
                    img_video_layout_yd.setVisibility(View.GONE);
                    qh_switch.setVisibility(View.GONE);
                    chongpai.setVisibility(View.VISIBLE);
                    xiayibu.setVisibility(View.VISIBLE);

                    // Listeners are reattached on each shot; the retake listener undoes exactly
                    // what this branch changed.
                    chongpai.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cb_record.setBackgroundResource(R.drawable.recording_selecter);
                            cb_record.setEnabled(true);
                            cb_record.setChecked(false);
                            img_video_layout_yd.setVisibility(View.VISIBLE);
                            qh_switch.setVisibility(View.VISIBLE);
                            chongpai.setVisibility(View.GONE);
                            xiayibu.setVisibility(View.GONE);
                            img_textView_show.setVisibility(View.GONE);
                        }
                    });
                    // Sends the single captured photo, with its time in seconds, to the editor
                    // inside a one-item list.
                    xiayibu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<FilePathEntity> list = new ArrayList<>();
                            FilePathEntity f = new FilePathEntity();
                            f.setPath(tempImg);
                            f.setCameraTime(System.currentTimeMillis() / 1000);
                            f.setCameraTime(System.currentTimeMillis() / 1000);
                            list.add(f);
                            Intent intent = new Intent(VideoRecordActivity.this, EditPhotoActivity.class);
                            intent.putExtra("pickList", list);
                            startActivity(intent);
                        }
                    });
                }
                break;
            case R.id.view_back:
                // Asks before leaving only after at least one section has started. The left button
                // throws the recording away and logs a statistics event; the right button keeps
                // the screen open.
                if (totalSections > 0) {
                    DialogFactory.showSimplePromptDialog(this, new DialogAdapter() {
                        @Override
                        public void onLeftClick() {
                            finish();
                            StatService.onEvent(VideoRecordActivity.this, "main", "clean", 1);
                        }
                    }
                            .putParameter("leftColor", Color.parseColor("#333333"))
                            .putParameter("rightColor", Color.parseColor("#333333"))
                            .putParameter("leftCommand", "放弃")
                            .putParameter("rightCommand", "继续拍摄")
                            .putParameter("closeEnabled", true)
                            .putParameter("prompt", "要放弃这段视频吗?"));
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the screen for choosing an existing video after setting up a token. The flags it adds
     * depend on from: 2 adds one flag, 5 adds two flags and the tag id, 6 adds two different
     * flags, and other values add only video_from.
     */
    public void onClickBdsp(View view) {
        Common.initQiniuToken(this, 1);
        Intent i = new Intent(this, CheckVideoNew.class);
        i.putExtra("video_from", from);
        if (from == 2) {
            i.putExtra("is_baby_show", true);
        } else if (from == 5) {
            i.putExtra("is_baby_show", true);
            i.putExtra("is_baby_show_act", true);
            i.putExtra("tagId", tagId);
        } else if (from == 6) {
            i.putExtra("is_baby_show", true);
            i.putExtra("from_person", true);
        }
        startActivity(i);
    }
}
