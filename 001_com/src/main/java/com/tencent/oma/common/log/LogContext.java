package com.tencent.oma.common.log;

import android.content.Context;
import android.os.Process;

/**
 * Who writes the log: the app's package and the process id, put at the head of each line in the
 * log file.
 */
public class LogContext {

	private final String packageName;

	public LogContext(Context context) {
		this.packageName = context == null ? "" : context.getPackageName();
	}

	@Override
	public String toString() {
		return packageName + "/" + Process.myPid();
	}
}
