package com.tencent.qqlivetv.search.utils.node;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import app.colors.ColorUtils;
import app.ui.state.NodeFactory;
import app.ui.text.MarqueeTextDrawable;

/**
 * Factories for one-line text nodes of card layouts (CanvasNode.create...): the text is drawn
 * centred in a box of the given design size, in the given text size and colour resource.
 */
public final class TextNodeFactory {

    private TextNodeFactory() {
    }

    /**
     * Text centred in width x height; text wider than maxWidthDesign is cut as ellipsize says.
     */
    public static NodeFactory<MarqueeTextDrawable> createText(CharSequence text, int width, int height,
                                                              int textSizeDesign, int colorResId,
                                                              int maxWidthDesign, TextUtils.TruncateAt ellipsize) {
        return (context, parent) -> buildText(text, width, height, textSizeDesign, colorResId,
                maxWidthDesign, ellipsize, context);
    }

    private static MarqueeTextDrawable buildText(CharSequence text, int width, int height, int textSizeDesign,
                                                 int colorResId, int maxWidthDesign, TextUtils.TruncateAt ellipsize,
                                                 Context context) {
        MarqueeTextDrawable drawable = MarqueeTextDrawable.obtain();
        drawable.setTextSizeDesign(textSizeDesign);
        drawable.setMaxLines(1);
        if (maxWidthDesign > 0) {
            drawable.setMaxWidthDesign(maxWidthDesign);
        }
        if (ellipsize != null) {
            drawable.setEllipsize(ellipsize);
        }
        drawable.setTextIfChanged(text);
        drawable.setGravity(Gravity.CENTER);
        drawable.setTextColor(ColorUtils.getColor(context, colorResId));
        drawable.setVisibleBounds(0, 0, width, height);
        return drawable;
    }
}
