package com.tencent.oma.common.log;

/**
 * Log levels, lowest first, with the android.util.Log priority of each.
 */
public enum LogLevel {
	VERBOSE(android.util.Log.VERBOSE), DEBUG(android.util.Log.DEBUG), INFO(android.util.Log.INFO),
	WARN(android.util.Log.WARN), ERROR(android.util.Log.ERROR), ASSERT(android.util.Log.ASSERT);

	final int priority;

	LogLevel(int priority) {
		this.priority = priority;
	}
}
