/*
 * Forwards each call on the proxy to the wrapped target and informs interceptors along the way.
 * Every observer's onInvoke runs first. Then beforeInvoke runs in order until one returns a
 * result, which stands in for the real call. Finally afterInvoke receives the outcome and the time
 * taken on the synced clock. Observers get the target, not the proxy, as their first argument. The
 * observer list is copy-on-write, so registering during a dispatch leaves an iteration already in
 * progress unchanged.
 */
package app.activityhook;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class ObservableInvocationHandler implements InvocationHandler {
    private final CopyOnWriteArrayList<MethodInterceptor> observers = new CopyOnWriteArrayList<>();
    private final Object target;

    /**
     * Unlike notifyBefore, an exception thrown by afterInvoke is not caught here; it leaves invoke
     * in place of the call's own outcome.
     */
    private void notifyAfter(Object proxy, Method method, Object[] args, Object result, Throwable error, long timeCost) {
        InvocationResult invocationResult = new InvocationResult();
        invocationResult.result = result;
        invocationResult.error = error;
        for (MethodInterceptor observer : this.observers) {
            observer.afterInvoke(proxy, method, args, invocationResult, timeCost);
        }
    }

    private void notifyBefore(Object proxy, Method method, Object[] args) {
        for (MethodInterceptor observer : this.observers) {
            try {
                observer.onInvoke(proxy, method, args);
            } catch (Exception e) {
                TVCommonLog.e("ObservableInvocationHandler", e.toString());
            }
        }
    }

    public ObservableInvocationHandler(Object target) {
        this.target = target;
    }

    public static long syncedTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public void addObserver(MethodInterceptor observer) {
        if (observer == null) {
            return;
        }
        // Registering the same interceptor twice keeps a single entry.
        this.observers.addIfAbsent(observer);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object result;
        long start = 0;
        Object result2 = null;
        Throwable e = null;
        try {
            try {
                notifyBefore(this.target, method, args);
                // Timing starts after the onInvoke callbacks, so their cost is excluded, but it
                // covers beforeInvoke and the real call.
                start = syncedTime();
                // The first observer that returns a result replaces the real call.
                InvocationResult invocationResult = null;
                Iterator<MethodInterceptor> it = this.observers.iterator();
                while (it.hasNext()) {
                    invocationResult = it.next().beforeInvoke(this.target, method, args);
                    if (invocationResult != null) {
                        break;
                    }
                }
                if (invocationResult != null) {
                    result2 = invocationResult.result;
                    e = invocationResult.error;
                    // An observer can make the call fail by supplying error; its result still
                    // reaches afterInvoke through the outer catch.
                    if (e != null) {
                        throw e;
                    }
                    result = result2;
                } else {
                    result = ReflectMonitor.invoke(method, this.target, args);
                }
            } catch (InvocationTargetException invocationTargetException) {
                e = invocationTargetException;
                // Callers of the proxy see the target's own exception instead of the reflection
                // wrapper. An InvocationTargetException supplied by an observer is unwrapped the
                // same way.
                Throwable errorCause = invocationTargetException.getCause();
                if (errorCause != null) {
                    e = errorCause;
                    throw errorCause;
                }
                throw e;
            }
        } catch (Throwable e2) {
            notifyAfter(this.target, method, args, result2, e2, syncedTime() - start);
            throw e2;
        }
        notifyAfter(this.target, method, args, result, e, syncedTime() - start);
        return result;
    }
}
