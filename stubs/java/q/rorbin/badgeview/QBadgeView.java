/* Stand-in for BadgeView (q.rorbin:badgeview), not served: a view laid over its target (added as
 * the target layout's last child) that draws the count as white text on a red pill at the chosen
 * corner. Dragging the badge away is not supported, so the drag listener is never called. */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class QBadgeView extends View implements Badge {
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mDensity;
    private int mNumber;
    private int mGravity = Gravity.END | Gravity.TOP;
    private float mOffsetX;
    private float mOffsetY;
    private float mPadding;

    public QBadgeView(Context context) {
        super(context);
        mDensity = getResources().getDisplayMetrics().density;
        mBackgroundPaint.setColor(0xFFE84E40);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        mOffsetX = mOffsetY = mDensity;
        mPadding = 5 * mDensity;
    }

    /** The target must be a ViewGroup; the badge covers it. */
    public Badge bindTarget(View target) {
        ((ViewGroup) target).addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    @Override
    public Badge setBadgeNumber(int number) {
        mNumber = number;
        invalidate();
        return this;
    }

    @Override
    public void hide(boolean animate) {
        // The animate flag is ignored, so the badge disappears at once, without the library's hide
        // animation.
        setBadgeNumber(0);
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        mGravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        mOffsetX = isDpValue ? offsetX * mDensity : offsetX;
        mOffsetY = isDpValue ? offsetY * mDensity : offsetY;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        mTextPaint.setTextSize(isSpValue ? size * getResources().getDisplayMetrics().scaledDensity : size);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        mPadding = isDpValue ? padding * mDensity : padding;
        invalidate();
        return this;
    }

    @Override
    public Badge setOnDragStateChangedListener(OnDragStateChangedListener listener) {
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Zero and negative counts both draw nothing here. In the library, a negative number shows
        // a plain dot without text.
        if (mNumber <= 0) return;
        String text = mNumber > 99 ? "99+" : String.valueOf(mNumber);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float h = fm.descent - fm.ascent + 2 * mPadding;
        float w = Math.max(h, mTextPaint.measureText(text) + 2 * mPadding);
        int g = Gravity.getAbsoluteGravity(mGravity, getLayoutDirection());
        float cx;
        float cy;
        switch (g & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                cx = mOffsetX + w / 2;
                break;
            case Gravity.CENTER_HORIZONTAL:
                cx = getWidth() / 2f;
                break;
            default:
                cx = getWidth() - mOffsetX - w / 2;
        }
        switch (g & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.BOTTOM:
                cy = getHeight() - mOffsetY - h / 2;
                break;
            case Gravity.CENTER_VERTICAL:
                cy = getHeight() / 2f;
                break;
            default:
                cy = mOffsetY + h / 2;
        }
        mRect.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        canvas.drawRoundRect(mRect, h / 2, h / 2, mBackgroundPaint);
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, mTextPaint);
    }
}
