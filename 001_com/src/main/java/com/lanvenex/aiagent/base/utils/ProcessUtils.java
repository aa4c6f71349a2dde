/*
 * Tells which of this app's processes the caller runs in, using the running-process list that
 * ColorParser.getRunningAppProcesses returns for ActivityManager. The current process name is
 * found by matching this pid in that list and kept in a static cache that later calls reuse. Names
 * are compared as the bare package name for "main" and as package name plus ":" plus a suffix for
 * other processes.
 */
package com.lanvenex.aiagent.base.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jq.ColorParser;

public class ProcessUtils {
	/**
	 * Stays empty when no list entry matches this pid, and the lookup then runs again on the next
	 * call.
	 */
	private static String PROCESS_NAME;

	public static Map<String, Integer> getAllMyPids(Context context) {
		List<RunningAppProcessInfo> pids = ColorParser.getRunningAppProcesses(
				(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
		Map<String, Integer> rets = new HashMap<String, Integer>();
		if (pids != null) {
			String m = context.getPackageName();
			for (RunningAppProcessInfo p : pids) {
				// The prefix match keeps the main process and every "pkg:suffix" process, each
				// keyed by its full name.
				if (p.processName.startsWith(m)) {
					rets.put(p.processName, p.pid);
				}
			}
		}
		return rets;
	}

	public static String getCurrentProcessName(Context context) {
		if (TextUtils.isEmpty(PROCESS_NAME)) {
			int pid = android.os.Process.myPid();
			List<RunningAppProcessInfo> list = ColorParser.getRunningAppProcesses(
					(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
			if (list != null) {
				for (RunningAppProcessInfo p : list) {
					if (p.pid == pid) {
						PROCESS_NAME = p.processName;
						break;
					}
				}
			}
		}
		return PROCESS_NAME;
	}

	public static String getCurrentProcessNameSuffix(Context context) {
		String currentProcessName = getCurrentProcessName(context);
		if (!TextUtils.isEmpty(currentProcessName)
				&& currentProcessName.startsWith(context.getPackageName() + ":")) {
			// With package com.example and process com.example:push this returns "push"; the main
			// process or an unmatched name gives "".
			return currentProcessName.substring((context.getPackageName() + ":").length());
		}
		return "";
	}

	public static boolean isCurrentInMyProcesses(Context context, String... names) {
		for (String n : names) {
			// "main" is checked against the main process here, and if that fails it is still
			// passed to isCurrentMyOtherProcess below.
			if ("main".equals(n)) {
				if (isCurrentMyMainProcess(context)) {
					return true;
				}
			}
			if (isCurrentMyOtherProcess(context, n)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isCurrentMyBusinessProcess(Context context, String name) {
		if (!TextUtils.isEmpty(name)) {
			return isCurrentMyProcess(context, name);
		}
		// A null or empty name stands for the main process.
		return isCurrentMyMainProcess(context);
	}

	public static boolean isCurrentMyMainProcess(Context context) {
		return isCurrentMyProcess(context, "main");
	}

	public static boolean isCurrentMyOtherProcess(Context context, String name) {
		return !TextUtils.isEmpty(name) && isCurrentMyProcess(context, name);
	}

	public static boolean isCurrentMyProcess(Context context, String name) {
		String processName = getCurrentProcessName(context);
		String pkgName = context.getPackageName();
		// With this fallback every name matches, so callers act as if they run in whichever
		// process they ask about.
		if (TextUtils.isEmpty(processName) || !processName.startsWith(pkgName)) {
			// no support multi processes or incorrect processName
			return true;
		}
		if ("main".equals(name)) {
			return pkgName.equals(processName);
		}
		return (pkgName + ":" + name).equals(processName);
	}

	public static boolean isProcessRunning(Context context, String name) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null) {
			List<RunningAppProcessInfo> infos = ColorParser.getRunningAppProcesses(am);
			// If the list is null, no process is reported as running, as in getAllMyPids.
			if (infos == null) {
				return false;
			}
			for (RunningAppProcessInfo info : infos) {
				// This is an exact match, unlike the prefix test in getAllMyPids, so name must be
				// the full process name such as pkg:suffix.
				if (info.processName.equals(name)) {
					return true;
				}
			}
		}
		return false;
	}
}
