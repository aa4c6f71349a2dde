/*
 * Runs an inactivity countdown and, when it expires and the app's conditions allow, requests a
 * screen saver ad and launches ScreenSaverActivity. Broadcasts (start, reset, stop, duration
 * update, start immediately) drive the countdown, and every task goes through one shared handler
 * that onCreate sets up and onDestroy clears. screenSaverTask must find its checks passing on two
 * runs five seconds apart before it requests the ad. A separate preload task fires ahead of the
 * countdown by the configured standby pre-time. The service also sets or clears the keep-screen-on
 * flag on the top activity's window to match the current state.
 */
package com.lanvenex.video.service;

import ad.WeakAdRequestListener;

import android.app.Activity;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.PrivacyAgreementActivity;
import com.lanvenex.video.activity.ScreenSaverActivity;
import com.lanvenex.video.activity.self.ScreenSaverSetting;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.AppUtils;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.service.SplashConfigManager;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlivetv.activity.TvBaseActivity;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.main.ITadView;
import com.tencent.tads.main.ITadWrapper;
import com.tencent.tads.manager.TadManager;

import app.session.PlayerEventManager;

import jq.ColorParser;

import app.data3.HandlerHolder;

import app.window.anchor.PlayerWindow;

import screensaver.ScreenSaverManager;
import screensaver.TadSupportUtil;

public class ScreenSaverService extends TvBaseService {

    private static final String TAG = "ScreenSaverService";

    /**
     * 开启屏保的广播
     */
    private static final String ACTION_START = "com.lanvenex.video.screensaver.start";

    /**
     * 重设（定时）屏保的广播
     */
    private static final String ACTION_RESET = "com.lanvenex.video.screensaver.reset";

    /**
     * 关闭屏保的广播
     */
    private static final String ACTION_STOP = "com.lanvenex.video.screensaver.stop";

    /**
     * 设置屏保时间更新的广播
     */
    private static final String ACTION_UPDATE_TIME = "com.lanvenex.video.screensaver.time.update";

    //  马上启动屏保
    private static final String ACTION_START_IMM = "com.lanvenex.video.screensaver.start.immediately";

    //屏保开启第一次检测
    public boolean isCheckArmed = false;

    /**
     * 屏保时间
     */
    public long screenSaverTimeMinutes = -1;

    /**
     * Set only by startTimer's countdown branch and cleared by stopTimer; resetTimer and the
     * duration-update broadcast reschedule only while it is true.
     */
    public boolean isTimerRunning = false;

