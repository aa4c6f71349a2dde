/*
 * Holds TVCommonLog in log-stash mode while start-up or Activity scenes run, using the remote JSON
 * config "page_log_optimized", which is read lazily on the first begin or trim call.
 * beginLogOptWithDuration records a timeout task for each tag on the main-thread handler and
 * starts stashing when the first tag arrives. endLogOpt removes the tag and cancels its timeout,
 * and it ends stashing once no tags remain; a timeout that fires calls endLogOpt itself.
 * onTrimMemory sets a flag that blocks new begins for trimMemoryDuration, and a delayed reset task
 * clears it. The tag map and the config fields are shared static state, and the two synchronized
 * entry points guard them with the class lock.
 */
package app.logopt;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志暂存优化辅助类
 */
public class LogOptHelper {
    /**
     * Null until loadConfig runs. begin and onTrimMemory treat null as the cue to load, and
     * endLogOpt treats it as disabled; nothing sets it back to null, so the config is read at most
     * once per process.
     */
    private static Boolean enabled;                         // 总开关
    private static long defaultDuration = 5 * 1000L;        // 暂存日志默认时长上限(ms)
    private static boolean initOnAppStart = false;          // 是否优化AppStartInit场景
    private static boolean playerActivityOpt = false;       // 是否优化Activity场景
    private static boolean trimMemoryEnabled = false;       // 是否启用trimMemory来关闭优化功能
    /**
     * Minimum trim level that pauses stashing; onTrimMemory ignores lower levels.
     */
    private static int trimMemoryLevel = 15;                // 跟trimMemoryEnabled配合使用
    private static long trimMemoryDuration = 5 * 60 * 1000L;       // trimMemory优化策略禁用时长(ms)
    
    /** 日志暂存定时任务 */
    private static class EndStashLogTask implements Runnable {
        /**
         * Handed back to endLogOpt when the timeout fires, so a timeout ends only its own tag.
         */
        private final String tag;
    
        public EndStashLogTask(String tag) {
            this.tag = tag;
        }
    
        @Override
        public void run() {
            TVCommonLog.i("LogOptHelper", "EndStashLogRunnable tag=" + tag);
            endLogOpt(tag);
        }
    }
    
    /** tag -> Task */
    private static final Map<String, EndStashLogTask> pendingTasks = new HashMap<>();
    /**
     * Timeouts and the trim reset run on the main looper, so EndStashLogTask calls endLogOpt from
     * the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * While true, begin returns early; onTrimMemory sets it and resetTrimTask clears it after
     * trimMemoryDuration.
     */
    private static boolean trimScheduled = false;       // 是否经过trimMemory调度
    /**
     * Kept in one field so removeCallbacks can cancel the pending reset before a new one is
     * posted.
     */
    private static final Runnable resetTrimTask = LogOptHelper::clearTrimScheduled;

    /**
     * Sets enabled to false rather than null, so an empty or broken config is not read again.
     */
    private static void resetConfig() {
        enabled = false;
        defaultDuration = 5 * 1000L;
        initOnAppStart = false;
        playerActivityOpt = false;
        trimMemoryEnabled = false;
        trimMemoryLevel = 15;
        trimMemoryDuration = 5 * 60 * 1000L;
    }
    
    /**
     * A missing switch or level key reads as false or 0, not as the field default; a missing
     * "duration" keeps the field default.
     */
    private static void loadConfig() {
        String config = ConfigManager.getInstance().getConfig("page_log_optimized");
        TVCommonLog.i("LogOptHelper", "initLogOptConfig config=" + config);
        // An empty config switches everything off, enabled included.
        if (TextUtils.isEmpty(config)) {
            resetConfig();
            return;
        }
        
        try {
            JSONObject jsonObject = new JSONObject(config);
            // Example: {"enable":true,"opt_scene_app_start_init":true} gives enabled true,
            // defaultDuration 5000 and playerActivityOpt false.
            enabled = jsonObject.optBoolean("enable");
            defaultDuration = jsonObject.optLong("duration", defaultDuration);
            initOnAppStart = jsonObject.optBoolean("opt_scene_app_start_init");
            playerActivityOpt = jsonObject.optBoolean("opt_scene_player_activity");
            // Without this object the trim fields keep their current values.
            JSONObject trimMemoryInfo = jsonObject.optJSONObject("trim_memory_strategy");
            if (trimMemoryInfo != null) {
                trimMemoryEnabled = trimMemoryInfo.optBoolean("enable");
                trimMemoryLevel = trimMemoryInfo.optInt("level");
                trimMemoryDuration = trimMemoryInfo.optLong("duration", trimMemoryDuration);
            }
        } catch (JSONException e) {
            // Fields parsed before the failure are overwritten here, so a partly read config never
            // takes effect.
            resetConfig();
            TVCommonLog.e("LogOptHelper", "LogOptHelper config parsing failed! e:" + e.getMessage());
        }
    }

