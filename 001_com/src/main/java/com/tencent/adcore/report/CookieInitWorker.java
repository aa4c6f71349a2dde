package com.tencent.adcore.report;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.service.AdCookieManager;
import com.tencent.adcore.utility.AdLogger;

/**
 * Runs AdCookieManager setup on the reporter thread and logs how long it took.
 */
class CookieInitWorker implements Runnable {
    final AdCoreReporter reporter;

    CookieInitWorker(final AdCoreReporter reporter) {
        this.reporter = reporter;
    }

    /**
     * Time comes from RenbeLixManager rather than the system clock, so the cost is measured on
     * aligned time.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    @Override
    public void run() {
        long start = currentTimeMillis();
        AdCookieManager.getInstance().initCookieManager();

        AdLogger.debug("AdCoreReporter", "initCookies cost: " + (currentTimeMillis() - start));
    }
}
