/*
 * Default behaviour for PageInfoProvider pages: extras are ignored, the page name comes from the
 * page itself, and nothing counts as handled.
 */
package app.detail5;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Default implementations used by [PageInfoProvider] pages.
 */
public final class DetailPageUtils {

    public static void applyExtras(PageInfoProvider page, HashMap extras) {
        // noop
    }

    public static String resolvePageName(PageInfoProvider page) {
        return page.getPageName();
    }

    public static boolean isHandled(PageInfoProvider page) {
        return false;
    }

    /**
     * Callers get null rather than an empty object, so they must check before use.
     */
    public static JSONObject getPendingJson(PageInfoProvider page) {
        return null;
    }
}
