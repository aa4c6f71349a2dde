/*
 * Turns JSON snapshot strings into the page and search structures used by the UI. A rank list
 * becomes a PageContent, search result areas become a SearchResultPageContent through
 * HomeSnapshotConverter, and search suggestions become a SearchInfo. For rank lists, buildSection
 * turns each RankSection into groups with buildGroup. buildLines then splits each group's posters
 * into lines of at most six components, and each poster becomes an encoded view in
 * buildPosterItem. Every public method returns null on empty input, on a JSON syntax error, or
 * when nothing usable is left after conversion. All methods are static and keep no state between
 * calls.
 */
package app.search.snapshot;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvSearchSectionPage.PageContent;
import com.lanvenex.video.data.jce.tvSearchSectionPage.SearchResultPageContent;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GroupCellInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GroupDataInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GroupItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ListData;
import com.lanvenex.video.data.jce.tvVideoComm.MenuInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.SearchInfo;
import com.lanvenex.video.data.jce.tvVideoComm.SearchRspData;
import com.lanvenex.video.data.jce.tvVideoComm.SearchRspResult;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineFillInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PageCommonInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.util.JsonParser;

import report.model.ModelConverter;
import app.detail2.ListUtils;
import app.ui.JceStructConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * It is responsible for converting search snapshot data into corresponding data types.
 */
public class SearchSnapshotUtils {

    private static final String TAG = "SearchSnapshotUtils";

    /**
     * Returns the search homepage waterfall data.
     *
     * @param snapshotData The snapshot data
     * @return The {@link PageContent}
     */
    public static PageContent convertHomeWaterfall(String snapshotData) {
        // Null or empty input returns null at once, without parsing or logging.
        if (TextUtils.isEmpty(snapshotData)) {
            return null;
        }

        RankListResponse rankListResponse;
        // Only JsonSyntaxException is caught here; a null parse result is handled by the check
        // below.
        try {
            rankListResponse = JsonParser.GSON().fromJson(snapshotData, RankListResponse.class);
        } catch (JsonSyntaxException e) {
            TVCommonLog.e(TAG, "convertSearchHomeWaterfall failed: Json parsing error", e);
            return null;
        }

        // A null parse result and an empty rank list both fall through to the info log and a null
        // return.
        if (rankListResponse != null && !ListUtils.isEmpty(rankListResponse.rankList)) {
            PageContent pageContent = new PageContent();
            // An empty context together with isEnd set to true makes the snapshot one complete
            // page with nothing more to load.
            pageContent.pageContext = "";
            pageContent.isEnd = true;

            ArrayList<SectionInfo> sections = new ArrayList<>();
            // Sections that convert to null are dropped, so the page may hold fewer sections than
            // rankList.
            for (RankSection item : rankListResponse.rankList) {
                SectionInfo section = buildSection(item);
                if (section != null) {
                    sections.add(section);
                }
            }

            // If every section was dropped, null is returned rather than an empty page.
            if (sections.isEmpty()) {
                TVCommonLog.w(TAG, "convertData failed: Failed to convert to section.");
                return null;
            }
            pageContent.curPageContent = sections;
            return pageContent;
        }

        TVCommonLog.i(TAG, "convertSearchHomeWaterfall failed: Invalid snapshotData " + snapshotData);
        return null;
    }

