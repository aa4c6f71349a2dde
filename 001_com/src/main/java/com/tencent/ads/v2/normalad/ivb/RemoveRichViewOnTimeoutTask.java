/*
 * Posted by scheduleTimeout; when it runs and the owner's rich media has not pinged, it destroys
 * the owner, which reports an end and closes it.
 */
package com.tencent.ads.v2.normalad.ivb;

import com.tencent.adcore.utility.AdLogger;

class RemoveRichViewOnTimeoutTask
        implements Runnable {

    final InVideoBannerBase owner;

    RemoveRichViewOnTimeoutTask(InVideoBannerBase owner) {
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
