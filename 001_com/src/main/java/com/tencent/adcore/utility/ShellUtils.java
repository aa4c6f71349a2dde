package com.tencent.adcore.utility;

/**
 * Runs work on the ui thread.
 */
public class ShellUtils {

    public static void runOnUiThread(Runnable task, long delay) {
        AdCoreUtils.runOnUiThread(task, delay);
    }
}
