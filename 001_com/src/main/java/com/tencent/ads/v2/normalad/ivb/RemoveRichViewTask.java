/*
 * Runnable that destroys the owning banner through onDestroyed if its rich media has not pinged by
 * the time it runs.
 */
package com.tencent.ads.v2.normalad.ivb;

import com.tencent.adcore.utility.AdLogger;

class RemoveRichViewTask
        implements Runnable {

    final InVideoBannerBase owner;

    RemoveRichViewTask(InVideoBannerBase owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.pinged) {
            AdLogger.warn(InVideoBannerBase.TAG, "rich media timeout, remove rich view");
            owner.onDestroyed();
        }
    }
}
