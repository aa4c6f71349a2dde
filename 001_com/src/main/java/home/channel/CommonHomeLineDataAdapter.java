/*
 * Holds one page's home rows as three views of the same data, kept in step with the layout helper
 * finder: the raw sections, the line contexts built from them, and the flat item list. Pages
 * arrive through setData, group data loaded asynchronously arrives through onGroupDataChanged, and
 * local edits go through insertSections and removeSections. Each path ends in applyData, which
 * appends to all views and reports through the data callback. Structural changes rebuild
 * everything from a copied section list and diff old items against new ones, while sectionGroups
 * records which sections were loaded under which parent section.
 */
package home.channel;

import homeline.LineMargin;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.widget.AsyncLineUpdateIndexInfo;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.arch.home.dataserver.Item;
import com.tencent.qqlivetv.arch.home.dataserver.LineBackupChecker;
import com.tencent.qqlivetv.arch.home.layouthelper.LineDataHelper;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;

import app.batch.LineUtils;

import app.detail2.ItemProvider;
import app.detail2.ListUtils;

import app.home.JceDeepCopy;

import app.home.data.AsyncDataManager;
import app.home.data.AsyncDataUtils;
import app.home.data.DataInfoCallback;
import app.home.data.ReComposeLineDataManager;

import app.home.layout2.LayoutHelperFinder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import ui.style.LayoutInfo;

/**
 * Subclasses supply the network request and the response object that requestData sends.
 */
public abstract class CommonHomeLineDataAdapter implements HomeDataSource, ItemProvider {

    private final boolean enabled = false;

    protected final ArrayList<SectionInfo> sectionInfos = new ArrayList<>();
    protected final ArrayList<LineItemContext> lineDatas = new ArrayList<>();
    protected final ArrayList<Item> items = new ArrayList<>();
    /**
     * Taken from the layout helper finder after each append or reset, not from items.size();
     * getItemCount returns it.
     */
    protected int itemCount;

    public boolean requesting;
    private final String logTag;
    /**
     * Counts empty results retried while nothing is shown; setData clears it on reload, reset()
     * does not.
     */
    protected int retryCount = 0;
    public int pageNo = 0;
    private String pageContext = "";

    /**
     * Maps a parent section id to the ids of sections loaded beneath it; loadMoreSections adds to
     * it and it is also passed to HomeDataUtils.expandSections. The map is concurrent, but the
     * sets inside are plain HashSets.
     */
    protected final ConcurrentMap<String, Set<String>> sectionGroups = new ConcurrentHashMap<>();
    private boolean isEnded = false;

    protected DTReportInfo reportInfo = null;
    protected ActionValueMap actionValues;
    public DataInfoCallback dataCallback;
    protected final String pageKey;
    private final String pageType;
    private final LineBackupChecker helper;
    protected LayoutHelperFinder layoutManager;

    public CommonHomeLineDataAdapter(ActionValueMap values, String pageKey, LayoutHelperFinder mgr, String pageType) {
        this.actionValues = values;
        this.pageKey = pageKey;
        layoutManager = mgr;
        logTag = "CommonHomeLineDataAdapter_" + pageKey;
        this.pageType = pageType;
        helper = createHelper();
    }

    /**
     * On reload, every view and the retry count are cleared first. Empty input while nothing is
     * shown calls requestPrevPage, up to ten times in a row. Once ten are reached, or when the
     * request cannot start (already requesting, ended, or no page context), the callback gets an
     * error. Empty input while items are already shown changes nothing more.
     */
    public void setData(List<SectionInfo> sectionInfoList, boolean isReloadData, String pageContext, boolean isEnded) {
        this.pageContext = pageContext;
        this.isEnded = isEnded;

        if (isReloadData) {
            lineDatas.clear();
            items.clear();
            itemCount = 0;
            layoutManager.clear();
            sectionInfos.clear();
            retryCount = 0;
        }
        if (sectionInfoList == null || sectionInfoList.isEmpty()) {
            TVCommonLog.i(logTag, "empty new data");
            if (getItemCount() <= 0) {
                if (retryCount < 10) {
                    final boolean ok = requestPrevPage();
                    if (!ok) {
                        notifyDataError();
                        return;
                    }
                    retryCount++;
                } else {
                    notifyDataError();
                }
            }
        } else {
            HomeDataUtils.parseAsyncSections(pageKey, sectionInfoList);
            // Copied so the list handed on to applyData is not the caller's, and later edits to
            // either side stay separate.
            final ArrayList<SectionInfo> sectionInfos = new ArrayList<>(sectionInfoList);
            applyData(sectionInfos, isReloadData, false, null, false, false);
        }
    }

