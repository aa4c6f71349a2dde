/*
 * Draws a back-to-top tip with an optional icon beside a one-line text, and swaps between two
 * looks with focus. Unfocused, it shows a shadow, the icon and the title. Focused, it shows a
 * background, an overlay over the icon and the subtitle, which carries the same text with marquee
 * scrolling. onCreate adds the shadow first and then the rest. layoutElements places the shadow
 * and background, then centers the icon and text together.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import layout.ComponentLayout;

/**
 * 返回顶部的TIPS
 */
public class TipsBackTopComponent extends TVBaseComponent {

    ImageComponent bg;
    ImageComponent icon;
    ImageComponent overlay;

    MarqueeTextDrawable title;
    MarqueeTextDrawable subtitle;

    /**
     * The shadow shown while unfocused; createShadow makes it.
     */
    ImageComponent shadow;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, changed, layoutSize);
    }

    public void setIcon(Drawable icon) {
        this.icon.setDrawable(icon);
        invalidate();
    }

    /**
     * The shadow shares the background's bounds: from x=276 to width-276, and 20 past the top and
     * bottom.
     */
    protected void layoutShadow() {
        final int margin = 20;
        int width = getWidth();
        int height = getHeight();

        shadow.setVisibleBounds(276, -margin, width - 296 + margin, height + margin);
    }

    /**
     * 从左到右依次计算icon和title的坐标
     */
    @Override
    public void layoutElements() {
        super.layoutElements();
        layoutShadow();
        final int margin = 20;
        int width = getWidth();
        int height = getHeight();
        // 背景
        bg.setVisibleBounds(276, -margin, width - 296 + margin, height + margin);

        // 有Icon先按ICON来
        int left = 0;
        // Each icon dimension is capped at 48. The text gets what remains of a 220 bar after the
        // icon and a 6 arrow, so a 40-wide icon leaves 174.
        if (icon.hasDrawable()) {
            int iconWidth = icon.getDrawableWidth();
            int iconHeight = icon.getDrawableHeight();
            final int maxIconHeight = 48;
            iconHeight = (iconHeight > maxIconHeight) ? maxIconHeight : iconHeight;
            int top = (height - iconHeight) / 2;
            iconWidth = (iconWidth > maxIconHeight) ? maxIconHeight : iconWidth;

            final int yellowBarWidth = 220;
            final int arrowWidth = 6;
            int maxWidth = yellowBarWidth - iconWidth - arrowWidth;
            title.setMaxWidthDesign(maxWidth);
            subtitle.setMaxWidthDesign(maxWidth);

            final int spacing = 4;
            // The icon, a 4 gap and the title are centered as one group. Width 600, icon 40 and
            // title 174 give left=(600-40-4-174)/2=191, with the text starting at 235.
            left = (width - iconWidth - spacing - title.getWidthDesign()) / 2;
            // The bottom mirrors the top, so the icon's height equals the capped height, or one
            // more when height minus that is odd.
            icon.setVisibleBounds(left, top, left + iconWidth, height - top);
            overlay.setVisibleBounds(left, top, left + iconWidth, height - top);

            left += iconWidth + spacing;
        } else {
            // With no icon the text gets the 220 px bar less only the 6 px arrow.
            title.setMaxWidthDesign(220 - 6);
            subtitle.setMaxWidthDesign(220 - 6);

            // 居中显示文本
            left = (width - title.getWidthDesign()) / 2;
        }

        // 文本垂直居中
        int top = (height - title.getHeightDesign()) / 2;
        // Both texts share one box with symmetric top and bottom, which centers the text
        // vertically.
        title.setVisibleBounds(left, top, left + title.getWidthDesign(), height - top);
        subtitle.setVisibleBounds(left, top, left + title.getWidthDesign(), height - top);
    }

    protected void createShadow() {
        // The shadow is an image of its own, added as an element before the others. layoutShadow
        // and the unfocused set rely on this.
        ImageComponent shadowImage = ImageComponent.create();
        shadow = shadowImage;
        shadowImage.setDrawable(DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.tipsBackTopShadow));

        addElement(shadow);
    }

    public void setOverlay(Drawable overlay) {
        this.overlay.setDrawable(overlay);
        invalidate();
    }

    public void setText(CharSequence text) {

        // The same text goes to both the title and subtitle, and to the content description used
        // for accessibility.
        setContentDescription(text);
        title.setTextIfChanged(text);
        subtitle.setTextIfChanged(text);
        invalidate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // createShadow runs first so that the shadow exists before the focus sets below name it.
        createShadow();
        addElement(bg, icon, overlay, title, subtitle);
        setFocusedElement(bg, overlay, subtitle);
        setUnFocusElement(shadow, icon, title);

        title.setTextSizeDesign(28.0F);
        title.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.tipsBackTopTitle));
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setMaxLines(1);

        subtitle.setTextSizeDesign(28.0F);
        subtitle.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.focusedText));
        subtitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        subtitle.setMaxLines(1);

        bg.setDrawable(DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.tipsBackTopBackground));

    }

}
