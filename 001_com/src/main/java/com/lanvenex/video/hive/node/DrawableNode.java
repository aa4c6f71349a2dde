package com.lanvenex.video.hive.node;

import com.tencent.qqlivetv.recycler.LruRecyclePool;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

import app.ui.text.ImageComponent;

/**
 * An image element of a component. It is a ImageComponent under the name its users give it.
 */
public class DrawableNode extends ImageComponent {
    static {
        RecyclerUtils.registerClass(DrawableNode.class, DrawableNode::new, DrawableNode::reset,
                (LruRecyclePool.Recycler<DrawableNode>) e -> e.recycle());
    }

    public DrawableNode() {
    }

    public static DrawableNode obtain() {
        return RecyclerUtils.acquire(DrawableNode.class);
    }
}
