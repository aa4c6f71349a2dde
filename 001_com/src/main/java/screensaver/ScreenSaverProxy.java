/*
 * Keeps one shared controller that drives a screen saver service and tells it what to do through
 * broadcasts limited to this app's package. startService launches the service (startService below
 * API 26, a bind from API 26) and turns the configured duration in minutes into a timeout in
 * milliseconds. start, stop, resetIdleTimer and updateTimeStep then send start, stop, reset or
 * time-update broadcasts, gated by the running flag, a positive timeout and isEnabledByConfig.
 * start, stop and resetIdleTimer also always forward to OperationMonitor, whatever the gating
 * decides.
 */
package screensaver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.self.ScreenSaverSetting;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.service.ScreenSaverService;
import com.tencent.caster.context.ContextOptimizer;

import app.data3.HandlerHolder;
import app.splash.SplashUtils;
import operation.monitor.OperationMonitor;

public class ScreenSaverProxy {
    /**
     * Holds the application context, so the singleton never keeps an activity alive. It stays null
     * when the instance was built with a null context, and then start, stop and resetIdleTimer
     * only reach OperationMonitor.
     */
    private Context context;
    /**
     * Elapsed-realtime stamp set by start, stop, updateTimeStep and each accepted reset. It is the
     * base for the 5000 ms throttle in resetIdleTimer.
     */
    private long lastActionTime = 0;
    /**
     * Configured minutes times 60000. For example, 5 minutes gives 300000. Zero blocks the start,
     * stop and reset broadcasts.
     */
    private int timeStepMillis = 0;
    /**
     * Set when a start has been issued and cleared by stop, so start and stop broadcasts alternate
     * rather than repeat.
     */
    private boolean screenSaverRunning = false;
    private boolean paused = false;
    private boolean disabled = false;
    /**
     * Created lazily by getInstance. Only the context from the first call is kept.
     */
    public static ScreenSaverProxy instance;

    /**
     * The binder is never used. Both callbacks only log.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            TVCommonLog.i("ScreenSaverProxy", "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            TVCommonLog.i("ScreenSaverProxy", "onServiceDisconnected");
        }
    };

    /**
     * A single shared instance, so removeCallbacks can drop a pending reset before a new one is
     * posted, keeping at most one in the queue.
     */
    private Runnable resetRunnable = () -> ScreenSaverProxy.this.sendResetBroadcast();

    /**
     * Set after a start or bind attempt even when that attempt threw SecurityException, and
     * cleared only by stopService. It keeps startService from launching twice and decides which
     * path start takes.
     */
    private boolean serviceBound = false;

