/*
 * Renders a poster card whose text sits on top of its picture, switching between a compact
 * unfocused caption strip and a taller focused information panel. Setters store text, drawables
 * and flags, and most of them request a new layout. relayout() places the header row and the check
 * and extra-text bubble, recomputes visibility, and then hands off to the superclass, which in
 * turn calls markFocusedLayout() or markUnfocusedLayout(). refreshVisibility() is the single place
 * that decides which texts, masks and backgrounds show, from the eight state flags and the current
 * focus. onDestroy() clears the per-item state so the instance can be filled again from defaults.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import app.ui.text.BaseDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.lottie2.LottieCanvasView;
import effect.FocusFrameView;
import layout.ComponentLayout;
import app.score.RotatingTextView;
import app.score.ScoreTextCanvas;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import com.tencent.qqlivetv.arch.yjviewutils.ColorUtils;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import java.util.List;

public class CPPosterTextOnPicComponent extends CPPosterComponent {
    /**
     * Rebuilt in onCreate() from the element fields as they stand after super.onCreate(), and
     * cleared to null in onDestroy().
     */
    private BaseDrawableView[] infoElements;

    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;
    /**
     * A value of zero or less means relayout() falls back to the unchecked drawable's intrinsic
     * size.
     */
    private int checkIconWidth;
    private int checkIconHeight;

    MarqueeTextDrawable badgeText;
    ImageComponent bottomBackground;
    ImageComponent bottomImage;
    ImageComponent backgroundImage;
    ImageComponent cornerIcon;
    ImageComponent checkIcon;
    ImageComponent coverImage;
    MarqueeTextDrawable captionText;
    MarqueeTextDrawable descriptionText;
    MarqueeTextDrawable extraText;
    ImageComponent iconImage4;
    ImageComponent headerText;
    ImageComponent overlayImage2;
    MarqueeTextDrawable footerText;
    MarqueeTextDrawable primaryText;

    FocusFrameView focusFrame;
    MarqueeTextDrawable secondaryTitleText;
    RotatingTextView tagsView;
    ScoreTextCanvas richTextList;
    MarqueeTextDrawable subtitleText;
    MarqueeTextDrawable summaryText;
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable titleShadowText;
    // Pooled by CPPosterTextOnPicBinder (LottieCanvasView.obtain2 / recycleView).
    LottieCanvasView playingAnimationView;

    private boolean alternateLayout = false;
    private int iconWidth;
    private int iconHeight;
    private boolean primaryFlag;

    /**
     * A negative value means no override, so getContentTopMargin() uses the layout-dependent
     * default; onDestroy() puts it back to -1.
     */
    protected int contentTopMarginOverride = -1;
    private boolean secondaryFlag;
    private boolean tertiaryFlag;
    private boolean summaryShown;
    private boolean quaternaryFlag;
    private boolean quinaryFlag;
    private boolean expanded;
    /**
     * Only ever true while alternateLayout is true, because setState() stores tags &&
     * alternateLayout; setRichTextList() clears it when the list is empty.
     */
    private boolean tagsVisible;
    private boolean checkable;
    private boolean checked;
    /**
     * Derived in refreshVisibility() and read by isFocusFrameVisible(); it is never set directly
     * by a caller.
     */
    private boolean contentFocused;
    private boolean hasExtraText;
    /**
     * Set when header text or a measure change may move the header row; relayout() recomputes the
     * icon, title and header background bounds only while this is true and then clears it.
     */
    private boolean layoutDirty;

    public CPPosterTextOnPicComponent() {
        layoutDirty = true;
        tagsVisible = false;
        checkable = false;
        checked = false;
        hasExtraText = false;
        alternateLayout = false;
        // The array is filled again in onCreate(), which reads the element references after
        // super.onCreate() has run.
        infoElements = new BaseDrawableView[] { frameDrawable, overlayImage2, subtitleText, captionText,
                descriptionText, bottomBackground };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Rebuilding here also restores the array for an instance whose onDestroy() set it to
        // null.
        infoElements = new BaseDrawableView[] { frameDrawable, overlayImage2, subtitleText, captionText, descriptionText,
                bottomBackground};
        // focusFrame is ordered relative to frameDrawable, and bottomBackground relative to
        // clipMask, so each one's position in the element list is fixed against those anchors.
        addElementBefore(frameDrawable, focusFrame);
        addElementBefore(clipMask, bottomBackground);
        // The texts and icons go with the corner mark, as the non-CP twin PosterTextOnPicComponent
        // inserts them at its adIcon (the same z-300 corner icon).
        addElementBefore(cornerMark, cornerIcon, coverImage, backgroundImage, badgeText, descriptionText, overlayImage2, subtitleText,
                captionText, titleText, summaryText, primaryText, footerText, headerText, iconImage4, secondaryTitleText,
                tagsView, richTextList, checkIcon, bottomImage, extraText);
        // Two groups are handed to the superclass: the compact strip texts and the focus frame for
        // the unfocused state, and the info-panel elements for the focused state.
        setUnfocusedElements(primaryText, summaryText, footerText, titleShadowText, focusFrame);
        setFocusedElements(overlayImage2, subtitleText, captionText, tagsView, descriptionText, bottomImage, extraText, richTextList);
        bottomBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.btn_poster_title_bg));
        titleText.setTextColor(DrawableGetter.getColor(ColorUtils.getSecondaryColorRes()));
        titleShadowText.setTextColor(DrawableGetter.getColor(ColorUtils.getSecondaryColorRes()));
        summaryText.setTextColor(DrawableGetter.getColor(R.color.poster_summary_color));
        primaryText.setTextColor(DrawableGetter.getColor(R.color.poster_text_color));
        footerText.setTextColor(DrawableGetter.getColor(R.color.poster_text_color));
        secondaryTitleText.setTextColor(DrawableGetter.getColor(R.color.poster_text_color));
        overlayImage2.setDrawable(DrawableGetter.getDrawable(R.drawable.tv_ic_poster_bg_mask));
        descriptionText.setTextColor(DrawableGetter.getColor(R.color.poster_text_color));
        subtitleText.setTextColor(DrawableGetter.getColor(R.color.poster_subtitle_color));
        captionText.setTextColor(ColorUtils.getHighlightColor());
        titleText.setTextSizeDesign(28.0f);
        titleShadowText.setTextSizeDesign(24.0f);
        summaryText.setTextSizeDesign(24.0f);
        primaryText.setTextSizeDesign(30.0f);
        footerText.setTextSizeDesign(30.0f);
        subtitleText.setTextSizeDesign(30.0f);
        richTextList.setTextSizeDesign(22);
        descriptionText.setTextSizeDesign(28.0f);
        captionText.setTextSizeDesign(24.0f);
        // A loop count of -1 together with MARQUEE lets the primary line keep scrolling, while the
        // other texts are cut with an ellipsis.
        primaryText.setLoopCount(-1);
        primaryText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        footerText.setEllipsize(TextUtils.TruncateAt.END);
        summaryText.setEllipsize(TextUtils.TruncateAt.END);
        footerText.setMaxLines(1);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        captionText.setEllipsize(TextUtils.TruncateAt.END);
        descriptionText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setMaxLines(2);
        captionText.setMaxLines(1);
        descriptionText.setMaxLines(1);
        richTextList.setMaxLines(1);
        richTextList.setSpacing(AutoDesignUtils.designpx2px(6.0f));
        richTextList.setMaxCount(2);
        richTextList.setBold(true);
        descriptionText.setLineSpacingDesign(-3.0f, 1.0f);
        secondaryTitleText.setTextSizeDesign(24.0f);
        secondaryTitleText.setMaxWidthDesign(260);
        secondaryTitleText.setMaxLines(1);
        secondaryTitleText.setEllipsize(TextUtils.TruncateAt.END);
        headerText.setDrawable(DrawableGetter.getDrawable(R.drawable.background_live_corner));
        // The header row, tags, check icon, extra bubble, badge and images all start hidden; the
        // matching setters turn each one on when there is content for it.
        headerText.setVisible(false);
        tagsView.setVisible(false);
        checkIcon.setVisible(false);
        extraText.setTextSizeDesign(26.0f);
        extraText.setTextColor(DrawableGetter.getColor(R.color.poster_subtitle_color));
        extraText.setGravity(Gravity.CENTER);
        extraText.setMaxLines(1);
        extraText.setVisible(false);
        bottomImage.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_poster_header));
        bottomImage.setVisible(false);
        focusFrame.setDuration(250);
        focusFrame.setScale(0.5f);
        badgeText.setTextSizeDesign(44.0f);
        badgeText.setMaxWidthDesign(300);
        badgeText.setEllipsize(TextUtils.TruncateAt.END);
        badgeText.setMaxLines(2);
        badgeText.setTextColor(DrawableGetter.getColor(R.color.poster_badge_color));
        badgeText.setTextSizeDesign(44f);
        badgeText.setVisibleBounds(24, 28, 324, 148);

        coverImage.setVisibleBounds(0, 0, 400, 364);
        cornerIcon.setVisibleBounds(205, 0, 852, 364);
        backgroundImage.setScaleType(ImageView.ScaleType.FIT_START);
        backgroundImage.setVisibleBounds(24, 32, 324, 148);

        badgeText.setVisible(false);
        coverImage.setVisible(false);
        cornerIcon.setVisible(false);
        backgroundImage.setVisible(false);
    }

    public ImageComponent getIconImage() {
        return iconImage4;
    }

    public ImageComponent getCornerIcon() {
        return cornerIcon;
    }

    protected int getContentTopMargin() {
        // Example: with no override, the alternate layout reserves 9 design px and the standard
        // layout 44; setting contentTopMarginOverride to 20 yields 20 in both layouts.
        return contentTopMarginOverride >= 0 ? contentTopMarginOverride : (alternateLayout ? 9 : 44);
    }

    public boolean isSummaryShown() {
        return summaryShown;
    }

    @Override
    public void onFocusChanged(boolean focused) {
        // Visibility is recomputed only when hasStateFlag() reports flag 1 on gaining focus or
        // flag 2 on losing it, and it happens before the superclass processes the focus change.
        if (hasStateFlag(focused ? 1 : 2)) {
            refreshVisibility();
        }
        super.onFocusChanged(focused);
    }

    @Override
    protected void onMeasure(int width, int height, boolean changed, ComponentLayout.LayoutSize result) {
        // A changed measure pass marks the header row dirty, so the next relayout() rebuilds its
        // bounds.
        layoutDirty |= changed;
        super.onMeasure(width, height, changed, result);
        // A badge that wraps to a second line is shrunk to 40; setBadgeText() puts the size back
        // to 44, so every new badge is first measured at full size.
        if (badgeText.getLineCount() > 1) {
            badgeText.setTextSizeDesign(40.0f);
        }
    }

    public void setInfoBackground(Drawable drawable) {
        overlayImage2.setDrawable(drawable);
    }

    public void setTitle(CharSequence text) {
        // The comparison is made against titleText only; titleShadowText is given the same text so
        // that whichever of the pair is visible shows it.
        if (!TextUtils.equals(text, titleText.getText())) {
            titleShadowText.setTextIfChanged(text);
            titleText.setTextIfChanged(text);
            invalidateLayout();
        }
    }

    public void setDescription(CharSequence text) {
        descriptionText.setTextIfChanged(text);
    }

    public void setCoverImage(Drawable d) {
        coverImage.setVisible(d != null);
        coverImage.setDrawable(d);
        invalidateLayout();
    }

    public void setTags(List<String> tagList) {
        tagsView.setTexts(tagList);
        tagsView.setTextLayout(24, TextUtils.TruncateAt.END, 1);
    }

    public RotatingTextView getTagList() {
        return tagsView;
    }

    public ImageComponent getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(Drawable backgroundImage) {
        this.backgroundImage.setVisible(backgroundImage != null);
        this.backgroundImage.setDrawable(backgroundImage);
        invalidateLayout();
    }

    public void setSubtitle(CharSequence text) {
        subtitleText.setTextIfChanged(text);
        // A new layout is requested only when more than one line is allowed, since only then can
        // the text change the subtitle's height.
        if (subtitleText.getMaxLines() > 1)
            invalidateLayout();
    }

    public void setSubtitleMaxLines(int maxLines) {
        if (subtitleText.getMaxLines() != maxLines) {
            subtitleText.setMaxLines(maxLines);
            invalidateLayout();
        }
    }

    public void setBadgeText(String badge) {
        // An empty or null badge hides the element, but the text is still stored and a new layout
        // is still requested.
        badgeText.setVisible(!TextUtils.isEmpty(badge));
        badgeText.setTextSizeDesign(44.0f);
        badgeText.setTextIfChanged(badge);
        invalidateLayout();
    }

    /** Shows or hides the focus frame drawn around the card (as CPTextW335H200Component does). */
    public void setFocusFrameVisible(boolean visible) {
        focusFrame.setVisible(visible);
    }

    public void setCornerIcon(Drawable icon) {
        cornerIcon.setVisible(icon != null);
        cornerIcon.setDrawable(icon);
        invalidateLayout();
    }

    public void setSummary(CharSequence summary) {
        summaryText.setTextIfChanged(summary);
        captionText.setTextIfChanged(summary);
        invalidateLayout();
    }

    public void setExpanded(boolean expanded) {
        // Visibility is refreshed only on a real change; expanded chooses between the caption line
        // and the tags view inside the focused panel.
        if (this.expanded != expanded) {
            this.expanded = expanded;
            refreshVisibility();
        }
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        // The check icon's visibility follows the flag directly, and setExtraText() and
        // refreshVisibility() both read that visibility to decide whether the extra bubble shows.
        checkIcon.setVisible(checkable);
    }

    public void setAlternateLayout(boolean alternateLayout) {
        if (this.alternateLayout != alternateLayout) {
            this.alternateLayout = alternateLayout;
            // The alternate layout draws the subtitle in fake bold and lets the description run
            // without an ellipsis; switching back restores END truncation.
            subtitleText.setFakeBold(alternateLayout);
            if (alternateLayout)
                descriptionText.setEllipsize(null);
            else
                descriptionText.setEllipsize(TextUtils.TruncateAt.END);

            invalidateLayout();
        }
    }

    public void setIcon(Drawable icon, int iconWidth, int iconHeight) {
        iconImage4.setDrawable(icon);
        // Both sizes are reset first, so an icon call that ends with no drawable leaves a size of
        // zero and requests no new layout.
        this.iconWidth = 0;
        this.iconHeight = 0;
        if (iconImage4.hasDrawable()) {
            this.iconWidth = iconWidth;
            this.iconHeight = iconHeight;
            invalidateLayout();
        }
    }

    public void setHeaderText(CharSequence text) {
        // The header background, header title and icon are shown or hidden as a group, based on
        // whether the text is empty.
        if (TextUtils.isEmpty(text)) {
            headerText.setVisible(false);
            secondaryTitleText.setVisible(false);
            iconImage4.setVisible(false);
        } else {
            headerText.setVisible(true);
            secondaryTitleText.setVisible(true);
            iconImage4.setVisible(true);
        }

        // layoutDirty is raised here because relayout() sizes the header background from the
        // title's measured width.
        if (!TextUtils.equals(text, secondaryTitleText.getText())) {
            layoutDirty = true;
            secondaryTitleText.setTextIfChanged(text);
            invalidateLayout();
        }
    }

    public void setState(boolean primary, boolean secondary, boolean tertiary, boolean summary, boolean quaternary,
            boolean quinary, boolean expanded, boolean tags) {
        // The whole set is stored and visibility refreshed if any of the eight inputs differs from
        // its stored value; identical calls do nothing.
        if ((primaryFlag != primary) || (secondaryFlag != secondary) || (tertiaryFlag != tertiary)
                || (summaryShown != summary) || (quaternaryFlag != quaternary) || (tagsVisible != tags)
                || (quinaryFlag != quinary) || (this.expanded != expanded)) {
            primaryFlag = primary;
            secondaryFlag = secondary;
            tertiaryFlag = tertiary;
            summaryShown = summary;
            quaternaryFlag = quaternary;
            quinaryFlag = quinary;
            this.expanded = expanded;
            // Tags are kept only in the alternate layout; in the standard layout tagsVisible
            // always ends up false whatever was passed.
            tagsVisible = (tags && alternateLayout);
            refreshVisibility();
            invalidateLayout();
        }
    }

    public void setExtraText(CharSequence text) {
        extraText.setTextIfChanged(text);
        hasExtraText = !TextUtils.isEmpty(text);
        // The bubble shows only when the item is checked, the text is non-empty and the check icon
        // is visible; an empty text hides it.
        setExtraVisibility(checked && hasExtraText && checkIcon.isVisibleFlag());
    }

    public void setRichTextList(List<CharSequence> textList) {
        // A non-empty list is applied and relaid; a null or empty list is still passed on to the
        // view, and it also turns the tags row off when that row was on.
        if ((textList != null) && !textList.isEmpty()) {
            richTextList.setTexts(textList);
            invalidateLayout();
        } else {
            richTextList.setTexts(textList);
            if (tagsVisible) {
                tagsVisible = false;
                invalidateLayout();
            }
        }
    }

    public void startMarquee() {
        // Scrolling starts only while the tags row is enabled and the card has focus.
        if (tagsVisible && isFocused())
            richTextList.startScroll();
    }

    public void setChecked(boolean checked) {
        // When the card is not checkable, checked is forced to false and the extra bubble is
        // hidden, whatever value was passed.
        if (checkable) {
            checkIcon.setDrawable(checked ? checkedDrawable : uncheckedDrawable);
            this.checked = checked;
            setExtraVisibility(hasExtraText && checked);
        } else {
            this.checked = false;
            setExtraVisibility(false);
        }
    }

    private void setExtraVisibility(boolean extraVisible) {
        extraText.setVisible(extraVisible);
        bottomImage.setVisible(extraVisible);
    }

    private int getUncheckedIconWidth() {
        // A missing unchecked drawable counts as zero size, which gives the check icon zero-width
        // bounds.
        return uncheckedDrawable == null ? 0 : uncheckedDrawable.getIntrinsicWidth();
    }

    private int getUncheckedIconHeight() {
        return uncheckedDrawable == null ? 0 : uncheckedDrawable.getIntrinsicHeight();
    }

    private boolean isFocusFrameVisible() {
        // The bottom background strip needs both derived content focus and at least one image
        // present.
        return contentFocused && hasAnyImage();
    }

    private void refreshVisibility() {
        // The focused info panel is used only when the card is focused and either the subtitle or
        // the summary is enabled; every other case falls through to the compact strip.
        if ((secondaryFlag || summaryShown) && isFocused()) {
            primaryText.setVisible(false);
            titleText.setVisible(false);
            footerText.setVisible(false);
            titleShadowText.setVisible(false);
            summaryText.setVisible(false);
            overlayImage2.setVisible(true);
            clipMask.setClipEnabled(true);
            descriptionText.setVisible(true);
            subtitleText.setVisible(secondaryFlag);
            captionText.setVisible(summaryShown && !expanded);
            tagsView.setVisible(summaryShown && expanded);
            // In panel mode, content focus follows quinaryFlag alone. Example: focused with
            // secondaryFlag=true, summaryShown=false and quinaryFlag=false shows the subtitle,
            // hides the caption and tags, and keeps bottomBackground hidden.
            contentFocused = quinaryFlag;
            bottomBackground.setVisible(isFocusFrameVisible());
            richTextList.setVisible(alternateLayout && tagsVisible);
        } else {
            // tertiaryFlag picks between two compact layouts: a summary line with primaryText and
            // titleText above it, or a single footer line with titleShadowText beside it.
            primaryText.setVisible(primaryFlag && tertiaryFlag);
            // The title pair uses quaternaryFlag when unfocused and quinaryFlag when focused.
            // Example: unfocused, quaternary and tertiary both true shows titleText; with tertiary
            // false, titleShadowText shows instead.
            titleText.setVisible(((!isFocused() && quaternaryFlag) || (isFocused() && quinaryFlag)) && tertiaryFlag);
            summaryText.setVisible(tertiaryFlag);
            footerText.setVisible(primaryFlag && !tertiaryFlag);
            titleShadowText
                    .setVisible(((!isFocused() && quaternaryFlag) || (isFocused() && quinaryFlag)) && !tertiaryFlag);
            overlayImage2.setVisible(false);
            clipMask.setClipEnabled(false);
            subtitleText.setVisible(false);
            descriptionText.setVisible(false);
            captionText.setVisible(false);
            tagsView.setVisible(false);
            // Unfocused, any of primary, tertiary or quaternary makes the content count as
            // focused; focused without the panel, only quinaryFlag can do so, since secondary and
            // summary are false on this branch.
            contentFocused = (isFocused() && (secondaryFlag || summaryShown || quinaryFlag))
                    || (!isFocused() && (primaryFlag || tertiaryFlag || quaternaryFlag));
            bottomBackground.setVisible(isFocusFrameVisible());
            richTextList.setVisible(false);
        }

        // Run at the end of both branches so the extra bubble tracks checked, hasExtraText and the
        // check icon after every visibility pass.
        setExtraVisibility(checked && hasExtraText && checkIcon.isVisibleFlag());
    }

    public void setMainTextSize(int size) {
        primaryText.setTextSizeDesign(size);
        subtitleText.setTextSizeDesign(size);
        footerText.setTextSizeDesign(size);
        invalidateLayout();
    }

    @Override
    public void setSecondaryTextColor(int color) {
        captionText.setTextColor(color);
        if (tagsView != null) {
            tagsView.setTextColor(color);
        }
    }

    @Override
    public void setMainTextColor(int color) {
        subtitleText.setTextColor(color);
    }

    @Override
    public void setMainText(CharSequence text) {
        super.setMainText(text);
        // The text goes to both primaryText and footerText because refreshVisibility() shows at
        // most one of them, depending on tertiaryFlag.
        primaryText.setTextIfChanged(text);
        footerText.setTextIfChanged(text);
        invalidateLayout();
    }

    @Override
    protected void onLayoutDone() {
        // While the focused panel is showing, the 100-high strip ends contentTopMargin above the
        // card bottom and uses the panel drawable. Example: height 300 in the standard layout
        // gives y = 256 and bounds from 156 to 256.
        if (isFocused() && overlayImage2.isVisibleFlag()) {
            final int y = getHeight() - getContentTopMargin();
            bottomBackground.setVisibleBounds(0, y - 100, getWidth(), y);
            bottomBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.zaitu_cggf_d));
        } else {
            // Otherwise the strip sits flush with the card bottom and goes back to the title
            // background drawable.
            final int y = getHeight();
            bottomBackground.setVisibleBounds(0, y - 100, getWidth(), y);
            bottomBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.btn_poster_title_bg));
        }
    }

    @Override
    public void relayout(int w, int h) {
        if (layoutDirty) {
            layoutDirty = false;
            int titleWidth = secondaryTitleText.getWidthDesign();
            int titleHeight = secondaryTitleText.getHeightDesign();
            // The icon is centred on a row whose middle is at y = 36 (16 + 20). Example:
            // iconHeight 24 gives top 16 + (20 - 12) = 24 and bottom 48.
            iconImage4.setVisibleBounds(16, 16 + (20 - iconHeight / 2), 16 + iconWidth, 16 + (20 - iconHeight / 2) + iconHeight);

            // The title starts 10 past the icon's right edge when an icon drawable exists, or at x
            // = 10 when there is none.
            int headerRight = 0;
            if (iconImage4.hasDrawable())
                headerRight += 16 + iconWidth;
            secondaryTitleText.setVisibleBounds(headerRight + 10, 16 + (20 - titleHeight / 2),
                    headerRight + 10 + titleWidth, 16 + (20 - titleHeight / 2) + titleHeight);
            // The header background reaches 20 left of and 4 above the row, runs 40 past the
            // title's right edge, and ends at y = 76.
            headerText.setVisibleBounds(-20, -4, 20 + (headerRight + 10 + titleWidth) + 20, 76);

        }
        if (checkable) {
            int iconWidth, iconHeight;
            // An explicit check icon size takes priority; otherwise the unchecked drawable's
            // intrinsic size is used.
            if (this.checkIconWidth <= 0)
                iconWidth = getUncheckedIconWidth();
            else
                iconWidth = this.checkIconWidth;
            if (this.checkIconHeight <= 0)
                iconHeight = getUncheckedIconHeight();
            else
                iconHeight = this.checkIconHeight;
            // The check icon is anchored to the top-right corner of the card.
            checkIcon.setVisibleBounds(w - iconWidth, 0, w, iconHeight);

            int spaceHeight = AutoDesignUtils.px2designpx(4);
            int extraHeight = AutoDesignUtils.designpx2px(77.0f);
            int extraWidth = extraText.getWidthDesign();
            // The bubble sits entirely above the card, with negative y, ending spaceHeight above
            // the top edge. Math.abs makes the horizontal margin push the bounds outward whether
            // the text is narrower or wider than the card. Example, taking the conversions as 1:1:
            // w = 400, text width 200 gives (400 - 200 - 60) / 2 = 70, so x runs from -70 to 470.
            int extraHMargin = Math.abs((w - extraWidth - AutoDesignUtils.designpx2px(30.0f) * 2) / 2);
            bottomImage.setVisibleBounds(-extraHMargin, -extraHeight - spaceHeight, w + extraHMargin, -spaceHeight);

            // The text is centred vertically inside a 66-high line at the top of the 77-high
            // bubble.
            int lineVMargin = (AutoDesignUtils.designpx2px(66.0f) - extraText.getHeightDesign()) / 2;
            int lineHMargin = Math.abs((w - extraWidth) / 2);
            int y0 = -extraHeight - spaceHeight + lineVMargin;
            extraText.setVisibleBounds(-lineHMargin, y0, w + lineHMargin, y0 + extraText.getHeightDesign());
        }

        // Visibility is settled before super.relayout() so the focused and unfocused layout passes
        // read current visibility flags, for example the overlay check in onLayoutDone().
        refreshVisibility();
        super.relayout(w, h);
    }

    public void setChosen(boolean chosen) {
    }

    @Override
    protected void markFocusedLayout(int dx, int dy, int margin) {
        super.markFocusedLayout(dx, dy, margin);
        final int contentTopMargin = getContentTopMargin();
        int spaceHeight;
        int lineHeight;
        // These are the gaps below and above the info panel text; the alternate layout uses 15 and
        // 14 instead of 13 and 11.
        spaceHeight = 13;
        lineHeight = 11;

        if (alternateLayout) {
            spaceHeight = 15;
            lineHeight = 14;
        }

        // Twelve is left free on each side, which matches the x = 12 to dx - 12 text bounds set
        // below.
        int contentMaxWidth = dx - 24;

        subtitleText.setMaxWidthDesign(contentMaxWidth);
        captionText.setMaxWidthDesign(contentMaxWidth);
        tagsView.setTextSpacing(contentMaxWidth);
        int subtitleHeight = subtitleText.getHeightDesign();
        int captionHeight = captionText.getHeightDesign();
        int infoHeight = 0;

        // The panel height adds the subtitle, then 3 plus the caption height, then 10 plus the
        // rich list height, each only when that row is enabled.
        if (secondaryFlag)
            infoHeight += subtitleHeight;
        if (summaryShown)
            infoHeight += (3 + captionHeight);

        boolean righTextShow = alternateLayout && tagsVisible && (secondaryFlag || summaryShown);

        if (righTextShow) {
            infoHeight += 10 + AutoDesignUtils.px2designpx(richTextList.measureHeight());
        }

        // Example in the standard layout: dy = 300 gives infoTop = 256; with a 40-high subtitle
        // and a 30-high caption, infoHeight = 73 and backgroundY = 73 + 13 + 11 + 256 = 353, so
        // the panel reaches below the picture.
        int infoTop = dy - contentTopMargin;
        int backgroundY = infoHeight + spaceHeight + lineHeight + infoTop;

        // With neither subtitle nor summary enabled there is no panel, so both edges collapse to
        // margin.
        if (!secondaryFlag && !summaryShown) {
            backgroundY = margin;
            infoTop = margin;
        }

        // The overlay is widened by 4 plus the large border on each side and extended by the
        // border at top and bottom.
        overlayImage2.setVisibleBounds(-4 - DesignUIUtils.getBorderLarge(), infoTop - DesignUIUtils.getBorderLarge(),
                dx + 4 + DesignUIUtils.getBorderLarge(), backgroundY + DesignUIUtils.getBorderLarge());

        int textTop = infoTop + lineHeight;
        // In the standard layout, caption and tags share one slot anchored to the panel bottom;
        // continuing the example above, that slot runs from 310 to 340.
        if (!alternateLayout) {
            subtitleText.setVisibleBounds(12, textTop, dx - 12, textTop + subtitleHeight);
            captionText.setVisibleBounds(12, backgroundY - spaceHeight - captionHeight, dx - 12,
                    backgroundY - spaceHeight);
            tagsView.setVisibleBounds(12, backgroundY - spaceHeight - captionHeight, dx - 12,
                    backgroundY - spaceHeight);
        } else {
            subtitleText.setVisibleBounds(12, textTop, dx - 12, textTop + subtitleHeight);

            // In the alternate layout, rows stack downward from textTop instead, each advancing
            // past the previous row's height plus a 3 gap.
            if (secondaryFlag) {
                textTop += (subtitleHeight + 3);
            }
            captionText.setVisibleBounds(12, textTop + 3, dx - 12, textTop + 3 + captionHeight);
            tagsView.setVisibleBounds(12, textTop + 3, dx - 12, textTop + 3 + captionHeight);

            if (summaryShown) {
                textTop += (3 + captionHeight);
            }
            int textHeight = AutoDesignUtils.px2designpx(richTextList.measureHeight());
            // The list's visible flag is captured before the new bounds are applied, so a change
            // to hidden can be detected and another layout requested.
            boolean needUpdate = richTextList.isVisibleFlag();
            richTextList.setVisibleBounds(12, textTop + 10, dx - 12, textTop + 10 + textHeight);
            // the new bounds hid the list, so lay out again
            if (needUpdate && !richTextList.isVisibleFlag()) {
                invalidateLayout();
            }
        }

        // the description sits just above the info panel
        descriptionText.setMaxWidthDesign(dx - 28);
        final int descriptionHeight = descriptionText.getHeightDesign();
        // The description's bottom edge is 12 above infoTop and its width is dx - 28, so its right
        // edge lands at dx - 16.
        descriptionText.setVisibleBounds(12, infoTop - 12 - descriptionHeight, dx - 28 + 12,
                infoTop - 12);

        // The frame covers the picture alone when there is no panel, and stretches down to the
        // panel bottom when there is one.
        if (!secondaryFlag && !summaryShown) {
            setFrameBounds(0, 0, dx, dy);
        } else {
            setFrameBounds(0, 0, dx, backgroundY);
        }
    }

    @Override
    protected void markUnfocusedLayout(int dx, int dy, int margin) {
        super.markUnfocusedLayout(dx, dy, margin);
        int bottomMargin = 12;
        // Fourteen is kept on each side; the summary row spans the full inner width.
        int summmaryMaxWidth = dx - 14 - 14;
        summaryText.setMaxWidthDesign(summmaryMaxWidth);
        int titleWidth = titleText.getWidthDesign();
        int titleHeight = titleText.getHeightDesign();
        int titleBackgroundWidth = 0;
        // Space for the title beside the primary line is reserved only when both quaternaryFlag
        // and tertiaryFlag are set, which matches when titleText can show while unfocused.
        if (quaternaryFlag && tertiaryFlag) {
            titleBackgroundWidth = titleWidth;
        }

        if (titleBackgroundWidth > 0) {
            // Three 14 gaps plus the title width are taken out. Example: dx = 400 and title width
            // 80 give 400 - 42 - 80 = 278 for the primary and footer text.
            int infoBackgroundWidth = dx - 14 - 14 - 14 - titleBackgroundWidth;
            primaryText.setMaxWidthDesign(infoBackgroundWidth);
            footerText.setMaxWidthDesign(infoBackgroundWidth);
        } else {
            primaryText.setMaxWidthDesign(summmaryMaxWidth);
            footerText.setMaxWidthDesign(summmaryMaxWidth);
        }

        int summaryHeight = summaryText.getHeightDesign();
        summaryText.setVisibleBounds(14, dy - summaryHeight - bottomMargin, dx - 14, dy - bottomMargin);

        int primaryHeight = primaryText.getHeightDesign();
        // With the title reserved, the right bound is the inner width minus the title; otherwise
        // it is dx - 14. Example: 372 - 80 = 292.
        int infoBoxW = (titleBackgroundWidth != 0) ? (summmaryMaxWidth - titleBackgroundWidth) : dx - 14;
        // The primary line sits 3 above the summary row, so the summary bounds have to be set
        // before this line.
        primaryText.setVisibleBounds(14, summaryText.getVisibleRect().top - primaryHeight - 3, infoBoxW,
                summaryText.getVisibleRect().top - 3);
        int descriptionHeight = footerText.getHeightDesign();
        footerText.setVisibleBounds(14, dy - descriptionHeight - bottomMargin, infoBoxW, dy - bottomMargin);
        // The title starts 14 past the primary line's right edge and ends 12 above the summary
        // row, so it depends on primaryText being placed first.
        titleText.setVisibleBounds(14 + primaryText.getVisibleRect().right,
                -titleHeight + summaryText.getVisibleRect().top - bottomMargin,
                14 + primaryText.getVisibleRect().right + titleWidth,
                summaryText.getVisibleRect().top - bottomMargin);
        // The shadow title follows the footer line along the bottom edge, 12 up from dy.
        titleShadowText.setVisibleBounds(14 + footerText.getVisibleRect().right, dy - titleHeight - bottomMargin,
                14 + footerText.getVisibleRect().right + titleWidth, dy - bottomMargin);

        // The focus frame overhangs the card by 24 on the left, right and top, and its bottom is
        // derived from margin rather than dy.
        focusFrame.setVisibleBounds(-24, -24, dx + 24, margin + 24);
    }

    @Override
    protected void updateImageVisibility() {
        super.updateImageVisibility();
        // The bottom strip depends on hasAnyImage(), so it is re-evaluated whenever the image
        // visibility changes.
        bottomBackground.setVisible(isFocusFrameVisible());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These resets return the fields to their constructor defaults, so a reused instance
        // starts with no icon size, no margin override, all flags cleared, a dirty header and no
        // check drawables.
        iconWidth = 0;
        iconHeight = 0;
        contentTopMarginOverride = -1;
        primaryFlag = false;
        secondaryFlag = false;
        tertiaryFlag = false;
        summaryShown = false;
        quaternaryFlag = false;
        quinaryFlag = false;
        layoutDirty = true;
        tagsVisible = false;
        checkable = false;
        this.checkIconWidth = 0;
        this.checkIconHeight = 0;
        this.uncheckedDrawable = null;
        this.checkedDrawable = null;
        checked = false;
        hasExtraText = false;
        alternateLayout = false;
        infoElements = null;
    }
}
