/*
 * Keeps one process-wide record of how far app start-up has got, and reports each step, by its
 * InitStep ordinal, to one registered InitCallback. Reporting can be held back while an updated
 * privacy agreement or recovery mode is pending. notifyAppBegin later replays the latest step.
 * Runnables handed in before the splash step are queued and posted to the main thread when that
 * step is reported. The singleton also holds the start flags, the preload mode, the start time and
 * a lazily looked-up home preload source that other start-up code reads.
 */
package com.tencent.qqlivetv.start;

import app.scene.ClientSceneProxy;

import app.dorrovex.DeviceLevelUtils;

import android.os.SystemClock;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataAdapter;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.start.preload.DvSourceManager;

import com.lanvenex.utils.common.TimeFormatUtils;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import preload.PreloadDvSource;

import app.recovery.RecoveryManager;

import app.config5.CommonCfgUtils;

public class AppInitHelper implements DeviceHelper.CustomCallback {
    /**
     * Double-checked locking; volatile makes other threads see a fully built instance rather than
     * a half-initialised one.
     */
    private static volatile AppInitHelper sIns;
    /**
     * Static and set only by appStart from SystemClock.elapsedRealtime (milliseconds since boot);
     * stays 0 until appStart runs.
     */
    private static long mStart;
    /**
     * True while step reports are held back; set in setInitCallback and cleared by notifyAppBegin.
     */
    private volatile boolean mHoldInit;
    private volatile boolean mIsGaldaZo = false;
    private volatile boolean mIsGaldaZoPlay = false;
    private PreloadDvSource mPreloadMgr = null;
    /**
     * The last step passed to update, kept even while held so notifyAppBegin can replay it and
     * postOnSplashCreate can compare against it.
     */
    private InitStep mCurrentStep = InitStep.APP_CREATE;
    /**
     * Starts true; notifyAppStep clears it at APP_INIT_FINISHED or later and sets it again for
     * steps up to SPLASH_CREATE.
     */
    private final AtomicBoolean mIsInAppInit = new AtomicBoolean(true);
    /**
     * Copy-on-write so onSplashCreate can iterate while other threads add or remove tasks without
     * a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<Runnable> mTaskList = new CopyOnWriteArrayList<>();
    private volatile boolean mPreloadModel = false;

    public interface InitCallback {
        void update(int i);
    }

    public static AppInitHelper getInstance() {
        if (sIns == null) {
            synchronized (AppInitHelper.class) {
                if (sIns == null) {
                    sIns = new AppInitHelper();
                }
            }
        }
        return sIns;
    }

    public boolean isInAppStart() {
        return mIsInAppInit.get();
    }

    /**
     * Writes and logs only when the value actually changes.
     */
    public void onAppInitStatus(boolean init) {
        if (mIsInAppInit.get() != init) {
            mIsInAppInit.set(init);
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("AppInitHelper", "onAppInitStatus set " + init);
            }
        }
    }

    private InitCallback mInitCallback;

    /**
     * Replaces any earlier callback. If the privacy agreement was updated or recovery mode is on,
     * nothing is reported and the step waits for notifyAppBegin; otherwise `from` is reported at
     * once.
     */
    public void setInitCallback(InitStep from, InitCallback callback) {
        mInitCallback = callback;
        if (CommonCfgUtils.isPrivacyAgreementUpdated(ApplicationConfig.getAppContext())) {
            mHoldInit = true;
            TVCommonLog.i("AppInitHelper", "setInitCallback mHoldInit = true ");
        } else if (RecoveryManager.getInstance().isInRecoveryMode()) {
            mHoldInit = true;
            TVCommonLog.i("AppInitHelper", "isAfterCrashed && isOpenSaveModel");
        } else {
            notifyAppStep(from.ordinal());
        }
    }

    public boolean isHoldInit() {
        return mHoldInit;
    }

    /**
     * Replays mCurrentStep only when held, then always clears the hold so later update calls
     * report directly.
     */
    public void notifyAppBegin() {
        TVCommonLog.i("AppInitHelper", "notifyAppBegin mHoldInit = " + mHoldInit);
        if (mHoldInit) {
            notifyAppStep(mCurrentStep.ordinal());
        }
        mHoldInit = false;
    }

    /**
     * Steps are compared by ordinal: a step at or past APP_INIT_FINISHED marks start-up over, one
     * at or before SPLASH_CREATE marks it running, and steps in between leave the flag alone.
     */
    private void notifyAppStep(int step) {
        if (mInitCallback != null) {
            TVCommonLog.i("AppInitHelper", "notifyAppStep step = " + step);
            if (step >= InitStep.APP_INIT_FINISHED.ordinal()) {
                onAppInitStatus(false);
            } else if (step <= InitStep.SPLASH_CREATE.ordinal()) {
                onAppInitStatus(true);
            }
            mInitCallback.update(step);
        }
        // Queued splash tasks run even when no callback is registered.
        if (step == InitStep.SPLASH_CREATE.ordinal()) {
            onSplashCreate();
        }
    }

    /**
     * Tasks stay in the list after being posted; only removeRunnable takes one out.
     */
    private void onSplashCreate() {
        if (!mTaskList.isEmpty()) {
            for (Runnable runnable : mTaskList) {
                ThreadPoolUtils.postRunnableOnMainThread(runnable);
            }
        }
    }

    /**
     * The step is stored before the hold check, so a held start-up still remembers the newest
     * step.
     */
    public void update(InitStep step) {
        mCurrentStep = step;
        if (mHoldInit) {
            return;
        }
        TVCommonLog.i("AppInitHelper", "update step = " + step);
        notifyAppStep(mCurrentStep.ordinal());
    }

    public void appStart() {
        // Must run before getStart or getAppStartTime give a meaningful value.
        mStart = SystemClock.elapsedRealtime();
    }

    public long getStart() {
        return mStart;
    }

    public String getAppStartTime() {
        // Formats the time-since-boot value, not a wall-clock time.
        return TimeFormatUtils.formatTime(mStart);
    }

    /**
     * An open-jump start also sets the play flag and the app-wide start mode. setGaldaZoPlay can
     * later change the play flag alone.
     */
    public void setIsGaldaZo(boolean isGaldaZo) {
        this.mIsGaldaZo = isGaldaZo;
        this.mIsGaldaZoPlay = isGaldaZo;
        AppUtils.setAppStartMode(this.mIsGaldaZo);
    }

    public boolean openTaskOpt() {
        return ClientSceneProxy.getFpsOptConfig().isTaskOpt();
    }

    public void setGaldaZoPlay(boolean isGaldaZo) {
        this.mIsGaldaZoPlay = isGaldaZo;
    }

    public boolean isGaldaZo() {
        return this.mIsGaldaZo;
    }

    public boolean isGaldaZoPlay() {
        return this.mIsGaldaZoPlay;
    }

    public void setInPreloadModel(boolean isPre) {
        this.mPreloadModel = isPre;
    }

    public boolean isInPreloadModel() {
        return this.mPreloadModel;
    }

    /**
     * Synchronized lazy lookup cached once non-null. A null result is looked up again on the next
     * call. A source of another type fails the cast with ClassCastException.
     */
    public synchronized PreloadDvSource getPreloadMgr() {
        if (this.mPreloadMgr == null) {
            this.mPreloadMgr = (PreloadDvSource) DvSourceManager.getInstance().getDataSource(4);
        }
        return this.mPreloadMgr;
    }

    /**
     * Setting null makes the next getPreloadMgr look the source up again.
     */
    public void setPreloadMgr(PreloadDvSource preloadDvSource) {
        this.mPreloadMgr = preloadDvSource;
    }

    public void invalidPreloadModel() {
        // Expects the source to have been obtained already. Preload mode turns off only when
        // release reports success.
        if (this.mPreloadMgr.release()) {
            this.mPreloadModel = false;
        }
    }

    /**
     * Preloads the home page data during app start: the home preload source (id 4) builds the
     * home data adapter and the "chosen" channel adapter once and turns preload mode on.
     */
    public void preLoadData() {
        PreloadDvSource source = getPreloadMgr();
        // Null when no preload source can be found, in which case nothing is preloaded.
        if (source != null) {
            source.applyActionValues(null);
        }
    }

    public HomeDataAdapter getHomeDataAdapter() {
        // Called for its lazy-lookup side effect; the field is then read directly.
        getPreloadMgr();
        PreloadDvSource preloadMgr = this.mPreloadMgr;
        if (preloadMgr == null) {
            return null;
        }
        return preloadMgr.getPrimaryServer();
    }

    public void postOnSplashCreate(Runnable runnable) {
        // Once the splash step has been reached the task is posted right away. Before that it is
        // queued, and adding the same Runnable instance twice is ignored.
        if (this.mCurrentStep.ordinal() >= InitStep.SPLASH_CREATE.ordinal()) {
            ThreadPoolUtils.postRunnableOnMainThread(runnable);
        } else if (!this.mTaskList.contains(runnable)) {
            this.mTaskList.add(runnable);
        }
    }

    public void removeRunnable(Runnable runnable) {
        this.mTaskList.remove(runnable);
        // Removing from both places works whether or not the task was already posted.
        ThreadPoolUtils.removeRunnableOnMainThread(runnable);
    }

    @Override // com.lanvenex.video.helper.DeviceHelper.CustomCallback
    public String getMediaPlayerPlatform() {
        return DeviceLevelUtils.getPlatform();
    }
}
