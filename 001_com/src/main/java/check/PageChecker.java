package check;

import android.app.Activity;

import com.tencent.qqlivetv.midelia.filter.BlackPageFilter;
import com.tencent.qqlivetv.midelia.filter.FullPlayerFilter;
import com.tencent.qqlivetv.midelia.filter.ZshowFilter;

/**
 * Page conditions on showing the shortcut dialog: the page is not black-listed and the window
 * player is not full screen (the page filters the older Midelia controller asked).
 */
public class PageChecker implements ShortcutChecker {
    private final ZshowFilter[] pageFilters = {new BlackPageFilter(), new FullPlayerFilter()};

    @Override
    public boolean checkCondition(Activity attachActivity, String pageName) {
        for (ZshowFilter filter : pageFilters) {
            if (!filter.canShow(pageName)) {
                return false;
            }
        }
        return true;
    }
}
