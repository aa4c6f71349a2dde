/*
 * Keeps the test-before-release flag in a private preferences file named debug_config_prefs and
 * caches it in a static Boolean. The file is read on the first isTestBeforeRelease call and
 * written only when setTestBeforeRelease changes the value.
 */
package com.lanvenex.aiagent.base.utils;

import android.content.Context;

import com.lanvenex.aiagent.base.prefs.BasePreferences;

public class DebugConfig {
    /**
     * Null means not loaded yet; after loading, only setTestBeforeRelease changes it.
     */
    private static Boolean TEST_BEFORE_RELEASE;
    public static boolean DEBUG;

    private static class DebugConfigPrefs extends BasePreferences {
        private static volatile DebugConfigPrefs sInstance;

        private DebugConfigPrefs(Context context) {
            super(context, "debug_config_prefs", Context.MODE_PRIVATE);
        }

        public static DebugConfigPrefs getInstance() {
            // Double-checked locking on the volatile field creates one preferences instance even
            // when several threads ask at once.
            if (sInstance == null) {
                synchronized (DebugConfigPrefs.class) {
                    if (sInstance == null) {
                        sInstance = new DebugConfigPrefs(AppContext.get());
                    }
                }
            }
            return sInstance;
        }
    }

    public static boolean isTestBeforeRelease() {
        if (TEST_BEFORE_RELEASE == null) {
            TEST_BEFORE_RELEASE = DebugConfigPrefs.getInstance().getBoolean("test_before_release");
        }
        return TEST_BEFORE_RELEASE;
    }

    public static void setTestBeforeRelease(boolean bTest) {
        // Calling isTestBeforeRelease loads the cache first, so passing the value already stored
        // skips the write.
        if (isTestBeforeRelease() != bTest) {
            TEST_BEFORE_RELEASE = bTest;
            DebugConfigPrefs.getInstance().setBoolean("test_before_release", bTest);
        }
    }
}
