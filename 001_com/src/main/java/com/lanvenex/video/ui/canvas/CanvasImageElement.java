package com.lanvenex.video.ui.canvas;

import com.tencent.qqlivetv.recycler.LruRecyclePool;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

import app.ui.text.ImageComponent;

/**
 * An image element of the canvas views. It is a ImageComponent under the name its users give it.
 */
public class CanvasImageElement extends ImageComponent {
    static {
        RecyclerUtils.registerClass(CanvasImageElement.class, CanvasImageElement::new, CanvasImageElement::reset,
                (LruRecyclePool.Recycler<CanvasImageElement>) e -> e.recycle());
    }

    public CanvasImageElement() {
    }

    public static CanvasImageElement obtain() {
        CanvasImageElement e = RecyclerUtils.acquire(CanvasImageElement.class);
        return e;
    }
}
