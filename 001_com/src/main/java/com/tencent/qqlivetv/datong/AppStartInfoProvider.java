/*
 * Tracks how the app was launched and its memory-pressure history, keeping some state in fields
 * and persisting the rest in one MMKV store so it survives a process restart. recordAppExit saves
 * an exit time and page hash that the next recordAppEnter turns into a boot type and the time
 * spent away. The memory callbacks are accepted only after markAppStarted and while in the
 * foreground; they set flags and start a once-per-second main-thread check that counts how long
 * pressure lasts. loadPersistedState reads back the kill flag, quit trigger and status saved by an
 * earlier run.
 */
package com.tencent.qqlivetv.datong;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.mmkv.MMKV;
import com.tencent.qqlivetv.framemgr.FrameManager;

import app.bootstrap.AppLifecycleObserver;

public class AppStartInfoProvider {

    /**
     * These codes are what getBootTypeValue and getCurrentBootType report; -1 there means no enter
     * has been recorded.
     */
    enum BootType {
        COLD_BOOT(0),
        HOT_BOOT_NEW_PAGE(1),
        HOT_BOOT_RESUME_PAGE(2);

        int code = -1;

        BootType(int code) {
            this.code = code;
        }

        int getCode() {
            return code;
        }
    }

    private final MMKV mmkv = MmkvUtils.getSingleMmkv("app_start_info_mmkv_key");
    private long enterElapsed = 0;
    private BootType bootType = null;
    private boolean coldBoot = true;

    /**
     * Hash of the page at the last exit, -1 when none; resolveBootType consumes it.
     */
    private long lastExitHash = -1;
    private boolean entered = false;
    private boolean killedBySystem = false;
    private boolean started = false;
    private static boolean flagOverride = false;
    /**
     * This field and quitTrigger keep their initial values only until loadPersistedState replaces
     * them with stored values or defaults of 0 and 1.
     */
    private int appStatus = 1;
    private int quitTrigger = 10;

    /**
     * Ticks counted by the check handler since the last accepted memory callback.
     */
    public int trimCheckCount;
    public static long sLastLowMemTime = -1;
    public boolean lowMemory = false;

    private long elapsedSinceExit() {
        long exitTimestamp = getExitTimestamp();
        long now = SystemClock.elapsedRealtime();
        // With no stored exit time (0) the result is 0. Elapsed realtime resets on reboot, so a
        // value saved before a reboot that exceeds the current uptime also gives 0.
        return exitTimestamp > 0 && exitTimestamp <= now ? (now - exitTimestamp) : 0;
    }

    /**
     * 根据是否是冷启动、是否是同一页面，确定类型。
     *
     * @param page 页面
     * @return 启动类型
     */
    private BootType resolveBootType(Object page) {
        long pageHashCode = page.hashCode();
        long lastPageHashCode = lastExitHash;
        lastExitHash = -1;

        // The saved hash is cleared before comparing, so two enters with no exit between them
        // never count as resuming the same page. Cold boot is reported until the first
        // recordAppExit clears it.
        if (coldBoot) {
            return BootType.COLD_BOOT;
        } else if (pageHashCode == lastPageHashCode) {
            return BootType.HOT_BOOT_RESUME_PAGE;
        } else {
            return BootType.HOT_BOOT_NEW_PAGE;
        }
    }

    public static AppStartInfoProvider getInstance() {
        return AppStartInfoProvider.InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        public static final AppStartInfoProvider INSTANCE = new AppStartInfoProvider();
    }

    private AppStartInfoProvider() {
    }

    private boolean isReadyAndActive() {
        return AppStartInfoProvider.getInstance().isStarted() && AppLifecycleObserver.isForeground();
    }

    /**
     * 应用进入时调用
     * @param page 页面
     */
    public synchronized void recordAppEnter(Object page) {
        // Runs under the instance lock, as do getEnterTimeText and getBootTypeValue, which read
        // what it sets.
        enterElapsed = elapsedSinceExit();
        bootType = resolveBootType(page);
        TVCommonLog.i("AppStartInfoProvider", "recordAppEnter: " + bootType);
        entered = true;
    }

