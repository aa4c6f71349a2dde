package com.lanvenex.video.hive.component;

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
}
