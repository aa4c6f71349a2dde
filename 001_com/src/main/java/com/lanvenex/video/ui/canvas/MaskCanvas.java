package com.lanvenex.video.ui.canvas;

import app.ui.text.ColorDrawableView;

/**
 * A mask element of the canvas views: a colour layer laid over a poster, as the components' focus
 * masks are. It is a ColorDrawableView under the name its users give it.
 */
public class MaskCanvas extends ColorDrawableView {
    public MaskCanvas() {
    }
}
