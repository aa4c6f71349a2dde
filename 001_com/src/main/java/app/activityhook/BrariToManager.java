/*
 * Swaps the IActivityManager object held by the framework's Singleton for a dynamic proxy, so
 * calls made through it in this process pass through an ObservableInvocationHandler that wraps the
 * real object. install chooses the reflection path by SDK level and runs it at most once per
 * process. From 26 up it uses the ActivityManager.IActivityManagerSingleton field, and below that
 * ActivityManagerNative.gDefault. addObserver installs first and then registers the interceptor on
 * the handler. The shared instance keeps the real manager and the handler between calls.
 */
package app.activityhook;

import android.os.Build;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;

public class BrariToManager {
    private static final BrariToManager instance = new BrariToManager();
    private Object activityManager;
    /**
     * Set by the first install call, so a failed attempt is never retried.
     */
    private final AtomicBoolean installAttempted = new AtomicBoolean();
    /**
     * Result of that first attempt, returned by every later install call.
     */
    private boolean installed = false;
    private ObservableInvocationHandler proxyHandler;

    public static BrariToManager getInstance() {
        return instance;
    }

    /**
     * Reads the static Singleton, gets its instance through get(), and writes a proxy over it back
     * into the Singleton's mInstance field. Returns false if the instance is null or any of the
     * caught reflective lookups fails.
     */
    private boolean installViaActivityManagerSingleton() {
        try {
            Field f = Class.forName("android.app.ActivityManager").getDeclaredField("IActivityManagerSingleton");
            f.setAccessible(true);
            Object singleton = f.get((Object) null);
            Class cls = Class.forName("android.util.Singleton");
            Method singletonMethodGet = cls.getDeclaredMethod("get");
            singletonMethodGet.setAccessible(true);
            this.activityManager = ReflectMonitor.invoke(singletonMethodGet, singleton);
            if (this.activityManager == null) {
                return false;
            }
            Class<?> iamClass = Class.forName("android.app.IActivityManager");
            this.proxyHandler = new ObservableInvocationHandler(this.activityManager);
            // The proxy implements only IActivityManager, so only calls made through that
            // interface reach the handler.
            Object proxy = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), new Class[]{iamClass}, this.proxyHandler);
            Field s = cls.getDeclaredField("mInstance");
            s.setAccessible(true);
            s.set(singleton, proxy);
            return true;
        } catch (NoSuchFieldException e) {
            TVCommonLog.i("ActivityManagerHacker", e.getMessage());
            return false;
        } catch (ClassNotFoundException e2) {
            TVCommonLog.i("ActivityManagerHacker", e2.getMessage());
            return false;
        } catch (InvocationTargetException e3) {
            TVCommonLog.i("ActivityManagerHacker", e3.getMessage());
            return false;
        } catch (IllegalAccessException e4) {
            TVCommonLog.i("ActivityManagerHacker", e4.getMessage());
            return false;
        } catch (NoSuchMethodException e5) {
            TVCommonLog.i("ActivityManagerHacker", e5.getMessage());
            return false;
        }
    }

    /**
     * Path below SDK 26: the same swap, but the instance is read straight from mInstance, so an
     * instance not yet created gives false.
     */
    private boolean installViaGDefault() {
        try {
            Field f = Class.forName("android.app.ActivityManagerNative").getDeclaredField("gDefault");
            f.setAccessible(true);
            Object singleton = f.get((Object) null);
            Field instanceField = Class.forName("android.util.Singleton").getDeclaredField("mInstance");
            instanceField.setAccessible(true);
            this.activityManager = instanceField.get(singleton);
            if (this.activityManager == null) {
                return false;
            }
            Class<?> iamClass = Class.forName("android.app.IActivityManager");
            this.proxyHandler = new ObservableInvocationHandler(this.activityManager);
            instanceField.set(singleton, Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), new Class[]{iamClass}, this.proxyHandler));
            return true;
        } catch (NoSuchFieldException e) {
            TVCommonLog.i("ActivityManagerHacker", e.getMessage());
            return false;
        } catch (ClassNotFoundException e2) {
            TVCommonLog.i("ActivityManagerHacker", e2.getMessage());
            return false;
        } catch (IllegalAccessException e3) {
            TVCommonLog.i("ActivityManagerHacker", e3.getMessage());
            return false;
        }
    }

    /**
     * Runtime exceptions from the reflection paths are not caught here; they leave installed false
     * with the single attempt already used.
     */
    public synchronized boolean install() {
        if (this.installAttempted.compareAndSet(false, true)) {
            if (Build.VERSION.SDK_INT >= 26) {
                this.installed = installViaActivityManagerSingleton();
            } else {
                this.installed = installViaGDefault();
            }
        }
        return this.installed;
    }

    public void addObserver(MethodInterceptor observer) {
        if (observer == null) {
            return;
        }
        install();
        // proxyHandler stays null when install failed before creating it; the observer is then
        // dropped without notice.
        ObservableInvocationHandler handler = this.proxyHandler;
        if (handler != null) {
            handler.addObserver(observer);
        }
    }
}
