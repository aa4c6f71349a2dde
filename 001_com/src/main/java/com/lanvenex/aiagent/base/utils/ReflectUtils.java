/*
 * Static helpers that read and write fields and call methods through Java reflection, calling
 * setAccessible(true) on each member before use. Most helpers catch every exception, print it only
 * when DEBUG is set, and return null or false. The OrThrow variants let the reflective exceptions
 * reach the caller, and invokeMethod and invokeStaticMethod are catching wrappers around them.
 * Lookup scope differs by helper: the plain Declared helpers search only the runtime class, the
 * Super helpers walk up the superclass chain, the overloads that take a Class search only that
 * class, and invokeMethodOrThrow uses getMethod. Every method call goes through
 * ReflectMonitor.invoke.
 */
package com.lanvenex.aiagent.base.utils;

import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射的工具类
 *
 */
public class ReflectUtils {
    /**
     * Controls only the stack-trace printing in the catch blocks. Return values are the same
     * whether or not it is set.
     */
    private static final boolean DEBUG = DebugConfig.DEBUG;

    /**
     * 获取对象的属性
     *
     * @param target    对象实例
     * @param fieldName 属性名称
     */
    public static Object getDeclaredField(Object target, String fieldName) {
        Object fieldValue = null;
        try {
            // Only fields declared on the runtime class itself are found, not inherited ones. Any
            // failure, including a missing field or a null target, is swallowed and yields null, so
            // null cannot be told apart from a field that holds null.
            Field field = target.getClass().getDeclaredField(fieldName);
            // setAccessible(true) lets private and protected fields be read. Each helper repeats
            // this call before reading or writing.
            field.setAccessible(true);
            fieldValue = field.get(target);
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return fieldValue;
    }

    /**
     * 获取对象的属性(向上搜索父类中的属性)
     *
     * @param target    对象实例
     * @param fieldName 属性名称
     */
    public static Object getDeclaredSuperField(Object target, String fieldName) {
        Object fieldValue = null;
        try {
            // Example: for C extends B extends A, with field x declared only in A, the lookup
            // fails on C and then on B. Both failures are caught by the inner block, and the value
            // is read from A. Object is never searched, so if no class below it declares the
            // field, the result stays null.
            Class clazz = target.getClass();
            while (clazz != Object.class) {
                try {
                    Field field = clazz.getDeclaredField(fieldName);
                    field.setAccessible(true);
                    fieldValue = field.get(target);
                    break;
                } catch (Exception e) {
                    if (DEBUG) {
                        e.printStackTrace();
                    }
                }
                clazz = clazz.getSuperclass();
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return fieldValue;
    }

    /**
     * 获取对象的静态属性
     *
     * @param clazz     类
     * @param fieldName 属性名称
     */
    public static Object getStaticDeclaredField(Class clazz, String fieldName) {
        Object fieldValue = null;
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            // Field.get ignores its object argument for static fields, so passing the Class works
            // here. An instance field named here fails the get and yields null.
            fieldValue = field.get(clazz);
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return fieldValue;
    }

    /**
     * 执行对象的方法
     *
     * @param target     对象实例
     * @param methodName 方法名称
     * @param params     参数
     */
    public static Object invokeDeclaredMethod(Object target, String methodName, Class<?>[] parameterTypes, Object[] params) {
        Object methodReturn = null;
        try {
            // Only methods declared on the runtime class are found, and parameterTypes must match
            // the declared types exactly. A method inherited from a superclass gives
            // NoSuchMethodException, so the caller gets null.
            Method method = target.getClass().getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            methodReturn = ReflectMonitor.invoke(method, target, params);
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return methodReturn;
    }

    /**
     * Same lookup as invokeDeclaredMethod, but lookup and invocation exceptions reach the caller.
     * The caller can then tell a missing method apart from a null result.
     */
    public static Object invokeDeclaredMethodOrThrow(Object target, String methodName,
                                                     Class<?>[] parameterTypes, Object[] params)
            throws NoSuchMethodException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException {
        Object methodReturn = null;
        Method method = target.getClass().getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        methodReturn = ReflectMonitor.invoke(method, target, params);
        return methodReturn;
    }

    /**
     * 执行对象的方法(向上搜索父类中的方法)
     *
     * @param target     对象实例
     * @param methodName 方法名称
     * @param params     参数
     */
    public static Object invokeDeclaredSuperMethod(Object target, String methodName, Class<?>[] parameterTypes, Object[] params) {
        Object methodReturn = null;
        try {
            Class clazz = target.getClass();
            // The first class in the chain declaring a matching signature is invoked. If the
            // invoked method itself throws, the search stops there and null is returned.
            while (clazz != Object.class) {
                try {
                    Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
                    method.setAccessible(true);
                    methodReturn = ReflectMonitor.invoke(method, target, params);
                    break;
                } catch (NoSuchMethodException e) {
                    if (DEBUG) {
                        e.printStackTrace();
                    }
                }
                clazz = clazz.getSuperclass();
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return methodReturn;
    }

    /**
     * Every exception, including NoSuchMethodException for a non-public or missing method, becomes
     * null here.
     */
    public static Object invokeMethod(Object target, String methodName, Class<?>[] parameterTypes, Object[] params) {
        try {
            return invokeMethodOrThrow(target, methodName, parameterTypes, params);
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public static Object invokeMethodOrThrow(Object target, String methodName, Class<?>[] parameterTypes, Object[] params)
            throws NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // getMethod finds public methods only, including those inherited from superclasses and
        // interfaces. Non-public methods cannot be reached here, and no setAccessible call is
        // made.
        return ReflectMonitor.invoke(target.getClass().getMethod(methodName, parameterTypes), target, params);
    }

    /**
     * 执行类的静态方法
     *
     * @param clazz      类
     * @param methodName 方法名称
     * @param params     参数
     */
    public static Object invokeStaticMethod(Class<?> clazz, String methodName, Class<?>[] parameterTypes, Object[] params) {
        try {
            return invokeStaticMethodOrThrow(clazz, methodName, parameterTypes, params);
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public static Object invokeStaticMethodOrThrow(Class<?> clazz, String methodName, Class<?>[] parameterTypes, Object[] params)
            throws NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // The method must be declared on clazz itself. The receiver passed is null, so the named
        // method has to be static.
        final Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return ReflectMonitor.invoke(method, null, params);
    }

    /**
     * 创建对象
     *
     * @param className 类的完整名称, 如：java.lang.String
     */
    public static <T> T newInstance(String className) {
        T ret = null;
        try {
            // Because of erasure this cast is not checked at run time. A class of the wrong type
            // is not caught here, and the mismatch surfaces as a ClassCastException where the
            // caller assigns the result. Class.newInstance needs an accessible no-argument
            // constructor; without one, null is returned.
            Class<T> clazz = (Class<T>) Class.forName(className);
            ret = clazz.newInstance();
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Returns true only when Field.set succeeds. A value of an incompatible type makes set throw
     * IllegalArgumentException, which gives false.
     */
    public static boolean setDeclaredField(Object target, String fieldName, Object updateVal) {
        try {
            Field field = target.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(target, updateVal);
            return true;
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public static boolean setDeclaredSuperField(Object target, String fieldName, Object updateVal) {
        try {
            Class clazz = target.getClass();
            // Stops at the first class in the chain that both declares the field and accepts the
            // write, then returns true. A failed write on one class moves on to its superclass.
            // False means no class below Object accepted the value.
            while (clazz != Object.class) {
                try {
                    Field field = clazz.getDeclaredField(fieldName);
                    field.setAccessible(true);
                    field.set(target, updateVal);
                    return true;
                } catch (Exception e) {
                    if (DEBUG) {
                        e.printStackTrace();
                    }
                }
                clazz = clazz.getSuperclass();
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public static boolean setStaticDeclaredField(Class clazz, String fieldName, Object updateVal) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            // Field.set ignores its object argument for static fields, so clazz only fills the
            // parameter.
            field.set(clazz, updateVal);
            return true;
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * 执行指定类中声明的方法
     *
     * @param thiz       对象实例
     * @param clazz      声明该方法的类
     * @param methodName 方法名称
     * @param params     参数
     */
    public static Object invokeDeclaredMethod(Object thiz, Class<?> clazz, String methodName, Class<?>[] parameterTypes, Object[] params) {
        Object methodReturn = null;
        try {
            // The method is looked up on the given class, not on the receiver's runtime class.
            // This reaches a method declared in a superclass, including a private one, without
            // walking the chain. thiz must be an instance of clazz for an instance method.
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            methodReturn = ReflectMonitor.invoke(method, thiz, params);
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return methodReturn;
    }

    /**
     * Reads the field as declared on the given class. This can reach a superclass field that a
     * same-named subclass field shadows. Any failure yields null.
     */
    public static Object getDeclaredField(Object thiz, Class clazz, String fieldName) {
        Object fieldValue = null;
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            fieldValue = field.get(thiz);
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return fieldValue;
    }

    /**
     * Writes the field as declared on the given class. Any failure returns false.
     */
    public static boolean setDeclaredField(Object thiz, Class clazz, String fieldName, Object updateVal) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(thiz, updateVal);
            return true;
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }

        return false;
    }
}