    /**
     * A multi-group line is a type 100 section carrying at least one group; such lines are looked
     * up by their first group's id.
     */
    public boolean isMultiGroup(LineItemContext lineData, int sectionType) {
        return sectionType == 100 && lineData.section != null && !ListUtils.isEmpty(lineData.section.groups);
    }

    /**
     * Works on a copy because rebuildData calls reset, which clears sectionInfos. Removal is by
     * section id, so every held section sharing an id with a given one goes; if none match,
     * nothing is rebuilt or reported.
     */
    public void removeSections(List<SectionInfo> sectionInfos) {
        ArrayList<SectionInfo> sectionList = new ArrayList<>(this.sectionInfos);
        Set<String> set = new HashSet<>();
        for (SectionInfo sectionInfo : sectionInfos) {
            set.add(sectionInfo.sectionId);
        }
        boolean found = false;
        for (Iterator<SectionInfo> it = sectionList.iterator(); it.hasNext(); ) {
            if (set.contains(it.next().sectionId)) {
                it.remove();
                found = true;
            }
        }
        if (!found) {
            return;
        }
        rebuildData(sectionList, true, false);
    }

    /**
     * Out-of-range rows and lines without a section give false; otherwise the result comes from
     * requestSectionData, which is false on every path.
     */
    public boolean requestRowData(int row) {
        if (row < 0 || row >= lineDatas.size()) {
            TVCommonLog.i(logTag, "requestAsyncDataOnRowSelect, rowIndex is error: " + row);
            return false;
        }
        LineItemContext lineData = lineDatas.get(row);
        if (lineData == null || lineData.section == null) {
            TVCommonLog.i(logTag, "requestAsyncDataOnRowSelect, lineData or lineData.mSectionInfo is null");
            return false;
        }
        return requestSectionData(lineData);
    }


    // region 翻页逻辑
    public boolean requestData(boolean isNext) {
        // Only one page request runs at a time: requesting is set here and nothing in this class
        // clears it. With isNext false the request also needs a page context and a page that has
        // not ended; with isNext true those checks are skipped. pageContext goes out as the
        // cursor, and pageNo, unchanged here, goes to the response.
        if (requesting) {
            TVCommonLog.i(logTag, "requestData abort, mIsRequesting : " + requesting);
            return false;
        }
        if (!isNext && (isEnded || TextUtils.isEmpty(pageContext))) {
            TVCommonLog.i(logTag, "newRequest next page mPageContext is empty or isEnded");
            return false;
        }
        requesting = true;
        InterfaceTools.netWorkService().get(createRequest(pageContext, actionValues), createResponse(pageNo, isNext));
        return true;
    }

    public boolean requestNextPage() {
        return requestData(true);
    }

    public boolean requestPrevPage() {
        return requestData(false);
    }
    // endregion


    public void setDataCallback(DataInfoCallback dataInfoCallback) {
        this.dataCallback = dataInfoCallback;
    }

    public void setReportInfo(DTReportInfo reportInfo) {
        this.reportInfo = reportInfo;
    }

