/*
 * Static entry points for plugins run by AveLoader: starting their activities and services,
 * binding services, finding their contexts and creating "performer" objects from plugin classes.
 * Launching and performer lookup both ask PluginLauncherManager to load the plugin asynchronously,
 * act in its success callback, and pass load errors on as listener or callback failures.
 * Performers are built by reflection through the plugin's class loader and cached in two static
 * maps keyed by plugin name. sPerformers holds IPerformer instances for the hosted path, and
 * sNoHostPerformers holds plain objects for the isolated path. A lookup builds anything only once
 * both the AveLoader framework and that plugin report themselves initialized.
 */
package com.tencent.qqlivetv.plugincenter.load;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.pluginload.AveLoader;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.plugincenter.data.PluginComponent;
import com.tencent.qqlivetv.plugincenter.launcher.PluginLaunchListener;
import com.tencent.qqlivetv.plugincenter.perform.FindPerformerCallback;
import com.tencent.qqlivetv.plugincenter.perform.IPerformer;
import com.tencent.qqlivetv.plugincenter.proxy.TvLog;
import com.tencent.qqlivetv.uikit.widget.TvToastUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginLauncher {
    /**
     * Created on the first call to getUiHandler and bound to the main looper.
     */
    private static Handler sUiHandler;
    /**
     * Both caches are plain HashMaps with no locking, shared by every caller of findPerformer.
     */
    private static final HashMap<String, IPerformer> sPerformers = new HashMap<>();
    private static final HashMap<String, Object> sNoHostPerformers = new HashMap<>();

    public static void asyncPerformer(String pluginName, String performerName, FindPerformerCallback callback) {
        // Same as the four-argument form with needIsolated false, so the result is an IPerformer
        // delivered through onSuccess.
        asyncPerformer(pluginName, performerName, callback, false);
    }

    public static void bindService(Context context, String plugin, String serviceName, ServiceConnection conn, int flag) {
        AveLoader.bindService(context, AveLoader.createIntent(plugin, serviceName), conn, flag, true);
    }

    public static Object findNoHostPluginPerformer(String pluginName, String performerName) {
        return findPerformer(sNoHostPerformers, pluginName, performerName);
    }

    private static <T> T findPerformer(Map<String, T> map, String pluginName, String performerName) {
        // The cache key is the plugin name only: after a first success, a later call for the same
        // plugin returns that instance whatever performerName it passes.
        if (map.containsKey(pluginName)) {
            return map.get(pluginName);
        }
        T newInstance = null;
        // If the plugin is not initialized, this returns null and caches nothing, so the next call
        // tries again.
        if (isPluginArchInited(pluginName)) {
            try {
                ClassLoader classLoader = AveLoader.fetchClassLoader(pluginName);
                if (classLoader != null) {
                    Class<?> performerClass = classLoader.loadClass(performerName);
                    Constructor<?> constructor = performerClass.getDeclaredConstructor();
                    // setAccessible lets a non-public no-argument constructor be used; a failure
                    // to load the class, find the constructor or instantiate is logged and leaves
                    // the result null, so nothing is cached.
                    constructor.setAccessible(true);
                    // The cast to T is unchecked here; the map stores whatever class performerName
                    // names.
                    newInstance = (T) constructor.newInstance();
                    map.put(pluginName, newInstance);
                }
            } catch (Exception e) {
                e.printStackTrace();
                TvLog.e("PluginLauncher", "pluginName: " + pluginName + "findPerformer error:" + e.getMessage());
            }
        }
        return newInstance;
    }

    public static IPerformer findPluginPerformer(String pluginName, String performerName) {
        return findPerformer(sPerformers, pluginName, performerName);
    }

    public static Context getPluginContext(String plugin) {
        Context ctx = AveLoader.fetchContext(plugin);
        if (ctx != null) {
            return ctx;
        }
        // When AveLoader has no context for the plugin, the application context is returned
        // instead.
        return ApplicationConfig.getAppContext();
    }

    public static Intent getPluginLauncherIntent() {
        return new Intent("com.lanvenex.plugin.Launcher");
    }

    public static String getPluginTopActivity(String activityName) {
        // Names carrying the ".grab.a." marker are container activities. The first PluginComponent
        // whose container matches supplies the real plugin activity name, and any other name is
        // returned unchanged.
        if (!TextUtils.isEmpty(activityName) && activityName.contains(".grab.a.")) {
            List<PluginComponent> pluginComponents = PluginLauncherManager.getInstance().getPluginComponents();
            if (pluginComponents != null && !pluginComponents.isEmpty()) {
                for (PluginComponent pluginComponent : pluginComponents) {
                    if (pluginComponent.isEqualsContainer(activityName)) {
                        return pluginComponent.activity;
                    }
                }
            }
        }
        TVCommonLog.i("PluginLauncher", "getPluginTopActivity   = " + activityName);
        return activityName;
    }

    public static Handler getUiHandler() {
        if (sUiHandler == null) {
            sUiHandler = new Handler(Looper.getMainLooper());
        }
        return sUiHandler;
    }

    public static int getVersionCode(String plugin) {
        return AveLoader.getPluginVersionCode(plugin);
    }

    public static boolean isPluginArchInited(String plugin) {
        if (!AveLoader.isAveArchInited()) {
            return false;
        }
        return AveLoader.isPluginArchInited(plugin);
    }

    public static boolean isPluginOnTop(String activityName) {
        // Uses the same ".grab.a." marker as getPluginTopActivity, without looking up any
        // component.
        return !TextUtils.isEmpty(activityName) && activityName.contains(".grab.a.");
    }

    public static boolean launchPluginActivity(Activity context, Intent intent, PluginLaunchListener listener) {
        if (context == null || intent == null) {
            return false;
        }
        String pluginName = intent.getStringExtra("plugin_name");
        if (TextUtils.isEmpty(pluginName)) {
            return false;
        }
        if (listener != null) {
            // onLoading fires synchronously, before the load is even requested.
            listener.onLoading();
        }
        // The listener is held weakly, so if the caller drops it no later callback arrives; the
        // Activity and Intent stay strongly held by the callback until the load finishes.
        WeakReference<PluginLaunchListener> weakListener = new WeakReference<>(listener);
        PluginLauncherManager.getInstance().loadPluginAsync(pluginName, new PluginLauncherManager.PluginLoadCallback() {
            @Override
            public void onError(int i) {
                PluginLaunchListener listener = weakListener.get();
                if (listener != null) {
                    listener.onFail();
                }
            }

            @Override
            public void onSuccess() {
                Activity activity = context;
                Intent intent2 = intent;
                boolean running = PluginLauncher.startPluginActivity(activity, intent2);
                TVCommonLog.i("PluginLauncher", "startPluginActivity  isSuccess  = " + running);
                PluginLaunchListener listener = weakListener.get();
                if (listener == null) {
                    return;
                }
                if (running) {
                    listener.onLaunch();
                } else {
                    listener.onFail();
                }
            }
        });
        // True means only that loading was requested; the outcome reaches the caller through
        // onLaunch or onFail.
        return true;
    }

    public static boolean startPluginActivity(Activity context, Intent intent) {
        if (intent == null) {
            TvLog.e("PluginLauncher", "startPluginActivity:intent is null");
            return false;
        }
        String plugin = intent.getStringExtra("plugin_name");
        // An intent without a component yields an empty activity name rather than null.
        String activity = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
        // Three outcomes: if the framework is not ready, a toast is shown and the call fails; if
        // the plugin is ready, the activity starts; if only the plugin is not ready, the call
        // fails without a toast.
        if (!AveLoader.isAveArchInited()) {
            TvToastUtil.showToast(ApplicationConfig.getAppContext(), "功能初始化中");
            return false;
        } else if (AveLoader.isPluginArchInited(plugin)) {
            int request = intent.getIntExtra("request_code", -1);
            // A "request_code" extra other than -1 adds FLAG_ACTIVITY_FORWARD_RESULT and starts
            // through startActivityForResult with -1, so any result goes to whoever started the
            // calling Activity.
            if (request != -1) {
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                return AveLoader.startActivityForResult(context, intent, -1);
            }
            TvLog.i("PluginLauncher", "startPluginActivity:requestCode=" + request);
            return AveLoader.startActivity(context, intent, plugin, activity);
        } else {
            TvLog.e("PluginLauncher", "startPluginActivity   plugin is not ArchInited");
            return false;
        }
    }

    public static void startService(Context context, String plugin, String serviceName) {
        // Does nothing until the AveLoader framework is initialized; unlike startPluginActivity,
        // it does not check that this plugin is initialized.
        if (!AveLoader.isAveArchInited()) {
            return;
        }
        AveLoader.startService(context, AveLoader.createIntent(plugin, serviceName));
    }

    private static class LaunchActivityInfo {
        public Context context;
        public Intent intent;
        public PluginLaunchListener listener;

        LaunchActivityInfo(Context context, Intent intent, PluginLaunchListener listener) {
            this.context = context;
            this.intent = intent;
            this.listener = listener;
        }
    }

    public interface PerformerCallback {
        void onError(int i);

        void onSuccess(IPerformer iPerformer);
    }

    public static void asyncPerformer(final String pluginName, final String performerName, final FindPerformerCallback callback, boolean needIsolated) {
        PluginLauncherManager.getInstance().loadPluginAsync(pluginName, new PluginLauncherManager.PluginLoadCallback() {
            @Override
            public void onSuccess() {
                // needIsolated picks both the cache and the callback method: isolated lookups use
                // sNoHostPerformers and onCallback, the others use sPerformers and onSuccess.
                if (needIsolated) {
                    if (callback != null) {
                        Object performer = PluginLauncher.findNoHostPluginPerformer(pluginName, performerName);
                        TVCommonLog.i("PluginLauncher", "findNoHostPluginPerformer, performerName = " + performerName + "performer = " + performer);
                        if (performer != null) {
                            // In isolated mode a null performer is reported with error code 0,
                            // as in the hosted path.
                            callback.onCallback(performer);
                        } else {
                            callback.onError(0);
                        }
                    }
                    return;
                }

                if (callback != null) {
                    // Runs only after a successful load; a cached instance for this plugin is
                    // returned again on later calls.
                    IPerformer performer = PluginLauncher.findPluginPerformer(pluginName, performerName);
                    if (performer != null) {
                        TVCommonLog.i("PluginLauncher", "获取插件Performer成功, pluginName = " + pluginName + "performerName = " + performerName);
                        callback.onSuccess(performer);
                    } else {
                        TVCommonLog.e("PluginLauncher", "获取插件Performer失败, pluginName = " + pluginName + "performerName = " + performerName);
                        callback.onError(0);
                    }
                }
            }

            @Override
            public void onError(int errorCode) {
                if (callback != null) {
                    // Load failures pass the loader's own error code through unchanged.
                    callback.onError(errorCode);
                }
            }
        });
    }


}
