package com.lanvenex.video.shell.entry;

import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lanvenex.pluginload.AveLoader;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.shell.launch.MainModuleLauncher;

import java.lang.reflect.Method;
import java.util.LinkedList;

/**
 * The proxy service of the subprocess entry shell, delegates for the real implementation in
 * mainmodule. Starts are queued and binds answered with a {@link ProxyBinder} until the delegate
 * exists.
 */
@SuppressWarnings("unused")
public class EntryService extends Service {

    private static final String TAG = "EntryService";

    /**
     * Static handoff into the no-argument constructor; each name is used by one instance only.
     */
    private static String pendingComponentName;

    private final String componentName;
    private final ProxyBinder proxyBinder = new ProxyBinder();
    private final LinkedList<Object[]> pendingStarts = new LinkedList<>();
    private Service delegate;
    private boolean delegateReady;
    private Intent pendingBindIntent;
    private int token = -1;

    public EntryService() {
        componentName = pendingComponentName;

        // reset so that every instance needs its own pending name
        pendingComponentName = null;

        if (TextUtils.isEmpty(componentName)) {
            throw new IllegalStateException("Got empty component name, have you "
                    + "called setPendingComponentName?");
        }
    }

    /**
     * Sets pending component name to create delegate, which NEED to be called before
     * this {@code Service} be instantiated.
     */
    public static void setPendingComponentName(String name) {
        pendingComponentName = name;
    }

    private static Service createDelegate(String serviceName, ClassLoader classLoader) {
        try {
            Class<?> cls = AveLoader.loadInterceptedClass(serviceName, classLoader, true);

            if (Service.class.isAssignableFrom(cls)) {
                return (Service) cls.newInstance();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The delegate is not started by the system, so it gets this service as its base context.
     */
    private void attachDelegate(Service service) {
        try {
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            attach.invoke(service, this);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "failed to attach " + componentName, e);
        }
    }

    private void onMainModuleLoaded(boolean success) {
        Service service = createDelegate(componentName, AppEnvironment.getClassLoader());
        if (service != null) {
            attachDelegate(service);
            service.onCreate();
        }
        delegate = service;
        delegateReady = true;

        if (service == null) {
            pendingStarts.clear();
        } else {
            for (Object[] start : pendingStarts) {
                service.onStartCommand((Intent) start[0], (Integer) start[1], (Integer) start[2]);
            }
            pendingStarts.clear();
        }

        // Released even without a delegate, so binder callers stop waiting.
        try {
            proxyBinder.setImpl(service == null || pendingBindIntent == null
                    ? null : service.onBind(pendingBindIntent));
        } catch (RemoteException e) {
            TVCommonLog.e(TAG, "failed to bind " + componentName, e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppEnvironment.mapEntryService(componentName, this);
        token = MainModuleLauncher.v(this::onMainModuleLoaded);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!delegateReady) {
            pendingStarts.add(new Object[]{intent, flags, startId});
            return START_NOT_STICKY;
        }
        if (delegate != null) {
            return delegate.onStartCommand(intent, flags, startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (!delegateReady) {
            pendingBindIntent = intent;
            return proxyBinder;
        }
        return delegate == null ? null : delegate.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return delegate != null && delegate.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainModuleLauncher.y(token);
        if (delegate != null) {
            delegate.onDestroy();
        }
        AppEnvironment.mapEntryService(componentName, null);
    }
}
