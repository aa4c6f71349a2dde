package com.tencent.ads.utility;

public interface ImageLoadListener {

    void onLoadFailed();

    void onLoadSuccess();
}

