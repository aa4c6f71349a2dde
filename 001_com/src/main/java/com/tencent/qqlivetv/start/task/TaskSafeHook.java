/*
 * Startup task that installs runtime hooks in a fixed order: class-verify and UI-thread priority
 * helpers, the activity-info hook, three HookManager hooks run together, then a native launch
 * hook. On SDK levels up to KITKAT it also replaces the Dalvik linear allocation, reading
 * per-device settings from config through getDalvikHookParams and recording whether the
 * replacement succeeded in isLinearAllocReplaced. Each replacement attempt, and the disabled case
 * on isYunOsDevice KITKAT devices, is reported as a "LinearAlloc" tech event.
 */
package com.tencent.qqlivetv.start.task;

import android.os.Build;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.utils.hook.NativeHooker;

import app.bootstrap.InitTask;

import hook.HookManager;
import hook.SafeActivityHooker;

import org.json.JSONException;
import org.json.JSONObject;

import app.perf2.UiThreadPriorityHelper;
import app.perf2.VerifyClassHelper;

import dalvik.linearalloc.LinearAllocPatcher;
import dalvik.linearalloc.PatchLogger;

import app.hook.ActivityInfoHook;

/**
 * 安全hook
 */
public class TaskSafeHook extends InitTask {

    public TaskSafeHook(TaskType taskType, InitStep initStep) {
        super(taskType, initStep);
    }

    public TaskSafeHook(TaskType taskType, InitStep initStep, long j) {
        super(taskType, initStep, j);
    }

    @Override
    public void execute() {
        super.execute();
        TVCommonLog.i(TAG, "execute");
        VerifyClassHelper.maybeDisableVerify(false);
        UiThreadPriorityHelper.initHookRender(false);
        ActivityInfoHook.installHook();
        // The three hooks are added in order and installed together by runHooks.
        HookManager.getInstance()
                .addHook(new HookManager.FinalizerHook())
                .addHook(new HookManager.StateNotSavedHook(ApplicationConfig.getApplication()))
                .addHook(new HookManager.SafeAmHook(new SafeActivityHooker()))
                .runHooks();

        // Below KITKAT the "vbhook" library is loaded first; KITKAT and lower both go on to the
        // linear-alloc step.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                boolean success = false;
                try {
                    System.loadLibrary("vbhook");
                    success = true;
                } catch (UnsatisfiedLinkError e) {
                    TVCommonLog.e(TAG, "UnsatisfiedLinkError vbhook");
                }
                TVCommonLog.i(TAG, "load vbhook: " + success);
            }

