package com.evvira.rogers.aid.workflow;

import com.evvira.rogers.aid.workflow.worker.VPluginWorkerReportInfo;

/**
 * Receives a report of every finished worker.
 */
public interface IVPluginManagerReporter {
    void doWorkReport(String pluginName, VPluginWorkerReportInfo reportInfo);
}
