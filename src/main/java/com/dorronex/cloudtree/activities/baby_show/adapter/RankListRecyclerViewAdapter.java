/*
 * Fills a RecyclerView with ranked entries from a list of BabyShowRankData.ListBean. Each row
 * shows its rank number, an avatar loaded through Glide, a nickname and a vote count. The refresh
 * library's base adapter calls getViewHolder for the header and onCreateViewHolder for rows,
 * passing isItem so that the holder looks up child views only for real rows. Tapping a row opens
 * VideoDetailActivity with the entries from the object given to setInfo followed by this adapter's
 * own list, so setInfo must be called before any row is tapped. A separate click target in each
 * row reports its position through the RankCallBack set by setRankCallBack.
 */
package com.dorronex.cloudtree.activities.baby_show.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.andview.refreshview.utils.Utils;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.VideoDetailActivity;
import com.dorronex.cloudtree.activities.baby_show.RankListActivity;
import com.dorronex.cloudtree.activities.baby_show.modle.BabyShowRankData;
import com.dorronex.cloudtree.activities.baby_show.widget.CircleImageView;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.LogUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class RankListRecyclerViewAdapter extends BaseRecyclerAdapter<RankListRecyclerViewAdapter.BabyRankViewHolder> {
    /**
     * The adapter keeps the same reference the caller passed to the constructor, not a copy. Its
     * size is the row count, and changes the caller makes to it appear after the next notify call.
     */
    List<BabyShowRankData.ListBean> list=null;
    /**
     * Stays null until setInfo is called; the row click handler reads its list.
     */
    BabyShowRankData babyShowRankData=null;
    private Context context;
    public RankListRecyclerViewAdapter(Context context, List<BabyShowRankData.ListBean> list){
        this.list= list;
        this.context = context;
    }
    private RankCallBack rankCallBack;

    public interface RankCallBack{
        void OnClick(int position);
    }

    public void setRankCallBack(RankCallBack rankCallBack){
        this.rankCallBack = rankCallBack;
    }
    public void setInfo(BabyShowRankData babyShowRankData){
        this.babyShowRankData= babyShowRankData;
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
    public BabyRankViewHolder getViewHolder(View view) {
        return new BabyRankViewHolder(view,false);
    }

    @Override
    public BabyRankViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view= LayoutInflater.from(context).inflate(R.layout.baby_show_rank_rcv_item,parent,false);
        BabyRankViewHolder babyRankViewHolder= new BabyRankViewHolder(view,true);
        return babyRankViewHolder;
    }

    @Override
    public void onBindViewHolder(BabyRankViewHolder holder, final int position, boolean isItem) {
        if (isItem){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatService.onEvent(context,"babyshowdetail","onBindViewHolder",1);
                    Intent intent=new Intent(context,VideoDetailActivity.class);
                    List<BabyShowRankData.ListBean> llist=new LinkedList<BabyShowRankData.ListBean>();
                    // The order matters: entries from babyShowRankData come first and this page's
                    // rows follow, which is why the index passed below is offset.
                    llist.addAll(babyShowRankData.getList());
                    llist.addAll(list);
                    intent.putExtra("listobjRank", (Serializable) llist);
                    // Index into the combined list. Position 0 maps to 3, which lands on this row
                    // only when babyShowRankData's list holds exactly three entries.
                    intent.putExtra("babyshowRank",position+3);
                    intent.putExtra("to_from",3);
                    context.startActivity(intent);
                }
            });
            // The row whose uid equals Service.uid shows rank_me. Every other row hides rank_me
            // together with rank_me_up and rank_me_mc.
            if(list.get(position).getUid()== Service.uid){
                holder.rank_me.setVisibility(View.VISIBLE);
                holder.baby_show_act_lp.setVisibility(View.GONE);
            }else{
                holder.rank_me.setVisibility(View.GONE);
                holder.rank_me_up.setVisibility(View.GONE);
                holder.rank_me_mc.setVisibility(View.INVISIBLE);
                holder.baby_show_act_lp.setVisibility(View.GONE);
            }
            // The displayed rank is one-based and offset by RankListActivity.skip; with skip 20,
            // position 4 shows "25".
            holder.rank_rcvitem.setText(""+(RankListActivity.skip+position+1));
            Glide.with(context).load(list.get(position).getUicn()).error(R.mipmap.ic_default_freindhead).into(holder.rank_headimg);
            holder.rank_nick.setText(list.get(position).getUnik());
            holder.rank_vote.setText(list.get(position).getVcnt()+"票");
            // The listener captures the position at bind time, which is an index into this
            // adapter's list rather than the displayed rank. Rebinding a recycled holder replaces
            // the listener.
            holder.baby_show_act_lp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rankCallBack!=null){
                        rankCallBack.OnClick(position);
                    }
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

    public class BabyRankViewHolder extends RecyclerView.ViewHolder{
        TextView rank_rcvitem;//排名
        ImageView rank_me;
        CircleImageView rank_headimg;//头像
        TextView rank_nick;//昵称
        ImageView rank_me_up;
        TextView rank_me_mc;
        TextView rank_vote;//票数
        View baby_show_act_lp;

        public BabyRankViewHolder(View itemView,boolean isItem) {
            super(itemView);
            // Applied to header and row views alike, before any child lookups.
            AutoUtils.autoSize(itemView);

            if (isItem){
                rank_rcvitem = (TextView) itemView.findViewById(R.id.rank_rcvitem);
                rank_me = (ImageView) itemView.findViewById(R.id.rank_me);
                rank_headimg = (CircleImageView) itemView.findViewById(R.id.rank_headimg);
                rank_nick = (TextView) itemView.findViewById(R.id.rank_nick);
                rank_me_up = (ImageView) itemView.findViewById(R.id.rank_me_up);
                rank_me_mc = (TextView) itemView.findViewById(R.id.rank_me_mc);
                rank_vote = (TextView) itemView.findViewById(R.id.rank_vote);
                baby_show_act_lp = itemView.findViewById(R.id.baby_show_act_lp);
            }
            ButterKnife.bind(this,itemView);

        }


    }

}
