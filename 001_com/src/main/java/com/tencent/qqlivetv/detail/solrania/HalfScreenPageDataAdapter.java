/*
 * Holds the sections, rows and flattened items of a half-screen page and serves them to a list as
 * HomeDataSource and ItemProvider. requestPageData sends a HalfScreenPageDataRequest.
 * PageResponseHandler drops stale replies by sequence number. On refresh, handleNewPanel clears
 * state and hands the leading fixed sections to topSectionFilter, and applySections appends the
 * rest. Group data that arrives later goes through handleSectionUpdate, which either appends after
 * the last section or rebuilds everything and diffs against the old items. sectionIdsByGroup links
 * expanded child sections to their group, and setSectionManager must be called before any data is
 * applied because clearing and appending use it without a null check.
 */
package com.tencent.qqlivetv.detail.solrania;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PagePanel;
import com.lanvenex.video.data.jce.tvVideoSuper.PanelBaseInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.widget.AsyncLineUpdateIndexInfo;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.arch.home.dataserver.Item;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import app.detail2.ItemProvider;
import app.detail2.ListUtils;

import app.home.JceDeepCopy;
import app.home.data.AsyncDataManager;
import app.home.data.AsyncDataUtils;
import app.home.data.DataInfoCallback;
import app.home.layout2.LayoutHelperFinder;

import home.channel.HomeDataSource;
import home.channel.LineItemContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 半屏覆盖层页面的数据适配器
 */
public class HalfScreenPageDataAdapter implements HomeDataSource, ItemProvider {
    /**
     * Receives onDataInfoGet after sections are applied and onDataInfoError on empty panels or
     * failed requests; when null, only a log line is written.
     */
    public DataInfoCallback dataCallback;
    public DTReportInfo reportInfo;
    /**
     * Merged by applyReportData into reportInfo.reportData, overwriting server entries with the
     * same key.
     */
    private Map<String, String> extraReportData;
    private LayoutHelperFinder sectionManager;
    /**
     * Receives the leading fixed sections on each refresh, or null sections when the panel
     * declares none; when unset, every section stays in this adapter.
     */
    private HalfScreenFixedDataAdapter topSectionFilter;
    private ActionValueMap actionValues;
    /**
     * Layout item count copied from sectionManager at the end of each applySections; clearData
     * does not reset it.
     */
    private int itemCount;
    /**
     * Page id used for AsyncDataManager caches, section expansion and group requests.
     */
    public final String pageKey;
    /**
     * 本地section下的子sections
     */
    private final ConcurrentMap<String, Set<String>> sectionIdsByGroup = new ConcurrentHashMap<>();
    /**
     * Non-fixed sections in display order; indexOfChannel and getGroupInfo index into it.
     */
    private final ArrayList<SectionInfo> sections = new ArrayList<>();
    /**
     * One LineItemContext per built row, in the same order as the layout helpers; getCount and
     * getItem read it.
     */
    private final ArrayList<LineItemContext> rows = new ArrayList<>();
    /**
     * Flattened items of all rows built by HomeDataUtils.addLineItems; getItem2, getItemViewType
     * and the rebuild diff read it.
     */
    private final ArrayList<Item> items = new ArrayList<>();
    public ResponseErrorMapper errorMapper = null;
    private Map<String, String> requestParams;
    /**
     * Paging cursor from the last successful response, sent with the next request; an empty value
     * stops loadNextPage.
     */
    public String pageContext;
    /**
     * Set when a request is sent and cleared in both response callbacks; while true,
     * requestPageData sends nothing.
     */
    public boolean isRequesting;
    /**
     * Incremented for each sent request; a response is applied only when its handler carries the
     * current value.
     */
    public int requestSeq = 0;

    public HalfScreenPageDataAdapter(ActionValueMap actionValues, String pageKey) {
        this.actionValues = actionValues;
        this.pageKey = pageKey;
    }

