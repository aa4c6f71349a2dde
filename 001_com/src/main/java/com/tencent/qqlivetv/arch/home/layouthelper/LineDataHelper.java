/*
 * Works out how many cells a home-page line occupies and the outer margin around it.
 * getLineCellCount counts group titles and section-type spans as one cell and otherwise sums the
 * grids of the line's components. applyLineMargin fills a Rect supplied by the caller in a fixed
 * order. It sets horizontal margins from the SpecialMarginType first, then vertical margins from
 * either the first-line (shrink) rules or the default rules. Per-lineType overrides and the
 * section's title gap come after that. Each later step overwrites whatever earlier steps wrote.
 */
package com.tencent.qqlivetv.arch.home.layouthelper;

import android.graphics.Rect;

import com.lanvenex.video.data.jce.homePageLocal.LineIndex;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineFillInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.upgrade.self.strategy.UpgradeBannerStrategy;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.arch.home.dataserver.LineBackupChecker;

import app.detail2.ListUtils;

import app.ui.LineLayoutUtils;

import app.viewconvert.ViewTypeCodec;
import app.viewconvert.UpgradeBannerViewConvert;

import home.channel.LineItemContext;

/**
 * 计算行的格子数和外边距
 */
public class LineDataHelper {

    /**
     * Returns the gridMode of the first grid of the first component. It returns 0 when the
     * components, the first component, its grids or the first grid are missing.
     * applyLineTypeMargin uses it for lineType 23.
     */
    private static int getFirstGridMode(LineInfo lineInfo) {
        if (ListUtils.isEmpty(lineInfo.components)) {
            return 0;
        }
        ComponentInfo componentInfo = lineInfo.components.get(0);
        if (componentInfo == null || ListUtils.isEmpty(componentInfo.grids)) {
            return 0;
        }
        GridInfo gridInfo = componentInfo.grids.get(0);
        if (gridInfo == null) {
            return 0;
        }
        return gridInfo.gridMode;
    }

    /**
     * A null context gives 0. A group title counts as 1 cell, or 0 when it has no item info or its
     * view type is -1. Simple, list and type-23 section spans count as 1, and every other line is
     * counted by countLineItems.
     */
    public static int getLineCellCount(LineItemContext context) {
        if (context == null) {
            return 0;
        }

        LineIndex lineIndex = context.lineIndex;
        if (lineIndex != null && lineIndex.isGroupTitle) {
            if (context.itemInfo == null || context.itemInfo.view.viewType == -1) {
                return 0;
            }
            return 1;
        } else if (HomeDataUtils.isSimpleSectionType(context.gridSpan) || HomeDataUtils.isListSectionType(context.gridSpan) || HomeDataUtils.isType23(context.gridSpan)) {
            return 1;
        }

        return countLineItems(context, 0);
    }

    /**
     * Starts from the lineCount passed in, which is 0 from getLineCellCount. A line with a
     * non-zero clientListType, or a non-zero encodeThird of its lineType, is set to exactly one
     * cell. Otherwise grids are summed per component, but on list or special lines a two-grid
     * component counts once. For example, components of 2 and 3 grids give 5, or 1 + 3 = 4 when
     * the first is a two-grid component on a list line.
     */
    private static int countLineItems(LineItemContext context, int lineCount) {
        LineInfo lineInfo = context.lineInfo;
        if (lineInfo != null) {
            if ((lineInfo.lineFillInfo != null && lineInfo.lineFillInfo.clientListType != 0)
                    || ViewTypeCodec.encodeThird(lineInfo.lineType) != 0) {
                lineCount = 1;
            } else if (lineInfo.components != null) {
                for (ComponentInfo componentInfo : lineInfo.components) {
                    if (LineBackupChecker.isListOrSpecialLine(lineInfo)) {
                        if (LineLayoutUtils.isTwoGridComponent(componentInfo)) {
                            lineCount++;
                        } else {
                            lineCount += componentInfo.grids.size();
                        }
                    } else {
                        lineCount += componentInfo.grids.size();
                    }
                }
            }
        }
        return lineCount;
    }

