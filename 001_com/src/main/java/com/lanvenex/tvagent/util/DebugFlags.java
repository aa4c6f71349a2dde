package com.lanvenex.tvagent.util;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * Debug switches of the voice agent.
 */
public class DebugFlags {

    /**
     * Extra debug logging and info, on when the app logs at debug level.
     */
    public static final boolean DEBUG = TVCommonLog.isDebug();

    /**
     * Set while the voice agent runs its automatic tests; reported with the stat properties.
     */
    public static volatile boolean isTestMode = false;
}
