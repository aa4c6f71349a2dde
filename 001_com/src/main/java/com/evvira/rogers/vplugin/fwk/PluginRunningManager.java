package com.evvira.rogers.vplugin.fwk;

import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import com.evvira.rogers.ai.PluginDispatcher;
import com.evvira.rogers.vplugin.mgr.PluginManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Bookkeeping of the plugins this process runs, is loading and is installing. The queries declare
 * RemoteException as the framework's queries about running plugins do; these answer for this
 * process.
 */
public class PluginRunningManager {
    private static PluginRunningList sRunning;
    private static final Set<String> sLoading = new HashSet<>();
    private static final Set<String> sInstalling = new HashSet<>();

    private static synchronized PluginRunningList running() {
        if (sRunning == null) {
            sRunning = new PluginRunningList(PluginDispatcher.getCurrentProcessName(), Process.myPid());
        }
        return sRunning;
    }

    /**
     * A copy, so the caller may iterate it while plugins start.
     */
    public static synchronized PluginRunningList getRunningPlugins() {
        return new PluginRunningList(running());
    }

    public static synchronized void addRunning(String pluginName) {
        running().add(pluginName);
    }

    public static synchronized void setLoading(String pluginName, boolean loading) {
        if (loading) {
            sLoading.add(pluginName);
        } else {
            sLoading.remove(pluginName);
        }
    }

    public static synchronized void setInstalling(String pluginName, boolean installing) {
        if (installing) {
            sInstalling.add(pluginName);
        } else {
            sInstalling.remove(pluginName);
        }
    }

    /**
     * The plugin has proved to run safely, so the apk kept back at its last update is no longer
     * needed.
     */
    public static void setPluginSafeRunning(String pluginName) {
        PluginManager.dropBackup(pluginName);
    }

    /**
     * The processes running the plugin: this one or none.
     */
    public static synchronized String[] getRunningProcessesByPlugin(String pluginName) {
        if (running().contains(pluginName)) {
            return new String[]{running().getProcessName()};
        }
        return new String[0];
    }

    public static synchronized boolean isPluginRunning(String pluginName) throws RemoteException {
        return running().contains(pluginName);
    }

    public static synchronized boolean isPluginBeginLoading(String pluginName) throws RemoteException {
        return sLoading.contains(pluginName);
    }

    public static synchronized boolean isPluginInstalling(String pluginName) throws RemoteException {
        return sInstalling.contains(pluginName);
    }

    public static synchronized boolean isPluginRunningInProcess(String pluginName, String processName)
            throws RemoteException {
        return TextUtils.equals(processName, running().getProcessName()) && running().contains(pluginName);
    }
}
