/*
 * Bridges a LinkageView's download click back to its LinkageAdView2, which handles the click and
 * pings for the ad at the owner's current index.
 */
package com.tencent.ads.v2.videoad.preroll;

import com.tencent.ads.data.AdData;
import com.tencent.ads.view.linkage.LinkageView;

/**
 * LinkageView监听广告View内部事件，如点击事件。
 */
class LinkageViewListener implements LinkageView.InternalListener {

    final LinkageAdView2 owner;
    final AdData adInfo;

    LinkageViewListener(LinkageAdView2 owner, AdData adInfo) {
        this.owner = owner;
        this.adInfo = adInfo;
    }

    @Override
    public void onDownloadClicked() {
        // 点击事件时，PingMind
        owner.pingMind(adInfo.getSource(), owner.adResponse, owner.currentAdIndex);
    }
}
