package com.tencent.tads.splash;

import android.content.Context;
import android.widget.TextView;

/**
 * A TextView whose text gets a thin outline of the stroke color (drawn as a centred shadow), so
 * the splash's small labels stay readable over any image.
 */
public class StrokeTextView extends TextView {

    private static final float STROKE_RADIUS = 2f;

    public StrokeTextView(Context context) {
        super(context);
    }

    public void setStrokeColor(int strokeColor) {
        setShadowLayer(STROKE_RADIUS, 0f, 0f, strokeColor);
    }
}
