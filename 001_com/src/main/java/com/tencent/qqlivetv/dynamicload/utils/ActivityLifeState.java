package com.tencent.qqlivetv.dynamicload.utils;

/**
 * Lifecycle states of a plugin activity, reported by ordinal to the host.
 */
public enum ActivityLifeState {
    AS_CREATE,
    AS_ONRESUME,
    AS_STOP,
    AS_FINISH,
    AS_FINISH_BACK
}
