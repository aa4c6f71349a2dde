/*
 * Base listener with no-op hooks for a request's start and for each attempt's stack type, retry
 * count and extra values; EMPTY overrides nothing.
 */
package com.lanvenex.tencent.volley;

import com.tencent.qqlivetv.tvnetwork.protocol.HttpStackType;

import java.util.Map;

/**
 * Base class for listening to request events.
 */
public abstract class EventListener {
    static final EventListener EMPTY = new EventListener() {
    };

    /**
     * 请求开始
     */
    public void start(Request<?> request) {
    }

    /**
     * 请求开始
     */
    public void requestStart(Request<?> request, HttpStackType type, int retryCount,
            Map<String, String> extMap) {
    }
}
