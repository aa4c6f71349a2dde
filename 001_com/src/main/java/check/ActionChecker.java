package check;

import android.app.Activity;

import com.tencent.qqlivetv.midelia.filter.CLayerFilter;

/**
 * The project switch on the shortcut layer (the native flag CLayerFilter reads), which the older
 * Midelia controller asked after its page filters.
 */
public class ActionChecker implements ShortcutChecker {
    @Override
    public boolean checkCondition(Activity attachActivity, String pageName) {
        return CLayerFilter.canShowOpalert();
    }
}
