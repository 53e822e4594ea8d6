/*
 * Renders a feed entry's comments as styled text rows, with an optional trailing row that expands
 * or collapses the list past six comments. setData loads the comment list and recomputes the row
 * count from the hasShrinkBtn and shrinked flags. onClick either flips shrinked and recounts, or,
 * for a comment row, stores the comment in Service.mCommentEntity and sends a local broadcast
 * whose action string was picked by asMsgDetail or asFeedDetail. Call those two mode setters
 * before setData and before any click: setData only decides on the shrink row in the default mode,
 * and the broadcast uses whatever action is current.
 */
package com.dorronex.cloudtree.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.entity.CommentEntity;
import com.dorronex.cloudtree.entity.FeedListEntity;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.Utils;

import java.util.ArrayList;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> implements View.OnClickListener {

    private Context mContext;
    private ArrayList<CommentEntity> mDatas;
    private FeedListEntity feedEntity;
    /**
     * Vertical padding in pixels for each row, 3 scaled by Utils.getMinDensity(), set the same way
     * by both constructors.
     */
    private int padding = 0;
    /**
     * Broadcast action for comment clicks; it also works as the mode flag, since only this default
     * value lets setData turn on the shrink row.
     */
    private String action = "RECEIVE_UI_UPDATE";
    /**
     * True when a trailing expand/collapse row is shown; set only in the default mode, to true
     * when there are more than six comments.
     */
    private boolean hasShrinkBtn = false;
    /**
     * Whether the list is cut to the first six comments; starts collapsed and is flipped by clicks
     * on the shrink row.
     */
    private boolean shrinked = true;
    /**
     * Cached row count from calculateItemCount, returned by getItemCount; recomputed whenever the
     * data or shrinked changes.
     */
    private int itemsCount = 0;
    private GetinfoListener mGetinfoListener;
    /**
     * Position and view of the enclosing item, carried in the click broadcast as itemPosition and
     * itemHeight.
     */
    private int parentPosition = 0;
    private View parentView;

    public CommentAdapter(Context context) {
        this.mContext = context;
        this.padding = (int)(3 * Utils.getMinDensity());
    }

    public CommentAdapter(Context context, GetinfoListener mGetinfoListener) {
        this.mGetinfoListener = mGetinfoListener;
        this.mContext = context;
        this.padding = (int)(3 * Utils.getMinDensity());
    }

    public void asMsgDetail() {
        action = "RECEIVE_MSGDETAIL_UI_UPDATE";
    }

    public void asFeedDetail() {
        action = "RECEIVE_FEEDDETAIL_UI_UPDATE";
    }

    public void setData(FeedListEntity entity) {
        this.mDatas = entity.getCommentList();
        this.feedEntity = entity;
        // In the two detail modes hasShrinkBtn keeps its earlier value, false unless it was set
        // before, so all comments are shown.
        if (!action.equals("RECEIVE_FEEDDETAIL_UI_UPDATE")
                && !action.equals("RECEIVE_MSGDETAIL_UI_UPDATE")) hasShrinkBtn = mDatas != null && mDatas.size() > 6;
        itemsCount = calculateItemCount();
        notifyDataSetChanged();
    }

    public void setData(FeedListEntity entity, int _parentPosition, View _parentView) {
        parentPosition = _parentPosition;
        parentView = _parentView;
        setData(entity);
    }

    private int calculateItemCount() {
        // Example with 10 comments and the shrink row: collapsed gives 7 rows (comments 0-5 plus
        // the row at index 6), expanded gives 11 (all 10 plus the row at index 10). Without the
        // shrink row the count is the list size, and 0 when the list is null.
        return mDatas == null ? 0 : (shrinked ? (hasShrinkBtn ? 7 : mDatas.size()) : (hasShrinkBtn ? mDatas.size() + 1 : mDatas.size()));
    }

    @Override
    public void onClick(View v) {
        Object obj = v.getTag();
        // A null tag marks the shrink row, because onBindViewHolder clears the tag there and sets
        // the comment entity on the other rows.
        if (obj == null) {
            shrinked = !shrinked;
            itemsCount = calculateItemCount();
            notifyDataSetChanged();
        } else {
            CommentEntity ce = (CommentEntity) v.getTag();
            Intent intent = new Intent(action);
            intent.putExtra("UI_TYPE", 2);
            intent.putExtra("itemPosition", parentPosition);
            if(null != parentView) {
                // itemHeight is added only when a parent view was passed through the
                // three-argument setData.
                intent.putExtra("itemHeight", parentView.getMeasuredHeight());
            }

            // The comment is handed over through this static field rather than the intent, so it
            // has to be set before the broadcast goes out.
            Service.mCommentEntity = ce;
            LocalBroadcast.getLocalBroadcast(mContext).sendBroadcast(intent);
        }
    }

    @Override
    public int getItemCount() {
        return itemsCount;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        ViewHolder holder;
        try {
            TextView tv = new TextView(mContext);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv.setBackgroundResource(R.drawable.click_selecter2);
            tv.setLayoutParams(lp);
            tv.setPadding(0, padding, 0, padding);
            // Unit 0 is pixels, so the size is 8 times Utils.px().
            tv.setTextSize(0, 8 * Utils.px());
            holder = new ViewHolder(tv);
            tv.setOnClickListener(this);
            holder.mTxt = tv;
        } catch (Exception e) {
            holder = new ViewHolder(new View(mContext));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The shrink row is the last row, because calculateItemCount adds it at the end of the
        // count.
        if (hasShrinkBtn && position == itemsCount - 1) {
            if (shrinked) {
                // Label for showing all comments; the other branch shows the collapse label.
                viewHolder.mTxt.setText("查看全部评论");
            } else {
                viewHolder.mTxt.setText("收起");
            }
            viewHolder.mTxt.setTextColor(mContext.getResources().getColor(R.color.shrinkcolor));
            viewHolder.mTxt.setTag(null);
        } else {
            CommentEntity entity = mDatas.get(position);
            viewHolder.mTxt.setTag(entity);
            if (entity != null) {
                String towho = entity.getTo();
                String myname = entity.getNickname();
                SpannableString styledText;
                if (TextUtils.isEmpty(towho)) {
                    String comment = myname + "：" + entity.getConnent();
                    styledText = new SpannableString(comment);
                    // The nickname gets style0, and the separator plus the comment text get
                    // style1.
                    styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style0), 0, myname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style1), myname.length(), comment.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    String comment = myname + " 回复 " + towho + "：" + entity.getConnent();
                    styledText = new SpannableString(comment);
                    styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style0), 0, myname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The reply marker is a space, two characters and a space, hence the offset of
                    // 4. For nickname "Ann" and target "Bo", the spans cover 0-3, 3-7, 7-9 and 9
                    // to the end.
                    styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style1), myname.length(), myname.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style0), myname.length() + 4, myname.length() + towho.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style1), myname.length() + towho.length() + 4, comment.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                viewHolder.mTxt.setText(styledText, TextView.BufferType.SPANNABLE);
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTxt;

        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Callback type accepted by the second constructor, which stores it in mGetinfoListener.
     */
    public interface  GetinfoListener {
        int getPosition();
        int getHeight();
    }
}
