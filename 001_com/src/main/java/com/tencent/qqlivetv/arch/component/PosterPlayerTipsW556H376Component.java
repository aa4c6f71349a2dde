/*
 * Positions a tips overlay in a 376 by 376 content area: a 120 by 180 poster at the left and, in a
 * 364-wide column to its right, a subtitle row, tags above it and the title above those. Every
 * vertical position is measured up from getHeight() - getBaseY(), so all four layout methods
 * depend on the cached base value.
 */
package com.tencent.qqlivetv.arch.component;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;

import app.detail2.ListUtils;
import app.ui.text.MarqueeTextDrawable;

import java.util.List;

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
        // 0 means not yet computed; the result, 24 - getOffsetX(), is cached in baseY for later
        // calls.
        if (baseY == 0) {
            int playerBottomMargin = 24;
            baseY = playerBottomMargin - getOffsetX();
        }
        return baseY;
    }

    @Override
    protected void layoutTitle() {
        int breathHeight = AutoDesignUtils.px2designpx(titleView.getLayoutHeight());
        int tagH = AutoDesignUtils.px2designpx(tagsView.measureHeight());
        // The title ends above the 64-high subtitle row, the tags plus 20, and a further 20. With
        // baseY 24, tags 32 high, title 80 high, height 376 and two lines: 24 + 64 + 52 + 20 =
        // 160, and breathY = 376 - 160 - 80 + 3 = 139.
        int titleBottom = getBaseY() + 64 + (tagH + 20) + 20;
        // Multi-line titles move 3 down; a single line gets no shift.
        int baseLine = 3;
        if (titleView.getLineCount() == 1) {
            baseLine = 0;
        }
        int breathY = getHeight() - titleBottom - breathHeight + baseLine;
        titleView.setVisibleBounds(168, breathY, 168 + 364, breathY + breathHeight);
    }

    @Override
    protected void layoutPoster() {
        posterView.setVisibleBounds(24, getHeight() - getBaseY() - 180, 24 + 120, getHeight() - getBaseY());
    }

    @Override
    protected void layoutSubtitle() {
        int iconTop = getHeight() - getBaseY() - 64;
        // A 32 by 32 icon at x 192, inset 16 at the top and bottom of the 64-high row; the
        // subtitle starts at x 232 and is centred vertically in the row.
        secondIconView.setVisibleBounds(192, iconTop + 16, 192 + 32, getHeight() - getBaseY() - 16);
        int subWidth = AutoDesignUtils.px2designpx(subtitleView.getFirstLineWidth());
        int subHeight = AutoDesignUtils.px2designpx(subtitleView.getLayoutHeight());
        subtitleView.setVisibleBounds(168 + 64, getHeight() - getBaseY() - 64 + (64 - subHeight) / 2, 168 + 64 + subWidth, getHeight() - getBaseY() - 64 + (64 - subHeight) / 2 + subHeight);
        // Background box from x 168 to 168 + 32 + subWidth + 56; a subWidth of 100 ends it at 356.
        iconView.setVisibleBounds(168, getHeight() - getBaseY() - 64, 168 + 32 + subWidth + 56, getHeight() - getBaseY());
    }

    @Override
    protected void layoutTags() {
        tagsView.setVisible(true);
        int maxWidth = 364;
        int tagRealCount = 0;
        int totalWidth = 0;
        List<MarqueeTextDrawable> tagList = tagsView.getNodes();
        if (!ListUtils.isEmpty(tagList)) {
            // Counts tags left to right, skipping zero widths, until the running width reaches
            // 364; spacing is added only after a tag fits. Widths 150 and 150 with spacing 24 give
            // running widths of 150, 174 and 324, so both count, and at most 2 are kept.
            for (MarqueeTextDrawable item : tagList) {
                int tagWidth = AutoDesignUtils.px2designpx(item.getFirstLineWidth());
                if (tagWidth <= 0) {
                    continue;
                }
                totalWidth += tagWidth;
                if (totalWidth >= maxWidth) break;
                totalWidth += spacing;
                tagRealCount++;
            }
        }

        tagsView.setMaxCount(Math.min(2, tagRealCount));
        int tagH = AutoDesignUtils.px2designpx(tagsView.measureHeight());
        int refresh = 0;
        // Records whether the tags needed layout before their bounds are set; if that has cleared
        // by the end of this pass, another layout is requested.
        if (tagsView.needsLayout()) {
            refresh |= 2;
        }
        // The tag row ends 20 above the 64-high subtitle row.
        int tagLogoTopY = getHeight() - getBaseY() - 20 - 64 - tagH;
        tagsView.setVisibleBounds(168, tagLogoTopY, 168 + 364, tagLogoTopY + tagH);
        if ((refresh & 2) == 2 && !tagsView.needsLayout()) {
            requestLayout();
        }
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
        int fontSize = 32;
        titleView.setTextSizeDesign((float) fontSize);
        paint.setTextSize(fontSize);
        titleView.setLineSpacingDesign(0f, 1.0f);

        float titleWidth = paint.measureText(title);
        int itemMaxTitleWidth = 364;

        // The width is measured with paint at font size 32: up to 364 fits on one line, and wider
        // titles get two lines with 1.1 spacing.
        if ((int) titleWidth <= itemMaxTitleWidth) {
            titleView.setMaxLines(1);
        } else {
            titleView.setMaxLines(2);
            titleView.setLineSpacingDesign(0f, 1.1f);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        titleView.setMaxWidthDesign(364);
        tagsView.setSpacing(24);
        tagsView.setTextColor(DrawableGetter.getColor(R.color.poster_tips_tag_text));
    }
}
