package com.tencent.ams.mosaic.jsengine.component;

import android.content.Context;
import android.view.View;

import com.tencent.ams.mosaic.jsengine.JSEngine;

/**
 * Base of the mosaic view components: its view, and the script engine its callbacks go to
 * (nothing here attaches one, so getJSEngine answers null).
 */
public abstract class BasicComponent {

    private JSEngine mJSEngine;

    public BasicComponent(Context context, String componentId, float width, float height) {
    }

    public abstract View getView();

    protected abstract String tag();

    public JSEngine getJSEngine() {
        return mJSEngine;
    }
}
