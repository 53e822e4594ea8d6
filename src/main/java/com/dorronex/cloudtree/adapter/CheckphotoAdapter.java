/*
 * Shows album pictures grouped by day in a RecyclerView; each row is either a day header or a row
 * of up to four picture slots. The entries come from AlbumModel when the adapter is built, and the
 * count is fixed at that moment. The Context is taken from the first parent in onCreateViewHolder
 * and later used by Glide and by onClick, which opens FeedImageLook at the tapped picture's index.
 */
package com.dorronex.cloudtree.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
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
import com.dorronex.cloudtree.activities.FeedImageLook;
import com.dorronex.cloudtree.entity.AlbumDaylistEntity;
import com.dorronex.cloudtree.entity.AlbumDetailEntity;
import com.dorronex.cloudtree.model.AlbumModel;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

/**
 * 按日期分组显示相册照片的适配器
 */
public class CheckphotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener {

    private static final int TYPE_DATE = 1;
    private static final int TYPE_ALBUM = 2;

    /**
     * Cached at construction; getItemCount returns it even if the AlbumModel list later grows or
     * shrinks.
     */
    private int listSize = 0;
    private Context mContext;
    private ArrayList<AlbumDaylistEntity> mData;
    private ArrayList<AlbumDetailEntity> mDetails;

    private AlertDialog mShowDlg;
    private AlertDialog.Builder builder;

    /**
     * Scratch field shared by every loadImage call and reset at the start of each.
     */
    private String tagUrl = "";

