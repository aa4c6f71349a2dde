package com.evvira.rogers.vplugin.mgr;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.evvira.rogers.vplugin.VPluginRuntime;
import com.evvira.rogers.vplugin.component.ComponentList;
import com.evvira.rogers.vplugin.fwk.ContextInjector;
import com.evvira.rogers.vplugin.fwk.IPluginClient;
import com.evvira.rogers.vplugin.fwk.PluginInfo;
import com.evvira.rogers.vplugin.loader.CountdownTimer;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The plugins loaded in this process, by name.
 */
public class PluginRegistry {
    public static final Map<String, PluginHolder> HOLDERS = new ConcurrentHashMap<>();

    /**
     * A loaded plugin: its class loader, package info and components, resources, context and
     * application.
     */
    public static class PluginHolder {
        private final PluginInfo info;
        private final CountdownTimer classLoader;
        private final PackageInfo packageInfo;
        private final Resources resources;
        private final PluginContext context;
        private volatile ComponentList componentList;
        private Application application;
        private IPluginClient client;

        PluginHolder(PluginInfo info, CountdownTimer classLoader, PackageInfo packageInfo,
                     Resources resources, PluginContext context) {
            this.info = info;
            this.classLoader = classLoader;
            this.packageInfo = packageInfo;
            this.resources = resources;
            this.context = context;
            this.componentList = new ComponentList(packageInfo);
        }

        public PluginInfo getInfo() {
            return info;
        }

        public CountdownTimer getClassLoader() {
            return classLoader;
        }

        public PackageInfo getPackageInfo() {
            return packageInfo;
        }

        public Resources getResources() {
            return resources;
        }

        public Context getContext() {
            return context;
        }

        public ComponentList getComponentList() {
            return componentList;
        }

        /**
         * Reads the components from the plugin's apk again.
         */
        public void reloadComponentList() {
            componentList = new ComponentList(readPackageInfo(info.getPath()));
        }

        public Application getApplication() {
            return application;
        }

        /**
         * This process's binder for the plugin.
         */
        public synchronized IPluginClient getClient() {
            if (client == null) {
                client = new IPluginClient.Stub() {
                    @Override
                    public String dumpActivities() {
                        return dumpComponents(componentList.getActivities());
                    }

                    @Override
                    public String dumpServices() {
                        return dumpComponents(componentList.getServices());
                    }
                };
            }
            return client;
        }

        private String dumpComponents(Collection<? extends ComponentInfo> components) {
            JSONArray array = new JSONArray();
            try {
                for (ComponentInfo component : components) {
                    array.put(new JSONObject().put("plugin", info.getName())
                            .put("class", component.name).put("process", component.processName));
                }
            } catch (JSONException e) {
                // put fails only for non-finite numbers
            }
            return array.toString();
        }
    }

    public static PackageInfo readPackageInfo(String apkPath) {
        return VPluginRuntime.getContext().getPackageManager().getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS
                        | PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
    }

    /**
     * Loads the plugin into this process and creates its application (the one its manifest names,
     * or a plain Application), which gets the plugin's context and onCreate.
     */
    public static PluginHolder load(PluginInfo info) throws Exception {
        // the runtime's context is the host application
        Context host = VPluginRuntime.getContext();
        PackageInfo pkg = readPackageInfo(info.getPath());
        if (pkg == null) {
            throw new IllegalStateException("cannot read the package " + info.getPath());
        }
        ApplicationInfo appInfo = pkg.applicationInfo;
        appInfo.sourceDir = info.getPath();
        appInfo.publicSourceDir = info.getPath();
        appInfo.nativeLibraryDir = info.getNativeLibDir().getAbsolutePath();
        Resources resources = host.getPackageManager().getResourcesForApplication(appInfo);
        CountdownTimer classLoader = CountdownTimer.create(info);
        PluginContext context = new PluginContext(host, resources, classLoader, appInfo.theme);
        ContextInjector injector = VPluginRuntime.getConfig().getCallbacks().createContextInjector();
        if (injector != null) {
            injector.onContextCreated(info.getName(), context);
        }
        PluginHolder holder = new PluginHolder(info, classLoader, pkg, resources, context);

        Application application = appInfo.className == null ? new Application()
                : (Application) classLoader.loadClass(appInfo.className).newInstance();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(application, context);
        context.setApplication(application);
        holder.application = application;
        HOLDERS.put(info.getName(), holder);
        host.registerComponentCallbacks(application);
        application.onCreate();
        return holder;
    }

    /**
     * The three below forward to the plugins' applications on platforms that do not deliver
     * component callbacks to them (before API 14).
     */
    public static void onConfigurationChanged(Configuration newConfig) {
        for (PluginHolder holder : HOLDERS.values()) {
            holder.application.onConfigurationChanged(newConfig);
        }
    }

    public static void onLowMemory() {
        for (PluginHolder holder : HOLDERS.values()) {
            holder.application.onLowMemory();
        }
    }

    public static void onTrimMemory(int level) {
        for (PluginHolder holder : HOLDERS.values()) {
            holder.application.onTrimMemory(level);
        }
    }
}
