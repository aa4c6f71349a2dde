/*
 * Static helpers for a service's foreground notification: one starts a blank notification through
 * AndroidOCompat with the given id, and the other logs and removes it through ColorParser.
 */
package com.lanvenex.video.service;

import android.app.Service;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.compat.AndroidOCompat;

import jq.ColorParser;

/**
 *  对Service兼容提供一个帮助
 */
public class ServiceCompatHelper {


    /**
     *  仅仅在前台显示一个通知，但是通知空白，什么信息都没有
     * @param service 服务
     * @param notifyId 通知ID
     */
    public static void startSilentForegroundNotification(Service service, int notifyId) {
        AndroidOCompat.startSilentForegroundNotification(service, notifyId);
    }

    /**
     * 取消silent的通知
     * @param service 服务
     */
    public static void stopSilentForegroundNotification(Service service) {
        TVCommonLog.i("ServiceCompatHelper", "stopSilentForegroundNotification");
        ColorParser.stopForegroundNotification(service, true);
    }
}
