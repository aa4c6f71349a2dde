/*
 * Draws an episode card with a cover on the left and text on the right, all at fixed design
 * coordinates inside a 570x158 card. When it is not playing, mainTitle shows the full text in up
 * to three lines. When it is playing, layoutContent splits the text: the first two lines go to
 * firstLines and the rest to the narrower overflowText, and the playing animation sits at the
 * bottom right. onPlayStateChanged swaps visibility between these elements, and setFullText and
 * setTagDrawable invalidate the layout so layoutContent runs again.
 */
package com.tencent.qqlivetv.detail.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPLottieComponent;
import com.tencent.qqlivetv.arch.yjviewutils.PlayStatusUtils;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

public class TextPicEpisodeItemComponent extends CPLottieComponent {

    ImageComponent cardBg;
    ImageComponent coverImage;
    ImageComponent badgeIcon;
    MarqueeTextDrawable topText;
    MarqueeTextDrawable mainTitle;
    MarqueeTextDrawable firstLines;
    MarqueeTextDrawable overflowText;
    ImageComponent focusOverlay;
    ImageComponent focusIcon;

    ImageComponent progressIcon;
    ImageComponent cornerTag;
    /**
     * The not-playing icon from PlayStatusUtils, set as the animation's starting drawable in
     * onInitView.
     */
    private Drawable placeholderDrawable;
    AnimatedDrawableView lottieView;
    /**
     * Source text for mainTitle and for the two-line and overflow split; it stays null until
     * setFullText and again after onReset.
     */
    private String fullText = null;
    /**
     * Returned by isPlaying, and chooses which text branch layoutContent takes.
     */
    private boolean playing = false;

    @Override
    public void layoutContent() {
        // The card shadow overhangs the card by 20 on each side. The cover is 228x128 at (15,15),
        // the bottom mask covers the cover from y 43 down, the 50x30 corner tag sits at the
        // cover's top-right corner and the focus overlay overhangs the card by 60.
        cardBg.setVisibleBounds(-20, -20, 590, 178);
        coverImage.setVisibleBounds(15, 15, 243, 143);
        badgeIcon.setVisibleBounds(15, 43, 243, 143);
        cornerTag.setVisibleBounds(193, 15, 243, 45);
        focusOverlay.setVisibleBounds(-60, -60, 630, 218);
        // The 16x16 focus arrow sits on the right edge, centred vertically.
        focusIcon.setVisibleBounds(538, 71, 554, 87);

        setSpeed(0.5f);
        // The arguments are bottom 158 and right 570 with 16 of padding each, so the animation's
        // bottom-right corner lands at (554,142).
        layoutLottie(158, 570, 16, 16);

        boolean playing = isPlaying();
        // With the cover ending at 243, the text column starts at 259.
        int textLeft = coverImage.getVisibleRight() + 16;
        if (!playing) {
            mainTitle.setVisibleBounds(textLeft, 20, textLeft + 282, 140);

        } else {
            // The overflow line is 23 narrower than the two lines above it, so its right edge is
            // 518 against 541.
            firstLines.setMaxWidthDesign(282);
            overflowText.setMaxWidthDesign(259);
            // The text is measured with three lines first to learn whether it reaches a third
            // line; the limit goes back to two after the split.
            firstLines.setMaxLines(3);
            String fullText = this.fullText;
            firstLines.setTextIfChanged(fullText);
            int lineCount = firstLines.getLineCount();
            if (lineCount >= 3) {
                int[] range = new int[2];
                // The end of line index 1 becomes the split point, and Math.min keeps it within
                // the string. Example: 50 characters with an end of 30 give first2Line as
                // characters 0..29 and thirdLine as 30..49.
                firstLines.getLineRange(1, range);
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i("TextPicEpisodeItemComponent", "layoutElements: start: " + range[0] + ", end: " + range[1] + ", showing: " + fullText);
                }
                String first2Line = fullText.substring(0, Math.min(range[1], fullText.length()));
                String thirdLine = fullText.substring(first2Line.length());
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i("TextPicEpisodeItemComponent", "layoutElements: first2Line: " + first2Line + ", thirdLine: " + thirdLine);
                }
                firstLines.setTextIfChanged(first2Line);
                overflowText.setTextIfChanged(thirdLine);
            } else {
                // If there are fewer than three lines, firstLines keeps the whole text and the
                // overflow line is cleared.
                overflowText.setTextIfChanged(null);
            }
            firstLines.setMaxLines(2);

