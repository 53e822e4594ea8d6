/*
 * Lets the user choose a time range of a local video, loops a preview of it, and saves it as a new
 * file. init builds a scrolling thumbnail strip and a range seek bar showing up to one minute; the
 * strip's scroll offset plus the bar's thumbs give mSelectedBeginMs and mSelectedEndMs. Playback
 * uses ExoPlayer or a VideoView, chosen by exoEnabled, and a once-a-second runnable rewinds to the
 * range start when playback passes the end while an icon animates across the range. onDone trims
 * the range, transcodes it when the source bitrate is high, and opens VideoEditActivity.
 */
package com.dorronex.cloudtree.activities.qiniu_media;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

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
import com.qiniu.pili.droid.shortvideo.PLShortVideoTranscoder;
import com.qiniu.pili.droid.shortvideo.PLShortVideoTrimmer;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.BaseActivity;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.activities.baby_show.widget.WrapContentLinearLayoutManager;
import com.dorronex.cloudtree.activities.videoPlayer.VideoPlayer;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.qiniu.GetPathFromUri;
import com.dorronex.cloudtree.qiniu.ToastUtils;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.Utils;
import com.dorronex.cloudtree.util.videoedit.EditSpacingItemDecoration;
import com.dorronex.cloudtree.util.videoedit.ExtractFrameWorkThread;
import com.dorronex.cloudtree.util.videoedit.ExtractVideoInfoUtil;
import com.dorronex.cloudtree.util.videoedit.RangeSeekBar;
import com.dorronex.cloudtree.util.videoedit.UIUtil;
import com.dorronex.cloudtree.util.videoedit.VideoEditAdapter;
import com.dorronex.cloudtree.view.RoundProgressBar;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 视频裁剪
 */
public class VideoTrimActivity extends BaseActivity implements View.OnClickListener {

  private AutoRelativeLayout rl_container;
  /**
   * Output paths for the trimmed and transcoded files; onCreate fills them with timestamped names
   * before init builds the trimmer and transcoders with them.
   */
  private String destTrimPah = "";
  private String destTranscodePah = "";

  private PLShortVideoTrimmer mShortVideoTrimmer;
  private RelativeLayout rl_mask;
  private RoundProgressBar rpb_progress;

  /**
   * Set in init when the source bitrate exceeds MAX_SRC_BITRATE; decides whether onDone's trim is
   * followed by a transcode and how the progress ring is split between the two steps.
   */
  private boolean needtranscode = false;
  private PLShortVideoTranscoder mShortVideoTranscoder;
  /**
   * Guards onDone against a second run while a trim or transcode is in progress.
   */
  private boolean isProcessVideo = false;
  private TextView tv_range;
  private TextView tv_duration;
  private boolean fromRecodeVideo = false;

  private static final int PROCESS_STATE_DEFAULT = 0;
  private static final int PROCESS_STATE_CUT = 1;
  private static final int PROCESS_STATE_COMPRESS = 2;
  /**
   * Tracks which background step is running so onDestroy knows whether to cancel the trim or the
   * transcode; every save callback sets it back to PROCESS_STATE_DEFAULT.
   */
  private int currentProcessState = PROCESS_STATE_DEFAULT;

  /**
   * A source bitrate above 3,600,000 makes onDone transcode the trimmed file.
   */
  private static final int MAX_SRC_BITRATE = 3600 * 1000;

  private LinearLayout seekBarLayout;
  private RecyclerView mRecyclerView;
  private ImageView positionIcon;
  private VideoView mPreview;

  private RangeSeekBar seekBar;
  private int lastScrollX;
  private int mScaledTouchSlop;
  private boolean isSeeking;
  /**
   * Milliseconds of video scrolled past the left edge of the thumbnail strip; added to the seek
   * bar's thumb values to turn them into absolute positions in the source.
   */
  private long scrollPos = 0;
  private int mMaxWidth;
  private ExtractVideoInfoUtil mExtractVideoInfoUtil;
  private ExtractFrameWorkThread mExtractFrameWorkThread;
  private long mDurationMs;
  /**
   * Selected range in absolute source milliseconds; onDone trims exactly this range and the
   * progress loop rewinds when playback reaches mSelectedEndMs.
   */
  private long mSelectedBeginMs;
  private long mSelectedEndMs;
  private int mVideoFrameCount;
  private boolean isOverScaledTouchSlop;
  private VideoEditAdapter videoEditAdapter;

  private float averageMsPx;//每像素所占用的ms毫秒
  private float averagePxMs;//每毫秒所占的px
  private ValueAnimator animator;
  /**
   * Padding in dp before the first thumbnail; the strip's unscrolled offset equals minus this
   * value in pixels.
   */
  private static final int SPACE_WIDTH = 10;
  /**
   * Passed through unchanged to VideoEditActivity along with the result path.
   */
  private int from = -1;
  private int camera = -1;
  private TextureView play_video;
  /**
   * Set in onCreate to true unless the intent path ends in .wmv, and left false when the file
   * comes through onActivityResult; selects ExoPlayer on play_video or the VideoView mPreview for
   * every playback call.
   */
  private boolean exoEnabled = false;
  private DataSource.Factory dataSourceFactory;
  private ExtractorsFactory extractorsFactory;

