/*
 * Hook that DynamicAdEventHandler asks first; returning true marks the event handled and skips its
 * built-in handling.
 */
package com.tencent.tads.dynamic.utils;

import org.json.JSONObject;

/**
 * 动态广事件的基类
 */
public interface OTTMosaicEventHandler {
    boolean onEvent(String method, JSONObject json);
}
