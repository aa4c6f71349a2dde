package com.tencent.qqlivetv.arch.glide;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.modules.ottglideservice.NativeLibraryLoader;
import com.tencent.qqlivetv.plugincenter.load.PluginLoader;
import com.tencent.qqlivetv.utils.CPUArchUtils;

/**
 * 加载插件化的AVIF库
 */
public class AvifPluginNativeLoader implements NativeLibraryLoader {
    private static final String TAG = "AvifPluginNativeLoader";

    private volatile boolean loaded;
    // AVIF库不支持v7a
    private volatile boolean unsupported;

    @Override
    public boolean loadLibrary(String libName) {
        // Handles only avif_jni. Once marked unsupported, every later call returns false without
        // retrying.
        if (!"avif_jni".equals(libName) || unsupported) {
            return false;
        }
        if (!loaded) {
            if (!CPUArchUtils.isArmV7a()) {
                unsupported = true;
                TVCommonLog.w(TAG, "armeabi-v7a is not supported, ignore avif");
                return false;
            }
            // Asks the plugin loader to load the library at most once. The result is read back
            // under the lock below.
            if (!PluginLoader.hasTriedLoading("avif_jni")) {
                PluginLoader.loadLibrary("avif_jni", "libavif_jni.so");
            }
            // Double-checked under the lock so loaded is set once from PluginLoader.isLoadPlugin.
            // The volatile fields make the fast path at the top visible to other threads.
            synchronized (this) {
                if (!loaded) {
                    loaded = PluginLoader.isLoadPlugin("avif_jni");
                    if (loaded) {
                        TVCommonLog.i(TAG, "lib loaded");
                    }
                }
                return loaded;
            }
        }
        return true;
    }

    public static String getVersionCode() {
        return String.valueOf(nativeGetVersionCode());
    }

    private static native int nativeGetVersionCode();
}
