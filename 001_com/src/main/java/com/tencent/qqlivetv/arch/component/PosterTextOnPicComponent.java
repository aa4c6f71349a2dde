/*
 * Draws a poster tile with text over the picture, in two layouts. When it is unfocused, or has
 * neither title nor subtitle, badge, title and sub lines run along the bottom edge. When it is
 * focused with a title or subtitle, a mask extends from near the bottom and carries the name,
 * info, an optional tag row and a description line above it. Setters record text and shared flags
 * and request layout; applyFocusedStyle, applyUnfocusedStyle and updateLayout then place canvases
 * in design units, and updateVisibility switches most canvases from those flags. onUnbind returns
 * every flag to its default for the next bind.
 */
package com.tencent.qqlivetv.arch.component;

import layout.ComponentLayout;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Element;
import app.ui.text.BaseDrawableView;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.kit.AutoDesignUtils;
import app.score.RotatingTextView;
import app.score.ScoreTextCanvas;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.arch.yjviewutils.ColorUtils;

import java.util.List;

/**
 * 用于文字叠在图片上的组件，同时响应聚焦效果
 */
public class PosterTextOnPicComponent extends PosterComponent {
    private BaseDrawableView[] layers = {focusShadow, this.focusMask3, this.nameText, this.infoText, this.descText, this.labelBackground};

    ImageCanvas labelBackground;
    ImageCanvas focusMask3;
    TextCanvas nameText;
    TextCanvas infoText;
    TextCanvas descText;
    TextCanvas tipText;
    ImageCanvas leftIcon;
    ImageCanvas tagBackground;
    ImageCanvas bubbleImage;
    ImageCanvas tipBubble;
    RotatingTextView extraView;
    TextCanvas titleText;
    TextCanvas titleEnd;
    TextCanvas subText;
    TextCanvas topText;
    TextCanvas shadowText;
    TextCanvas topTip;
    ScoreTextCanvas tagList;

    /**
     * Size of the left icon in design units; it stays zero when the icon canvas holds no drawable,
     * so the tip text then starts at x 10.
     */
    private int labelWidth;
    private int labelHeight;
    /**
     * Text-state flags written together by setTextState and read by updateVisibility and the two
     * style methods.
     */
    private boolean hasBadge;
    private boolean hasTitle;
    private boolean inlineMode;
    private boolean hasSubtitle;
    private boolean hideOnUnfocus;
    /**
     * Set by tip text, icon or size changes; updateLayout places the tip label only while this is
     * true, then clears it.
     */
    private boolean needsLayout = true;
    private boolean focusedAlt;
    /**
     * Enables the tag row below the info line; setTextState sets it only in large mode, and an
     * empty tag list clears it.
     */
    private boolean showTip = false;
    private boolean swapMode;

    /**
     * Bubble drawables for the unselected and selected states; the unselected one also gives the
     * bubble's default size.
     */
    private Drawable bubbleDrawableOff;
    private Drawable bubbleDrawableOn;
    private boolean bubbleVisible = false;
    private boolean bubbleEnabled = false;
    private boolean hasHint = false;

    /**
     * Bubble size overrides in updateLayout; zero or less means the unselected drawable's
     * intrinsic size is used.
     */
    private int customWidth;
    private int customHeight;
    private boolean largeMode = false;

    /**
     * When zero or more, it is the gap from the bottom edge to the focused mask top; -1 lets
     * updateRoundType pick the default for the current mode.
     */
    protected int customPadding = -1;
    /**
     * Computed in updateVisibility and combined with poster visibility in shouldShowLabel to show
     * the label background.
     */
    private boolean hasFocusLabel;

