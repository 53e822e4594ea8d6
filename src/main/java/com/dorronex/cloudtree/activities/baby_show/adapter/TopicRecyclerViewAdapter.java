/*
 * Shows a list of TopicBean.ListBean entries as rows, each with a title, a formatted play count
 * and up to three preview images loaded through Glide. getViewHolder builds header holders with
 * isItem false, onCreateViewHolder inflates real rows, and onBindViewHolder fills only the rows.
 * Tapping a row starts BabyAutoACTActivity with the entry's tagId converted to a string.
 */
package com.dorronex.cloudtree.activities.baby_show.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.andview.refreshview.utils.Utils;
import com.bumptech.glide.Glide;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.BabyAutoACTActivity;
import com.dorronex.cloudtree.activities.baby_show.modle.TopicBean;
import com.dorronex.cloudtree.util.LogUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class TopicRecyclerViewAdapter extends BaseRecyclerAdapter<TopicRecyclerViewAdapter.TopicViewHolder> {
    /**
     * The caller's list reference is kept as is and its size is the row count. A null list fails
     * in getAdapterItemCount and during binding.
     */
    List<TopicBean.ListBean> list=null;
    private Context context;
    public TopicRecyclerViewAdapter(Context context, List<TopicBean.ListBean> list){
        this.list= list;
        this.context = context;

    }

    @Override
    public void setHeaderView( View headerView, RecyclerView recyclerView) {
        if (recyclerView != null) {
            Utils.removeViewFromParent(headerView);
            customHeaderView = headerView;
            notifyDataSetChanged();
        }
    }


    @Override
    public TopicViewHolder getViewHolder(View view) {
        return new TopicViewHolder(view,false);
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view= LayoutInflater.from(context).inflate(R.layout.baby_show_topic_item,parent,false);
        TopicViewHolder topicViewHolder = new TopicViewHolder(view,true);
        return topicViewHolder;
    }

    @Override
    public void onBindViewHolder(TopicViewHolder holder, final int position, boolean isItem) {
        if (isItem){
            holder.topic_title.setText(list.get(position).getTag());
            int play=list.get(position).getAllnum();
            // The comparison is strict, so exactly 10000 stays in the else branch and shows
            // "10000播放". For example, 12345 gives 12.345, which is cut to 12 and then shown as
            // 1.2. A count of 150000 shows as "15.0", because the result is concatenated as a
            // double.
            if (play > 10000) {
                // counts above ten thousand are shown in units of 万, truncated to one decimal
                float s = (int) (play / 10000.0 * 10.0);
                holder.topic_play.setText((s / 10.0) + "万播放");
            } else {
                holder.topic_play.setText(play + "播放");
            }

            // Each slot is set VISIBLE again when it has an entry, because a recycled holder may
            // still be GONE from an earlier row. A prelist of size 2 shows two images and hides
            // the third, and entries past the third are ignored. getPrelist must not return null
            // here.
            if (list.get(position).getPrelist().size()>=1){
                holder.topic_img1.setVisibility(View.VISIBLE);
                // ".jpg" is appended to the raw entry to form the load address, and a failed load
                // shows video_defult.
                Glide.with(context)
                        .load(list.get(position).getPrelist().get(0)+".jpg")
                        .error(R.mipmap.video_defult)
                        .into(holder.topic_img1);
            }else{
                holder.topic_img1.setVisibility(View.GONE);
            }
            if (list.get(position).getPrelist().size()>=2){
                holder.topic_img2.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(list.get(position).getPrelist().get(1)+".jpg")
                        .error(R.mipmap.video_defult)
                        .into(holder.topic_img2);
            }else{
                holder.topic_img2.setVisibility(View.GONE);
            }
            if (list.get(position).getPrelist().size()>=3){
                holder.topic_img3.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(list.get(position).getPrelist().get(2)+".jpg")
                        .error(R.mipmap.video_defult)
                        .into(holder.topic_img3);
            }else{
                holder.topic_img3.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the list at click time using the captured position, so the list must
                    // still have that index when the tap happens.
                    BabyAutoACTActivity.startActivity(context,list.get(position).getTagId() + "");
                }
            });

        }else{
            LogUtil.d("BABY_SHOW","是自己");
        }
    }


    @Override
    public int getAdapterItemCount() {
        return list.size();
    }
    public class TopicViewHolder extends RecyclerView.ViewHolder{
        TextView topic_title;
        TextView topic_play;
        ImageView topic_img1;
        ImageView topic_img2;
        ImageView topic_img3;


        public TopicViewHolder(View itemView,boolean isItem) {
            // Header holders (isItem false) skip both the view lookups and AutoUtils.autoSize,
            // unlike the rank adapter's holder, which sizes every view.
            super(itemView);
            if (isItem){
                topic_title=(TextView)itemView.findViewById(R.id.topic_title);
                topic_play=(TextView)itemView.findViewById(R.id.topic_play);

                topic_img1=(ImageView)itemView.findViewById(R.id.topic_img1);

                topic_img2=(ImageView)itemView.findViewById(R.id.topic_img2);

                topic_img3=(ImageView)itemView.findViewById(R.id.topic_img3);
                AutoUtils.autoSize(itemView);
            }


        }
    }

}
