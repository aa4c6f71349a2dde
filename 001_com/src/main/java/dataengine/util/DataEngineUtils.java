/*
 * Walks a section tree (sections, nested sections, groups, lines, components, grids, sub-grids,
 * items) and builds a refresh record for each supported item, with view, action and report parts
 * that each carry a hash version. Building a record also registers its action and report parts
 * with the scene's data engines under a view id. One ViewIdParams builder is passed down and
 * changed at each level, so the view id encodes the item's position; the section, group, line,
 * component, grid and item values must be set in that order before building. Each grid also gets
 * an aggregate version hashed from its children's versions. Database data that already holds
 * records has them reconnected instead of rebuilt, and the whole pass is skipped when the refresh
 * option is off, the scene id is empty or the scene is 0.
 */
package dataengine.util;

import app.scene.ClientSceneProxy;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshAction;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.utils.GridInfoUtils;
import com.tencent.qqlivetv.utils.Md5Utils;

import app.detail2.ListUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.home.JceDeepCopy;

import app.dataengine.DataEngineManager;
import app.dataengine.DataSource2;
import app.dataengine.OneRefreshEngine;
import app.dataengine.ReportDataEngine;
import app.dataengine.ViewIdParams;
import app.dataengine.ViewIdParams.Builder;

public class DataEngineUtils {

    /**
     * Rebuilds the view id from the record's stored view and the current params; a record without
     * view info gets an empty id, which buildDataEngineConnect logs and ignores.
     */
    static void connectRefreshItem(ViewIdParams params, OneRefreshItemInfo refreshItemInfo) {
        OneRefreshViewInfo oneRefreshViewInfo = refreshItemInfo.viewInfo;
        String buildViewId = oneRefreshViewInfo != null ? buildViewId(oneRefreshViewInfo.view, params) : "";
        buildDataEngineConnect(buildViewId, params.scene, params.sceneId, refreshItemInfo);
    }

    /**
     * Passes the action part to the engine registered as "DT_ACTION" and the report part to
     * "DT_REPORT" for this scene; a query result of another type is skipped without a log.
     */
    static void buildDataEngineConnect(String viewid, int scene, String sceneId, OneRefreshItemInfo refreshItemInfo) {
        if (TextUtils.isEmpty(viewid)) {
            TVCommonLog.e("DataEngineUtils", "buildDataEngineConnect error, viewId is empty! params=" + scene + "," + sceneId);
            return;
        }
        DataSource2 dataSource = DataEngineManager.getInstance().query(scene, sceneId, "DT_ACTION");
        if (dataSource instanceof OneRefreshEngine) {
            ((OneRefreshEngine) dataSource).updateOneRefreshAction(viewid, refreshItemInfo.action);
        }
        DataSource2 dataSource2 = DataEngineManager.getInstance().query(scene, sceneId, "DT_REPORT");
        if (dataSource2 instanceof ReportDataEngine) {
            ((ReportDataEngine) dataSource2).updateOneRefreshReport(viewid, refreshItemInfo.report);
        }
    }

    /**
     * The version is the hash of the whole view info, and when the view has mData but no viewData
     * the hash of mData is appended, so a change to mData alone still changes the version.
     */
    static OneRefreshViewInfo createViewInfo(ItemInfo itemInfo, ViewIdParams params) {
        String md5;
        OneRefreshViewInfo refreshViewInfo = new OneRefreshViewInfo();
        refreshViewInfo.viewid = buildViewId(itemInfo.view, params);
        refreshViewInfo.scene = params.scene;
        refreshViewInfo.sceneId = params.sceneId;
        refreshViewInfo.view = itemInfo.view;
        refreshViewInfo.extraData = JceDeepCopy.copyStringMap(itemInfo.extraData, JceDeepCopy::copyValue);
        refreshViewInfo.guide_place = itemInfo.guide_place;
        View view = refreshViewInfo.view;
        if (view != null && view.viewData == null && view.mData != null) {
            md5 = Md5Utils.getHash(refreshViewInfo) + Md5Utils.getMd5(refreshViewInfo.view.mData);
        } else {
            md5 = Md5Utils.getHash(refreshViewInfo);
        }
        refreshViewInfo.version = md5;
        return refreshViewInfo;
    }

