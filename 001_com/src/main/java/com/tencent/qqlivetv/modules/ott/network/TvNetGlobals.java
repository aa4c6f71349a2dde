/*
 * Holds the process-wide cookie provider that requests without their own provider fall back to;
 * setting null stores NO_COOKIE instead.
 */
package com.tencent.qqlivetv.modules.ott.network;

public class TvNetGlobals {

    private static ICookieProvider sGlobalCookies = ICookieProvider.NO_COOKIE;

    static ICookieProvider cookies() {
        return sGlobalCookies;
    }

    public static void setGlobalCookies(ICookieProvider provider) {
        // avoid NPE
        sGlobalCookies = provider == null? ICookieProvider.NO_COOKIE : provider;
    }
}
