/*
 * Builds a SplashLview with the UUID from AdCoreUtils.getUUID() and sends its request once per
 * run.
 */
package com.tencent.tads.manager;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.tads.lview.SplashLview;

final class LViewUuidTask implements Runnable {
    LViewUuidTask() {
    }

    @Override
    public void run() {
        String uuid = AdCoreUtils.getUUID();
        SplashLview loaderForUuid = new SplashLview(uuid);
        loaderForUuid.sendRequest();
    }
}
