package com.lanvenex.video.hive.canvas;

import com.tencent.qqlivetv.recycler.LruRecyclePool;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

import app.ui.text.AnimatedDrawableView;

/**
 * An animated drawable element of a component. It is a AnimatedDrawableView under the name its users give it.
 */
public class AnimatedDrawableNode extends AnimatedDrawableView {
    static {
        RecyclerUtils.registerClass(AnimatedDrawableNode.class, AnimatedDrawableNode::new, AnimatedDrawableNode::reset,
                (LruRecyclePool.Recycler<AnimatedDrawableNode>) e -> e.recycle());
    }

    public AnimatedDrawableNode() {
    }

    public static AnimatedDrawableNode obtain() {
        return RecyclerUtils.acquire(AnimatedDrawableNode.class);
    }
}
