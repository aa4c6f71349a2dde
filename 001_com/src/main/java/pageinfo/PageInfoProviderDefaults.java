package pageinfo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Default behaviour of PageInfoProvider members, for pages that do not give their own.
 */
public final class PageInfoProviderDefaults {

    private PageInfoProviderDefaults() {
    }

    /**
     * The page key set on the player layer's report params is the page's report name.
     */
    public static String getPageKey(PageInfoProvider page) {
        return page.getReportName();
    }

    /**
     * By default the back key is not held back for the player.
     */
    public static boolean shouldKeepPlayer(PageInfoProvider page) {
        return false;
    }

    /**
     * No media info by default; callers must handle null.
     */
    public static JSONObject getPageExtra(PageInfoProvider page) {
        return null;
    }

    /**
     * Pages without voice commands ignore the parameters.
     */
    public static void setPageParams(PageInfoProvider page, HashMap<String, String[]> params) {
    }
}
