package com.evvira.rogers.aid.workflow;

/**
 * A waiter of a work flow: told at each change, finish true once its target is reached or the
 * flow ended.
 */
public interface IVPluginWorkFlowListener {
    void onWorkerChange(boolean finish, int workProgress, VPluginWorkerContext context);
}
