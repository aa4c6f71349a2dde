package com.lanvenex.video.hive.component;

import com.tencent.qqlivetv.recycler.LruRecyclePool;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

import app.ui.text.ImageComponent;

/**
 * An image element of a component. It is a ImageComponent under the name its users give it.
 */
public class DrawableComponent extends ImageComponent {
    static {
        RecyclerUtils.registerClass(DrawableComponent.class, DrawableComponent::new, DrawableComponent::reset,
                (LruRecyclePool.Recycler<DrawableComponent>) e -> e.recycle());
    }

    public DrawableComponent() {
    }

    public static DrawableComponent obtain() {
        return RecyclerUtils.acquire(DrawableComponent.class);
    }
}
