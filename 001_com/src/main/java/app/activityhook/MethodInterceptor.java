/*
 * Callbacks around a proxied call: onInvoke and beforeInvoke run before the target, and
 * afterInvoke runs after it with the outcome and elapsed time.
 */
package app.activityhook;

import java.lang.reflect.Method;

public interface MethodInterceptor {
    InvocationResult beforeInvoke(Object target, Method method, Object[] args);

    void afterInvoke(Object target, Method method, Object[] args, InvocationResult result, long timeCost);

    void onInvoke(Object target, Method method, Object[] args);
}
