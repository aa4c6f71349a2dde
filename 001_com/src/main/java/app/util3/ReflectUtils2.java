/*
 * Reflection helpers that load classes by name and read a declared field, turning failures into
 * null results rather than exceptions.
 */
package app.util3;

import android.text.TextUtils;

import java.lang.reflect.Field;

public class ReflectUtils2 {

    public static Class forName(String name) throws ClassNotFoundException {
        return Class.forName(name);
    }

    public static Class forNameOrNull(String name) {
        Class c = null;
        try {
            // Any Throwable is swallowed, including linkage errors, so callers only ever see null.
            c = forName(name);
        } catch (Throwable e) {
            //ignore
        }
        return c;
    }


    public static Object getFieldValue(final String className, final Object object, final String fieldName) {
        // Empty names throw only in debug mode; otherwise the lookup below fails, is logged, and
        // null comes back.
        if (TextUtils.isEmpty(className) && Log2.isDebug2()) {
            throw new IllegalArgumentException("className 不能为空");
        }
        if (TextUtils.isEmpty(fieldName) && Log2.isDebug2()) {
            throw new IllegalArgumentException("fieldName 不能为空");
        }

        Object value = null;
        try {
            Class clazz = Class.forName(className);
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            // For a static field, object may be null; setAccessible lets private fields be read.
            value = field.get(object);
        } catch (Exception e) {
            Log2.error("reflectutil", "getField e:" + e.getMessage());
        }

        return value;
    }
}
