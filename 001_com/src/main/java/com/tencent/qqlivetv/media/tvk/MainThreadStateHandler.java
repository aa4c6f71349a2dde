/*
 * Variant of the base handler that works on the main thread. It is ready only there, and scheduled
 * work goes to the front of the main queue.
 */
package com.tencent.qqlivetv.media.tvk;

import android.text.TextUtils;

import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.utils.MainThreadChecker;

public class MainThreadStateHandler extends BaseStateHandler {
    /**
     * Scans the current call stack for ViewRootImpl.performTraversals, so that handling is held
     * back while a view traversal (measure, layout, draw) is running.
     */
    private boolean isInViewTraversal() {
        StackTraceElement[] st = Thread.currentThread().getStackTrace();
        if (st != null && st.length > 0) {
            for (StackTraceElement s : st) {
                if (TextUtils.equals(s.getClassName(), "android.view.ViewRootImpl"))
                    if (TextUtils.equals(s.getMethodName(), "performTraversals")) {
                        return true;
                    }
            }
        }
        return false;
    }

    @Override
    public void schedule(Runnable r) {
        ThreadPoolUtils.postOnMainThreadAtFrontOfQueue(r);
    }

    @Override
    public boolean isReady() {
        if (!MainThreadChecker.isMainThread()) return false;
        return !isInViewTraversal();
    }
}
