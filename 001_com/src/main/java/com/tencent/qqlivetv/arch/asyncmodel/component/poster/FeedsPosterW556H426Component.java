/*
 * Lays out a 556 by 426 feed poster: the picture fills the top 312 units and the area below holds
 * a title, a subtitle and an optional tag. Every text exists twice, one copy shown unfocused over
 * a bottom gradient and one shown focused over a focus mask, and each setter writes both copies.
 * onLayout places both sets at the same fixed coordinates, so the focused copies differ only in
 * colors and the title's marquee. While playing, the main image is hidden, and a change of playing
 * state requests layout.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.canvas.CornerMarkCanvas;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class FeedsPosterW556H426Component extends CPPosterComponent {
    /**
     * Corner radius for the main and highlight images, taken from the design border width.
     */
    private static final int baseMargin = DesignUIUtils.DesignConstants.borderWidth;
    com.lanvenex.video.hive.canvas.DrawableCanvas bottomGradient;
    com.lanvenex.video.hive.canvas.TextCanvas titleView;
    com.lanvenex.video.hive.canvas.TextCanvas subtitleView;
    com.lanvenex.video.hive.canvas.TextCanvas tagView;
    com.lanvenex.video.hive.canvas.DrawableCanvas focusMask;
    com.lanvenex.video.hive.canvas.TextCanvas secondTitleView;
    com.lanvenex.video.hive.canvas.TextCanvas secondSubtitleView;
    com.lanvenex.video.hive.canvas.TextCanvas secondTagView;
    /**
     * Shadows the parent's field: onCreate anchors insertions to super.cornerMark, while
     * onCreateExtraCanvas fills this one with a hidden mark over the picture area.
     */
    CornerMarkCanvas cornerMark;

    /**
     * When true, onCreate skips the parent's onCreate and only configures this class's canvases.
     */
    public boolean useCustomLayout = false;

    @Override
    public void onCreate() {
        if (!useCustomLayout) {
            super.onCreate();
        }
        // The gradient is inserted first, then every text canvas and the mask, all ahead of the
        // parent's corner mark.
        addElementBefore(super.cornerMark, bottomGradient);
        addElementBefore(super.cornerMark, titleView, subtitleView, tagView, focusMask, secondTitleView, secondSubtitleView, secondTagView);
        setUnFocusElement(bottomGradient, titleView, subtitleView, tagView);
        setFocusedElement(focusMask, secondTitleView, secondSubtitleView, secondTagView);

        focusMask.setDrawable(DrawableGetter.getDrawable(R.drawable.rect_gradient_linear_852_bottom));
        bottomGradient.setDrawable(DrawableGetter.getDrawable(R.drawable.rect_gradient_linear_852_unfocus_bottom));
        //设置下层渐变
        int h2 = 312;
        bottomGradient.setDesignRect(0, h2, 556, 426);
        focusMask.setDesignRect(-4, h2, 556 + 4, 426 + 4);

        titleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        subtitleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
        tagView.setTextColor(DrawableGetter.getColor(R.color.ui_color_orange_100));
        secondTitleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_black_100));
        secondSubtitleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_gray_3_100));
        secondTagView.setTextColor(DrawableGetter.getColor(R.color.ui_color_orange_100));
        titleView.setTextSize(32);
        subtitleView.setTextSize(26);
        tagView.setTextSize(26);
        secondTitleView.setTextSize(32);
        secondSubtitleView.setTextSize(26);
        secondTagView.setTextSize(26);
        tagView.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.rect_orange_curve_radius_2));
        secondTagView.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.rect_orange_curve_radius_2));

        highlightImage.setDrawable(DrawableGetter.getDrawable((R.drawable.common_view_focus_shadow_normal)));
        tagView.setGravity(17);
        secondTagView.setGravity(17);

        titleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        tagView.setEllipsize(TextUtils.TruncateAt.END);
        // Tags are capped at width 100, which bounds how far they push the subtitle right.
        tagView.setMaxWidth(100);

        secondTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        secondSubtitleView.setEllipsize(TextUtils.TruncateAt.END);
        secondTagView.setEllipsize(TextUtils.TruncateAt.END);
        secondTagView.setMaxWidth(100);

        titleView.setMaxLines(1);
        subtitleView.setMaxLines(1);
        tagView.setMaxLines(1);
        secondTitleView.setMaxLines(1);
        secondSubtitleView.setMaxLines(1);
        secondTagView.setMaxLines(1);

        titleView.setFakeBold(true);
        tagView.setFakeBold(true);
        secondTitleView.setFakeBold(true);
        secondTagView.setFakeBold(true);

        setRoundType(RoundType.TOP, RoundType.TOP);
        // Both images share the same radius, with rounding applied to the top as set by
        // setRoundType.
        mainImage.setCornerRadius(baseMargin);
        highlightImage.setCornerRadius(baseMargin);

    }

    public void onCreateExtraCanvas() {
        super.onCreateExtraCanvas();
        cornerMark = CornerMarkCanvas.obtain();

        cornerMark.setVisible(false);
        addElement(cornerMark);
        cornerMark.setDesignRect(0, 0, 556, 312);
    }

    @Override
    public void onLayout() {
        super.onLayout();
        // Both text sets are placed on every pass whatever the focus, since only their state
        // registration differs.
        layoutUnfocusedTexts(getWidth());
        layoutFocusedTexts(getWidth());
    }

    @Override
    public void layoutImages(int pW, int pH) {
        super.layoutImages(pW, pH);
        // The highlight rect is recomputed after the parent places the images.
        updateShadowRect(pW, pH);
    }

    public void layoutUnfocusedTexts(int w) {
        final int border = 16;
        // The title spans x 16 to 540 and y 330 to 378; max width 524 equals that span.
        titleView.setMaxWidth(524);
        int titleY = 330;
        titleView.setDesignRect(border, titleY, 540, 378);

        int rightBorder = 0;

        // The tag counts only when visible and non-empty; setTagText hides it for empty text.
        boolean tagHasContent = tagView.isVisible() && !TextUtils.isEmpty(tagView.getText());
        if (tagHasContent) {
            int padding = 12;
            // The tag box is its text width plus 12 and the subtitle starts 12 after it: text
            // width 60 gives tagRight 88 and a subtitle from 100 to 540 with max width 440.
            // Without a tag the subtitle starts at 16.
            int tagRight = border + tagView.getTextWidth() + padding;
            tagView.setDesignRect(border, 375, tagRight, 411);

            rightBorder = tagRight + padding;
        } else {
            rightBorder = border;
        }
        // The subtitle is placed only while space remains left of 540; otherwise it keeps its
        // previous rect.
        if (rightBorder < 540) {
            subtitleView.setMaxWidth(540 - rightBorder);
            subtitleView.setDesignRect(rightBorder, 378, 540, 411);
        }
    }

    /**
     * Same coordinates as layoutUnfocusedTexts, applied to the focused copies.
     */
    public void layoutFocusedTexts(int w) {
        final int border = 16;
        secondTitleView.setMaxWidth(524);
        int titleY = 330;
        secondTitleView.setDesignRect(border, titleY, 540, 378);

        int rightBorder = 0;
        boolean tagHasContent = secondTagView.isVisible() && !TextUtils.isEmpty(secondTagView.getText());
        if (tagHasContent) {
            int padding = 12;
            int tagRight = border + secondTagView.getTextWidth() + padding;
            secondTagView.setDesignRect(border, 375, tagRight, 411);
            rightBorder = tagRight + padding;
        } else {
            rightBorder = border;
        }

        if (rightBorder < 540) {
            secondSubtitleView.setMaxWidth(540 - rightBorder);
            secondSubtitleView.setDesignRect(rightBorder, 378, 540, 411);
        }
    }

    @Override
    public void setMainText(CharSequence value) {
        super.setMainText(value);
        titleView.setText(value);
        secondTitleView.setText(value);
        requestLayout();
    }

    protected void updateShadowRect(int w, int h) {
        final int padding1 = DesignUIUtils.getBorderLarge();
        // The highlight grows by the large border on every side; its height follows getHeight
        // rather than the h argument.
        highlightImage.setDesignRect(-padding1, -padding1, w + padding1, getHeight() + padding1);
    }

    public void setSubtitleText(CharSequence value) {

        subtitleView.setText(value);
        secondSubtitleView.setText(value);
        requestLayout();
    }

    public void setTagText(CharSequence value) {

        tagView.setText(value);
        secondTagView.setText(value);
        // Empty or null text hides both tag copies, so the next layout starts the subtitle at x
        // 16.
        boolean fShouldShow = !TextUtils.isEmpty(value);
        tagView.setVisible(fShouldShow);
        secondTagView.setVisible(fShouldShow);
        requestLayout();
    }

    public int getLabelBottom() {
        // Reports the poster height rather than the full component, as getContentHeight does.
        int h = getPosterHeight();
        return h;
    }

    @Override
    public void setPlaying(boolean focused) {
        // The previous state is read before the parent updates it, so layout is requested only on
        // an actual change.
        boolean old = isPlaying();
        super.setPlaying(focused);
        if (old != focused)
            requestLayout();
    }


    public void setFocusMainTextColor(int fontColor) {
        secondTitleView.setTextColor(fontColor);
    }

    public void setFocusSecondaryTextColor(int fontColor) {
        secondSubtitleView.setTextColor(fontColor);
    }

    public void setMainTextSize(int fontSize) {
        titleView.setTextSize(fontSize);
        secondTitleView.setTextSize(fontSize);
        requestLayout();
    }


    public void setFocusMaskDrawable(Drawable drawable) {

        focusMask.setDrawable(drawable);
    }

    public void setExtraTextVisible(boolean focused) {
        // intentionally left empty
    }

    @Override
    public int getContentHeight() {
        return getPosterHeight();
    }


    @Override
    protected void updateImageVisibility() {
        super.updateImageVisibility();
        // Runs after the parent's decision, so while playing the main image stays hidden whatever
        // the parent chose.
        if (isPlaying()) {
            getMainImage().setVisible(false);
        }
    }

    protected boolean useDefaultTextLayout() {
        return false;
    }

    protected void onLayoutLabel() {
    }
}
