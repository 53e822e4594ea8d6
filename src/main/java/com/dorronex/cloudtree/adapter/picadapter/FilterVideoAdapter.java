/*
 * Lists a fixed set of video filter titles, each drawn as a row with the same icon and a
 * background that marks the selected index. The position in the title list is the filter index
 * that callers pass to and read from the adapter.
 */
package com.dorronex.cloudtree.adapter.picadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorronex.cloudtree.R;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class FilterVideoAdapter extends BaseAdapter {

    private Context mContext;
    private final String TAG = "FilterVideoAdapter";
    /**
     * Titles in display order; a title's index is the position getItem, getItemId and getView use.
     */
    private List<String> bmpList;
    private int selectedIndex = 0;
    private int scrollStauts = 0;

    public FilterVideoAdapter(Context context) {
        mContext = context;
        // The field has no initializer, so this always runs and fills exactly 23 titles at indices
        // 0 through 22.
        if (bmpList == null || bmpList.size() <= 0) {
            bmpList = new ArrayList<>();
            bmpList.add(0, "原始");
            bmpList.add(1, "日光");
            bmpList.add(2, "森林");
            bmpList.add(3, "大地");
            bmpList.add(4, "海洋");
            bmpList.add(5, "青苔");
            bmpList.add(6, "宇宙");
            bmpList.add(7, "藤蔓");
            bmpList.add(8, "黑白");
            bmpList.add(9, "明亮");
            bmpList.add(10, "清晨");
            bmpList.add(11, "薄荷");
            bmpList.add(12, "褪色");
            bmpList.add(13, "温暖");
            bmpList.add(14, "日系");

            bmpList.add(15, "黄昏");
            bmpList.add(16, "天空");
            bmpList.add(17, "夏日");
            bmpList.add(18, "青春");
            bmpList.add(19, "回忆");
            bmpList.add(20, "清新");
            bmpList.add(21, "老照片");
            bmpList.add(22, "琥珀");


        }
    }

    /**
     * Only changes which row is highlighted when rows are next bound; nothing here refreshes the
     * list.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }


    @Override
    public int getCount() {
        // Guards against a null list by reporting zero rows.
        return bmpList != null ? bmpList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return bmpList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video_filter, null);
            holder = new MyHolder();
            holder.iv_filter = (ImageView) convertView.findViewById(R.id.iv_filtervideopic);
            holder.tv_filtername = (TextView) convertView.findViewById(R.id.tv_filtername);
            holder.rl_bg = (AutoRelativeLayout) convertView.findViewById(R.id.rl_filtervideo_bg);
            convertView.setTag(holder);
        } else
            holder = (MyHolder) convertView.getTag();

        holder.tv_filtername.setText(bmpList.get(position));
        // Every row gets the same image resource; only the title and background vary.
        holder.iv_filter.setImageResource(R.mipmap.ic_launcher);
        // Both colours are set explicitly because a recycled row may still carry the other
        // background.
        if (selectedIndex == position) {
            holder.rl_bg.setBackgroundColor(Color.parseColor("#ff7300"));
        } else {
            holder.rl_bg.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        return convertView;
    }

    public class MyHolder {
        public ImageView iv_filter;
        public TextView tv_filtername;
        public AutoRelativeLayout rl_bg;
    }


}
