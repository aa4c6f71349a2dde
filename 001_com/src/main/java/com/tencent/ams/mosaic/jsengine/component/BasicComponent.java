package com.tencent.ams.mosaic.jsengine.component;

import android.content.Context;

public class BasicComponent {


    public BasicComponent(Context context, String string1, float ratio2, float ratio3) {
    }
    // from com/tencent/ams/mosaic/jsengine/component/pag/PAGComponentImpl.java: super(context, componentId, width, height);
}
