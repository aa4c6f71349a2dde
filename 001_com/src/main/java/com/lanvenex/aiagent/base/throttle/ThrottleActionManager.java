/*
 * Keeps an in-memory map of throttled actions by tag and a preferences store of each tag's last
 * run time. From that stored time it decides whether to call an action's onAction or its onSkip.
 * Callers register an action with addAction first; every other entry point looks the tag up and
 * returns without effect when the tag is empty or unregistered. Times come from RenbeLixManager
 * and are stored under keys that include the current process name, so each process throttles on
 * its own. Actions that need a result have their time saved only in onActionResult on success; the
 * others have it saved just before onAction runs.
 */
package com.lanvenex.aiagent.base.throttle;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.ALog;
import com.lanvenex.aiagent.base.prefs.BasePreferences;
import com.lanvenex.aiagent.base.time.TimeUtils;
import com.lanvenex.aiagent.base.utils.AppContext;
import com.lanvenex.aiagent.base.utils.ProcessUtils;
import com.lanvenex.lib.renbelix.RenbeLixManager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 单例管理类
 */
public class ThrottleActionManager {

    /**
     * One action per tag; a later registration with the same tag replaces the earlier one.
     */
    private ConcurrentHashMap<String, ThrottleAction> mActionMap;
    private ThrottleActionPreferences mPrefs;

    public static ThrottleActionManager getInstance() {
        return ThrottleActionManager.Holder.INSTANCE;
    }

    /**
     * 添加ThrottleAction
     *
     * @param action
     */
    public void addAction(ThrottleAction action) {
        // ConcurrentHashMap rejects null keys, so null or empty tags are ignored here rather than
        // throwing.
        if (action == null || TextUtils.isEmpty(action.tag())) {
            return;
        }
        // 添加ThrottleAction
        mActionMap.put(action.tag(), action);
    }

    /**
     * 删除ThrottleAction
     *
     * @param actionTag ThrottleAction标签
     */
    public void removeAction(String actionTag) {
        if (!TextUtils.isEmpty(actionTag)) {
            // 删除ThrottleAction
            mActionMap.remove(actionTag);
        }
    }

    /**
     * 直接执行OnAction()方法
     *
     * @param actionTag ThrottleAction标签
     */
    public boolean doActionDirectly(String actionTag) {
        ALog.i("ThrottleActionManager", "doActionDirectly: " + actionTag);
        // 如果actionTag为空则不执行
        if (TextUtils.isEmpty(actionTag)) {
            return false;
        }
        // 如果actionTag对应ThrottleAction为空，则不执行
        ThrottleAction action = mActionMap.get(actionTag);
        if (action == null) {
            return false;
        }
        ALog.i("ThrottleActionManager", "-> doAction: " + actionTag);
        // 记录当前时间
        long nowTime = currentTimeMillis();
        // 如果不需要Action结果，保存当前时间
        if (!action.needActionResult()) {
            // The time is saved before onAction, so the interval has already started even if
            // onAction throws.
            saveActionTime(actionTag, nowTime);
        }
        // 执行OnAction()方法
        action.onAction();
        return true;
    }

    /**
     * 第1次，直接执行OnAction()方法
     *
     * @param actionTag ThrottleAction标签
     */
    public boolean doActionFirstly(String actionTag) {
        ALog.i("ThrottleActionManager", "doActionFirstly: " + actionTag);
        // 如果actionTag为空则不执行
        if (TextUtils.isEmpty(actionTag)) {
            return false;
        }
        // 如果actionTag对应ThrottleAction为空，则不执行
        ThrottleAction action = mActionMap.get(actionTag);
        if (action == null) {
            return false;
        }
        // 读取上次Action执行时间戳
        long lastTime = readActionTime(actionTag);
        // 记录当前时间
        long nowTime = currentTimeMillis();
        // 第1次可以直接执行
        if (lastTime == 0) {
            ALog.i("ThrottleActionManager", "-> doAction: " + actionTag);
            // 如果不需要Action结果，保存当前时间
            if (!action.needActionResult()) {
                saveActionTime(actionTag, nowTime);
            }
            // 执行OnAction()方法
            action.onAction();
            return true;
        } else {
            // 不是第1次，跳过Action
            ALog.i("ThrottleActionManager", "isNotFirstly, skip Action: " + actionTag);
            action.onSkip();
            return false;
        }
    }

