/*
 * Static timing settings for view interaction: long-press and scrolling timeouts, a data-switch
 * delay and an animator flag, plus the display's frame time derived from its refresh rate. Only
 * the long-press timeout and the animator flag have setters.
 */
package com.lanvenex.video.logic;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import java.util.concurrent.TimeUnit;

public class ViewConfig {
	/**
	 * toMillis on the MILLISECONDS unit returns its argument unchanged, so these fields hold plain
	 * millisecond counts.
	 */
	private static long sLongPressTimeOut = TimeUnit.MILLISECONDS.toMillis(600);
	private static long sPressScrollingTimeOut = TimeUnit.MILLISECONDS.toMillis(80);
	private static long sLongScrollingTimeOut = TimeUnit.MILLISECONDS.toMillis(100);
	private static long sSwitchInitDataDelay = TimeUnit.MILLISECONDS.toMillis(33);
	private static float sLastKeyEventInterval = 50;
	private static boolean sIsUseNewAnimator = false;

	/**
	 * Refresh rate of the default display in frames per second, rounded; 60 when the display
	 * cannot be read.
	 */
	public static int getRefreshRate() {
		Context context = ApplicationConfig.getAppContext();
		WindowManager windowManager = context == null ? null
				: (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager == null ? null : windowManager.getDefaultDisplay();
		// Math.round turns a reported rate of 59.94 into 60.
		return display == null ? 60 : Math.round(display.getRefreshRate());
	}

	/**
	 * Time one frame takes at the display's refresh rate, in nanoseconds (about 16.7 ms at 60 fps).
	 */
	public static long getPreFrameNanoTime() {
		// Integer division truncates, so at 60 fps this gives 1,000,000,000 / 60 = 16,666,666 ns.
		return TimeUnit.SECONDS.toNanos(1) / getRefreshRate();
	}

	public static long getLongPressTimeOut() {
		return sLongPressTimeOut;
	}

	public static long getLongScrollingTimeOut() {
		return sLongScrollingTimeOut;
	}

	public static long getPressScrollingTimeOut() {
		return sPressScrollingTimeOut;
	}

	public static long getSwitchInitDataDelay() {
		// Adds 10000 divided by the last key-event interval to the base delay; with the defaults
		// this is 33 + 10000 / 50 = 233 ms.
		return sSwitchInitDataDelay + (long) (10000 / sLastKeyEventInterval);
	}

	public static boolean isUseNewAnimator() {
		return sIsUseNewAnimator;
	}

	public static void setIsUseNewAnimator(boolean sIsUseNewAnimator) {
		ViewConfig.sIsUseNewAnimator = sIsUseNewAnimator;
	}

	public static void setLongPressTimeOut(long longPressTimeOut) {
		sLongPressTimeOut = longPressTimeOut;
	}
}
