/*
 * Runnable that checks one order's cached H5 file, keyed by the MD5 of resourceUrl1, and records
 * failures against the given report key through SplashReporter.
 */
package com.tencent.tads.manager;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.fodder.TadH5Manager;
import com.tencent.tads.report.SplashReporter;

class H5CheckTask implements Runnable {
    H5CheckTask(TadManager tadmanager, TadOrder tadorder, String s) {
        manager = tadmanager;
        order = tadorder;
        reportKey = s;
    }

    public void run() {
        String s = AdCoreUtils.toMd5(order.resourceUrl1);
        int i = TadH5Manager.getInstance().validateFile(s);
        AdLogger.debug("TadManager", (new StringBuilder("validateSplashOrderExists, H5 splash async check ret: ")).append(i).toString());
        // A result of -1 is reported as code 3 (MD5 check error) and 0 as code 33 (file missing);
        // any other result is only logged.
        if (i == -1)
            SplashReporter.getInstance2().fillCustomWithSelect(3, "runtime H5 md5 check error.", reportKey);
        else
        if (i == 0)
            SplashReporter.getInstance2().fillCustomWithSelect(33, "runtime H5 file not exist.", reportKey);
    }

    final String reportKey;
    final TadOrder order;
    final TadManager manager;
}