    @Override
    public void onBind() {
        super.onBind();

        // Rebuilt on every bind because onUnbind sets it to null.
        layers = new BaseDrawableView[] {
                focusShadow,
                focusMask3,
                nameText,
                infoText,
                descText,
                labelBackground
        };

        addElementBefore(focusMask, labelBackground, new Element[0]);
        addElementBefore(adIcon, descText, new Element[]{focusMask3, nameText, infoText, titleText, subText, topText, titleEnd, tagBackground, leftIcon, tipText, extraView, tagList, bubbleImage, tipBubble, topTip});
        setUnFocusElement(new Element[]{topText, subText, titleEnd, shadowText});
        setFocusedElement(focusMask3, nameText, infoText, extraView, descText, tipBubble, topTip, tagList);

        labelBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_poster_view_label_round));

        titleText.setColor(DrawableGetter.getColor(ColorUtils.getSecondaryColorRes()));

        shadowText.setColor(DrawableGetter.getColor(ColorUtils.getSecondaryColorRes()));
        subText.setColor(DrawableGetter.getColor(R.color.ui_color_gray_1_100));
        topText.setColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        titleEnd.setColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        tipText.setColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        focusMask3.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_title_mask_normal));
        descText.setColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        nameText.setColor(DrawableGetter.getColor(R.color.ui_color_black_100));
        infoText.setColor(ColorUtils.getHighlightColor());

        titleText.setFontSize(28.0F);
        shadowText.setFontSize(24.0F);
        subText.setFontSize(24.0F);
        topText.setFontSize(30.0F);
        titleEnd.setFontSize(30.0F);
        nameText.setFontSize(30.0F);
        tagList.setTextSizeDesign(22);
        descText.setFontSize(28.0F);
        infoText.setFontSize(24.0F);

        topText.setMarqueeRepeat(-1);
        topText.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        titleEnd.setEllipsize(TextUtils.TruncateAt.END);

        subText.setEllipsize(TextUtils.TruncateAt.END);
        titleEnd.setMaxLines(1);
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        infoText.setEllipsize(TextUtils.TruncateAt.END);
        descText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        descText.setMarqueeRepeat(-1);
        nameText.setMaxLines(2);
        infoText.setMaxLines(1);
        descText.setMaxLines(1);

        tagList.setMaxLines(1);
        tagList.setSpacing(AutoDesignUtils.designpx2px(6.0F));
        tagList.setMaxCount(2);
        tagList.setScrollable(true);

        descText.setLineSpacing(-3.0F, 1.0F);

        tipText.setFontSize(24.0F);
        tipText.setMaxWidth(260);
        tipText.setMaxLines(1);
        tipText.setEllipsize(TextUtils.TruncateAt.END);

        tagBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.tag_background));
        // Tip label, rotating extra view, bubble and top tip all start hidden; setTipText,
        // updateVisibility and the bubble setters turn them on.
        tagBackground.setVisible(false);

        extraView.setVisible(false);

        bubbleImage.setVisible(false);
        topTip.setFontSize(26.0F);
        topTip.setColor(DrawableGetter.getColor(R.color.ui_color_black_100));
        topTip.setGravity(Gravity.CENTER);
        topTip.setMaxLines(1);
        topTip.setVisible(false);
        tipBubble.setDrawable(DrawableGetter.getDrawable(R.drawable.white_bubble_top_tip_bg));
        tipBubble.setVisible(false);
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();

        // needsLayout goes back to true and customPadding to -1, so the next bind places the tip
        // label again and uses the default mask gap.
        labelWidth = 0;
        labelHeight = 0;
        customPadding = -1;
        hasBadge = false;
        hasTitle = false;
        inlineMode = false;
        hasSubtitle = false;
        hideOnUnfocus = false;
        focusedAlt = false;
        needsLayout = true;
        showTip = false;
        bubbleVisible = false;

        customWidth = 0;
        customHeight = 0;

        bubbleDrawableOff = bubbleDrawableOn = null;
        bubbleEnabled = false;
        hasHint = false;
        largeMode = false;
        layers = null;
    }

    @Override
    protected void onLayoutItem(int parentWidth, int parentHeight, boolean changed, ComponentLayout.LayoutSize layout) {
        // OR-ing keeps a relayout already requested by a setter when this pass reports no size
        // change.
        needsLayout |= changed;
        super.onLayoutItem(parentWidth, parentHeight, changed, layout);
    }

    @Override
    protected void applyFocusedStyle(int width, int height, int layer_padding) {
        super.applyFocusedStyle(width, height, layer_padding);

        // Gap from the bottom edge to the mask top: customPadding if set, otherwise 9 in large
        // mode and 44 in normal mode.
        int padding = updateRoundType();

        int infoPaddingV = largeMode ? 15 : 13;
        int namePaddingV = largeMode ? 14 : 11;

        // Text columns are inset 12 on each side; a width of 260 leaves 236.
        int availWidth = width - 12 - 12;

        nameText.setMaxWidth(availWidth);
        infoText.setMaxWidth(availWidth);

        extraView.setTextSpacing(availWidth);


        int nameHeight  = nameText.getDesignHeight();
        int infoHeight  = infoText.getDesignHeight();

        // Text block height: the name height, plus info height and a gap of 3 when a subtitle
        // shows, plus tag row height and a gap of 10 when the tag row applies.
        int vHeight = 0;

        boolean showName = hasTitle;
        boolean showInfo = hasSubtitle;

        if (showName) {
            vHeight += nameHeight;
        }
        if (showInfo) {
            vHeight += infoHeight + 3;
        }

        boolean hasTip = largeMode && showTip && (showName || showInfo);
        if (hasTip) {
            vHeight += AutoDesignUtils.px2designpx(tagList.measureHeight()) + 10;
        }

        // The mask starts `padding` above the bottom and spans both paddings plus the text block.
        // Example, normal mode, height 146, name 40 and info 30: vStart 102, vHeight 73, vEnd
        // 102+13+73+11 = 199.
        int vStart = height - padding;
        int vEnd = vStart + infoPaddingV + vHeight + namePaddingV;

        // 没有文字时遮罩上下边都取传入的位置
        if (!showName && !showInfo) {
            vStart = layer_padding;
            vEnd = layer_padding;
        }

        // The mask reaches 4 plus the large border past each side, and the large border past its
        // top and bottom.
        focusMask3.setDesignRect(-4 - DesignUIUtils.getBorderLarge(), vStart - DesignUIUtils.getBorderLarge(), width + 4 + DesignUIUtils.getBorderLarge(), vEnd + DesignUIUtils.getBorderLarge());

        // Normal mode pins the name to the mask top and the info line to the mask bottom; the
        // rotating extra view shares the info slot, and updateVisibility shows only one of the
        // two.
        if (!largeMode) {
            nameText.setDesignRect(12, vStart + namePaddingV, width - 12, vStart + namePaddingV + nameHeight);
            infoText.setDesignRect(12, vEnd - infoPaddingV - infoHeight, width - 12, vEnd - infoPaddingV);

            extraView.setDesignRect(12, vEnd - infoPaddingV - infoHeight, width - 12, vEnd - infoPaddingV);
        } else {
            // Large mode stacks name, info and tag row downward from the mask top; a hidden line
            // adds no height or gap.
            int top = vStart + namePaddingV;

            nameText.setDesignRect(12, top, width - 12, top + nameHeight);
            top = showName ? top + nameHeight + 3 : top;

            infoText.setDesignRect(12, top + 3, width - 12, top + 3 + infoHeight);
            extraView.setDesignRect(12, top + 3, width - 12, top + 3 + infoHeight);

            top = hasSubtitle ? top + 3 + infoHeight : top;


            int tagHeight = AutoDesignUtils.px2designpx(tagList.measureHeight());
            boolean hasShow = tagList.isVisible();
            tagList.setDesignRect(12, top + 10, width - 12, top + 10 + tagHeight);
            // If placing the tag row left it invisible while it was visible before, another layout
            // pass is requested.
            if (hasShow && !tagList.isVisible()) {
                requestLayout();
            }
        }

        // The description keeps 92 plus the no-border width plus 24 clear; its bottom sits 12
        // above the mask top.
        int wW = width - 92 - DesignUIUtils.getBorderNone() - 24;

        descText.setMaxWidth(wW);
        int h = descText.getDesignHeight();

        descText.setDesignRect(12, vStart - 12 - h, wW + 12, vStart - 12);

    }

    @Override
    protected void applyUnfocusedStyle(int width, int height, int layer_padding) {
        super.applyUnfocusedStyle(width, height, layer_padding);

        // Unfocused lines are inset 14 from each side and rest 12 above the bottom edge.
        int padding = 14;

        int availWidth = width - 2 * padding;
        subText.setMaxWidth(availWidth);

        int w1 = titleText.getDesignWidth();
        int h = titleText.getDesignHeight();

        // When the top title is shown inline beside the badge line, that line is narrowed by the
        // title width plus one padding. For example, width 260 and title width 60 give a max width
        // of 260-28-74 = 158.
        boolean hideTop = hideOnUnfocus && inlineMode;
        if (hideTop && w1 > 0) {
            int w1NextLine = w1 + padding;
            topText.setMaxWidth(width - 2 * padding - w1NextLine);
            titleEnd.setMaxWidth(width - 2 * padding - w1NextLine);
        } else {
            topText.setMaxWidth(availWidth);
            titleEnd.setMaxWidth(availWidth);
        }

        int subH = subText.getDesignHeight();
        subText.setDesignRect(padding, height - subH - 12, width - padding, height - 12);

        int H = topText.getDesignHeight();
        // Right edge of the badge line: availWidth - w1 beside a title, otherwise the right
        // padding. With the numbers above that is 232-60 = 172, so titleText starts at 186.
        int loc = hideTop && w1 != 0 ? availWidth - w1 : width - padding;

        // topText rests 3 above subText, while titleEnd takes the bottom slot itself; each one
        // belongs to a different inlineMode value.
        topText.setDesignRect(padding, subText.getDesignRect().top - H - 3, loc, subText.getDesignRect().top - 3);


        int eH = titleEnd.getDesignHeight();
        titleEnd.setDesignRect(padding, height - eH - 12, loc, height - 12);

        // titleText follows topText and sits 12 above subText; shadowText follows titleEnd and
        // shares its bottom edge. Both are w1 wide.
        titleText.setDesignRect(topText.getDesignRect().right + padding, subText.getDesignRect().top - 12 - h,
                topText.getDesignRect().right + padding + w1, subText.getDesignRect().top - 12);

        shadowText.setDesignRect(titleEnd.getDesignRect().right + padding, height - 12 - h,
                titleEnd.getDesignRect().right + padding + w1, height - 12);
    }

    @Override
    protected void updateLayout(int width, int height) {
        // The flag is cleared before placement, so the tip label is not placed again until a
        // setter or a size change marks it.
        if (needsLayout) {
            needsLayout = false;
            int paddingH = labelHeight / 2;

            int tipWidth = tipText.getDesignWidth();
            int tipHeight = tipText.getDesignHeight();

            // Icon and tip text are both centred on y 36. For example, a 24x24 icon and tip width
            // 100 give the icon x 16..40, tip text x 50..150 and a background from -20 to 190.
            leftIcon.setDesignRect(16, 20 - paddingH + 16, 16 + labelWidth, 20 - paddingH + 16 + labelHeight);

            int leftWidth = leftIcon.hasDrawable() ? 16 + labelWidth + 0 : 0;
            tipText.setDesignRect(leftWidth + 10, 20 + 16 - tipHeight / 2, leftWidth + 10 + tipWidth, 20 + 16 - tipHeight / 2 + tipHeight);
            tagBackground.setDesignRect(-20, -4, leftWidth + tipWidth + 10 + 20 + 20, 76);
        }

        // The bubble is pinned to the top-right corner, and the tip bubble is drawn above the
        // component at negative y, centred on it.
        if (bubbleVisible) {
            int w = width;

            // Custom sizes win when positive; otherwise the off-state drawable's intrinsic size is
            // used, or zero while no off-state drawable is set.
            int bubbleWidth = customWidth > 0 ? customWidth : (bubbleDrawableOff != null ? bubbleDrawableOff.getIntrinsicWidth() : 0);
            int bubbleHeight = customHeight > 0 ? customHeight : (bubbleDrawableOff != null ? bubbleDrawableOff.getIntrinsicHeight() : 0);

            bubbleImage.setDesignRect(w - bubbleWidth, 0, w, bubbleHeight);

            int tipOffsetT = AutoDesignUtils.px2designpx(4);
            int tipHeight = AutoDesignUtils.designpx2px(77.0F);
            final int topTipWith = topTip.getDesignWidth();
            int tipOffsetX = w - (AutoDesignUtils.designpx2px(30.0F) * 2 + topTipWith);

            // The absolute half-difference is added to both sides; when the content is wider than
            // the item, this centres the bubble on exactly the content width.
            tipOffsetX = Math.abs(tipOffsetX / 2);
            int bubbleTop = -tipHeight - tipOffsetT;
            tipBubble.setDesignRect(-tipOffsetX, bubbleTop, tipOffsetX + w, -tipOffsetT);

            int tipTextHeight = topTip.getDesignHeight();
            tipHeight = AutoDesignUtils.designpx2px(66.0F);
            // topTip is centred vertically in the upper 66 design units of the tip bubble, using
            // the text's measured height.
            tipOffsetT = bubbleTop + (tipHeight - tipTextHeight) / 2;

            tipOffsetX = w - topTipWith;
            tipOffsetX = Math.abs(tipOffsetX / 2);
            topTip.setDesignRect(-tipOffsetX, tipOffsetT, tipOffsetX + w, tipTextHeight + tipOffsetT);
        }

        // Visibility is settled before the parent's layout runs.
        updateVisibility();
        super.updateLayout(width, height);
    }

    @Override
    protected void hasPlayMode() {
        super.hasPlayMode();
        // Label visibility also depends on isPosterVisible through shouldShowLabel, so it is
        // rechecked here.
        labelBackground.setVisible(shouldShowLabel());
    }

    @Override
    public void onFocusChange(boolean hasFocus) {
        // Visibility is refreshed here only when the style for the new state is already applied
        // (the parent then runs no relayout), before the parent runs its focus handling.
        if (hasStateFlag(hasFocus ? 1 : 2)) {
            updateVisibility();
        }
        super.onFocusChange(hasFocus);
    }

    /**
     * Shared by applyFocusedStyle, cancelPendingStart and startDelayed, so all three agree on
     * where the focused mask begins.
     */
    protected int updateRoundType() {
        if (customPadding >= 0) {
            return customPadding;
        }
        return largeMode ? 9 : 44;
    }

    public void setDescription(CharSequence desc) {
        descText.setText(desc);
    }

    /**
     * Visibility follows the text on every call; relayout happens only when TextUtils.equals
     * reports a change from the current text.
     */
    public void setTipText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            tagBackground.setVisible(false);
            tipText.setVisible(false);
            leftIcon.setVisible(false);
        } else {
            tagBackground.setVisible(true);
            tipText.setVisible(true);
            leftIcon.setVisible(true);
        }

        if (!TextUtils.equals(text, tipText.getText())) {
            needsLayout = true;
            tipText.setText(text);
            requestLayout();
        }
    }

    /**
     * The given size is kept only when the canvas holds a drawable after the set; otherwise both
     * dimensions stay zero.
     */
    public void setIcon(Drawable drawable, int width, int height) {
        leftIcon.setDrawable(drawable);
        labelWidth = 0;
        labelHeight = 0;
        if (leftIcon.hasDrawable()) {
            labelWidth = width;
            labelHeight = height;
        }
        needsLayout = true;
        requestLayout();
    }



    /**
     * Null or empty lists still reach the canvas, and the tag row flag is dropped so
     * applyFocusedStyle stops reserving its height; this method never turns showTip on.
     */
    public void setTagList(List<CharSequence> list) {
        if (list == null || list.isEmpty()) {
            tagList.setTexts(list);
            if (showTip) {
                showTip = false;
                requestLayout();
            }
            return;
        }
        tagList.setTexts(list);
        requestLayout();
    }


    /**
     * Returns the existing left icon canvas; nothing is created.
     */
    public ImageCanvas createExtraImage() {
        return leftIcon;
    }

    public void setNameText(CharSequence text) {
        nameText.setText(text);
        // With more than one line allowed, the name's height can change with its text, so layout
        // is requested; with a single line it is not.
        if (nameText.getMaxLines() > 1) {
            requestLayout();
        }
    }

    /**
     * Relayout happens only when the limit actually changes.
     */
    public void setNameMaxLines(int nameMaxLines) {
        if (nameText.getMaxLines() != nameMaxLines) {
            nameText.setMaxLines(nameMaxLines);
            requestLayout();
        }
    }

    /**
     * Playback state is ignored by this component.
     */
    @Override
    public void updatePlayback(boolean isPlaying) {
    }

    private boolean shouldShowLabel() {
        return hasFocusLabel && isPosterVisible();
    }

    private void updateVisibility() {
        // The focused text layout needs a title or subtitle; without either, the unfocused layout
        // stays even while focused.
        if ((hasTitle || hasSubtitle) && isFocused()) {
            topText.setVisible(false);
            titleText.setVisible(false);
            titleEnd.setVisible(false);
            shadowText.setVisible(false);
            subText.setVisible(false);

            focusMask3.setVisible(true);
            focusMask.setClipEnabled(true);
            descText.setVisible(true);
            nameText.setVisible(hasTitle);
            // swapMode puts the rotating extraView in the subtitle slot in place of infoText.
            infoText.setVisible(hasSubtitle && !swapMode);
            extraView.setVisible(hasSubtitle && swapMode);

            hasFocusLabel = focusedAlt;
            labelBackground.setVisible(shouldShowLabel());
            tagList.setVisible(largeMode && showTip);
        } else {
            topText.setVisible(hasBadge && inlineMode);
            // titleText (inline) and shadowText (not inline) show the top title when unfocused
            // with hideOnUnfocus, or focused with focusedAlt.
            titleText.setVisible((!isFocused() && hideOnUnfocus || isFocused() && focusedAlt) && inlineMode);
            subText.setVisible(inlineMode);
            titleEnd.setVisible(hasBadge && !inlineMode);
            shadowText.setVisible((!isFocused() && hideOnUnfocus || isFocused() && focusedAlt) && !inlineMode);
            focusMask3.setVisible(false);
            focusMask.setClipEnabled(false);
            nameText.setVisible(false);
            descText.setVisible(false);
            infoText.setVisible(false);
            extraView.setVisible(false);
            // When focused, the label shows with a title, subtitle or focusedAlt; when unfocused,
            // it shows with a badge, inline mode or hideOnUnfocus.
            hasFocusLabel = isFocused() && (hasTitle || hasSubtitle || focusedAlt) ||
                    !isFocused() && (hasBadge || inlineMode || hideOnUnfocus);

            labelBackground.setVisible(shouldShowLabel());
            tagList.setVisible(false);
        }
        // The top tip needs a selected bubble, non-empty tip text and a visible bubble image.
        setTipVisible(bubbleEnabled && hasHint && bubbleImage.isVisible());
    }

    public void setSwapMode(boolean swap) {
        if (swapMode != swap) {
            swapMode = swap;
            updateVisibility();
        }
    }

    /**
     * showTip becomes true only if largeMode is already on, so setLargeMode has to come first for
     * the tag row to appear.
     */
    public void setTextState(boolean hasBadge, boolean hasTitle, boolean inline, boolean hasSubText,
                             boolean hideOnUnfocus, boolean hasFocusLayer, boolean isTwoLine, boolean showTag) {
        // swapMode is not compared, so a change to only that is not applied by this call.
        if (this.hasBadge != hasBadge
                || this.hasTitle != hasTitle
                || this.inlineMode != inline
                || this.hasSubtitle != hasSubText
                || this.hideOnUnfocus != hideOnUnfocus
                || this.focusedAlt != hasFocusLayer
                || this.showTip != showTag
                ) {
            this.hasBadge = hasBadge;
            this.hasTitle = hasTitle;
            this.inlineMode = inline;
            this.hasSubtitle = hasSubText;
            this.hideOnUnfocus = hideOnUnfocus;
            this.focusedAlt = hasFocusLayer;
            this.swapMode = isTwoLine;
            this.showTip = showTag && largeMode;

            updateVisibility();

            requestLayout();
        }
    }

    /**
     * The same title feeds topText and titleEnd; inlineMode decides which of them shows.
     */
    @Override
    public void setTitle(CharSequence text) {

        super.setTitle(text);

        topText.setText(text);
        titleEnd.setText(text);
    }

    /**
     * subText shows the info when unfocused, infoText when focused.
     */
    public void setInfoText(CharSequence info) {
        subText.setText(info);
        infoText.setText(info);
    }

    /**
     * The change test uses titleText only, so shadowText is kept in step by always setting both.
     */
    public void setTopTitle(CharSequence text) {
        if (!TextUtils.equals(text, titleText.getText())) {
            shadowText.setText(text);
            titleText.setText(text);
            requestLayout();
        }
    }

    public RotatingTextView getExtraView() {
        return extraView;
    }

    /**
     * Places a 100-high label background: ending at the mask top with the plain label drawable
     * when focused with the mask shown, otherwise ending at the bottom with the round variant.
     */
    @Override
    protected void cancelPendingStart() {
        if (isFocused() && focusMask3.isVisible()) {
            int vEnd = getHeight() - updateRoundType();

            labelBackground.setDesignRect(0, vEnd - 100, getWidth(), vEnd);
            labelBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_poster_view_label));
        } else {
            int vEnd = getHeight();
            labelBackground.setDesignRect(0, vEnd - 100, getWidth(), vEnd);
            labelBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_poster_view_label_round));
        }
    }

    /**
     * Returns the same bottom edge used in cancelPendingStart. For example, height 146 in normal
     * mode, focused with text, gives 146-44 = 102; otherwise it gives the full height.
     */
    @Override
    public int startDelayed() {
        if (isFocused() && (hasTitle || hasSubtitle)) {
            return getHeight() - updateRoundType();
        }
        return getHeight();
    }

    /**
     * Replaces the focus mask drawable, not a background canvas.
     */
    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        focusMask3.setDrawable(drawable);
    }

    public void setNameColor(int color) {
        nameText.setColor(color);
    }

    public void setInfoColor(int color) {
        infoText.setColor(color);
        if (extraView != null) {
            extraView.setTextColor(color);
        }
    }

    /**
     * One size goes to every title line, focused and unfocused, followed by a relayout.
     */
    public void setTitleSize(int size) {
        topText.setFontSize(size);
        nameText.setFontSize(size);
        titleEnd.setFontSize(size);
        requestLayout();
    }

    public boolean hasSubtitle() {
        return hasSubtitle;
    }

    /**
     * Rating texts are shown one line each at size 24, cut with an ellipsis.
     */
    public void setRatingList(List<String> texts) {
        extraView.setTexts(texts);
        extraView.setTextLayout(24, TextUtils.TruncateAt.END, 1);
    }

    public void setTopTip(CharSequence tip) {
        topTip.setText(tip);
        // Tip text alone cannot show the tip; the bubble must also be selected and its image
        // visible.
        hasHint = !TextUtils.isEmpty(tip);
        setTipVisible(bubbleEnabled && hasHint && bubbleImage.isVisible());
    }

    private void setTipVisible(boolean isVisible) {
        topTip.setVisible(isVisible);
        tipBubble.setVisible(isVisible);
    }

    /**
     * Only records the flag and shows the image; the bubble is positioned in updateLayout on the
     * next layout.
     */
    public void setBubbleVisible(boolean isVisible) {
        bubbleVisible = isVisible;
        bubbleImage.setVisible(isVisible);
    }

    /**
     * While the bubble is hidden, selection is forced off and the tip hidden, whatever `selected`
     * is.
     */
    public void setBubbleSelected(boolean selected) {
        if (bubbleVisible) {
            bubbleImage.setDrawable(selected ? bubbleDrawableOn : bubbleDrawableOff);
            bubbleEnabled = selected;
            setTipVisible(hasHint && selected);
        } else {
            bubbleEnabled = false;
            setTipVisible(false);
        }
    }

    /**
     * Large mode makes the name bold and removes the description's ellipsis; leaving it restores
     * the endless marquee.
     */
    public void setLargeMode(boolean biggestPadding) {
        if (largeMode != biggestPadding) {
            largeMode = biggestPadding;
            nameText.setBold(biggestPadding);
            if (biggestPadding) {
                descText.setEllipsize((TextUtils.TruncateAt) null);
            } else {
                descText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                descText.setMarqueeRepeat(-1);
            }
            requestLayout();
        }
    }

    /**
     * Scrolling starts only when the tag row is enabled and the item is focused.
     */
    public void requestTagFocus() {
        if (showTip && isFocused()) {
            tagList.startScroll();
        }
    }
}
