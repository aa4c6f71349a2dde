package com.lanvenex.video.ui.canvas;

import com.tencent.qqlivetv.recycler.LruRecyclePool;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

import app.ui.text.ColorDrawableView;

/**
 * A solid colour element of the canvas views. It is a ColorDrawableView under the name its users give it.
 */
public class ColorFillCanvas extends ColorDrawableView {
    static {
        RecyclerUtils.registerClass(ColorFillCanvas.class, ColorFillCanvas::new, ColorFillCanvas::reset,
                (LruRecyclePool.Recycler<ColorFillCanvas>) e -> e.recycle());
    }

    public ColorFillCanvas() {
    }

    public static ColorFillCanvas obtain() {
        return RecyclerUtils.acquire(ColorFillCanvas.class);
    }
}
