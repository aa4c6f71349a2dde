/*
 * Startup steps shared by the process-specific agents. On context attach it creates
 * RecoveryManager early and reads two startup switches into the start timer. It then installs a
 * LocalFileFetcher into FileUtils by reflection and publishes the application to static holders.
 * onCreate starts privacy monitoring. It then either runs the network and node-binding tasks at
 * once or only sets the monitor's allow policy, depending on
 * CommonCfgUtils.isPrivacyAgreementUpdated. The subclasses shown call super first, so these steps
 * come before their own.
 */
package com.lanvenex.video.applicationagent;

import android.content.Context;
import android.os.Build;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.pmonitor.PMonitorHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.util.FileUtils;
import com.tencent.caster.context.KeepTransform;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;
import com.tencent.qqlivetv.modules.ott.network.TVNetwork;
import com.tencent.qqlivetv.start.LocalFileFetcher;
import com.tencent.qqlivetv.start.task.TaskInitNetWork;
import com.tencent.qqlivetv.start.task.TaskNodeBindInit;

import app.util.AppStartTimer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.recovery.RecoveryManager;

import app.config5.CommonCfgUtils;

public abstract class BaseApplicationAgent implements IProjApplication {

    @Override
    @KeepTransform
    public void onBaseContextAttached(Context base) {
        // Below API 16, AsyncTask is loaded by name on the calling thread; the log text says the
        // aim is to load it on the UI thread first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Class<?> clazz = Class.forName("android.os.AsyncTask");
                TVCommonLog.i("BaseApplicationAgent", "try to load in UI thread first: " + clazz);
            } catch (ClassNotFoundException e) {
                TVCommonLog.e("BaseApplicationAgent", "unable to find AsyncTask class", e);
            }
        }

        // Called only so the singleton exists early; the result is discarded.
        RecoveryManager.getInstance();

        // Both switches are read once; useFile2Java also sets the mode of the fetcher that
        // setFileFetcher builds.
        final boolean useFile2Java = CommonCfgUtils.isFile2JavaEnabled();
        final boolean useLiteConfig = CommonCfgUtils.isLiteConfigEnabled();
        AppStartTimer.getInstance().setUseFile2Java(useFile2Java);
        AppStartTimer.getInstance().setUseLiteConfig(useLiteConfig);

        setFileFetcher(useFile2Java);

        // Publishes the application to static holders before any onCreate work runs.
        ApplicationConfig.sQQLiveApplication = AppEnvironment.getApplication();
        TVNetwork.setContext(AppEnvironment.getApplication());

    }

    @Override
    public void onCreate() {
        PMonitorHelper.initPMonitor(ApplicationConfig.getApplication());
        // When this returns true, both tasks run synchronously on the calling thread; the
        // subclasses shown also queue their own instances of these tasks on the scheduler.
        if (CommonCfgUtils.isPrivacyAgreementUpdated(ApplicationConfig.getAppContext())) {
            new TaskInitNetWork().run();
            new TaskNodeBindInit().run();
        } else {
            PMonitorHelper.setAllowPolicy(true);
        }
    }

    public void setFileFetcher(boolean use) {
        try {
            FileUtils.Provider sProvider = FileUtils.sProvider;
            Constructor<LocalFileFetcher> constructor = LocalFileFetcher.class.getDeclaredConstructor(boolean.class);
            // Needed so a non-public constructor of LocalFileFetcher can be called.
            constructor.setAccessible(true);
            Object fetcher = constructor.newInstance(use);
            Method method = FileUtils.class.getMethod("setOpenProvider", Object.class);
            // The null receiver means setOpenProvider is called as a static method, and the call
            // goes through ReflectMonitor instead of Method.invoke directly.
            ReflectMonitor.invoke(method, null, fetcher);
        } catch (NoSuchMethodException e) {
            // Each caught failure is only printed and logged, so startup goes on with whatever
            // provider FileUtils already had.
            e.printStackTrace();
            TVCommonLog.i("BaseApplicationAgent", "setFileFetcher exception: " + e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            TVCommonLog.i("BaseApplicationAgent", "setFileFetcher exception: " + e);
        } catch (InstantiationException e) {
            e.printStackTrace();
            TVCommonLog.i("BaseApplicationAgent", "setFileFetcher exception: " + e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            TVCommonLog.i("BaseApplicationAgent", "setFileFetcher exception: " + e);
        }
    }
}
