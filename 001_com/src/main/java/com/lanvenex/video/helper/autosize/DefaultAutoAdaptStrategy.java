package com.lanvenex.video.helper.autosize;

import android.app.Activity;

import com.lanvenex.video.helper.autosize.internal.CancelAdapt;
import com.lanvenex.video.helper.autosize.internal.CustomAdapt;

/**
 * A page that cancels adaptation gets the system density back; a page with its own design size
 * is fitted to that; any other page to the global design.
 */
public class DefaultAutoAdaptStrategy implements AutoAdaptStrategy {

    @Override
    public void applyAdapt(Object target, Activity activity) {
        if (target instanceof CancelAdapt) {
            AutoSize.cancelAdapt(activity);
        } else if (target instanceof CustomAdapt) {
            CustomAdapt customAdapt = (CustomAdapt) target;
            AutoSize.autoConvertDensity(activity.getResources(), customAdapt.getSizeInDp(),
                    customAdapt.isBaseOnWidth());
        } else {
            AutoSize.autoConvertDensityOfGlobal(activity);
        }
    }
}
