/*
 * Keeps the notification timing limits (maximum delay, check span and show delay) and a preference
 * store named push_cfg. loadRemoteConfig asks shouldLoadConfig first. When a download flag was
 * recorded within the last 24 hours, the cached remote values are applied and no download starts;
 * otherwise a remote load starts with PushConfigSetting. The preference helpers read appContext,
 * so setContext must run before any of them.
 */
package app.msg;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.video.logic.config.ConfigManager;

import event.MsgEventDispatcher;
import app.config5.CommonCfgUtils;
import storage.SharedPrefsPool;
import push.config.PushConfigSetting;

import app.core.PushLog;

public class MsgConfigManager {
    private static MsgConfigManager instance = null;
    public static Context appContext = null;
    /**
     * Defaults kept until applyRemoteConfig accepts in-range remote values.
     */
    private int maxDelayMin = 30;
    private int checkSpanSec = 5;
    private int showDelaySec = 3;
    private final String prefsName = "push_cfg";
    private boolean deferred = false;

    public static long getCurrentTimeSync() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Uses the pooled SharedPreferences when the pool returns one and otherwise falls back to the
     * Context's own preferences.
     */
    public static SharedPreferences getSharedPrefs(Context ctx, String prefsName, int mode) {
        boolean isSupportHookSp = CommonCfgUtils.isSupportHookSp();
        SharedPreferences sp = SharedPrefsPool.getInstance().obtainPreferences(prefsName, mode, ctx.getApplicationContext(), !isSupportHookSp);
        if (sp == null) {
            sp = ctx.getSharedPreferences(prefsName, mode);
        }
        return sp;
    }

    /**
     * Both the method and the inner block lock on the class, so the instance is created once.
     */
    public static synchronized MsgConfigManager getInstance() {
        MsgConfigManager msgConfigManager;
        synchronized (MsgConfigManager.class) {
            if (instance == null) {
                instance = new MsgConfigManager();
            }
            msgConfigManager = instance;
        }
        return msgConfigManager;
    }

    public static void setContext(Context ctx) {
        MsgConfigManager.appContext = ctx;
    }

    private boolean hasCfgKey(String key) {
        return getSharedPrefs(appContext, "push_cfg", 0).contains(key);
    }

    public int getCheckSpanSec() {
        return this.checkSpanSec;
    }

    public int getMaxDelayMin() {
        return this.maxDelayMin;
    }

    public int getShowDelaySec() {
        return this.showDelaySec;
    }

    public long getLong(String key, long defVal) {
        return getSharedPrefs(appContext, "push_cfg", 0).getLong(key, defVal);
    }

    public void loadRemoteConfig(Context ctx) {
        if (getInstance().shouldLoadConfig()) {
            ConfigManager.getInstance().loadRemoteConfig(new PushConfigSetting());
        }
    }

    public boolean shouldLoadConfig() {
        // A download within the last day means the cached config is applied instead.
        if (hasCfgKey("download_flag")) {
            long lastTime = getLong("download_flag_time", 0L);
            long currTime = getCurrentTimeSync();
            long disTime = currTime - lastTime;
            PushLog.logInfo("MsgCfgManager", "hsjcfg getCfgInfo lastTime: " + lastTime + ", currTime: " + currTime + ", dis: " + disTime);
            // 86,400,000 ms is one day; e.g. a flag time of 1,000 and a current time of 3,601,000
            // give 3,600,000 ms (one hour), so the cached config is applied and false is returned.
            // A clock behind the stored time gives a negative gap, which also counts as recent.
            if (disTime < 86400000) {
                applyRemoteConfig();
                this.deferred = true;
                return false;
            }
        }
        return true;
    }

    /**
     * Each remote value replaces the current one only inside its open range: delay 6 to 1439
     * minutes, span and show delay 2 to 3599 seconds. A missing key read as 0 keeps the current
     * value. Listeners are then notified through MsgEventDispatcher.
     */
    public void applyRemoteConfig() {
        int newMaxDelay = ConfigManager.getInstance().getConfigWithFlag("msg_notrt_cfg", "delay_time_max_min", 0);
        int newSpanSec = ConfigManager.getInstance().getConfigWithFlag("msg_notrt_cfg", "check_span_time_sec", 0);
        int newShowDelay = ConfigManager.getInstance().getConfigWithFlag("msg_notrt_cfg", "show_delay_time_sec", 0);
        if (newMaxDelay > 5 && newMaxDelay < 1440) {
            this.maxDelayMin = newMaxDelay;
        }
        if (newSpanSec > 1 && newSpanSec < 3600) {
            this.checkSpanSec = newSpanSec;
        }
        if (newShowDelay > 1 && newShowDelay < 3600) {
            this.showDelaySec = newShowDelay;
        }
        // The show delay never exceeds the check span, e.g. span 10 and show delay 20 leave both
        // at 10.
        if (this.checkSpanSec < this.showDelaySec) {
            this.showDelaySec = this.checkSpanSec;
        }
        MsgEventDispatcher.dispatch(appContext, 22, 0);
    }

    public void putLong(String key, long value) {
        PushLog.logInfo("MsgCfgManager", "hsjcfg putLong key: " + key + ", value: " + value);
        SharedPreferences sp = getSharedPrefs(appContext, "push_cfg", 0);
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(key, value);
        // apply() writes to disk asynchronously, while reads from this store see the new value at
        // once.
        edit.apply();
    }

    public void putString(String key, String value) {
        PushLog.logInfo("MsgCfgManager", "hsjcfg putString key: " + key + ", value: " + value);
        SharedPreferences sp = getSharedPrefs(appContext, "push_cfg", 0);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, value);
        edit.apply();
    }
}
