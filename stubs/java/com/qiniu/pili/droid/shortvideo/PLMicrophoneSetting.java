/* Stand-in for the Qiniu PLDroid short video SDK (com.qiniu.pili.droid.shortvideo, not served): microphone settings holder; no microphone is opened. */
package com.qiniu.pili.droid.shortvideo;

public class PLMicrophoneSetting {
}
