/*
 * Shows the members returned by Space.getMemberList() as a list of small circular avatar images.
 * refreshData() must be called to load the list; until then getItemCount() reports zero. Each item
 * is an ImageView built in code at a square size and given spacing margins at bind time. Glide
 * then fills it with the member's avatar, drawn as a circular background.
 */
package com.dorronex.cloudtree.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.entity.MemberListEntity;
import com.dorronex.cloudtree.model.Space;
import com.dorronex.cloudtree.util.Utils;

import java.util.List;

public class VisitedAdapter extends RecyclerView.Adapter<VisitedAdapter.ViewHolder> {
    private List<MemberListEntity> visitList;
    private Context mContext;
    /**
     * Square side and spacing in pixels, both scaled by Utils.getMinDensity(); for example, a
     * factor of 2.0 gives items 50 by 50 with a margin of 6.
     */
    int itemSize=0;
    int margin=0;
    public VisitedAdapter(Context context, int itemWidth) {
        this.mContext = context;
        itemSize=(int)(25*Utils.getMinDensity());
        margin=(int)(3*Utils.getMinDensity());
    }

    /**
     * Replaces the list with a fresh Space.getMemberList() result and redraws, returning the
     * member count, or 0 while the list is null. If the call throws, the exception is swallowed
     * and the previous list and its size are kept.
     */
    public int refreshData() {
        try {
            visitList= Space.getMemberList();
            VisitedAdapter.this.notifyDataSetChanged();
        } catch (Exception e) {
        }
        return (visitList==null ? 0 : visitList.size());
    }

    @Override
    public int getItemCount() {
        return visitList != null ? visitList.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each item is the bare ImageView with no inflated layout, sized itemSize by itemSize and
        // stretched with FIT_XY.
        ImageView imageView = new ImageView(mContext);
        ViewHolder viewHolder = new ViewHolder(imageView);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(itemSize, itemSize);//width, height
        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // mImg is assigned here, not in the ViewHolder constructor; onBindViewHolder returns early
        // when it is null.
        viewHolder.mImg = imageView;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Any exception during binding, for example from visitList.get on a position outside the
        // list, is swallowed, and the item keeps whatever it last showed.
        try {
            if(viewHolder==null || viewHolder.mImg==null) return;
            ViewGroup.LayoutParams lp=viewHolder.mImg.getLayoutParams();
            // Copying into MarginLayoutParams keeps the width and height set at creation and adds
            // margins; with a margin of 6, position 0 gets (0,0,6,0) and position 1 gets
            // (6,0,6,0).
            ViewGroup.MarginLayoutParams plp=new ViewGroup.MarginLayoutParams(lp);
            // no left margin before the first avatar
            int left=(position!=0)?1:0;
            plp.setMargins(left*margin, 0, margin, 0);
            viewHolder.mImg.setLayoutParams(plp);
            // The default head image is set as the background first, so a recycled view shows it
            // instead of the previous member's avatar while Glide loads.
            viewHolder.mImg.setBackgroundResource(R.mipmap.ic_default_freindhead);
            final MemberListEntity entity = visitList.get(position);
            // Glide decodes the avatar URL as a bitmap, center-cropped to the view. The overridden
            // setResource wraps it in a circular RoundedBitmapDrawable and sets that as the
            // background, not as the image content, replacing the default head image.
            Glide.with(mContext)
                    .load(entity.getAvatarurl())
                    .asBitmap()
                    .centerCrop()
                    .into(new BitmapImageViewTarget(viewHolder.mImg) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    viewHolder.mImg.setBackgroundDrawable(circularBitmapDrawable);
                                }
                            }
                    );
        } catch (Exception e) {
        }
    }

    /**
     * Holds only the avatar ImageView, which is the item view itself.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
