/*
 * Static helper that exposes an entry point taking a half-screen cover callback.
 */
package com.tencent.qqlivetv.detail.solrania;

public final class HalfScreenCoverHelper {

    public static void bindCoverCallback(HalfScreenCoverCallback coverCallback) {

    }
}
