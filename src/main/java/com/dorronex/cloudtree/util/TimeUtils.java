package com.dorronex.cloudtree.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date text for the screens. Unless a method says otherwise, a "stamp" is epoch milliseconds
 * given as text; text that is not a number gives "".
 */
public class TimeUtils {

    /** Seconds as mm:ss, or H:mm:ss from one hour on. */
    public static String secToTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }

    /** yyyy-MM-dd to a stamp. */
    public static String dateToStamp2(String date) throws ParseException {
        return String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime());
    }

    /**
     * Calendar difference between two yyyy-MM-dd dates as "years-months-days", e.g. 2016-01-20 to
     * 2017-03-05 gives "1-1-13". With includeEnd the end day itself is counted as one more day.
     */
    public static String diffDate(String start, String end, boolean includeEnd) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Calendar s = Calendar.getInstance();
        s.setTime(f.parse(start));
        Calendar e = Calendar.getInstance();
        e.setTime(f.parse(end));
        if (includeEnd) {
            e.add(Calendar.DAY_OF_MONTH, 1);
        }
        int months = (e.get(Calendar.YEAR) - s.get(Calendar.YEAR)) * 12 + e.get(Calendar.MONTH) - s.get(Calendar.MONTH);
        Calendar step = addMonths(s, months);
        if (step.after(e)) {
            months--;
            step = addMonths(s, months);
        }
        int year = months / 12;
        int month = months % 12;
        int day = (int) Math.round((e.getTimeInMillis() - step.getTimeInMillis()) / 86400000.0);
        return year + "-" + month + "-" + day;
    }

    private static Calendar addMonths(Calendar start, int months) {
        Calendar c = (Calendar) start.clone();
        c.add(Calendar.MONTH, months);
        return c;
    }

    /** Server seconds (not ms) as yyyy-MM-dd HH:mm. */
    public static String stampToDate(String seconds) {
        try {
            return format("yyyy-MM-dd HH:mm", Long.parseLong(seconds.trim()) * 1000L);
        } catch (Exception e) {
            return "";
        }
    }

    /** yyyy-MM-dd HH:mm */
    public static String stampToDate2(String stamp) {
        return format("yyyy-MM-dd HH:mm", stamp);
    }

    /** yyyy-MM-dd, the form the height/weight records use. */
    public static String stampToDate_hw(String stamp) {
        return format("yyyy-MM-dd", stamp);
    }

    public static String stampToDate_ymd(String stamp) {
        return format("yyyy年MM月dd日", stamp);
    }

    public static String stampToDate_md(String stamp) {
        return format("MM月dd日", stamp);
    }

    public static String stampToDate_mdhm(String stamp) {
        return format("MM月dd日 HH:mm", stamp);
    }

    public static String stampToDate_ymdhm(String stamp) {
        return format("yyyy年MM月dd日 HH:mm", stamp);
    }

    private static String format(String pattern, String stamp) {
        try {
            return format(pattern, Long.parseLong(stamp.trim()));
        } catch (Exception e) {
            return "";
        }
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
