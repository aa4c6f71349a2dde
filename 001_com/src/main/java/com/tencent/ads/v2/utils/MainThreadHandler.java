/*
 * Handler bound to the main looper, so its messages run on the main thread.
 */
package com.tencent.ads.v2.utils;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler extends Handler {
    public MainThreadHandler() {
        super(Looper.getMainLooper());
    }
}
