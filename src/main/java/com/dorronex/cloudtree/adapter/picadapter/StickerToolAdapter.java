/*
 * Shows sticker choices as a grid or list of images, loading each BLStickerInfo's drawable through
 * Glide as a bitmap into a recycled row.
 */
package com.dorronex.cloudtree.adapter.picadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.view.sticker.BLStickerInfo;

import java.util.List;

public class StickerToolAdapter extends BaseAdapter {

    Context mContext;
    private String TAG = "StickerToolAdapter";

    /**
     * Held as given by the constructor, so getCount and getItem reflect later changes to that
     * list.
     */
    List<BLStickerInfo> filterUris;

    public StickerToolAdapter(Context context, List<BLStickerInfo> arr) {
        filterUris = arr;
        mContext = context;
    }

    @Override
    public int getCount() {
        return filterUris.size();
    }

    @Override
    public Object getItem(int position) {
        return filterUris.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EffectHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bottom_tool, null);
            holder = new EffectHolder();
            holder.logo = (ImageView) convertView.findViewById(R.id.effect_image);
            holder.container = (ImageView) convertView.findViewById(R.id.effect_background);
            convertView.setTag(holder);
        } else
            holder = (EffectHolder) convertView.getTag();
        // The background view is hidden on every bind, so no row ever shows it.
        holder.container.setVisibility(View.GONE);

            // A final copy is needed because the anonymous Glide target captures it, and holder is
            // assigned in two branches.
            final EffectHolder tmpHolder = holder;
            //使用Glide以Bitmap方式加载贴纸图片
            Glide.with(mContext)
                    .load(filterUris.get(position).getDrawableId())
                    .asBitmap()
                    .into(new BitmapImageViewTarget(holder.logo){
                        // Wraps the loaded bitmap in a BitmapDrawable built with the context's
                        // resources, so it is sized for the screen density rather than set as a
                        // raw bitmap.
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Any exception while setting the drawable is swallowed, leaving the
                            // row with whatever image it already had.
                            try {
                                BitmapDrawable dra = new BitmapDrawable(mContext.getResources(), resource);
                                tmpHolder.logo.setImageDrawable(dra);
                            } catch (Exception e) {
                            }
                        }
                    });

        return convertView;
    }

    class EffectHolder {
        ImageView logo;
        ImageView container;
    }
}
