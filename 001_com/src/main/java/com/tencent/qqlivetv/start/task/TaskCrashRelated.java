/*
 * Startup task that installs crash reporting. In the main process it first deletes empty log files
 * from the private "tomb" directory. It then initializes the crash SDK with a MediaCallback,
 * installs a Java uncaught-exception handler and starts the ANR tracer. During a crash the
 * callback supplies plugin and device text and classifies the crash into an exit reason for
 * statistics. It also flushes logs and attaches user data such as memory, threads, experiments and
 * playback state. For memory-critical crashes it adds gzip-compressed memory maps.
 */
package com.tencent.qqlivetv.start.task;

import app.scene.SceneOperateManager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lanvenex.pluginload.AveLoader;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.log.asynclog.LogAsyncManager;
import com.lanvenex.video.flashstorage.SdcardStorageCleaner;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.DeviceUtils;
import com.lanvenex.video.util.FileUtils;
import com.lanvenex.video.util.ProcessUtils;
import com.lanvenex.video.util.ThreadStatisticUtil;
import com.tencent.qqlive.utils.log.LogUploadSetting;
import com.tencent.qqlivetv.datong.AppStartInfoProvider;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.videoplayer.sdkimpl.asynclog.TVKLogAsyncConfig;
import com.tencent.qqlivetv.model.videoplayer.sdkimpl.asynclog.TvkLogAsyncApi;
import com.tencent.qqlivetv.plugincenter.load.PluginLoader;
import com.tencent.qqlivetv.utils.TVUtils;

import app.util.AppInitializer;

import app.bootstrap.InitTask;

import media.MediaCallback;
import media.CrashReporter;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.crash2.KtcpUncaughtExceptionHandler;
import app.perf2.AnrTracerHelper;
import app.session.PlayerEventManager;

public class TaskCrashRelated extends InitTask {
    private static final String TAG = "TaskCrashRelated";

    public TaskCrashRelated(TaskType taskType, InitStep initStep) {
        super(taskType, initStep);
    }
    public TaskCrashRelated(TaskType taskType, InitStep initStep, long delay) {
        super(taskType, initStep, delay);
    }

