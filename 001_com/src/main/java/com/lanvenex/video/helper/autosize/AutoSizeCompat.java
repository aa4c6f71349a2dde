package com.lanvenex.video.helper.autosize;

import android.content.res.Resources;

/**
 * The same adaptation for code that holds only the Resources (views, custom contexts).
 */
public class AutoSizeCompat {

    public static void autoConvertDensityOfGlobal(Resources resources) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        AutoSize.autoConvertDensity(resources, config.isBaseOnWidth()
                ? config.getDesignWidthInDp() : config.getDesignHeightInDp(), config.isBaseOnWidth());
    }

    public static void autoConvertDensity(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        AutoSize.autoConvertDensity(resources, sizeInDp, isBaseOnWidth);
    }
}
