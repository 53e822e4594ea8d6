/*
 * Keeps an ordered list of stickers drawn above the layout's children, with the last one on top,
 * plus a current sticker that gestures act on. A touch down first tests the current sticker's
 * three corner icons and then hit-tests stickers from the topmost down. A sticker that is hit
 * moves to the end of the list, so it also draws on top. Each gesture copies the sticker's matrix
 * into mDownMatrix when it starts, and every move rebuilds the matrix from that copy plus the
 * total offset, scale or turn since then, so small errors never add up. Icon gestures go to the
 * inner StickerIconEvent classes, which share the view's fields, and results go to the optional
 * listener.
 */
package com.dorronex.cloudtree.view.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws stickers over its content. The touched sticker becomes the current one, framed with three
 * corner icons: delete (top left), flip (top right) and zoom-and-turn (bottom right). A sticker is
 * dragged with one finger and scaled and turned with two. When locked, no frame is drawn and
 * touches pass through.
 */
public class StickerView extends FrameLayout {

    /**
     * Every callback fires only when a listener is set. Click and double tap come from a
     * one-finger touch that stayed within the touch slop, and drag-finished comes from one that
     * went beyond it.
     */
    public interface OnStickerOperationListener {
        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    /**
     * Mode of the touch in progress. NONE ignores moves, DRAG translates, TWO_FINGERS scales and
     * turns about the fingers' first midpoint, and ICON forwards events to mIcon.
     */
    private static final int NONE = 0, DRAG = 1, TWO_FINGERS = 2, ICON = 3;
    /**
     * Two ACTION_UPs on the same sticker, timed with uptimeMillis and less than this far apart,
     * make a double tap.
     */
    private static final long DOUBLE_TAP_MS = 300;

    /**
     * Drawing order: index 0 draws first and the last draws on top; hit testing walks the list
     * backwards so the visible sticker wins.
     */
    private final List<Sticker> mStickers = new ArrayList<Sticker>();
    private Sticker mCurrent;
    private boolean mLocked;
    private OnStickerOperationListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Icon circle radius in pixels, 12dp. Taps count within 1.5 times this, for example 18px at
     * density 1 or 36px at density 2.
     */
    private final float mIconRadius;
    private final int mTouchSlop;
    /**
     * Indexed like iconPosition's argument: 0 delete, 1 flip, 2 zoom.
     */
    private final StickerIconEvent[] mIcons = {new DeleteIconEvent(), new FlipIconEvent(), new ZoomIconEvent()};
    private StickerIconEvent mIcon;
    private int mMode = NONE;
    private final Matrix mDownMatrix = new Matrix();
    /**
     * Down point, and for scale-and-turn gestures the start distance, the start angle in degrees
     * and the pivot. ZoomIconEvent reuses these same fields, with the sticker's centre as the
     * pivot.
     */
    private float mDownX, mDownY, mDownDistance, mDownAngle, mMidX, mMidY;
    private boolean mMoved;
    /**
     * mLastClickTime and mLastClicked survive between gestures, so a double tap can span two
     * touches.
     */
    private long mLastClickTime;
    private Sticker mLastClicked;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups are marked by default as not drawing themselves; this clears that flag for
        // this view.
        setWillNotDraw(false);
        mIconRadius = 12 * getResources().getDisplayMetrics().density;
        // Movement under this many pixels still counts as a tap.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        mListener = listener;
    }

    public void setLocked(boolean locked) {
        mLocked = locked;
        invalidate();
    }

