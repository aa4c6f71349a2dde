package com.tencent.qqlivetv.utils;

/**
 * A name under which callers reach TvVideoUtils (and CommonUtils2).
 */
public class StringUtils extends TvVideoUtils {

    /**
     * Drops the extras of an intent that has been handled, so what it carried is not kept.
     */
    public static void cleanIntent(android.content.Intent intent) {
        if (intent != null) {
            intent.replaceExtras((android.os.Bundle) null);
        }
    }
}
