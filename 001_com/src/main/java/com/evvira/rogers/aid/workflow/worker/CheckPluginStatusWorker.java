/*
 * Worker at progress 4 that decides whether fresh plugin resources are needed and picks the next
 * progress. Without an initialized runtime it goes back to 6. An already handled update, or plugin
 * info that asks for one, goes through updated(). Otherwise, if the update checker needs nothing,
 * the result is 4 or 0 depending on whether the plugin arch is initialized; if it needs an update,
 * a fetch starts whose returned path leads to 5, while errors and empty paths fall back to
 * updated().
 */
package com.evvira.rogers.aid.workflow.worker;

import android.text.TextUtils;

import com.evvira.rogers.aid.IVPluginUpdateChecker;
import com.evvira.rogers.aid.VPluginWorkFlowCallbacks;
import com.evvira.rogers.aid.workflow.VPluginWorker;
import com.evvira.rogers.aid.workflow.VPluginWorkerContext;
import com.evvira.rogers.vplugin.VPlugin;
import com.evvira.rogers.vplugin.VPluginRuntime;
import com.evvira.rogers.vplugin.fwk.PluginInfo;

import com.evvira.rogers.helper.AsyncCacheCleaner;
import com.evvira.rogers.helper.BaseDataModel;

class CheckPluginStatusWorker extends VPluginWorker {

  private final IVPluginUpdateChecker updateChecker;

  CheckPluginStatusWorker(IVPluginUpdateChecker updateChecker) {
    super(4);
    this.updateChecker = updateChecker;
  }

  @Override
  protected void doWork() {
    final VPluginWorkerContext workerContext = getWorkerContext();
    if (!VPluginRuntime.isInitialized()) {
      onWorkFinish(6, workerContext);
    } else {
      final String pluginName = getPluginName();
      AsyncCacheCleaner.i("VPM", "Plugin <" + pluginName + "> READY doWork");
      PluginInfo pluginInfo = VPlugin.getPluginInfo(pluginName);
      if (getWorkerContext().getResourceState().isUpdated() || (pluginInfo != null && pluginInfo.isNeedUpdate())) {
        updated(workerContext);
      } else {
        boolean needUpdate = updateChecker.needUpdate();
        AsyncCacheCleaner.i("VPM", "Plugin <" + workerContext.getPluginName() + "> READY needUpdate=" + needUpdate);
        if (!needUpdate) {
          if (!VPlugin.isPluginArchInited(getPluginName())) {
            onWorkFinish(0, workerContext);
          } else {
            onWorkFinish(4, workerContext);
          }
        } else {
          // Stays false during the fetch; every outcome except a returned path sets it back
          // through updated().
          workerContext.getResourceState().setUpdated(false);
          updateChecker.getPluginResource(new VPluginWorkFlowCallbacks<Double, String>() {
            VPluginWorkerContext workerContext;

            {
              this.workerContext = CheckPluginStatusWorker.this.getWorkerContext();
            }

            @Override
            public void onCall(Double progress) {
              workerContext.getResourceState().setObtainResourceProgress(progress);
              workerContext.updateStatus(8);
            }

            @Override
            public void onFinish(String resultData) {
              if (TextUtils.isEmpty(resultData)) {
                updated(workerContext);
                return;
              }
              // Stored where InstallWorker reads it, before this worker reports 5.
              workerContext.getResourceState().setPluginPath(resultData);
              onWorkFinish(5, workerContext);
            }

            @Override
            public void onError(String errorMsg, Throwable e) {
              BaseDataModel.log("VPM", errorMsg, e);
              updated(workerContext);
            }
          });
        }
      }
    }
  }

  /**
   * Setting the flag makes later isNeedWork calls for target 5 return false; the next progress is
   * 4 when the plugin arch is initialized, else 0.
   */
  public void updated(VPluginWorkerContext workerContext) {
    AsyncCacheCleaner.i("VPM", "Plugin <" + workerContext.getPluginName() + "> READY updated");
    workerContext.getResourceState().setUpdated(true);

    if (VPlugin.isPluginArchInited(getPluginName())) {
      onWorkFinish(4, workerContext);
    } else {
      onWorkFinish(0, workerContext);
    }
  }

  @Override
  public void attachContext(VPluginWorkerContext workerContext) {
    super.attachContext(workerContext);
    getWorkerContext().updateStatus(5);
  }

  @Override
  public boolean isNeedWork(int endProgress) {
    if (!VPlugin.isPluginArchInited(getPluginName())) {
      return true;
    }
    if (endProgress == 5) {
      return !getWorkerContext().getResourceState().isUpdated() && updateChecker.needUpdate();
    }
    return false;
  }
}
