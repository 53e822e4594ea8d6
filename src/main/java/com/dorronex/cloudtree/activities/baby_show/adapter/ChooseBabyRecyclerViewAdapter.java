/*
 * Shows SpaceListEntity entries as pickable rows, each with an icon, a name, and a line joining
 * the time tip with the feed count. onCreateViewHolder inflates one layout and onBindViewHolder
 * fills it. Each row's click reports its position through the OnclickItem callback set by
 * setOnclickItem. The list is kept as the caller's reference and read on every bind, so the caller
 * must notify the adapter after changing it.
 */
package com.dorronex.cloudtree.activities.baby_show.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.entity.SpaceListEntity;
import com.dorronex.cloudtree.util.LogUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ChooseBabyRecyclerViewAdapter extends BaseRecyclerAdapter<ChooseBabyRecyclerViewAdapter.BabyViewHolder> {

    private Context context = null;
    private List<SpaceListEntity> list = null;
    /**
     * Optional; clicks are ignored while it is null.
     */
    private OnclickItem onclickItem = null;

    public ChooseBabyRecyclerViewAdapter(Context context, List<SpaceListEntity> list) {
        this.list = list;
        this.context = context;
    }

    public void setOnclickItem(OnclickItem onclickItem){
        this.onclickItem = onclickItem;
    }

    /**
     * Builds a holder with isItem false, so its view fields stay null.
     */
    @Override
    public BabyViewHolder getViewHolder(View view) {
        return new BabyViewHolder(view, false);
    }

    @Override
    public BabyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.choose_baby_rcv_item, parent, false);
        BabyViewHolder holder = new BabyViewHolder(view, true);
        return holder;
    }

    @Override
    public void onBindViewHolder(BabyViewHolder holder, final int position, boolean isItem) {
        if (isItem) {
            // Reports the position captured at bind time, not the entity, so the receiver looks
            // the entry up in its own list.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onclickItem != null){
                        onclickItem.item(position);
                    }
                }
            });
            Glide.with(context).load(list.get(position).getIconUrl()).into(holder.baby_head);
            holder.baby_nick.setText(list.get(position).getName());
            // The second line is the time tip, two spaces, then the feed count followed by a fixed
            // suffix.
            holder.baby_id.setText(list.get(position).getTimeTip() + "  " + list.get(position).getFeedCount() + "条记录");
        }else{
            // Positions that are not items are only logged and nothing is bound.
            LogUtil.d("BABY_SHOW", "是自己");
        }
    }

    @Override
    public int getAdapterItemCount() {
        return list.size();
    }




    /**
     * Looks up child views only when isItem is true. Autosizing and ButterKnife binding run either
     * way.
     */
    public class BabyViewHolder extends RecyclerView.ViewHolder {
        TextView baby_nick = null;
        ImageView baby_head = null;
        TextView baby_id = null;


        public BabyViewHolder(View itemView, boolean isItem) {
            super(itemView);

            AutoUtils.autoSize(itemView);

            if (isItem) {
                baby_nick = (TextView) itemView.findViewById(R.id.baby_nick);
                baby_head = (ImageView) itemView.findViewById(R.id.baby_head);
                baby_id = (TextView) itemView.findViewById(R.id.baby_id);
            }


            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnclickItem{
        public void item(int position);
    }

}
