// Stand-in for the crash SDK's ANRReport: would watch for stalls of the main thread; watches nothing.
package com.tencent.feedback.anr;

import android.content.Context;

public final class ANRReport {

    private ANRReport() {
    }

    public static void startANRMonitor(Context context) {
    }
}
