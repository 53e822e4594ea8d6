/* Stand-in for HListView (it.sephiroth.android.library.hlistview), not served: a horizontal list
 * over a ListAdapter, a HorizontalScrollView holding a row of the adapter's views, refilled
 * (reusing the old views as convert views) whenever the data set changes. */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HListView extends AbsHListView {
    private final LinearLayout mRow;
    private ListAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mRow = new LinearLayout(context);
        addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    ViewGroup getRow() {
        return mRow;
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        mRow.removeAllViews();
        if (adapter != null) adapter.registerDataSetObserver(mObserver);
        fill();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** Scrolls so that the item at position starts at the left edge. */
    public void setSelection(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                if (position >= 0 && position < mRow.getChildCount()) {
                    scrollTo(mRow.getChildAt(position).getLeft(), 0);
                }
            }
        });
    }

    private void fill() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        // A view is built and kept for every item, on screen or not. HListView, like ListView,
        // builds only the visible items and recycles the rest.
        for (int i = 0; i < count; i++) {
            View old = i < mRow.getChildCount() ? mRow.getChildAt(i) : null;
            View view = mAdapter.getView(i, old, mRow);
            if (view != old) {
                if (old != null) mRow.removeViewAt(i);
                mRow.addView(view, i);
            }
            final int position = i;
            // This replaces any click listener the adapter set on the item view. The library
            // raises item clicks from its own touch handling instead.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(HListView.this, v, position, mAdapter.getItemId(position));
                    }
                }
            });
        }
        while (mRow.getChildCount() > count) mRow.removeViewAt(count);
    }
}
