package com.tencent.ads.service;

import com.tencent.ads.common.dataservice.lives.LiveRequest;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.view.AdRequest;

/**
 * Ad SDK stand-in (the ad service is not rebuilt): a response is never built, so build answers with no ad
 * and the anchor ad loaders take their no-ad path.
 */
public class AdResponseBuilder {

    public AdResponseBuilder(AdRequest adRequest) {
    }

    public AdResponse build(LiveRequest liveRequest, VideoInfo videoInfo1) throws AdException {
        return null;
    }
}
