/*
 * Draws a poster card with text in two focus states, laying out its text, image and tag canvases
 * in design units from the card width and poster bottom. When unfocused, applyUnfocusedStyle
 * places title and subtitles below the poster bottom, with side text and side image just above
 * that bottom. When focused, applyFocusedStyle builds a title-mask band from the poster bottom
 * whose height is the sum of its visible rows: bottom title, tag row and info text. Most setters
 * store text, drawables or flags and then call requestLayout so the next pass re-places
 * everything. Layout shares the isWide, isExpanded, fixedHeight and selection state. onCreate must
 * run before the guarded setters take effect, and onReset restores the flags for reuse.
 */
package com.tencent.qqlivetv.arch.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import app.ui.text.BaseDrawableView;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import app.score.RotatingTextView;
import app.score.ScoreTextCanvas;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.arch.yjviewutils.ColorUtils;

import java.util.List;

/**
 * 文字在海报下方的组件，通用组件.
 */
public class PosterTextBellowPicComponent extends PosterComponent {
    public static final boolean DEBUG = TVCommonLog.isDebug();
    //---------------Constant define begin-------------------
    private static final int BOTTOM_NOR_MARGIN = 44;//非长图状态下的底部高度
    private static final int BOTTOM_WIDE_MARGIN = 9;//长图状态下的底部高度
    /**
     * Stays -1 while unset. Any value of 0 or more, including 0, overrides both default bottom
     * heights in getBottomMargin.
     */
    protected int fixedHeight = -1;
    /**
     * Gap in design px between the bottom of adIcon and the top of the focused band.
     */
    private static final int TAG_MARGIN_TO_BOTTOM = 8;
    /**
     * Used both as the horizontal inset of focused texts, so their width is l minus 24, and as the
     * vertical gap above the band for priceText, markImage and the unfocused sideImage.
     */
    private static final int BOTTOM_TITLE_DOWN_SHIFT = 12;
    //---------------Constant define end-------------------
    //---------------Component Define begin---------------
    ScoreTextCanvas tagView;
    ImageCanvas tagIcon;
    TextCanvas tagText;
    ImageCanvas tagBg;

    private BaseDrawableView[] childElements;
    ImageCanvas labelBg;
    TextCanvas title;
    /**
     * Null means no mask state has been applied yet, so the next setMaskVisible call always
     * applies its value. onReset sets it back to null.
     */
    private Boolean maskVisible = null;
    TextCanvas subtitle1;
    TextCanvas subtitle2;
    ImageCanvas titleMask;
    TextCanvas bottomTitle;
    TextCanvas tagLabel;
    TextCanvas infoText;
    TextCanvas sideText;
    TextCanvas priceText;
    ImageCanvas avatarImage;
    ImageCanvas sideImage;
    ImageCanvas markImage;
    ImageCanvas bottomBg;
    TextCanvas sideTitle1;
    TextCanvas sideTitle2;
    RotatingTextView tagsView;
    ImageCanvas rightRect;
    ImageCanvas infiniteIcon;
    TextCanvas infiniteText;