    /**
     * Returns the search results data.
     *
     * @param snapshotData The snapshot data
     * @return The {@link SearchResultPageContent}
     */
    public static SearchResultPageContent convertSearchResult(String snapshotData) {
        if (TextUtils.isEmpty(snapshotData)) {
            return null;
        }

        AreaGroupInfo data;
        try {
            // As with the waterfall, a syntax error, a null result or an empty area list all lead
            // to a null return.
            data = JsonParser.GSON().fromJson(snapshotData, AreaGroupInfo.class);
        } catch (JsonSyntaxException e) {
            TVCommonLog.e(TAG, "convertSearchResult failed: Json parsing error", e);
            return null;
        }

        if (data != null && !ListUtils.isEmpty(data.areas)) {
            SearchResultPageContent content = new SearchResultPageContent();
            content.resultTitle = data.title;

            PageCommonInfo commonInfo = new PageCommonInfo();
            content.commonInfo = commonInfo;
            commonInfo.pageContext = "";
            commonInfo.isPageEnd = true;

            // Building sections from areas is left to HomeSnapshotConverter; if it yields no
            // section, the whole result is null.
            ArrayList<SectionInfo> sections = HomeSnapshotConverter.toSectionInfos(data.areas);
            if (sections.isEmpty()) {
                TVCommonLog.i(TAG, "convertData failed: No section.");
                return null;
            }
            content.currPageContents = sections;
            return content;
        }

        TVCommonLog.i(TAG, "convertSearchResult failed: Invalid snapshotData");
        return null;
    }

    /**
     * Returns the smart box data.
     *
     * @param snapshotData The snapshot data
     * @return The {@link SearchInfo}
     */
    public static SearchInfo convertSmartBox(String snapshotData) {
        if (TextUtils.isEmpty(snapshotData)) {
            return null;
        }
        SearchSuggestions response;
        try {
            response = JsonParser.GSON().fromJson(snapshotData, SearchSuggestions.class);
        } catch (JsonSyntaxException e) {
            TVCommonLog.e(TAG, "convertSmartBox failed: Json parsing error", e);
            return null;
        }

        if (response != null && !ListUtils.isEmpty(response.suggestions)) {
            // The response is built bottom-up: a result header with zero codes and an empty
            // message, then one group with a fixed title holding all suggestions, then ListData
            // wrapping that group, then SearchRspData with an empty menu and banner list.
            SearchRspResult result = new SearchRspResult();
            result.ret = 0;
            result.code = 0;
            result.msg = "";

            GroupDataInfo groupData = new GroupDataInfo();
            groupData.group_id = 1;
            groupData.group_title = "猜你想搜";
            groupData.group_icon_url = "";
            groupData.group_icon_width = 0;
            groupData.group_icon_height = 0;
            groupData.is_all_data = true;
            groupData.next_url = "";
            groupData.group_type = 0;
            groupData.group_report_type = 0;
            // Suggestions keep their order, and each string becomes one item.
            groupData.group_data = buildGroupItems(response.suggestions);

            ListData listData = new ListData();
            listData.session = "";
            listData.reportInfo = new ReportInfo();
            // Exactly one group is added, so the list is sized for one.
            listData.vecGroupData = new ArrayList<>(1);
            listData.vecGroupData.add(groupData);

            SearchRspData data = new SearchRspData();
            data.menu = new MenuInfo();
            data.menu.menu_icon_url = "";
            data.menu.menu_infos = new ArrayList<>();
            data.menu.need_filter = false;
            data.menu.default_index = 0;
            data.session_id = "";
            data.banner_list = new ArrayList<>();
            data.search_data = listData;

            SearchInfo searchInfo = new SearchInfo();
            searchInfo.result = result;
            searchInfo.data = data;
            return searchInfo;
        }

        TVCommonLog.i(TAG, "convertSmartBox failed: Invalid snapshotData " + snapshotData);
        return null;
    }

    /**
     * Puts each suggestion string in its own GroupItemInfo as the title of a new cell. Null or
     * empty input returns an empty list, not null. Strings are not filtered, so null or blank
     * entries still produce items.
     */
    private static ArrayList<GroupItemInfo> buildGroupItems(ArrayList<String> suggestions) {
        if (suggestions == null || suggestions.isEmpty()) {
            return new ArrayList<>();
        }

        ArrayList<GroupItemInfo> items = new ArrayList<>(suggestions.size());
        for (String item : suggestions) {
            GroupItemInfo itemInfo = new GroupItemInfo();
            itemInfo.cell_info = new GroupCellInfo();
            itemInfo.cell_info.title = item;
            items.add(itemInfo);
        }
        return items;
    }

