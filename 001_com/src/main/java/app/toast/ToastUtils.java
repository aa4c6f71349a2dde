/*
 * Dismissal rule for toasts: shouldDismiss returns false for every item.
 */
package app.toast;

public final class ToastUtils {
    public static boolean shouldDismiss(ToastItem item) {
        return false;
    }
}
