/*
 * Lists daily knowledge items between a fixed header row and an empty footer row. getItemViewType
 * and onBindViewHolder both work out the row kind from the position alone. Position 0 is the
 * height/weight header, the last position is the footer, and each position in between shows
 * knowledge item position - 1. Height and weight are fixed at construction and appear only in the
 * header.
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
import com.dorronex.cloudtree.model.Dayknowledge;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class DayKnowledgeAdapter extends RecyclerView.Adapter {
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder;
     * TYPE_CONTENT is handled by the default branch.
     */
    private final int TYPE_HW = 0;
    private final int TYPE_CONTENT = 1;
    private final int TYPE_FOOT = 2;

    private Context mContext;
    private List<Dayknowledge.ContBean.KnowBean> mData;
    private String height;
    private String weight;


    public DayKnowledgeAdapter(List<Dayknowledge.ContBean.KnowBean> know, Context context, String height, String weight) {
        this.mContext = context;
        this.mData = know;
        this.height = height;
        this.weight = weight;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_HW:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_hw_knowledge_dayknowledge, parent, false);
                holder = new HwViewHolder(view);
                break;
            case TYPE_FOOT:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_foot_knowledge_dayknowledge, parent, false);
                holder = new FootViewHolder(view);
                break;
            default:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_knowledge_dayknowledge, parent, false);
                holder = new MyViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header row: both values are inserted into fixed label text with cm and kg units.
        if(position == 0){
            HwViewHolder hwViewHolder= (HwViewHolder) holder;
            hwViewHolder.mTvHeightDayknowledge.setText("标准身高 "+height+" cm");
            hwViewHolder.mTvWeightDayknowledge.setText("标准体重 "+weight+" kg");
        }else if(position != (getItemCount()-1)){
            MyViewHolder myViewHolder= (MyViewHolder) holder;
            myViewHolder.mTvTitleItemDayknowledge.setText(mData.get(position-1).getTitle());
            myViewHolder.mTvContentItemDayknowledge.setText(mData.get(position-1).getText());
        }


    }

    @Override
    public int getItemCount() {
        // Two extra rows for header and footer; a null list still yields both, so the adapter
        // never has fewer than 2 rows.
        return mData==null?2:mData.size()+2;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = TYPE_CONTENT;
        // Checked before the footer test, so with a null or empty list position 0 is the header
        // and position 1 is the footer.
        if(position == 0){
            viewType = TYPE_HW;
        }else if(position == (getItemCount()-1)){
            viewType = TYPE_FOOT;
        }
        return viewType;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title_item_dayknowledge)
        TextView mTvTitleItemDayknowledge;
        @BindView(R.id.tv_content_item_dayknowledge)
        TextView mTvContentItemDayknowledge;

        public MyViewHolder(View view) {
            super(view);
            AutoUtils.autoSize(view);
            ButterKnife.bind(this, view);
        }
    }

    class HwViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_height_dayknowledge)
        TextView mTvHeightDayknowledge;
        @BindView(R.id.tv_weight_dayknowledge)
        TextView mTvWeightDayknowledge;

        HwViewHolder(View view) {
            super(view);
            AutoUtils.autoSize(view);
            ButterKnife.bind(this, view);
        }
    }

    class FootViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.view_item_foot_knowledge)
        View mViewItemFootKnowledge;

        FootViewHolder(View view) {
            super(view);
            AutoUtils.autoSize(view);
            ButterKnife.bind(this, view);
        }
    }
}
