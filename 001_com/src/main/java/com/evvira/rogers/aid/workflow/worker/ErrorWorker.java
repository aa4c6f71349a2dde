/*
 * Proxy that always reports progress -1, whatever the wrapped worker's own value, and ignores any
 * context attached to it.
 */
package com.evvira.rogers.aid.workflow.worker;

import com.evvira.rogers.aid.workflow.IVPluginWorker;
import com.evvira.rogers.aid.workflow.VPluginWorkerContext;

class ErrorWorker extends WorkerProxy {
  ErrorWorker(IVPluginWorker error) {
    super(error);
  }

  @Override
  public int getWorkProgress() {
    return -1;
  }

  @Override
  public void attachContext(VPluginWorkerContext workerContext) {

  }
}
