/*
 * Extends the typed-tags poster with a different split of rows and a thin progress line at the
 * bottom. onLayoutDone drives the layout without calling super. When selected, it settles badge
 * and tag visibility, places a tags/badge row ending at 242 with the title and subtitle above it,
 * then rebuilds the masks. Otherwise it stacks labels or the badge at 234 with the title above.
 * The progress line is placed last and shows only after setMaskLevel gets a level of 0 or more.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.text.TextUtils;

import app.score.ProgressNode;
import app.ui.text.MarqueeTextDrawable;

import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class PosterW376PH210TH106Component extends PosterW376PH210TH106TypedTagsComponent {

    ProgressNode bottomMask2;

    /**
     * Differs from the parent in two ways: it passes the subtitle, not the badge, to
     * setFocusedElements, and it attaches bottomMask2 after the badge. The parent's onCreate is
     * what calls this override.
     */
    @Override
    protected void attachViews() {
        addElementBefore(clipMask, topMask);
        addElementBefore(cornerMark, bottomMask, titleText, subtitleText, labelsView, tagsView, badgeText, bottomMask2);
        setUnfocusedElements(topMask, labelsView);
        setFocusedElements(tagsView, subtitleText, bottomMask);
    }

    /**
     * A negative level hides the line and resets its progress to 0, while level 0 still shows the
     * line with zero progress.
     */
    public void setMaskLevel(int level) {
        if (level >= 0) {
            bottomMask2.setVisible(true);
            bottomMask2.setProgress(level);
        } else {
            bottomMask2.setVisible(false);
            bottomMask2.setProgress(0);
        }
    }

    /**
     * Unlike the parent, the unfocused case also needs the badge hidden or empty, so a visible
     * badge keeps the 106 px top mask instead of the 70 px one even with no labels.
     */
    @Override
    protected boolean shouldShrinkText(boolean isFocus) {
        if (!isCreated()) {
            return false;
        }
        if (!isFocus) {
            return (!labelsView.isVisibleFlag() || !labelsView.hasVisibleNodes())
                    && (!badgeText.isVisibleFlag() || !badgeText.hasText());
        }
        return (!tagsView.isVisibleFlag() || !tagsView.hasVisibleNodes())
                && (!badgeText.isVisibleFlag() || !badgeText.hasText());
    }


    /**
     * Giving both gradient ends the same color draws the line as one solid color.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        bottomMask2.setVisible(false);
        int color = DrawableGetter.getColor(R.color.maskLine);
        bottomMask2.setGradientColors(color, color);
    }

    /**
     * The first row's returned top becomes the bottom edge for the title row; the title row's own
     * return value is not used.
     */
    @Override
    protected void layoutTagsRow(int width, int height) {
        layoutBottomTags(layoutFirstRow(242, width, height), width, height);
    }

    /**
     * The returned top counts only the badge: a 32 px badge gives 242 - 44 = 198, and with no
     * visible badge it stays at 242 even if tags were placed.
     */
    private int layoutFirstRow(int bottom, int width, int height) {
        // return next top
        final int leftOffset = 24;
        final int rightOffset = 24;

        int tagHeight = tagsView.getDesignHeight();
        int tagLeft = leftOffset;
        if (tagsView.isVisibleNow()) {
            tagLeft += tagsView.getDesignWidth() + 12;
            tagsView.setVisibleBounds(leftOffset, bottom - tagHeight, tagsView.getDesignWidth() + leftOffset, bottom - tagHeight + tagHeight);
        }

        int badgeHeight = badgeText.getHeightDesign();
        if (badgeText.isVisibleNow()) {
            badgeText.setMaxWidthDesign(width - tagLeft - rightOffset);
            badgeText.setVisibleBounds(tagLeft, bottom - badgeHeight, width - rightOffset, bottom - badgeHeight + badgeHeight);
        }

        return bottom - (badgeText.isVisibleNow() ? badgeHeight + 12 : 0);
    }

    private int layoutBottomTags(int bottom, int width, int height) {
        // return next top
        final int leftOffset = 24;
        final int rightOffset = 24;

        int textWidth = width - leftOffset - rightOffset;
        int titleWidth = DesignUIUtils.measureTextWidth("" + titleText.getText(), titleText.getTextSizeDesign());
        int subtitleWidth = DesignUIUtils.measureTextWidth("" + subtitleText.getText(), subtitleText.getTextSizeDesign());
        int titleHeight = titleText.getHeightDesign();
        int subtitleHeight = subtitleText.getHeightDesign();
        final int marginBetween = 12;
        // Example at width 376: textWidth is 328, so a 200 px title and a 100 px subtitle (312
        // with the gap) fit. The badge then marquees, and the subtitle starts 12 px after the
        // title's measured width and runs to the right margin.
        if ((titleWidth + marginBetween + subtitleWidth) <= textWidth) {
            setMarqueeAndEllipsis(badgeText, titleText);
            int titleLeft = leftOffset;
            if (titleText.isVisibleNow()) {
                titleText.setVisibleBounds(leftOffset, (bottom - titleHeight), titleLeft + titleWidth, (bottom - titleHeight) + titleHeight);
                titleLeft += titleWidth + marginBetween;
            }
            if (subtitleText.isVisibleNow()) {
                subtitleText.setVisibleBounds(titleLeft, (bottom - subtitleHeight), width - rightOffset, (bottom - subtitleHeight) + subtitleHeight);
            }
        } else {
            // Too wide: the title marquees and is capped so the right-aligned subtitle still fits.
            // With width 376 and a 100 px subtitle, the subtitle spans 252..352 and the title
            // spans 24..240, i.e. 216 px.
            setMarqueeAndEllipsis(titleText, badgeText);
            titleText.setMaxWidthDesign(textWidth - subtitleWidth - marginBetween);
            int subtitleRight = width - rightOffset;
            if (subtitleText.isVisibleNow()) {
                subtitleText.setVisibleBounds((subtitleRight - subtitleWidth), (bottom - subtitleHeight), subtitleRight, (bottom - subtitleHeight) + subtitleHeight);
                subtitleRight -= subtitleWidth + marginBetween;
            }
            if (titleText.isVisibleNow()) {
                int titleLeft = leftOffset;
                titleText.setVisibleBounds(titleLeft, (bottom - titleHeight), subtitleRight, (bottom - titleHeight) + titleHeight);
            }
        }

        return bottom - titleHeight - 16;
    }

    /**
     * Neither drawable is reset here, so the unfocused path of onLayoutDone sets both back to END
     * itself.
     */
    private void setMarqueeAndEllipsis(MarqueeTextDrawable shouldMarquee, MarqueeTextDrawable shouldEllipsis) {
        shouldMarquee.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        shouldMarquee.setLoopCount(-1);
        shouldEllipsis.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Builds upward from 234: visible labels take the slot, otherwise a visible badge does, and
     * the title ends 12 px above whichever was placed. Example: 32 px labels fill 202..234 and the
     * title ends at 190; with neither shown, the title ends at 234.
     */
    @Override
    protected void layoutSecondTags(int width, int height) {
        int nextBottom;
        if (labelsView.isVisibleNow()) {
            int tagsHeight = labelsView.getDesignHeight();
            nextBottom = 234 - tagsHeight;
            labelsView.setVisibleBounds(24, nextBottom, width - 24, tagsHeight + nextBottom);
            nextBottom -= 12;
        } else if (!badgeText.isVisibleNow()) {
            nextBottom = 234;
        } else {
            int badgeHeight = badgeText.getHeightDesign();
            nextBottom = 234 - badgeHeight;
            badgeText.setVisibleBounds(24, nextBottom, width - 24, badgeHeight + nextBottom);
            nextBottom -= 12;
        }

        if (titleText.isVisibleNow()) {
            int titleHeight = titleText.getHeightDesign();
            int titleTop = nextBottom - titleHeight;
            titleText.setVisibleBounds(24, titleTop, width - 24, titleHeight + titleTop);
        }
    }

    /**
     * Badge visibility is set before tag visibility because tags only show beside a visible badge;
     * in the unfocused state the badge yields to visible labels. refreshDrawables runs after these
     * changes because the mask sizes depend on visibility.
     */
    @Override
    public void onLayoutDone() {
        if (isSelected()) {
            badgeText.setVisible(badgeText.hasText());
            tagsView.setVisible(tagsView.hasVisibleNodes() && badgeText.isVisibleNow());
            layoutTagsRow(getWidth(), getHeight());
            refreshDrawables();
        } else {
            int titleMaxWidth = getWidth() - 48;
            titleText.setMaxWidthDesign(titleMaxWidth);
            badgeText.setMaxWidthDesign(titleMaxWidth);
            titleText.setEllipsize(TextUtils.TruncateAt.END);
            badgeText.setEllipsize(TextUtils.TruncateAt.END);
            badgeText.setVisible(badgeText.hasText() && !labelsView.isVisibleNow());
            layoutSecondTags(getWidth(), getHeight());
            refreshDrawables();
        }

        updateBottomMask();
    }

    /**
     * The bottom matches the parent's title-row bottom, 258 when selected and 250 otherwise. A
     * hidden line keeps whatever bounds it had last.
     */
    private void updateBottomMask() {
        if (bottomMask2.isVisibleFlag()) {
            int bottom = isSelected() ? 258 : 250;
            bottomMask2.setVisibleBounds(0, bottom - 4, getWidth(), bottom);
        }
    }
}
