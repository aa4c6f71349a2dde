package com.tencent.ads.service;

import com.tencent.ads.common.dataservice.lives.LiveRequest;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.view.AdRequest;

public class AdResponseParser {

    public AdResponseParser(AdRequest adRequest) {
    }

    public Object parse(LiveRequest liveRequest, VideoInfo videoInfo1) throws AdException {
        return null;
    }
}
