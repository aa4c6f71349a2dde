/*
 * Draws a filter button 56 high whose text may be followed by an arrow drawable, placed iconGap
 * after the text. A focus background overhangs the button by 20 on each side. State changes set a
 * dirty flag, and onPreDraw then applies updateStateVisuals. That method picks the text colour and
 * switches the arrow between normalIcon and focusedIcon. The layout includes the arrow only while
 * arrowView holds a drawable, so an arrow icon that is null leaves it out of the width.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.Drawable;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.msg.lib.hive.AbstractVerticalMenuComponent;
import layout.ComponentLayout;

/**
 * 水平筛选item
 */
public class HorizontalFilterItemWithIconComponent extends AbstractVerticalMenuComponent {

    ImageComponent backgroundView;
    MarqueeTextDrawable textView;
    ImageComponent arrowView;

    /**
     * Set by markStateDirty and checked in onPreDraw before drawing.
     */
    private boolean needsStateUpdate;
    private boolean dimmed;
    private int iconGap;
    private int normalColor, focusedColor, selectedColor, disabledColor;
    private Drawable normalIcon;
    private Drawable focusedIcon;

    private void updateStateVisuals() {
        // Focus takes priority over selection, and selection over dimmed or normal. Only the
        // focused state uses focusedIcon.
        if (isFocused()) {
            textView.setTextColor(focusedColor);
            arrowView.setDrawable(focusedIcon);
        } else if (isSelected()) {
            textView.setTextColor(selectedColor);
            arrowView.setDrawable(normalIcon);
        } else {
            arrowView.setDrawable(normalIcon);
            if (dimmed) {
                textView.setTextColor(disabledColor);
            } else {
                textView.setTextColor(normalColor);
            }
        }
    }

    private void markStateDirty() {
        needsStateUpdate = true;
        requestUpdate();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus) {
        super.onFocusChanged(gainFocus);
        markStateDirty();
    }

    @Override
    protected void onLayout(int l, int t, boolean changed, ComponentLayout.LayoutSize outWrapSize) {
        super.onLayout(l, t, changed, outWrapSize);
        int textWidth = textView.getWidthDesign();
        int textHeight = textView.getHeightDesign();

        // Example: padding 24 and text 100 give a width of 148. A 20-wide arrow adds iconGap+20 on
        // top of that.
        int width = 2 * getHorizontalPadding() + textWidth;
        int height = 56;
        boolean isArrowVisible = arrowView.hasDrawable();

        if (isArrowVisible) width += iconGap + arrowView.getDrawable().getIntrinsicWidth();
        outWrapSize.setSize(width, height);

        int textOffsetY = (height - textHeight) / 2;
        int textOffsetX = getHorizontalPadding();
        textView.setVisibleBounds(textOffsetX, textOffsetY, textOffsetX + textWidth, textOffsetY + textHeight);

        if (isArrowVisible) {

            int arrowHeight = arrowView.getDrawable().getIntrinsicHeight();
            // The arrow is vertically centred: a 24-high drawable gets y 16..40.
            int arrowOffsetY = (height - arrowHeight) / 2;
            int arrowOffsetX = textOffsetX + textWidth + iconGap;

            arrowView.setVisibleBounds(arrowOffsetX, arrowOffsetY, arrowOffsetX + arrowView.getDrawable().getIntrinsicWidth(), arrowOffsetY + arrowHeight);
        }

        // The focus background overhangs the button by 20 on every side.
        backgroundView.setVisibleBounds(-20, -20, width + 20, height + 20);
    }

    @Override
    public void onPreDraw() {
        if (needsStateUpdate) {
            updateStateVisuals();
        }
        super.onPreDraw();
    }

    @Override
    public void setFocusedTextColor(int color) {
        focusedColor = color;
    }

    @Override
    public void setSelectedTextColor(int color) {
        selectedColor = color;
    }

    @Override
    public void setFocusedBackground(Drawable backgroundDrawable) {
        backgroundView.setDrawable(backgroundDrawable);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundView, textView, arrowView);
        setFocusedElement(backgroundView);
        backgroundView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_button_focus_bg));

        normalColor = DrawableGetter.getColor(ResourceIds.color_filter_text_normal);
        focusedColor = DrawableGetter.getColor(ResourceIds.color_text_focused);
        selectedColor = DrawableGetter.getColor(ResourceIds.color_text_selected);
        // The dimmed colour comes from the general normal-text resource, while the normal colour
        // comes from the filter-specific resource.
        disabledColor = DrawableGetter.getColor(ResourceIds.color_text_normal);
        textView.setTextSizeDesign(getTextSize());
        textView.setTextColor(normalColor);

        arrowView.setVisible(false);
        // Applies the initial state-based colour and arrow once at creation.
        updateStateVisuals();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected int getHorizontalPadding() {
        return 24;
    }

    protected int getTextSize() {
        return 28;
    }

    /**
     * The selected state itself comes from the host view; only the colours are refreshed here.
     */
    @Override
    public void setItemSelected(boolean selected) {
        markStateDirty();
    }
}
