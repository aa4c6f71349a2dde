package com.tencent.qqlivetv.framemgr;

/**
 * Activity states passed between processes and the H5 layer by ordinal, so the order is fixed.
 */
public enum ActivityState {
    AS_CREATE,
    AS_ONRESUME,
    AS_STOP,
    AS_FINISH,
    AS_FINISH_BACK
}
