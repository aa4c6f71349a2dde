package com.lanvenex.video.util;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers for hooks into the framework: field lookup through the class hierarchy and
 * access to the process's ActivityThread.
 */
public class ShareReflectUtil {

    /**
     * Finds a field declared by the instance's class or one of its superclasses and makes it
     * accessible.
     */
    public static Field findField(Object instance, String name) throws NoSuchFieldException {
        return findField(instance.getClass(), name);
    }

    /**
     * Finds a field declared by the class or one of its superclasses and makes it accessible.
     */
    public static Field findField(Class<?> originClazz, String name) throws NoSuchFieldException {
        for (Class<?> clazz = originClazz; clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException e) {
                // not declared here, try the superclass
            }
        }
        throw new NoSuchFieldException("Field " + name + " not found in " + originClazz);
    }

    /**
     * The process's ActivityThread: from ActivityThread.currentActivityThread(), or else from the
     * context's loaded apk. activityThread may be given when the caller already has the class;
     * null means it is looked up by name. Returns null when neither way works.
     */
    public static Object getActivityThread(Context context, Class<?> activityThread) {
        try {
            if (activityThread == null) {
                activityThread = Class.forName("android.app.ActivityThread");
            }
            Method m = activityThread.getMethod("currentActivityThread");
            m.setAccessible(true);
            Object currentActivityThread = m.invoke(null);
            if (currentActivityThread == null && context != null) {
                Field mLoadedApk = context.getClass().getField("mLoadedApk");
                mLoadedApk.setAccessible(true);
                Object apk = mLoadedApk.get(context);
                Field mActivityThreadField = apk.getClass().getDeclaredField("mActivityThread");
                mActivityThreadField.setAccessible(true);
                currentActivityThread = mActivityThreadField.get(apk);
            }
            return currentActivityThread;
        } catch (Throwable ignore) {
            return null;
        }
    }
}
