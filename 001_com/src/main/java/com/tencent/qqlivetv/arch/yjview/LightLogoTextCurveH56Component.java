/*
 * Draws a pill 56 high and 168 wide unless setWidth changes the width, with a background extended
 * 20 on each side and a centred single-line marquee text. setText has no effect until isCreated()
 * is true, so onCreate must run first. Text colours come from a colour state list. onStateChanged
 * bolds the text when the changed-state set reports focused, selected or the custom state as true.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.util.DrawableGetter;

public class LightLogoTextCurveH56Component extends BaseComponent {
    /**
     * Reported as the measured width regardless of the measure spec; setWidth only invalidates, so
     * a new value is used at the next measure.
     */
    private int width = 168;
    private int height = 56;
    ImageComponent background;
    MarqueeTextDrawable text;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean widthChanged, ComponentLayout.LayoutSize out) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, widthChanged, out);
        int textWidth = width;
        int textHeight = height;

        out.setSize(textWidth, textHeight);

        final int expandWidth = 20;
        final int expandHeight = 20;

        background.setVisibleBounds(-expandWidth, -expandHeight, width + expandWidth, height + expandHeight);

        textWidth = text.getWidthDesign();
        textHeight = text.getHeightDesign();

        // Centres the text with a right shift instead of division: width 168 and text 112 give
        // 28..140.
        int textLeft = (width - textWidth) >> 1;
        int textTop = (height - textHeight) >> 1;
        int textRight = (width + textWidth) >> 1;
        int textBottom = (height + textHeight) >> 1;

        text.setVisibleBounds(textLeft, textTop, textRight, textBottom);
    }

    @Override
    public boolean onStateChanged(int[] stateSet, SparseBooleanArray changedStates) {
        final boolean ret = super.onStateChanged(stateSet, changedStates);
        final boolean focused = changedStates.get(android.R.attr.state_focused);
        // The custom state counts as selected for bolding.
        final boolean selected = changedStates.get(android.R.attr.state_selected) || changedStates.get(R.attr.stateCustom);
        text.setFakeBold(focused || selected);
        return ret;
    }

    public void setWidth(int width) {
        this.width = width;
        invalidate();
    }

    public void setText(CharSequence textStr) {
        if (isCreated()) {
            text.setTextIfChanged(textStr);
            invalidate();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(background, text);

        background.setDrawable(DrawableGetter.getDrawable(R.drawable.curveLightBackground));
        text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        text.setMaxLines(1);
        text.setTextSizeDesign(26);
        text.setMaxWidthDesign(112);

        final ColorStateList colorStateList = DrawableGetter.getColorStateList(ResourceIds.colorLightTextList);
        text.setTextColors(colorStateList);
    }
}
