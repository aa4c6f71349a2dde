package com.lanvenex.video.hive.canvas;

import com.tencent.qqlivetv.recycler.LruRecyclePool;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

import app.ui.text.AnimatedDrawableView;

/**
 * An animated drawable element of a component. It is a AnimatedDrawableView under the name its users give it.
 */
public class AnimationCanvas extends AnimatedDrawableView {
    static {
        RecyclerUtils.registerClass(AnimationCanvas.class, AnimationCanvas::new, AnimationCanvas::reset,
                (LruRecyclePool.Recycler<AnimationCanvas>) e -> e.recycle());
    }

    public AnimationCanvas() {
    }

    public static AnimationCanvas obtain() {
        return RecyclerUtils.acquire(AnimationCanvas.class);
    }
}
