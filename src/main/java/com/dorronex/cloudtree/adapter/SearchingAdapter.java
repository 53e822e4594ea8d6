/*
 * Lists search history strings followed by one trailing row that clears the history, and reports
 * taps to a listener. setData sets the row count to the list size plus one, and the last position
 * is always the clean row. A static weak reference to the most recently built adapter lets other
 * code refresh it through notifyDataChanged without keeping it alive.
 */
package com.dorronex.cloudtree.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SearchingAdapter extends RecyclerView.Adapter<SearchingAdapter.ViewHolder> implements View.OnClickListener  {
	private OnItemClickListener mOnItemClickListener;
	private LayoutInflater mInflater;
	private ArrayList<String> mDatas;
	private static final int TYPE_CLEAN = 0;
	private static final int TYPE_DATA = 1;
	private int listSize = 0;
	public SearchingAdapter(Context context, OnItemClickListener l) {
		mInflater = LayoutInflater.from(context);
		mOnItemClickListener = l;
		INSTANCE = new WeakReference<SearchingAdapter>(this);
	}

	public void setData(ArrayList<String> list) {
		this.mDatas = list;
		// A null list shows nothing, not even the clean row; three entries give four rows.
		listSize = list == null ? 0 : (list.size() + 1);
		notifyDataSetChanged();
	}
	@Override
	public int getItemViewType(int position) {
		// The row at listSize - 1 is the clean row; every other position is a history entry.
		return (position == (listSize - 1)) ? TYPE_CLEAN : TYPE_DATA;
	}

	/**
	 * Overwritten by each new adapter, so only the latest one is refreshed; it is empty after that
	 * adapter is collected.
	 */
	private static WeakReference<SearchingAdapter> INSTANCE;
	public static void notifyDataChanged() {
		SearchingAdapter adapter = INSTANCE != null ? INSTANCE.get() : null;
		if(adapter != null)
			 adapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.rl_clean_bg:
				//清除
				if(mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick("");
				}
				break;
			case R.id.rl_searching_bg://用户点击的条目
				// The tag is the entry text written in onBindViewHolder; empty text is not
				// reported, but the keyboard is hidden either way.
				String item = (String) v.getTag();
				if(!TextUtils.isEmpty(item)) {
					if (mOnItemClickListener != null)
						mOnItemClickListener.onItemClick(item);
				}
				Utils.hideInputboard(v.getContext(),v);
				break;


		}
	}

	@Override
	public int getItemCount() {
		return listSize;
	}
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// Any failure while inflating falls back to a bare view whose holder has no fields set.
		try {
			ViewHolder viewHolder ;
			if(viewType == TYPE_DATA) {
				View view = mInflater.inflate(R.layout.item_cloudtree_searching, viewGroup, false);
				viewHolder = new ViewHolder(view);
				viewHolder.mImg = (ImageView)view.findViewById(R.id.iv_history_icon);
				viewHolder.mTxt = (TextView) view.findViewById(R.id.tv_history_text);
				viewHolder.mTxt.setTextSize(0, 8 * Utils.px());
				view.setOnClickListener(this);
				return viewHolder;

			} else if(viewType == TYPE_CLEAN){
				View view = mInflater.inflate(R.layout.item_cloudtree_searchingclean, viewGroup, false);
				viewHolder = new ViewHolder(view);
				viewHolder.mTxt = (TextView) view.findViewById(R.id.tv_clear_history);
				viewHolder.mTxt.setTextSize(0, 8 * Utils.px());
				view.setOnClickListener(this);
				return viewHolder;
			}

		}catch (Exception e ){

		}
		return new ViewHolder(new View(mInflater.getContext()));
	}
	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		// Only data rows set mImg, so clean rows and fallback holders return here without binding.
		if(viewHolder == null || viewHolder.mImg == null) return;
		if(position != (listSize - 1)) {
			String content = mDatas.get(position);
			viewHolder.mTxt.setText(content);
			viewHolder.itemView.setTag(content);
		}
	}
	
	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView mImg;
		TextView mTxt;
		public ViewHolder(View itemView) {
			super(itemView);
		}
	}
	
	/** click listener of the item */
	public interface OnItemClickListener {
		/* click on a history entry, or on the clean entry with an empty string */
		void onItemClick(String str);
	}

}
