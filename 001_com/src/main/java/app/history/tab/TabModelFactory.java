/*
 * Maps tab names to tab-type numbers and builds the model for each type.
 */
package app.history.tab;

import com.lanvenex.utils.log.TVCommonLog;

public class TabModelFactory {
    /**
     * Only "kandan" and "chase" are recognised; any other name, including null, gives type 0.
     */
    public int getTabTypeByName(String tabName) {
        if ("kandan".equals(tabName)) {
            return 1;
        }
        if ("chase".equals(tabName)) {
            return 2;
        }
        return 0;
    }

    /**
     * Types 0, 1 and 2 each get a new model instance on every call; any other value logs a warning
     * and returns null.
     */
    public HistoryTabCallback createTabModel(int tabType) {
        if (tabType == 0) {
            return new HistoryTabModel();
        } else if (tabType == 1) {
            return new CollectionTabModel();
        } else if (tabType == 2) {
            return new HistoryFollowTabProvider();
        } else {
            TVCommonLog.w("HistoryFollow.TabModelFactory", "unsupported tab: " + tabType);
            return null;
        }
    }
}
