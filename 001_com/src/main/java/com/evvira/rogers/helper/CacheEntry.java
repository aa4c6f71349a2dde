package com.evvira.rogers.helper;

/**
 * The framework's log output under the name the Ave loader builds it by; see PluginLogger.
 */
public interface CacheEntry extends PluginLogger {
}
