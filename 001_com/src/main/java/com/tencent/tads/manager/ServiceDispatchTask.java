/*
 * Asks the AdCookieManager singleton to persist its cookies each time this runnable is executed.
 */
package com.tencent.tads.manager;

import com.tencent.adcore.service.AdCookieManager;

class ServiceDispatchTask implements Runnable {
    final TadManager manager;

    ServiceDispatchTask(TadManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        AdCookieManager.getInstance().persistCookies();
    }
}
