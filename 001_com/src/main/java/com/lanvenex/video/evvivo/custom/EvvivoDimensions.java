/*
 * Supplies Hippy with screen metrics after reapplying AutoSize density, so the values reflect the
 * adjusted scale. It prefers the top activity's resources and falls back to the application's when
 * no activity is on top.
 */
package com.lanvenex.video.evvivo.custom;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.autosize.AutoSize;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.mtt.hippy.uimanager.j_2;
import com.tencent.qqlivetv.framemgr.FrameManager;

public class EvvivoDimensions implements j_2 {

    private static final String TAG = "EvvivoDimensions";
    private static class SingletonInstance {
        public static final EvvivoDimensions sInstance = new EvvivoDimensions();
    }

    public static EvvivoDimensions getInstance() {
        return SingletonInstance.sInstance;
    }

    private EvvivoDimensions() {
    }

    /**
     * 获取屏幕显示信息
     */
    @Override
    public DisplayMetrics getDisplayMetrics() {
        DisplayMetrics displayMetrics = null;
        Activity activity = FrameManager.getInstance().getTopActivity();
        if (activity != null) {
            // Density is converted before the metrics are read, so the returned object carries the
            // converted values.
            AutoSize.autoConvertDensityOfGlobal(activity);
            displayMetrics = activity.getResources().getDisplayMetrics();
        } else {
            // With no top activity, the application-level conversion is used, and metrics come
            // from the app context instead.
            AutoSize.autoConvertDensityOfApplication(ApplicationConfig.getApplication());
            displayMetrics = ApplicationConfig.getAppContext().getResources().getDisplayMetrics();
        }
        // The null check only guards the log line; the metrics are returned in either case.
        if (displayMetrics != null) {
            TVCommonLog.i(TAG, "getDisplayMetrics " + displayMetrics.toString());
        }
        return displayMetrics;
    }
}
