package com.lanvenex.video.hive.canvas;

import com.tencent.qqlivetv.recycler.LruRecyclePool;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

import app.ui.text.AnimatedDrawableView;

/**
 * An animated drawable element of a component. It is a AnimatedDrawableView under the name its users give it.
 */
public class AnimatedImageCanvas extends AnimatedDrawableView {
    static {
        RecyclerUtils.registerClass(AnimatedImageCanvas.class, AnimatedImageCanvas::new, AnimatedImageCanvas::reset,
                (LruRecyclePool.Recycler<AnimatedImageCanvas>) e -> e.recycle());
    }

    public AnimatedImageCanvas() {
    }

    public static AnimatedImageCanvas obtain() {
        return RecyclerUtils.acquire(AnimatedImageCanvas.class);
    }
}
