/*
 * Lays out a 260-wide poster card. The card has a picture area and a tinted footer that holds a
 * title, a subtitle and up to three tags, plus a second tag row that is shown only while focused.
 * onCreate registers and styles the child elements. The base class then calls markFocusedLayout or
 * markUnfocusedLayout: each places the tag row for its state and calls layoutViews, which places
 * the gradient and the subtitle and then the footer block through layoutShadowBlock.
 * setBackgroundColor gives one parsed color to both the fading gradient and the solid footer. The
 * text and tag setters store the value and request a layout, so positions are recomputed on the
 * next pass.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.colors.ColorUtils;
import app.shapes.GradientBuilder;
import layout.ComponentLayout;
import app.score.ScoreTextCanvas;
import app.detail2.ListUtils;

import java.util.List;

public class PosterW260H436Component extends CPPosterComponent {

    /**
     * Solid footer block; its height is chosen in layoutShadowBlock from the focus state and
     * hasTags().
     */
    ImageComponent shapeBackgroundView;
    ImageComponent gradientView;
    MarqueeTextDrawable titleView;
    MarqueeTextDrawable subtitleView;
    ScoreTextCanvas tagListView;
    ScoreTextCanvas focusTagListView;
    /**
     * Pixel gap between tags, converted once in onCreate from 16 design px; used as list spacing
     * and in layoutTagList's fit check.
     */
    private int tagSpacing;
    /**
     * Read once in onCreate; when true, the title and unfocused tag list are not registered as
     * unfocused-only elements.
     */
    private boolean compactLayout;

    /**
     * Turns clipMask clipping on only while focused; runs on every relayout and on focus changes
     * whose state flag is set.
     */
    private void updateFocusState() {
        if (isFocused()) {
            clipMask.setClipEnabled(true);
        } else {
            clipMask.setClipEnabled(false);
        }
    }
    @Override
    public void onFocusChanged(boolean focus) {
        // Flag 1 is checked when gaining focus and flag 2 when losing it; the clip state is
        // refreshed before the base class handles the change.
        if (hasStateFlag(focus ? 1 : 2)) {
            updateFocusState();
        }
        super.onFocusChanged(focus);
        // Relayout runs after the base handling so positions use the new isFocused() value; the
        // subtitle then switches between marquee and end ellipsis.
        layoutViews();
        setTextEllipsize(focus);
    }

    @Override
    public int getPicHeight() {
        return 364;
    }

    @Override
    protected void onMeasure(int w, int h, boolean updated, ComponentLayout.LayoutSize measureType) {
        super.onMeasure(w, h, updated, measureType);
    }

    public int parseColor(String value) {
        // The darkened result becomes the base tint of both the gradient and the footer block.
        return ColorUtils.darkenColor(value);
    }

    protected void layoutViews() {
        // With the default metrics the gradient covers x 0..260 and y 268..340, overlapping the
        // top of the footer block that starts at 338.
        int titleWidth = getTitleWidth();
        int posterHeight = getPosterHeight();
        int titleHeight = getTitleHeight();
        int subtitleTop;
        gradientView.setVisibleBounds(0, posterHeight, 0 + titleWidth, posterHeight + titleHeight);

        // The subtitle sits at y 344 when focused and drops to 400 when unfocused, below the title
        // and tag row that take 344.
        if (isFocused()) {
            subtitleTop = getFocusedTop();
        } else {
            subtitleTop = getUnfocusedTop();
        }

        // x 16..244 is the 228 design px that onCreate sets as the subtitle's max width.
        subtitleView.setVisibleBounds(16, subtitleTop, 244, subtitleTop + subtitleView.getHeightDesign());

        layoutShadowBlock();
    }

    public void setTitle(CharSequence title) {
        titleView.setTextIfChanged(title);
        requestLayout();
    }

    /**
     * Stretches highlightImage from one large border outside the top-left corner to one border
     * past the footer's bottom: the top is 338 and the height is 46 when hasTags() is true or 98
     * otherwise, so the bottom is 384 or 436 before the border is added.
     */
    protected void layoutBackground() {
        int top = hasTags() ? getTagTop() : getTagTop();
        int height = hasTags() ? getCompactTagHeight() : getTagBlockHeight();
        int bottom = top + height;
        highlightImage.setVisibleBounds(-DesignUIUtils.getBorderLarge(), -DesignUIUtils.getBorderLarge(), getDesignWidth() + DesignUIUtils.getBorderLarge(), bottom + DesignUIUtils.getBorderLarge());
    }

    public void setFocusTags(List<CharSequence> focusTags) {
        focusTagListView.setTexts(focusTags);
        requestLayout();
    }

    public void setBackgroundColor(String value) {
        // Same RGB at three alphas: for 0xFF202020 this gives 0x00202020 at the top, 0x99202020
        // (153) midway and 0xFF202020 at the bottom, so the picture fades into the opaque footer.
        int color = parseColor(value);
        int blackColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 0);
        int grayColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 153);
        int whiteColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 255);
        GradientBuilder builder = GradientBuilder.create();
        builder.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        builder.setColorsAndPositions(new int[] {blackColor, grayColor, whiteColor}, new float[] {0.0f, 0.5f, 1.0f});
        gradientView.setDrawable(builder);

        // The footer block uses the same color as the gradient's opaque end, so the two join
        // without a seam.
        shapeBackgroundView.setDrawable(DrawableGetter.getShapeDrawable(color, 0));
        requestLayout();
    }

    /**
     * Counts how many tags fit on one row. It walks the nodes, skips any with a non-positive
     * first-line width, and stops at the first tag whose right edge would reach visibleRight; each
     * accepted tag advances lastRight by its width plus spacing. Example with widths 80, 90, 70,
     * spacing 16 and limit 228: 80 < 228 gives 96, 96 + 90 = 186 < 228 gives 202, and 202 + 70 =
     * 272 stops the walk with a count of 2. visibleRight is used as a width, so the bounds end at
     * visibleLeft + visibleRight.
     */
    protected int layoutTagList(ScoreTextCanvas tagList, int visibleLeft, int visibleTop, int visibleRight, final int spacing) {
        List<MarqueeTextDrawable> nodes = tagList.getNodes();
        int visibleCount = 0;
        if (!ListUtils.isEmpty(nodes)) {
            int lastRight = 0;
            for (MarqueeTextDrawable node : nodes) {
                int width = node.getFirstLineWidth();
                if (width <= 0) {
                    continue;
                }
                // Uses >= so a tag that would end exactly at the limit is left out.
                if (lastRight + width >= visibleRight) {
                    break;
                }
                lastRight += (width + spacing);
                visibleCount++;
            }
        }

        // No more than three tags are shown even when more would fit; an empty or null list gives
        // 0.
        visibleCount = Math.min(3, visibleCount);
        tagList.setMaxCount(visibleCount);

        // measureHeight is converted from px to design px before being added to the design-px top.
        int visibleBottom = visibleTop + AutoDesignUtils.px2designpx(tagList.measureHeight());
        // needsLayout is sampled before the bounds are set; if setting the bounds cleared a
        // pending layout, another layout pass is requested.
        boolean changed = tagList.needsLayout();
        tagList.setVisibleBounds(visibleLeft, visibleTop, visibleLeft + visibleRight, visibleBottom);
        if (changed && !tagList.needsLayout()) {
            requestLayout();
        }
        // The returned count lets the unfocused layout hide the title whenever at least one tag is
        // shown.
        return visibleCount;
    }

    public void setTags(List<CharSequence> tags) {
        tagListView.setTexts(tags);
        requestLayout();
    }

    protected void layoutShadowBlock() {
        // The block is 98 tall only when focused and hasTags() is false, that is when the focus
        // tag list has nodes; otherwise it is 46.
        int height = hasTags() ? getCompactTagHeight() : (isFocused() ? getTagBlockHeight() : getCompactTagHeight());
        shapeBackgroundView.setVisibleBounds(0, getTagTop(), 260, getTagTop() + height);
    }

    public void resetTagList() {
        // Clears only the tag list that belongs to the current focus state.
        if (isFocused()) {
            focusTagListView.clear();
        } else {
            tagListView.clear();
        }
    }

    protected void setTextEllipsize(boolean focused) {
        subtitleView.setEllipsize(focused ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
    }

    protected boolean hasTags() {
        // Returns true when the focus tag list has no nodes, and that case selects the compact 46
        // height in layoutShadowBlock and layoutBackground.
        return ListUtils.isEmpty(focusTagListView.getNodes());
    }

    @Override
    protected void markFocusedLayout(int width, int height, int contentHeight) {
        super.markFocusedLayout(width, height, contentHeight);
        int footerTop = getFooterTop();
        // The focus tag row starts at (16, 388) and is limited to 228, below the focused subtitle
        // at 344.
        layoutTagList(focusTagListView, 16, footerTop, 228, tagSpacing);
        layoutViews();
        layoutBackground();
    }

    @Override
    public void setContentDesc(CharSequence subtitle) {
        subtitleView.setTextIfChanged(subtitle);
        requestLayout();
    }

    @Override
    public void relayout(int width, int height) {
        // Clipping is updated before the base relayout so the pass runs with the clip state that
        // matches the current focus.
        updateFocusState();
        super.relayout(width, height);
    }

    @Override
    protected void markUnfocusedLayout(int width, int height, int contentHeight) {
        super.markUnfocusedLayout(width, height, contentHeight);
        int subtitleTop = getSubtitleTop();
        titleView.setVisibleBounds(16, subtitleTop, 244, subtitleTop + titleView.getHeightDesign());

        int top = getNormalTop();
        // The tag row shares top 344 with the title, so the title is shown only when no tag fits
        // and the two never draw over each other.
        int count = layoutTagList(tagListView, 16, top, 228, tagSpacing);
        titleView.setVisible((count == 0));
        layoutViews();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(gradientView, shapeBackgroundView, titleView, subtitleView, tagListView, focusTagListView);
        compactLayout = isCompactLayout();
        if (!compactLayout) {
            // Outside compact layout, the title and tag list are unfocused-only; the focus tag
            // list is always focused-only.
            setUnFocusElement(titleView, tagListView);
        }
        setFocusedElement(focusTagListView);

        titleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_secondary_text));
        titleView.setTextSizeDesign(24);
        titleView.setMaxWidthDesign(228);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        subtitleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_title_text));
        subtitleView.setTextSizeDesign(28);
        subtitleView.setMaxWidthDesign(228);
        subtitleView.setMaxLines(1);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setFakeBold(true);

        // Converted to px once here; the same value spaces both tag lists.
        tagSpacing = AutoDesignUtils.designpx2px(16);

        // 0x18 is 24 design px, the same size as the title.
        tagListView.setTextSizeDesign(0x18);
        tagListView.setMaxLines(1);
        tagListView.setSpacing(tagSpacing);
        tagListView.setBold(true);

        focusTagListView.setTextSizeDesign(0x18);
        focusTagListView.setMaxLines(1);
        focusTagListView.setSpacing(tagSpacing);
        focusTagListView.setBold(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected int getTagBlockHeight() {
        // Tall footer height, used only when focused with focus tags present.
        return 92 + 6;
    }

    protected int getCompactTagHeight() {
        // Compact footer height: 338 + 46 = 384.
        return 46;
    }

    protected int getTagTop() {
        return 338;
    }

    protected int getTitleWidth() {
        return 260;
    }

    protected int getSubtitleTop() {
        return 344;
    }

    protected int getTitleHeight() {
        return 72;
    }

    public int getPosterHeight() {
        return 268;
    }

    protected int getFooterTop() {
        return 388;
    }

    protected int getFocusedTop() {
        return 344;
    }

    protected int getUnfocusedTop() {
        return 400;
    }

    protected int getNormalTop() {
        return 344;
    }

    protected boolean isCompactLayout() {
        // Overridable hook read once in onCreate; true keeps the title and tag list out of the
        // unfocused-only set.
        return false;
    }
}
