/*
 * Small reflection helpers that load a class by name and write a field by name.
 */
package com.lanvenex.video.shell.util;

import java.lang.reflect.Field;

/**
 * 反射工具
 */
public class ReflectUtils {

    public static Class<?> getClazzAndThrow(String clazzName) throws ClassNotFoundException {
        return Class.forName(clazzName);
    }

    public static boolean setDeclaredField(Object object, String fieldName, Object value) {
        try {
            // Only fields declared on the object's runtime class are found, not inherited ones,
            // and any failure yields false.
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(object, value);
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }
}
