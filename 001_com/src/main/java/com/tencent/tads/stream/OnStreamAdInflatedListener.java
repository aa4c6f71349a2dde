package com.tencent.tads.stream;

import android.view.View;

public interface OnStreamAdInflatedListener {

    void onAdInflated(View adView);
}

