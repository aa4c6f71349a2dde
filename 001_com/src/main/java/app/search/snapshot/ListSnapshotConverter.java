/*
 * Parses list-page snapshot JSON with Gson into either the list index (ListInfo) or the list page
 * (ListPage). For the index, parseListInfo reads a MenuConfig; toListInfo checks it and builds the
 * menus through toMenuInfo and the filters through toListChannelFilter, toChannelFilters,
 * toFilterInfos and toFilterItem. For the page, parseListPage reads an AreaConfig and turns each
 * area into a GroupInfo with HomeSnapshotConverter.toGroupInfo, then flattens it into a ListGroup.
 * Both entry points log and return null on empty text, a parse exception or failed validation.
 * Every method is static and no state is kept.
 */
package app.search.snapshot;

import android.text.TextUtils;

import app.detail2.ListUtils;
import app.menu.ChannelFilter;
import app.menu.ChannelFilterConfig;
import app.menu.AreaConfig;
import app.menu.FilterEntry;
import app.menu.FilterNames;
import app.menu.MenuConfig;
import app.menu.MenuInfo2;
import app.menu.MenuItem2;
import channellayout.LayoutGroup;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.baseCommObj.TargetInfo;
import com.lanvenex.video.data.jce.tvChannelList.ChannelFilterInfo;
import com.lanvenex.video.data.jce.tvChannelList.FilterInfo;
import com.lanvenex.video.data.jce.tvChannelList.FilterItem;
import com.lanvenex.video.data.jce.tvChannelList.ListChannelFilter;
import com.lanvenex.video.data.jce.tvChannelList.ListInfo;
import com.lanvenex.video.data.jce.tvChannelList.ListPayInfo;
import com.lanvenex.video.data.jce.tvChannelList.MenuInfo;
import com.lanvenex.video.data.jce.tvChannelList.MenuItem;
import com.lanvenex.video.data.jce.tvListPage.ListGroup;
import com.lanvenex.video.data.jce.tvListPage.ListLine;
import com.lanvenex.video.data.jce.tvListPage.ListPage;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.util.JsonParser;

import java.util.ArrayList;

/**
 * Converts list page snapshot data into list index and list page structures.
 */
public class ListSnapshotConverter {
    /**
     * Copies each channel filter field for field. An empty or null filterList leaves vecFilterList
     * unassigned rather than set to an empty list.
     */
    private static ArrayList<ChannelFilterInfo> toChannelFilters(ArrayList<ChannelFilter> config) {
        ArrayList<ChannelFilterInfo> result = new ArrayList<>();
        for(ChannelFilter channelFilter : config) {
            ChannelFilterInfo filterInfo = new ChannelFilterInfo();
            filterInfo.strChannelId = channelFilter.channelId;
            filterInfo.strChannelName = channelFilter.channelName;
            filterInfo.strFilterUrl = channelFilter.filterUrl;
            if (!ListUtils.isEmpty(channelFilter.filterList)) {
                filterInfo.vecFilterList = toFilterInfos(channelFilter.filterList);
            }
            result.add(filterInfo);
        }
        return result;
    }

    private static FilterItem toFilterItem(FilterNames filterNames) {
        FilterItem filterItem = new FilterItem();
        filterItem.strViewName = filterNames.viewName;
        filterItem.strPostName = filterNames.postName;
        return filterItem;
    }

    /**
     * Each entry becomes one FilterInfo whose key comes from filterKey and whose values keep the
     * order of filterValues.
     */
    private static ArrayList<FilterInfo> toFilterInfos(ArrayList<FilterEntry> filterEntries) {
        ArrayList<FilterInfo> filterInfos = new ArrayList<>();
        for (FilterEntry filterEntry : filterEntries) {
            FilterInfo filterInfo = new FilterInfo();
            filterInfo.stFilterKey = toFilterItem(filterEntry.filterKey);
            filterInfo.stFilterValue = new ArrayList<>();
            for (FilterNames filterNames : filterEntry.filterValues) {
                filterInfo.stFilterValue.add(toFilterItem(filterNames));
            }
            filterInfos.add(filterInfo);
        }
        return filterInfos;
    }

    /**
     * iVirtualChannel is fixed at 0 and the report info is empty; the remaining fields come
     * straight from the config.
     */
    private static ListChannelFilter toListChannelFilter(ChannelFilterConfig channelFilterConfig) {
        ListChannelFilter result = new ListChannelFilter();
        result.vecChannelFilter = toChannelFilters(channelFilterConfig.channelFilters);
        result.strFilterParam = channelFilterConfig.filterParam;
        result.iOpenFilter = channelFilterConfig.openFilter;
        result.indexType = channelFilterConfig.indexType;
        result.iVirtualChannel = 0;
        result.dtReportInfo = new DTReportInfo();
        return result;
    }

    /**
     * Needs a non-empty menu list and a non-empty channel filter list; a null snapshot from the
     * parser fails the same check. listType and iHasMultiFilter are fixed at 1, and the pay info
     * is empty.
     */
    private static ListInfo toListInfo(MenuConfig snapshot) {
        if (snapshot == null || snapshot.menuInfo == null || ListUtils.isEmpty(snapshot.menuInfo.menus)
                || snapshot.channelFilter == null || ListUtils.isEmpty(snapshot.channelFilter.channelFilters)) {
            TVCommonLog.i("ListSnapshotUtils", "convertListIndex failed: Invalid snapshotData");
            return null;
        }
        ListInfo result = new ListInfo();
        result.listType = 1;
        result.stMenuInfo = toMenuInfo(snapshot.menuInfo);
        result.iJumpType = snapshot.jumpType;
        result.stListChannelFilter = toListChannelFilter(snapshot.channelFilter);
        result.stPayInfo = new ListPayInfo();
        result.iHasMultiFilter = 1;
        return result;
    }

