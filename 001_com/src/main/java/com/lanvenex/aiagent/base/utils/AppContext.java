package com.lanvenex.aiagent.base.utils;

import android.content.Context;

/**
 * The application context the voice/agent code runs in; the host holds it at start-up.
 */
public class AppContext {
    private static volatile Context sContext;

    public static void hold(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context get() {
        return sContext;
    }

    public static Context getContext() {
        return sContext;
    }
}
