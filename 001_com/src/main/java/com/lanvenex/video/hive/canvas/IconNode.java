package com.lanvenex.video.hive.canvas;

import com.tencent.qqlivetv.recycler.LruRecyclePool;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

import app.ui.text.ImageComponent;

/**
 * An image element of a component. It is a ImageComponent under the name its users give it.
 */
public class IconNode extends ImageComponent {
    static {
        RecyclerUtils.registerClass(IconNode.class, IconNode::new, IconNode::reset,
                (LruRecyclePool.Recycler<IconNode>) e -> e.recycle());
    }

    public IconNode() {
    }

    public static IconNode obtain() {
        return RecyclerUtils.acquire(IconNode.class);
    }
}
