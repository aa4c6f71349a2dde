package com.evvira.rogers.aid.workflow;

/**
 * Told when a worker finished, with the progress of the worker to run next.
 */
public interface IVPluginWorkerListener {
    void onWorkFinish(int newWorkProgress, VPluginWorkerContext workerContext);
}
