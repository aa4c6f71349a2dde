/*
 * Process-wide singleton that decides whether start-up runs in recovery mode and drives the
 * recovery steps. recordBootStart raises a persisted crash counter at each start, and
 * startClearCrashFlagTask clears it after startProcessTime seconds, so only starts that end early
 * leave it raised. getModeType compares the counters with the thresholds once and caches the
 * result. startRecovery moves to the next RecoveryStep and runs its strategy on a worker thread;
 * onFinished then reports that step or completion to the single callback on the main thread.
 */
package app.recovery;

import android.app.Activity;
import android.content.Intent;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.video.util.ProcessUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.start.AppStartModel;
import com.tencent.qqlivetv.start.recovery.logic.RecoveryActivity;
import com.tencent.qqlivetv.start.recovery.logic.RecoveryStrategyFactory;
import com.tencent.qqlivetv.start.recovery.model.RecoveryStep;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import app.startup.task.StartupStrategy;
import app.startup.task.StrategyFinishListener;

public class RecoveryManager implements StrategyFinishListener {

    private static class Holder {
        /**
         * Created once, on the first getInstance, when Holder is loaded.
         */
        public static final RecoveryManager instance = new RecoveryManager();
    }

    public static RecoveryManager getInstance() {
        return Holder.instance;
    }

    // -1: not initialized, 0: no recovery, 1 and 2: recovery modes
    private int modeType;

    /**
     * Step most recently launched by startRecovery; onFinished copies it into currentStep.
     */
    private RecoveryStep lastStep;

    /**
     * Step that the next startRecovery advances from.
     */
    private RecoveryStep currentStep;

    private RecoveryCallback callback = null;

    private final RecoveryConfig config;

    private void initModeType() {
        // The launcher and non-main processes never enter recovery.
        if (TvBaseHelper.isLauncher()) {
            modeType = 0;
            return;
        }
        if (!ProcessUtils.isInMainProcess()) {
            modeType = 0;
            return;
        }
        // Example: open, crash count 5 against threshold 4 and home model give mode 1, or mode 2
        // if the silent fail count is also above 3.
        if (config.isOpen() && shouldRecover() && AppStartModel.isHomeModel()) {
            RecoveryLog.logInfo("RecoveryMgr", "crash too many times.");
            if (isSilentFailTooMany()) {
                // silent recovery has failed too often
                modeType = 2;
            } else {
                modeType = 1;
            }
        } else {
            modeType = 0;
        }
        RecoveryLog.logInfo("RecoveryMgr", "initModeType = " + modeType);
    }

    private void clearConfig() {
        RecoveryLog.logInfo("RecoveryMgr", "clearConfig");

        config.resetCrashCount();
        config.resetSilentFailCount();
    }

    /**
     * Posted by startClearCrashFlagTask; when it fires the process has outlived the delay, so both
     * counters are reset.
     */
    private final Runnable clearCrashTask = new Runnable() {
        @Override
        public void run() {
            onBootSuccess();
        }
    };

    private RecoveryManager() {
        callback = null;
        currentStep = lastStep = RecoveryStep.STANDBY;
        modeType = -1;

        config = new RecoveryConfig();
    }

    public int getModeType() {
        // Computed once; later counter changes in this process don't alter the cached mode.
        if (modeType == -1) {
            initModeType();
        }
        RecoveryLog.logInfo("RecoveryMgr", "getModeType = " + modeType);

        return modeType;
    }

    private void onBootSuccess() {
        RecoveryLog.logInfo("RecoveryMgr", "onBootSuccess. clear crash.");

        clearConfig();
    }

    public void onUserExitApp() {
        RecoveryLog.logInfo("RecoveryMgr", "onUserHandleExitApp. clear crash.");

        clearConfig();
    }

    public void pullUpRecoveryPage(Activity activity, int requestCode, boolean
            isManualEnter) {
        RecoveryLog.logInfo("RecoveryMgr", "pullUpRecoveryPage");

        Intent intent = new Intent(activity, RecoveryActivity.class);
        // The manual-entry flag travels under "is_out_pull", and the result returns to the
        // activity with requestCode.
        intent.putExtra("is_out_pull", isManualEnter);

        FrameManager.getInstance().startTvActivityForResult(activity, intent, requestCode);
    }

    public void recordBootStart() {
        RecoveryLog.logInfo("RecoveryMgr", "recordBootStart");

        config.increaseCrashCount();
    }

    public void startClearCrashFlagTask() {
        RecoveryLog.logInfo("RecoveryMgr", "startClearCrashFlagTask");
        // Seconds become milliseconds in long arithmetic, so the default 20 becomes 20000 ms.
        ThreadPoolUtils.postDelayRunnableOnMainThread(clearCrashTask, config.getStartProcessTime() * 1000L);
    }

    public void setLastRecoveryStep(RecoveryStep step) {
        RecoveryLog.logInfo("RecoveryMgr", "setLastRecoveryStep " + step.getLabel());

        // Sets currentStep only; lastStep keeps its value.
        this.currentStep = step;
    }

