package com.tencent.oma.common.log;

/**
 * Lets through the entries at or above a level.
 */
public class LogLevelFilter {

	private final LogLevel minLevel;

	public LogLevelFilter(LogLevel minLevel) {
		this.minLevel = minLevel;
	}

	public boolean accept(LogLevel level) {
		return minLevel == null || level.ordinal() >= minLevel.ordinal();
	}
}
