package screensaver;

import android.content.Context;

/**
 * The screen saver under the names the app's lifecycle code uses; {@link ScreenSaverProxy} does
 * the work.
 */
public final class ScreenSaverManager {
    private static volatile ScreenSaverManager instance;

    private final ScreenSaverProxy proxy;

    private ScreenSaverManager(Context context) {
        proxy = ScreenSaverProxy.getInstance(context);
    }

    public static ScreenSaverManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ScreenSaverManager.class) {
                if (instance == null) {
                    instance = new ScreenSaverManager(context);
                }
            }
        }
        return instance;
    }

    /** Starts the screen saver service; with {@code autoStart} the idle countdown runs at once. */
    public void init(boolean autoStart) {
        proxy.startService(autoStart);
    }

    /** Stops the screen saver service. */
    public void release() {
        proxy.stopService();
    }

    /** Same as {@link #release()}. */
    public void stopScreenSaverService() {
        proxy.stopService();
    }

    /** The user did something: the idle countdown starts over. */
    public void reset() {
        proxy.resetIdleTimer();
    }

    public void start() {
        proxy.start();
    }

    public void stop() {
        proxy.stop();
    }

    /**
     * The stored duration changed (its only caller is ScreenSaverSetting's save, through the
     * lifecycle's pause): the service counts with the new duration.
     */
    public void pause() {
        proxy.updateTimeStep();
    }

    public boolean isScreenSaverSupported() {
        return proxy.isScreenSaverAllowed();
    }

    public boolean isScreenSaverEnabled() {
        return proxy.isEnabledByConfig();
    }
}
