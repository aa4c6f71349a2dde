/*
 * Static helpers that drive asynchronously loaded home sections. A section's children are either
 * groups (simple types) or nested subsections (list types), and both are addressed by a string id
 * picked by index. doPrefetch requests a group that has no data yet. The notifyFocusChange methods
 * record the focused group in the AsyncDataManager singleton, post a GroupRequest on the event
 * bus, and then either post a section-changed notice or request data. The index-option methods
 * store dimension choices in MultiTabsListIndexMgr and push the arguments derived from them back
 * to AsyncDataManager, each call rebuilding a SectionKey from the line's page name, section id,
 * holder and ready flag. calcListDiff and calcListDiffByCallback describe how one list changed
 * into another, using a per-item key.
 */
package app.home.data;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.DimensionOption;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.util.CollectionUtils;
import com.lanvenex.video.util.StringUtils;
import com.lanvenex.video.widget.GroupUpdateInfo;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.arch.viewmodels.ChildGroupViewModel;
import com.tencent.qqlivetv.infmgr.InterfaceTools;

import app.detail2.DetailPageUtils;
import app.detail2.ListUtils;
import app.follow.event.GroupRequest;
import java.util.function.Function;
import home.channel.LineItemContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 异步数据相关的工具方法
 */
public class AsyncDataUtils {

    /**
     * Rewrites a type-10 section in place so that all its subsections sit under one new local
     * section of type 8. The new section's id is the parent id plus a fixed suffix, and it
     * inherits scene and sceneId. Afterwards section.sections holds exactly that one wrapper. A
     * second call would wrap the wrapper again, because the parent type and its non-null list are
     * unchanged.
     */
    public static void ensureMultiSequenceSection(SectionInfo section) {
        if (section == null) {
            return;
        }
        if (HomeDataUtils.isType10(section.sectionType) && section.sections != null) {
            SectionInfo sectionInfo = new SectionInfo();
            sectionInfo.sectionType = 8;
            sectionInfo.sectionId = section.sectionId + "_multi_sequence_local_id";
            sectionInfo.scene = section.scene;
            sectionInfo.sceneId = section.sceneId;
            if (section.sections != null) {
                // The children are copied before the parent list is cleared, so the wrapper keeps
                // them while the parent's own list is emptied and refilled with the wrapper alone.
                sectionInfo.sections = new ArrayList<>();
                sectionInfo.sections.addAll(section.sections);
                section.sections.clear();
                section.sections.add(sectionInfo);
            }
        }
    }

