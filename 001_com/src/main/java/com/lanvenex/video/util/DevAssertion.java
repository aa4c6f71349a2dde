package com.lanvenex.video.util;

import android.os.Looper;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * Development checks: a failed check is logged with its stack and never stops the app. must and
 * mustNot hand the condition back, so a caller can test and assert in one go.
 */
public class DevAssertion {
    private static final String TAG = "DevAssertion";

    private static void fail(String message) {
        TVCommonLog.e(TAG, message, new AssertionError(message));
    }

    public static boolean must(boolean condition) {
        if (!condition) {
            fail("must failed");
        }
        return condition;
    }

    public static boolean mustNot(boolean condition) {
        if (condition) {
            fail("mustNot failed");
        }
        return condition;
    }

    public static void assertIf(boolean condition) {
        if (condition) {
            fail("assertIf failed");
        }
    }

    public static void assertMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            fail("not on the main thread: " + Thread.currentThread().getName());
        }
    }

    /**
     * The data thread is the computation thread that the data messages run on.
     */
    public static void assertDataThread() {
        if (Looper.myLooper() != ThreadPoolUtils.getComputationThread().getLooper()) {
            fail("not on the data thread: " + Thread.currentThread().getName());
        }
    }
}
