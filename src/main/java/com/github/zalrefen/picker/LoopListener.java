/*
 * Callback that receives the index of the item a picker selects.
 */
package com.github.zalrefen.picker;

public interface LoopListener {
    void onItemSelect(int index);
}
