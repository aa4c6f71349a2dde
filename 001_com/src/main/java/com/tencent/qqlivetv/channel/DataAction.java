package com.tencent.qqlivetv.channel;

/**
 * How new channel data joins what is already shown.
 */
public enum DataAction {
    /**
     * Replaces the data.
     */
    CHANGE,
    /**
     * Adds a page in front.
     */
    INSERT_HEAD,
    /**
     * Adds a page at the end.
     */
    INSERT_TAIL,
}
