/*
 * Decides whether a home page line must be laid out by the client as a list row. It does so by
 * adding up the widths of its grid items plus spacing and comparing the sum with maxWidth; some
 * cases answer true without measuring.
 */
package com.tencent.qqlivetv.arch.home.dataserver;

import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;

import app.batch.LineUtils;
import app.detail2.ListUtils;
import app.ui.LineLayoutUtils;
import app.viewconvert.GridModeConvert;
import app.viewconvert.ViewTypeConverter;

public class LineBackupChecker implements HomeDataUtils.LineListChecker {
    private final int maxWidth;
    private final int itemSpacing;

    /**
     * The defaults are 1740 for width and 36 for spacing.
     */
    public LineBackupChecker() {
        maxWidth = 1740;
        itemSpacing = 36;
    }

    public LineBackupChecker(int maxWidth, int itemSpacing) {
        this.maxWidth = maxWidth;
        this.itemSpacing = itemSpacing;
    }

    @Override
    public boolean isListLine(LineInfo lineInfo) {
        // Passes isPreload false, so only lines flagged isList are measured.
        return checkNeedBackup(lineInfo, false);
    }

    public static boolean isListOrSpecialLine(LineInfo lineInfo) {
        return lineInfo.isList || lineInfo.lineType == 29;
    }

    //判断行内容宽度是否超出最大宽度
    public boolean checkNeedBackup(LineInfo lineInfo, boolean isPreload) {
        if (lineInfo == null) {
            return false;
        }
        //已有客户端列表类型的行不处理
        if (lineInfo.lineFillInfo != null && lineInfo.lineFillInfo.clientListType != 0) {
            return false;
        }
        if (!(lineInfo.isList || isPreload)) {
            return false;
        }
        // Any non-zero left padding counts as needing backup without measuring.
        if (lineInfo.leftPadding != 0) {
            return true;
        }
        // Only index 0 is read and summed as width; the array is reused, so a grid that matches
        // neither branch keeps the previous grid's size.
        int[] itemSize = new int[]{0, 0, 0};
        if (lineInfo.components == null) {
            return false;
        }
        int currentWidth = 0;
        for (ComponentInfo componentInfo : lineInfo.components) {
            if (LineLayoutUtils.isTwoGridComponent(componentInfo)) {
                return true;
            }
            for (GridInfo gridInfo : componentInfo.grids) {
                if (gridInfo.gridMode == 0 && !ListUtils.isEmpty(gridInfo.items)) {
                    ViewTypeConverter.fillItemSize(gridInfo.items.get(0).view.viewType, gridInfo.items.get(0).view.subViewType, itemSize);
                } else if (gridInfo.gridMode != 0) {
                    int viewType = LineUtils.getSpecViewType(gridInfo);
                    GridModeConvert.getSize(gridInfo.gridMode, viewType, gridInfo, itemSize);
                }
                // A width of zero means the size is unknown, which is treated as needing backup.
                if (itemSize[0] == 0) {
                    return true;
                }
                currentWidth = currentWidth + itemSize[0] + itemSpacing;
            }
        }
        // The trailing spacing is removed; e.g. three items of width 600 sum to 3×636=1908, minus
        // 36 gives 1872, which is over 1740, so true.
        return currentWidth - itemSpacing > maxWidth;
    }
}
