/*
 * Lays out a wide feed poster that grows taller when focused. On focus, the background, masks,
 * cover, title, subtitle and two tag rows shift up by half the extra height, and the bottom
 * extends down by that half plus one pixel. Focus changes and both layout passes all lead into
 * layoutAll with the focused flag. The offsets are computed once and cached in fields that several
 * layout methods read directly. When a cover drawable has a usable size it replaces the title text
 * and is sized by its aspect ratio. A description line and a top placeholder form a fade group:
 * showFadeViews creates and reveals it, playFadeAnimation animates it and clearFadeAnimation
 * resets it.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import app.ui.text.BaseDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import app.score.ScoreTextCanvas;

import java.util.List;

public abstract class BaseCPFeedsPosterViewW852H432Component extends AbsPosterAnchorComponent {
    ImageComponent placeholderImage;

    ImageComponent leftRoundedBg;

    ImageComponent coverImage;
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    ScoreTextCanvas tagsView;
    ScoreTextCanvas tagsView2;

    ImageComponent bottomMask;
    ImageComponent rightRoundedBg;
    MarqueeTextDrawable descText;
    private BaseDrawableView[] fadeViews;

    private int coverWidth = 0;
    private int coverHeight = 0;

    private Paint measurePaint = new Paint();

    private int verticalOffset = 0;
    private int maskHeight = 0;
    private int tagWidth = 0;

    /**
     * Cached on first use as the content width less the 24-unit inset on each side, so 600 gives
     * 552. Zero marks the value as unset, so a result of zero is recomputed on every call.
     */
    private int getTagWidth() {
        if (tagWidth == 0) {
            tagWidth = getContentWidth() - 48;
        }
        return tagWidth;
    }

    /**
     * Built lazily; until this runs, the fade methods that check the array do nothing.
     */
    private BaseDrawableView[] getFadeViews() {
        if (fadeViews == null) {
            fadeViews = new BaseDrawableView[]{placeholderImage, descText};
        }
        return fadeViews;
    }

    // Half of the extra height the poster gains when it expands.
    private int getVerticalOffset() {
        // Example: expanded height 500 and height 432 give (500 - 432) >> 1 = 34. Methods that
        // read the verticalOffset field directly depend on this having run first.
        if (verticalOffset == 0) {
            verticalOffset = (getExpandedHeight() - getHeight()) >> 1;
        }
        return verticalOffset;
    }

    /**
     * Places the first tag row 154 units above the bottom when a subtitle is set and 108
     * otherwise, so the row takes the subtitle's slot when there is none. When expanded, it moves
     * down by the mask offset to follow the longer bottom. A row that was shown but no longer is
     * triggers a redraw.
     */
    private void layoutTags(boolean scalingUp) {
        boolean prevTagsVisible = tagsView.isShown();
        int tagsTop;
        if (!TextUtils.isEmpty(subtitleText.getText())) {
            tagsTop = getDesignHeight() - 154 + (scalingUp ? getMaskOffset() : 0);
        } else {
            tagsTop = getDesignHeight() - 108 + (scalingUp ? getMaskOffset() : 0);
        }
        tagsView.setVisibleBounds(24, tagsTop,
                                  24 + AutoDesignUtils.px2designpx(tagsView.measureHeight()),
                                  tagsTop + AutoDesignUtils.px2designpx(tagsView.measureWidth()));
        if (prevTagsVisible && (!tagsView.isShown())) {
            invalidate();
        }
    }

    private void layoutTags2(boolean scalingUp) {
        boolean prevTagsVisible = tagsView2.isShown();
        // The second row sits 56 units above the bottom and moves down by the mask offset when
        // expanded.
        int tagsTop = getDesignHeight() - 56 + (scalingUp ? getMaskOffset() : 0);
        tagsView2.setVisibleBounds(24, tagsTop,
                                    24 + AutoDesignUtils.px2designpx(tagsView2.measureHeight()),
                                    tagsTop + AutoDesignUtils.px2designpx(tagsView2.measureWidth()));
        if (prevTagsVisible && (!tagsView2.isShown())) {
            invalidate();
        }
    }

    /**
     * The title and the cover move up with the expanded top, while the subtitle and the tags move
     * down with the expanded bottom. The width of 300 matches the title's max width.
     */
    private void layoutTitleRow(boolean large) {
        int titleBarTop = getTitleTop() + (large ? -getVerticalOffset() : 0);
        titleText.setVisibleBounds(24, titleBarTop, 24 + 300, titleBarTop + AutoDesignUtils.px2designpx(titleText.getLayoutHeight()));
    }

    private void layoutSubtitle(boolean scaledUp) {
        int subtitleTop = getDesignHeight() - 102 + (scaledUp ? getMaskOffset() : 0);
        subtitleText.setVisibleBounds(24, subtitleTop, 24 + 380, subtitleTop + AutoDesignUtils.px2designpx(subtitleText.getLayoutHeight()));
    }

    private void layoutCover(boolean large) {
        // The cover sits 32 units below the top, at the size chosen in setCoverDrawable.
        int top = (large ? -getVerticalOffset() : 0) + 32;
        coverImage.setVisibleBounds(24, top, 24 + coverWidth, top + coverHeight);
    }

    private void layoutBg(boolean large) {
        // When expanded, the main image and its shadow span from the raised top to the height plus
        // the mask offset.
        mainImage.setVisibleBounds(0, large ? -verticalOffset : 0, getContentWidth(), large ? getHeight() + getMaskOffset() : getHeight());
        subImage.setVisibleBounds(0, large ? -verticalOffset : 0, getContentWidth(), large ? getHeight() + getMaskOffset() : getHeight());
    }

    private void layoutRightMask(boolean bScale) {
        // The right mask keeps its drawable's own size, anchored to the right edge and raised by
        // the offset when expanded.
        int bgWidth = iconImage.getDrawableWidth();
        int heightBound = iconImage.getDrawableHeight();
        int bottomRoundMaskTop = bScale ? -verticalOffset : 0;
        int bottomRoundMaskBottom = bScale ? heightBound - verticalOffset : heightBound;
        iconImage.setVisibleBounds(getContentWidth() - bgWidth, bottomRoundMaskTop, getContentWidth(), bottomRoundMaskBottom);
    }

    @Override
    protected boolean shouldApplyMask() {
        return false;
    }

    /**
     * Cached as the vertical offset plus one, so an offset of 34 gives 35. This is how far the
     * bottom-anchored pieces move down when expanded.
     */
    protected int getMaskOffset() {
        if (maskHeight == 0) {
            maskHeight = getVerticalOffset() + 1;
        }
        return maskHeight;
    }

    /**
     * Negative while focused, matching the upward shift of the expanded layout.
     */
    public int getScrollOffset() {
        return isFocused() ? -getVerticalOffset() : 0;
    }

    /**
     * The bottom mask shows only while focused, and losing focus also resets the fade group.
     */
    @Override
    public void onFocusChanged(boolean isFocusedVal) {
        super.onFocusChanged(isFocusedVal);

        boolean bScale = isFocusedVal;

        bottomMask.setVisible(bScale);

        if (bScale) {
            layoutAll(true);
            return;
        }

        layoutAll(false);
        clearFadeAnimation();
    }

    public MarqueeTextDrawable getTitleText() {
        return titleText;
    }

    public MarqueeTextDrawable getSubtitleText() {
        return subtitleText;
    }

    public ImageComponent getCoverImage() {
        return coverImage;
    }

    public ScoreTextCanvas getTagsView2() {
        return tagsView2;
    }

    public ScoreTextCanvas getTagsView() {
        return tagsView;
    }

    public ImageComponent getRightMask() {
        return rightRoundedBg;
    }

    public ImageComponent getBottomMask() {
        return bottomMask;
    }

    public ImageComponent getLeftRoundedBg() {
        return leftRoundedBg;
    }

    /**
     * Only deselection is handled: it clears the selected state and calls updateLayout, which is
     * empty in this class.
     */
    public void onSelectChanged(boolean selected) {
        if (!selected) {
            setSelected(false);
            updateLayout();
        }
    }

    public int getDisplayHeight() {
        return isFocused() ? getExpandedHeight() : getHeight();
    }

    /**
     * Hides or shows the placeholder with a duration of 1000 across the fade group. Does nothing
     * until showFadeViews has built the group.
     */
    public void playFadeAnimation(View view) {
        if (fadeViews == null) return;
        VisibilityAnimator.animateHideOrShow(view, placeholderImage, false, 1000, null, fadeViews);
    }

    /**
     * Finishes any running alpha animation on the placeholder, then sets each fade view to full
     * alpha but hidden, so a later showFadeViews starts from a clean state.
     */
    public void clearFadeAnimation() {
        if (fadeViews == null) return;

        VisibilityAnimator.finishAlphaAnimator(placeholderImage);

        for (BaseDrawableView view : fadeViews) {
            if (view == null) {
                continue;
            }
            view.setAlpha(255);
            view.setVisible(false);
        }
    }

    /** Whether the presenter asked for debug drawing of this poster; kept, nothing draws it. */
    private boolean debugDraw = false;

    public void setDebugDraw(boolean debugDraw) {
        this.debugDraw = debugDraw;
    }

    public void setDescText(String descTextVal) {
        descText.setTextIfChanged(descTextVal);
        invalidate();
    }

    /**
     * A null drawable, or one with zero intrinsic width or height, falls back to the title text
     * and zeroes the cover size. Otherwise the ratio picks the size: at least 3.5 gives width 300,
     * at least 2.5 gives width 270 and at least 2.1 gives width 240, each with height = width /
     * ratio. Narrower images get height 116 and width 116 * ratio. Example: 400x100 has ratio 4
     * and becomes 300x75, while 200x100 has ratio 2 and becomes 232x116.
     */
    public void setCoverDrawable(Drawable drawableVal) {
        int drawableWidth = 0;
        int drawableHeight = 0;
        if (drawableVal != null) {
            drawableWidth = drawableVal.getIntrinsicWidth();
            drawableHeight = drawableVal.getIntrinsicHeight();
        }
        if (drawableVal == null || drawableWidth == 0 || drawableHeight == 0) {
            titleText.setVisible(true);
            coverImage.setVisible(false);
            coverWidth = 0;
            coverHeight = 0;
            return;
        }
        float whRatio = drawableWidth / (drawableHeight * 1.0f);
        if (whRatio >= 3.5) {
            coverWidth = 300;
            coverHeight = (int) (coverWidth / whRatio);
        } else if (whRatio >= 2.5) {
            coverWidth = 270;
            coverHeight = (int) (coverWidth / whRatio);
        } else if (whRatio >= 2.1) {
            coverWidth = 240;
            coverHeight = (int) (coverWidth / whRatio);
        } else {
            coverHeight = 116;
            coverWidth = (int) (coverHeight * whRatio);
        }
        titleText.setVisible(false);
        coverImage.setDrawable(drawableVal);
        coverImage.setVisible(true);
        boolean bScale = isFocused();
        layoutCover(bScale);
    }

    /**
     * The subtitle hides when empty, which also moves the first tag row into its slot at the next
     * layout.
     */
    public void setSubtitle(CharSequence subtitle) {
        subtitleText.setTextIfChanged(subtitle);
        subtitleText.setVisible(!TextUtils.isEmpty(subtitle));
        invalidate();
    }

    /**
     * Places the anchor, the placeholder (130 units tall) and the description line (20 units down)
     * relative to the raised expanded top.
     */
    @Override
    public void layoutImages(int width, int height) {
        super.layoutImages(width, height);
        anchorView.setVisibleBounds(0, -verticalOffset, width, getDesignHeight() + getMaskOffset());
        placeholderImage.setVisibleBounds(0, -verticalOffset, getContentWidth(), -verticalOffset + 130);
        descText.setVisibleBounds(24, -verticalOffset + 20, 24 + getTagWidth(), -verticalOffset + 20 + descText.getHeightDesign());
        descText.refresh();
    }

    public void setTags(List<CharSequence> tags) {
        tagsView.setTexts(tags);
        invalidate();
    }

    public void setTags2(List<CharSequence> tags) {
        tagsView2.setTexts(tags);
        invalidate();
    }

    public abstract int getTitleTextSize();

    public abstract int getLongTitleTextSize();

    public abstract int getTitleTop();

    public abstract int getBottomMaskWidth();

    public abstract void setTagsSource(String txt);

    /**
     * Builds the fade group if needed and shows every member at full alpha, skipping null members.
     */
    public void showFadeViews() {
        for (BaseDrawableView view : getFadeViews()) {
            if (view == null) {
                continue;
            }
            view.setAlpha(255);
            view.setVisible(true);
        }
    }

    /**
     * The frame, highlight, bottom mask and right background all span from the raised top to the
     * longer bottom. The highlight also grows by the large border on each side.
     */
    @Override
    protected void markFocusedLayout(int width, int height, int totalHeight) {
        super.markFocusedLayout(width, height, totalHeight);
        setFrameBounds(0, -verticalOffset, width, getHeight() + getMaskOffset());
        highlightImage.setVisibleBounds(-DesignUIUtils.getBorderLarge(),
                                        -DesignUIUtils.getBorderLarge() - verticalOffset,
                                        width + DesignUIUtils.getBorderLarge(),
                                        getDesignHeight() + DesignUIUtils.getBorderLarge() + getMaskOffset());
        bottomMask.setVisibleBounds(0, -verticalOffset, getBottomMaskWidth(), getHeight() + getMaskOffset());
        rightRoundedBg.setVisibleBounds(0, -verticalOffset, getContentWidth(), getHeight() + getMaskOffset());
        boolean bScale = isFocused();
        layoutAll(bScale);
    }

    /**
     * Runs every piece's layout with the same flag, so one call moves the whole poster between its
     * resting and expanded positions.
     */
    protected void layoutAll(boolean scaled) {
        layoutBg(scaled);
        layoutRightMask(scaled);
        layoutCover(scaled);
        layoutTitleRow(scaled);
        layoutSubtitle(scaled);
        layoutTags(scaled);
        layoutTags2(scaled);
    }

    @Override
    public void updateLayout() {
    }

    public void clearTags() {
        tagsView.clear();
    }

    /**
     * Measures the title at the normal size against the 300-unit title width. If it fits it stays
     * on one line; otherwise it wraps to two lines at the long-title size. contentDesc must be
     * non-null because toString is called on it.
     */
    @Override
    public void setContentDesc(CharSequence contentDesc) {
        super.setContentDesc(contentDesc);
        titleText.setTextIfChanged(contentDesc);
        measurePaint.setTextSize(getTitleTextSize());
        int textWidth = (int) measurePaint.measureText(contentDesc.toString());
        if (textWidth <= 300) {
            titleText.setMaxLines(1);
            titleText.setTextSizeDesign(getTitleTextSize());
        } else {
            titleText.setMaxLines(2);
            titleText.setTextSizeDesign(getLongTitleTextSize());
        }
        invalidate();
    }

    public void clearTags2() {
        tagsView2.clear();
    }

    /**
     * Redraws only when the playing state actually changes.
     */
    @Override
    public void setPlaying(boolean playing) {
        boolean beforeFet = isPlaying();
        super.setPlaying(playing);
        if (beforeFet != playing) {
            invalidate();
        }
    }

    /**
     * The left rounded background is as wide as the height and extends one pixel above and below
     * the design height.
     */
    @Override
    protected void markUnfocusedLayout(int width, int height, int totalHeight) {
        super.markUnfocusedLayout(width, height, totalHeight);
        leftRoundedBg.setVisibleBounds(0, -1, getHeight(), getDesignHeight() + 1);
        boolean bScale = isFocused();
        layoutAll(bScale);
    }

    @Override
    protected void updateImageVisibility() {
        super.updateImageVisibility();

        // While playing, the main image and its shadow (subImage) are hidden after the base
        // visibility rules run.
        if (isPlaying()) {
            getMainImage().setVisible(false);
            subImage.setVisible(false);
        }
    }

    /**
     * In element order, the anchor goes before the clip mask and the other pieces before the
     * corner mark; the anchor starts hidden. The left background belongs to the unfocused set and
     * both masks to the focused set. Clip paths on the rounded backgrounds are turned off when
     * ClipUtils reports a clip-path error.
     */
    @Override
    public void onInitViews() {
        super.onInitViews();
        addElementBefore(clipMask, anchorView);
        addElementBefore(cornerMark, leftRoundedBg, bottomMask, rightRoundedBg, coverImage, titleText, subtitleText, tagsView, tagsView2, placeholderImage, descText);
        setUnfocusedElements(leftRoundedBg);
        setFocusedElements(bottomMask, rightRoundedBg);
        anchorView.setVisible(false);
        leftRoundedBg.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        leftRoundedBg.setRoundType(RoundType.LEFT);

        if (ClipUtils.isClipPathError()) {
            leftRoundedBg.setClipPathEnabled(false);
            rightRoundedBg.setClipPathEnabled(false);
        }
        rightRoundedBg.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        rightRoundedBg.setRoundType(RoundType.ALL);
        {
            titleText.setTextColor(DrawableGetter.getColor(R.color.feedsText));
            titleText.setMaxLines(1);
            titleText.setMaxWidthDesign(300);
            titleText.setEllipsize(TextUtils.TruncateAt.END);
            titleText.setTextSizeDesign(getTitleTextSize());
            titleText.setFakeBold(true);
            titleText.setSpacingMult(1.1f);
        }
        {
            subtitleText.setTextColor(DrawableGetter.getColor(R.color.feedsText));
            subtitleText.setMaxLines(1);
            subtitleText.setMaxWidthDesign(380);
            subtitleText.setEllipsize(TextUtils.TruncateAt.END);
            subtitleText.setTextSizeDesign(26);
            subtitleText.setFakeBold(true);
        }
        {
            tagsView.setTextSizeDesign(24);
            tagsView.setMaxLines(1);
            tagsView.setSpacing(12);
            tagsView.setBold(true);
            // The first tag row holds at most one tag and the second holds up to two.
            tagsView.setMaxCount(1);
        }

        {
            tagsView2.setTextSizeDesign(24);
            tagsView2.setMaxLines(1);
            tagsView2.setSpacing(12);
            tagsView2.setBold(true);
            tagsView2.setMaxCount(2);
        }
        {
            descText.setVisible(false);
            descText.setTextSizeDesign(28);
            descText.setTextColor(DrawableGetter.getColor(R.color.feedsDescText));
            // This calls getContentWidth, so the subclass must already return a valid width during
            // initialization.
            descText.setMaxWidthDesign(getTagWidth());
            descText.setMaxLines(1);
            descText.setEllipsize(TextUtils.TruncateAt.END);
        }
        {
            placeholderImage.setVisible(false);
            placeholderImage.setDrawable(DrawableGetter.getDrawable(R.drawable.feedsTopMask));
        }
        overlayImage.setVisible(false);
        setPlaceholderVisible(false);
    }

    @Override
    protected void onReset() {
        super.onReset();
    }

    public abstract int getContentWidth();

    public abstract int getHeight();

    public abstract int getExpandedHeight();
}
