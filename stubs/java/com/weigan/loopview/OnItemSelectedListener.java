/* Stand-in for LoopView (com.weigan:loopview), not served. */
package com.weigan.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
