/*
 * Lays out and styles a poster card whose text sits below the picture, with one set of text
 * drawables for the unfocused card and another for the focused card, where a framed panel grows
 * below the card. initViews registers every element into unfocused, focused and selected groups
 * and sets default colors, sizes and line limits. After that, the setters change text, drawables
 * or visibility, and many of them call updateViews when a change can alter measured sizes.
 * markFocusedLayout and markUnfocusedLayout compute all bounds from shared state: currentStyle,
 * compactMode2, customBottomOffset, layoutStyle and the visibility flags of the rows. resetState
 * returns most of that state to its defaults. Several setters do nothing until isBound() holds.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import com.tencent.qqlivetv.arch.yjviewutils.ColorUtils;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.BaseDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import poster2.SizeSpec;
import app.score.RotatingTextView;
import app.score.ScoreTextCanvas;

import java.util.List;

/**
 * Overrides the focused and unfocused layout hooks of CPPosterComponent and adds three strips of
 * extra content: a label row (labelText, iconImage3, labelMarqueeText), a selected-state caption
 * (roundedBackground, markerImage, subtitleText) and a loading indicator.
 */
public class CPPosterTextBellowPicComponent extends CPPosterComponent {
    /**
     * Read once when the class loads, so later changes to the debug setting are not seen here.
     */
    public static final boolean DEBUG = TVCommonLog.isDebug();

    /**
     * Unfocused-group icon, 32 high, at the lower left of the picture; when its drawable is
     * visible, markUnfocusedLayout moves focusTitleText to its right. setCoverDrawable gives it
     * the same drawable as coverShadowImage.
     */
    ImageComponent coverImage;

    ImageComponent markerImage;

    /**
     * Placed at (16,16)-(52,52) in both layouts; whether it shows decides if the top text starts
     * at x 68 or x 16.
     */
    ImageComponent badgeImage;
    /**
     * Focused-group title drawn over the bottom of the picture; setTitleText writes the same text
     * here and into focusTitleText, its unfocused twin.
     */
    MarqueeTextDrawable focusedTitleText;
    /**
     * Focused-group top line; setExtraText and setExtraVisible drive it together with
     * focusedSecondaryTitle.
     */
    MarqueeTextDrawable focusedSecondaryText;

    /**
     * Shares the focused panel's second-row rectangle with marqueeText; updateItemVisibility lets
     * at most one of the two show.
     */
    RotatingTextView tagTextView;
    /**
     * Background of the focused panel; its visibility flag decides whether the panel extends below
     * the card and whether getContentHeight3 subtracts getBottomOffset.
     */
    ImageComponent focusImage;


    /**
     * Selected-state backdrop covering the whole area passed to layoutBackground; shown and hidden
     * together with markerImage and subtitleText.
     */
    ImageComponent roundedBackground;
    /**
     * Shadow strip 100 high at the bottom of the content; updateFrameLayout switches its drawable
     * between the focus and normal variants.
     */
    ImageComponent bottomGradientImage;
    /**
     * Icon of the label row; setLabelStyle picks its drawable and visibility.
     */
    ImageComponent iconImage3;
    /**
     * 28-square indicator in the lower right corner, driven only by updateLoadingAnimation.
     */
    AnimatedDrawableView loadingAnimation;
    /**
     * Unfocused-group line at y 18..46; it receives the same text as focusedSecondaryText.
     */
    MarqueeTextDrawable focusedSecondaryTitle;

    /**
     * Third row of the focused panel; setBottomText fills it with the same text as extraText.
     */
    MarqueeTextDrawable previewMarqueeText;
    /**
     * Focused-group twin of coverImage, 32 high; when its drawable is visible, focusedTitleText
     * starts 8 to its right.
     */
    ImageComponent coverShadowImage;

    /**
     * Fourth row of the focused panel, used only when compactMode2 is on; its height is measured
     * in pixels and converted to design pixels for layout.
     */
    ScoreTextCanvas richTextView;


    /**
     * Unfocused-group title over the bottom of the picture.
     */
    MarqueeTextDrawable focusTitleText;
    /**
     * Spans from the top of the card to the bottom of coverImage in the unfocused layout.
     */
    ImageComponent backgroundImage;
    /**
     * Backdrop of the label row; applyTitleStyle or applyNormalTextStyle chooses its drawable, and
     * setLabelStyle controls its visibility.
     */
    ImageComponent labelText;
    MarqueeTextDrawable labelMarqueeText;
    /**
     * First unfocused row under the picture; setTitleAndSubtitle puts its subtitle argument here.
     */
    MarqueeTextDrawable titleText;
    /**
     * Second unfocused row, placed 3 below titleText.
     */
    MarqueeTextDrawable summaryText;
    /**
     * Third unfocused row, placed 3 below summaryText.
     */
    MarqueeTextDrawable extraText;
    /**
     * First focused row; it allows 2 lines by default, and that line count also decides whether
     * marqueeText may scroll.
     */
    MarqueeTextDrawable mainTitleText;
    /**
     * Second focused row; it scrolls as a marquee only under the condition checked in
     * updateMarqueeState.
     */
    MarqueeTextDrawable marqueeText;
    /**
     * Selected-state caption, centered beside markerImage by layoutBackground.
     */
    MarqueeTextDrawable subtitleText;
    /**
     * Last value passed to setLabelStyle; 3 selects layoutCompactRow for the label row, and any
     * other value selects layoutBottomRow.
     */
    private int layoutStyle;


    /**
     * Filled in initViews and set to null by resetState.
     */
    private BaseDrawableView[] viewArray;

    // fallback width used when the top-right image has no width
    private int fixedWidth = 0;

    /**
     * Switches the focused layout: margins become 15/14 instead of 13/11, the default bottom
     * offset becomes 9 instead of 44, and the rich text row is enabled.
     */
    private boolean compactMode2 = false;
    /**
     * Cleared by resetTitleStyle and resetState. While false in compact mode, the focused title
     * keeps 8 instead of 28 of its width reserve.
     */
    private boolean subtitleHidden = false;
    /**
     * A negative value means getBottomOffset falls back to the defaults set by compactMode2.
     */
    protected int customBottomOffset = -1;

    /**
     * Boxed so that null means no state has been applied yet. The first setSelectedState call
     * therefore always takes effect, even when it passes false.
     */
    private Boolean selectedState = null;
    /**
     * Remembered even while unbound, so the next updateLoadingAnimation call can apply it.
     */
    private boolean loadingVisible = false;
    /**
     * Never null: setState maps null to NORMAL.
     */
    private SizeSpec currentStyle = SizeSpec.NORMAL;

