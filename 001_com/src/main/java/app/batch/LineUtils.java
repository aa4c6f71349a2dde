/*
 * Static helpers over a server-sent page tree in which sections hold child sections and groups,
 * groups hold lines, lines hold components, components hold grids, and grids hold items and
 * refresh items. They cover emptiness checks, first-element lookups at each level, report-data
 * inheritance, turning a line into list units or row actions keyed by encoded view types, line
 * margin, padding and height rules, tag item building, and rebuilding a video list. Report
 * propagation runs top-down through a chain of methods, from section to groups to lines,
 * components, grids and items. At each step a child gets only the keys it lacks, so a child's own
 * values win. The first-element getters also chain, and they always descend into a section's first
 * child section before looking at its groups.
 */
package app.batch;

import android.text.TextUtils;

import app.refresh.Unit2;
import app.refresh.ViewTypeUnit;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.baseCommObj.ButtonTipsMsgList;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.AsyncContent;
import com.lanvenex.video.data.jce.tvVideoSuper.AsyncContentBlock;
import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TagViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TypedTag;
import com.lanvenex.video.data.jce.tvVideoSuper.TypedTags;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDataListViewInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.widget.IntValueList;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlivetv.arch.home.dataserver.LineBackupChecker;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.detail2.DetailPageUtils;
import app.detail2.ListUtils;

import app.data.DataNode;
import app.model.line.BaseDataModel;
import app.viewstate.DetailHeaderInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.ui.JceStructConverter;
import app.ui.LineLayoutUtils;

import app.rowlist.Row;
import app.rowlist.RowItem;

import app.viewconvert.ViewTypeCodec;
import app.viewconvert.LineSpacingHelper;

import androidx.collection.SimpleArrayMap;

import app.search3.ContainerContent;
import app.search3.SimpleContainerContent;

import db.convertor.SafeJceCommonConvertor;

import app.search5.SearchUtils;
import app.search5.ValueMapBuilder;

import app.listdata.AbstractItemLayout;
import app.listdata.WidgetItemLayout;

import app.home.layout.TvViewJceConvert;

/**
 * Static-only utility; EMPTY_VIDEO is its one field, and every caller shares the same instance.
 */
public class LineUtils {
    /**
     * Shared placeholder that fillVideoList inserts for each null source entry, so all such slots
     * refer to this one object and a change to it shows in every one.
     */
    public static final Video EMPTY_VIDEO = new Video();

    static {
        // The static block runs once at class load, so EMPTY_VIDEO never reaches a caller before
        // its vid and title are set to empty strings.
        EMPTY_VIDEO.vid = "";
        EMPTY_VIDEO.title = "";
    }

    /**
     * A null info, null viewInfo or null view counts as empty. Otherwise view types -1 and 0 are
     * empty, and any other type except 118 is empty when viewData is null or zero-length. Type 118
     * counts as non-empty even without data. Example: viewType 5 with 12 bytes gives false,
     * viewType 5 with 0 bytes gives true, and viewType 118 with no bytes gives false.
     */
    public static boolean isEmptyOneRefreshItem(OneRefreshItemInfo info) {
        if (info != null) {
            OneRefreshViewInfo viewInfo = info.viewInfo;
            if (viewInfo != null) {
                View view = viewInfo.view;
                if (view == null) {
                    return true;
                }
                int i = view.viewType;
                return i == -1 || i == 0 || (i != 118 && (view.viewData == null || view.viewData.length == 0));
            }
        }
        return true;
    }

    /**
     * Applies the same rule as isEmptyOneRefreshItem, but to the item's own view.
     */
    public static boolean isEmptyItem(ItemInfo info) {
        if (info == null) {
            return true;
        }
        View view = info.view;
        if (view == null) {
            return true;
        }
        int i = view.viewType;
        return i == -1 || i == 0 || (i != 118 && (view.viewData == null || view.viewData.length == 0));
    }

