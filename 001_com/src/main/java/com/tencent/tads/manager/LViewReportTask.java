/*
 * Builds an ExitAdLviewLoader keyed by the UUID from AdCoreUtils.getUUID() and sends its request
 * each time it runs.
 */
package com.tencent.tads.manager;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.tads.lview.ExitAdLviewLoader;

class LViewReportTask implements Runnable {
    final TadManager manager;

    LViewReportTask(TadManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        String uuid = AdCoreUtils.getUUID();
        ExitAdLviewLoader loader = new ExitAdLviewLoader(uuid);
        loader.sendRequest();
    }
}
