package com.lanvenex.video.hive.canvas;

import com.tencent.qqlivetv.recycler.LruRecyclePool;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

import app.ui.text.ColorDrawableView;

/**
 * A solid colour element of a component. It is a ColorDrawableView under the name its users give it.
 */
public class ColorCanvas extends ColorDrawableView {
    static {
        RecyclerUtils.registerClass(ColorCanvas.class, ColorCanvas::new, ColorCanvas::reset,
                (LruRecyclePool.Recycler<ColorCanvas>) e -> e.recycle());
    }

    public ColorCanvas() {
    }

    public static ColorCanvas obtain() {
        return RecyclerUtils.acquire(ColorCanvas.class);
    }
}
