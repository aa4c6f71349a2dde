package com.lanvenex.video.ui.canvas;

import com.tencent.qqlivetv.recycler.LruRecyclePool;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

import app.ui.text.ImageComponent;

/**
 * A drawable element of the canvas views. It is a ImageComponent under the name its users give it.
 */
public class CanvasDrawable extends ImageComponent {
    static {
        RecyclerUtils.registerClass(CanvasDrawable.class, CanvasDrawable::new, CanvasDrawable::reset,
                (LruRecyclePool.Recycler<CanvasDrawable>) e -> e.recycle());
    }

    public CanvasDrawable() {
    }

    public static CanvasDrawable obtain() {
        return RecyclerUtils.acquire(CanvasDrawable.class);
    }
}
