package com.lanvenex.video.hive.element;

import com.tencent.qqlivetv.recycler.LruRecyclePool;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

import app.ui.text.MarqueeTextDrawable;

/**
 * A text element of a component. It is a MarqueeTextDrawable under the name its users give it.
 */
public class TextElement extends MarqueeTextDrawable {
    static {
        RecyclerUtils.registerClass(TextElement.class, TextElement::new, TextElement::reset,
                (LruRecyclePool.Recycler<TextElement>) e -> e.recycle());
    }

    public TextElement() {
    }

    public static TextElement obtain() {
        TextElement e = RecyclerUtils.acquire(TextElement.class);
        e.initPaint();
        return e;
    }
}
