/*
 * Layout helpers for home lines. They provide a lazily built table of fixed widths keyed by line
 * type, and a width lookup that returns -1 for lines that must not use a fixed width. They also
 * build per-item spacing lists, check for two-grid components, and split a single multi-item grid
 * into one grid per item.
 */
package app.ui;

import android.util.SparseArray;

import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.widget.IntValueList;

import app.viewconvert.LineSpacingHelper;
import app.viewconvert.ViewTypeCodec;

import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;

import home.channel.LineItemContext;

import java.util.ArrayList;
import java.util.List;

public class LineLayoutUtils {

    /**
     * Stays null until the first getLineWidth call builds it; later calls reuse the same table.
     */
    public static SparseArray<Integer> lineTypeWidths;

    // line type -> fixed line width
    public static SparseArray<Integer> createLineTypeWidths() {
        // Keys are line type codes and values are widths. A type with no entry here makes the
        // lookup fall back to the caller's default.
        SparseArray<Integer> dest = new SparseArray<>();

        dest.put(1, 96);
        dest.put(2, 230);
        dest.put(3, 260);
        dest.put(17, 160);
        dest.put(18, 164);
        dest.put(4, 312);
        dest.put(5, 318);
        dest.put(6, 364);
        dest.put(7, 452);
        dest.put(143, 533);
        dest.put(19, 468);
        dest.put(8, 480);
        dest.put(22, 540);
        dest.put(9, 600);
        dest.put(10, 535);
        dest.put(11, 600);
        dest.put(13, 714);
        dest.put(14, 292);
        dest.put(15, 452);
        dest.put(16, 356);
        dest.put(97, 428);
        dest.put(98, 328);
        dest.put(99, 254);
        dest.put(96, 496);
        dest.put(100, 700);
        dest.put(102, 762);
        dest.put(101, 798);
        dest.put(20, 408);
        dest.put(104, 420);
        dest.put(34, 192);
        dest.put(35, 146);
        dest.put(36, 616);
        dest.put(113, 648);
        dest.put(114, 748);
        dest.put(48, 714);
        dest.put(115, 496);
        dest.put(37, 400);
        dest.put(116, 580);
        dest.put(38, 640);
        dest.put(39, 630);
        dest.put(117, 558);
        dest.put(118, 248);
        dest.put(40, 426);
        dest.put(41, 534);
        dest.put(42, 576);
        dest.put(119, 240);
        dest.put(43, 280);
        dest.put(44, 490);
        dest.put(120, 492);
        dest.put(45, 432);
        dest.put(123, 478);
        dest.put(124, 200);
        dest.put(125, 290);
        dest.put(126, 434);
        dest.put(46, 572);
        dest.put(128, 370);
        dest.put(129, 378);
        dest.put(130, 186);
        dest.put(131, 84);
        dest.put(1502, 656);
        dest.put(1503, 84);
        dest.put(1501, 180);
        dest.put(1514, 180);
        dest.put(1504, 180);
        dest.put(1506, 218);
        dest.put(132, 274);
        dest.put(1507, 664);
        dest.put(1505, 280);
        dest.put(133, 436);
        dest.put(134, 750);
        dest.put(136, 112);
        dest.put(137, 184);
        dest.put(141, 684);
        dest.put(1511, 1080);
        dest.put(1515, 1080);
        dest.put(49, 452);
        dest.put(50, 330);
        dest.put(51, 288);
        dest.put(52, 302);
        dest.put(53, 134);
        dest.put(54, 250);
        dest.put(55, 454);
        dest.put(56, 440);
        dest.put(57, 542);
        dest.put(58, 516);
        dest.put(59, 668);
        dest.put(60, 348);
        dest.put(61, 530);
        dest.put(62, 368);
        dest.put(63, 500);
        dest.put(64, 424);
        dest.put(65, 210);
        dest.put(144, 442);
        dest.put(66, 626);
        dest.put(67, 80);
        dest.put(145, 336);
        dest.put(146, 94);
        dest.put(148, 56);
        dest.put(68, 150);
        dest.put(142, 120);
        dest.put(69, 795);
        dest.put(70, 378);
        dest.put(71, 406);
        dest.put(152, 334);
        dest.put(153, 232);
        dest.put(154, 228);

        return dest;
    }

