package com.lanvenex.video.ui.canvas;

import com.tencent.qqlivetv.recycler.LruRecyclePool;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

import app.ui.text.ImageComponent;

/**
 * A drawable element of the canvas views. It is a ImageComponent under the name its users give it.
 */
public class CanvasDrawableElement extends ImageComponent {
    static {
        RecyclerUtils.registerClass(CanvasDrawableElement.class, CanvasDrawableElement::new, CanvasDrawableElement::reset,
                (LruRecyclePool.Recycler<CanvasDrawableElement>) e -> e.recycle());
    }

    public CanvasDrawableElement() {
    }

    public static CanvasDrawableElement obtain() {
        return RecyclerUtils.acquire(CanvasDrawableElement.class);
    }
}