    /**
     * Deep-copies the sections first, since rebuildData clears sectionInfos and the copy is what
     * gets rebuilt. Unless ReComposeLineDataManager says the group needs an update, the event is
     * ignored when no held simple or list section is cached under that group. A previous-direction
     * change rebuilds everything. A next-direction change appends only when the group's section is
     * an ancestor of the last held section, and rebuilds otherwise.
     */
    public void onGroupDataChanged(AsyncDataManager.GroupKey groupKey, boolean isNext) {
        ArrayList<SectionInfo> localSectionInfos = JceDeepCopy.copyArrayList(this.sectionInfos, JceDeepCopy::copySectionInfo);
        boolean filter = shouldFilter(groupKey);
        if (!filter && !containsGroup(groupKey, localSectionInfos)) {
            return;
        }
        if (!isNext) {
            rebuildData(localSectionInfos, false, filter);
            return;
        }
        String groupId = groupKey.sectionKey.sectionId;
        String lastSectionId = localSectionInfos.get(localSectionInfos.size() - 1).sectionId;
        if (matchesParentChain(groupId, lastSectionId)) {
            loadMoreSections(groupKey, lastSectionId, filter);
        } else {
            rebuildData(localSectionInfos, false, filter);
        }
    }

    private boolean shouldFilter(AsyncDataManager.GroupKey groupKey) {
        return ReComposeLineDataManager.getInstance().needUpdate(groupKey);
    }

    /**
     * Only simple and list section types are checked; a section matches when AsyncDataManager's
     * cached group id for it equals the key's group id.
     */
    private boolean containsGroup(AsyncDataManager.GroupKey groupKey, ArrayList<SectionInfo> localSectionInfos) {
        for (SectionInfo sectionInfo : localSectionInfos) {
            if (!HomeDataUtils.isSimpleSectionType(sectionInfo.sectionType) && !HomeDataUtils.isListSectionType(sectionInfo.sectionType)) {
                continue;
            }
            String sectionCache = AsyncDataManager.getInstance().getSectionCache(groupKey.sectionKey.pageId, sectionInfo.sectionId);
            if (TextUtils.equals(groupKey.groupId, sectionCache)) {
                return true;
            }
        }
        return false;
    }

    // walks up the parent sections of sectionId2 looking for sectionId
    private boolean matchesParentChain(String sectionId, String sectionId2) {
        // Example: with sectionGroups {A: {B}, B: {C}}, asking whether A is above C maps C to B,
        // then B to A, and returns true; the loop ends once a lookup yields the empty string.
        do {
            sectionId2 = findSectionGroup(sectionId2);
            if (TextUtils.equals(sectionId, sectionId2)) {
                return true;
            }
        } while (!TextUtils.isEmpty(sectionId2));
        return false;
    }

