/*
 * Draws a horizontal menu item whose width is the text width plus a fixed padding. The text is
 * centred, with a check mark below it. Every state change recomputes the visuals in updateColors.
 * That method shows the focus background only when focused, and the check mark only when selected
 * but not focused. It also picks a text colour for focused, selected, pressed or normal. A design
 * width or height of -1 is rejected in onLayout.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import layout.ComponentLayout;

/**
 * 水平筛选item
 */
public class HorizontalMenuItemComponent extends TVBaseComponent {

    MarqueeTextDrawable textView;
    ImageComponent backgroundView;
    ImageComponent checkView;

    /**
     * leftPadding is added to the text width to give the item width; itemSpacing is the gap
     * between the text and the check mark.
     */
    private int leftPadding = 40, itemSpacing = 10;

    /**
     * Reused rectangle passed to getBottomOffset when centring the text vertically.
     */
    private final Rect focusBounds = new Rect();
    //控制颜色
    private int normalColor, focusedColor, selectedColor, pressedColor;


    @Override
    protected void onLayout(int l, int t, boolean changed, ComponentLayout.LayoutSize outWrapSize) {
        super.onLayout(l, t, changed, outWrapSize);

        int width = getDesignWidth();
        int height = getDesignHeight();

        if (height == -1 || width == -1) {
            throw new IllegalArgumentException("VerticalMenuItemView can not use a wrap height or width");
        }

        int textWidth = textView.getWidthDesign();
        int textHeight = textView.getHeightDesign();

        // The design width only passes the -1 check; the real width is recomputed as 40 plus the
        // text width. For example, a 120-wide text gives 160.
        width = leftPadding + textWidth;

        // The background overhangs by 25 horizontally and 15 vertically.
        backgroundView.setVisibleBounds(-25, -15, width + 25, height + 15);


        // textOffsetX is the text's right edge: (160+120)/2 = 140, so the text spans 20..140,
        // centred with 20 on each side.
        int textOffsetX = (width + textWidth) / 2;
        // The vertical centring is shifted down by half of the text's bottom offset.
        int textOffsetY = (height - textHeight + textView.getBottomOffset(focusBounds)) / 2;
        textView.setVisibleBounds(textOffsetX - textWidth, textOffsetY, textOffsetX, textOffsetY + textHeight);

        // The check mark sits itemSpacing below the text and is centred horizontally on the item.
        int checkImgOffsetY = textOffsetY + textHeight + itemSpacing;
        checkView.setVisibleBounds((width - checkView.getDrawableWidth()) / 2, checkImgOffsetY, (width + checkView.getDrawableWidth()) / 2, checkImgOffsetY + checkView.getDrawableHeight());

        outWrapSize.setSize(width, height);
    }

    @Override
    public boolean onStateChanged(final int[] outStates, SparseBooleanArray result) {
        // Recolours on every state change and always reports the change as handled.
        super.onStateChanged(outStates, result);
        updateColors();
        return true;
    }

    public void setFocusBackground(Drawable backgroundDrawable) {
        backgroundView.setDrawable(backgroundDrawable);
    }

    protected void updateColors() {
        // Priority is focused, then selected, then pressed, then normal. The check mark shows only
        // in the selected branch.
        backgroundView.setVisible(isFocused());
        if (isFocused()) {
            textView.setTextColor(focusedColor);
            checkView.setVisible(false);
        } else if (isSelected()) {
            textView.setTextColor(selectedColor);
            checkView.setVisible(true);
        } else if (hasState(android.R.attr.state_pressed)) {
            textView.setTextColor(pressedColor);
            checkView.setVisible(false);
        } else {
            textView.setTextColor(normalColor);
            checkView.setVisible(false);
        }
    }

    protected void setDefaultBackground() {
        backgroundView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_button_focus_bg));
    }

    public void setFocusedColor(int color) {
        focusedColor = color;
        updateColors();
    }

    public void setItemSpacing(int spacing) {
        // Takes effect only at the next layout; no relayout is requested here.
        itemSpacing = spacing;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        updateColors();
    }

    public void setTextAndSize(String text, int size) {
        setContentDescription(text);
        // The width is read before the text and size change, so a relayout is requested only when
        // the width actually changes.
        int lastWidth = textView.getWidthDesign();
        textView.setTextIfChanged(text);
        textView.setTextSizeDesign(size);
        if (textView.getWidthDesign() != lastWidth) {
            requestLayout();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundView, checkView, textView);
        setFocusedElement(backgroundView);
        setDefaultBackground();

        focusedColor = DrawableGetter.getColor(ResourceIds.color_text_focused);
        pressedColor = DrawableGetter.getColor(ResourceIds.color_text_dimmed);
        normalColor = DrawableGetter.getColor(ResourceIds.color_text_normal);
        selectedColor = DrawableGetter.getColor(ResourceIds.color_text_selected);
        // Default text size of 36 until setTextAndSize supplies another.
        textView.setTextSizeDesign(36);
        textView.setTextColor(normalColor);
        checkView.setVisible(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
