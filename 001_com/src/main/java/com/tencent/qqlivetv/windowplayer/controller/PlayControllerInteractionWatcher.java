/*
 * Keeps one static, process-wide flag recording whether the user has interacted with the player
 * controls. Notify sets it and reset clears it, and each logs only when the value actually flips.
 */
package com.tencent.qqlivetv.windowplayer.controller;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * 用全局变量来记录是否有用户交互
 */
public class PlayControllerInteractionWatcher {
    private static boolean userInteracted = false;

    public static void notifyUserInteracted() {
        if (!userInteracted) {
            TVCommonLog.i("PlayControllerInteractionWatcher", "notifyUserInteracted!");
            userInteracted = true;
        }
    }

    public static void resetUserInteracted() {
        if (userInteracted) {
            TVCommonLog.i("PlayControllerInteractionWatcher", "resetUserInteracted");
            userInteracted = false;
        }
    }

    public static boolean isUserInteracted() {
        return userInteracted;
    }
}
