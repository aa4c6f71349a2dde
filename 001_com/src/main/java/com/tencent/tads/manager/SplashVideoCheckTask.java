/*
 * Runnable that validates one order's cached video, looked up by playVid, and reports failures
 * under the given report key through SplashReporter.
 */
package com.tencent.tads.manager;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.fodder.VideoCacheManager;
import com.tencent.tads.report.SplashReporter;

class SplashVideoCheckTask implements Runnable {
    SplashVideoCheckTask(TadManager tadmanager, TadOrder tadorder, String s) {
        manager = tadmanager;
        order = tadorder;
        reportKey = s;
    }

    public void run() {
        int i = VideoCacheManager.getInstance().validateFile(order.playVid);
        AdLogger.debug("TadManager", (new StringBuilder("validateSplashOrderExists, video splash async check ret: ")).append(i).toString());
        // Results map as follows: -1 to code 2 (MD5 error), 0 to 32 (file missing), -2 to 35 (file
        // not finished) and -3 to 34 (key not found). Any other result is only logged.
        if (i == -1)
            SplashReporter.getInstance2().fillCustomWithSelect(2, "runtime video md5 check error.", reportKey);
        else
        if (i == 0)
            SplashReporter.getInstance2().fillCustomWithSelect(32, "runtime video file not exist.", reportKey);
        else
        if (i == -2)
            SplashReporter.getInstance2().fillCustomWithSelect(35, "runtime video file not finished.", reportKey);
        else
        if (i == -3)
            SplashReporter.getInstance2().fillCustomWithSelect(34, "runtime video key not found.", reportKey);
    }

    final String reportKey;
    final TadOrder order;
    final TadManager manager;
}
