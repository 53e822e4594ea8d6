/*
 * Runs one shared, muted ExoPlayer that loops the video of the first fully visible item in a
 * staggered RecyclerView. setVideoPlayer finds that item and adds or reuses a tagged
 * TextureVideoView inside the item's container. When the chosen view differs from the previous
 * one, it saves the old view's position, hides it, and prepares the new clip through an HTTP cache
 * proxy. Positions and last URLs are kept per view id in two maps, so a view that returns with the
 * same clip resumes where it stopped. getInstance must create the player first, and release
 * discards both the player and the singleton.
 */
package com.dorronex.cloudtree.activities.videoPlayer;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.widget.TextureVideoView;
import com.dorronex.cloudtree.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class AutoVideoPlayer {

    /**
     * 单例
     */
    static AutoVideoPlayer autoVideoPlayer = null;

    /**
     * 主要负责播放
     */
    private SimpleExoPlayer player = null;

    /**
     * scrollview 中 播放vedio 的控件
     */
    private TextureVideoView rtl;

    /**
     * 上下文
     */
    private Context context = null;

    /**
     * 负责获取数据源
     */
    private DefaultDataSourceFactory dataSourceFactory = null;

    /**
     * 提取数据流
     */
    private DefaultExtractorsFactory extractorsFactory = null;

    /**
     * Container of the currently playing item; its size is what the texture view is matched to in
     * updateVideoWH and in the size listener.
     */
    private RelativeLayout rtl2 = null;

    /**
     * Source of ids for new texture views; the pre-increment means the first view gets 2. Because
     * ids key both maps, each new view starts with no saved position or URL.
     */
    private int mapId =1;

    /**
     * 记录视频播放的位置
     */
    private Map<String,Long> playerTime = new HashMap<>();

    /**
     * 记录每个视频控件上次播放的url
     */
    private Map<String,String> playerUrl = new HashMap<>();

    /**
     * 获取单例
     */
    public static AutoVideoPlayer getInstance(Context c) {
        // Only the Context from the first call is kept; later calls ignore their argument until
        // release clears the instance.
        if (autoVideoPlayer == null) {
            autoVideoPlayer = new AutoVideoPlayer();
            autoVideoPlayer.init(c);
        }
        return autoVideoPlayer;
    }

    public DefaultDataSourceFactory getDataSourceFactory() {
        return dataSourceFactory;
    }

    public DefaultExtractorsFactory getExtractorsFactory() {
        return extractorsFactory;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void setVolume(float volme){
        player.setVolume(volme);
    }

    /**
     * 初始化 创建播放器
     */
    public void init(Context c) {
        this.context = c;
        // One bandwidth meter feeds both adaptive track selection and the data source factory, so
        // bytes measured while loading inform track choice.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactor = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactor);
        LoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(c, trackSelector, loadControl);
        dataSourceFactory = new DefaultDataSourceFactory(c, Util.getUserAgent(c, "测试"), bandwidthMeter);
        extractorsFactory = new DefaultExtractorsFactory();
        setVolume(0);
        player.addListener(new ExoPlayer.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {
                // Timeline and loading changes re-check that the texture still matches its
                // container, which may have been laid out after the texture was sized.
                updateVideoWH();
            }
            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }
            @Override
            public void onLoadingChanged(boolean isLoading) {
                updateVideoWH();
            }
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            }
            @Override
            public void onPlayerError(ExoPlaybackException error) {
            }
            @Override
            public void onPositionDiscontinuity() {
            }
        });

        LogUtil.d("BABY_SHOW","机型：" + Build.MODEL);
        player.setVideoListener(new SimpleExoPlayer.VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                // On one specific device model only, the texture is rotated instead of told the
                // video size; all other models pass the size to setWH.
                if("HM NOTE 1LTE".equals(Build.MODEL)){
                    if(rtl2!=null&&rtl!=null){
                        int w = rtl2.getWidth();
                        int h = rtl2.getHeight();
                        LogUtil.d("BABY_SHOW", "w=" + w + ",h=" + h +",width="+width+",height="+height);

                        // Rotates when the orientations disagree, e.g. a 300x500 container with a
                        // 640x360 video: w<h and width>height, so the view turns 90 degrees and is
                        // stretched 1.9 times horizontally.
                        if((w<h&&width>height)||(w>h&&width<height)){
                            rtl.setRotation(90);
                            rtl.setScaleX(1.9f);
                        }
                    }
                }else{
                    if(rtl!=null){
                        rtl.setWH(width,height);
                    }
                }
            }

            @Override
            public void onRenderedFirstFrame() {

            }
        });
    }

    /**
     * Returns the attached child of the first completely visible item, or null. Both position
     * arrays hold one entry per span and are sorted so index 0 is the lower one. getChildAt counts
     * only attached children, so the index is the fully visible position minus the first visible
     * position in the same span: f={3,4}, complete={5,6} gives child 5-3=2. Any exception is
     * printed and yields null.
     */
    private View getItemView(RecyclerView recyclerView){
        View view = null;
        int firstVisibleItems[] = null;
        try {
            firstVisibleItems = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPositions(firstVisibleItems);
            // Indexing [0] and [1] requires a two-span layout manager; anything else throws and is
            // caught below.
            Log.d("BABY_SHOW", "firstVisibleItems=" + firstVisibleItems[0] + "," + firstVisibleItems[1]);
            int f[] = null;
            f = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPositions(f);
            Log.d("BABY_SHOW", "f=" + f[0] + "," + f[1]);
            int t = 0;
            if(f[0]>f[1]){
                t = f[0];
                f[0] = f[1];
                f[1] = t;
            }
            if(firstVisibleItems[0]>firstVisibleItems[1]){
                t = firstVisibleItems[0];
                firstVisibleItems[0] = firstVisibleItems[1];
                firstVisibleItems[1] = t;
            }
            int item = 0;
            if(firstVisibleItems[0]>0){
                item = firstVisibleItems[0] - f[0];
            }else if(firstVisibleItems[1]>0){
                item = firstVisibleItems[1] - f[1];
            }else{
                // At the very top, with all four positions 0, child 1 is used; if the lower fully
                // visible position is 0 but the others are not all 0, no view is returned.
                if(firstVisibleItems[0]==0&&firstVisibleItems[1]==0&&f[0]==0&&f[1]==0){
                    item = 1;
                }else{
                    return view;
                }
            }
            LogUtil.d("BABY_SHOW", "第一个完全显示的item=" + item);
            view = recyclerView.getChildAt(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public void setVideoPlayer(RecyclerView recyclerView) {
        View v = getItemView(recyclerView);
        try {
            if (v != null) {
              rtl2 =  (RelativeLayout) v.findViewById(R.id.baby_show_video_rtl);
                if(rtl2!=null){
                    // The tag marks the texture view this class added, so a recycled item reuses
                    // it instead of getting a second one.
                    TextureVideoView t = (TextureVideoView) rtl2.findViewWithTag("video_play");
                    if (t == null) {
                        //非上次获取的view
                        t = new TextureVideoView(context);
                        // Takes the container's current size, which is 0x0 before layout;
                        // updateVideoWH corrects the height and width once the container is
                        // measured.
                        t.setLayoutParams(new ViewGroup.LayoutParams(rtl2.getWidth(), rtl2.getHeight()));
                        t.setScaleType(TextureVideoView.ScaleType.CENTER_CROP);
                        t.setTag("video_play");
                        t.setId(++mapId);
                        rtl2.addView(t);
                    }else{
                        t.setVisibility(View.VISIBLE);
                    }

                    // Same view as last time: playback resumes and the size is re-fitted without
                    // preparing again, so the clip continues from where it is.
                    if (rtl != null && rtl == t) {
                        //重复获取一个view
                        setPlayWhenReady(true);
                        updateVideoWH();
                    }else {
                        //非上次获取的view
                        if (rtl != null) {
                            // Saves the outgoing view's position under its id before hiding it.
                            // The seek below restores it when that view gets the player again
                            // with the same clip.
                            putPlayerLastTime(""+rtl.getId());
                            rtl.setVisibility(View.GONE);
                        }
                        rtl = t;
                        if(player!=null){
                            stopPlayer();
                        }
                        TextView textView = (TextView) v.findViewById(R.id.baby_show_video_url);
                        String url = textView.getText().toString().trim();
                        LogUtil.d("BABY_SHOW", "url=" + url);
                        // Map.put returns this id's previous URL, or null, so sameClip is true
                        // only if this view last showed exactly this URL. A recycled view that now
                        // shows another item therefore starts from zero.
                        boolean sameClip = url.equals(playerUrl.put(""+rtl.getId(), url));
                        HttpProxyCacheServer proxy = BaseApplication.getProxy(BaseApplication.getContext());
                        // Playing through the local caching proxy lets a clip that is shown again
                        // load from cache.
                        String proxyUrl = proxy.getProxyUrl(url);
                        MediaSource videoSource = new ExtractorMediaSource(Uri.parse(proxyUrl), dataSourceFactory, extractorsFactory, null, null);
                        // Repeats the clip 1000 times, which in practice keeps it looping while it
                        // stays on screen.
                        final LoopingMediaSource loopingSource = new LoopingMediaSource(videoSource, 1000);
                        player.prepare(loopingSource);
                        player.setVideoTextureView(rtl);
                        player.setPlayWhenReady(true);//开始播放
                        //是否有记录
                        if(sameClip && getPlayerTime().containsKey(""+rtl.getId())){
                            player.seekTo(getPlayerTime().get(""+rtl.getId()));
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录视频播放的进度
     */
    public void putPlayerLastTime(String key){
        // After release the player is null and no position is recorded.
        if(player!=null){
            this.playerTime.put(key,player.getCurrentPosition());
        }
    }

    /**
     * 获取视频播放时间map
     */
    public Map<String,Long> getPlayerTime(){
        return playerTime;
    }

    /**
     * 停止播放
     */
    public void stopPlayer(){
        // playWhenReady stays false after the stop, so the player remains paused until
        // setVideoPlayer sets it to true after preparing.
        setPlayWhenReady(false);
        player.stop();
    }



    public void setPlayWhenReady(boolean value){
        player.setPlayWhenReady(value);
    }


    /**
     * Clearing the singleton makes the next getInstance build a new player; the old maps and views
     * go with the discarded object. If stop or release throws, the exception is printed and both
     * references stay set.
     */
    public void release(){
        if(player!=null){
            try {
                player.stop();
                player.release();
                player = null;
                autoVideoPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the current texture and resumes; neither this nor onPause does anything after release.
     */
    public void onResume(){
        if(player!=null) {
            if(rtl!=null) {
                rtl.setVisibility(View.VISIBLE);
            }
            player.setPlayWhenReady(true);
        }
    }

    public void onPause(){
        if(player!=null) {
            if(rtl!=null){
                rtl.setVisibility(View.GONE);
            }
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Only the heights are compared: a texture of 400x0 inside a 400x600 container gets 400x600,
     * but equal heights with different widths are left alone.
     */
    private void updateVideoWH(){

        if(rtl!=null&&rtl2!=null){
            if(rtl.getHeight()!=rtl2.getHeight()){
                //高度不相等
                LogUtil.d("BABY_SHOW","检测界面不重合，刷新视频宽高");
                ViewGroup.LayoutParams layoutParams = rtl.getLayoutParams();
                layoutParams.height = rtl2.getHeight();
                layoutParams.width = rtl2.getWidth();
                rtl.setLayoutParams(layoutParams);
            }
        }
    }

}
