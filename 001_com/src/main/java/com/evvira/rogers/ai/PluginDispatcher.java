package com.evvira.rogers.ai;

import android.text.TextUtils;

import com.evvira.rogers.helper.PluginClientHelper;
import com.evvira.rogers.vplugin.VPluginEventListener;
import com.evvira.rogers.vplugin.VPluginRuntime;
import com.evvira.rogers.vplugin.fwk.InstallResult;
import com.evvira.rogers.vplugin.fwk.PluginInfo;

/**
 * Process facts of the host (package, current and persistent process) and the delivery of the
 * framework's events: each goes to the config's callbacks first, then to every registered
 * listener.
 */
public class PluginDispatcher {
    private static String sProcessName;

    public static String getPackageName() {
        return VPluginRuntime.getContext().getPackageName();
    }

    public static String getCurrentProcessName() {
        if (sProcessName == null) {
            sProcessName = PluginClientHelper.getProcessName(VPluginRuntime.getContext());
        }
        return sProcessName;
    }

    /**
     * The host declares no process of its own for the plugin manager, so the main (UI) process is
     * the persistent one.
     */
    public static String getPersistentProcessName() {
        return getPackageName();
    }

    public static boolean isPersistentProcess() {
        return TextUtils.equals(getCurrentProcessName(), getPersistentProcessName());
    }

    public static void dispatchInstallSucceed(PluginInfo info) {
        VPluginRuntime.getConfig().getCallbacks().onInstallPluginSucceed(info);
        for (VPluginEventListener listener : VPluginRuntime.getConfig().getEventCallbackList()) {
            listener.onInstallPluginSucceed(info);
        }
    }

    public static void dispatchInstallFailed(String pluginName, InstallResult result) {
        VPluginRuntime.getConfig().getCallbacks().onInstallPluginFailed(pluginName, result);
        for (VPluginEventListener listener : VPluginRuntime.getConfig().getEventCallbackList()) {
            listener.onInstallPluginFailed(pluginName, result);
        }
    }

    public static void dispatchArchComplete(PluginInfo info) {
        VPluginRuntime.getConfig().getCallbacks().onPluginArchComplete(info);
        for (VPluginEventListener listener : VPluginRuntime.getConfig().getEventCallbackList()) {
            listener.onPluginArchComplete(info);
        }
    }

    public static void dispatchArchFailed(PluginInfo info) {
        VPluginRuntime.getConfig().getCallbacks().onPluginArchFailed(info);
        for (VPluginEventListener listener : VPluginRuntime.getConfig().getEventCallbackList()) {
            listener.onPluginArchFailed(info);
        }
    }
}
