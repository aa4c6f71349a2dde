package com.tencent.qqlivetv.arch.component;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;

import app.detail2.ListUtils;
import app.ui.text.MarqueeTextDrawable;

import java.util.List;

/**
 * 376x376 player tips variant; all positions are measured upward from the bottom by baseY.
 */
public class PosterPlayerTipsW556H376Component extends BaseFeedsPlayerTipsW852H432Component {

    @Override
    public int getContentWidth() {
        return 376;
    }

    @Override
    public int getContentHeight() {
        return 376;
    }

    @Override
    protected int getBaseY() {
        // baseY is computed once and cached; 0 means not yet computed, so a real result of 0 is
        // recomputed every call.
        if (baseY == 0) {
            int playerBottomMargin = 24;
            baseY = playerBottomMargin - getBottomOffset();
        }
        return baseY;
    }

    @Override
    protected void layoutTitle() {
        int breathHeight = AutoDesignUtils.px2designpx(titleText.getHeightPx());
        int tagH = AutoDesignUtils.px2designpx(tagsComponent.getContentHeightPx());
        // Title sits above the 64-high subtitle row, the tag row plus 20, and another 20 gap.
        int titleBottom = getBaseY() + 64 + (tagH + 20) + 20;
        int baseLine = 3;
        // Single-line titles drop the 3 px baseline adjustment used for two lines.
        if (titleText.getLineCount() == 1) {
            baseLine = 0;
        }
        int breathY = getHeight() - titleBottom - breathHeight + baseLine;
        titleText.setVisibleBounds(168, breathY, 168 + 364, breathY + breathHeight);
    }

    @Override
    protected void layoutPoster() {
        posterCanvas.setVisibleBounds(24, getHeight() - getBaseY() - 180, 24 + 120, getHeight() - getBaseY());
    }

    @Override
    protected void layoutSubtitle() {
        int iconTop = getHeight() - getBaseY() - 64;
        subtitleIcon.setVisibleBounds(192, iconTop + 16, 192 + 32, getHeight() - getBaseY() - 16);
        int subWidth = AutoDesignUtils.px2designpx(subtitleText.getWidthPx());
        int subHeight = AutoDesignUtils.px2designpx(subtitleText.getHeightPx());
        subtitleText.setVisibleBounds(168 + 64, getHeight() - getBaseY() - 64 + (64 - subHeight) / 2, 168 + 64 + subWidth, getHeight() - getBaseY() - 64 + (64 - subHeight) / 2 + subHeight);
        subtitleBackground.setVisibleBounds(168, getHeight() - getBaseY() - 64, 168 + 32 + subWidth + 56, getHeight() - getBaseY());
    }

    @Override
    protected void layoutTags() {
        tagsComponent.setVisible(true);
        int maxWidth = 364;
        int tagRealCount = 0;
        int totalWidth = 0;
        List<MarqueeTextDrawable> tagList = tagsComponent.getTextItems();
        if (!ListUtils.isEmpty(tagList)) {
            for (MarqueeTextDrawable item : tagList) {
                int tagWidth = AutoDesignUtils.px2designpx(item.getWidthPx());
                if (tagWidth <= 0) {
                    continue;
                }
                totalWidth += tagWidth;
                // Counts only tags that fit in 364 together with the gaps; zero-width tags are
                // skipped. At most 2 are shown.
                if (totalWidth >= maxWidth) break;
                totalWidth += tagGap;
                tagRealCount++;
            }
        }

        tagsComponent.setMaxShowCount(Math.min(2, tagRealCount));
        int tagH = AutoDesignUtils.px2designpx(tagsComponent.getContentHeightPx());
        int refresh = 0;
        if (tagsComponent.isLayoutDirty()) {
            refresh |= 2;
        }
        int tagLogoTopY = getHeight() - getBaseY() - 20 - 64 - tagH;
        tagsComponent.setVisibleBounds(168, tagLogoTopY, 168 + 364, tagLogoTopY + tagH);
        // Layout again if setting bounds cleared a dirty tag layout, so the new tag height is
        // used.
        if ((refresh & 2) == 2 && !tagsComponent.isLayoutDirty()) {
            requestLayout();
        }
    }

    @Override
    public void setTitle(String title) {
        titleText.setText(title);
        int fontSize = 32;
        titleText.setFontSize(fontSize);
        titlePaint.setTextSize(fontSize);
        titleText.setLineSpacing(0f, 1.0f);

        float titleWidth = titlePaint.measureText(title);
        int itemMaxTitleWidth = 364;

        // One line if the title at size 32 fits in 364 design pixels; otherwise two lines with
        // wider spacing.
        if ((int) titleWidth <= itemMaxTitleWidth) {
            titleText.setMaxLines(1);
        } else {
            titleText.setMaxLines(2);
            titleText.setLineSpacing(0f, 1.1f);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        titleText.setMaxWidthDesign(364);
        tagsComponent.setItemGap(24);
        tagsComponent.setItemTextColor(DrawableGetter.getColor(R.color.poster_tips_tag_text));
    }
}
