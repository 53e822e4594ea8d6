/*
 * Callback given the index of the item the picker selects.
 */
package com.dorronex.cloudtree.view.picker;

public interface LoopListener
{
    public void onItemSelect(int index);
}