    /** Adds the sticker in the middle, at most half as wide and high as the view. */
    public void addSticker(final Sticker sticker) {
        // Before the first layout the width is 0, and the fit below would give a scale of 0.
        // Posting retries the add after the view is laid out.
        if (getWidth() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    addSticker(sticker);
                }
            });
            return;
        }
        // Fits the sticker into half the view in each direction and never enlarges it. For
        // example, an 800x400 sticker in a 1080x1920 view gets min(1, 540/800, 960/400) = 0.675.
        float scale = Math.min(1f, Math.min(getWidth() / 2f / sticker.getWidth(), getHeight() / 2f / sticker.getHeight()));
        Matrix m = sticker.getMatrix();
        // setScale replaces whatever matrix the sticker had before.
        m.setScale(scale, scale);
        // Centres the scaled sticker. With the numbers above it becomes 540x270 and is moved to
        // (270, 825).
        m.postTranslate((getWidth() - sticker.getWidth() * scale) / 2, (getHeight() - sticker.getHeight() * scale) / 2);
        mStickers.add(sticker);
        mCurrent = sticker;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so stickers always cover the layout's content.
        super.dispatchDraw(canvas);
        for (Sticker s : mStickers)
            s.draw(canvas);
        if (mCurrent == null || mLocked)
            return;
        // The corners are four x,y pairs. The lines join pairs 0, 2, 6, 4 and back to 0, so the
        // frame goes round the edges rather than across the diagonal.
        float[] c = mCurrent.getMappedCorners();
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        canvas.drawLine(c[0], c[1], c[2], c[3], mPaint);
        canvas.drawLine(c[2], c[3], c[6], c[7], mPaint);
        canvas.drawLine(c[6], c[7], c[4], c[5], mPaint);
        canvas.drawLine(c[4], c[5], c[0], c[1], mPaint);
        // Glyphs and colours are indexed like mIcons and iconPosition.
        String[] glyphs = {"\u00d7", "\u21c4", "\u2922"};
        int[] colors = {Color.RED, Color.parseColor("#07c2ff"), Color.parseColor("#ffc107")};
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(mIconRadius * 1.4f);
        for (int i = 0; i < 3; i++) {
            float[] p = iconPosition(i);
            mPaint.setColor(colors[i]);
            canvas.drawCircle(p[0], p[1], mIconRadius, mPaint);
            mPaint.setColor(Color.WHITE);
            // ascent is negative, so subtracting half of descent+ascent moves the baseline down
            // and centres the text vertically on the circle.
            canvas.drawText(glyphs[i], p[0], p[1] - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }

    /** Icon i (delete, flip, zoom) sits on the current sticker's left-top, right-top, right-bottom corner. */
    private float[] iconPosition(int i) {
        float[] c = mCurrent.getMappedCorners();
        // Maps icon 0, 1, 2 to the x index of corner pairs 0, 1 and 3; the y value is the next
        // entry.
        int corner = i == 0 ? 0 : i == 1 ? 2 : 6;
        return new float[]{c[corner], c[corner + 1]};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while locked lets the touch pass to whatever lies beneath.
        if (mLocked)
            return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mMoved = false;
                mMode = NONE;
                // Icons are tested before any sticker, so an icon that overlaps another sticker
                // still wins. Icons exist only while a sticker is current.
                if (mCurrent != null) {
                    for (int i = 0; i < 3; i++) {
                        float[] p = iconPosition(i);
                        if (Math.hypot(x - p[0], y - p[1]) <= mIconRadius * 1.5f) {
                            mIcon = mIcons[i];
                            mMode = ICON;
                            mIcon.onActionDown(this, event);
                            return true;
                        }
                    }
                }
                // A down that hits nothing clears the selection, which removes the frame and
                // icons.
                mCurrent = null;
                for (int i = mStickers.size() - 1; i >= 0; i--) {
                    if (mStickers.get(i).contains(x, y)) {
                        mCurrent = mStickers.get(i);
                        // Removing and re-adding the sticker moves it to the top of the drawing
                        // order.
                        mStickers.remove(i);
                        mStickers.add(mCurrent);
                        mMode = DRAG;
                        mDownMatrix.set(mCurrent.getMatrix());
                        break;
                    }
                }
                invalidate();
                // Returning false when nothing was hit means no further events of this gesture
                // reach this view.
                return mCurrent != null;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The state is captured only when exactly two fingers are down, so a third finger
                // does not reset it.
                if (mCurrent != null && event.getPointerCount() == 2) {
                    mMode = TWO_FINGERS;
                    // The pivot stays at the midpoint from when the second finger touched down;
                    // later moves scale and turn about that fixed point.
                    mMidX = (event.getX(0) + event.getX(1)) / 2;
                    mMidY = (event.getY(0) + event.getY(1)) / 2;
                    mDownDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    mDownAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    mDownMatrix.set(mCurrent.getMatrix());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // mMoved stays true once set, so a drag that returns to its start is still a drag
                // and not a click.
                if (Math.hypot(x - mDownX, y - mDownY) > mTouchSlop)
                    mMoved = true;
                if (mMode == ICON) {
                    mIcon.onActionMove(this, event);
                } else if (mMode == DRAG) {
                    mCurrent.getMatrix().set(mDownMatrix);
                    mCurrent.getMatrix().postTranslate(x - mDownX, y - mDownY);
                } else if (mMode == TWO_FINGERS && event.getPointerCount() >= 2 && mDownDistance > 0) {
                    // Example: fingers 100px apart at the start and 150px now give a scale of 1.5.
                    // A line that turned from 10 to 40 degrees rotates the sticker by 30.
                    float scale = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) / mDownDistance;
                    mCurrent.getMatrix().set(mDownMatrix);
                    mCurrent.getMatrix().postScale(scale, scale, mMidX, mMidY);
                    mCurrent.getMatrix().postRotate(angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) - mDownAngle, mMidX, mMidY);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // After one of two fingers lifts, the mode is NONE, so the finger still down no
                // longer moves the sticker.
                if (mMode == TWO_FINGERS) {
                    mMode = NONE;
                    if (mListener != null)
                        mListener.onStickerZoomFinished(mCurrent);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mMode == ICON) {
                    mIcon.onActionUp(this, event);
                } else if (mMode == DRAG && mListener != null) {
                    // Clicks and drags are reported only for DRAG mode, which is set solely when a
                    // sticker was hit on ACTION_DOWN.
                    if (mMoved) {
                        mListener.onStickerDragFinished(mCurrent);
                    } else {
                        long now = SystemClock.uptimeMillis();
                        // Example: ups at 1000 and 1250ms on the same sticker make a double tap.
                        // The second time is stored too, so a third up at 1500ms is another double
                        // tap.
                        if (mLastClicked == mCurrent && now - mLastClickTime < DOUBLE_TAP_MS)
                            mListener.onStickerDoubleTapped(mCurrent);
                        else
                            mListener.onStickerClicked(mCurrent);
                        mLastClicked = mCurrent;
                        mLastClickTime = now;
                    }
                }
                // Resets the mode whether or not a listener handled the up.
                mMode = NONE;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    private static float distance(float x0, float y0, float x1, float y1) {
        return (float) Math.hypot(x1 - x0, y1 - y0);
    }

    private static float angle(float x0, float y0, float x1, float y1) {
        // atan2 gives values from -180 to 180. When the finger line crosses the negative x axis,
        // the angle difference jumps by 360, which is a full turn and looks the same.
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }

    private class DeleteIconEvent implements StickerIconEvent {
        @Override
        public void onActionDown(StickerView stickerView, MotionEvent event) {
        }

        @Override
        public void onActionMove(StickerView stickerView, MotionEvent event) {
        }

        @Override
        public void onActionUp(StickerView stickerView, MotionEvent event) {
            // The delete happens on finger up, wherever the finger is by then.
            Sticker removed = mCurrent;
            mStickers.remove(removed);
            // With no current sticker, the frame and icon hit tests are skipped until another
            // sticker is touched.
            mCurrent = null;
            if (mListener != null)
                mListener.onStickerDeleted(removed);
        }
    }

    private class FlipIconEvent implements StickerIconEvent {
        @Override
        public void onActionDown(StickerView stickerView, MotionEvent event) {
        }

        @Override
        public void onActionMove(StickerView stickerView, MotionEvent event) {
        }

        /**
         * The flip happens on finger up. Scaling by -1 about the sticker's own centre keeps it in
         * place, and a second flip restores the previous matrix.
         */
        @Override
        public void onActionUp(StickerView stickerView, MotionEvent event) {
            // mirror left to right in the sticker's own coordinates
            mCurrent.getMatrix().preScale(-1, 1, mCurrent.getWidth() / 2f, mCurrent.getHeight() / 2f);
            if (mListener != null)
                mListener.onStickerFlipped(mCurrent);
        }
    }

    /** Dragging the corner scales and turns the sticker about its centre. */
    private class ZoomIconEvent implements StickerIconEvent {
        @Override
        public void onActionDown(StickerView stickerView, MotionEvent event) {
            // The pivot is the sticker's centre on screen, so dragging the corner icon scales and
            // turns the sticker about its middle.
            float[] c = mCurrent.getMappedCenter();
            mMidX = c[0];
            mMidY = c[1];
            // Example: a down 100px from the centre that moves to 200px away doubles the sticker.
            // Moving around the centre turns it by the change in angle.
            mDownDistance = distance(mMidX, mMidY, event.getX(), event.getY());
            mDownAngle = angle(mMidX, mMidY, event.getX(), event.getY());
            mDownMatrix.set(mCurrent.getMatrix());
        }

        @Override
        public void onActionMove(StickerView stickerView, MotionEvent event) {
            // Guards the division below when the down landed exactly on the centre.
            if (mDownDistance <= 0)
                return;
            float scale = distance(mMidX, mMidY, event.getX(), event.getY()) / mDownDistance;
            mCurrent.getMatrix().set(mDownMatrix);
            mCurrent.getMatrix().postScale(scale, scale, mMidX, mMidY);
            mCurrent.getMatrix().postRotate(angle(mMidX, mMidY, event.getX(), event.getY()) - mDownAngle, mMidX, mMidY);
        }

        @Override
        public void onActionUp(StickerView stickerView, MotionEvent event) {
            // Reports once per icon drag, on finger up, even if the finger never moved.
            if (mListener != null)
                mListener.onStickerZoomFinished(mCurrent);
        }
    }
}