    private static boolean isAppStartTag(String tag) {
        return "AppStartInit".equals(tag);
    }
    
    private static boolean isActivityTag(String tag) {
        // Any tag containing "Activity", such as "PlayerActivity", matches; null or empty never
        // does.
        return !TextUtils.isEmpty(tag) && tag.contains("Activity");
    }
    
    private static void clearTrimScheduled() {
        trimScheduled = false;
    }
    
    /** 系统内存trim时，暂时禁用日志暂存优化 */
    public static void onTrimMemory(int level) {
        if (enabled == null) {
            loadConfig();
        }
        // Example: with level 15, a call at level 10 returns and a call at 15 or above pauses
        // stashing; a missing "level" key gives 0, so every level passes.
        if (!enabled || !trimMemoryEnabled || (level < trimMemoryLevel)) {
            return;
        }
        
        trimScheduled = true;
        // Removing first makes each trim restart the window from the latest call instead of
        // queueing several resets.
        mainHandler.removeCallbacks(resetTrimTask);
        mainHandler.postDelayed(resetTrimTask, trimMemoryDuration);
    }
    
    /**
     * 结束日志暂存优化，如果没有等待的Task，结束日志暂存
     * @param tag 暂存日志释放者标记
     */
    synchronized public static void endLogOpt(String tag) {
        // No loadConfig here, so an end before any begin or trim returns at once.
        if (enabled == null || !enabled) {
            return;
        }
        
        // A tag that never began or has already timed out finds no task, so a repeated end does
        // nothing.
        EndStashLogTask task = pendingTasks.remove(tag);
        if (task != null) {
            TVCommonLog.i("LogOptHelper", "processLogOptEnd tag=" + tag);
            mainHandler.removeCallbacks(task);
            // Only the last pending tag ends stashing: with "AppStartInit" and "MainActivity" both
            // pending, ending one leaves stashing on.
            if (pendingTasks.isEmpty()) {
                TVCommonLog.endStashLog();
                TVCommonLog.i("LogOptHelper", "endStashLog");
            }
        }
    }
    
    /** 开始日志暂存优化，使用默认时长上限 */
    public static void beginLogOpt(String tag) {
        // -1 falls through to defaultDuration in the duration check.
        beginLogOptWithDuration(tag, -1L);
    }
    
    /**
     * 开启日志暂存优化
     *
     * @param tag 暂存日志释放者标记
     * @param duration 最大时长限制，避免因为没有调用endLogOpt(tag)导致的持续暂存日志
     *                 -1使用defaultDuration@LogOptHelper，优化控制策略时生效
     */
    synchronized public static void beginLogOptWithDuration(String tag, long duration) {
        if (enabled == null) {
            loadConfig();
        }
        // This blocks only new begins; stashes already running still end through endLogOpt or
        // their timeout.
        if (!enabled || trimScheduled /* 内存紧张的情况，去掉日志暂存优化 */) {
            return;
        }
        
        // Tags that are neither the app-start tag nor an Activity tag never stash.
        if (isAppStartTag(tag)) {
            if (!initOnAppStart) {
                return;
            }
        } else if (isActivityTag(tag)) {
            if (!playerActivityOpt) {
                return;
            }
        } else {
            return;
        }
        
        TVCommonLog.i("LogOptHelper", "processLogOptStart tag=" + tag + " duration=" + duration);
        // Checked before the put, so only the first tag calls beginStashLog.
        if (pendingTasks.isEmpty()) {
            TVCommonLog.i("LogOptHelper", "beginStashLog");
            TVCommonLog.beginStashLog();
        }
        
        EndStashLogTask task = new EndStashLogTask(tag);
        // Beginning a tag that is already pending replaces its task and cancels the old one.
        EndStashLogTask oldTask = pendingTasks.put(tag, task);
        if (oldTask != null) {
            mainHandler.removeCallbacks(oldTask);
        }
        
        // Any non-positive value, -1 or 0 included, uses defaultDuration.
        if (duration <= 0) {
            duration = defaultDuration;
        }
        mainHandler.postDelayed(task, duration);
    }
}
