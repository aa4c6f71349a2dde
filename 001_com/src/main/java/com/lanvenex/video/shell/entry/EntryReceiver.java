/*
 * Stands in as a broadcast receiver for a class in mainmodule, whose name must be supplied through
 * setPendingComponentName right before each instance is constructed. Broadcasts that arrive before
 * the real receiver exists are queued, and the first of them passes onMainModuleLoaded to
 * MainModuleLauncher.v. That callback instantiates the named class through the current ClassLoader
 * and replays the queue to it in arrival order. Later broadcasts go straight to the real receiver,
 * always with the active Application as context instead of the one passed in.
 */
package com.lanvenex.video.shell.entry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.pluginload.AveLoader;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.shell.launch.MainModuleLauncher;

import java.util.LinkedList;

import com.evvira.rogers.vplugin.VPluginHooker;

/**
 * The proxy broadcast receiver of the subprocess entry shell, delegates for
 * the real implementation in mainmodule.
 */
@SuppressWarnings("unused")
public class EntryReceiver extends BroadcastReceiver {

    private static String pendingComponentName;

    private final String componentName;
    private BroadcastReceiver delegate;
    private boolean delegateLoading;
    private boolean delegateReady;

    private final LinkedList<Intent> pendingIntents = new LinkedList<>();

    public EntryReceiver() {
        // Takes the name from the shared static slot, so each set-then-construct pair must not
        // interleave with another instance's.
        componentName = pendingComponentName;

        // reset so that every instance needs its own pending name
        pendingComponentName = null;

        if (TextUtils.isEmpty(componentName)) {
            throw new IllegalStateException("Got empty component name, have you "
                    + "called setPendingComponentName?");
        }
    }

    private static BroadcastReceiver createDelegate(String receiverName, ClassLoader classLoader) {
        try {
            Class<?> cls = AveLoader.loadInterceptedClass(receiverName, classLoader, true);

            if (BroadcastReceiver.class.isAssignableFrom(cls)) {
                return (BroadcastReceiver) cls.newInstance();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        return null;
    }

    private void onMainModuleLoaded(boolean success) {
        // The success flag is not checked; the ClassLoader from AppEnvironment decides where the
        // class is found.
        BroadcastReceiver receiver = createDelegate(componentName, AppEnvironment.getClassLoader());
        setDelegate(receiver);
    }

    /**
     * Sets the real implementation to notify
     */
    private void setDelegate(BroadcastReceiver delegate) {
        this.delegate = delegate;
        // Marked ready even when creation failed, so onReceive stops queueing; with a null
        // delegate, later broadcasts are ignored.
        delegateReady = true;

        if (delegate == null) {
            return;
        }

        // notify pending intents
        for (Intent pendingIntent : pendingIntents) {
            // The Application replaces the Context each queued broadcast originally arrived with.
            VPluginHooker.callOnReceive(delegate, AppEnvironment.getApplication(), pendingIntent);
        }
        pendingIntents.clear();
    }

    /**
     * Sets pending component name to create delegate, which NEED to be called before
     * this {@code BroadcastReceiver} be instantiated.
     */
    public static void setPendingComponentName(String name) {
        pendingComponentName = name;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!delegateReady) {
            pendingIntents.add(intent);

            // delegateLoading keeps the callback from being handed over once per queued broadcast;
            // it is never reset.
            if (!delegateLoading) {
                MainModuleLauncher.v(this::onMainModuleLoaded);
                delegateLoading = true;
            }

            return;
        }

        if (delegate != null) {
            VPluginHooker.callOnReceive(delegate, AppEnvironment.getApplication(), intent);
        }
    }
}
