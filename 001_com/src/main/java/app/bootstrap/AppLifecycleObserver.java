/*
 * Decides whether the app is in the foreground by counting started activities through the activity
 * lifecycle callbacks. onActivityStarted and onActivityStopped change the count and skip the entry
 * activity class; when the count reaches zero, onEnterBackground records timestamps and the last
 * activity hash, updates AppStartInfoProvider and may exit the app or clear the activity stack.
 * onActivityResumed calls onEnterForeground only while the foreground flag is false; that method
 * reports the time spent away, may force an upgrade and resets the stored times. All state is held
 * in static fields.
 */
package app.bootstrap;

import app.scene.ClientSceneProxy;

import app.dorrovex.DeviceLevelUtils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import app.statusbar.TimestampUtils;

import com.lanvenex.icbase.state.AppStateBridge;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ProcessUtils;
import com.tencent.qqlivetv.datong.AppStartInfoProvider;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.upgrade.UpgradePerformer;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.thirdpay2.ThirdPayProxy;

import app.perf2.UiThreadPriorityHelper;

import app.bootstrap2.AppBootstrap;

import app.config5.CommonCfgUtils;

import decision.IntelligentDecisionHelper;

public class AppLifecycleObserver implements Application.ActivityLifecycleCallbacks {
    private static final AtomicBoolean foreground = new AtomicBoolean(false);
    /**
     * Started minus stopped activities, leaving out the entry activity; it is clamped so it stays
     * at zero or above.
     */
    private static int activityCount = 0;
    /**
     * Elapsed realtime at the last background entry; zero means no background period is pending,
     * and onEnterForeground then skips its report.
     */
    private static long backgroundTimeMs = 0L;
    /**
     * Synced time from getSyncTime at background entry, checked against the current week when the
     * app returns.
     */
    private static long backgroundTimeSync = 0L;
    private static boolean pendingFlag = false;
    /**
     * Hash of the activity whose stop sent the app to background; compared on return to tell
     * whether the same activity came back, then reset to zero.
     */
    private static int lastActivityHash = 0;

