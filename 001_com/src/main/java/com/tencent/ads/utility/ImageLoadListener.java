package com.tencent.ads.utility;

/**
 * Told whether an image was set on its view.
 */
public interface ImageLoadListener {

    void onLoadSuccess();

    void onLoadFailed();
}
