package com.tencent.qqlivetv.dynamicload.core;

/**
 * Marks a plugin activity whose calls are bridged to the host proxy activity.
 */
public interface IDLActivityBridge {
}