    /**
     * Builds a grid with the source's mode, layout, focus index, extras and other fields, but with
     * an item list that holds only itemInfo. It then sets version from the source once more.
     */
    private static GridInfo copyGridWithItem(GridInfo grid, ItemInfo itemInfo, int idx) {
        ArrayList<ItemInfo> items = new ArrayList<>();
        items.add(itemInfo);
        GridInfo grid0 = new GridInfo(grid.gridMode, items, grid.extraData, grid.dtReportInfo, grid.version, grid.gridLayout, grid.focusItemIdx, grid.specGridView, grid.subGrids, grid.freqLimitInfo);
        grid0.version = grid.version;
        return grid0;
    }

    //获取每个item占用的空间
    public static List<IntValueList> getLineItems(LineItemContext ctx) {
        // A null context and a group-title line both give an empty list; any other line gets the
        // spacing list built from its LineInfo.
        if (ctx == null) {
            return new ArrayList<>();
        }
        if (!ctx.lineIndex.isGroupTitle) {
            return LineSpacingHelper.buildSpacings(ctx.lineInfo);
        }
        return new ArrayList<>();
    }

    public static int getLineWidth(LineInfo lineInfo, String params) {
        // lineInfo must be non-null. A type missing from the table maps to -1: for example, type 2
        // gives 230, while type 12 has no entry and gives -1.
        if (lineTypeWidths == null) {
            lineTypeWidths = createLineTypeWidths();
        }
        return lineTypeWidths.get(lineInfo.lineType, -1);
    }

    // -1 means the line has no fixed width
    public static int getLineWidthOf(LineItemContext ctx) {
        // A fixed width applies only to a non-title line whose gridSpan is not a simple, list or
        // type-23 section and whose fill info, if any, has client list type 0. Every other case
        // returns -1 before the table is consulted.
        if (ctx == null) {
            return -1;
        }
        if (ctx.lineIndex.isGroupTitle) {
            return -1;
        }

        if (HomeDataUtils.isSimpleSectionType(ctx.gridSpan)
                || HomeDataUtils.isListSectionType(ctx.gridSpan)
                || HomeDataUtils.isType23(ctx.gridSpan)) {
            return -1;
        }

        LineInfo lineInfo = ctx.lineInfo;
        // A line with fill info whose client list type is nonzero gets no fixed width, whatever
        // its line type.
        if (lineInfo.lineFillInfo != null && lineInfo.lineFillInfo.clientListType != 0) {
            return -1;
        }

        return getLineWidth(lineInfo, null);
    }

    public static boolean isTwoGridComponent(ComponentInfo component) {
        // Returns true for exactly two grids unless the component type is 123. A null grid list
        // gives false, but the component itself must be non-null.
        if (component.componentType != 123
                && component.grids != null
                && component.grids.size() == 2) {
            return true;
        }
        return false;
    }

    //把只有一个section的数据拆分为每个海报一个section
    public static void splitSingleGridLine(LineInfo lineInfo, boolean isMove) {
        if (lineInfo == null) return;
        // Unless isMove is set, a line whose lineType has a nonzero encoded third part is left
        // untouched.
        if (!isMove && ViewTypeCodec.encodeThird(lineInfo.lineType) != 0) {
            return;
        }
        ArrayList<ComponentInfo> components = lineInfo.components;
        // Only one shape is split: one component holding one grid with two or more items. Any
        // other shape is left as it is.
        if (components != null && components.size() == 1) {
            ComponentInfo componentInfo = lineInfo.components.get(0);
            if (componentInfo != null) {
                ArrayList<GridInfo> grids = componentInfo.grids;
                if (grids != null && grids.size() == 1) {
                    GridInfo grid = componentInfo.grids.get(0);
                    if (grid.items != null && grid.items.size() > 1) {
                        // The local grid still refers to the original items after the list is
                        // cleared, so the loop can read them. Example: a single grid with items A,
                        // B, C becomes three grids holding [A], [B] and [C], in that order.
                        componentInfo.grids.clear();
                        for (int i = 0; i < grid.items.size(); i++) {
                            ItemInfo itemInfo = grid.getItems().get(i);
                            GridInfo grid0 = copyGridWithItem(grid, itemInfo, i);
                            componentInfo.grids.add(grid0);
                        }
                    }
                }
            }
        }
    }

}
