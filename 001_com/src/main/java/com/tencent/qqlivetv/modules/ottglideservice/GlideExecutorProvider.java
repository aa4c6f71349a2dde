package com.tencent.qqlivetv.modules.ottglideservice;

import androidx.annotation.NonNull;

/**
 * Runs, delays and cancels Glide's main-thread work for the host app.
 */
public interface GlideExecutorProvider {
    void runOnMainThread(@NonNull Runnable r);
    void postOnMainThreadDelayed(@NonNull Runnable r, long delay);
    void removeFromMainThread(@NonNull Runnable r);
    void runDirectly(@NonNull Runnable r);
}
