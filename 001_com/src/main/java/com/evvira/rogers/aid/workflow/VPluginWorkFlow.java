/*
 * Moves one plugin through a chain of workers, each keyed by an integer progress, toward the
 * target progress its listeners ask for. runWorker starts the current worker with a
 * MynextStepListener. The worker's finish report goes through mThreadScheduler to runNextWorker,
 * which swaps in the factory's next worker and schedules runWorker again. onWorkerFinish then
 * notifies and prunes the listeners and restarts toward the highest pending target. initialize
 * must come first, because most methods read mPluginWorker without a null check; mIsRunning allows
 * one active run, and mIsStop blocks further steps until resetWorker runs from -1.
 */
package com.evvira.rogers.aid.workflow;

import android.util.Pair;

import com.evvira.rogers.aid.IVPluginThreadScheduler;
import com.evvira.rogers.aid.VPluginWorkFlowStatus;
import com.evvira.rogers.aid.exception.InvalidWorkerTagException;
import com.evvira.rogers.aid.exception.WorkFlowException;
import com.evvira.rogers.aid.workflow.worker.WorkerProxy;
import com.evvira.rogers.vplugin.VPluginWorkFlowConfig;

import java.util.LinkedList;
import java.util.ListIterator;

import com.evvira.rogers.helper.BaseDataModel;

public class VPluginWorkFlow {

  private volatile IVPluginWorker mPluginWorker = null;
  private volatile boolean mIsRunning = false;
  /**
   * Pairs of target progress and listener, touched only inside synchronized methods or the private
   * methods they call.
   */
  private final LinkedList<Pair<Integer, IVPluginWorkFlowListener>> mWorkFlowListeners = new LinkedList<Pair<Integer, IVPluginWorkFlowListener>>();
  private IVPluginThreadScheduler mThreadScheduler;
  private final IVPluginWorkerFactory mWorkerFactory;
  private boolean mIsStop = false;

  public VPluginWorkFlow(IVPluginWorkerFactory factory) {
    this.mWorkerFactory = factory;
  }

  public VPluginWorkFlowStatus getPluginStatus() {
    VPluginWorkerContext context = mPluginWorker.getWorkerContext();
    return context == null ? VPluginWorkFlowStatus.UNKNOW : context.getPluginStatus();
  }

  public int getWorkProgress() {
    return mPluginWorker.getWorkProgress();
  }

  public VPluginWorkerContext getWorkerContext() {
    return mPluginWorker == null ? null : mPluginWorker.getWorkerContext();
  }

  /**
   * The factory gets the outgoing worker and the requested progress; the new worker is then handed
   * the context, so the plugin name and resource state carry over.
   */
  private synchronized void changeNextWorker(int newWorkProgress, VPluginWorkerContext workerContext) throws InvalidWorkerTagException {
    mPluginWorker = mWorkerFactory.nextWorker(mPluginWorker, newWorkProgress);
    mPluginWorker.attachContext(workerContext);
  }

