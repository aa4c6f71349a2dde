package com.lanvenex.video.util;

import com.lanvenex.utils.log.TVCommonLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

/**
 * Reflection helpers. The "safe" forms log a failure and give null (or false); the "AndThrow"
 * forms let it through.
 */
public class ReflectUtil {
    private static final String TAG = "ReflectUtil";

    // ---- classes and instances

    public static Class<?> getClazzAndThrow(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    public static Class<?> getClazzSafe(String className) {
        try {
            return Class.forName(className);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "getClazzSafe " + className + ": " + e);
            return null;
        }
    }

    public static Object getInstance(String className, Object... args) {
        Class<?> cls = getClazzSafe(className);
        return cls == null ? null : getInstance(cls, args);
    }

    /**
     * A new instance made with the constructor whose parameters fit the arguments, or null.
     */
    public static <T> T getInstance(Class<T> cls, Object... args) {
        try {
            for (Constructor<?> c : cls.getDeclaredConstructors()) {
                if (fits(c.getParameterTypes(), args)) {
                    c.setAccessible(true);
                    return cls.cast(c.newInstance(args));
                }
            }
            TVCommonLog.e(TAG, "getInstance: no constructor of " + cls.getName() + " fits");
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "getInstance " + cls.getName() + ": " + e);
        }
        return null;
    }

    public static Object createProxy(Class<?> iface, InvocationHandler handler) {
        return Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[]{iface}, handler);
    }

    // ---- fields

    private static Field findField(Class<?> cls, String name) throws NoSuchFieldException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the super class
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static Object getField(Object target, String name) {
        return target == null ? null : getDeclaredField(target, target.getClass(), name);
    }

    public static Object getField(String className, Object target, String name) {
        Class<?> cls = getClazzSafe(className);
        return cls == null ? null : getDeclaredField(target, cls, name);
    }

    public static Object getStaticField(Class<?> cls, String name) {
        return getDeclaredField(null, cls, name);
    }

    public static Object getDeclaredField(Object target, String name) {
        return getField(target, name);
    }

    public static Object getDeclaredField(Object target, Class<?> cls, String name) {
        try {
            return findField(cls, name).get(target);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "getField " + cls.getName() + "." + name + ": " + e);
            return null;
        }
    }

    public static boolean setField(Object target, String name, Object value) {
        return target != null && setDeclaredField(target, target.getClass(), name, value);
    }

    public static boolean setField(String className, Object target, String name, Object value) {
        Class<?> cls = getClazzSafe(className);
        return cls != null && setDeclaredField(target, cls, name, value);
    }

    public static boolean setStaticField(Class<?> cls, String name, Object value) {
        return setDeclaredField(null, cls, name, value);
    }

    public static boolean setDeclaredField(Object target, String name, Object value) {
        return setField(target, name, value);
    }

    public static boolean setDeclaredField(Object target, Class<?> cls, String name, Object value) {
        try {
            findField(cls, name).set(target, value);
            return true;
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "setField " + cls.getName() + "." + name + ": " + e);
            return false;
        }
    }

    // ---- methods

    private static Method findMethod(Class<?> cls, String name, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, parameterTypes);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException e) {
                // look in the super class
            }
        }
        throw new NoSuchMethodException(name);
    }

    public static Method getMethodAndThrow(Class<?> cls, String name, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        return findMethod(cls, name, parameterTypes);
    }

    public static Method getDeclaredMethodSafe(Class<?> cls, String name, Class<?>[] parameterTypes) {
        try {
            return findMethod(cls, name, parameterTypes == null ? new Class<?>[0] : parameterTypes);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "getDeclaredMethodSafe " + name + ": " + e);
            return null;
        }
    }

    public static Method getMethod(String className, String name, Class<?>... parameterTypes) {
        Class<?> cls = getClazzSafe(className);
        return cls == null ? null : getDeclaredMethodSafe(cls, name, parameterTypes);
    }

    public static Object staticInvokeAndThrow(Class<?> cls, Method method, Object... args) throws IllegalAccessException, InvocationTargetException {
        method.setAccessible(true);
        return method.invoke(null, args);
    }

    public static Object invokeMethod(Object target, Method method, Object[] args) {
        try {
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "invokeMethod " + method.getName() + ": " + e);
            return null;
        }
    }

    public static Object invokeStaticMethod(Class<?> cls, String name, Class<?>[] parameterTypes, Object[] args) {
        Method m = cls == null ? null : getDeclaredMethodSafe(cls, name, parameterTypes);
        return m == null ? null : invokeMethod(null, m, args);
    }

    public static Object invokeDeclaredMethod(Object target, String name, Class<?>[] parameterTypes, Object[] args) {
        Method m = target == null ? null : getDeclaredMethodSafe(target.getClass(), name, parameterTypes);
        return m == null ? null : invokeMethod(target, m, args);
    }

    /**
     * Calls the method of that name whose parameters fit the arguments; a null object calls a
     * static method. Null when there is none or it fails.
     */
    public static Object invoke(String className, Object target, String name, Object... args) {
        Class<?> cls = getClazzSafe(className);
        if (cls == null) {
            return null;
        }
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && fits(m.getParameterTypes(), args)
                        && (target != null || Modifier.isStatic(m.getModifiers()))) {
                    return invokeMethod(target, m, args);
                }
            }
        }
        TVCommonLog.e(TAG, "invoke: no method " + className + "." + name);
        return null;
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        int n = args == null ? 0 : args.length;
        if (types.length != n) {
            return false;
        }
        for (int i = 0; i < n; i++) {
            if (args[i] != null && !wrap(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == byte.class) {
            return Byte.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == char.class) {
            return Character.class;
        }
        return Void.class;
    }
}
