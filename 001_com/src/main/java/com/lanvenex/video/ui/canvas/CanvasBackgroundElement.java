package com.lanvenex.video.ui.canvas;

import com.tencent.qqlivetv.recycler.LruRecyclePool;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

import app.ui.text.ImageComponent;

/**
 * A background element of the canvas views. It is a ImageComponent under the name its users give it.
 */
public class CanvasBackgroundElement extends ImageComponent {
    static {
        RecyclerUtils.registerClass(CanvasBackgroundElement.class, CanvasBackgroundElement::new, CanvasBackgroundElement::reset,
                (LruRecyclePool.Recycler<CanvasBackgroundElement>) e -> e.recycle());
    }

    public CanvasBackgroundElement() {
    }

    public static CanvasBackgroundElement obtain() {
        CanvasBackgroundElement e = RecyclerUtils.acquire(CanvasBackgroundElement.class);
        return e;
    }
}