  /**
   * Ignored once a worker exists; the chain starts at progress 6, and any failure is wrapped in a
   * RuntimeException.
   */
  public void initialize(final String pluginName, VPluginWorkFlowConfig config) {
    if (mPluginWorker != null) {
      return;
    }
    try {
      this.mThreadScheduler = config.getThreadScheduler();
      changeNextWorker(6, new VPluginWorkerContext(pluginName));
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Runs the progress -2 worker with a null listener. onWorkerFinish then sees -2, passes removal
   * to every listener and clears them, so nothing restarts. An InvalidWorkerTagException leaves
   * the current worker in place.
   */
  public synchronized void uninstall() {
    mIsStop = true;
    VPluginWorkerContext workerContext = mPluginWorker.getWorkerContext();
    if (mPluginWorker.getWorkProgress() == -2) {
      return;
    }
    try {
      changeNextWorker(-2, workerContext);
      mPluginWorker.doWork(null);
    } catch (InvalidWorkerTagException e) {
    }
    onWorkerFinish();
  }

  /**
   * mIsRunning is cleared first, so the run scheduled here is not rejected by runWorker's busy
   * check.
   */
  private void onWorkerFinish() {
    this.mIsRunning = false;
    int workFlowProgress = checkNeedNextExecute(mPluginWorker.getWorkerContext());
    if (mWorkFlowListeners.size() > 0) {
      runWorkerAsync(workFlowProgress);
    }
  }

  private void runWorkerAsync(final int workFlowProgress) {
    mThreadScheduler.execute(new RunWorkRunnable(this) {
      @Override
      public void run() {
        runWorker(workFlowProgress);
      }
    });
  }

  /**
   * Negative targets are ignored. From -1 the stop flag is cleared and the chain restarts toward
   * this target; otherwise the listener is queued.
   */
  public synchronized void resetWorker(int targetProgress, IVPluginWorkFlowListener workFlowListener) {
    if (targetProgress < 0) {
      return;
    }
    int currentProgress = mPluginWorker.getWorkProgress();
    if (currentProgress == -1) {
      mIsStop = false;
      mWorkFlowListeners.add(new Pair<Integer, IVPluginWorkFlowListener>(targetProgress, workFlowListener));
      runWorker(targetProgress);
      return;
    }
    runWorker(targetProgress, workFlowListener);
  }

  /**
   * Example: a worker at 0 with target 4 needs work under the default rule 4 > 0, so it starts and
   * the method returns. If no work is needed, or an exception moved the flow to -1, onWorkerFinish
   * runs at once.
   */
  public synchronized void runWorker(int targetProgress) {
    if (mIsRunning || mIsStop) {
      return;
    }
    mIsRunning = true;
    BaseDataModel.log("VPlugin", "runWorker currentProgress=" + mPluginWorker.getWorkProgress() + ", targetProgress=" + targetProgress);
    try {
      if (mPluginWorker.isNeedWork(targetProgress)) {
        mPluginWorker.doWork(new MynextStepListener(targetProgress));
        return;
      }
    } catch (Exception e) {
      handleError(4, new WorkFlowException(mPluginWorker.getWorkProgress(), e));
    }
    onWorkerFinish();
  }

  /**
   * A worker that reports its own progress ends the step without a swap. Reports of -1 and -2 end
   * the chain through onWorkerFinish, and any other progress schedules runWorker toward the same
   * target.
   */
  public synchronized void runNextWorker(int targetProgress, int newWorkProgress, VPluginWorkerContext workerContext) {
    if (mIsStop) {
      return;
    }
    int currentProgress = mPluginWorker.getWorkProgress();
    BaseDataModel.log("VPlugin", "runNextWorker targetProgress=" + targetProgress + ", nextProgress=" + newWorkProgress + ", currentWorkerContext=" + currentProgress);
    this.mIsRunning = false;
    if (currentProgress == newWorkProgress) {
      onWorkerFinish();
      return;
    }
    try {
      changeNextWorker(newWorkProgress, workerContext);
      if (newWorkProgress != -1 && newWorkProgress != -2) {
        runWorkerAsync(targetProgress);
        return;
      }
    } catch (Exception e) {
      handleError(4, new WorkFlowException(currentProgress, e));
    }
    onWorkerFinish();
  }

  /**
   * At -1 or 4 only the stop flag is set. From any other progress the flow moves to -1 with code
   * 5, and onWorkerFinish then drops every listener.
   */
  public synchronized void stop() {
    mIsStop = true;
    int currentProgress = mPluginWorker.getWorkProgress();
    if (currentProgress == -1 ||
        currentProgress == 4
        ) {
      return;
    }
    handleError(5);
    onWorkerFinish();
  }

  /**
   * @return maxProgress
   */
  private int checkNeedNextExecute(VPluginWorkerContext context) {
    // Example with the default rule: at progress 3 with targets 2 and 5, target 2 is not above 3,
    // so its listener is told true and removed; target 5 stays and raises the result to 5.
    int maxProgress = mPluginWorker.getWorkProgress();
    if (mWorkFlowListeners.size() == 0) {
      return maxProgress;
    }
    if (maxProgress == -1 || maxProgress == -2) {
      for (Pair<Integer, IVPluginWorkFlowListener> pair : mWorkFlowListeners) {
        IVPluginWorkFlowListener workFlowListener = pair.second;
        workFlowListener.onWorkerChange(true, maxProgress, context);
      }
      mWorkFlowListeners.clear();
      return maxProgress;
    }

    for (ListIterator<Pair<Integer, IVPluginWorkFlowListener>> iterator = mWorkFlowListeners.listIterator(); iterator.hasNext(); ) {
      Pair<Integer, IVPluginWorkFlowListener> pair = iterator.next();
      int endProgress = pair.first;
      boolean allowRemove = !mPluginWorker.isNeedWork(endProgress);
      IVPluginWorkFlowListener workFlowListener = pair.second;
      workFlowListener.onWorkerChange(allowRemove, mPluginWorker.getWorkProgress(), context);
      if (allowRemove) {
        iterator.remove();
      } else {
        maxProgress = maxProgress > endProgress ? maxProgress : endProgress;
      }
    }
    return maxProgress;
  }

  private void handleError(int nextProgress) {
    handleError(nextProgress, null);
  }

  /**
   * Moves to -1 on the current context and records status 7 with the given code and cause; a
   * failure to build that worker is rethrown unchecked.
   */
  private void handleError(int nextProgress, Exception e) {
    try {
      changeNextWorker(-1, mPluginWorker.getWorkerContext());
      mPluginWorker.getWorkerContext().updateStatus(7, nextProgress, e);
      return;
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  /**
   * While a worker runs, the new listener waits for onWorkerFinish. Otherwise it is checked at
   * once, and the chain restarts toward the highest pending target.
   */
  private void runWorker(int targetProgress, IVPluginWorkFlowListener workFlowListener) {
    mWorkFlowListeners.add(new Pair<Integer, IVPluginWorkFlowListener>(targetProgress, workFlowListener));
    if (mIsRunning) {
      return;
    }
    int workFlowProgress = checkNeedNextExecute(mPluginWorker.getWorkerContext());
    if (mWorkFlowListeners.size() > 0) {
      runWorker(workFlowProgress);
    }
  }

  /**
   * Fixed to the target of one runWorker call, so every following step aims there even if the
   * listeners change.
   */
  private class MynextStepListener implements IVPluginWorkerListener {
    private final int targetProgress;

    private MynextStepListener(int targetProgress) {
      this.targetProgress = targetProgress;
    }

    @Override
    public void onWorkFinish(int newWorkProgress, VPluginWorkerContext workerContext) {
      runNextWorkerAsync(targetProgress, newWorkProgress, workerContext);
    }
  }

  /**
   * Hands runNextWorker to mThreadScheduler instead of running it inside the worker's callback.
   */
  public void runNextWorkerAsync(final int targetProgress, final int newWorkProgress, final VPluginWorkerContext workerContext) {
    mThreadScheduler.execute(new Runnable() {
      @Override
      public void run() {
        runNextWorker(targetProgress, newWorkProgress, workerContext);
      }
    });
  }

  /**
   * Follows getProxyWorker through each WorkerProxy layer, appending each inner worker's progress,
   * or null.
   */
  public String getStateString() {
    StringBuilder sb = new StringBuilder();
    sb.append("mPluginWorker=");
    if (mPluginWorker == null) {
      sb.append("null");
    } else {
      sb.append(mPluginWorker.getWorkProgress());
      IVPluginWorker proxyWork = mPluginWorker;
      while (proxyWork instanceof WorkerProxy) {
        proxyWork = ((WorkerProxy) proxyWork).getProxyWorker();
        sb.append(", proxy=");
        sb.append(proxyWork == null ? "null" : proxyWork.getWorkProgress());
      }
    }

    return sb.toString();
  }
}
