/*
 * Keeps one path slot per item, empty until filled. updateItemVideoInfo stores a path and
 * refreshes just that item, and binding decodes the file into the item's ImageView. The item count
 * is fixed at construction.
 */
package com.dorronex.cloudtree.util.videoedit;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The strip of video frame thumbnails: count items of the given width; each shows its frame once
 * updateItemVideoInfo hands in the Bundle ("index", "path" of the thumbnail file) from the frame
 * extraction thread.
 */
public class VideoEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final int mItemWidth;
    private final String[] mPaths;

    public VideoEditAdapter(Context context, int itemWidth, int count) {
        mContext = context;
        mItemWidth = itemWidth;
        // A negative count gives an empty strip.
        mPaths = new String[Math.max(0, count)];
    }

    public void updateItemVideoInfo(Bundle bundle) {
        // A bundle with no index gets -1. It is ignored, like any index outside the slots.
        int index = bundle.getInt("index", -1);
        if (index < 0 || index >= mPaths.length)
            return;
        mPaths[index] = bundle.getString("path");
        notifyItemChanged(index);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView iv = new ImageView(mContext);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Each item has a fixed width and the full height of the strip.
        iv.setLayoutParams(new RecyclerView.LayoutParams(mItemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(iv) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An empty slot sets no bitmap, which clears any image left in a recycled view. A filled
        // slot decodes its file again on each bind.
        String path = mPaths[position];
        ((ImageView) holder.itemView).setImageBitmap(path == null ? null : BitmapFactory.decodeFile(path));
    }

    @Override
    public int getItemCount() {
        return mPaths.length;
    }
}
