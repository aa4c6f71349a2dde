package com.tencent.ads.v2.videoad;

import com.tencent.tads.view.CommonAdServiceHandler;

public class CountdownPositionTask {

    public CountdownPositionTask(VideoAdView videoAdView, CommonAdServiceHandler commonAdServiceHandler1) {
    }
}
