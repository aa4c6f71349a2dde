/*
 * Keeps a process-wide list of foreground and background listeners, held through weak references
 * so that registering does not keep a listener alive. Each reference is tied to one shared
 * ReferenceQueue, and registerListener drains that queue to drop entries whose listener was
 * collected. The notify methods send a foreground or background event to every listener still
 * reachable. isAppInForeground is a separate check that callers can use to choose which event to
 * send.
 */
package com.tencent.tads.base;

import android.app.ActivityManager;
import android.content.Context;

import com.tencent.adcore.utility.AdLogger;

import jq.ColorParser;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Observes the app switching between foreground and background.
 * Listeners implement AppSwitchListener.
 */
public class AppSwitchObserver {

	/**
	 * Receives the weak references below once their listeners have been garbage collected.
	 */
	protected static ReferenceQueue<AppSwitchListener> queue = new ReferenceQueue<>();
	protected static ConcurrentLinkedQueue<WeakReference<AppSwitchListener>> observers = new ConcurrentLinkedQueue<>();
	
	public static void registerListener(final AppSwitchListener listener) {
		if (listener == null) {
			return;
		}
		// Removes collected entries first, so they do not build up across registrations.
		while (true) {
			final Reference<? extends AppSwitchListener> ref = queue.poll();
			if (ref == null) {
				break;
			}
			observers.remove(ref);
		}
		// Compares by identity, so registering the same object twice leaves a single entry.
		for (WeakReference<AppSwitchListener> observer : observers) {
			if (observer.get() == listener) {
				return;
			}
		}
		final WeakReference<AppSwitchListener> ref = new WeakReference<>(listener, queue);
		observers.add(ref);
	}
	
	public static void unregisterListener(final AppSwitchListener listener) {
		if (listener == null) {
			return;
		}
		// Removes only the first match, which is enough because registerListener keeps at most one
		// entry per object.
		for (WeakReference<AppSwitchListener> observer : observers) {
			if (observer.get() == listener) {
				observers.remove(observer);
				break;
			}
		}
	}
	
	public interface AppSwitchListener {
		public void onForeground(Context ctx);
		public void onBackground(Context ctx);
	}
	
	/**
	 * Returns true only when two checks pass. The first of up to 10 running tasks must have this
	 * package as its top activity, and a running process named after the package must have
	 * importance 100, the foreground level. A null context, a missing service or any Throwable
	 * yields false.
	 */
	public static boolean isAppInForeground(final Context ctx) {
		boolean appInForeground = false;
		if (ctx != null) {
			try {
				ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
				if (am != null) {
					final String appName = ctx.getPackageName();
					List<ActivityManager.RunningTaskInfo> taskInfos = ColorParser.getRunningTasks(am, 10);
					if (taskInfos != null && taskInfos.size() > 0) {
						final String topAppName = taskInfos.get(0).topActivity.getPackageName();
						if (appName.equals(topAppName)) {
							List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = ColorParser.getRunningAppProcesses(am);
							if (appProcessInfoList != null) {
								for (ActivityManager.RunningAppProcessInfo topProcessInfo: appProcessInfoList) {
									if (topProcessInfo.processName.equals(appName) &&
											topProcessInfo.importance == 100) {
										appInForeground = true;
										break;
									}
								}
							}
						}
					}
				}
			} catch (Throwable e) {
				AdLogger.verbose("AppSwitchObserver", e.getStackTrace().toString());
			}
		}
		return appInForeground;
	}

	public static void notifyBackground(final Context ctx) {
		WeakReference<AppSwitchListener> observer;
		Iterator<WeakReference<AppSwitchListener>> iterator = observers.iterator();

		while(iterator.hasNext()) {
			observer = iterator.next();
			// A listener collected since it registered yields null here and is skipped. Its entry
			// stays until the next registerListener drains the queue.
			final AppSwitchListener listener = observer.get();
			if (listener != null) {
				listener.onBackground(ctx);
			}
		}
	}
	
	public static void notifyForeground(final Context ctx) {
		WeakReference<AppSwitchListener> observer;
		Iterator<WeakReference<AppSwitchListener>> iterator = observers.iterator();

		while(iterator.hasNext()) {
			observer = iterator.next();
			final AppSwitchListener listener = observer.get();
			if (listener != null) {
				listener.onForeground(ctx);
			}
		
		}
	}
	
}
