/*
 * Startup task for general process setup. It loads properties, pins the default time zone outside
 * launcher builds and records launch time in the main process. On newer Android it creates
 * notification channels and applies the WebView data-directory workaround. It then initializes the
 * device info SDK and SDK services, and finally loads GL ABI info. initDevInfo is public and
 * static, with a lock and flag so any caller can trigger it without repeating the work.
 */
package com.tencent.qqlivetv.start.task;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.ProcessUtils;
import com.lanvenex.video.util.compat.AndroidPCompat;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;

import app.bootstrap.InitTask;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import devtype.proxy.TvReportProxy;
import devtype.proxy.TvStorageProxy;
import devtype.proxy.DeviceFunctionManager;
import devtype.proxy.DeviceFunctionRequestProxy;

import operation.monitor.OperationMonitor;

import app.jump.NotificationChannels;

import app.device.AbiInfoStore;

public class TaskCommon extends InitTask {
    private static final String TAG = "TaskCommon";
    /**
     * initLock and the volatile devInfoInitialized flag together make device info setup run at
     * most once per process, even when several threads call initDevInfo.
     */
    private static final Object initLock = new Object();
    private static volatile boolean devInfoInitialized;

    public TaskCommon(TaskType taskType, InitStep initStep) {
        super(taskType, initStep);
    }

    public TaskCommon(TaskType taskType, InitStep initStep, long delay) {
        super(taskType, initStep, delay);
    }

    /**
     * Protected so a subclass can replace the SDK service step; the default calls init3 on the
     * DeviceFunctionManager singleton.
     */
    protected void initSdkServices() {
        DeviceFunctionManager.getInstance().init3();
    }

    @Override
    public void execute() {
        Context appContext = ApplicationConfig.getAppContext();
        TvBaseHelper.initProperties();
        // Only non-launcher builds force the JVM default time zone to Asia/Shanghai; launcher
        // builds keep the system zone.
        if (!TvBaseHelper.isLauncher()) {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        }
        /**
         * 进程启动时刻
         * */
        if (ProcessUtils.isInMainProcess()) {
            OperationMonitor.getInstance().recordLaunchTimeAsync();
        }
        // Notification channels exist from API 26 (O) onward, so older versions skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannels.createChannels(appContext);
        }
        //兼容AndroidP
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            AndroidPCompat.setWebViewDataDirectorySuffix();
        }

        //初始化DevCfg
        initDevInfo(appContext);

        //初始化sdk服务
        initSdkServices();

        AbiInfoStore.loadGlInfo();
    }

    private static List<String> getDeFilterList() {
        // The config is a semicolon-separated list defaulting to "4kPlay;". For example, "a;b;"
        // becomes [a, b] because String.split drops trailing empty strings. An empty config yields
        // null rather than an empty list.
        String config = ConfigManager.getInstance().getConfig("de_filter_config", "4kPlay;");
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        String[] strings = config.split(";");
        return Arrays.asList(strings);
    }

    public static void initDevInfo(Context context) {
        synchronized (initLock) {
            // The flag is set only after initDevInfoSdk returns, so if that call throws, a later
            // call tries again.
            if (!devInfoInitialized) {
                TVCommonLog.i(TAG, "initDevInfoSdk");
                DeviceHelper.initDevInfoSdk(context,
                        new DeviceFunctionRequestProxy(),
                        new TvStorageProxy(),
                        new TvReportProxy(),
                        getDeFilterList());
                devInfoInitialized = true;
            }
        }
    }

    @Override
    public String getTaskName() {
        return "TaskCommon";
    }
}
