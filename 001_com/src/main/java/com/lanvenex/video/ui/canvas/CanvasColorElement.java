package com.lanvenex.video.ui.canvas;

import com.tencent.qqlivetv.recycler.LruRecyclePool;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

import app.ui.text.ColorDrawableView;

/**
 * A solid colour element of the canvas views. It is a ColorDrawableView under the name its users give it.
 */
public class CanvasColorElement extends ColorDrawableView {
    static {
        RecyclerUtils.registerClass(CanvasColorElement.class, CanvasColorElement::new, CanvasColorElement::reset,
                (LruRecyclePool.Recycler<CanvasColorElement>) e -> e.recycle());
    }

    public CanvasColorElement() {
    }

    public static CanvasColorElement obtain() {
        return RecyclerUtils.acquire(CanvasColorElement.class);
    }
}