    public CheckphotoAdapter() {
        mData = AlbumModel.getAlbumdayList();
        mDetails = AlbumModel.getAlbumdetailList();
        listSize = mData == null ? 0 : mData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Set once from the first parent; Glide loads and onClick use this Context afterwards.
        if (mContext == null)
            mContext = parent.getContext();
        // getItemViewType yields only these two types, so the null branch is not reached through
        // it.
        return viewType == TYPE_DATE ? new DateHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_cloudtree_checkphotodate,
                        parent, false)) :

        viewType == TYPE_ALBUM ? new AlbumHolder(
                LayoutInflater.from(mContext).inflate(
                        R.layout.item_cloudtree_albumdetailphoto, parent, false)) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DateHolder) {
            AlbumDaylistEntity album = mData.get(position);
            if (album != null) {
                DateHolder dh = (DateHolder) holder;
                if (dh != null) {
                    dh.tv_date_text.setText(album.getDayName());
                }
            }
        } else if (holder instanceof AlbumHolder) {
            AlbumDaylistEntity album = mData.get(position);
            if (album != null) {
                AlbumHolder rh = (AlbumHolder) holder;
                if (rh != null) {
                    // Each of the four slots is filled or hidden on its own. The slot's tag under
                    // R.id.index stores the picture's index for onClick, and a picture type of 2
                    // passes isVideo as true.
                    if (album.getAlbum1() != null) {
                        rh.iv_album1.setTag(R.id.index, album.getAlbum1().getIndex());
                        loadImage(rh.iv_album1, album.getAlbum1().getPictureUrl(), album
                                .getAlbum1().getType() == 2);
                    } else {
                        // A hidden slot becomes visible again only when loadImage goes ahead with
                        // a load.
                        rh.iv_album1.setVisibility(View.GONE);
                    }

                    if (album.getAlbum2() != null) {
                        rh.iv_album2.setTag(R.id.index, album.getAlbum2().getIndex());
                        loadImage(rh.iv_album2, album.getAlbum2().getPictureUrl(), album
                                .getAlbum2().getType() == 2);
                    } else {
                        rh.iv_album2.setVisibility(View.GONE);
                    }

                    if (album.getAlbum3() != null) {
                        rh.iv_album3.setTag(R.id.index, album.getAlbum3().getIndex());
                        loadImage(rh.iv_album3, album.getAlbum3().getPictureUrl(), album
                                .getAlbum3().getType() == 2);
                    } else {
                        rh.iv_album3.setVisibility(View.GONE);
                    }

                    if (album.getAlbum4() != null) {
                        rh.iv_album4.setTag(R.id.index, album.getAlbum4().getIndex());
                        loadImage(rh.iv_album4, album.getAlbum4().getPictureUrl(), album
                                .getAlbum4().getType() == 2);
                    } else {
                        rh.iv_album4.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private void loadImage(final ImageView iv, final String url, final boolean isVideo) {
        tagUrl = "";

        Object obj = iv.getTag();
        if (obj != null)
            tagUrl = (String) obj;

        // A load starts only when the view's plain tag is empty or holds a different URL, with the
        // placeholder background set first. On success the bitmap becomes the background, the
        // foreground resource depends on isVideo, and the URL is stored under the R.id.tag key.
        if (TextUtils.isEmpty(tagUrl) || !tagUrl.equals(url)) {
            iv.setVisibility(View.VISIBLE);
            iv.setBackgroundResource(R.mipmap.ic_album_default);
            Glide.with(mContext).load(url).asBitmap().centerCrop()
                    .into(new BitmapImageViewTarget(iv) {

                        @SuppressWarnings("deprecation")
                        @SuppressLint("NewApi")
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Errors while applying the bitmap are swallowed, leaving the
                            // placeholder in place.
                            try {
                                view.setBackgroundDrawable(new BitmapDrawable(resource));
                                iv.setImageResource(isVideo ? R.drawable.debug_bg35
                                        : R.drawable.spacelistitem_selecter);
                                iv.setTag(R.id.tag, url);
                            } catch (Exception e) {
                            }
                        }
                    });
        }
    }

    @Override
    public int getItemCount() {
        return listSize;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty day name marks a picture row, and any other name makes a day header. Example:
        // entries named "A", "", "" give one header followed by two picture rows.
        return TextUtils.isEmpty(mData.get(position).getDayName()) ? TYPE_ALBUM : TYPE_DATE;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_album1:
        case R.id.iv_album2:
        case R.id.iv_album3:
        case R.id.iv_album4:
            // The picture index stored in onBindViewHolder is passed as extra_current_pic,
            // together with extra_current_type 2; a slot that was never bound has no tag and the
            // tap is ignored.
            Object obj = v.getTag(R.id.index);
            if (obj != null) {
                Intent intent = new Intent();
                intent.setClass(mContext, FeedImageLook.class);
                intent.putExtra("extra_current_pic", ((Integer) obj).intValue());
                intent.putExtra("extra_current_type", 2);
                mContext.startActivity(intent);
            }
            break;

        default:
            break;
        }

    }

    /**
     * 照片日期holder
     */
    public class DateHolder extends RecyclerView.ViewHolder {

        public TextView tv_date_text; // 照片日期text
        public TextView tv_selall; // 照片全选按钮
        public AutoRelativeLayout rl_albumdate; // 照片日期layout

        public DateHolder(View itemView) {
            super(itemView);
            // AutoUtils scales the inflated row before its child views are looked up.
            AutoUtils.autoSize(itemView);
            this.tv_date_text = (TextView) itemView.findViewById(R.id.tv_date_text);
            this.tv_selall = (TextView) itemView.findViewById(R.id.tv_selall);
            this.rl_albumdate = (AutoRelativeLayout) itemView.findViewById(R.id.rl_albumdate);

        }
    }

    /**
     * 照片holder
     */
    public class AlbumHolder extends RecyclerView.ViewHolder {

        public AutoRelativeLayout rl_album; // 照片display
        public ImageView iv_album1, iv_album2, iv_album3, iv_album4; // 照片image

        public AlbumHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            this.rl_album = (AutoRelativeLayout) itemView.findViewById(R.id.rl_album);
            this.iv_album1 = (ImageView) itemView.findViewById(R.id.iv_album1);
            this.iv_album2 = (ImageView) itemView.findViewById(R.id.iv_album2);
            this.iv_album3 = (ImageView) itemView.findViewById(R.id.iv_album3);
            this.iv_album4 = (ImageView) itemView.findViewById(R.id.iv_album4);
            // All four slots share the adapter as their click listener, and onClick tells them
            // apart by view id.
            iv_album1.setOnClickListener(CheckphotoAdapter.this);
            iv_album2.setOnClickListener(CheckphotoAdapter.this);
            iv_album3.setOnClickListener(CheckphotoAdapter.this);
            iv_album4.setOnClickListener(CheckphotoAdapter.this);
        }

    }

}
