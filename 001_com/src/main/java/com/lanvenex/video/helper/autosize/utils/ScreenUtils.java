package com.lanvenex.video.helper.autosize.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * The real size of the screen, whatever density the app has set.
 */
public class ScreenUtils {

    /**
     * {width, height} in pixels, the width being the longer side for a landscape screen.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            dm = context.getResources().getDisplayMetrics();
        }
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * The size class of the screen by the width in inches of its shorter side.
     */
    public static UISizeType getScreenType(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            dm = context.getResources().getDisplayMetrics();
        }
        float widthInch = Math.min(dm.widthPixels / dm.xdpi, dm.heightPixels / dm.ydpi);
        return UISizeType.getMatchType(widthInch);
    }
}
