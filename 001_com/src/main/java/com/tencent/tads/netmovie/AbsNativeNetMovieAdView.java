package com.tencent.tads.netmovie;

import android.content.Context;

public class AbsNativeNetMovieAdView {

    public AbsNativeNetMovieAdView(Context context) {
    }
}
