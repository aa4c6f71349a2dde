package com.evvira.rogers.aid.workflow;

import com.evvira.rogers.aid.workflow.worker.VPluginWorkerDebugInfo;

/**
 * Receives the timing of every finished worker.
 */
public interface IVPluginManagerDebugger {
    void doWorkDebug(String pluginName, VPluginWorkerDebugInfo debugInfo);
}
