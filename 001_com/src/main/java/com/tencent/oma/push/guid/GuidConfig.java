/*
 * Process-wide settings that GuidClient reads: server domain, running mode, debug flag and maximum
 * log file size. init copies domain and mode only once, so they must be set before the first init.
 */
package com.tencent.oma.push.guid;

public class GuidConfig {

	private static volatile String guidDomain = "test.guid.example";

	private static Mode runningMode = Mode.PASSIVE;

	private static String logLevel = "DEBUG";

	private static boolean debugEnable = false;

	/**
	 * 4 * 1024 = 4096, passed unchanged to ErrorReporter.setMaxFileSize outside debug mode.
	 */
	private static volatile long maxLogFileSize = 4 * 1024;

	public static synchronized long getMaxLogFileSize() {
		return maxLogFileSize;
	}

	public static synchronized void setMaxLogFileSize(long maxSize) {
		maxLogFileSize = maxSize;
	}

	public static synchronized boolean isDebugEnable() {
		return debugEnable;
	}

	public static synchronized void setDebugEnable(boolean enable) {
		debugEnable = enable;
	}

	public static String getGuidDomain() {
		return guidDomain;
	}

	public static synchronized void setGuidDomain(String domain) {
		guidDomain = domain;
	}

	public static synchronized Mode getRunningMode() {
		return runningMode;
	}

	public static synchronized void setRunningMode(Mode m) {
		runningMode = m;
	}

}
