package com.tencent.qqlivetv.uikit.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The UI kit's GL surface view: a GLSurfaceView that, like the other TV widgets, carries the kit's
 * empty accessibility delegate.
 */
public class TVGLSurfaceView extends GLSurfaceView {

    public TVGLSurfaceView(Context context) {
        this(context, null);
    }

    public TVGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        EmptyAccessibilityDelegate.apply(this);
    }
}
