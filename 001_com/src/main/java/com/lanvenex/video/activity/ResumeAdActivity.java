/*
 * Detects when the app goes to the background and comes back, and starts a ResumeAdActivity on
 * return once ActiveTimeTracker reports a timeout. inject() registers one of two callback sets
 * depending on the process. In the main process the callbacks count started activities; when a
 * stop brings the count to zero a check is posted 2000 ms later, and any start before then cancels
 * it. The check classifies the app state and starts or clears inactive timing in
 * ActiveTimeTracker. The first start after the count was zero launches the ad when timed out and
 * reports the stay time. Other processes only refresh the tracker on start, pause and stop.
 */
package com.lanvenex.video.activity;

import app.scene.ClientSceneProxy;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.ProcessUtils;
import com.lanvenex.video.widget.ActiveTimeTracker;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.ActivityLifecycleCallbacksImpl;
import com.tencent.qqlivetv.framemgr.FrameManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class ResumeAdActivity extends BaseRealtimeAdActivity<ActiveTimeTracker> {

    private static class ResumeAdLifecycleCallbacks extends ActivityLifecycleCallbacksImpl {

        /**
         * Starts and stops of these classes leave activeCount and the pending check untouched.
         */
        private final HashSet<String> ignoredActivities = new HashSet<>(Arrays.asList(
                "com.lanvenex.video.activity.ScreenSaverActivity",
                "com.lanvenex.video.shell.entry.EntryActivity"));
        /**
         * A first start from one of these never launches the ad or reports stay time; because
         * ResumeAdActivity is listed, the ad it starts cannot trigger another one.
         */
        private final HashSet<String> homeActivities = new HashSet<>(Arrays.asList(
                "com.lanvenex.video.activity.ResumeAdActivity",
                "com.lanvenex.video.activity.MainActivity"));

        /**
         * Number of started, non-ignored activities not yet stopped; the guard in
         * onActivityStopped keeps it from going below zero.
         */
        private int activeCount;
        /**
         * A single Runnable instance, so removeCallbacks can cancel exactly the check that was
         * posted.
         */
        private final Runnable checkRunnable = this::handleAppState;

        public static long getSyncedTime() {
            return RenbeLixManager.getInstance().getCurrentTimeSync();
        }

        // 0: 活跃, 1: 内部屏保, 2: 切到外部, 3: 应用退出
        private int getAppState(Activity top) {
            // A resumed screen saver wins over the count, so it is reported as internal screen
            // saver even while counted activities remain.
            if (top instanceof ScreenSaverActivity
                    && ((ScreenSaverActivity) top).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                return 1;
            }
            // With the internal-only config every non-screen-saver case counts as active, so
            // states 2 and 3 can only occur when that flag is off.
            if (ClientSceneProxy.getResumeAdConfig().isInternalScreenSaverOnly() || activeCount > 0) {
                return 0;
            }
            // No top activity at all means the app has exited (3); otherwise another app is in
            // front (2).
            return top == null ? 3 : 2;
        }

        private void handleAppState() {
            int state = getAppState(FrameManager.getInstance().getTopActivity());
            // State 0 needs no action, so only the other three states are handled.
            if (state == 3) {
                TVCommonLog.i("ResumeAdInjector", "onAppExit");
                ActiveTimeTracker.clearActiveTime();
            } else if (state == 2 || state == 1) {
                TVCommonLog.i("ResumeAdInjector", "onAppInactive: " + state);
                // The tracker receives 0 for an external switch and 1 for the screen saver;
                // reportStayTime labels source 1 as the internal screen saver.
                ActiveTimeTracker.startActiveTime(state == 2 ? 0 : 1);
            }
        }

        /**
         * Sends the inactive period's source, its start time, the synced end time and its length
         * in milliseconds as one event.
         */
        private void reportStayTime() {
            HashMap<String, String> map = new HashMap<>();
            map.put("off_fcs_type", ActiveTimeTracker.getResumeSource() == 1
                    ? "internal_screen_saver" : "external_page");
            map.put("startTime", String.valueOf(ActiveTimeTracker.getResumeTime()));
            map.put("end_time", String.valueOf(getSyncedTime()));
            map.put("stay_time_ms", String.valueOf(ActiveTimeTracker.getInactiveDuration()));
            DatongReportHelper.reportEvent("off_fcs_carrirer", map);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            super.onActivityStarted(activity);
            String name = activity.getClass().getName();
            if (ignoredActivities.contains(name)) {
                return;
            }
            // A start means the app is active again, so a pending background check must not run.
            MainThreadUtils.removeCallbacks(checkRunnable);
            if (activeCount == 0 && !homeActivities.contains(name)) {
                //从后台切回前台的第一个Activity
                if (ActiveTimeTracker.isTimedOut()) {
                    TVCommonLog.i("ResumeAdInjector", "start resume ad");
                    ContextOptimizer.startActivity(activity, new Intent(activity,
                            ResumeAdActivity.class));
                }
                if (ActiveTimeTracker.getInactiveDuration() > 0) {//有停留时长
                    reportStayTime();
                }
            }
            TVCommonLog.i("ResumeAdInjector", "onAppActive");
            // Every counted start also resets the tracker's active time.
            activeCount++;
            ActiveTimeTracker.resetActiveTime();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            super.onActivityStopped(activity);
            String name = activity.getClass().getName();
            if (ignoredActivities.contains(name)) {
                return;
            }
            if (activeCount > 0) {
                activeCount--;
            }
            // The check runs only if no counted activity starts within 2000 ms, since
            // onActivityStarted removes it.
            if (activeCount == 0) {
                TVCommonLog.i("ResumeAdInjector", "post checker");
                MainThreadUtils.postDelayed(checkRunnable, 2000L);
            }
        }
    }

    /**
     * Outside the main process no counting or ad launch happens; each start, pause or stop just
     * updates the tracker.
     */
    private static class ResumeAdSubProcessCallbacks extends ActivityLifecycleCallbacksImpl {

        @Override
        public void onActivityStarted(Activity activity) {
            super.onActivityStarted(activity);
            ActiveTimeTracker.updateActiveTime();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            super.onActivityStopped(activity);
            ActiveTimeTracker.updateActiveTime();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            super.onActivityPaused(activity);
            ActiveTimeTracker.updateActiveTime();
        }
    }

    /**
     * Each call registers a new callback object, so calling it twice would double every count and
     * report.
     */
    public static void inject() {
        ActivityLifecycleCallbacksImpl callbacks;
        if (ProcessUtils.isInMainProcess()) {
            callbacks = new ResumeAdLifecycleCallbacks();
        } else {
            callbacks = new ResumeAdSubProcessCallbacks();
        }
        ApplicationConfig.getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    /**
     * The view model used by the base activity is ActiveTimeTracker.
     */
    @Override
    protected Class<ActiveTimeTracker> getViewModelClass() {
        return ActiveTimeTracker.class;
    }

    @Override
    public String getPageExtra() {
        return null;
    }

    @Override
    public int getActionId() {
        return 0;
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
