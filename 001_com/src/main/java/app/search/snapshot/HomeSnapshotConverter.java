/*
 * Turns a parsed home-page layout snapshot (ChannelConfig) into a PageRespData. toPageRespData
 * checks the config, then toSectionInfos wraps each LayoutGroup in its own SectionInfo.
 * toGroupInfo converts the group's lines through toLineInfo, and toLineInfo converts the items
 * through toItemInfo. Anything that fails a check is logged and dropped, and a parent left with
 * nothing is dropped as well. A fixed back-to-top section is appended last. All methods are static
 * and keep no state, and ListSnapshotConverter reuses toGroupInfo.
 */
package app.search.snapshot;

import android.text.TextUtils;

import app.search5.ValueMapBuilder;
import app.ui.JceStructConverter;
import channellayout.ChannelConfig;
import channellayout.DisplayMode;
import channellayout.LayoutGroup;
import channellayout.LineLayout;
import channellayout.ViewItem;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.hp_waterfall.ChannelPageContent;
import com.lanvenex.video.data.jce.multi_nav_home_page.ChannelList;
import com.lanvenex.video.data.jce.multi_nav_home_page.PageRespData;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineFillInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;
import com.lanvenex.video.logic.ApplicationConfig;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import dataengine.util.DataEngineUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts home page snapshot data into page response structures.
 */
public class HomeSnapshotConverter {
    /**
     * Builds the click action for an item with a cover: action id 1 plus a value map whose
     * cover_id entry holds the id; toItemInfo calls it only for a non-empty coverId.
     */
    private static Action createCoverAction(String coverId) {
        Action action = new Action();
        action.actionId = 1;
        action.actionArgs = new ValueMapBuilder();
        TvVideoUtils.setStringValue(action.actionArgs, "cover_id", coverId);
        return action;
    }

    /**
     * Builds the trailing back-to-top section one level at a time (item, grid, component, line,
     * group, section), with each list holding exactly one element. The label is read from the
     * back_to_top_text resource through the application context.
     */
    public static SectionInfo createBackToTopSection() {
        LogoTextViewInfo info = new LogoTextViewInfo();
        info.logoTextType = 1;
        info.mainText = ApplicationConfig.getAppContext().getString(R.string.back_to_top_text);
        View view = new View();
        view.viewType = 114;
        view.subViewType = 1;
        view.mData = info;
        view.style_id = "back_to_top";
        Action action = new Action();
        action.actionId = 71;
        ItemInfo item = new ItemInfo();
        item.view = view;
        item.action = action;

        // The view carries its data twice: mData holds the struct, and viewData holds the same
        // struct serialized with UTF-8 string encoding. The other views here are encoded through
        // JceStructConverter instead.
        JceOutputStream outputStream = new JceOutputStream();
        outputStream.setServerEncoding("utf-8");
        info.writeTo(outputStream);
        item.view.viewData = outputStream.toByteArray();
        GridInfo grid = new GridInfo();
        grid.items = new ArrayList<>(1);
        grid.items.add(item);
        grid.gridMode = 0;
        ComponentInfo componentInfo = new ComponentInfo();
        componentInfo.componentType = 17;
        componentInfo.grids = new ArrayList<>(1);
        componentInfo.grids.add(grid);

        LineInfo line = new LineInfo();
        line.lineType = 1000;
        line.lineId = "0";
        line.lineFillInfo = new LineFillInfo();
        line.isList = false;
        line.components = new ArrayList<>(1);
        line.components.add(componentInfo);

        GroupInfo groupInfo = new GroupInfo();
        groupInfo.lines = new ArrayList<>(1);
        groupInfo.lines.add(line);
        groupInfo.groupId = "fallback-bottom-line";

        SectionInfo section = new SectionInfo();
        section.sectionId = groupInfo.groupId;
        section.sectionType = 0;
        section.groups = new ArrayList<>(1);
        section.groups.add(groupInfo);
        return section;
    }

