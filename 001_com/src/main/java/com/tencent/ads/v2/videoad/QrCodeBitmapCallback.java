package com.tencent.ads.v2.videoad;

import android.view.View;
import com.tencent.ads.data.AdCreative;

public class QrCodeBitmapCallback {

    public QrCodeBitmapCallback(VideoAdView videoAdView, AdCreative adCreative1, View view2) {
    }
}
