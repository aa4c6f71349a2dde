// Stand-in for the reporting SDK's IExposurePageFinder: finds the root view of the page shown in an activity and whether it is shown.
package com.tencent.qqlive.module.videoreport.utils;

import android.app.Activity;
import android.view.View;

public interface IExposurePageFinder {

    default View getExposurePageViewRoot(Activity activity, View curView) {
        return a_2.a(this, activity, curView);
    }

    default boolean isPageShown(Activity activity, View view) {
        return a_2.b(this, activity, view);
    }
}
