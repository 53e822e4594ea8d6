/* Stand-in for XRefreshView (com.huxq17.xrefreshview), not served: a RecyclerView adapter that
 * puts an optional header view before and an optional load-more footer after the subclass's items.
 * Subclasses see item positions without the header. */
package com.andview.refreshview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.andview.refreshview.utils.Utils;

public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static final int TYPE_HEADER = -9001;
    private static final int TYPE_FOOTER = -9002;

    protected View customHeaderView;
    private View mCustomLoadMoreView;

    /** Makes the holder for the header or footer view. */
    public abstract VH getViewHolder(View view);

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    public abstract void onBindViewHolder(VH holder, int position, boolean isItem);

    public abstract int getAdapterItemCount();

    public int getAdapterItemViewType(int position) {
        return 0;
    }

    public void setHeaderView(View headerView, RecyclerView recyclerView) {
        Utils.removeViewFromParent(headerView);
        customHeaderView = headerView;
        notifyDataSetChanged();
    }

    public void setCustomLoadMoreView(View footerView) {
        Utils.removeViewFromParent(footerView);
        mCustomLoadMoreView = footerView;
        notifyDataSetChanged();
    }

    private int getStart() {
        return customHeaderView != null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return getStart() + getAdapterItemCount() + (mCustomLoadMoreView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (customHeaderView != null && position == 0) return TYPE_HEADER;
        if (mCustomLoadMoreView != null && position == getItemCount() - 1) return TYPE_FOOTER;
        return getAdapterItemViewType(position - getStart());
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_HEADER && viewType != TYPE_FOOTER) {
            return onCreateViewHolder(parent, viewType, true);
        }
        View view = viewType == TYPE_HEADER ? customHeaderView : mCustomLoadMoreView;
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return getViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int type = getItemViewType(position);
        if (type != TYPE_HEADER && type != TYPE_FOOTER) {
            onBindViewHolder(holder, position - getStart(), true);
        }
    }

    @Override
    public void onViewAttachedToWindow(VH holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        int type = holder.getItemViewType();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams && (type == TYPE_HEADER || type == TYPE_FOOTER)) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }
}
