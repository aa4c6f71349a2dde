/*
 * Draws a 656x340 tip card. A 288-high background strip holds a left poster, a title row with a
 * tag icon, two text lines and a footer slot that shows either footer text or a hint image. Below
 * the strip, a corner text, an action icon and an action label are laid out right to left. Each
 * setter stores text or a drawable and calls requestLayout, and layoutItems then recomputes
 * positions from the measured design sizes. setTexts chooses which line scrolls before it stores
 * the text. getBottomMargin is the hook subclasses use to move the footer and hint.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.R;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import layout.ComponentLayout;
import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class TipsViewReserveW656H340Component extends TVBaseComponent {

    ImageComponent backgroundImage;

    ImageComponent posterImage;

    AnimatedDrawableView focusPosterImage;

    MarqueeTextDrawable line1Text;

    MarqueeTextDrawable titleText;

    ImageComponent tagIcon;

    MarqueeTextDrawable line2Text;

    MarqueeTextDrawable footerText;

    ImageComponent hintImage;

    MarqueeTextDrawable actionText;

    ImageComponent actionIcon;

    MarqueeTextDrawable cornerText;


    @Override
    protected void layoutItems(int width, int height, boolean changed, ComponentLayout.LayoutSize desiredSize) {
        super.layoutItems(width, height, changed, desiredSize);
        // The reported size is 656x340, but the background covers only rows 0..288; the 288..340
        // band holds the corner text, action icon and action label.
        desiredSize.setSize(656, 340);
        backgroundImage.setVisibleBounds(0, 0, 656, 288);
        posterImage.setVisibleBounds(16, 16, 198, 272);
        focusPosterImage.setVisibleBounds(16, 16, 198, 272);
        int anglemarkHeightDesign = cornerText.getHeightDesign();
        int anglemarkWidthDesign = cornerText.getWidthDesign();
        // cornerText is anchored to the bottom-right corner by its measured size, e.g. width 120
        // and height 40 give bounds (536, 300, 656, 340).
        cornerText.setVisibleBounds(656 - anglemarkWidthDesign, 340 - anglemarkHeightDesign, 656, 340);
        // The 32-high icon is centred vertically on cornerText, which is already positioned above.
        int anglemarkTextCenterY = cornerText.getVisibleTop() + (anglemarkHeightDesign - 32) / 2;
        // The icon sits 8 left of cornerText; with cornerText's left edge at 536 it spans x
        // 496..528.
        actionIcon.setVisibleBounds(cornerText.getVisibleLeft() - 8 - 32, anglemarkTextCenterY,
                cornerText.getVisibleLeft() - 8, anglemarkTextCenterY + 32);

        int anglemarkTextHeightDesign = actionText.getHeightDesign();
        int anglemarkTextWidthDesign = actionText.getWidthDesign();
        // This must run after actionIcon is placed because it reads the icon's left edge: the
        // label ends 8 left of the icon and is bottom-aligned to 340.
        actionText.setVisibleBounds(
                actionIcon.getVisibleLeft() - 8 - anglemarkTextWidthDesign, 340 - anglemarkTextHeightDesign,
                actionIcon.getVisibleLeft() - 8, 340);
        // The tag icon follows the title's visibility, so hiding the title (as the recall subclass
        // does) also keeps the icon hidden.
        tagIcon.setVisible(titleText.isVisibleNow());
        int titleY = 40;
        if (tagIcon.isVisibleNow() && titleText.isVisibleNow()) {
            int iconSize = 32;
            tagIcon.setVisibleBounds(222, 40, 222 + iconSize,
                    40 + iconSize);
            int titleTextHeight = titleText.getHeightDesign();
            titleText.setVisibleBounds(tagIcon.getVisibleRight() + 8, titleY, 632,
                    titleY + titleTextHeight);
        }
        // A visible title pushes line1 16 below its bottom, e.g. title height 40 gives title
        // bottom 80 and line1 top 96; otherwise line1 starts at 40.
        if (titleText.isVisibleNow()) {
            titleY = titleText.getVisibleBottom() + 16;
        }
        int line1TextHeight = line1Text.getHeightDesign();
        line1Text.setVisibleBounds(222, titleY, 632, titleY + line1TextHeight);
        int line2TextHeight = line2Text.getHeightDesign();
        // line2 always follows 16 below line1's bottom, so a two-line line1 moves it down.
        line2Text.setVisibleBounds(222, line1Text.getVisibleBottom() + 16, 632, line1Text.getVisibleBottom() + 16 + line2TextHeight);
        int footerTextHeight = footerText.getHeightDesign();
        // The footer and hint share a bottom edge at 288 minus getBottomMargin(): with 40 the
        // bottom is 248, so a 36-high footer spans 212..248 and the 32-high hint spans 216..248.
        footerText.setVisibleBounds(222, 288 - getBottomMargin() - footerTextHeight, 632, 288 - getBottomMargin());
        hintImage.setVisibleBounds(222, 288 - getBottomMargin() - 32, 486, 288 - getBottomMargin());
    }

    public ImageComponent getPosterImage() {
        return posterImage;
    }

    public void setCornerText(CharSequence text) {
        cornerText.setTextIfChanged(text);
        // The corner text width drives where the action icon and label go, so a relayout is
        // needed.
        requestLayout();
    }

    public void setPosterDrawable(Drawable drawable) {
        posterImage.setDrawable(drawable);
        this.refreshPosterState();
        requestLayout();
    }

    public void setTexts(String line1, String line2) {
        // The raw strings are measured before they are stored, so the marquee choice does not
        // depend on the drawables' previous text.
        adjustMarquee(line1, line2);
        line1Text.setTextIfChanged(line1);
        line2Text.setTextIfChanged(line2);
        requestLayout();
    }

    public void setFooterText(CharSequence text) {
        footerText.setTextIfChanged(text);
        // The hint image shows only when the footer text is null or empty, so the two alternate in
        // the same slot.
        hintImage.setVisible(TextUtils.isEmpty(text));
        requestLayout();
    }

    /**
     * Widths are measured at the drawables' design sizes, 32 for line1 and 28 for line2, against
     * the 410 column width. At most one line scrolls, and line1 wins if both are too wide. If
     * neither reaches 410, the ellipsize modes are left unchanged.
     */
    public void adjustMarquee(String line1, String line2) {
        if (DesignUIUtils.measureTextWidth(line1, 32) >= 410) {
            //当line1要跑马灯时，禁用另一行的跑马灯
            line1Text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            line1Text.setMarqueeEnabled(true, -1);
            line2Text.setEllipsize(TextUtils.TruncateAt.END);
        } else if (DesignUIUtils.measureTextWidth(line2, 28) >= 410) {
            line1Text.setEllipsize(TextUtils.TruncateAt.END);
            line2Text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            line2Text.setMarqueeEnabled(true, -1);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        setDefaultElement(backgroundImage, posterImage, focusPosterImage, tagIcon, titleText, line1Text, line2Text, footerText, hintImage, cornerText, actionIcon, actionText);
        addElement(backgroundImage, posterImage, focusPosterImage, tagIcon, titleText, line1Text, line2Text, footerText, hintImage, cornerText, actionIcon, actionText);
        backgroundImage.setDrawable(DrawableGetter.getDrawable(ResourceIds.cardBackground));
        titleText.setMaxLines(1);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.primaryTextColor));
        titleText.setFakeBold(true);
        titleText.setTextSizeDesign(28.0F);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        // 370 equals 632 minus 262, the title's left edge after the 32-wide icon at 222 and the 8
        // gap.
        titleText.setMaxWidthDesign(370);
        line1Text.setMaxLines(1);
        line1Text.setFakeBold(true);
        line1Text.setTextColor(DrawableGetter.getColor(ResourceIds.primaryTextColor));
        line1Text.setTextSizeDesign(32.0F);
        line1Text.setEllipsize(TextUtils.TruncateAt.END);
        // 410 equals 632 minus 222, the width of the text column; adjustMarquee uses the same
        // threshold.
        line1Text.setMaxWidthDesign(410);
        line2Text.setMaxLines(1);
        line2Text.setTextColor(DrawableGetter.getColor(ResourceIds.secondaryTextColor));
        line2Text.setTextSizeDesign(28.0F);
        line2Text.setEllipsize(TextUtils.TruncateAt.END);
        line2Text.setMaxWidthDesign(410);
        footerText.setMaxLines(1);
        footerText.setTextSizeDesign(28.0F);
        footerText.setEllipsize(TextUtils.TruncateAt.END);
        footerText.setTextColor(DrawableGetter.getColor(ResourceIds.primaryTextColor));
        footerText.setMaxWidthDesign(410);
        cornerText.setTextSizeDesign(28.0F);
        cornerText.setFakeBold(true);
        cornerText.setTextColor(DrawableGetter.getColor(ResourceIds.keyHintColor));
        cornerText.setMaxLines(1);
        actionIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.actionIconRes));
        actionIcon.setGravity(Gravity.RIGHT);
        actionText.setTextIfChanged("按");
        actionText.setTextSizeDesign(28.0F);
        actionText.setFakeBold(true);
        actionText.setTextColor(DrawableGetter.getColor(ResourceIds.keyHintColor));
        actionText.setMaxLines(1);
        actionText.setGravity(Gravity.RIGHT);
        tagIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.tagIconRes));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Default margin: a footer bottom of 248 with 40 pixels left under it before the strip ends at
     * 288.
     */
    protected int getBottomMargin() {
        return 40;
    }

    /**
     * 刷新图片状态
     */
    private void refreshPosterState() {
        // Both views share bounds (16,16,198,272). While the animated view is active it
        // auto-starts and replaces the static poster; otherwise the static poster shows.
        if (focusPosterImage.isActive()) {
            //自动播放并显示
            focusPosterImage.setAutoStart(true);
            focusPosterImage.setVisible(true);
            //隐藏图片
            posterImage.setVisible(false);
        } else {
            //显示图片
            posterImage.setVisible(true);
            //隐藏gif
            focusPosterImage.setVisible(false);
        }
    }
}
