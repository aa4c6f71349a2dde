package com.lanvenex.tvagent.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.lanvenex.aiagent.base.utils.AppContext;

import java.util.List;

/**
 * Which app the voice agent runs in and which app is in front.
 */
public class AppInfo2 {

    /**
     * The package of the app hosting the voice agent.
     */
    public static String getPackageName() {
        Context context = AppContext.getContext();
        return context == null ? "" : context.getPackageName();
    }

    /**
     * The package of the activity on top of the front task, or the host's package when it
     * cannot be told.
     */
    @SuppressWarnings("deprecation")
    public static String getTopPackage() {
        Context context = AppContext.getContext();
        if (context == null) {
            return "";
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                ComponentName top = tasks.get(0).topActivity;
                if (top != null) {
                    return top.getPackageName();
                }
            }
        } catch (Exception e) {
            // falls back to the host's package
        }
        return context.getPackageName();
    }
}
