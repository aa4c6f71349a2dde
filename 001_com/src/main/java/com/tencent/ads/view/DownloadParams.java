package com.tencent.ads.view;

import android.view.View;

/**
 * Click on the pause-ad image: handled as a click on the current ad.
 */
public class DownloadParams implements View.OnClickListener {

    private final AdViewOld adView;

    public DownloadParams(AdViewOld adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View v) {
        adView.handleClick(adView.adResponse, adView.currentIndex);
    }
}
