package com.dorronex.cloudtree.util.videoedit;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a blank of the given width before the first and after the last of itemCount thumbnails.
 */
public class EditSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;
    private final int mItemCount;

    public EditSpacingItemDecoration(int space, int itemCount) {
        mSpace = space;
        mItemCount = itemCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = position == 0 ? mSpace : 0;
        outRect.right = position == mItemCount - 1 ? mSpace : 0;
    }
}