    /**
     * Also returns true for a null or empty collection. It stops and returns false at the first
     * item that isEmptyItem rejects, and null elements count as empty.
     */
    public static boolean areAllItemsEmpty(Collection<ItemInfo> collection) {
        if (collection != null && !collection.isEmpty()) {
            for (ItemInfo info : collection) {
                if (!isEmptyItem(info)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks only the first block's first line: the content is non-empty when that line has at
     * least one component. Components in later lines or blocks do not change a true result, and a
     * null first block or line gives true.
     */
    public static boolean isAsyncContentEmpty(AsyncContent asyncContent) {
        if (asyncContent != null) {
            ArrayList<AsyncContentBlock> arrayList = asyncContent.contentBlocks;
            if (arrayList != null && arrayList.size() > 0) {
                AsyncContentBlock asyncContentBlock = asyncContent.contentBlocks.get(0);
                if (asyncContentBlock != null) {
                    ArrayList<LineInfo> arrayList2 = asyncContentBlock.lines;
                    if (arrayList2 != null && arrayList2.size() > 0) {
                        LineInfo info = asyncContentBlock.lines.get(0);
                        if (info != null) {
                            ArrayList<ComponentInfo> arrayList3 = info.components;
                            if (arrayList3 != null && arrayList3.size() > 0) {
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Collects getFirstItem of each component in order and skips components that yield null, so
     * the result can be shorter than the component list, or empty. A null info or a null or empty
     * component list gives null rather than an empty list.
     */
    public static List<ItemInfo> getFirstItems(LineInfo info) {
        ArrayList arrayList;
        if (info != null) {
            ArrayList<ComponentInfo> arrayList2 = info.components;
            if (arrayList2 != null && !arrayList2.isEmpty()) {
                arrayList = new ArrayList();
                for (ComponentInfo info2 : info.components) {
                    ItemInfo firstItem = getFirstItem(info2);
                    if (firstItem != null) {
                        arrayList.add(firstItem);
                    }
                }
                return arrayList;
            }
        }
        return null;
    }

    /**
     * Walks component, then first grid, then first item, and returns null at the first step that
     * is null or empty. The returned item may itself be null if the list holds a null.
     */
    public static ItemInfo getFirstItem(ComponentInfo info) {
        if (info == null) {
            return null;
        }
        ArrayList<GridInfo> arrayList = info.grids;
        if (arrayList == null || arrayList.isEmpty()) {
            return null;
        }
        GridInfo gridInfo = arrayList.get(0);
        if (gridInfo == null) {
            return null;
        }
        ArrayList<ItemInfo> arrayList2 = gridInfo.items;
        if (arrayList2 == null || arrayList2.isEmpty()) {
            return null;
        }
        return arrayList2.get(0);
    }

    /**
     * Wraps one tag in a new TagViewInfo of tag view type 2, with a fresh text-tag list that holds
     * only that tag.
     */
    public static TagViewInfo createTagViewInfo(TypedTag typedTag) {
        TagViewInfo tagViewInfo = new TagViewInfo();
        tagViewInfo.tagViewType = 2;
        TypedTags typedTags = new TypedTags();
        tagViewInfo.tags = typedTags;
        typedTags.typeTextTags = new ArrayList<>();
        tagViewInfo.tags.typeTextTags.add(typedTag);
        return tagViewInfo;
    }

    /**
     * Builds a text tag of style 2. The text is stored as given, null included.
     */
    public static TypedTag createTypedTag(String svrTagText) {
        TypedTag typedTag = new TypedTag();
        typedTag.style = 2;
        typedTag.svrTagText = svrTagText;
        return typedTag;
    }

    /**
     * First runs the section pass on the section itself with no parent, which creates its report
     * info if missing. Then it runs the pass on each direct child section, passing that info as
     * the parent. This order means children always receive a non-null parent. Only one level of
     * child sections is visited; grandchildren get nothing from here.
     */
    public static void propagateSectionReport(SectionInfo sectionInfo) {
        propagateSectionReportOnly(sectionInfo);
        if (sectionInfo != null) {
            ArrayList<SectionInfo> arrayList = sectionInfo.sections;
            if (arrayList != null && !arrayList.isEmpty()) {
                for (SectionInfo info : sectionInfo.sections) {
                    propagateSectionReportTo(info, sectionInfo.dtReportInfo);
                }
            }
        }
    }

    /**
     * Runs propagateSectionReportTo with a null parent. It makes sure report info exists and fills
     * the groups down to their items.
     */
    public static void propagateSectionReportOnly(SectionInfo sectionInfo) {
        propagateSectionReportTo(sectionInfo, null);
    }

    /**
     * Ensures the section has report info, inherits from the parent through the report helper, and
     * merges in the reports of the title item, the function buttons and the child section titles.
     * It then pushes the resulting map down to every group. Each group's info is created if absent
     * and given the keys it lacks, then carried on to its title and lines. A null section is
     * ignored.
     */
    public static void propagateSectionReportTo(SectionInfo sectionInfo, DTReportInfo dTReportInfo) {
        if (sectionInfo == null) {
            return;
        }
        DTReportInfo dTReportInfo2 = sectionInfo.dtReportInfo;
        if (dTReportInfo2 == null) {
            // The new info gets a HashMap so the merges below always have a mutable map to write
            // into.
            dTReportInfo2 = new DTReportInfo();
            dTReportInfo2.reportData = new HashMap();
            sectionInfo.dtReportInfo = dTReportInfo2;
        }
        DatongReportHelper.inheritReportInfo(dTReportInfo, dTReportInfo2);
        DatongReportHelper.mergeItemReport(dTReportInfo2, sectionInfo.titleItem);
        ArrayList<ItemInfo> arrayList = sectionInfo.functionButtons;
        if (arrayList != null) {
            for (ItemInfo itemInfo : arrayList) {
                DatongReportHelper.mergeItemReport(dTReportInfo2, itemInfo);
            }
        }
        ArrayList<SectionInfo> arrayList2 = sectionInfo.sections;
        if (arrayList2 != null && !arrayList2.isEmpty()) {
            // Only child section titles are merged into this section's info; this method does not
            // walk the child sections' own groups.
            for (SectionInfo info : sectionInfo.sections) {
                DatongReportHelper.mergeItemReport(dTReportInfo2, info.titleItem);
            }
        }
        List<GroupInfo> list = sectionInfo.groups;
        if (list == null || list.isEmpty()) {
            return;
        }
        for (GroupInfo info2 : list) {
            DTReportInfo dTReportInfo3 = info2.dtReportInfo;
            if (dTReportInfo3 == null) {
                dTReportInfo3 = new DTReportInfo();
            }
            // Group keys win: only keys missing from the group are copied from the section. The
            // group keeps its info object when it already had one.
            mergeReportData(dTReportInfo2, dTReportInfo3);
            info2.dtReportInfo = dTReportInfo3;
            propagateGroupReport(info2);
        }
    }

    /**
     * Copies each entry of the first argument's map whose key the second lacks, and keeps the
     * values the target already has. Example: source {a=1, b=2} and target {b=9} give target {a=1,
     * b=9}. The source info must be non-null. A null or empty source map returns before anything
     * is assigned. When entries are copied into a target whose map was null, a new HashMap is
     * assigned to it.
     */
    public static void mergeReportData(DTReportInfo dTReportInfo, DTReportInfo dTReportInfo2) {
        Map<String, String> map = dTReportInfo.reportData;
        Map<String, String> map2 = dTReportInfo2.reportData;
        if (map2 == null) {
            map2 = new HashMap<>();
        }
        if (map == null || map.isEmpty()) {
            return;
        }
        for (String str : map.keySet()) {
            // containsKey is the test, so a target key mapped to null still blocks the source
            // value.
            if (!map2.containsKey(str)) {
                map2.put(str, map.get(str));
            }
        }
        dTReportInfo2.reportData = map2;
    }

    /**
     * Propagates the group's own report info to its title item and lines.
     */
    public static void propagateGroupReport(GroupInfo info) {
        propagateGroupReportTo(info, null);
    }

    /**
     * The group's own info is the source for its children. The title item receives missing keys
     * only when both the title and the group's info exist. Each line always gets report info,
     * created if absent, and is filled from the group when the group has info. The line then
     * recurses to its components. info must be non-null.
     */
    public static void propagateGroupReportTo(GroupInfo info, DTReportInfo parent) {
        DTReportInfo current = info.dtReportInfo;
        List<LineInfo> lines = info.lines;
        ItemInfo tagInfo = info.titleItem;

        if (tagInfo != null && current != null) {
            DTReportInfo childInfo = tagInfo.dtReportInfo;
            if (childInfo == null) {
                childInfo = new DTReportInfo();
            }
            mergeReportData(current, childInfo);
            tagInfo.dtReportInfo = childInfo;
        }

        if (lines == null || lines.isEmpty()) {
            return;
        }

        for (LineInfo lineInfo : lines) {
            DTReportInfo childInfo = lineInfo.dtReportInfo;
            if (childInfo == null) {
                childInfo = new DTReportInfo();
            }
            if (current != null) {
                mergeReportData(current, childInfo);
            }
            // The info is assigned back even when the group has none, so propagateLineReport
            // always finds non-null info on the line.
            lineInfo.dtReportInfo = childInfo;
            propagateLineReport(lineInfo);
        }
    }

    /**
     * One level down: each component gets report info, receives the keys it lacks from the line,
     * and recurses to its grids. An empty or null component list ends the walk here.
     */
    public static void propagateLineReport(LineInfo lineInfo) {
        DTReportInfo dTReportInfo = lineInfo.dtReportInfo;
        List<ComponentInfo> list = lineInfo.components;
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ComponentInfo componentInfo : list) {
            DTReportInfo dTReportInfo2 = componentInfo.dtReportInfo;
            if (dTReportInfo2 == null) {
                dTReportInfo2 = new DTReportInfo();
            }
            if (dTReportInfo != null) {
                mergeReportData(dTReportInfo, dTReportInfo2);
            }
            componentInfo.dtReportInfo = dTReportInfo2;
            propagateComponentReport(componentInfo);
        }
    }

    /**
     * Each grid gets report info, receives the keys it lacks from the component, and then passes
     * them on to its items.
     */
    public static void propagateComponentReport(ComponentInfo componentInfo) {
        DTReportInfo dTReportInfo = componentInfo.dtReportInfo;
        List<GridInfo> list = componentInfo.grids;
        if (list == null || list.isEmpty()) {
            return;
        }
        for (GridInfo gridInfo : list) {
            DTReportInfo dTReportInfo2 = gridInfo.dtReportInfo;
            if (dTReportInfo2 == null) {
                dTReportInfo2 = new DTReportInfo();
            }
            if (dTReportInfo != null) {
                mergeReportData(dTReportInfo, dTReportInfo2);
            }
            gridInfo.dtReportInfo = dTReportInfo2;
            propagateGridReport(gridInfo);
        }
    }

    /**
     * Returns early when the grid has no report data to give. In that case items are left
     * untouched, and none of them gets report info created. Otherwise each item receives the keys
     * it lacks.
     */
    public static void propagateGridReport(GridInfo gridInfo) {
        DTReportInfo dTReportInfo = gridInfo.dtReportInfo;
        if (dTReportInfo == null || dTReportInfo.reportData == null || dTReportInfo.reportData.isEmpty()) {
            return;
        }
        List<ItemInfo> list = gridInfo.items;
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ItemInfo itemInfo : list) {
            mergeItemReportData(dTReportInfo, itemInfo);
        }
    }

    /**
     * Creates the item's report info when absent and copies in the keys it lacks. Both arguments
     * must be non-null.
     */
    public static void mergeItemReportData(DTReportInfo dTReportInfo, ItemInfo itemInfo) {
        DTReportInfo dTReportInfo2 = itemInfo.dtReportInfo;
        if (dTReportInfo2 == null) {
            dTReportInfo2 = new DTReportInfo();
        }
        mergeReportData(dTReportInfo, dTReportInfo2);
        itemInfo.dtReportInfo = dTReportInfo2;
    }

    /**
     * Turns one line into units appended to listItems, each built by the model. A non-zero code
     * from the client list type, and failing that from the line type, wins and yields a single
     * unit for the whole line. Otherwise each grid gives one unit: grid mode 0 uses the grid's
     * first refresh item if it has one, else its first item. Any other mode encodes the mode
     * together with the grid's special view type and passes the whole grid.
     */
    public static void addLineItems(BaseDataModel heirClass, LineInfo lineInfo, List<Unit2> listItems) {
        // lineFillInfo must be non-null. A code of 0 means no line-level unit, and the method
        // falls through to the next check.
        int encodeAlt = ViewTypeCodec.encodeAlt(lineInfo.lineFillInfo.clientListType);
        if (encodeAlt != 0) {
            listItems.add(heirClass.createValueModel(heirClass, encodeAlt, lineInfo));
            return;
        }

        int encodeThird = ViewTypeCodec.encodeThird(lineInfo.lineType);
        if (encodeThird != 0) {
            listItems.add(heirClass.createValueModel(heirClass, encodeThird, lineInfo));
            return;
        }

        List<ComponentInfo> components = lineInfo.components;
        if (components == null) {
            return;
        }

        // In this branch, grids with no items are skipped and two-grid components are folded into
        // one unit. The else branch does neither.
        if (LineBackupChecker.isListOrSpecialLine(lineInfo)) {
            for (ComponentInfo componentInfo : components) {
                if (!LineLayoutUtils.isTwoGridComponent(componentInfo)) {
                    for (GridInfo gridInfo : componentInfo.grids) {
                        List<ItemInfo> gridItems = gridInfo.items;
                        // An empty items list yields no unit for that grid, but the list must
                        // still be non-null.
                        if (gridItems.size() == 0) continue;

                        if (gridInfo.gridMode == 0) {
                            ItemInfo firstItem = gridItems.get(0);
                            List<OneRefreshItemInfo> oneRefreshItems = gridInfo.oneRefreshItems;
                            OneRefreshItemInfo firstRefreshItem = null;

                            // A first refresh item takes precedence over the grid's first item.
                            // Later items and refresh items in the grid never become units.
                            if (!ListUtils.isEmpty(oneRefreshItems)) {
                                firstRefreshItem = oneRefreshItems.get(0);
                            }

                            if (firstRefreshItem != null) {
                                listItems.add(heirClass.createOneRefreshModel(heirClass, firstRefreshItem));
                            } else {
                                listItems.add(heirClass.createItemModel(heirClass, firstItem));
                            }
                        } else {
                            // getSpecViewType gives 0 when the grid has no special view. Example:
                            // grid mode 3 with no special view encodes kind 3, sub type 0.
                            int specViewType = getSpecViewType(gridInfo);
                            int encodedSubType = ViewTypeCodec.encodeKindWithSub(gridInfo.gridMode, specViewType);
                            listItems.add(heirClass.createValueModel(heirClass, encodedSubType, gridInfo));
                        }
                    }
                } else {
                    // Merge the first item of the first two grids into one grid
                    GridInfo newGrid = new GridInfo();
                    newGrid.items = new ArrayList<>();
                    // Both of the first two grids must exist. Each gives at most its first item,
                    // so the combined grid holds zero, one or two items.
                    if (componentInfo.grids.get(0).items.size() > 0) {
                        ItemInfo firstItem = componentInfo.grids.get(0).items.get(0);
                        newGrid.items.add(firstItem);
                    }
                    if (componentInfo.grids.get(1).items.size() > 0) {
                        ItemInfo secondItem = componentInfo.grids.get(1).items.get(0);
                        newGrid.items.add(secondItem);
                    }
                    // The combined grid always gets kind 6 with sub type 0, and grids after the
                    // second are not read.
                    int encodedSubType = ViewTypeCodec.encodeKindWithSub(6, 0);
                    listItems.add(heirClass.createValueModel(heirClass, encodedSubType, newGrid));
                }
            }
        } else {
            Iterator<ComponentInfo> componentsIterator = components.iterator();
            while (componentsIterator.hasNext()) {
                ComponentInfo componentInfo = componentsIterator.next();

                for (GridInfo gridInfo : componentInfo.grids) {
                    if (gridInfo.gridMode == 0) {
                        // This branch has no emptiness check, so each mode-0 grid must hold at
                        // least one item.
                        ItemInfo firstItem = gridInfo.items.get(0);
                        List<OneRefreshItemInfo> oneRefreshItems = gridInfo.oneRefreshItems;
                        OneRefreshItemInfo firstRefreshItem = null;

                        if (!ListUtils.isEmpty(oneRefreshItems)) {
                            firstRefreshItem = gridInfo.oneRefreshItems.get(0);
                        }

                        if (firstRefreshItem != null) {
                            listItems.add(heirClass.createOneRefreshModel(heirClass, firstRefreshItem));
                        } else {
                            listItems.add(heirClass.createItemModel(heirClass, firstItem));
                        }
                    } else {
                        int specViewType = getSpecViewType(gridInfo);
                        int encodedSubType = ViewTypeCodec.encodeKindWithSub(gridInfo.gridMode, specViewType);
                        listItems.add(heirClass.createValueModel(heirClass, encodedSubType, gridInfo));
                    }
                }
            }
        }
    }

    /**
     * Row-action counterpart of addLineItems. It uses the same line-level codes, grid choice and
     * two-grid fold, but each unit is an action from the model. For mode-0 grids the code packs
     * grid mode, view type and sub view type. list2 may be null, in which case no spacings are
     * collected. The list-or-special branch never adds spacings.
     */
    public static void addLineItemsAndSpacings(BaseDataModel baseDataModel, LineInfo lineInfo, List<RowItem> list, List<IntValueList> list2) {
        // lineFillInfo must be non-null here too. A non-zero code ends the method with a single
        // action for the line.
        int encodeAlt = ViewTypeCodec.encodeAlt(lineInfo.lineFillInfo.clientListType);
        if (encodeAlt != 0) {
            list.add(baseDataModel.newAction(encodeAlt, lineInfo));
            return;
        }

        int encodeThird = ViewTypeCodec.encodeThird(lineInfo.lineType);
        if (encodeThird != 0) {
            list.add(baseDataModel.newAction(encodeThird, lineInfo));
            return;
        }

        List<ComponentInfo> components = lineInfo.components;
        if (components == null) {
            return;
        }

        if (LineBackupChecker.isListOrSpecialLine(lineInfo)) {
            Iterator<ComponentInfo> iterator = components.iterator();
            while (iterator.hasNext()) {
                ComponentInfo componentInfo = iterator.next();

                if (!LineLayoutUtils.isTwoGridComponent(componentInfo)) {
                    Iterator<GridInfo> gridIterator = componentInfo.grids.iterator();
                    while (gridIterator.hasNext()) {
                        GridInfo gridInfo = gridIterator.next();

                        if (gridInfo.items.size() != 0) {
                            List<ItemInfo> list3 = gridInfo.items;

                            if (gridInfo.gridMode == 0) {
                                ItemInfo firstItem = list3.get(0);
                                List<OneRefreshItemInfo> oneRefreshItems = gridInfo.oneRefreshItems;
                                OneRefreshItemInfo firstOneRefresh;
                                OneRefreshViewInfo viewInfo;

                                // The assignment inside the condition runs only when the refresh
                                // list is non-empty. A null first refresh item and one without
                                // view info both fall back to the first item.
                                if (!ListUtils.isEmpty(oneRefreshItems) && (firstOneRefresh = gridInfo.oneRefreshItems.get(0)) != null) {
                                    viewInfo = firstOneRefresh.viewInfo;
                                } else {
                                    viewInfo = null;
                                }

                                // The item's view must be non-null even when a refresh view will
                                // override the types, because its fields are read first.
                                View itemView = firstItem.view;
                                int viewType = itemView.viewType;
                                int subViewType = itemView.subViewType;

                                if (viewInfo != null) {
                                    View refreshView = viewInfo.view;
                                    viewType = refreshView.viewType;
                                    subViewType = refreshView.subViewType;
                                }

                                // Example: a refresh view with types (A, B) gives the code from
                                // (0, A, B), and the action carries the refresh view info instead
                                // of the item.
                                int encodedValue = ViewTypeCodec.encodeWithParams(gridInfo.gridMode, viewType, subViewType);
                                if (viewInfo != null) {
                                    list.add(baseDataModel.newAction(encodedValue, viewInfo));
                                } else {
                                    list.add(baseDataModel.newAction(encodedValue, firstItem));
                                }
                            } else {
                                // Non-zero grid modes ignore the items and pass the whole grid,
                                // with the mode and special view type as the code.
                                int specViewType = getSpecViewType(gridInfo);
                                int encodedValue = ViewTypeCodec.encodeKindWithSub(gridInfo.gridMode, specViewType);
                                list.add(baseDataModel.newAction(encodedValue, gridInfo));
                            }
                        }
                    }
                } else {
                    // Merge the first item of the first two grids into one grid
                    GridInfo newGrid = new GridInfo();
                    newGrid.items = new ArrayList<>();

                    if (componentInfo.grids.get(0).items.size() > 0) {
                        ItemInfo firstItem = componentInfo.grids.get(0).items.get(0);
                        newGrid.items.add(firstItem);
                    }

                    if (componentInfo.grids.get(1).items.size() > 0) {
                        ItemInfo secondItem = componentInfo.grids.get(1).items.get(0);
                        newGrid.items.add(secondItem);
                    }

                    // The combined grid is encoded as kind 6, sub type 0, as in addLineItems.
                    int encodedValue = ViewTypeCodec.encodeKindWithSub(6, 0);
                    list.add(baseDataModel.newAction(encodedValue, newGrid));
                }
            }
        } else {
            for (ComponentInfo componentInfo : components) {
                for (GridInfo gridInfo : componentInfo.grids) {
                    if (gridInfo.gridMode == 0) {
                        ItemInfo firstItem = gridInfo.items.get(0);

                        OneRefreshItemInfo firstOneRefresh;
                        OneRefreshViewInfo viewInfo;
                        // Same refresh-first choice as above, but with no empty-grid skip, so the
                        // first item must exist.
                        if (!ListUtils.isEmpty(gridInfo.oneRefreshItems) && (firstOneRefresh = gridInfo.oneRefreshItems.get(0)) != null) {
                            viewInfo = firstOneRefresh.viewInfo;
                        } else {
                            viewInfo = null;
                        }

                        View itemView = firstItem.view;
                        int viewType = itemView.viewType;
                        int subViewType = itemView.subViewType;

                        if (viewInfo != null) {
                            View refreshView = viewInfo.view;
                            viewType = refreshView.viewType;
                            subViewType = refreshView.subViewType;
                        }

                        int encodedValue = ViewTypeCodec.encodeWithParams(gridInfo.gridMode, viewType, subViewType);
                        if (viewInfo != null) {
                            list.add(baseDataModel.newAction(encodedValue, viewInfo));
                        } else {
                            list.add(baseDataModel.newAction(encodedValue, firstItem));
                        }
                    } else {
                        int specViewType = getSpecViewType(gridInfo);
                        int encodedValue = ViewTypeCodec.encodeKindWithSub(gridInfo.gridMode, specViewType);
                        list.add(baseDataModel.newAction(encodedValue, gridInfo));
                    }
                }

                // Reached only in the plain-line branch, inside the component loop.
                if (list2 != null) {
                    list2.addAll(LineSpacingHelper.buildSpacings(lineInfo));
                }
            }
        }
    }

    /**
     * Default row layout: 90 start and end, 24 top and bottom padding, and height -2.
     */
    public static void setDefaultMargins(Row row) {
        row.marginStart = 90;
        row.paddingTop = 24;
        row.marginEnd = 90;
        row.paddingBottom = 24;
        row.height = -2;
    }

    /**
     * Works out left, right, top and a bottom value from the client list type, line type, shrink
     * level and z, then converts each with designpx2px and hands them to the search layout
     * setters. Example: line type 1005 at shrink level 0 gives left 90, right 0, top 14 and bottom
     * 14.
     */
    public static void applyLinePadding(LineInfo info, AbstractItemLayout layout, boolean z) {
        int clientListType = info.lineFillInfo.clientListType;
        int left = 90;
        int right = 90;
        int top = 50;

        // A non-zero client list type sets all three base values to 0 and skips the line-type
        // rules.
        if (clientListType != 0) {
            left = 0;
            right = 0;
            top = 0;
        } else {
            // Line type 1011 keeps top 50 and sets right to 0. 1005 gives top 14 and 1014 gives
            // top 3, both with right 0. 1012 keeps 50 and both 90s. Any other type gives top 36
            // with both sides at 90.
            int lineType = info.lineType;
            if (lineType != 1011) {
                if (lineType == 1005) {
                    top = 14;
                    right = 0;
                } else if (lineType != 1014) {
                    if (lineType != 1012) {
                        top = 36;
                    }
                } else {
                    top = 3;
                    right = 0;
                }
            } else {
                right = 0;
            }
        }

        // Shrink levels 1, 2 and 3 take 40, 96 and 60 off top, so the result can be negative: a
        // default top of 36 at level 2 gives -60. Level 4 gives 48, or, when z is set, 24 for line
        // types 1003 and 1010 and 64 for 1005. Level 3 with z and type 1005 gives 64. Any other
        // level keeps bottom equal to top.
        int height = info.lineHeightShrinkLevel;
        int bottom;

        if (height == 1) {
            bottom = top - 40;
        } else if (height == 2) {
            bottom = top - 96;
        } else if (height != 3) {
            if (height != 4) {
                bottom = top;
            } else {
                if (!z) {
                    bottom = 48;
                } else {
                    int lineType = info.lineType;
                    if (lineType != 1003 && lineType != 1010) {
                        if (lineType == 1005) {
                            bottom = 64;
                        } else {
                            bottom = 48;
                        }
                    } else {
                        bottom = 24;
                    }
                }
            }
        } else if (!z || info.lineType != 1005) {
            bottom = top - 60;
        } else {
            bottom = 64;
        }

        SearchUtils.setLayoutMarginBottom(layout, AutoDesignUtils.designpx2px(left));
        SearchUtils.setLayoutMarginRight(layout, AutoDesignUtils.designpx2px(0));
        SearchUtils.setLayoutMarginLeft(layout, AutoDesignUtils.designpx2px(right));
        SearchUtils.setLayoutMarginTop(layout, AutoDesignUtils.designpx2px(bottom));
    }

    /**
     * Lines with a non-zero client list type, or line type 1007, get no margins or padding. Other
     * lines get 90 on each side, top padding 0 and bottom padding 24. The height then comes from
     * getLineHeightOffset. applyShrinkMargin runs last because it subtracts from the padding set
     * here. Example: a normal line at shrink level 2 ends with bottom padding 24 - 96 = -72.
     */
    public static void applyLineMargins(LineInfo info, Row row) {
        int clientListType = info.lineFillInfo.clientListType;
        if (clientListType != 0) {
            row.marginStart = 0;
            row.paddingTop = 0;
            row.marginEnd = 0;
            row.paddingBottom = 0;
        } else {
            if (info.lineType == 1007) {
                row.marginStart = 0;
                row.paddingTop = 0;
                row.marginEnd = 0;
                row.paddingBottom = 0;
            } else {
                row.marginStart = 90;
                row.paddingTop = 0;
                row.marginEnd = 90;
                row.paddingBottom = 24;
            }
        }

        row.height = getLineHeightOffset(info);
        applyShrinkMargin(info, row);
    }

    /**
     * z swaps the two spacing values: true passes 32 to the right setter and 24 to the top setter,
     * false passes 24 and 32. The other two setters get 90.
     */
    public static void applyTitleLayout(AbstractItemLayout params, boolean z) {
        int betweenRight = z ? 32 : 24;
        int betweenTop = z ? 24 : 32;

        SearchUtils.setLayoutMarginBottom(params, AutoDesignUtils.designpx2px(90.0f));
        SearchUtils.setLayoutMarginRight(params, AutoDesignUtils.designpx2px(betweenRight));
        SearchUtils.setLayoutMarginLeft(params, AutoDesignUtils.designpx2px(90.0f));
        SearchUtils.setLayoutMarginTop(params, AutoDesignUtils.designpx2px(betweenTop));
    }

    /**
     * z picks 0 or 24 for the right setter. The other setters get 90, 90 and 24.
     */
    public static void applyFooterLayout(AbstractItemLayout params, boolean z) {
        int betweenRight = z ? 0 : 24;
        SearchUtils.setLayoutMarginBottom(params, AutoDesignUtils.designpx2px(90.0f));
        SearchUtils.setLayoutMarginRight(params, AutoDesignUtils.designpx2px(betweenRight));
        SearchUtils.setLayoutMarginLeft(params, AutoDesignUtils.designpx2px(90.0f));
        SearchUtils.setLayoutMarginTop(params, AutoDesignUtils.designpx2px(24));
    }

    /**
     * Subtracts from the row's current bottom padding, so it has to run after that padding is set.
     * Levels other than 1, 2 and 3 leave the padding as it is. Example: padding 24 at level 3
     * becomes -36.
     */
    public static void applyShrinkMargin(LineInfo info, Row row) {
        int height = info.lineHeightShrinkLevel;

        switch (height) {
            case 1:
                row.paddingBottom -= 40;
                break;
            case 2:
                row.paddingBottom -= 96;
                break;
            case 3:
                row.paddingBottom -= 60;
                break;
            default:
                break;
        }
    }

    /**
     * Non-negative offsets go through designpx2px. The only negative value getLineHeightOffset
     * returns is -2, and it passes through unchanged.
     */
    public static int getLineHeight(LineInfo lineInfo) {
        int heightOffset = getLineHeightOffset(lineInfo);
        return heightOffset >= 0 ? AutoDesignUtils.designpx2px(heightOffset) : heightOffset;
    }

    /**
     * A null line gives 0. Only lines with client list type 0 take their value from
     * LineLayoutUtils.getLineWidth; all others give 0. Any negative value is collapsed to -2.
     */
    public static int getLineHeightOffset(LineInfo lineInfo) {
        int heightOffset = 0;
        if (lineInfo == null) {
            return 0;
        }

        if (lineInfo.lineFillInfo.clientListType == 0) {
            heightOffset = LineLayoutUtils.getLineWidth(lineInfo, null);
        }

        return heightOffset < 0 ? -2 : heightOffset;
    }

    /**
     * Returns the view type of the grid's special view item, or 0 when the grid, that item or its
     * view is null.
     */
    public static int getSpecViewType(GridInfo gridInfo) {
        if (gridInfo == null) {
            return 0;
        }

        ItemInfo itemInfo = gridInfo.specGridView;
        if (itemInfo != null) {
            View view = itemInfo.view;
            if (view != null) {
                return view.viewType;
            }
        }

        return 0;
    }

    /**
     * Calls splitTagsInto with a full-width vertical bar as the separator tag text.
     */
    public static void splitTagsWithSeparator(String tags, boolean withSeparator, List<ItemInfo> list) {
        splitTagsInto(tags, withSeparator, "｜", list);
    }

    /**
     * The text is split on spaces and middle dots. Empty tokens from repeated or leading
     * separators are dropped. When withSeparator is set, the separator tag is added once, before the first
     * non-empty token only. Example: "a  b" with withSeparator set gives separator, a, b. Blank text adds
     * nothing, not even the separator.
     */
    public static void splitTagsInto(String tags, boolean withSeparator, String str2, List<ItemInfo> list) {
        // The regex is a one-character class, so each single space or middle dot is a break. Two
        // in a row leave an empty token, which is skipped below.
        String[] split = DetailPageUtils.toNonNullString(tags).split("[ ·]");
        int added = 0;
        for (String str3 : split) {
            if (!TextUtils.isEmpty(str3)) {
                // added works only as a flag, so the separator is inserted a single time, before
                // the first kept token.
                if (withSeparator && added == 0) {
                    list.add(createDoubleRowLogoItem(createTagViewInfo(createTypedTag(str2))));
                    added = 1;
                }
                list.add(createDoubleRowLogoItem(createTagViewInfo(createTypedTag(str3))));
            }
        }
    }

    /**
     * Builds a view of type 29, sub type 2, that holds the tag both as the live object in mData
     * and as bytes in viewData from the TagViewInfo converter, so readers of either field see the
     * same tag. The extra data carries the given factory name and a rect-style flag set to true.
     */
    public static ItemInfo createTagItem(TagViewInfo tagViewInfo, String tagFactoryName) {
        ItemInfo itemInfo = new ItemInfo();
        View view = new View();
        itemInfo.view = view;
        view.viewType = 29;
        view.subViewType = 2;
        view.mData = tagViewInfo;
        view.viewData = new SafeJceCommonConvertor<>(TagViewInfo.class).toBytes(tagViewInfo);
        itemInfo.extraData = new ValueMapBuilder().putString("extra_data.tag_factory_name", tagFactoryName).putBoolean("extra_data.key.rect_style", true);
        return itemInfo;
    }

    /**
     * Builds a tag item with the double-row logo tag factory name.
     */
    public static ItemInfo createDoubleRowLogoItem(TagViewInfo tagViewInfo) {
        return createTagItem(tagViewInfo, "tag_factory.double_row_logo_tag");
    }


    /**
     * Builds content with one view-type-19 unit over the data node and one layout with 90 padding
     * on the left and right. The anonymous unit captures the title and sets it on the view model
     * after the base accept, so each call yields a unit bound to its own title.
     */
    public static ContainerContent createTitleRow(DataNode dataNode, CharSequence charSequence) {
        ViewTypeUnit viewTypeUnit = new ViewTypeUnit(dataNode, 19) {
            @Override
            public void accept(TvViewModel viewModel) {
                super.accept(viewModel);
                viewModel.setTitle(charSequence);
            }
        };
        AbstractItemLayout lineLayout = new WidgetItemLayout(false, 1, Collections.emptyList(), 0, 0, -1, -2);
        lineLayout.setPaddingLeft(AutoDesignUtils.designpx2px(90.0f));
        lineLayout.setPaddingRight(AutoDesignUtils.designpx2px(90.0f));
        return new SimpleContainerContent(Collections.singletonList(viewTypeUnit), Collections.singletonList(lineLayout));
    }

    /**
     * Rebuilds arrayList in place so it matches videoList in order and length. Old entries are
     * indexed by vid, the list is cleared, and then each source video with a matching vid reuses
     * the old entry. Others are converted fresh, and a null source entry becomes the shared
     * EMPTY_VIDEO. Each reused or new video gets its buy action from the source's button tips plus
     * the header's tips and button list; the header values are null when detailHeaderInfo is null.
     * Example: old [v1, v2] and source [v2, null, v3] give [old v2, EMPTY_VIDEO, new v3].
     */
    public static void fillVideoList(ArrayList<Video> arrayList, List<com.lanvenex.video.data.jce.baseCommObj.Video> videoList, DetailHeaderInfo detailHeaderInfo) {
        SimpleArrayMap videoMap = new SimpleArrayMap<>();
        videoMap.ensureCapacity(arrayList.size());
        // Entries with a null vid are dropped. When two old entries share a vid, the later one
        // replaces the earlier in the map.
        for (Video video : arrayList) {
            if (video != null && video.vid != null) {
                videoMap.put(video.vid, video);
            }
        }

        // The map has to be built before this clear, since afterwards it holds the only references
        // to the old entries.
        arrayList.clear();
        arrayList.ensureCapacity(videoList.size());

        for (com.lanvenex.video.data.jce.baseCommObj.Video video2 : videoList) {
            if (video2 == null) {
                arrayList.add(EMPTY_VIDEO);
            } else {
                String vid = video2.vid;

                if (vid != null) {
                    Video video3 = (Video) videoMap.get(vid);

                    if (video3 != null) {
                        ButtonTipsMsgList buttonTipsMsgList = video2.buttonTipsMsgList;
                        ArrayList buttonTipsMsgLists = detailHeaderInfo == null ? null : detailHeaderInfo.buttonList;
                        ButtonTipsMsgList tertiaryTipsMsgList = detailHeaderInfo == null ? null : detailHeaderInfo.buttonTipsMsgList;
                        video3.setAction(DetailPageUtils.getBuyActionFromLists(buttonTipsMsgList, tertiaryTipsMsgList, buttonTipsMsgLists));
                        arrayList.add(video3);
                        continue;
                    }
                }
                // Reached for a source whose vid is null or matches no old entry. The conversion
                // gets 0, 0 and the source list size.
                Video convertedVideo = TvVideoUtils.toVideo(video2, 0, 0, videoList.size());
                ButtonTipsMsgList tertiaryTipsMsgList = video2.buttonTipsMsgList;
                ArrayList buttonTipsMsgLists2 = detailHeaderInfo == null ? null : detailHeaderInfo.buttonList;
                ButtonTipsMsgList secondaryTipsMsgList = detailHeaderInfo == null ? null : detailHeaderInfo.buttonTipsMsgList;
                convertedVideo.setAction(DetailPageUtils.getBuyActionFromLists(tertiaryTipsMsgList, secondaryTipsMsgList, buttonTipsMsgLists2));
                arrayList.add(convertedVideo);
            }
        }
    }

    /**
     * Logs at info level and returns null when info, its view or its viewData is null. Otherwise
     * decoding is left to the converter, and empty but non-null bytes still reach it.
     */
    public static <T extends JceStruct> T convertItemViewData(ItemInfo info, Class<T> clazz) {
        if (info == null) {
            TVCommonLog.i("Utils", "convert: info is NULL");
            return null;
        }
        View view = info.view;
        if (view == null) {
            TVCommonLog.i("Utils", "convert: view is NULL");
            return null;
        }
        if (view.viewData == null) {
            TVCommonLog.i("Utils", "convert: viewData is NULL");
            return null;
        }
        return TvViewJceConvert.convertItemInfo(clazz, info);
    }

    /**
     * Uses the same guard chain as convertItemViewData, but for a refresh view info, and hands off
     * to the refresh converter.
     */
    public static <T extends JceStruct> T convertViewInfoData(OneRefreshViewInfo info, Class<T> clazz) {
        if (info == null) {
            TVCommonLog.i("Utils", "convert: info is NULL");
            return null;
        }
        View view = info.view;
        if (view == null) {
            TVCommonLog.i("Utils", "convert: view is NULL");
            return null;
        }
        if (view.viewData == null) {
            TVCommonLog.i("Utils", "convert: viewData is NULL");
            return null;
        }
        return TvViewJceConvert.convertRefreshInfo(clazz, info);
    }

    /**
     * Returns the component's first grid, or null when the component or its grid list is null or
     * empty. The first element itself may be null.
     */
    public static GridInfo getFirstGrid(ComponentInfo componentInfo) {
        ArrayList<GridInfo> arrayList;
        if (componentInfo == null || (arrayList = componentInfo.grids) == null || arrayList.isEmpty()) {
            return null;
        }
        return arrayList.get(0);
    }

    /**
     * Returns the first grid of the line's first component; a null first component yields null
     * through getFirstGrid.
     */
    public static GridInfo getFirstGridInLine(LineInfo lineInfo) {
        ArrayList<ComponentInfo> arrayList;
        if (lineInfo == null || (arrayList = lineInfo.components) == null || arrayList.isEmpty()) {
            return null;
        }
        return getFirstGrid(arrayList.get(0));
    }

    /**
     * Returns the first grid of the group's first line, or null when there are no lines.
     */
    public static GridInfo getFirstGridInGroup(GroupInfo groupInfo) {
        ArrayList<LineInfo> arrayList;
        if (groupInfo == null || (arrayList = groupInfo.lines) == null || arrayList.isEmpty()) {
            return null;
        }
        return getFirstGridInLine(groupInfo.lines.get(0));
    }

    /**
     * When the section has child sections, only the first child is searched, recursively, and the
     * section's own groups are never read; a null first child yields null. Only a section with no
     * children looks at its first group.
     */
    public static GridInfo getFirstGridInSection(SectionInfo sectionInfo) {
        ArrayList<GroupInfo> groups;
        if (sectionInfo != null) {
            ArrayList<SectionInfo> arrayList = sectionInfo.sections;
            if (arrayList != null && !arrayList.isEmpty()) {
                return getFirstGridInSection(sectionInfo.sections.get(0));
            }
        }
        if (sectionInfo == null || (groups = sectionInfo.groups) == null || groups.isEmpty()) {
            return null;
        }
        return getFirstGridInGroup(sectionInfo.groups.get(0));
    }

    /**
     * Returns the first item of the first grid of the line's first component, or null at any null
     * or empty step.
     */
    public static ItemInfo getFirstItemInLine(LineInfo lineInfo) {
        ArrayList<ComponentInfo> arrayList;
        if (lineInfo == null || (arrayList = lineInfo.components) == null || arrayList.isEmpty()) {
            return null;
        }
        return getFirstItem(arrayList.get(0));
    }

    /**
     * Returns the first item of the group's first line, or null when there are no lines.
     */
    public static ItemInfo getFirstItemInGroup(GroupInfo groupInfo) {
        ArrayList<LineInfo> arrayList;
        if (groupInfo == null || (arrayList = groupInfo.lines) == null || arrayList.isEmpty()) {
            return null;
        }
        return getFirstItemInLine(groupInfo.lines.get(0));
    }

    /**
     * Descends into the first child section the same way getFirstGridInSection does, then returns
     * the first item of the first group.
     */
    public static ItemInfo getFirstItemInSection(SectionInfo sectionInfo) {
        ArrayList<GroupInfo> groups;
        if (sectionInfo != null) {
            ArrayList<SectionInfo> arrayList = sectionInfo.sections;
            if (arrayList != null && !arrayList.isEmpty()) {
                return getFirstItemInSection(sectionInfo.sections.get(0));
            }
        }
        if (sectionInfo == null || (groups = sectionInfo.groups) == null || groups.isEmpty()) {
            return null;
        }
        return getFirstItemInGroup(sectionInfo.groups.get(0));
    }

    /**
     * Descends into the first child section like the other section getters, then returns the first
     * line of the first group, or null where any step is null or empty.
     */
    public static LineInfo getFirstLine(SectionInfo sectionInfo) {
        ArrayList<GroupInfo> groups;
        ArrayList<LineInfo> arrayList;
        if (sectionInfo != null) {
            ArrayList<SectionInfo> arrayList2 = sectionInfo.sections;
            if (arrayList2 != null && !arrayList2.isEmpty()) {
                return getFirstLine(sectionInfo.sections.get(0));
            }
        }
        if (sectionInfo == null || (groups = sectionInfo.groups) == null || groups.isEmpty()) {
            return null;
        }
        GroupInfo groupInfo = sectionInfo.groups.get(0);
        if (groupInfo == null || (arrayList = groupInfo.lines) == null || arrayList.isEmpty()) {
            return null;
        }
        return groupInfo.lines.get(0);
    }

    /**
     * Returns the first refresh item of the component's first grid, or null when any step is null
     * or empty.
     */
    public static OneRefreshItemInfo getFirstOneRefreshItem(ComponentInfo componentInfo) {
        GridInfo gridInfo;
        ArrayList<GridInfo> arrayList;
        if (componentInfo == null || (arrayList = componentInfo.grids) == null || arrayList.isEmpty() || (gridInfo = arrayList.get(0)) == null) {
            return null;
        }
        ArrayList<OneRefreshItemInfo> arrayList2 = gridInfo.oneRefreshItems;
        if (arrayList2 == null || arrayList2.isEmpty()) {
            return null;
        }
        return arrayList2.get(0);
    }

    public static OneRefreshItemInfo getFirstOneRefreshItemInLine(LineInfo lineInfo) {
        ArrayList<ComponentInfo> arrayList;
        if (lineInfo == null || (arrayList = lineInfo.components) == null || arrayList.isEmpty()) {
            return null;
        }
        return getFirstOneRefreshItem(arrayList.get(0));
    }

    /**
     * Works like getFirstOneRefreshItem but returns that item's view info, which may itself be
     * null.
     */
    public static OneRefreshViewInfo getFirstOneRefreshViewInfo(ComponentInfo componentInfo) {
        GridInfo gridInfo;
        OneRefreshItemInfo oneRefreshItemInfo;
        ArrayList<GridInfo> arrayList;
        if (componentInfo == null || (arrayList = componentInfo.grids) == null || arrayList.isEmpty() || (gridInfo = arrayList.get(0)) == null) {
            return null;
        }
        ArrayList<OneRefreshItemInfo> arrayList2 = gridInfo.oneRefreshItems;
        if (arrayList2 == null || arrayList2.isEmpty() || (oneRefreshItemInfo = arrayList2.get(0)) == null) {
            return null;
        }
        return oneRefreshItemInfo.viewInfo;
    }

    /**
     * Returns the view info of the first refresh item in the line's first component, or null when
     * the line has no components.
     */
    public static OneRefreshViewInfo getFirstOneRefreshViewInfoInLine(LineInfo lineInfo) {
        ArrayList<ComponentInfo> arrayList;
        if (lineInfo == null || (arrayList = lineInfo.components) == null || arrayList.isEmpty()) {
            return null;
        }
        return getFirstOneRefreshViewInfo(arrayList.get(0));
    }

    /**
     * Returns the live map when there is one, so writes by the caller change the report info. A
     * missing map gives a new empty HashMap that is not attached, and writes to it are lost.
     */
    public static Map<String, String> getReportData(DTReportInfo dTReportInfo) {
        return (dTReportInfo == null || dTReportInfo.reportData == null) ? new HashMap<>() : dTReportInfo.reportData;
    }

    /**
     * A null item gives a new empty map; otherwise the result is getReportData of the item's
     * report info.
     */
    public static Map<String, String> getItemReportData(ItemInfo itemInfo) {
        return itemInfo == null ? new HashMap<>() : getReportData(itemInfo.dtReportInfo);
    }

    /**
     * blockIndex picks the block and lineIndex the line in it. asyncContent must be non-null. Every
     * out-of-range or empty case is logged and gives null.
     */
    public static LineInfo getLineFromAsyncContent(AsyncContent asyncContent, int blockIndex, int lineIndex) {
        ArrayList<AsyncContentBlock> arrayList = asyncContent.contentBlocks;
        if (arrayList == null || arrayList.isEmpty()) {
            TVCommonLog.e("Utils", "getLineInfoFromAsyncContent: empty block list!");
            return null;
        }
        // The size check comes before indexing: blockIndex 2 in a two-block list logs invalid
        // blockIndex and returns null.
        if (arrayList.size() > blockIndex) {
            AsyncContentBlock asyncContentBlock = arrayList.get(blockIndex);
            if (asyncContentBlock == null) {
                TVCommonLog.e("Utils", "getLineInfoFromAsyncContent: first block is NULL!");
                return null;
            }
            ArrayList<LineInfo> lines = asyncContentBlock.lines;
            if (lines == null || lines.isEmpty()) {
                TVCommonLog.e("Utils", "getLineInfoFromAsyncContent: empty line list!");
                return null;
            }
            // Example: lineIndex 3 with three lines logs an invalid index, since valid indices end
            // at 2.
            if (lines.size() <= lineIndex) {
                TVCommonLog.e("Utils", "getLineInfoFromAsyncContent: invalid lineIndex");
                return null;
            }
            return lines.get(lineIndex);
        }
        TVCommonLog.e("Utils", "getLineInfoFromAsyncContent: invalid blockIndex");
        return null;
    }

    /**
     * Returns the first item's mData directly when it is already this type. Otherwise it decodes
     * viewData, treats any exception as null, and on success stores the result in mData so the
     * next call skips decoding. This replaces any mData of another type. A line with no first
     * item, or an item without a view, gives null.
     */
    public static VideoDataListViewInfo getVideoDataListViewInfo(LineInfo lineInfo) {
        View view;
        JceStruct jceStruct;
        VideoDataListViewInfo videoDataListViewInfo = null;
        ItemInfo firstItemInLine = getFirstItemInLine(lineInfo);
        if (firstItemInLine == null || (view = firstItemInLine.view) == null) {
            return null;
        }
        jceStruct = view.mData;
        if (jceStruct instanceof VideoDataListViewInfo) {
            return (VideoDataListViewInfo) jceStruct;
        }
        try {
            videoDataListViewInfo = JceStructConverter.decode(VideoDataListViewInfo.class, view.viewData);
        } catch (Exception e) {
        }

        if (videoDataListViewInfo == null) {
            return null;
        }
        view.mData = videoDataListViewInfo;
        return videoDataListViewInfo;
    }
}