    /**
     * Calls onAnimationFinished(true) from onAnimationEnd. Animator also calls onAnimationEnd
     * after a cancel, so this fires for cancelled focus animations too.
     */
    private final AnimatorListenerAdapter focusAnimListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            super.onAnimationCancel(animator);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
            PosterTextBellowPicComponent.this.onAnimationFinished(true);
        }
    };

    private final AnimatorListenerAdapter unfocusAnimListener = new AnimatorListenerAdapter() {
        // Set when a run is cancelled so that the following onAnimationEnd skips the callback for
        // that run.
        private boolean canceled;

        @Override
        public void onAnimationStart(Animator animator) {
            super.onAnimationStart(animator);
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            super.onAnimationCancel(animator);
            canceled = true;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
            if (!canceled) {
                PosterTextBellowPicComponent.this.onAnimationFinished(false);
            }
            // Cleared after every end so the same listener instance reports the next uncancelled
            // animation.
            canceled = false;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(focusMask, labelBg, bottomBg, rightRect);
        addElement(adIcon, title, subtitle1, subtitle2, sideText, titleMask, bottomTitle,
                tagLabel, tagsView, tagView, infoText, priceText);
        addElement(tagBg, tagIcon, tagText);
        addElement(avatarImage, sideTitle2, sideTitle1, sideImage, markImage, infiniteIcon, infiniteText);
        // Splits the elements into three groups by the calls here: tag overlay parts as normal,
        // below-picture texts as unfocused, and band texts plus markImage and sideTitle2 as
        // focused.
        setNormalElement(tagIcon, tagBg, tagText);
        setUnFocusElement(title, subtitle1, subtitle2, sideText, sideTitle1, sideImage);
        setFocusedElement(titleMask, bottomTitle, tagLabel, tagsView, tagView, infoText, priceText, sideTitle2, markImage);
        // Filled here and set back to null in onReset.
        childElements = new BaseDrawableView[]{posterImage, titleMask, bottomTitle, tagLabel, infoText, priceText, labelBg};

        titleMask.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_title_mask_normal));
        labelBg.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_poster_view_label_round));

        title.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        subtitle1.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_40));
        subtitle2.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_40));
        sideText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_70));
        priceText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        bottomTitle.setTextColor(DrawableGetter.getColor(R.color.ui_color_black_100));
        tagLabel.setTextColor(ColorUtils.getHighlightColor());
        infoText.setTextColor(ColorUtils.getHighlightColor());
        sideTitle1.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        sideTitle2.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));

        title.setTextSize(30.0f);
        subtitle1.setTextSize(24.0f);
        subtitle2.setTextSize(24.0f);
        sideText.setTextSize(28.0f);
        priceText.setTextSize(28.0f);
        bottomTitle.setTextSize(30.0f);
        tagLabel.setTextSize(24.0f);
        infoText.setTextSize(24.0f);
        sideTitle1.setTextSize(28.0f);
        sideTitle2.setTextSize(28.0f);

        sideTitle1.setGravity(Gravity.LEFT);
        sideTitle2.setGravity(Gravity.LEFT);

        tagView.setTextSize(22);
        title.setEllipsize(TextUtils.TruncateAt.END);
        subtitle1.setEllipsize(TextUtils.TruncateAt.END);
        subtitle2.setEllipsize(TextUtils.TruncateAt.END);
        bottomTitle.setEllipsize(TextUtils.TruncateAt.END);
        tagLabel.setEllipsize(TextUtils.TruncateAt.END);
        infoText.setEllipsize(TextUtils.TruncateAt.END);
        sideText.setEllipsize(TextUtils.TruncateAt.END);
        priceText.setEllipsize(TextUtils.TruncateAt.END);
        sideTitle1.setEllipsize(TextUtils.TruncateAt.END);
        sideTitle2.setEllipsize(TextUtils.TruncateAt.END);

        title.setMaxLines(1);
        subtitle1.setMaxLines(1);
        subtitle2.setMaxLines(1);
        bottomTitle.setMaxLines(2);  //BOTTOM TITLE PRE LINE DIFFER FROM OTHER
        tagLabel.setMaxLines(1);
        infoText.setMaxLines(1);
        sideText.setMaxLines(1);
        priceText.setMaxLines(1);
        sideTitle1.setMaxLines(1);
        sideTitle2.setMaxLines(1);
        tagView.setMaxLines(1);
        // The spacing between tag texts is given in design px and converted to pixels here.
        tagView.setSpacing(AutoDesignUtils.designpx2px(6f));

        // At most two tag texts. Scrolling is what startTagMarquee later starts when the card is
        // focused.
        tagView.setMaxCount(2);
        tagView.setScrollable(true);

        priceText.setLineSpacing(-3.0f, 1.0f);

        tagsView.setVisible(false);

        tagBg.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        tagBg.setRoundType(RoundType.ALL);
        tagBg.setDrawable(DrawableGetter.getDrawable(R.color.ui_color_black_70));
        // When ClipUtils reports a clip-path error, path clipping is turned off for the rounded
        // tag background. setClipChildren repeats this check after changing the round type.
        if (ClipUtils.isClipPathError()) {
            tagBg.setClipPathEnabled(false);
        }

        tagText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        tagText.setMaxLines(1);
        tagText.setTextSize(32.0f);
        // Starts with the tag overlay hidden. This goes through the isCreated guard in
        // setMaskVisible.
        setMaskVisible(false);
        initInfiniteIcon();
    }

    @Override
    protected void onReset() {
        // Resets the flags so a reused card does not keep wide or expanded layout, and so the next
        // setMaskVisible applies its value again.
        super.onReset();
        maskVisible = null;
        childElements = null;
        isWide = false;
        bottomTitle.setWideStyle(false);
        isExpanded = false;
    }

    public void setClipChildren(boolean clipChildren) {
        // With clipping on, only the top corners of the tag background are rounded. Otherwise all
        // four are.
        tagBg.setRoundType(clipChildren ? RoundType.TOP : RoundType.ALL);
        if (ClipUtils.isClipPathError()) {
            tagBg.setClipPathEnabled(false);
        }
        super.setClipChildren(clipChildren);
    }

    @Override
    protected void applyFocusedStyle(int l, int t, int r) {
        super.applyFocusedStyle(l, t, r);
        // realHeight is the part of the band that sits above r. The band grows downward by the
        // spacing and by the heights of its visible rows.
        int realHeight = getBottomMargin();
        int space1 = 13;
        int space2 = 11;

        if (isWide) {
            space1 = 15;
            space2 = 14;
        }

        // For example, a card with l = 260 gives the band texts a maximum width of 260 - 24 = 236.
        bottomTitle.setMaxWidth(l - BOTTOM_TITLE_DOWN_SHIFT * 2);
        tagLabel.setMaxWidth(l - BOTTOM_TITLE_DOWN_SHIFT * 2);
        infoText.setMaxWidth(l - BOTTOM_TITLE_DOWN_SHIFT * 2);
        tagsView.setTextSpacing(l - BOTTOM_TITLE_DOWN_SHIFT * 2);

        int titleHeight = bottomTitle.getTextHeight();
        int tagHeight = tagLabel.getTextHeight();
        int labelHeight = infoText.getTextHeight();
        int tagHeight2 = AutoDesignUtils.px2designpx(tagView.measureWidth());

        // Each visible row adds its height. Rows after the first also add a 3 px gap. Example, not
        // wide: title 40, tag row 30, no info text gives 40 + 3 + 30 = 73.
        int sumHeight = 0;
        if (bottomTitle.isVisible()) {
            sumHeight += titleHeight;
        }
        if (createExtraImage()) {
            sumHeight += 3 + tagHeight;
        }
        if (infoText.isVisible()) {
            sumHeight += 3 + labelHeight;
        }

        // The tag view row is counted only in wide mode, with a 10 px gap above it.
        if (isWide && tagView.isVisible()) {
            sumHeight += 10 + tagHeight2;
        }

        int realTop = r - realHeight;

        // Continuing the example with r = 400 and margin 44: realTop = 356 and realBottom = 356 +
        // 13 + 73 + 11 = 453.
        int realBottom = realTop + space1 + sumHeight + space2;

        // With the mask hidden the band collapses to zero height at r, so the rows below get no
        // room.
        if (!titleMask.isVisible()) {
            realTop = r;
            realBottom = realTop;
        }
        // The mask is widened by 4 px plus the large border on each side, and by the border above
        // and below, so it spans past the card edges.
        titleMask.setDesignRect(
                -4 - DesignUIUtils.getBorderLarge(), realTop - DesignUIUtils.getBorderLarge(),
                l + 4 + DesignUIUtils.getBorderLarge(), realBottom + DesignUIUtils.getBorderLarge()
        );

        // When not wide, tagLabel and tagsView share one row 3 px under bottomTitle, and infoText
        // is anchored space1 above the band bottom. Rows are not skipped when bottomTitle is
        // hidden.
        if (!isWide) {
            int cur = realTop + space2;
            bottomTitle.setDesignRect(BOTTOM_TITLE_DOWN_SHIFT, cur, l - BOTTOM_TITLE_DOWN_SHIFT, cur + titleHeight);
            tagLabel.setDesignRect(BOTTOM_TITLE_DOWN_SHIFT, bottomTitle.getDesignRect().bottom + 3, l - BOTTOM_TITLE_DOWN_SHIFT, bottomTitle.getDesignRect().bottom + 3 + tagHeight);
            tagsView.setDesignRect(BOTTOM_TITLE_DOWN_SHIFT, bottomTitle.getDesignRect().bottom + 3, l - BOTTOM_TITLE_DOWN_SHIFT, bottomTitle.getDesignRect().bottom + 3 + tagHeight);
            infoText.setDesignRect(BOTTOM_TITLE_DOWN_SHIFT, realBottom - space1 - labelHeight, l - BOTTOM_TITLE_DOWN_SHIFT, realBottom - space1);
        } else {
            // When wide, the cursor moves only past visible rows. Example: r = 400, margin 9 gives
            // realTop 391 and cur 405. A visible title of 40 makes cur 448, so the tag row starts
            // at 451.
            int cur = realTop + space2;
            bottomTitle.setDesignRect(BOTTOM_TITLE_DOWN_SHIFT, cur, l - BOTTOM_TITLE_DOWN_SHIFT, cur + titleHeight);
            if (bottomTitle.isVisible()) {
                cur += titleHeight + 3;
            }
            tagLabel.setDesignRect(BOTTOM_TITLE_DOWN_SHIFT, cur + 3, l - BOTTOM_TITLE_DOWN_SHIFT, cur + 3 + tagHeight);
            tagsView.setDesignRect(BOTTOM_TITLE_DOWN_SHIFT, cur + 3, l - BOTTOM_TITLE_DOWN_SHIFT, cur + 3 + tagHeight);
            // The cursor moves past the tag row only when a tag-row canvas is visible. With a tag
            // height of 30, cur goes from 448 to 481, so tagView starts at 491.
            if (createExtraImage()) {
                cur += 3 + tagHeight;
            }
            infoText.setDesignRect(BOTTOM_TITLE_DOWN_SHIFT, realBottom - space1 - labelHeight, l - BOTTOM_TITLE_DOWN_SHIFT, realBottom - space1);
            boolean tagViewDisplayed = tagView.isVisible();
            tagView.setDesignRect(BOTTOM_TITLE_DOWN_SHIFT, cur + 10, l - BOTTOM_TITLE_DOWN_SHIFT, cur + 10 + tagHeight2);
            // If placing tagView turns it invisible, another layout is requested so that the sum
            // above, which counted it, is recomputed.
            if (tagViewDisplayed && !tagView.isVisible()) {
                requestLayout();
            }
        }

        // adIcon is right-aligned with the 12 px inset and its bottom sits 8 px above the band
        // top.
        adIcon.setDesignRect(l - adIcon.getWidth() - BOTTOM_TITLE_DOWN_SHIFT, realTop - TAG_MARGIN_TO_BOTTOM - (int) adIcon.getHeight(), l - BOTTOM_TITLE_DOWN_SHIFT, realTop - TAG_MARGIN_TO_BOTTOM);

        // The avatar is a fixed 36x36 box at (16,16). sideTitle2 starts at 68 when the avatar is
        // visible and has a drawable, otherwise at 16, and loses getTitleOffset() from its width.
        int left = 16, top = 16, right = 52, bottom = 52;
        avatarImage.setDesignRect(left, top, right, bottom);
        left = avatarImage.isVisible() && avatarImage.hasDrawable() ? 68 : 16;
        int text2Width = l - getTitleOffset() - left;
        sideTitle2.setMaxWidth(text2Width);
        sideTitle2.setDesignRect(left, 18, left + text2Width, 46);

        // markImage is a 32x32 box whose bottom is 12 px above the band top. Example: realTop 356
        // gives 312..344.
        bottom = realTop - BOTTOM_TITLE_DOWN_SHIFT;
        top = bottom - 32;
        left = 16;
        markImage.setDesignRect(left, top, left + 32, bottom);
        int markImgWidth = markImage.hasDrawable() ? markImage.getWidth() : 0;
        int priceWidth = l - BOTTOM_TITLE_DOWN_SHIFT * 2 - markImgWidth;
        // In wide mode, unless expanded, the price text gives up 72 px plus the no-border width on
        // its right.
        if (isWide && !isExpanded) {
            priceWidth -= DesignUIUtils.getBorderNone() + 72;
        }
        priceText.setMaxWidth(priceWidth);
        int priceTextHeight = priceText.getTextHeight();
        top = realTop - BOTTOM_TITLE_DOWN_SHIFT;
        left = BOTTOM_TITLE_DOWN_SHIFT;
        priceText.setDesignRect(left, top - priceTextHeight, left + priceWidth, top);

        // With a mark present, the price moves 8 px right of the mark. Its width already excludes
        // the mark width.
        if (markImage.hasDrawable()) {
            left = markImage.getDesignRect().right + 8;
            priceText.setDesignRect(left, top - priceTextHeight, left + priceWidth, top);
        }
        // The tag overlay spans the height from startDelayed(). When selected with the mask shown,
        // that stops at the band top.
        layoutTag(l, startDelayed());
    }

    @Override
    protected void applyUnfocusedStyle(int l, int t, int r) {
        super.applyUnfocusedStyle(l, t, r);
        // Texts are inset 14 px on each side, so their width is l - 28. The title starts 12 px
        // below r.
        title.setMaxWidth(l - 28);
        subtitle1.setMaxWidth(l - 28);
        subtitle2.setMaxWidth(l - 28);
        int titleHeight = title.getTextHeight();
        int titleTop = r + 12;
        title.setDesignRect(14, titleTop, l - 14, titleTop + titleHeight);
        int subtitle1Height = subtitle1.getTextHeight();
        // Each subtitle chains from the bottom of the rect above it plus 3 px. The chain does not
        // check visibility.
        subtitle1.setDesignRect(14, title.getDesignRect().bottom + 3, l - 14, title.getDesignRect().bottom + 3 + subtitle1Height);
        int subtitle2Height = subtitle2.getTextHeight();
        subtitle2.setDesignRect(14, subtitle1.getDesignRect().bottom + 3, l - 14, subtitle1.getDesignRect().bottom + 3 + subtitle2Height);

        int left = 16, top = 16, right = 52, bottom = 52;
        avatarImage.setDesignRect(left, top, right, bottom);
        // Unlike the focused layout, only the drawable is checked here, not avatar visibility.
        left = avatarImage.hasDrawable() ? 68 : 16;
        int text2Width = l - getTitleOffset() - left;
        sideTitle1.setMaxWidth(text2Width);
        sideTitle1.setDesignRect(left, 18, left + text2Width, 46);

        // sideImage is a 32x32 box ending 12 px above r, and bottomBg runs from the top of the
        // card to that bottom. Example: r = 400 gives sideImage 356..388 and bottomBg 0..388.
        bottom = r - BOTTOM_TITLE_DOWN_SHIFT;
        top = bottom - 32;
        left = 16;
        sideImage.setDesignRect(left, top, left + 32, bottom);
        bottomBg.setDesignRect(0, 0, l, sideImage.getDesignRect().bottom);
        int sideImgWidth = sideImage.hasDrawable() ? sideImage.getWidth() : 0;
        int subtitle3Width = l - 28 - sideImgWidth;
        sideText.setMaxWidth(subtitle3Width);
        int subtitle3Height = sideText.getTextHeight();
        top = r - BOTTOM_TITLE_DOWN_SHIFT;
        left = 14;
        sideText.setDesignRect(left, top - subtitle3Height, left + subtitle3Width, top);

        // With a side image present, the side text moves 4 px right of the image. Its width
        // already excludes the image width.
        if (sideImage.hasDrawable()) {
            left = sideImage.getDesignRect().right + 4;
            sideText.setDesignRect(left, top - subtitle3Height, left + subtitle3Width, top);
        }
        // The infinite elements get no vertical shift here, and the tag overlay covers the whole
        // poster height r.
        layoutInfinite(l, t, r, 0);
        layoutTag(l, r);
    }

    /**
     * Centres the optional 40x40 icon plus the text inside width l and height t. There is an 8 px
     * gap between icon and text only when the icon has a drawable. Example: l = 260, text 100:
     * content = 148, startPadding = (260 - 148 - 16) / 2 + 8 = 56, icon 56..96, text 104..204.
     */
    private void layoutTag(final int l, final int t) {
        tagBg.setDesignRect(0, 0, l, t);
        final int extraPadding = 8;
        int textWidth = tagText.getTextWidth();
        int iconWidth = tagIcon.hasDrawable() ? 40 : 0;
        int iconHeight = tagIcon.hasDrawable() ? 40 : 0;
        int contentWidth = iconWidth + (tagIcon.hasDrawable() ? extraPadding : 0) + textWidth;
        int startPadding = (l - contentWidth - 2 * extraPadding) / 2;
        startPadding += extraPadding;
        int left = startPadding;
        int top = (t - iconHeight) / 2;
        tagIcon.setDesignRect(left, top, left + iconWidth, top + iconHeight);
        left += iconWidth;

        if (tagIcon.hasDrawable()) {
            left += extraPadding;
        }

        tagText.setDesignRect(left, (t - tagText.getTextHeight()) / 2, left + textWidth, (t + tagText.getTextHeight()) / 2);
    }

    /**
     * Falls back to max(minWidth, 0) when there is no corner image or it has zero width, then
     * subtracts 32 from positive values. Example: a corner image 100 wide gives 68, and minWidth
     * 20 gives -12, which widens the side titles.
     */
    private int getTitleOffset() {
        ImageCanvas cornerImage = getSubtitleImage();
        int offset = 0;
        int titleOffset;
        titleOffset = (cornerImage == null || (cornerImage.getWidth() == 0)) ? Math.max(minWidth, offset) : cornerImage.getWidth();
        if (titleOffset > 0) {
            offset = titleOffset - 32;
        }
        return offset;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        this.title.setText(title);
        bottomTitle.setText(title);
        if (bottomTitle.getMaxLines() > 1 || this.title.getMaxLines() > 1) {
            requestLayout();
        }
    }

    /**
     * The below-picture title shows the styled span, while the base class and bottomTitle get the
     * plain text.
     */
    public void setTitleWithSpan(CharSequence text, SpannableString span) {
        super.setTitle(text);
        title.setText(span);
        bottomTitle.setText(text);
        if (bottomTitle.getMaxLines() > 1 || title.getMaxLines() > 1) {
            requestLayout();
        }
    }

    /**
     * Changes the line limit and relayouts only when the count actually differs.
     */
    public void setTitleLines(int lines) {
        int titleLines = title.getMaxLines();
        if (lines != titleLines) {
            title.setMaxLines(lines);
            requestLayout();
        }
    }

    public void setBottomTitleLines(int lines) {
        int titleLines = bottomTitle.getMaxLines();
        if (lines != titleLines) {
            bottomTitle.setMaxLines(lines);
            requestLayout();
        }
    }

    public void setSideTitle(CharSequence title) {
        // Both side titles always hold the same text. One belongs to the unfocused group and one
        // to the focused group.
        sideTitle1.setText(title);
        sideTitle2.setText(title);
        requestLayout();
    }

    public void setTagLabel(CharSequence text) {
        tagLabel.setText(text);
    }

    /**
     * The unfocused subtitle2 and the focused infoText show the same text. No relayout is
     * requested here.
     */
    public void setSubtitles(CharSequence subtitle) {
        subtitle2.setText(subtitle);

        infoText.setText(subtitle);
    }

    public void setSubtitlesWithSpan(CharSequence span, SpannableString ss) {
        subtitle2.setText(ss);

        infoText.setText(span);
    }

    /**
     * show1 to show3 set the below-picture texts directly. show4 sets bottomTitle, show5 the tag
     * row, show6 infoText, and show7 chooses tagsView over tagLabel. titlePlayList enables tagView
     * only in wide mode and only with a title or tag row. The band parts are only touched when one
     * of these differs from the current state.
     */
    public void updateVisibility(boolean show1, boolean show2, boolean show3, boolean show4, boolean show5, boolean show6, boolean show7,
                                 boolean titlePlayList) {
        title.setVisible(show1);
        subtitle1.setVisible(show2);
        subtitle2.setVisible(show3);
        boolean showHeroTag = show5 && show7;
        boolean showVideoTag = titlePlayList && isWide;
        boolean tagvisibleChange = tagView.isVisible() != showVideoTag;
        if (bottomTitle.isVisible() != show4
                || createExtraImage() != show5
                || infoText.isVisible() != show6
                || tagsView.isVisible() != showHeroTag
                || tagvisibleChange) {
            bottomTitle.setVisible(show4);
            tagLabel.setVisible(show5 && !show7);
            tagsView.setVisible(showHeroTag);
            infoText.setVisible(show6);
            tagView.setVisible((show4 || show5) && showVideoTag);

            // The mask and focusMask clipping stay on while any band row is visible, and both go
            // off when none is.
            if (bottomTitle.isVisible()
                    || createExtraImage()
                    || infoText.isVisible()) {
                titleMask.setVisible(true);
                focusMask.setClipEnabled(true);
            } else {
                titleMask.setVisible(false);
                focusMask.setClipEnabled(false);
            }
            requestLayout();
        }
    }

    public void setTagVisible(boolean show) {
        // Acts only when a tag-row canvas is already visible. It toggles tagsView without
        // requesting a layout.
        boolean isPrivate = createExtraImage();
        if (!isPrivate) {
            return;
        }

        boolean showHeroTag = show;
        boolean tagvisibleChange = showHeroTag != tagsView.isVisible();

        if (tagvisibleChange) {
            tagsView.setVisible(showHeroTag);
        }
    }

    public void setTags(List<CharSequence> tag) {
        // A null or empty list clears the tag texts. Both branches relayout because the tag row
        // height in wide mode depends on the texts.
        if (tag != null && !tag.isEmpty()) {
            tagView.setTexts(tag);
            requestLayout();
        } else {
            tagView.setTexts((List<CharSequence>) null);
            requestLayout();
        }
    }

    public void setTagText(CharSequence text) {
        // Calls made before creation are ignored and are not replayed later.
        if (!isCreated()) {
            return;
        }
        tagText.setText(text);
        requestLayout();
    }

    public void setTagIcon(Drawable drawable) {
        if (!isCreated()) {
            return;
        }
        tagIcon.setDrawable(drawable);
        requestLayout();
    }

    public void setMaskVisible(boolean visible) {
        if (!isCreated()) {
            return;
        }

        Boolean newmaskVisible = visible;
        // The tag background, text and icon are always shown or hidden together. The layout
        // request is skipped when the cached state already matches.
        if (maskVisible == null || maskVisible.booleanValue() != newmaskVisible) {
            maskVisible = newmaskVisible;
            tagBg.setVisible(visible);
            tagText.setVisible(visible);
            tagIcon.setVisible(visible);
            requestLayout();
        }
    }

    /**
     * True when either tag-row canvas is visible. It feeds the band height sum, the wide cursor
     * and the mask visibility.
     */
    public boolean createExtraImage() {
        return tagLabel.isVisible() || tagsView.isVisible();
    }

    @Override
    public int startDelayed() {
        // Returns the height above the band while selected with a visible mask. Example: design
        // height 400 in wide mode gives 400 - 9 = 391.
        if (isSelected() && titleMask.isVisible()) {
            return getDesignHeight() - getBottomMargin();
        } else {
            return getDesignHeight();
        }
    }

    /**
     * A change in selection relayouts because startDelayed and cancelPendingStart both branch on
     * isSelected.
     */
    public void setSelected(boolean visible) {
        boolean preVisible = isSelected();
        super.setSelected(visible);
        if (preVisible != visible) {
            requestLayout();
        }
    }

    /**
     * The unfocused sideText and the focused priceText mirror one text. An unchanged value returns
     * early.
     */
    public void setSideTexts(CharSequence text) {
        if (TextUtils.equals(sideText.getText(), text)) return;
        if (!TextUtils.isEmpty(sideText.getText())) {
            sideText.setText((CharSequence) null);
        }

        if (!TextUtils.isEmpty(priceText.getText())) {
            priceText.setText((CharSequence) null);
        }

        sideText.setText(text);
        priceText.setText(text);
        // Empty text hides both texts and the label background without a layout request. Non-empty
        // text shows both, with labelBg following isLabelBgEnabled.
        if (TextUtils.isEmpty(text)) {
            sideText.setVisible(false);
            priceText.setVisible(false);
            labelBg.setVisible(false);
        } else {
            sideText.setVisible(true);
            priceText.setVisible(true);
            labelBg.setVisible(isLabelBgEnabled());
            requestLayout();
        }
    }

    public void setAvatarText(String text) {
        // The text itself is not drawn. It only decides whether the avatar is visible.
        avatarImage.setVisible(!TextUtils.isEmpty(text));
    }

    public void setSideTitlesVisible(boolean visible) {
        sideTitle1.setVisible(visible);
        sideTitle2.setVisible(visible);
    }

    public void setFocusTitleColor(int color) {
        bottomTitle.setTextColor(color);
    }

    public void setFocusTagColor(int color) {
        tagLabel.setTextColor(color);
        if (tagsView != null) {
            tagsView.setTextColor(color);
        }
    }

    public void setTitleSize(int size) {
        title.setTextSize(size);
        bottomTitle.setTextSize(size);
        requestLayout();
    }

    public void setTitleMaskDrawable(Drawable drawable) {
        titleMask.setDrawable(drawable);
    }

    public void setTitleColor(int color) {
        title.setTextColor(color);
    }

    public void setSubtitle1Color(int color) {
        subtitle1.setTextColor(color);
    }

    public void setSubtitle2Color(int color) {
        subtitle2.setTextColor(color);
    }

    //获取底部长度
    protected int getBottomMargin() {
        if (fixedHeight >= 0) {
            return fixedHeight;
        } else {
            return isWide ? BOTTOM_WIDE_MARGIN : BOTTOM_NOR_MARGIN;
        }
    }

    @Override
    public int getLayoutHeight() {
        //如果这里获取的不对，在子类覆盖该方法
        return getDesignHeight();
    }

    public void setSubtitle1(CharSequence subtitle) {
        subtitle1.setText(subtitle);
    }

    public void setSubtitle1WithSpan(SpannableString subtitle) {
        subtitle1.setText(subtitle);
    }

    @Override
    protected void cancelPendingStart() {
        if (isSelected() && titleMask.isVisible()) {
            int bottom = getDesignHeight() - getBottomMargin();
            labelBg.setDesignRect(0, bottom - 100, getDesignWidth(), bottom);
            labelBg.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_poster_view_label));
            layoutInfinite(getDesignWidth(), getDesignHeight(), getDesignHeight(), 34);
        } else {
            int bottom = getDesignHeight();
            labelBg.setDesignRect(0, bottom - 100, getDesignWidth(), bottom);
            labelBg.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_poster_view_label_round));
            layoutInfinite(getDesignWidth(), getDesignHeight(), getDesignHeight(), 0);
        }
        layoutTag(getDesignWidth(), startDelayed());
    }

    @Override
    protected void hasPlayMode() {
        super.hasPlayMode();
        // When the label background is enabled, it follows the price text visibility.
        if (isLabelBgEnabled()) {
            labelBg.setVisible(priceText.isVisible());
        } else {
            labelBg.setVisible(false);
        }
    }

    public TextCanvas getSideText() {
        return sideText;
    }

    public TextCanvas getPriceText() {
        return priceText;
    }

    public ImageCanvas getAvatarImage() {
        return avatarImage;
    }

    public void setAvatarDrawable(Drawable drawable) {
        avatarImage.setDrawable(drawable);
        requestLayout();
    }

    public void setSideImage(Drawable drawable) {
        sideImage.setDrawable(drawable);
        requestLayout();
    }

    public ImageCanvas getSideImage() {
        return sideImage;
    }

    public void setMarkImage(Drawable drawable) {
        markImage.setDrawable(drawable);
        requestLayout();
    }

    public ImageCanvas getMarkImage() {
        return markImage;
    }

    public ImageCanvas getBottomBg() {
        return bottomBg;
    }

    public TextCanvas getSideTitle2() {
        return sideTitle2;
    }

    public RotatingTextView getTagsView() {
        return tagsView;
    }

    public ImageCanvas getTagIcon() {
        return tagIcon;
    }

    public void setTagTexts(List<String> texts) {
        // Applies the text layout settings after the new texts are set.
        tagsView.setTexts(texts);
        tagsView.setTextLayout(24, TextUtils.TruncateAt.END, 1);
    }

    /**
     * Used by getTitleOffset only when there is no usable corner image.
     */
    private int minWidth = 0;

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    /**
     * States 1 and 2 show the strip, icon and count, and each sets its own icon. State 0 hides all
     * three and clears the icon. Any other value changes nothing.
     */
    public void setInfiniteState(int infiniteState, final int spaceNum) {
        if (infiniteState == 1 || infiniteState == 2) {
            infiniteText.setText(String.valueOf(spaceNum));
            rightRect.setVisible(true);
            infiniteIcon.setVisible(true);
            infiniteText.setVisible(true);
        } else if (infiniteState == 0) {
            rightRect.setVisible(false);
            infiniteIcon.setVisible(false);
            infiniteText.setVisible(false);
        }
        if (infiniteState == 1) {
            infiniteIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.infinite_refresh_collection));
        } else if (infiniteState == 2) {
            infiniteIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.infinite_refresh_topic));
        } else if (infiniteState == 0) {
            infiniteIcon.setDrawable(null);
        }
    }

    private void initInfiniteIcon() {
        // Only the strip starts hidden here. The icon and text visibility is left to
        // setInfiniteState.
        rightRect.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_poster_view_right_rect_round));
        rightRect.setVisible(false);
        infiniteText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_80));
        infiniteText.setTextSize(36);
        infiniteText.setEllipsize(TextUtils.TruncateAt.END);
        infiniteText.setMaxLines(1);
        infiniteText.setGravity(Gravity.CENTER);
    }

    /**
     * The strip is 140 wide at the right edge of l and runs from 0 to r. The 56x56 icon ends 42 px
     * from the right of the design width, with its bottom at the vertical centre. The 140x42 text
     * starts 3 px below the centre. Both move up by offsetY. Example: width 260, height 400: icon
     * 162..218 x 144..200, text 120..260 x 203..245.
     */
    private void layoutInfinite(final int l, final int t, final int r, final int offsetY) {
        int spaceRectWidth = 140;
        int spaceRectHeight = 56;
        int designLeftOrRightPadding = 42;

        final int left = l - spaceRectWidth;
        final int right = l;

        rightRect.setDesignRect(left, 0, right, r);

        spaceRectWidth = 56;
        int iconLeft = getDesignWidth() - spaceRectWidth - designLeftOrRightPadding;
        int iconTop = getDesignHeight() / 2 - spaceRectHeight - offsetY;
        int iconRight = iconLeft + spaceRectWidth;
        int iconBottom = getDesignHeight() / 2 - offsetY;
        infiniteIcon.setDesignRect(iconLeft, iconTop, iconRight, iconBottom);

        spaceRectWidth = 140;
        designLeftOrRightPadding = 42;
        int infiniteTextLeft = getDesignWidth() - spaceRectWidth;
        int infiniteTextTop = getDesignHeight() / 2 + 3 - offsetY;
        int infiniteTextRight = getDesignWidth();
        int infiniteTextBottom = getDesignHeight() / 2 + 3 + designLeftOrRightPadding - offsetY;
        infiniteText.setDesignRect(infiniteTextLeft, infiniteTextTop, infiniteTextRight, infiniteTextBottom);
    }

    /**
     * Selects the bottom margin, band spacing, wide row layout, tag view row and price width
     * reduction.
     */
    private boolean isWide = false;

    public void setWide(boolean isWide) {
        // A repeated value returns early, so the wide style and relayout happen only on change.
        if (this.isWide == isWide) return;
        this.isWide = isWide;
        bottomTitle.setWideStyle(isWide);
        requestLayout();
    }

    /**
     * When false in wide mode, applyFocusedStyle narrows the price text.
     */
    private boolean isExpanded;

    public void collapseTitle() {
        // Acts only when expanded. It replaces the end ellipsis on the price with a 22 design px
        // fade.
        if (!isExpanded) return;
        isExpanded = false;
        priceText.setEllipsize((TextUtils.TruncateAt) null);
        priceText.setFadeLength(AutoDesignUtils.designpx2px(22));
        requestLayout();
    }

    public void startTagMarquee() {
        // Scrolling starts only when the tag view is visible and the card is focused.
        if (tagView.isVisible() && isFocused()) {
            tagView.startScroll();
        }
    }

    /**
     * @param fixedHeight 固定的底部高度，小于0时使用默认值
     */
    public void setFixedHeight(int fixedHeight) {
        // Compares against the effective margin, not the stored field. A value equal to the
        // current margin leaves fixedHeight unchanged.
        if (getBottomMargin() != fixedHeight) {
            this.fixedHeight = fixedHeight;
            requestLayout();
        }
    }

    /**
     * Called with true when a focus animation ends, and with false when an unfocus animation ends
     * without a cancel. It has no body here.
     */
    public void onAnimationFinished(boolean focused) {
    }
}
