package com.evvira.rogers.vplugin.loader;

import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evvira.rogers.helper.AsyncCacheCleaner;
import com.evvira.rogers.vplugin.VPluginRuntime;
import com.evvira.rogers.vplugin.mgr.PluginRegistry;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Puts a class loader of the framework in front of the host apk's own one, so that the classes the
 * system instantiates for the host's components (activities, services, receivers, providers) pass
 * through the framework: the config's interceptor is asked first, then a component class started
 * for a plugin comes from that plugin, and a manifest receiver whose class is gone falls back to
 * the config's host default receiver.
 */
public class ClassInterceptorInstaller {
    /**
     * Component class name to the plugin it was started for (VPlugin and PluginServiceClient
     * record them before starting the host component of that name).
     */
    public static final Map<String, String> PLUGIN_CLASSES = new ConcurrentHashMap<>();

    private static ClassLoader sOriginal;
    private static Set<String> sHostReceivers;

    /**
     * The host apk's class loader as it was before the framework's was put in front.
     */
    public static ClassLoader getOriginalClassLoader() {
        return sOriginal != null ? sOriginal : VPluginRuntime.getClassLoader();
    }

    /**
     * Replaces the class loader of the application's package (LoadedApk.mClassLoader, and the base
     * context's own when it holds one). Where the platform does not allow it, the host keeps its
     * loader and only the framework's explicit lookups see the interceptions. The package is taken
     * from the base context, since the framework starts in the application's attachBaseContext,
     * before the application records its package.
     */
    public static synchronized void install(Application application, ModuleReceiver interceptor) {
        if (sOriginal != null) {
            return;
        }
        try {
            Context base = application.getBaseContext();
            Field apkField = base.getClass().getDeclaredField("mPackageInfo");
            apkField.setAccessible(true);
            Object loadedApk = apkField.get(base);
            if (loadedApk == null) {
                AsyncCacheCleaner.w("VPlugin", "install: no package of the application");
                return;
            }
            Field loaderField = loadedApk.getClass().getDeclaredField("mClassLoader");
            loaderField.setAccessible(true);
            ClassLoader original = (ClassLoader) loaderField.get(loadedApk);
            if (original == null) {
                AsyncCacheCleaner.w("VPlugin", "install: the application's package has no class loader yet");
                return;
            }
            HostClassLoader hostClassLoader = new HostClassLoader(original);
            loaderField.set(loadedApk, hostClassLoader);
            sOriginal = original;
            AsyncCacheCleaner.i("VPlugin", "install: host class loader installed, interceptor=" + interceptor);
            replaceBaseClassLoader(base, hostClassLoader);
        } catch (Throwable e) {
            AsyncCacheCleaner.e("VPlugin", "install: cannot replace the host class loader", e);
        }
    }

    /**
     * A context that resolved its class loader at creation keeps it in its own field.
     */
    private static void replaceBaseClassLoader(Context base, ClassLoader classLoader) {
        try {
            Field baseField = base.getClass().getDeclaredField("mClassLoader");
            baseField.setAccessible(true);
            if (baseField.get(base) != null) {
                baseField.set(base, classLoader);
            }
        } catch (Throwable e) {
            AsyncCacheCleaner.w("VPlugin", "install: base context keeps its class loader: " + e);
        }
    }

    private static synchronized boolean isHostReceiver(String className) {
        if (sHostReceivers == null) {
            sHostReceivers = new HashSet<>();
            Context context = VPluginRuntime.getContext();
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_RECEIVERS);
                if (info.receivers != null) {
                    for (ActivityInfo receiver : info.receivers) {
                        sHostReceivers.add(receiver.name);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                AsyncCacheCleaner.e("VPlugin", "isHostReceiver: host package not found", e);
            }
        }
        return sHostReceivers.contains(className);
    }

    private static class HostClassLoader extends ClassLoader {
        private final ClassLoader mHost;

        HostClassLoader(ClassLoader host) {
            super(host);
            mHost = host;
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            ModuleReceiver interceptor = VPluginRuntime.getConfig().getClassInterceptor();
            if (interceptor != null) {
                Class<?> cls = interceptor.beforeLoad(name);
                if (cls != null) {
                    return cls;
                }
            }
            String pluginName = PLUGIN_CLASSES.get(name);
            if (pluginName != null) {
                PluginRegistry.PluginHolder holder = PluginRegistry.HOLDERS.get(pluginName);
                if (holder != null) {
                    return holder.getClassLoader().loadClassFromPlugin(name);
                }
            }
            try {
                return mHost.loadClass(name);
            } catch (ClassNotFoundException e) {
                Class<?> defaultReceiver = VPluginRuntime.getConfig().getHostDefaultReceiver();
                if (defaultReceiver != null && isHostReceiver(name)) {
                    AsyncCacheCleaner.w("VPlugin", "loadClass: receiver " + name + " is gone, "
                            + defaultReceiver.getName() + " stands in");
                    return defaultReceiver;
                }
                throw e;
            }
        }

        @Override
        public String toString() {
            return "HostClassLoader[" + mHost + "]";
        }
    }
}
