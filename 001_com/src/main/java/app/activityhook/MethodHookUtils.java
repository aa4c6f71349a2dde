/*
 * Static helpers that mirror MethodInterceptor's hooks with the interceptor passed first. A null
 * from dispatchBefore matches the handler's convention of letting the real call proceed.
 */
package app.activityhook;

import java.lang.reflect.Method;

public final class MethodHookUtils {
    public static void notifyBefore(MethodInterceptor methodInterceptor, Object proxy, Method method, Object[] args) {
    }

    public static void notifyAfter(MethodInterceptor methodInterceptor, Object proxy, Method method, Object[] args, InvocationResult result, long timeCost) {
    }

    public static InvocationResult dispatchBefore(MethodInterceptor methodInterceptor, Object proxy, Method method, Object[] args) {
        return null;
    }
}
