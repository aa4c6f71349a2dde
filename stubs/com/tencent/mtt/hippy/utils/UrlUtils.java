// Stand-in for the Hippy engine's UrlUtils: tells file URLs from others.
package com.tencent.mtt.hippy.utils;

public class UrlUtils {

    public static boolean isFileUrl(String url) {
        return url != null && url.toLowerCase().startsWith("file://");
    }
}