    /**
     * Android calls onAnimationEnd after onAnimationCancel as well, so a cancelled show animation
     * still reports onShowAnimationEnd(true).
     */
    private final AnimatorListenerAdapter showAnimationListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            onShowAnimationEnd(true);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
        }
    };

    /**
     * Unlike the show listener, this one remembers a cancel so that the end callback that follows
     * it does not report the hide as finished.
     */
    private final AnimatorListenerAdapter hideAnimationListener = new AnimatorListenerAdapter() {
        private boolean cancelled;
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Skipped when the animation ended through a cancel.
            if (!cancelled) {
                onShowAnimationEnd(false);
            }
            // Reset after every end, so the listener can be reused for the next animation.
            cancelled = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            cancelled = true;
        }
    };

    /**
     * Empty here, so both listeners' reports have no effect unless a subclass overrides this
     * method.
     */
    @Override
    public void onShowAnimationEnd(boolean isShow) {
    }

    /**
     * Reads four values from the style for the unfocused texts (flag false) and the same four for
     * their focused counterparts (flag true), and uses them as design text sizes. Sizes set
     * earlier, including those from setTextSize, are replaced.
     */
    private void applyStyle(SizeSpec style) {
        if (!isBound()) {
            return;
        }

        titleText.setTextSizeDesign(style.getMarginBottom(false));
        summaryText.setTextSizeDesign(style.getSubtitleSize(false));
        extraText.setTextSizeDesign(style.getTitleSize(false));
        focusTitleText.setTextSizeDesign(style.getMarginTop(false));

        mainTitleText.setTextSizeDesign(style.getMarginBottom(true));
        marqueeText.setTextSizeDesign(style.getSubtitleSize(true));
        previewMarqueeText.setTextSizeDesign(style.getTitleSize(true));
        focusedTitleText.setTextSizeDesign(style.getMarginTop(true));
    }

    /**
     * Width reserved at the right for the subtitle image. When that image is missing or has no
     * width, fixedWidth is used instead, with negatives treated as 0. 32 is then subtracted, so a
     * 120-wide image reserves 88, and a width of 0 reserves nothing.
     */
    private int getImageWidthOffset() {
        ImageComponent imageComponent = getSubtitleImage();
        int offset;

        if (imageComponent == null || imageComponent.getImageWidth() == 0) {
            offset = Math.max(fixedWidth, 0);
        } else {
            offset = imageComponent.getImageWidth();
        }

        return offset > 0 ? offset - 32 : 0;
    }

    /**
     * The second focused row scrolls forever (loop count -1) only when the main title may wrap and
     * the style reports itself as selected. Otherwise it ends in an ellipsis, and the loop count
     * is left as it was.
     */
    private void updateMarqueeState() {
        if (mainTitleText.getMaxLines() > 1 && currentStyle.isSelected()) {
            marqueeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            marqueeText.setLoopCount(-1);
        } else {
            marqueeText.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * Large variant of the label style: 36 design text, single line, centered. The backdrop stays
     * hidden until setLabelStyle shows it.
     */
    private void applyTitleStyle() {
        labelText.setDrawable(DrawableGetter.getDrawable(R.drawable.poster_label_bg_large));
        labelText.setVisible(false);

        labelMarqueeText.setTextColor(DrawableGetter.getColor(R.color.color_0E0E0E));
        labelMarqueeText.setTextSizeDesign(36);
        labelMarqueeText.setEllipsize(TextUtils.TruncateAt.END);
        labelMarqueeText.setMaxLines(1);
        labelMarqueeText.setGravity(Gravity.CENTER);
    }

    /**
     * Anchors the label row at the right edge. labelText is 140 wide from the top down to
     * previewY. The 56-square icon sits 42 in from the right, ending offset above mid-height, and
     * the label text is 42 high starting 3 below that point. With a content height of 400 and
     * offset 34, the icon spans y 110..166 and the text y 169..211.
     */
    private void layoutBottomRow(int width, int height, int previewY, int offset) {
        int markLeft = width - 140;
        labelText.setVisibleBounds(markLeft, 0, width, previewY);

        int iconLeft = getViewWidth() - 56 - 42;
        iconImage3.setVisibleBounds(iconLeft, getContentHeight() / 2 - 56 - offset, iconLeft + 56, getContentHeight() / 2 - offset);

        int labelLeft = getViewWidth() - 140;
        labelMarqueeText.setVisibleBounds(labelLeft, getContentHeight() / 2 + 3 - offset, getViewWidth(), getContentHeight() / 2 + 3 + 42 - offset);
    }

    /**
     * Centers the marker, an 8 gap and the caption as one group. With width 300, caption 100 and a
     * visible marker, left = (300-40-8-100-16)/2+8 = 76, so the marker spans 76..116 and the
     * caption 124..224, a group centered on 150. Without a marker, only the caption is centered.
     */
    private void layoutBackground(int width, int height) {
        roundedBackground.setVisibleBounds(0, 0, width, height);

        int contentWidth = subtitleText.getWidthDesign();
        int markerWidth = 0;
        int markerHeight = 0;
        int spacing = 0;
        if (markerImage.isDrawableVisible()) {
            markerWidth = 40;
            markerHeight = 40;
            spacing = 8;
        }

        int left = ((width - markerWidth - spacing - contentWidth - 16) / 2) + 8;
        markerImage.setVisibleBounds(left, (height - markerHeight) / 2, left + markerWidth, (markerHeight + height) / 2);

        left += markerWidth + spacing;
        subtitleText.setVisibleBounds(left, (height - subtitleText.getHeightDesign()) / 2, left + contentWidth, (height + subtitleText.getHeightDesign()) / 2);
    }

    /**
     * Compact label row: a 52-high strip along the bottom, raised by offset. With height 400 and
     * offset 0 the strip spans y 348..400, the 40-wide icon sits at x 16..56 and y 354..394, and
     * the label text is right-aligned 16 from the edge and vertically centered in the strip.
     */
    private void layoutCompactRow(int width, int height, int offset) {
        int top = height - 52 - offset;
        labelText.setVisibleBounds(0, top, width, top + 52);

        iconImage3.setVisibleBounds(16, top + 6, 56, top + 40 + 6);

        int contentTop = top + (52 - labelMarqueeText.getHeightDesign()) / 2;
        labelMarqueeText.setVisibleBounds(width - 16 - labelMarqueeText.getWidthDesign(), contentTop, width - 16, contentTop + labelMarqueeText.getHeightDesign());
    }

    /**
     * When the indicator is turned off it is hidden and stopped, and its bounds are left as they
     * were.
     */
    private void updateLoadingAnimation() {
        if (!loadingVisible) {
            loadingAnimation.setVisible(false);
            loadingAnimation.stop();
            return;
        }

        loadingAnimation.setVisible(true);
        loadingAnimation.setDrawable(DrawableGetter.getDrawable(UiTypeCompat.getColorByFlag(false)));
        loadingAnimation.start();

        // Bottom-right corner, 16 in from each edge of the visible content. For width 300 and a
        // content height of 400 this gives x 256..284 and y 356..384.
        int contentWidth = getViewWidth();
        int contentHeight = getContentHeight3();
        int size = 28;
        int margin = 16;
        loadingAnimation.setVisibleBounds(contentWidth - size - margin, contentHeight - size - margin, contentWidth - margin, contentHeight - margin);
    }

    /**
     * Maps null to NORMAL so currentStyle is never null, then applies the sizes; applyStyle does
     * nothing before binding.
     */
    public void setState(SizeSpec style) {
        if (style == null) {
            currentStyle = SizeSpec.NORMAL;
        } else {
            currentStyle = style;
        }
        applyStyle(currentStyle);
    }

    /**
     * Small counterpart of applyTitleStyle: 24 design text, adaptive color, and the small backdrop
     * kept hidden. It leaves the gravity unchanged.
     */
    public void applyNormalTextStyle() {
        labelText.setDrawable(DrawableGetter.getDrawable(R.drawable.poster_label_bg_small));
        labelText.setVisible(false);

        labelMarqueeText.setTextColor(DrawableGetter.getColor(R.color.ui_color_adaptive_i2));
        labelMarqueeText.setTextSizeDesign(24);
        labelMarqueeText.setEllipsize(TextUtils.TruncateAt.END);
        labelMarqueeText.setMaxLines(1);
    }

    public ImageComponent getBadgeImage() {
        return badgeImage;
    }

    /**
     * A small card rounds only the top corners of the selected backdrop. Clipping is turned off
     * when ClipUtils reports a clip-path error. The loading indicator is placed again afterwards.
     */
    @Override
    public void updateRoundType(boolean isSmall) {
        if (roundedBackground != null) {
            roundedBackground.setRoundType(isSmall ? RoundType.TOP : RoundType.ALL);
            if (ClipUtils.isClipPathError()) {
                roundedBackground.setClipEnabled(false);
            }
        }
        super.updateRoundType(isSmall);
        updateLoadingAnimation();// update loading
    }

    public ImageComponent getIconImage() {
        return iconImage3;
    }

    public MarqueeTextDrawable getFocusedTitleText() {
        return focusedTitleText;
    }

    public MarqueeTextDrawable getFocusedSecondaryTitle() {
        return focusedSecondaryText;
    }

    public ImageComponent getCoverImage() {
        return coverImage;
    }

    /**
     * Applies only in the NORMAL style, and only to the first unfocused and first focused rows;
     * the next setState overwrites these sizes.
     */
    public void setTextSize(int size) {
        if (currentStyle != SizeSpec.NORMAL) {
            return;
        }
        titleText.setTextSizeDesign(size);
        mainTitleText.setTextSizeDesign(size);
        updateViews();
    }

    public MarqueeTextDrawable getFocusTitleText() {
        return focusTitleText;
    }

    public ImageComponent getMarkerImage() {
        return markerImage;
    }

    public RotatingTextView getTagView() {
        return tagTextView;
    }

    public ImageComponent getBackgroundImage() {
        return backgroundImage;
    }

    @Override
    public void setFocusDrawable(Drawable drawable) {
        focusImage.setDrawable(drawable);
    }

    /**
     * Content height without the part the focused panel overlaps. Example: selected with the panel
     * visible, content height 400 and no compact or custom offset gives 400 - 44 = 356.
     */
    public int getContentHeight3() {
        int contentHeight2;

        if (isSelected() && focusImage.isVisibleFlag()) {
            contentHeight2 = getContentHeight() - getBottomOffset();
        } else {
            contentHeight2 = getContentHeight();
        }

        return contentHeight2;
    }

    /**
     * customBottomOffset wins when it is 0 or more; otherwise compact mode uses 9 and normal mode
     * 44.
     */
    protected int getBottomOffset() {
        int offset;
        if (customBottomOffset >= 0) {
            offset = customBottomOffset;
        } else {
            offset = compactMode2 ? 9 : 44;
        }
        return offset;
    }

    /**
     * Reports only the content height, not the extra height of the focused panel.
     */
    @Override
    public int getMeasuredHeight() {
        return getContentHeight();
    }

    /**
     * True when either tenant of the second focused row shows.
     */
    public boolean hasSubtitleContent() {
        return marqueeText.isVisibleFlag() || tagTextView.isVisibleFlag();
    }

    /**
     * Passes the drawable through without a null check and always requests a relayout.
     */
    public void setBadgeDrawable(Drawable drawable) {
        badgeImage.setDrawable(drawable);
        updateViews();
    }

    /**
     * Only the emptiness of the text matters: it toggles the badge image and draws no text.
     */
    public void setBadgeText(String text) {
        badgeImage.setVisible(!TextUtils.isEmpty(text));
    }

    public void setIconDrawable(Drawable drawable) {
        iconImage3.setDrawable(drawable);
        updateViews();
    }


    /**
     * Styles 1, 2 and 3 show the whole label row with the given text, and 0 hides it. Any other
     * value records the style but leaves visibility and drawables unchanged. Style 3 keeps
     * whatever icon drawable is already set, and no relayout is requested here.
     */
    public void setLabelStyle(int style, String text) {
        layoutStyle = style;
        switch (style) {
            case 1:
            case 2:
            case 3:
                labelMarqueeText.setTextIfChanged(text);
                labelText.setVisible(true);
                iconImage3.setVisible(true);
                labelMarqueeText.setVisible(true);
                break;
            case 0:
                labelText.setVisible(false);
                iconImage3.setVisible(false);
                labelMarqueeText.setVisible(false);
                break;
        }

        if (style == 1) {
            iconImage3.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_first_use_light));
        } else if (style == 2) {
            iconImage3.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_vip_info_light));
        } else if (style == 0) {
            iconImage3.setDrawable(null);
        }
    }

    /**
     * Acts only while subtitleHidden is true. It restores the focused title's default ellipsize
     * and a 22-design-px fade, then requests a relayout.
     */
    public void resetTitleStyle() {
        if (!subtitleHidden) {
            return;
        }

        subtitleHidden = false;
        focusedTitleText.setEllipsize(null);
        focusedTitleText.setFadeLength(AutoDesignUtils.designpx2px(22));
        updateViews();
    }


    /**
     * Relayout only when the line count changes, because the focused layout reads the title's
     * measured height.
     */
    public void setMaxLines(int maxLines) {
        if (maxLines != mainTitleText.getMaxLines()) {
            mainTitleText.setMaxLines(maxLines);
            updateViews();
        }
    }

    public void setMarqueeText(CharSequence text) {
        marqueeText.setTextIfChanged(text);
    }

    /**
     * Ignored when the second row has no content, so this call cannot show the tag view by itself.
     */
    public void setTagVisible(boolean visible) {
        if (hasSubtitleContent() && visible != tagTextView.isVisibleFlag()) {
            tagTextView.setVisible(visible);
        }
    }

    /**
     * coverImage and coverShadowImage always get the same drawable, so both layouts show the same
     * icon.
     */
    public void setCoverDrawable(Drawable drawable) {
        coverImage.setDrawable(drawable);
        coverShadowImage.setDrawable(drawable);
        updateViews();
    }

    public void setFocusedState(boolean focused) {
        setState(focused ? SizeSpec.FOCUSED : SizeSpec.NORMAL);
    }

    /**
     * Runs only when the text differs from the unfocused title. Both titles are first emptied if
     * they hold text, then set. Empty text hides both titles and the gradient without a relayout.
     * Non-empty text shows them, shows the gradient only when focus shadow is enabled, and
     * requests a relayout.
     */
    public void setTitleText(CharSequence text) {
        if (!TextUtils.equals(focusTitleText.getText(), text)) {
            if (!TextUtils.isEmpty(focusTitleText.getText())) {
                focusTitleText.setTextIfChanged(null);
            }
            if (!TextUtils.isEmpty(focusedTitleText.getText())) {
                focusedTitleText.setTextIfChanged(null);
            }
            focusTitleText.setTextIfChanged(text);
            focusedTitleText.setTextIfChanged(text);
            if (TextUtils.isEmpty(text)) {
                focusTitleText.setVisible(false);
                focusedTitleText.setVisible(false);
                bottomGradientImage.setVisible(false);
            } else {
                focusTitleText.setVisible(true);
                focusedTitleText.setVisible(true);
                bottomGradientImage.setVisible(isFocusShadowEnabled());
                updateViews();
            }
        }
    }

    /**
     * Ignored before binding; otherwise a marker change shifts the centered caption, so a relayout
     * follows.
     */
    public void setMarkDrawable(Drawable drawable) {
        if (!isBound()) {
            return;
        }
        markerImage.setDrawable(drawable);
        updateViews();
    }

    /**
     * Skips repeats of the current state; the null start value makes the first call always apply.
     */
    public void setSelectedState(boolean selected) {
        if (!isBound()) {
            return;
        }

        if (selectedState != null && selectedState.booleanValue() == selected) {
            return;
        }

        selectedState = selected;
        roundedBackground.setVisible(selected);
        subtitleText.setVisible(selected);
        markerImage.setVisible(selected);
        updateViews();
    }

    public void setSubtitleText(CharSequence text) {
        if (!isBound()) {
            return;
        }

        subtitleText.setTextIfChanged(text);
        updateViews();
    }

    /**
     * The tag view may be null, so it is checked before its color is changed.
     */
    @Override
    public void setSecondaryTextColor(int color) {
        marqueeText.setTextColor(color);
        if (tagTextView != null) {
            tagTextView.setTextColor(color);
        }
    }

    /**
     * The tag texts and their text layout are set together; no relayout is requested here.
     */
    public void setTags(List<String> tags) {
        tagTextView.setTexts(tags);
        tagTextView.setTextLayout(24, TextUtils.TruncateAt.END, 1);
    }

    /**
     * Builds the focused panel below the picture. The panel's height is the sum of its visible
     * rows plus two margins, and it starts backPad above frameBottom.
     */
    @Override
    protected void markFocusedLayout(int width, int height, int frameBottom) {
        super.markFocusedLayout(width, height, frameBottom);

        final int backPad = getBottomOffset();//cardFrame默认和聚焦的差值

        final int firstRowMargin;
        final int secondRowMargin;

        if (compactMode2) {
            firstRowMargin = 15;
            secondRowMargin = 14;
        } else {
            firstRowMargin = 13;
            secondRowMargin = 11;
        }

        // Every focused row is inset 12 on each side.
        final int cardContentWidth = width - 24;

        mainTitleText.setMaxWidthDesign(cardContentWidth);

        updateMarqueeState();


        marqueeText.setMaxWidthDesign(cardContentWidth);

        previewMarqueeText.setMaxWidthDesign(cardContentWidth);

        tagTextView.setTextSpacing(cardContentWidth);


        // Example, not compact: frameBottom 400, a two-line title 80 high, subtitle row 32, no
        // third row. totalHeight = 80 + (32+3) + (13+11) = 139, realBottom = 356 and bottom = 495.
        int totalHeight = 0;
        int mainTextHeight = mainTitleText.getHeightDesign();
        int subtitleHeight = marqueeText.getHeightDesign();
        int secondaryTextHeight = previewMarqueeText.getHeightDesign();
        // richTextView reports pixels, converted here so every height is in design units.
        int richTextHeight = AutoDesignUtils.px2designpx(richTextView.measureHeight());

        int firstRowHeight = mainTextHeight;

        //第一行 标题
        if (mainTitleText.isVisibleFlag()) {
            totalHeight += mainTextHeight;
        }

        //第二行
        if (hasSubtitleContent()) {
            // Each row after the first adds a 3 gap.
            totalHeight += subtitleHeight + 3;
        }

        //第三行
        if (previewMarqueeText.isVisibleFlag()) {
            totalHeight += secondaryTextHeight + 3;
        }

        boolean richTextVisible = richTextView.isVisibleFlag();
        // The rich text row only counts in compact mode, with a 10 gap.
        if (compactMode2 && richTextVisible) {
            totalHeight += richTextHeight + 10;
        }

        // Margins are added even when no row is visible.
        totalHeight += firstRowMargin + secondRowMargin;

        int realBottom = frameBottom - backPad;
        int bottom = realBottom + totalHeight;

        // Without the panel background, the panel collapses to zero height at frameBottom.
        if (!focusImage.isVisibleFlag()) {
            realBottom = frameBottom;
            bottom = realBottom;
        }

        // The panel's outline reaches 4 plus the large border past each side of the card, and the
        // border above and below the panel.
        int padding = -4;

        //设置背景框
        focusImage.setVisibleBounds(
                padding - DesignUIUtils.getBorderLarge(),
                realBottom - DesignUIUtils.getBorderLarge(),
                width + DesignUIUtils.getBorderLarge() - padding,
                bottom + DesignUIUtils.getBorderLarge());
        //****************************************************************
        if (!compactMode2) {
            //第一行 标题区域
            mainTitleText.setVisibleBounds(12, realBottom + secondRowMargin, width - 12, realBottom + secondRowMargin + firstRowHeight);
            //第二行
            marqueeText.setVisibleBounds(12, mainTitleText.getVisibleRect().bottom + 3, width - 12, mainTitleText.getVisibleRect().bottom + 3 + subtitleHeight);
            // The tag view takes the same rectangle as marqueeText, 3 below the first row. The
            // third row is measured up from the panel bottom rather than down from the rows above
            // it.
            tagTextView.setVisibleBounds(12, mainTitleText.getVisibleRect().bottom + 3, width - 12, mainTitleText.getVisibleRect().bottom + 3 + subtitleHeight);
            //第三行
            previewMarqueeText.setVisibleBounds(12, bottom - firstRowMargin - secondaryTextHeight, width - 12, bottom - firstRowMargin);
        } else {
            //第一行 标题区域
            mainTitleText.setVisibleBounds(12, realBottom + secondRowMargin, width - 12, realBottom + secondRowMargin + firstRowHeight);
            // In compact mode a hidden title takes no space, so the second row moves up to the top
            // margin.
            int subtitleTop = realBottom + secondRowMargin + (mainTitleText.isVisibleFlag() ? firstRowHeight + 3 : 0);
            //第二行
            marqueeText.setVisibleBounds(12, subtitleTop + 3, width - 12, subtitleTop + subtitleHeight + 3);
            tagTextView.setVisibleBounds(12, subtitleTop + 3, width - 12, subtitleTop + subtitleHeight + 3);
            // Top of the rich text row: below the second row when it has content, otherwise where
            // the second row would have started.
            int previewTop = hasSubtitleContent() ? subtitleTop + 3 + subtitleHeight : subtitleTop;
            //第三行
            previewMarqueeText.setVisibleBounds(12, bottom - firstRowMargin - secondaryTextHeight, width - 12, bottom - firstRowMargin);

            boolean oldVisible = richTextView.isVisibleFlag();
            //第四行 score文字
            richTextView.setVisibleBounds(12, previewTop + 10, width - 12, previewTop + 10 + richTextHeight);
            // When placing the rich text row turns its visibility flag off, another relayout runs
            // so totalHeight stops counting its height.
            if (oldVisible && !richTextView.isVisibleFlag()) {
                updateViews();
            }
        }

        //1 正常状态，脚标
        int imageWidth = cornerMark.getImageWidth();
        // The corner mark sits in the right corner, 12 from the edge and 8 above the panel start,
        // sized by its image.
        int imageHeight = cornerMark.getImageHeight();
        int left = width - imageWidth - 12;
        int right = width - 12;
        int marginBottom = 8;
        int bottom2 = realBottom - marginBottom;
        int top = bottom2 - imageHeight;
        cornerMark.setVisibleBounds(left, top, right, bottom2);

        //-----------------------
        int d = 12;
        //2 正常状态，icomImage
        badgeImage.setVisibleBounds(d + 4, d + 4, 80 - 28, 80 - 28);

        //3 聚焦，小头
        int secondaryLeft = 12 + 56;
        // In the focused layout a badge that is hidden or has no drawable gives up 52, so the top
        // line starts at x 16 instead of 68.
        if (!badgeImage.isVisibleFlag() || !badgeImage.isDrawableVisible()) {
            secondaryLeft -= 12 + 40;  ///微调
        }
        // This value is a width. For width 300, a 120-wide subtitle image (88 reserved) and a
        // visible badge, it is 300 - 88 - 68 = 144, spanning x 68..212.
        int secondaryRight = width - getImageWidthOffset() - secondaryLeft;
        focusedSecondaryText.setMaxWidthDesign(secondaryRight);
        focusedSecondaryText.setVisibleBounds(secondaryLeft, 18, secondaryLeft + secondaryRight, 18 + 28);

        //---------------------------------
        int bottomMargin = 12;
        int gradientHeight = 32;

        //4 聚焦，底部渐变
        coverShadowImage.setVisibleBounds(d + 4, realBottom - bottomMargin - gradientHeight, 36 + 12, realBottom - bottomMargin);

        // The icon width is taken out of the title width only when the icon's drawable shows.
        int gradientWidth = coverShadowImage.isDrawableVisible() ? coverShadowImage.getImageWidth() : 0;
        // Compact mode reserves 8 unless subtitleHidden is set; otherwise the reserve is 28.
        int gradientOffset = compactMode2 && !subtitleHidden ? 8 : 28;
        int titleLeft = d;

        //聚焦模式 内容的width
        int titleWidth = width - gradientOffset - DesignUIUtils.getBorderNone() - 24 - gradientWidth;

        //5 聚焦模式，底部title
        focusedTitleText.setMaxWidthDesign(titleWidth);
        // The focused title hangs 12 above the panel start, so it overlays the bottom of the
        // picture.
        int titleHeight = focusedTitleText.getHeightDesign();
        int hPadding = 12;
        int titleBottom = realBottom - hPadding;
        int titleTop = titleBottom - titleHeight;
        int titleRight = titleLeft + titleWidth;

        focusedTitleText.setVisibleBounds(titleLeft, titleTop, titleRight, titleBottom);

        // With the icon showing, the title starts 8 right of it, at x 48 + 8 = 56. Its width
        // already excludes the icon.
        if (coverShadowImage.isDrawableVisible()) {
            titleLeft = coverShadowImage.getVisibleRect().right + 8;
            titleRight = titleLeft + titleWidth;

            focusedTitleText.setVisibleBounds(titleLeft, titleTop, titleRight, titleBottom);
        }
        //////////////////////////////////////////////////

        if (mainTitleText.isVisibleFlag() || hasSubtitleContent() || previewMarqueeText.isVisibleFlag()) {
            // The frame grows to the panel bottom only when some panel row is visible; otherwise
            // it stays at the content height.
            this.setFrameBounds(0, 0, width, bottom);
        } else {
            this.setFrameBounds(0, 0, width, getContentHeight());
        }
        // The selected caption is centered in the content area above the panel overlap.
        layoutBackground(width, getContentHeight3());
    }

    /**
     * The title becomes the content description and the focused first row, while the subtitle goes
     * to the unfocused first row. A relayout is requested only when either row allows more than
     * one line, where new text can change the measured height.
     */
    public void setTitleAndSubtitle(CharSequence title, CharSequence subtitle) {
        super.setContentDesc(title);

        titleText.setTextIfChanged(subtitle);
        mainTitleText.setTextIfChanged(title);

        if (mainTitleText.getMaxLines() > 1 || titleText.getMaxLines() > 1) {
            updateViews();
        }
    }

    public void setSecondaryColor(int color) {
        titleText.setTextColor(color);
    }

    public void setSecondaryMaxLines(int maxLines) {
        if (maxLines != titleText.getMaxLines()) {
            titleText.setMaxLines(maxLines);
            updateViews();
        }
    }

    /**
     * One string feeds both first rows; the relayout rule is the same as in setTitleAndSubtitle.
     */
    @Override
    public void setContentDesc(CharSequence contentDesc) {
        super.setContentDesc(contentDesc);
        titleText.setTextIfChanged(contentDesc);
        mainTitleText.setTextIfChanged(contentDesc);
        if (mainTitleText.getMaxLines() > 1 || titleText.getMaxLines() > 1) {
            updateViews();
        }
    }

    /**
     * Changes line spacing on both first rows, which changes their heights, so a relayout always
     * follows.
     */
    public void setTextScale(float scale) {
        titleText.setSpacingAddDesign(scale);
        mainTitleText.setSpacingAddDesign(scale);
        updateViews();
    }

    /**
     * The flag is stored even while unbound; it is applied here when bound, and otherwise by the
     * next updateRoundType.
     */
    public void setLoading(boolean loading) {
        this.loadingVisible = loading;

        if (isBound()) {
            updateLoadingAnimation();
        }
    }

    public void setSummaryText(CharSequence summary) {
        summaryText.setTextIfChanged(summary);
    }

    public void setMainTitleColor(int color) {
        mainTitleText.setTextColor(color);
    }

    /**
     * The playing state is read before the superclass updates it, so a relayout happens only on a
     * real change.
     */
    @Override
    public void setPlaying(boolean playing) {
        boolean wasPlaying = isPlaying();
        super.setPlaying(playing);
        if (wasPlaying != playing) {
            updateViews();
        }
    }

    public void setSummaryColor(int color) {
        summaryText.setTextColor(color);
    }

    /**
     * The top lines of both layouts always carry the same text.
     */
    public void setExtraText(CharSequence text) {
        focusedSecondaryTitle.setTextIfChanged(text);
        focusedSecondaryText.setTextIfChanged(text);
        updateViews();
    }

    /**
     * Visibility changes here do not request a relayout.
     */
    public void setExtraVisible(boolean visible) {
        focusedSecondaryTitle.setVisible(visible);
        focusedSecondaryText.setVisible(visible);
    }

    /**
     * Relayout only on change; the main title's gravity follows compact mode.
     */
    public void setCompactMode2(boolean compact) {
        if (compactMode2 != compact) {
            compactMode2 = compact;
            mainTitleText.setGravityChanged(compact);
            updateViews();
        }
    }

    /**
     * Negative values restore the defaults from getBottomOffset; relayout only on change.
     */
    public void setCustomBottomOffset(int offset) {
        if (offset != customBottomOffset) {
            customBottomOffset = offset;
            updateViews();
        }
    }

    /**
     * Places the unfocused texts. The three rows start 12 below normalFrameBottom, are inset 14
     * and stacked with 3 gaps. The title sits over the bottom of the picture, and the label row
     * and selected caption are laid out last.
     */
    @Override
    protected void markUnfocusedLayout(int contentWidth, int bottom, int normalFrameBottom) {
        super.markUnfocusedLayout(contentWidth, bottom, normalFrameBottom);

        // Text width leaves a 14 inset on each side.
        titleText.setMaxWidthDesign(contentWidth - 28);
        summaryText.setMaxWidthDesign(contentWidth - 28);
        extraText.setMaxWidthDesign(contentWidth - 28);

        int mainTextHeight = titleText.getHeightDesign();
        int top = normalFrameBottom + 12;
        titleText.setVisibleBounds(14, top, contentWidth - 14, top + mainTextHeight);

        int marqueeWidth = summaryText.getHeightDesign();
        summaryText.setVisibleBounds(14, titleText.getVisibleRect().bottom + 3, contentWidth - 14, titleText.getVisibleRect().bottom + 3 + marqueeWidth);
        int thirdWidth = extraText.getHeightDesign();
        extraText.setVisibleBounds(14, summaryText.getVisibleRect().bottom + 3, contentWidth - 14, summaryText.getVisibleRect().bottom + 3 + thirdWidth);

        //1------------

        int d = 12;
        // Same badge box as in the focused layout.
        badgeImage.setVisibleBounds(d + 4, d + 4, 80 - 28, 80 - 28);

        //------------

        int secondaryLeft = 12 + 56;
        // Unlike the focused layout, only the badge's drawable is checked here, not its visibility
        // flag.
        if (!badgeImage.isDrawableVisible()) {
            secondaryLeft -= 12 + 40;
        }
        int secondaryWidth = contentWidth - getImageWidthOffset() - secondaryLeft;
        int secondaryRight = secondaryLeft + secondaryWidth;
        focusedSecondaryTitle.setMaxWidthDesign(secondaryWidth);
        focusedSecondaryTitle.setVisibleBounds(secondaryLeft, 18, secondaryRight, 18 + 28);

        //--------------------------

        coverImage.setVisibleBounds(d + 4, normalFrameBottom - 12 - 32, 36 + 12, normalFrameBottom - 12);
        // For normalFrameBottom 400 the icon spans y 356..388, so the background covers y 0..388.
        backgroundImage.setVisibleBounds(0, 0, contentWidth, coverImage.getVisibleRect().bottom);

        // For width 300 and no icon drawable the title gets 272; a visible icon takes its image
        // width off that.
        int focusedTitleWidth = contentWidth - 28 - (coverImage.isDrawableVisible() ? coverImage.getImageWidth() : 0);

        focusTitleText.setMaxWidthDesign(focusedTitleWidth);

        int focusedTitleHeight = focusTitleText.getHeightDesign();
        int titleLeft = 12 + 2;
        int titleTop = normalFrameBottom - 12 - focusedTitleHeight;
        int titleRight = 12 + 2 + focusedTitleWidth;
        int titleBottom = normalFrameBottom - 12;
        focusTitleText.setVisibleBounds(titleLeft, titleTop, titleRight, titleBottom);

        // With the icon showing, the title starts 4 right of it, at x 52; its width already
        // excludes the icon.
        if (coverImage.isDrawableVisible()) {
            titleLeft = coverImage.getVisibleRect().right + 4;
            titleRight = coverImage.getVisibleRect().right + 4 + focusedTitleWidth;

            focusTitleText.setVisibleBounds(titleLeft, titleTop, titleRight, titleBottom);
        }


        // The label row lies on the picture itself, with no offset, since no panel overlaps it
        // here.
        if (layoutStyle == 3) {
            layoutCompactRow(contentWidth, normalFrameBottom, 0);
        } else {
            layoutBottomRow(contentWidth, bottom, normalFrameBottom, 0);
        }

        // The selected caption is centered over the full picture height.
        layoutBackground(contentWidth, normalFrameBottom);
    }

    /**
     * Applies the first three unfocused flags directly. The focused rows are rewritten only when
     * some flag differs from the current state, so repeated calls with the same values cost no
     * relayout. marqueeVisible gates both second-row tenants, and tagVisible decides which one
     * shows.
     */
    public void updateItemVisibility(boolean titleVisible, boolean subtitleVisible, boolean thirdVisible, boolean focusedTitleVisible, boolean marqueeVisible, boolean previewMarqueeVisible, boolean tagVisible, boolean tagEnabled) {
        titleText.setVisible(titleVisible);
        summaryText.setVisible(subtitleVisible);
        extraText.setVisible(thirdVisible);

        // The tag needs both flags; marqueeText shows only when the tag is not requested, so the
        // two never show together.
        boolean tagVisible2 = tagVisible && marqueeVisible;
        // The rich text row is allowed only when tagEnabled is set and compact mode is on, and the
        // first or second row must also be requested.
        boolean marqueeVisible2 = tagEnabled && compactMode2;
        boolean tagChanged = tagTextView.isVisibleFlag() != tagVisible2;
        boolean needInvalidate = mainTitleText.isVisibleFlag() != focusedTitleVisible || hasSubtitleContent() != marqueeVisible
                || previewMarqueeText.isVisibleFlag() != previewMarqueeVisible || tagChanged || richTextView.isVisibleFlag() != marqueeVisible2;

        if (needInvalidate) {
            mainTitleText.setVisible(focusedTitleVisible);
            marqueeText.setVisible(marqueeVisible && !tagVisible);
            tagTextView.setVisible(tagVisible2);
            previewMarqueeText.setVisible(previewMarqueeVisible);
            richTextView.setVisible((focusedTitleVisible || marqueeVisible) && marqueeVisible2);

            // The panel background and the clip mask follow whether any focused row is visible.
            if (mainTitleText.isVisibleFlag() || hasSubtitleContent() || previewMarqueeText.isVisibleFlag()) {
                focusImage.setVisible(true);
                clipMask.setClipEnabled(true);
            } else {
                focusImage.setVisible(false);
                clipMask.setClipEnabled(false);
            }

            updateViews();
        }
    }

    /**
     * Third rows of both layouts share the same text; no relayout is requested here.
     */
    public void setBottomText(CharSequence text) {
        extraText.setTextIfChanged(text);
        previewMarqueeText.setTextIfChanged(text);
    }

    /**
     * Despite the parameter name, the value is used as extraText's color.
     */
    public void setBottomTextSize(int color) {
        extraText.setTextColor(color);
    }

    /**
     * The gradient follows the focused title's visibility, and only when focus shadow is enabled.
     */
    @Override
    protected void updateImageVisibility() {
        super.updateImageVisibility();

        if (isFocusShadowEnabled()) {
            bottomGradientImage.setVisible(focusedTitleText.isVisibleFlag());
        } else {
            bottomGradientImage.setVisible(false);
        }
    }

    /**
     * Read only by getImageWidthOffset on the next layout; no relayout is requested here.
     */
    public void setFixedWidth(int width) {
        fixedWidth = width;
    }

    /**
     * Starts the rich text row scrolling again, e.g. after its tag images have loaded.
     */
    public void restartRichTextMarquee() {
        richTextView.startScroll();
    }

    /**
     * Null and empty lists both clear the rich text; either way a relayout follows so the row's
     * height is recounted.
     */
    public void setRichText(List<CharSequence> texts) {
        if (texts == null || texts.isEmpty()) {
            richTextView.setTexts(null);
            updateViews();
        } else {
            richTextView.setTexts(texts);
            updateViews();
        }
    }

    @Override
    public void initViews() {
        super.initViews();


        // Elements are registered in four addElement calls.
        addElement(clipMask, bottomGradientImage, backgroundImage, labelText);

        addElement(cornerMark, this.titleText, this.summaryText, extraText, focusTitleText, this.focusImage, mainTitleText, marqueeText, tagTextView, richTextView, previewMarqueeText, focusedTitleText);
        addElement(roundedBackground, markerImage, subtitleText);
        addElement(badgeImage, focusedSecondaryText, focusedSecondaryTitle, coverImage, coverShadowImage, iconImage3, labelMarqueeText, loadingAnimation);
        // Groups decide which elements belong to the selected, unfocused and focused states.
        setSelectedElement(markerImage, roundedBackground, subtitleText);
        setUnFocusElement(this.titleText, this.summaryText, extraText, focusTitleText, focusedSecondaryTitle, coverImage);
        setFocusedElement(this.focusImage, mainTitleText, marqueeText, tagTextView, richTextView, previewMarqueeText, focusedTitleText, focusedSecondaryText, coverShadowImage);

        // Filled once here and cleared by resetState.
        viewArray = new BaseDrawableView[]{backgroundCanvas, this.focusImage, mainTitleText, marqueeText, previewMarqueeText, focusedTitleText, bottomGradientImage};

        //----------------------------------------------------------

        this.focusImage.setDrawable(DrawableGetter.getDrawable(R.drawable.device_bg_normal));
        // Starts with the normal shadow; updateFrameLayout switches it when the card is selected.
        bottomGradientImage.setDrawable(DrawableGetter.getDrawable(R.drawable.common_shadow_normal));

        titleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_adaptive_lower_x2));
        summaryText.setTextColor(DrawableGetter.getColor(R.color.ui_color_adaptive_d2));
        extraText.setTextColor(DrawableGetter.getColor(R.color.ui_color_adaptive_d2));

        focusTitleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_adaptive_i2));
        focusedTitleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_adaptive_lower_x2));

        mainTitleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_adaptive_c1));
        marqueeText.setTextColor(ColorUtils.getHighlightColor());
        previewMarqueeText.setTextColor(ColorUtils.getHighlightColor());
        focusedSecondaryTitle.setTextColor(DrawableGetter.getColor(R.color.ui_color_adaptive_lower_x2));
        focusedSecondaryText.setTextColor(DrawableGetter.getColor(R.color.ui_color_adaptive_lower_x2));

        // When bound, setState at the end of this method replaces these sizes for the eight texts
        // that applyStyle handles.
        titleText.setTextSizeDesign(30);
        summaryText.setTextSizeDesign(24);
        extraText.setTextSizeDesign(24);

        focusTitleText.setTextSizeDesign(28);
        focusedTitleText.setTextSizeDesign(28);

        mainTitleText.setTextSizeDesign(30);
        marqueeText.setTextSizeDesign(24);
        previewMarqueeText.setTextSizeDesign(24);

        focusedSecondaryTitle.setTextSizeDesign(28);
        focusedSecondaryText.setTextSizeDesign(28);
        focusedSecondaryTitle.setGravity(Gravity.LEFT);
        focusedSecondaryText.setGravity(Gravity.LEFT);

        // The rich text row shows at most two entries on one bold line, 6 design px apart.
        richTextView.setTextSize(22);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        summaryText.setEllipsize(TextUtils.TruncateAt.END);
        extraText.setEllipsize(TextUtils.TruncateAt.END);
        mainTitleText.setEllipsize(TextUtils.TruncateAt.END);
        marqueeText.setEllipsize(TextUtils.TruncateAt.END);
        previewMarqueeText.setEllipsize(TextUtils.TruncateAt.END);

        focusTitleText.setEllipsize(TextUtils.TruncateAt.END);
        focusedTitleText.setEllipsize(TextUtils.TruncateAt.END);
        focusedSecondaryTitle.setEllipsize(TextUtils.TruncateAt.END);
        focusedSecondaryText.setEllipsize(TextUtils.TruncateAt.END);

        titleText.setMaxLines(1);
        summaryText.setMaxLines(1);
        extraText.setMaxLines(1);
        mainTitleText.setMaxLines(2);
        marqueeText.setMaxLines(1);
        previewMarqueeText.setMaxLines(1);
        focusTitleText.setMaxLines(1);
        focusedTitleText.setMaxLines(1);
        focusedSecondaryTitle.setMaxLines(1);
        focusedSecondaryText.setMaxLines(1);

        richTextView.setMaxLines(1);
        richTextView.setSpacing(AutoDesignUtils.designpx2px(6));
        richTextView.setMaxCount(2);
        richTextView.setBold(true);


        // Only the focused title gets adjusted line spacing.
        focusedTitleText.setLineSpacingDesign(-3, 1);

        // The tag view starts hidden; updateItemVisibility or setTagVisible shows it.
        tagTextView.setVisible(false);

        roundedBackground.setBorderWidth(DesignUIUtils.DesignConstants.borderWidth);
        roundedBackground.setDefaultRoundType(RoundType.ALL);
        roundedBackground.setDrawable(DrawableGetter.getDrawable(R.color.ui_color_adaptive_i1));
        // Same clip-path check as in updateRoundType, applied at creation too.
        if (ClipUtils.isClipPathError()) {
            roundedBackground.setClipEnabled(false);
        }


        subtitleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_adaptive_lower_x2));
        subtitleText.setMaxLines(1);
        subtitleText.setTextSizeDesign(32);

        // Because selectedState starts null, this call really hides the selected group, but only
        // if binding has already happened.
        setSelectedState(false);

        // The large label style is the default; applyNormalTextStyle can switch to the small one
        // later.
        applyTitleStyle();
        setState(currentStyle);
    }


    /**
     * Lays out the gradient, label row and selected caption outside the text layout passes. When
     * selected with the panel visible, they are lifted by the bottom offset (by 22 or 34 for the
     * label row) so the panel does not cover them.
     */
    protected void updateFrameLayout() {

        // Same condition as getContentHeight3, so the gradient and the caption agree on the
        // visible bottom.
        if (isSelected() && focusImage.isVisibleFlag()) {
            int bottom = getContentHeight() - getBottomOffset();
            bottomGradientImage.setVisibleBounds(0, bottom - 100, getViewWidth(), bottom);
            bottomGradientImage.setDrawable(DrawableGetter.getDrawable(R.drawable.common_shadow_focus));
            if (layoutStyle == 3) {
                layoutCompactRow(getViewWidth(), getContentHeight(), 22);
            } else {
                layoutBottomRow(getViewWidth(), getViewHeight(), getContentHeight(), 34);
            }
        } else {
            // Not lifted: the gradient covers the last 100 of the full content height.
            int bottom2 = getContentHeight();
            bottomGradientImage.setVisibleBounds(0, bottom2 - 100, getViewWidth(), bottom2);
            bottomGradientImage.setDrawable(DrawableGetter.getDrawable(R.drawable.common_shadow_normal));
            if (layoutStyle == 3) {
                layoutCompactRow(getViewWidth(), getContentHeight(), 0);
            } else {
                layoutBottomRow(getViewWidth(), getViewHeight(), getContentHeight(), 0);
            }
        }

        layoutBackground(getViewWidth(), getContentHeight3());

    }

    /**
     * Asks the rich text row to redraw only when it shows and the card is focused.
     */
    public void updateTextLayout() {
        if (richTextView.isVisibleFlag() && isFocused()) {
            richTextView.notifyInvalidate();
        }
    }

    /**
     * Clears the component's own state for reuse; setState and setSelectedState apply it again on
     * the next init.
     */
    @Override
    protected void resetState() {
        super.resetState();

        currentStyle = SizeSpec.NORMAL;
        selectedState = null;
        viewArray = null;
        compactMode2 = false;
        subtitleHidden = false;
        loadingVisible = false;
    }
}
