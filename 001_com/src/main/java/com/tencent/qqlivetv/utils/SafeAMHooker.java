/*
 * Wraps the process-wide activity manager object in a dynamic proxy, so that exceptions thrown by
 * its calls can be swallowed by registered callbacks instead of reaching the caller. safelyHook
 * runs the reflective install at most once. Before each reflective call, safelyHookInternal
 * records the step it is on in sErrorCode, so after a failure safelyHook logs which step broke. At
 * call time the proxy's handler forwards each method to the real object and passes any throwable
 * to notifyCallback. It also substitutes a zero-like value for a null primitive result.
 */
package com.tencent.qqlivetv.utils;

import com.lanvenex.utils.log.TVCommonLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import com.lanvenex.video.util.ReflectUtil;

public class SafeAMHooker {
    /**
     * safelyHookInternal writes the error codes in step order, 1 through 7. SUCCESS is also the
     * initial value of sErrorCode, so nothing is logged unless a step was reached and failed.
     */
    private static final int SUCCESS = 0;

    private static final int ERROR_CODE_PROXY_NOTFOUND = 1;
    private static final int ERROR_CODE_REALCLASS_NOTFOUND = 2;
    private static final int ERROR_CODE_METHOD_NOTFOUND = 3;
    private static final int ERROR_CODE_METHOD_EXECUTE_EXCEPTION = 4;
    private static final int ERROR_CODE_CREATE_PROXY_EXCEPTION = 5;
    private static final int ERROR_CODE_GETGLOBALOBJ_EXCEPTION = 6;
    private static final int ERROR_CODE_HOOK_EXCEPTION = 7;

    private static int sErrorCode;

    /**
     * The first safelyHook call sets this to true whatever its outcome, so the hook is attempted
     * at most once for the life of this class, even if that attempt failed.
     */
    private static volatile AtomicBoolean isCalled = new AtomicBoolean(false); // 避免重复执行

    /**
     * notifyCallback reads this set, and the class lock guards it through the synchronized
     * register, unregister and notify methods. Adding a callback that is already in the set has no
     * effect.
     */
    private static Set<ISafelyActivityCallback> sCallbacks = new HashSet<>();

    public static synchronized void registorCallback(ISafelyActivityCallback callback) {
        sCallbacks.add(callback);
    }

    public static synchronized void unRegistorCallback(ISafelyActivityCallback callback) {
        sCallbacks.remove(callback);
    }

    /**
     * Offers the throwable to each callback in the set's unspecified iteration order and stops at
     * the first that returns true. A callback that throws is skipped. An empty set returns false,
     * which makes the proxy rethrow.
     */
    public static synchronized boolean notifyCallback(Throwable throwable) {
        for (ISafelyActivityCallback callback : sCallbacks) {
            try {
                if (callback.onHookException(throwable)) {
                    return true;
                }
            } catch (Throwable t) {}
        }
        return false;
    }

    public static void safelyHook() {
        // getAndSet returns the previous value, so only the caller that sees false runs the
        // install; concurrent and later calls fall through without doing anything.
        boolean lastIsCalled = isCalled.getAndSet(true);
        try {
            if (!lastIsCalled) {
                try {
                    safelyHookInternal();
                } catch (Throwable t) {
                    // sErrorCode keeps the step that threw.
                }
                if (sErrorCode != SUCCESS) {
                    // A throw from safelyHookInternal leaves sErrorCode at the step it reached, so
                    // the failing step is logged here.
                    switch (sErrorCode) {
                        case ERROR_CODE_PROXY_NOTFOUND:
                            TVCommonLog.e("SafeAMHooker",
                                    "ERROR: ERROR_CODE_PROXY_NOTFOUND");
                            break;
                        case ERROR_CODE_REALCLASS_NOTFOUND:
                            TVCommonLog.e("SafeAMHooker",
                                    "ERROR: ERROR_CODE_REALCLASS_NOTFOUND");
                            break;
                        case ERROR_CODE_METHOD_NOTFOUND:
                            TVCommonLog.e("SafeAMHooker",
                                    "ERROR: ERROR_CODE_METHOD_NOTFOUND");
                            break;
                        case ERROR_CODE_METHOD_EXECUTE_EXCEPTION:
                            TVCommonLog.e("SafeAMHooker",
                                    "ERROR: ERROR_CODE_METHOD_EXECUTE_EXCEPTION");
                            break;
                        case ERROR_CODE_CREATE_PROXY_EXCEPTION:
                            TVCommonLog.e("SafeAMHooker",
                                    "ERROR: ERROR_CODE_CREATE_PROXY_EXCEPTION");
                            break;
                        case ERROR_CODE_GETGLOBALOBJ_EXCEPTION:
                            TVCommonLog.e("SafeAMHooker",
                                    "ERROR: ERROR_CODE_GETGLOBALOBJ_EXCEPTION");
                            break;
                        case ERROR_CODE_HOOK_EXCEPTION:
                            TVCommonLog.e("SafeAMHooker",
                                    "ERROR: ERROR_CODE_HOOK_EXCEPTION");
                            break;
                        // This branch is reached only if sErrorCode holds a value outside the
                        // defined codes.
                        default:
                            TVCommonLog.e("SafeAMHooker",
                                    "ERROR: unkown");
                            break;
                    }
                }
            }
        } catch (Throwable t) {
            // 如果出现异常, 忽略.
        }
    }

