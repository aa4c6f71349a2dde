/*
 * Callback that posts a named event with optional arguments to a bus.
 */
package com.tencent.qqlivetv.windowplayer.base;

public interface EventNotifier {
    void notifyEventBus(String eventName, Object... args);
}
