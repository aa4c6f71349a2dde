package com.tencent.qqlivetv.modules.ott.network;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps one binder per activity and per fragment and feeds it that page's lifecycle events. Call
 * on the main thread.
 */
class NetworkBinderManager {
    /**
     * Set once the manager exists and can hand out binders.
     */
    static volatile boolean ready = false;

    private final Map<Activity, NetworkEventBinder> activityBinders = new WeakHashMap<>();
    private final Map<Fragment, FragmentLifecycleRegistry> fragmentBinders = new WeakHashMap<>();
    private Application registeredApp;

    NetworkBinderManager() {
        ready = true;
    }

    /**
     * The state is the activity's state now; the binder only sees events from here on.
     */
    public NetworkEventBinder createActivityBinder(Activity activity, InitSate state) {
        NetworkEventBinder binder = activityBinders.get(activity);
        if (binder == null) {
            binder = new NetworkEventBinder();
            activityBinders.put(activity, binder);
            registerActivityCallbacks(activity.getApplication());
        }
        return binder;
    }

    public FragmentLifecycleRegistry createFragmentBinder(Fragment fragment, InitSate state) {
        FragmentLifecycleRegistry binder = fragmentBinders.get(fragment);
        if (binder == null) {
            final FragmentLifecycleRegistry registry = new FragmentLifecycleRegistry();
            binder = registry;
            fragmentBinders.put(fragment, registry);
            fragment.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    FragmentLifecycleObserver observer = registry.getObserver();
                    switch (event) {
                        case ON_START:
                            observer.onStart();
                            break;
                        case ON_RESUME:
                            observer.onResume();
                            break;
                        case ON_PAUSE:
                            observer.onPause();
                            break;
                        case ON_STOP:
                            observer.onStop();
                            break;
                        case ON_DESTROY:
                            observer.onDestroyView();
                            observer.onDestroy();
                            fragmentBinders.remove(source);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        return binder;
    }

    private void registerActivityCallbacks(Application app) {
        if (app == null || app == registeredApp) {
            return;
        }
        registeredApp = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                NetworkEventBinder binder = activityBinders.get(activity);
                if (binder != null) {
                    binder.getObserver().onStart();
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                NetworkEventBinder binder = activityBinders.get(activity);
                if (binder != null) {
                    binder.getObserver().onResume();
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                NetworkEventBinder binder = activityBinders.get(activity);
                if (binder != null) {
                    binder.getObserver().onPause();
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                NetworkEventBinder binder = activityBinders.get(activity);
                if (binder != null) {
                    binder.getObserver().onStop();
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                NetworkEventBinder binder = activityBinders.remove(activity);
                if (binder != null) {
                    binder.getObserver().onDestroy();
                }
            }
        });
    }
}
