/*
 * Swaps component classes for the shell's entry classes when the class loader asks for them.
 * beforeLoad first checks four name sets read lazily from BuildConfig arrays. If none match and a
 * plugin class loader is set, it loads the name there and chooses by base type. Activities and
 * providers map to fixed entry classes, while services and receivers also leave the requested name
 * in a static slot on their entry class. Nothing is intercepted until setEnabled(true) is called.
 */
package com.lanvenex.video.shell.launch;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.util.Log;

import com.evvira.rogers.vplugin.loader.ClassLoadInterceptor;
import com.lanvenex.video.shell.BuildConfig;
import com.lanvenex.video.shell.entry.EntryActivity;
import com.lanvenex.video.shell.entry.EntryContentProvider;
import com.lanvenex.video.shell.entry.EntryReceiver;
import com.lanvenex.video.shell.entry.EntryService;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 拦截组件类的加载，将 Activity、Service、Receiver、Provider 替换为对应的入口组件类
 */
public class MainClassInterceptor extends ClassLoadInterceptor {

    private static final String TAG = "MainClassInterceptor";

    private boolean enabled;
    private ClassLoader pluginClassLoader;
    private Set<String> activitiesToIntercept;
    private Set<String> servicesToIntercept;
    private Set<String> receiversToIntercept;
    private Set<String> providersToIntercept;

    public MainClassInterceptor() {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPluginClassLoader(ClassLoader pluginClassLoader) {
        this.pluginClassLoader = pluginClassLoader;
    }

    @Override
    public Class<?> beforeLoad(String className) {
        if (!enabled) {
            return null;
        }
        if (getActivitiesToIntercept().contains(className)) {
            Log.i(TAG, "intercept activity: " + className);
            return EntryActivity.class;
        }
        if (getServicesToIntercept().contains(className)) {
            Log.i(TAG, "intercept service: " + className);
            return resolveServiceClass(className);
        }
        if (getReceiversToIntercept().contains(className)) {
            Log.i(TAG, "intercept receiver: " + className);
            return resolveReceiverClass(className);
        }
        if (getProvidersToIntercept().contains(className)) {
            Log.i(TAG, "intercept provider: " + className);
            return EntryContentProvider.class;
        }
        if (pluginClassLoader == null) {
            return null;
        }
        try {
            // A plugin Service subclass comes back as EntryService, for example, while a plain
            // helper class that extends no component type is returned exactly as the plugin loader
            // loaded it.
            Class<?> clazz = pluginClassLoader.loadClass(className);
            Log.i(TAG, "load class " + className + " from plugin => " + clazz);
            if (Activity.class.isAssignableFrom(clazz)) {
                return EntryActivity.class;
            }
            if (Service.class.isAssignableFrom(clazz)) {
                return resolveServiceClass(className);
            }
            if (BroadcastReceiver.class.isAssignableFrom(clazz)) {
                return resolveReceiverClass(className);
            }
            if (ContentProvider.class.isAssignableFrom(clazz)) {
                return EntryContentProvider.class;
            }
            return clazz;
        } catch (ClassNotFoundException ignored) {
        }
        return null;
    }

    public Set<String> getReceiversToIntercept() {
        // Built on the first call and cached, so the BuildConfig array is read only once.
        if (receiversToIntercept == null) {
            receiversToIntercept = toSet(BuildConfig.RECEIVERS_TO_INTERCEPT);
        }
        return receiversToIntercept;
    }

    public Set<String> getServicesToIntercept() {
        if (servicesToIntercept == null) {
            servicesToIntercept = toSet(BuildConfig.SERVICES_TO_INTERCEPT);
        }
        return servicesToIntercept;
    }

    private Set<String> getActivitiesToIntercept() {
        if (activitiesToIntercept == null) {
            activitiesToIntercept = toSet(BuildConfig.ACTIVITIES_TO_INTERCEPT);
        }
        return activitiesToIntercept;
    }

    private Set<String> getProvidersToIntercept() {
        if (providersToIntercept == null) {
            providersToIntercept = toSet(BuildConfig.PROVIDERS_TO_INTERCEPT);
        }
        return providersToIntercept;
    }

    public static Set<String> toSet(String[] array) {
        // Duplicates in the array collapse to one entry, and lookups match the exact,
        // case-sensitive name.
        return new HashSet<>(Arrays.asList(array));
    }

    private static Class<?> resolveServiceClass(String className) {
        // The requested name is stored in EntryService before its class is handed back, so the two
        // steps stay paired for each intercepted load.
        EntryService.setPendingComponentName(className);
        return EntryService.class;
    }

    private static Class<?> resolveReceiverClass(String className) {
        EntryReceiver.setPendingComponentName(className);
        return EntryReceiver.class;
    }
}
