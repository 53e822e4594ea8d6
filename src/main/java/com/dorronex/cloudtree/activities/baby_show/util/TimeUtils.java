package com.dorronex.cloudtree.activities.baby_show.util;

/**
 * Time text for the baby show player.
 */
public class TimeUtils {

    /** Seconds as mm:ss, or H:mm:ss from one hour on. */
    public static String secToTime(int seconds) {
        return com.dorronex.cloudtree.util.TimeUtils.secToTime(seconds);
    }
}
