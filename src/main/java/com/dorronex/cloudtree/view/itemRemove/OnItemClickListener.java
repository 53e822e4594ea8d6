/*
 * Callbacks that ItemRemoveRecyclerView fires for a row tap, the cancel button and the delete
 * button.
 */
package com.dorronex.cloudtree.view.itemRemove;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, int pos, RecyclerView.ViewHolder viewHolder);
    void onCancleClick(int pos, RecyclerView.ViewHolder viewHolder);
    void onDeleteClick(int pos);
}
