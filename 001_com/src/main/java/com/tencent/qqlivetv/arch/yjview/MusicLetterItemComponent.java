/*
 * Draws a pill-shaped letter button for a vertical menu, with a text colour that follows its
 * state. Focus changes and setItemSelected mark the colour as stale and invalidate. onPreDraw then
 * recomputes the colour, and onMeasure sizes the button to fit its text. The colour setters only
 * store values, which take effect at the next recompute.
 */
package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import android.graphics.drawable.Drawable;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.common.Element;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.msg.lib.hive.AbstractVerticalMenuComponent;

public class MusicLetterItemComponent extends AbstractVerticalMenuComponent {
    com.lanvenex.video.hive.canvas.DrawableNode background;
    com.lanvenex.video.hive.canvas.TextNode label;
    /**
     * The menu's own checked flag, set through setItemSelected; it is separate from the base
     * isSelected state.
     */
    private boolean checked;
    /**
     * Set by markNeedsRefresh; nothing in this class clears it, so after the first mark every
     * onPreDraw recomputes the colour.
     */
    private boolean needsRefresh;
    private int colorNormal;
    private int colorFocused;
    private int colorSelected;
    private int colorChecked;

    @Override
    public void onCreate() {
        super.onCreate();
        this.addElement(this.background, new Element[]{this.label});
        this.setFocusedElement(new Element[]{this.background});
        this.background.setDrawable(DrawableGetter.getDrawable(R.drawable.common_56_button_normal));
        this.colorNormal = DrawableGetter.getColor(R.color.ui_color_white_60);
        this.colorFocused = DrawableGetter.getColor(R.color.white);
        this.colorSelected = DrawableGetter.getColor(R.color.ui_color_orange_100);
        this.colorChecked = DrawableGetter.getColor(R.color.white);
        this.label.setFontSize(40.0F);
        this.label.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
        // Applies the state-based colour at once, replacing the white-60 colour set just above.
        this.updateTextColor();
    }

    private void updateTextColor() {
        // The order is focused, then base-selected, then checked, then normal; an item that is
        // both focused and checked uses the focused colour.
        if (this.isFocused()) {
            this.label.setTextColor(this.colorFocused);
        } else if (this.isSelected()) {
            this.label.setTextColor(this.colorSelected);
        } else if (this.checked) {
            this.label.setTextColor(this.colorChecked);
        } else {
            this.label.setTextColor(this.colorNormal);
        }

    }

    private void markNeedsRefresh() {
        this.needsRefresh = true;
        this.invalidate();
    }

    @Override
    public void onPreDraw() {
        // The colour is recomputed before the base pre-draw runs, so the frame being drawn already
        // uses it.
        if (this.needsRefresh) {
            this.updateTextColor();
        }

        super.onPreDraw();
    }

    @Override
    protected void onMeasure(int l, int t, boolean changed, ComponentLayout.LayoutSize sizer) {
        super.onMeasure(l, t, changed, sizer);
        this.getWidth();
        this.getHeight();
        int textWidth = this.label.getContentWidth();
        int textHeight = this.label.getContentHeight();
        // The width is the text width plus 18px padding on each side, and the height is fixed at
        // 56. Text 40 wide and 48 high gives a 76 by 56 box with the label at (18, 4).
        int totalWidth = 36 + textWidth;
        int totalHeight = 56;
        sizer.setMeasuredSize(totalWidth, totalHeight);
        l = (totalWidth - textWidth) / 2;
        t = (totalHeight - textHeight) / 2;
        this.label.setDesignRect(l, t, l + textWidth, t + textHeight);
        int bgHeightOffset = 20;
        // The background reaches 20px past each edge of the measured box.
        this.background.setDesignRect(-bgHeightOffset, -bgHeightOffset, totalWidth + bgHeightOffset, totalHeight + bgHeightOffset);
    }

    @Override
    protected void onFocusChanged(boolean focus) {
        super.onFocusChanged(focus);
        this.markNeedsRefresh();
    }

    @Override
    public void setFocusedBackground(Drawable d) {
        // Replaces the drawable of the background, which is the element registered with
        // setFocusedElement.
        this.background.setDrawable(d);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setFocusedTextColor(int color) {
        // Used from the next recompute; no redraw is requested here.
        this.colorFocused = color;
    }

    @Override
    public void setItemSelected(boolean selected) {
        // Setting the same value again does nothing, so no redraw is requested.
        if (this.checked != selected) {
            this.checked = selected;
            this.markNeedsRefresh();
        }
    }

    @Override
    public void setSelectedTextColor(int color) {
        this.colorSelected = color;
    }
}
