package com.evvira.rogers.helper;

import com.evvira.rogers.vplugin.fwk.PluginInfo;
import com.evvira.rogers.vplugin.fwk.PluginRunningManager;
import com.evvira.rogers.vplugin.mgr.PluginManager;
import com.evvira.rogers.vplugin.mgr.PluginRegistry;

import java.io.PrintWriter;

/**
 * Dumps the framework's state: installed plugins, the plugins loaded and running in this process.
 */
public class ModulePresenter {
    public static void dump(PrintWriter pw) {
        pw.println("installed plugins:");
        for (PluginInfo info : PluginManager.getPluginInfoList(false)) {
            pw.println("  " + info);
        }
        pw.println("loaded plugins: " + PluginRegistry.HOLDERS.keySet());
        pw.println("running: " + PluginRunningManager.getRunningPlugins());
    }
}
