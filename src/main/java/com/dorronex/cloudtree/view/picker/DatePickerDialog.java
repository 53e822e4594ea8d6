/*
 * Builds a dialog in code: a bar of cancel and confirm text buttons above three LoopView wheels
 * for year, month and day, shown full-width at the bottom of the window. The Builder holds the
 * start selection, the maximum date and the listener, which the constructor reads once. The year
 * wheel runs from MIN_YEAR to the maximum year. updateMonthsAndDays rebuilds the month and day
 * lists whenever the year or month wheel reports a selection, so they end at the maximum date and
 * at the month's length.
 */
package com.dorronex.cloudtree.view.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A bottom dialog with year, month and day wheels, cancel and confirm. Dates after the set
 * maximum cannot be picked. Confirm reports {year, month, day} with month and day from 1.
 */
public class DatePickerDialog extends Dialog {
    private static final int MIN_YEAR = 1900;

    public interface OnDateSelectedListener {
        void onDateSelected(int[] dates);

        void onCancel();
    }

    public static class Builder {
        private final Context mContext;
        private OnDateSelectedListener mListener;
        /**
         * -1 means no start year was set, and the wheel then starts on the maximum year.
         */
        private int mSelectYear = -1;
        private int mSelectMonth;
        private int mSelectDay;
        /**
         * With these defaults the current year is the last one, and every month and day of it can
         * be picked.
         */
        private int mMaxYear = Calendar.getInstance().get(Calendar.YEAR);
        private int mMaxMonth = 12;
        private int mMaxDay = 31;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            mListener = listener;
            return this;
        }

        /** The year shown first, less one (as month and day, which count from 0). */
        public Builder setSelectYear(int year) {
            mSelectYear = year;
            return this;
        }

        /** The month shown first, 0 for January. */
        public Builder setSelectMonth(int month) {
            mSelectMonth = month;
            return this;
        }

        /** The day shown first, 0 for the first. */
        public Builder setSelectDay(int day) {
            mSelectDay = day;
            return this;
        }

        public void setMaxYear(int year) {
            mMaxYear = year;
        }

        /**
         * The Integer argument is unboxed here, so a null throws NullPointerException.
         */
        public void setMaxMonth(Integer month) {
            mMaxMonth = month;
        }

        public void setMaxDay(Integer day) {
            mMaxDay = day;
        }

        public DatePickerDialog create() {
            return new DatePickerDialog(this);
        }
    }

    private final Builder mParams;
    private final LoopView mYearView;
    private final LoopView mMonthView;
    private final LoopView mDayView;

    private DatePickerDialog(final Builder params) {
        super(params.mContext);
        mParams = params;
        Context context = params.mContext;
        // Window features have to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button(context, "取消", density);
        TextView confirm = button(context, "确定", density);
        View gap = new View(context);
        bar.addView(cancel);
        // A weight-1 spacer pushes confirm to the right end of the bar.
        bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        mYearView = new LoopView(context);
        mMonthView = new LoopView(context);
        mDayView = new LoopView(context);
        for (LoopView v : new LoopView[]{mYearView, mMonthView, mDayView}) {
            v.setNotLoop();
            wheels.addView(v, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheels);
        setContentView(root);

        // The builder's year is stored less one, so 1 is added back. The result is clamped to the
        // maximum and offset from MIN_YEAR, e.g. 1950 becomes index 50.
        int year = params.mSelectYear < 0 ? params.mMaxYear : params.mSelectYear + 1;
        List<String> years = new ArrayList<String>();
        for (int y = MIN_YEAR; y <= params.mMaxYear; y++)
            years.add(y + "年");
        mYearView.setList(years);
        mYearView.setCurrentItem(Math.max(0, Math.min(year, params.mMaxYear) - MIN_YEAR));
        // Month and day indices are set before updateMonthsAndDays fills their lists.
        mMonthView.setCurrentItem(params.mSelectMonth);
        mDayView.setCurrentItem(params.mSelectDay);
        updateMonthsAndDays();

        LoopListener update = new LoopListener() {
            @Override
            public void onItemSelect(int index) {
                updateMonthsAndDays();
            }
        };
        // Only the year and month wheels trigger a rebuild, because the day choice changes nothing
        // else.
        mYearView.setListener(update);
        mMonthView.setListener(update);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() fires the cancel listener below, so the cancel button and the back key
                // both report onCancel.
                cancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (params.mListener != null)
                    params.mListener.onCancel();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (params.mListener != null)
                    params.mListener.onDateSelected(new int[]{MIN_YEAR + mYearView.getSelectedItem(),
                            mMonthView.getSelectedItem() + 1, mDayView.getSelectedItem() + 1});
                // dismiss, unlike cancel, does not fire onCancel.
                dismiss();
            }
        });

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView button(Context context, String text, float density) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(16);
        int pad = (int) (14 * density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    /** Fits the month and day wheels to the chosen year and month and to the maximum date. */
    private void updateMonthsAndDays() {
        int year = MIN_YEAR + mYearView.getSelectedItem();
        // Only the maximum year is cut to mMaxMonth months; every other year gets 12.
        int months = year == mParams.mMaxYear ? mParams.mMaxMonth : 12;
        List<String> list = new ArrayList<String>();
        for (int m = 1; m <= months; m++)
            list.add(m + "月");
        mMonthView.setList(list);
        int month = mMonthView.getSelectedItem() + 1;
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields, so only the set year, month and day 1 decide the
        // month's length.
        c.clear();
        c.set(year, month - 1, 1);
        // Takes the real length of the month, e.g. February gives 29 in a leap year and 28
        // otherwise.
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // In the maximum year and month, the days stop at mMaxDay, e.g. a maximum day of 15 leaves
        // 15 entries for that month.
        if (year == mParams.mMaxYear && month == mParams.mMaxMonth)
            days = Math.min(days, mParams.mMaxDay);
        list = new ArrayList<String>();
        for (int d = 1; d <= days; d++)
            list.add(d + "日");
        mDayView.setList(list);
    }
}
