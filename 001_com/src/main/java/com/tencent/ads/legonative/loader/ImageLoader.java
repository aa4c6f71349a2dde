package com.tencent.ads.legonative.loader;

import android.content.Context;

public interface ImageLoader {

    void loadImage(Context context, String url, ImageLoaderListener listener);
}