    /**
     * Returns null, after logging, when the config is null, has no groups, has an empty channelId,
     * has a version other than the local one, or yields no convertible section. Otherwise it
     * returns a page holding the converted sections, the back-to-top section and an empty
     * ChannelList.
     */
    public static PageRespData toPageRespData(ChannelConfig channelConfig) {
        if (channelConfig == null || channelConfig.groups == null || channelConfig.groups.isEmpty()) {
            TVCommonLog.i("HomeDataSnapshotUtils", "convertData failed: Invalid homeSnapshot data");
            return null;
        }
        if (TextUtils.isEmpty(channelConfig.channelId)) {
            TVCommonLog.i("HomeDataSnapshotUtils", "convertData failed: empty channelId");
            return null;
        }
        // Only version "1" is accepted; a null version or any other value, such as "2", rejects
        // the whole snapshot.
        final String localVer = "1";
        if (!TextUtils.equals(channelConfig.version, localVer)) {
            TVCommonLog.i("HomeDataSnapshotUtils", "convertData failed: version mismatch localVer: "
                + localVer + ", remote: " + channelConfig.version);
            return null;
        }
        ArrayList<SectionInfo> sectionInfos = toSectionInfos(channelConfig.groups);
        // This check must run before the back-to-top section is added, because afterwards the list
        // can never be empty and a page holding only that section would pass.
        if (sectionInfos.isEmpty()) {
            TVCommonLog.i("HomeDataSnapshotUtils", "convertData failed: No section.");
            return null;
        }
        sectionInfos.add(createBackToTopSection());
        PageRespData pageRespData = new PageRespData();
        pageRespData.pageContents = new ChannelPageContent();
        pageRespData.pageContents.channelId = channelConfig.channelId;
        pageRespData.pageContents.curPageContent =
            DataEngineUtils.processSectionList(sectionInfos, channelConfig.channelId, 1);
        pageRespData.channelList = new ChannelList();
        return pageRespData;
    }

    /**
     * Returns null when the group is null, has no lines, or none of its lines convert. Lines that
     * fail are skipped. groupId is left for the caller to set; toSectionInfos assigns it.
     */
    static GroupInfo toGroupInfo(LayoutGroup group) {
        if (group == null || group.lines == null || group.lines.isEmpty()) {
            TVCommonLog.i("HomeDataSnapshotUtils", "convertToSection failed: Invalid groupSnapshot data");
            return null;
        }
        ArrayList<LineInfo> lines = new ArrayList<>();
        for (LineLayout line : group.lines) {
            LineInfo lineInfo = toLineInfo(line);
            if (lineInfo != null) {
                lines.add(lineInfo);
            }
        }
        if (lines.isEmpty()) {
            TVCommonLog.i("HomeDataSnapshotUtils", "convertToSection failed: no lines converted.");
            return null;
        }
        GroupInfo groupInfo = new GroupInfo();
        if (!TextUtils.isEmpty(group.title)) {
            groupInfo.showTitle = true;
            groupInfo.titleItem = createTitleItem(group.title);
        } else {
            groupInfo.showTitle = false;
        }
        groupInfo.lines = lines;
        return groupInfo;
    }

    /**
     * mode is non-null here because toLineInfo rejects unknown presets first. The method yields
     * null if the item has no backgroundPic, no builder is registered for mode.offsetY, or the
     * builder returns null; the caller then skips the item.
     */
    private static ItemInfo toItemInfo(ViewItem viewItem, DisplayMode mode) {
        if (viewItem == null || TextUtils.isEmpty(viewItem.backgroundPic)) {
            TVCommonLog.i("HomeDataSnapshotUtils", "convertToItemInfo failed: invalid item");
            return null;
        }
        // The builder is chosen by mode.offsetY, which also becomes view.viewType below, so the
        // builder and the declared view type agree.
        ViewInfoBuilders.ViewBuilder viewBuilder = ViewInfoBuilders.getBuilder(mode.offsetY);
        if (viewBuilder == null) {
            TVCommonLog.i("HomeDataSnapshotUtils", "convertToItemInfo failed: Unsupported view type: "
                + mode.offsetY);
            return null;
        }
        JceStruct viewObj = viewBuilder.build(viewItem, mode);
        if (viewObj == null) {
            TVCommonLog.i("HomeDataSnapshotUtils", "convertToItemInfo failed: failed to convert to a valid viewInfo.");
            return null;
        }

        View view = new View();
        view.viewType = mode.offsetY;
        view.subViewType = mode.focusScale;
        view.mData = viewObj;
        view.viewData = JceStructConverter.encode(viewObj);

        ItemInfo itemInfo = new ItemInfo();
        itemInfo.view = view;
        if (!TextUtils.isEmpty(viewItem.coverId)) {
            itemInfo.action = createCoverAction(viewItem.coverId);
        }
        return itemInfo;
    }

