/*
 * Reads a static field named by class and field name, making it accessible first; any failure,
 * including a missing class, returns null.
 */
package com.tencent.qqlivetv.asynclayout;

import java.lang.reflect.Field;

class StaticFieldReader {
    public static Object getStaticFieldValue(String className, String fieldName) {
        try {
            Class clazz = Class.forName(className);
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