    /**
     * 应用退出时调用
     * @param page 页面
     */
    public void recordAppExit(Object page) {
        long exitTimestamp = SystemClock.elapsedRealtime();
        // Stored as elapsed realtime, so the next enter measures the time away on the same clock.
        mmkv.putLong("app_exit_timestamp_key", exitTimestamp);
        lastExitHash = page.hashCode();
        coldBoot = false;
        entered = false;
    }

    public void loadPersistedState() {
        // Defaults when nothing is stored: not killed, quit trigger 1, status 0.
        killedBySystem = mmkv.getBoolean("app_killed_by_sys", false);
        quitTrigger = mmkv.getInt("mmkv_app_quit_trigger", 1);
        this.appStatus = mmkv.getInt("mmkv_app_status", 0);
        TVCommonLog.i("AppStartInfoProvider", "recordIsKilledLastTime " + killedBySystem + "，quit: " +
                quitTrigger + ", status: " + appStatus);
    }

    public void markAppStarted() {
        started = true;
        // Clears the persisted trim and low-memory flags and the tick counter, so values from a
        // previous run are not read as current.
        AppStartInfoProvider.getInstance().setTrimMemory(false);
        AppStartInfoProvider.getInstance().setLowMemory(false);
        AppStartInfoProvider.getInstance().setTrimMemoryLevel(0);
        AppStartInfoProvider.getInstance().resetTimeOnTrimMemory();
    }

    public void resetTimeOnTrimMemory() {
        setTimeOnGetTrimMemory(0);
    }

    public void setAppForeground(boolean foreground) {
        mmkv.putBoolean("app_foreground", foreground);
    }

    public void setKilledBySystem(boolean killed) {
        TVCommonLog.i("AppStartInfoProvider", "recordKillBySystemFlag " + killed);
        mmkv.putBoolean("app_killed_by_sys", killed);
        // A true value is only persisted; the in-memory flag becomes true again only on the next
        // loadPersistedState.
        if (!killed) {
            killedBySystem = false;
        }
    }

    public void recordLastLowMemTime() {
        sLastLowMemTime = RenbeLixManager.getInstance().getCurrentTimeSync();
        mmkv.putLong("mmkv_last_low_mem_time", sLastLowMemTime);
    }

    public void setLowMemory(boolean lowMemory) {
        mmkv.putBoolean("app_low_memory", lowMemory);
    }

    public void setAppPid(int pid) {
        mmkv.putInt("app_pid", pid);
    }

    public void setAppStopped(boolean stopped) {
        mmkv.putBoolean("app_stopped", stopped);
    }

    public void setTrimMemory(boolean trimMemory) {
        mmkv.putBoolean("app_trim_memory", trimMemory);
    }

    public void setTrimMemoryLevel(int level) {
        mmkv.putInt("trim_memory_level", level);
    }

    public void setTimeOnGetTrimMemory(int val) {
        mmkv.putInt("time_on_get_trim_memory", val);
    }

    public void setQuitTrigger(int quitTrigger) {
        TVCommonLog.i("AppStartInfoProvider", "setMmkvAppQuitTrigger " + quitTrigger);
        mmkv.putInt("mmkv_app_quit_trigger", quitTrigger);
        // Clearing started makes onLowMemory and onTrimMemory ignore later callbacks until
        // markAppStarted runs again.
        started = false;
    }

    public void setAppStatus(int status) {
        TVCommonLog.i("AppStartInfoProvider", "setMmkvAppStatus " + status);
        mmkv.putInt("mmkv_app_status", status);
    }

    public void setFlagOverride(boolean flagOverride) {
        AppStartInfoProvider.flagOverride = flagOverride;
    }

    public synchronized String getEnterTimeText() {
        return Long.toString(enterElapsed);
    }

    public long getExitTimestamp() {
        return mmkv.getLong("app_exit_timestamp_key", 0);
    }

    public long getLastLowMemTime() {
        return mmkv.getLong("mmkv_last_low_mem_time", 0);
    }

    public int getTimeOnTrimMemory() {
        return mmkv.getInt("time_on_get_trim_memory", 0);
    }

    public int getAppPid() {
        return mmkv.getInt("app_pid", 0);
    }

