package com.tencent.qqlivetv.modules.ott.network;

/**
 * Lifecycle state of an activity or fragment when a binder is made for it.
 */
enum InitSate {
    NONE,
    CREATED,
    STARTED,
    RESUMED,
}
