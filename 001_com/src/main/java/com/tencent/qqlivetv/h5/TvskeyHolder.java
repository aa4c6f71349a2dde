/*
 * Process-wide replaceable key string, starting as TVSDK.handleTvskey, read and written through
 * static accessors.
 */
package com.tencent.qqlivetv.h5;

public class TvskeyHolder {
    private static String handleKey = "TVSDK.handleTvskey";

    public static String getHandleKey() {
        return handleKey;
    }

    public static void setHandleKey(String handleKey) {
        TvskeyHolder.handleKey = handleKey;
    }
}
