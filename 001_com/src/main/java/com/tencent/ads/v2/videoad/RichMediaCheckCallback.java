package com.tencent.ads.v2.videoad;

import com.tencent.ads.data.AdItem;

public class RichMediaCheckCallback {


    public RichMediaCheckCallback(VideoAdView videoAdView, AdItem adItem1, boolean enabled2, boolean enabled3, String string4) {
    }
    // from com/tencent/ads/v2/videoad/VideoAdView.java: RichMediaCache.checkIndexFile(vidId, currentAdItem1.T(), new RichMediaCheckCallback(this, currentAdItem1, isStreaming, i
}
