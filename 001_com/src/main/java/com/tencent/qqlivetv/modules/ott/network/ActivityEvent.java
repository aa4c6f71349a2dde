package com.tencent.qqlivetv.modules.ott.network;

/**
 * Activity lifecycle events that a request can be bound to.
 */
enum ActivityEvent {
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY,
}
