/*
 * Draws a poster with texts over the bottom of the picture. When it is focused and has a tag or
 * info text, those texts are replaced by a focus mask below the picture that holds the tag and
 * info lines. setState stores four flags. Those flags, together with focus and size changes, drive
 * updateFocusState, which decides which texts, the mask and the label background are visible.
 * layoutWithTitle places the mask, tag and info and sets the focus bounds from the flags.
 * layoutViews places the title, name and subtitle near the bottom edge. getLabelY,
 * updateLabelBackground and the mask layout share the same 44-unit offset from the bottom.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.ui.node.CanvasNode;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.arch.yjviewutils.YjViewColors;

/**
 * 文字居中显示在图片上的海报组件，获焦时在图片下方展示标签和信息文本
 */
public class PosterTextCenterOnPicComponent extends PosterComponent {
    /**
     * titleText, nameText and subtitleText sit on the picture while unfocused; tagText and
     * infoText appear only inside the focus mask.
     */
    TextNode titleText;
    TextNode nameText;
    TextNode subtitleText;
    DrawableNode focusMask;
    TextNode tagText;
    TextNode infoText;
    DrawableNode labelBackground;

    /**
     * Nodes handed out by getFocusElements; built in onInit and set to null in onReset, so the
     * array is only valid between those calls.
     */
    private CanvasNode[] focusElements;

    /**
     * These flags are written together through setState, and updateFocusState reads them to choose
     * visibility.
     */
    private boolean isPrimary;
    private boolean hasBadge;
    private boolean isHighlighted;
    private boolean hasSubtitle;
    /**
     * True when the component is unfocused and is primary or highlighted; it is computed only in
     * the unfocused branch of updateFocusState.
     */
    private boolean shadowVisible;

