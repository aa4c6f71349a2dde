/*
 * Hands out lifecycle binders for activities and fragments through one lazily created shared
 * factory, which owns the NetworkBinderManager that builds them.
 */
package com.tencent.qqlivetv.modules.ott.network;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * 为Activity及Fragment提供Binder
 */
class NetworkBinderFactory {
    private static volatile NetworkBinderFactory instance;
    private NetworkBinderManager manager;

    NetworkBinderFactory() {
        manager = new NetworkBinderManager();
    }

    public static NetworkBinderFactory getInstance() {
        // Double-checked locking. The volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (NetworkBinderFactory.class) {
                if (instance == null) {
                    instance = new NetworkBinderFactory();
                }
            }
        }
        return instance;
    }

    public static boolean isReady() {
        // Reads the manager's static flag without creating the factory.
        return NetworkBinderManager.ready;
    }

    /**
     * 从Activity获取的Binder
     */
    public static NetworkEventBinder getActivityBinder(Activity activity) {
        // The activity's state comes from InitStateHelper, which returns NONE for any activity.
        return getInstance().manager.createActivityBinder(activity, InitStateHelper.getInitState(activity));
    }

    /**
     * 从Fragment获取的binder
     */
    public static FragmentLifecycleRegistry getFragmentBinder(Fragment fragment) {
        return getInstance().manager.createFragmentBinder(fragment, FragmentLifecycleRegistry.stateOf(fragment));
    }

}
