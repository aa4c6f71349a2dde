/*
 * Reads and writes debug switches stored in the "ad_debug" SharedPreferences, plus two marker-file
 * checks in an "ad" directory obtained from ColorParser. The preferences handle is cached
 * statically. It is set at class load when AdCoreUtils.CONTEXT is present, and otherwise resolved
 * on first use. Every boolean getter returns false when no preferences are available. The
 * marker-file results are cached for the life of the process, so adding or removing a marker file
 * takes effect only after a restart.
 */
package com.tencent.tads.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;

import jq.ColorParser;

import java.io.File;

public class TadDebugUtil {
    private static SharedPreferences debugPreferences;
    private static Boolean dynamicViewCache = null;
    private static Boolean forceNativeViewCache = null;
    //本地缓存splash类型
    private static int splashType = -1;

    static {
        // Mode 0 is Context.MODE_PRIVATE. If no context exists yet, the handle stays null until a
        // getter resolves it.
        debugPreferences = AdCoreUtils.CONTEXT == null ? null : AdCoreUtils.CONTEXT.getSharedPreferences("ad_debug", 0);
    }

    public static void setNetDebug(boolean enable) {
        // A null context makes getDebugPreferences fall back to AdCoreUtils.CONTEXT.
        setNetDebug(null, enable);
    }

    public static void setNetDebug(Context context, boolean enable) {
        SharedPreferences prefences = getDebugPreferences(context);
        if (prefences != null) {
            // commit writes synchronously before returning; its success result is ignored.
            prefences.edit().putBoolean("ad_net", enable).commit();
        }
    }

    public static void setDynamicViewDebug(boolean enable) {
        SharedPreferences prefences = getDebugPreferences();
        if (prefences != null) {
            prefences.edit().putBoolean("ad_dynamic_view", enable).commit();
        }
    }

    /**
     * 设置并保存splash广告类型
     */
    public static void setSplashType(int splashType) {
        // The in-memory value is set even when preferences are unavailable, so getSplashType still
        // returns it for this process.
        TadDebugUtil.splashType = splashType;
        saveInt("ad_splash_type", splashType);
    }

    private static void saveInt(String key, int value) {
        SharedPreferences preferences = getDebugPreferences();
        if (preferences != null) {
            preferences.edit().putInt(key, value).commit();
        }
    }

    public static void setYingguangTest(boolean isTest) {
        SharedPreferences prefences = getDebugPreferences();
        if (prefences != null) {
            prefences.edit().putBoolean("yingguang_test", isTest).commit();
        }
    }

    public static boolean isNetDebug() {
        SharedPreferences prefences = getDebugPreferences();
        return prefences != null ? prefences.getBoolean("ad_net", false) : false;

    }

    public static boolean isDynamicViewDebug() {
        SharedPreferences prefences = getDebugPreferences();
        boolean result = prefences != null ? prefences.getBoolean("ad_dynamic_view", false) : false;
        // The result is the preference OR the marker file; the file is checked only when the
        // preference is false.
        if (!result) {
            Boolean cached = dynamicViewCache;
            // The file check runs once. A failure to obtain the directory is cached as false too.
            if (cached == null) {
                File storeFile = null;
                try {
                    storeFile = ColorParser.getDirectory(AdCoreUtils.CONTEXT, "ad");
                } catch (Throwable e) {
                    AdLogger.error("TadDebugUtil", "isDynamicViewDebug error", e);
                }
                // For example, an existing file named HDDF in the "ad" directory makes this true.
                cached = storeFile != null ? new File(storeFile.getAbsolutePath() + File.separator + "HDDF").exists() : Boolean.FALSE;
                dynamicViewCache = cached;
            }
            result = cached;
        }

        return result;
    }

    public static boolean isYingguangTest() {
        SharedPreferences prefences = getDebugPreferences();
        return prefences != null ? prefences.getBoolean("yingguang_test", false) : false;
    }

    public static boolean isForceUseNativeView() {
        Boolean result = forceNativeViewCache;
        if (result == null) {
            File storeFile = null;
            try {
                storeFile = ColorParser.getDirectory(AdCoreUtils.CONTEXT, "ad");
            } catch (Throwable e) {
                AdLogger.error("TadDebugUtil", "forceUseNativeView error", e);
            }
            // This switch depends only on a FUNV marker file; there is no preference for it.
            result = storeFile != null ? new File(storeFile.getAbsolutePath() + File.separator + "FUNV").exists() : Boolean.FALSE;
            forceNativeViewCache = result;
        }

        return result;
    }

    public static int getSplashType() {
        // A negative value means not loaded, so this returns -1 when preferences are missing or
        // hold no entry. A stored negative value is re-read on every call.
        if (splashType < 0) {
            SharedPreferences preferences = getDebugPreferences();
            if (preferences != null) {
                splashType = preferences.getInt("ad_splash_type", -1);
            }
        }

        return splashType;
    }


    public static SharedPreferences getDebugPreferences(Context context) {
        SharedPreferences result = debugPreferences;
        // Once a handle is cached, the context argument is ignored.
        if (result != null) {
            return result;
        }

        if (context == null) {
            context = AdCoreUtils.CONTEXT;
        }

        result = context != null ? context.getSharedPreferences("ad_debug", 0) : null;
        // A null result is stored too, so a later call retries once a context exists.
        debugPreferences = result;
        return result;
    }

    public static SharedPreferences getDebugPreferences() {
        SharedPreferences result = debugPreferences;
        if (result != null) {
            return result;
        }

        Context context = AdCoreUtils.CONTEXT;
        result = context != null ? context.getSharedPreferences("ad_debug", 0) : null;
        debugPreferences = result;
        return result;
    }
}
