/*
 * Maps two page-name aliases onto canonical names for the shortcut reports. Null, empty and any
 * other name pass through unchanged.
 */
package shortcut.page;

import android.text.TextUtils;

public class PageNameNormalizer {

    // 统一pagename
    public static String normalizePageName(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return pageName;
        }
        if ("HomeFrameNew".equals(pageName)) {
            pageName = "HOMEPAGE";
        } else if ("PERSONLAPAGE#4".equals(pageName)) {
            pageName = "PERSONLAPAGE";
        }
        return pageName;
    }
}
