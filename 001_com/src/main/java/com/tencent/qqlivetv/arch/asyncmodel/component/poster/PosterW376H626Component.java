/*
 * Lays out a tall 376-wide poster whose lower band changes with focus. Unfocused, it shows an info
 * line, the title and a tag row; focused, it shows the title, tags and a description over a taller
 * background. setColorTheme colors a solid background block and a gradient that fades upward above
 * it. The setters request a layout, and onLayoutDone reapplies the mark layout for the current
 * focus state.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.score.ScoreTextCanvas;
import jq.ColorParser;
import app.cardstyle.CssColorHelper;
import app.shapes.GradientBuilder;

import java.util.List;

public class PosterW376H626Component extends CPPosterComponent {
    /**
     * The description shows only when focused and the info line only when unfocused; the title
     * shows in both states.
     */
    MarqueeTextDrawable titleView, descriptionView, infoView;
    ScoreTextCanvas tagListView;
    ImageComponent backgroundView;
    ImageComponent gradientView;

    @Override
    public int getPicHeight() {
        return getContentHeight();
    }

    /**
     * The solid block takes its color from ColorParser, while the gradient uses
     * CssColorHelper.parseColorOrZero. From the bottom (y 486) to the top (414) the gradient goes
     * from full color through alpha 77 to transparent, blending into the block that starts at 485.
     */
    public void setColorTheme(String colorTheme) {
        int color = 0;
        try {
            // A colorTheme that cannot be parsed leaves the color at 0 for the background shape.
            // The gradient converts the same string separately through CssColorHelper.
            color = ColorParser.parse(colorTheme);
        } catch (Throwable ignored) { }
        backgroundView.setDrawable(DrawableGetter.getShapeDrawable(color, 0));

        GradientBuilder builder = GradientBuilder.create();
        builder.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);

        int sColor = CssColorHelper.parseColorOrZero(colorTheme);
        int sColor0 = sColor;
        int sColor1 = androidx.core.graphics.ColorUtils.setAlphaComponent(sColor, 77);
        int sColor2 = androidx.core.graphics.ColorUtils.setAlphaComponent(sColor, 0);

        builder.setColorsAndPositions(new int[] {
                sColor0, sColor1, sColor2
        }, new float[] {
                0.0f, 0.5f, 1.0f
        });
        gradientView.setDrawable(builder);
    }

    public void setDescription(CharSequence text) {
        descriptionView.setTextIfChanged(text);
        requestLayout();
    }

    @Override
    public void onFocusChanged(boolean focus) {
        super.onFocusChanged(focus);
        // When ClipUtils reports a clip-path error, the background and gradient clip their own
        // corners only while unfocused.
        if (ClipUtils.isClipPathError()) {
            backgroundView.setCornerClipEnabled(!focus);
            gradientView.setCornerClipEnabled(!focus);
        }
    }

    public void setInfoText(CharSequence text) {
        infoView.setTextIfChanged(text);
        requestLayout();
    }
    public void setTags(List<CharSequence> tags) {
        tagListView.setTexts(tags);
        requestLayout();
    }
    public void clearTags() {
        // Empties the tags without requesting a layout.
        tagListView.clear();
    }

    @Override
    protected void markFocusedLayout(int width, int height, int contentHeight) {
        super.markFocusedLayout(width, height, contentHeight);
        // The highlight reaches 610 plus one border, the bottom of the focused background block.
        highlightImage.setVisibleBounds(-DesignUIUtils.getBorderLarge(), -DesignUIUtils.getBorderLarge(), DesignUIUtils.getBorderLarge() + width, DesignUIUtils.getBorderLarge() + 610);

        // The gradient band is 414..486 in both states.
        gradientView.setVisibleBounds(0, 414, width, 486);

        // The focused block runs 485..610; the unfocused one stops at 527.
        backgroundView.setVisibleBounds(0, 485, width, 610);

        // 16 inset on each side: width 376 gives a 344 text width with its right edge at 360.
        int textWidth = width - 32;
        // Focused order from the top: title at 486, tags at 530, description at 570.
        int titleBottom = titleView.getHeightDesign() + 486;
        titleView.setMaxWidthDesign(textWidth);
        int textRight = textWidth + 16;
        titleView.setVisibleBounds(16, 486, textRight, titleBottom);

        int tagsBottom = tagListView.getDesignWidth() + 530;
        tagListView.setTextSize(textWidth);
        tagListView.setVisibleBounds(16, 530, textRight, tagsBottom);

        int descBottom = descriptionView.getHeightDesign() + 570;
        descriptionView.setMaxWidthDesign(textWidth);
        descriptionView.setVisibleBounds(16, 570, textRight, descBottom);

        // Marquee the title when it overflows, otherwise the description
        if (DesignUIUtils.measureTextWidth(titleView.getText().toString(), titleView.getTextSizeDesign()) > textWidth) {
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            descriptionView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
    }

    @Override
    public void setContentDesc(CharSequence title) {
        titleView.setTextIfChanged(title);
        requestLayout();
    }

    @Override
    protected void markUnfocusedLayout(int width, int height, int contentHeight) {
        super.markUnfocusedLayout(width, height, contentHeight);
        gradientView.setVisibleBounds(0, 414, width, 486);

        // The unfocused block 485..527 holds the info line at 486; the title at 542 and the tags
        // at 586..618 sit below it.
        backgroundView.setVisibleBounds(0, 485, width, 527);

        int textWidth = width - 32;
        int titleBottom = titleView.getHeightDesign() + 542;
        titleView.setMaxWidthDesign(textWidth);
        int textRight = textWidth + 16;
        titleView.setVisibleBounds(16, 542, textRight, titleBottom);
        // Reset to end ellipsis because the focused layout may have set marquee.
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        tagListView.setTextSize(textWidth);
        tagListView.setVisibleBounds(16, 586, textRight, 618);

        int infoBottom = infoView.getHeightDesign() + 486;
        infoView.setMaxWidthDesign(textWidth);
        infoView.setVisibleBounds(16, 486, textRight, infoBottom);
        infoView.setEllipsize(TextUtils.TruncateAt.END);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundView, gradientView, titleView, descriptionView, tagListView, infoView);
        // The description is focused-only and the info line unfocused-only, matching the two
        // layout passes.
        setFocusedElement(descriptionView);
        setUnFocusElement(infoView);
        gradientView.setRoundType(RoundType.BOTTOM);

        titleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white));
        titleView.setTextSizeDesign(28);
        titleView.setMaxLines(1);
        titleView.setFakeBold(true);

        descriptionView.setTextColor(DrawableGetter.getColor(R.color.ui_color_description_text));
        descriptionView.setTextSizeDesign(24);
        descriptionView.setMaxLines(1);

        infoView.setTextColor(DrawableGetter.getColor(R.color.ui_color_description_text));
        infoView.setTextSizeDesign(24);
        infoView.setMaxLines(1);

        tagListView.setTextSizeDesign(0x18);
        tagListView.setMaxLines(1);
        tagListView.setSpacing(8);
        tagListView.setBold(true);
        // No more than two tags are shown.
        tagListView.setMaxCount(2);
    }

    @Override
    protected void onLayoutDone() {
        // Reapplies the layout for the current focus state with the component's width and height.
        if (isFocusedState()) {
            markFocusedLayout(getWidth(), getHeight(), getContentHeight());
        } else {
            markUnfocusedLayout(getWidth(), getHeight(), getContentHeight());
        }
    }
}
