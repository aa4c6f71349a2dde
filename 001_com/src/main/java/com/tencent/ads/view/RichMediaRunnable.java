package com.tencent.ads.view;

import android.widget.FrameLayout;

import com.tencent.adcore.mraid.AdCoreMraidAdView;
import com.tencent.adcore.utility.AdLogger;

/**
 * Builds the rich-media (MRAID) page of the ad on the UI thread: the page is added over the given
 * container and loads the ad's rich-media URL; the ad view is its controller.
 */
public class RichMediaRunnable implements Runnable {

    private final AdViewOld adView;
    private final FrameLayout touchLayout;
    private final boolean useSafeInterface;
    private final FrameLayout viewContainer;
    private final String richMediaUrl;

    public RichMediaRunnable(AdViewOld adView, FrameLayout touchLayout, boolean useSafeInterface,
            FrameLayout viewContainer, String richMediaUrl) {
        this.adView = adView;
        this.touchLayout = touchLayout;
        this.useSafeInterface = useSafeInterface;
        this.viewContainer = viewContainer;
        this.richMediaUrl = richMediaUrl;
    }

    @Override
    public void run() {
        if (richMediaUrl == null || viewContainer == null) {
            return;
        }
        try {
            // webViewType 2: the system web view (1 would be the X5 kernel).
            AdCoreMraidAdView mraidView = new AdCoreMraidAdView(adView.getContext(), adView, touchLayout,
                    adView.getServiceHandler(), useSafeInterface, false, 2);
            adView.mraidView = mraidView;
            viewContainer.addView(mraidView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            mraidView.loadRichAdUrl(richMediaUrl);
        } catch (Throwable t) {
            AdLogger.e("AdView", "open rich media failed: " + t);
        }
    }
}
