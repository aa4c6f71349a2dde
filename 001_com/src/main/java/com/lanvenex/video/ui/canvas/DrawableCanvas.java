package com.lanvenex.video.ui.canvas;

import com.tencent.qqlivetv.recycler.LruRecyclePool;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

import app.ui.text.ImageComponent;

/**
 * A drawable element of the canvas views. It is a ImageComponent under the name its users give it.
 */
public class DrawableCanvas extends ImageComponent {
    static {
        RecyclerUtils.registerClass(DrawableCanvas.class, DrawableCanvas::new, DrawableCanvas::reset,
                (LruRecyclePool.Recycler<DrawableCanvas>) e -> e.recycle());
    }

    public DrawableCanvas() {
    }

    public static DrawableCanvas obtain() {
        return RecyclerUtils.acquire(DrawableCanvas.class);
    }
}
