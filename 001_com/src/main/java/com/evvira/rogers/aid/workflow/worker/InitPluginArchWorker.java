/*
 * Worker at progress 3 that starts plugin arch setup and moves to 4 once the arch is initialized.
 * It moves to -1 with an error status when setup cannot start or the failure event arrives. When
 * setup starts, a main-thread task either finishes at once or registers the callback.
 */
package com.evvira.rogers.aid.workflow.worker;

import android.os.Handler;
import android.os.Looper;

import com.evvira.rogers.aid.workflow.VPluginWorker;
import com.evvira.rogers.aid.workflow.VPluginWorkerContext;
import com.evvira.rogers.vplugin.VPlugin;
import com.evvira.rogers.vplugin.VPluginEventListener;
import com.evvira.rogers.vplugin.VPluginRuntime;
import com.evvira.rogers.vplugin.EmptyVPluginEventListener;
import com.evvira.rogers.vplugin.fwk.PluginInfo;

public class InitPluginArchWorker extends VPluginWorker {

  /**
   * Bound to the main looper at construction, so the check and the registration in doWork run on
   * the main thread.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());

  public InitPluginArchWorker() {
    super(3);
  }

  public final VPluginEventListener callback = new EmptyVPluginEventListener() {

    @Override
    public void onPluginArchFailed(PluginInfo pluginInfo) {
      // Events for other plugins are ignored; the worker finishes only for its own plugin name.
      if (getPluginName().equals(pluginInfo.getName())) {
        getWorkerContext().updateStatus(-1, 3);
        onWorkFinish(-1, getWorkerContext());
      }
    }

    @Override
    public void onPluginArchComplete(PluginInfo pluginInfo) {
      if (getPluginName().equals(pluginInfo.getName())) {
        onWorkFinish(4, getWorkerContext());
      }
    }
  };

  @Override
  protected void doWork() {
    final String pluginName = getPluginName();
    final VPluginWorkerContext workerContext = getWorkerContext();
    if (VPlugin.initPluginArch(getPluginName())) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          if (!VPlugin.isPluginArchInited(pluginName)) {
            VPluginRuntime.getConfig().registerEventCallback(callback);
          } else {
            onWorkFinish(4, workerContext);
          }
        }
      });
      return;
    }
    workerContext.updateStatus(-1, 3);
    onWorkFinish(-1, workerContext);
  }

  @Override
  public void attachContext(VPluginWorkerContext workerContext) {
    super.attachContext(workerContext);
    getWorkerContext().updateStatus(4);
  }
}
