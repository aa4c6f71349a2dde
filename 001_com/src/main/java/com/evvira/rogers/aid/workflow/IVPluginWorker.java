package com.evvira.rogers.aid.workflow;

/**
 * One step of a plugin work flow, bound to a progress value.
 */
public interface IVPluginWorker {
    int getWorkProgress();

    void attachContext(VPluginWorkerContext workerContext);

    /**
     * True when the flow has work to do here to reach the end progress.
     */
    boolean isNeedWork(int endProgress);

    void doWork(IVPluginWorkerListener nextStepListener);

    VPluginWorkerContext getWorkerContext();
}
