package com.tencent.qqlivetv.arch.viewmodels.event;

/**
 * Result of a blacklist update, e.g. "BLACK_LIST_CLOUD_ADD_SUCCESS" or
 * "BLACK_LIST_CLOUD_ADD_FAIL".
 */
public class BlacklistEvent {
    private final String type;

    public BlacklistEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
