package com.tencent.ads.service;

import com.tencent.ads.v2.videoad.AppLogoLoadListener;

public interface ImageLoad {


    boolean isStopped();  // if (imageLoader.isStopped())

    void a(AppLogoLoadListener appLogoLoadListener);  // imageLoad.a(new AppLogoLoadListener(this, imageLoad, downloadInfo));

    void cancel();  // il.cancel();
}