            processDvmLinearAllocReplace();
        }

        // Runs on every SDK level, after the version-specific steps.
        NativeHooker.doHookOnAppLaunch();
    }

    @Override
    public String getTaskName() {
        return "TaskSafeHook";
    }

    private static final PatchLogger logger = new PatchLogger() {
        @Override
        public void e(String tag, String message) {
            TVCommonLog.e(tag, message);
        }

        @Override
        public void i(String tag, String message) {
            TVCommonLog.i(tag, message);
        }
    };

    /**
     * Called from execute only on KITKAT or lower; the guard also makes direct calls on newer
     * versions do nothing.
     */
    public static void processDvmLinearAllocReplace() {
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)) {
            return;
        }
        TVCommonLog.i(TAG, "processDvmLinearAllocReplace");
        final int TYPE_DVM = 0;
        final int SCENE_ID_QQ = 1;
        final int SCENE_ID_KTCP = 2;

        NullableProperties prop = new NullableProperties();
        // Stays 0 when replacement is disabled or an exception is thrown before any patch call
        // returns.
        long error_code = 0;
        boolean isKitkat = Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT;
        boolean isYunosDevice = TVUtils.isYunOsDevice();
        // Config is read from the "yunos" section on isYunOsDevice devices and from "kitkat"
        // otherwise.
        DalvikHookBean param = getDalvikHookParams(isYunosDevice);
        // Only isYunOsDevice KITKAT devices can stop early: explicit disabled config reports
        // scene_id 0 and returns without patching.
        if (isKitkat && isYunosDevice) {
            prop.put("yunOs", 1);
            TVCommonLog.i(TAG, "processDvmLinearAllocReplace yunos");
            if (param != null && !param.enabled) {
                prop.put("scene_id", 0);
                StatHelper.dtReportTechEvent("LinearAlloc", prop);
                TVCommonLog.i(TAG, "processDvmLinearAllocReplace yunos disabled");
                return;
            }
        }

        if (param == null) {
            // No usable config means defaults: enabled, size 24 * 1024 * 1024 and the ktcp path.
            param = new DalvikHookBean(true, 24 * 1024 * 1024, true);
        }

        LinearAllocPatcher.setLogger(logger);
        try {
            if (param.enabled) {
                TVCommonLog.i(TAG, "processDvmLinearAllocReplace enabled, size:" + param.size);
                // With useKtcp, replaceKtcp is tried first and its result recorded as the status
                // code.
                if (param.useKtcp) {
                    TVCommonLog.i(TAG, "processDvmLinearAllocReplace use ktcp");
                    error_code = LinearAllocPatcher.replaceKtcp(ApplicationConfig.getAppContext(), param.size);
                    prop.put("scene_id", SCENE_ID_KTCP);
                    prop.put("status_code", error_code);
                }
                // 21 表示 ktcp 方式替换成功，否则回退到 qq 方式
                if (error_code != 21L || !param.useKtcp) {
                    TVCommonLog.i(TAG, "processDvmLinearAllocReplace use qq");
                    LinearAllocPatcher.applyPatches(ApplicationConfig.getAppContext(), param.size, false, 1024L);
                    error_code = LinearAllocPatcher.linearAllocState;
                    prop.put("scene_id", SCENE_ID_QQ);
                }
            } else {
                TVCommonLog.i(TAG, "processDvmLinearAllocReplace disabled");
            }
            prop.put("type", TYPE_DVM);
            prop.put("yunOs", isYunosDevice ? 1 : 0);
            TVCommonLog.i(TAG, "processDvmLinearAllocReplace result = " + error_code);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "processDvmLinearAllocReplace: ", e);
        }

        // True whenever the final code is 21, whichever patch path produced it.
        isLinearAllocReplaced = error_code == 21;
        prop.put("error_code", error_code);

        StatHelper.dtReportTechEvent("LinearAlloc", prop);
    }

    /**
     * Returns null for empty config, invalid JSON or a missing section; missing fields default to
     * enable true, size 24 * 1024 * 1024 and ktcp true, so {"kitkat":{"enable":false}} with
     * isYunos false gives a disabled bean with default size and ktcp.
     */
    public static DalvikHookBean getDalvikHookParams(boolean isYunos) {
        String ret = ConfigManager.getInstance().getConfig(DALVIK_HOOK_PARAM, "");
        if (TextUtils.isEmpty(ret)) {
            return null;
        }
        TVCommonLog.i(TAG, "getHookParam: " + ret);
        try {
            JSONObject json = new JSONObject(ret).optJSONObject(isYunos ? "yunos" : "kitkat");
            if (json == null) {
                return null;
            }

            return new DalvikHookBean(json.optBoolean("enable", true),
                    json.optInt("size", 24 * 1024 * 1024),
                    json.optBoolean("ktcp", true));
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "getHookParams ", e);
        }

        return null;
    }

    /**
     * Stays false until processDvmLinearAllocReplace runs and ends with code 21.
     */
    public static boolean isLinearAllocReplaced() {
        return isLinearAllocReplaced;
    }

    /**
     * Settings for the linear-alloc replacement: whether it runs, the size passed to the patcher,
     * and whether the ktcp path is tried before the qq path.
     */
    public static final class DalvikHookBean {

        /// 配置参数
        public boolean enabled;
        public int size;
        public boolean useKtcp;

        public DalvikHookBean(boolean isSwitchOn, int size, boolean useKtcp) {
            this.enabled = isSwitchOn;
            this.size = size;
            this.useKtcp = useKtcp;
        }
    }

    private static boolean isLinearAllocReplaced = false;
    private static final String DALVIK_HOOK_PARAM = "dalvik_qqla";
    private static final String TAG = "TaskSafeHook";
}
