package com.tencent.qmethod.monitor.base.defaultImpl;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Bundle;

import com.tencent.qmethod.monitor.PMonitor;
import com.tencent.qmethod.pandoraex.api.IAppStateManager;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import notify.ModuleReceiver;
import notify.PlaylistMenuPageBase;

/**
 * Tells whether the app is in the foreground from its process's importance. Once started (init),
 * it reads the state again whenever an activity starts or stops and tells the registered
 * callbacks when it changed.
 */
public final class BumblebeeAppStateManager implements IAppStateManager, IAppStateInit {

    public static final BumblebeeAppStateManager INSTANCE = new BumblebeeAppStateManager();

    private final AtomicBoolean started = new AtomicBoolean();
    private final CopyOnWriteArrayList<IAppStateCallback> callbacks = new CopyOnWriteArrayList<>();
    private volatile ModuleReceiver exceptionListener;
    private volatile int lastState;

    private BumblebeeAppStateManager() {
    }

    @Override
    public boolean isAppOnForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }

    /**
     * The app's state now: 1 foreground, 2 background.
     */
    public PlaylistMenuPageBase getAppState() {
        return new PlaylistMenuPageBase(isAppOnForeground()
                ? PlaylistMenuPageBase.STATE_FOREGROUND : PlaylistMenuPageBase.STATE_BACKGROUND);
    }

    /**
     * Told of errors caught while starting or reading the state; null for none.
     */
    public void setExceptionListener(ModuleReceiver listener) {
        exceptionListener = listener;
    }

    /**
     * Starts following the activities of the application the monitor was started with; a second
     * call does nothing.
     */
    @Override
    public void init() {
        if (!started.compareAndSet(false, true)) {
            return;
        }
        try {
            Application application = PMonitor.config.getApplication();
            lastState = getAppState().getState();
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    checkState();
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    checkState();
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        } catch (Throwable throwable) {
            ModuleReceiver listener = exceptionListener;
            if (listener != null) {
                listener.onException("init", throwable);
            }
        }
    }

    /**
     * Registering the same callback twice has no effect.
     */
    @Override
    public void register(IAppStateCallback callback) {
        callbacks.addIfAbsent(callback);
    }

    private void checkState() {
        int state = getAppState().getState();
        if (state == lastState) {
            return;
        }
        lastState = state;
        for (IAppStateCallback callback : callbacks) {
            if (state == PlaylistMenuPageBase.STATE_FOREGROUND) {
                callback.onForeground();
            } else {
                callback.onBackground();
            }
        }
    }
}
