/*
 * Base worker with a fixed progress value, its own attached context and the listener of its
 * current run. Subclasses implement doWork() and report the next progress through onWorkFinish.
 */
package com.evvira.rogers.aid.workflow;

public abstract class VPluginWorker implements IVPluginWorker, IVPluginWorkerListener {

  private final int mWorkProgress;
  private VPluginWorkerContext mPluginWorkerContext;
  private IVPluginWorkerListener mPluginWorkerListener;

  public VPluginWorker(int workProgress) {
    this.mWorkProgress = workProgress;
  }

  @Override
  public int getWorkProgress() {
    return mWorkProgress;
  }

  public String getPluginName() {
    return mPluginWorkerContext.getPluginName();
  }

  @Override
  public void attachContext(VPluginWorkerContext workerContext) {
    this.mPluginWorkerContext = VPluginWorkerContext.clonePluginWrapper(workerContext);
  }

  @Override
  public boolean isNeedWork(int endProgress) {
    // Default rule: work is needed only for targets above this worker's progress, so a worker at 3
    // runs for target 4 but not for target 3.
    return endProgress > getWorkProgress();
  }

  @Override
  public void doWork(IVPluginWorkerListener nextStepListener) {
    this.mPluginWorkerListener = nextStepListener;
    doWork();
  }

  protected abstract void doWork();

  @Override
  public VPluginWorkerContext getWorkerContext() {
    return mPluginWorkerContext;
  }

  @Override
  public void onWorkFinish(int newWorkProgress, VPluginWorkerContext workerContext) {
    // A null listener, which uninstall passes, drops the report.
    if (mPluginWorkerListener != null) {
      mPluginWorkerListener.onWorkFinish(newWorkProgress, workerContext);
    }
  }
}
