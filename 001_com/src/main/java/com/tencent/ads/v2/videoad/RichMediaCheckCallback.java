package com.tencent.ads.v2.videoad;

import com.tencent.ads.data.AdItem;

public class RichMediaCheckCallback {

    public RichMediaCheckCallback(VideoAdView videoAdView, AdItem adItem1, boolean enabled2, boolean enabled3, String string4) {
    }
}
