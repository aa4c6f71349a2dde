/*
 * Runnable that checks a shared-creative H5 file, keyed by the MD5 of resourceUrl1 and located at
 * the loader's h5Path, and reports problems under the given report key.
 */
package com.tencent.tads.manager;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.data.SplashAdLoader;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.fodder.TadH5Manager;
import com.tencent.tads.report.SplashReporter;

class SharedH5CheckTask implements Runnable {
    SharedH5CheckTask(TadManager tadmanager, TadOrder tadorder, SplashAdLoader splashadloader, String s) {
        manager = tadmanager;
        order = tadorder;
        loader = splashadloader;
        reportKey = s;
    }

    public void run() {
        String s = AdCoreUtils.toMd5(order.resourceUrl1);
        // The loader's own h5Path is passed, so the file is checked where the shared creative
        // stores it.
        int i = TadH5Manager.getInstance().validateFileForReason(s, loader.h5Path);
        AdLogger.debug("TadManager", (new StringBuilder("validateSplashOrderExists, shared H5 splash async check ret: ")).append(i).toString());
        // Only a result of -1 is reported, as code 28; every other result is only logged.
        if (i == -1)
            SplashReporter.getInstance2().fillCustomWithSelect(28, "share creative mod, runtime H5 md5 check error.", reportKey);
    }

    final String reportKey;
    final TadOrder order;
    final TadManager manager;
    final SplashAdLoader loader;
}
