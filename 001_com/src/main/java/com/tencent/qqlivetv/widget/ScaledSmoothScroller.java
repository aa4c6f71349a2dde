package com.tencent.qqlivetv.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * The app's smooth scroller: androidx's LinearSmoothScroller, whose speed and interim targets
 * the lists scale in their subclasses.
 */
public class ScaledSmoothScroller extends LinearSmoothScroller {
    public ScaledSmoothScroller(Context context) {
        super(context);
    }
}
