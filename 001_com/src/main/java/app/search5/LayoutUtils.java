/*
 * Static helpers for search result grids. They turn an item style from 1 to 5 into a
 * WidgetItemLayout built from a span count, a list of spacing entries and a pixel spacing. They
 * also gather tab titles from a tab line and stamp a grid index into a container's report data.
 * createConfig joins getSpanCount, createSpacings and isStyleTwo into one layout, and styles
 * outside 1 to 5 fall back to one column with no spacing entries.
 */
package app.search5;

import com.lanvenex.video.data.jce.tvSearch.Container;
import com.lanvenex.video.data.jce.tvSearch.ContainerBaseInfo;
import com.lanvenex.video.data.jce.tvSearch.ContainerCommonSingleInfo;
import com.lanvenex.video.data.jce.tvSearch.Tab;
import com.lanvenex.video.data.jce.tvSearch.TabLine;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.widget.IntValueList;
import com.tencent.qqlivetv.datong.DatongReportHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.listdata.WidgetItemLayout;

public class LayoutUtils {
    /**
     * Fixes the spacing at 36 design pixels, which createConfig converts for the current screen.
     */
    public static WidgetItemLayout createDefaultConfig(int itemStyle, boolean alwaysThree, int autoSize) {
        return createConfig(itemStyle, alwaysThree, autoSize, 36);
    }

    public static WidgetItemLayout createConfig(int itemStyle, boolean alwaysThree, int autoSize, int spanSize) {
        // spanSize is in design pixels, and the converted value is passed as both spacing
        // arguments of the layout.
        int spacing = AutoDesignUtils.designpx2px(spanSize);
        boolean isTwoLineLayout = isStyleTwo(itemStyle);
        int spanCount = getSpanCount(itemStyle, alwaysThree, autoSize);
        List<IntValueList> spans = createSpacings(itemStyle);
        return new WidgetItemLayout(isTwoLineLayout, spanCount, spans, spacing, spacing, -1, -2);
    }

    public static List<ItemInfo> getTabTitles(TabLine line) {
        // A null line or tab list yields an immutable empty list, while the normal path returns a
        // new mutable list.
        if (line == null || line.tabs == null) {
            return Collections.emptyList();
        }

        List<ItemInfo> result = new ArrayList<>();
        // Null tabs and tabs without a title are skipped, so the result can be shorter than
        // line.tabs.
        for (Tab tab : line.tabs) {
            if (tab == null) {
                continue;
            }

            if (tab.title == null) {
                continue;
            }

            result.add(tab.title);
        }
        return result;
    }

    public static List<IntValueList> createSpacings(int itemStyle) {
        List<IntValueList> spacings = new ArrayList<>();
        // Styles 3, 4 and 5 get two entries, styles 1 and 2 get one, and any other style gets an
        // empty list; every gap is converted from design pixels.
        switch (itemStyle) {
            case 1: {
                spacings.add(new IntValueList(1, AutoDesignUtils.designpx2px(36.0f)));
            }
            break;

            case 2: {
                spacings.add(new IntValueList(1, AutoDesignUtils.designpx2px(36.0f)));
            }
            break;

            case 3:
                spacings.add(new IntValueList(1, AutoDesignUtils.designpx2px(36.0f)));
                spacings.add(new IntValueList(2, AutoDesignUtils.designpx2px(8.0f)));
                break;

            case 4:
                spacings.add(new IntValueList(1, AutoDesignUtils.designpx2px(36.0f)));
                spacings.add(new IntValueList(1, AutoDesignUtils.designpx2px(36.0f)));
                break;

            case 5:
                spacings.add(new IntValueList(1, AutoDesignUtils.designpx2px(0.0f)));
                spacings.add(new IntValueList(1, AutoDesignUtils.designpx2px(0.0f)));
                break;
        }
        return spacings;
    }

    /**
     * Writes the index under the key grid_idx in the container's report data, and for type 1
     * containers also binds that report info to the main item.
     */
    public static void setGridIndex(Container container, int number) {
        if (container == null) {
            return;
        }

        DTReportInfo reportInfo = null;
        ContainerBaseInfo baseInfo = container.base_info;
        if (baseInfo != null) {
            reportInfo = baseInfo.dtReportInfo;
        }

        // A missing DTReportInfo is created with an empty map and stored back on base_info, so the
        // index is kept on the container; without base_info nothing is recorded.
        if (baseInfo != null && reportInfo == null) {
            reportInfo = new DTReportInfo();
            reportInfo.reportData = new HashMap<>();
            container.base_info.dtReportInfo = reportInfo;
        }

        if (reportInfo != null) {
            DatongReportHelper.putReportData(reportInfo, "grid_idx", String.valueOf(number));
        }

        // Only type 1 containers go on to read common_single_info, and they stop quietly if it or
        // its main item is null.
        if (container.type != 1) {
            return;
        }

        ItemInfo main = null;
        ContainerCommonSingleInfo singleInfo = container.common_single_info;
        if (singleInfo != null) {
            main = singleInfo.main;
        }

        if (main == null) {
            return;
        }

        DatongReportHelper.bindReportInfo(reportInfo, main);
    }

    public static int getSpanCount(int itemStyle, boolean alwaysThree, int autoSize) {
        // A positive autoSize overrides the style; for example, autoSize 4 with style 3 gives 4
        // columns, while autoSize 0 with style 3 gives 3 if alwaysThree is set, otherwise 2.
        if (autoSize > 0) {
            return autoSize;
        }

        switch (itemStyle) {
            case 4:
            case 5:
                return 2;
            case 1:
            case 2:
                return 1;
            case 3:
                return alwaysThree ? 3 : 2;
            default:
                return 1;
        }
    }

    /**
     * Only style 2 is treated as the two-line layout in createConfig.
     */
    public static boolean isStyleTwo(int itemStyle) {
        return itemStyle == 2;
    }
}
