/*
 * Draws a 1740x576 reservation card. A poster sits on the right from x 716, and a color gradient
 * on the left holds the title, tag, subtitle and description. An extra-info badge sits at the
 * top-left, and a focus mask surrounds the whole card. Setters store text and request layout;
 * onLayout then measures the text and places each piece top-down. onPreCreate adds a hidden player
 * node over the poster area. onFocusChanged shows the mask and switches the title to marquee.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import app.cardstyle.CssColorHelper;
import app.score.ClearNode;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.tvVideoSuper.BackgroundColor;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import layout.ComponentLayout;
import color.ColorTools;
import app.shapes.GradientBuilder;

public class ReservePlayerCardComponent extends BaseComponent {
    public ImageComponent posterView;
    public ImageComponent bgGradientView;
    public ImageComponent extraInfoBg;
    public MarqueeTextDrawable titleView;
    public MarqueeTextDrawable subtitleView;
    public MarqueeTextDrawable tagView;
    public MarqueeTextDrawable descView;
    public MarqueeTextDrawable extraInfoView;
    public ClearNode playerView;
    public ImageComponent maskView;

    /**
     * Reused across applyBackgroundColor calls and created on first use.
     */
    private GradientBuilder gradientDrawable;

    /**
     * Stops run left to right: the first color solid up to 0.6, the second at 0.78 and the third
     * at 1.0.
     */
    private GradientBuilder buildGradient(int mainColor, int mainColor2, int mainColor3) {
        if (gradientDrawable == null) {
            gradientDrawable = GradientBuilder.create();
        }
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradientDrawable.setColorsAndPositions(new int[] {mainColor, mainColor, mainColor2, mainColor3}, new float[] {0f, 0.6f, 0.78f, 1.0f});
        return gradientDrawable;
    }

    @Override
    protected void onFocusChanged(boolean selected) {
        super.onFocusChanged(selected);
        // The guard skips element changes until the card has been created.
        if (isCreated()) {
            maskView.setVisible(selected);
            if (selected) {
                // Scrolls the title only while focused; otherwise a long title ends in an
                // ellipsis.
                titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            } else {
                titleView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    @Override
    protected void onMeasure(int viewWidth, int viewHeight, boolean changed, ComponentLayout.LayoutSize parentSize) {
        super.onMeasure(viewWidth, viewHeight, changed, parentSize);
    }

    @Override
    public void onLayout() {
        super.onLayout();

        // 海报
        posterView.setVisibleBounds(716, 0, 1740, 576);
        bgGradientView.setVisibleBounds(0, 0, 1200, 576);


        // 主标题
        int titleY = 120;
        int titleBottom = titleY + titleView.getTextHeight();
        titleView.setVisibleBounds(72, titleY, 732, titleBottom);

        int leftPadding = 72;
        // 标签，显示时副标题右移
        int subtitleHeight = subtitleView.getTextHeight();
        int maxWidth = 660;
        // A shown, non-empty tag pushes the subtitle right. Example: tag width 100 and subtitle
        // height 28 give leftPadding 184, maxWidth 522 and tagY = titleBottom + 24. leftPadding
        // then becomes 210, so the subtitle runs 210 + 522 = 732, the column's right edge.
        if (tagView.isVisibleFlag() && !TextUtils.isEmpty(tagView.getText())) {
            leftPadding += 12 + tagView.getTextWidth();
            maxWidth = maxWidth - 12 - tagView.getTextWidth() - 26;
            // Centers the 36-high tag against the subtitle row; integer division rounds toward
            // zero.
            int tagY = titleBottom + 28 - (36 - subtitleHeight) / 2;
            tagView.setVisibleBounds(72, tagY, leftPadding, tagY + 36);
            leftPadding += 26;
        }

        // 副标题
        int subtitleY = titleBottom + 28;
        int subtitleBottom = subtitleY + subtitleHeight;
        subtitleView.setMaxWidthDesign(maxWidth);
        subtitleView.setVisibleBounds(leftPadding, subtitleY, 732, subtitleBottom);

        int descY = subtitleBottom + 22;
        // 简介
        int descBottom = descY + descView.getTextHeight();
        descView.setVisibleBounds(72, descY, 732, descBottom);

        // The badge text sits 50 in from the left and 16 down. Its background adds 100 to the
        // width and 32 to the height, giving equal margins on opposite sides.
        int contentWidth = extraInfoView.getTextWidth();
        int contentHeight = extraInfoView.getTextHeight();
        extraInfoView.setVisibleBounds(50, 16, 50 + contentWidth, 16 + contentHeight);
        extraInfoBg.setVisibleBounds(0, 0, 100 + contentWidth, 32 + contentHeight);

        // The mask covers 0..1740 by 0..576 (LEFT_MARGIN + PLAYER_WIDTH = 1740), plus the large
        // border on every side.
        maskView.setVisibleBounds(-DesignUIUtils.getBorderLarge(), -DesignUIUtils.getBorderLarge(),
                LEFT_MARGIN + PLAYER_WIDTH + DesignUIUtils.getBorderLarge(), BACKGROUND_HEIGHT + DesignUIUtils.getBorderLarge());
    }

    @Override
    public void onPreCreate() {
        super.onPreCreate();

        // The player node starts hidden and shares the poster's box.
        playerView = ClearNode.obtain();
        playerView.setVisible(false);
        addElement(playerView);
        playerView.setVisibleBounds(716, 0, 1740, 576);
    }

    public ImageComponent getPosterView() {
        return posterView;
    }

    public void setDescText(CharSequence text) {
        descView.setText(text);
        requestLayout();
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);
        requestLayout();
    }

    public void setTagText(CharSequence text) {
        tagView.setText(text);
        tagView.setVisible(!TextUtils.isEmpty(text));
        requestLayout();
    }

    public void setExtraText(String text) {
        extraInfoView.setText(text);
        extraInfoBg.setVisible(!TextUtils.isEmpty(text));
        requestLayout();
    }

    public void setPosterDrawable(Drawable drawable) {
        // No requestLayout here: the poster box is fixed and does not depend on the image.
        posterView.setDrawable(drawable);
    }

    public void setSubtitleText(CharSequence text) {
        subtitleView.setText(text);
        requestLayout();
    }

    public void applyBackgroundColor(BackgroundColor backgroundColor) {
        // Defaults when the color is null or unparsable: opaque black fading to 0, which is a
        // fully transparent color int.
        int startColor = 0xFF000000;
        int endColor = 0;
        if (backgroundColor != null) {
            startColor = CssColorHelper.parseColorOrDefault(backgroundColor.startColor, 0xFF000000);
            endColor = CssColorHelper.parseColorOrDefault(backgroundColor.endColor, 0);
        }
        // The mid stop is the start color at alpha 165, so the left side fades through a partly
        // transparent start color into endColor.
        int midColor = ColorTools.withAlpha(startColor, 165);
        GradientBuilder gradientDrawable = buildGradient(startColor, midColor, endColor);
        bgGradientView.setDrawable(gradientDrawable);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onPreCreate runs here, after the base onCreate, so the player node is added before the
        // other elements.
        onPreCreate();

        addElement(posterView, bgGradientView, extraInfoBg, titleView, subtitleView, tagView, descView, extraInfoView, maskView);

        titleView.setTextSizeDesign(56.0f);
        titleView.setTextColor(DrawableGetter.getColor(ResourceIds.titleTextColor));
        titleView.setMaxLines(1);
        titleView.setFakeBold(true);
        titleView.setMaxWidthDesign(660);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setLoopCount(-1);

        subtitleView.setTextSizeDesign(28.0f);
        subtitleView.setTextColor(DrawableGetter.getColor(ResourceIds.subtitleTextColor));
        subtitleView.setMaxLines(1);
        subtitleView.setFakeBold(true);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setMaxWidthDesign(660);

        descView.setTextSizeDesign(26.0f);
        descView.setTextColor(DrawableGetter.getColor(ResourceIds.descTextColor));
        descView.setMaxLines(2);
        descView.setFakeBold(false);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        descView.setMaxWidthDesign(660);
        descView.setSpacingAddDesign(10.0f);

        tagView.setTextSizeDesign(28.0f);
        tagView.setTextColor(DrawableGetter.getColor(ResourceIds.subtitleTextColor));
        tagView.setIconDrawable(DrawableGetter.getDrawable(R.drawable.tagIcon));
        tagView.setMaxLines(1);
        tagView.setGravity(Gravity.CENTER);
        tagView.setFakeBold(true);

        extraInfoView.setTextSizeDesign(32.0f);
        extraInfoView.setTextColor(DrawableGetter.getColor(ResourceIds.titleTextColor));
        extraInfoView.setMaxLines(1);
        extraInfoView.setFakeBold(true);

        // The poster is rounded on the right and the gradient on the left, so together they form
        // one card with rounded corners.
        posterView.setCornerType(RoundType.RIGHT);
        posterView.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        posterView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        bgGradientView.setCornerType(RoundType.LEFT);
        bgGradientView.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);

        extraInfoBg.setDrawable(DrawableGetter.getDrawable(R.drawable.extraInfoBackground));
        maskView.setDrawable(DrawableGetter.getDrawable(R.drawable.focusMask));
        // Hidden until focus; onFocusChanged toggles it.
        maskView.setVisible(false);
    }

    public void setSelectedState(boolean isSelected) {
    }

    /**
     * Together these give the card's 1740x576 size used by the mask bounds.
     */
    private static final int LEFT_MARGIN = 716;
    private static final int PLAYER_WIDTH = 1024;
    private static final int BACKGROUND_HEIGHT = 576;
}
