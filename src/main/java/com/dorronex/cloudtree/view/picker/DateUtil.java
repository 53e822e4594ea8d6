package com.dorronex.cloudtree.view.picker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Dates for the date picker, as "yyyy-MM-dd" strings and [year, month, day] lists.
 */
public class DateUtil {

    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** "2020-03-05" gives [2020, 3, 5]; any non-digits separate the parts. */
    public static List<Integer> getDateForString(String date) {
        List<Integer> list = new ArrayList<Integer>();
        for (String part : date.trim().split("[^0-9]+")) {
            if (part.length() > 0 && list.size() < 3)
                list.add(Integer.valueOf(part));
        }
        return list;
    }
}
