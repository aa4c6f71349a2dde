package com.lanvenex.video.hive.canvas;

import com.tencent.qqlivetv.recycler.LruRecyclePool;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

import app.ui.text.ImageComponent;

/**
 * An image element of a component. It is a ImageComponent under the name its users give it.
 */
public class ImageNode extends ImageComponent {
    static {
        RecyclerUtils.registerClass(ImageNode.class, ImageNode::new, ImageNode::reset,
                (LruRecyclePool.Recycler<ImageNode>) e -> e.recycle());
    }

    public ImageNode() {
    }

    public static ImageNode obtain() {
        ImageNode e = RecyclerUtils.acquire(ImageNode.class);
        e.active = false;
        return e;
    }

    /** While active, an animated drawable of this node runs. */
    private boolean active = false;

    /**
     * Starts (true) or stops (false) the animation of an animated drawable, now and for drawables
     * set later.
     */
    public void setActive(boolean active) {
        this.active = active;
        applyActive(getDrawable());
    }

    @Override
    public void setDrawable(android.graphics.drawable.Drawable drawable) {
        super.setDrawable(drawable);
        if (active) {
            applyActive(drawable);
        }
    }

    private void applyActive(android.graphics.drawable.Drawable drawable) {
        if (drawable instanceof android.graphics.drawable.Animatable) {
            if (active) {
                ((android.graphics.drawable.Animatable) drawable).start();
            } else {
                ((android.graphics.drawable.Animatable) drawable).stop();
            }
        }
    }
}
