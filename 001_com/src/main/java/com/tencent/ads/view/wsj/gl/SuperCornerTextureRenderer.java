package com.tencent.ads.view.wsj.gl;

import android.content.Context;
import com.tencent.ads.view.supercorner.AdSuperCornerView;

public class SuperCornerTextureRenderer {


    public SuperCornerTextureRenderer(Context context, Object value1, int value2, int value3) {
    }
    // from com/tencent/ads/view/supercorner/AdSuperCornerView.java: renderer = new SuperCornerTextureRenderer(getContext(), surface, width, height);

    private AdSuperCornerView callback;

    private Object surfaceTexture;

    public void setSurfaceSize(int value, int value1) {
    }  // renderer.setSurfaceSize(w, h);

    public void setVideoSize(int value, int value1) {
    }  // renderer.setVideoSize(width, height);

    public void release() {
    }  // renderer.release();

    public Object getSurfaceTexture() {
        return surfaceTexture;
    }

    public void setCallback(AdSuperCornerView callback) {
        this.callback = callback;
    }
}