    /**
     * Selects the horizontal margins in applyHorizontalMargin and some vertical rules. A null
     * value gets the same 90/90 as the default case.
     */
    public enum SpecialMarginType {
        CHANNEL_MARGIN,
        HALF_MARGIN,
        CHANNEL_DOUBLE_ROW_MARGIN,
        DIALOG_MARGIN,
        MEDIA_LIST_PAGE,
        LEFT_NAV_HOME,
        LEFT_NAV_SEARCH
    }

    /**
     * 应用Line外面的margin
     */
    public static void applyLineMargin(Rect margin, LineItemContext context, int index, boolean isFirstLine,
                                       boolean isLastLine, SpecialMarginType marginType) {
        // A null context leaves the Rect exactly as the caller passed it.
        if (context == null) {
            return;
        }
        boolean isGroupTitle = context.lineIndex != null && context.lineIndex.isGroupTitle;
        // Some ordinary lines return here without touching the Rect, so the caller's values stand.
        // These are lines that are not a group title, not a section span and not lineType 1022,
        // and whose fill info has a clientListType other than 13, 14 or a reserved type. Lines
        // without fill info go on to get margins.
        if (!isGroupTitle && !HomeDataUtils.isSimpleSectionType(context.gridSpan) && !HomeDataUtils.isListSectionType(context.gridSpan)
                && !HomeDataUtils.isType23(context.gridSpan)
                && context.lineInfo.lineType != 1022) {
            LineFillInfo fillInfo = context.lineInfo.lineFillInfo;
            if (fillInfo != null && (fillInfo.clientListType != 13
                    && fillInfo.clientListType != 14
                    && !ViewTypeCodec.isReserved(fillInfo.clientListType))) {
                return;
            }
        }
        // Horizontal margins are set first so that the type-11 and lineType steps below can
        // override them.
        applyHorizontalMargin(margin, marginType);
        // isFirstLine selects the shrink rules, whose base bottom is 36. Otherwise the default
        // rules apply, with a base bottom of 28, 32 or 48 depending on the margin type.
        if (isFirstLine) {
            applyShrinkMargin(margin, context, index, isLastLine, isGroupTitle);
        } else {
            applyDefaultMargin(margin, context, index, isGroupTitle, marginType);
        }
        // Type-11 spans drop their horizontal margins. A lineType case below can still set them
        // again; for example, lineType 99 puts 100 on both sides.
        if (HomeDataUtils.isType11(context.gridSpan)) {
            margin.left = margin.right = 0;
        }

        applyLineTypeMargin(margin, context, marginType);
        // This step runs last, so a positive title_content_gap wins over every bottom set above. A
        // gap of zero or less keeps the computed bottom.
        if (isGroupTitle && context.section != null && context.section.layout != null) {
            // 分组标题使用配置的标题与内容间距
            if (context.section.layout.title_content_gap > 0) {
                margin.bottom = context.section.layout.title_content_gap;
            }
        }
    }

    /**
     * Vertical margins for the isFirstLine case, starting from top 0 and bottom 36. Type-23 spans
     * other than titles keep those values. Titles and section spans at index > 0 get top 52 and
     * bottom 40. Other lines go by lineHeightShrinkLevel: level 1 sets bottom -4 and level 2 sets
     * bottom -53. For levels 0, 1 and 2, top becomes 52 only when index > 0 and the line is not
     * the last one. For example, level 2 at index 3, not last, gives top 52 and bottom -53; any
     * other level keeps 0/36.
     */
    private static void applyShrinkMargin(Rect margin, LineItemContext context, int index, boolean isLastLine, boolean isGroupTitle) {
        margin.top = 0;
        margin.bottom = 36;

        if (HomeDataUtils.isType23(context.gridSpan) && !isGroupTitle) {
            return;
        }
        if (isGroupTitle || HomeDataUtils.isSimpleSectionType(context.gridSpan) || HomeDataUtils.isListSectionType(context.gridSpan)) {
            if (index > 0) {
                margin.top = 52;
                margin.bottom = 40;
            }
        } else {
            int lineShrinkHeightLevel = context.lineInfo.lineHeightShrinkLevel;
            if (lineShrinkHeightLevel == 1) {
                if (isLastLine) {
                    margin.top = 0;
                    margin.bottom = -4;
                } else {
                    if (index > 0) {
                        margin.top = 52;
                    }
                    margin.bottom = -4;
                }
            } else if (lineShrinkHeightLevel == 2) {
                if (isLastLine) {
                    margin.top = 0;
                    margin.bottom = -53;
                } else {
                    if (index > 0) {
                        margin.top = 52;
                    }
                    margin.bottom = -53;
                }
            } else if (lineShrinkHeightLevel == 0) {
                if (!isLastLine && index > 0) {
                    margin.top = 52;
                }
            }
        }
    }