    //删除tomb目录下文件名为sys_log_和jni_log_开头大小为0的文件
    private void deleteEmptyTombFiles() {

        TVCommonLog.isDebug();

        // Returns without doing anything if the application or its context is not yet available.
        if (ApplicationConfig.getApplication() == null
                || ApplicationConfig.getApplication().getApplicationContext() == null)
            return;
        Context context = ApplicationConfig.getApplication().getApplicationContext();
        String CRASH_MD_FILE_DIR = "tomb";
        // Context.getDir creates the directory when it is absent, and Android prefixes its name
        // with "app_".
        File hFile = context.getDir(CRASH_MD_FILE_DIR, Context.MODE_PRIVATE);
        if (null == hFile) {
            return;
        }
        String fFilePath = hFile.getAbsolutePath();
        if (TextUtils.isEmpty(fFilePath)) {
            return;
        }
        File fFileDir = new File(fFilePath);
        if (!fFileDir.exists()) {
            return;
        }
        try {
            // listFiles returns null on an I/O error or when the path is not a directory, and that
            // case ends the cleanup.
            File[] tmpFiles = fFileDir.listFiles();
            if (null == tmpFiles) {
                return;
            }
            // Only regular files are examined; subdirectories are left alone. A file with an empty
            // name is deleted outright. A name starting with sys_log_ or jni_log_ is deleted only
            // when its length is 0: sys_log_1 at 0 bytes goes, at 200 bytes it stays.
            for (File mdFile : tmpFiles) {
                if (mdFile.isFile()) {
                    String fileName = mdFile.getName();
                    if (TextUtils.isEmpty(fileName)) {
                        mdFile.delete();
                    } else {
                        if (fileName.startsWith("sys_log_") || fileName.startsWith("jni_log_")) {
                            if (mdFile.length() == 0) {
                                mdFile.delete();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a SecurityException from delete, is logged and stops the
            // loop, so the remaining files are not examined in this run.
            TVCommonLog.e(TAG, "deleteEmptyApptombFiles exception: " + e.getMessage());
        }
    }

    private String buildExperimentIds() {
        // Appends '#' after each non-empty scene report entry, then appends the config experiment
        // ids. For example, entries [a, "", b] with config "x" give "a#b#x". getReportInfos must
        // not return null, since isEmpty is called on it directly.
        StringBuilder expIds = new StringBuilder();
        List<String> exps = SceneOperateManager.getInstance().getReportInfos();
        if (!exps.isEmpty()) {
            for (String exp : exps) {
                if (TextUtils.isEmpty(exp)) {
                    continue;
                }
                expIds.append(exp).append('#');
            }
        }
        return expIds.append(ConfigManager.getInstance().getConfigExperimentIds()).toString();
    }

    /**
     * 获取plugin信息
     * @return String返回
     */
    private String getRunningPluginsInfo() {
        // Each non-empty running plugin name is followed by '+', so [p1, p2] gives "p1+p2+" and no
        // plugins gives an empty string.
        StringBuilder pluginData = new StringBuilder();
        Iterator<String> iterator = AveLoader.getRunningPluginList();
        while (iterator.hasNext()) {
            String nextPlugin = iterator.next();
            if (TextUtils.isEmpty(nextPlugin)) {
                continue;
            }
            pluginData.append(nextPlugin).append("+");
        }
        return pluginData.toString();
    }

    public void initCrashReport() {
        // Steps run in this order: the tomb cleanup (main process only), then SDK initialization
        // with the callback, then global setup, then the Java crash handler.
        Context context = ApplicationConfig.getAppContext();
        if (ProcessUtils.isInMainProcess()) {
            deleteEmptyTombFiles();
        }

        // crashCallback is an instance field initializer, so it has already been assigned by the
        // time this method runs.
        AppInitializer.init(TVCommonLog.isDebug(), context, crashCallback);
        AppInitializer.initGlobals(context);

        /**
         * Java 层 Crash 处理
         *
         * */
        KtcpUncaughtExceptionHandler.getInstance().installCrashHandler();
    }

    public void putCrashUserData() {
        //这边记录了几个用户参数
        Context context = ApplicationConfig.getAppContext();
        String hardwareInfo = null;
        // If one memory query throws, the rest of this block is skipped, and _userParam_memory
        // below is written with a null value.
        try {
            CrashReporter.i(context, "memoryInfo", DeviceUtils.getActivityManagerMemoryInfo());
            CrashReporter.i(context, "vss", DeviceUtils.getVssInfo());
            CrashReporter.i(context, "heap", DeviceUtils.getJavaHeapInfo());
            hardwareInfo = DeviceUtils.generateMemoryDetail(context);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "putCrashUserData e:", e);
        }
        CrashReporter.i(context, "_userParam_memory", hardwareInfo);
        String expIds = buildExperimentIds();
        CrashReporter.i(context, "_userParam_exp_ids", expIds);
        TVCommonLog.i(TAG, "putCrashUserData _userParam_exp_ids:" + expIds);
        CrashReporter.i(context, "_userParam_plugins", getRunningPluginsInfo());
        // Thread, fd and proc data share one try block, so a failure drops the entries after it
        // but not the ones already written.
        try {
            CrashReporter.i(context, "java_thread_count", String.valueOf(ThreadStatisticUtil.getActiveJavaThreadCount()));
            CrashReporter.i(context, "java_thread_name", ThreadStatisticUtil.dumpSortedJavaThreadNamesToString("\n"));
            CrashReporter.i(context, "fd_count", String.valueOf(DeviceUtils.getFdCount()));
            CrashReporter.i(context, "proc_task", DeviceUtils.infoFromProcPidTask(false));
            CrashReporter.i(context, "proc_limit", DeviceUtils.infoFromProcPidLimit(false));
        } catch (Exception e) {
            TVCommonLog.i(TAG, e.getMessage());
        }
        CrashReporter.i(context, "_userParam_qua", DeviceHelper.getTvAppQua(true));
        // The playback flag is "1" while playing and "0" otherwise. The activity entry is added
        // only when a top page exists.
        CrashReporter.i(context, "_userParam_playing", PlayerEventManager.getInstance().getDispatcher().isPlayerPlaying() ? "1" : "0");
        CrashReporter.i(context, "_userParam_play_status", PlayerEventManager.getInstance().getDispatcher().getOverallState().toString());
        Object topPageGeneric = FrameManager.getInstance().getTopPageGeneric();
        if (topPageGeneric != null) {
            CrashReporter.i(context, "_userParam_activity", topPageGeneric.getClass().getSimpleName());
        }
        CrashReporter.i(context, "_userParam_storage", SdcardStorageCleaner.getStorageUsage());
    }

    /**
     * The callback handed to AppInitializer; the crash SDK invokes its methods while handling a
     * crash.
     */
    private final MediaCallback crashCallback = new MediaCallback() {
        // resolveUrl returns null when no plugin versions are known. Otherwise each entry is
        // written as an index followed by module name and version, with no separator between
        // entries. Process name, guid and qua then follow on their own lines. For example, one
        // plugin p at 1.0 starts with "0crash moduleName:p version:1.0\nprocessName: ".
        @Override
        public String resolveUrl(boolean clientCrash, String crashType, String processName, String crashStack,
                                 int pid, long tid) {
            /**
             * 拼装额外字段的数据，返回值可为空。
             * 内容为插件名称 + 版本信息 + 进程名 + guid + qua
             * */
            if (PluginLoader.mPluginVerMaps == null || PluginLoader.mPluginVerMaps.isEmpty()) {
                return null;
            }
            int index = 0;
            StringBuffer buffer = new StringBuffer();
            for (Map.Entry<String, String> pluginVerMap : PluginLoader.mPluginVerMaps.entrySet()) {
                buffer.append(index++);
                buffer.append("crash moduleName:");
                buffer.append(pluginVerMap.getKey());
                buffer.append(" version:");
                buffer.append(pluginVerMap.getValue());
            }
            buffer.append("\n")
                    .append("processName: ").append(ProcessUtils.getProcessName()).append("\n")
                    .append("guid: ").append(DeviceHelper.getGUID()).append("\n")
                    .append("qua: ").append(DeviceHelper.getTvAppQua(false)).append("\n");
            return buffer.toString();
        }

        @Override
        public boolean handleResult(boolean clientCrash, String crashType, String processName, String crashStack,
                                    int pid, long tid, String crashTime, String crashUUID, String extInfo,
                                    String crashExtraData) {
            // Logs the crash, sets the upload log type and records that the process was not killed
            // by the system. It then sets exitReason: "0" for suppressed crashes, "1" for an
            // ordinary Java crash, "2" for native and "3" for ANR.
            Context context = ApplicationConfig.getAppContext();
            boolean isMainProcess = ProcessUtils.isInMainProcess();
            boolean isForeground = AppUtils.isAppOnForeground(context);
            TVCommonLog.i(TAG, "crash! onCrashSaving, isMain = " + isMainProcess + ", crashType = " + crashType + ", isNativeCrashed = " + clientCrash + ", isForeground: " + isForeground);
            LogUploadSetting.setLogType(ApplicationConfig.getAppContext(), 101);
            AppStartInfoProvider.getInstance().setKilledBySystem(false);
            String exitReason = "0";
            // A native crash that is a SIGSEGV with eglSwapBuffers or glClear in its stack keeps
            // "0"; any other native crash becomes "2". A non-native crash whose type contains
            // ANR_RQD_EXCEPTION or ANR_EXCEPTION becomes "3", and the remaining crashes are
            // treated as Java crashes.
            if (clientCrash) {
                /**
                 * Native Crash
                 * */
                boolean suppressEglSwapBufferException = !TextUtils.isEmpty(crashType) && crashType.contains("SIGSEGV")
                        && !TextUtils.isEmpty(crashStack) && (crashStack.contains("eglSwapBuffers") || crashStack.contains("glClear"));
                /**
                 * 屏蔽堆栈中包含eglSwapBuffers或glClear的SIGSEGV异常
                 * */
                exitReason = !suppressEglSwapBufferException ? "2" : exitReason;
            } else if (!TextUtils.isEmpty(crashType) && (crashType.contains("ANR_RQD_EXCEPTION") || crashType.contains("ANR_EXCEPTION"))) {
                /**
                 * ANR Crash
                 * */
                exitReason = "3";
            } else {
                /**
                 * Java Crash
                 * */
                boolean invalidIntent = !TextUtils.isEmpty(crashStack) && (crashStack.contains("com.mstar.android.intent.action.TV_INPUT_BUTTON"));
                // A Java crash whose stack contains the TV_INPUT_BUTTON intent action,
                // EGL_BAD_ALLOC or EGL_BAD_MATCH keeps "0"; every other Java crash becomes "1".
                boolean eglExceptionFix = !TextUtils.isEmpty(crashStack) && (crashStack.contains("EGL_BAD_ALLOC") || crashStack.contains("EGL_BAD_MATCH"));
                /**
                 * 屏蔽堆栈中包含以下内容的异常：
                 * 1. "com.mstar.android.intent.action.TV_INPUT_BUTTON"
                 * 2. "EGL_BAD_ALLOC"
                 * 3. "EGL_BAD_MATCH"
                 * */
                if (invalidIntent || eglExceptionFix) {
                    //屏蔽上述异常
                } else {
                    //普通java Crash
                    exitReason = "1";
                }
            }

            // Only an ANR maps to quit trigger 3; every other reason, including a suppressed "0",
            // maps to 2.
            int type = TextUtils.equals(exitReason, "3") ? 3 : 2;
            AppStartInfoProvider.getInstance().setQuitTrigger(type);
            StatUtil.saveCrashInfo(exitReason, PluginLoader.getCurrentPluginInfo(), crashType, isMainProcess, isForeground);
            // The async loggers are shut down and flushed first, then the common appender is
            // flushed, so buffered log lines are written out before the method returns true.
            if (TVUtils.isAsyncLogEnabled()) {
                LogAsyncManager.getInstance().shutDownAndFlush();
            }
            if (TVKLogAsyncConfig.isEnable()) {
                TvkLogAsyncApi.shutDownAndFlush();
            }
            TVCommonLog.appenderFlush(true);
            return true;
        }

        @Override
        public boolean isReady(boolean clientCrash) {
            // Only logs and returns false, for both native and Java crashes.
            TVCommonLog.i(TAG, "crash! onCrashHandleEnd");
            return false;
        }

        @Override
        public void setReady(boolean clientCrash) {
            // Runs at the start of crash handling and collects user data through putCrashUserData.
            TVCommonLog.i(TAG, "crash! onCrashHandleStart");
            putCrashUserData();
        }

        @Override
        public byte[] fetchData(boolean clientCrash, String crashType, String processName, String crashStack,
                                int pid, long tid) {
            // For a memory-critical crash it returns the text from
            // DeviceUtils.infoFromProcPidMaps, gzip-compressed. It returns null for other crashes
            // or when reading or compression throws.
            TVCommonLog.i(TAG, "crash! getCrashExtraData type:" + crashType);
            if (isMemoryCritical(crashType)) {
                try {
                    return FileUtils.doGZipCompress(DeviceUtils.infoFromProcPidMaps().getBytes());
                } catch (Exception e) {
                    TVCommonLog.e(TAG, e.getMessage());
                    return null;
                }
            } else {
                return null;
            }
        }
    };

    //判断当前堆栈是否存在Oom等严重处境
    public boolean isMemoryCritical(String type) {
        // Below API 16 the answer is always false. Otherwise it is true when the type names
        // OutOfMemoryError or CursorWindowAllocationException, or when DeviceUtils reports low
        // memory at the 0.85f threshold. A null type skips the two name checks but still consults
        // memory.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return false;
        }
        boolean isOom = type != null && type.contains("OutOfMemoryError");
        boolean overCursorWindowAllocationException = type != null && type.contains("CursorWindowAllocationException");
        boolean isMemoryLow = DeviceUtils.isMemoryLow(ApplicationConfig.getAppContext(), 0.85f);
        return isOom
                || overCursorWindowAllocationException
                || isMemoryLow;
    }

    @Override
    public String getTaskName() {
        return "TaskCrashRelated";
    }

    @Override
    public void execute() {
        // Crash reporting is initialized before the ANR tracer is started with its suppress-signal
        // and detect-block flags.
        initCrashReport();
        AnrTracerHelper.startAnrTracerOnMainThread(AnrTracerHelper.isSuppressSignalEnabled(), AnrTracerHelper.isDetectBlockEnabled());
    }


}
