/*
 * Starts activities while choosing the Context to launch from, adding FLAG_ACTIVITY_NEW_TASK
 * whenever the chosen context is not an Activity. Every startActivity overload funnels into
 * startActivity(Context, Class, Intent). That method prefers the Activity from
 * BaseActivity.getAnyActivity, catches every exception, and reports success as a boolean.
 * startActivityWithAffinity instead falls back to an activity registered through
 * holdAffinityActivity and catches nothing. The registered activity is held only weakly, so it can
 * disappear once collected.
 */
package com.lanvenex.aiagent.base.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.lanvenex.aiagent.base.ui.BaseActivity;
import com.tencent.caster.context.ContextOptimizer;

import java.util.List;

import jq.ColorParser;

/**
 * 程序之间跳转的工具
 *
 */
public class StartHelper {

    /**
     * Held weakly so that registering an activity here does not keep it alive. get() returns null
     * once the activity has been collected or released.
     */
    private static WeakRefHolder<Activity> activityHolder = new WeakRefHolder<>();

    public static void holdAffinityActivity(Activity activity) {
        activityHolder.hold(activity);
    }

    /**
     * Clears the holder only if it still refers to this activity or its referent is already gone.
     * Releasing an older activity after a newer one was held keeps the newer one.
     */
    public static void releaseAffinityActivity(Activity activity) {
        activityHolder.release(activity);
    }

    public static boolean startActivity(Context context, Class<?> cls) {
        return startActivity(context, cls, (Bundle) null, 0);
    }

    /**
     * Picks the passed context if it is an Activity, otherwise the held activity. If neither is
     * available, it uses the passed context with FLAG_ACTIVITY_NEW_TASK, which a non-Activity
     * context needs to start an activity.
     */
    public static void startActivityWithAffinity(Context context, Intent intent) throws ActivityNotFoundException {
        if (context instanceof Activity) {
            ContextOptimizer.startActivity(context, intent);
        } else {
            Activity activity = activityHolder.get();
            if (activity != null) {
                ContextOptimizer.startActivity(activity, intent);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ContextOptimizer.startActivity(context, intent);
            }
        }
    }

    public static boolean startDevelopmentSettings(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName("com.android.settings", "com.android.settings.DevelopmentSettings");
        // setFlags replaces any flags already on the new Intent. NEW_TASK is set so that the
        // launch works from any context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return StartHelper.startActivity(context, intent);
    }

    public static boolean startSystemSettings(Context context) {
        Intent intent = new Intent("android.settings.SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return StartHelper.startActivity(context, intent);
    }

    /**
     * 启动某个页面
     *
     * @param cls     页面类
     * @param extra   携带的额外参数
     * @return 是否正常执行跳转
     */
    public static boolean startActivity(Context context, Class<?> cls, Bundle extra) {
        return startActivity(context, cls, extra, 0);
    }

    /**
     * 启动某个页面
     *
     * @param cls         页面类
     * @param flags       添加到Intent的flags
     * @return 是否正常执行跳转
     */
    public static boolean startActivity(Context context, Class<?> cls, int flags) {
        return startActivity(context, cls, (Bundle) null, flags);
    }

    /**
     * 启动某个页面
     *
     * @param cls         页面类
     * @param extra       extra
     * @param contextFlag 添加到Intent的flags，为0时不添加
     * @return 是否正常执行跳转
     */
    public static boolean startActivity(Context context, Class<?> cls, Bundle extra, int contextFlag) {
        Intent intent = new Intent();
        if (extra != null) {
            intent.putExtras(extra);
        }
        if (contextFlag != 0) {
            intent.addFlags(contextFlag);
        }

        return StartHelper.startActivity(context, cls, intent);
    }

    /**
     * 启动一个 Activity
     *
     * @param packageContext A Context of the application package implementing this class.
     * @param intent         The description of the Activity to start.
     * @return 是否成功启动
     */
    public static boolean startActivity(Context packageContext, Intent intent) {
        return StartHelper.startActivity(packageContext, null, intent);
    }

    /**
     * 启动一个 Activity
     *
     * @param packageContext A Context of the application package implementing this class.
     * @param cls            页面类
     * @param intent         The description of the Activity to start.
     * @return 是否成功启动
     */
    public static boolean startActivity(Context packageContext, Class<?> cls, Intent intent) {
        try {
            if (cls != null) {
                // setClass makes the Intent explicit for cls. With cls null, the Intent's own
                // target is used unchanged.
                intent.setClass(packageContext, cls);
            }

            // When an activity is available, it replaces packageContext, so the new activity is
            // normally launched into that activity's task.
            Activity activity = BaseActivity.getAnyActivity();
            if (activity != null) {
                // 在 API 24 及以下，仅当最上层任务就是该 Activity 所在任务时才用它来启动
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                    List<ActivityManager.RunningTaskInfo> runningTaskInfoList = null;
                    try {
                        ActivityManager mAm = (ActivityManager) packageContext.getSystemService(Context.ACTIVITY_SERVICE);
                        runningTaskInfoList = ColorParser.getRunningTasks(mAm, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // packageContext stays unchanged when the task list could not be read, is
                    // empty, or its first entry has a different task id.
                    if (runningTaskInfoList != null && runningTaskInfoList.size() > 0 && runningTaskInfoList.get(0).id == activity.getTaskId()) {
                        packageContext = activity;
                    }
                } else {
                    packageContext = activity;
                }
            }

            // Still true with the original context when no activity was chosen. An Application or
            // Service context gets FLAG_ACTIVITY_NEW_TASK here.
            if (!(packageContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ContextOptimizer.startActivity(packageContext, intent);

            // True only means no exception was thrown while starting. An ActivityNotFoundException
            // for a missing target ends in the catch below, which returns false.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
