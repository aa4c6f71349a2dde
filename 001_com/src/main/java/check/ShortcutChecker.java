package check;

import android.app.Activity;

/**
 * One condition on showing the shortcut dialog; BaseShortcutController asks each of its checkers
 * in turn and shows the dialog only when all of them return true.
 */
public interface ShortcutChecker {
    boolean checkCondition(Activity attachActivity, String pageName);
}
