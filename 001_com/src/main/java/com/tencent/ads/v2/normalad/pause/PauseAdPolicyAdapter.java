/*
 * Adapts the pause ad view to AdPolicyManager.AdPolicy. It tells the policy manager to lay its
 * content out at full size inside the ad container, and it identifies the current ad by its aid
 * and tid.
 */
package com.tencent.ads.v2.normalad.pause;

import android.view.ViewGroup;

import com.tencent.ads.data.AdItem;
import com.tencent.tads.policy.AdPolicyManager;

class PauseAdPolicyAdapter extends AdPolicyManager.AdPolicy {
    final PauseAdView adView;

    PauseAdPolicyAdapter(PauseAdView adView) {
        this.adView = adView;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup getParent() {
        return adView.adContainer;
    }

    @Override
    public String getAid() {
        // With no current item, both id getters fall back to an empty string instead of null.
        AdItem adItem = adView.getCurrentAdItem();
        return adItem == null ? "" : String.valueOf(adItem.getAid());
    }

    @Override
    public String getTid() {
        AdItem adItem = adView.getCurrentAdItem();
        return adItem == null ? "" : adItem.getTid();
    }
}
