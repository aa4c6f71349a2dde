/*
 * Loads a section panel for a half-screen cover view, keeps its groups, flattens the selected
 * group into a list of grid items and fetches more pages when needed. loadSection sends the
 * section request, and its response goes through setSectionInfo, which picks the groups, the title
 * items and the starting index and then sets the current group. Every change of current group
 * passes through applyGroupState, which stores the group and its items, schedules a page load when
 * the list is empty and calls the listener's run. Page responses are merged into the stored groups
 * by group id and then appended to the visible list, and requestVersion lets only the most
 * recently sent page request take effect.
 */
package com.tencent.qqlivetv.detail.solrania;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.RennoRiaInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PagingInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionPanel;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.detail.vm.SolraNiaViewModel;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.rennoria.RennoRiaRequest;
import app.home.data.GroupPageInfo;
import app.home.data.GroupPageRequest;
import app.ui.GridItemWrapper;
import app.ui.RefreshItem;

public class HalfScreenCoverContentModel {
    private static final String TAG = "HalfScreenCoverContentModel";

    private final ActionValueMap actionValueMap;
    private SectionInfo sectionInfo;
    // 请求版本号，用于丢弃过期的分页响应
    public int requestVersion;

    // data
    private ItemInfo titleItem; // 标题item
    private List<ItemInfo> titleItems; // 选值标题
    private List<GroupInfo> groups; // 选值页信息，真单时只有1个
    private List<GridItemWrapper> items; // 当前选值页的数据
    private GroupInfo currentGroup; // 当前选值页
    private int selectedIndex; // 当前选值页索引，初始为0

    /**
     * Gets run() when the current group's list is replaced or a refresh is due, and gets
     * setContents with only the newly appended items.
     */
    private SolraNiaViewModel listener;

    public HalfScreenCoverContentModel(ActionValueMap actionValueMap) {
        this.actionValueMap = actionValueMap;
    }

    /**
     * Callback for one page request. It keeps the requestVersion value from when the request was
     * sent, so any later request makes this response stale.
     */
    private class PageResponse extends ITVResponse<GroupPageInfo> {
        private final String groupId;
        private int version;

        @Override
        public void onSuccess(GroupPageInfo data, boolean fromCache) {
            if (requestVersion != version) {
                // 不处理老版本
                return;
            }

            if (data == null) {
                TVCommonLog.e("HalfScreenContent.PageResponse", "data is null");
                return;
            }

            // mergePageData gives back only the new lines that belong to the current group, or
            // null. appendItems then either extends the visible list or rebuilds it from
            // currentGroup.
            GroupInfo group = mergePageData(data);
            appendItems(group);
        }

        @Override
        public void onFailure(TVRespErrorData error) {
            TVCommonLog.e("HalfScreenContent.PageResponse", "err = " + error);
            // A stale failure is ignored just like a stale success. A current failure notifies the
            // listener when the list is still empty, without requesting the page again.
            if (requestVersion != version) {
                return;
            }
            if ((items == null || items.isEmpty()) && listener != null) {
                listener.run();
            }
        }

        private PageResponse(String groupId, int version) {
            this.groupId = groupId;
            this.version = version;
        }
    }

    public void setListener(SolraNiaViewModel listener) {
        this.listener = listener;
    }

    /**
     * The section response is handled by SectionPanelResponse, which always ends in
     * setSectionInfo. Without an action map the model is reset at once.
     */
    public void loadSection() {
        if (actionValueMap != null) {
            BaseJceRequest request = new RennoRiaRequest(actionValueMap);
            request.setRequestMode(3);
            SectionPanelResponse response = new SectionPanelResponse();
            InterfaceTools.netWorkService().get(request, response);
        } else {
            setSectionInfo(null);
        }
    }

