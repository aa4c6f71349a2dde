/*
 * Frees memory in several ways. updateReleaseConfig reads a JSON config into static flags that
 * choose which steps releaseConfiguredCaches runs. runReleaseActions runs steps named in a list,
 * and releaseAllCaches clears internal caches without checking any flag. P2P shrinking runs
 * through releaseHandler and halves the P2P memory limit in repeated rounds one second apart. GPU
 * trimming calls WindowManagerGlobal.trimMemory by reflection, once or on a timer started by
 * startCacheRelease.
 */
package com.tencent.qqlivetv.utils;

import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.cache.CacheManager;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;

import app.config5.CommonCfgUtils;
import app.recycler.RecyclerHelper;
import app.scene.ClientSceneProxy;
import app.dorrovex.DeviceLevelUtils;
import policies.DefaultConfigHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MemReleaseUtil {
    /**
     * Counts P2P shrink rounds. runReleaseActions and releaseConfiguredCaches both reset it to 0
     * before the first round.
     */
    private static int releaseCounter = 0;
    private static boolean enabled = true;

    public static boolean releaseP2p;
    public static boolean releaseGlide;
    public static boolean releaseGpu;
    public static boolean releaseGc;
    public static boolean releaseClearPage;
    public static boolean pageCleared;

    private static final Handler releaseHandler = new Handler(Looper.getMainLooper(), message -> {
        // The post-increment lets rounds run while the counter is 0 to 5, so there are at most six
        // rounds per reset. Each round halves the size getP2pMemSize reports with integer
        // division, so 201 becomes 100.
        if (message.what == 1 && releaseCounter++ <= 5) {
            int current = DeviceLevelUtils.getP2pMemSize();
            int targetSize = current / 2;
            TVCommonLog.i("MemReleaseUtil", "shrink p2p mem: " + targetSize);
            DeviceLevelUtils.setMaxUseMemory(targetSize);
            scheduleRelease(true);
        }
        // Returning false lets Handler.handleMessage run as well, which does nothing for this
        // plain Handler.
        return false;
    });

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Empty input, or a config whose enable is missing or false, leaves every flag at its previous
     * value. Otherwise each flag defaults to false. For example, {"enable":true,"gc":true} sets
     * only releaseGc and clears the others. JSON that fails to parse is logged, and the flags stay
     * unchanged.
     */
    public static void updateReleaseConfig(String param) {
        if (TextUtils.isEmpty(param)) {
            return;
        }
        TVCommonLog.i("MemReleaseUtil", "updateConfig " + param);
        JSONObject config;
        try {
            config = new JSONObject(param);
            if (!config.optBoolean("enable")) {
                return;
            }
            releaseGlide = config.optBoolean("glide", false);
            releaseP2p = config.optBoolean("p2p", false);
            releaseGpu = config.optBoolean("gpu", false);
            releaseGc = config.optBoolean("gc", false);
            releaseClearPage = config.optBoolean("clearPage", false);
        } catch (JSONException e) {
            TVCommonLog.e("MemReleaseUtil", "updateConfig error", e);
        }
    }

    private static void sendReleaseMessage() {
        // Any pending message 1 is removed before a new one is sent, so at most one shrink round
        // is queued.
        releaseHandler.removeMessages(1);
        releaseHandler.sendEmptyMessage(1);
    }

    /**
     * Actions run in list order, and names that are not recognised are ignored. A duplicate name
     * runs its step again, and a null list throws at isEmpty.
     */
    public static void runReleaseActions(List<String> actions) {
        TVCommonLog.i("MemReleaseUtil", "onActionsFromUserDecision " + actions);
        if (actions.isEmpty()) {
            return;
        }
        for (String action : actions) {
            if (action.equals("p2p")) {
                TVCommonLog.i("MemReleaseUtil", "tirmP2p");
                releaseCounter = 0;
                // The counter is reset before the immediate first round, which gives this request
                // a fresh six-round budget.
                scheduleRelease(false);
            } else if (action.equals("gpu")) {
                TVCommonLog.i("MemReleaseUtil", "clear gpu");
                trimWindowMemory();
            } else if (action.equals("glide")) {
                TVCommonLog.i("MemReleaseUtil", "clear glide");
                GlideServiceHelper.getGlideService().get(ApplicationConfig.getAppContext()).clearMemory();
                DrawableGetter.clear();
                DrawableGetter.clearColor();
                DrawableGetter.clearLottieCache();
            } else if (action.equals("gc")) {
                TVCommonLog.i("MemReleaseUtil", "gc");
                Runtime.getRuntime().gc();
            } else if (action.equals("clearPage")) {
                TVCommonLog.i("MemReleaseUtil", "clearPage");
                FrameManager.getInstance().clearStack(false, true);
                // pageCleared is only ever set to true in this class; nothing here resets it.
                pageCleared = true;
            }
        }
    }

    /**
     * Runs without checking any release flag. A recycler-pool IllegalStateException is logged, any
     * exception from ModelRecycleUtils is silently ignored, and the memory sponge is opened only
     * when its config enables it.
     */
    public static void releaseAllCaches() {
        DrawableGetter.clear();
        try {
            RecyclerHelper.clearPool();
        } catch (IllegalStateException e) {
            TVCommonLog.e("MemReleaseUtil", "RecyclerUtils clear ", e);
        }
        try {
            ModelRecycleUtils.release();
        } catch (Exception ignore) {
        }
        CacheManager.release();
        DefaultConfigHolder.instance.getDefaultConfig().onLowMemory();
        if (ClientSceneProxy.getMemorySpongeConfig().isMemSpongeEnabled()) {
            MemSpongeUtils.openMemSponge(false, false);
        }
    }

    public static void releaseConfiguredCaches() {
        releaseCounter = 0;
        if (releaseP2p) {
            TVCommonLog.i("MemReleaseUtil", "tirmP2p");
            scheduleRelease(false);
        }

        if (releaseGpu) {
            TVCommonLog.i("MemReleaseUtil", "clear gpu");
            trimWindowMemory();
        }

        if (releaseGlide) {
            TVCommonLog.i("MemReleaseUtil", "clear glide");
            GlideServiceHelper.getGlideService().get(ApplicationConfig.getAppContext()).clearMemory();
            DrawableGetter.clear();
            DrawableGetter.clearColor();
            DrawableGetter.clearLottieCache();
        }

        if (releaseGc) {
            //云控
            boolean havaTrim = ConfigManager.getInstance().getConfigWithFlag("omit_trim_mem", "enable", false);
            if (!havaTrim) {
                StringBuilder info = new StringBuilder()
                        .append("gc with native allocated size: ")
                        .append(Debug.getNativeHeapAllocatedSize())
                        .append(", free: ")
                        .append(Debug.getNativeHeapFreeSize());
                TVCommonLog.i("MemReleaseUtil", info.toString());
                Runtime.getRuntime().gc();
            }

        }

        if (releaseClearPage) {
            TVCommonLog.i("MemReleaseUtil", "clearPage");
            FrameManager.getInstance().clearStack(false, true);
            pageCleared = true;
        }

    }


    /**
     * postDelayRunnableOnMainThread treats this value as milliseconds. startCacheRelease replaces
     * it with the configured interval in seconds times 1000.
     */
    public static long cacheReleaseDelay = 10;
    /**
     * 反射调用trimMemory失败时置为true，不再周期执行
     */
    public static boolean trimMemoryUnsupported;

    public static void startCacheRelease() {
        // The periodic trim starts only on API level 28 and below.
        if (Build.VERSION.SDK_INT > 28) {
            return;
        }

        //不开启返回
        boolean open = CommonCfgUtils.isMemGpuCacheOpen();
        if (!open) {
            TVCommonLog.i("MemReleaseUtil", "cache release not open");
            return;
        }

        int cacheInterval = CommonCfgUtils.getMemGpuCacheInterval();
        // An interval of 30 becomes 30000 ms. The 1000L makes the multiplication use long
        // arithmetic.
        cacheReleaseDelay = cacheInterval * 1000L;
        // The first trim runs one interval after start, not at once.
        ThreadPoolUtils.postDelayRunnableOnMainThread(MemReleaseUtil.periodicTrimTask, MemReleaseUtil.cacheReleaseDelay);
        TVCommonLog.i("MemReleaseUtil", "cache release open , delay = " + cacheReleaseDelay);
    }

    public static final Runnable periodicTrimTask = new Runnable() {
        @Override
        public void run() {
            // Any pending copy of this task is removed before reposting, so at most one copy is
            // queued.
            ThreadPoolUtils.removeRunnableOnMainThread(this);
            trimWindowMemory();
            // Rescheduling stops once a reflection failure in trimWindowMemory has set
            // trimMemoryUnsupported.
            if (!trimMemoryUnsupported) {
                ThreadPoolUtils.postDelayRunnableOnMainThread(this, cacheReleaseDelay);
            }
        }
    };

    private static void scheduleRelease(boolean delay) {
        // false sends message 1 at once; true waits one second, then goes through
        // sendReleaseMessage, which drops any pending message 1 first.
        if (!delay) {
            releaseHandler.removeMessages(1);
            releaseHandler.sendEmptyMessage(1);
        } else {
            ThreadPoolUtils.postDelayRunnableOnMainThread(
                    () -> sendReleaseMessage(),
                    TimeUnit.SECONDS.toMillis(1));
        }
    }

    public static void trimWindowMemory() {
        try {
            Class<?> clazz = Class.forName("android.view.WindowManagerGlobal");
            Method getInstanceMethod = clazz.getMethod("getInstance");
            Object wmg = ReflectMonitor.invoke(getInstanceMethod, clazz);

            Method trimMemoryMethod = clazz.getDeclaredMethod("trimMemory", int.class);
            // The level 80 equals ComponentCallbacks2.TRIM_MEMORY_COMPLETE.
            ReflectMonitor.invoke(trimMemoryMethod, wmg, 80);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            trimMemoryUnsupported = true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            trimMemoryUnsupported = true;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            trimMemoryUnsupported = true;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            trimMemoryUnsupported = true;
        }
    }
}
