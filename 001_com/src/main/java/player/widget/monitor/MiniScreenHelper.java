/*
 * Visibility predicates over a widget that may be an Android View. Each returns false when
 * PlayerUtils.castTo yields no View, except isAlwaysVisible, which returns true for any input.
 */
package player.widget.monitor;

import android.view.View;

import app.config2.PlayerUtils;

public final class MiniScreenHelper {
    public static boolean isViewShown(Widget widget) {
        final View view = PlayerUtils.castTo(widget, View.class);
        return view != null && view.isShown();
    }

    public static boolean isWindowVisible(Widget widget) {
        final View view = PlayerUtils.castTo(widget, View.class);
        return view != null && view.getWindowVisibility() == View.VISIBLE;
    }

    public static boolean isAlwaysVisible(Widget widget) {
        return true;
    }
}
