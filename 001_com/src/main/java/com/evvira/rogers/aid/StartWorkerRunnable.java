package com.evvira.rogers.aid;

import com.evvira.rogers.aid.workflow.IVPluginWorkFlowListener;
import com.evvira.rogers.aid.workflow.RunWorkRunnable;
import com.evvira.rogers.aid.workflow.VPluginWorkFlow;
import com.evvira.rogers.aid.workflow.VPluginWorkerContext;

/**
 * Starts a work flow towards a target progress, as one step of the plugin's queue. A caller
 * without a listener is given one that ignores the changes, since the flow tells every waiter.
 */
public class StartWorkerRunnable extends RunWorkRunnable {
    private static final IVPluginWorkFlowListener NO_LISTENER = new IVPluginWorkFlowListener() {
        @Override
        public void onWorkerChange(boolean finish, int workProgress, VPluginWorkerContext context) {
        }
    };

    private final int targetProgress;
    private final IVPluginWorkFlowListener listener;

    public StartWorkerRunnable(int targetProgress, VPluginWorkFlow workFlow, IVPluginWorkFlowListener listener) {
        super(workFlow);
        this.targetProgress = targetProgress;
        this.listener = listener != null ? listener : NO_LISTENER;
    }

    @Override
    public void run() {
        workFlow.resetWorker(targetProgress, listener);
    }
}
