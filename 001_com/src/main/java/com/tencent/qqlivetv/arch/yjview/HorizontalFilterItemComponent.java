/*
 * Draws a text-only filter button 56 high, with a focus background that overhangs the text. Its
 * side padding depends on which side icons are flagged visible. Focus, selection and dimming
 * changes only set a dirty flag and request an update. onPreDraw then calls updateColors, which
 * picks the text colour and bold weight from the current state. The colours start from resources
 * in onCreate and can be replaced through the setters.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.Drawable;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.msg.lib.hive.AbstractVerticalMenuComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import layout.ComponentLayout;

/**
 * 纯文字的水平筛选按钮
 */
public class HorizontalFilterItemComponent extends AbstractVerticalMenuComponent {

    protected MarqueeTextDrawable textView;

    protected ImageComponent iconView;

    /**
     * Set by markColorsDirty; while true, onPreDraw recolours the text before drawing.
     */
    private boolean needsColorUpdate;
    private boolean dimmed;
    private boolean leftIconVisible;
    private boolean rightIconVisible;
    /**
     * Filled from resources in onCreate; the setters change them afterwards, and the change shows
     * at the next updateColors.
     */
    private int normalColor, focusedColor, selectedColor, disabledColor;

    private void markColorsDirty() {
        needsColorUpdate = true;
        requestUpdate();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus) {
        super.onFocusChanged(gainFocus);
        markColorsDirty();
    }

    @Override
    protected void onLayout(int l, int t, boolean changed, ComponentLayout.LayoutSize outWrapSize) {
        super.onLayout(l, t, changed, outWrapSize);
        int textWidth = textView.getWidthDesign();
        int textHeight = textView.getHeightDesign();

        // With no side icon, the padding unit is used on both sides; otherwise it is used once.
        // Example: padding P and text 100 give 2P+100 without icons, or P+100 with either icon.
        int unit = (!leftIconVisible && !rightIconVisible) ? 2 : 1;
        int width = unit * getDefaultWidth() + textWidth;
        int height = 56;
        outWrapSize.setSize(width, height);

        int textOffsetY = (height - textHeight) / 2;
        // With a left icon the text starts at getIconPadding() (0 here); otherwise it starts after
        // the default padding.
        int textOffsetX = (leftIconVisible ? getIconPadding() : getDefaultWidth());
        textView.setVisibleBounds(textOffsetX, textOffsetY, textOffsetX + textWidth, textOffsetY + textHeight);
        // The focus background extends 40 past the text on each side and 20 above and below the
        // 56-high item.
        iconView.setVisibleBounds(textView.getVisibleLeft() - 40, -20, textView.getVisibleRight() + 40, height + 20);
    }

    @Override
    public void onPreDraw() {
        if (needsColorUpdate) {
            updateColors();
        }
        super.onPreDraw();
    }

    @Override
    public void setFocusedTextColor(int color) {
        // Only stored; the text colour changes at the next updateColors, triggered by focus or
        // selection changes.
        focusedColor = color;
    }

    @Override
    public void setSelectedTextColor(int color) {
        selectedColor = color;
    }

    @Override
    public void setFocusedBackground(Drawable backgroundDrawable) {
        // Replaces the focus background that onCreate set.
        iconView.setDrawable(backgroundDrawable);
    }

    protected int getDefaultWidth() {
        return DesignUIUtils.BUTTON.BUTTON_56.getIconPadding();
    }

    protected void updateColors() {
        // Focus wins over selection, and selection over dimmed or normal. Only focused and
        // selected text is fake-bold.
        if (isFocused()) {
            textView.setTextColor(focusedColor);
            textView.setFakeBold(true);
        } else if (isSelected()) {
            textView.setTextColor(selectedColor);
            textView.setFakeBold(true);
        } else {
            if (dimmed) {
                textView.setTextColor(disabledColor);
            } else {
                textView.setTextColor(normalColor);
            }
            textView.setFakeBold(false);
        }
    }

    public void setIconVisibility(boolean leftVisibility, boolean rightVisibility) {
        leftIconVisible = leftVisibility;
        rightIconVisible = rightVisibility;
        // Icon flags affect only the padding computed in onLayout.
        requestUpdate();
    }

    public void setDimmed(boolean value) {
        if (dimmed != value) {
            dimmed = value;
            markColorsDirty();
        }
    }

    public void setNormalColor(int color) {
        normalColor = color;
        // Applied immediately, without waiting for the dirty flag.
        updateColors();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(iconView, textView);
        setFocusedElement(iconView);
        iconView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_button_focus_bg));

        normalColor = DrawableGetter.getColor(ResourceIds.color_text_normal);
        focusedColor = DrawableGetter.getColor(ResourceIds.color_text_focused);
        selectedColor = DrawableGetter.getColor(ResourceIds.color_text_selected);
        disabledColor = DrawableGetter.getColor(ResourceIds.color_text_dimmed);
        textView.setTextSizeDesign(getTextSize());
        textView.setTextColor(normalColor);
        // Runs once so the initial text matches the state at creation.
        updateColors();
    }

    public void setSelectedState(boolean selectedState) {
        if (isSelected() != selectedState) {
            markColorsDirty();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void setText(String text) {
        setContentDescription(text);
        textView.setTextIfChanged(text);
        // The button's width follows the text, so a new layout is needed.
        requestLayout();
    }

    protected int getIconPadding() {
        return 0;
    }

    protected int getTextSize() {
        return 32;
    }

    /**
     * The selected state itself comes from the host view; only the colours are refreshed here.
     */
    @Override
    public void setItemSelected(boolean selected) {
        markColorsDirty();
    }
}
