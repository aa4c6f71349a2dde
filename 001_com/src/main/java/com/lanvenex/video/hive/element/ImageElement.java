package com.lanvenex.video.hive.element;

import com.tencent.qqlivetv.recycler.LruRecyclePool;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

import app.ui.text.ImageComponent;

/**
 * An image element of a component. It is a ImageComponent under the name its users give it.
 */
public class ImageElement extends ImageComponent {
    static {
        RecyclerUtils.registerClass(ImageElement.class, ImageElement::new, ImageElement::reset,
                (LruRecyclePool.Recycler<ImageElement>) e -> e.recycle());
    }

    public ImageElement() {
    }

    public static ImageElement obtain() {
        return RecyclerUtils.acquire(ImageElement.class);
    }
}
