package com.tencent.ads.view;

import android.content.Context;

public class CircleImageView {

    public CircleImageView(Context context) {
    }
}
