package com.tencent.qqlivetv.eventbus;

/**
 * The app-wide event bus (greenrobot's default bus), under the name the player modules use.
 */
public class EventBus {
    public static org.greenrobot.eventbus.EventBus getDefault() {
        return org.greenrobot.eventbus.EventBus.getDefault();
    }

    /**
     * Sticky events go through the same default bus.
     */
    public static org.greenrobot.eventbus.EventBus getStickyBus() {
        return org.greenrobot.eventbus.EventBus.getDefault();
    }
}
