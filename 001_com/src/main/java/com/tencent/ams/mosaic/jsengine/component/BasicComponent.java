package com.tencent.ams.mosaic.jsengine.component;

import android.content.Context;

public class BasicComponent {

    public BasicComponent(Context context, String string1, float ratio2, float ratio3) {
    }
}
