package com.tencent.ads.v2.videoad.preroll;

import com.tencent.ads.common.dataservice.lives.LiveRequest;
import com.tencent.ads.view.AdRequest;

public interface PrerollAd {

    LiveRequest createLivesRequest(AdRequest adRequest);

    void onAdEvent(int what);

    void onAdPrepared();

    void onLayoutChanged();

    void onReset();

    void updateCountdownUi();
}

