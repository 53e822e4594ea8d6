/*
 * Lists growth records from Grow.getGrowList() between a header row that shows the current age and
 * a footer row that shows loading state. The row count is kept in listSize and recomputed by
 * refreshData from the list size plus the header and footer. getItemViewType maps position 0 to
 * the header, the last position to the footer and each position in between to the record at index
 * position - 1. Callers use refreshData after the list changes and setShowFooter to switch the
 * footer text. A long press on a record opens an operate dialog for the GrowListEntity stored in
 * the row's tag, and the header's record button starts Newgrow.
 */
package com.dorronex.cloudtree.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.Newgrow;
import com.dorronex.cloudtree.entity.GrowListEntity;
import com.dorronex.cloudtree.model.Grow;
import com.dorronex.cloudtree.util.PopwinUtil;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class HeightweightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener,View.OnLongClickListener{

    private Context mContext;
    private ArrayList<GrowListEntity> mData ;
    /**
     * True shows the progress bar with loading text in the footer; false hides it and shows the
     * done text.
     */
    private boolean mShowFooter = true;

    private static final int TYPE_HEADER  = 1;
    private static final int TYPE_RECORD  = 2;
    private static final int TYPE_LOADING = 3;


    /**
     * Total row count including header and footer. It starts at 2, so before the first refreshData
     * only the header and footer show and mData, still null, is never read.
     */
    private int listSize = 2;

    private String  currentAge          = "";
    private AlertDialog.Builder builder;
    private AlertDialog mShowDlg;

    public HeightweightAdapter(Context cxt,String age){
        mContext = cxt;
        currentAge = age;
    }

    /**
     * Passing true puts the footer back into loading mode before the new list is read.
     */
    public void refreshData(boolean resetFooterflag){
        if(resetFooterflag){
            mShowFooter = true;
        }
        mData = Grow.getGrowList();
        // TYPE_RECORD's value 2 serves here as the header plus footer count. For example, 3
        // records give listSize 5: header at 0, records at 1 to 3, footer at 4. A null list gives
        // 2.
        listSize = (mData == null) ? TYPE_RECORD : mData.size() + TYPE_RECORD;
        notifyDataSetChanged();
    }

    public void setAgeinfo(String age){
        // Only stored; the header shows the new age the next time it is bound.
        currentAge = age;
    }

    /**
     * Does not notify the adapter, so the footer text changes only when the footer row is next
     * bound, for example after refreshData.
     */
    public void setShowFooter(boolean showFooter){
        mShowFooter = showFooter;
    }
    public boolean isShowFooter(){
        return mShowFooter;
    }
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()){
            case R.id.rl_heightweight:
                // The entity was attached as a tag in onBindViewHolder; a row not bound yet has no
                // tag and is skipped.
                GrowListEntity grow = (GrowListEntity) v.getTag(R.id.tag);
                if(grow != null){
                    PopwinUtil.showOperategrowDialog(mContext,grow);
                }
                break;
        }
        // Returning false leaves the long click unconsumed.
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unknown view type yields null; getItemViewType only returns the three known types.
        return viewType == TYPE_HEADER ?
                new HeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cloudtree_hw1, parent, false)) : viewType == TYPE_RECORD ?
                new RecordHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cloudtree_hw2, parent, false)): viewType == TYPE_LOADING ?
                new FooterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cloudtree_loading, parent,false)) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HeaderHolder) {
            HeaderHolder hh = (HeaderHolder) holder;
            if (hh != null) {
                hh.tv_timetip.setText(currentAge);
            }
        } else if (holder instanceof RecordHolder) {
            RecordHolder rh = (RecordHolder) holder;
            if (rh != null) {
                // getItemCount() - 2 is the last record row, just above the footer, so its divider
                // line is hidden. With listSize 5, position 3 hides the line and positions 1 and 2
                // show it.
                if(position == getItemCount() - 2){
                    rh.view_line.setVisibility(View.GONE);
                } else {
                    rh.view_line.setVisibility(View.VISIBLE);
                }
                // Positions are shifted by one for the header, so position 1 reads index 0.
                GrowListEntity grow = mData.get(position - 1);
                if (grow != null) {
                    // Stores the entity on the long-clickable layout under R.id.tag, where
                    // onLongClick reads it back.
                    rh.rl_heightweight.setTag(R.id.tag, grow);
                    rh.tv_timetip.setText(grow.getTimeTip());
                    rh.tv_date   .setText(grow.getRecordTime());
                    rh.tv_height_memo.setText("身高"+ grow.getHeight() + "cm");
                    rh.tv_weight_memo.setText("体重"+ grow.getWeight() + "kg");
                }
            }
        } else if(holder instanceof FooterViewHolder){
            FooterViewHolder fvh = (FooterViewHolder) holder;
            if (holder != null) {
                if (mShowFooter) {
                    fvh.pb_waiting.setVisibility(View.VISIBLE);
                    fvh.tv_waiting.setText("正在加载...");
                } else {
                    fvh.pb_waiting.setVisibility(View.GONE);
                    fvh.tv_waiting.setText("加载完成");
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return listSize;
    }

    @Override
    public int getItemViewType(int position) {
        // listSize - 1 is the footer even when the list is empty, so positions 0 and 1 give the
        // header and footer.
        return position == 0 ? TYPE_HEADER :
                (position == listSize - 1 ? TYPE_LOADING : TYPE_RECORD);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the header's record text opens Newgrow to add a growth entry.
            case R.id.tv_record:// 记录成长
                mContext.startActivity(new Intent(mContext, Newgrow.class));
                break;
        }
    }

    public class RecordHolder extends  RecyclerView.ViewHolder
    {
        public AutoLinearLayout rl_heightweight;
        public TextView tv_timetip;
        public TextView tv_date;
        public TextView tv_hw_memo;
        public TextView tv_height_memo;
        public TextView tv_weight_memo;
        public AutoRelativeLayout rl_top_bg;
        public AutoRelativeLayout rl_bottom_bg;
        public View              view_line;

        public RecordHolder(View  itemView){
            super(itemView);
            AutoUtils.autoSize(itemView);
            rl_heightweight = (AutoLinearLayout)itemView.findViewById(R.id.rl_heightweight);
            tv_timetip      = (TextView)itemView.findViewById(R.id.tv_timetip);
            tv_date         = (TextView)itemView.findViewById(R.id.tv_date);
            tv_hw_memo      = (TextView)itemView.findViewById(R.id.tv_hw_memo);
            tv_height_memo  = (TextView)itemView.findViewById(R.id.tv_height_memo);
            tv_weight_memo  = (TextView)itemView.findViewById(R.id.tv_weight_memo);
            rl_top_bg       = (AutoRelativeLayout)itemView.findViewById(R.id.rl_top_bg);
            rl_bottom_bg    = (AutoRelativeLayout)itemView.findViewById(R.id.rl_bottom_bg);
            view_line       = itemView.findViewById(R.id.view_line);
            // Each record row sends its long presses to the adapter, which reads the row's tagged
            // entity.
            rl_heightweight.setOnLongClickListener(HeightweightAdapter.this);
        }
    }

    public class HeaderHolder extends  RecyclerView.ViewHolder
    {
        public AutoLinearLayout rl_heightweight;
        public TextView tv_timetip;
        public TextView tv_record;
        public TextView tv_height_memo;
        public TextView tv_weight_memo;
        public AutoRelativeLayout rl_top_bg;
        public AutoRelativeLayout rl_bottom_bg;
        public HeaderHolder(View  itemView){
            super(itemView);
            AutoUtils.autoSize(itemView);
            rl_heightweight = (AutoLinearLayout)itemView.findViewById(R.id.rl_heightweight);
            tv_timetip      = (TextView)itemView.findViewById(R.id.tv_timetip);
            tv_record       = (TextView)itemView.findViewById(R.id.tv_record);
            tv_height_memo  = (TextView)itemView.findViewById(R.id.tv_height_memo);
            tv_weight_memo  = (TextView)itemView.findViewById(R.id.tv_weight_memo);
            rl_top_bg       = (AutoRelativeLayout)itemView.findViewById(R.id.rl_top_bg);
            rl_bottom_bg    = (AutoRelativeLayout)itemView.findViewById(R.id.rl_bottom_bg);
            // The header's record button sends clicks to the adapter's onClick.
            tv_record.setOnClickListener(HeightweightAdapter.this);
        }
    }

    final class FooterViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_waiting;
        private ProgressBar pb_waiting;

        public FooterViewHolder(View view) {
            super(view);
            // itemView is the view passed to super, so the scaling applies to the footer layout
            // before its views are looked up.
            AutoUtils.autoSize(itemView);
            pb_waiting = (ProgressBar) itemView.findViewById(R.id.pb_waiting);
            tv_waiting = (TextView) itemView.findViewById(R.id.tv_waiting);
        }
    }
}
