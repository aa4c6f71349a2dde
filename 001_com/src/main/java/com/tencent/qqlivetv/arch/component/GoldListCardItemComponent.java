/*
 * Lays out one list row: a left title, a 36-square cover icon, a secondary text, then a rank and a
 * tag, each 52 wide, at the right edge. Every text is vertically centered from its measured
 * height. A full-size background and a 2-high bottom bar sit behind them, and an optional shade is
 * drawn in the 30 px just above the row. onConfigure sets default colors and sizes, and the
 * setters replace text, colors and drawables.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import layout.ComponentLayout;
import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class GoldListCardItemComponent extends BaseComponent {
    ColorDrawableView cardBackground;
    ColorDrawableView bottomBar;
    ImageComponent topShade;
    ImageComponent coverIcon;
    MarqueeTextDrawable leftTitle;
    MarqueeTextDrawable secondaryText;
    MarqueeTextDrawable tagText;
    MarqueeTextDrawable rankText;

    @Override
    protected void onLayout(int l, int t, boolean changed, ComponentLayout.LayoutSize size) {
        super.onLayout(l, t, changed, size);
        // Centering: top is (height - textHeight) / 2 and bottom is (textHeight + height) / 2; a
        // row 80 high with text 36 high gives 22 to 58.
        int titleTop = (getHeight() - leftTitle.getHeightDesign()) / 2;
        leftTitle.setVisibleBounds(24, titleTop, 24 + 40, (leftTitle.getHeightDesign() + getHeight()) / 2);
        // The icon is a 36 by 36 box at x 72, centered vertically.
        coverIcon.setVisibleBounds(72, (getHeight() - 36) / 2, 72 + 36, (getHeight() + 36) / 2);
        int subtitleTop = (getHeight() - secondaryText.getHeightDesign()) / 2;
        secondaryText.setVisibleBounds(128, subtitleTop, 128 + 124, (secondaryText.getHeightDesign() + getHeight()) / 2);
        // The tag ends 24 before the right edge and the rank ends a further 52 + 8 to its left; a
        // 500-wide row gives tag 424 to 476 and rank 364 to 416.
        int tagRight = getWidth() - 24;
        int rankRight = tagRight - 52 - 8;
        int rankTop = (getHeight() - rankText.getHeightDesign()) / 2;
        rankText.setVisibleBounds(rankRight - 52, rankTop, rankRight, (rankText.getHeightDesign() + getHeight()) / 2);
        int tagTop = (getHeight() - tagText.getHeightDesign()) / 2;
        tagText.setVisibleBounds(tagRight - 52, tagTop, tagRight, (tagText.getHeightDesign() + getHeight()) / 2);
        cardBackground.setVisibleBounds(0, 0, getWidth(), getHeight());
        // The bottom bar is the last 2 px of the row.
        bottomBar.setVisibleBounds(0, getHeight() - 2, getWidth(), getHeight());
        // The shade lies from y -30 to 0, outside the row's own bounds above its top.
        topShade.setVisibleBounds(0, -30, getWidth(), 0);
    }

    public ImageComponent getCoverIcon() {
        return coverIcon;
    }

    public void setCardBackgroundColor(int color) {
        cardBackground.setColor(color);
    }

    /**
     * Sets a border width and rounds only the bottom corners of the background.
     */
    public void applyRoundedBottomCorners() {
        cardBackground.setBorderWidth(DesignUIUtils.DesignConstants.borderWidth);
        cardBackground.setRoundType(RoundType.BOTTOM);
    }

    public void setSecondaryText(String text) {
        secondaryText.setTextIfChanged(text);
    }

    public void setRankText(String text) {
        rankText.setTextIfChanged(text);
    }

    public void setRankColor(int color) {
        rankText.setTextColor(color);
    }

    public void setBottomBarColor(int color) {
        bottomBar.setColor(color);
    }

    public void setCoverDrawable(Drawable drawable) {
        coverIcon.setDrawable(drawable);
    }

    public void setTopShadowDrawable(Drawable drawable) {
        topShade.setDrawable(drawable);
    }

    public void setLeftTitle(String text) {
        leftTitle.setTextIfChanged(text);
    }

    public void setTagText(String text) {
        tagText.setTextIfChanged(text);
    }

    public void setTagColor(int color) {
        tagText.setTextColor(color);
    }

    @Override
    public void onConfigure() {
        super.onConfigure();
        addElement(cardBackground, bottomBar, leftTitle, coverIcon, secondaryText, tagText, rankText, topShade);

        leftTitle.setTextColor(DrawableGetter.getColor(ResourceIds.leftTitleColor));
        leftTitle.setTextSizeDesign(26);
        leftTitle.setMaxLines(1);
        leftTitle.setGravity(Gravity.CENTER);

        secondaryText.setTextColor(DrawableGetter.getColor(ResourceIds.itemSecondaryTextColor));
        secondaryText.setTextSizeDesign(26);
        secondaryText.setMaxLines(1);
        // Text wider than 112 is cut with an ellipsis inside its 124-wide box.
        secondaryText.setMaxWidthDesign(112);
        secondaryText.setEllipsize(TextUtils.TruncateAt.END);

        rankText.setTextColor(DrawableGetter.getColor(ResourceIds.rankTextColor));
        rankText.setTextSizeDesign(26);
        rankText.setMaxLines(1);
        rankText.setGravity(Gravity.CENTER);

        tagText.setTextColor(DrawableGetter.getColor(ResourceIds.primaryTextColor));
        tagText.setTextSizeDesign(26);
        tagText.setMaxLines(1);
        tagText.setGravity(Gravity.CENTER);

        cardBackground.setColor(DrawableGetter.getColor(ResourceIds.cardBackgroundColor));
        bottomBar.setColor(DrawableGetter.getColor(ResourceIds.bottomBarColor));
        // The shade has no drawable until setTopShadowDrawable supplies one.
        topShade.setDrawable(null);
        // CENTER_INSIDE scales a large cover down to fit the 36 box and leaves a smaller one at
        // its own size.
        coverIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }
}
