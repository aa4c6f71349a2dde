/*
 * Reflection helpers that report failure as null or silence instead of throwing checked
 * exceptions. getDeclaredField finds only fields declared on the class itself, not inherited ones,
 * and makes them accessible; getFieldByClassName loads the class by name first. getFieldValue and
 * setFieldValue accept a null field and then return null or do nothing.
 */
package com.tencent.qqlivetv.asynclayout;

import java.lang.reflect.Field;

public class ReflectUtils2 {
    public static Field getDeclaredField(Class clazz, String name) {
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    public static Field getFieldByClassName(String className, String fieldName) {
        try {
            Class clazz = Class.forName(className);
            return getDeclaredField(clazz, fieldName);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object getFieldValue(Field field, Object obj) {
        if (field == null) {
            return null;
        }
        try {
            return field.get(obj);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    public static void setFieldValue(Field field, Object obj, Object newValue) {
        if (field == null) {
            return;
        }
        try {
            field.set(obj, newValue);
        } catch (IllegalAccessException ignored) {
        }
    }
}
