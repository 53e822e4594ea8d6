/* Stand-in for BadgeView (q.rorbin:badgeview), not served: the badge drawn over a target view. */
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {
    /** Shows number; 0 hides the badge. */
    Badge setBadgeNumber(int number);

    void hide(boolean animate);

    /** A Gravity value such as Gravity.END | Gravity.TOP. */
    Badge setBadgeGravity(int gravity);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge setBadgePadding(float padding, boolean isDpValue);

    Badge setOnDragStateChangedListener(OnDragStateChangedListener listener);

    interface OnDragStateChangedListener {
        void onDragStateChanged(int dragState, Badge badge, View targetView);
    }
}
