/*
 * Starts plugin UI screens through implicit intent actions and checks which app owns the
 * foreground task. The mirror, audio, error and unsupported screens go through startActivityError.
 * It builds the intent, attaches an optional MirrorControl extra and signals failure by returning
 * true. The authorize and verify screens build their own intents with their own extras. Every
 * plugin screen is launched from the plugin context by startPluginActivity, which does nothing
 * until PluginManager reports initialisation. jumpKtcpHome instead targets a fixed external
 * package using the caller's context.
 */
package com.tencent.qqlive.projection.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.statistic.ProjectionStatistics;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlive.projection.authorize.AuthInfo;
import com.tencent.qqlive.projection.control.PluginManager;
import com.tencent.qqlive.projection.control.processor.ProjectionMessageProcessor;
import com.tencent.qqlive.projection.deviceverify.VerifyPhoneInfo;
import com.tencent.qqlive.projection.mirror.bean.MirrorControl;

import java.util.List;

import jq.ColorParser;

public class JumpActivityUtil {

    /**
     * Inspects only the base activity of the top running task, because ColorParser.getRunningTasks
     * is asked for at most one entry. A missing ActivityManager, an empty task list or a null base
     * activity all give false.
     */
    public static boolean isDemo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = ColorParser.getRunningTasks(am, 1);
        if (runningTaskInfos == null || runningTaskInfos.isEmpty()) {
            ICLog.e("JumpActivityUtil", "isDemo RunningTaskInfos is empty");
            return false;
        }
        ComponentName cn = runningTaskInfos.get(0).baseActivity;
        return cn != null && cn.getPackageName().startsWith("com.lanvenex.icagent");
    }

    /**
     * Performs the same top-task check as isDemo, but against a different package prefix.
     */
    public static boolean isKtcp(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = ColorParser.getRunningTasks(am, 1);
        if (runningTaskInfos == null || runningTaskInfos.isEmpty()) {
            ICLog.e("JumpActivityUtil", "isKtcp RunningTaskInfos is empty");
            return false;
        }
        ComponentName cn = runningTaskInfos.get(0).baseActivity;
        return cn != null && cn.getPackageName().startsWith("com.lanvenex.video");
    }

    /**
     * Requires the "com.lanvenex.video" prefix and a class that actually loads in this process.
     */
    private static boolean isKtcpVideo(String className) {
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        if (!className.startsWith("com.lanvenex.video")) {
            return false;
        }
        try {
            // Class.forName also initialises the class, so its static initialisers run as a side
            // effect of this check.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            ICLog.e("JumpActivityUtil", "isKtcpVideo forName error, e:" + e);
            return false;
        }
    }

    /**
     * Sends the open action with an explicit package and a fixed data URI. FLAG_ACTIVITY_NEW_TASK
     * is needed because the given context need not be an activity. A failed start is logged and
     * ignored.
     */
    @SuppressLint("WrongConstant")
    public static void jumpKtcpHome(Context context) {
        Intent intent = new Intent("com.tencent.qqlivetv.open");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.lanvenex.video");
        Uri data = Uri.parse("tenvideo2://?action=4");
        intent.setData(data);
        try {
            ContextOptimizer.startActivity(context, intent);
        } catch (Exception ex) {
            ICLog.e("JumpActivityUtil", "start jumpKtcpHome, activity not found");
        }
    }

    /**
     * Returns true only when starting threw, and className is used only in the log text. If the
     * plugin is not yet initialised, startPluginActivity returns quietly, so a false result does
     * not prove a screen opened. The MirrorControl extra is added only when it is non-null.
     */
    @SuppressLint("WrongConstant")
    private static boolean startActivityError(String action, String className, int flags, MirrorControl mirrorAudioControl) {
        ICLog.i("JumpActivityUtil", "startActivity, action=" + action + " clsName=" + className);
        Intent intent = new Intent();
        if (mirrorAudioControl != null) {
            intent.putExtra("mirror_audio_control", mirrorAudioControl);
        }
        try {
            intent.setAction(action);
            intent.addFlags(flags);
            startPluginActivity(intent);
            return false;
        } catch (Exception e) {
            ICLog.e("JumpActivityUtil", "start Activity error, " + className + " activity not found, " + e);
            return true;
        }
    }

    public static void startAudioActivity(MirrorControl mirrorAudioControl) {
        ICLog.i("JumpActivityUtil", "startAudioActivity, control=" + mirrorAudioControl);
        if (startActivityError("com.lanvenex.icagent.ui.AUDIO", "com.lanvenex.icagent.ui.view.mirror.v.impl.AudioActivity", Intent.FLAG_ACTIVITY_NEW_TASK, mirrorAudioControl)) {
            ICLog.e("JumpActivityUtil", "start AudioActivity error, activity not found");
        }
    }

    /**
     * The receive elapsed time is read from ProjectionMessageProcessor before the start and passed
     * to both reports. The report carries "0" after a start that did not throw, even when the
     * plugin was not initialised and nothing opened. It carries "1" from the catch.
     */
    @SuppressLint("WrongConstant")
    public static void startAuthorizeActivity(AuthInfo authInfo) {
        ICLog.i("JumpActivityUtil", "startAuthorizeActivity, authInfo=" + authInfo);
        Intent intent = new Intent();
        intent.putExtra("auth_info", authInfo);
        long startAuthTime = ProjectionMessageProcessor.getInstance().getReceiveCastElapsedTime();
        try {
            intent.setAction("com.lanvenex.icagent.ui.AUTHORIZE");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startPluginActivity(intent);
            ProjectionStatistics.reportTvCastAuthorize(authInfo.ppc, authInfo.phoneInfo, String.valueOf(0), startAuthTime);
        } catch (Exception e) {
            ProjectionStatistics.reportTvCastAuthorize(authInfo.ppc, authInfo.phoneInfo, String.valueOf(1), startAuthTime);
            ICLog.e("JumpActivityUtil", "start Activity error, com.lanvenex.icagent.ui.AUTHORIZE activity not found, " + e);
        }
    }

    /**
     * Combines NEW_TASK with SINGLE_TOP, so an error screen already on top of its task receives
     * the new intent instead of a second copy.
     */
    @SuppressLint("WrongConstant")
    public static void startErrorActivity(MirrorControl mirrorAudioControl) {
        ICLog.i("JumpActivityUtil", "startErrorActivity, control=" + mirrorAudioControl);
        if (startActivityError("com.lanvenex.icagent.ui.ERROR", "com.lanvenex.icagent.ui.view.error.v.impl.ErrorActivity", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, mirrorAudioControl)) {
            ICLog.e("JumpActivityUtil", "start ErrorActivity error, activity not found");
        }
    }

    /**
     * Sets only FLAG_ACTIVITY_NEW_TASK, without the SINGLE_TOP flag that the error and unsupported
     * screens use.
     */
    public static void startMirrorActivity(MirrorControl mirrorAudioControl) {
        ICLog.i("JumpActivityUtil", "startMirrorActivity, control=" + mirrorAudioControl);
        if (startActivityError("com.lanvenex.icagent.ui.MIRROR", "com.lanvenex.icagent.ui.view.mirror.v.impl.MirrorActivity", Intent.FLAG_ACTIVITY_NEW_TASK, mirrorAudioControl)) {
            ICLog.e("JumpActivityUtil", "start MirrorActivity error, activity not found");
        }
    }

    /**
     * Returning early without throwing means callers cannot tell that the start was skipped. Only
     * a debug log records it.
     */
    private static void startPluginActivity(Intent intent) {
        if (!PluginManager.isInit()) {
            ICLog.d("JumpActivityUtil", "plugin init first");
            return;
        }
        Context context = ICAppContext.getPluginContext();
        ContextOptimizer.startActivity(context, intent);
    }

    /**
     * Passes no MirrorControl, so this intent carries no extra.
     */
    public static void startUnSupportActivity() {
        ICLog.i("JumpActivityUtil", "startUnSupportActivity");
        if (startActivityError("com.lanvenex.icagent.ui.UN_SUPPORT", "com.lanvenex.icagent.ui.view.error.v.impl.UnSupportActivity", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, null)) {
            ICLog.e("JumpActivityUtil", "start UnSupportActivity error, activity not found");
        }
    }

    /**
     * Unlike the authorize path, no statistic is reported here, and a failed start is only logged.
     */
    @SuppressLint("WrongConstant")
    public static void startVerifyActivity(VerifyPhoneInfo verifyPhoneInfo) {
        ICLog.i("JumpActivityUtil", "startVerifyActivity, phoneInfo=" + verifyPhoneInfo);
        Intent intent = new Intent();
        intent.putExtra("verify_phone_info", verifyPhoneInfo);
        try {
            intent.setAction("com.lanvenex.icagent.ui.VERIFY");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startPluginActivity(intent);
        } catch (Exception ex) {
            ICLog.e("JumpActivityUtil", "start Activity error, com.lanvenex.icagent.ui.view.verify.impl.VerifyActivity activity not found, " + ex);
        }
    }
}
