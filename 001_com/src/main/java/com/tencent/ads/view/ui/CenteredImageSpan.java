/*
 * An image span that centres its drawable vertically on the text box instead of sitting it on the
 * baseline, and stretches the line's font metrics so a drawable taller than the text still fits.
 */
package com.tencent.ads.view.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        int descent = fontMetricsInt.descent;
        int ascent = fontMetricsInt.ascent;
        int dcent = descent - ascent;

        int drawableBottom = drawable.getBounds().bottom;
        int drawableTop = drawable.getBounds().top;
        int drawableHeight = drawableBottom - drawableTop;

        // Example: ascent -40, descent 10 and drawable height 30 give y + 10 - 25 - 15 = y - 30,
        // so the drawable spans y-30..y with its centre at y-15, the centre of the text box.
        canvas.translate(x, y + descent - dcent / 2 - drawableHeight / 2);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            int descent = fontMetricsInt.descent;
            int ascent = fontMetricsInt.ascent;

            int drawableHeight = rect.bottom - rect.top;

            // centerY is the middle of the text box relative to the baseline, and the metrics
            // become centerY plus or minus half the drawable height; the returned width is the
            // bounds' right edge.
            int centerY = ascent + (descent - ascent) / 2;
            fm.ascent = centerY - drawableHeight / 2;
            fm.top = fm.ascent;
            fm.descent = centerY + drawableHeight / 2;
            fm.bottom = fm.descent;
        }

        return rect.right;
    }
}
