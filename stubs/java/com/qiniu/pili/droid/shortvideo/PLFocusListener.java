/* Stand-in for the Qiniu PLDroid short video SDK (com.qiniu.pili.droid.shortvideo, not served): focus callbacks. */
package com.qiniu.pili.droid.shortvideo;

public interface PLFocusListener {
    void onManualFocusStart(boolean result);

    void onManualFocusStop(boolean result);

    void onManualFocusCancel();

    void onAutoFocusStart();

    void onAutoFocusStop();
}
