/*
 * Shows new-user tasks followed by daily tasks in one list and opens the task screen for the
 * tapped row. Positions below the new-task count map to new tasks; the rest map to daily tasks
 * offset by that count. Both kinds share one layout and switch which state area is visible. Each
 * bind installs a click handler that sends the task and its adapter position to TaskActivity.
 */
package com.dorronex.cloudtree.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.TaskActivity;
import com.dorronex.cloudtree.model.DailyTask;
import com.dorronex.cloudtree.model.NewTask;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 签到列表适配器
 */
public class SignInAdapter extends RecyclerView.Adapter<SignInAdapter.ViewHolder> {
    private List<NewTask> mNewTaskData;//新手任务列表
    private List<DailyTask> mDailyTaskData;//日常任务列表
    private Context mContext;
    private static final int TYPE_NEWTASK = 0;
    private static final int TYPE_DAILYTASK = 1;

    /**
     * The lists are kept by reference, so changes made by the caller show after a notify call.
     */
    public SignInAdapter(List<NewTask> newtaskdata, List<DailyTask> dailytaskdata) {
        mNewTaskData = newtaskdata;
        mDailyTaskData = dailytaskdata;
    }

    @Override
    public int getItemCount() {
        // The count is the sum of both lists; 3 new and 4 daily tasks give 7 rows.
        if (mNewTaskData == null && mDailyTaskData == null) {
            return 0;
        } else {
            return mNewTaskData.size() + mDailyTaskData.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the type value differs; onCreateViewHolder inflates the same layout for both.
        return position < mNewTaskData.size() ? TYPE_NEWTASK : TYPE_DAILYTASK;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context comes from the first parent and is reused for inflating and for starting
        // activities.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_signin, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // This handler opens the task screen with no extras; each bind replaces it with one that
        // passes the task.
        viewHolder.rl_item_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TaskActivity.class);
                mContext.startActivity(intent);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The last row hides its divider; other rows show it again because a recycled holder may
        // have been the last row before.
        if (position >= (getItemCount() - 1)) {
            //最后一个item
            holder.view_line.setVisibility(View.GONE);
        } else {
            if (holder.view_line.getVisibility() != View.VISIBLE) {
                holder.view_line.setVisibility(View.VISIBLE);
            }
        }
        if (position < mNewTaskData.size()) {
            final NewTask newTask = mNewTaskData.get(position);
            holder.tv_taskname_item_signin.setText(newTask.getTaskName());
            // The number is turned into text first because setText with an int is read as a string
            // resource id.
            holder.tv_jifen_item_signin.setText("" + newTask.getJifen());
            // New-task rows show the new-task state area in place of the count area.
            holder.ll_item_state.setVisibility(View.GONE);
            holder.ll_newtask_state.setVisibility(View.VISIBLE);
            if (newTask.getState() == 0) {//新手任务未完成时
                holder.tv_item_state.setTextColor(Color.parseColor("#00c5a5"));
                holder.tv_item_state.setText("新手任务");
                holder.iv_newtask_arrow.setVisibility(View.VISIBLE);
            } else {
                holder.tv_item_state.setTextColor(Color.parseColor("#a4a4a4"));
                holder.tv_item_state.setText("已完成");
                // INVISIBLE still reserves the arrow's space, unlike GONE.
                holder.iv_newtask_arrow.setVisibility(View.INVISIBLE);
            }
            //此处点击要传入参数，所以整个item的点击事件放到onBind里面
            holder.rl_item_signin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TaskActivity.class);
                    intent.putExtra("task", newTask);
                    // position is the adapter position, not the index inside either list.
                    intent.putExtra("position", position);
                    mContext.startActivity(intent);
                }
            });
        } else {
            // The daily index is the position minus the new-task count; with 3 new tasks, position
            // 5 is daily task 2.
            final DailyTask dailyTask = mDailyTaskData.get(position - mNewTaskData.size());
            holder.tv_taskname_item_signin.setText(dailyTask.getTaskName());
            holder.tv_jifen_item_signin.setText("" + dailyTask.getJifen());
            holder.ll_item_state.setVisibility(View.VISIBLE);
            holder.ll_newtask_state.setVisibility(View.GONE);
            // Completed and total counts are also turned into text so the resource-id overload is
            // not used.
            holder.tv_count_item_signin.setText(dailyTask.getCompleteCount() + "");
            holder.tv_totalcount_item_signin.setText(dailyTask.getTotalCount() + "");
            //此处点击要传入参数，所以整个item的点击事件放到onBind里面
            holder.rl_item_signin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TaskActivity.class);
                    intent.putExtra("task", dailyTask);
                    intent.putExtra("position", position);
                    mContext.startActivity(intent);
                }
            });
        }


    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_taskname_item_signin;
        TextView tv_jifen_item_signin;
        TextView tv_count_item_signin;
        TextView tv_totalcount_item_signin;
        AutoRelativeLayout rl_item_signin;
        TextView tv_item_state;
        AutoLinearLayout ll_item_state;
        View view_line;
        AutoLinearLayout ll_newtask_state;
        ImageView iv_newtask_arrow;

        public ViewHolder(View itemView) {
            super(itemView);
            // autoSize scales the row's dimensions with the auto-layout library before the child
            // views are looked up.
            AutoUtils.autoSize(itemView);
            tv_taskname_item_signin = (TextView) itemView.findViewById(R.id.tv_taskname_item_signin);
            tv_jifen_item_signin = (TextView) itemView.findViewById(R.id.tv_jifen_item_signin);
            tv_count_item_signin = (TextView) itemView.findViewById(R.id.tv_count_item_signin);
            tv_totalcount_item_signin = (TextView) itemView.findViewById(R.id.tv_totalcount_item_signin);
            rl_item_signin = (AutoRelativeLayout) itemView.findViewById(R.id.rl_item_signin);
            tv_item_state = (TextView) itemView.findViewById(R.id.tv_item_state);
            ll_item_state = (AutoLinearLayout) itemView.findViewById(R.id.ll_item_state);
            view_line = itemView.findViewById(R.id.view_line_signin);
            ll_newtask_state = (AutoLinearLayout) itemView.findViewById(R.id.ll_newtask_state);
            iv_newtask_arrow = (ImageView) itemView.findViewById(R.id.iv_newtask_arrow);
        }
    }
}
