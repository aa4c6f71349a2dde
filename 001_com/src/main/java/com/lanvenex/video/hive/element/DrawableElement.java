package com.lanvenex.video.hive.element;

import com.tencent.qqlivetv.recycler.LruRecyclePool;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

import app.ui.text.ImageComponent;

/**
 * An image element of a component. It is a ImageComponent under the name its users give it.
 */
public class DrawableElement extends ImageComponent {
    static {
        RecyclerUtils.registerClass(DrawableElement.class, DrawableElement::new, DrawableElement::reset,
                (LruRecyclePool.Recycler<DrawableElement>) e -> e.recycle());
    }

    public DrawableElement() {
    }

    public static DrawableElement obtain() {
        return RecyclerUtils.acquire(DrawableElement.class);
    }

    /**
     * Tints the element's drawable with the color (its shape kept, its colors replaced).
     */
    public void setTintColor(int color) {
        android.graphics.drawable.Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.mutate().setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
            invalidateDrawable(drawable);
        }
    }
}
