/*
 * Full-screen video playback activity built on ExoPlayer. It reads a path either from a serialized
 * video entity or from a plain string extra, builds a media source that repeats the clip, and
 * renders it into a TextureView. onCreate binds the views, wires the buttons and calls initVideo,
 * which creates the player and a state listener that hides the buffering overlay and starts
 * progress polling once a ready state arrives. A single background thread loops while playFlag is
 * set and sends the current position every 100 ms to a weakly held handler, which updates the seek
 * bar and elapsed time on the main thread. When launched for a result it returns the path and
 * entity on confirm, or a cancel flag on close.
 */
package com.dorronex.cloudtree.activities.videoPlayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.entity.SingleVideoEntity;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.TimeUtils;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 视频播放器
 */
public class VideoPlayer extends Activity {
    /**
     * Views injected by the generated binding class when ButterKnife.bind runs in onCreate; they
     * are null before that call.
     */
    @BindView(R.id.rl_buffer)
    AutoRelativeLayout rl_buffer;
    @BindView(R.id.play_close)
    ImageView play_close;
    @BindView(R.id.play_ok)
    ImageView play_ok;
    @BindView(R.id.play_zt_jx)
    ImageView play_zt_jx;
    @BindView(R.id.play_oldtime)
    TextView play_oldtime;
    @BindView(R.id.play_seekbar)
    SeekBar play_seekbar;
    @BindView(R.id.play_alltime)
    TextView play_alltime;
    @BindView(R.id.play_video)
    TextureView play_video;
    /**
     * 视频播放路径
     */
    private String videoUrl = null;
    /**
     * 是否有回调
     */
    private boolean isCallBack = false;
    /**
     * Entity passed under the "video" extra; when non-null, initVideo treats its path as a local
     * file, and the entity is handed back on confirm.
     */
    private SingleVideoEntity video;

    /**
     * Launches for plain viewing: isCallBack is false, so onCreate hides the confirm button and
     * closing returns no result.
     */
    public static void startActivity(Context context, String videoUrl) {
        Intent i = new Intent(context, VideoPlayer.class);
        i.putExtra("videoUrl", videoUrl);
        i.putExtra("isCallBack", false);
        context.startActivity(i);

    }

    /**
     * Launches with a string path and asks for a result; initVideo passes this string to Uri.parse
     * as is.
     */
    public static void startActivityForResult(Activity context, String videoUrl, int RequestCod) {
        Intent i = new Intent(context, VideoPlayer.class);
        i.putExtra("videoUrl", videoUrl);
        i.putExtra("isCallBack", true);
        context.startActivityForResult(i, RequestCod);
    }

    /**
     * Launches with a serializable entity and asks for a result; its path is wrapped in a file or
     * content URI, and the entity itself is returned on confirm.
     */
    public static void startActivityForResult(Activity context, SingleVideoEntity videoUrl, int RequestCod) {
        Intent i = new Intent(context, VideoPlayer.class);
        i.putExtra("video", videoUrl);
        i.putExtra("isCallBack", true);
        context.startActivityForResult(i, RequestCod);
    }

