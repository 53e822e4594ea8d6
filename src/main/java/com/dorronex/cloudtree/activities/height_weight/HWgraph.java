/*
 * Setters fill shared state (type and sex, axis range, today's age, records, callback), and
 * nothing redraws until refreshView, skipToday or a touch calls invalidate. Ages are floats in
 * months on one scale throughout: xOf and yOf turn ages and values into pixels, standard
 * interpolates the band from the fixed table, and select snaps a chosen age to the nearest record
 * within half a month and reports it. onDraw reads mStartX, mSelected and mPoints, while
 * onTouchEvent moves mStartX on drags and calls select on taps.
 */
package com.dorronex.cloudtree.activities.height_weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Growth curve of the baby's height or weight against age in months. It draws the value axis,
 * an age axis labelled by month and year, the standard band (from -2SD to +2SD of the WHO growth
 * standards) for the chosen sex, and the baby's records as a line of points. Twelve months are
 * shown at a time; a horizontal drag scrolls the ages and a tap reports the record (or the lack of
 * one) at the tapped age through OnHWGraphCallBack.
 */
public class HWgraph extends View {

    public static class MPoint {
        /** Height in cm or weight in kg. */
        public float value;
        /** Age in months, days as fractions of a 30-day month. */
        public float month;

        public MPoint(float value, float month) {
            this.value = value;
            this.month = month;
        }
    }

    public interface OnHWGraphCallBack {
        /** result is -1 below the standard, 0 within it, 1 above; min and max are -1 without a standard. */
        void onBackData(String time, float value, int result, float min, float max);

        void onNoData(String time, float min, float max);
    }

    /**
     * Width of the window in months; pxPerMonth divides the plot width by it and clampStart keeps
     * the window inside the table.
     */
    private static final float VISIBLE_MONTHS = 12f;
    /**
     * Ages that have table values, in ascending order as standard's search needs; the gap widens
     * from one month to twelve, and 144 is the oldest age with a band.
     */
    private static final int[] MONTHS = {0, 1, 2, 3, 4, 5, 6, 9, 12, 15, 18, 21, 24, 30, 36, 42, 48, 54, 60,
            72, 84, 96, 108, 120, 132, 144};
    // [type: 0 height, 1 weight][sex: 0 boy, 1 girl][0 = -2SD, 1 = +2SD], at the ages in MONTHS.
    private static final float[][][][] STANDARD = {
            {
                    {{46.1f, 50.8f, 54.4f, 57.3f, 59.7f, 61.7f, 63.3f, 67.5f, 71.0f, 74.1f, 76.9f, 79.4f, 81.0f, 85.1f, 88.7f, 91.9f, 94.9f, 97.8f, 100.7f, 106.2f, 111.3f, 116.3f, 121.0f, 125.6f, 130.1f, 134.9f},
                            {53.7f, 58.6f, 62.4f, 65.5f, 68.0f, 70.1f, 71.9f, 76.5f, 80.5f, 84.2f, 87.7f, 91.0f, 94.2f, 98.9f, 103.5f, 107.8f, 111.7f, 115.5f, 119.2f, 125.8f, 132.1f, 138.3f, 144.2f, 150.0f, 156.1f, 163.3f}},
                    {{45.4f, 49.8f, 53.0f, 55.6f, 57.8f, 59.6f, 61.2f, 65.3f, 68.9f, 72.0f, 74.9f, 77.5f, 79.3f, 83.6f, 87.4f, 90.9f, 94.1f, 97.1f, 99.9f, 105.1f, 110.2f, 115.4f, 120.5f, 125.8f, 131.2f, 137.0f},
                            {52.9f, 57.6f, 61.1f, 64.0f, 66.4f, 68.5f, 70.3f, 75.0f, 79.2f, 83.0f, 86.5f, 89.8f, 92.2f, 97.7f, 102.7f, 107.2f, 111.3f, 115.2f, 118.9f, 125.1f, 131.4f, 137.8f, 144.5f, 151.4f, 158.4f, 165.4f}}
            },
            {
                    {{2.5f, 3.4f, 4.3f, 5.0f, 5.6f, 6.0f, 6.4f, 7.1f, 7.7f, 8.3f, 8.8f, 9.2f, 9.7f, 10.5f, 11.3f, 12.0f, 12.7f, 13.4f, 14.1f, 16.0f, 17.7f, 19.5f, 21.3f, 23.2f, 25.3f, 27.7f},
                            {4.4f, 5.8f, 7.1f, 8.0f, 8.7f, 9.3f, 9.8f, 10.9f, 12.0f, 12.8f, 13.7f, 14.5f, 15.3f, 16.9f, 18.3f, 19.7f, 21.2f, 22.7f, 24.2f, 27.1f, 30.7f, 34.7f, 39.4f, 45.0f, 51.0f, 57.5f}},
                    {{2.4f, 3.2f, 3.9f, 4.5f, 5.0f, 5.4f, 5.7f, 6.5f, 7.0f, 7.6f, 8.1f, 8.6f, 9.0f, 10.0f, 10.8f, 11.6f, 12.3f, 13.0f, 13.7f, 15.3f, 16.8f, 18.6f, 20.8f, 23.0f, 25.3f, 27.8f},
                            {4.2f, 5.5f, 6.6f, 7.5f, 8.2f, 8.8f, 9.3f, 10.5f, 11.5f, 12.4f, 13.2f, 14.0f, 14.8f, 16.5f, 18.1f, 19.8f, 21.5f, 23.2f, 24.9f, 27.8f, 31.4f, 35.8f, 41.0f, 46.9f, 52.2f, 57.7f}}
            }
    };