    /**
     * 尝试执行OnAction()方法，有时间节流控制
     *
     * @param actionTag    ThrottleAction标签
     * @param intervalTime 时间节流间隔
     * @return
     */
    public boolean doActionThrottle(String actionTag, long intervalTime) {
        ALog.i("ThrottleActionManager", "doActionThrottle: " + actionTag);
        // 如果actionTag为空则不执行
        if (TextUtils.isEmpty(actionTag)) {
            return false;
        }
        // 如果actionTag对应ThrottleAction为空，则不执行
        ThrottleAction action = mActionMap.get(actionTag);
        if (action == null) {
            return false;
        }
        // 读取上次Action执行时间戳
        long lastTime = readActionTime(actionTag);
        // 记录当前时间
        long nowTime = currentTimeMillis();
        // Computed only for the log line; the decision itself is made by TimeUtils.isTimeUp.
        long interval = nowTime - lastTime;
        ALog.i("ThrottleActionManager", "current interval: " + interval + ", interval limit: " + intervalTime);
        // 如果时间已到
        if (TimeUtils.isTimeUp(lastTime, nowTime, intervalTime)) {
            ALog.i("ThrottleActionManager", "-> isTimeUp, doAction: " + actionTag);
            // 如果不需要Action结果，保存当前时间
            if (!action.needActionResult()) {
                saveActionTime(actionTag, nowTime);
            }
            // 执行OnAction()方法
            action.onAction();
            return true;
        } else {
            // 如果时间未到，跳过Action
            ALog.i("ThrottleActionManager", "isNotTimeUp, skip Action: " + actionTag);
            // No time is saved on a skip, so the interval keeps counting from the last stored
            // time.
            action.onSkip();
            return false;
        }
    }

    /**
     * 记录当前时间
     *
     * @param actionTag ThrottleAction标签
     */
    public void markActionTime(String actionTag) {
        ALog.i("ThrottleActionManager", "markActionTime: " + actionTag);
        // 如果actionTag为空则不执行
        if (TextUtils.isEmpty(actionTag)) {
            return;
        }
        // 如果actionTag对应ThrottleAction为空，则不执行
        ThrottleAction action = mActionMap.get(actionTag);
        if (action == null) {
            return;
        }
        // 记录当前时间
        long nowTime = currentTimeMillis();
        // 保存当前时间
        saveActionTime(actionTag, nowTime);
    }

    /**
     * Action成功/失败的回调
     *
     * @param actionTag ThrottleAction标签
     * @param success   是否成功获取数据
     */
    public void onActionResult(String actionTag, boolean success) {
        ALog.i("ThrottleActionManager", "onActionResult: " + actionTag + " success=" + success);
        // 如果actionTag为空则不执行
        if (TextUtils.isEmpty(actionTag)) {
            return;
        }
        // 如果actionTag对应ThrottleAction为空，则不执行
        ThrottleAction action = mActionMap.get(actionTag);
        if (action == null) {
            return;
        }
        // Action成功
        if (action.needActionResult() && success) {
            ALog.i("ThrottleActionManager", "-> success, saveActionTime: " + actionTag);
            // 记录当前时间
            long nowTime = currentTimeMillis();
            // 保存当前时间
            saveActionTime(actionTag, nowTime);
        }
    }

    public static long currentTimeMillis() {
        // Every stored time and every nowTime come from this one clock, so comparisons never mix
        // it with System.currentTimeMillis.
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    private String getActionTimeKey(String actionTag) {
        // Example: process "main" and tag "feed" give the key action_time_of_main_feed, so another
        // process of the app keeps a separate time for the same tag.
        return "action_time_of_" + ProcessUtils.getCurrentProcessName(AppContext.get()) + "_" + actionTag;
    }

    private long readActionTime(String actionTag) {
        if (!TextUtils.isEmpty(actionTag)) {
            return mPrefs.getLong(getActionTimeKey(actionTag), 0L);
        } else {
            return 0L;
        }
    }

    private void saveActionTime(String actionTag, long actionTime) {
        if (!TextUtils.isEmpty(actionTag)) {
            mPrefs.setLong(getActionTimeKey(actionTag), actionTime);
        }
    }

    /**
     * 単例 持有类
     */
    private static class Holder {
        /**
         * Holder idiom: the JVM builds the instance once, thread-safely, when Holder is first
         * loaded on the first getInstance call.
         */
        public static final ThrottleActionManager INSTANCE = new ThrottleActionManager();
    }

    private ThrottleActionManager() {
        // The preferences are built from AppContext.get(), so the context must be available when
        // the singleton is first created.
        final Context context = AppContext.get();
        mActionMap = new ConcurrentHashMap<>();
        mPrefs = new ThrottleActionPreferences(context);
    }

    private static class ThrottleActionPreferences extends BasePreferences {

        ThrottleActionPreferences(Context context) {
            // All times live in one private preferences file named throttle_action_prefs, shared
            // by every tag and told apart only by key.
            super(context, "throttle_action_prefs", Context.MODE_PRIVATE);
        }
    }
}