    ///
    /// Parses snapshot JSON into a ListInfo.
    ///
    public static ListInfo parseListInfo(String snapshotData) {
        if (TextUtils.isEmpty(snapshotData)) {
            TVCommonLog.i("ListSnapshotUtils", "convertListIndex failed: Invalid snapshotData");
            return null;
        }
        MenuConfig snapshot;
        try {
            // Any exception thrown by Gson, such as one for malformed JSON or a type mismatch, is
            // caught and turned into a null result instead of propagating.
            snapshot = JsonParser.GSON().fromJson(snapshotData, MenuConfig.class);
        } catch (Exception e) {
            TVCommonLog.i("ListSnapshotUtils", "convertListIndex failed: Invalid snapshotData");
            return null;
        }
        return toListInfo(snapshot);
    }

    /**
     * Converts each area that passes both HomeSnapshotConverter.toGroupInfo and toListGroup and
     * skips the rest. The page is returned even when no group remains, with is_all_data set to
     * true and an empty next_url.
     */
    private static ListPage toListPage(AreaConfig config) {
        if (config == null || ListUtils.isEmpty(config.areas)) {
            TVCommonLog.i("ListSnapshotUtils", "convertListPage failed: Invalid snapshotData");
            return null;
        }
        ListPage listPage = new ListPage();
        listPage.is_all_data = true;
        listPage.next_url = "";
        listPage.groups = new ArrayList<>();
        ArrayList<LayoutGroup> areas = config.areas;
        int size = areas.size();
        for (int i = 0; i < size; i++) {
            GroupInfo groupInfo = HomeSnapshotConverter.toGroupInfo(areas.get(i));
            ListGroup listGroup = toListGroup(groupInfo);
            if (listGroup != null) {
                listPage.groups.add(listGroup);
            }
        }
        return listPage;
    }

    ///
    /// Parses snapshot JSON into a ListPage.
    ///
    public static ListPage parseListPage(String snapshotData) {
        if (TextUtils.isEmpty(snapshotData)) {
            TVCommonLog.i("ListSnapshotUtils", "convertListPage failed: Invalid snapshotData");
            return null;
        }
        AreaConfig config;
        try {
            config = JsonParser.GSON().fromJson(snapshotData, AreaConfig.class);
        } catch (Exception e) {
            TVCommonLog.i("ListSnapshotUtils", "convertListPage failed: Invalid snapshotData");
            return null;
        }
        return toListPage(config);
    }

    /**
     * Returns null for a missing or empty menu list, which toListInfo has already ruled out. The
     * menu id, CSS id and default index are fixed at 0, "" and 0.
     */
    private static MenuInfo toMenuInfo(MenuInfo2 menuInfo2) {
        if (menuInfo2 == null || ListUtils.isEmpty(menuInfo2.menus)) {
            return null;
        }
        MenuInfo menuInfo = new MenuInfo();
        menuInfo.iMenuId = 0;
        menuInfo.strCssId = "";
        menuInfo.iDefaultMenuIdx = 0;
        ArrayList<MenuItem> menus = new ArrayList<>();
        for (MenuItem2 menu : menuInfo2.menus) {
            MenuItem menuItem = new MenuItem();
            menuItem.strId = menu.id;
            menuItem.strName = menu.name;
            menuItem.hasTarget = (short) menu.hasTarget;
            // A target is copied only when present, with vecData set to null; otherwise stTarget
            // stays unset.
            if (menu.target != null) {
                TargetInfo tt = new TargetInfo();
                tt.type = menu.target.type;
                tt.strNextParam = menu.target.nextParam;
                tt.nextType = menu.target.nextType;
                tt.vecData = null;
                menuItem.stTarget = tt;
            }
            menuItem.index_eng_tag = menu.engTag;
            menuItem.index_type = menu.indexType;
            menus.add(menuItem);
        }
        menuInfo.setVecMenu(menus);
        return menuInfo;
    }

    /**
     * Copies the id, title item and title flag, then converts each line and drops those that fail.
     * The group is returned even if no line remains.
     */
    private static ListGroup toListGroup(GroupInfo groupInfo) {
        if (groupInfo == null || ListUtils.isEmpty(groupInfo.lines)) {
            return null;
        }
        ListGroup listGroup = new ListGroup();
        listGroup.group_id = groupInfo.groupId;
        listGroup.title = groupInfo.titleItem;
        listGroup.show_title = groupInfo.showTitle;
        listGroup.lines = new ArrayList<>();
        for (LineInfo lineInfo: groupInfo.lines) {
            ListLine listLine = toListLine(lineInfo);
            if (listLine != null) {
                listGroup.lines.add(listLine);
            }
        }
        return listGroup;
    }

    /**
     * Each component contributes its first grid as one list item. HomeSnapshotConverter.toLineInfo
     * puts exactly one grid in each component, so lines built there keep every item in order.
     */
    private static ListLine toListLine(LineInfo lineInfo) {
        if (lineInfo == null || ListUtils.isEmpty(lineInfo.components)) {
            TVCommonLog.i("ListSnapshotUtils", "convertToListLine failed: Invalid LineInfo");
            return null;
        }
        ListLine listLine = new ListLine();
        listLine.line_type = lineInfo.lineType;
        listLine.items = new ArrayList<>(lineInfo.components.size());
        for (ComponentInfo componentInfo : lineInfo.components) {
            listLine.items.add(componentInfo.grids.get(0));
        }
        return listLine;
    }
}
