/*
 * A single-method callback that reports an int event, a tab event string and a retry flag.
 */
package com.lanvenex.video.widget;

public interface StatusCallback {
    void onEvent(int event, String tabEvent, boolean isRetry);
}