    public void startRecovery() {
        RecoveryStep step = currentStep.getNextStep();

        RecoveryLog.logInfo("RecoveryMgr", "startRecovery step = " + step);
        // Recorded before the strategy runs so onFinished can promote it to currentStep.
        lastStep = step;

        StartupStrategy strategy = RecoveryStrategyFactory.createStrategy(step.getStrategyType());
        if (strategy != null) {
            strategy.setFinishListener(this);
            ThreadPoolUtils.execTask(() -> runStrategy(strategy));
        } else {
            // Without a strategy, the step counts as finished at once, on the calling thread.
            onFinished(null);
        }
    }

    private static void runStrategy(StartupStrategy strategy) {
        // The three phases run in this fixed order on the pool thread.
        strategy.prepare();
        strategy.execute3();
        strategy.afterExecute();
    }

    public void updateOnlineConfig(String config) {
        if (RecoveryLog.isDebug()) {
            RecoveryLog.logDebug("RecoveryMgr", "updateOnlineConfig config = " + config);
        }
        this.config.updateOnlineConfig(config);
    }

    @Override
    public void onFinished(StartupStrategy strategy) {
        RecoveryLog.logInfo("RecoveryMgr", "onStrategyComplete = " + strategy);

        currentStep = lastStep;
        // If the step after the finished one is SUCCESS, recovery is done; otherwise the finished
        // step is reported, and a later startRecovery continues from it.
        if (currentStep.getNextStep() == RecoveryStep.SUCCESS) {
            notifyComplete();
        } else {
            notifyStepComplete(lastStep);
        }
    }

    public RecoveryConfig getConfig() {
        return config;
    }

    // -------------------------------- silent -------------

    public void handleRecoverySilent(RecoveryCallback callback) {
        RecoveryLog.logInfo("RecoveryMgr", "handleRecoverySilent");

        // Stored before the attempt starts, so a crash during it still counts toward mode 2.
        config.increaseSilentFailCount();
        // startRecovery will run the step that follows CONFIRM.
        this.currentStep = RecoveryStep.CONFIRM;
        setCallback(callback);

        // The timer starts before the steps, so completion is forced after pageDelayTime seconds
        // even if they are unfinished.
        scheduleDelayCheck();
        startRecovery();
    }

    public boolean shouldRecover() {
        // Strictly greater, so a count equal to the threshold is not enough.
        return config.getCrashCount() > config.getMinCrashCount();
    }

    public boolean isSilentFailTooMany() {
        return config.getSilentFailCount() > config.getMinSilentFailCount();
    }

    public boolean isInRecoveryMode() {
        return getModeType() != 0;
    }

    void notifyComplete() {
        RecoveryLog.logInfo("RecoveryMgr", "notifyComplete");

        RecoveryCallback tmpCallback;
        // Swapping the callback out under the lock lets only the first of the timer and onFinished
        // deliver onComplete; the later caller finds null.
        synchronized (this) {
            tmpCallback = callback;
            callback = null;
        }
        if (tmpCallback != null) {
            if (MainThreadChecker.isMainThread()) {
                tmpCallback.onComplete();
            } else {
                ThreadPoolUtils.postRunnableOnMainThread(tmpCallback::onComplete);
            }
        }
    }

    void notifyStepComplete(RecoveryStep step) {
        RecoveryLog.logInfo("RecoveryMgr", "notifyStepComplete step = " + step + ", mRecoveryCallback = " + callback);

        // Read without clearing, so steps keep reporting until notifyComplete removes the
        // callback.
        RecoveryCallback tmpCallback = callback;
        if (tmpCallback == null) {
            return;
        }
        if (MainThreadChecker.isMainThread()) {
            tmpCallback.onStepComplete(step);
        } else {
            ThreadPoolUtils.postRunnableOnMainThread(() -> dispatchStep(tmpCallback, step));
        }
    }

    private static void dispatchStep(RecoveryCallback tmpCallback, RecoveryStep step) {
        tmpCallback.onStepComplete(step);
    }

    void scheduleDelayCheck() {
        int delayTime = config.getPageDelayTime();
        RecoveryLog.logInfo("RecoveryMgr", "scheduleDelayCheck delayTime " + delayTime);
        // Removing first keeps a single pending check, so a repeated call restarts the delay; 5
        // seconds becomes 5000 ms.
        ThreadPoolUtils.removeRunnableOnMainThread(silentCheckTask);
        ThreadPoolUtils.postDelayRunnableOnMainThread(silentCheckTask, delayTime * 1000);
    }

    private final Runnable silentCheckTask = new Runnable() {
        @Override
        public void run() {
            onDelayCheck();
        }
    };

    private void onDelayCheck() {
        notifyComplete();
    }


    public void setCallback(RecoveryCallback callback) {
        this.callback = callback;
    }
}