    /**
     * Merges a page into the stored groups and returns a fresh GroupInfo that holds only the lines
     * added to currentGroup. It returns null when the page belongs to another section or adds
     * nothing to the current group.
     */
    public GroupInfo mergePageData(GroupPageInfo data) {
        String parentSectionId = data.parentSectionId;
        // A page whose parent section id is empty or differs from the current section is dropped,
        // so a page that arrives after a section change cannot alter the new groups.
        if (sectionInfo == null || TextUtils.isEmpty(parentSectionId)
                || !TextUtils.equals(parentSectionId, sectionInfo.sectionId)) {
            TVCommonLog.e(TAG, "mismatched sectionId: " + parentSectionId);
            return null;
        }

        GroupInfo group = null;

        // 更新当前group信息
        GroupInfo parentGroup = findGroupById(data.parentId, this.groups);
        // The parent group takes the page's paging cursor and bytes, so the next loadNextPage
        // continues from this page. A page with isEnd set stops hasMorePages.
        if (parentGroup != null) {
            parentGroup.nextPagingInfo = data.nextPagingInfo;
            parentGroup.bytesInfo = data.bytesInfo;
        }

        // 合并信息 遍历可能的 sections-groups-lines
        ArrayList<SectionInfo> sections = data.sections;
        if (sections != null && !sections.isEmpty()) {
            // Consecutive extension groups often share an id, so the last lookup is reused until
            // the id changes. After a failed lookup the next extension group is looked up again.
            GroupInfo lastMatchedGroup = null; // 缓存上次找到的group
            for (SectionInfo section : data.sections) {
                ArrayList<GroupInfo> extGroups = section.groups;
                if (extGroups != null && !extGroups.isEmpty()) {
                    for (GroupInfo extGroup : section.groups) {
                        // 检查扩展组是否有效
                        if (TextUtils.isEmpty(extGroup.groupId) || extGroup.lines == null
                                || extGroup.lines.isEmpty()) {
                            continue;
                        }
                        // 更新缓存的group
                        if (lastMatchedGroup == null || !TextUtils.equals(
                                lastMatchedGroup.groupId, extGroup.groupId)) {
                            // Extension groups whose id is not among the stored groups are
                            // skipped, because lastMatchedGroup stays null for them.
                            lastMatchedGroup = findGroupById(extGroup.groupId, this.groups);
                        }
                        // 更新group内容
                        if (lastMatchedGroup != null) {
                            if (lastMatchedGroup.lines == null) {
                                lastMatchedGroup.lines = new ArrayList<>();
                            }
                            lastMatchedGroup.lines.addAll(extGroup.lines);

                            // This compares references, so only lines added to the very object
                            // held as currentGroup are returned for display. Lines for other
                            // groups are stored and parsed when that group is selected.
                            if (lastMatchedGroup == this.currentGroup) {
                                if (group == null) {
                                    group = new GroupInfo();
                                    group.lines = new ArrayList<>();
                                }
                                group.lines.addAll(extGroup.lines);
                            }
                        }
                    }
                }
            }
        }
        return group;
    }

    /**
     * Passing null, an unknown sectionType, or type 0 with no groups all end in reset(), which
     * clears the state and still notifies the listener.
     */
    public void setSectionInfo(SectionInfo sectionInfo) {
        this.sectionInfo = sectionInfo;
        if (sectionInfo == null) {
            reset();
        } else {
            // sectionType 3：多选值页；0：真单
            if (sectionInfo.sectionType == 3) {
                this.titleItem = sectionInfo.titleItem;
                this.groups = sectionInfo.groups;
                this.titleItems = collectTitleItems(sectionInfo.groups);
                // For example, with groups a, b and c and defaultGroupID b, the index is 1. With
                // no match, or an empty default id, it is 0.
                this.selectedIndex = findDefaultGroupIndex(this.sectionInfo);
                GroupInfo group = null;
                if (sectionInfo.groups != null && !sectionInfo.groups.isEmpty()) {
                    group = sectionInfo.groups.get(selectedIndex);
                }
                setCurrentGroup(group);
                return;
            } else if (sectionInfo.sectionType == 0) {
                GroupInfo group = null;
                if (sectionInfo.groups != null && !sectionInfo.groups.isEmpty()) {
                    group = sectionInfo.groups.get(0);
                }
                // 仅当有数据时才进行展示
                if (group != null) {
                    this.titleItem = group.titleItem;
                    // A real single section is treated as exactly one group without title tabs, so
                    // selectGroup finds no valid index for it.
                    this.groups = Collections.singletonList(group);
                    this.titleItems = null;
                    this.selectedIndex = 0;
                    setCurrentGroup(group);
                    return;
                } else {
                    TVCommonLog.e(TAG, "empty group for real single");
                }
            } else {
                TVCommonLog.e(TAG, "unsupported sectionType: " + sectionInfo.sectionType);
            }
        }
        reset();
    }