    public int getQuitTrigger() {
        return quitTrigger;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public int getTrimMemoryLevel() {
        return mmkv.getInt("trim_memory_level", 0);
    }

    public synchronized int getBootTypeValue() {
        return bootType == null ? -1 : bootType.getCode();
    }

    /**
     * Before an enter is recorded it predicts from coldBoot alone; after one it returns the type
     * computed at that enter.
     */
    public int getCurrentBootType() {
        if (!entered) {
            if (coldBoot) {
                return BootType.COLD_BOOT.getCode();
            } else {
                return BootType.HOT_BOOT_NEW_PAGE.getCode();
            }
        } else {
            return getBootTypeValue();
        }
    }

    public boolean isAppStopped() {
        return mmkv.getBoolean("app_stopped", false);
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isAppForeground() {
        return mmkv.getBoolean("app_foreground", true);
    }

    public boolean isLowMemory() {
        return mmkv.getBoolean("app_low_memory", false);
    }

    public boolean isLowMemoryNotified() {
        return lowMemory;
    }

    public boolean isTrimMemory() {
        return mmkv.getBoolean("app_trim_memory", false);
    }

    public boolean isKilledLastTime() {
        TVCommonLog.i("AppStartInfoProvider", "isKilledLastTime " + killedBySystem);
        return killedBySystem;
    }

    public boolean shouldShowKillTips() {
        return ConfigManager.getInstance().getConfigWithFlag("kill_sys_opt", "showTips", true);
    }

    public boolean shouldCheckWindowFocus() {
        return ConfigManager.getInstance().getConfigWithFlag("kill_sys_opt", "windowFocus", false);
    }

    public boolean isFlagOverride() {
        return flagOverride;
    }

    public void onLowMemory() {
        TVCommonLog.i("AppStartInfoProvider", "notifyLowMemory page：" + FrameManager.getInstance().getTopPageGeneric() +
                ", active: " + AppLifecycleObserver.isForeground());
        // Ignored unless started and in the foreground. Otherwise it restarts the once-per-second
        // check from zero; removing any pending message first keeps only one in the queue.
        if (isReadyAndActive()) {
            AppStartInfoProvider.getInstance().setLowMemory(true);
            trimCheckCount = 0;
            handler.removeMessages(258);
            handler.sendEmptyMessageDelayed(258, 1000);
            lowMemory = true;//这里肯定为low memory
            AppStartInfoProvider.getInstance().recordLastLowMemTime();
        }
    }

    public void onTrimMemory(int level) {
        TVCommonLog.i("AppStartInfoProvider", "notifyTrimMemory：" + level + "，page：" + FrameManager.getInstance().getTopPageGeneric()
                + ", active: " + AppLifecycleObserver.isForeground());
        if (isReadyAndActive()) {
            AppStartInfoProvider.getInstance().setTrimMemory(true);
            AppStartInfoProvider.getInstance().setTrimMemoryLevel(level);
            //重置检查次数
            trimCheckCount = 0;
            handler.removeMessages(258);
            handler.sendEmptyMessageDelayed(258, 1000);
            //level为15（TRIM_MEMORY_RUNNING_CRITICAL）时视为low memory
            lowMemory = level == 15;
            AppStartInfoProvider.getInstance().recordLastLowMemTime();
        }
    }

    private final Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 258: {
                    // Each tick stores the count and refreshes the low-memory time before
                    // scheduling the next tick one second later.
                    trimCheckCount++;
                    AppStartInfoProvider.getInstance().setTimeOnGetTrimMemory(trimCheckCount);
                    AppStartInfoProvider.getInstance().recordLastLowMemTime();
                    //每1s检查一次
                    handler.removeMessages(258);
                    handler.sendEmptyMessageDelayed(258, 1000);
                    if (trimCheckCount > 5) {
                        //超过5次后重置low memory标记
                        lowMemory = false;
                    }
                    // This removal must follow the send above: at count 181, about three minutes
                    // after the last callback, it cancels the tick just queued and the loop ends.
                    // lowMemory has been false since count 6.
                    if (trimCheckCount > 180) {
                        //超过180次后停止检查
                        handler.removeMessages(258);
                    }
                    break;
                }
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    };

    /**
     * Bound to the main looper, so the ticks and the counter update on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), messageCallback);
}
