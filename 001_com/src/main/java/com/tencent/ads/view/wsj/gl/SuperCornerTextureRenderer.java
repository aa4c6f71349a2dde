package com.tencent.ads.view.wsj.gl;

import android.content.Context;
import com.tencent.ads.view.supercorner.AdSuperCornerView;

public class SuperCornerTextureRenderer {

    public SuperCornerTextureRenderer(Context context, Object value1, int value2, int value3) {
    }

    private AdSuperCornerView callback;

    private Object surfaceTexture;

    public void setSurfaceSize(int value, int value1) {
    }

    public void setVideoSize(int value, int value1) {
    }

    public void release() {
    }

    public Object getSurfaceTexture() {
        return surfaceTexture;
    }

    public void setCallback(AdSuperCornerView callback) {
        this.callback = callback;
    }
}
