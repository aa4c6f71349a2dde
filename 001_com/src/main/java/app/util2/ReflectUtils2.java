package app.util2;

import java.lang.reflect.Field;

public class ReflectUtils2 {
    public static boolean setFieldValue(Object target, String fieldName, Object fieldValue) {
        boolean ret;
        try {
            Class clazz = target.getClass();
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(target, fieldValue);
            ret = true;
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    public static Class<?> forName(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }
}
