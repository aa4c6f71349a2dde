/*
 * Redirects class lookups for Android components to a fixed set of shell entry proxy classes.
 * loadComponentNames reads the activities, receivers, services and providers the host package
 * declares and files their class names into sets. beforeLoad then maps a requested name to
 * EntryActivity, EntryService, EntryReceiver or EntryContentProvider. Names the manifest does not
 * declare are loaded through the plugin class loader and mapped by the component type they extend.
 * Nothing is redirected until setEnabled(true), and undeclared names also need
 * setPluginClassLoader.
 */
package com.lanvenex.video.shell.launch;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import com.evvira.rogers.vplugin.loader.ModuleReceiver;

import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.shell.entry.EntryActivity;
import com.lanvenex.video.shell.entry.EntryContentProvider;
import com.lanvenex.video.shell.entry.EntryReceiver;
import com.lanvenex.video.shell.entry.EntryService;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;

import java.util.HashSet;
import java.util.Set;

/**
 * Maps components declared in the host manifest to the shell's entry components before they are loaded.
 */
public class PluginComponentResolver extends ModuleReceiver {
    /**
     * These sets are filled only by loadComponentNames. Empty names and framework names are left
     * out, so those never match the manifest lookup in beforeLoad.
     */
    private final Set<String> activityNames = new HashSet<>();
    private final Set<String> serviceNames = new HashSet<>();
    private final Set<String> receiverNames = new HashSet<>();
    private final Set<String> providerNames = new HashSet<>();
    /**
     * Holds the authority of every host provider, framework ones included, unlike providerNames.
     */
    private final Set<String> authorities = new HashSet<>();
    private boolean enabled;
    private ClassLoader pluginClassLoader;

    /**
     * Empty names and classes under com.evvira.rogers. are never redirected to entry proxies.
     */
    private boolean isFrameworkClass(String clsName) {
        return TextUtils.isEmpty(clsName) || clsName.startsWith("com.evvira.rogers.");
    }

    /**
     * Hands the requested name to the proxy before returning its class, so one EntryReceiver class
     * can stand in for any receiver. getServiceProxy does the same for EntryService.
     */
    private static Class<?> getReceiverProxy(String name) {
        EntryReceiver.setPendingComponentName(name);
        return EntryReceiver.class;
    }

    private static Class<?> getServiceProxy(String name) {
        EntryService.setPendingComponentName(name);
        return EntryService.class;
    }

    /**
     * Any failure, such as the host package not being found, gives null, which makes
     * loadComponentNames return without filling anything.
     */
    private static PackageInfo getHostPackageInfo() {
        PackageInfo pkg = null;
        try {
            Application application = AppEnvironment.getHostApplication();
            pkg = InstalledAppListMonitor.getPackageInfo(application.getPackageManager(), application.getPackageName(),
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS
                            | PackageManager.GET_PROVIDERS | PackageManager.GET_SERVICES);
        } catch (Exception ignored) {
            // stop host package not found exception
        }
        return pkg;
    }

    private Set<String> getProviderNames() {
        return providerNames;
    }

    Set<String> getActivityNames() {
        return activityNames;
    }

    @Override
    public Class<?> beforeLoad(String name) {
        if (!enabled) {
            return null;
        }

        // Declared names are checked in the order activity, service, receiver, provider, so a name
        // found in two sets takes the first match.
        if (getActivityNames().contains(name)) {
            return EntryActivity.class;
        }
        if (getServiceNames().contains(name)) {
            return getServiceProxy(name);
        }
        if (getReceiverNames().contains(name)) {
            return getReceiverProxy(name);
        }
        if (getProviderNames().contains(name)) {
            return EntryContentProvider.class;
        }
        // not declared in the host manifest: load the class and map it by its component type
        if (pluginClassLoader != null && !isFrameworkClass(name)) {
            try {
                Class<?> cls = pluginClassLoader.loadClass(name);
                // A loaded class that is not a component is returned as it is. For example, an
                // undeclared a.b.Sync extending Service comes back as EntryService with a.b.Sync
                // passed on as the pending name.
                if (Activity.class.isAssignableFrom(cls)) {
                    cls = EntryActivity.class;
                } else if (Service.class.isAssignableFrom(cls)) {
                    cls = getServiceProxy(name);
                } else if (BroadcastReceiver.class.isAssignableFrom(cls)) {
                    cls = getReceiverProxy(name);
                } else if (ContentProvider.class.isAssignableFrom(cls)) {
                    cls = EntryContentProvider.class;
                }
                return cls;
            } catch (ClassNotFoundException ignored) {
                // stop class not found exception
            }
        }
        // Null when disabled, when the class is not found, for framework or empty names, or when
        // no plugin loader is set.
        return null;
    }

    public Set<String> getAuthorities() {
        return authorities;
    }

    public Set<String> getReceiverNames() {
        return receiverNames;
    }

    public Set<String> getServiceNames() {
        return serviceNames;
    }
    
    /**
     * Must run before beforeLoad can match declared names. Repeated calls add to the sets without
     * clearing them.
     */
    void loadComponentNames() {
        PackageInfo pkg = getHostPackageInfo();
        if (pkg == null) {
            return;
        }
        if (pkg.activities != null) {
            for (ActivityInfo info : pkg.activities) {
                if (!isFrameworkClass(info.name)) {
                    activityNames.add(info.name);
                }
            }
        }
        if (pkg.receivers != null) {
            for (ActivityInfo info : pkg.receivers) {
                if (!isFrameworkClass(info.name)) {
                    receiverNames.add(info.name);
                }
            }
        }
        if (pkg.services != null) {
            for (ServiceInfo info : pkg.services) {
                if (!isFrameworkClass(info.name)) {
                    serviceNames.add(info.name);
                }
            }
        }
        if (pkg.providers != null) {
            for (ProviderInfo info : pkg.providers) {
                authorities.add(info.authority);
                if (!isFrameworkClass(info.name)) {
                    providerNames.add(info.name);
                }
            }
        }
    }

    /**
     * Until this is set to true, beforeLoad returns null for every name.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPluginClassLoader(ClassLoader classLoader) {
        this.pluginClassLoader = classLoader;
    }
}
