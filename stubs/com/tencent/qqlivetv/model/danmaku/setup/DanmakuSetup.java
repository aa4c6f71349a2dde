// Stand-in for the danmaku engine's DanmakuSetup: one-time engine setup; this one only keeps the application context.
package com.tencent.qqlivetv.model.danmaku.setup;

import android.content.Context;

public class DanmakuSetup {
    private static volatile Context sContext;

    public static void init(Context context) {
        if (sContext == null && context != null) {
            sContext = context.getApplicationContext();
        }
    }
}
