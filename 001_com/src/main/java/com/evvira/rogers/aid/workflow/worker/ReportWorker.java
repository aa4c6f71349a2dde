/*
 * Wraps another worker so that each run of it is timed and reported. doWork creates a fresh report
 * record holding the step's progress and start time, then hands the wrapped worker a ProxyListener
 * instead of the caller's listener. When the step finishes, that listener fills in the elapsed
 * time and next tag, passes the record to the reporter, and then forwards the finish to the
 * original listener.
 */
package com.evvira.rogers.aid.workflow.worker;

import android.os.SystemClock;

import com.evvira.rogers.aid.workflow.IVPluginManagerReporter;
import com.evvira.rogers.aid.workflow.IVPluginWorker;
import com.evvira.rogers.aid.workflow.IVPluginWorkerListener;
import com.evvira.rogers.aid.workflow.VPluginWorkerContext;

import com.evvira.rogers.helper.AsyncCacheCleaner;

/**
 * 每个任务独立的一个反馈事件
 */


public class ReportWorker extends WorkerProxy {

    private static class ProxyListener implements IVPluginWorkerListener {

        private final IVPluginWorkerListener proxyListener;

        private final VPluginWorkerReportInfo reportInfo;

        private final IVPluginManagerReporter reporter;

        ProxyListener(IVPluginWorkerListener listener,
                      VPluginWorkerReportInfo reportInfo,
                      IVPluginManagerReporter reporter) {
            this.proxyListener = listener;
            this.reportInfo = reportInfo;
            this.reporter = reporter;
        }

        @Override
        public void onWorkFinish(final int nextWorkerTag, final VPluginWorkerContext context) {
            AsyncCacheCleaner.i("VPM", "onWorkFinish " +
                    nextWorkerTag +
                    " pluginName=" + context.getPluginName());
            // Both ends use uptimeMillis, so time in deep sleep is not counted; for example, a
            // start of 1000 and a finish at 1450 give 450.
            reportInfo.doWorkTime = SystemClock.uptimeMillis() - reportInfo.doWorkStartTime;
            reportInfo.nextWorkProgress = nextWorkerTag;
            // Reporter and downstream listener are each optional and skipped when null, and the
            // report is sent before the caller learns of the finish.
            if (reporter != null) {
                reporter.doWorkReport(context.getPluginName(), reportInfo);
            }
            if (proxyListener != null) {
                proxyListener.onWorkFinish(nextWorkerTag, context);
            }
        }
    }


    private final IVPluginManagerReporter reporter;

    ReportWorker(final IVPluginWorker proxy, IVPluginManagerReporter reporter) {
        super(proxy);
        this.reporter = reporter;
    }

    @Override
    public void doWork(IVPluginWorkerListener workerListener) {
        // A new record per call keeps the timings of separate runs apart.
        final VPluginWorkerReportInfo reportInfo =
                new VPluginWorkerReportInfo(getWorkProgress());
        reportInfo.doWorkStartTime = SystemClock.uptimeMillis();
        super.doWork(new ProxyListener(workerListener, reportInfo, reporter));
    }
}
