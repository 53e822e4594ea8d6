/*
 * Plays the video named by the intent extra "videoUrl" on a SurfaceView through a MediaPlayer,
 * with a seek bar, elapsed and total time labels, play/pause, replay, screenshot and
 * window/full-screen controls. The player is built when the surface is created and prepared
 * asynchronously, and playback starts in onPrepared. Each start launches a background
 * PlayingRunnable that copies the playback position into the seek bar while seekBarAutoFlag stays
 * true. The resume position lives in the shared static Constants.playPosition: pausing,
 * backgrounding and saving state write it, and preparing or resuming reads it and resets it to -1.
 * The player is released either when the surface is destroyed or in onDestroy, so code that uses
 * mediaPlayer checks it for null first.
 */
package com.dorronex.cloudtree.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.util.Constants;
import com.dorronex.cloudtree.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Registers itself as the player's completion, prepared, error and buffering listener and as the
 * click listener of the overlay views, so player events and taps all arrive in the methods below.
 */
public class Play extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, View.OnClickListener {

    /**
     * Read once in onCreate from the display metrics and used as the bounds in changeVideoSize;
     * nothing in this class updates it after a rotation.
     */
    private int screenWidth; // 屏幕宽
    private int screenHeight; // 屏幕高
    private SurfaceView surfaceView;
    private ProgressBar progressBar;
    private Button playButton;
    private Button replayButton;
    private Button screenShotButton;
    private Button videoSizeButton;
    private TextView textView_showTime;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private SeekBar seekBar;
    private int playPosition = -1;
    /**
     * Total duration formatted once in onPrepared and written again to the total-time label on
     * every seek bar change.
     */
    private String videoTimeString;
    private long videoTimeLong;
    /**
     * Loop condition of PlayingRunnable: set true wherever a runner is started, and set false on
     * pause, completion, cancel, backgrounding and destroy, which ends any running loop.
     */
    private boolean seekBarAutoFlag = false;
    /**
     * Set by onCompletion so that the next play tap is routed to the replay handler instead of
     * resuming.
     */
    private boolean isPlayComplete = false;
    private RelativeLayout rl_container;
    private RelativeLayout rl_replay;
    private RelativeLayout rl_bottom;
    private TextView tv_replay;
    private TextView tv_surplus;
    private View view_replay;
    private View view_play;
    private View view_cancel;
    private View view_mask;
    private String videoUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surface_view_test);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        videoUrl = getIntent().getStringExtra("videoUrl");
        initViews();
    }

    // Control initialization
    public void initViews() {
        rl_container = (RelativeLayout) findViewById(R.id.rl_container);
        rl_replay = (RelativeLayout) findViewById(R.id.rl_replay);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        view_replay = findViewById(R.id.view_replay);
        view_play = findViewById(R.id.view_play);
        view_cancel = findViewById(R.id.view_cancel);
        view_mask = findViewById(R.id.view_mask);
        tv_replay = (TextView) findViewById(R.id.tv_replay);
        tv_surplus = (TextView) findViewById(R.id.tv_surplus);
        tv_replay.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8);
        tv_surplus.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8);
        Utils.scalParamFix(view_cancel, 51);
        Utils.scalParamFix(view_replay, 48);
        Utils.scalParamFix(view_play, 49);
        Utils.scalParamFix(tv_replay, 32);
        Utils.scalParamFix(tv_surplus, 1);
        TextPaint tp = tv_replay.getPaint();
        tp.setFakeBoldText(true);
        rl_container.setOnClickListener(this);
        view_cancel.setOnClickListener(this);
        rl_replay.setOnClickListener(this);
        view_play.setOnClickListener(this);
        surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView);
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        seekBar = (SeekBar) this.findViewById(R.id.seekbar);
        playButton = (Button) this.findViewById(R.id.button_play);
        replayButton = (Button) this.findViewById(R.id.button_replay);
        textView_showTime = (TextView) this.findViewById(R.id.textView_showTime);
        textView_showTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8);
        screenShotButton = (Button) this.findViewById(R.id.button_screenShot);
        videoSizeButton = (Button) this.findViewById(R.id.button_videoSize);
        surfaceHolder = surfaceView.getHolder(); // Get SurfaceHolder SurfaceView
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); // Set Type
        // Playback starts only from surfaceCreated, so the holder given to setDisplay in
        // onPrepared belongs to a surface that exists.
        surfaceHolder.addCallback(new SurfaceCallback()); // SurfaceHolder Add callback
    }

    // SurfaceHolder.Callback monitor
    private class SurfaceCallback implements SurfaceHolder.Callback {

        // Surface creation
        public void surfaceCreated(SurfaceHolder holder) {
            // Runs again whenever the surface is recreated, for example on returning from the
            // background after surfaceDestroyed released the player; the new player resumes from
            // Constants.playPosition in onPrepared.
            playVideo();
        }

        // Surface changes
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        // Surface destroyed
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Nulling the field after release lets onPause, onClick and onDestroy tell that the
            // player is gone; replay then builds a new one through playVideo.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    // Play Video
    public void playVideo() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The listeners are registered before prepareAsync so that the prepared and error
        // callbacks reach this activity.
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        Uri uri = Uri.parse(videoUrl);
        try {
            mediaPlayer.setDataSource(this, uri);
            // Returns at once, and playback continues in onPrepared. The catch only covers
            // setDataSource; failures during preparation arrive through onError.
            mediaPlayer.prepareAsync(); // Prepare
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "加载视频错误！", Toast.LENGTH_LONG).show();
        }
    }

    // Player prepared
    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            progressBar.setVisibility(View.GONE);
            // Applies a resume position once and then resets it to -1, so a later prepare starts
            // from 0. For example, backgrounding at 42000 ms makes the recreated player seek to
            // 42000.
            if (Constants.playPosition >= 0) {
                mediaPlayer.seekTo(Constants.playPosition);
                Constants.playPosition = -1;
            }
            seekBarAutoFlag = true;
            // The maximum is the duration in milliseconds, so seek bar progress equals the
            // playback position in milliseconds and can go straight to seekTo and getShowTime.
            seekBar.setMax(mediaPlayer.getDuration());
            videoTimeLong = mediaPlayer.getDuration();
            // A duration of 185000 ms shows as "03:05".
            videoTimeString = getShowTime(videoTimeLong);
            textView_showTime.setText(videoTimeString);
            tv_surplus.setText("00:00");
            seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());
            mediaPlayer.start(); // Start playing
            mediaPlayer.setDisplay(surfaceHolder);
            new Thread(new PlayingRunnable()).start();
            mediaPlayer.setScreenOnWhilePlaying(true);
            surfaceHolder.setKeepScreenOn(true);

            // Set the video's original size
            int mVideoWidth = mediaPlayer.getVideoWidth();
            int mVideoHeight = mediaPlayer.getVideoHeight();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            // Keeps the video's aspect ratio at a width of AppConst.SCREEN_WIDTH: a width of 1080
            // and a 1920x1080 video give 1080 * 1080 / 1920 = 607. The guard skips the division
            // when the size is unknown or zero.
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                params.height = AppConst.SCREEN_WIDTH * mVideoHeight / mVideoWidth;
            }
        } catch (Exception e) {
        }
    }

    // The corresponding methods
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Replay hides the overlay and the mask and rewinds the existing player. If
            // surfaceDestroyed has already released the player, a new one is prepared instead.
            case R.id.rl_replay: // 重播
            case R.id.button_replay:
                rl_replay.setVisibility(View.GONE);
                view_mask.setVisibility(View.GONE);
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(0);
                    // The progress runner only moves the bar forward, so it has to be set back to
                    // 0 here by hand.
                    seekBar.setProgress(0);
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start(); // Start playing
                    }
                    seekBarAutoFlag = true;
                    new Thread(new PlayingRunnable()).start();
                } else {
                    playVideo(); // First play
                }
                break;
            case R.id.view_cancel:
                seekBarAutoFlag = false;
                finish(); // 退出播放
                break;
            case R.id.rl_container:
                // The container's tag toggles the controls. With tag null, a tap hides the cancel
                // view and the bottom bar and sets the tag to 1; the next tap shows them again and
                // clears the tag.
                view_cancel.setVisibility(rl_container.getTag() == null ? View.GONE : View.VISIBLE);
                rl_bottom.setVisibility(rl_container.getTag() != null ? View.VISIBLE : View.GONE);
                rl_container.setTag(rl_container.getTag() == null ? 1 : null);
                break;
            case R.id.button_play: // 播放／暂停
            case R.id.view_play:
                // After completion the play control behaves as replay: performClick on rl_replay
                // lands in the replay case above.
                if (isPlayComplete) {
                    isPlayComplete = false;
                    rl_replay.performClick();
                    break;
                }
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        // Pausing records the position in Constants.playPosition. Resuming below
                        // requires that value to be 0 or more; with -1 the tap does nothing.
                        Constants.playPosition = mediaPlayer.getCurrentPosition();
                        mediaPlayer.pause();
                        view_play.setBackgroundResource(R.mipmap.ic_media_play);
                        // The view_play tag tracks the icon: null while the play icon shows, 1
                        // while the pause icon shows. PlayingRunnable reads it to switch the icon
                        // after a start.
                        view_play.setTag(null);
                        seekBarAutoFlag = false;
                    } else {
                        if (Constants.playPosition >= 0) {
                            mediaPlayer.seekTo(Constants.playPosition);
                            mediaPlayer.start(); // Start playing
                            view_play.setBackgroundResource(R.mipmap.ic_media_pause);
                            view_play.setTag(1);
                            Constants.playPosition = -1;
                            seekBarAutoFlag = true;
                            new Thread(new PlayingRunnable()).start();
                        }
                    }
                }
                break;
            case R.id.button_screenShot: // 截屏
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        // Pauses to fix the capture position. If the player is already paused, the
                        // last recorded position is used, and -1 makes savaScreenShot do nothing.
                        Constants.playPosition = mediaPlayer.getCurrentPosition();
                        mediaPlayer.pause();
                        playButton.setText("播放");
                    }
                    savaScreenShot(Constants.playPosition);
                } else {
                    Toast.makeText(this, "视频暂未播放！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.button_videoSize: // 改变大小
                changeVideoSize();
                break;
            default:
                break;
        }
    }

    // SeekBar_Change event
    private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (progress >= 0) {
                // Only drags by the user seek the player. Changes made by PlayingRunnable's
                // setProgress have fromUser false and just update the labels, with tv_surplus
                // showing the elapsed time.
                if (fromUser) {
                    mediaPlayer.seekTo(progress); // Location end
                }
                textView_showTime.setText(videoTimeString);
                tv_surplus.setText(getShowTime(progress));
            }
        }
    }

    // MediaPlayer OnCompletionListener event
    public void onCompletion(MediaPlayer mp) {
        // Rewinds to 0 and stops the progress loop so that a later replay or play tap starts from
        // the beginning, and shows the replay overlay and mask.
        isPlayComplete = true;
        seekBar.setProgress(Integer.parseInt(String.valueOf(0)));
        mediaPlayer.seekTo(0);
        seekBarAutoFlag = false;
        rl_replay.setVisibility(View.VISIBLE);
        view_mask.setVisibility(View.VISIBLE);
        view_play.setBackgroundResource(R.mipmap.ic_media_play);
        view_play.setTag(null);
    }

    // MediaPlayer OnBufferingUpdateListener event
    public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
        Log.e("text", "onBufferingUpdate-->" + bufferingProgress);
    }

    // MediaPlayer onError event
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Shows one toast for the error type and, if recognised, a second one for the extra code.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN: // The media player error
                Toast.makeText(Play.this, "MEDIA_ERROR_UNKNOWN", Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED: // Media server died
                Toast.makeText(Play.this, "MEDIA_ERROR_SERVER_DIED", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }

        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO:
                Toast.makeText(Play.this, "MEDIA_ERROR_IO", Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                Toast.makeText(Play.this, "MEDIA_ERROR_MALFORMED", Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                Toast.makeText(Play.this, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK", Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                Toast.makeText(Play.this, "MEDIA_ERROR_TIMED_OUT", Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                Toast.makeText(Play.this, "MEDIA_ERROR_UNSUPPORTED", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        // Returning true marks the error as handled. Under the MediaPlayer contract a false return
        // makes the player call onCompletion, so every other error code ends in the replay
        // overlay.
        return what == MediaPlayer.MEDIA_ERROR_UNKNOWN;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // The processing and background (click on the Home key) background application
    @Override
    protected void onPause() {
        // The position recorded here is what onPrepared seeks to when the surface is recreated and
        // a new player is built on return to this screen.
        super.onPause();
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    Constants.playPosition = mediaPlayer.getCurrentPosition(); // Record the current playing position
                    mediaPlayer.pause();
                    seekBarAutoFlag = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The processing change in the screen orientation
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mediaPlayer != null) {
            // Records the position even while paused, so a recreated activity prepares at the same
            // spot.
            Constants.playPosition = mediaPlayer.getCurrentPosition();
        }
    }

    // Resume the state
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // The processing to destroy
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            seekBarAutoFlag = false;
            // Cleared when the screen is left, so the next opening starts from the beginning
            // instead of a stale position, also when surfaceDestroyed has already released the
            // player. A recreated screen keeps the position onSaveInstanceState stored.
            if (isFinishing())
                Constants.playPosition = -1;
            // Checked for null because surfaceDestroyed may have released the player already; stop
            // is only called while playing, and release always follows.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release(); // Platform should be called to free up system resources.
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Time Format: Hours: minutes: seconds
    @SuppressLint("SimpleDateFormat")
    public String getShowTime(long milliSecond) {
        SimpleDateFormat formatter;
        Calendar calendar = Calendar.getInstance();
        // The Calendar only carries the millisecond count; formatting it in UTC makes 0 ms read
        // "00:00" whatever the device's time zone.
        calendar.setTimeInMillis(milliSecond);
        // Durations of 60 minutes or more get the hour field, so 3,600,000 ms gives 01:00:00. The
        // time is formatted in UTC, as a duration and not a time of day.
        if (milliSecond / 1000 / 60 >= 60) {
            // HH is the hour of the day, so the hour field runs from 00 to 23.
            formatter = new SimpleDateFormat("HH:mm:ss");
        } else {
            formatter = new SimpleDateFormat("mm:ss");
        }
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(calendar.getTime());
    }

    // Real-time playing progress
    private class PlayingRunnable implements Runnable {

        public void run() {
            try {
                // Polls for as long as the flag is set, with no sleep between passes.
                while (seekBarAutoFlag) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        // Only moves the bar forward, so a position reported slightly behind a
                        // user's drag does not pull the thumb back; backward moves come from user
                        // seeks or explicit setProgress calls.
                        if (mediaPlayer.getCurrentPosition() > seekBar.getProgress()) {
                            seekBar.setProgress(mediaPlayer.getCurrentPosition());
                        }
                        // The first pass after a start switches the icon to pause. The view change
                        // is posted with runOnUiThread because views may only be changed on the UI
                        // thread.
                        if (view_play.getTag() == null) {
                            isPlayComplete = false;
                            view_play.setTag(1);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    view_play.setBackgroundResource(R.mipmap.ic_media_pause);
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Screenshots
    public void savaScreenShot(long playPagePosition) {
        boolean isScreenShotSuccessfull = false;
        String savePath = null;
        String imageName = null;
        // A negative position means nothing was recorded, and the method returns without saving or
        // showing anything.
        if (playPagePosition >= 0) {
            try {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                // Opens a separate retriever on the same URL, with an empty header map, to take
                // the frame independently of the player.
                mmr.setDataSource(videoUrl, new HashMap<String, String>());
                String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                long duration_Video = Long.parseLong(duration) * 1000;
                long currentVideoPosition = playPagePosition * duration_Video / mediaPlayer.getDuration();
                // getFrameAtTime takes microseconds, so 42000 ms becomes 42,000,000.
                // OPTION_CLOSEST_SYNC returns the nearest sync frame, which can differ slightly
                // from the paused frame.
                Bitmap bitmap = mmr.getFrameAtTime(playPagePosition * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

                mmr.release();
                // Save image to SD card
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    savePath = Environment.getExternalStorageDirectory().getPath();
                } else {
                    savePath = Environment.getDataDirectory().getPath();
                }
                imageName = Calendar.getInstance().getTimeInMillis() + ".jpg";
                File jpegFile = new File(savePath + "/shen/" + imageName); // Specify the screenshot file externally
                // Creates missing parent folders before the file so that the output stream can
                // open it.
                if (!jpegFile.exists()) {
                    jpegFile.getParentFile().mkdirs();
                    jpegFile.createNewFile();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(jpegFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                // Reached only if extracting the frame and writing the JPEG at quality 100 threw
                // nothing; any exception skips the preview.
                isScreenShotSuccessfull = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isScreenShotSuccessfull) {
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                // Decodes the saved file back from disk and shows it in a dialog, confirming what
                // was written.
                Bitmap bitmap = BitmapFactory.decodeFile(savePath + "/shen/" + imageName);
                imageView.setImageBitmap(bitmap);
                new AlertDialog.Builder(this).setView(imageView).show();
            }
        }
    }

    // Change the screen size
    public void changeVideoSize() {
        // The button's label holds the mode: "窗口" means switch to the native or fitted size and
        // relabel to "全屏", and "全屏" means fill the screen and relabel back.
        String videoSizeString = videoSizeButton.getText().toString();
        int mVideoWidth = mediaPlayer.getVideoWidth();
        int mVideoHeight = mediaPlayer.getVideoHeight();
        if ("窗口".equals(videoSizeString)) {
            // A video that fits the screen keeps its own size. Otherwise both sides are divided by
            // the larger ratio: on a 1080x1920 screen, a 1920x1080 video gives ratios 1.778 and
            // 0.5625, so it becomes 1080 x ceil(607.5) = 608.
            if (mVideoWidth <= screenWidth && mVideoHeight <= screenHeight) {
            } else {
                float wRatio = (float) mVideoWidth / (float) screenWidth;
                float hRatio = (float) mVideoHeight / (float) screenHeight;
                float ratio = Math.max(wRatio, hRatio);
                mVideoWidth = (int) Math.ceil((float) mVideoWidth / ratio);
                mVideoHeight = (int) Math.ceil((float) mVideoHeight / ratio);
            }

            // CENTER_IN_PARENT places the fitted surface in the middle of the layout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mVideoWidth, mVideoHeight);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            surfaceView.setLayoutParams(params);
            videoSizeButton.setText("全屏");
        } else if ("全屏".equals(videoSizeString)) {
            // Full screen uses the screen size on both axes, which stretches the video whenever
            // its aspect ratio differs from the screen's.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            surfaceView.setLayoutParams(params);
            videoSizeButton.setText("窗口");
        }
    }
}