    /**
     * Taken from HandlerHolder in onCreate and nulled in onDestroy; while null, no countdown or
     * preload can be scheduled, which is why the scheduling paths check it.
     */
    public Handler handler;

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent becomes an empty action, which matches no branch below and does
            // nothing.
            String action = intent == null ? "" : intent.getAction();
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(TAG, "hsjkey onReceive() action: " + action);
            }
            // After killService has run, every broadcast is ignored even though the receiver stays
            // registered until onDestroy.
            if (!isServiceAlive) {
                TVCommonLog.i(TAG, "onReceive: service is dead");
                return;
            }
            if (TextUtils.equals(action, ACTION_RESET)) {
                resetTimer();
            } else if (TextUtils.equals(action, ACTION_UPDATE_TIME)) {
                // The duration is read again from settings; zero or a negative value stops the
                // countdown instead of rescheduling it.
                screenSaverTimeMinutes = ScreenSaverSetting.getScreenSaverDuration();
                if (screenSaverTimeMinutes <= 0) {
                    stopTimer();
                } else if (isTimerRunning) {
                    if (handler != null) {
                        handler.removeCallbacks(screenSaverTask);
                        // The minutes are a long, so the product is computed in long; for example,
                        // 5 minutes gives 5 * 1000 * 60 = 300000 ms.
                        long delay = screenSaverTimeMinutes * 1000 * 60;
                        handler.postDelayed(screenSaverTask, delay);
                        isImmediateStart = false;
                        schedulePreload(delay);
                    }
                }
            } else if (TextUtils.equals(action, ACTION_START)) {
                startTimer();
            } else if (TextUtils.equals(action, ACTION_STOP)) {
                stopTimer();
            } else if (TextUtils.equals(action, ACTION_START_IMM)) {
                // Posts the task with no delay and preloads the ad at once; isImmediateStart is
                // passed on to the activity intent so the activity knows this launch path.
                if (handler != null) {
                    isImmediateStart = true;
                    handler.removeCallbacks(screenSaverTask);
                    handler.post(screenSaverTask);
                    preloadStandByAd();
                }
            }
        }
    };

    //  屏保预加载
    private final Runnable preloadAdTask = this::preloadStandByAd;
    /**
     * Makes the preload run at most once per cycle; resetStandByAdPreload clears it after an ad
     * request so the next cycle can preload again.
     */
    private boolean isStandByAdPreloaded = false;
    //  取消预加载
    private void cancelPreloadTask() {
        // Removes only a pending preload; a preload that already ran stays marked through
        // isStandByAdPreloaded.
        handler.removeCallbacks(preloadAdTask);
    }

    //  定时到达后检查条件并请求屏保广告；第一次满足条件时5秒后再检查一次
    public Runnable screenSaverTask = new Runnable() {
        @Override
        public void run() {
            boolean isHideScreenSaver = TvBaseHelper.isHideScreenSaver();
            boolean isKeepScreenOn = TvBaseHelper.isKeepScreenOn();
            // If the screen saver has been turned off, the service shuts itself down instead of
            // rescheduling.
            if (!ScreenSaverManager.getInstance(ApplicationConfig.getAppContext()).isScreenSaverEnabled()) {
                TVCommonLog.i(TAG, "run: kill service");
                killService();
                return;
            }
            if (checkScreenSaverCondition() && checkScreenSaverScene()) {
                // The first passing run only arms and rechecks after 5 seconds. Any failing run
                // goes through resetTimer, which disarms, so the ad is requested only after two
                // passing runs in a row.
                if (!isCheckArmed) {
                    isCheckArmed = true;
                    handler.removeCallbacks(this);
                    handler.postDelayed(this, 5 * 1000);
                    return;
                }
                boolean hasLayer = hasPlayerLayer();
                // With a player layer on top, the hide-screen-saver switch on and keep-screen-on
                // off, the keep-on flag is released instead of showing the app's screen saver.
                if (hasLayer && isHideScreenSaver && !isKeepScreenOn) {
                    TVCommonLog.i(TAG, "run: release screen lock for paused player");
                    tryGetScreenLock(false);
                } else {
                    TVCommonLog.i(TAG, "run: start app screen saver");
                    // One listener is created and reused; each request wraps it in a new
                    // WeakAdRequestListener.
                    if (adRequestListener == null) {
                        adRequestListener = new ScreenSaverAdListener();
                    }
                    if (AdManager.getAdUtil() != null) {
                        AdManager.getAdUtil().requestTad(new WeakAdRequestListener(adRequestListener),
                                getApplicationContext());
                        // Clears the preload mark once the request is sent so the next countdown
                        // can schedule another preload.
                        resetStandByAdPreload();
                    }

                }
            } else {
                // Failing conditions restart the full countdown rather than stopping it.
                resetTimer();
            }
        }
    };

    /**
     * Set true in onCreate before anything else and set false only by killService, which uses it
     * to run its teardown once.
     */
    public boolean isServiceAlive = false;
    /**
     * Set true only by the start-immediately broadcast and cleared whenever a normal countdown is
     * scheduled.
     */
    public boolean isImmediateStart = false;

    public IAdUtil.ITadRequestListener adRequestListener = null;

    /**
     * When keeping the screen on, the flag is cleared and added again rather than only added.
     */
    private static void setKeepScreenFlag(boolean isKeep, Window window) {
        if (isKeep) {
            //Window->WindowManager.LayoutParams.flags
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private boolean isPlayerPlaying() {
        return PlayerEventManager.getInstance().getDispatcher().isPlayerPlaying();
    }

    private boolean isPlayingAd() {
        return PlayerEventManager.getInstance().getDispatcher().isAdPlaying();
    }

    private boolean isPlayingFullScreenPauseAd() {
        return PlayerEventManager.getInstance().getDispatcher().isPauseAdAttached();
    }

    /**
     * Always false, so checkScreenSaverScene returns false whenever the player layout is ready and
     * nothing is playing.
     */
    private boolean supportsScreenSaverWhenIdle() {
        return false;
    }

    /**
     * Static and delegates to ScreenSaverManager; killService posts it to the handler.
     */
    private static void clearStandbyState() {
        ScreenSaverManager.getInstance(ApplicationConfig.getAppContext()).stopScreenSaverService();
    }

    /**
     * Receives the ad result for a request made by screenSaverTask and opens ScreenSaverActivity
     * with the ad id.
     */
    class ScreenSaverAdListener implements IAdUtil.ITadRequestListener {

        @Override
        public int retrieveLoid() {
            // A fixed value returned for every request.
            return 19;
        }

        @Override
        public boolean isHomeReady() {
            return true;
        }

        @Override
        public Bitmap retrieveSplashLogo() {
            return null;
        }

        @Override
        public String retrieveId() {
            return "";
        }

        @Override
        public boolean onTadReceived(ITadWrapper adInfo) {
            // An empty or null ad ends the cycle with a fresh countdown only when TadSupportUtil
            // reports closed; otherwise the activity still opens with oid "-1".
            if (adInfo == null || adInfo.isEmpty()) {
                TVCommonLog.i(TAG, "hsjkey requestSplashAd onNonAd");
                if (!TadSupportUtil.isOpen()) {
                    resetTimer();
                    return false;
                }
            }
            String adId = adInfo != null ? adInfo.getId() : "-1";
            TVCommonLog.i(TAG, "hsjkey onStart() oid: " + adId
                    + " , isImmediatelyStart : " + isImmediateStart);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("oid", adId);
            //用于标记当前启动路径是不是立即启动屏保
            intent.putExtra("isImmediatelyStart", isImmediateStart);
            // An explicit component in this app's own package, started with NEW_TASK because the
            // caller is a service.
            intent.setComponent(new ComponentName(getPackageName(), ScreenSaverActivity.class.getName()));
            try {
                startActivity(intent);
            } catch (Throwable e) {
                TVCommonLog.e(TAG, "onTadReceived startActivity e: " + e.getMessage());
            }

            // Returns false on every path, including after starting the activity.
            return false;
        }

        @Override
        public void onTadEnd(boolean isSuccess) {

        }

        @Override
        public void onTadStart(ITadView adView) {

        }

        @Override
        public void onTadJump() {

        }
    }

    /**
     * isServiceAlive is set before the enabled check so that killService, which returns early when
     * it is false, can still tear down here.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        TVCommonLog.i(TAG, "hsjkey onCreate() executed");
        isServiceAlive = true;
        if (!ScreenSaverManager.getInstance(ApplicationConfig.getAppContext()).isScreenSaverEnabled()) {
            killService();
            return;
        }
        // The receiver is registered only after the handler exists, because its branches post to
        // the handler.
        handler = HandlerHolder.getHandler();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_RESET);
        intentFilter.addAction(ACTION_UPDATE_TIME);
        intentFilter.addAction(ACTION_STOP);
        intentFilter.addAction(ACTION_START);
        intentFilter.addAction(ACTION_START_IMM);
        ContextOptimizer.registerReceiver(this, actionReceiver, intentFilter);
        screenSaverTimeMinutes = ScreenSaverSetting.getScreenSaverDuration();

        // Ad configuration runs on every creation, after the receiver is registered.
        TVUtils.configAd(getApplicationContext());
        AppAdConfig.getInstance().setShowAdLog(true);
    }

    @Override
    public void onDestroy() {
        // Drops the handler and task references after removing their callbacks; the task field is
        // nulled only when a handler existed.
        super.onDestroy();
        TVCommonLog.i(TAG, "hsjkey onDestroy() executed");
        ContextOptimizer.unregisterReceiver(this,actionReceiver);
        actionReceiver = null;
        adRequestListener = null;
        if (handler != null) {
            handler.removeCallbacks(screenSaverTask);
            cancelPreloadTask();
            handler = null;
            screenSaverTask = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not recreate the service after it is killed.
        handleIntent(intent);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding also runs the intent handling but exposes no binder.
        handleIntent(intent);
        return null;
    }

    /**
     * An intent with "is_start" true starts the countdown, and an intent without it does nothing.
     * A null intent starts it only if the top activity allows the screen saver.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            if (intent.getBooleanExtra("is_start", false)) {
                startTimer();
            }
        } else {
            startTimerIfAllowed();
        }
    }

    private void startTimerIfAllowed() {
        if (canShowScreenSaver()) {
            startTimer();
        }
    }

    /**
     * True only when the top activity is a PlayerWindow whose player layer is not null.
     */
    public boolean hasPlayerLayer() {
        boolean hasLayer = false;
        Activity topActivity = FrameManager.getInstance().getTopActivity();
        if (topActivity == null) {
            return false;
        }
        if (topActivity instanceof PlayerWindow) {
            PlayerWindow playerWindow = (PlayerWindow) topActivity;
            hasLayer = playerWindow.getPlayerLayer() != null;
        }
        return hasLayer;
    }

    /**
     * Synchronized so that two callers cannot both pass the alive check. If there is no handler,
     * only the flag changes; otherwise the pending countdown is removed and the stop request is
     * queued behind any running task.
     */
    public synchronized void killService() {
        if (!isServiceAlive) {
            TVCommonLog.i(TAG, "killService: service already dead");
            return;
        }
        isServiceAlive = false;
        if (handler != null) {
            handler.removeCallbacks(screenSaverTask);
            handler.post( () -> {
                clearStandbyState();
            } );
            TVCommonLog.i(TAG, "killService");
        }
    }

    /**
     * The flag is set before the TadManager call, so a repeat call returns early until
     * resetStandByAdPreload clears it.
     */
    public void preloadStandByAd() {
        if (isStandByAdPreloaded) {
            return;
        }
        isStandByAdPreloaded = true;
        TVCommonLog.i(TAG, "preloadStandByAd: preloaded");
        TadManager.preloadStandByAd();
    }

    /**
     * Starts the preload earlier than the countdown by the standby pre-time and clamps at zero.
     * For example, a delay of 300000 and a pre-time of 60000 give 240000, and a pre-time of 400000
     * gives 0.
     */
    public void schedulePreload(long delay) {
        if (isStandByAdPreloaded) {
            return;
        }
        cancelPreloadTask();
        delay = Math.max(0, delay - SplashConfigManager.getInstance().getStandbyPreTime());
        handler.postDelayed(preloadAdTask, delay);
    }

    /**
     * Clears the flag in either case; the log only records whether a preload had happened.
     */
    public void resetStandByAdPreload() {
        if (isStandByAdPreloaded) {
            TVCommonLog.i(TAG, "resetStandByAdPreload: valid reset");
        } else {
            TVCommonLog.w(TAG, "resetStandByAdPreload: not preloaded before");
        }
        isStandByAdPreloaded = false;
    }

    /**
     * Disarms the two-step check and keeps the screen on under a player layer. It reschedules only
     * while the countdown runs with a positive duration.
     */
    public void resetTimer() {
        isCheckArmed = false;
        if (hasPlayerLayer()) {
            //设为常亮
            tryGetScreenLock(true);
        }
        if (isTimerRunning) {
            if (screenSaverTimeMinutes > 0) {
                if (handler != null) {
                    handler.removeCallbacks(screenSaverTask);
                    long delay = screenSaverTimeMinutes * 1000 * 60;
                    handler.postDelayed(screenSaverTask, delay);
                    schedulePreload(delay);
                    isImmediateStart = false;
                }
            }
        }
    }

    /**
     * Does nothing unless a countdown is running, but always disarms the two-step check.
     */
    public void stopTimer() {
        isCheckArmed = false;
        if (isTimerRunning) {
            if (handler != null) {
                isTimerRunning = false;
                handler.removeCallbacks(screenSaverTask);
                cancelPreloadTask();
            }
        }
    }

    /**
     * Only the last branch starts a countdown. The other branches just set or release
     * keep-screen-on, and a countdown that is already running is left as it is.
     */
    public void startTimer() {
        if (!ScreenSaverManager.getInstance(ApplicationConfig.getAppContext()).isScreenSaverEnabled()) {
            killService();
            return;
        }
        isCheckArmed = false;
        isImmediateStart = false;
        // Example: hide-screen-saver on with keep-screen-on off and no player layer releases the
        // lock and starts no countdown.
        boolean isHideScreenSaver = TvBaseHelper.isHideScreenSaver();
        boolean isKeepScreenOn = TvBaseHelper.isKeepScreenOn();
        if (!canShowScreenSaver()) {
            TVCommonLog.i(TAG, "startTimer: canShowScreenSaver=false");
            tryGetScreenLock(true);
        } else if (isHideScreenSaver && !isKeepScreenOn && !hasPlayerLayer()) {
            TVCommonLog.i(TAG, "startTimer: release screenLock");
            tryGetScreenLock(false);
        } else if (isHideScreenSaver && isKeepScreenOn) {
            TVCommonLog.i(TAG, "startTimer: hide app screensaver and keep screen on");
            tryGetScreenLock(true);
        } else {
            tryGetScreenLock(true);
            TVCommonLog.i(TAG, "startTimer: start app screen saver timer");
            if (!isTimerRunning) {
                if (screenSaverTimeMinutes > 0) {
                    if (handler != null) {
                        isTimerRunning = true;
                        handler.removeCallbacks(screenSaverTask);
                        long delay = screenSaverTimeMinutes * 1000 * 60;
                        handler.postDelayed(screenSaverTask, delay);
                        schedulePreload(delay);
                    }
                }
            }
        }
    }

    /**
     * Returns early when there is no top activity or window, or when the flag already matches; the
     * change itself is made on the UI thread.
     */
    public void tryGetScreenLock(boolean isKeepOn) {
        TVCommonLog.i(TAG, "tryGetScreenLock:" + isKeepOn);
        Activity activity = FrameManager.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        if (isKeepScreenFlagSet(window) == isKeepOn) {
            return;
        }
        activity.runOnUiThread(() -> {
            setKeepScreenFlag(isKeepOn, window);
        });
    }

    private boolean isKeepScreenFlagSet(Window window) {
        //Window->WindowManager.LayoutParams.flags
        return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    /**
     * The app must be in the foreground, and then either the top activity's switch or the system
     * screen-protection switch is enough.
     */
    public boolean checkScreenSaverCondition() {
        boolean canShowScreenSaver = canShowScreenSaver();//Activity的开关
        boolean isSupportOpenScreenProtection = TvBaseHelper.isSupportOpenScreenProtection();//系统启动屏保开关
        boolean isAppOnForeground = isAppForeground2();
        TVCommonLog.i(TAG, "checkScreenSaverCondition:"
                + "canShowScreenSaver=" + canShowScreenSaver
                + ", isSupportOpenScreenProtection=" + isSupportOpenScreenProtection
                + ", isAppOnForeground=" + isAppOnForeground);
        return isAppOnForeground && (canShowScreenSaver || isSupportOpenScreenProtection);
    }

    /**
     * Checks run in order. The privacy page blocks the screen saver, and an unready player layout
     * allows it. Then playback, a playing ad or an attached pause ad block it, and otherwise the
     * supportsScreenSaverWhenIdle result decides.
     */
    public boolean checkScreenSaverScene() {
        //  在隐私协议页不进入屏保
        if (null != FrameManager.getInstance().getTopActivity()
                && FrameManager.getInstance().getTopActivity() instanceof PrivacyAgreementActivity) {
            TVCommonLog.i(TAG, "checkScreenSaverScene: activity is PrivacyAgreementActivity");
            return false;
        }
        //  player layer没有初始化，显示屏保
        if (!MediaPlayerLifecycleManager.getInstance().isPlayerLayoutReady()) {
            TVCommonLog.i(TAG, "checkScreenSaverScene: playerlayer is not ready,show ss for normal page");
            return true;
        }

        if (isPlayerPlaying()) {
            TVCommonLog.i(TAG, "checkScreenSaverScene:  plyaer is playing ");
            return false;
        }

        if (isPlayingAd()) {
            TVCommonLog.i(TAG, "checkScreenSaverScene: is playing AD");
            return false;
        }

        if (isPlayingFullScreenPauseAd()) {
            TVCommonLog.i(TAG, "checkScreenSaverScene: is playing full screen pause ad");
            return false;
        }

        if (supportsScreenSaverWhenIdle()) {
            TVCommonLog.i(TAG, "checkScreenSaverScene player is not playing and  supports ss");
            return true;
        }

        TVCommonLog.i(TAG, "checkScreenSaverScene: player is not playing but  doesnt support");

        return false;
    }

    /**
     * Asks FrameManager first and falls back to AppUtils only when FrameManager reports
     * background.
     */
    private boolean isAppForeground2() {
        if (FrameManager.getInstance().isAppForeground()) {
            return true;
        }
        return AppUtils.isAppOnForeground(this);
    }

    /**
     * Any top activity that is not a TvBaseActivity, including null, allows the screen saver.
     */
    private boolean canShowScreenSaver() {
        Activity activity = FrameManager.getInstance().getTopActivity();
        if (activity instanceof TvBaseActivity) {
            TvBaseActivity baseActivity = (TvBaseActivity) activity;
            return baseActivity.isCanShowScreenSaver();
        }
        return true;
    }

    /**
     * Binding throws; start commands optionally post a foreground notification and then stop the
     * silent foreground.
     */
    public static class InnerService extends TvBaseService {
        @Override
        public IBinder onBind(Intent intent) {
            // TODO: Return the communication channel to the service.
            throw new UnsupportedOperationException("Not yet implemented");
        }
        @Override
        public void onCreate() {
            TVCommonLog.i("TvBaseService", "hsjkey InnerService -> onCreate");
            super.onCreate();
        }

        @Override
        public void onDestroy() {
            TVCommonLog.i("TvBaseService", "hsjkey InnerService -> onDestroy");
            super.onDestroy();
        }
        @Override
        public int onStartCommand(Intent intent, int i, int i1) {
            TVCommonLog.i("TvBaseService", "hsjkey InnerService -> onStartCommand");
            // The notification is posted only when the config value is exactly "0";
            // stopSilentForeground runs in every case.
            if (TextUtils.equals(TvBaseHelper.getIsNeedSendNotificationFromConfig(), "0")) {
                ColorParser.startForegroundNotification(this, 0xFFFFFC17, new Notification());
            }
            ColorParser.stopSilentForeground(this);
            return START_NOT_STICKY;
        }
    }
}
