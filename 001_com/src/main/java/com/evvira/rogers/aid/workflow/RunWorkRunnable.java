/*
 * Runnable base for work that VPluginWorkFlow schedules; while queued it exposes the flow's plugin
 * name and current progress.
 */
package com.evvira.rogers.aid.workflow;

public abstract class RunWorkRunnable implements Runnable {

  protected final VPluginWorkFlow workFlow;

  public RunWorkRunnable(VPluginWorkFlow workFlow) {
    this.workFlow = workFlow;
  }

  public String getPluginName() {
    return workFlow.getWorkerContext().getPluginName();
  }

  public int getWorkProgress() {
    return workFlow.getWorkProgress();
  }
}
