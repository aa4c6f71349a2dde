package com.tencent.qqlivetv.arch.util;

import com.lanvenex.video.ui.canvas.CanvasDrawableElement;

/**
 * A picture view that carries corner tags: the tags at its four corners, whether three of them
 * are set, and the size of the area they sit in.
 */
public interface PicTextLayoutListener {
    CanvasDrawableElement getLeftTopTag();

    CanvasDrawableElement getRightTopTag();

    CanvasDrawableElement getLeftBottomTag();

    CanvasDrawableElement getRightBottomTag();

    boolean hasRightTopTag();

    boolean hasLeftBottomTag();

    boolean hasRightBottomTag();

    int getTagsContainerWidth();

    int getTagsContainerHeight();
}
