/*
 * Corner ad built on the in-video banner base, with the rich-media timeout fixed at 30 seconds
 * whatever the ad type.
 */
package com.tencent.ads.v2.normalad.corner;

import android.content.Context;

import com.tencent.ads.v2.normalad.ivb.InVideoBannerBase;

/**
 * 角标广告
 * 
 */
public class CornerAdView extends InVideoBannerBase implements CornerAd {

    public CornerAdView(Context context, int adType) {
        super(context, adType);
    }
    
    @Override
    protected int getTimeoutMillis() {
        return 30 * 1000;
    }

}
