package com.tencent.ads.service;

import com.tencent.ads.common.dataservice.lives.LiveRequest;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.view.AdRequest;

public class AdResponseBuilder {


    public AdResponseBuilder(AdRequest adRequest) {
    }
    // from com/tencent/ads/v2/anchorad/AnchorAdLoader.java: AdResponseBuilder adResponseBuild = new AdResponseBuilder(this.adRequest);

    public AdResponse build(LiveRequest liveRequest, VideoInfo videoInfo1) {
        return null;
    }  // AdResponse adResponse = adResponseBuild.build(AnchorAdHelper.offlineCacheManager, info);
}
