package com.tencent.tads.immersive;

import android.content.Context;

public class DefaultShortVideoSource {


    public DefaultShortVideoSource(Context context) {
    }
    // from com/tencent/tads/immersive/ImmersiveAdManager.java: return new DefaultShortVideoSource(context);
}
