/*
 * A TVSeekBar that paints a list of decorates over its normal drawing. setDecoratorList unbinds
 * the old list and binds the new one to this bar. onDraw draws the bar first, then, inside the
 * padded area, updates and draws each decorate.
 */
package com.tencent.qqlivetv.widget.dashdecoratebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.tencent.qqlivetv.widget.TVSeekBar;

import java.util.Collections;
import java.util.List;

public class TVDecorateSeekBar extends TVSeekBar {
    /**
     * Starts empty, so onDraw and the first unbind work before any list is set.
     */
    private List<? extends Decorate> decorates2 = Collections.emptyList();
    private final Paint paint2 = new Paint();
    public TVDecorateSeekBar(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint2.setAntiAlias(true);
        paint2.setDither(true);
    }

    private void drawDecorates2(final Canvas canvas) {
        final int saveCount = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // Bounds are refreshed on every frame right before each draw, so they follow changes in
        // progress and size.
        for (Decorate decorate : decorates2) {
            decorate.updateBounds(this, getProgress());
            decorate.draw(canvas, paint2, getProgress());
        }
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected synchronized void onDraw(final Canvas canvas) {
        // The decorates are drawn after the bar, so they cover its track and thumb.
        super.onDraw(canvas);
        drawDecorates2(canvas);
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setDecoratorList(List<? extends Decorate> decoratorList) {
        DashDecorateSeekBar.bindDecorates(this.decorates2, null);
        // The given list is stored by reference, so later changes to it show on the next draw.
        this.decorates2 = decoratorList;
        DashDecorateSeekBar.bindDecorates(decoratorList, this);
    }

    public TVDecorateSeekBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TVDecorateSeekBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }
}