    public void setDataCallback(DataInfoCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    public void setTopSectionFilter(HalfScreenFixedDataAdapter halfScreenDataAdapter) {
        this.topSectionFilter = halfScreenDataAdapter;
    }

    public void setSectionManager(LayoutHelperFinder sectionManager) {
        this.sectionManager = sectionManager;
    }

    public void setExtraReportData(Map<String, String> extraReportData) {
        this.extraReportData = extraReportData;
    }

    /**
     * 数据更新回调
     *
     * @param groupKey 更新组的key
     * @param addNewSections 是否是新增sections
     */
    public void handleSectionUpdate(AsyncDataManager.GroupKey groupKey, boolean addNewSections) {
        // Deep copy, because rebuildAndUpdateData calls clearData, which empties the live sections
        // list; this copy is what gets applied again.
        ArrayList<SectionInfo> existSections =
                JceDeepCopy.copyArrayList(sections, JceDeepCopy::copySectionInfo);
        // Ignores the update when no simple or list section on screen maps to the updated group in
        // the AsyncDataManager cache; a match also guarantees the list is non-empty for the
        // last-element reads below.
        boolean allRemoved = !containsMatchingSection(groupKey, existSections);
        if (allRemoved) {
            return;
        }

        boolean updateAll = false;
        // Replacing data always rebuilds all rows.
        if (!addNewSections) {
            updateAll = true;
        } else {
            // [局部更新]只支持增量数据会接在同一个group的section里，如果是新增一个section，直接全部更新
            String updateSectionId = groupKey.sectionKey.sectionId;
            String lastSectionId = existSections.get(existSections.size() - 1).sectionId;
            // belongsToGroup climbs the parent chain from the last section; e.g. with
            // sectionIdsByGroup {g1:{s7}} and s7 last, an update for g1 appends while one for g2
            // rebuilds.
            if (!belongsToGroup(updateSectionId, lastSectionId)) {
                updateAll = true;
            }
        }

        if (updateAll) {
            rebuildAndUpdateData(existSections);
            return;
        }

        // appendData
        // [局部更新]只支持直接更新lastSectionId的section组
        String lastSectionId = existSections.get(existSections.size() - 1).sectionId;
        // Only sections after the last shown one are appended.
        appendSectionsAfter(groupKey, lastSectionId);
    }

    private void appendSectionsAfter(AsyncDataManager.GroupKey groupKey, String afterSectionId) {
        ArrayList<SectionInfo> groupSections =
                JceDeepCopy.copyArrayList(
                        AsyncDataManager.getInstance().getGroupSections(groupKey),
                        JceDeepCopy::copySectionInfo);
        if (ListUtils.isEmpty(groupSections)) {
            TVCommonLog.i("HalfScreenPageDataAdapter", "update no more data!");
            return;
        }

        // Example: group sections [a, b, c, d] with anchor b give index 1, so c and d are
        // appended.
        int index = HomeDataUtils.indexOfSection(groupSections, afterSectionId);
        // A missing anchor gives -1, and the appended range then starts at the group's first
        // section.
        int start = index < 0 ? 0 : index + 1;
        ArrayList<SectionInfo> newSections =
                new ArrayList<>(groupSections.subList(start, groupSections.size()));

        // The appended ids are recorded under the group's section id, so findGroupIdBySection and
        // belongsToGroup map them back to this group later.
        String gid = groupKey.sectionKey.sectionId;
        Set<String> sIds = sectionIdsByGroup.get(gid);
        if (sIds == null) {
            sIds = new HashSet<>();
            sectionIdsByGroup.put(gid, sIds);
        }
        for (SectionInfo info : newSections) {
            sIds.add(info.sectionId);
        }
        // Appending neither refreshes nor diffs; the callback reports only the number of added
        // items.
        applySections(newSections, false /*refresh*/, false, null);
    }

    /**
     * Removes, in place, every section of type 100 and every section recorded as a child of any
     * group; the rest is what rebuildAndUpdateData applies again.
     */
    private void clearLocalSections(ArrayList<SectionInfo> sections) {
        if (sections == null) {
            return;
        }
        // Reads sectionIdsByGroup, so this must run before clearData empties the map.
        Set<String> allSectionIds = new HashSet<>();
        for (Set<String> sectionIds : sectionIdsByGroup.values()) {
            allSectionIds.addAll(sectionIds);
        }

        ArrayList<SectionInfo> removeSections = new ArrayList<>();
        for (SectionInfo info : sections) {
            if (info.sectionType == 100
                    || allSectionIds.contains(info.sectionId)) {
                removeSections.add(info);
            }
        }
        sections.removeAll(removeSections);
        TVCommonLog.i("HalfScreenPageDataAdapter",
                "clearLocalSections " + sections.size() + ",rmSize=" + removeSections.size());
    }

    /**
     * Returns not a view type but the position in items of the first isCeiling item tied to the
     * same group as the item at position, or -1 for an invalid position, missing section data or
     * no match.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < 0 || items.size() <= position) {
            return -1;
        }
        Item it = items.get(position);
        LineItemContext liContext = it != null ? it.lineData : null;
        if (liContext == null || liContext.section == null) {
            return -1;
        }
        return findItemIndex(liContext);
    }

    /**
     * Type-100 rows with groups match an isCeiling item listing their first group id; other rows
     * look up the group key they were recorded under and match an isCeiling item whose section id
     * equals that key.
     */
    private int findItemIndex(LineItemContext liContext) {
        SectionInfo sectionInfo = liContext.section;
        int sectionType = sectionInfo.sectionType;
        String sectionId = sectionInfo.sectionId;
        if (isGroupSection(liContext, sectionType)) {
            String gId = liContext.section.groups.get(0).groupId;
            for (int i = 0; i < items.size(); i++) {
                Item item = items.get(i);
                if (isItemInCeilingGroup(gId, item)) {
                    return i;
                }
            }
        } else {
            // Empty when the section was never recorded under a group, which leaves -1.
            String sId = findGroupIdBySection(sectionId);
            if (!TextUtils.isEmpty(sId)) {
                for (int i = 0; i < items.size(); i++) {
                    Item item = items.get(i);
                    if (isCeilingSectionItem(sId, item)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Scans every group set and returns the first key containing the id; the empty string means
     * the section has no recorded parent.
     */
    private String findGroupIdBySection(String sectionId) {
        for (Map.Entry<String, Set<String>> entry : sectionIdsByGroup.entrySet()) {
            if (entry.getValue().contains(sectionId)) {
                return entry.getKey();
            }
        }
        return "";
    }

    /**
     * Key function for calcListDiff; items without section data all map to the empty string.
     */
    private String getSectionIdOfItem(Item item) {
        if (item != null
                && item.lineData != null
                && item.lineData.section != null
                && item.lineData.section.sectionId != null) {
            return item.lineData.section.sectionId;
        }
        return "";
    }

    /**
     * Indexes the flattened items, unlike getItem, which indexes rows.
     */
    @Override
    public Item getItem2(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        TVCommonLog.e("HalfScreenPageDataAdapter", "getItem index invalid " + index);
        return null;
    }

    /**
     * Called after a refresh replaces reportInfo, so the extra entries are laid on top of the
     * server's data each time; creates the report object and its map when missing.
     */
    public void applyReportData() {
        if (extraReportData == null || extraReportData.isEmpty()) {
            return;
        }
        if (reportInfo == null) {
            reportInfo = new DTReportInfo();
        }
        if (reportInfo.reportData == null) {
            reportInfo.reportData = new HashMap<>();
        }
        reportInfo.reportData.putAll(extraReportData);
    }

    @Override
    public int indexOfChannel(String sectionId) {
        return HomeDataUtils.indexOfSection(sections, sectionId);
    }

    /**
     * Never returns null: an out-of-range position or a section without groups gives an empty
     * GroupInfo.
     */
    @Override
    public GroupInfo getGroupInfo(int sectionPos) {
        if (sectionPos < 0 || sectionPos >= sections.size()) {
            return new GroupInfo();
        }
        ArrayList<GroupInfo> groups = sections.get(sectionPos).groups;
        if (groups != null && groups.size() > 0) {
            return groups.get(0);
        } else {
            return new GroupInfo();
        }
    }

    /**
     * Counts rows, whereas getItemCount returns the layout item count.
     */
    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public LineItemContext getItem(int position) {
        if (position >= 0 && position < rows.size()) {
            return rows.get(position);
        }

        TVCommonLog.i("HalfScreenPageDataAdapter", "getItem position=" + position);
        return null;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Requires sectionManager to be set; itemCount, pageContext and reportInfo keep their values.
     */
    public void clearData() {
        rows.clear();
        items.clear();
        sectionManager.clear();
        sections.clear();
        sectionIdsByGroup.clear();
    }

    /**
     * Also drops this page's sections from AsyncDataManager; with dataCallback null, a later
     * applySections only logs.
     */
    public void release() {
        clearData();
        dataCallback = null;
        AsyncDataManager.getInstance().removeSectionsByPage(pageKey);
    }

    /**
     * True only for type 100 when the section has at least one group.
     */
    public boolean isGroupSection(LineItemContext liContext, int sectionType) {
        if (sectionType != 100
                || liContext.section == null
                || ListUtils.isEmpty(liContext.section.groups)) {
            return false;
        }
        return true;
    }

    /**
     * Requires an isCeiling section with a groups list and matches any group in it.
     */
    private boolean isItemInCeilingGroup(String groupId, Item item) {
        if (!(item.lineData != null && item.lineData.section != null
                && item.lineData.section.groups != null
                && item.lineData.section.isCeiling)) {
            return false;
        }

        ArrayList<GroupInfo> groups = item.lineData.section.groups;
        for (GroupInfo group : groups) {
            if (TextUtils.equals(groupId, group.groupId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Still requires a non-null groups list although only the section id is compared.
     */
    private boolean isCeilingSectionItem(String sectionId, Item item) {
        if (!(item.lineData != null && item.lineData.section != null
                && item.lineData.section.groups != null
                && item.lineData.section.isCeiling)) {
            return false;
        }

        return TextUtils.equals(sectionId, item.lineData.section.sectionId);
    }

    /**
     * Replaces sectionId with its recorded parent until the parent equals groupId (true) or none
     * is found (false); e.g. {g1:{s2}, s2:{s5}} with groupId g1 and sectionId s5 goes s5, s2, g1
     * and returns true.
     */
    private boolean belongsToGroup(String groupId, String sectionId) {
        String parentId;
        while (true) {
            parentId = findGroupIdBySection(sectionId);
            if (TextUtils.equals(groupId, parentId)) {
                return true;
            }

            if (TextUtils.isEmpty(parentId)) {
                return false;
            }
            sectionId = parentId;
        }
    }

    /**
     * Checks only simple and list section types, looking each up in the section cache of the
     * update's page and comparing with the update's group id.
     */
    private boolean containsMatchingSection(AsyncDataManager.GroupKey groupKey,
            ArrayList<SectionInfo> sections) {
        for (SectionInfo info : sections) {
            if (!HomeDataUtils.isSimpleSectionType(info.sectionType)
                    && !HomeDataUtils.isListSectionType(info.sectionType)) {
                continue;
            }
            String groupId =
                    AsyncDataManager.getInstance().getSectionCache(groupKey.sectionKey.pageId, info.sectionId);
            if (TextUtils.equals(groupKey.groupId, groupId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 该行所在分组尚未加载完时，请求分组的后续数据
     */
    boolean recordSectionStat(LineItemContext liContext) {
        SectionInfo sectionInfo = liContext.section;
        int sectionType = sectionInfo.sectionType;
        String sectionId = sectionInfo.sectionId;
        int type;
        String groupId;
        String sectionFromUrl;
        String pageId = pageKey;
        // Group rows (type 1) use their first group id and the section found for it among
        // sections; child rows (type 2) use their recorded parent key and the group id cached for
        // that key.
        if (isGroupSection(liContext, sectionType)) {
            groupId = liContext.section.groups.get(0).groupId;
            sectionFromUrl = HomeDataUtils.findSectionIdByGroupId(groupId, sections);
            type = 1;
        } else {
            sectionFromUrl = findGroupIdBySection(sectionId);
            if (TextUtils.isEmpty(sectionFromUrl)) {
                // A section outside any group has nothing to load.
                return false;
            }

            groupId =
                    AsyncDataManager.getInstance().getSectionCache(pageKey, sectionFromUrl);
            type = 2;
        }
        // Requests only when the group id is known and AsyncDataManager does not mark the group as
        // ended; the row's holder is passed with the request.
        if (needsSectionUpdate(pageId, sectionFromUrl, groupId)) {
            // 请求业务数据
            AsyncDataManager.getInstance()
                    .requestDataWithKey(pageId, sectionFromUrl, groupId, sectionId, type, liContext.holder);
        }
        // Every path returns false, so requestMoreForRow also returns false.
        return false;
    }

    /**
     * Out-of-range positions and rows without section data do nothing.
     */
    public boolean requestMoreForRow(int position) {
        if (position >= 0 && position < rows.size()) {
            LineItemContext liContext = rows.get(position);
            if (liContext != null && liContext.section != null) {
                return recordSectionStat(liContext);
            }
        }
        return false;
    }

    private boolean needsSectionUpdate(String pageId, String sectionId, String groupId) {
        return !TextUtils.isEmpty(groupId)
                && !AsyncDataManager.getInstance().isGroupEnd(pageId, sectionId, groupId);
    }

    private void rebuildAndUpdateData(ArrayList<SectionInfo> sections) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("HalfScreenPageDataAdapter", "rebuildAndUpdateData");
        }
        // Old items are snapshotted before clearing so applySections can diff them against the
        // rebuilt list.
        ArrayList<Item> oldItems = new ArrayList<>(items);
        ArrayList<LineItemContext> oldRows = new ArrayList<>(rows);
        // Must run before clearData, which empties the sectionIdsByGroup map that
        // clearLocalSections reads.
        clearLocalSections(sections);
        clearData();
        // With calcDiff true, the callback gets an AsyncLineUpdateIndexInfo comparing old and new
        // items by section id.
        applySections(sections, false /*refresh*/, true, oldItems);
    }

    /**
     * Returns true when the caller must stop, after state is cleared and onDataInfoError is sent
     * for a panel without sections; otherwise fills returnSections with the non-fixed sections and
     * returns false.
     */
    boolean handleNewPanel(PagePanel pagePanel, ArrayList<SectionInfo> returnSections) {
        TVCommonLog.i("HalfScreenPageDataAdapter", "onResponse newRequest");
        rows.clear();
        items.clear();
        sectionManager.clear();
        sections.clear();
        sectionIdsByGroup.clear();
        if (pagePanel.sections == null || pagePanel.sections.isEmpty()) {
            if (dataCallback != null) {
                dataCallback.onDataInfoError("", null, false);
            } else {
                TVCommonLog.i("HalfScreenPageDataAdapter", "dataCallback = null");
            }
            return true;
        }
        // 解析吸顶数据
        int topSectionOffset = 0;
        // e.g. fixTopSectionSize 2 with 5 sections sends sections 0 and 1 to topSectionFilter and
        // returns 2 to 4; a size of 9 is capped at 5, leaving nothing here.
        if (topSectionFilter != null
                && pagePanel.panelBaseInfo != null
                && pagePanel.panelBaseInfo.fixTopSectionSize > 0) {
            topSectionOffset = Math.min(pagePanel.panelBaseInfo.fixTopSectionSize,
                    pagePanel.sections.size());
            topSectionFilter.setSections(new ArrayList<>(pagePanel.sections.subList(0, topSectionOffset)),
                    reportInfo, requestParams);
        } else {
            // Without a positive fixed count, the filter is reset with null sections and every
            // section stays here.
            if (topSectionFilter != null) {
                topSectionFilter.setSections(null, null, requestParams);
            }
        }

        // 以下为非固定sections
        ArrayList<SectionInfo> newSections = new ArrayList<>(pagePanel.sections.subList(
                topSectionOffset, pagePanel.sections.size()));
        returnSections.addAll(newSections);
        return false;
    }

    // 新增sections的数据渲染
    private void applySections(ArrayList<SectionInfo> newSections,
            boolean refresh,
            boolean calcDiff,
            ArrayList<Item> oldItems) {
        // Expands group sections and records their children in sectionIdsByGroup before rows are
        // built.
        HomeDataUtils.expandSections(pageKey, newSections, sectionIdsByGroup);
        sections.addAll(newSections);
        // 初始化列表数据
        ArrayList<LineItemContext> newItems =
                HalfScreenCoverItemBuilder.buildItems(newSections, pageKey, reportInfo, requestParams);
        // Collects the flattened items of the new rows only; its size becomes addCount.
        ArrayList<Item> itemSize = new ArrayList<>();
        int newRows = newItems.size();
        int oldRows = rows.size();
        // 局部更新需要基于所有行
        for (int i = 0; i < newRows; i++) {
            LineItemContext liContext = newItems.get(i);
            // Row indices continue after the existing rows, e.g. 4 existing rows and 2 new give
            // indices 4 and 5; oldRows is read before rows grows.
            HomeDataUtils.addLineItems(liContext, oldRows + i, itemSize);
        }
        int addCount = itemSize.size();
        items.addAll(itemSize);
        // 追加布局数据
        int start = sectionManager.getHelperCount();
        sectionManager.appendHelpers(HomeDataUtils.buildItemDatas(newItems, start));
        itemCount = sectionManager.getItemCount();
        rows.addAll(newItems);
        AsyncLineUpdateIndexInfo updateIndexInfo = null;
        if (calcDiff) {
            // Compares old and new items keyed by getSectionIdOfItem.
            updateIndexInfo = AsyncDataUtils.calcListDiff(oldItems, items, this::getSectionIdOfItem);
        }
        if (dataCallback != null) {
            // refresh tells the callback whether this replaces the page; addCount is the number of
            // new items.
            dataCallback.onDataInfoGet(refresh, addCount, updateIndexInfo, false);
        } else {
            TVCommonLog.i("HalfScreenPageDataAdapter", "mDataCallback == null");
        }
    }

    /**
     * 刷新page数据
     */
    public void refreshPage() {
        requestPageData(true);
    }

    /**
     * 拉取下一页
     */
    public void loadNextPage() {
        requestPageData(false);
    }

    /**
     * 请求page数据
     *
     * @param isRefresh 是否重新请求，否则增量获取下一页
     */
    public void requestPageData(boolean isRefresh) {
        // Skipped when there are no action values or a request is in flight.
        if (actionValues == null || actionValues.isEmpty() || isRequesting) {
            TVCommonLog.i("HalfScreenPageDataAdapter", "requestData url is empty or mIsRequesting : "
                    + isRequesting);
            return;
        }
        // A next page needs the cursor from a previous response; a refresh also sends the stored
        // cursor when it is non-empty.
        if (!isRefresh && TextUtils.isEmpty(pageContext)) {
            TVCommonLog.i("HalfScreenPageDataAdapter", "newRequest next page mPageContext is empty");
            return;
        }

        isRequesting = true;
        HalfScreenPageDataRequest jceRequest =
                new HalfScreenPageDataRequest(actionValues, pageContext);
        jceRequest.setRequestMode(3);
        // requestSeq is incremented before the handler stores it, so only this newest handler
        // passes the check in onSuccess.
        InterfaceTools.netWorkService().get(jceRequest, new PageResponseHandler(++requestSeq, isRefresh));
    }


    /**
     * Each instance remembers the sequence number and refresh flag of the request it answers and
     * applies the reply to the adapter's state.
     */
    class PageResponseHandler extends ITVResponse<PagePanel> {
        private long requestSeq = 0;
        private boolean isRefresh = true;

        public PageResponseHandler(long seq, boolean isRefresh) {
            this.requestSeq = seq;
            this.isRefresh = isRefresh;
        }

        @Override
        public void onSuccess(final PagePanel data, boolean isCache) {
            TVCommonLog.i("AppResponseHandler", "HalfScreenPageDataAdapter.onSuccess");
            // Cleared before the staleness and null checks, so any reply frees the adapter for the
            // next request.
            isRequesting = false;
            if (requestSeq != HalfScreenPageDataAdapter.this.requestSeq) {
                return;
            }

            if (data == null) {
                return;
            }
            // The cursor is updated before branching, for both refreshes and next pages.
            pageContext = data.pageContext;
            // Registers the response's async sections with the page before they are expanded.
            HomeDataUtils.parseAsyncSections(pageKey, data.sections);
            ArrayList<SectionInfo> retSections = new ArrayList<>();
            if (isRefresh) {
                PanelBaseInfo panelBaseInfo = data.panelBaseInfo;
                if (panelBaseInfo != null) {
                    // Without panelBaseInfo, the previous reportInfo stays.
                    reportInfo = panelBaseInfo.dtReportInfo;
                }
                applyReportData();
                boolean interrupted = handleNewPanel(data, retSections);
                if (interrupted) {
                    return;
                }
            } else {
                // Next-page sections are all appended; none are split off as fixed.
                if (data.sections != null) {
                    retSections.addAll(data.sections);
                }
            }
            // Not reached when handleNewPanel reports an empty panel.
            applySections(retSections, isRefresh, false, null);
        }

        @Override
        public void onFailure(TVRespErrorData respErrorData) {
            TVCommonLog.w("AppResponseHandler", "HalfScreenPageDataAdapter.onFailure respErrorData="
                    + respErrorData);
            isRequesting = false;
            if (dataCallback != null) {
                TVErrorUtil.TVErrorData tvErrorData = null;
                // Without an errorMapper, the callback gets null error data.
                if (errorMapper != null) {
                    tvErrorData = errorMapper.convertError(respErrorData);
                }
                dataCallback.onDataInfoError("", tvErrorData, false);
            }
        }
    }

    /**
     * Turns a network error into the error data handed to onDataInfoError.
     */
    public interface ResponseErrorMapper {
        TVErrorUtil.TVErrorData convertError(TVRespErrorData error);
    }
}