  /**
   * Keeps the selection in step with the thumbnail strip: while it scrolls, the range shifts by
   * the scrolled time, and when it settles playback restarts from the new start.
   */
  private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      super.onScrollStateChanged(recyclerView, newState);

      LogUtil.i("TREE_BASE", "-------newState:>>>>>" + newState);
      if (newState == RecyclerView.SCROLL_STATE_IDLE) {
        //当停止滚动时，才恢复视频的播放
        isSeeking = false;
        if (exoEnabled) {// 恢复播放
          player.seekTo((int) mSelectedBeginMs);
          videoStart();
        } else {
          // On the VideoView path only a seek is issued here; the seek-complete listener from
          // initPlay restarts playback because isSeeking was cleared above.
          mPreview.seekTo((int) mSelectedBeginMs);
        }
      } else {
        isSeeking = true;
      }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      super.onScrolled(recyclerView, dx, dy);

      isSeeking = false;
      int scrollX = getScrollXDistance();
      //达不到滑动的距离
      if (Math.abs(lastScrollX - scrollX) < mScaledTouchSlop) {
        // lastScrollX is left unchanged on this early return, so small moves add up until together
        // they exceed the touch slop.
        isOverScaledTouchSlop = false;
        return;
      }

      isOverScaledTouchSlop = true;
      LogUtil.i("TREE_BASE", "-------scrollX:>>>>>" + scrollX);
      //初始状态,why 是-10  ? 因为我们给 recyclerItem 设置了 左边距10dp的空白
      if (scrollX == -UIUtil.dip2px(VideoTrimActivity.this, SPACE_WIDTH)) {
        scrollPos = 0;
        mSelectedBeginMs = seekBar.getSelectedMinValue();
        mSelectedEndMs = seekBar.getSelectedMaxValue();
      } else {
        isSeeking = true;
        // Converts scrolled pixels to milliseconds; adding the 10 dp padding makes the unscrolled
        // offset of minus that padding map to zero. For example at 3 px per dp, scrollX 270 and
        // 58.8 ms per px give (30 + 270) × 58.8 ≈ 17640 ms.
        scrollPos = (long) (averageMsPx * (Utils.dip2px(VideoTrimActivity.this, 10f) + scrollX));
        LogUtil.i("TREE_BASE", "-------scrollPos:>>>>>" + scrollPos);
        mSelectedBeginMs = seekBar.getSelectedMinValue() + scrollPos;// 下面的拖动条的起始位置
        mSelectedEndMs = seekBar.getSelectedMaxValue() + scrollPos;// 下面的拖动条的结束位置
        LogUtil.i("TREE_BASE", "-------mSelectedBeginMs:>>>>>" + mSelectedBeginMs);
        // Seeking during the scroll shows the frame at the new range start.
        if (exoEnabled) {
          player.seekTo((int) mSelectedBeginMs);
        } else {
          mPreview.seekTo((int) mSelectedBeginMs);
        }
      }
      lastScrollX = scrollX;

