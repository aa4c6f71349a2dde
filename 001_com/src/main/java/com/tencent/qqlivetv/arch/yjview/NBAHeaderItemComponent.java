/*
 * Draws a header tab with two layers of text and backgrounds: one layer registered for the focused
 * state, one for the unfocused state, and a thin delete marker for the selected state. setTitle
 * writes the same text into both title nodes, so the title shows whichever layer is visible.
 * onStateChanged restyles the text after each state change. onMeasure places the texts at fixed
 * offsets and moves the focused title down when there is no subtitle.
 */
package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.SparseBooleanArray;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.common.Element;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

public class NBAHeaderItemComponent extends TVBaseComponent {
    com.lanvenex.video.hive.canvas.DrawableNode background;
    com.lanvenex.video.hive.canvas.TextNode subtitleText;
    com.lanvenex.video.hive.canvas.TextNode focusText;
    com.lanvenex.video.hive.canvas.TextNode titleText;
    com.lanvenex.video.hive.canvas.DrawableNode focusBackground;
    com.lanvenex.video.hive.canvas.DrawableNode deleteBackground;
    com.lanvenex.video.hive.canvas.DrawableNode watermark;

    @Override
    public void onCreate() {
        super.onCreate();
        // The focused layer groups the focus background with its title and subtitle; the unfocused
        // layer groups the normal background with the watermark and the plain title.
        this.addElement(this.focusBackground, new Element[]{this.focusText, this.subtitleText});
        this.addElement(this.background, new Element[]{this.watermark, this.titleText});
        this.addElement(this.deleteBackground, new Element[0]);
        this.setFocusedElement(new Element[]{this.focusBackground, this.focusText, this.subtitleText});
        this.setUnFocusElement(new Element[]{this.background, this.watermark, this.titleText});
        this.setSelectedElement(new Element[]{this.deleteBackground});
        this.titleText.setFontSize(32.0F);
        this.titleText.setMaxLines(1);
        // Max widths of 348 match the text rects, which run from x 30 to 378.
        this.titleText.setMaxWidth(348);
        this.titleText.setEllipsize(TruncateAt.END);
        this.focusText.setFontSize(32.0F);
        this.focusText.setMaxLines(1);
        this.focusText.setMaxWidth(348);
        // A repeat limit of -1 makes the focused title's marquee repeat without end.
        this.focusText.setMarqueeRepeatLimit(-1);
        this.focusText.setEllipsize(TruncateAt.MARQUEE);
        this.subtitleText.setFontSize(28.0F);
        this.subtitleText.setMaxLines(1);
        this.subtitleText.setMaxWidth(348);
        this.subtitleText.setEllipsize(TruncateAt.END);
        this.deleteBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.nba_480_header_item_delected));
        this.background.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_nba_header_normal));
        this.focusBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.nba_item_focus_bg));
        this.watermark.setDrawable(DrawableGetter.getDrawable(R.drawable.nba_item_watermark));
        this.titleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
    }

    @Override
    protected void onMeasure(int l, int t, boolean changed, ComponentLayout.LayoutSize sizer) {
        super.onMeasure(l, t, changed, sizer);
        int width = this.getWidth();
        int height = this.getHeight();
        this.focusBackground.setDesignRect(0, 0, width, height);
        this.background.setDesignRect(0, 0, width, height);
        this.watermark.setDesignRect(0, 0, width, height);
        // The unfocused title sits at y 40 to 76; the focused title and the subtitle are stacked
        // at y 23 to 57 and 70 to 100.
        this.titleText.setDesignRect(30, 40, 378, 76);
        this.focusText.setDesignRect(30, 23, 378, 57);
        this.subtitleText.setDesignRect(30, 70, 378, 100);
        // Without a subtitle, the focused title takes the unfocused title's vertical place and a
        // wider span, x 24 to 405.
        if (TextUtils.isEmpty(this.subtitleText.getText())) {
            this.focusText.setDesignRect(24, 40, 405, 76);
        }

        // The delete marker is a 6px full-height strip on the left edge.
        this.deleteBackground.setDesignRect(0, 0, 6, height);
    }

    @Override
    public boolean onStateChanged(int[] stateSet, SparseBooleanArray changedFlags) {
        // Text styling is updated after the base class applies the state change.
        boolean handled = super.onStateChanged(stateSet, changedFlags);
        this.updateTextState();
        return handled;
    }

    private void updateTextState() {
        // Focus is checked before selection. The focused branch styles only focusText, and the
        // other two branches style only titleText.
        if (this.isFocused()) {
            this.focusText.setFakeBold(true);
            this.focusText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        } else if (this.isSelected()) {
            this.titleText.setFakeBold(true);
            // A selected tab without focus shows its title bold in the red text colour.
            this.titleText.setTextColor(DrawableGetter.getColor(R.color.text_color_FF4050));
        } else {
            this.titleText.setFakeBold(false);
            this.titleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        }

    }

    public void setTitle(String title) {
        // Both title nodes get the text, so it stays visible when the layers switch.
        this.titleText.setText(title);
        this.focusText.setText(title);
        this.invalidate();
    }

    public void setSubtitle(String subtitle) {
        this.subtitleText.setText(subtitle);
        this.invalidate();
    }

    public com.lanvenex.video.hive.canvas.DrawableNode getDeleteBackground() {
        return this.deleteBackground;
    }

    public void setDeleteDrawable(Drawable drawable) {
        // Replaces the drawable of the 6px selected-state strip.
        this.deleteBackground.setDrawable(drawable);
    }
}
