package com.tencent.ads.view;

public class DownloadParams {


    public DownloadParams(AdViewOld adViewOld) {
    }
    // from com/tencent/ads/view/AdViewOld.java: pauseImage.setOnClickListener(new DownloadParams(this));
}
