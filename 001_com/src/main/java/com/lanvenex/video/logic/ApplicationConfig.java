/*
 * Gives static access to the application object and its Resources, AssetManager, ClassLoader,
 * density and a default ViewModel factory, each fetched lazily and cached in a volatile static
 * field. Application lookups prefer sQQLiveApplication and fall back to AppEnvironment when it is
 * null. Each getResources call also checks whether the display metrics changed and, on a real
 * change, re-applies AutoSize adaptation to FrameManager's top activity.
 */
package com.lanvenex.video.logic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import androidx.lifecycle.ViewModelProvider;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.autosize.AutoSize;
import com.lanvenex.video.helper.autosize.AutoSizeConfig;
import com.lanvenex.video.shell.AppEnvironment;
import com.tencent.qqlivetv.framemgr.FrameManager;

public class ApplicationConfig {
    public static volatile Application sQQLiveApplication;
    private static volatile Resources sResources;
    private static volatile AssetManager sAssetManager;
    private static volatile DisplayMetrics sLastDisplayMetrics;
    private static volatile ClassLoader sClassLoader;

    private static volatile ViewModelProvider.Factory sDefaultViewModelFactory;

    /**
     * 应用模式
     */
    public enum AppMode {
        host, plugin
    }

    public static Context getAppContext() {
        return (sQQLiveApplication == null) ? AppEnvironment.getApplication() : sQQLiveApplication;
    }

    /**
     * Does nothing until getResources has cached sResources, and its first real call only records
     * the metrics. A change is accepted only when a top activity exists; without one the old
     * metrics stay recorded, so the same change is detected again on the next getResources call.
     */
    private static void checkDisplayMetrics() {
        if (sResources == null) return;
        DisplayMetrics currMetrics = sResources.getDisplayMetrics();
        if (sLastDisplayMetrics == null) {
            sLastDisplayMetrics = sResources.getDisplayMetrics();
            return;
        }
        // Identical objects mean nothing changed, so the AutoSize.equals comparison is skipped.
        if (sLastDisplayMetrics == currMetrics) {
            return;

        }
        if (AutoSize.equals(sLastDisplayMetrics, currMetrics)) {
            // Storing the new object lets the cheap identity check above succeed on later calls.
            sLastDisplayMetrics = currMetrics;
            return;
        }
        // Metrics changed: re-apply the screen adaptation to the top activity
        Activity top = FrameManager.getInstance().getTopActivity();
        if (top != null) {
            TVCommonLog.i("ApplicationConfig", "checkDisplayMetrics  change LastDisplayMetrics = " + sLastDisplayMetrics + "currDisplayMetrics = " + currMetrics);
            sLastDisplayMetrics = currMetrics;
            AutoSizeConfig.getInstance().applyAdapt(top);
        }


    }

    public static String getPackageName() {
        return AppEnvironment.getPackageName();
    }

    public static String getAppName() {
        return AppEnvironment.getAppName();
    }

    public static String getAppMode() {
        return (AppEnvironment.isRunningPluginType() ? AppMode.plugin : AppMode.host).toString();
    }

    public static Application getApplication() {
        return (sQQLiveApplication == null) ? AppEnvironment.getApplication() : sQQLiveApplication;
    }

    /**
     * 返回最近记录的 {@link DisplayMetrics#density}。
     *
     * @see DisplayMetrics#density
     */
    public static float getDensity() {
        // Before any metrics are recorded, this goes through getResources, which records them via
        // checkDisplayMetrics as a side effect.
        return sLastDisplayMetrics != null ? sLastDisplayMetrics.density : getResources().getDisplayMetrics().density;
    }

    public static Resources getResources() {
        if (sResources == null) {
            sResources = getApplication().getResources();
        }
        checkDisplayMetrics();
        return sResources;
    }

    /**
     * These are instance methods, but they cache in static fields, so every instance shares the
     * first AssetManager and ClassLoader fetched.
     */
    public AssetManager getAssets() {
        if (sAssetManager == null) {
            sAssetManager = getApplication().getAssets();
        }

        return sAssetManager;
    }

    public ClassLoader getClassLoader() {
        if (sClassLoader == null) {
            sClassLoader = getApplication().getClassLoader();
        }


        return sClassLoader;
    }

    public static ViewModelProvider.Factory getDefaultViewModelFactory() {
        if (sDefaultViewModelFactory == null) {
            // Built from sQQLiveApplication directly rather than the AppEnvironment fallback that
            // getApplication uses, and cached after the first call.
            sDefaultViewModelFactory = new ViewModelProvider.AndroidViewModelFactory(sQQLiveApplication);
        }
        return sDefaultViewModelFactory;
    }
}
