/*
 * Applies colour filters to an activity's whole window. It gives the view that
 * ColorParser.getDecorView returns a hardware layer whose paint carries a saturation ColorMatrix:
 * saturation 0 for grey mode, or a configurable value for demo channels. grey, ungrey,
 * openSaturation and closeSaturation change the layer at once on the main thread, or post the
 * change there from another thread. Static flags shared by all callers stop a home page from being
 * greyed or ungreyed twice, and stop saturation from being opened or closed twice; reset clears
 * them. updateDemoConfig supplies the channel list read by isDemoChannel and the saturation used
 * by the demo paint.
 */
package com.tencent.qqlivetv.utils;

import android.app.Activity;
import android.app.Application;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.onepage.base.OnePageActivity;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ui.home.AbsHomeUIFragment;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlivetv.activity.TvBaseActivity;
import com.tencent.qqlivetv.framemgr.ActivityLifecycleCallbacksImpl;

import jq.ColorParser;

import org.json.JSONException;
import org.json.JSONObject;

public class GreyManager {
     private static final String TAG = "GreyManager";

    /**
     * Grey state of the home page; besides reset, only grey and ungrey change it, and only for a
     * OnePageActivity showing an AbsHomeUIFragment.
     */
    private static boolean greyEnabled = false;
    /**
     * Built lazily by createGreyPaint on the first doGrey and then reused for every activity.
     */
    private static Paint greyPaint;
    /**
     * Guards openSaturation and closeSaturation so that each acts once until the other one runs or
     * reset clears it.
     */
    private static boolean saturationOpened;
    private static boolean demoMode;
    private static Paint demoPaint;
    /**
     * Saturation that demoPaint was built with; openSaturationInner compares it with
     * demoSaturation to decide whether to rebuild the paint.
     */
    private static float demoPaintSaturation;
    /**
     * Pipe-delimited channel list from updateDemoConfig; isDemoChannel needs a pipe before and
     * after each entry, for example "|a|b|".
     */
    private static String demoChannels = "";

    // saturation比例
    private static float demoSaturation = 1;

    /**
     * 注册灰色模式生命周期监听
     */
    public static void registerGreyCallbacks() {
        // The callback sees only activities created after this call, and each call registers one
        // more callback instance.
        Application app = ApplicationConfig.getApplication();
        app.registerActivityLifecycleCallbacks(new GreyActivityLifecycleCallbacks());
    }

