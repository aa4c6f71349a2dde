/*
 * Proxy that times each run of the wrapped worker. It reports the duration and the chosen next
 * progress to an optional debugger, then passes the finish on to the original listener.
 */
package com.evvira.rogers.aid.workflow.worker;

import android.os.SystemClock;

import com.evvira.rogers.aid.workflow.IVPluginManagerDebugger;
import com.evvira.rogers.aid.workflow.IVPluginWorker;
import com.evvira.rogers.aid.workflow.IVPluginWorkerListener;
import com.evvira.rogers.aid.workflow.VPluginWorkerContext;

public class DebugWorker extends WorkerProxy {

  private final IVPluginManagerDebugger debugger;

  DebugWorker(IVPluginWorker worker, IVPluginManagerDebugger debugger) {
    super(worker);
    this.debugger = debugger;
  }

  @Override
  public void doWork(IVPluginWorkerListener listener) {
    // The start time is taken just before the wrapped worker starts; uptimeMillis is monotonic, so
    // wall-clock changes do not skew the duration.
    VPluginWorkerDebugInfo debugInfo = new VPluginWorkerDebugInfo(getWorkProgress());
    debugInfo.doWorkStartTime = SystemClock.uptimeMillis();
    super.doWork(new ProxyListener(listener, debugInfo, debugger));
  }

  private static class ProxyListener implements IVPluginWorkerListener {
    private final IVPluginWorkerListener proxyListener;
    private final VPluginWorkerDebugInfo debugInfo;
    private final IVPluginManagerDebugger debugger;

    ProxyListener(IVPluginWorkerListener proxyListener, VPluginWorkerDebugInfo debugInfo, IVPluginManagerDebugger debugger) {
      this.proxyListener = proxyListener;
      this.debugInfo = debugInfo;
      this.debugger = debugger;
    }

    @Override
    public void onWorkFinish(int nextWorkProgress, VPluginWorkerContext workerContext) {
      // Measured when the worker reports, so for an asynchronous worker it covers the whole wait,
      // such as a resource fetch.
      debugInfo.doWorkTime = SystemClock.uptimeMillis() - debugInfo.doWorkStartTime;
      debugInfo.nextWorkProgress = nextWorkProgress;
      // A null debugger skips the report; the original listener is called either way.
      if (debugger != null) {
        debugger.doWorkDebug(workerContext.getPluginName(), debugInfo);
      }
      proxyListener.onWorkFinish(nextWorkProgress, workerContext);
    }
  }
}
