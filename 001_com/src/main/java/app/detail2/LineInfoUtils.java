/*
 * Decides whether a LineInfo row holds enough content to fill a given width. A row with a
 * next-page uri or a two-grid component counts as full. Otherwise the widths of its grids, read
 * through ViewTypeConverter or GridModeConvert, are summed with the padding between them and
 * compared with the width. hasEnoughItemsForMode picks the width from the narrow-mode flag.
 */
package app.detail2;

import android.text.TextUtils;

import app.batch.LineUtils;
import app.ui.LineLayoutUtils;
import app.viewconvert.GridModeConvert;
import app.viewconvert.ViewTypeConverter;

import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.BatchData;
import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;

import java.util.ArrayList;

public class LineInfoUtils {
    /**
     * 判断一个 {@link LineInfo} 对象是否有足够的数据.
     *
     * @param info           行数据.
     * @param screenWidth    页面的总宽度.
     * @param alignPaddingPx 分隔的padding.
     * @return true代表足够，false代表不足够.
     */
    public static boolean hasEnoughItems(LineInfo info, int screenWidth, int alignPaddingPx) {
        if (info == null) {
            return false;
        }

        if (!info.isList) {
            return false;
        }

        // The next-page check comes before the clientListType check, so a row with a batch uri is
        // full whatever its list type.
        BatchData batchData = info.batchData;
        if (batchData != null && !TextUtils.isEmpty(batchData.uri)) { // 有下一页
            return true;
        }

        // Any non-zero clientListType without a next page counts as not enough.
        if (info.lineFillInfo.clientListType != 0) {
            return false;
        }

        ArrayList<ComponentInfo> components = info.components;
        if (components == null) {
            return false;
        }

        // 当前的总占用宽度
        int calWidth = 0;
        // GridInfo占位信息.
        final int[] tmpGridSize = {0, 0, 0};
        // tmpGridSize is refilled for each grid, and only its first slot, the width, is read.
        for (ComponentInfo componentInfo : components) {
            if (componentInfo == null || componentInfo.grids == null) {
                continue;
            }

            if (LineLayoutUtils.isTwoGridComponent(componentInfo)) {
                // 两列的直接算成满了
                return true;
            }

            for (GridInfo curGrid : componentInfo.grids) {
                if (curGrid == null) {
                    continue;
                }

                int contentWidth = 0;
                if (curGrid.gridMode == 0) { // 原始模式
                    if (curGrid.items == null || curGrid.items.isEmpty()) {
                        continue;
                    }

                    ItemInfo itemInfo = curGrid.items.get(0);
                    if (itemInfo == null) {
                        continue;
                    }

                    View view = itemInfo.view;
                    if (view == null) {
                        continue;
                    }

                    // In mode 0 the size comes from the first item's view type; a grid without a
                    // usable first item is skipped and adds no width.
                    ViewTypeConverter.fillItemSize(view.viewType, view.subViewType, tmpGridSize);
                } else { // 新模式
                    int realViewType = LineUtils.getSpecViewType(curGrid);
                    GridModeConvert.getSize(curGrid.gridMode, realViewType, curGrid, tmpGridSize);
                }

                contentWidth = tmpGridSize[0];

                // 宽度为0，直接算作足够
                if (contentWidth == 0) {
                    // A grid whose size lookup gives width 0 ends the check as full.
                    return true;
                }

                calWidth += contentWidth;
                calWidth += alignPaddingPx;
            }
        }

        // Example: three grids of width 400 with padding 20 sum to 3 × 420 − 20 = 1240, enough for
        // width 937 but not for 1740. With no counted grids the sum is −alignPaddingPx, which is
        // not enough for any non-negative width.
        calWidth -= alignPaddingPx; // 删除最后一个多计算的内容
        return calWidth > screenWidth;
    }

    /**
     * 判断一个 {@link LineInfo} 对象是否有足够的数据.
     *
     * @param info           行数据.
     * @param isNarrowMode   窄屏模式.
     * @param alignPaddingPx 分隔的padding.
     * @return true代表足够，false代表不足够.
     */
    public static boolean hasEnoughItemsForMode(LineInfo info, boolean isNarrowMode, int alignPaddingPx) {
        if (isNarrowMode) {
            return hasEnoughItems(info, 937, alignPaddingPx);
        } else {
            return hasEnoughItems(info, 1740, alignPaddingPx);
        }
    }
}
