package com.tencent.ams.mosaic.jsengine.animation.layer.container;

import android.content.Context;

public class ContainerLayerBase {

    public ContainerLayerBase(Context context, String string1, float ratio2, float ratio3) {
    }
}
