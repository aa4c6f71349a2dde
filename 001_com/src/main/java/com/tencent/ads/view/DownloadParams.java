package com.tencent.ads.view;

public class DownloadParams {

    public DownloadParams(AdViewOld adViewOld) {
    }
}