    /**
     * Resolves the DisplayMode preset from lineViewType and requires at least mode.columns items.
     * It returns null for a null or empty line, an unknown preset, too few items, or no
     * convertible item.
     */
    static LineInfo toLineInfo(LineLayout lineLayout) {
        if (lineLayout == null || lineLayout.viewItems == null || lineLayout.viewItems.isEmpty()) {
            TVCommonLog.i("HomeDataSnapshotUtils", "convertToLineInfo failed: invalid lineSnapshot.");
            return null;
        }
        DisplayMode mode = DisplayMode.ofPreset(lineLayout.lineViewType);
        if (mode == null) {
            TVCommonLog.i("HomeDataSnapshotUtils", "convertToLineInfo failed: unknown lineViewType: " + lineLayout.lineViewType);
            return null;
        }
        // The count check is made on the raw list before conversion. With columns 4, a line of 3
        // items is rejected. A line of 5 items where 2 lack backgroundPic passes and yields 3
        // components, and items beyond columns are not trimmed.
        if (lineLayout.viewItems.size() < mode.columns) {
            TVCommonLog.i("HomeDataSnapshotUtils", "convertToLineInfo failed: not enough items, expecting: " + mode.columns
                + ", actual: " + lineLayout.viewItems.size());
            return null;
        }

        ArrayList<ComponentInfo> components = new ArrayList<>();
        for (ViewItem viewItem : lineLayout.viewItems) {
            ItemInfo itemInfo = toItemInfo(viewItem, mode);
            if (itemInfo != null) {
                // Each item gets a one-item grid inside a one-grid component, with mode.offsetX as
                // the grid mode and mode.itemHeight as the component type.
                // ListSnapshotConverter.toListLine relies on this by taking the first grid of each
                // component.
                GridInfo grid = new GridInfo();
                grid.gridMode = mode.offsetX;
                grid.items = new ArrayList<>();
                grid.items.add(itemInfo);
                ComponentInfo component = new ComponentInfo();
                component.componentType = mode.itemHeight;
                component.grids = new ArrayList<>();
                component.grids.add(grid);
                components.add(component);
            }
        }
        if (components.isEmpty()) {
            return null;
        }
        LineInfo line = new LineInfo();
        line.isList = false;
        line.lineFillInfo = new LineFillInfo();
        line.components = components;
        line.lineType = mode.itemWidth;
        return line;
    }

    /**
     * Wraps the group in a type-0 section with no id yet; toSectionInfos assigns sectionId and
     * groupId afterwards.
     */
    static SectionInfo toSectionInfo(LayoutGroup group) {
        GroupInfo groupInfo = toGroupInfo(group);
        if (groupInfo == null) {
            return null;
        }
        SectionInfo section = new SectionInfo();
        section.sectionType = 0;
        section.groups = new ArrayList<>();
        section.groups.add(groupInfo);
        return section;
    }

    // Note: there is 1 and only 1 GroupInfo in each SectionInfo.
    static ArrayList<SectionInfo> toSectionInfos(List<LayoutGroup> groups) {
        ArrayList<SectionInfo> sectionInfos = new ArrayList<>();
        int idx = 0;
        for (LayoutGroup group : groups) {
            SectionInfo sectionInfo = toSectionInfo(group);
            if (sectionInfo != null) {
                // With groups [A, B, C] where B fails, A gets home_fallback_section_0 and group
                // home_fallback_section_0_group, and C gets home_fallback_section_1.
                sectionInfo.sectionId = "home_fallback_section_" + idx;
                sectionInfo.groups.get(0).groupId = sectionInfo.sectionId + "_group";
                sectionInfos.add(sectionInfo);
                idx++; // only valid sections advance the index
            }
        }
        return sectionInfos;
    }

    /**
     * Builds the header item for a titled group: a TitleViewInfo shown as view type 113, sub type
     * 0, holding both the struct and its encoded bytes, plus an empty Action and an empty
     * DTReportInfo.
     */
    static ItemInfo createTitleItem(String title) {
        TitleViewInfo tv = new TitleViewInfo();
        tv.title = title;
        View view = new View();
        view.viewType = 113;
        view.subViewType = 0;
        view.mData = tv;
        view.viewData = JceStructConverter.encode(tv);

        ItemInfo itemInfo = new ItemInfo();
        itemInfo.view = view;
        itemInfo.action = new Action();
        itemInfo.dtReportInfo = new DTReportInfo();
        return itemInfo;
    }
}