    private ScreenSaverProxy(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    /**
     * The context argument matters only on the first call.
     */
    public static ScreenSaverProxy getInstance(Context context) {
        if (ScreenSaverProxy.instance == null) {
            ScreenSaverProxy.instance = new ScreenSaverProxy(context);
        }
        return instance;
    }

    private void sendResetBroadcast() {
        Intent intent = new Intent("com.lanvenex.video.screensaver.reset");
        intent.setPackage(ApplicationConfig.getPackageName());
        ContextOptimizer.sendBroadcast(context, intent);
    }

    /**
     * Sends a reset only while running, with a positive timeout and the config enabled, and at
     * most once per 5000 ms. For example, calls at 10000, 12000 and 15000 ms elapsed send resets
     * at 10000 and 15000. 12000 − 10000 = 2000 is under the limit, while 15000 − 10000 = 5000 is
     * not.
     */
    public void resetIdleTimer() {
        if (context != null && screenSaverRunning && timeStepMillis > 0 && isEnabledByConfig()) {
            long currentTime = SystemClock.elapsedRealtime();
            // 5s内不执行重新开始
            if (currentTime - lastActionTime >= 5000) {
                lastActionTime = currentTime;
                // The broadcast is sent later on the handler's thread rather than inline.
                HandlerHolder.getHandler().removeCallbacks(resetRunnable);
                HandlerHolder.getHandler().post(resetRunnable);
            }
        }
        OperationMonitor.getInstance().restartTimerIfDue();
    }

    /**
     * If the service is not bound yet, startService(true) sets the running flag itself and passes
     * is_start to the service instead of sending the start broadcast. Otherwise the broadcast goes
     * out only when not already running.
     */
    public void start() {
        if (context != null && isEnabledByConfig()) {
            if (!serviceBound) {
                TVCommonLog.i("ScreenSaverProxy", "doStart restart screenSaverService");
                startService(true);
            } else {
                TVCommonLog.i("ScreenSaverProxy", "doStart");
                // Restamping here makes a reset that arrives within 5 s of start get throttled.
                lastActionTime = SystemClock.elapsedRealtime();
                if (!screenSaverRunning && timeStepMillis > 0) {
                    screenSaverRunning = true;
                    String START = "com.lanvenex.video.screensaver.start";
                    Intent intent = new Intent(START);
                    intent.setPackage(ApplicationConfig.getPackageName());
                    ContextOptimizer.sendBroadcast(context, intent);
                }
            }
        }
        OperationMonitor.getInstance().startMonitoring();
    }

    /**
     * Only the broadcast is affected; the service stays bound or started until stopService.
     */
    public void stop() {
        if (context != null && isEnabledByConfig()) {
            lastActionTime = SystemClock.elapsedRealtime();
            if (screenSaverRunning && timeStepMillis > 0) {
                screenSaverRunning = false;
                String STOP = "com.lanvenex.video.screensaver.stop";
                Intent intent = new Intent(STOP);
                intent.setPackage(ApplicationConfig.getPackageName());
                ContextOptimizer.sendBroadcast(context, intent);
            }
        }
        OperationMonitor.getInstance().stopMonitoring();
    }

    /**
     * Reloads the duration and always broadcasts the update when enabled. The running flag is left
     * as it is.
     */
    public void updateTimeStep() {
        if (context == null) {
            return;
        }
        if (isEnabledByConfig()) {
            lastActionTime = SystemClock.elapsedRealtime();
            timeStepMillis = ScreenSaverSetting.getScreenSaverDuration() * 60 * 1000;
            TVCommonLog.i("ScreenSaverProxy", "hsjkey doUpdate mTimeStep=" + timeStepMillis);

            String UPDATE = "com.lanvenex.video.screensaver.time.update";
            Intent intent = new Intent(UPDATE);
            intent.setPackage(ApplicationConfig.getPackageName());
            ContextOptimizer.sendBroadcast(context, intent);
        }
    }

    /** Same as {@link #updateTimeStep()}. */
    public void doUpdate() {
        updateTimeStep();
    }

    /**
     * A separate check from isEnabledByConfig. It looks at the hide flag as a boolean rather than
     * parsing the config value.
     */
    public boolean isScreenSaverAllowed() {
        boolean ignoreUpgradingForever = SplashUtils.getInstance().isAppStopService();
        boolean hideScreenSaver = TvBaseHelper.isHideScreenSaver();

        if (ignoreUpgradingForever || hideScreenSaver) {
            return false;
        }
        return true;
    }

    /**
     * The hide-screen-saver config must parse to 0, 1 or 3. For example, "2" gives false, and
     * "abc" or a null value makes Integer.parseInt throw NumberFormatException, which is caught
     * and gives false.
     */
    public boolean isEnabledByConfig() {
        boolean ignoreUpgradingForever = SplashUtils.getInstance().isAppStopService();

        if (ignoreUpgradingForever) {
            return false;
        }

        String config = TvBaseHelper.getHideScreenSaver();
        try {
            int configValue = Integer.parseInt(config);
            return configValue == 0 || configValue == 1 || configValue == 3;
        } catch (Exception e) {
            return false;
        }
    }

    public void startService(boolean autoStart) {
        if (context == null) {
            return;
        }
        if (!isEnabledByConfig()) {
            return;
        }
        if (serviceBound) {
            return;
        }

        TVCommonLog.i("ScreenSaverProxy", "startService");

        timeStepMillis = ScreenSaverSetting.getScreenSaverDuration() * 60 * 1000;
        TVCommonLog.i("ScreenSaverProxy", "hsjkey startService mTimeStep=" + timeStepMillis);
        // The service starts in running state only when autoStart is requested and the timeout is
        // positive.
        screenSaverRunning = autoStart && timeStepMillis > 0;

        Intent intent = new Intent(context, ScreenSaverService.class);
        intent.putExtra("is_start", autoStart);
        try {
            // From API 26 the platform limits starting services from the background, so the
            // service is bound with BIND_AUTO_CREATE instead.
            if (Build.VERSION.SDK_INT < 26) {
                ContextOptimizer.startService(this.context, intent);
            } else {
                ContextOptimizer.bindService(context, intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        } catch (SecurityException e) {
        }
        serviceBound = true;
    }

    public void stopService() {
        if (context == null) {
            return;
        }
        // A bound service is released even if the config has turned the saver off since start.
        if (!serviceBound) {
            return;
        }

        TVCommonLog.i("ScreenSaverProxy", "stopService");

        Intent intent = new Intent(context, ScreenSaverService.class);
        try {
            if (Build.VERSION.SDK_INT < 26) {
                ContextOptimizer.stopService(context, intent);
            } else {
                // unbindService needs the same connection instance that was passed to bindService.
                ContextOptimizer.unbindService(context, serviceConnection);
            }
        } catch (SecurityException e) {
        }
        // Clearing this makes the next start() go through startService again.
        serviceBound = false;
    }
}
