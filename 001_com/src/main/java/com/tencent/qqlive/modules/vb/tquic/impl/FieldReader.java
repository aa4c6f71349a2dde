package com.tencent.qqlive.modules.vb.tquic.impl;

import java.lang.reflect.Field;

/**
 * Reads a field by name from an object, searching its class and superclasses; null when the
 * object is null, the field is absent or cannot be read.
 */
class FieldReader {
    static Object readField(Object target, String name) {
        if (target == null) {
            return null;
        }
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // try the superclass
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }
}
