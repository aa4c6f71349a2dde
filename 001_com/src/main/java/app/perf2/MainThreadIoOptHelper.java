/*
 * Holds switches for main-thread I/O optimizations, read from the "main_io_opt" config group, and
 * a SharedPreferences provider that prefers a pooled instance. Most switches need both the group's
 * "enable" flag and their own flag, and each defaults to false. isAsyncTraverse caches its answer
 * in a static for the rest of the process. updateConfig stores log thread priorities in the
 * package's default preferences file, and startPreloadAsync queues a batch of preference loads at
 * the front of a shared handler.
 */
package app.perf2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.AppUtils;

import org.json.JSONObject;

import app.data3.HandlerHolder;

import app.config5.CommonCfgUtils;

import storage.SharedPrefsPool;

public class MainThreadIoOptHelper {
    /**
     * Null until the first isAsyncTraverse call; after that, config changes are not picked up.
     */
    private static Boolean sAsyncTraverse;

    /**
     * The pool's last argument is the inverse of isSupportHookSp. When the pool returns null, the
     * context's own preferences are used.
     */
    public static SharedPreferences getMainIoPrefs(Context context, String name, int mode) {
        boolean supportHookSp = CommonCfgUtils.isSupportHookSp();
        SharedPreferences prefs = SharedPrefsPool.getInstance().obtainPreferences(name, mode, context.getApplicationContext(), !supportHookSp);
        return prefs == null ? context.getSharedPreferences(name, mode) : prefs;
    }

    /**
     * Integer.MAX_VALUE marks "unset", and the "_new" key wins. For example, with the new key
     * absent and the old one 5, this returns 5; with both absent it returns MAX_VALUE.
     */
    public static int getAsyncLogThreadPriority() {
        int priority = ConfigManager.getInstance().getConfigWithFlag("main_io_opt", "async_log_thread_priority_new", Integer.MAX_VALUE);
        if (priority != Integer.MAX_VALUE) {
            return priority;
        }
        priority = ConfigManager.getInstance().getConfigWithFlag("main_io_opt", "async_log_thread_priority", Integer.MAX_VALUE);
        if (priority != Integer.MAX_VALUE) {
            return priority;
        }
        return Integer.MAX_VALUE;
    }

    public static int getDelayTvkTime() {
        return ConfigManager.getInstance().getConfigWithFlag("main_io_opt", "delay_tvk_time", 60);
    }


    public static boolean isAdReportAsync() {
        return isMainIoOptEnabled() && ConfigManager.getInstance().getConfigWithFlag("main_io_opt", "ad_report_async", false);
    }

    public static boolean isAdHeaderEnabled() {
        return isMainIoOptEnabled() && ConfigManager.getInstance().getConfigWithFlag("main_io_opt", "ad_header", false);
    }

    public static boolean isPreloadVodEnabled() {
        return isMainIoOptEnabled() && ConfigManager.getInstance().getConfigWithFlag("main_io_opt", "preload_vod", false);
    }

    /**
     * Needs the master switch and API 22 or higher; otherwise false is cached without reading
     * "async_traverse".
     */
    public static boolean isAsyncTraverse() {
        if (sAsyncTraverse != null) {
            return sAsyncTraverse;
        }
        if (isMainIoOptEnabled() && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            sAsyncTraverse = ConfigManager.getInstance().getConfigWithFlag("main_io_opt", "async_traverse", false);
        } else {
            sAsyncTraverse = false;
        }
        return sAsyncTraverse;
    }

    public static boolean isHistoryFollowMerge() {
        return isMainIoOptEnabled() && ConfigManager.getInstance().getConfigWithFlag("main_io_opt", "history_follow_merge", false);
    }

    public static boolean isHomeMenuAsyncUpdate() {
        return isMainIoOptEnabled() && ConfigManager.getInstance().getConfigWithFlag("main_io_opt", "home_menu_async_update", false);
    }

    public static boolean isLoadGlideNative() {
        return isMainIoOptEnabled() && ConfigManager.getInstance().getConfigWithFlag("main_io_opt", "load_glide_native", false);
    }

    public static boolean isDtTraversePage() {
        return isMainIoOptEnabled() && ConfigManager.getInstance().getConfigWithFlag("main_io_opt", "dt_traverse_page", false);
    }

    public static boolean isPss2Rss() {
        return isMainIoOptEnabled() && ConfigManager.getInstance().getConfigWithFlag("main_io_opt", "pss2rss", false);
    }

    public static boolean isStatusBarData() {
        return isMainIoOptEnabled() && ConfigManager.getInstance().getConfigWithFlag("main_io_opt", "status_bar_data", false);
    }

    public static boolean isMainIoOptEnabled() {
        return ConfigManager.getInstance().getConfigWithFlag("main_io_opt", "enable", false);
    }

    /**
     * Mode 4 is Context.MODE_MULTI_PROCESS and 0 is MODE_PRIVATE; plugin_info uses multi-process
     * mode only below API 24. The returned objects are discarded, because only the loading matters
     * here.
     */
    private static void preloadSharedPreferences() {
        Context appContext = ApplicationConfig.getAppContext();
        AppUtils.getSharedPreferences(appContext, "Cocos2dxPrefsFile", 4);
        AppUtils.getSharedPreferences(appContext, appContext.getPackageName() + "_multi_preferences", 4);
        AppUtils.getSharedPreferences(appContext, "plugin_info", Build.VERSION.SDK_INT >= 24 ? 0 : 4);
        AppUtils.getSharedPreferences(appContext, "capability_info", 0);
        AppUtils.getSharedPreferences(appContext, "shanping_config", 0);
        AppUtils.getSharedPreferences(appContext, "splashlogo", 0);
        AppUtils.getSharedPreferences(appContext, "upgradeVersionPrefsFile", 0);
    }

    /**
     * Reads the same "enable" flag as isMainIoOptEnabled. postAtFrontOfQueue runs the preload
     * ahead of messages already queued on HandlerHolder's handler.
     */
    public static void startPreloadAsync() {
        boolean enable = ConfigManager.getInstance().getConfigWithFlag("main_io_opt", "enable", false);
        if (!enable) {
            return;
        }
        HandlerHolder.getHandler().postAtFrontOfQueue(() -> preloadSharedPreferences());
    }

    /**
     * Each update writes both keys, and a missing key is stored as MAX_VALUE. For example,
     * {"async_log_thread_priority":-2} stores -2 and MAX_VALUE. apply() saves to disk
     * asynchronously, and any exception, including bad JSON, is only logged.
     */
    public static void updateConfig(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        TVCommonLog.i("MainThreadIoOptHelper", "updateConfig " + value);
        try {
            final JSONObject data = new JSONObject(value);
            Context appContext = ApplicationConfig.getAppContext();
            int logThreadPriority = data.optInt("async_log_thread_priority", Integer.MAX_VALUE);
            int logThreadPriorityNew = data.optInt("async_log_thread_priority_new", Integer.MAX_VALUE);

            MainThreadIoOptHelper.getMainIoPrefs(appContext, appContext.getPackageName() + "_preferences", 0)
                    .edit().putInt("async_log_thread_priority", logThreadPriority)
                    .putInt("async_log_thread_priority_new", logThreadPriorityNew)
                    .apply();
        } catch (Exception e) {
            TVCommonLog.e("MainThreadIoOptHelper", "updateConfig error", e);
        }
    }
}