    public static long getSyncTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }


    /**
     * Returns at once when the override flag is set. Otherwise terminating wins over clearing the
     * stack; exitApp is only called in the main process, while finishAllActivity runs in any
     * process.
     */
    private static void handleBackgroundExit() {
        if (AppStartInfoProvider.getInstance().isFlagOverride()) {
            if (TVCommonLog.isDebug()) {

            }
            return;
        }
        if (shouldTerminateOnBackground()) {
            TVCommonLog.i("AppLifecycle", "512M devices, on background terminate app.");
            if (ProcessUtils.isInMainProcess()) {
                InterfaceTools.appRun().exitApp(true);
            }
        } else if (shouldClearStack()) {
            TVCommonLog.i("AppLifecycle", "on background clear stack");
            FrameManager.getInstance().finishAllActivity();
            if (ProcessUtils.isInMainProcess()) {
                InterfaceTools.appRun().exitApp(false);
            }
        }
    }

    public static boolean isForeground() {
        return foreground.get();
    }

    public static boolean getFlag() {
        return pendingFlag;
    }

    /**
     * Because && binds tighter than ||, this is true for type "yes" whatever the strategy, or for
     * "auto" only when the message strategy tag is not "service".
     */
    private static boolean shouldTerminateOnBackground() {
        return "yes".equals(TvBaseHelper.getBackgroundQuitType()) ||
                "auto".equals(TvBaseHelper.getBackgroundQuitType())
                        && !"service".equals(TvBaseHelper.getMessageStrategyTag());
    }

    /**
     * Precedence groups this as (type one and home on top) or type two, so type two clears the
     * stack whatever activity is on top.
     */
    private static boolean shouldClearStack() {
        return CommonCfgUtils.isBackgroundClearStackTypeOne() && FrameManager.getInstance().isHomeOnTop()
                || CommonCfgUtils.isBackgroundClearStackTypeTwo();
    }

    private void onEnterBackground() {
        if (ProcessUtils.isInMainProcess()) {
            FrameManager.getInstance().setAppForeGround(false);
            AppStartInfoProvider.getInstance().setAppStatus(2);
        }
        setForeground(false);
        TVCommonLog.i("AppLifecycle", "App back to background");
        // Both times are taken before the exit handling below, so the time away can be measured if
        // the process survives to come back.
        backgroundTimeMs = SystemClock.elapsedRealtime();
        backgroundTimeSync = getSyncTime();
        AppStartInfoProvider.getInstance().recordAppExit(this);
        AppStartInfoProvider.getInstance().setAppForeground(false);
        AppStartInfoProvider.getInstance().setAppStopped(true);
        AppStartInfoProvider.getInstance().markAppStarted();
        AppStartInfoProvider.getInstance().setAppPid(android.os.Process.myPid());

        // Runs after the status updates above, so the exit state is already recorded before the
        // app may be ended.
        handleBackgroundExit();
        // A failure here is logged and swallowed so the decision request and background report
        // below still run.
        try {
            DeviceLevelUtils.postStopEvent();
        } catch (Throwable e) {
            TVCommonLog.e("AppLifecycle", "notifyAppToBack fail ", e);
        }

        IntelligentDecisionHelper.getInstance().requestFeature("enter_background", null);

        AppStateBridge.getInstance().reportBackground();
    }

    private void onEnterForeground(Activity activity) {
        setForeground(true);
        TVCommonLog.i("AppLifecycle", "App go to foreground: " + activity);
        if (ProcessUtils.isInMainProcess()) {
            UiThreadPriorityHelper.resetMainPriorityOnResume();
            FrameManager.getInstance().setAppForeGround(true);
            AppStartInfoProvider.getInstance().setAppStatus(1);
            AppStartInfoProvider.getInstance().setQuitTrigger(10);
            AppStartInfoProvider.getInstance().setFlagOverride(false);
        }
        AppStartInfoProvider.getInstance().setAppForeground(true);
        AppStartInfoProvider.getInstance().setKilledBySystem(true);
        // Clears the stopped flag only when the pid saved at background entry matches this
        // process, so a new process does not clear it.
        if (AppStartInfoProvider.getInstance().isAppStopped()
                && android.os.Process.myPid() == AppStartInfoProvider.getInstance().getAppPid()) {
            AppStartInfoProvider.getInstance().setAppStopped(false);
        }

        try {
            DeviceLevelUtils.postStartEvent();
        } catch (Throwable e) {
            TVCommonLog.e("AppLifecycle", "notifyAppToFront fail ", e);
        }

        AppBootstrap.getPlayerConfig().attachActivity(activity);

        ThirdPayProxy.syncLoginUser();

        if (backgroundTimeMs > 0) {
            // 在后台停留的秒数
            long time = TimeUnit.MILLISECONDS.toSeconds(SystemClock.elapsedRealtime() - backgroundTimeMs);
            // 1 when the resumed activity is the one whose stop sent the app to background, 0
            // otherwise.
            int lasted = activity.hashCode() == lastActivityHash ? 1 : 0;
            if (time > 0)
                StatUtil.reportBackToFront(activity.getClass().getSimpleName(), time, lasted);

            if (backgroundTimeSync > 0) {
                // Forces an update only when TimestampUtils reports the stored time is not in the
                // same week and the scene setting allows the upgrade dialog on return.
                if (!TimestampUtils.isSameWeek(backgroundTimeSync) && ClientSceneProxy.isUpgradeDialogShowBackToFore()) {
                    TVCommonLog.i("AppLifecycle", "back to foreground to show upgrade dialog");
                    UpgradePerformer.getInstance().setForceUpdate(true);
                }
            }
            // Resetting both to zero makes this report run once per background period.
            backgroundTimeMs = 0;
            backgroundTimeSync = 0;
        }
        lastActivityHash = 0;
        AppStateBridge.getInstance().reportForeground();
    }

    public static void setForeground(Boolean isForeground) {
        foreground.set(isForeground);
    }

    public static void setFlag(boolean flag) {
        pendingFlag = flag;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The entry activity never changes activityCount, so stopping it alone cannot trigger
        // onEnterBackground.
        if ("com.lanvenex.video.shell.entry.EntryActivity".equals(activity.getClass().getName())) {
            return;
        }
        activityCount++;
        TVCommonLog.i("AppLifecycle", "onActivityStarted count: " + activityCount + ", activity: " + activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Foreground entry is detected on resume rather than start, and only the first resume
        // after the flag was cleared calls onEnterForeground.
        if (!AppLifecycleObserver.isForeground()) {
            TVCommonLog.i("AppLifecycle", "App active from background");
            onEnterForeground(activity);
        }
        TVCommonLog.i("AppLifecycle", "onActivityResumed count: " + activityCount + ", activity: " + activity);

        IntelligentDecisionHelper.getInstance().sendPageMoments(activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        TVCommonLog.i("AppLifecycle", "onActivityPaused count: " + activityCount + ", activity: " + activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if ("com.lanvenex.video.shell.entry.EntryActivity".equals(activity.getClass().getName())) {
            return;
        }

        // Clamping at zero keeps an extra stop call from pushing the count negative and delaying
        // the next background detection.
        if (--activityCount < 0) {
            activityCount = 0;
        }
        TVCommonLog.i("AppLifecycle", "onActivityStopped count: " + activityCount + ", activity: " + activity);
        // Only the stop that brings the count to zero marks background; the hash is saved first so
        // the next foreground entry can compare it.
        if (activityCount == 0) {
            lastActivityHash = activity.hashCode();
            onEnterBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
