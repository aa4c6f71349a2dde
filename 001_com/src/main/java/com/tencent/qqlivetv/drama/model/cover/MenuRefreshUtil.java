/*
 * Checks whether a URL contains menu_refresh=<type>; a null URL gives false.
 */
package com.tencent.qqlivetv.drama.model.cover;

public class MenuRefreshUtil {

    public static boolean containsMenuRefresh(String url, int type) {
        return url != null && url.contains("menu_refresh=" + type);
    }

}
