package com.lanvenex.video.ui.canvas;

import com.tencent.qqlivetv.recycler.LruRecyclePool;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

import app.ui.text.MarqueeTextDrawable;

/**
 * A text element of the canvas views. It is a MarqueeTextDrawable under the name its users give it.
 */
public class TextCanvas extends MarqueeTextDrawable {
    static {
        RecyclerUtils.registerClass(TextCanvas.class, TextCanvas::new, TextCanvas::reset,
                (LruRecyclePool.Recycler<TextCanvas>) e -> e.recycle());
    }

    public TextCanvas() {
    }

    public static TextCanvas obtain() {
        TextCanvas e = RecyclerUtils.acquire(TextCanvas.class);
        e.initPaint();
        return e;
    }
}
