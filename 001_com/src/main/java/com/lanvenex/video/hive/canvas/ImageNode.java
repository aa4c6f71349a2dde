package com.lanvenex.video.hive.canvas;

import com.tencent.qqlivetv.recycler.LruRecyclePool;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

import app.ui.text.ImageComponent;

/**
 * An image element of a component. It is a ImageComponent under the name its users give it.
 */
public class ImageNode extends ImageComponent {
    static {
        RecyclerUtils.registerClass(ImageNode.class, ImageNode::new, ImageNode::reset,
                (LruRecyclePool.Recycler<ImageNode>) e -> e.recycle());
    }

    public ImageNode() {
    }

    public static ImageNode obtain() {
        ImageNode e = RecyclerUtils.acquire(ImageNode.class);
        return e;
    }
}
