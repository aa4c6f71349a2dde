// Stand-in for the hotfix plugin's UltimateFix entry (shipped as a separate dex): no fix engine here, so no patch is applied and there is no version.
package com.tencent.qqlivetv.ultimatefix;

import android.content.Context;

public class UltimateFix {
    /**
     * Version of the applied fix; null as none is ever applied.
     */
    public static String getVersion() {
        return null;
    }

    public static void startFix(Context context) {
    }
}
