/* Stand-in for the Qiniu PLDroid short video SDK (com.qiniu.pili.droid.shortvideo, not served): face beauty settings holder; no image is processed. */
package com.qiniu.pili.droid.shortvideo;

public class PLFaceBeautySetting {

    float mBeauty;
    float mWhiten;
    float mRedden;
    boolean mEnabled = true;

    public PLFaceBeautySetting(float beautyLevel, float whiten, float redden) {
        mBeauty = beautyLevel;
        mWhiten = whiten;
        mRedden = redden;
    }

    public void setEnable(boolean enable) {
        mEnabled = enable;
    }

    public void setRedden(float redden) {
        mRedden = redden;
    }
}
