package com.tencent.qqlivetv.plugincenter.utils;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import dalvik.system.DexClassLoader;

/**
 * Puts the classes of a plugin dex into the host class loader, so host code can use them by
 * name: the dex elements of a loader made for the plugin are appended to the host loader's.
 */
public class DexClassHelper {
    public static void injectDexLoader(String dexPath, String libraryPath, Context context) throws Exception {
        ClassLoader hostLoader = context.getClassLoader();
        File optimizedDir = context.getDir("dex_opt", Context.MODE_PRIVATE);
        DexClassLoader pluginLoader = new DexClassLoader(dexPath, optimizedDir.getAbsolutePath(),
                libraryPath, hostLoader);
        Object hostPathList = readField(hostLoader, findField(hostLoader.getClass(), "pathList"));
        Object pluginPathList = readField(pluginLoader, findField(pluginLoader.getClass(), "pathList"));
        Field elementsField = findField(hostPathList.getClass(), "dexElements");
        Object hostElements = elementsField.get(hostPathList);
        Object pluginElements = elementsField.get(pluginPathList);
        int hostLength = Array.getLength(hostElements);
        int pluginLength = Array.getLength(pluginElements);
        Object merged = Array.newInstance(hostElements.getClass().getComponentType(), hostLength + pluginLength);
        System.arraycopy(hostElements, 0, merged, 0, hostLength);
        System.arraycopy(pluginElements, 0, merged, hostLength, pluginLength);
        elementsField.set(hostPathList, merged);
    }

    private static Object readField(Object target, Field field) throws IllegalAccessException {
        return field.get(target);
    }

    private static Field findField(Class<?> cls, String name) throws NoSuchFieldException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name + " in " + cls);
    }
}
