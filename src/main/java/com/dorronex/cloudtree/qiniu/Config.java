package com.dorronex.cloudtree.qiniu;

import com.dorronex.cloudtree.AppConst;

public class Config {
    /** Where the recorder's captured frames are saved (shown to the user after a capture). */
    public static final String CAPTURED_FRAME_FILE_PATH = AppConst.CAPTURE_DIRECTORY;
}
