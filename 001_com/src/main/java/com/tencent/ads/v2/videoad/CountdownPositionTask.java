package com.tencent.ads.v2.videoad;

import com.tencent.tads.view.CommonAdServiceHandler;

public class CountdownPositionTask {


    public CountdownPositionTask(VideoAdView videoAdView, CommonAdServiceHandler commonAdServiceHandler1) {
    }
    // from com/tencent/ads/v2/videoad/VideoAdView.java: this.countdownPositionFuture = scheduledThreadPoolExecutor.scheduleAtFixedRate(new CountdownPositionTask(this, adService
}
