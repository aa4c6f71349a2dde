// Stand-in for the Hippy engine's websocket client settings (kept under the minified name the callers use).
package com.tencent.mtt.hippy.websocket;

import javax.net.ssl.TrustManager;

public class a_2 {

    private static TrustManager[] sTrustManagers;

    /** Sets the trust managers the engine's websocket connections use. */
    public static void x(TrustManager[] trustManagers) {
        sTrustManagers = trustManagers;
    }
}