    /**
     * 根据groupId查找对应的组信息
     *
     * @param groupId 要查找的组ID
     * @param groups 包含所有组信息的列表
     * @return 返回找到的匹配组信息，如果未找到则返回null
     */
    private static GroupInfo findGroupById(String groupId, List<GroupInfo> groups) {
        // 检查groupId和groups是否有效
        if (!TextUtils.isEmpty(groupId) && groups != null && !groups.isEmpty()) {
            // 遍历groups寻找匹配的groupId
            for (GroupInfo group : groups) {
                if (TextUtils.equals(groupId, group.groupId)) {
                    return group;
                }
            }
        }
        // 未找到匹配的组信息，返回null
        return null;
    }

    /**
     * Adds one entry per group, with a blank ItemInfo when a title is missing, so title index i
     * always refers to groups.get(i).
     */
    private static List<ItemInfo> collectTitleItems(List<GroupInfo> groups) {
        if (groups == null || groups.isEmpty()) {
            return null;
        }
        List<ItemInfo> items = new ArrayList<>();
        for (GroupInfo group : groups) {
            ItemInfo title = group.titleItem;
            if (title == null) {
                TVCommonLog.e(TAG, "group title is null: " + group.groupId);
                // add empty item to make index work
                title = new ItemInfo();
            }
            items.add(title);
        }
        return items;
    }

    /**
     * Returns the position of the first group whose id equals defaultGroupID, or 0 when none
     * matches.
     */
    private static int findDefaultGroupIndex(SectionInfo sectionInfo) {
        String defaultGroupId = sectionInfo.defaultGroupID;
        if (!TextUtils.isEmpty(defaultGroupId) && sectionInfo.groups != null
                && !sectionInfo.groups.isEmpty()) {
            int index = 0;
            for (GroupInfo group : sectionInfo.groups) {
                if (TextUtils.equals(group.groupId, defaultGroupId)) {
                    return index;
                }
                index++;
            }
        }
        return 0;
    }

    /**
     * Going through setCurrentGroup(null) clears the item list and still calls the listener, which
     * then sees an empty model.
     */
    private void reset() {
        this.titleItem = null;
        this.groups = null;
        this.titleItems = null;
        this.selectedIndex = 0;
        setCurrentGroup(null);
    }

    private void setCurrentGroup(GroupInfo group) {
        List<GridItemWrapper> items = parseGroupItems(group);
        applyGroupState(group, items, false);
    }

    /**
     * group、items需要一起传入
     */
    private void applyGroupState(GroupInfo group, List<GridItemWrapper> items, boolean loadGroup) {
        // The group and its items are always replaced together, so getItems always reflects
        // currentGroup.
        this.currentGroup = group;
        this.items = items;
        // 数据为空时请求下一页，切换选值页时延迟请求
        boolean isEmpty = items == null || items.isEmpty();
        if (this.currentGroup != null) {
            if (isEmpty) {
                // An empty group starts loading its next page at once on first display, or after
                // 300 ms when the user switches tabs. selectGroup cancels a pending load before
                // each switch. loadNextPage does nothing when the group has no pages left.
                MainThreadUtils.postDelayed(loadMoreTask, loadGroup ? 300 : 0);
            }
        }
        // 切换选值页且数据为空且还有分页时，先不刷新，等分页数据返回后再刷新
        if (!loadGroup || !isEmpty || !hasMorePages()) {
            if (listener != null) {
                listener.run();
            }
        }
    }