    /**
     * Describes the change from before to after as one contiguous edited window. The common prefix
     * and the common suffix are matched by unique key, with two null keys counting as equal. The
     * middle is reported as changed, added and removed ranges, each built from a start index and a
     * count. Returns null if either list is null or empty, so callers must handle a full insertion
     * or a full clear themselves.
     */
    public static <T> GroupUpdateInfo calcListDiff(List<T> before, List<T> after, Function<T, String> getUniqueKey) {
        if (ListUtils.isEmpty(before) || ListUtils.isEmpty(after)) {
            return null;
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("AsyncDataUtils", "calcUpdateInfo: before " + HomeDataUtils.joinIds(before, getUniqueKey));
            TVCommonLog.i("AsyncDataUtils", "calcUpdateInfo: after  " + HomeDataUtils.joinIds(after, getUniqueKey));
        }
        // startIndex ends as the length of the shared key prefix.
        int startIndex = 0;
        int beforeSize = before.size();
        int afterSize = after.size();
        while (startIndex < beforeSize && startIndex < afterSize
                && TextUtils.equals(getUniqueKey.apply(before.get(startIndex)),
                getUniqueKey.apply(after.get(startIndex)))) {
            startIndex++;
        }
        // The whole old list is a prefix of the new one. Example: before [a,b] and after [a,b,c]
        // give startIndex 2 and an added range at 2 of count 1. Identical lists also land here,
        // with a count of 0.
        if (startIndex == beforeSize) {
            // 数据尾部插入了新元素
            GroupUpdateInfo groupUpdateInfo = new GroupUpdateInfo();
            groupUpdateInfo.addedRange = new HomeDataUtils.IndexRange(beforeSize, afterSize - beforeSize);
            return groupUpdateInfo;
        }
        // The whole new list is a prefix of the old one, so only a tail was removed. Example:
        // before [a,b,c] and after [a] give a removed range at 1 of count 2.
        if (startIndex == afterSize) {
            GroupUpdateInfo groupUpdateInfo = new GroupUpdateInfo();
            groupUpdateInfo.removedRange = new HomeDataUtils.IndexRange(afterSize, beforeSize - afterSize);
            return groupUpdateInfo;
        }

        // From here beforeSize and afterSize hold last indices, and endIndex counts matching
        // trailing keys. The bounds keep the suffix from overlapping the prefix on either list,
        // which is what lets a change count below reach 0.
        int endIndex = 0;
        for (beforeSize -= 1, afterSize -= 1; (beforeSize - endIndex) >= startIndex && (afterSize - endIndex) >= startIndex
                && TextUtils.equals(getUniqueKey.apply(before.get(beforeSize - endIndex)), getUniqueKey.apply(after.get(afterSize - endIndex))); endIndex++) {
        }

        // Example: before [a,b,c,d] and after [a,x,y,z,d] give startIndex 1 and endIndex 1, so the
        // old count is 2 (b,c) and the new count is 3 (x,y,z). That is reported as changed at 1
        // for 2 plus added at 3 for 1. For before [a,c] and after [a,b,c], the suffix scan stops
        // at the prefix, the old count is 0, and a single added range at 1 of count 1 results.
        int startChange = startIndex;
        int endChange = beforeSize - endIndex;
        int oldChangeCount = endChange - startChange + 1;
        int newChangeCount = afterSize - endIndex - startChange + 1;

        GroupUpdateInfo groupUpdateInfo = new GroupUpdateInfo();
        if (newChangeCount == 0) {
            groupUpdateInfo.removedRange = new HomeDataUtils.IndexRange(startChange, oldChangeCount);
        } else if (oldChangeCount == 0) {
            groupUpdateInfo.addedRange = new HomeDataUtils.IndexRange(startChange, newChangeCount);
        } else if (oldChangeCount > newChangeCount) {
            groupUpdateInfo.changedRange = new HomeDataUtils.IndexRange(startChange, newChangeCount);
            groupUpdateInfo.removedRange = new HomeDataUtils.IndexRange(startChange + newChangeCount, oldChangeCount - newChangeCount);
        } else if (oldChangeCount < newChangeCount) {
            groupUpdateInfo.changedRange = new HomeDataUtils.IndexRange(startChange, oldChangeCount);
            groupUpdateInfo.addedRange = new HomeDataUtils.IndexRange(startChange + oldChangeCount, newChangeCount - oldChangeCount);
        } else {
            if (newChangeCount > 0) {
                groupUpdateInfo.changedRange = new HomeDataUtils.IndexRange(startChange, newChangeCount);
            }
        }
        return groupUpdateInfo;
    }

