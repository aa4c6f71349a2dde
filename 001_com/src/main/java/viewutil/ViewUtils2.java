/*
 * Wraps View calls from API 16 and 17 behind a check on sdkVersion. On older releases it returns
 * zero, posts with a 16 ms delay, or does nothing.
 */
package viewutil;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

public class ViewUtils2 {
    /**
     * Public and mutable; every helper reads this field, not Build.VERSION, at call time.
     */
    public static int sdkVersion = Build.VERSION.SDK_INT;

    @TargetApi(16)
    public static int getMinHeight(View v) {
        if (sdkVersion >= 16)
            return v.getMinimumHeight();
        else
            return 0;
    }

    @TargetApi(16)
    public static int getMinWidth(View v) {
        if (sdkVersion >= 16)
            return v.getMinimumWidth();
        else
            return 0;
    }

    @TargetApi(16)
    public static void postInvalidateCompat(View view) {
        // Below API 16, the invalidate is posted after a fixed 16 ms delay instead of on the next
        // animation frame.
        if (sdkVersion >= 16)
            view.postInvalidateOnAnimation();
        else
            view.postInvalidateDelayed(16);
    }

    @TargetApi(16)
    public static void postRunnableCompat(View view, Runnable r) {
        if (sdkVersion >= 16)
            view.postOnAnimation(r);
        else
            view.postDelayed(r, 16);

    }

    public static void setLayoutDirectionLtr(View view) {
        setLayoutDirection(view, View.LAYOUT_DIRECTION_LTR);
    }

    @TargetApi(17)
    public static void setLayoutDirection(View view, int layoutDirection) {
        // On older releases this does nothing, and the view keeps its default direction.
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            view.setLayoutDirection(layoutDirection);
        }
    }
}