    /**
     * 切换为灰色模式
     */
    public static boolean grey(final Activity activity) {
        // Returns false when the activity is finishing or the home page is already grey; true
        // means the filter was applied now or posted to the main thread.
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "grey in activity: " + activity);
        }
        if (activity.isFinishing()) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(TAG, "Activity is finishing.");
            }
            return false;
        }

        // The greyEnabled flag is consulted only for a OnePageActivity currently showing a home
        // fragment; any other activity is greyed on every call and the flag is left alone.
        if (activity instanceof OnePageActivity) {
            OnePageActivity onePageActivity = (OnePageActivity) activity;


            if (onePageActivity.getCurrentPageFragment() instanceof AbsHomeUIFragment) {
                // 灰色模式下禁止多次切换成灰色
                if (isGreyed()) {
                    if (TVCommonLog.isDebug()) {
                        TVCommonLog.i(TAG, "Activity is already grey.");
                    }
                    return false;
                }

                // The flag is set before the layer change, which may still be waiting on the main
                // thread, so a second call made in between is already rejected.
                setGreyed(true);
            }

        }

        // Layer changes are made on the main thread; from any other thread the work is posted and
        // this method returns true before it runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doGrey(activity);
        } else {
            MainThreadUtils.post(() -> doGreyOnMain(activity));
        }

        return true;
    }

    /**
     * 退出灰色模式
     */
    public static boolean ungrey(final Activity activity) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "ungrey in activity: " + activity);
        }

        if (activity.isFinishing()) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(TAG, "Activity is finishing.");
            }
            return false;
        }

        // Same rule as in grey: only the home page checks and clears the flag, and other
        // activities are ungreyed unconditionally.
        if (activity instanceof OnePageActivity) {
            OnePageActivity onePageActivity = (OnePageActivity) activity;


            if (onePageActivity.getCurrentPageFragment() instanceof AbsHomeUIFragment) {
                // 退出灰色模式下禁止多次切换成非灰
                if (!isGreyed()) {
                    if (TVCommonLog.isDebug()) {
                        TVCommonLog.i(TAG, "Activity is already ungrey.");
                    }
                    return false;
                }

                setGreyed(false);
            }

        }


        if (Looper.myLooper() == Looper.getMainLooper()) {
            doUnGrey(activity);
        } else {
            MainThreadUtils.post(() -> doUnGreyOnMain(activity));
        }

        return true;
    }

    /**
     * 查询当前是否已经灰色
     */
    public static boolean isGreyed() {
        return greyEnabled;
    }

    /**
     * 重置, 清除之前所有相关记录
     */
    public static void reset() {
        // Clears the flags and the channel list but keeps demoSaturation and both cached paints,
        // and does not change any window's layer.
        greyEnabled = false;
        demoMode = false;
        saturationOpened = false;
        demoChannels = "";
    }

    public static void setDemoMode(boolean demoMode) {
        GreyManager.demoMode = demoMode;
    }

    /**
     * 设置为灰色模式
     */
    private static void setGreyed(boolean enabled) {
        greyEnabled = enabled;
    }

    private static void doGreyOnMain(Activity activity) {
        doGrey(activity);
    }

    private static void doUnGreyOnMain(Activity activity) {
        doUnGrey(activity);
    }

    /**
     * The hardware layer is drawn through greyPaint, so every child view is rendered desaturated.
     * In debug builds a failure is rethrown; in other builds it is only logged.
     */
    private static void doGrey(Activity activity) {
        if (null == greyPaint) {
            createGreyPaint();
        }
        TVCommonLog.i(TAG, "doGrey in activity: " + activity);
        try {
            ColorParser.getDecorView(activity.getWindow()).setLayerType(
                    View.LAYER_TYPE_HARDWARE, greyPaint);
        } catch (Exception e) {
            if (TVCommonLog.isDebug()) {
                throw new RuntimeException(e);
            } else {
                TVCommonLog.e(TAG, "doGrey:", e);
            }
        }
    }

    /**
     * Setting the layer type to none with a null paint drops any filter, so this also removes a
     * saturation filter set by openSaturation.
     */
    private static void doUnGrey(Activity activity) {
        TVCommonLog.i(TAG, "doUnGrey in activity: " + activity);
        try {
            ColorParser.getDecorView(activity.getWindow()).setLayerType(
                    View.LAYER_TYPE_NONE, null);
        } catch (Exception e) {
            if (TVCommonLog.isDebug()) {
                throw new RuntimeException(e);
            } else {
                TVCommonLog.e(TAG, "doUnGrey:", e);
            }
        }
    }

    /**
     * 新建灰色的绘图工具
     */
    private static void createGreyPaint() {
        // ColorMatrix.setSaturation(0) maps each colour to its luminance, which gives grey.
        Paint paint = new Paint();
        //饱和度 0为灰色，1为原色
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        greyPaint = paint;
    }

    private static class GreyActivityLifecycleCallbacks extends ActivityLifecycleCallbacksImpl {


        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            // Only TvBaseActivity instances whose needGrey returns true are greyed when they are
            // created.
            if (activity instanceof TvBaseActivity) {
                if (((TvBaseActivity) activity).needGrey()) {
                    grey(activity);
                }
            }
        }
    }

    public static boolean isDemoChannel(String lc) {
        // Both the channel code and the configured list must be non-empty. A match needs the code
        // wrapped in pipes, so "|a|b|" matches "b", while "a|b" matches neither "a" nor "b".
        if (!TextUtils.isEmpty(lc) && !TextUtils.isEmpty(demoChannels)) {
           return demoChannels.contains("|" + lc + "|");
        }
        return false;
    }

    public static void openSaturation(Activity activity) {
        // Returns at once while saturation is already open; the flag is set before the layer work,
        // which may be posted to the main thread.
        if (saturationOpened) {
            return;
        }
        saturationOpened = true;
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "openSaturation in activity: " + activity);
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
           openSaturationInner(activity);
        } else {
            MainThreadUtils.post(() -> openSaturationOnMain(activity));
        }
    }

    private static void openSaturationOnMain(Activity activity) {
        openSaturationInner(activity);
    }

    private static void openSaturationInner(Activity activity) {
        // demoPaint is rebuilt when demoSaturation has changed since it was created, so values set
        // later by updateDemoConfig apply.
        if (null == demoPaint || demoPaintSaturation != demoSaturation) {
            createDemoPaint();
        }
        try {
            // This replaces any paint already on the layer, including greyPaint if grey mode was
            // on.
            ColorParser.getDecorView(activity.getWindow()).setLayerType(
                    View.LAYER_TYPE_HARDWARE, demoPaint);
        } catch (Exception e) {
            if (TVCommonLog.isDebug()) {
                throw new RuntimeException(e);
            } else {
                TVCommonLog.e(TAG, "openSaturationDemoInner:", e);
            }
        }
    }

    private static void createDemoPaint() {
        Paint paint = new Paint();
        //饱和度 0为灰色，1为原色
        ColorMatrix cm = new ColorMatrix();
        float saturation = demoSaturation;
        cm.setSaturation(saturation);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        demoPaintSaturation = saturation;
        demoPaint = paint;
    }

    public static void closeSaturation(Activity activity) {
        // Does nothing unless openSaturation has run since the last close or reset; the flag is
        // cleared before the layer is removed.
        if (saturationOpened) {
            saturationOpened = false;
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(TAG, "closeSaturation in activity: " + activity);
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                closeSaturationInner(activity);
            } else {
                MainThreadUtils.post(() -> closeSaturationOnMain(activity));
            }
        }
    }

    private static void closeSaturationOnMain(Activity activity) {
        closeSaturationInner(activity);
    }

    /**
     * Clears the layer and its paint, which also removes grey mode if it was on.
     */
    private static void closeSaturationInner(Activity activity) {
        try {
            ColorParser.getDecorView(activity.getWindow()).setLayerType(
                    View.LAYER_TYPE_NONE, null);
        } catch (Exception e) {
            if (TVCommonLog.isDebug()) {
                throw new RuntimeException(e);
            } else {
                TVCommonLog.e(TAG, "closeSaturationDemoInner:", e);
            }
        }
    }

    public static void updateDemoConfig(String jsonString) {
        // Both values are cleared first, so an empty string, invalid JSON or a missing channels
        // entry leaves no demo channels and demoSaturation at -1.
        demoChannels = "";
        demoSaturation = -1;
        TVCommonLog.i(TAG, "updateDemoConfig " + jsonString);
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            String jsonChannels = json.optString("channels", "");
            // Saturation is given as a percentage: a missing value gives 99, stored as 0.99, and
            // 50 becomes 0.5. It is kept only when channels is non-empty.
            int jsonSaturation = json.optInt("saturation", 99);
            if (!TextUtils.isEmpty(jsonChannels)) {
                demoChannels = jsonChannels;
                demoSaturation = jsonSaturation / 100f;
            }
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "updateDemoConfig: ", e);
        }
    }
}
