package com.lanvenex.msg.lib.lifecycle;

import android.app.Service;

import com.lanvenex.msg.lib.MsgLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the push process's running services: PushMsgService registers itself in onCreate and
 * unregisters in onDestroy.
 */
public class LifecycleHelper {
    private static final String TAG = "LifecycleHelper";
    private static volatile LifecycleHelper sInstance;

    private final List<Service> services = new ArrayList<>();

    public static LifecycleHelper getInstance() {
        if (sInstance == null) {
            synchronized (LifecycleHelper.class) {
                if (sInstance == null) {
                    sInstance = new LifecycleHelper();
                }
            }
        }
        return sInstance;
    }

    public synchronized void register(Service service) {
        if (service != null && !services.contains(service)) {
            services.add(service);
            MsgLog.debug(TAG, "register " + service.getClass().getSimpleName());
        }
    }

    public synchronized void unregister(Service service) {
        if (services.remove(service)) {
            MsgLog.debug(TAG, "unregister " + service.getClass().getSimpleName());
        }
    }
}
