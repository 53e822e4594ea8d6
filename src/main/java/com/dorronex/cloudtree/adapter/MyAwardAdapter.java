/*
 * Lists the user's awards with an icon, a name and a formatted time. Status 0 shows a button, and
 * any other status shows a text view instead. The adapter handles the button's click itself. It
 * reads the row position from the button's tag and opens MyAddressActivity with that row's
 * ListBean.
 */
package com.dorronex.cloudtree.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.MyAddressActivity;
import com.dorronex.cloudtree.model.MyAward;
import com.dorronex.cloudtree.util.Utils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class MyAwardAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private List<MyAward.ListBean> mData;
    private Context mContext;

    public MyAwardAdapter(Context context, List<MyAward.ListBean> list) {
        this.mContext = context;
        this.mData = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Falls back to the parent's context when the adapter was built with a null context.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_myaward, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        MyAward.ListBean listBean = mData.get(position);
        Glide.with(BaseApplication.getContext()).load(listBean.getIcon()).into(viewHolder.mIvItemAward);
        viewHolder.mTvItemNameAward.setText(listBean.getGift());
        // ctime is turned into a string before it is formatted.
        viewHolder.mTvItemTimeAward.setText(Utils.times("" + listBean.getCtime()));
        if (mData.get(position).getStatus() == 0) {
            viewHolder.mTvItemAwardGet.setVisibility(View.GONE);
            viewHolder.mBtnItemAwardGet.setVisibility(View.VISIBLE);
            // The listener and tag are set only for status 0; on other rows the button is GONE, so
            // a stale tag from recycling is never clicked.
            viewHolder.mBtnItemAwardGet.setOnClickListener(this);
            // The tag is rewritten on each bind, so it holds the position this holder was last
            // bound to.
            viewHolder.mBtnItemAwardGet.setTag(position);
        } else {
            viewHolder.mTvItemAwardGet.setVisibility(View.VISIBLE);
            viewHolder.mBtnItemAwardGet.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // A null or empty list both give zero rows.
        return mData != null && mData.size() > 0 ? mData.size() : 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_item_awardget:
                Intent intent = new Intent(mContext, MyAddressActivity.class);
                // Unboxes the Integer that onBindViewHolder stored in the tag.
                int position = (int) v.getTag();
                intent.putExtra("myaward", mData.get(position));
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_item_award)
        ImageView mIvItemAward;
        @BindView(R.id.tv_item_name_award)
        TextView mTvItemNameAward;
        @BindView(R.id.tv_item_bottom_myaward)
        TextView mTvItemTimeAward;
        @BindView(R.id.btn_item_awardget)
        Button mBtnItemAwardGet;
        @BindView(R.id.tv_item_awardget)
        TextView mTvItemAwardGet;

        ViewHolder(View view) {
            super(view);
            AutoUtils.autoSize(view);
            // Called after autoSize; it fills the @BindView fields through the generated
            // ViewBinding class.
            ButterKnife.bind(this, view);

        }

    }

}
