package com.lanvenex.video.hive.component;

import com.tencent.qqlivetv.recycler.LruRecyclePool;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

import app.ui.text.MarqueeTextDrawable;

/**
 * A text element of a component. It is a MarqueeTextDrawable under the name its users give it.
 */
public class TextComponent extends MarqueeTextDrawable {
    static {
        RecyclerUtils.registerClass(TextComponent.class, TextComponent::new, TextComponent::reset,
                (LruRecyclePool.Recycler<TextComponent>) e -> e.recycle());
    }

    public TextComponent() {
    }

    public static TextComponent obtain() {
        TextComponent e = RecyclerUtils.acquire(TextComponent.class);
        e.initPaint();
        return e;
    }
}
