/*
 * Records the paths of dex files and native libraries as they are loaded, tagging each in a shared
 * public map with "DEX" or "SO". load and loadLibrary record first and then perform the real
 * System call, while dexClassLoader only records.
 */
package com.tencent.qmethod.pandoraex.monitor;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;

import java.util.concurrent.ConcurrentHashMap;

public class DexMonitor {

    public static ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>(64);

    public static void dexClassLoader(DexClassLoader savedThis, String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        if (dexPath != null) {
            map.put(dexPath, "DEX");
        }
    }

    public static void load(String pathName) {
        if (pathName != null) {
            map.put(pathName, "SO");
        }
        System.load(pathName);
    }

    public static void loadLibrary(String name) {
        try {
            ClassLoader classLoader = DexMonitor.class.getClassLoader();
            if (classLoader instanceof BaseDexClassLoader) {
                BaseDexClassLoader baseDexClassLoader = (BaseDexClassLoader) classLoader;
                // Resolves the short library name to a full path; any failure is swallowed so the
                // real load below still runs.
                String libraryPath = baseDexClassLoader.findLibrary(name);
                if (libraryPath != null) {
                    map.put(libraryPath, "SO");
                }
            }
        } catch (Throwable throwable) {
        }
        System.loadLibrary(name);
    }
}