    /**
     * Any missing level (data, sectionPanel or sectionInfo) and any failure lead to
     * setSectionInfo(null), so the listener is always notified once per loadSection.
     */
    private class SectionPanelResponse extends ITVResponse<RennoRiaInfo> {

        @Override
        public void onSuccess(RennoRiaInfo data, boolean fromCache) {
            SectionInfo sectionInfo = null;
            if (data == null) {
                TVCommonLog.e("HalfScreenContent.Response", "data is null");
            } else {
                SectionPanel sectionPanel = data.sectionPanel;
                if (sectionPanel == null) {
                    TVCommonLog.e("HalfScreenContent.Response", "sectionPanel is null");
                } else {
                    sectionInfo = sectionPanel.sectionInfo;
                    if (sectionInfo == null) {
                        TVCommonLog.e("HalfScreenContent.Response", "sectionInfo is null");
                    }
                }
            }
            setSectionInfo(sectionInfo);
        }

        @Override
        public void onFailure(TVRespErrorData error) {
            TVCommonLog.e("HalfScreenContent.Response", "err = " + error);
            setSectionInfo(null);
        }
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Both getters return read-only views, so callers cannot change the lists this model appends
     * to.
     */
    public List<ItemInfo> getTitleItems() {
        return this.titleItems == null ? Collections.emptyList()
                : Collections.unmodifiableList(this.titleItems);
    }

    public List<GridItemWrapper> getItems() {
        return this.items == null ? Collections.emptyList() : Collections.unmodifiableList(
                this.items);
    }

    public ItemInfo getTitleItem() {
        return this.titleItem;
    }

    /**
     * Only the current group is checked, so this answer changes when selectGroup switches groups.
     */
    public boolean hasMorePages() {
        if (currentGroup == null) {
            return false;
        }

        return currentGroup.nextPagingInfo != null && !currentGroup.nextPagingInfo.isEnd;
    }

    /**
     * Example: with 20 items, positions 16 to 19 trigger a load (16 > 15), while position 0 never
     * does. Each triggering call sends a new request and raises requestVersion, which makes the
     * response of an earlier call stale.
     */
    public void preloadIfNearEnd(int currentPosition) {
        if (currentPosition > 0 && currentPosition > items.size() - 5) {
            loadNextPage(currentGroup);
        }
    }