    /**
     * Example: scene 3, sceneId "home", section "s1", group "g1", line "l1", component 0, grid
     * mode "0", grid 2, item 1, view type 5, sub type 0 gives "3_home_s1_g1_l1_0_0_2_1_5_0".
     */
    static String buildViewId(View view, ViewIdParams params) {
        // The check runs before the null view test, so debug builds throw on a missing group or
        // line id even when the view is null.
        checkViewIdKeywords(params);
        if (view == null) {
            return "";
        }
        return params.scene + "_" + params.sceneId + "_" + params.sectionId + "_" + params.groupId + "_" + params.lineId + "_" + params.componentIndex + "_" + params.gridMode + "_" + params.gridIndex + "_" + params.itemIndex + "_" + view.viewType + "_" + view.subViewType;
    }

    /**
     * Only enforced while debug logging is on; otherwise empty group or line ids pass through into
     * the id.
     */
    private static void checkViewIdKeywords(ViewIdParams params) {
        if (TVCommonLog.isDebug()) {
            String groupId = params.groupId;
            if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(params.lineId)) {
                return;
            }
            throw new RuntimeException("ViewId keyword cannot be empty! groupId=" + groupId + ",lineId=" + params.lineId);
        }
    }

    /**
     * Copies scene through component index only; grid mode, grid index and item index are left for
     * the caller to set.
     */
    private static Builder copyToBuilder(ViewIdParams params) {
        Builder builder = new Builder();
        builder.setScene(params.scene);
        builder.setSceneId(params.sceneId);
        builder.setSectionId(params.sectionId);
        builder.setGroupId(params.groupId);
        builder.setLineId(params.lineId);
        builder.setComponentIndex(params.componentIndex);
        return builder;
    }

    /**
     * TextUtils.isEmpty treats null as empty, so a null sceneId also skips.
     */
    private static boolean shouldSkipRefresh(String sceneId, int scene) {
        return !ClientSceneProxy.isOneRefreshOpt() || TextUtils.isEmpty(sceneId) || scene == 0;
    }

    // 返回 true 的类型不生成 OneRefresh 数据
    public static boolean isUnsupportedViewType(ItemInfo itemInfo) {
        if (itemInfo == null) {
            return false;
        }
        View view = itemInfo.view;
        if (view != null) {
            int viewType = view.viewType;
            int subViewType = view.subViewType;
            // Type 125 is excluded only with sub type 2.
            return viewType == 182 || viewType == 181 || viewType == 161 || viewType == 151 || viewType == 185 || viewType == 186 || viewType == 140 || viewType == 157 || viewType == 158 || viewType == 28 || (viewType == 125 && subViewType == 2) || viewType == 21 || viewType == 153 || viewType == 163;
        }
        return false;
    }

    /**
     * Each item's list position becomes its item index, and skipped items still use up their
     * index, so ids keep list positions; only the view parts are returned, while engine
     * registration already happens inside buildOneRefreshItem.
     */
    public static List<OneRefreshViewInfo> buildViewInfoList(Builder builder, List<ItemInfo> list) {
        if (list == null) {
            return Collections.emptyList();
        }
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            OneRefreshItemInfo buildOneRefreshItem = buildOneRefreshItem(builder, list.get(i), i);
            if (buildOneRefreshItem != null) {
                arrayList.add(buildOneRefreshItem.viewInfo);
            }
        }
        return arrayList;
    }

    /**
     * Sets the grid index to each grid's position and passes the grid count on as the offset used
     * for sub-grid indices; the grids list is replaced by a new list holding the processed grids
     * in the same order.
     */
    static ComponentInfo processComponent(ComponentInfo componentInfo, Builder builder, boolean isFromDb) {
        if (!ListUtils.isEmpty(componentInfo.grids)) {
            ArrayList arrayList = new ArrayList();
            int size = componentInfo.grids.size();
            for (int i = 0; i < componentInfo.grids.size(); i++) {
                GridInfo gridInfo = componentInfo.grids.get(i);
                builder.setGridIndex(i);
                arrayList.add(processGridInfo(gridInfo, builder, size, false, isFromDb));
            }
            componentInfo.grids = arrayList;
        }
        return componentInfo;
    }

    /**
     * z3 is true when this grid's mode is special or the parent grid was special (z); it makes
     * this grid's report info merge into its sub-grids and items. z2 is the from-database flag and
     * i is the sibling count used in sub-grid indices.
     */
    static GridInfo processGridInfo(GridInfo gridInfo, Builder builder, int i, boolean z, boolean z2) {
        boolean z3;
        if (!isSpecialGridMode(gridInfo.gridMode) && !z) {
            z3 = false;
        } else {
            z3 = true;
        }
        StringBuilder sb = new StringBuilder();
        builder.setGridMode(String.valueOf(gridInfo.gridMode));
        if (!ListUtils.isEmpty(gridInfo.subGrids)) {
            int size = gridInfo.subGrids.size();
            ArrayList<GridInfo> arrayList = new ArrayList<>();
            for (int i2 = 0; i2 < gridInfo.subGrids.size(); i2++) {
                GridInfo gridInfo2 = gridInfo.subGrids.get(i2);
                // Each sub-grid gets its own copied builder, so the recursive call's changes to
                // grid mode, grid index and item index do not leak back into this grid's builder.
                ViewIdParams params = builder.build();
                Builder copyToBuilder = copyToBuilder(params);
                // Example: a component with 3 grids, the grid at index 1, its sub-grid at position
                // 1: index 1 + 3 + 1 = 5.
                copyToBuilder.setGridIndex(i2 + i + params.gridIndex);
                if (z3) {
                    DatongReportHelper.mergeReportInfo(GridInfoUtils.getReportInfo(gridInfo), GridInfoUtils.getReportInfo(gridInfo2));
                }
                arrayList.add(processGridInfo(gridInfo2, copyToBuilder, size, z3, z2));
                // A sub-grid's aggregate version feeds this grid's version string, so children are
                // processed before the hash at the end.
                if (!TextUtils.isEmpty(gridInfo2.oneRefreshVersion)) {
                    sb.append(gridInfo2.oneRefreshVersion);
                }
            }
            gridInfo.subGrids = arrayList;
        }
        // The spec grid view takes item index equal to the item count, placing it after the
        // regular items, which use 0 to n-1.
        int size2 = ListUtils.isEmpty(gridInfo.items) ? 0 : gridInfo.items.size();
        ItemInfo itemInfo = gridInfo.specGridView;
        // An existing spec record is only reconnected and adds nothing to the version string; a
        // missing one is built and its version appended.
        if (itemInfo != null && gridInfo.specOneRefreshGridView != null) {
            builder.setItemIndex(size2);
            connectRefreshItem(builder.build(), gridInfo.specOneRefreshGridView);
        } else if (itemInfo != null) {
            OneRefreshItemInfo buildOneRefreshItem = buildOneRefreshItem(builder, itemInfo, size2);
            if (buildOneRefreshItem != null && buildOneRefreshItem.viewInfo != null && !TextUtils.isEmpty(buildOneRefreshItem.viewInfo.version)) {
                sb.append(buildOneRefreshItem.viewInfo.version);
            }
            gridInfo.specOneRefreshGridView = buildOneRefreshItem;
        }
        if (!ListUtils.isEmpty(gridInfo.items)) {
            if (gridInfo.oneRefreshItems == null) {
                gridInfo.oneRefreshItems = new ArrayList<>();
            }
            // With database data and stored records, each record is reconnected by its own stored
            // id and the method returns early, so this grid's oneRefreshVersion is not recomputed
            // and items are not rebuilt.
            if (z2 && !ListUtils.isEmpty(gridInfo.oneRefreshItems)) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i("DataEngineUtils", "parseOneRefreshGridInfo fromDb! " + builder.build().toString());
                }
                for (int i3 = 0; i3 < gridInfo.oneRefreshItems.size(); i3++) {
                    OneRefreshItemInfo oneRefreshItemInfo = gridInfo.oneRefreshItems.get(i3);
                    if (oneRefreshItemInfo != null && oneRefreshItemInfo.viewInfo != null) {
                        ItemInfo itemInfo2 = null;
                        // Stored records can outnumber items, so the item lookup is bounds-checked
                        // and report merging needs a matching item.
                        if (i3 < gridInfo.items.size()) {
                            itemInfo2 = gridInfo.items.get(i3);
                        }
                        if (z3 && itemInfo2 != null) {
                            DatongReportHelper.mergeItemReport(GridInfoUtils.getReportInfo(gridInfo), itemInfo2);
                        }
                        OneRefreshViewInfo oneRefreshViewInfo = oneRefreshItemInfo.viewInfo;
                        buildDataEngineConnect(oneRefreshViewInfo.viewid, oneRefreshViewInfo.scene, oneRefreshViewInfo.sceneId, oneRefreshItemInfo);
                    } else {
                        TVCommonLog.i("DataEngineUtils", "parseOneRefreshGridInfo fromDb! oneRefreshItemInfo illegal!");
                    }
                }
                return gridInfo;
            }
            // Fresh data drops old records before rebuilding; database data with an empty record
            // list has nothing to clear and falls through to building.
            if (!z2) {
                gridInfo.oneRefreshItems.clear();
            }
            for (int i4 = 0; i4 < gridInfo.items.size(); i4++) {
                ItemInfo itemInfo3 = gridInfo.items.get(i4);
                if (z3) {
                    DatongReportHelper.mergeItemReport(GridInfoUtils.getReportInfo(gridInfo), itemInfo3);
                }
                OneRefreshItemInfo buildOneRefreshItem2 = buildOneRefreshItem(builder, itemInfo3, i4);
                // Items rejected by buildOneRefreshItem add neither a record nor a version.
                if (buildOneRefreshItem2 != null && buildOneRefreshItem2.viewInfo != null) {
                    gridInfo.oneRefreshItems.add(buildOneRefreshItem2);
                    sb.append(buildOneRefreshItem2.viewInfo.version);
                }
            }
        }
        // The aggregate version is the hash of the UTF-8 bytes of the child versions joined in
        // order; an empty string leaves the previous oneRefreshVersion in place. Every Java
        // platform must support UTF-8, so the catch is not expected to run.
        try {
            String sb2 = sb.toString();
            if (!TextUtils.isEmpty(sb2)) {
                gridInfo.oneRefreshVersion = Md5Utils.bytesToHash(sb2.getBytes("utf-8"));
                TVCommonLog.isDebug();
            }
        } catch (UnsupportedEncodingException e) {
            TVCommonLog.e("DataEngineUtils", "parseOneRefreshGridInfo error:", e);
        }
        return gridInfo;
    }

    /**
     * Title and bottom are handled first; each line then gets a fresh builder with the group id
     * and its own line id, so component, grid and item indices never carry over between lines.
     */
    static GroupInfo processGroupInfo(GroupInfo groupInfo, String sectionId, String sceneId, int scene, boolean isFromDb) {
        processGroupTitleAndBottom(groupInfo, sectionId, sceneId, scene);
        if (!ListUtils.isEmpty(groupInfo.lines)) {
            ArrayList arrayList = new ArrayList();
            for (LineInfo lineInfo : groupInfo.lines) {
                Builder builder = new Builder();
                builder.setSceneId(sceneId);
                builder.setScene(scene);
                builder.setSectionId(sectionId);
                builder.setGroupId(groupInfo.groupId);
                builder.setLineId(lineInfo.lineId);
                arrayList.add(processLineInfo(lineInfo, builder, isFromDb));
            }
            groupInfo.lines = arrayList;
        }
        return groupInfo;
    }

    /**
     * Title and bottom use the group id as line id, grid mode "0" and grid index 0. The title
     * takes item index 0, and the bottom takes 1 whenever a title item or title record exists
     * (even if building the title returned null), else 0.
     */
    static void processGroupTitleAndBottom(GroupInfo groupInfo, String sectionId, String sceneId, int scene) {
        Builder builder = new Builder();
        builder.setSceneId(sceneId);
        builder.setScene(scene);
        builder.setSectionId(sectionId);
        builder.setGroupId(groupInfo.groupId);
        builder.setLineId(groupInfo.groupId);
        int i = 0;
        builder.setGridMode(String.valueOf(0));
        builder.setGridIndex(0);
        ItemInfo itemInfo = groupInfo.titleItem;
        if (itemInfo != null && groupInfo.titleOneRefreshItem == null) {
            groupInfo.titleOneRefreshItem = buildOneRefreshItem(builder, itemInfo, 0);
            i = 1;
        } else if (groupInfo.titleOneRefreshItem != null) {
            builder.setItemIndex(0);
            connectRefreshItem(builder.build(), groupInfo.titleOneRefreshItem);
            i = 1;
        }
        ItemInfo itemInfo2 = groupInfo.bottomItem;
        if (itemInfo2 != null && groupInfo.bottomOneRefreshItem == null) {
            groupInfo.bottomOneRefreshItem = buildOneRefreshItem(builder, itemInfo2, i);
        } else if (groupInfo.bottomOneRefreshItem != null) {
            builder.setItemIndex(i);
            connectRefreshItem(builder.build(), groupInfo.bottomOneRefreshItem);
        }
    }

    /**
     * Returns null when the refresh option is off or the view type is unsupported. The action and
     * report parts carry the same view id as the view part, and each version is hashed only after
     * its fields are filled.
     */
    public static OneRefreshItemInfo buildOneRefreshItem(Builder builder, ItemInfo itemInfo, int i) {
        if (!ClientSceneProxy.isOneRefreshOpt() || isUnsupportedViewType(itemInfo)) {
            return null;
        }
        builder.setItemIndex(i);
        ViewIdParams params = builder.build();
        String buildViewId = buildViewId(itemInfo.view, builder.build());
        OneRefreshItemInfo oneRefreshItemInfo = new OneRefreshItemInfo();
        OneRefreshViewInfo createViewInfo = createViewInfo(itemInfo, params);
        oneRefreshItemInfo.viewInfo = createViewInfo;
        oneRefreshItemInfo.version = createViewInfo.version;
        OneRefreshAction oneRefreshAction = new OneRefreshAction();
        oneRefreshItemInfo.action = oneRefreshAction;
        oneRefreshAction.action = JceDeepCopy.copyAction(itemInfo.action);
        OneRefreshAction oneRefreshAction2 = oneRefreshItemInfo.action;
        oneRefreshAction2.viewId = buildViewId;
        // Hashing after the viewId is set makes the action version change with the item's position
        // as well as with the action itself.
        oneRefreshAction2.version = Md5Utils.getHash(oneRefreshAction2);
        OneRefreshReportInfo oneRefreshReportInfo = new OneRefreshReportInfo();
        oneRefreshItemInfo.report = oneRefreshReportInfo;
        oneRefreshReportInfo.adReportInfo = JceDeepCopy.copyAdReportInfo(itemInfo.adReportInfo);
        oneRefreshItemInfo.report.dtReportInfo = JceDeepCopy.copyDTReportInfo(itemInfo.dtReportInfo);
        oneRefreshItemInfo.report.reportInfo = JceDeepCopy.copyReportInfo(itemInfo.reportInfo);
        OneRefreshReportInfo oneRefreshReportInfo2 = oneRefreshItemInfo.report;
        oneRefreshReportInfo2.viewId = buildViewId;
        oneRefreshReportInfo2.freqLimitInfo = JceDeepCopy.copyArrayList(itemInfo.freqLimitInfo, JceDeepCopy::copyFreqLimitInfo);
        OneRefreshReportInfo oneRefreshReportInfo3 = oneRefreshItemInfo.report;
        oneRefreshReportInfo3.version = Md5Utils.getHash(oneRefreshReportInfo3);
        TVCommonLog.isDebug();
        // Registration happens here, so callers that store the returned record need not connect it
        // again.
        connectRefreshItem(params, oneRefreshItemInfo);
        return oneRefreshItemInfo;
    }


    /**
     * The component index is the component's position; the same builder is reused for every
     * component, so each one overwrites the grid and item values left by the previous one.
     */
    static LineInfo processLineInfo(LineInfo lineInfo, Builder builder, boolean isFromDb) {
        if (!ListUtils.isEmpty(lineInfo.components)) {
            ArrayList arrayList = new ArrayList();
            for (int i = 0; i < lineInfo.components.size(); i++) {
                ComponentInfo componentInfo = lineInfo.components.get(i);
                builder.setComponentIndex(i);
                arrayList.add(processComponent(componentInfo, builder, isFromDb));
            }
            lineInfo.components = arrayList;
        }
        return lineInfo;
    }

    /**
     * Processes the title first, then nested sections with the same scene, then groups under this
     * section's id; nested sections use their own id for their groups. The scene and scene id are
     * stamped on the section last.
     */
    public static SectionInfo processSectionInfo(SectionInfo sectionInfo, String sceneId, int scene, boolean isFromDb) {
        if (shouldSkipRefresh(sceneId, scene)) {
            return sectionInfo;
        }
        processSectionTitle(sectionInfo, sceneId, scene);
        if (!ListUtils.isEmpty(sectionInfo.sections)) {
            ArrayList arrayList = new ArrayList();
            for (SectionInfo subSectionInfo : sectionInfo.sections) {
                arrayList.add(processSectionInfo(subSectionInfo, sceneId, scene, isFromDb));
            }
            sectionInfo.sections = arrayList;
        }
        if (!ListUtils.isEmpty(sectionInfo.groups)) {
            ArrayList arrayList2 = new ArrayList();
            for (GroupInfo groupInfo : sectionInfo.groups) {
                arrayList2.add(processGroupInfo(groupInfo, sectionInfo.sectionId, sceneId, scene, isFromDb));
            }
            sectionInfo.groups = arrayList2;
        }
        sectionInfo.scene = scene;
        sectionInfo.sceneId = sceneId;
        return sectionInfo;
    }

    /**
     * Entry point for fresh data: the from-database flag is false, so existing grid records are
     * rebuilt.
     */
    public static ArrayList<SectionInfo> processSectionList(ArrayList<SectionInfo> sectionInfos, String sceneId, int scene) {
        return processSectionsInScene(sectionInfos, sceneId, scene, false);
    }

    /**
     * Returns the input list itself when it is empty or the pass is skipped; otherwise it returns
     * a new list holding the processed section objects.
     */
    public static ArrayList<SectionInfo> processSectionsInScene(ArrayList<SectionInfo> sectionInfos, String sceneId,
                                                                int scene, boolean isFromDb) {
        TVCommonLog.isDebug();
        if (ListUtils.isEmpty(sectionInfos) || shouldSkipRefresh(sceneId, scene)) {
            return sectionInfos;
        }
        ArrayList<SectionInfo> arrayList = new ArrayList<>();
        for (SectionInfo SectionInfo : sectionInfos) {
            arrayList.add(processSectionInfo(SectionInfo, sceneId, scene, isFromDb));
        }
        TVCommonLog.isDebug();
        return arrayList;
    }

    /**
     * A section title uses the section id as group and line id, grid mode "0", grid index 0 and
     * item index 0.
     */
    static void processSectionTitle(SectionInfo sectionInfo, String sceneId, int scene) {
        Builder builder = new Builder();
        builder.setSceneId(sceneId);
        builder.setScene(scene);
        builder.setSectionId(sectionInfo.sectionId);
        builder.setGroupId(sectionInfo.sectionId);
        builder.setLineId(sectionInfo.sectionId);
        builder.setGridMode(String.valueOf(0));
        builder.setGridIndex(0);
        ItemInfo itemInfo = sectionInfo.titleItem;
        if (itemInfo != null && sectionInfo.titleOneRefreshItem == null) {
            sectionInfo.titleOneRefreshItem = buildOneRefreshItem(builder, itemInfo, 0);
        } else if (sectionInfo.titleOneRefreshItem != null) {
            builder.setItemIndex(0);
            connectRefreshItem(builder.build(), sectionInfo.titleOneRefreshItem);
        }
    }

    /**
     * Only mode 26 counts as special; in processGridInfo a special grid merges its report info
     * into its sub-grids and items.
     */
    public static boolean isSpecialGridMode(int i) {
        return i == 26;
    }
}
