package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qqlivetv.model.imageslide.NetworkImageView;

/**
 * A network image view that shows its image cropped to a circle.
 */
public class CircleImageView extends NetworkImageView {
    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCircle(true);
    }
}
