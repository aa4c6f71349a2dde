/*
 * Renders a header tab with size-36 text centered in it, swapping an unfocused title over a
 * gradient for a focused subtitle over a padded background, and showing a 6-wide bar along the
 * left edge when selected. setTitle puts the same text into both text views; the title ellipsizes
 * at width 238 while the subtitle can scroll as a marquee. setFocusTextColor and
 * setSelectedTextColor only store colors, and updateTextState applies them after every layout,
 * focus change and state change.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.lanvenex.video.R;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

public class CPVipH424HeaderTextCenterComponent extends TVBaseComponent {

    com.lanvenex.video.hive.canvas.DrawableCanvas selectedBackground;
    com.lanvenex.video.hive.canvas.TextCanvas titleView;
    com.lanvenex.video.hive.canvas.TextCanvas subtitleView;
    com.lanvenex.video.hive.canvas.DrawableCanvas backgroundView;
    com.lanvenex.video.hive.canvas.DrawableCanvas gradientView;
    /**
     * Applied to subtitleView while focused; onReset clears it to 0 and onCreate sets the default.
     */
    private int focusTextColor;
    /**
     * Applied to titleView while selected but not focused; onReset clears it to 0 and onCreate
     * sets gold.
     */
    private int selectedTextColor;

    @Override
    public void onCreate() {
        super.onCreate();
        // The state lists decide which canvases belong to unfocused, focused and selected;
        // addElement fixes their order.
        setUnFocusElement(gradientView, titleView);
        setFocusedElement(backgroundView, subtitleView);
        setSelectedElement(selectedBackground);
        addElement(backgroundView, subtitleView, gradientView, titleView, selectedBackground);
        titleView.setTextSize(36.0f);
        titleView.setMaxLines(1);
        titleView.setMaxWidth(238);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        subtitleView.setTextSize(36.0f);
        subtitleView.setMaxLines(1);
        subtitleView.setMarqueeRepeat(-1);
        subtitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        gradientView.setDrawable(DrawableGetter.getDrawable(R.drawable.rect_gradient_linear_vip_h424_header));
        backgroundView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_vip));
        selectedBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.vip_h424_header_item_selected));
        titleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        setFocusTextColor(DrawableGetter.getColor(R.color.ui_color_vip_black));
        //选中文字颜色为金黄
        setSelectedTextColor(DrawableGetter.getColor(R.color.ui_color_gold_100));
    }

    @Override
    protected void onReset() {
        super.onReset();
        focusTextColor = 0;
        selectedTextColor = 0;
    }


    @Override
    protected void onMeasure(int w, int h, boolean sizeChanged,
                             layout.ComponentLayout.LayoutSize output) {
        super.onMeasure(w, h, sizeChanged, output);
    }

    @Override
    public void onLayout() {
        super.onLayout();
        final int w = getWidth();
        final int h = getHeight();

        final int bgPadding = 20;
        // The focused background extends 20 past every edge of the component.
        backgroundView.setDesignRect(-bgPadding, -bgPadding, w + bgPadding, h + bgPadding);


        // The title is centered both ways: w 300 with text width 200 gives titleX 50.
        int titleX = (w - titleView.getTextWidth()) / 2;
        int titleY = (h - titleView.getTextHeight()) / 2;

        titleView.setDesignRect(titleX, titleY, titleX + titleView.getTextWidth(), titleY + titleView.getTextHeight());

        final int padding = 10;
        // The subtitle starts where the title does, but no closer than 10, and ends at the
        // mirrored right edge: titleX 50 with w 300 spans 50 to 250; titleX 5 would give 10 to
        // 290.
        int subtitleX = (titleX < padding) ? padding : titleX;
        subtitleView.setDesignRect(subtitleX, titleY, w - subtitleX, titleY + subtitleView.getTextHeight());


        selectedBackground.setDesignRect(0, 0, 6, h);

        gradientView.setDesignRect(0, 0, w, h);

        updateTextState();
    }

    public void setTitle(String title) {
        // The title also becomes the content description used for accessibility.
        setContentDescription(title);
        titleView.setText(title);
        subtitleView.setText(title);
        requestLayout();
    }

    public void setFocusTextColor(int focusTextColor) {
        this.focusTextColor = focusTextColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public com.lanvenex.video.hive.canvas.DrawableCanvas getSelectedCanvas() {
        return selectedBackground;
    }

    public void setSelectedDrawable(Drawable drawable) {
        selectedBackground.setDrawable(drawable);
    }

    @Override
    public void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        updateTextState();
    }

    @Override
    public boolean onStateChanged(int[] states, SparseBooleanArray changes) {
        updateTextState();
        return super.onStateChanged(states, changes);

    }

    private void updateTextState() {
        // Focus takes priority over selection; each branch changes only one text view, leaving the
        // other's color as it was.
        if (isFocused()) {
            subtitleView.setFakeBold(false);
            subtitleView.setTextColor(focusTextColor);
        } else if (isSelected()) {
            titleView.setFakeBold(false);
            titleView.setTextColor(selectedTextColor);
        } else {
            titleView.setFakeBold(false);
            titleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        }
    }
}
