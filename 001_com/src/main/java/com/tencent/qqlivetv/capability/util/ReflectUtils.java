package com.tencent.qqlivetv.capability.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * a utils class of reflect. important: should use try-catch to catch all the exception
 */
public class ReflectUtils {

    /**
     * Reflection helpers; the non-OrThrow variants turn every failure into null or false, so a
     * null result can also be a method's real return value.
     */
    private static final boolean DEBUG = false;


    /**
     * invoke method of a class.  可获取private方法...
     * @param obj 待调用method方法的class对象
     * @param methodName 方法名
     * @param types method方法参数类型
     * @param arg method方法参数
     * @return 返回method执行结果, null代表exception
     */
    public static Object invokeDeclaredMethod(Object obj, String methodName, Class<?>[] types, Object[] arg) {
        try {
            // getDeclaredMethod finds only methods declared on the runtime class itself, not
            // inherited ones; use invokeDeclaredSuperMethod for those.
            Method method = obj.getClass().getDeclaredMethod(methodName, types);
            method.setAccessible(true);
            return method.invoke(obj, arg);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * @param obj 待调用method方法的class对象
     * @param clazz 类Class对象
     * @param methodName 方法名
     * @param types method方法参数类型
     * @param arg method方法参数
     * @return 返回method执行结果, null代表exception
     */
    public static Object invokeDeclaredMethod(Object obj, Class<?> clazz, String methodName, Class<?>[] types, Object[] arg) {
        try {
            // Looks up the method on the given class rather than obj's class, so a method declared
            // on a superclass can be reached; obj may be null for static methods.
            Method method = clazz.getDeclaredMethod(methodName, types);
            method.setAccessible(true);
            return method.invoke(obj, arg);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * invoke method of this class or its base class. 可获取private方法...
     * @param obj 待调用method方法的class对象
     * @param methodName 方法名
     * @param types method方法参数类型
     * @param arg method方法参数
     * @return 返回method执行结果, null代表exception
     */
    public static Object invokeDeclaredSuperMethod(Object obj, String methodName, Class<?>[] types, Object[] arg) {
        try {
            Class clazz = obj.getClass();
            // Walks up the hierarchy until Object, so methods declared on Object itself are never
            // found.
            while (clazz != Object.class) {
                try {
                    Method method = clazz.getDeclaredMethod(methodName, types);
                    method.setAccessible(true);
                    return method.invoke(obj, arg);
                } catch (InvocationTargetException e) {
                    return null;
                } catch (Exception e) {
                    clazz = clazz.getSuperclass();
                }
            }
        } catch (Exception e) {
            // Reached only if obj is null or the loop itself fails.
            return null;
        }
        return null;
    }

    /**
     * invoke declared method of this class. throws IllegalAccessException, NoSuchMethodException,
     * InvocationTargetException. 可获取private方法...
     * @param obj 待调用method方法的class对象
     * @param methodName 方法名
     * @param types method方法参数类型
     * @param arg method方法参数
     * @return 返回method执行结果
     * @throws IllegalAccessException, NoSuchMethodException, InvocationTargetException
     */
    public static Object invokeDeclaredMethodOrThrow(Object obj, String methodName, Class<?>[] types, Object[] arg) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method = obj.getClass().getDeclaredMethod(methodName, types);
        method.setAccessible(true);
        return method.invoke(obj, arg);
    }

    /**
     * invoke method of a class.
     * @param obj 待调用method方法的class对象, method必须是public
     * @param methodName 方法名
     * @param types method方法参数类型
     * @param arg method方法参数
     * @return 返回method执行结果, null代表exception
     */
    public static Object invokeMethod(Object obj, String methodName, Class<?>[] types, Object[] arg) {
        try {
            return invokeMethodOrThrow(obj, methodName, types, arg);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * invoke method of a class, throws IllegalAccessException, NoSuchMethodException,
     * InvocationTargetException
     * @param obj 待调用method方法的class对象, method必须是public
     * @param methodName 方法名
     * @param types method方法参数类型
     * @param arg method方法参数
     * @return 返回method执行结果
     * @throws IllegalAccessException, NoSuchMethodException, InvocationTargetException
     */
    public static Object invokeMethodOrThrow(Object obj, String methodName, Class<?>[] types, Object[] arg) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // getMethod finds public methods including inherited ones, but no setAccessible is done,
        // so public methods of non-public classes may fail.
        Method method = obj.getClass().getMethod(methodName, types);
        return method.invoke(obj, arg);
    }

    /**
     * invoke static method of a class.
     * @param clazz 类对象
     * @param methodName 方法名
     * @param types method方法参数类型
     * @param arg method方法参数
     * @return 返回method执行结果, null代表exception
     */
    public static Object invokeStaticMethod(Class<?> clazz, String methodName, Class<?>[] types, Object[] arg) {
        try {
            return invokeStaticMethodOrThrow(clazz, methodName, types, arg);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * invoke declared static method of a class, non public methods are accessed by invoking setAccessible(true).
     * @param clazz 类对象
     * @param methodName 方法名
     * @param types method方法参数类型
     * @param arg method方法参数
     * @return 返回method执行结果
     * @throws IllegalAccessException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     */
    public static Object invokeStaticMethodOrThrow(Class<?> clazz, String methodName, Class<?>[] types, Object[] arg) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Only methods declared directly on clazz are found; inherited static methods are not.
        Method method = clazz.getDeclaredMethod(methodName, types);
        method.setAccessible(true);
        return method.invoke(null, arg);
    }

    /**
     * get a field of this class or its base class.
     * @param obj 待调用method方法的class对象
     * @param fieldName 成员名
     * @return 返回fieldName的值
     */
    public static Object getDeclaredSuperField(Object obj, String fieldName) {
        try {
            Class clazz = obj.getClass();
            // Fields declared on Object are never checked, and a null result is indistinguishable
            // from a field holding null.
            while (clazz != Object.class) {
                try {
                    Field field = clazz.getDeclaredField(fieldName);
                    field.setAccessible(true);
                    return field.get(obj);
                } catch (Exception e) {
                    clazz = clazz.getSuperclass();
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * get field of this class.
     * @param obj 待调用method方法的class对象
     * @param fieldName 成员名
     * @return 返回fieldName的值
     */
    public static Object getDeclaredField(Object obj, String fieldName) {
        try {
            Field field = obj.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(obj);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * get field.
     * @param obj 待调用method方法的class对象
     * @param clazz 类Class对象
     * @param fieldName 成员名
     * @return 返回fieldName的对象
     */
    public static Object getDeclaredField(Object obj, Class clazz, String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(obj);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * set a field of this class or its base class.
     * @param obj 待调用method方法的class对象
     * @param fieldName 成员名
     * @param value 参数值
     */
    public static boolean setDeclaredSuperField(Object obj, String fieldName, Object value) {
        try {
            Class clazz = obj.getClass();
            while (clazz != Object.class) {
                // A type mismatch on set also makes the search continue upward, so a same-named
                // field in a superclass may be written instead.
                try {
                    Field field = clazz.getDeclaredField(fieldName);
                    field.setAccessible(true);
                    // Setting a static final field this way may fail or have no visible effect.
                    field.set(obj, value);
                    return true;
                } catch (Exception e) {
                    clazz = clazz.getSuperclass();
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * set this field of this class.
     * @param obj 待调用method方法的class对象
     * @param fieldName 成员名
     * @param value 成员值
     */
    public static boolean setDeclaredField(Object obj, String fieldName, Object value) {
        try {
            Field field = obj.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            // obj is ignored for static fields; for instance fields it must be an instance of the
            // declaring class.
            field.set(obj, value);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     *
     * @param obj 待调用method方法的class对象
     * @param clazz 类Class对象
     * @param fieldName 成员名
     * @param value 成员值
     */
    public static boolean setDeclaredField(Object obj, Class clazz, String fieldName, Object value) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(obj, value);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

}
