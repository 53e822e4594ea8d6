/*
 * Lookup tables that turn a position chosen on the record screen into an SDK enum constant or a
 * bitrate. The three enum arrays come from values(), so they follow each enum's declaration order.
 */
package com.dorronex.cloudtree.qiniu;

import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;

/**
 * The recorder's preview and encoding choices, indexed by the positions the record screen picks.
 */
public class RecordSettings {
    public static final PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO[] PREVIEW_SIZE_RATIO_ARRAY =
            PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO.values();
    public static final PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL[] PREVIEW_SIZE_LEVEL_ARRAY =
            PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.values();
    public static final PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL[] ENCODING_SIZE_LEVEL_ARRAY =
            PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.values();
    /**
     * Eight bitrates in ascending order: index 0 is 500 * 1000 = 500000 and index 7 is 4000000.
     */
    public static final int[] ENCODING_BITRATE_LEVEL_ARRAY = {500 * 1000, 800 * 1000, 1000 * 1000,
            1200 * 1000, 1600 * 1000, 2000 * 1000, 2500 * 1000, 4000 * 1000};
}
