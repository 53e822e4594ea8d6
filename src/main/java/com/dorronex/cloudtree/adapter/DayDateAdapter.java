/*
 * Shows a list of DailyTime entries, each with an age and a date, and highlights one selected row.
 * curIndex holds the selection: it starts at the last entry and changes when a row is tapped. Each
 * bind compares the row's position with it to choose highlight or muted colors and to show or hide
 * the line view. A tap also reports the position to the optional onDateItemClickListener after the
 * list is refreshed.
 */
package com.dorronex.cloudtree.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.model.DailyTime;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class DayDateAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<DailyTime> mData;
    /**
     * Index of the highlighted row; the constructor sets it to the last entry, so that row is
     * selected before any tap.
     */
    private int curIndex=0;
    private int lastIndex=0;

    /**
     * Only stores the index; rows restyle on their next bind, so callers need to refresh the list
     * to see the change.
     */
    public void setCurIndex(int curIndex) {
        this.curIndex = curIndex;
    }

    public DayDateAdapter(Context mContext, List<DailyTime> list) {
        this.mContext = mContext;
        this.mData = list;
        if (mData!=null) {
            // An empty list gives -1, which matches no position, so no row is highlighted.
            curIndex = mData.size()-1;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_date_dayknowledge, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.mTvAgeItemDatdate.setText(mData.get(position).getAge());
        myViewHolder.mTvDateItemDatdate.setText(mData.get(position).getDate());
        myViewHolder.mRlBgItemDaydate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was bound; the full refresh redraws
                // both the old and the new selected row.
                curIndex = position;
                notifyDataSetChanged();
                if (mOnDateItemClickListener!=null) {
                    mOnDateItemClickListener.onItemClick(position);
                }
            }
        });

        if(position == curIndex){
            // Selected row: highlight colors and the line view shown; other rows get muted colors
            // and the line view removed from layout.
            myViewHolder.mTvAgeItemDatdate.setTextColor(0xFFFF9800);
            myViewHolder.mTvDateItemDatdate.setTextColor(0xFFFFC107);
            myViewHolder.mViewLineItemDaydate.setVisibility(View.VISIBLE);
        }else {
            myViewHolder.mTvAgeItemDatdate.setTextColor(0xFFAAAAAA);
            myViewHolder.mTvDateItemDatdate.setTextColor(0xFFCCCCCC);
            myViewHolder.mViewLineItemDaydate.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mData==null?0:mData.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_age_item_daydate)
        TextView mTvAgeItemDatdate;
        @BindView(R.id.tv_date_item_daydate)
        TextView mTvDateItemDatdate;
        @BindView(R.id.rl_bg_item_daydate)
        AutoRelativeLayout mRlBgItemDaydate;
        @BindView(R.id.view_line_item_daydate)
        View mViewLineItemDaydate;

        MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            AutoUtils.autoSize(view);
        }
    }


    /**
     * Optional; while it is null, taps only move the selection.
     */
    private onDateItemClickListener mOnDateItemClickListener = null;

    public void setOnDateItemClickListener(onDateItemClickListener onDateItemClickListener) {
        mOnDateItemClickListener = onDateItemClickListener;
    }

    public interface onDateItemClickListener {
        void onItemClick(int position);
    }
}