    /**
     * Each step sets sErrorCode before the call that may throw, so an exception leaves the code of
     * that step in place. safelyHook ignores the return value and reads sErrorCode instead.
     */
    private static int safelyHookInternal()
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        // 第一步，获取代理点
        sErrorCode = ERROR_CODE_PROXY_NOTFOUND;
        Class<?> iActivityManagerClass = ReflectUtil.getClazzAndThrow("android.app.IActivityManager");

        // 第二步，获取getDefault函数
        sErrorCode = ERROR_CODE_REALCLASS_NOTFOUND;
        Class<?> activityManagerNativeClass = ReflectUtil.getClazzAndThrow("android.app.ActivityManagerNative");
        sErrorCode = ERROR_CODE_METHOD_NOTFOUND;
        Method getDefaultMethod = ReflectUtil.getMethodAndThrow(activityManagerNativeClass, "getDefault");

        // 第三步，调用getDefault函数
        sErrorCode = ERROR_CODE_METHOD_EXECUTE_EXCEPTION;
        Object realTarget = ReflectUtil.staticInvokeAndThrow(activityManagerNativeClass, getDefaultMethod);
        // A result that does not implement IActivityManager cannot back a proxy of that interface.
        // It is rejected with the same exception as null, which leaves the code at
        // METHOD_EXECUTE_EXCEPTION.
        if (realTarget == null || !iActivityManagerClass.isInstance(realTarget)) {
            throw new NullPointerException("realTarget can't be null");
        }

        // 第四步，创建Proxy，并把Proxy塞回到点位的成员中去
        sErrorCode = ERROR_CODE_CREATE_PROXY_EXCEPTION;
        // The proxy implements IActivityManager and routes every call through
        // ActivityManagerProxyHandler, which holds the real object returned by getDefault.
        Object proxyObj = ReflectUtil.createProxy(iActivityManagerClass,
                new ActivityManagerProxyHandler(realTarget));
        if (proxyObj == null) {
            throw new NullPointerException("proxyObj createError");
        }

        // 第五步，获取到gDefault对象
        sErrorCode = ERROR_CODE_GETGLOBALOBJ_EXCEPTION;
        // gDefault is read as a static field of ActivityManagerNative, and the next step replaces
        // its mInstance member with the proxy.
        Object gDefault_Obj = ReflectUtil.getStaticField(activityManagerNativeClass,
                "gDefault");
        if (gDefault_Obj == null) {
            throw new NullPointerException("gDefault_Obj is null");
        }

        sErrorCode = ERROR_CODE_HOOK_EXCEPTION;
        // 第六步，把代理塞进去
        if (!ReflectUtil.setField(gDefault_Obj, "mInstance", proxyObj)) {
            throw new NullPointerException("setField error!");
        }
        // sErrorCode is reset to SUCCESS only after every step has passed, so safelyHook logs
        // nothing.
        sErrorCode = SUCCESS;
        return SUCCESS;
    }

    /**
     * Invocation handler behind the proxy; target is the real activity manager captured at install
     * time, and every proxied call is forwarded to it.
     */
    private static class ActivityManagerProxyHandler implements InvocationHandler {
        private Object target;

        public ActivityManagerProxyHandler(Object target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object result = null;
            try {
                try {
                    // Reflective calls wrap the target's own exceptions in
                    // InvocationTargetException, and the cause is unwrapped so callbacks and
                    // callers see the original exception. A wrapper with no cause is dropped, and
                    // the call then returns a default value.
                    result = method.invoke(target, args);
                } catch (InvocationTargetException ex) {
                    Throwable throwable = ex.getCause();
                    if (throwable != null) {
                        throw throwable;
                    }
                }
            } catch (Throwable throwable) {
                // When a callback returns true, the exception is swallowed and result stays null.
                // For example, a swallowed failure in a method returning int yields 0, and one
                // returning an object yields null.
                if (!notifyCallback(throwable)) {
                    throw throwable;
                }
            }
            return getDefaultValue(method.getReturnType(), result);
        }
    }

    /**
     * A null result for a primitive return type would make the proxy throw on unboxing, so the
     * common numeric types map to zero and boolean maps to false.
     */
    private static Object getDefaultValue(Class returnType, Object src) {
        // A non-null result passes through unchanged. A null result with any reference return type
        // other than the boxed primitives stays null.
        Object result = src;
        if (result == null) {
            if (returnType == Byte.class || returnType == byte.class) {
                result = (byte) 0;
            } else if (returnType == Integer.class || returnType == int.class) {
                result = 0;
            } else if (returnType == Long.class || returnType == long.class) {
                result = 0L;
            } else if (returnType == Float.class || returnType == float.class) {
                result = 0.0f;
            } else if (returnType == Double.class || returnType == double.class) {
                result = 0.0;
            } else if (returnType == Boolean.class || returnType == boolean.class) {
                result = false;
            } else if (returnType == Short.class || returnType == short.class) {
                result = (short) 0;
            } else if (returnType == Character.class || returnType == char.class) {
                result = (char) 0;
            }
        }
        return result;
    }
}
