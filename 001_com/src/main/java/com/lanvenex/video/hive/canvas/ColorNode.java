package com.lanvenex.video.hive.canvas;

import com.tencent.qqlivetv.recycler.LruRecyclePool;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

import app.ui.text.ColorDrawableView;

/**
 * A solid colour element of a component. It is a ColorDrawableView under the name its users give it.
 */
public class ColorNode extends ColorDrawableView {
    static {
        RecyclerUtils.registerClass(ColorNode.class, ColorNode::new, ColorNode::reset,
                (LruRecyclePool.Recycler<ColorNode>) e -> e.recycle());
    }

    public ColorNode() {
    }

    public static ColorNode obtain() {
        return RecyclerUtils.acquire(ColorNode.class);
    }
}
