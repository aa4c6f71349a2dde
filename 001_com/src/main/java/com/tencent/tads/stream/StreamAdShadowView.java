package com.tencent.tads.stream;

import android.content.Context;
import android.graphics.LinearGradient;

public class StreamAdShadowView {


    public StreamAdShadowView(Context context) {
    }
    // from com/tencent/tads/stream/NativeStreamAdViewW852H432.java: mShadowView = new StreamAdShadowView(getContext());

    private LinearGradient linearGradient;

    public void setLinearGradient(LinearGradient linearGradient) {
        this.linearGradient = linearGradient;
    }
}
