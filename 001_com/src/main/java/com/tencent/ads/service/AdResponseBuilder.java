package com.tencent.ads.service;

import com.tencent.ads.common.dataservice.lives.LiveRequest;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.view.AdRequest;

public class AdResponseBuilder {

    public AdResponseBuilder(AdRequest adRequest) {
    }

    public AdResponse build(LiveRequest liveRequest, VideoInfo videoInfo1) throws AdException {
        return null;
    }
}
