/*
 * Feeds the policy view controller the current ad's aid and tid, and places its view full-size
 * inside the ad view.
 */
package com.tencent.ads.v2.videoad;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.ads.data.AdItem;
import com.tencent.tads.policy.SecretViewController;

class PolicyAdInfoProvider implements SecretViewController.AidTidProvider {

    final VideoAdView adView;

    PolicyAdInfoProvider(VideoAdView adView) {
        this.adView = adView;
    }

    @Override
    public String getAid() {
        AdItem adItem = adView.currentAdItem;
        // With no current ad item both ids come back as empty strings, not null.
        if (adItem == null) {
            return "";
        }
        return String.valueOf(adItem.getAid());
    }

    @Override
    public String getTid() {
        AdItem adItem = adView.currentAdItem;
        if (adItem == null) {
            return "";
        }
        return adItem.getTid();
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // A new match-parent FrameLayout params object is returned on every call.
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup getParent() {
        return adView;
    }
}
