package com.tencent.qqlivetv.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Image span with the framework's vertical alignments (bottom, baseline, centre) and an extra
 * space before the drawable.
 */
public class AlignedDrawableSpan extends ImageSpan {

    private int paddingStart;

    public AlignedDrawableSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    public AlignedDrawableSpan withPadding(int padding) {
        this.paddingStart = padding;
        return this;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return super.getSize(paint, text, start, end, fm) + paddingStart;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        super.draw(canvas, text, start, end, x + paddingStart, top, y, bottom, paint);
    }
}
