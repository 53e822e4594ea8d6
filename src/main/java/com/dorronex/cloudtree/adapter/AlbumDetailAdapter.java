/*
 * Shows a day-grouped photo list in which each entry is either a date header or a row of up to
 * four pictures. The entries and their count are taken from AlbumModel once, in the constructor.
 * getItemViewType picks the row kind from whether an entry has a day name. onBindViewHolder then
 * either fills in the date or loads each picture with Glide through loadImage. Each picture view
 * carries its index as a tag, and onClick turns that index into an Intent that opens
 * FeedImageLook.
 */
package com.dorronex.cloudtree.adapter;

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
 * des:详细
 */
public class AlbumDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context mContext;
    private ArrayList<AlbumDaylistEntity> mData;
    private ArrayList<AlbumDetailEntity> mDetails;
    private AlertDialog.Builder builder;
    private AlertDialog mShowDlg;

    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder to choose the
     * layout.
     */
    private static final int TYPE_DATE = 1;
    private static final int TYPE_ALBUM = 2;
    /**
     * Set only in the constructor, so the row count stays what AlbumModel returned then, even if
     * that list later changes size; a null list gives zero rows.
     */
    private int listSize = 0;
    /**
     * Reset to empty at the start of every loadImage call before being read from the view's tag.
     */
    private String tagUrl = "";

    public AlbumDetailAdapter() {
        mData = AlbumModel.getAlbumdayList();
        mDetails = AlbumModel.getAlbumdetailList();
        listSize = mData != null ? mData.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Keeps the first parent's context; Glide loads and the Intent in onClick use it later.
        mContext = mContext ==null ? parent.getContext() : mContext; //获取Context
        return viewType == TYPE_DATE ? new DateHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cloudtree_albumdetaildate, parent, false))
                : new AlbumHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cloudtree_albumdetailphoto, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // A date holder only shows the day name; a null entry is skipped in both branches.
        if (holder instanceof DateHolder) {
            AlbumDaylistEntity album = mData.get(pos);
            if (album == null) return;
            DateHolder dh = (DateHolder) holder;
            if (dh==null) return;
            if (album != null) dh.tv_date.setText(album.getDayName());//设置日期
        } else if (holder instanceof AlbumHolder) {
            AlbumDaylistEntity album = mData.get(pos);
            if (album == null) return;
            AlbumHolder rh = (AlbumHolder) holder;
            if (rh==null) return;
            //4图或3图或两图或一图
            if (album.getAlbum1() != null) {
                rh.iv_album1.setTag(R.id.index, album.getAlbum1().getIndex());
                // getType() equal to 2 selects the alternative overlay drawable in loadImage.
                loadImage(rh.iv_album1, album.getAlbum1().getPictureUrl(), album.getAlbum1().getType() == 2);
            } else {
                rh.iv_album1.setVisibility(View.GONE);
            }
            if (album.getAlbum2() != null) {
                rh.iv_album2.setTag(R.id.index, album.getAlbum2().getIndex());
                loadImage(rh.iv_album2, album.getAlbum2().getPictureUrl(), album.getAlbum2().getType() == 2);
            } else {
                rh.iv_album2.setVisibility(View.GONE);
            }
            if (album.getAlbum3() != null) {
                rh.iv_album3.setTag(R.id.index, album.getAlbum3().getIndex());
                loadImage(rh.iv_album3, album.getAlbum3().getPictureUrl(), album.getAlbum3().getType() == 2);
            } else {
                rh.iv_album3.setVisibility(View.GONE);
            }
            if (album.getAlbum4() != null) {
                rh.iv_album4.setTag(R.id.index, album.getAlbum4().getIndex());
                loadImage(rh.iv_album4, album.getAlbum4().getPictureUrl(), album.getAlbum4().getType() == 2);
            } else {
                rh.iv_album4.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads url into iv as a centre-cropped bitmap, skipping the load when the view's untagged tag
     * is non-empty and equals url. Until the bitmap arrives the view shows ic_album_default as its
     * background. On arrival the bitmap becomes the background, an overlay chosen by isVideo is
     * set as the image, and url is stored under R.id.tag.
     */
    private void loadImage(final ImageView iv, final String url, final boolean isVideo) {
        tagUrl = "";
        Object obj = iv.getTag();
        if (obj!=null) {
            tagUrl = (String) obj;
        }
        if (!TextUtils.isEmpty(tagUrl) && tagUrl.equals(url)) return;
        iv.setVisibility(View.VISIBLE);
        iv.setBackgroundResource(R.mipmap.ic_album_default);
        // Glide.with(mContext) relies on mContext having been set in onCreateViewHolder.
        Glide.with(mContext).load(url)
                .asBitmap() //必须
                .centerCrop()
                .into(new BitmapImageViewTarget(iv) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Any exception while applying the bitmap is caught and ignored.
                        try {
                            view.setBackgroundDrawable(new BitmapDrawable(resource));
                            iv.setImageResource(isVideo ? R.drawable.debug_bg35 : R.drawable.spacelistitem_selecter);
                            iv.setTag(R.id.tag, url);
                        } catch (Exception e) {
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        return listSize;
    }

    /**
     * An entry with an empty day name is a picture row, and any other entry is a date header. If
     * the lookup throws, for example on a null entry, the row falls back to a date header, which
     * onBindViewHolder then leaves unbound.
     */
    @Override
    public int getItemViewType(int pos) {
        try {
            return TextUtils.isEmpty(mData.get(pos).getDayName()) ? TYPE_ALBUM : TYPE_DATE;
        } catch (Exception e) {
            return TYPE_DATE;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_album1:
            case R.id.iv_album2:
            case R.id.iv_album3:
            case R.id.iv_album4: {
                // The index was tagged in onBindViewHolder, and a view never given a picture has
                // no tag and is ignored. The index becomes the picture to show, and the type extra
                // is always 2.
                Object obj = v.getTag(R.id.index);
                if (obj!=null) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, FeedImageLook.class);
                    intent.putExtra("extra_current_pic", ((Integer) obj).intValue());//显示第几张图
                    intent.putExtra("extra_current_type", 2);
                    mContext.startActivity(intent);
                }
                break;
            }
        }
    }

    /**
     * Row of four picture views; each one registers this adapter as its click listener so that
     * onClick can route by view id.
     */
    public class AlbumHolder extends RecyclerView.ViewHolder {
        public AutoRelativeLayout rl_album;
        public ImageView iv_album1;
        public ImageView iv_album2;
        public ImageView iv_album3;
        public ImageView iv_album4;

        public AlbumHolder(View convertView) {
            super(convertView);
            AutoUtils.autoSize(convertView);
            rl_album = (AutoRelativeLayout) convertView.findViewById(R.id.rl_album);
            iv_album1 = (ImageView) convertView.findViewById(R.id.iv_album1);
            iv_album2 = (ImageView) convertView.findViewById(R.id.iv_album2);
            iv_album3 = (ImageView) convertView.findViewById(R.id.iv_album3);
            iv_album4 = (ImageView) convertView.findViewById(R.id.iv_album4);
            iv_album1.setOnClickListener(AlbumDetailAdapter.this);
            iv_album2.setOnClickListener(AlbumDetailAdapter.this);
            iv_album3.setOnClickListener(AlbumDetailAdapter.this);
            iv_album4.setOnClickListener(AlbumDetailAdapter.this);
        }
    }

    /**
     * Header row whose tv_date shows the day name.
     */
    public class DateHolder extends RecyclerView.ViewHolder {
        public TextView tv_date;
        public AutoRelativeLayout rl_albumdate;

        public DateHolder(View convertView) {
            super(convertView);
            AutoUtils.autoSize(convertView);
            tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            rl_albumdate = (AutoRelativeLayout) convertView.findViewById(R.id.rl_albumdate);
        }
    }
}
