package com.tencent.ads.view;

import android.content.Context;

public class CircleImageView {


    public CircleImageView(Context context) {
    }
    // from com/tencent/ads/view/barrage/AdBarrageView.java: imageView = new CircleImageView(getContext());
}
