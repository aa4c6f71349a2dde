package com.tencent.qqlivetv.plugincenter.utils;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.List;

import com.tencent.qqlivetv.plugincenter.proxy.TvLog;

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

    /**
     * Appends the native library directories and path elements of a plugin loader's DexPathList
     * to the host loader's, so the host finds the plugin's .so files too.
     */
    @SuppressWarnings("unchecked")
    public static void mergeHostLibraryPathElements(String pluginName, ClassLoader pluginLoader) {
        if (pluginLoader == null) {
            return;
        }
        try {
            ClassLoader hostLoader = DexClassHelper.class.getClassLoader();
            Object hostPathList = readField(hostLoader, findField(hostLoader.getClass(), "pathList"));
            Object pluginPathList = readField(pluginLoader, findField(pluginLoader.getClass(), "pathList"));
            Field dirsField = findField(hostPathList.getClass(), "nativeLibraryDirectories");
            List<File> hostDirs = (List<File>) dirsField.get(hostPathList);
            for (File dir : (List<File>) dirsField.get(pluginPathList)) {
                if (!hostDirs.contains(dir)) {
                    hostDirs.add(dir);
                }
            }
            Field elementsField = findField(hostPathList.getClass(), "nativeLibraryPathElements");
            Object hostElements = elementsField.get(hostPathList);
            Object pluginElements = elementsField.get(pluginPathList);
            int hostLength = Array.getLength(hostElements);
            int pluginLength = Array.getLength(pluginElements);
            Object merged = Array.newInstance(hostElements.getClass().getComponentType(), hostLength + pluginLength);
            System.arraycopy(hostElements, 0, merged, 0, hostLength);
            System.arraycopy(pluginElements, 0, merged, hostLength, pluginLength);
            elementsField.set(hostPathList, merged);
        } catch (Exception e) {
            TvLog.e("DexClassHelper", "mergeHostLibraryPathElements " + pluginName + " failed: " + e);
        }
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