            firstLines.setVisibleBounds(textLeft, 20, textLeft + 282, 100);
            // The overflow line starts at the bottom of the two-line block and is 40 tall.
            overflowText.setVisibleBounds(textLeft, firstLines.getVisibleBottom(), textLeft + 259,
                    firstLines.getVisibleBottom() + 40);
        }
    }

    /**
     * The element is placed from its drawable's size, anchored at the given right and bottom edges
     * minus the padding, so a drawable of another size needs this to run again.
     */
    private void layoutLottie(int bottom, int right, int padRight, int padBottom) {
        int width = lottieView.getDrawableWidth();
        int height = lottieView.getDrawableHeight();
        lottieView.setVisibleBounds(right - padRight - width, bottom - padBottom - height, right - padRight,
                bottom - padBottom);
    }

    @Override
    protected void onSetItemSizes(int itemW, int itemH, boolean onlyForChild, ComponentLayout.LayoutSize size) {
        super.onSetItemSizes(itemW, itemH, onlyForChild, size);
        layoutContent();
    }

    public void setPosterDrawable(Drawable drawable) {

    }

    public void setAnimationEnabled(boolean enabled) {

    }

    public void setFocusIconVisible(boolean visible) {
        focusIcon.setVisible(visible);
    }

    public void setFocusIconDrawable(Drawable drawable) {
        focusIcon.setDrawable(drawable);
    }

    /**
     * Sets the playing icon's picture; its bounds follow the drawable's size, so layout runs again.
     */
    public void setTagDrawable(Drawable drawable) {
        lottieView.setDrawable(drawable);
        invalidateLayout();
    }

    public void setLoadingVisible(boolean visible) {

    }

    public ImageComponent getCoverImage() {
        return coverImage;
    }

    public ImageComponent getProgressIcon() {
        return progressIcon;
    }


    /**
     * Empty text only clears the string and leaves the old bounds. Other text is placed
     * bottom-aligned at y 137 starting at x 23, inside the cover, which ends at 143.
     */
    public void setTopText(String markText) {
        if (TextUtils.isEmpty(markText)) {
            topText.setTextIfChanged("");
        } else {
            topText.setTextIfChanged(markText);
            int w = topText.getWidthDesign();
            int h = topText.getHeightDesign();
            topText.setVisibleBounds(23, 137 - h, 23 + w, 137);
        }
    }


    public void setCornerTagVisible(boolean visible) {
        cornerTag.setVisible(visible);
    }

    /**
     * mainTitle receives the text at once; the split used while playing is computed later in
     * layoutContent.
     */
    public void setFullText(String fullText) {
        this.fullText = fullText;
        this.mainTitle.setTextIfChanged(fullText);
        invalidateLayout();
    }

    public void setCoverImage(Drawable drawable) {
        coverImage.setDrawable(drawable);
    }

    public void setProgressIcon(Drawable drawable) {
        progressIcon.setDrawable(drawable);
    }

    /**
     * Anchors the icon to the cover's top-right corner. The cover's bounds come from
     * layoutContent, which onInitView already runs.
     */
    public void setProgressIconSize(int width, int height) {
        int top = coverImage.getVisibleTop();
        int right = coverImage.getVisibleRight();
        progressIcon.setVisibleBounds(right - width, top, right, top + height);
    }


    public void setMainTextColor(int color) {
        mainTitle.setTextColor(color);
        topText.setTextColor(color);
    }


    public void setFocusBackground(final Drawable drawable) {
        focusOverlay.setDrawable(drawable);
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    public void onPlayStateChanged(boolean isPlaying) {
        // The old state is read before it changes, so the layout runs again only when the
        // state really flips.
        boolean wasPlaying = isPlaying();
        this.playing = isPlaying;

        lottieView.setVisible(isPlaying);
        mainTitle.setVisible(!isPlaying);
        firstLines.setVisible(isPlaying);
        overflowText.setVisible(isPlaying);
        if (wasPlaying != isPlaying) {
            invalidateLayout();
        }
    }

    @Override
    public void onInitView() {
        super.onInitView();
        addElement(cardBg, coverImage, focusOverlay,
                badgeIcon, topText, mainTitle, cornerTag, progressIcon, lottieView, firstLines, overflowText, focusIcon);

        // Only the focus overlay is registered as a focused element.
        setFocusedElements(focusOverlay);

        // Runs before any text is set, with playing false, so only the not-playing bounds are
        // placed.
        layoutContent();

        cardBg.setDrawable(DrawableGetter.getDrawable(R.drawable.episodeCardShadowBackground));
        cornerTag.setDrawable(DrawableGetter.getDrawable(R.drawable.cornerTagBackground));
        badgeIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.coverBottomMask));
        coverImage.setRoundType(RoundType.ALL);
        cornerTag.setRoundType(RoundType.TOP_RIGHT);
        placeholderDrawable = DrawableGetter.getDrawable(PlayStatusUtils.getPlayingIconRes(false));
        lottieView.setDrawable(placeholderDrawable);
        lottieView.setVisible(false);
        lottieView.setAutoStart(true);
        // The line limits match the layout: three lines for mainTitle, two for firstLines and one
        // for overflowText, with the two wide elements capped at 282.
        mainTitle.setTextSizeDesign(28.0f);
        mainTitle.setEllipsize(TextUtils.TruncateAt.END);
        mainTitle.setMaxWidthDesign(282);
        mainTitle.setMaxLines(3);
        mainTitle.setLineSpacingDesign(8.0f, 1.0f);
        firstLines.setTextSizeDesign(28.0f);
        firstLines.setEllipsize(TextUtils.TruncateAt.END);
        firstLines.setMaxLines(2);
        firstLines.setLineSpacingDesign(8.0f, 1.0f);
        firstLines.setMaxWidthDesign(282);
        overflowText.setTextSizeDesign(28.0f);
        overflowText.setMaxWidthDesign(259);
        overflowText.setEllipsize(TextUtils.TruncateAt.END);
        overflowText.setMaxLines(1);
        topText.setTextSizeDesign(24.0f);
        topText.setMaxLines(1);
    }

    @Override
    protected void onReset() {
        super.onReset();
        // The animation is stopped only if it is running, and then hidden; fullText is cleared so
        // the next split starts from new text.
        if(lottieView.isRunning()) {
            lottieView.stop();
        }
        this.lottieView.setVisible(false);
        fullText = null;
    }

}
