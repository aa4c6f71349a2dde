package com.lanvenex.video.helper.autosize;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

import com.lanvenex.video.helper.autosize.utils.IAdaptListener;
import com.lanvenex.video.helper.autosize.utils.ScreenUtils;
import com.lanvenex.video.helper.autosize.utils.WrapperAutoAdaptStrategy;

/**
 * The screen-adaptation settings: the design is 960 x 540 dp (1920 x 1080 design pixels) and is
 * fitted to the screen's width; the density the system first gave is kept to undo it.
 */
public class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private final UnitsManager unitsManager = new UnitsManager();
    private final int designWidthInDp = 960;
    private final int designHeightInDp = 540;
    private final boolean baseOnWidth = true;
    private Application application;
    private int screenWidth;
    private int screenHeight;
    private float initDensity = -1;
    private int initDensityDpi;
    private float initScaledDensity;
    private boolean customFragment;
    private boolean log;
    private IAdaptListener onAdaptListener;
    private WrapperAutoAdaptStrategy autoAdaptStrategy;

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the screen size and the system's first density from the application; the first
     * call wins.
     */
    synchronized void init(Application application) {
        if (this.application != null) {
            return;
        }
        this.application = application;
        int[] size = ScreenUtils.getScreenSize(application);
        screenWidth = size[0];
        screenHeight = size[1];
        DisplayMetrics dm = application.getResources().getDisplayMetrics();
        initDensity = dm.density;
        initDensityDpi = dm.densityDpi;
        initScaledDensity = dm.scaledDensity;
        autoAdaptStrategy = new WrapperAutoAdaptStrategy(new DefaultAutoAdaptStrategy());
    }

    public UnitsManager getUnitsManager() {
        return unitsManager;
    }

    public AutoSizeConfig setCustomFragment(boolean customFragment) {
        this.customFragment = customFragment;
        return this;
    }

    public AutoSizeConfig setLog(boolean log) {
        this.log = log;
        return this;
    }

    public IAdaptListener getOnAdaptListener() {
        return onAdaptListener;
    }

    /**
     * Adapts the activity again, as when it was created.
     */
    public void applyAdapt(Activity activity) {
        if (autoAdaptStrategy != null) {
            autoAdaptStrategy.applyAdapt(activity, activity);
        }
    }

    Application getApplication() {
        return application;
    }

    int getDesignWidthInDp() {
        return designWidthInDp;
    }

    int getDesignHeightInDp() {
        return designHeightInDp;
    }

    boolean isBaseOnWidth() {
        return baseOnWidth;
    }

    int getScreenWidth() {
        return screenWidth;
    }

    int getScreenHeight() {
        return screenHeight;
    }

    float getInitDensity() {
        return initDensity;
    }

    int getInitDensityDpi() {
        return initDensityDpi;
    }

    float getInitScaledDensity() {
        return initScaledDensity;
    }
}