    /**
     * Per-lineType overrides applied after the base margins. Each case changes only the fields it
     * names, and the rest keep their earlier values; unlisted types are unchanged here.
     */
    private static void applyLineTypeMargin(Rect margin, LineItemContext context, SpecialMarginType marginType) {
        LineInfo lineInfo = context.lineInfo;
        if (lineInfo != null) {
            switch (lineInfo.lineType) {
                case 33: {
                    margin.bottom = 36;
                    break;
                }
                case 21: {
                    margin.left = 0;
                    margin.right = 0;
                    break;
                }
                case 23: {
                    // 首个grid的gridMode为0时使用较大的上下间距
                    if (getFirstGridMode(lineInfo) == 0) {
                        margin.top = 36;
                        margin.bottom = 80;
                    } else {
                        margin.top = 0;
                    }
                    break;
                }
                case 43:
                case 1016: {
                    margin.top = margin.bottom = 0;
                    break;
                }
                case 99: {
                    margin.left = margin.right = 100;
                    break;
                }
                case 111: {
                    margin.bottom = -10;
                    break;
                }
                case 121: {
                    margin.top = 0;
                    margin.bottom = 56;
                    break;
                }
                case 133: {
                    margin.top = 0;
                    margin.bottom = 36;
                    break;
                }
                case 1515:
                    margin.left = margin.top = 0;
                    break;
                case 1020: {
                    margin.left = 0;
                    break;
                }
                case 1018: {
                    // An upgrade-banner line loses its bottom margin only when neither
                    // shouldShowUpgradeBanner nor the strategy's isBannerEnabled allows the
                    // banner. Otherwise the bottom is kept.
                    if (UpgradeBannerViewConvert.isUpgradeBannerLine(lineInfo)) {
                        if (!UpgradeBannerViewConvert.shouldShowUpgradeBanner() && !UpgradeBannerStrategy.getInstance().isBannerEnabled()) {
                            margin.bottom = 0;
                        }
                    }
                    break;
                }
                case 109: {
                    // lineType 109 keeps its bottom margin only on the left-nav home page.
                    if (marginType != SpecialMarginType.LEFT_NAV_HOME) {
                        margin.bottom = 0;
                    }
                    break;
                }
                default: {
                    break;
                }
            }

            // These margin-type tweaks run after the switch. They touch only lineTypes 6, 7, 136
            // and 4, none of which the switch handles, so the two steps never compete.
            if (marginType == SpecialMarginType.CHANNEL_MARGIN) {
                int lineType = context.lineInfo.lineType;
                if (lineType == 6) {
                    margin.bottom = 36;
                } else if (lineType == 7) {
                    margin.bottom = 0;
                }
            } else if (marginType == SpecialMarginType.HALF_MARGIN) {
                int lineType = context.lineInfo.lineType;
                if (lineType == 136) {
                    margin.bottom = 48;
                } else if (lineType == 4) {
                    margin.bottom = 48;
                }
            }
        }
    }

