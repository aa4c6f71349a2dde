// Stand-in for the thumbplayer SDK's TPApplicationContext: the application context the player core uses.
package com.tencent.thumbplayer.core.utils;

import android.content.Context;

/** The application context for the player core; nothing here sets it, so it stays null. */
public class TPApplicationContext {
    private static volatile Context context;

    public static Context getContext() {
        return context;
    }
}
