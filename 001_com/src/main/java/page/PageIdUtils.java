/*
 * Maps four fragment page names to their activity page names. Null or empty input gives an empty
 * string, and any other name is returned unchanged.
 */
package page;

import android.text.TextUtils;

public class PageIdUtils {

    /**
     * 将fragment页面名映射为对应的Activity页面名
     */
    public static String mapName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }

        switch (name) {
            case "HomeUIFragment":
                return "HomeActivity";
            case "LeftNavHomeUIFragment":
                return "LeftNavHomeActivity";
            case "OneDetailCoverFullPageFragment":
                return "DetailCoverFullActivity";
            case "OneDetailCoverPageFragment":
                return "DetailCoverActivity";
            default:
                break;
        }
        // Example: a name not listed, such as "SearchFragment", comes back as is.
        return name;
    }
}
