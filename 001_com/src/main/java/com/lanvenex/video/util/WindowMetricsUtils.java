/*
 * Reads screen size and density for a context or WindowManager, with one path per platform level.
 * On API 30 and above, sizes come from the current WindowMetrics bounds; below that, they come
 * from DisplayMetrics of the default display. Each Context overload only fetches the
 * WINDOW_SERVICE and delegates to its WindowManager twin, so both give the same numbers.
 */
package com.lanvenex.video.util;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.WindowMetrics;

public class WindowMetricsUtils {
    public static float getDensity(Context context) {
        float density;
        // On API 30 and above the density comes from AppUtils; below that it is read from the
        // default display's metrics.
        if (Build.VERSION.SDK_INT >= 30) {
            density = AppUtils.getDensity(context);
        } else {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            Display display = wm.getDefaultDisplay();
            display.getMetrics(dm);
            density = dm.density;
        }
        return density;
    }

    public static int getScreenHeight(Context context) {
        // The context must provide a WindowManager for WINDOW_SERVICE, because the result is cast
        // and used without a null check.
        return getScreenHeight((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
    }

    public static int[] getScreenRealSize(Context context) {
        return getScreenRealSize((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
    }

    public static int[] getScreenSize(Context context) {
        return getScreenSize((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
    }

    public static int getScreenWight(Context context) {
        return getScreenWight((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
    }

    public static int getScreenHeight(WindowManager windowManager) {
        if (Build.VERSION.SDK_INT >= 30) {
            // On API 30 and above this is the height of the current window's bounds, which can
            // include areas that getMetrics leaves out, so the two paths may differ on the same
            // device.
            Rect rect =
                    windowManager.getCurrentWindowMetrics().getBounds();
            return rect.height();
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(dm);
            // getMetrics can exclude system decorations such as a navigation bar, so this can be
            // smaller than the physical height.
            return dm.heightPixels;
        }
    }

    public static int[] getScreenRealSize(WindowManager windowManager) {
        // Returned as {width, height}; on API 30 and above it gives the same window bounds as
        // getScreenSize.
        int[] realSize = new int[2];
        if (Build.VERSION.SDK_INT >= 30) {
            WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
            realSize[0] = windowMetrics.getBounds().width();
            realSize[1] = windowMetrics.getBounds().height();
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            Display display = windowManager.getDefaultDisplay();
            // From API 17 to 29, getRealMetrics gives the full display including decorations;
            // before 17 only the usable area from getMetrics is available.
            if (Build.VERSION.SDK_INT >= 17) {
                display.getRealMetrics(dm);
            } else {
                display.getMetrics(dm);
            }
            realSize[0] = dm.widthPixels;
            realSize[1] = dm.heightPixels;
        }
        return realSize;
    }

    public static int[] getScreenSize(WindowManager windowManager) {
        // Returns a new {width, height} array on each call, so callers may change it freely.
        int[] realSize = new int[2];
        if (Build.VERSION.SDK_INT >= 30) {
            Rect rect = windowManager.getCurrentWindowMetrics().getBounds();
            realSize[0] = rect.width();
            realSize[1] = rect.height();
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(dm);
            realSize[0] = dm.widthPixels;
            realSize[1] = dm.heightPixels;
        }
        return realSize;
    }

    public static int getScreenWight(WindowManager windowManager) {
        if (Build.VERSION.SDK_INT >= 30) {
            // Width counterpart of getScreenHeight, with the same split by API level.
            return windowManager.getCurrentWindowMetrics().getBounds().width();
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(dm);
            return dm.widthPixels;
        }
    }
}
