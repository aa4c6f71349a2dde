package com.tencent.ads.v2.videoad.midroll;

import com.tencent.ads.common.dataservice.lives.LiveRequest;
import com.tencent.ads.common.dataservice.lives.LiveResponse;
import com.tencent.ads.view.AdRequest;

public interface MidrollAdInterface {

    void onRequestFailed(LiveRequest liveRequest, LiveResponse liveResponse);

    void requestAd(AdRequest adRequest);
}