      updateRangeText();

    }
  };
  private final MainHandler mUIHandler = new MainHandler(this);
  /**
   * Turns seek-bar thumb values, which are relative to the visible window, into absolute times and
   * drives playback: pressing pauses, moving previews the frame under the dragged thumb, and
   * releasing restarts from the range start.
   */
  private final RangeSeekBar.OnRangeSeekBarChangeListener mOnRangeSeekBarChangeListener = new RangeSeekBar.OnRangeSeekBarChangeListener() {
    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action, boolean isMin,
        RangeSeekBar.Thumb pressedThumb) {
      //因为是可以左右拖动的，要加上左右偏移的距离
      mSelectedBeginMs = scrollPos + minValue;
      mSelectedEndMs = scrollPos + maxValue;
      updateRangeText();
      switch (action) {
        // 按下滑块的时候,
        case MotionEvent.ACTION_DOWN:
          // Pausing while a thumb is held stops the progress loop, so it cannot rewind playback
          // during the drag.
          isSeeking = false;
          videoPause();
          break;
        //  手指松开滑块,重新播放
        case MotionEvent.ACTION_UP:
          isSeeking = false;
          if (exoEnabled) {// 恢复播放
            player.seekTo((int) mSelectedBeginMs);
            videoStart();
          } else {
            //seekTo 为了定位到新的位置
            mPreview.seekTo((int) mSelectedBeginMs);
          }
          break;
        //滑动中改变了滑块位置
        case MotionEvent.ACTION_MOVE:
          isSeeking = true;
          //一边滑动一边seekTo显示视频的画面
          if (exoEnabled) {
            // Seeks to whichever thumb is being dragged, so dragging the right thumb shows the end
            // frame.
            player.seekTo((int) (pressedThumb == RangeSeekBar.Thumb.MIN ? mSelectedBeginMs : mSelectedEndMs));
          } else {
            mPreview.seekTo((int) (pressedThumb == RangeSeekBar.Thumb.MIN ? mSelectedBeginMs : mSelectedEndMs));
          }
          break;
      }

    }
  };

  /**
   * Stores the frame-info helper, the usable strip width and the system touch slop; must run
   * before initEditVideo, which reads mMaxWidth. For example a 1080 px screen at 3 px per dp gives
   * 1080 − 60 = 1020 px.
   */
  private void initData(String path) {
    if (!new File(path).exists()) {
      Toast.makeText(this, "视频文件不存在", Toast.LENGTH_LONG).show();
      finish();
    }
    // 获取视频相关信息
    mExtractVideoInfoUtil = new ExtractVideoInfoUtil(path);
    // RecyclerView 的最大宽度 , 减去 recycleView 左右各10dp的空白
    mMaxWidth = AppConst.SCREEN_WIDTH - Utils.dip2px(this, 20);
    mScaledTouchSlop = ViewConfiguration.get(VideoTrimActivity.this).getScaledTouchSlop();
  }

  /**
   * Binds the thumbnail strip, the seek bar container and the position icon, and gives the strip a
   * horizontal layout manager that getScrollXDistance reads back.
   */
  private void initView() {
    seekBarLayout = (LinearLayout) findViewById(R.id.id_seekBarLayout);
    positionIcon = (ImageView) findViewById(R.id.positionIcon);
    mRecyclerView = (RecyclerView) findViewById(R.id.rcv_frames);

    mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    play_video = (TextureView) findViewById(R.id.play_video);
  }

  /**
   * Sizes the thumbnail strip so its visible width shows at most one minute: sources up to 60 s
   * get 10 thumbnails over one screen width, longer ones get 10 thumbnails per minute on a
   * proportionally wider strip. It then builds the range seek bar over that window, starts frame
   * extraction, and sets the initial selection and the pixel/ms ratios used by scrolling and the
   * position icon.
   */
  private void initEditVideo(String path) {
    long maxDuration = mDurationMs;
    boolean isOver_60_s = false;

    int average;
    int rangeWidth;

    if (maxDuration <= 60 * 1000) {//如果 原视频长度小于1分钟 ，rangeWidth 为 当前 seekBar 的最大宽度
      isOver_60_s = false;
      average = 10;//平均分割
      rangeWidth = mMaxWidth;
    } else {
      isOver_60_s = true;
      // For example 120000 ms gives 120000 / 60000 × 10 = 20 thumbnails and, with mMaxWidth 1020,
      // rangeWidth 1020 / 10 × 20 = 2040 px; the cast truncates, so 90500 ms gives 15.
      average = (int) (maxDuration * 1f / (60 * 1000f) * 10); // 按时长计算缩略图数量
      rangeWidth = mMaxWidth / 10 * average;  // 求当前最大宽度
    }

    videoEditAdapter = new VideoEditAdapter(this, (UIUtil.getScreenWidth(this) - Utils.dip2px(this, 20)) / 10, average);
    // 设置缩略图适配器
    mRecyclerView.setAdapter(videoEditAdapter);
    mRecyclerView.addOnScrollListener(mOnScrollListener);
    // 增加左右的空白
    mRecyclerView.addItemDecoration(new EditSpacingItemDecoration(Utils.dip2px(this, SPACE_WIDTH), average));

    if (isOver_60_s) {
      // The bar spans a window of at most 60 s; later parts of the source are reached by scrolling
      // the strip, which changes scrollPos.
      seekBar = new RangeSeekBar(this, 0L, 60 * 1000L);
      seekBar.setSelectedMinValue(0L);
      seekBar.setSelectedMaxValue(60 * 1000L);
    } else {
      seekBar = new RangeSeekBar(this, 0L, maxDuration);
      seekBar.setSelectedMinValue(0L);
      seekBar.setSelectedMaxValue(maxDuration);
    }
    //最短裁剪时长
    seekBar.setMin_cut_time(5000);
    //防止滑动时画面不及时更新
    seekBar.setNotifyWhileDragging(true);
    //滑动监听
    seekBar.setOnRangeSeekBarChangeListener(mOnRangeSeekBarChangeListener);

    seekBarLayout.addView(seekBar);
    // 得到每像素所占的 毫秒
    averageMsPx = mDurationMs * 1.0f / (rangeWidth * 1.0f);
    // 确保缩略图临时目录存在
    if (!new File(AppConst.TMPFILE_DIRECTORY).exists()) {
      new File(AppConst.TMPFILE_DIRECTORY).mkdirs();
    }

    // Each extracted frame is sized to about a tenth of the screen width and 55 dp high.
    int extractW = (AppConst.SCREEN_WIDTH - Utils.dip2px(this, SPACE_WIDTH)) / 10;
    int extractH = Utils.dip2px(this, 55);
    // The thread gets mUIHandler, and MainHandler hands each Bundle message it receives to
    // videoEditAdapter.
    mExtractFrameWorkThread = new ExtractFrameWorkThread(this, mShortVideoTrimmer, extractW, extractH, mUIHandler, path, 0,
        maxDuration, average);
    mExtractFrameWorkThread.start();
    // 初始化开始和结束时间
    mSelectedBeginMs = 0;
    if (isOver_60_s) {
      mSelectedEndMs = 60 * 1000;
    } else {
      mSelectedEndMs = maxDuration;
    }
    // 得到每毫秒所占的px
    averagePxMs = (mMaxWidth * 1.0f / (mSelectedEndMs - mSelectedBeginMs));
  }

  /**
   * Estimates the strip's horizontal scroll from the first visible item, taking every item to have
   * its width: position × width − left. Unscrolled, item 0 sits after the left padding, so the
   * result is minus that padding; for position 2, width 102 and left −30 it is 204 + 30 = 234.
   * Returns 0 when the first item has no view yet.
   */
  private int getScrollXDistance() {
    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
    int position = layoutManager.findFirstVisibleItemPosition();
    View firstVisibleChildView = layoutManager.findViewByPosition(position);
    if (firstVisibleChildView == null) {
      return 0;
    }
    int itemWidth = firstVisibleChildView.getWidth();
    return (position) * itemWidth - firstVisibleChildView.getLeft();
  }

  /**
   * Animates positionIcon's left margin linearly from the selection start to its end over the
   * selection's length in ms, so the icon moves at playback speed. Subtracting scrollPos gives
   * positions within the visible window, and the padding is added in front; a thumb at 15000 ms
   * with 0.017 px per ms lands about 255 px after the padding.
   */
  private void anim() {
    if (positionIcon.getVisibility() == View.GONE) {
      positionIcon.setVisibility(View.VISIBLE);
    }
    final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) positionIcon.getLayoutParams();
    int start = (int) (Utils.dip2px(this, SPACE_WIDTH) + (mSelectedBeginMs - scrollPos) * averagePxMs);
    int end = (int) (Utils.dip2px(this, SPACE_WIDTH) + (mSelectedEndMs - scrollPos) * averagePxMs);

    long duration = (mSelectedEndMs - mSelectedBeginMs);

    LogUtil.d("TREE_BASE", "fyb anim-->start:" + start + ",end:" + end + ",duration:" + duration + ",mSelectedBeginMs:" + mSelectedBeginMs
        + ",mSelectedEndMs:" + mSelectedEndMs);
    animator = ValueAnimator.ofInt(start, end).setDuration(duration);
    animator.setInterpolator(new LinearInterpolator());
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        params.leftMargin = (Integer) animation.getAnimatedValue();
        positionIcon.setLayoutParams(params);
      }
    });
    animator.start();
  }

  // 开始播放，并重新启动进度指示动画
  private void videoStart() {
    LogUtil.i("TREE_BASE", "fyb ----videoStart----->>>>>>>");
    if (exoEnabled) {
      continuePlay();
    } else {
      mPreview.start();
    }
    positionIcon.clearAnimation();
    // A running animation is cancelled first so two animators never move the icon at once.
    if (animator != null && animator.isRunning()) {
      animator.cancel();
    }
    anim();
    // Removing before posting keeps a single once-a-second check loop even when videoStart is
    // called repeatedly.
    handler.removeCallbacks(run);
    handler.post(run);
  }

  // 检查播放进度，超出选中范围时回到起点重播
  private void videoProgressUpdate() {
    //得到 当前视频播放的位置
    long currentPosition;
    if (exoEnabled) {
      currentPosition = player.getCurrentPosition();
    } else {
      currentPosition = mPreview.getCurrentPosition();
    }
    LogUtil.i("TREE_BASE", "fyb ----videoProgressUpdate---->>>>>>>currentPosition:" + currentPosition);
    // 当当前播放位置> 右边滑块的位置时进行定点重播
    if (currentPosition >= mSelectedEndMs) {
      if (exoEnabled) {
        player.seekTo((int) mSelectedBeginMs);
      } else {
        mPreview.seekTo((int) mSelectedBeginMs);
      }
      positionIcon.clearAnimation();
      if (animator != null && animator.isRunning()) {
        animator.cancel();
      }
      anim();
    }

  }

  /**
   * Stops playback, the progress loop and the indicator, and hides the icon; on the VideoView path
   * the loop is removed only when the view was playing.
   */
  private void videoPause() {
    isSeeking = false;
    if (exoEnabled) {
      player.setPlayWhenReady(false);
      playFlag = false;
      handler.removeCallbacks(run);
    } else {
      if (mPreview != null && mPreview.isPlaying()) {
        mPreview.pause();
        handler.removeCallbacks(run);
      }
    }
    LogUtil.i("TREE_BASE", "fyb ----videoPause----->>>>>>>");
    if (positionIcon.getVisibility() == View.VISIBLE) {
      positionIcon.setVisibility(View.GONE);
    }
    positionIcon.clearAnimation();
    if (animator != null && animator.isRunning()) {
      animator.cancel();
    }
  }

  /**
   * Restarts playback from the selection start each time the activity returns to the foreground;
   * does nothing while no player or view exists, as when no path came with the intent.
   */
  @Override protected void onResume() {
    super.onResume();
    if (exoEnabled) {
      if (player != null) {
        player.seekTo((int) mSelectedBeginMs);
        videoStart();
      }
    } else {
      if (mPreview != null) {
        mPreview.seekTo((int) mSelectedBeginMs);
        videoStart();
      }
    }
  }

  @Override protected void onPause() {
    super.onPause();
    if (exoEnabled) {
      videoPause();
    } else {
      if (mPreview != null && mPreview.isPlaying()) {
        videoPause();
      }
    }
  }

  /**
   * Tears down in order: animations and players, the frame-info helper, the scroll listener and
   * extraction thread, then all pending handler messages so no thumbnail Bundle or progress check
   * reaches a destroyed activity. Only the step named by currentProcessState is cancelled before
   * the trimmer is destroyed, and the finish receiver registered in onCreate is removed last.
   */
  @Override protected void onDestroy() {
    if (animator != null) {
      animator.cancel();
    }
    if (exoEnabled) {
      if (player != null) {
        playFlag = false;
        player.stop();
        player.release();
        player = null;
      }
    } else {
      if (mPreview != null) {
        mPreview.stopPlayback();
      }
    }
    if (mExtractVideoInfoUtil != null) {
      mExtractVideoInfoUtil.release();
    }
    if (mRecyclerView != null) {
      mRecyclerView.removeOnScrollListener(mOnScrollListener);
    }

    if (mExtractFrameWorkThread != null) {
      mExtractFrameWorkThread.stopExtract();
    }

    mUIHandler.removeCallbacksAndMessages(null);

    handler.removeCallbacksAndMessages(null);

    if (currentProcessState == PROCESS_STATE_COMPRESS) {
      if (mShortVideoTranscoder != null) {
        mShortVideoTranscoder.cancelTranscode();
      }
    } else if (currentProcessState == PROCESS_STATE_CUT) {
      if (mShortVideoTrimmer != null) {
        mShortVideoTrimmer.cancelTrim();
      }
    }
    if (mShortVideoTrimmer != null) {
      mShortVideoTrimmer.destroy();
    }
    LocalBroadcast.getLocalBroadcast(this).unregisterReceiver(broadcastReceiver);
    super.onDestroy();
  }

  /**
   * Used only on the VideoView path. Once the media is prepared, each completed seek restarts
   * playback unless a drag or scroll is still in progress, which is how the seek-only branches
   * elsewhere resume playing.
   */
  private void initPlay(String path) {

    mPreview.setVideoPath(path);
    mPreview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override public void onPrepared(MediaPlayer mp) {
        LogUtil.i("TREE_BASE", "initPlay  onPrepared---> ");
        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
          @Override public void onSeekComplete(MediaPlayer mp) {
            LogUtil.i("TREE_BASE", "initPlay  onPrepared  onSeekComplete---> ");
            if (!isSeeking) {
              videoStart();
            }
          }
        });
      }
    });
    videoStart();
  }

  private Handler mHandler = new Handler();

  /**
   * Cancels earlier tracking, then after 100 ms either seeks the ExoPlayer to the range start and
   * resumes it once, or on the VideoView path polls every 100 ms and rewinds when the position
   * reaches mSelectedEndMs.
   */
  private void startTrackPlayProgress() {
    stopTrackPlayProgress();

    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (exoEnabled) {
          player.seekTo((int) mSelectedBeginMs);
          if (!player.getPlayWhenReady()) {
            continuePlay();
          }
        } else {
          if (mPreview.getCurrentPosition() >= mSelectedEndMs) {
            mPreview.seekTo((int) mSelectedBeginMs);
          }
          mHandler.postDelayed(this, 100);
        }
      }
    }, 100);
  }

  private void stopTrackPlayProgress() {
    // Clears every callback on mHandler, which only the range tracking above posts to.
    mHandler.removeCallbacksAndMessages(null);
  }

  /**
   * Runs when the VideoView finishes the file: restarts from the selection start and begins the
   * 100 ms range tracking.
   */
  private void play() {
    if (mPreview != null) {
      LogUtil.i("TREE_BASE", "play--->");
      mPreview.seekTo((int) mSelectedBeginMs);
      mPreview.start();
    }
    // 跟踪播放进度，超出选中范围时回到起点
    startTrackPlayProgress();
  }

  /**
   * Builds the screen for one source file. Order matters: the layout must be set before any
   * findViewById, and mShortVideoTrimmer and mDurationMs must exist before initEditVideo, which
   * passes the trimmer to the extraction thread and sizes everything by the duration. Any
   * exception closes the activity.
   */
  private void init(final String videoPath) {
    try {
      setContentView(R.layout.activity_trim);

      rl_container = (AutoRelativeLayout) findViewById(R.id.rl_container);
      AutoUtils.autoSize(rl_container);

      tv_range = (TextView) findViewById(R.id.tv_range);
      tv_duration = (TextView) findViewById(R.id.tv_duration);

      mPreview = (VideoView) findViewById(R.id.preview);
      mPreview.setVisibility(exoEnabled ? View.GONE : View.VISIBLE);
      play_video = (TextureView) findViewById(R.id.play_video);
      play_video.setVisibility(exoEnabled ? View.VISIBLE : View.GONE);
      mShortVideoTrimmer = new PLShortVideoTrimmer(this, videoPath, destTrimPah);

      mDurationMs = mShortVideoTrimmer.getSrcDurationMs();
      mSelectedEndMs = mDurationMs;
      LogUtil.i("TREE_BASE", "video duration: " + mDurationMs);
      mVideoFrameCount = mShortVideoTrimmer.getVideoFrameCount(false);
      LogUtil.i("TREE_BASE", "video frame count: " + mVideoFrameCount);

      PLShortVideoTranscoder transcoder = new PLShortVideoTranscoder(this, videoPath, destTranscodePah);
      // This transcoder on the source is used only to read its bitrate; the one onDone uses is
      // built on the trimmed file.
      needtranscode = transcoder.getSrcBitrate() > MAX_SRC_BITRATE;
      rpb_progress = (RoundProgressBar) findViewById(R.id.rpb_progress);
      rpb_progress.setOnClickListener(this);
      rl_mask = (RelativeLayout) findViewById(R.id.rl_mask);
      rl_mask.setOnClickListener(this);
      initData(videoPath);
      initView();
      initEditVideo(videoPath);
      // ExoPlayer starts playing at once; the VideoView path restarts from the selection start
      // each time the file ends.
      if (exoEnabled) {
        initVideo(videoPath);
        videoStart();
      } else {
        mPreview.setVideoPath(videoPath);
        mPreview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
          @Override public void onCompletion(MediaPlayer mediaPlayer) {
            play();
          }
        });
        initPlay(videoPath);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      finish();
    }
  }

  /**
   * Handles a picked file: its Uri is turned into a path and the screen is built for it, with
   * exoEnabled keeping the value set in onCreate. Any result other than RESULT_OK closes the
   * activity.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      String selectedFilepath = GetPathFromUri.getPath(this, data.getData());
      LogUtil.i("TREE_BASE", "Select file: " + selectedFilepath);
      if (selectedFilepath != null && !"".equals(selectedFilepath)) {
        init(selectedFilepath);
      }
    } else {
      finish();
    }
  }

  // 限制在 0 到 1 之间
  private float clamp(float origin) {
    if (origin < 0) {
      origin = 0;
    } else if (origin > 1) {
      origin = 1;
    }
    return origin;
  }

  /**
   * Re-encodes the trimmed file at a bitrate of 2,000,000, and when the longer side exceeds 960
   * sets the output to 960×540 or 540×960: 1920×1080 becomes 960×540, 720×1280 becomes 540×960,
   * while 640×480 is kept. Square sources take the portrait branch.
   */
  public void onClickTranscode() {
    int targetWidth = mShortVideoTranscoder.getSrcWidth();
    int targetHeight = mShortVideoTranscoder.getSrcHeight();
    if (targetWidth > targetHeight) { // Landscape
      if (targetWidth > 960) {
        targetWidth = 960;
        targetHeight = 540;
      }
    } else { // Portrait
      if (targetHeight > 960) {
        targetHeight = 960;
        targetWidth = 540;
      }
    }

    mShortVideoTranscoder.transcode(targetWidth, targetHeight, 2000 * 1000, new PLVideoSaveListener() {
      @Override
      public void onSaveVideoSuccess(final String path) {
        LogUtil.i("TREE_BASE", "save success: " + path);
        currentProcessState = PROCESS_STATE_DEFAULT;

        // View changes go through runOnUiThread so they run on the main thread whichever thread
        // delivers the callback.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            rl_mask.setVisibility(View.GONE);
          }
        });
        isProcessVideo = false;
        VideoEditActivity.start(VideoTrimActivity.this, path, from, camera);
      }

      @Override
      public void onSaveVideoFailed(final int errorCode) {
        LogUtil.i("TREE_BASE", "save failed: " + errorCode);
        currentProcessState = PROCESS_STATE_DEFAULT;
        isProcessVideo = false;
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            rl_mask.setVisibility(View.GONE);
            ToastUtils.s(VideoTrimActivity.this, "transcode failed: " + errorCode);
          }
        });
      }

      @Override
      public void onSaveVideoCanceled() {
        currentProcessState = PROCESS_STATE_DEFAULT;
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            rl_mask.setVisibility(View.GONE);
          }
        });
      }

      @Override
      public void onProgressUpdate(float percentage) {
        // When the selection was the whole source the transcode fills the ring from 0 to 100;
        // otherwise the trim already filled 0 to 50 and this fills 50 to 100, e.g. percentage 0.4
        // gives 50 + 100 × 0.4 / 2 = 70.
        rpb_progress.setProgress((int) (50 * (isUntrimVideo() ? .0f : 1.0f) + 100 * percentage / (isUntrimVideo() ? 1 : 2)));
      }
    });

  }

  /**
   * True when the selection covers the full source, from 0 to mDurationMs.
   */
  private boolean isUntrimVideo() {
    return mSelectedBeginMs == 0 && mSelectedEndMs == mDurationMs;
  }

  /**
   * Trims the selected range to destTrimPah with a mask shown over the screen. On success the
   * result goes straight to VideoEditActivity, or, when needtranscode is set, a transcoder is
   * built on the trimmed file and onClickTranscode runs on the main thread, with the mask kept up
   * until that finishes.
   */
  public void onDone(View v) {
    LogUtil.i("TREE_BASE", "trim to file path: " + destTrimPah + " range: " + mSelectedBeginMs + " - " + mSelectedEndMs);

    // Blocks a second tap while a trim or transcode runs. The flag is cleared when the result is
    // handed on to VideoEditActivity or when the trim or transcode fails.
    if (isProcessVideo) {
      Toast.makeText(this, "亲~正在处理，请耐心等候哦~", Toast.LENGTH_SHORT).show();
      return;
    } else {
      isProcessVideo = true;
    }

    // Marks the trim as running so onDestroy cancels it if the screen closes mid-trim.
    currentProcessState = PROCESS_STATE_CUT;
    rl_mask.setVisibility(View.VISIBLE);
    LogUtil.d("TREE_BASE", "fyb onDone-->mSelectedBeginMs:" + mSelectedBeginMs + ",mSelectedEndMs:" + mSelectedEndMs);
    mShortVideoTrimmer.trim(mSelectedBeginMs, mSelectedEndMs, new PLVideoSaveListener() {
      @Override
      public void onSaveVideoSuccess(final String path) {


        currentProcessState = PROCESS_STATE_DEFAULT;
        if (!needtranscode) {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              rl_mask.setVisibility(View.GONE);
            }
          });
        }
        if (needtranscode) {
          mShortVideoTranscoder = new PLShortVideoTranscoder(VideoTrimActivity.this, path, destTranscodePah);
        }

        // The transcoder field is assigned only just above, when needtranscode is set, and this
        // branch runs whenever it holds one.
        if (mShortVideoTranscoder != null) {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              onClickTranscode();
              // Set once the transcode has started, so onDestroy cancels the transcode from then
              // on.
              currentProcessState = PROCESS_STATE_COMPRESS;
            }
          });
        } else {
          isProcessVideo = false;
          VideoEditActivity.start(VideoTrimActivity.this, path, from, camera);
        }

      }

      @Override
      public void onSaveVideoFailed(int errorCode) {
        currentProcessState = PROCESS_STATE_DEFAULT;
        LogUtil.i("TREE_BASE", "trim video failed, error code: " + errorCode);
        isProcessVideo = false;
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            rl_mask.setVisibility(View.GONE);
          }
        });
      }

      @Override
      public void onSaveVideoCanceled() {
        currentProcessState = PROCESS_STATE_DEFAULT;
      }

      @Override
      public void onProgressUpdate(float percentage) {
        // With transcoding pending the trim fills only the first half of the ring, e.g. 0.6 gives
        // 30; otherwise it fills all of it.
        rpb_progress.setProgress((int) (100 * percentage / (needtranscode ? 2 : 1)));
      }
    });
  }

  public void onClickBack(View v) {
    finish();
  }

  private String formatTime(long time) {

    long minute = TimeUnit.MILLISECONDS.toMinutes(time);
    long second = TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time));

    String result = String.format(Locale.CHINA, "%02d:%02d", minute, second);
    return result;
  }

  /**
   * Shows the selection length in seconds to one decimal: 12345 ms gives round(123.45) = 123,
   * shown as 12.3.
   */
  private void updateRangeText() {
    final long end_time = mSelectedEndMs - mSelectedBeginMs;
    float durtion = (float) (Math.round(end_time / 100.0) / 10.0f);
    tv_duration.setText(durtion + "秒");
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      default:
        break;
    }
  }

  private static class MyHandler extends Handler {
    private final WeakReference<VideoPlayer> mActivity;

    private MyHandler(VideoPlayer activity) {
      mActivity = new WeakReference<VideoPlayer>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      if (mActivity.get() == null) {
        return;
      }
      if (msg.what == 0) {
        VideoPlayer activity = mActivity.get();
      }
    }
  }

  /**
   * Passes thumbnail results to the adapter; the weak reference lets a destroyed activity be
   * collected, after which its messages are dropped.
   */
  private static class MainHandler extends Handler {

    private final WeakReference<VideoTrimActivity> mActivity;

    MainHandler(VideoTrimActivity activity) {
      mActivity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      VideoTrimActivity activity = mActivity.get();
      if (activity == null) {
        return;
      }

      if (msg.what == 0) {
        // Both message codes are handled the same way.
        if (activity.videoEditAdapter != null) {
          Bundle bundle = (Bundle) msg.obj;
          activity.videoEditAdapter.updateItemVideoInfo(bundle);
        }
      } else if (msg.what == 1) {
        if (activity.videoEditAdapter != null) {
          Bundle bundle = (Bundle) msg.obj;
          activity.videoEditAdapter.updateItemVideoInfo(bundle);
        }
      }
    }
  }

  /**
   * Closes this screen when the RECEIVE_FINISH_VIDEOTRIM local broadcast arrives; registered in
   * onCreate and unregistered in onDestroy.
   */
  private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if ("RECEIVE_FINISH_VIDEOTRIM".equals(intent.getAction())) {
        finish();
      }
    }
  };
  private SimpleExoPlayer player = null;
  private boolean playFlag = false;
  private Handler handler = new Handler();
  /**
   * The once-a-second range check started by videoStart and removed by videoPause and onDestroy;
   * it reposts itself on each run.
   */
  private Runnable run = new Runnable() {
    @Override public void run() {
      videoProgressUpdate();
      handler.postDelayed(this, 1000);
    }
  };

  /**
   * Reads the source path and the values forwarded to VideoEditActivity from the intent, and names
   * the output files with a second-resolution timestamp. Without a path nothing is built here and
   * the screen waits for onActivityResult to call init.
   */
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    fromRecodeVideo = getIntent().getBooleanExtra("fromRecodeVideo", false);

    from = getIntent().getIntExtra("video_from", -1);
    camera = getIntent().getIntExtra("camera", -1);
    String videopath = getIntent().getStringExtra("videopath");

    LogUtil.i("TREE_BASE", "Select file: " + videopath);

    destTrimPah =
        AppConst.RECORD_DIRECTORY + "trim_" + Service.getFormatter("yyyyMMddHHmmss").format(new Date()) + ".mp4";
    destTranscodePah =
        AppConst.RECORD_DIRECTORY + "transcode_" + Service.getFormatter("yyyyMMddHHmmss").format(new Date()) + ".mp4";

    if (!TextUtils.isEmpty(videopath)) {
      // The check lowercases the path, so .WMV also falls back to the VideoView.
      exoEnabled = videopath.toLowerCase().endsWith(".wmv") ? false : true;
      init(videopath);
    }

    LocalBroadcast.getLocalBroadcast(this).registerReceiver("RECEIVE_FINISH_VIDEOTRIM", broadcastReceiver);
  }

  /**
   * Creates the ExoPlayer with adaptive track selection and default buffering, listens for size
   * changes to fit play_video, and plays the file on the TextureView as soon as it is prepared.
   */
  private void initVideo(String videoPath) {
    //带宽
    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    //轨道 视频轨道  选择器
    TrackSelection.Factory videoTrackSelectionFactor = new AdaptiveTrackSelection.Factory(bandwidthMeter);
    //使用轨道选择器 创建轨道选择器实例
    TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactor);
    //创建加载控件
    LoadControl loadControl = new DefaultLoadControl();
    // 创建播放器 = 轨道选择器 + 加载控制器
    player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);
    // 数据流
    dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "测试"), bandwidthMeter);
    // 提取器
    extractorsFactory = new DefaultExtractorsFactory();

    // 播放器事件监听
    player.addListener(new ExoPlayer.EventListener() {
      @Override
      public void onTimelineChanged(Timeline timeline, Object manifest) {
        LogUtil.i("TREE_BASE", "onTimelineChanged--->");
      }

      @Override
      public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        LogUtil.i("TREE_BASE", "onTracksChanged--->");

      }

      @Override
      public void onLoadingChanged(boolean isLoading) {
        LogUtil.i("TREE_BASE", "onLoadingChanged--->");

      }

      // Only logs the state; no playback logic depends on it.
      @Override
      public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
          case 0:
            LogUtil.i("TREE_BASE", "播放状态: 无 STATE_NONE");
            break;
          case 1:
            LogUtil.i("TREE_BASE", "播放状态: 停止的 STATE_STOPPED");
            break;
          case 2:
            LogUtil.i("TREE_BASE", "播放状态: 暂停 PAUSED");
            break;
          case 3:
            LogUtil.i("TREE_BASE", "播放状态: STATE_PLAYING");
            break;
          case 4:
            LogUtil.i("TREE_BASE", "播放状态: 快速传递");
            break;
          case 5:
            LogUtil.i("TREE_BASE", "播放状态: 倒回 REWINDING");
            break;
          case 6:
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
          default:
            LogUtil.i("TREE_BASE", "播放状态: default playbackState:" + playbackState);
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

    player.setVideoListener(new SimpleExoPlayer.VideoListener() {
      @Override
      public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // Landscape video fills the screen width and keeps its aspect ratio: 1920×1080 on a 1080
        // px wide screen gets height 1080 × 1080 / 1920 = 607. Portrait video keeps the view's
        // current height and scales the width, so 720×1280 in a 1600 px tall view gets width 900.
        if (play_video.getHeight() != height || play_video.getWidth() != width) {
          ViewGroup.LayoutParams layoutParams = play_video.getLayoutParams();
          LogUtil.d("BABY_SHOW", "width=" + width + ",AppConst.SCREEN_WIDTH=" + AppConst.SCREEN_WIDTH + ",height=" + height);

          int w = 0;
          int h = 0;
          if (width > height) {//宽大于高，
            w = AppConst.SCREEN_WIDTH;
            h = (int) (w * height * 1.0 / width);
          } else {//宽小于高，
            h = play_video.getHeight();
            w = (int) (width * 1.0 / height * h);
          }

          layoutParams.height = h;
          layoutParams.width = w;
        }
      }
      @Override
      public void onRenderedFirstFrame() {
      }
    });
    LogUtil.d("BABY_SHOW", videoPath);
    Uri playUri;
    // From API 24 the file is addressed through a content Uri from the app's FileProvider
    // authority; older versions use a plain file Uri.
    if (Build.VERSION.SDK_INT >= 24) {
      playUri = FileProvider.getUriForFile(getApplicationContext(), "com.dorronex.cloudtree.fileprovider", new File(videoPath));
    } else {
      playUri = Uri.fromFile(new File(videoPath));
    }
    MediaSource videoSource = new ExtractorMediaSource(playUri, dataSourceFactory, extractorsFactory, null, null);
    player.prepare(videoSource);
    player.setVideoTextureView(play_video);
    player.setPlayWhenReady(true);
  }

  /**
   * Resumes ExoPlayer playback and records the request in playFlag, which videoPause and onDestroy
   * clear.
   */
  private void continuePlay() {

    player.setPlayWhenReady(true);
    playFlag = true;
  }
}
