/*
 * Shows a row of the avatars of the people who liked an item. Each cell is an ImageView built in
 * code with a fixed size and padding taken from the screen's minimum density. Binding first sets a
 * default head image. When the liker has an icon url, Glide loads it as a center-cropped bitmap
 * and shows it as a circle. setData replaces the list reference and redraws.
 */
package com.dorronex.cloudtree.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.entity.LikerEntity;
import com.dorronex.cloudtree.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class PraiseheadAdapter extends RecyclerView.Adapter<PraiseheadAdapter.ViewHolder> {
    private Context mContext;
    private List<LikerEntity> likersList;
    int itemWidth = 0;
    int itemHeight = 0;
    int paddingHorizontal = 0;
    int paddingVertical = 0;

    public PraiseheadAdapter(Context context) {
        this.mContext = context;
        // Example at density 2: each cell is 60 by 58 px, with 6 px of side padding and 10 px of
        // bottom padding.
        itemWidth = (int) (30.0 * Utils.getMinDensity());
        itemHeight = (int) (29.0 * Utils.getMinDensity());
        paddingHorizontal = (int) (3.0 * Utils.getMinDensity());
        paddingVertical = (int) (5.0 * Utils.getMinDensity());
    }

    public void setData(ArrayList<LikerEntity> list) {
        try {
            likersList = list;
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }


    @Override
    public int getItemCount() {
        // A list that is null or never set gives zero cells.
        return likersList != null ? likersList.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // No layout is inflated; the ImageView itself is the item view.
        ImageView sdv = new ImageView(mContext);
        ViewHolder viewHolder = new ViewHolder(sdv);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(itemWidth, itemHeight);
        sdv.setLayoutParams(lp);
        sdv.setScaleType(ImageView.ScaleType.FIT_XY);
        // Padding is on the left, right and bottom only; the top is 0.
        sdv.setPadding(paddingHorizontal, 0, paddingHorizontal, paddingVertical);
        viewHolder.mImg = sdv;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        try {
            if(viewHolder == null || viewHolder.mImg == null){
                return;
            }
            LikerEntity entity = likersList.get(i);
            // Set before any load so a recycled holder does not keep the previous liker's face
            // while loading, or when the icon is empty.
            viewHolder.mImg.setImageResource(R.mipmap.ic_default_head);
            if (!TextUtils.isEmpty(entity.getIcon())) {
                // asBitmap is needed because BitmapImageViewTarget receives a Bitmap, which is
                // then wrapped in a circular drawable.
                Glide.with(mContext)
                        .load(entity.getIcon()).asBitmap().centerCrop()
                        .into(new BitmapImageViewTarget(viewHolder.mImg) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                viewHolder.mImg.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            }
        } catch (Exception e) {
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
