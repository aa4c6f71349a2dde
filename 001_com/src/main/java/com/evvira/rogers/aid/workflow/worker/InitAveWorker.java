/*
 * Worker at progress 6 that waits for the plugin runtime to initialize, then moves to 0. If the
 * runtime event arrives while the runtime is still uninitialized, it moves to -1 with an error
 * status.
 */
package com.evvira.rogers.aid.workflow.worker;

import com.evvira.rogers.aid.workflow.VPluginWorker;
import com.evvira.rogers.vplugin.VPluginEventListener;
import com.evvira.rogers.vplugin.VPluginRuntime;
import com.evvira.rogers.vplugin.EmptyVPluginEventListener;

public class InitAveWorker extends VPluginWorker {

  /**
   * Guards pluginInited, so only one finish is reported even if both the direct check and the
   * event callback see the runtime ready.
   */
  private volatile boolean inited = false;

  public InitAveWorker() {
    super(6);
  }

  private final VPluginEventListener callback = new EmptyVPluginEventListener() {
    @Override
    public void onAveArchComplete() {
      pluginInited(true);
    }
  };

  @Override
  protected void doWork() {
    if (!VPluginRuntime.isInitialized()) {
      // Registered before the check below, so an event that fires between the two is not missed.
      VPluginRuntime.getConfig().registerEventCallback(callback);
    }
    pluginInited(false);
  }

  public synchronized void pluginInited(boolean fromCallback) {
    if (inited) {
      return;
    }
    if (fromCallback) {
      VPluginRuntime.getConfig().unregisterEventCallback(callback);
    }
    if (VPluginRuntime.isInitialized()) {
      if (!fromCallback) {
        VPluginRuntime.getConfig().unregisterEventCallback(callback);
      }
      inited = true;
      onWorkFinish(0, getWorkerContext());
    } else if (fromCallback) {
      getWorkerContext().updateStatus(7, 6);
      onWorkFinish(-1, getWorkerContext());
    }
  }

  @Override
  public boolean isNeedWork(int endProgress) {
    // Always true, so runWorker starts this worker for any target, even 0.
    return true;
  }
}
