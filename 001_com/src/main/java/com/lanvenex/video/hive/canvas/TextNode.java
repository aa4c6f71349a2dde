package com.lanvenex.video.hive.canvas;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tencent.qqlivetv.recycler.LruRecyclePool;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

import app.ui.text.MarqueeTextDrawable;

/**
 * A text element of a component. It is a MarqueeTextDrawable under the name its users give it.
 */
public class TextNode extends MarqueeTextDrawable {
    static {
        RecyclerUtils.registerClass(TextNode.class, TextNode::new, TextNode::reset,
                (LruRecyclePool.Recycler<TextNode>) e -> e.recycle());
    }

    public TextNode() {
    }

    public static TextNode obtain() {
        TextNode e = RecyclerUtils.acquire(TextNode.class);
        e.initPaint();
        return e;
    }

    /**
     * Colour of an outline drawn under the text; 0 (the default) draws none.
     */
    private int textStrokeColor;

    public void setTextStrokeColor(int color) {
        if (textStrokeColor != color) {
            textStrokeColor = color;
            notifyInvalidate();
        }
    }

    /**
     * With an outline colour set, the text is drawn twice: first stroked in that colour (hairline
     * width, as no width is given), then filled as usual. The shared paint is put back to fill
     * and its own colour in between.
     */
    @Override
    protected void drawContent(Canvas canvas) {
        if (textStrokeColor != 0 && textPaint != null) {
            int color = textPaint.getColor();
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setColor(textStrokeColor);
            super.drawContent(canvas);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(color);
        }
        super.drawContent(canvas);
    }

    @Override
    public void reset() {
        textStrokeColor = 0;
        super.reset();
    }
}
