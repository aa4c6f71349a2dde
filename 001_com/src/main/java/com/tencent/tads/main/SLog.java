/*
 * Static logging facade that forwards each call to AdLogger at the matching level, and passes a
 * host-supplied OnLogListener straight to AdLogger.setOnLogListener.
 */
package com.tencent.tads.main;

import com.tencent.adcore.utility.AdLogger;

public class SLog {
	
	public interface OnLogListener {
		
		public abstract void w(String tag, String msg);

		public abstract void e(String tag, String msg);
		
		public abstract void e(String tag, String msg, Throwable t);

		public abstract void i(String tag, String msg);
		
		public abstract void d(String tag, String msg);
		
		public abstract void v(String tag, String msg);
		
	}
	
	public static void setOnLogListener(OnLogListener listener) {
		AdLogger.setOnLogListener(listener);
	}

	public static void d(String tag, String msg) {
		AdLogger.debug(tag, msg);
	}

	public static void e(String tag, String msg) {
		AdLogger.error(tag, msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		AdLogger.error(tag, msg, t);
	}

	public static void i(String tag, String msg) {
		AdLogger.info(tag, msg);
	}
	
	/**
	 * Logs at info level with an empty tag, for callers that have no tag.
	 */
	public static void i(String msg) {
		AdLogger.info("", msg);
	}
}
