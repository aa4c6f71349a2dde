/*
 * Draws a w by w circle poster, taking w as the component width, with a badge along its lower
 * edge, and puts text in the height below the square. Titles and subtitles come in pairs: an
 * ellipsized copy for the unfocused state and a focused copy. Only the title uses the marquee, and
 * each setter writes both copies. onLayout centers the texts horizontally and stacks the title
 * above the subtitle only when stacked is set; otherwise the subtitles are hidden in onConfigure
 * and only the title is placed.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.R;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

import layout.ComponentLayout;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class HalfScreenCirclePosterComponent extends TVBaseComponent {
    ImageComponent backgroundView;
    ImageComponent placeholderView;
    MarqueeTextDrawable badgeText;
    ImageComponent posterImage;
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable marqueeTitle;
    MarqueeTextDrawable subtitleText;
    MarqueeTextDrawable subtitleEcho;
    /**
     * Vertical gap, in design px, between the stacked title and subtitle.
     */
    private static final int ICON_GAP = 16;
    /**
     * Read in onLayout on every pass, but read by onConfigure only once to decide whether the
     * subtitles are hidden.
     */
    private boolean stacked = false;

    @Override
    protected void onLayout(int l, int t, boolean changed, ComponentLayout.LayoutSize size) {
        super.onLayout(l, t, changed, size);
        int w = getWidth();
        int h = getHeight();
        // The background and badge use a w by w square at the top, whatever the height.
        backgroundView.setVisibleBounds(0, 0, w, w);
        badgeText.setVisibleBounds(0, w - 40, w, w);
        // The poster extends 24 past each side of the square.
        posterImage.setVisibleBounds(-24, -24, w + 24, w + 24);
        // Every text copy is capped at the width before it is measured, so the measured widths
        // below are not wider than w.
        titleText.setMaxWidthDesign(w);
        marqueeTitle.setMaxWidthDesign(w);
        subtitleText.setMaxWidthDesign(w);
        subtitleEcho.setMaxWidthDesign(w);
        int titleW = Math.min(titleText.getWidthDesign(), w);
        int titleH = titleText.getHeightDesign();
        // Text must fit in the height left under the square, so heights are clamped to it.
        int remain = h - w;
        int titleMaxH = Math.min(titleH, remain);
        int subW = Math.min(subtitleText.getWidthDesign(), w);
        int subH = Math.min(subtitleText.getHeightDesign(), remain);
        if (stacked) {
            // title sits above the subtitle, both under the circle
            int titleX = (w - titleW) >> 1;
            // With w 200, h 300, a title 150 by 40 and a subtitle 100 by 30: the title spans 25,
            // 214, 175, 254 and the subtitle spans 50, 270, 150, 300.
            int titleY = h - titleMaxH - subH;
            // ICON_GAP lifts the title 16 design px above the subtitle, in the same units as the
            // other sizes here.
            titleText.setVisibleBounds(titleX, titleY - ICON_GAP, (w + titleW) >> 1, h - subH - ICON_GAP);
            marqueeTitle.setVisibleBounds(titleX, titleY - ICON_GAP, (w + titleW) >> 1, h - subH - ICON_GAP);
            int subtitleX = (w - subW) >> 1;
            subtitleText.setVisibleBounds(subtitleX, h - subH, (w + subW) >> 1, h);
            subtitleEcho.setVisibleBounds(subtitleX, h - subH, (w + subW) >> 1, h);
        } else {
            // Without stacking the title sits on the bottom edge; with the same numbers it spans
            // 25, 260, 175, 300.
            int titleX = (w - titleW) >> 1;
            int titleY = h - titleMaxH;
            titleText.setVisibleBounds(titleX, titleY, (w + titleW) >> 1, h);
            marqueeTitle.setVisibleBounds(titleX, titleY, (w + titleW) >> 1, h);
        }
    }

    public ImageComponent getBackgroundView() {
        return backgroundView;
    }

    public void setCoverDrawable(Drawable drawable) {
        posterImage.setDrawable(drawable);
    }

    public void setStacked(boolean stacked) {
        // Only stored, so the new value reaches the layout on the next onLayout pass.
        this.stacked = stacked;
    }

    public void setBadgeText(String text) {
        badgeText.setTextIfChanged(text);
        // The badge shows only for non-empty text.
        badgeText.setVisible(!TextUtils.isEmpty(text));
        notifyContentChanged();
    }

    public void setBadgeColor(int color) {
        badgeText.setTextColor(color);
    }

    public void setTitle(String text) {
        titleText.setTextIfChanged(text);
        marqueeTitle.setTextIfChanged(text);
        notifyContentChanged();
    }

    public void setSubtitle(String text) {
        subtitleText.setTextIfChanged(text);
        subtitleEcho.setTextIfChanged(text);
        notifyContentChanged();
    }

    public void setTitleSize(int size) {
        titleText.setTextSizeDesign(size);
        marqueeTitle.setTextSizeDesign(size);
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
        marqueeTitle.setTextColor(color);
    }

    public void setSubtitleSize(int size) {
        subtitleText.setTextSizeDesign(size);
        subtitleEcho.setTextSizeDesign(size);
    }

    public void setSubtitleColor(int color) {
        subtitleText.setTextColor(color);
        subtitleEcho.setTextColor(color);
    }

    @Override
    public void onConfigure() {
        super.onConfigure();
        placeholderView.setDrawable(DrawableGetter.getDrawable(R.drawable.circlePlaceholder));
        addElement( placeholderView, backgroundView, badgeText, posterImage, titleText, marqueeTitle, subtitleText, subtitleEcho);
        // The base class gets the ellipsized copies as the unfocused elements and the poster with
        // the focused copies as the focused ones.
        setUnfocusedElements(titleText, subtitleText);
        setFocusedElements(posterImage, marqueeTitle, subtitleEcho);
        // Uses the stacked value current at configure time; if stacked is false then, both
        // subtitle copies stay hidden.
        if (!stacked) {
            subtitleText.setVisible(false);
            subtitleEcho.setVisible(false);
        }
        badgeText.setTextSizeDesign(24);
        badgeText.setEllipsize(TextUtils.TruncateAt.END);
        badgeText.setMaxLines(1);
        badgeText.setGravity(Gravity.CENTER);
        badgeText.setIconDrawable(DrawableGetter.getDrawable(R.drawable.badgeBackground));
        badgeText.setVisible(false);

        titleText.setTextSizeDesign(32);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxLines(1);

        marqueeTitle.setTextSizeDesign(32);
        marqueeTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        marqueeTitle.setLoopCount(-1);
        marqueeTitle.setMaxLines(1);

        subtitleText.setTextSizeDesign(28);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setMaxLines(1);

        subtitleEcho.setTextSizeDesign(28);
        subtitleEcho.setEllipsize(TextUtils.TruncateAt.END);
        subtitleEcho.setMaxLines(1);
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();
    }
}
