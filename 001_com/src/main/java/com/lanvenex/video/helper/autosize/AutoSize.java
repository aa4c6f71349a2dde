package com.lanvenex.video.helper.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Fits the design to the screen by giving the activity, and the application, the density at
 * which the design's width (or height) in dp fills the screen.
 */
public class AutoSize {

    public static void initCompatMultiProcess(Application application) {
        AutoSizeConfig.getInstance().init(application);
    }

    public static void autoConvertDensityOfGlobal(Activity activity) {
        // status bar items pass their page's activity, none once the page has paused
        if (activity == null) {
            return;
        }
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        autoConvertDensity(activity.getResources(), config.isBaseOnWidth()
                ? config.getDesignWidthInDp() : config.getDesignHeightInDp(), config.isBaseOnWidth());
    }

    public static void autoConvertDensityOfApplication(Application application) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        config.init(application);
        autoConvertDensity(application.getResources(), config.isBaseOnWidth()
                ? config.getDesignWidthInDp() : config.getDesignHeightInDp(), config.isBaseOnWidth());
    }

    /**
     * Sets the density at which sizeInDp fills the screen's width (or height) on the given
     * resources and on the application's.
     */
    static void autoConvertDensity(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        float screenSize;
        if (config.getApplication() != null) {
            screenSize = isBaseOnWidth ? config.getScreenWidth() : config.getScreenHeight();
        } else {
            DisplayMetrics dm = resources.getDisplayMetrics();
            screenSize = isBaseOnWidth ? dm.widthPixels : dm.heightPixels;
        }
        float targetDensity = screenSize / sizeInDp;
        setDensity(resources.getDisplayMetrics(), targetDensity);
        if (config.getApplication() != null) {
            setDensity(config.getApplication().getResources().getDisplayMetrics(), targetDensity);
        }
    }

    private static void setDensity(DisplayMetrics dm, float targetDensity) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        dm.density = targetDensity;
        dm.densityDpi = (int) (targetDensity * 160);
        if (config.getUnitsManager().isSupportSP() && config.getInitDensity() > 0) {
            dm.scaledDensity = targetDensity * (config.getInitScaledDensity() / config.getInitDensity());
        }
    }

    /**
     * Gives the activity back the density the system first gave.
     */
    static void cancelAdapt(Activity activity) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        if (config.getInitDensity() <= 0) {
            return;
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        dm.density = config.getInitDensity();
        dm.densityDpi = config.getInitDensityDpi();
        dm.scaledDensity = config.getInitScaledDensity();
    }

    /**
     * True when the two metrics would lay views out alike.
     */
    public static boolean equals(DisplayMetrics a, DisplayMetrics b) {
        return a.density == b.density && a.densityDpi == b.densityDpi && a.scaledDensity == b.scaledDensity
                && a.widthPixels == b.widthPixels && a.heightPixels == b.heightPixels
                && a.xdpi == b.xdpi && a.ydpi == b.ydpi;
    }
}
