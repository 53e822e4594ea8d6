/*
 * Shows the background sound list from Common.getSoundList() in a RecyclerView. Position 0 is
 * drawn as the no-music row, and every later position is a music row with a round cover image.
 * Tapping a row's large icon goes through onClick, which either selects the sound at once or first
 * runs a FileLoadAsync download on a new thread and selects it from that callback. Selection in
 * setMix reports the file path to the OnItemClickListener, moves the checked flag and redraws the
 * old and new rows. The selected music row spins its icon, and clickIndex is used to restart that
 * spin when the row comes back into view, while view tags carry the entity, position and holder
 * from binding to click handling.
 */
package com.dorronex.cloudtree.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.entity.SoundEntity;
import com.dorronex.cloudtree.model.Common;
import com.dorronex.cloudtree.net.FileLoadAsync;
import com.dorronex.cloudtree.view.RoundProgressBar;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class BgSoundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context mContext;
    /**
     * List read from Common.getSoundList(); its size is cached in listSize, so after the list
     * changes refreshData must run before the row count matches again.
     */
    private ArrayList<SoundEntity> mDatas;
    private static final int TYPE_NONE = 1;//不显示背景音乐
    public static final int TYPE_MUSIC = 2;//显示背景音乐
    /**
     * Row count returned by getItemCount; it is 0 when the list is null, so a null list shows no
     * rows instead of failing in onBindViewHolder.
     */
    private int listSize = 0;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Adapter position of the selected row, starting at 0, the no-music row; setMix moves it and
     * onViewAttachedToWindow compares against it.
     */
    private int clickIndex = 0;
    public BgSoundAdapter(Context context, OnItemClickListener listener) {
        this.mContext = context;
        this.mOnItemClickListener = listener;
        this.mDatas = Common.getSoundList();
        this.listSize = mDatas != null ? mDatas.size() : 0;
    }

    /**
     * The list is re-read and recounted before notifyDataSetChanged because getItemCount returns
     * the cached listSize, not the list's current size.
     */
    public void refreshData() {
        this.mDatas = Common.getSoundList();
        this.listSize = mDatas != null ? mDatas.size() : 0;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row uses the no-music layout, whatever its entity holds; with 5 sounds,
        // position 0 is TYPE_NONE and positions 1 to 4 are TYPE_MUSIC.
        return position == 0 ? TYPE_NONE : TYPE_MUSIC;
    }

    /**
     * Reports the entity's path to the listener, sending "" for an empty or null path, then moves
     * the checked flag to this entity and redraws the previously selected row and the row at pos
     * so their icons and spin follow.
     */
    private void setMix(SoundEntity me, int pos) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(TextUtils.isEmpty(me.getFilepath()) ? "" : me.getFilepath());
        }
        // Flags are reset and this entity checked before any row is notified, so the rebinding of
        // both rows sees the new flags.
        Common.clearAllSoundCheckflag(false);
        me.setChecked(true);
        if (clickIndex != -1) {
            notifyItemChanged(clickIndex);
        }
        // When pos equals the old index the same row is notified twice, which only rebinds it
        // again.
        clickIndex = pos;
        notifyItemChanged(clickIndex);
    }

    //定义旋转动画
    public static RotateAnimation initRotateAnimation(boolean isClockWise, long duration, boolean isFillAfter, int repeatCount) {
        //顺时针旋转（为正，逆时针为负（-360度-0度））
        int endAngle = isClockWise ? 360 : -360;
        //定义一个旋转动画对象，前两个参数表示开始旋转的角度，第三和第四个参数是旋转中心X轴坐标确定方式，第五和第六个参数表示旋转中心的Y轴坐标确定方式
        RotateAnimation mLoadingRotateAnimation = new RotateAnimation(0, endAngle, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        //匀速插值器，平均速度
        LinearInterpolator mLirInterpolator = new LinearInterpolator();
        // Rotation runs about the view's centre, half its own width and height, so
        // onBindViewHolder's 8000 and Animation.INFINITE give one full turn every 8 seconds
        // without end.
        mLoadingRotateAnimation.setInterpolator(mLirInterpolator);
        //动画的执行时间（以毫秒为单位）
        mLoadingRotateAnimation.setDuration(duration);
        //是否保持动画完成时的结束状态
        mLoadingRotateAnimation.setFillAfter(isFillAfter);
        //重复次数（-1为无限循环）
        mLoadingRotateAnimation.setRepeatCount(repeatCount);
        //动画的重复模式（反转、重新开始）
        mLoadingRotateAnimation.setRepeatMode(Animation.RESTART);
        // RESTART starts each repeat again at 0 degrees, so the icon keeps turning one way instead
        // of swinging back.
        return mLoadingRotateAnimation;
    }

    @Override
    public void onClick(View v) {
        // Only the large icon has this adapter as its listener; its tags from onBindViewHolder
        // supply the entity (R.id.data), the adapter position (R.id.index) and, for music rows
        // only, the holder (R.id.holder).
        switch (v.getId()) {
            case R.id.iv_music_bicon:
                final SoundEntity me = (SoundEntity) v.getTag(R.id.data);
                if (me != null) {
                    final int pos = (Integer) v.getTag(R.id.index);
                    // An entity with a non-empty mic value needs its sound file; one with an empty
                    // value is selected directly, which the row treats as turning background sound
                    // off.
                    if (!TextUtils.isEmpty(me.getMic())) {
                        MusicViewHolder holder = (MusicViewHolder) v.getTag(R.id.holder);
                        // NoneViewHolder rows never set the R.id.holder tag, so for them a
                        // non-empty mic leads to no action.
                        if (holder != null) {
                            if (me.isExist()) {//已经下载
                                setMix(me, pos);
                            } else {
                                // The download marker is hidden at once, even when a download is
                                // already running and no new one starts.
                                holder.view_download.setVisibility(View.GONE);
                                // A tap during a running download starts no second thread;
                                // selection then waits for the first download's callback.
                                if (!me.isDownloading()) {//缺少背景音乐文件
                                    // FileLoadAsync gets the row's progress bar, the entity and a
                                    // callback that selects the entity; pos here is the position
                                    // tagged at bind time.
                                    new Thread(new FileLoadAsync(holder.rpb_progress, me, new Runnable() {
                                        @Override
                                        public void run() {
                                            setMix(me, pos);
                                        }
                                    })).start();
                                }
                            }
                        }
                    } else {//取消背景声音
                        setMix(me, pos);
                    }
                }
                break;
        }
    }

    //当前的Item显示出来时，ViewHolder还没有回收时，会接受到回调
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // The position is read before super and compared with clickIndex, so only the selected row
        // is refreshed when it is attached.
        final int pos = holder.getLayoutPosition();
        super.onViewAttachedToWindow(holder);
        if (pos == clickIndex) {
            // Posted 10 ms later instead of notifying directly because RecyclerView rejects change
            // notifications while it is laying out; the rebind runs onBindViewHolder, which clears
            // and restarts a checked icon's rotation.
            holder.itemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A payload lets the item animator rebind this same holder in place instead
                    // of attaching a new one.
                    notifyItemChanged(pos, Boolean.TRUE);
                }
            }, 10);
        }
    }

    //当前的Item显示出来时，ViewHolder即将被回收时，会接受到回调
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    //当ViewHolder缓存回收池时会接收到回调
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // Cached count from the constructor or refreshData, not mDatas.size().
        return listSize;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        // Each view type has its own layout, and each holder looks up only the views that layout
        // provides.
        if (viewType == TYPE_NONE) {
            holder = new NoneViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cloudtree_bgsound, viewGroup, false));
        } else {
            holder = new MusicViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cloudtree_bgsound2, viewGroup, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        // Row position maps straight to the list index, so list entry 0 is the one shown in the
        // no-music row.
        SoundEntity me = mDatas.get(pos);
        if (me != null) {
            if (viewHolder instanceof NoneViewHolder) {
                NoneViewHolder nvh = (NoneViewHolder) viewHolder;
                nvh.iv_music_bicon.setTag(R.id.data, me);
                nvh.iv_music_bicon.setTag(R.id.index, pos);
                // The no-music row shows selection only by swapping this small icon; it gets no
                // spin or background.
                nvh.iv_music_sicon.setImageResource(me.isChecked() ? R.mipmap.ic_nomusic_sel : R.mipmap.ic_nomusic_nor);
            } else {
                final MusicViewHolder mvh = (MusicViewHolder) viewHolder;
                if (mvh != null) {
                    mvh.iv_music_bicon.setTag(R.id.index, pos);
                    //清除动画
                    mvh.iv_music_bicon.clearAnimation();
                    if (me.isChecked()) {
                        RotateAnimation rotateAnimation = initRotateAnimation(true, 8000, true, Animation.INFINITE);
                        mvh.iv_music_bicon.startAnimation(rotateAnimation);
                    }
                    mvh.iv_music_bicon.setBackgroundResource(me.isChecked() ? R.drawable.debug_bg31 : R.color.transparent);
                    mvh.iv_music_bicon.setTag(R.id.data, me);
                    mvh.iv_music_bicon.setTag(R.id.holder, mvh);
                    mvh.tv_music_name.setText(me.getDesc());
                    // The marker shows only when the file is neither present nor being downloaded.
                    mvh.view_download.setVisibility((me.isDownloading() || me.isExist()) ? View.GONE : View.VISIBLE);
                    // Glide loads the cover as a bitmap cropped to the view, and the overridden
                    // setResource wraps it in a circular RoundedBitmapDrawable before setting it.
                    Glide.with(mContext)
                            .load(me.getImg())
                            .asBitmap()
                            .centerCrop()
                            .into(new BitmapImageViewTarget(mvh.iv_music_bicon) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    mvh.iv_music_bicon.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String filepath);
    }

    final class MusicViewHolder extends RecyclerView.ViewHolder {
        private AutoRelativeLayout rl_music_bg;
        private AutoRelativeLayout rl_image_bg;
        public ImageView iv_music_bicon;
        public RoundProgressBar rpb_progress;
        public TextView tv_music_name;
        public View view_download;

        public MusicViewHolder(View itemView) {
            super(itemView);
            // AutoUtils scales the row once when the holder is created, not on every bind.
            AutoUtils.autoSize(itemView);
            iv_music_bicon = (ImageView) itemView.findViewById(R.id.iv_music_bicon);
            rpb_progress = (RoundProgressBar) itemView.findViewById(R.id.rpb_progress);
            tv_music_name = (TextView) itemView.findViewById(R.id.tv_music_name);
            view_download = itemView.findViewById(R.id.view_download);
            rl_music_bg = (AutoRelativeLayout) itemView.findViewById(R.id.rl_music_bg);
            rl_image_bg = (AutoRelativeLayout) itemView.findViewById(R.id.rl_image_bg);
            // All holders share the adapter as click listener, so onClick tells rows apart only
            // through the icon's tags.
            iv_music_bicon.setOnClickListener(BgSoundAdapter.this);
        }
    }

    final class NoneViewHolder extends RecyclerView.ViewHolder {
        private AutoRelativeLayout rl_music_bg;
        private AutoRelativeLayout rl_image_bg;
        public ImageView iv_music_bicon;
        public ImageView iv_music_sicon;
        public TextView tv_music_name;

        public NoneViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            iv_music_bicon = (ImageView) itemView.findViewById(R.id.iv_music_bicon);
            iv_music_sicon = (ImageView) itemView.findViewById(R.id.iv_music_sicon);
            tv_music_name = (TextView) itemView.findViewById(R.id.tv_music_name);
            rl_music_bg = (AutoRelativeLayout) itemView.findViewById(R.id.rl_music_bg);
            rl_image_bg = (AutoRelativeLayout) itemView.findViewById(R.id.rl_image_bg);
            iv_music_bicon.setOnClickListener(BgSoundAdapter.this);
        }
    }

}