    /**
     * Builds one group from a LineGroupData, or returns null when it has no items or no poster
     * converts. index is the group's position in the source list, so the id does not shift when
     * earlier groups are skipped.
     */
    private static GroupInfo buildGroup(LineGroupData lineGroupData, int index, String prefix) {
        if (lineGroupData == null || ListUtils.isEmpty(lineGroupData.items)) {
            return null;
        }

        // Example: prefix "section_id" with index 2 gives "section_id_group_id_2".
        String groupId = prefix + "_group_id_" + index;
        // The group id is passed down so that every line records its parent group.
        ArrayList<LineInfo> lines = buildLines(groupId, lineGroupData.items);
        if (ListUtils.isEmpty(lines)) {
            return null;
        }

        GroupInfo groupInfo = new GroupInfo();
        groupInfo.groupId = groupId;
        groupInfo.titleItem = buildTitleItem(lineGroupData.title);
        groupInfo.showTitle = true;
        groupInfo.lines = lines;
        return groupInfo;
    }

    /**
     * Converts one RankSection, returning null when its list is null or empty or when no group
     * survives conversion.
     */
    private static SectionInfo buildSection(RankSection item) {
        if (item == null || ListUtils.isEmpty(item.list)) {
            return null;
        }
        // This one id is used both as the section id and as the prefix of every group id in the
        // section.
        String sectionId = "section_id";
        int size = item.list.size();
        ArrayList<GroupInfo> groups = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            LineGroupData lineGroupData = item.list.get(i);
            // i is the position in the source list, not the count of groups kept so far.
            GroupInfo groupInfo = buildGroup(lineGroupData, i, sectionId);
            if (groupInfo != null) {
                groups.add(groupInfo);
            }
        }

        if (groups.isEmpty()) {
            return null;
        }

