package com.lanvenex.video.ui.canvas;

import com.tencent.qqlivetv.recycler.LruRecyclePool;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

import app.ui.text.ImageComponent;

/**
 * A drawable element with rounded corners. It is a ImageComponent under the name its users give it.
 */
public class RoundedDrawableCanvas extends ImageComponent {
    static {
        RecyclerUtils.registerClass(RoundedDrawableCanvas.class, RoundedDrawableCanvas::new, RoundedDrawableCanvas::reset,
                (LruRecyclePool.Recycler<RoundedDrawableCanvas>) e -> e.recycle());
    }

    public RoundedDrawableCanvas() {
    }

    public static RoundedDrawableCanvas obtain() {
        return RecyclerUtils.acquire(RoundedDrawableCanvas.class);
    }
}
