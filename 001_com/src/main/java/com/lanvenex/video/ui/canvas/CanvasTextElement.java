package com.lanvenex.video.ui.canvas;

import com.tencent.qqlivetv.recycler.LruRecyclePool;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

import app.ui.text.MarqueeTextDrawable;

/**
 * A text element of the canvas views. It is a MarqueeTextDrawable under the name its users give it.
 */
public class CanvasTextElement extends MarqueeTextDrawable {
    static {
        RecyclerUtils.registerClass(CanvasTextElement.class, CanvasTextElement::new, CanvasTextElement::reset,
                (LruRecyclePool.Recycler<CanvasTextElement>) e -> e.recycle());
    }

    public CanvasTextElement() {
    }

    public static CanvasTextElement obtain() {
        CanvasTextElement e = RecyclerUtils.acquire(CanvasTextElement.class);
        e.initPaint();
        return e;
    }
}
