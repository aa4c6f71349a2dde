/*
 * Sends one SplashLview request built from AdCoreUtils.getUUID(), the same steps as LViewUuidTask,
 * kept as a separate runnable.
 */
package com.tencent.tads.manager;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.tads.lview.SplashLview;

final class LViewUuidRetryTask implements Runnable {
    LViewUuidRetryTask() {
    }

    @Override
    public void run() {
        String uuidForRetry = AdCoreUtils.getUUID();
        SplashLview loaderForUuidRetry = new SplashLview(uuidForRetry);
        loaderForUuidRetry.sendRequest();
    }
}
