package com.evvira.rogers.vplugin.loader;

import com.evvira.rogers.vplugin.VPluginRuntime;
import com.evvira.rogers.vplugin.fwk.PluginInfo;
import com.evvira.rogers.vplugin.fwk.PluginInfoCompat;

import dalvik.system.DexClassLoader;

/**
 * A plugin's class loader: its apk's dex, optimized into the apk's own dex folder, with the
 * plugin's native libraries. Its parent is the host apk's original class loader, or the one the
 * config's HostClassLoaderProvider gives.
 */
public class CountdownTimer extends DexClassLoader {
    private final String pluginName;

    public CountdownTimer(String pluginName, String dexPath, String optimizedDirectory,
                          String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
        this.pluginName = pluginName;
    }

    /**
     * Creating the loader optimizes the apk's dex when it has not been yet.
     */
    public static CountdownTimer create(PluginInfo info) {
        info.getDexDir().mkdirs();
        String apkPath = new PluginInfoCompat(info).resolveApkPath(info);
        ClassLoader host = ClassInterceptorInstaller.getOriginalClassLoader();
        HostClassLoaderProvider provider = VPluginRuntime.getConfig().getHostClassLoaderProvider();
        ClassLoader parent = provider == null ? host : provider.getHostClassLoader(info.getName(), host);
        return new CountdownTimer(info.getName(), apkPath, info.getDexDir().getAbsolutePath(),
                info.getNativeLibDir().getAbsolutePath(), parent);
    }

    public String getPluginName() {
        return pluginName;
    }

    /**
     * The class from the plugin's own dex, never from the parent, so a plugin's copy of a class
     * the host also has is the one returned.
     */
    public Class<?> loadClassFromPlugin(String className) throws ClassNotFoundException {
        Class<?> cls = findLoadedClass(className);
        if (cls != null && cls.getClassLoader() == this) {
            return cls;
        }
        return findClass(className);
    }

    @Override
    public String toString() {
        return "CountdownTimer[" + pluginName + "]";
    }
}