        SectionInfo sectionInfo = new SectionInfo();
        sectionInfo.sectionId = sectionId;
        sectionInfo.sectionType = 13;
        // The section title comes from HomeSnapshotConverter, while each group title comes from
        // buildTitleItem.
        sectionInfo.titleItem = HomeSnapshotConverter.createTitleItem(item.title);
        sectionInfo.showTitle = true;
        sectionInfo.groups = groups;
        // The first kept group becomes the default; groups cannot be empty here because of the
        // check above.
        sectionInfo.defaultGroupID = groups.get(0).groupId;
        return sectionInfo;
    }

    /**
     * Returns null when the item is null or has no picVt, since that picture fills the poster
     * background. It also returns null when encoding the view fails.
     */
    private static ItemInfo buildPosterItem(PosterItem item) {
        if (item == null || TextUtils.isEmpty(item.picVt)) {
            return null;
        }

        PosterViewInfo viewI = new PosterViewInfo();
        viewI.posterType = 88;
        viewI.backgroundPic = item.picVt;
        viewI.titleShowMode = 3;
        // Title and description are set only when non-empty; otherwise the PosterViewInfo defaults
        // stay.
        if (!TextUtils.isEmpty(item.title)) {
            viewI.mainText = item.title;
        }
        if (!TextUtils.isEmpty(item.desc)) {
            viewI.secondaryText = item.desc; // 榜单描述
        }

        // A null or empty tag list gives an empty list, never null, and tags without a picUrl are
        // left out.
        viewI.ottTags = ViewInfoBuilders.toOttTags(item.ottTags); // 标签

        View view = new View();
        view.viewType = 1;
        view.subViewType = viewI.posterType;
        // The view carries both the struct itself and its encoded form, and an encoding failure
        // drops the whole item.
        view.mData = viewI;
        try {
            view.viewData = JceStructConverter.encode(viewI);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "convertToRankListItem failed: ", e);
            return null;
        }

        ItemInfo itemInfo = new ItemInfo();
        itemInfo.dtReportInfo = new DTReportInfo();
        itemInfo.view = view;

        // When the snapshot has no action, itemInfo.action is left unset.
        ActionInfo action = item.action;
        if (action != null) {
            itemInfo.action = ModelConverter.toActionFromArgs(action.actionId, action.args);
        }
        return itemInfo;
    }

    /**
     * Splits posters into lines of at most six components, each holding one grid with one item.
     * Posters that fail buildPosterItem are skipped and take no slot. Example: 14 valid posters
     * give lines of 6, 6 and 2 at positions 0, 1 and 2, while 12 give exactly two lines. Null or
     * empty input returns null, and an empty list comes back when no poster converts.
     */
    private static ArrayList<LineInfo> buildLines(String parentId, List<PosterItem> posterItems) {
        if (ListUtils.isEmpty(posterItems)) {
            return null;
        }

        int size = posterItems.size();
        ArrayList<LineInfo> lines = new ArrayList<>();
        int pos = 0;
        // After each full line a fresh list is started, because the full list now belongs to the
        // line just built.
        ArrayList<ComponentInfo> components = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            ItemInfo item = buildPosterItem(posterItems.get(i));
            if (item == null) {
                continue;
            }

            GridInfo gridInfo = new GridInfo();
            gridInfo.gridMode = 0;
            gridInfo.items = new ArrayList<>(1);
            gridInfo.items.add(item);

            ComponentInfo component = new ComponentInfo();
            component.componentType = 8;
            component.dtReportInfo = new DTReportInfo();
            component.grids = new ArrayList<>(1);
            component.grids.add(gridInfo);

            components.add(component);
            // Each line holds at most 6 components
            if (components.size() >= 6) {
                lines.add(buildRankLine(parentId, components, pos));
                // pos counts the lines emitted so far and feeds the line id.
                pos++;
                components = new ArrayList<>();
            }
        }


        // Emits the last partial line; nothing is added when the count was an exact multiple of
        // six or when nothing converted.
        if (!components.isEmpty()) {
            lines.add(buildRankLine(parentId, components, pos));
        }
        return lines;
    }

    /**
     * Wraps a group title in an encoded LogoTextViewInfo view, with an empty Action and report
     * info. The title is used as given, even when it is null.
     */
    private static ItemInfo buildTitleItem(String title) {
        LogoTextViewInfo titleViewInfo = new LogoTextViewInfo();
        titleViewInfo.mainText = title;
        titleViewInfo.logoTextType = 126;

        View titleView = new com.lanvenex.video.data.jce.tvVideoComm.View();
        titleView.viewType = 114;
        titleView.subViewType = titleViewInfo.logoTextType;
        titleView.mData = titleViewInfo;
        titleView.viewData = JceStructConverter.encode(titleViewInfo);

        ItemInfo titleItem = new ItemInfo();
        titleItem.view = titleView;
        titleItem.action = new Action();
        titleItem.dtReportInfo = new DTReportInfo();
        return titleItem;
    }

    /**
     * Line ids depend only on pos, so pos 1 gives "rank_list_line_1" in every group; groupId is
     * what ties a line to its group.
     */
    private static LineInfo buildRankLine(String parentId, ArrayList<ComponentInfo> components, int pos) {
        LineInfo lineInfo = new LineInfo();
        lineInfo.lineId = "rank_list_line_" + pos;
        lineInfo.isList = true;
        lineInfo.groupId = parentId;
        lineInfo.lineType = 64;
        lineInfo.lineFillInfo = new LineFillInfo();
        lineInfo.lineHeightShrinkLevel = 1;
        // The given list is stored as it is, not copied, which is why buildLines starts a new list
        // after each call.
        lineInfo.components = components;
        return lineInfo;
    }
}