    /**
     * Read by the polling thread as well as the main thread, hence volatile; onDestroy sets it to
     * null after release.
     */
    private volatile SimpleExoPlayer player = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player_activity);
        ButterKnife.bind(this);
        // When a serialized "video" entity is passed the path comes from it and "videoUrl"
        // is ignored. Otherwise only "videoUrl" is read.
        isCallBack = getIntent().getBooleanExtra("isCallBack", false);
        video = (SingleVideoEntity) getIntent().getSerializableExtra("video");
        if (video != null){
            videoUrl=video.path;
        }else {
            videoUrl = getIntent().getStringExtra("videoUrl");
        }
        // With no caller waiting for a result there is nothing to confirm, so the confirm button
        // is removed from the layout.
        if (!isCallBack) {
            play_ok.setVisibility(View.GONE);
        }
        // Must run after ButterKnife.bind: the close listener set here replaces the one the
        // binding attached, because a view holds a single click listener.
        setListener();
        initVideo();
    }

    @Override
    protected void onResume() {
        // The player is created in onCreate, so this also runs on the first resume and starts
        // polling before the ready state is reported.
        if (player != null) {
            continuePlay();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Clearing playFlag ends the polling loop while the activity is in the background.
        pausePlay();
        super.onPause();
    }

    /**
     * Loop condition of the polling runnable; written on the main thread and read on the executor
     * thread, so it is volatile.
     */
    private volatile boolean playFlag = false;

    /**
     * Creates the player and its data and extractor factories, attaches the state and video-size
     * listeners, prepares the looping source and requests playback at once, then wires the seek
     * bar. Needs the views to be bound already.
     */
    private void initVideo() {
        //创建带宽
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        //自适应轨道选择
        TrackSelection.Factory videoTrackSelectionFactor = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        //轨迹选择
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactor);
        //可以设置优化参数
        LoadControl loadControl = new DefaultLoadControl();
        //创建player
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);
        //数据源
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "测试"), bandwidthMeter);
        // Both factories are kept in fields and used below to build the extractor media source.
        extractorsFactory = new DefaultExtractorsFactory();
        //添加播放listener
        player.addListener(new ExoPlayer.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Only the values 2, 3 and 6 change the UI: 2 and 6 show the buffering overlay,
                // while 3 hides it and calls initTime; every other value is only logged.
                switch (playbackState) {
                    case 0:
                        LogUtil.i("TREE_BASE", "播放状态: 无 STATE_NONE");
                        break;
                    case 1:
                        LogUtil.i("TREE_BASE", "播放状态: 停止的 STATE_STOPPED");
                        break;
                    case 2:
                        rl_buffer.setVisibility(View.VISIBLE);
                        LogUtil.i("TREE_BASE", "播放状态: 暂停 PAUSED");
                        break;
                    case 3:
                        rl_buffer.setVisibility(View.GONE);
                        // Runs each time this state is reported, so after a rebuffer or seek the
                        // duration and seek bar max are refreshed and another polling run is
                        // submitted.
                        initTime();
                        break;
                    case 4:
                        LogUtil.i("TREE_BASE", "播放状态: 快速传递");
                        break;
                    case 5:
                        LogUtil.i("TREE_BASE", "播放状态: 倒回 REWINDING");
                        break;
                    case 6:
                        rl_buffer.setVisibility(View.VISIBLE);
                        LogUtil.i("TREE_BASE", "播放状态: 缓存完成 playing");
                        break;
                    case 7:
                        LogUtil.i("TREE_BASE", "播放状态: 错误 STATE_ERROR");
                        break;
                    case 8:
                        LogUtil.i("TREE_BASE", "播放状态: 连接 CONNECTING");
                        break;
                    case 9:
                        LogUtil.i("TREE_BASE", "播放状态: 跳到上一个");
                        break;
                    case 10:
                        LogUtil.i("TREE_BASE", "播放状态: 跳到下一个");
                        break;
                    case 11:
                        LogUtil.i("TREE_BASE", "播放状态: 跳到指定的Item");
                        break;
                }
            }
            @Override
            public void onPlayerError(ExoPlaybackException error) {
            }
            @Override
            public void onPositionDiscontinuity() {
            }
        });
        //监听
        player.setVideoListener(new SimpleExoPlayer.VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                // Resizes only when the view's size differs from the video's pixel size; the width
                // becomes the screen width and the height keeps the ratio. Example: a 1920x1080
                // video with SCREEN_WIDTH 1080 gives 1080*1080/1920 = 607.5, truncated to 607.
                if (play_video.getHeight() != height || play_video.getWidth() != width) {
                    //自适应宽高，按照比例
                    ViewGroup.LayoutParams layoutParams = play_video.getLayoutParams();
                    LogUtil.d("BABY_SHOW", "width=" + width + ",AppConst.SCREEN_WIDTH=" + AppConst.SCREEN_WIDTH + ",height=" + height);
                    layoutParams.height = (int) (AppConst.SCREEN_WIDTH * height * 1.0 / width);
                    layoutParams.width = AppConst.SCREEN_WIDTH;
                }
            }

            @Override
            public void onRenderedFirstFrame() {

            }
        });
        LogUtil.d("BABY_SHOW", videoUrl);
        Uri playUri = null;
        // An entity path is a local file: from API 24 a content URI is built through FileProvider,
        // whose authority string must match the provider declared for the app; older systems use a
        // file URI. A plain string is parsed as given.
        if (video != null){
            if (Build.VERSION.SDK_INT >= 24) {//判断是否大于Android 7.0系统
                playUri = FileProvider.getUriForFile(this.getApplicationContext(), "com.dorronex.cloudtree.fileprovider", new File(video.path));
            } else {
                playUri = Uri.fromFile(new File(video.path));
            }
        }else {
            playUri=Uri.parse(videoUrl);
        }
        MediaSource videoSource = new ExtractorMediaSource(playUri, dataSourceFactory, extractorsFactory, null, null);
        // Repeats the clip up to 1000 times instead of stopping at its end.
        LoopingMediaSource loopingSource = new LoopingMediaSource(videoSource, 1000);
        // Prepare, attach the texture view, then request play; actual playback starts once the
        // player reaches the ready state.
        player.prepare(loopingSource);
        player.setVideoTextureView(play_video);
        player.setPlayWhenReady(true);
        // Seek bar units are milliseconds: the max is the duration set in initTime and the
        // progress is the position. Example: progress 65000 shows secToTime(65).
        play_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                play_oldtime.setText(TimeUtils.secToTime(progress / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While the user drags, isTracking makes the handler skip position updates so the
                // thumb is not pulled away from the finger.
                isTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTracking = false;
                // Releasing the thumb resumes a paused player before seeking to the chosen
                // millisecond position.
                if (!player.getPlayWhenReady()) {
                    continuePlay();
                }
                player.seekTo(seekBar.getProgress());
            }
        });
    }

    private DataSource.Factory dataSourceFactory;
    private ExtractorsFactory extractorsFactory;
    /**
     * Only touched on the main thread, by the seek bar listener and the handler.
     */
    private boolean isTracking = false;

    /**
     * Called on the ready state: picks the play/pause icon from the current play request, shows
     * the total time in seconds, sets the seek bar max in milliseconds and starts polling.
     * Example: a 90500 ms clip shows secToTime(90) with max 90500.
     */
    private void initTime() {
        if (player.getPlayWhenReady()) {
            play_zt_jx.setImageResource(R.mipmap.pause_small_video);
        } else {
            play_zt_jx.setImageResource(R.drawable.debug_bg15);
        }
        play_alltime.setText(com.dorronex.cloudtree.activities.baby_show.util.TimeUtils.secToTime((int) (player.getDuration() / 1000)));
        play_seekbar.setMax((int) player.getDuration());
        playFlag = true;
        executors.execute(runnable);
    }

    /**
     * Stops playback and ends the polling loop; the player keeps its position.
     */
    private void pausePlay() {
        player.setPlayWhenReady(false);
        playFlag = false;
    }

    /**
     * Resumes playback and submits the polling runnable; on the single-thread executor it runs
     * only after any loop still in progress has ended.
     */
    private void continuePlay() {
        player.setPlayWhenReady(true);
        playFlag = true;
        executors.execute(runnable);
    }

    /**
     * One background thread, so polling runs never overlap; it is shut down in onDestroy.
     */
    private ExecutorService executors = Executors.newSingleThreadExecutor();

    /**
     * Created along with the activity, so its messages are handled on the main thread; being
     * static with a weak reference, it keeps queued messages from holding the activity.
     */
    private final MyHandler myHandler = new MyHandler(this);

    /**
     * Posts the position in milliseconds about ten times a second while playFlag stays set. The
     * player is read once into a local on each pass, and a null field ends the loop; what 0 is the
     * only code the handler acts on.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            while (playFlag) {
                SimpleExoPlayer currentPlayer = player;
                if (currentPlayer == null) {
                    break;
                }
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = (int) currentPlayer.getCurrentPosition();
                myHandler.sendMessage(msg);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 设置各种点击
     */
    private void setListener() {
        play_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a caller waiting, closing sets result code 0 and "cancel" true.
                if (isCallBack) {
                    Intent i = new Intent();
                    i.putExtra("cancel", true);
                    setResult(0, i);
                }
                finish();
            }
        });
        play_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm also uses result code 0, so the caller tells the two buttons apart by
                // the "cancel" extra; it gets back the path string and the entity, which is null
                // when only a string was passed.
                if (isCallBack) {
                    Intent i = new Intent();
                    i.putExtra("cancel", false);
                    i.putExtra("videoUrl", videoUrl);
                    i.putExtra("video",video);
                    setResult(0, i);
                }
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // playFlag is cleared first so the loop stops, then the executor is shut down and the
        // player released and nulled; removing all handler messages drops positions still queued
        // for the views.
        if (player != null) {
            playFlag = false;
            executors.shutdown();
            player.stop();
            player.release();
            player = null;
        }
        myHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private static class MyHandler extends Handler {
        //弱引用 , 避免handler造成的内存泄漏
        private final WeakReference<VideoPlayer> mActivity;

        private MyHandler(VideoPlayer activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    VideoPlayer videoPlayer = mActivity.get();
                    // Skipped while the user drags so the drag position is not overwritten.
                    if (videoPlayer.isTracking) {
                        break;
                    }
                    videoPlayer.play_seekbar.setProgress(msg.arg1);
                    videoPlayer.play_oldtime.setText(com.dorronex.cloudtree.activities.baby_show.util.TimeUtils.secToTime(msg.arg1 / 1000));
                    break;
            }
        }
    }

    /**
     * Bound by the generated binding to the close button, the video surface and the play/pause
     * icon; tapping the video or the icon toggles between pausePlay and continuePlay and swaps the
     * icon to match.
     */
    @OnClick({R.id.play_close, R.id.play_video, R.id.play_zt_jx})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.play_close:
                finish();
                break;
            case R.id.play_video:
            case R.id.play_zt_jx:
                if (player.getPlayWhenReady()) {
                    pausePlay();
                    play_zt_jx.setImageResource(R.drawable.debug_bg15);
                } else {
                    continuePlay();
                    play_zt_jx.setImageResource(R.mipmap.pause_small_video);
                }
                break;
        }
    }
}
