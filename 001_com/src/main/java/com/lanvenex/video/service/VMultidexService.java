/*
 * On creation, starts a multidex install on a thread pool. It records status 1, tries the known
 * installer class and method pairs by reflection until one succeeds, records status 2 if one did,
 * and then stops the silent foreground.
 */
package com.lanvenex.video.service;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;
import com.tencent.qqlivetv.multidex.SystemUtil;

import java.lang.reflect.Method;

import jq.ColorParser;

public class VMultidexService extends Service {

    /**
     * Flat pairs of class name and method name, tried in order, so the array length must stay
     * even.
     */
    private static final String[] multidexInstallers = new String[] {
            "androidx.multidex.MultiDex", "install",
            "androidx.multidex.a", "a",
            "android.support.multidex.a", "a",
            "android.support.multidex.MultiDex", "install",
    };

    /**
     * Returns the time from RenbeLixManager; recordMultidexStatus calls it and discards the
     * result.
     */
    public static long getAlignedTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    private void stopSilentForeground() {
        ColorParser.stopSilentForeground(this);
    }

    private boolean installMultidex() {
        Application application = AppEnvironment.getHostApplication();
        final int installerCount = multidexInstallers.length;
        // Steps by two so that index i is the class and i + 1 is its method; the first success
        // ends the search.
        for (int i = 0; i < installerCount; i += 2) {
            String clsName = multidexInstallers[i];
            String methodName = multidexInstallers[i + 1];
            if (invokeInstallMethod(clsName, methodName, application)) {
                return true;
            }
        }
        return false;
    }

    private void runMultidexInstall() {
        recordMultidexStatus();
        // The silent foreground is stopped after the install attempt, whether or not it succeeded.
        stopSilentForeground();
    }

    private void recordMultidexStatus() {
        getAlignedTimeMillis();
        SystemUtil.recordOptStatus(1);
        if (installMultidex()) {
            SystemUtil.recordOptStatus(2);
        }
    }

    private boolean invokeInstallMethod(String clsName, String methodName, Context appContext) {
        try {
            Class<?> clazz = Class.forName(clsName);
            // Looks for a method taking one Context; it is invoked with a null receiver, so only a
            // static method can succeed.
            Method method = clazz.getDeclaredMethod(methodName, Context.class);
            method.setAccessible(true);
            ReflectMonitor.invoke(method, null, appContext);
            return true;
        } catch (Exception e) {
            TVCommonLog.e("VMultidexService", clsName + "." + methodName, e);
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs the install off the main thread; onCreate returns without waiting for it.
        ThreadPoolUtils.execTask(this::runMultidexInstall);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
