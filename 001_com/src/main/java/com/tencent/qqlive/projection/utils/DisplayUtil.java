/*
 * Queries the default display through the main context's WindowManager for refresh rate, rotation
 * and size. When the service is null it falls back to 60 Hz, no rotation and 1920x1080, and logs
 * the fact.
 */
package com.tencent.qqlive.projection.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.log.ICLog;

public class DisplayUtil {

    protected DisplayUtil() {

    }

    public static float getScreenRefresh() {
        WindowManager mWm = (WindowManager) ICAppContext.getMainContext().getSystemService(Context.WINDOW_SERVICE);
        if (mWm != null) {
            return mWm.getDefaultDisplay().getRefreshRate();
        }
        ICLog.i("DisplayUtil", "WindowManager is null");
        return 60f;
    }

    /**
     * Gives true for any rotation other than 0, so 90, 180 and 270 degrees are not told apart.
     */
    public static boolean getScreenRotation() {
        WindowManager mWm = (WindowManager) ICAppContext.getMainContext().getSystemService(Context.WINDOW_SERVICE);
        if (mWm == null) {
            ICLog.i("DisplayUtil", "WindowManager is null");
            return false;
        }
        Display display = mWm.getDefaultDisplay();
        return display.getRotation() != Surface.ROTATION_0;
    }

    public static Point getScreenSize() {
        final WindowManager mWm = (WindowManager) ICAppContext.getMainContext().getSystemService(Context.WINDOW_SERVICE);
        if (mWm != null) {
            Point outPoint = new Point();
            // From API 17, getRealSize reports the full physical size including system
            // decorations. Older releases only offer getSize, which can leave them out.
            if (Build.VERSION.SDK_INT >= 17) {
                mWm.getDefaultDisplay().getRealSize(outPoint);
            } else {
                mWm.getDefaultDisplay().getSize(outPoint);
            }
            return outPoint;
        }
        ICLog.i("DisplayUtil", "WindowManager is null");
        return new Point(1920, 1080);
    }
}
