/*
 * Calls a public method, looked up by class and method name, on a new instance made with the
 * class's no-argument constructor, and routes the call through ReflectMonitor.invoke.
 */
package app.reflect;

import android.text.TextUtils;

import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Android中的反射工具类
 */
public final class ReflectUtil2 {

    public static Object invokeMethod(String className, String methodName, Class<?>[] paramTypes,
            Object... params) {
        // A null class name or an empty method name returns null without any lookup.
        if (className == null || TextUtils.isEmpty(methodName)) {
            return null;
        }

        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName, paramTypes);
            // An instance is created whether or not the method is static.
            Object instance = clazz.newInstance();

            return ReflectMonitor.invoke(method, instance, params);

        } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            // These failures also return null, so the caller cannot tell them apart from a call
            // that itself returns null.
            return null;
        }
    }
}
