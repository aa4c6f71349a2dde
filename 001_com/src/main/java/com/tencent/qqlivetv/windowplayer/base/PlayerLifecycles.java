/*
 * Static helpers that attach or detach observers on a window owner's lifecycles: AndroidX
 * observers go to getLifecycle and TV observers to getTVLifecycle. No null checks are made, so the
 * owner and the lifecycle it returns must be non-null.
 */
package com.tencent.qqlivetv.windowplayer.base;

import androidx.lifecycle.LifecycleObserver;

import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;

public final class PlayerLifecycles {
    public static void addLifecycleObserver(PlayerWindowOwner windowOwner, LifecycleObserver observer) {
        windowOwner.getLifecycle().addObserver(observer);
    }

    public static void removeLifecycleObserver(PlayerWindowOwner windowOwner, LifecycleObserver observer) {
        windowOwner.getLifecycle().removeObserver(observer);
    }

    public static void addTvLifecycleObserver(PlayerWindowOwner windowOwner, TvLifecycleObserver observer) {
        windowOwner.getTVLifecycle().addObserver(observer);
    }

    public static void removeTvLifecycleObserver(PlayerWindowOwner windowOwner, TvLifecycleObserver observer) {
        windowOwner.getTVLifecycle().removeObserver(observer);
    }
}
