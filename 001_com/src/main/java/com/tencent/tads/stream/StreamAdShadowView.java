package com.tencent.tads.stream;

import android.content.Context;
import android.graphics.LinearGradient;

public class StreamAdShadowView {

    public StreamAdShadowView(Context context) {
    }

    private LinearGradient linearGradient;

    public void setLinearGradient(LinearGradient linearGradient) {
        this.linearGradient = linearGradient;
    }
}
