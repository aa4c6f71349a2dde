/*
 * Adapts a View to DrawableTagSetter. Tags are read and written through ColorParser's static
 * helpers keyed on the view, and a drawable becomes the view's background through
 * setBackgroundDrawable.
 */
package com.lanvenex.video.kit;

import android.graphics.drawable.Drawable;
import android.view.View;

import jq.ColorParser;

/**
 * 为View添加行为
 *
 */
public class ViewTagSetter implements DrawableTagSetter {

    private final View mView;

    /**
     * Keeps the view for all later tag and drawable calls.
     */
    public ViewTagSetter(View view) {
        mView = view;
    }

    @Override
    public Object getTag(int key) {
        return ColorParser.getTag(mView, key);
    }

    @Override
    public void setTag(int key, Object tag) {
        ColorParser.setTag(mView, key, tag);
    }

    @Override
    public void setDrawable(Drawable drawable) {
        mView.setBackgroundDrawable(drawable);
    }
}
