package com.tencent.ads.v2.videoad;

import com.tencent.ads.v2.RollAdReporterCallback;

public class VideoAdListener {


    private RollAdReporterCallback videoAdReporterListener;

    public void setVideoAdReporterListener(RollAdReporterCallback videoAdReporterListener) {
        this.videoAdReporterListener = videoAdReporterListener;
    }
}
