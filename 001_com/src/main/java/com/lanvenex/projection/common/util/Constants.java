/*
 * Holds shared constants for the projection code, inheriting everything from NetConstant so
 * subclasses such as ProjectionConstant see both sets.
 */
package com.lanvenex.projection.common.util;

import com.lanvenex.transmissionsdk.utils.NetConstant;

public class Constants extends NetConstant {

    /**
     * Play action strings that PlayUtil.isIdle treats as idle; matching is exact and
     * case-sensitive.
     */
    public static final String[] IDLE_PLAY_ACTION = {
            "error",
            "stop",
            "complete",
            "exit",
            "no_auth"
    };

    /**
     * The deprecated numeric action codes run from 1 to 9, each one distinct.
     */
    @Deprecated
    public static final int ACTION_QUERY_DURATION = 1;

    @Deprecated
    public static final int ACTION_QUERY_OFFSET = 2;

    @Deprecated
    public static final int ACTION_QUERY_PLAY_STATUS = 3;

    @Deprecated
    public static final int ACTION_PLAY_START = 4;

    @Deprecated
    public static final int ACTION_PLAY_PAUSE = 5;

    @Deprecated
    public static final int ACTION_PLAY_RESUME = 6;

    @Deprecated
    public static final int ACTION_PLAY_SEEK = 7;

    @Deprecated
    public static final int ACTION_PLAY_EXIT = 8;

    @Deprecated
    public static final int ACTION_SET_VOLUME = 9;

}
