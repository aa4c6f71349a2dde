/*
 * Runs on the UI thread once a splash ad has been received. It ends cost tracking for the ad's
 * order or empty item, creates the view, shows it with the listener's logo, signals start, and
 * sends pending splash reports. Each step is timed with RenbeLixManager's clock and logged, and
 * the view uses the parent listener's context and listener.
 */
package com.tencent.tads.utilimpl;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.data.SplashAdLoader;
import com.tencent.tads.data.TadPojo;
import com.tencent.tads.report.SplashLinkReportHelper;
import com.tencent.tads.report.SplashReporter;
import com.tencent.tads.splash.OttSplashAdView;
import com.tencent.tads.splash.SplashAdViewCreater;
import com.tencent.tads.utility.CostAnalysis;

class SplashAdShowRunnable implements Runnable {

    final SplashAdShowListener parent;
    /**
     * Taken just before the post, so the first log line measures the delay of the switch to the UI
     * thread.
     */
    final long startTime;
    final SplashAdViewCreater creater;

     SplashAdShowRunnable(SplashAdShowListener showListener, long switchStartTime, SplashAdViewCreater
            viewCreater) {
        this.parent = showListener;
        this.startTime = switchStartTime;
        this.creater = viewCreater;
    }

    // Aligned time used in place of the system clock.
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    @Override
    public void run() {
        AdLogger.info("TadUtilImpl", "---===uithread switch: " + (currentTimeMillis() - startTime));

        SplashAdLoader loader = creater.getSplashAdLoader();
        TadPojo tadPojo = null;
        // Falls back to the loader's empty item when there is no real order. With a null loader,
        // CostAnalysis receives null.
        if (loader != null) {
            tadPojo = loader.getOrder();
            if (tadPojo == null) {
                tadPojo = loader.emptyItem;
            }
        }

        CostAnalysis.reportExposureEnd(tadPojo);

        final long startCreateViewTime = currentTimeMillis();
        // The created view is used without a null check, so createOttSplashAdView must return a
        // view.
        OttSplashAdView ottSplashAdView = creater.createOttSplashAdView(parent.context,
                parent.listener);
        AdLogger.info("TadUtilImpl", "---===createSplashAdView: " + (currentTimeMillis() -
                startCreateViewTime));

        final long startShowTime = currentTimeMillis();
        // Without a listener no logo is fetched and null is passed.
        ottSplashAdView.showSplashAdWithLogo(parent.listener != null ?
                parent.listener.retrieveSplashLogo() : null);
        AdLogger.info("TadUtilImpl",  "---===showSplashAd: " + (currentTimeMillis() - startShowTime));

        // The play-start link report and onTadStart happen only when a listener exists; the view
        // is shown either way.
        if (parent.listener != null) {
            SplashLinkReportHelper.reportPlayStart();
            parent.listener.onTadStart(ottSplashAdView);

        }
        AdLogger.info("TadUtilImpl", "---===startSplashAd: " + (currentTimeMillis() - startShowTime));

        // Pending splash reports are sent last, after the view is on screen.
        final SplashReporter reporter = SplashReporter.getInstance2();
        reporter.reportNow();
    }
}
