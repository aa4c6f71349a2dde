// Stand-in for the reporting SDK's minified a_2: the default behaviour of IExposurePageFinder, which implementers call.
package com.tencent.qqlive.module.videoreport.utils;

import android.app.Activity;
import android.view.View;

public final class a_2 {

    private a_2() {
    }

    /** The page root: the root of the view's window, or the activity's decor view. */
    public static View a(IExposurePageFinder finder, Activity activity, View curView) {
        if (curView != null) {
            return curView.getRootView();
        }
        return activity == null || activity.getWindow() == null ? null : activity.getWindow().getDecorView();
    }

    /** A page is shown when its view and all its ancestors are visible and attached. */
    public static boolean b(IExposurePageFinder finder, Activity activity, View view) {
        return view != null && view.isShown();
    }
}
