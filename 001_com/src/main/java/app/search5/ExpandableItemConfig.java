/*
 * Holds the mode, initial count and step that decide how an ExpandableItemList grows. The history
 * and hot-search factories read a step from the scene layout config and take the mode from its
 * sign. A positive step means stepwise expansion, a negative one shows every item, and zero shows
 * none.
 */
package app.search5;

import app.scene.ClientSceneProxy;

import com.lanvenex.utils.log.TVCommonLog;

public class ExpandableItemConfig {

    private static final String TAG = "ExpandableItemConfig";

    /**
     * Mode -1 shows every item, so this step is never added to the visible count.
     */
    static private final ExpandableItemConfig DEFAULT = new ExpandableItemConfig(-1, 1, Integer.MIN_VALUE);

    int initialCount = 1;
    int step = 0;
    int mode = -1;

    public ExpandableItemConfig(int mode, int initialCount, int step) {

        this.mode = mode;
        this.initialCount = initialCount;
        this.step = step;
    }

    public static ExpandableItemConfig getHistoryConfig() {

        final int step = ClientSceneProxy.getSearchNewLayoutConfig().getHistoryStep();

        TVCommonLog.i(TAG, "getHistoryConfig: step: " + step);

        return new ExpandableItemConfig(signum(step), 1, step);
    }

    public static ExpandableItemConfig getHotSearchConfig() {

        final int step = ClientSceneProxy.getSearchNewLayoutConfig().getHotSearchStep();

        TVCommonLog.i(TAG, "getHotSearchConfig: step: " + step);

        return new ExpandableItemConfig(signum(step), 1, step);
    }

    public static ExpandableItemConfig getDefault() {

        return DEFAULT;
    }

    /**
     * Maps any int to -1, 0 or 1; for example, a history step of 4 gives mode 1 and a step of -2
     * gives mode -1.
     */
    static private int signum(int x) {

        if (x == 0) return 0;
        if (x < 0) return -1;
        return 1;
    }
}
