package com.tencent.oma.common.log;

import com.tencent.oma.log.writer.IOExceptionExt;
import com.tencent.oma.log.writer.RollingFileWriter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The guid SDK's own log: to logcat and/or to rolling files in a folder, under one tag, passing a
 * level filter. report() logs an error that would be sent to the SDK's backend; here it is only
 * logged.
 */
public class ErrorReporter {

	private static final int MAX_FILES = 2;

	private static volatile boolean enabled;
	private static volatile String tag = "ErrorReporter";
	private static volatile boolean consoleEnabled;
	private static volatile boolean fileEnabled;
	private static volatile String logDir;
	private static volatile long maxFileSize = 4 * 1024;
	private static volatile LogContext logContext;
	private static volatile LogLevelFilter filter;
	private static RollingFileWriter writer;

	public static void setEnabled(boolean enable) {
		enabled = enable;
	}

	public static void setTag(String t) {
		tag = t;
	}

	public static void setConsoleEnabled(boolean enable) {
		consoleEnabled = enable;
	}

	public static synchronized void setFileEnabled(boolean enable) {
		fileEnabled = enable;
		closeWriter();
	}

	public static synchronized void setLogDir(String dir) {
		logDir = dir;
		closeWriter();
	}

	public static synchronized void setMaxFileSize(long size) {
		maxFileSize = size;
		closeWriter();
	}

	public static void setLogContext(LogContext context) {
		logContext = context;
	}

	public static void setFilter(LogLevelFilter f) {
		filter = f;
	}

	public static void debug(String msg) {
		log(LogLevel.DEBUG, msg, null);
	}

	public static void info(String msg) {
		log(LogLevel.INFO, msg, null);
	}

	public static void warn(String msg) {
		log(LogLevel.WARN, msg, null);
	}

	public static void error(String msg, Throwable tr) {
		log(LogLevel.ERROR, msg, tr);
	}

	public static void report(String msg, Throwable tr) {
		log(LogLevel.ERROR, msg, tr);
	}

	private static void log(LogLevel level, String msg, Throwable tr) {
		LogLevelFilter f = filter;
		if (!enabled || (f != null && !f.accept(level))) {
			return;
		}
		String text = msg == null ? "" : msg;
		if (tr != null) {
			text = text + '\n' + android.util.Log.getStackTraceString(tr);
		}
		if (consoleEnabled) {
			android.util.Log.println(level.priority, tag, text);
		}
		if (fileEnabled) {
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
			LogContext context = logContext;
			writeFile(time + " " + level + " " + tag + (context == null ? "" : " " + context) + " " + text);
		}
	}

	private static synchronized void writeFile(String line) {
		if (logDir == null) {
			return;
		}
		if (writer == null) {
			try {
				writer = new RollingFileWriter(logDir + File.separator + "guid${n}.log", "utf-8", maxFileSize,
						MAX_FILES, 0);
			} catch (IOExceptionExt e) {
				return;
			}
		}
		writer.println(line);
		writer.flush();
	}

	private static void closeWriter() {
		if (writer != null) {
			writer.close();
			writer = null;
		}
	}
}