    @Override
    public void onInit() {
        super.onInit();

        focusElements = new CanvasNode[]{focusFrame, focusMask, tagText, infoText, labelBackground};

        addElementBefore(focusShadow, labelBackground);

        addElementBefore(foreground, focusMask, tagText, infoText, titleText, subtitleText, nameText);
        // These register the on-picture texts as unfocused-only and the mask, tag and info as
        // focused-only; updateFocusState then narrows visibility further by the flags.
        setUnFocusElement(titleText, nameText, subtitleText);
        setFocusedElement(focusMask, tagText, infoText);

        labelBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_poster_view_label_round));

        titleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_gray_1_100));
        nameText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        subtitleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        focusMask.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_title_mask_normal));
        tagText.setTextColor(DrawableGetter.getColor(R.color.ui_color_black_100));
        infoText.setTextColor(YjViewColors.getInfoColor());

        titleText.setTextSize(24f);
        nameText.setTextSize(30f);
        subtitleText.setTextSize(30f);
        tagText.setTextSize(30f);
        tagText.setTextSize(30f);
        infoText.setTextSize(24f);
        nameText.setMarqueeRepeatLimit(-1);
        nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setMaxLines(1);
        tagText.setEllipsize(TextUtils.TruncateAt.END);
        infoText.setEllipsize(TextUtils.TruncateAt.END);
        // The tag may wrap onto two lines, which setTagText uses as its trigger for a new layout;
        // the info text stays on one line.
        tagText.setMaxLines(2);
        infoText.setMaxLines(1);

    }

    @Override
    protected void onReset() {
        super.onReset();
        // Cleared together with the flags so a recycled component keeps nothing from its last use;
        // onInit rebuilds the array.
        focusElements = null;
        isPrimary = false;
        hasBadge = false;
        isHighlighted = false;
        hasSubtitle = false;
        shadowVisible = false;
    }

    protected void layoutWithTitle(int width, int height, int reflectionHeight) {
        super.layoutWithTitle(width, height, reflectionHeight);

        // Tag and info get the width minus 12 units on each side, matching the 12-unit minimum
        // left used below.
        int textWidth = width - 24;
        tagText.setMaxWidth(textWidth);
        infoText.setMaxWidth(textWidth);

        int tagHeight = tagText.getMeasuredHeight();
        int infoHeight = infoText.getMeasuredHeight();
        // The mask content height is the tag height if there is a badge, plus 3 spacing and the
        // info height if there is a subtitle, plus 13 bottom padding. For example, a badge and a
        // subtitle with tag 80 and info 30 give 80 + 33 + 13 = 126, and neither flag gives 13.
        int focusBgHeight = 0;
        if (hasBadge) {
            focusBgHeight += tagHeight;
        }
        if (hasSubtitle) {
            focusBgHeight += 3 + infoHeight;
        }
        focusBgHeight += 13;

        // The mask starts 44 units above the bottom edge and its content starts 11 lower. With
        // height 400 and the 126 above, displayTop is 356, focusBgTop is 367 and focusBgBottom is
        // 493, which is below the component's own bottom.
        int displayTop = height - 44;
        int focusBgTop = displayTop + 11;
        int focusBgBottom = focusBgTop + focusBgHeight;

        // The rectangle is widened by the large border plus 4 on each side and by the border above
        // and below; getContentHeight subtracts that border again to recover the content bottom.
        focusMask.setDesignRect(
                -4 - DesignUIUtils.getBorderLarge(),
                displayTop - DesignUIUtils.getBorderLarge(),
                width + DesignUIUtils.getBorderLarge() + 4,
                focusBgBottom + DesignUIUtils.getBorderLarge());

        int tagWidth = tagText.getMeasuredWidth();
        int infoWidth = infoText.getMeasuredWidth();

        // Each text is centred horizontally but kept at least 12 units from the left. For example,
        // width 300 and text 200 give left 50, while text 290 would give 5 and is raised to 12.
        int tagLeft = (width - tagWidth) / 2;
        int infoLeft = (width - infoWidth) / 2;
        if (infoLeft < 12) {
            infoLeft = 12;
        }
        if (tagLeft < 12) {
            tagLeft = 12;
        }

        tagText.setDesignRect(tagLeft,
                focusBgTop,
                tagLeft + tagWidth,
                focusBgTop + tagHeight);

        // Info is bottom-aligned 13 units above the mask bottom. Without a badge it starts 3 units
        // under focusBgTop; with a badge it falls below the tag.
        infoText.setDesignRect(infoLeft,
                focusBgBottom - 13 - infoHeight,
                infoLeft + infoWidth,
                focusBgBottom - 13);

        // When a tag or info can show, the focus bounds stretch down to the mask bottom past the
        // picture; otherwise they match the component.
        if (hasBadge || hasSubtitle) {
            setFocusBounds(0, 0, width, focusBgBottom);
        } else {
            setFocusBounds(0, 0, width, height);
        }
    }

    @Override
    protected void layoutViews(int width, int height) {
        super.layoutViews(width, height);

        // Texts over the picture get the width minus 14 units on each side.
        int textWidth = width - 28;

        titleText.setMaxWidth(textWidth);
        nameText.setMaxWidth(textWidth);
        subtitleText.setMaxWidth(textWidth);

        int titleHeight = titleText.getMeasuredHeight();

        int titleWidth = infoText.getMeasuredWidth();

        int titleLeft = (width - titleWidth) / 2;
        if (titleLeft < 12) {
            titleLeft = 12;
        }

        // The title's bottom sits 12 units above the component bottom, and nameText is stacked 3
        // units above the title's top.
        titleText.setDesignRect(titleLeft,
                height - 12 - titleHeight,
                titleLeft + titleWidth,
                height - 12);

        int nameWidth = tagText.getMeasuredWidth();
        int nameHeight = nameText.getMeasuredHeight();

        int nameLeft = (width - nameWidth) / 2;
        if (nameLeft < 12) {
            nameLeft = 12;
        }

        nameText.setDesignRect(nameLeft,
                titleText.getDesignRect().top - nameHeight - 3,
                nameLeft + nameWidth,
                titleText.getDesignRect().top - 3);

        int subtitleWidth = tagText.getMeasuredWidth();
        int subtitleHeight = subtitleText.getMeasuredHeight();

        int subtitleLeft = (width - subtitleWidth) / 2;
        if (subtitleLeft < 12) {
            subtitleLeft = 12;
        }
        // subtitleText shares the title's bottom slot. updateFocusState never shows both, since
        // the title needs isHighlighted and the subtitle needs it false.
        subtitleText.setDesignRect(subtitleLeft,
                height - 12 - subtitleHeight,
                subtitleLeft + subtitleWidth,
                height - 12);

    }

    /**
     * Visibility is refreshed before the inherited size handling runs, so that handling works with
     * the current mask state.
     */
    protected void onSizeChanged(int right, int bottom) {
        updateFocusState();
        super.onSizeChanged(right, bottom);
    }

    /**
     * Selection changes have no effect on this component.
     */
    public void onSelectChanged(boolean isSelected) {
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        // Visibility is refreshed only once isCreated is true; the inherited focus handling runs
        // in either case.
        if (isCreated()) {
            updateFocusState();
        }
        super.onFocusChanged(hasFocus);
    }

    /**
     * Returns the bottom of the visible mask, or of focusFrame otherwise, with the large border
     * removed and converted from design units to pixels.
     */
    protected int getContentHeight() {
        if (focusMask.isVisible()) {
            return AutoDesignUtils.designpx2px(focusMask.getDesignRect().bottom - DesignUIUtils.getBorderLarge());
        }
        return AutoDesignUtils.designpx2px(focusFrame.getDesignRect().bottom - DesignUIUtils.getBorderLarge());
    }

    /**
     * The same text feeds titleText, shown unfocused, and infoText, shown in the focus mask.
     */
    public void setTitleAndInfo(CharSequence title) {
        titleText.setText(title);
        infoText.setText(title);
        requestInnerSizeChanged();
    }

    /**
     * The parameter shadows the nameText field, hence this.nameText. The same text fills both the
     * marquee name and the ellipsized subtitle.
     */
    @Override
    public void setTitle(CharSequence nameText) {
        super.setTitle(nameText);
        this.nameText.setText(nameText);
        subtitleText.setText(nameText);
        requestInnerSizeChanged();
    }

    /**
     * A new layout is requested only when the tag wraps past one line; a one-line tag keeps the
     * current layout.
     */
    public void setTagText(CharSequence text) {
        tagText.setText(text);
        if (tagText.getLineCount() > 1) {
            requestInnerSizeChanged();
        }
    }

    // 获焦且有标签或信息文本时展示焦点遮罩，否则展示图片上的文字
    private void updateFocusState() {
        // Focused with a badge or subtitle: every on-picture text hides and the mask shows, with
        // the tag and info shown only for the flags that are set. shadowVisible and
        // labelBackground keep their previous values in this branch.
        if ((hasBadge || hasSubtitle) && isFocused()) {
            nameText.setVisible(false);
            subtitleText.setVisible(false);
            titleText.setVisible(false);

            focusMask.setVisible(true);
            focusShadow.setExtended(true);
            tagText.setVisible(hasBadge);
            infoText.setVisible(hasSubtitle);
        } else {
            // Otherwise, highlighted shows the title, and primary adds the name when highlighted
            // or the subtitle when not. For example, primary but not highlighted shows only the
            // subtitle.
            nameText.setVisible(isPrimary && isHighlighted);
            titleText.setVisible(isHighlighted);
            subtitleText.setVisible(isPrimary && !isHighlighted);

            focusMask.setVisible(false);
            tagText.setVisible(false);
            infoText.setVisible(false);
            focusShadow.setExtended(false);

            // shadowVisible must be set here, before isFocusShadowShown reads it on the next line.
            shadowVisible = !isFocused() && (isPrimary || isHighlighted);
            labelBackground.setVisible(isFocusShadowShown());
        }
    }

    public void setState(boolean isPrimary, boolean hasBadge, boolean isHighlighted, boolean hasSubtitle) {
        // Nothing happens when all four flags already match, so repeated calls with the same state
        // cause no relayout.
        if (this.isPrimary != isPrimary
                || this.hasBadge != hasBadge
                || this.isHighlighted != isHighlighted
                || this.hasSubtitle != hasSubtitle) {
            this.isPrimary = isPrimary;
            this.hasBadge = hasBadge;
            this.isHighlighted = isHighlighted;
            this.hasSubtitle = hasSubtitle;
            updateFocusState();
            requestInnerSizeChanged();
        }
    }

    /**
     * Focused with the mask showing, the 100-unit label background ends 44 units above the bottom,
     * at the mask's top edge, and uses bg_poster_view_label. Otherwise it sits flush with the
     * bottom and uses the round variant.
     */
    protected void updateLabelBackground() {
        if (isFocused() && focusMask.isVisible()) {
            int labelBackgroundBottom = getHeight() - 44;
            labelBackground.setDesignRect(0, labelBackgroundBottom - 100, getWidth(), labelBackgroundBottom);
            labelBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_poster_view_label));
        } else {
            int bottom = getHeight();
            labelBackground.setDesignRect(0, bottom - 100, getWidth(), bottom);
            labelBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_poster_view_label_round));
        }
    }

    /**
     * Uses the same condition as the mask branch of updateFocusState.
     */
    public boolean shouldShowLabel() {
        return isFocused() && (hasBadge || hasSubtitle);
    }

    /**
     * Mirrors the label background placement: 44 units above the bottom while the mask can show,
     * otherwise the bottom edge.
     */
    public int getLabelY() {
        if (isFocused() && (hasBadge || hasSubtitle)) {
            return getHeight() - 44;
        }
        return getHeight();
    }

    /**
     * Returns the array only when the caller forces it and the mask is visible; otherwise returns
     * null.
     */
    protected CanvasNode[] getFocusElements(boolean shouldForceFocus) {
        if (shouldForceFocus && focusMask.isVisible()) {
            return focusElements;
        }
        return null;
    }

    public void setFocusMask(Drawable drawable) {
        focusMask.setDrawable(drawable);
    }

    public void setTagColor(int textColor) {
        tagText.setTextColor(textColor);
    }

    public void setInfoColor(int textColor) {
        infoText.setTextColor(textColor);
    }

    /**
     * Applies to name, tag and subtitle only; title and info keep the sizes set in onInit.
     */
    public void setTextSize(int textSize) {
        nameText.setTextSize(textSize);
        tagText.setTextSize(textSize);
        subtitleText.setTextSize(textSize);
        requestInnerSizeChanged();
    }

    /**
     * Needs both the flag from updateFocusState and isLabelBackgroundEnabled to be true.
     */
    public boolean isFocusShadowShown() {
        return shadowVisible && isLabelBackgroundEnabled();
    }
}
