package com.tencent.qqlivetv.arch.util;

import android.graphics.Rect;
import android.text.SpannableStringBuilder;

import com.lanvenex.video.ui.canvas.CanvasDrawableElement;

import app.ui.SpanHelper;

/**
 * Text and tag helpers of the poster views: texts whose {{ }} parts are highlighted (see
 * SpanHelper.buildTextWithHighlight) and the corner tags of a picture.
 */
public class SpanUtils {

    /**
     * The {{ }} parts of text in hlTextColor, the rest in textColor.
     */
    public static SpannableStringBuilder buildColoredText(String text, int hlTextColor, int textColor) {
        return SpanHelper.buildTextWithHighlight(text, hlTextColor, textColor);
    }

    public static SpannableStringBuilder buildColoredSpan(String text, int hlTextColor, int textColor) {
        return SpanHelper.buildTextWithHighlight(text, hlTextColor, textColor);
    }

    public static SpannableStringBuilder buildHighlightText(String text, int hlTextColor, int textColor) {
        return SpanHelper.buildTextWithHighlight(text, hlTextColor, textColor);
    }

    public static SpannableStringBuilder highlight(String text, int hlTextColor, int textColor) {
        return SpanHelper.buildTextWithHighlight(text, hlTextColor, textColor);
    }

    /**
     * Moves each tag that has a drawable into its corner of the tags area, keeping its size: the
     * left-top one to (0, 0), the right-top one to the right edge, the bottom ones to the bottom.
     */
    public static void layoutTags(PicTextLayoutListener view) {
        int width = view.getTagsContainerWidth();
        int height = view.getTagsContainerHeight();
        moveTag(view.getLeftTopTag(), true, false, false, width, height);
        moveTag(view.getRightTopTag(), view.hasRightTopTag(), true, false, width, height);
        moveTag(view.getLeftBottomTag(), view.hasLeftBottomTag(), false, true, width, height);
        moveTag(view.getRightBottomTag(), view.hasRightBottomTag(), true, true, width, height);
    }

    private static void moveTag(CanvasDrawableElement tag, boolean present, boolean right, boolean bottom,
            int width, int height) {
        if (tag == null || !present || !tag.hasDrawable()) {
            return;
        }
        Rect rect = new Rect(tag.getVisibleRect());
        rect.offsetTo(right ? width - rect.width() : 0, bottom ? height - rect.height() : 0);
        tag.setVisibleBounds(rect.left, rect.top, rect.right, rect.bottom);
    }
}