    /**
     * Delegates to the generic diff helper instead of the prefix/suffix scan, so scattered edits
     * are found as well. The result is returned only as diffResult, with no ranges set. Returns
     * null for a null or empty list, as calcListDiff does.
     */
    public static <T> GroupUpdateInfo calcListDiffByCallback(List<T> before, List<T> after, Function<T, String> getUniqueKey) {
        if (ListUtils.isEmpty(before) || ListUtils.isEmpty(after)) {
            return null;
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("AsyncDataUtils", "calcUpdateInfo: before " + HomeDataUtils.joinIds(before, getUniqueKey));
            TVCommonLog.i("AsyncDataUtils", "calcUpdateInfo: after  " + HomeDataUtils.joinIds(after, getUniqueKey));
        }

        // The callback reads both lists directly by position, so they must stay unchanged while
        // calculateDiff runs.
        app.diff.AdapterHelper.DiffCallback callback = new app.diff.AdapterHelper.DiffCallback() {

            @Override
            public int getOldListSize() {
                return before.size();
            }

            @Override
            public int getNewListSize() {
                return after.size();
            }

            // Item identity uses equals on the objects themselves: two nulls count as the same
            // item, a single null as different.
            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                final T oldItem = before.get(oldItemPosition);
                final T newItem = after.get(newItemPosition);
                if (oldItem == null && newItem == null) {
                    return true;
                }
                if (oldItem == null || newItem == null) {
                    return false;
                }
                return oldItem.equals(newItem);
            }

            // Content sameness compares the unique keys through TextUtils.equals. A null item on
            // either side never counts as equal content.
            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                final T oldItem = before.get(oldItemPosition);
                final T newItem = after.get(newItemPosition);
                if (oldItem == null || newItem == null) {
                    return false;
                }
                return TextUtils.equals(getUniqueKey.apply(oldItem), getUniqueKey.apply(newItem));
            }
        };
        GroupUpdateInfo groupUpdateInfo = new GroupUpdateInfo();
        groupUpdateInfo.diffResult = app.diff.AdapterHelper.calculateDiff(callback);
        return groupUpdateInfo;
    }

    // ------------------------------ data fetch ---------------------------------

    /**
     * step1: 预拉取数据
     */
    public static void doPrefetch(LineItemContext lineData, int index) {
        if (lineData == null) {
            TVCommonLog.w("AsyncDataUtils", "doPrefetchAsyncData: missing line data");
            return;
        }
        // getGroupIdAt returns an empty string for a null section, an out-of-range index or an
        // unsupported type. The early return below therefore also guards the
        // lineData.section.sectionId read that follows.
        String position = getGroupIdAt(lineData.section, index);
        if (TextUtils.isEmpty(position)) {
            TVCommonLog.i("AsyncDataUtils", "doPrefetchAsyncData: empty group id");
            return;
        }
        String pageId = lineData.pageName;
        String sectionId = lineData.section.sectionId;
        final AsyncDataManager sectionMgr = AsyncDataManager.getInstance();
        // The request is skipped when the group already holds data or is marked as ended, so
        // repeated prefetches of the same index cost only these two lookups.
        if (!sectionMgr.isGroupEmpty(pageId, sectionId, position) || sectionMgr.isGroupEnd(pageId, sectionId, position)) {
            return;
        }
        int scene = lineData.scene;
        String sceneId = lineData.sceneId;
        // The load type comes from gridSpan through toAsyncLoadType. The fourth argument is passed
        // empty and the second boolean false, exactly as notifyFocusChangeFull does for the same
        // request.
        sectionMgr.requestDataAsync(pageId, sectionId, position, "", toAsyncLoadType(lineData.gridSpan),
                lineData.holder, lineData.isLoaded, false, scene, sceneId);
    }

    /**
     * Maps a layout type to the async load type: 2 for list section types, 1 for simple ones. Any
     * other value throws in debug builds, while release builds fall back to 1.
     */
    public static int toAsyncLoadType(int layoutType) {
        if (HomeDataUtils.isListSectionType(layoutType)) {
            return 2;
        } else if (HomeDataUtils.isSimpleSectionType(layoutType)) {
            return 1;
        } else if (TVCommonLog.isDebug()) {
            throw new IllegalArgumentException("Not a valid async section type. " + layoutType);
        }
        return 1;
    }

    // ------------- focus selected -----------------------------------

    /**
     * 查找选中项的位置
     *
     * @return 如果不存在，返回-1
     */
    public static int findFocusOptionIndex(LineItemContext lineData, int index, int oldValue, ArrayList<DimensionOption> itemList) {
        // Translates a position in the stored option list into the matching position in itemList
        // by comparing option values. Example: stored options with values x and y and oldValue 1
        // pick y; if itemList holds y at index 3, 3 is returned. A missing line, group id, stored
        // option or match gives -1. The index argument is used only to confirm the line has a
        // group there.
        if (lineData == null || itemList == null) {
            return -1;
        }
        String position = getGroupIdAt(lineData.section, index);
        if (TextUtils.isEmpty(position)) {
            TVCommonLog.i("AsyncDataUtils", "notifyFocusPositionChange groupId is empty, pos=" + index);
            return -1;
        }
        String pageId = lineData.pageName;
        String sectionId = lineData.section.sectionId;
        final AsyncDataManager.SectionKey sectionKey = new AsyncDataManager.SectionKey(pageId, sectionId,
                lineData.holder, lineData.isReady());
        DimensionOption option = MultiTabsListIndexMgr.getInstance().getOptionAt(sectionKey, oldValue);
        if (option == null) {
            return -1;
        }
        for (int i = 0; i < itemList.size(); i++) {
            if (TextUtils.equals(itemList.get(i).value, option.value)) {
                return i;
            }
        }
        return -1;
    }

    // ------------- focus change -----------------------------------

    public static String getDefaultGroupId(SectionInfo sectionInfo) {
        // For simple types the default group id wins and the first group's id is the fallback. For
        // list types the same rule applies to defaultSectionID and the first subsection. Other
        // types, and sections with neither a default nor children, give an empty string, and
        // toNonNullString keeps a null id from being returned.
        if (sectionInfo == null) {
            return "";
        }
        String groupId = "";
        if (HomeDataUtils.isSimpleSectionType(sectionInfo.sectionType)) {
            groupId = sectionInfo.defaultGroupID;
            if (TextUtils.isEmpty(groupId)) {
                if (sectionInfo.groups != null && !sectionInfo.groups.isEmpty()) {
                    groupId = sectionInfo.groups.get(0).groupId;
                }
            }
        } else if (HomeDataUtils.isListSectionType(sectionInfo.sectionType)) {
            groupId = sectionInfo.defaultSectionID;
            if (TextUtils.isEmpty(groupId)) {
                if (sectionInfo.sections != null && !sectionInfo.sections.isEmpty()) {
                    groupId = sectionInfo.sections.get(0).sectionId;
                }
            }
        }
        return DetailPageUtils.toNonNullString(groupId);
    }

    /**
     * Returns the id of the child at index: a group id for simple types, a subsection id for list
     * types. A null section, a negative or out-of-range index, another type or a null id all yield
     * an empty string, which the callers in this class treat as no group.
     */
    public static String getGroupIdAt(SectionInfo sectionData, int index) {
        if (sectionData == null) {
            return "";
        }
        if (index < 0) {
            return "";
        }
        String position = "";
        if (HomeDataUtils.isSimpleSectionType(sectionData.sectionType)) {
            if (index < (sectionData.groups != null ? sectionData.groups.size() : 0)) {
                position = sectionData.groups.get(index).groupId;
            }
        } else if (HomeDataUtils.isListSectionType(sectionData.sectionType)) {
            if (index < (sectionData.sections != null ? sectionData.sections.size() : 0)) {
                position = sectionData.sections.get(index).sectionId;
            }
        } else {
            return "";
        }
        return position != null ? position : "";
    }

    /**
     * Returns the option list stored by putOptions under this line's section key, as the same list
     * object the store holds, or null if nothing was stored. lineData.section must be set, since
     * its sectionId is read here.
     */
    public static List<DimensionOption> getDimensionOptions(LineItemContext lineData) {
        if (lineData == null) {
            return null;
        }
        String pageId = lineData.pageName;
        String sectionId = lineData.section.sectionId;
        final AsyncDataManager.SectionKey sectionKey = new AsyncDataManager.SectionKey(pageId, sectionId,
                lineData.holder, lineData.isReady());
        return MultiTabsListIndexMgr.getInstance().getOptionList(sectionKey);
    }

    /**
     * Builds the same four-part key the other methods use, or returns null when the line has no
     * section. lineData itself must be non-null.
     */
    public static AsyncDataManager.SectionKey buildSectionKey(LineItemContext lineData) {
        if (lineData.section == null) {
            return null;
        }
        String pageId = lineData.pageName;
        String sectionId = lineData.section.sectionId;
        return new AsyncDataManager.SectionKey(pageId, sectionId,
                lineData.holder, lineData.isReady());
    }

    /**
     * Runs collectTitleItemsAndFocus without one-refresh items and without a limit, returning the
     * focus position of localSectionId.
     */
    public static int collectTitleItems(ArrayList<SectionInfo> sections,
            ArrayList<ItemInfo> titleItems, String localSectionId) {
        return collectTitleItemsAndFocus(sections, titleItems, null, localSectionId, -1);
    }

    /**
     * Refills titleItems, and oneRefreshItems when given, from the sections that carry a title
     * item. Returns the position among them of the section whose id equals oldSectionId, or 0 when
     * none matches. Sections without a title item neither add an entry nor advance the count, so
     * positions line up with titleItems. oneRefreshItems only gains entries that exist, so it can
     * be shorter. titleItems must be non-null.
     */
    public static int collectTitleItemsAndFocus(ArrayList<SectionInfo> sections,
            ArrayList<ItemInfo> titleItems,
            ArrayList<OneRefreshItemInfo> oneRefreshItems,
            final String oldSectionId, final int limit) {
        if (sections == null) {
            return 0;
        }
        titleItems.clear();
        if (oneRefreshItems != null) {
            oneRefreshItems.clear();
        }
        int focusPos = 0;
        int count = 0;
        for (SectionInfo sectionInfo : sections) {
            if (sectionInfo.titleItem != null) {
                titleItems.add(sectionInfo.titleItem);
                if (oneRefreshItems != null && sectionInfo.titleOneRefreshItem != null) {
                    oneRefreshItems.add(sectionInfo.titleOneRefreshItem);
                }

                // A later section with the same id overrides an earlier match. The check runs
                // before the limit test, so the last item taken can still receive focus.
                if (TextUtils.equals(sectionInfo.sectionId, oldSectionId)) {
                    focusPos = count;
                }
                // The item is added before this test, so a positive limit lets limit+1 titles
                // through. With limit 2, the titles at counts 0, 1 and 2 are collected and then
                // the loop stops.
                if (limit > 0 && count >= limit) {
                    break;
                }
                count += 1;
            }
        }
        return focusPos;
    }

    /**
     * Walks down from sectionInfo to the leaf section that owns groups and returns that leaf. At
     * each list level it follows defaultSectionID, or the first subsection with a non-empty id
     * when the default is not found. For every level, setSectionKey records the chosen child id
     * under pageId. Recording happens after the recursive call, so the deepest level is stored
     * first and nothing is stored for a branch that yields no leaf. Returns null for an empty page
     * id, a section without an id, other types, or sections with no usable children.
     */
    public static SectionInfo selectDefaultLeafSection(String pageId, SectionInfo sectionInfo) {
        if (TextUtils.isEmpty(pageId)) {
            return null;
        }
        if (sectionInfo == null) {
            return null;
        }
        String sectionId = StringUtils.toNotNull(sectionInfo.sectionId);
        if (TextUtils.isEmpty(sectionId)) {
            return null;
        }

        // 列表类型的情况，则枚举子项的sectionId，选择一个选中的并返回，
        if (HomeDataUtils.isListSectionType(sectionInfo.sectionType) && !CollectionUtils.isEmpty(sectionInfo.sections)) {
            final String selectedId = StringUtils.toNotNull(sectionInfo.defaultSectionID);
            SectionInfo firstSection = null;
            SectionInfo selectedSection = null;
            for (SectionInfo subSection : CollectionUtils.toNotNull(sectionInfo.sections)) {
                if (subSection == null) {
                    continue;
                }
                String subId = StringUtils.toNotNull(subSection.sectionId);
                if (TextUtils.isEmpty(subId)) {
                    continue;
                }
                if (firstSection == null) {
                    firstSection = subSection;
                }
                if (TextUtils.equals(subId, selectedId)) {
                    selectedSection = subSection;
                    break;
                }
            }
            // If the preferred child has no leaf beneath it, null is returned without trying
            // firstSection instead.
            if (selectedSection != null) {
                SectionInfo target = selectDefaultLeafSection(pageId, selectedSection);
                if (target != null) {
                    AsyncDataManager.getInstance().setSectionKey(pageId, sectionId,
                            StringUtils.toNotNull(selectedSection.sectionId));
                }
                return target;
            } else if (firstSection != null) {
                SectionInfo target = selectDefaultLeafSection(pageId, firstSection);
                if (target != null) {
                    AsyncDataManager.getInstance().setSectionKey(pageId, sectionId,
                            StringUtils.toNotNull(firstSection.sectionId));
                }
                return target;
            } else {
                return null;
            }
        } else if (HomeDataUtils.isSimpleSectionType(sectionInfo.sectionType) && !CollectionUtils.isEmpty(sectionInfo.groups)) {
            final String selectedId = StringUtils.toNotNull(sectionInfo.defaultGroupID);
            GroupInfo firstGroup = null;
            GroupInfo selectedGroup = null;
            for (GroupInfo groupInfo : CollectionUtils.toNotNull(sectionInfo.groups)) {
                if (groupInfo == null) {
                    continue;
                }
                String subId = StringUtils.toNotNull(groupInfo.groupId);
                if (TextUtils.isEmpty(subId)) {
                    continue;
                }
                if (firstGroup == null) {
                    firstGroup = groupInfo;
                }
                if (TextUtils.equals(subId, selectedId)) {
                    selectedGroup = groupInfo;
                    break;
                }
            }
            if (selectedGroup != null) {
                AsyncDataManager.getInstance().setSectionKey(pageId, sectionId,
                        StringUtils.toNotNull(selectedGroup.groupId));
                return sectionInfo;
            } else if (firstGroup != null) {
                AsyncDataManager.getInstance().setSectionKey(pageId, sectionId,
                        StringUtils.toNotNull(firstGroup.groupId));
                return sectionInfo;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * step2: 焦点切换分组时更新数据，必要时拉取数据
     */
    public static void notifyFocusChange(ChildGroupViewModel viewModel, LineItemContext lineData, int index) {
        // Same as notifyFocusChangeFull with both flags false.
        notifyFocusChangeWithFlag(viewModel, lineData, index, false);
    }

    public static void notifyFocusChangeWithFlag(ChildGroupViewModel viewModel, LineItemContext lineData,
            int index, boolean notifyFocusChange) {
        // ignoreEmptyGroup is fixed to false here.
        notifyFocusChangeFull(viewModel, lineData, index, notifyFocusChange, false);
    }

    /**
     * Moves the section's focus to the group at index, then either refreshes or fetches. A
     * GroupRequest is posted for every valid index. Sections supported by HomeHistoryDataUtils,
     * and groups that need no request while ignoreEmptyGroup is false, only get
     * postSectionChanged. That call is skipped when the group is unchanged and notifyFocusChange
     * is false. Otherwise data is requested. With ignoreEmptyGroup true this request path is taken
     * even for a group that holds data or has ended.
     */
    public static void notifyFocusChangeFull(ChildGroupViewModel viewModel, LineItemContext lineData,
            int index, boolean notifyFocusChange, boolean ignoreEmptyGroup) {
        if (lineData == null) {
            return;
        }
        String position = getGroupIdAt(lineData.section, index);
        if (TextUtils.isEmpty(position)) {
            TVCommonLog.i("AsyncDataUtils", "notifyFocusPositionChange groupId is empty, pos=" + index);
            return;
        }
        String pageId = lineData.pageName;
        String sectionId = lineData.section.sectionId;
        final AsyncDataManager sectionMgr = AsyncDataManager.getInstance();
        // The previous group must be read before setSectionKey below overwrites it; otherwise the
        // unchanged-group check would always match.
        String oldGroup = sectionMgr.getSectionCache(pageId, sectionId);
        TVCommonLog.i("AsyncDataUtils", "notifyFocusPositionChange" + " from: " + oldGroup + " to " + position);

        final AsyncDataManager.SectionKey sectionKey = new AsyncDataManager.SectionKey(pageId, sectionId,
                lineData.holder, lineData.isReady());
        final AsyncDataManager.GroupKey groupKey = new AsyncDataManager.GroupKey(sectionKey, position);
        sectionMgr.setSectionKey(pageId, sectionId, position);

        // Data is needed only for a group that has nothing yet and is not marked as ended.
        boolean needRequestData = sectionMgr.isGroupEmpty(pageId, sectionId, position)
                && !sectionMgr.isGroupEnd(pageId, sectionId, position);
        final GroupRequest groupRequest = new GroupRequest(groupKey, viewModel, needRequestData);
        InterfaceTools.getEventBus().post(groupRequest);
        if (HomeHistoryDataUtils.isSupportedSection(lineData.section) || (!needRequestData && !ignoreEmptyGroup)) {
            if (!notifyFocusChange && TextUtils.equals(position, oldGroup)) {
                TVCommonLog.i("AsyncDataUtils", "notifyFocusPositionChange No need to notify data update.");
                return;
            }
            sectionMgr.postSectionChanged(true, false, groupKey);
            return;
        }

        if (ignoreEmptyGroup) {
            // The group's stored request state is removed before the new request is issued.
            sectionMgr.removeRequestState(groupKey);
        }
        int scene = lineData.scene;
        String sceneId = lineData.sceneId;
        sectionMgr.requestDataAsync(pageId, sectionId, position, "", toAsyncLoadType(lineData.gridSpan),
                lineData.holder, lineData.isLoaded, false, scene, sceneId);
    }

    /**
     * Issues no request itself. Through saveFocusGroup it only calls resetFirstGroupPage for the
     * focused group.
     */
    public static void prefetchForFocus(LineItemContext lineData, int index) {
        saveFocusGroup(lineData, index, false);
    }

    /**
     * Acts only for lines whose gridSpan passes isType14Or15 or isType16. reset true calls
     * resetGroupPageInfo with true; false calls resetFirstGroupPage. The group id is not checked
     * here, so an out-of-range index passes an empty id to the manager.
     */
    private static void saveFocusGroup(LineItemContext lineData, int index, boolean reset) {
        if (lineData != null && lineData.section != null) {
            if (HomeDataUtils.isType14Or15(lineData.gridSpan) || HomeDataUtils.isType16(lineData.gridSpan)) {
                String groupId = getGroupIdAt(lineData.section, index);
                String pageId = lineData.pageName;
                String sectionId = lineData.section.sectionId;
                final AsyncDataManager sectionMgr = AsyncDataManager.getInstance();
                AsyncDataManager.SectionKey sectionKey = new AsyncDataManager.SectionKey(pageId, sectionId,
                        lineData.holder, lineData.isReady());
                if (reset) {
                    sectionMgr.resetGroupPageInfo(sectionKey, groupId, true);
                } else {
                    sectionMgr.resetFirstGroupPage(sectionKey, groupId);
                }
            }
        }
    }

    /**
     * With reset true, the group's page info is reset before the options are stored. The options
     * are then always stored with reset true, so the manager receives the new arguments through
     * updateGroupPageInfo rather than updateGroupArgs.
     */
    public static void updateMultiIndexListMap(ArrayList<DimensionOption> itemList, LineItemContext lineData,
            int index, boolean reset) {
        if (reset) {
            AsyncDataUtils.saveFocusGroup(lineData, index, true);
        }
        AsyncDataUtils.updateIndexOptions(itemList, lineData, index, true);
    }

    /**
     * Stores the options without resetting the group first, and passes the derived arguments
     * through updateGroupArgs.
     */
    public static void updateIndexOptionsOnly(ArrayList<DimensionOption> itemList, LineItemContext lineData,
            int index) {
        updateIndexOptions(itemList, lineData, index, false);
    }

    /**
     * Replaces the stored option list for this section, then pushes request arguments built from
     * it. Storing must come first, because updateSelectedIndex reads the list back through
     * getMultiListArgs. Nothing is stored when the index has no group id.
     */
    private static void updateIndexOptions(ArrayList<DimensionOption> itemList, LineItemContext lineData,
            int index, boolean reset) {
        if (lineData == null) {
            return;
        }
        if (TVCommonLog.isDebug()) {
            StringBuilder builder = new StringBuilder();
            for (DimensionOption option : itemList) {
                builder.append(option.name).append(" ");
            }
            TVCommonLog.i("AsyncDataUtils", "updateMultiIndexListMap " + builder);
        }

        String groupId = getGroupIdAt(lineData.section, index);
        if (TextUtils.isEmpty(groupId)) {
            TVCommonLog.i("AsyncDataUtils", "notifyFocusPositionChange groupId is empty, pos=" + index);
            return;
        }
        String pageId = lineData.pageName;
        String sectionId = lineData.section.sectionId;

        AsyncDataManager.SectionKey sectionKey = new AsyncDataManager.SectionKey(pageId, sectionId,
                lineData.holder, lineData.isReady());
        MultiTabsListIndexMgr.getInstance().putOptions(sectionKey, itemList);

        updateSelectedIndex(lineData, index, reset);
    }

    /**
     * Uses the same gridSpan gate as saveFocusGroup. The arguments come from getMultiListArgs, so
     * the first stored option becomes index_id, and the rest, or the selected default option, fill
     * indexs or featured_content. reset chooses updateGroupPageInfo over updateGroupArgs.
     */
    private static void updateSelectedIndex(LineItemContext lineData, int index, boolean reset) {
        if (lineData != null && lineData.section != null) {
            if (HomeDataUtils.isType14Or15(lineData.gridSpan) || HomeDataUtils.isType16(lineData.gridSpan)) {
                String groupId = getGroupIdAt(lineData.section, index);
                String pageId = lineData.pageName;
                String sectionId = lineData.section.sectionId;
                final AsyncDataManager sectionMgr = AsyncDataManager.getInstance();

                AsyncDataManager.SectionKey sectionKey = new AsyncDataManager.SectionKey(pageId, sectionId,
                        lineData.holder, lineData.isReady());
                if (reset) {
                    sectionMgr.updateGroupPageInfo(sectionKey, groupId,
                            MultiTabsListIndexMgr.getInstance().getMultiListArgs(sectionKey));
                } else {
                    sectionMgr.updateGroupArgs(sectionKey, groupId,
                            MultiTabsListIndexMgr.getInstance().getMultiListArgs(sectionKey));
                }
            }
        }
    }
}