    /**
     * Flattens lines, then components, then grids into one list. It returns null for a missing
     * group or empty lines, and can return an empty list when no grid yields an entry.
     */
    private static List<GridItemWrapper> parseGroupItems(GroupInfo group) {
        if (group == null) {
            TVCommonLog.w(TAG, "parseAllItems: group is null");
            return null;
        } else if (group.lines == null || group.lines.isEmpty()) {
            TVCommonLog.w(TAG, "parseAllItems: lines is empty");
            return null;
        }
        List<GridItemWrapper> result = new ArrayList<>();
        for (LineInfo line : group.lines) {
            ArrayList<ComponentInfo> components = line.components;
            if (components != null) {
                for (ComponentInfo component : components) {
                    if (component.grids != null) {
                        for (GridInfo gridInfo : component.grids) {
                            // A grid in mode 0 is expanded into one wrapper per item. A grid in
                            // any other mode becomes a single wrapper that holds the whole grid.
                            if (gridInfo.gridMode == 0) {
                                if (gridInfo.items != null) {
                                    for (ItemInfo itemInfo : gridInfo.items) {
                                        GridItemWrapper gridItemWrapper = new GridItemWrapper();
                                        gridItemWrapper.gridItem = RefreshItem.fromItem(itemInfo);
                                        result.add(gridItemWrapper);
                                    }
                                }
                            } else {
                                GridItemWrapper gridItemWrapper = new GridItemWrapper();
                                gridItemWrapper.gridInfo = gridInfo;
                                result.add(gridItemWrapper);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Requests the page after group.nextPagingInfo for the current section. It returns without a
     * request when there is no group, no cursor, no further page or no section.
     */
    private void loadNextPage(GroupInfo group) {
        if (group == null) {
            return;
        }
        PagingInfo nextPagingInfo = group.nextPagingInfo;
        if (nextPagingInfo == null || nextPagingInfo.isEnd) {
            return;
        }
        // 发送请求
        SectionInfo sectionInfo = this.sectionInfo;
        if (sectionInfo == null) {
            TVCommonLog.e(TAG, "loadNextPage: sectionInfo is null");
            return;
        }
        Map<String, String> params = new HashMap<>();
        if (group.bytesInfo == null) {
            group.bytesInfo = "".getBytes();
        }
        // The group's stored bytes are sent as the groupInfo parameter, together with the cursor
        // args and the section id, so the server can continue that group.
        params.put("groupInfo", AndroidNDKSyncHelper.getPostParamsImpl(group.bytesInfo));
        BaseJceRequest request = new GroupPageRequest(sectionInfo.sectionId,
                group.nextPagingInfo.args, params, 0, "");
        request.setRequestMode(3);
        // Raising the version before building the response makes every response to an earlier page
        // request stale.
        requestVersion++;
        PageResponse response = new PageResponse(group.groupId, requestVersion);
        InterfaceTools.netWorkService().get(request, response);
    }

    /**
     * A single Runnable instance is kept so that removeCallbacks in selectGroup can cancel a
     * delayed load that applyGroupState posted.
     */
    private final Runnable loadMoreTask = () -> HalfScreenCoverContentModel.this.loadMore();

    private void loadMore() {
        loadNextPage(currentGroup);
    }

    public boolean selectGroup(int newIndex) {
        // Returns true for the same index or one out of range, meaning there is nothing to wait
        // for. Otherwise it returns whether the new group already has items or has no page left
        // to wait for.
        if (newIndex == selectedIndex || newIndex < 0
                || newIndex >= getTitleItems().size()) {
            return true;
        }
        // This drops a delayed load still pending for the previous group before currentGroup
        // changes.
        MainThreadUtils.removeCallbacks(loadMoreTask);
        this.selectedIndex = newIndex;
        // Indexes are checked against the title items, which collectTitleItems builds with exactly
        // one entry per group, so this lookup stays in range.
        GroupInfo group = groups.get(newIndex);
        // 填充item
        List<GridItemWrapper> items = parseGroupItems(group);
        boolean hasData = items != null && !items.isEmpty();
        applyGroupState(group, items, true);
        return hasData || !hasMorePages();
    }

    /**
     * Takes the GroupInfo from mergePageData, which may be null. A null or empty group adds
     * nothing when items are already shown.
     */
    public void appendItems(GroupInfo group) {
        List<GridItemWrapper> items = parseGroupItems(group);
        if (this.items != null && !this.items.isEmpty()) {
            if (items != null && !items.isEmpty()) {
                this.items.addAll(items);
                if (listener != null) {
                    // Only the new items are passed, while this.items keeps the full list for
                    // getItems and the preload check.
                    listener.setContents(Collections.unmodifiableList(items));
                }
            }
        } else {
            // When nothing was shown yet, currentGroup already holds the merged lines, so the
            // whole list is rebuilt and run() is called. An empty result schedules another page
            // load.
            setCurrentGroup(currentGroup);
        }
    }
}