    /**
     * Old items are snapshotted before anything is cleared so applyData can diff against them.
     * clearLocalSections must run before reset, because it reads sectionGroups and reset empties
     * it; the passed list is then applied from scratch.
     */
    private void rebuildData(ArrayList<SectionInfo> sectionInfos, boolean useListDiff, boolean forceRecompose) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(logTag, "rebuildAndUpdateData");
        }
        ArrayList<Item> beforeData = new ArrayList<>(items);
        clearLocalSections(sectionInfos);
        reset();
        applyData(sectionInfos, false, true, beforeData, useListDiff, forceRecompose);
    }

    /**
     * Multi-group lines request by their first group id, with the section key found from that
     * group (load type 1). Other lines need a parent recorded in sectionGroups and use that
     * parent's cached group id (load type 2). A request is made only for a non-empty group id that
     * AsyncDataManager does not report as ended; it is keyed by pageKey and receives the line's
     * holder.
     */
    private boolean requestSectionData(LineItemContext lineData) {
        SectionInfo lineDataSection = lineData.section;
        int sectionType = lineDataSection.sectionType;
        String sectionId = lineDataSection.sectionId;

        int loadType;
        String sectionKey;
        String groupId;
        if (isMultiGroup(lineData, sectionType)) {
            GroupInfo groupInfo = lineData.section.groups.get(0);
            groupId = groupInfo.groupId;
            sectionKey = HomeDataUtils.findSectionIdByGroupId(groupId, sectionInfos);
            loadType = 1;
        } else {
            sectionKey = findSectionGroup(sectionId);
            if (TextUtils.isEmpty(sectionKey)) {
                return false;
            } else {
                String sectionGroupId = AsyncDataManager.getInstance().getSectionCache(pageKey, sectionKey);
                groupId = sectionGroupId;
                loadType = 2;
            }
        }
        String groupKey = pageKey;
        if (needsRequest(groupKey, sectionKey, groupId)) {
            AsyncDataManager.getInstance().requestDataWithKey(groupKey, sectionKey, groupId, sectionId, loadType, lineData.holder);
        }
        return false;
    }

    private boolean needsRequest(String groupKey, String section, String groupId) {
        return !TextUtils.isEmpty(groupId) && !AsyncDataManager.getInstance().isGroupEnd(groupKey, section, groupId);
    }

    private void notifyDataError() {
        if (dataCallback != null) {
            dataCallback.onDataInfoError("", null, true);
        } else {
            TVCommonLog.i(logTag, "dataCallback = null");
        }
    }

    /**
     * Copies all sections AsyncDataManager holds for the group and appends only those after the
     * last shown one. Example: with five group sections and the last shown at index 2, indexes 3
     * and 4 are appended. A negative index is clamped to 0, so the tail then starts at index 1.
     */
    private void loadMoreSections(AsyncDataManager.GroupKey groupKey, String lastSectionId, boolean forceRecompose) {
        ArrayList<SectionInfo> groupInfos = AsyncDataManager.getInstance().getGroupSections(groupKey);
        ArrayList<SectionInfo> newInfos = JceDeepCopy.copyArrayList(groupInfos, JceDeepCopy::copySectionInfo);
        if (ListUtils.isEmpty(newInfos)) {
            TVCommonLog.i(logTag, "update no more data!");
            return;
        }
        int lastIndex = Math.max(HomeDataUtils.indexOfSection(newInfos, lastSectionId), 0);
        ArrayList<SectionInfo> moreInfos = new ArrayList<>(newInfos.subList(lastIndex + 1, newInfos.size()));
        // Each appended section is recorded under the group's section id so findSectionGroup can
        // map it back to its parent and clearLocalSections strips it on a rebuild.
        Set<String> groups = sectionGroups.get(groupKey.sectionKey.sectionId);
        if (groups == null) {
            groups = new HashSet<>();
            sectionGroups.put(groupKey.sectionKey.sectionId, groups);
        }
        for (SectionInfo sectionInfo : moreInfos) {
            groups.add(sectionInfo.sectionId);
        }
        // Appended without reset or diff; forceRecompose only flags the update.
        applyData(moreInfos, false, false, null, false, forceRecompose);
    }

    /**
     * Appends to every view in order: sections, then items and line contexts, then layout helpers.
     * Each line's items get a row index counted on from the lines already held, so startIndex must
     * be read before lineDatas grows. Helpers start at the current helper count for the same
     * reason.
     */
    public void applyData(ArrayList<SectionInfo> newSections, boolean needReset, boolean mayDiffer, ArrayList<Item> before, boolean useListDiff, boolean forceRecompose) {
        HomeDataUtils.expandSections(pageKey, newSections, sectionGroups);
        sectionInfos.addAll(newSections);
        reportSections(newSections, reportInfo);

        List<LineItemContext> lineDatas = createLineData(newSections, this.pageKey);
        List<Item> stayingItems = new ArrayList<>();
        final int SIZE = lineDatas.size();
        final int startIndex = this.lineDatas.size();
        for (int i = 0; i < SIZE; ++i) {
            HomeDataUtils.addLineItems(lineDatas.get(i), startIndex + i, stayingItems);
        }
        items.addAll(stayingItems);

        this.lineDatas.addAll(lineDatas);
        // Counts items added rather than lines; this number goes to the callback.
        int newLineCount = stayingItems.size();
        int offset = layoutManager.getHelperCount();
        List<LayoutInfo> layoutInfo = buildLayoutLines(lineDatas, offset);
        layoutManager.appendHelpers(layoutInfo);
        itemCount = layoutManager.getItemCount();

        AsyncLineUpdateIndexInfo lineUpdateIndexInfo = null;
        // A diff is computed only on rebuilds, comparing the snapshot with the full new item list
        // and matching items by section id; useListDiff selects the callback-based variant used by
        // insert and remove.
        if (mayDiffer) {
            if (useListDiff) {
                lineUpdateIndexInfo = AsyncDataUtils.calcListDiffByCallback(before, items, this::getSectionIdOf);
            } else {
                lineUpdateIndexInfo = AsyncDataUtils.calcListDiff(before, items, this::getSectionIdOf);
            }
        }

        // Even without a diff, a forced recomposition sends an otherwise empty update info with
        // hasRecomposeLine set.
        if (forceRecompose) {
            if (lineUpdateIndexInfo == null) {
                lineUpdateIndexInfo = new AsyncLineUpdateIndexInfo();
            }
            lineUpdateIndexInfo.hasRecomposeLine = true;
        }

        if (dataCallback != null) {
            dataCallback.onDataInfoGet(needReset, newLineCount, lineUpdateIndexInfo, false);
        } else {
            TVCommonLog.i(logTag, "mDataCallback == null");
        }
    }

    private void reportSections(List<SectionInfo> newSections, DTReportInfo dtReportInfo) {
        if (newSections == null || dtReportInfo == null) {
            return;
        }
        for (SectionInfo sectionInfo : newSections) {
            LineUtils.propagateSectionReportTo(sectionInfo, dtReportInfo);
        }
    }

    /**
     * Finds the parent of oldSectionId through sectionGroups, then scans items backwards from just
     * before fromIndex for the nearest item of that parent section. Returns -1 when there is no
     * parent or no such item; with oldIsCeiling, only ceiling sections count.
     */
    private int findSectionPosition(int fromIndex, String oldSectionId, boolean oldIsCeiling) {
        int parentPosition = -1;
        String parentSectionId = findSectionGroup(oldSectionId);
        if (TextUtils.isEmpty(parentSectionId)) {
            return parentPosition;
        }
        for (int i = fromIndex - 1; i >= 0; i--) {
            Item item = items.get(i);
            if (matchesSectionItem(parentSectionId, item, oldIsCeiling)) {
                parentPosition = i;
                break;
            }
        }
        return parentPosition;
    }

    /**
     * Items whose section has null groups never match.
     */
    private boolean matchesSectionItem(String sectionId, Item item, boolean isCeiling) {
        LineItemContext itemLineData;
        itemLineData = item.lineData;;
        if (itemLineData == null) {
            return false;
        }
        SectionInfo section = itemLineData.section;
        if (section == null || section.groups == null) {
            return false;
        }
        if (isCeiling && !section.isCeiling) {
            return false;
        }
        return TextUtils.equals(sectionId, section.sectionId);
    }

    /**
     * For a multi-group line, only the nearest earlier item whose line (not type 100) holds the
     * same first group id is examined. Without the ceiling requirement, that sibling's parent
     * position wins and the sibling is the fallback. With it, a ceiling sibling is returned
     * directly, otherwise its ceiling parent. Other lines use their own section's parent. Example:
     * item 10 whose group also appears at item 7, with no parent recorded, gives 7 when ceiling is
     * not needed.
     */
    private int findGroupPosition(LineItemContext lineData, boolean oldIsCeiling, int findPosition) {
        if (findPosition == -1) {
            return -1;
        }
        SectionInfo section = lineData.section;
        int sectionType = section.sectionType;
        String rootSectionId = section.sectionId;
        if (isMultiGroup(lineData, sectionType)) {
            String targetGroupId = lineData.section.groups.get(0).groupId;
            for (int i = findPosition - 1; i >= 0; --i) {
                LineItemContext sibingLineData = getLineDataForGroup(targetGroupId, items.get(i));
                if (sibingLineData == null || sibingLineData.section == null) {
                    continue;
                }
                SectionInfo sibling = sibingLineData.section;
                if (!oldIsCeiling) {
                    int parentPosition = findSectionPosition(findPosition, sibling.sectionId, false);
                    if (parentPosition != -1) {
                        return parentPosition;
                    }
                    return i;
                }
                if (sibling.isCeiling) {
                    return i;
                }
                return findSectionPosition(findPosition, sibling.sectionId, true);
            }
            return -1;
        }
        return findSectionPosition(findPosition, rootSectionId, oldIsCeiling);
    }

    /**
     * Type 100 lines are skipped, so the multi-group line being searched from is never returned as
     * its own sibling.
     */
    private LineItemContext getLineDataForGroup(String groupId, Item item) {
        if (item.lineData == null || item.lineData.section == null) {
            return null;
        }
        if (item.lineData.section.groups == null || item.lineData.section.sectionType == 100) {
            return null;
        }
        for (GroupInfo giMain : item.lineData.section.groups) {
            if (TextUtils.equals(groupId, giMain.groupId)) {
                return item.lineData;
            }
        }
        return null;
    }

    /**
     * Returns the key of the first set containing sectionId, or the empty string. Iteration order
     * of the concurrent map is not fixed, so if an id sits in several sets, which parent comes
     * back is not defined.
     */
    private String findSectionGroup(String sectionId) {
        for (Map.Entry<String, Set<String>> entry : sectionGroups.entrySet()) {
            Set<String> value = entry.getValue();
            if (value.contains(sectionId)) {
                return entry.getKey();
            }
        }
        return "";
    }

    /**
     * Local and dynamically grouped sections are stripped before inserting, so position counts
     * within the remaining list; ArrayList.addAll throws if position exceeds that list's size.
     * Works on a copy because the rebuild clears sectionInfos.
     */
    public void insertSections(int position, List<SectionInfo> inSertSections) {
        ArrayList<SectionInfo> sectionList = new ArrayList<>(this.sectionInfos);
        clearLocalSections(sectionList);
        sectionList.addAll(position, inSertSections);
        rebuildData(sectionList, true, false);
    }

    @Override
    public int indexOfChannel(String sectionId) {
        return HomeDataUtils.indexOfSection(this.sectionInfos, sectionId);
    }

    /**
     * The argument is a position in sectionInfos, not an id. Out-of-range positions and sections
     * without groups give a fresh empty GroupInfo rather than null.
     */
    @Override
    public GroupInfo getGroupInfo(int sectionId) {
        if (sectionId < 0 || sectionId >= sectionInfos.size()) {
            return new GroupInfo();
        }
        ArrayList<GroupInfo> groupInfos = sectionInfos.get(sectionId).groups;
        if (groupInfos == null || groupInfos.size() <= 0) {
            return new GroupInfo();
        }
        return groupInfos.get(0);
    }

    /**
     * Clears every view and sectionGroups but leaves paging state (pageContext, isEnded,
     * requesting, retryCount) as it is.
     */
    public void reset() {
        lineDatas.clear();
        items.clear();
        itemCount = 0;
        layoutManager.clear();
        sectionInfos.clear();
        sectionGroups.clear();
    }

    /**
     * Also drops the callback, so later applyData calls only log, and removes this page's sections
     * from AsyncDataManager.
     */
    public void release() {
        reset();
        dataCallback = null;
        AsyncDataManager.getInstance().removeSectionsByPage(pageKey);
    }

    @Override
    public int getCount() {
        return lineDatas.size();
    }

    @Override
    public LineItemContext getItem(int position) {
        if (position < 0 || position >= lineDatas.size()) {
            TVCommonLog.i(logTag, "getItem position=" + position);
            return null;
        }
        return lineDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public Item getItem2(int position) {
        if (position < 0 || position >= items.size()) {
            TVCommonLog.e(logTag, "getItem index invalid " + position);
            return null;
        }
        return items.get(position);
    }

    // 清理掉本地插入和动态分组的section内容
    protected void clearLocalSections(ArrayList<SectionInfo> sectionInfos) {
        if (sectionInfos == null) {
            return;
        }
        // Every id in any sectionGroups set counts as dynamically grouped, and type 100 sections
        // are removed too. The given list is edited in place, and ReComposeLineDataManager then
        // trims it further.
        Set<String> groupIds = new HashSet<>();
        for (Set<String> group : sectionGroups.values()) {
            groupIds.addAll(group);
        }
        List<SectionInfo> rmSections = new ArrayList<>();
        for (SectionInfo sectionInfo : sectionInfos) {
            if (sectionInfo.sectionType == 100 || groupIds.contains(sectionInfo.sectionId)) {
                rmSections.add(sectionInfo);
            }
        }
        sectionInfos.removeAll(rmSections);
        TVCommonLog.i(logTag, "clearLocalSections " + sectionInfos.size() + ",rmSize=" + rmSections.size());
        ReComposeLineDataManager.getInstance().removeNonFirstSections(sectionInfos);
    }

    // 生成布局管理layoutManager所需的LayoutInfo数组
    public List<LayoutInfo> buildLayoutLines(List<LineItemContext> lines, int baseIndex) {
        return HomeDataUtils.buildItemDatasWithLineMargin(lines, baseIndex, false, getSpecialMargin(), getDefaultLayout());
    }

    protected LineMargin getDefaultLayout() {
        return null;
    }

    protected LineDataHelper.SpecialMarginType getSpecialMargin() {
        // Only the left_nav page type gets a special margin; all others pass null.
        return TextUtils.equals("left_nav", pageType) ? LineDataHelper.SpecialMarginType.LEFT_NAV_SEARCH : null;
    }

    /**
     * Each section can yield any number of lines after filtering through the backup checker, so
     * line count and section count can differ.
     */
    public List<LineItemContext> createLineData(List<SectionInfo> sectionInfos, String pageId) {
        List<LineItemContext> newItems = new ArrayList<>();
        for (SectionInfo sectionInfo : sectionInfos) {
            newItems.addAll(HomeDataUtils.toHomeLinesWithFilter(sectionInfo, pageId, helper));
        }
        return newItems;
    }

    public LineBackupChecker createHelper() {
        return new LineBackupChecker();
    }

    public abstract BaseJceRequest createRequest(String pageContext, ActionValueMap actionValues);
    public abstract ITVResponse createResponse(int pageNo, boolean isNext);

    /**
     * Maps an adapter position to its layout component, then to the line at that component's
     * index; gives null when there is no component or the index falls outside lineDatas.
     */
    public LineItemContext getLineData(int position) {
        LayoutInfo component = layoutManager.getComponent(position);
        int index = component == null ? -1 : component.getIndex();
        if (index < 0 || index >= lineDatas.size()) {
            return null;
        }
        return lineDatas.get(index);
    }

    public int getRowIndex(int position) {
        LayoutInfo component = layoutManager.getComponent(position);
        return component == null ? -1 : component.getIndex();
    }

    /**
     * Returns the item position that findGroupPosition finds for this item's line, or -1 when
     * position is out of range or the item has no section.
     */
    public int getRowOfItem(int position, boolean needCeiling) {
        if (position < 0 || items.size() <= position) {
            return -1;
        }
        Item item = items.get(position);
        if (item == null || item.lineData == null || item.lineData.section == null) {
            return -1;
        }
        return findGroupPosition(item.lineData, needCeiling, position);
    }

    @Override
    public int getItemViewType(int position) {
        return getRowOfItem(position, true);
    }

    public String getPageType() {
        return pageType;
    }

    /**
     * A null item, line, section or section id maps to the empty string, which the diff then uses
     * as the match key.
     */
    protected String getSectionIdOf(Item item) {
        if (item == null || item.lineData == null || item.lineData.section == null) {
            return "";
        }
        return item.lineData.section.sectionId == null? "" : item.lineData.section.sectionId;
    }
}
