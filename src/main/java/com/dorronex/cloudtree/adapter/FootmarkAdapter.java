/*
 * Shows footmark entries as fixed-size cells, each with a name and an icon that reflects the
 * entry's checked flag. Cell width is a third of the screen width and height is 40 scaled by
 * Utils.getMinDensity(). Both are computed once in the constructor and applied to every created
 * view. setData caches the count. A tap on a cell's background reads the entity from its tag,
 * notifies the listener, marks the entity checked, records it in checkedEntity and refreshes the
 * list.
 */
package com.dorronex.cloudtree.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.entity.FootmarkEntity;
import com.dorronex.cloudtree.util.Utils;

import java.util.List;

public class FootmarkAdapter extends RecyclerView.Adapter<FootmarkAdapter.ViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<FootmarkEntity> mDatas;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;
    private int itemWidth = 0;
    private int itemHeight = 0;
    /**
     * Cached size of mDatas; only setData updates it, so a list changed elsewhere must be passed
     * to setData again to keep the count right.
     */
    private int itemCount = 0;

    /**
     * Last tapped entity, or, before any tap, the first checked entity seen during binding.
     */
    public FootmarkEntity checkedEntity;

    public FootmarkAdapter(Context context, OnItemClickListener l) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mOnItemClickListener = l;
        readParams(context);
    }

    private void readParams(Context context) {
        if (itemWidth == 0) {
            // Screen parameters are read first when AppConst.mMenuWidth is still 0, so
            // SCREEN_WIDTH is filled in before use.
            if (AppConst.mMenuWidth == 0) AppConst.readScreenParams(AppConst.getActivity());
            // For example, a 1080-pixel screen gives cells 360 pixels wide.
            itemWidth = (int)((AppConst.SCREEN_WIDTH) / 3);
            itemHeight = (int)(40 * Utils.getMinDensity());
        }
    }

    public void setData(List<FootmarkEntity> list) {
        mDatas = list;
        itemCount = mDatas == null ? 0 : mDatas.size();
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        try {
            FootmarkEntity foot = (FootmarkEntity) v.getTag();
            if(foot != null) {
                // The listener runs before the entity is marked checked; only the tapped entity's
                // flag is changed here.
                if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(foot);
                foot.setChecked(true);
                checkedEntity = foot;
                notifyDataSetChanged();
            }
        } catch (Exception e) {}
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_cloudtree_footmark, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.rl_footmark_container = (RelativeLayout)view.findViewById(R.id.rl_footmark_container);
        viewHolder.rl_footmark_bg = (RelativeLayout)view.findViewById(R.id.rl_footmark_bg);
        ViewGroup.LayoutParams layoutParams2 = view.getLayoutParams();
        layoutParams2.width = itemWidth;
        layoutParams2.height = itemHeight;
        viewHolder.tv_footmark_name = (TextView)view.findViewById(R.id.tv_footmark_name);
        viewHolder.tv_footmark_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,  8 * Utils.px());
        viewHolder.view_footmark_icon = view.findViewById(R.id.view_footmark_icon);
        // Icon and name sizes are adjusted through Utils.scalParamFix.
        Utils.scalParamFix(viewHolder.view_footmark_icon, 49);
        Utils.scalParamFix(viewHolder.tv_footmark_name, 1);
        viewHolder.rl_footmark_bg.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        FootmarkEntity foot = mDatas.get(i);
        if(foot != null) {
            viewHolder.view_footmark_icon.setBackgroundResource(foot.isChecked() ? R.mipmap.ic_foot_check : R.mipmap.ic_foot_uncheck);
            // Adopts the first checked entity bound as checkedEntity when no tap has set one yet.
            if(foot.isChecked() && checkedEntity == null) checkedEntity = foot;
            viewHolder.tv_footmark_name.setText(foot.getName());
            // onClick reads the entity back from this tag on the clickable background.
            viewHolder.rl_footmark_bg.setTag(foot);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(FootmarkEntity foot);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_footmark_container, rl_footmark_bg;
        TextView tv_footmark_name;
        View view_footmark_icon;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
