/*
 * Static facade that routes plugin queries and actions to an IPluginHelperProxy installed at
 * startup, keeps a per-plugin key/value store of running data, and can pre-create the system
 * WebView provider through reflection. Before initPluginHelper runs, or after it is given null,
 * the proxy calls fall back to an empty version string, false, or doing nothing. The running-data
 * methods share one two-level map, plugin name to key to value, that the first record call
 * creates. Until then the read and clear methods return null. hookWebView is separate from the
 * rest and does its work at most once per process.
 */
package com.tencent.qqlivetv.plugincenter.proxy;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;
import com.tencent.qqlivetv.dynamicload.internal.DLPluginManager;
import com.tencent.qqlivetv.plugincenter.load.PluginLoader;
import com.tencent.qqlivetv.plugincenter.upgrade.PluginUpgradeManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginHelper {
    
    /**
     * Outer map from plugin name to that plugin's key/value map. It is volatile because the reader
     * methods take no lock, so they see the map once recordPluginRunningData publishes it.
     */
    private static volatile Map<String, Map<String, Object>> sRunningData = null;

    // sWebViewHooked 标识是否调用过 hookWebView() 执行过Hook操作.
    private static boolean sWebViewHooked = false;
    
    /**
     * Delegate for the version, download, media-player check and activity calls; it stays null
     * until initPluginHelper runs.
     */
    private static IPluginHelperProxy mEntity = null;
    
    /**
     * 更新mEntity对象
     * @param entity 代理实现
     */
    public static void initPluginHelper(IPluginHelperProxy entity) {
        mEntity = entity;
    }

    /**
     * Returns an empty string rather than null when no proxy is set.
     */
    public static String getPluginVersionCode(String pluginSoName) {
        return mEntity != null ? mEntity.getPluginVersionCode(pluginSoName) : "";
    }

    public static String getPluginVersionCode(String pluginSoName, String pluginName) {
        return mEntity != null ? mEntity.getPluginVersionCode(pluginSoName, pluginName) : "";
    }

    /**
     * Returns null unless PluginLoader reports the plugin as loaded before. Otherwise
     * PluginUpgradeManager supplies the item for this so name, and DLPluginManager reads its
     * version.
     */
    public static String getDLApkVersionName(String pluginSoName) {
        if (PluginLoader.isLoadedBefore(pluginSoName)) {
            return DLPluginManager.getInstance().getPluginVersion(
                    PluginUpgradeManager.getInstance().getPluginItem(pluginSoName));
        }
        return null;

    }
    
    @SuppressWarnings("unchecked")
    public static Object clearPluginRunningData(String pluginName, String key) {
        // Removes only the key: the plugin's inner map stays even when it becomes empty, so the
        // outer map is never emptied by this call. Returns the removed value, or null when nothing
        // was recorded.
        if (sRunningData != null && !sRunningData.isEmpty()) {
            Map<String, Object> pluginData = sRunningData.get(pluginName);
            if (pluginData == null) {
                return null;
            }
            return pluginData.remove(key);
        }
        return null;
        
    }
    
    public static Object clearPluginRunningData(String pluginName) {
        if (sRunningData != null && !sRunningData.isEmpty()) {
            // Drops the plugin's whole entry and returns its inner map, or null if there was none.
            return sRunningData.remove(pluginName);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static Object getPluginRunningData(String pluginName, String key) {
        if (sRunningData != null && !sRunningData.isEmpty()) {
            Map<String, Object> pluginData = sRunningData.get(pluginName);
            if (pluginData == null) {
                return null;
            }
            return pluginData.get(key);
        }
        return null;
    }
    
    /**
     * Synchronized so two first callers cannot each create a map and lose the other's entries.
     * Both levels are ConcurrentHashMap, so a null plugin name, key or value throws
     * NullPointerException. Example: recording ("p", "k", 1) then ("p", "k", 2) leaves one entry
     * holding 2.
     */
    @SuppressWarnings("unchecked")
    public static synchronized void recordPluginRunningData(String pluginName, String key, Object value) {
        if (sRunningData == null) {
            sRunningData = new ConcurrentHashMap<String, Map<String, Object>>();
        }
        Map<String, Object> pluginData = sRunningData.get(pluginName);
        if (pluginData == null) {
            pluginData = new ConcurrentHashMap<String, Object>();
            sRunningData.put(pluginName, pluginData);
        }
        pluginData.put(key, value);
    }
    
    public static boolean checkMediaPlayerCorePlugin(String pluginVersion) {
        return mEntity != null ? mEntity.checkMediaPlayerCorePlugin(pluginVersion) : false;
    }

    public static void startDownloadPlugin(String pluginName, String pluginExplain) {
        if (mEntity != null) {
            mEntity.startDownloadPlugin(pluginName, pluginExplain);
        }
    }

    public static void startPluginActivity(Context context, Intent intent) {
        if (mEntity != null) {
            mEntity.startPluginActivity(context, intent);
        }
    }

    /**
     * 可以在WebView初始化前，使用这个方法预先创建 WebViewFactory 的 provider 实例
     */
    public static void hookWebView() {
        // The flag is set before any reflection, so a call that fails or returns early is never
        // retried.
        if (sWebViewHooked) {
            return;
        }
        sWebViewHooked = true;
        int sdkInt = Build.VERSION.SDK_INT;
        try {
            Class<?> factoryClass = Class.forName("android.webkit.WebViewFactory");
            Field sProviderInstanceField = factoryClass.getDeclaredField("sProviderInstance");
            sProviderInstanceField.setAccessible(true);
            Object sProviderInstance = sProviderInstanceField.get(null);
            // A provider that already exists is left untouched.
            if (sProviderInstance != null) {
                return;
            }
            Method getProviderClassMethod = null;
            // Above API 22 the provider class comes from getProviderClass and at 22 from
            // getFactoryClass. Below 22 the method returns with nothing changed.
            if (sdkInt > 22) {
                getProviderClassMethod = factoryClass.getDeclaredMethod("getProviderClass");
            } else if (sdkInt == 22) {
                getProviderClassMethod = factoryClass.getDeclaredMethod("getFactoryClass");
            } else {
                return;
            }
            getProviderClassMethod.setAccessible(true);
            Class<?> providerClass = (Class<?>) ReflectMonitor.invoke(getProviderClassMethod, factoryClass);
            Class<?> delegateClass = Class.forName("android.webkit.WebViewDelegate");
            Constructor<?> delegateConstructor = delegateClass.getDeclaredConstructor();
            delegateConstructor.setAccessible(true);
            // Below API 26 the provider is built with its public constructor that takes a
            // WebViewDelegate. From 26 on, the static method named by
            // CHROMIUM_WEBVIEW_FACTORY_METHOD is called with a new delegate, and "create" is used
            // if that field is null. Example: API 24 takes the constructor path, API 28 the
            // factory path.
            if (sdkInt < 26) {
                Constructor<?> providerConstructor = providerClass.getConstructor(delegateClass);
                if (providerConstructor != null) {
                    providerConstructor.setAccessible(true);
                    sProviderInstance = providerConstructor.newInstance(delegateConstructor.newInstance());
                }
            } else {
                Field chromiumMethodName = factoryClass.getDeclaredField("CHROMIUM_WEBVIEW_FACTORY_METHOD");
                chromiumMethodName.setAccessible(true);
                String chromiumMethodNameStr = (String) chromiumMethodName.get(null);
                if (chromiumMethodNameStr == null) {
                    chromiumMethodNameStr = "create";
                }
                Method staticFactory = providerClass.getMethod(chromiumMethodNameStr, delegateClass);
                if (staticFactory != null) {
                    sProviderInstance = ReflectMonitor.invoke(staticFactory, null, delegateConstructor.newInstance());
                }
            }
            // Only a created instance is written back to the static sProviderInstance field;
            // otherwise the field keeps its null.
            if (sProviderInstance != null) {
                sProviderInstanceField.set("sProviderInstance", sProviderInstance);
            }

        } catch (Throwable e) {
            Log.w("PluginHelper", e);
        }
    }
    
}
