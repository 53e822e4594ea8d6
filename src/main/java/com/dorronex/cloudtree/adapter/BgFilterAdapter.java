/*
 * Lists selectable background filters, with a fixed no-filter row at position 0 and downloadable
 * filter rows after it. The data and its count come from Common.getFilterList, both in the
 * constructor and in refreshData. onBindViewHolder tags each row's icon with its entity, its
 * position and, on filter rows, its holder. onClick reads these tags and either selects the entry
 * at once or, when its file is not yet present, starts a FileLoadAsync download whose callback
 * selects it. setMix does the selecting and the redrawing of the affected rows.
 */
package com.dorronex.cloudtree.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.entity.FilterEntity;
import com.dorronex.cloudtree.model.Common;
import com.dorronex.cloudtree.net.FileLoadAsync;
import com.dorronex.cloudtree.view.RoundProgressBar;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

/**
 * des:过滤
 */

public class BgFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context mContext;
    private int listSize = 0;
    private OnItemClickListener mOnItemClickListener;
    private ArrayList<FilterEntity> mDatas;
    /**
     * Position of the currently selected row. It starts at 0, so the first selection also redraws
     * row 0.
     */
    private int clickIndex = 0;

    /**
     * Position 0 always gets TYPE_NONE and every later position TYPE_MUSIC, whatever the entity
     * holds.
     */
    private static final int TYPE_NONE = 1;
    public static final int TYPE_MUSIC = 2;

    @Override
    public int getItemViewType(int pos) {
        return pos == 0 ? TYPE_NONE : TYPE_MUSIC;
    }

    public interface OnItemClickListener {
        void onItemClick(String url);
    }

    public BgFilterAdapter(Context mContext, OnItemClickListener listener) {
        this.mContext = mContext;
        mOnItemClickListener = listener;
        mDatas = Common.getFilterList();
        listSize = mDatas != null ? mDatas.size() : 0;
    }

    /**
     * Reloads the list from Common and redraws every row; clickIndex is kept, so it refers to the
     * same position in the new list.
     */
    public void refreshData() {
        mDatas = Common.getFilterList();
        listSize = mDatas == null ? 0 : mDatas.size();
        notifyDataSetChanged();
    }

    /**
     * The listener gets the entity's file path, or an empty string when it has none. Flags are
     * cleared through Common before this entity is marked checked. The previously selected row is
     * redrawn, then clickIndex moves to pos and the new row is redrawn.
     */
    private void setMix(FilterEntity me, int pos) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(TextUtils.isEmpty(me.getFilepath()) ? "" : me.getFilepath());
        }
        Common.clearAllFilterCheckflag(false);//清空所有选中背景
        me.setChecked(true);
        if (clickIndex != -1) notifyItemChanged(clickIndex);
        clickIndex = pos;
        notifyItemChanged(clickIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_music_bicon: {
                // The tags set in onBindViewHolder supply the entity, its position and, on filter
                // rows, the holder.
                final FilterEntity me = (FilterEntity) v.getTag(R.id.data);
                if (me == null) return;
                final int pos = (Integer) v.getTag(R.id.index);
                if (TextUtils.isEmpty(me.getFilter())) {
                    setMix(me, pos);//无背景色
                } else {
                    // Only filter rows get a holder tag, so a row without one stops here.
                    final MusicViewHolder holder = (MusicViewHolder) v.getTag(R.id.holder);
                    if (holder == null) break;
                    if (me.isExist()) {//已经下载好了
                        setMix(me, pos);
                    } else {//准备下载
                        // The download indicator is hidden on the tap, even when a download is
                        // already under way.
                        holder.view_download.setVisibility(View.GONE);
                        // isDownloading keeps a second thread from starting for an entity that
                        // reports a download in progress. The new thread runs FileLoadAsync with
                        // the row's progress bar and the entity, and gets setMix as its completion
                        // callback, using the position captured at tap time.
                        if (!me.isDownloading()) {
                            new Thread(new FileLoadAsync(holder.rpb_progress, me, new Runnable() {
                                @Override
                                public void run() {
                                    setMix(me, pos);
                                }
                            })).start();
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return listSize;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The no-filter row and the filter rows inflate different layouts.
        return i == TYPE_NONE ? new NoneViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cloudtree_bgfilter, viewGroup, false))
                : new MusicViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cloudtree_bgfilter2, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int pos) {
        // A null entity returns early, leaving the recycled holder with whatever it showed before.
        final FilterEntity me = mDatas.get(pos);
        if (me == null) return;
        if (viewHolder instanceof NoneViewHolder) {
            NoneViewHolder nvh = ((NoneViewHolder) viewHolder);
            nvh.iv_music_bicon.setTag(R.id.data, me);
            nvh.iv_music_bicon.setTag(R.id.index, pos);
            // The no-filter row shows selection by swapping its small icon, and it gets no holder
            // tag.
            nvh.iv_music_sicon.setImageResource(me.isChecked() ? R.mipmap.ic_nomusic_sel : R.mipmap.ic_nomusic_nor);
        } else {
            final MusicViewHolder mvh = (MusicViewHolder) viewHolder;
            if (mvh == null) return;
            mvh.iv_music_bicon.setTag(R.id.index, pos);
            // Filter rows show selection as a background behind the thumbnail, cleared to
            // transparent when not checked.
            mvh.iv_music_bicon.setBackgroundResource(me.isChecked() ? R.drawable.debug_bg48 : R.color.transparent);
            mvh.iv_music_bicon.setTag(R.id.data, me);
            mvh.iv_music_bicon.setTag(R.id.holder, mvh);
            mvh.tv_music_name.setText(me.getDesc());
            // The download indicator is visible only when the file is neither present nor being
            // downloaded.
            mvh.view_download.setVisibility(me.isDownloading() || me.isExist() ? View.GONE : View.VISIBLE);
            // The thumbnail is loaded centre-cropped as a bitmap and set directly as the icon's
            // image.
            Glide.with(mContext).load(me.getThumb())
                    .asBitmap() //必须
                    .centerCrop()
                    .into(new BitmapImageViewTarget(mvh.iv_music_bicon) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            mvh.iv_music_bicon.setImageBitmap(resource);
                        }
                    });
        }
    }

    /**
     * Holder for filter rows: the icon takes the click, and the progress bar is handed to
     * FileLoadAsync during a download.
     */
    final class MusicViewHolder extends RecyclerView.ViewHolder {
        private AutoRelativeLayout rl_music_bg;
        private AutoRelativeLayout rl_image_bg;
        public ImageView iv_music_bicon;
        public RoundProgressBar rpb_progress;
        public TextView tv_music_name;
        private View view_download;

        public MusicViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            iv_music_bicon = (ImageView) itemView.findViewById(R.id.iv_music_bicon);
            rpb_progress = (RoundProgressBar) itemView.findViewById(R.id.rpb_progress);
            tv_music_name = (TextView) itemView.findViewById(R.id.tv_music_name);
            view_download = itemView.findViewById(R.id.view_download);
            rl_music_bg = (AutoRelativeLayout) itemView.findViewById(R.id.rl_music_bg);
            rl_image_bg = (AutoRelativeLayout) itemView.findViewById(R.id.rl_image_bg);
            iv_music_bicon.setOnClickListener(BgFilterAdapter.this);
        }
    }

    /**
     * Holder for the no-filter row at position 0; its icon also routes clicks to this adapter.
     */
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
            iv_music_bicon.setOnClickListener(BgFilterAdapter.this);
        }
    }
}