    /**
     * Vertical margins for the non-first-line case. Top is 0, and bottom is 48 for dialogs, 32 for
     * left-nav search and 28 otherwise. Type-23 spans that are not titles stop with those values.
     */
    private static void applyDefaultMargin(Rect margin, LineItemContext context, int index, boolean isGroupTitle, SpecialMarginType marginType) {
        margin.top = 0;
        if (marginType == SpecialMarginType.DIALOG_MARGIN) {
            margin.bottom = 48;
        } else if (marginType == SpecialMarginType.LEFT_NAV_SEARCH) {
            margin.bottom = 32;
        } else {
            margin.bottom = 28;
        }
        if (HomeDataUtils.isType23(context.gridSpan) && !isGroupTitle) {
            return;
        }
        if (isGroupTitle || HomeDataUtils.isSimpleSectionType(context.gridSpan) || HomeDataUtils.isListSectionType(context.gridSpan)) {
            // Only titles and sections past index 0 get extra spacing here. The checks run in
            // order, so type 10 wins over HALF_MARGIN, which wins over single-line groups, and so
            // on down to the 10/28 fallback.
            if (index > 0) {
                if (HomeDataUtils.isType10(context.gridSpan)) {
                    margin.top = 68;
                    margin.bottom = 28;
                } else if (marginType == SpecialMarginType.HALF_MARGIN) {
                    margin.top = 10;
                    margin.bottom = 14;
                } else if (HomeDataUtils.isSingleLineGroup(context)) {
                    margin.top = 0;
                    margin.bottom = 0;
                } else if (HomeDataUtils.isType14Or16(context.gridSpan)) {
                    margin.top = 36;
                    margin.bottom = 22;
                } else if (HomeDataUtils.isType13(context.gridSpan)) {
                    if (marginType == SpecialMarginType.LEFT_NAV_SEARCH) {
                        margin.bottom = 32;
                    } else {
                        margin.bottom = 22;
                    }
                    margin.top = 36;
                } else if (marginType == SpecialMarginType.LEFT_NAV_HOME || marginType == SpecialMarginType.LEFT_NAV_SEARCH) {
                    margin.top = 16;
                    margin.bottom = 32;
                } else {
                    margin.top = 10;
                    margin.bottom = 28;
                }
            }
            // Type 15 overrides whatever the index branch set, even at index 0: top 0, bottom 36.
            if (HomeDataUtils.isType15(context.gridSpan)) {
                margin.top = 0;
                margin.bottom = 36;
            }
        } else {
            int lineShrinkHeightLevel = context.lineInfo.lineHeightShrinkLevel;
            // Shrink levels pull the next line closer with a negative bottom. For dialogs the base
            // 48 is reduced instead: level 1 gives 48 - 40 = 8 and level 2 gives 48 - 89 = -41,
            // while other margin types get -4 and -53. Levels 100 and 101 only set a large top of
            // 266 or 113 and keep the base bottom.
            if (lineShrinkHeightLevel == 1) {
                margin.top = 0;
                if (marginType == SpecialMarginType.DIALOG_MARGIN) {
                    margin.bottom -= 40;    // margin.bottom 之前已经设置过 48
                } else {
                    margin.bottom = -4;
                }
            } else if (lineShrinkHeightLevel == 2) {
                margin.top = 0;
                if (marginType == SpecialMarginType.DIALOG_MARGIN) {
                    margin.bottom -= 89;
                } else {
                    margin.bottom = -53;
                }
            } else if (lineShrinkHeightLevel == 100) {
                margin.top = 266;
            } else if (lineShrinkHeightLevel == 101) {
                margin.top = 113;
            }
        }
    }

    /**
     * Sets left and right margins by margin type. For example, DIALOG_MARGIN gives 386 on both
     * sides and LEFT_NAV_HOME gives 0 left and 64 right. CHANNEL_MARGIN has no case of its own, so
     * like null it gets 90/90.
     */
    private static void applyHorizontalMargin(Rect margin, SpecialMarginType marginType) {
        if (marginType == null) {
            margin.left = margin.right = 90;
        } else {
            switch (marginType) {
                case HALF_MARGIN: {
                    margin.left = 64;
                    margin.right = 90;
                    break;
                }
                case CHANNEL_DOUBLE_ROW_MARGIN: {
                    margin.left = 90;
                    margin.right = 36;
                    break;
                }
                case MEDIA_LIST_PAGE: {
                    margin.left = 80;
                    margin.right = 90;
                    break;
                }
                case DIALOG_MARGIN: {
                    margin.left = 386;
                    margin.right = 386;
                    break;
                }
                case LEFT_NAV_HOME: {
                    margin.left = 0;
                    margin.right = 64;
                    break;
                }
                case LEFT_NAV_SEARCH: {
                    margin.left = 32;
                    margin.right = 64;
                    break;
                }
                default:
                    margin.left = margin.right = 90;
                    break;
            }
        }
    }
}
