/*
 * Lays out up to nine preview images of a FeedListEntity as fixed square cells sized for three
 * columns. setData must run before binding, because binding reads the image list from the stored
 * feed. Each cell gets margins according to its column and row. When there are more than nine
 * images, the ninth cell shows a "+ n" overlay. Tapping a cell opens FeedImageLook with the full
 * image list and the tapped position. asMsgDetail makes every image go through Glide.
 */
package com.dorronex.cloudtree.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.FeedImageLook;
import com.dorronex.cloudtree.entity.FeedListEntity;
import com.dorronex.cloudtree.entity.PictureEntity;
import com.dorronex.cloudtree.util.Utils;

public class NpictureAdapter extends RecyclerView.Adapter<NpictureAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    int itemSize = 0;
    int marginUnit = 0;
    int marginBoth = 0;
    private int imagesCount = 0;
    private FeedListEntity feedListentity;
    private boolean isMsgDetail = false;

    public NpictureAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        // Screen width minus 32 density-units, split into three. Example: 1080 px width at density
        // 3 gives (1080 - 96) / 3 = 328 px per cell.
        itemSize = (int) ((AppConst.SCREEN_WIDTH - 32.0d * Utils.getMinDensity()) / 3.0d);
        // 2 and 4 density-units, which is 6 px and 12 px at density 3.
        marginUnit = (int) (2.0d * Utils.getMinDensity());
        marginBoth = (int) (4.0d * Utils.getMinDensity());
    }

    public void asMsgDetail() {
        isMsgDetail = true;
    }

    public void setData(FeedListEntity feed) {
        feedListentity = feed;
        // Reset first so a null feed or a null image list leaves zero items.
        imagesCount = 0;
        if (feedListentity != null && feedListentity.getImagePreList() != null) {
            imagesCount = feedListentity.getImagePreList().size();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Shows at most nine cells; the overflow count appears on the ninth.
        return imagesCount <= 9 ? imagesCount : 9;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with no parent, so the layout params are set explicitly to a square itemSize
        // cell.
        View view = mInflater.inflate(R.layout.item_cloudtree_npicture, null, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.iv = (ImageView) view.findViewById(R.id.iv);
        viewHolder.tv = (TextView) view.findViewById(R.id.tv);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(itemSize, itemSize);
        view.setLayoutParams(lp);

        viewHolder.iv.setImageResource(R.drawable.spacelistitem_selecter);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        try {
            if (viewHolder == null || viewHolder.itemView == null) {
                return;
            }
            ViewGroup.LayoutParams lp = viewHolder.itemView.getLayoutParams();
            // Copies the existing size into margin params so the cell stays itemSize square.
            ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(lp);
            int pos = position % 3;
            // Column 0 gets left 0 and right 2u; column 1 gets left 2u and right 4u; column 2 gets
            // left 4u and right 2u. From the second row (position above 2) the top is 4u. Example:
            // position 4 is column 1 with left 2u, top 4u and right 4u.
            marginParams.setMargins(pos == 0 ? 0 : pos == 1 ? marginUnit : marginBoth, position > 2 ? marginBoth : 0, pos == 1 ? marginBoth : marginUnit, 0);
            viewHolder.itemView.setLayoutParams(marginParams);

            PictureEntity entity = feedListentity.getImagePreList().get(position);
            String picUrl = entity.getPictureUrl();

            // Clears the background that a previous Glide load on this recycled holder may have
            // set.
            viewHolder.iv.setBackgroundResource(R.color.transparent);
            // The message-detail view, non-http urls and GIFs are loaded through Glide; other urls
            // go through Utils.loadUrlPicture.
            if (isMsgDetail || !picUrl.startsWith("http") || entity.isGif()) {
                ViewTarget viewTarget = new ViewTarget<ImageView, GlideDrawable>(viewHolder.iv) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // The loaded image is drawn as the background, and the foreground is reset
                        // to the selector so its pressed state stays on top.
                        view.setBackgroundDrawable(resource.getCurrent());
                        viewHolder.iv.setImageResource(R.drawable.spacelistitem_selecter);
                    }
                };
                Glide.with(mContext).load(picUrl).centerCrop().into(viewTarget);
            } else {
                Utils.loadUrlPicture(viewHolder.iv, picUrl, false);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, FeedImageLook.class);
                    // Passes the full image list, not only the preview list, so the viewer can
                    // reach images beyond the nine shown.
                    intent.putExtra("extra_data", feedListentity.getImageList());
                    intent.putExtra("extra_current_pic", position);
                    AppConst.getActivity().startActivity(intent);
                }
            });
            // Example: with 12 images, position 8 shows "+ 4", counting its own image and the
            // three not shown.
            if (position == 8) {
                if(imagesCount > 9){
                    viewHolder.tv.setVisibility(View.VISIBLE);
                    viewHolder.tv.setText("+ " + (imagesCount - 8));
                    // Size unit 0 is TypedValue.COMPLEX_UNIT_PX, so the text is 11 times
                    // Utils.px() pixels.
                    viewHolder.tv.setTextSize(0, 11.0F * Utils.px());
                    viewHolder.tv.getPaint().setFakeBoldText(true);
                } else {
                    viewHolder.tv.setVisibility(View.GONE);
                }
            } else {
                // Hidden on every other position because recycled holders may still show an
                // overlay.
                viewHolder.tv.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        TextView tv;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
