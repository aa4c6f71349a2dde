/*
 * Carries one ad start or switch to the main thread. run builds a LinkageView from the ad data
 * through the owner and passes it, together with the owner's ad type and the item's video, to a
 * LinkageAdListener.
 */
package com.tencent.ads.v2.videoad.preroll;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.AdData;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.linkage.LinkageAdListener;

/** 切换广告过程需要的参数，以及切换广告任务的封装类 */
class SwitchAdTask implements Runnable {

    final LinkageAdView2 owner;
    final AdListener listener;
    final AdItem adItem;
    final AdData adInfo;

    SwitchAdTask(LinkageAdView2 owner,
            AdListener listener, AdItem adItem, AdData adInfo) {
        this.owner = owner;
        this.listener = listener;
        this.adItem = adItem;
        this.adInfo = adInfo;
    }

    @Override
    public void run() {
        // A null listener, or any listener of another type, only produces a warning in the log.
        if (listener != null && listener instanceof LinkageAdListener) {
            AdLogger.debug(LinkageAdView2.TAG, "call onSwitchAd");
            ((LinkageAdListener) listener).onSwitchAd(
                    owner.adType, adItem.getVideoItem(), owner.createLinkageView(adInfo));
        } else {
            AdLogger.warn(LinkageAdView2.TAG, "onSwitchAd callback error.");
        }
    }
}
