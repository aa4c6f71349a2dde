// Stand-in for the player SDK's VR library main handler: one shared Handler on the main looper.
package com.tencent.qqlive.mediaplayer.vr.vrlib.common;

import android.os.Handler;
import android.os.Looper;

public class MDMainHandler {
    private static Handler sHandler;

    public static synchronized Handler sharedHandler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }
}
