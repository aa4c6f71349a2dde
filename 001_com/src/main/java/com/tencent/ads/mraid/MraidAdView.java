package com.tencent.ads.mraid;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.ads.plugin.AdTickerPlugin;
import com.tencent.ads.view.AdServiceHandler;

/**
 * The rich media (MRAID) view a player ad view opens over itself.
 */
public class MraidAdView extends AdMraidAdView {

    public MraidAdView(Context context, AdTickerPlugin controller, ViewGroup rootLayout, Object richMediaParams,
            boolean pointInfo, boolean isFullScreen) {
        super(context, controller, rootLayout,
                richMediaParams instanceof AdServiceHandler ? (AdServiceHandler) richMediaParams : null, pointInfo, isFullScreen);
    }
}
