package com.tencent.qqlivetv.modules.ottglideservice;

/**
 * Handler-style queue for posting, prioritising and cancelling runnables.
 */
public interface GlideExecutorProvider {
    void post(Runnable runnable);
    void postDelayed(Runnable r, long delayMillis);
    void postAtFrontOfQueue(Runnable runnable);
    void removeCallbacks(Runnable w);
}
