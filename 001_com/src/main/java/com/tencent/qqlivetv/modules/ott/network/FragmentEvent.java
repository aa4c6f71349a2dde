package com.tencent.qqlivetv.modules.ott.network;

/**
 * Fragment lifecycle events that a request can be bound to.
 */
enum FragmentEvent {
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY_VIEW,
    DESTROY,
}
