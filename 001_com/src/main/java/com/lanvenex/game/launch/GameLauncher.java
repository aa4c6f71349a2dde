/*
 * Starts a plugin activity once the plugin's performer has been found. launchGame builds the
 * intent for the plugin, tells the listener it is loading and stores it. launchWithPerformer then
 * asks PluginLauncher for the performer asynchronously and routes the outcome to overridable
 * hooks. Subclasses supply the default performer name and the isolation flag, and they decide in
 * onPerformerLoaded whether to call launchSuccess or launchFail. The stored listener is the shared
 * state: cancelLaunch clears it, and every later result path checks it before reporting, so a
 * cancelled launch reports nothing. invokePluginMethod is a separate reflection helper.
 */
package com.lanvenex.game.launch;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.pluginload.AveLoader;
import com.tencent.qqlivetv.plugincenter.launcher.PluginLaunchListener;
import com.tencent.qqlivetv.plugincenter.load.PluginLauncher;
import com.tencent.qqlivetv.plugincenter.perform.FindPerformerCallback;
import com.tencent.qqlivetv.plugincenter.perform.IPerformer;
import com.tencent.qqlivetv.plugincenter.proxy.TvLog;

import java.lang.reflect.Method;

public abstract class GameLauncher {
    /**
     * Names the plugin both when building the inner intent and when looking up the performer.
     */
    protected final String mPluginName;

    /**
     * Set by launchGame and cleared by cancelLaunch; while it is null, results that arrive later
     * are dropped.
     */
    public PluginLaunchListener mLaunchListener;

    public GameLauncher(String pluginName) {
        mPluginName = pluginName;
    }

    /**
     * Requires a non-null intent and listener, because the listener's onLoading is called directly
     * without a null check.
     */
    public void launchGame(Activity activity, Intent intent, PluginLaunchListener listener) {
        String targetClassName = intent.getStringExtra("activity_name");
        final Intent innerIntent = AveLoader.createIntent(mPluginName, targetClassName);
        // The caller's extras are copied first, so the two extras written next overwrite any
        // caller values stored under the same keys.
        innerIntent.putExtras(intent);
        innerIntent.putExtra("game_start_time", RenbeLixManager.getInstance().getCurrentTimeSync());
        String bundle = "";
        // extra_data is always sent as an empty string here.
        innerIntent.putExtra("extra_data", bundle);

        // The listener hears onLoading before it is stored, and a previously stored listener is
        // replaced without ever being notified.
        listener.onLoading();
        mLaunchListener = listener;

        TvLog.i("GameLauncher", "launchGame  pluginName = " + mPluginName);
        // The performer name comes from the performer_name extra, and both the built inner intent
        // and the caller's original intent travel on to the hooks.
        launchWithPerformer(mPluginName, intent.getStringExtra("performer_name"), activity, innerIntent, intent);
    }

    protected void launchWithPerformer(final String pluginName, String performer, final Activity activity, Intent innerIntent, final Intent intent) {
        // A null or empty performer name falls back to the subclass default.
        if (TextUtils.isEmpty(performer)) {
            performer = getDefaultPerformerName();
        }
        final FindPerformerCallback performerCallback;
        // The callback captures the activity and both intents, so the hooks receive them when the
        // asynchronous lookup finishes.
        performerCallback = new FindPerformerCallback(pluginName, performer) {
            @Override
            public void onSuccess(IPerformer performer) {
                TvLog.i("GameLauncher", "asyncPerformer  onSuccess  pluginName = " + pluginName);
                if (mLaunchListener == null) {
                    return;
                }
                // The built inner intent goes into the hook parameter named intent, and the
                // caller's original intent goes into the one named innerIntent.
                onPerformerLoaded(mLaunchListener, performer, activity, innerIntent, intent);
            }

            @Override
            public void onError(int resultCode) {
                TvLog.i("GameLauncher", "onError errorCode = " + resultCode);
                // There is no listener check here; the default handler reaches launchFail, which
                // itself skips a cleared listener.
                onLoadPerformerError(mLaunchListener, resultCode);
            }

            @Override
            public void onCallback(Object object) {
                if (mLaunchListener == null) {
                    return;
                }
                // The lookup can also deliver a plain object instead of an IPerformer; it goes to
                // onIsolatedPerformerLoaded, which does nothing by default.
                onIsolatedPerformerLoaded(mLaunchListener, object, activity, innerIntent, intent);
            }
        };
        boolean isIsolated = isIsolatedFromHost();
        // The subclass's isolation flag is passed straight to the asynchronous lookup.
        PluginLauncher.asyncPerformer(pluginName, performer, performerCallback, isIsolated);
    }

    /**
     * The default ignores the result, so a subclass that receives this path must report the
     * outcome itself, or the listener stays at onLoading.
     */
    protected void onIsolatedPerformerLoaded(PluginLaunchListener listener, Object o, Activity activity, Intent intent, Intent intent2) {
    }

    /**
     * The default does nothing; an override must end in launchSuccess or launchFail, or the
     * listener is left at onLoading.
     */
    protected void onPerformerLoaded(PluginLaunchListener listener, IPerformer performer, Activity activity, Intent intent, Intent innerIntent) {
    }

    protected abstract boolean isIsolatedFromHost();

    protected abstract String getDefaultPerformerName();

    /**
     * An entry point for subclasses with their own lookup callbacks; it skips a cleared listener
     * and forwards the arguments in the same order.
     */
    protected final void onPerformerLoaded(IPerformer performer, Activity activity, Intent intent, Intent innerIntent) {
        if (mLaunchListener == null) {
            return;
        }
        onPerformerLoaded(mLaunchListener, performer, activity, intent, innerIntent);
    }

    /**
     * Forwards the current listener, possibly null; the default handler does not use it.
     */
    protected final void onLoadPerformerError(int resultCode) {
        onLoadPerformerError(mLaunchListener, resultCode);
    }

    protected void onLoadPerformerError(PluginLaunchListener listener, int resultCode) {
        launchFail();
    }

    /**
     * Only drops the listener; a lookup already in flight still runs, and its result is ignored.
     */
    public void cancelLaunch() {
        mLaunchListener = null;
    }

    protected void launchFail() {
        if (mLaunchListener != null) {
            mLaunchListener.onFail();
        }
    }

    protected void launchSuccess() {
        if (mLaunchListener != null) {
            mLaunchListener.onLaunch();
        }
    }

    /**
     * Calls a method declared directly on the instance's runtime class by reflection, including
     * private ones; getDeclaredMethod does not find inherited methods. Any failure is printed and
     * yields null, and so does a void method, so a null result does not tell the two apart.
     * Example: invokePluginMethod(obj, "play", new Class<?>[]{String.class}, "a") invokes
     * obj.play("a").
     */
    public static Object invokePluginMethod(Object instance, String methodName, Class<?>[] parameterTypes, Object... args) {
        if (instance == null) {
            throw new IllegalArgumentException("instance 不能为空");
        }
        if (TextUtils.isEmpty(methodName)) {
            throw new IllegalArgumentException("methodName不能为空");
        }
        try {
            Class<?> clazz = instance.getClass();
            // args is null only when null is passed explicitly; calling with no varargs gives an
            // empty array and takes the parameterTypes branch.
            if (args != null) {
                Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
                method.setAccessible(true);
                return method.invoke(instance, args);
            } else {
                Method method = clazz.getDeclaredMethod(methodName);
                method.setAccessible(true);
                return method.invoke(instance);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
