// Stand-in for Konka TVs' system info SDK (KKInfo): no Konka system service here, so each call throws and callers fall back to the general build properties.
package com.konka.kkinfo;

import android.content.Context;

public class KKInfoUtils {

    private static UnsupportedOperationException absent() {
        return new UnsupportedOperationException("no Konka system info service");
    }

    /** The machine (model) name. */
    public static String getKKMachineName(Context context) {
        throw absent();
    }

    /** The system version. */
    public static String getKKVersion(Context context) {
        throw absent();
    }

    /** The platform (chip solution). */
    public static String getKKPlatform(Context context) {
        throw absent();
    }
}
