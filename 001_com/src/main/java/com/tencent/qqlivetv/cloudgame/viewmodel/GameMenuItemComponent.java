/*
 * Draws a menu label centred in its box, with a button background shown on focus and an underline
 * below the label shown when the base class reports it selected. Focus, selection and highlight
 * changes only set a pending flag and invalidate; onPreDraw then runs refreshState, which picks
 * text colour and visibility. onMeasure widens the box to fit the label plus button padding and
 * rejects wrap sizes.
 */
package com.tencent.qqlivetv.cloudgame.viewmodel;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Element;
import layout.ComponentLayout.LayoutSize;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class GameMenuItemComponent extends TVBaseComponent {
    DrawableNode background;
    DrawableNode underline;
    TextNode label;
    private boolean selected;
    private boolean pendingRefresh;
    private int selectedColor;
    private int focusedColor;
    private int normalColor;
    /**
     * Vertical gap between the label bottom and the underline top.
     */
    private int labelGap = 10;

    public void setLabelGap(int gap) {
        this.labelGap = gap;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(background, new Element[]{underline, label});
        setFocusedElement(new Element[]{background});
        background.setDrawable(DrawableGetter.getDrawable(R.drawable.common_72_button_blue_normal));
        underline.setDrawable(DrawableGetter.getDrawable(R.drawable.common_navigate_underline_horizontal_blue_normal));
        focusedColor = 0xFFFFFFFF;
        normalColor = DrawableGetter.getColor(R.color.ui_color_white_60);
        selectedColor = DrawableGetter.getColor(R.color.cloud_game_menu_item);
        label.setTextSize(40.0F);
        refreshState();
    }

    /**
     * Precedence: focus gives white text and the background with no underline; otherwise base
     * selection gives selectedColor with the underline; otherwise the highlight flag gives white
     * text; otherwise 60% white.
     */
    private void refreshState() {
        background.setVisible(isFocused());
        if (isFocused()) {
            label.setTextColor(focusedColor);
            underline.setVisible(false);
        } else if (isSelected()) {
            label.setTextColor(selectedColor);
            underline.setVisible(true);
        } else if (selected) {
            label.setTextColor(focusedColor);
            underline.setVisible(false);
        } else {
            label.setTextColor(normalColor);
            underline.setVisible(false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, LayoutSize viewBound) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, changed, viewBound);
        int w = getWidth();
        int h = getHeight();
        // A -1 width or height (wrap) is rejected because the label is centred in a box whose size
        // must already be known.
        if (h == -1 || w == -1) {
            throw new IllegalArgumentException("VerticalMenuItemView can not use a wrap height or width");
        }
        int labelWidth = label.getTextWidth();
        int labelHeight = label.getTextHeight();

        // Width grows to fit the label plus button padding on both sides, and the reported bound
        // uses the widened width.
        int minWidth = labelWidth + DesignUIUtils.BUTTON.BUTTON_72.getHorizontalPadding() * 2;
        w = Math.max(w, minWidth);

        background.setDesignRect(-20, -20, w + 20, h + 20);

        // Example w 200, h 72, label 80 x 54: rightX 140, so the label spans 60 to 140 from top 9;
        // the underline top is 9 + 54 + 10 = 73, just below h.
        int rightX = (w + labelWidth) / 2;
        int leftY = (h - labelHeight) / 2;
        this.label.setDesignRect(rightX - labelWidth, leftY, rightX, leftY + labelHeight);
        leftY += labelHeight + labelGap;
        this.underline.setDesignRect((w - this.underline.getIntrinsicWidth()) / 2, leftY, (this.underline.getIntrinsicWidth() + w) / 2, leftY + this.underline.getIntrinsicHeight());
        viewBound.setSize(w, h);
    }

    @Override
    public void onPreDraw() {
        // Colours and visibility are applied here just before drawing, so several state changes in
        // one frame cost a single refresh.
        if (pendingRefresh) {
            refreshState();
        }
        super.onPreDraw();
    }

    public void setSelectedState(boolean select) {
        // Compares with the base class selection and only schedules a redraw; refreshState reads
        // isSelected(), not this argument.
        if (isSelected() != select) {
            scheduleRefresh();
        }
    }

    @Override
    protected void onFocusChanged(boolean focus) {
        super.onFocusChanged(focus);
        scheduleRefresh();
    }

    public void setHighlighted(boolean select) {
        // The highlight flag is checked after focus and selection, so it shows only when neither
        // applies.
        if (selected != select) {
            this.selected = select;
            scheduleRefresh();
        }
    }

    private void scheduleRefresh() {
        pendingRefresh = true;
        invalidate();
    }

    public void setLabel(final String label, int size) {
        // Width is read before the change, and relayout happens only when the new text and size
        // change it, so same-width text keeps the existing rects.
        final int w = this.label.getTextWidth();
        this.label.setText(label);
        this.label.setTextSize(size);
        if (this.label.getTextWidth() != w) {
            requestLayout();
        }
    }


    public boolean isHighlighted() {
        return selected;
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();
        // Applied at once rather than deferred, so a recycled item shows its current state on its
        // next draw.
        refreshState();
    }

}
