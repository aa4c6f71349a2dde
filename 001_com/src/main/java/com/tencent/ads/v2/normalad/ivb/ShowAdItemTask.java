/*
 * Run on the UI thread to show an ad item. It adds the owner to its container when not already
 * attached, and for rich-media items it loads the material and starts the timeout.
 */
package com.tencent.ads.v2.normalad.ivb;

import android.widget.FrameLayout;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.view.ErrorCode;

class ShowAdItemTask
        implements Runnable {

    final InVideoBannerBase owner;
    final AdItem adItem;

    ShowAdItemTask(InVideoBannerBase owner, AdItem adItem) {
        this.owner = owner;
        this.adItem = adItem;
    }

    @Override
    public void run() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The parent check keeps a second run from adding the owner again, which Android rejects
        // for a view that already has a parent.
        if (owner.adContainer != null && owner.getParent() == null) {
            owner.adContainer.setBackgroundColor(0);
            owner.adContainer.addView(owner, layoutParams);
        }

        AdLogger.debug(InVideoBannerBase.TAG, "ivbAdItem: " + adItem);
        if (this.adItem == null || !this.adItem.isRichMedia()) {
            return;
        }

        String materialUrl = this.adItem.getRichMediaUrl();
        // The error is set before loading, so it is already in place if the timeout later finds no
        // ping.
        owner.error = new ErrorCode(240,
                "Richmedia is not pinged.");
        owner.loadRichMedia(materialUrl, this.adItem.getRichMediaParams(), owner, null);
        // The timeout starts only after loading is requested, and only for rich-media items.
        owner.scheduleTimeout();
    }

}
