package util.common;

import android.app.Instrumentation;

/**
 * Small helpers for the partner bridges.
 */
public class CommonUtil {

    /** True when exactly {@code count} arguments were passed. */
    public static boolean isArgCountMatch(int count, String... args) {
        return args != null && args.length == count;
    }

    /**
     * Sends a press and release of {@code keyCode} to the app. Instrumentation may not inject
     * from the main thread, so it runs on a thread of its own.
     */
    public static void postKeyEvent(final int keyCode) {
        new Thread(() -> new Instrumentation().sendKeyDownUpSync(keyCode), "postKeyEvent").start();
    }
}
