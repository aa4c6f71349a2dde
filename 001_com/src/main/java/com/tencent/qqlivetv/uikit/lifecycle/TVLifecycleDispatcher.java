package com.tencent.qqlivetv.uikit.lifecycle;

/**
 * Sends one event of a given type through a registry, using a pooled event object.
 */
public final class TVLifecycleDispatcher {
    private TVLifecycleDispatcher() {
    }

    public static void dispatch(TVLifecycleRegistry registry, TVLifecycle.EventType type) {
        TVLifecycle.Callback2 callback = TVLifecycle.Callback2.obtain();
        callback.setType(type);
        registry.dispatchEvent(callback);
        TVLifecycle.Callback2.recycle(callback);
    }

    public static void dispatchEvent(TVLifecycleRegistry registry, TVLifecycle.EventType type) {
        dispatch(registry, type);
    }

    public static void dispatchLifecycleEvent(TVLifecycleRegistry registry, TVLifecycle.EventType type) {
        dispatch(registry, type);
    }
}
