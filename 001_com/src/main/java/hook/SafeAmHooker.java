/*
 * Replaces the process's activity manager binder and the connectivity manager's service with
 * dynamic proxies that forward each call to the real object. The activity manager proxy passes
 * failures to the registered ExceptionHandlers, which may swallow them and supply a result. It
 * also rechecks start results, so a missing activity still throws ActivityNotFoundException. The
 * connectivity proxy logs and swallows every failure. Before each network request or listen call,
 * it unregisters the app's network callbacks once their count reaches the configured limit. A
 * static errorCode records the step reached during installation, so a failure is logged under that
 * step's name.
 */
package hook;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Build;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.ReflectUtil;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class SafeAmHooker {

    /**
     * Makes hookActivityManager proxy the activity manager at most once; the connectivity hook has
     * no such flag.
     */
    private static final AtomicBoolean hookInstalled = new AtomicBoolean(false);

    /**
     * Set to each step's number before that step runs and back to 0 on success, so after a throw
     * it names the step that failed. It is shared by both installers and by
     * removeConnectivityCallbacks.
     */
    private static int errorCode;

    /**
     * Accessed only through the synchronized addHandler and dispatchException, so both hold the
     * class lock.
     */
    private static Set<ExceptionHandler> handlers = new HashSet<>();

    /**
     * Takes the first Intent among the arguments and passes it, with the returned start code, to
     * Instrumentation.checkStartActivityResult. A start that failed with a code is therefore
     * reported the way the framework reports it.
     */
    public static void verifyActivityStart(int result, Object[] args) {
        if (args == null || args.length == 0) {
            return;
        }

        Intent intent = null;

        // Only the first Intent argument is used. When there is none, nothing is checked.
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg instanceof Intent) {
                intent = (Intent) arg;
                break;
            }
        }

        if (intent == null) {
            return;
        }

        try {
            Class clazz = (Class) ReflectUtil.getClazzAndThrow("android.app.Instrumentation");
            Method checkResult = clazz.getDeclaredMethod("checkStartActivityResult", new Class[]{Integer.TYPE, Object.class});
            checkResult.setAccessible(true);
            ReflectMonitor.invoke(checkResult, (Object) clazz, new Object[]{result, intent});
        } catch (ActivityNotFoundException is) {
            throw is;
        } catch (Throwable e) {
            if (e.getCause() instanceof ActivityNotFoundException) {
                throw (ActivityNotFoundException) e.getCause();
            } else {
                e.printStackTrace(System.out);
            }
        }
    }

    /**
     * Logs nothing when the passed code is 0, which is the value the installers return on success.
     */
    private static void logErrorCode(int errorCode) {
        if (errorCode != 0) {
            String code = "unkown";
            // the text comes from the last step recorded in the static error code
            switch (SafeAmHooker.errorCode) {
                // For example, when the installer fails while reading gDefault, errorCode is 6 and
                // ERROR_CODE_GETGLOBALOBJ_EXCEPTION is logged.
                case 1:
                    code = "ERROR_CODE_PROXY_NOTFOUND";
                    break;
                case 2:
                    code = "ERROR_CODE_REALCLASS_NOTFOUND";
                    break;
                case 3:
                    code = "ERROR_CODE_METHOD_NOTFOUND";
                    break;
                case 4:
                    code = "ERROR_CODE_METHOD_EXECUTE_EXCEPTION";
                    break;
                case 5:
                    code = "ERROR_CODE_CREATE_PROXY_EXCEPTION";
                    break;
                case 6:
                    code = "ERROR_CODE_GETGLOBALOBJ_EXCEPTION";
                    break;
                case 7:
                    code = "ERROR_CODE_HOOK_EXCEPTION";
                    break;
            }
            TVCommonLog.e("SafeAMHooker", "ERROR: " + code);
        }
    }

    public static void hookActivityManager() {
        // getAndSet stops any second call, even one made after a failed attempt, from trying the
        // hook again.
        if (!hookInstalled.getAndSet(true)) {
            int errorCode1 = 0;
            try {
                errorCode1 = hookActivityManagerInternal();
            } catch (Throwable e) {
                // The internal method returns only 0, so on failure the step number is taken from
                // the static field.
                errorCode1 = errorCode;
                TVCommonLog.e("SafeAMHooker", "safelyHook error：", e);
            }
            logErrorCode(errorCode1);
        }
    }

    public static boolean isFinalizeHookEnabled() {

        // Off unless the config value support_hook_finalize is exactly 1.
        return ConfigManager.getInstance().getConfigIntValue("support_hook_finalize", 0) == 1;
    }

    /**
     * Unlike the aop switches, this one defaults off. An empty entry or bad JSON disables it,
     * while valid JSON without open_flg enables it, because optInt falls back to 1.
     */
    public static boolean isConnectivityHookEnabled() {
        String managerConfig = ConfigManager.getInstance().getConfig("support_hook_connectivity");
        boolean enabled = false;
        if (TextUtils.isEmpty(managerConfig)) {
            enabled = false;
        } else {
            JSONObject aopJsonObject = null;
            try {
                aopJsonObject = new JSONObject(managerConfig);
                enabled = aopJsonObject.optInt("open_flg", 1) == 1;
            } catch (JSONException e) {
                TVCommonLog.e("SafeAMHooker", "isSupportHookConnectivityManager " + e.getMessage());
                enabled = false;
            }
        }
        return enabled;
    }

    /**
     * Returns max_count from the same JSON entry. It returns 90 when the entry is empty, cannot be
     * parsed, or lacks the field.
     */
    public static int getMaxConnectivityCount() {
        String managerConfig = ConfigManager.getInstance().getConfig("support_hook_connectivity");
        int limit = 90;
        if (TextUtils.isEmpty(managerConfig)) {
            return limit;
        }
        JSONObject aopJsonObject = null;
        try {
            aopJsonObject = new JSONObject(managerConfig);
            limit = aopJsonObject.optInt("max_count", 90);
        } catch (JSONException e) {
            TVCommonLog.e("SafeAMHooker", "isSupportHookConnectivityManager " + e.getMessage());
            limit = 90;
        }
        return limit;
    }

    /**
     * Gets the current activity manager from ActivityManagerNative.getDefault and wraps it in a
     * proxy implementing IActivityManager. It then writes that proxy into the mInstance field of
     * the static gDefault holder, so the proxy takes the real object's place there.
     */
    private static int hookActivityManagerInternal() throws Throwable {
        TVCommonLog.i("SafeAMHooker", "safelyHookInternal");
        errorCode = 1;
        Class mIActivityManagerClazz = ReflectUtil.getClazzAndThrow("android.app.IActivityManager");
        errorCode = 2;
        Class mActivityManagerNativeClazz = ReflectUtil.getClazzAndThrow("android.app.ActivityManagerNative");
        errorCode = 3;
        Method getDefaultMethod = ReflectUtil.getMethodAndThrow(mActivityManagerNativeClazz, "getDefault");
        errorCode = 4;
        Object iamObj = ReflectUtil.staticInvokeAndThrow(mActivityManagerNativeClazz, getDefaultMethod);
        // Every failure is thrown rather than returned, leaving errorCode at the failing step. For
        // example, a null gDefault leaves 6.
        if (mIActivityManagerClazz.isInstance(iamObj)) {
            errorCode = 5;
            Object mIActivityManagerProxy = ReflectUtil.createProxy(mIActivityManagerClazz, new ActivityManagerHandler(iamObj));
            errorCode = 6;
            Object gDefaultObj = ReflectUtil.getStaticField(mActivityManagerNativeClazz, "gDefault");
            if (gDefaultObj != null) {
                errorCode = 7;
                if (ReflectUtil.setField(gDefaultObj, "mInstance", mIActivityManagerProxy)) {
                    errorCode = 0;
                } else {
                    throw new NullPointerException("safelyHookInternal setField error!");
                }
            } else {
                throw new NullPointerException("safelyHookInternal gDefault_Obj is null");
            }
        } else {
            throw new NullPointerException("safelyHookInternal realTarget can't be null");
        }
        return 0;
    }

    public static void hookConnectivity() {
        int errorCode = 0;
        try {
            errorCode = hookConnectivityInternal();
        } catch (Throwable e) {
            errorCode = SafeAmHooker.errorCode;
            TVCommonLog.e("SafeAMHooker", "safelyHookConnectivity error: ", e);
        }
        logErrorCode(errorCode);
    }

    private static int hookConnectivityInternal() throws Throwable {
        TVCommonLog.i("SafeAMHooker", "safelyHookConnectivity");
        errorCode = 1;
        Class mIConnectivityManagerClazz = ReflectUtil.getClazzAndThrow("android.net.IConnectivityManager");
        errorCode = 2;
        Class mCallIConnectivityManagerClazz = ReflectUtil.getClazzAndThrow("android.net.ConnectivityManager");
        // Step 3 is not used here: the code moves from 2 to 4 before reading sInstance.
        errorCode = 4;
        Object iamObj = ReflectUtil.getStaticField(mCallIConnectivityManagerClazz, "sInstance");
        if (iamObj == null) {
            throw new NullPointerException("safelyHookConnectivityInternal instanceTarget can't be null");
        }
        // Only an IConnectivityManager instance held in mService is wrapped. Anything else, null
        // included, throws.
        Object realTarget = ReflectUtil.getField(iamObj, "mService");
        if (mIConnectivityManagerClazz.isInstance(realTarget)) {
            errorCode = 5;
            Object mIConnectivityProxy = ReflectUtil.createProxy(mIConnectivityManagerClazz, new ConnectivityHandler(realTarget));
            errorCode = 7;
            if (!ReflectUtil.setField(iamObj, "mService", mIConnectivityProxy)) {
                throw new NullPointerException("safelyHookConnectivityInternal setField error!");
            }
            errorCode = 0;
        } else {
            throw new NullPointerException("safelyHookConnectivityInternal realTarget can't be null");
        }
        return 0;
    }

    /**
     * Called from the connectivity proxy before a network request or listen. It reads
     * ConnectivityManager's static callback map, named sNetworkCallback up to API 25 and
     * sCallbacks after that. Once the map holds at least getMaxConnectivityCount entries, every
     * callback in it is unregistered. With the default of 90, a map of 90 entries is emptied while
     * a map of 89 is left alone.
     */
    public static void removeConnectivityCallbacks() throws Throwable {
        TVCommonLog.i("SafeAMHooker", "removeConnectivityCallbacksIfNeeded");
        errorCode = 1;
        Class mCallIConnectivityManagerClazz = ReflectUtil.getClazzAndThrow("android.net.ConnectivityManager");
        String fieldNeedRemove = "sCallbacks";
        if (Build.VERSION.SDK_INT <= 25) {
            fieldNeedRemove = "sNetworkCallback";
        }
        errorCode = 4;
        Object iamObj = ReflectUtil.getStaticField(mCallIConnectivityManagerClazz, "sInstance");
        if (iamObj == null) {
            throw new NullPointerException("removeConnectivity instanceTarget can't be null");
        }
        Object realTarget = ReflectUtil.getField(iamObj, fieldNeedRemove);

        // A null field or a non-map value throws, which ends the cleanup.
        if (!(realTarget instanceof Map<?, ?>)) {
            throw new NullPointerException("removeConnectivity realTarget can't be null");
        }
        Map<NetworkRequest, ConnectivityManager.NetworkCallback> sCallBacks = (HashMap<NetworkRequest, ConnectivityManager.NetworkCallback>) realTarget;
        // The else branch also covers a map that is merely below the limit and logs it as invalid.
        if ((sCallBacks != null) && (sCallBacks.size() >= getMaxConnectivityCount())) {
            TVCommonLog.i("SafeAMHooker", "removeConnectivityCallbacksIfNeeded size: " + sCallBacks.size());
            ConnectivityManager mConnectivityManager = (ConnectivityManager) ApplicationConfig.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnectivityManager != null) {
                // The keys are copied into a new set because unregistering may remove entries from
                // this same map while the loop runs.
                synchronized (realTarget) {
                    for (NetworkRequest networkRequest : new HashSet<>(sCallBacks.keySet())) {
                        ConnectivityManager.NetworkCallback networkCallback = sCallBacks.get(networkRequest);
                        if (networkCallback != null) {
                            mConnectivityManager.unregisterNetworkCallback(networkCallback);
                        }
                    }
                }
            }
        } else {
            TVCommonLog.i("SafeAMHooker", "removeConnectivityCallbacksIfNeeded map invalid");
        }
    }

    // primitive return types of the proxied interface must never receive null
    public static Object defaultValue(Class<?> returnType, Object result) {
        // A non-null result passes through unchanged. A null result becomes zero or false for
        // primitive and boxed return types, so a failed proxied int method returns 0, while object
        // and void returns stay null.
        if (result != null) {
            return result;
        }
        if (returnType == Byte.class || returnType == byte.class) {
            return (byte) 0;
        } else if (returnType == Integer.class || returnType == int.class) {
            return 0;
        } else if (returnType == Long.class || returnType == long.class) {
            return 0L;
        } else if (returnType == Float.class || returnType == float.class) {
            return (float) 0;
        } else if (returnType == Double.class || returnType == double.class) {
            return (double) 0;
        } else if (returnType == Boolean.class || returnType == boolean.class) {
            return false;
        } else if (returnType == Short.class || returnType == short.class) {
            return (short) 0;
        } else if (returnType == Character.class || returnType == char.class) {
            return (char) 0;
        } else {
            return null;
        }
    }

    /**
     * Handlers are asked in HashSet iteration order, and the first one that returns true wins. A
     * handler that throws is skipped. Returns false when no handler claims the error, which makes
     * the caller rethrow.
     */
    public static synchronized boolean dispatchException(Throwable error, HookResult result) {
        for (ExceptionHandler handler : handlers) {
            try {
                if (handler.handle(error, result)) {
                    return true;
                }
            } catch (Throwable e) {
            }
        }
        return false;
    }

    /**
     * The HashSet keeps one entry for equal handlers.
     */
    public static synchronized void addHandler(ExceptionHandler handler) {
        handlers.add(handler);
    }

    /**
     * Forwards every call to the real connectivity service, swallowing failures and substituting
     * default values.
     */
    private static class ConnectivityHandler implements InvocationHandler {

        private Object target;

        ConnectivityHandler(Object target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object result = null;
            try {
                try {
                    // Only calls with arguments whose method name contains listenForNetwork or
                    // requestNetwork trigger the callback cleanup, and the cleanup runs before the
                    // real call.
                    if (args != null && args.length > 0) {
                        String methodName = method.getName();
                        if (methodName.contains("listenForNetwork") || methodName.contains("requestNetwork")) {
                            removeConnectivityCallbacks();
                        }
                    }
                    // 执行真正的api
                    result = ReflectMonitor.invoke(method, target, args);
                } catch (InvocationTargetException e) {
                    // The cause is unwrapped from the reflection wrapper. It and any other
                    // failure, including one from the cleanup, is logged and swallowed, so the
                    // caller gets the default value.
                    Throwable throwable = e.getCause();
                    if (throwable != null) {
                        throw throwable;
                    }
                }
            } catch (Throwable throwable) {
                TVCommonLog.e("SafeAMHooker", "invoke error：", throwable);
            }
            return defaultValue(method.getReturnType(), result);
        }

    }

    /**
     * Forwards every call to the real activity manager and lets the registered handlers decide
     * what happens to failures.
     */
    private static class ActivityManagerHandler implements InvocationHandler {

        private Object target;

        ActivityManagerHandler(Object target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object result = null;
            try {
                try {
                    // 执行真正的api
                    result = ReflectMonitor.invoke(method, target, args);
                    // Only Integer results from methods whose name contains startActivity, called
                    // with arguments, are rechecked. A verifyActivityStart exception then goes
                    // through the handlers like any other failure.
                    if (result instanceof Integer && args != null && args.length > 0) {
                        String methodName = method.getName();
                        if (methodName.contains("startActivity")) {
                            SafeAmHooker.verifyActivityStart((int) result, args);
                        }
                    }
                } catch (InvocationTargetException e) {
                    Throwable throwable = e.getCause();
                    if (throwable != null) {
                        throw throwable;
                    }
                }
            } catch (Throwable throwable) {
                HookResult hookResult = new HookResult();
                // If a handler claims the error without setting a value, control falls through to
                // the final return with whatever result was set before the failure. That is the
                // start code when verifyActivityStart threw, otherwise the default for the return
                // type. If no handler claims the error, the cause is rethrown to the caller.
                boolean isIgnored = dispatchException(throwable, hookResult);

                if (isIgnored) {
                    if (hookResult.hasValue()) {
                        return defaultValue(method.getReturnType(), hookResult.getValue());
                    }
                } else {
                    throw throwable;
                }
            }
            return defaultValue(method.getReturnType(), result);
        }

    }

}
