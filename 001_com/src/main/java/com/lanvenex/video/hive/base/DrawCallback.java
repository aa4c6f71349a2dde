package com.lanvenex.video.hive.base;

import android.graphics.Canvas;

import app.ui.text.BaseDrawableView;

/**
 * An element whose drawing its creator supplies: added to a component like any other element, it
 * calls onDraw at its place in the draw order whenever it is shown.
 */
public abstract class DrawCallback extends BaseDrawableView {

    /**
     * Draws onto the component's canvas.
     *
     * @return whether another frame is needed
     */
    @Override
    public abstract boolean onDraw(Canvas canvas);
}