    /**
     * Used as indexes into STANDARD, where any value other than 1 counts as 0.
     */
    private int mType;
    private int mSex;
    /**
     * First visible age in months, kept between 0 and 132 by clampStart.
     */
    private float mStartX;
    private float mMinY = 0;
    private float mMaxY = 100;
    private float mAge;
    /**
     * -1 until something is selected; afterwards the selected age, snapped to a record's month
     * when one is close enough.
     */
    private float mSelected = -1;
    /**
     * Set on the first tap and never cleared, so refreshView then keeps reporting the tapped age
     * instead of today's.
     */
    private boolean mTapped;
    /**
     * Kept sorted by month, because onDraw joins neighbours in list order.
     */
    private final List<MPoint> mPoints = new ArrayList<MPoint>();
    private OnHWGraphCallBack mCallBack;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final float mDensity;
    private final int mTouchSlop;
    /**
     * mDownX holds where the gesture began, to tell a tap from a drag; mLastX holds the previous
     * move, for step-by-step scrolling.
     */
    private float mDownX;
    private float mLastX;

    public HWgraph(Context context) {
        this(context, null);
    }

    public HWgraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTextPaint.setColor(Color.parseColor("#999999"));
        // Text size follows the user's font scale (10sp); line width starts at 1dp.
        mTextPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        mLinePaint.setStrokeWidth(mDensity);
        mBandPaint.setColor(Color.parseColor("#2007c2ff"));
    }

    /** type 0 height, 1 weight; sex 0 boy, 1 girl. */
    public void setGraphTypeAndSex(int type, int sex) {
        mType = type;
        mSex = sex;
    }

    /** First age shown (months) and the value range of the axis. */
    public void setMaxMinXY(int startMonth, int minY, int maxY) {
        mStartX = clampStart(startMonth);
        mMinY = minY;
        mMaxY = maxY;
    }

    /** The baby's age today. */
    public void setAge(int years, int months, int days) {
        // Example: 1 year, 2 months and 15 days gives 12 + 2 + 0.5 = 14.5.
        mAge = years * 12 + months + days / 30f;
    }

    public void setBaByHW(List<MPoint> points) {
        mPoints.clear();
        mPoints.addAll(points);
        // Only the internal copy is sorted, so the caller's list is left as given; equal months
        // keep their order since Collections.sort is stable.
        Collections.sort(mPoints, new Comparator<MPoint>() {
            @Override
            public int compare(MPoint a, MPoint b) {
                return Float.compare(a.month, b.month);
            }
        });
    }

    public void setOnHWGraphCallBack(OnHWGraphCallBack callBack) {
        mCallBack = callBack;
    }

    /** Redraws and reports the selected age again (today's age until one is tapped). */
    public void refreshView() {
        select(mTapped ? mSelected : mAge);
        invalidate();
    }

    /** Scrolls to the baby's age today and selects it. */
    public void skipToday() {
        // Centres today's age in the window where possible; at age 3 the start would be -3 and is
        // clamped to 0.
        mStartX = clampStart(mAge - VISIBLE_MONTHS / 2);
        select(mAge);
        invalidate();
    }

    private float clampStart(float x) {
        // Example: the last table age 144 minus 12 gives 132, the largest start; negative starts
        // become 0.
        return Math.max(0, Math.min(x, MONTHS[MONTHS.length - 1] - VISIBLE_MONTHS));
    }

    /** The standard bound (0 = -2SD, 1 = +2SD) at an age, or -1 past the table. */
    private float standard(float month, int bound) {
        float[] v = STANDARD[mType == 1 ? 1 : 0][mSex == 1 ? 1 : 0][bound];
        // Ages outside 0 to 144 have no band, and the -1 result makes select report no standard.
        if (month < 0 || month > MONTHS[MONTHS.length - 1])
            return -1;
        // Starts at 1 so i - 1 is a valid index; the range check above stops the loop at index 25
        // at most.
        int i = 1;
        while (MONTHS[i] < month)
            i++;
        // Linear interpolation: at 7.5 months i points at 9, so f = (7.5 - 6) / (9 - 6) = 0.5,
        // halfway between the 6- and 9-month values.
        float f = (month - MONTHS[i - 1]) / (MONTHS[i] - MONTHS[i - 1]);
        // Rounded to one decimal, as the callback reports it.
        return Math.round((v[i - 1] + (v[i] - v[i - 1]) * f) * 10) / 10f;
    }

    private void select(float month) {
        mSelected = month;
        MPoint hit = null;
        // Keeps the nearest record within half a month; on a tie the earlier one in the sorted
        // list wins because the comparison is strict. Records at 6.0 and 6.5 with a tap at 6.2
        // give 6.0.
        for (MPoint p : mPoints) {
            if (Math.abs(p.month - month) <= 0.5f && (hit == null || Math.abs(p.month - month) < Math.abs(hit.month - month)))
                hit = p;
        }
        if (hit != null)
            mSelected = hit.month;
        // mSelected is updated even without a callback, so the draw still marks it.
        if (mCallBack == null)
            return;
        float min = standard(mSelected, 0);
        float max = standard(mSelected, 1);
        if (hit == null) {
            mCallBack.onNoData(timeOf(mSelected), min, max);
        } else {
            // Without a standard (min below 0) the result counts as within; otherwise below min
            // gives -1 and above max gives 1.
            int result = min < 0 ? 0 : hit.value < min ? -1 : hit.value > max ? 1 : 0;
            mCallBack.onBackData(timeOf(hit.month), hit.value, result, min, max);
        }
    }

    private static String timeOf(float month) {
        // Ages use 30-day months and 360-day years: 13.5 months is 405 days, giving 1 year, 1
        // month and 15 days.
        int days = Math.round(month * 30);
        int y = days / 360;
        int m = days % 360 / 30;
        int d = days % 30;
        // Zero days would otherwise produce an empty string, so it gets its own label.
        if (days == 0)
            return "出生";
        return (y > 0 ? y + "岁" : "") + (m > 0 ? m + "个月" : "") + (d > 0 ? d + "天" : "");
    }

    private static String monthLabel(int month) {
        if (month == 0)
            return "出生";
        // Whole years show as years, other ages as the month within the year: 18 gives 6, 24 gives
        // 2 years.
        return month % 12 == 0 ? month / 12 + "岁" : month % 12 + "月";
    }

    private float left() {
        return 36 * mDensity;
    }

    private float pxPerMonth() {
        // Plot width between the 36dp left and the 8dp right margin, spread over the twelve
        // visible months.
        return (getWidth() - left() - 8 * mDensity) / VISIBLE_MONTHS;
    }

    private float xOf(float month) {
        return left() + (month - mStartX) * pxPerMonth();
    }

    private float yOf(float value) {
        float top = 12 * mDensity;
        float h = getHeight() - top - 24 * mDensity;
        // 12dp is kept above the plot and 24dp below for the age labels; mMinY maps to the bottom
        // and mMaxY to the top, so with a 0 to 100 range a value of 50 lands in the middle.
        return top + h - (value - mMinY) / (mMaxY - mMinY) * h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing before layout, and when the range is empty or reversed, since yOf would
        // divide by zero or flip.
        if (getWidth() == 0 || mMaxY <= mMinY)
            return;
        float left = left();
        float right = getWidth() - 8 * mDensity;
        float bottom = yOf(mMinY);
        // value axis: nine steps with their labels
        mLinePaint.setColor(Color.parseColor("#eeeeee"));
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        // Ten grid lines mark nine equal steps; a 0 to 90 range gives whole labels, 0 to 100 gives
        // steps of 11.1.
        float step = (mMaxY - mMinY) / 9;
        for (int i = 0; i <= 9; i++) {
            float v = mMinY + step * i;
            float y = yOf(v);
            canvas.drawLine(left, y, right, y, mLinePaint);
            String label = v == (int) v ? String.valueOf((int) v) : String.format("%.1f", v);
            canvas.drawText(label, left - 4 * mDensity, y + mTextPaint.getTextSize() / 3, mTextPaint);
        }
        canvas.save();
        // Keeps ticks and age labels between the margins while leaving the space below the plot
        // open for the labels.
        canvas.clipRect(left, 0, right, getHeight());
        // age axis
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Runs from the partly visible month at the left edge to one month past the right edge, so
        // ticks at both edges are drawn before clipping.
        for (int m = (int) mStartX; m <= mStartX + VISIBLE_MONTHS + 1; m++) {
            float x = xOf(m);
            canvas.drawLine(x, bottom, x, bottom + 3 * mDensity, mLinePaint);
            canvas.drawText(monthLabel(m), x, bottom + 16 * mDensity, mTextPaint);
        }
        // Intersects with the first clip, so the band, marker and records stay above the age axis,
        // with a 6dp margin at the top for dots on the edge.
        canvas.clipRect(left - 6 * mDensity, yOf(mMaxY) - 6 * mDensity, right + 6 * mDensity, bottom);
        // standard band
        float from = Math.max(0, (int) mStartX - 1);
        float to = Math.min(MONTHS[MONTHS.length - 1], mStartX + VISIBLE_MONTHS + 1);
        mPath.reset();
        for (float m = from; m <= to; m += 0.5f) {
            if (m == from)
                mPath.moveTo(xOf(m), yOf(standard(m, 1)));
            else
                mPath.lineTo(xOf(m), yOf(standard(m, 1)));
        }
        // The lower bound runs backward on the same half-month grid as the upper one, so the
        // closed path forms one band: from 3 to 15.3 both passes stop at 15.0.
        for (float m = to - (to - from) % 0.5f; m >= from; m -= 0.5f)
            mPath.lineTo(xOf(m), yOf(standard(m, 0)));
        mPath.close();
        canvas.drawPath(mPath, mBandPaint);
        // selected age
        if (mSelected >= 0) {
            mLinePaint.setColor(Color.parseColor("#cccccc"));
            // Vertical marker across the whole value range at the selected age.
            canvas.drawLine(xOf(mSelected), yOf(mMaxY), xOf(mSelected), bottom, mLinePaint);
        }
        // the baby's records
        mLinePaint.setColor(Color.parseColor("#ffc107"));
        // Restored to 1dp after the loop because the same paint draws the thin grid on the next
        // pass.
        mLinePaint.setStrokeWidth(2 * mDensity);
        for (int i = 0; i < mPoints.size(); i++) {
            MPoint p = mPoints.get(i);
            if (i > 0) {
                MPoint q = mPoints.get(i - 1);
                canvas.drawLine(xOf(q.month), yOf(q.value), xOf(p.month), yOf(p.value), mLinePaint);
            }
            // Exact equality works because select copies the record's own month into mSelected;
            // that record gets the larger dot.
            canvas.drawCircle(xOf(p.month), yOf(p.value), (p.month == mSelected ? 5 : 3) * mDensity, mLinePaint);
        }
        mLinePaint.setStrokeWidth(mDensity);
        // Undoes both clips at once, since both were made after one save.
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging right moves the window to earlier ages, by the dragged pixels converted
                // to months.
                mStartX = clampStart(mStartX - (event.getX() - mLastX) / pxPerMonth());
                mLastX = event.getX();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Movement under the system touch slop counts as a tap; a longer gesture was a
                // drag and selects nothing.
                if (Math.abs(event.getX() - mDownX) < mTouchSlop) {
                    float month = mStartX + (event.getX() - left()) / pxPerMonth();
                    // Taps left of age 0 are ignored.
                    if (month >= 0) {
                        mTapped = true;
                        // Rounded to whole days of a 30-day month.
                        select(Math.round(month * 30) / 30f);
                        invalidate();
                    }
                    // Lets click listeners and accessibility see the tap.
                    performClick();
                }
                break;
            default:
                break;
        }
        // Always consumes the event, so the view receives the whole gesture after ACTION_DOWN.
        return true;
    }
}
