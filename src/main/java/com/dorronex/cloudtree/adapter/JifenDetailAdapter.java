/*
 * Shows a jifen detail list in a RecyclerView: a header with the mJifen total, one row per entry,
 * and a footer with a loading tip. getItemCount and getItemViewType map positions so that position
 * 0 is the header, the last position is the footer, and the rest read mDatas at position minus
 * one. Each row translates its entry's numeric type code through a fixed code-to-label map that
 * the constructor fills. updateList sets the flags the footer reads on its next bind and asks for
 * a full redraw.
 */
package com.dorronex.cloudtree.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.model.JifenDetail;
import com.dorronex.cloudtree.util.Utils;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.List;

public class JifenDetailAdapter extends RecyclerView.Adapter {
    /**
     * Read by the footer: true shows the loading-more tip and false shows the no-more-data tip.
     */
    private boolean hasMore = true;
    private boolean fadeTips = true;

    private static final int TYPE_HEAD = 0;
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_FOOT = 2;
    private Context mContext;
    private List<JifenDetail.ListBean> mDatas;
    private static final int fixCount = 1;
    private int mJifen = 0;
    private ProgressBar pbWaiting;// waiting动画
    /**
     * Stays false until the first updateList call, and until then the footer binds without
     * touching its text or visibility.
     */
    private boolean hasUpdate = false;

    public JifenDetailAdapter(List<JifenDetail.ListBean> datas, int jifen) {
        mDatas = datas;
        mJifen = jifen;
        // Field initializers run before the constructor body, so map already exists and is empty
        // here, and each new adapter fills its own copy.
        if (map != null && map.size() <= 0) {
            map.put(1000, "签到");
            map.put(1001, "上传宝宝图像");
            map.put(1002, "关联账户");
            map.put(1003, "第一次邀请亲友");
            map.put(1004, "第一次发布照片");
            map.put(1005, "发布第一个小脚印");
            map.put(1006, "上传照片");
            map.put(1007, "上传视频");
            map.put(1008, "制作小脚印");
            map.put(1009, "邀请亲友");
            map.put(1010, "评论");
            map.put(1011, "点赞");
            map.put(1100, "抽奖扣积分");
            map.put(1101, "获奖积分");

        }
    }

    /**
     * Keys are the integer type codes each entry carries as a string. onBindViewHolder parses
     * those codes and looks them up here, getting null for any code not listed.
     */
    private HashMap<Integer, String> map = new HashMap<Integer, String>();

    public void setWaitingResource(int rId) {
        if (pbWaiting != null) {
            pbWaiting.setIndeterminateDrawable(mContext.getResources().getDrawable(rId));
            pbWaiting.setProgressDrawable(mContext.getResources().getDrawable(rId));
        }
    }
    /**
     * 返回最后一条数据的位置
     */
    public int getRealLastPosition() {
        // Returns the data count, or 0 for null. Because the header shifts rows by one, this is
        // also the adapter position of the last data row.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getItemCount() {
        // Counts data rows plus header plus footer, so 3 entries give 5 positions. Null or empty
        // data still gives 2, so the header and footer always show.
        return mDatas == null || mDatas.size() <= 0 ? fixCount + 1 : mDatas.size() + fixCount
                + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEAD;
        } else if (position == getItemCount() - 1) {
            return TYPE_FOOT;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_HEAD:
                View convertViewhead = LayoutInflater.from(mContext).inflate(
                        R.layout.item_jifendetail_ball,
                        parent, false);
                holder = new HeadViewHolder(convertViewhead);
                break;
            case TYPE_NORMAL:
                View convertViewItem = LayoutInflater.from(mContext).inflate(
                        R.layout.item_jifendetail, parent,
                        false);
                holder = new ViewHolder(convertViewItem);
                break;
            case TYPE_FOOT:

                View convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_footprint_footprint,
                        parent, false);
                holder = new FootViewHolder(convertView);
                break;

            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vHolder, int position) {
        if (position == 0) {
            // 头布局
            HeadViewHolder holder = (HeadViewHolder) vHolder;

            // Appending to an empty string turns the int into text, whereas passing the int alone
            // would be read as a resource id.
            holder.mTvTotaljifenJifendetail.setText(mJifen + "");

        } else if (position == getItemCount() - 1) {
            // 脚布局
            FootViewHolder holder = (FootViewHolder) vHolder;
            // Both tips are set only when there is at least one data row, so an empty list keeps
            // whatever text the footer layout starts with.
            if (hasUpdate) {
                holder.mRvFoottv.setVisibility(View.VISIBLE);
                if (hasMore) {
                    fadeTips = false;
                    if (getRealLastPosition() > 0) {
                        holder.mRvFoottv.setText("正在加载更多...");
                    }
                } else {
                    if (getRealLastPosition() > 0) {
                        holder.mRvFoottv.setText("没有更多数据了");
                        fadeTips = true;
                        // hasMore goes back to true after the no-more tip is shown, so the next
                        // footer bind shows the loading tip unless updateList clears it again.
                        hasMore = true;
                    }
                }
            }
        } else {
            // 内容布局

            ViewHolder holder = (ViewHolder) vHolder;
            // Integer.parseInt throws NumberFormatException for a type that is not a number, and
            // position minus one skips the header.
            holder.tv_task_item_jifendetail
                    .setText(map.get(Integer
                            .parseInt(mDatas.get(position - 1).getType())));
            holder.tv_time_item_jifendetail
                    .setText(Utils.times(mDatas.get(position - 1)
                    .getCtime()));
            // Positive points get a plus sign, so "5" shows as "+5", while zero and negative
            // values such as "-10" show as given.
            if (Integer.parseInt((mDatas.get(position - 1).getPoint())) > 0) {
                holder.tv_count_item_jifendetail.setText("+"
                        + mDatas.get(position - 1).getPoint());
            } else {
                holder.tv_count_item_jifendetail.setText(mDatas.get(position - 1)
                        .getPoint());
            }

        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_task_item_jifendetail;
        TextView tv_time_item_jifendetail;
        TextView tv_count_item_jifendetail;

        public ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tv_task_item_jifendetail = (TextView) itemView
                    .findViewById(R.id.tv_task_item_jifendetail);
            tv_time_item_jifendetail = (TextView) itemView
                    .findViewById(R.id.tv_time_item_jifendetail);
            tv_count_item_jifendetail = (TextView) itemView
                    .findViewById(R.id.tv_count_item_jifendetail);

        }
    }

    /**
     * 加载更多
     */
    public void updateList(JifenDetail datas, boolean hasMore) {
        // Sets the flags the footer reads and redraws every row, so the footer shows the loading
        // or no-more tip on its next bind.
        hasUpdate = true;
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    class FootViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rv_foottv)
        TextView mRvFoottv;

        FootViewHolder(View view) {
            super(view);
            AutoUtils.autoSize(view);
            // ButterKnife.bind fills mRvFoottv through the matching ViewBinding class, and the
            // field must be set before onBindViewHolder uses it.
            ButterKnife.bind(this, view);
        }
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_totaljifen_jifendetail)
        TextView mTvTotaljifenJifendetail;
        @BindView(R.id.ll_signin_ball_detail)
        AutoLinearLayout mLlSigninBallDetail;

        public HeadViewHolder(View view) {
            super(view);
            AutoUtils.autoSize(view);
            // Binds both annotated fields through the HeadViewHolder binding class after autoSize
            // has run on the view.
            ButterKnife.bind(this, view);
        }
    }
}
