package com.evvira.rogers.aid.workflow.worker;

import com.evvira.rogers.aid.workflow.IVPluginWorker;
import com.evvira.rogers.aid.workflow.IVPluginWorkerListener;
import com.evvira.rogers.aid.workflow.VPluginWorkerContext;

/**
 * A worker that passes everything to the worker it wraps; subclasses change what they need.
 */
public class WorkerProxy implements IVPluginWorker {
    private final IVPluginWorker proxyWorker;

    WorkerProxy(IVPluginWorker proxyWorker) {
        this.proxyWorker = proxyWorker;
    }

    public IVPluginWorker getProxyWorker() {
        return proxyWorker;
    }

    @Override
    public int getWorkProgress() {
        return proxyWorker.getWorkProgress();
    }

    @Override
    public void attachContext(VPluginWorkerContext workerContext) {
        proxyWorker.attachContext(workerContext);
    }

    @Override
    public boolean isNeedWork(int endProgress) {
        return proxyWorker.isNeedWork(endProgress);
    }

    @Override
    public void doWork(IVPluginWorkerListener nextStepListener) {
        proxyWorker.doWork(nextStepListener);
    }

    @Override
    public VPluginWorkerContext getWorkerContext() {
        return proxyWorker.getWorkerContext();
    }
}
