package com.lanvenex.video.hive.canvas;

import com.tencent.qqlivetv.recycler.LruRecyclePool;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

import app.ui.text.ImageComponent;

/**
 * An image element of a component. It is a ImageComponent under the name its users give it.
 */
public class ImageCanvas extends ImageComponent {
    static {
        RecyclerUtils.registerClass(ImageCanvas.class, ImageCanvas::new, ImageCanvas::reset,
                (LruRecyclePool.Recycler<ImageCanvas>) e -> e.recycle());
    }

    public ImageCanvas() {
    }

    public static ImageCanvas obtain() {
        return RecyclerUtils.acquire(ImageCanvas.class);
    }
}
