/*
 * Keeps a process-wide cache of paged section data, keyed by page and section, and drives the
 * network requests that extend it. First-page data arrives through saveSection or
 * dispatchSectionInfo, which fill groupPages, record the selected group per section in sectionKeys
 * and, for pinned saves, keep a deep-copied paging snapshot in pagingInfos. Later pages go through
 * requestDataAsync, which moves onto the AsyncDataWorker handler, skips groups that are already in
 * flight or not near their end, and sends a request whose callback returns on that same handler to
 * processDataResult or onRequestEnd. Results are merged into the cached group and announced as
 * event-bus posts. Readers then pull deep copies or placeholder sections through getSectionInfos
 * and its variants.
 */
package app.home.data;

import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineFillInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PagingInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.Tips;
import com.lanvenex.video.logic.ApplicationConfig;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.detail2.DetailPageUtils;
import app.detail2.ListUtils;
import app.batch.LineUtils;
import app.home.JceDeepCopy;
import app.pagedata.EmptyPageRetryConfig;
import app.follow.event.AsyncDataUpdateInnerEvent;
import app.follow.event.DataBox;
import app.follow.event.ItemHolder;
import app.follow.event.OptionalString;
import app.follow.event.ToggleState;
import home.channel.AsyncDataWorker;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Singleton reached through getInstance. All shared state sits in ConcurrentHashMap fields, so
 * callers can read while the worker handler writes, but the objects stored inside the maps are
 * mutated in place without further locking.
 */
public class AsyncDataManager {
    /**
     * Executor that posts every network callback onto the AsyncDataWorker handler. Request sending
     * (requestDataReal) and response handling (processDataResult, onRequestEnd) therefore run on
     * the same looper, so updates to the request state happen on one thread.
     */
    private static final Executor CALLBACK_EXECUTOR = AsyncDataManager::postToHandler;

    /**
     * Section key to a map from group id to cached pages. requestDataReal only fetches for a
     * section that already has an entry here, and only saveFirstPageGroup and saveFirstPageSection
     * create such entries.
     */
    private final ConcurrentHashMap<SectionKey, ConcurrentHashMap<String, GroupPageInfo>> groupPages = new ConcurrentHashMap<>();
    /**
     * Holds the selected or default group id for each section, not a key. It is written by
     * setSectionKey and cacheSectionKey and read by getSelectedGroupId, getSectionCache and
     * getCachedSectionKey.
     */
    private final ConcurrentHashMap<SectionKey, String> sectionKeys = new ConcurrentHashMap<>();
    /**
     * Per-group in-flight flag and empty-page retry counter. GroupKey equality ignores the loaded
     * flag, and SectionKey equality ignores parent and pinned, so a freshly built key finds the
     * same entry.
     */
    private final ConcurrentHashMap<GroupKey, RequestState> requestStates = new ConcurrentHashMap<>();
    /**
     * Visibility flag per section. A missing entry counts as visible in isSectionVisible.
     */
    private final ConcurrentHashMap<SectionKey, Boolean> sectionVisible = new ConcurrentHashMap<>();

    /**
     * Deep copies of first-page paging info, stored only for pinned saves. resetGroupPage and
     * updateGroupPageInfo restore a group's nextPagingInfo from these copies, so the copies must
     * stay unmutated.
     */
    private final ConcurrentHashMap<SectionKey, ConcurrentHashMap<String, PagingInfo>> pagingInfos = new ConcurrentHashMap<>();

    private AsyncDataManager() {}

    /**
     * Holder idiom: the JVM creates INSTANCE lazily and exactly once, when getInstance first
     * touches this class.
     */
    private static class InstanceHolder {
        public static final AsyncDataManager INSTANCE = new AsyncDataManager();
    }

    public static AsyncDataManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 标记非请求状态
     */
    private void markNotRequesting(GroupKey groupKey) {
        // After this method an entry always exists for the key. An existing state keeps its
        // emptyRetryCount, and a missing one is created with count 0, which processDataResult
        // relies on when it reads the state back.
        RequestState requestState = this.requestStates.get(groupKey);
        if (requestState != null) {
            requestState.requesting = false;
        } else {
            requestState = new RequestState(false, 0);
        }
        this.requestStates.put(groupKey, requestState);
    }

    /**
     * Identifies one group inside a section. equals and hashCode use only sectionKey and groupId,
     * so the mutable loaded flag never affects map lookups.
     */
    public static class GroupKey {
        public final SectionKey sectionKey;
        public final String groupId;

        private boolean loaded = false;

        public GroupKey(SectionKey sectionKey, String groupId) {
            this.sectionKey = sectionKey;
            this.groupId = groupId;
        }

        public String getPageId() {
            return this.sectionKey.getPageId();
        }

        public boolean isPinned() {
            return this.sectionKey.isPinned();
        }

        /**
         * Matches page and section through the section key's own ids, which ignore parent and
         * pinned, and compares the group id with TextUtils.equals, so two null group ids count as
         * equal.
         */
        public boolean matchesGroupKey(String pageId, String sectionId, String groupId) {
            return this.sectionKey.matchesKey(pageId, sectionId) && TextUtils.equals(this.groupId, groupId);
        }

        /**
         * Tests the ancestor chain twice: once for the given section id, and once treating groupId
         * as an ancestor's section id. The key's own section is never compared, only its parents.
         */
        public boolean matchesAncestor(String pageId, String sectionId, String groupId) {
            return this.sectionKey.matchesAncestor(pageId, sectionId) || this.sectionKey.matchesAncestor(pageId, groupId);
        }

        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                GroupKey groupKey = (GroupKey)object;
                return sectionKey.equals(groupKey.sectionKey) && TextUtils.equals(this.groupId, groupKey.groupId);
            } else {
                return false;
            }
        }

        public void setLoaded(boolean loaded) {
            this.loaded = loaded;
        }

        @Override
        public int hashCode() {
            // Hash uses the same two fields as equals, which keeps GroupKey consistent as a
            // ConcurrentHashMap key.
            return androidx.core.util.ObjectsCompat.hash(this.sectionKey, this.groupId);
        }

        @Override
        public String toString() {
            // Produces "pageId_sectionId_groupId", for example "home_s1_g2". Used only in log
            // text.
            return this.sectionKey + "_" + this.groupId;
        }
    }

    /**
     * Identifies a section within a page. Only pageId and sectionId take part in equality and
     * hashing. The parent chain and the pinned flag ride along for ancestor checks and event
     * routing, but a map keeps whichever key object was stored first, with that object's flags.
     */
    public static class SectionKey {
        public final String pageId;
        public final String sectionId;
        /**
         * Parent in the nesting chain; null at the top. matchesAncestor walks this chain.
         */
        public final SectionKey parent;

        /**
         * Chooses which event type postSectionChanged posts for groups under this section.
         */
        public final boolean pinned;

        public SectionKey(String pageId, String sectionId) {
            this(pageId, sectionId, null);
        }

        public String getPageId() {
            return this.pageId;
        }

        public String getSectionId() {
            return this.sectionId;
        }

        public boolean isPinned() {
            return this.pinned;
        }

        public boolean matchesKey(String pageId, String sectionId) {
            return TextUtils.equals(this.pageId, pageId) && TextUtils.equals(this.sectionId, sectionId);
        }

        /**
         * 判断当前key的父级key链中是否有和输入的key相等的
         */
        public boolean matchesAncestor(String pageId, String sectionId) {
            // Recurses one level per call and stops at a key whose parent is null. For a chain A ←
            // B ← C, C.matchesAncestor checks B and then A; it never checks C itself.
            return parent != null && (parent.matchesKey(pageId, sectionId) || parent.matchesAncestor(pageId, sectionId));
        }

        public SectionKey(String pageId, String sectionId, SectionKey parent) {
            this(pageId, sectionId, parent, false);
        }

        public SectionKey(String pageId, String sectionId, SectionKey parent, boolean pinned) {
            this.pageId = pageId;
            this.sectionId = sectionId;
            this.parent = parent;
            this.pinned = pinned;
        }

        @Override
        public String toString() {
            return this.pageId + "_" + this.sectionId;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && getClass() == object.getClass()) {
                SectionKey sectionKey = (SectionKey)object;
                // Compares ids with TextUtils.equals, so null page or section ids match each
                // other. parent and pinned are deliberately left out, as described for the type.
                return TextUtils.equals(this.pageId, sectionKey.pageId) && TextUtils.equals(this.sectionId, sectionKey.sectionId);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return androidx.core.util.ObjectsCompat.hash(this.pageId, this.sectionId);
        }
    }

    /**
     * Mutable state shared through requestStates. Callers change fields on the instance fetched
     * from the map, so every holder of the reference sees the change at once.
     */
    public static class RequestState {
        /**
         * Number of consecutive empty pages re-requested in processDataResult. It is reset to 0
         * when a page brings sections and is capped by EmptyPageRetryConfig.refreshRetryCount().
         */
        public int emptyRetryCount;
        public boolean requesting;

        public RequestState(boolean requesting, int emptyRetryCount) {
            this.requesting = requesting;
            this.emptyRetryCount = emptyRetryCount;
        }
    }

    /**
     * Failure path of a request. It clears the in-flight flag and, when the group is cached with
     * paging info, sets isEnd so that isGroupEnd reports the end and shouldLoadMore stops offering
     * more. The ItemHolder event is posted even when the group is no longer cached.
     */
    public void onRequestEnd(GroupKey groupKey) {
        markNotRequesting(groupKey);
        ConcurrentHashMap<String, GroupPageInfo> groupList = groupPages.get(groupKey.sectionKey);
        if (groupList != null && groupKey.groupId != null) {
            GroupPageInfo groupPage = groupList.get(groupKey.groupId);
            if (groupPage != null && groupPage.nextPagingInfo != null) {
                groupPage.nextPagingInfo.isEnd = true;
            }
        }
        postSectionEvent(groupKey);
    }

    /**
     * Captures the request context that processDataResult needs. Here pinned is the replace flag
     * (pinned2 of requestDataAsync), not the section's pinned flag, and pageId is not a page id.
     */
    static class GroupResponseCallback extends ITVResponse<GroupPageInfo> {
        final GroupKey key;
        final boolean pinned;
        final int page;
        final String sectionId;
        final String pageId;
        GroupResponseCallback(GroupKey key, boolean pinned, int page, String sectionId) {
            this.key = key;
            this.pinned = pinned;
            this.page = page;
            this.sectionId = sectionId;
            // Snapshot of MultiTabsListIndexMgr's joined value for the section at request time.
            // processDataResult compares it with the current value and drops the response if the
            // tab selection changed in between.
            this.pageId = MultiTabsListIndexMgr.getInstance().getValuesJoined(key.sectionKey);
        }

        @Override
        public void onSuccess(GroupPageInfo data, boolean fromCache) {
            // The fromCache flag is ignored, so cached and fresh responses are merged the same
            // way.
            AsyncDataManager.getInstance().processDataResult(key, data, pinned, pageId, page, sectionId);
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            // request fail, clear requesting
            AsyncDataManager.getInstance().onRequestEnd(key);
        }
    }

    /**
     * Merges one fetched page into the cached group. Depending on the state it replaces the group,
     * appends new sections, or retries an empty page. Each branch posts the event the UI waits on,
     * except when a response is discarded.
     */
    void processDataResult(final GroupKey key, final GroupPageInfo data, final boolean pinned,
                           final String pageId, final int page, final String sectionId) {
        SectionKey sectionKey = key.sectionKey;

        // When the server leaves groupId empty, the requested group id is used, so the response
        // lands on the same cache entry that was asked for.
        if (TextUtils.isEmpty(data.groupId)) {
            // group_id has empty
            TVCommonLog.i("AsyncDataMgr", "processDataResult server groupId is empty, originGroupKey is " + key);
            data.groupId = key.groupId;
        }

        // If the server returned a different group id, groupKey and key name different entries.
        // Both are cleared below, so neither stays blocked as requesting.
        GroupKey groupKey = new GroupKey(sectionKey, data.groupId);
        markNotRequesting(key);
        markNotRequesting(groupKey);
        RequestState requestState = requestStates.get(groupKey);
        if (requestState == null) {
            return;
        }
        // Stale response: the multi-tab selection changed after the request was built. The
        // in-flight flags were already cleared above, so a new request for the new selection is
        // not blocked.
        if (!TextUtils.equals(MultiTabsListIndexMgr.getInstance().getValuesJoined(sectionKey), pageId)) {
            return;
        }
        // No entry means the section was removed by removeAsyncData or removeSectionsByPage while
        // the request was in flight, so the data is dropped.
        ConcurrentHashMap<String, GroupPageInfo> groupList = groupPages.get(sectionKey);
        if (groupList == null) {
            TVCommonLog.i("AsyncDataMgr", "processDataResult sectionId not exist!");
            return;
        }

        // First data for this group, or a request that asked for replacement: the whole cached
        // entry becomes the response, and a change event with both flags false is posted.
        // requestDataReal inserts a placeholder before sending, so an unpinned response usually
        // takes the append path below.
        if (!groupList.containsKey(data.groupId) || pinned) {
            groupList.put(data.groupId, data);
            postSectionChanged(false, false, groupKey);
            return;
        }

        // Append path: the existing entry is kept, but its paging info and bytes are taken from
        // the response, so the next request continues from this page.
        GroupPageInfo groupPage = groupList.get(data.groupId);
        if (groupPage == null) {
            groupPage = new GroupPageInfo(data.asyncGroupType);
            groupPage.sections = new ArrayList<>();
        } else if (groupPage.sections == null) {
            groupPage.sections = new ArrayList<>();
        }

        groupList.put(data.groupId, groupPage);
        groupPage.nextPagingInfo = data.nextPagingInfo;
        groupPage.bytesInfo = data.bytesInfo;
        groupPage.groupId = data.groupId;
        // parentId is always the section the group lives in, whatever the response carried.
        groupPage.parentId = sectionKey.sectionId;
        // New sections are merged with duplicates skipped. For example, growing from 0 to 3
        // sections posts (added=true, removed=false), growing from 3 to 5 posts (false, true), and
        // a page of only duplicates posts nothing.
        if (data.sections != null && !data.sections.isEmpty()) {
            int count = groupPage.sections.size();
            mergeSections(sectionKey.pageId, groupPage.sections, data.sections);
            if (count != groupPage.sections.size()) {
                postSectionChanged(count == 0, count != 0, groupKey);
            }
            // 重置制空次数
            requestState.emptyRetryCount = 0;
        } else {
            // An empty page while nothing is cached still posts added=true, so the UI can build
            // its empty-tips placeholder.
            if (groupPage.sections.size() == 0) {
                postSectionChanged(true, false, groupKey);
            }
            // Anchor for a retry: the last cached section id, taken only when sections exist and
            // paging says more pages remain. It stays empty otherwise, which means no retry.
            String sectionCtx = "";
            if (groupPage.sections != null
                    && groupPage.sections.size() > 0
                    && groupPage.nextPagingInfo != null
                    && !groupPage.nextPagingInfo.isEnd) {
                sectionCtx = groupPage.sections.get(groupPage.sections.size() - 1).sectionId;
            }
            //empty retry logic
            if (!TextUtils.isEmpty(sectionCtx)) {
                if (requestState.emptyRetryCount >= EmptyPageRetryConfig.refreshRetryCount()) {
                    TVCommonLog.i("AsyncDataMgr", "empty page retry max, mEmptyRetryCount=" + requestState.emptyRetryCount);
                    return;
                }
                requestState.emptyRetryCount++;
                // Passing the last section id as the preload anchor makes shouldPreload pass. With
                // n sections the index is n-1, and the threshold is at least 1, so n-1+threshold ≥
                // n. The flag was already cleared, so the in-flight check does not block this call
                // either.
                requestDataAsync(sectionKey.pageId, sectionKey.sectionId, data.groupId, sectionCtx, data.asyncGroupType, sectionKey.parent, sectionKey.pinned, false, page, sectionId);
            } else {
                // No retry is due: the ItemHolder event signals that this request cycle is over.
                postSectionEvent(groupKey);
            }
        }
        requestStates.put(groupKey, requestState);
    }

    /**
     * Replaces cached sections with updated versions of the same ids and never appends. It works
     * only when the group already has sections, and it looks the group up by data.groupId rather
     * than key.groupId.
     */
    public void processDataUpdateResult(final GroupKey key, final GroupPageInfo data) {
        SectionKey sectionKey = key.sectionKey;
        ConcurrentHashMap<String, GroupPageInfo> groupList = groupPages.get(sectionKey);
        if (groupList == null) {
            TVCommonLog.i("AsyncDataMgr", "processDataUpdateResult sectionId not exist!");
            return;
        }

        GroupPageInfo groupPage = groupList.get(data.groupId);
        if (groupPage == null || ListUtils.isEmpty(groupPage.sections)) {
            TVCommonLog.i("AsyncDataMgr", "processDataUpdateResult sectionId not exist!");
            return;
        }

        boolean refresh = mergeUpdateSections(sectionKey.pageId, groupPage.sections, data.sections);
        GroupKey groupKey = new GroupKey(sectionKey, data.groupId);
        if (refresh) {
            // A replacement posts (added=false, removed=true) for the group, the same flags used
            // when an existing list grows.
            postSectionChanged(false, true, groupKey);
        }
    }

    /**
     * Appends, in response order, only sections whose ids are not yet in originSections. Each new
     * section is also passed to saveSection, so its nested groups or sections get their own cache
     * entries and can be paged on their own.
     */
    private void mergeSections(String pageId, ArrayList<SectionInfo> originSections, ArrayList<SectionInfo> newData) {
        ArrayList<SectionInfo> mergeSections = new ArrayList<>();
        for (SectionInfo section : newData) {
            if (HomeDataUtils.containsSectionId(originSections, section.sectionId)) {
                TVCommonLog.i("AsyncDataMgr", "mergeSections exist, id = " + section.sectionId);
                continue;
            }
            mergeSections.add(section);
            saveSection(pageId, section);
        }
        originSections.addAll(mergeSections);
    }

    /**
     * Replaces the cached section that has the same id as the first matching section in newData,
     * then stops. Later matches in the same response are not applied. Returns true only when a
     * replacement happened.
     */
    private boolean mergeUpdateSections(String pageId, ArrayList<SectionInfo> originSections, ArrayList<SectionInfo> newData) {
        boolean update = false;
        for (SectionInfo section : newData) {
            if (HomeDataUtils.containsSectionId(originSections, section.sectionId)) {
                int index = HomeDataUtils.indexOfSection(originSections, section.sectionId);
                originSections.set(index, section);
                update = true;
                TVCommonLog.i("AsyncDataMgr", "mergeUpdateSections exist, id = " + section.sectionId);
                break;
            }
        }
        return update;
    }

    /**
     * Empty ids are ignored, so such sections keep the default "visible" answer from
     * isSectionVisible.
     */
    public void setSectionVisible(String pageId, String sectionId, boolean visible) {
        if (TextUtils.isEmpty(pageId) || TextUtils.isEmpty(sectionId)) {
            return;
        }
        AsyncDataManager.SectionKey sectionKey = new AsyncDataManager.SectionKey(pageId, sectionId);
        sectionVisible.put(sectionKey, visible);
    }

    /**
     * Clears every map for one section. Only the request state of the currently selected group is
     * removed; states of other groups in the section remain.
     */
    public void removeAsyncData(String pageId, String sectionId) {
        SectionKey key = new SectionKey(pageId, sectionId);
        TVCommonLog.i("AsyncDataMgr", "removeAsyncData sectionKey=" + key);
        // The group id comes from sectionKeys, so this lookup must run before sectionKeys.remove
        // below, or the key would carry a null group id.
        GroupKey groupKey = new GroupKey(key, getSectionCache(pageId, sectionId));
        requestStates.remove(groupKey);
        groupPages.remove(key);
        sectionKeys.remove(key);
        sectionVisible.remove(key);
        pagingInfos.remove(key);
    }

    /**
     * 清理指定页面的数据和event数据
     */

    public void removeSectionsByPage(String pageId) {
        // Removing through the key-set iterator updates the ConcurrentHashMap directly and does
        // not throw ConcurrentModificationException. Each matching section also drops its paging
        // snapshots and its RecordDataHelper channel data.
        Iterator<SectionKey> keys = ((AbstractMap<SectionKey, ConcurrentHashMap<String, GroupPageInfo>>) groupPages).keySet().iterator();
        while (keys.hasNext()) {
            final SectionKey key = keys.next();
            if (TextUtils.equals(key.pageId, pageId)) {
                keys.remove();
                sectionKeys.remove(key);
                pagingInfos.remove(key);
                RecordDataHelper.getInstance().clearChannel(key);
            }
        }
        // Drops the request states of all groups on the page. A response that arrives later
        // recreates a state in markNotRequesting but is then discarded, because groupPages no
        // longer has the section.
        Iterator<GroupKey> groups = ((AbstractMap<GroupKey, RequestState>) requestStates).keySet().iterator();
        while (groups.hasNext()) {
            final GroupKey key = groups.next();
            if (TextUtils.equals(key.sectionKey.pageId, pageId)) {
                groups.remove();
            }
        }
        // Posted after all maps are cleared, so listeners of the page-id event see the emptied
        // cache.
        InterfaceTools.getEventBus().post(new OptionalString(pageId));
        ReComposeLineDataManager.getInstance().removeDataByPageId(pageId);
    }

    /**
     * Clears only the "PAGE_HOME" sections, then empties ReComposeLineDataManager completely
     * rather than by page.
     */
    public void removeHomeAsyncData() {
        TVCommonLog.i("AsyncDataMgr", "removeHomeAsyncData");
        removeSectionsByPage("PAGE_HOME");
        ReComposeLineDataManager.getInstance().clear();
    }

    /**
     * Entry point without a parent key. sectionId is the preload anchor, and page and sectionId2
     * are forwarded to the request.
     */
    public void requestData(String pageId, String parentSectionId, String groupId, String sectionId, int asyncGroupType, int page, String sectionId2) {
        requestDataWithRetry(pageId, parentSectionId, groupId, sectionId, asyncGroupType, null, page, sectionId2);
    }

    /**
     * Variant with a parent key for ancestor matching; page 0 and an empty sectionId2 are sent.
     */
    public void requestDataWithKey(String pageId, String parentSectionId, String groupId, String sectionId, int asyncGroupType, AsyncDataManager.SectionKey parentKey) {
        requestDataWithRetry(pageId, parentSectionId, groupId, sectionId, asyncGroupType, parentKey, 0, "");
    }

    /**
     * Forwards with both pinned flags false, so the section is not marked pinned and the response
     * is merged, not replaced.
     */
    public void requestDataWithRetry(String pageId, String parentSectionId, String groupId, String sectionId, int asyncGroupType, AsyncDataManager.SectionKey parentKey, int page, String sectionId2) {
        requestDataAsync(pageId, parentSectionId, groupId, sectionId, asyncGroupType, parentKey, false, false, page, sectionId2);
    }

    /**
     * Runs requestDataReal on the worker looper. From any other thread the call is posted, returns
     * at once, and changes no state until the handler runs it. pinned goes into the SectionKey and
     * decides event routing; pinned2 makes the response replace the cached group.
     */
    public void requestDataAsync(String pageId, String parentSectionId, String groupId, String sectionId, int asyncGroupType, AsyncDataManager.SectionKey parentKey, boolean pinned, boolean pinned2, int page, String sectionId2) {
        if (Looper.myLooper() != AsyncDataWorker.getHandler().getLooper()) {
            AsyncDataWorker.getHandler().post(() -> AsyncDataManager.this.postRequestData(pageId, parentSectionId, groupId, sectionId, asyncGroupType, parentKey, pinned, pinned2, page, sectionId2));
        } else {
            requestDataReal(pageId, parentSectionId, groupId, sectionId, asyncGroupType, parentKey, pinned, pinned2, page, sectionId2);
        }
    }

    private void postRequestData(String pageId, String parentSectionId, String groupId, String sectionId, int asyncGroupType, AsyncDataManager.SectionKey parentKey, boolean pinned, boolean pinned2, int page, String sectionId2) {
        this.requestDataReal(pageId, parentSectionId, groupId, sectionId, asyncGroupType, parentKey, pinned, pinned2, page, sectionId2);
    }

    /**
     * Backs CALLBACK_EXECUTOR.
     */
    private static void postToHandler(Runnable r) {
        AsyncDataWorker.getHandler().post(r);
    }

    /**
     * Builds the keys, skips groups already in flight or sections never saved, makes sure a
     * request state and a group entry exist, checks the preload distance, and then sends.
     */
    private void requestDataReal(String pageId, String parentSectionId, String groupId, String sectionId, int asyncGroupType, AsyncDataManager.SectionKey parentKey, boolean pinned, boolean pinned2, int page, String sectionId2) {
        // The parent and pinned flag do not affect lookup, but they travel in the GroupKey handed
        // to the callback, so later events use this call's pinned flag.
        SectionKey sectionKey = new SectionKey(pageId, parentSectionId, parentKey, pinned);
        GroupKey groupKey = new GroupKey(sectionKey, groupId);
        RequestState requestState = requestStates.get(groupKey);
        // Deduplicates in-flight requests per group. The flag stays set until processDataResult or
        // onRequestEnd clears it.
        if (requestState != null && requestState.requesting) {
            TVCommonLog.i("AsyncDataMgr", "requestDataReal requesting pageId" + pageId + ", groupId=" + groupId + ", selectedId=" + sectionId);
            return;
        }
        ConcurrentHashMap<String, GroupPageInfo> sectionAsyncList = groupPages.get(sectionKey);
        // Only sections registered by a first-page save can be paged; other sections are ignored.
        if (sectionAsyncList == null) {
            TVCommonLog.i("AsyncDataMgr", "requestDataReal sectionKey is not exist! sectionKey=" + sectionKey);
            return;
        }

        if (requestState == null) {
            requestState = new RequestState(false, 0);
            requestStates.put(groupKey, requestState);
        }

        GroupPageInfo groupPageInfo = sectionAsyncList.get(groupId);
        // A placeholder entry for an unseen group, typed with the requested group type. Because it
        // now exists, the response takes the append path in processDataResult unless replacement
        // was requested.
        if (groupPageInfo == null) {
            groupPageInfo = new GroupPageInfo(asyncGroupType);
            sectionAsyncList.put(groupId, groupPageInfo);
        }

        if (groupPageInfo.sections == null) {
            groupPageInfo.sections = new ArrayList<>();
        }

        if (!shouldPreload(groupPageInfo, sectionId)) {
            TVCommonLog.i("AsyncDataMgr", "requestDataReal: not need: pageId" + pageId + ", groupId=" + groupId + ", selectedId=" + sectionId);
            return;
        }

         // The callback is delivered through CALLBACK_EXECUTOR onto this same handler, so it
         // cannot run before this method returns, and the flag is set before any response is
         // processed.
         requestGroupData(parentSectionId, groupKey, groupPageInfo, pinned2, page, sectionId2);
        requestState.requesting = true;
        requestStates.put(groupKey, requestState);
    }

    /**
     * Decides whether the viewer is close enough to the end of the cached sections to fetch more.
     * It does not look at isEnd.
     */
    private boolean shouldPreload(GroupPageInfo groupPage, String lastSectionId) {
        GroupPageInfo groupPageInfo = groupPage;
        String sectionId = lastSectionId;
        int sectionPosition = -1;
        if (!TextUtils.isEmpty(sectionId)) {
            sectionPosition = HomeDataUtils.indexOfSection(groupPageInfo.sections, sectionId);
        }
        // An empty or unknown anchor counts as position 0.
        if (sectionPosition < 0) {
            sectionPosition = 0;
        }
        int preLoadThreshold = 2;
        // The threshold defaults to 2 when there is no paging info or the server value is not
        // positive.
        if (groupPageInfo.nextPagingInfo == null || groupPageInfo.nextPagingInfo.preLoadThresholdNum <= 0) {
            preLoadThreshold = 2;
        } else {
            preLoadThreshold = groupPageInfo.nextPagingInfo.preLoadThresholdNum;
        }
        int itemCount = 0;
        if (groupPageInfo.sections != null) {
            itemCount = groupPageInfo.sections.size();
        }
        // Example: with 10 sections and threshold 2, anchor index 7 gives 9 < 10, so no fetch;
        // index 8 gives 10 ≥ 10, so fetch. With no sections, 0 + 2 ≥ 0, so the first request
        // always passes.
        return sectionPosition + preLoadThreshold >= itemCount;
    }

    /**
     * Assembles the request: the group's cached bytes are encoded by AndroidNDKSyncHelper into the
     * "groupInfo" parameter, and the paging args of nextPagingInfo, or null when none exists,
     * continue from the last page.
     */
    private void requestGroupData(String parentSectionId, final GroupKey groupKey, GroupPageInfo groupPageInfo, boolean pinned, int page, String sectionId) {
        Map<String, String> params = new HashMap<>();
        if (groupPageInfo.bytesInfo == null) {
            groupPageInfo.bytesInfo = "".getBytes();
        }
        params.put("groupInfo", AndroidNDKSyncHelper.getPostParamsImpl(groupPageInfo.bytesInfo));
        Map<String, String> args = null;
        if (groupPageInfo.nextPagingInfo != null) {
            args = groupPageInfo.nextPagingInfo.args;
        }
        GroupPageRequest request = new GroupPageRequest(parentSectionId, args, params, groupPageInfo.asyncGroupType, page, sectionId);
        request.setCallbackExecutor(CALLBACK_EXECUTOR);
        // The callback keeps the original groupKey and the replace flag, so the response is merged
        // under the key the request was made for.
        GroupResponseCallback myCallBack = new GroupResponseCallback(groupKey, pinned, page, sectionId);
        InterfaceTools.netWorkService().getOnSubThread(request, myCallBack);
    }

    /**
     * 重置分组数据，重置是否是最后一页标记 以及 清理数据，重新从首页加载
     */
    public void resetFirstGroupPage(SectionKey sectionKey, String groupId) {
        // Acts only when the group's first cached section is a simple section with a first group.
        // It then resets that nested section's first group, keyed by (pageId, nested section id),
        // and drops the outer group's request state so a new request is not blocked.
        ConcurrentHashMap<String, GroupPageInfo> groupList = groupPages.get(sectionKey);
        if (groupList == null) {
            return;
        }
        GroupPageInfo groupPageInfo = groupList.get(groupId);
        if (groupPageInfo == null || groupPageInfo.sections == null || groupPageInfo.sections.isEmpty()) {
            return;
        }
        // only reset first page when this section is group section
        SectionInfo info = groupPageInfo.sections.get(0);
        if (info == null || !HomeDataUtils.isSimpleSectionType(info.sectionType)) {
            return;
        }
        if (info.groups == null || info.groups.isEmpty() || info.groups.get(0) == null) {
            return;
        }
        SectionKey targetSectionKey = new SectionKey(sectionKey.pageId, info.sectionId);
        String targetGroupId = info.groups.get(0).groupId;
        resetGroupPage(targetSectionKey, targetGroupId);
        GroupKey groupKey = new GroupKey(sectionKey, groupId);
        requestStates.remove(groupKey);
    }

    /**
     * Clears the cached sections and, when a pinned snapshot exists, replaces the paging info with
     * a fresh deep copy. Later changes then never touch the snapshot. Without a snapshot the
     * current paging info is reset in place.
     */
    private void resetGroupPage(SectionKey sectionAsyncKey, String groupId) {
        ConcurrentHashMap<String, GroupPageInfo> groupList = groupPages.get(sectionAsyncKey);
        if (groupList == null) {
            return;
        }
        GroupPageInfo groupPageInfo = groupList.get(groupId);
        if (groupPageInfo == null) {
            return;
        }
        if (groupPageInfo.sections != null) {
            groupPageInfo.sections.clear();
        }
        PagingInfo PagingInfo = null;
        final ConcurrentHashMap<String, PagingInfo> sectionPagingInfoList = pagingInfos.get(sectionAsyncKey);
        if (sectionPagingInfoList != null) {
            PagingInfo = sectionPagingInfoList.get(groupId);
        }
        if (PagingInfo != null) {
            groupPageInfo.nextPagingInfo = JceDeepCopy.copyPagingInfo(PagingInfo);
        }
        if (groupPageInfo.nextPagingInfo != null) {
            // Reopening paging: isEnd goes false, and "group_context" is blanked only when the key
            // is already present, so a request starts again from the first page.
            groupPageInfo.nextPagingInfo.isEnd = false;
            if (groupPageInfo.nextPagingInfo.args != null && groupPageInfo.nextPagingInfo.args.containsKey("group_context")) {
                groupPageInfo.nextPagingInfo.args.put("group_context", "");
            }
        }
    }

    /**
     * 重置分组数据，清理数据，重新从首页加载
     */
    public void resetGroupPageInfo(SectionKey sectionKey, String groupId, boolean fromSection) {
        // Unlike resetGroupPage, this never restores from pagingInfos; it resets the current
        // paging info in place. With fromSection it also blanks "section_context". Without paging
        // info, only the sections are cleared.
        ConcurrentHashMap<String, GroupPageInfo> groupList = groupPages.get(sectionKey);
        if (groupList == null) {
            TVCommonLog.i("AsyncDataMgr", "resetGroupPageInfo ignore, sectionAsyncList is null!");
            return;
        }
        GroupPageInfo groupPageInfo = groupList.get(groupId);
        if (groupPageInfo == null) {
            TVCommonLog.i("AsyncDataMgr", "resetGroupPageInfo ignore, groupPageInfo is null!");
            return;
        }
        if (groupPageInfo.sections != null) {
            groupPageInfo.sections.clear();
        }
        if (groupPageInfo.nextPagingInfo != null) {
            groupPageInfo.nextPagingInfo.isEnd = false;
            if (groupPageInfo.nextPagingInfo.args != null && groupPageInfo.nextPagingInfo.args.containsKey("group_context")) {
                groupPageInfo.nextPagingInfo.args.put("group_context", "");
            }
            if (fromSection && groupPageInfo.nextPagingInfo.args != null && groupPageInfo.nextPagingInfo.args.containsKey("section_context")) {
                groupPageInfo.nextPagingInfo.args.put("section_context", "");
            }
        }
    }

    /**
     * Builds a one-section, one-group, one-line, one-component, one-grid, one-item tree whose
     * single item is a tips view. The section id joins the parent section id and group id, for
     * example "s1" and "g2" give "s1_g2". The given Tips object is changed in place.
     */
    private static SectionInfo buildSectionInfo(int sectionType, int parentSectionType, String parentSectionId, String groupId, Tips tips, boolean isLoading) {
        // create section
        SectionInfo sectionInfo = new SectionInfo();
        sectionInfo.sectionType = 100;
        sectionInfo.sectionId = parentSectionId + "_" + groupId;
        sectionInfo.groups = new ArrayList<>();

        // create group
        GroupInfo groupInfo = new GroupInfo();
        sectionInfo.groups.add(groupInfo);
        groupInfo.groupId = groupId;
        groupInfo.showTitle = false;
        groupInfo.lines = new ArrayList<>();

        // create line
        LineInfo lineInfo = new LineInfo();
        groupInfo.lines.add(lineInfo);
        lineInfo.lineType = 120;
        lineInfo.lineFillInfo = new LineFillInfo();
        lineInfo.isList = false;
        lineInfo.components = new ArrayList<>();

        // create component
        ComponentInfo component = new ComponentInfo();
        lineInfo.components.add(component);
        lineInfo.lineId = groupId;
        component.componentType = 76;
        component.grids = new ArrayList<>();

        // create grid
        GridInfo grid = new GridInfo();
        component.grids.add(grid);
        grid.items = new ArrayList<>();

        // create item_data
        ItemInfo item = new ItemInfo();
        grid.items.add(item);
        item.extraData = new HashMap<>();
        // Item type selection: later checks overwrite earlier ones. A loading state starts at 100,
        // otherwise the tips type. Column or row group sections switch it to 2, and a type-23
        // parent then overrides that with 3, or 100 while loading.
        int itemType = isLoading ? 100 : tips.tips_type;
        if (HomeDataUtils.isColumnGroupSection(sectionType) || HomeDataUtils.isColumnGroupSection(parentSectionType) || HomeDataUtils.isRowGroupSection(sectionType) || HomeDataUtils.isRowGroupSection(parentSectionType)) {
            itemType = 2;
            TvVideoUtils.setBoolExtra(item, "key_need_draw_background", false);
            if (HomeDataUtils.isColumnGroupSection(sectionType) || HomeDataUtils.isColumnGroupSection(parentSectionType)) {
                // tips宽度 892
                TvVideoUtils.setIntExtra(item, "key_specify_tips_width", 892);
                TvVideoUtils.setIntExtra(item, "key_specify_tips_height", 224);
            }
        }
        if (HomeDataUtils.isType23(parentSectionType)) {
            itemType = !isLoading ? 3 : 100;
            // tips宽度 1148
            TvVideoUtils.setIntExtra(item, "key_specify_tips_width", 1148);
        }

        // For 14/15/16 parents whose tips have neither text nor icon, a default icon and localized
        // text are filled in. A nonzero tips_type is kept, otherwise 5. Because the object may be
        // a group's stored emptyTips, the filled values persist and a later call skips this
        // branch.
        if ((HomeDataUtils.isType14Or15(parentSectionType) || HomeDataUtils.isType16(parentSectionType)) && TextUtils.isEmpty(tips.tips_text) && TextUtils.isEmpty(tips.tips_front_icon)) {
            itemType = tips.tips_type != 0 ? tips.tips_type : 5;
            tips.tips_front_icon = "https://cdn.example/kt1/file/202312051035146418_dda1add8e52bebbd79fcb7e534f51e30.png";
            tips.tips_text = ApplicationConfig.getAppContext().getString(R.string.multi_tab_empty_tips);
        }
        // Writes the final item type back into the Tips, so the serialized bytes below and mData
        // agree on it.
        tips.tips_type = itemType;

        item.view = new View();
        item.view.viewType = 30;
        item.view.subViewType = itemType;
        item.view.mData = tips;

        // Serialized last, with UTF-8 as the server encoding, so viewData contains every field
        // changed above.
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding("utf-8");
        tips.writeTo(os);
        item.view.viewData = os.toByteArray();

        return sectionInfo;
    }

    /**
     * Returns the emptyTips of the group whose id matches, even when that field is null; callers
     * then log and add no placeholder. The type-based default applies only when the section has no
     * groups or none matches.
     */
    private Tips getEmptyTips(SectionInfo sectionInfo, String groupId) {
        Tips emptyTips = getEmptyTipsFor(sectionInfo);
        if (sectionInfo.groups == null || sectionInfo.groups.isEmpty()) {
            return emptyTips;
        }
        for (GroupInfo groupInfo : sectionInfo.groups) {
            if (TextUtils.equals(groupInfo.groupId, groupId)) {
                return groupInfo.emptyTips;
            }
        }
        return emptyTips;
    }

    /**
     * A null section gives blank Tips. Column group, row group and type 14/15/16 sections get the
     * localized empty-section text.
     */
    private Tips getEmptyTipsFor(SectionInfo sectionInfo) {
        if (sectionInfo == null) {
            return new Tips();
        }
        if (HomeDataUtils.isColumnGroupSection(sectionInfo.sectionType) || HomeDataUtils.isRowGroupSection(sectionInfo.sectionType) || (HomeDataUtils.isType14Or15(sectionInfo.sectionType) || HomeDataUtils.isType16(sectionInfo.sectionType))) {
            return new Tips(ApplicationConfig.getAppContext().getString(R.string.section_empty_tips), "", 0, null, "", "");
        }
        return new Tips();
    }

    private boolean hasGroups(SectionInfo sectionInfo) {
        return sectionInfo != null && sectionInfo.groups != null && !sectionInfo.groups.isEmpty();
    }

    /**
     * Stores a group's first page under (pageId, parentSectionId). An existing entry is reused,
     * but its paging info, bytes and sections are all overwritten, so pages appended earlier are
     * dropped. New entries are created with group type 1.
     */
    void saveFirstPageGroup(String pageId, String parentSectionId, GroupInfo groupInfo, boolean pinned) {
        if (groupInfo == null || groupInfo.lines == null) {
            TVCommonLog.i("AsyncDataMgr", "saveFirstPageGroup groupInfo is null");
            return;
        }
        SectionKey sectionKey = new SectionKey(pageId, parentSectionId);
        ConcurrentHashMap<String, GroupPageInfo> groupList = groupPages.get(sectionKey);
        if (groupList == null) {
            groupList = new ConcurrentHashMap<>();
            groupPages.put(sectionKey, groupList);
        }

        GroupPageInfo groupPageInfo = groupList.get(groupInfo.groupId);
        if (groupPageInfo == null) {
            groupPageInfo = new GroupPageInfo(1);
        }

        groupPageInfo.nextPagingInfo = groupInfo.nextPagingInfo;
        groupPageInfo.bytesInfo = groupInfo.bytesInfo;
        // The cached first page is rebuilt from the group's lines into sections by HomeDataUtils,
        // which is why lines must be non-null.
        groupPageInfo.sections = HomeDataUtils.buildSectionsFromLines(groupInfo.lines, groupInfo.groupId, parentSectionId);
        groupPageInfo.groupId = groupInfo.groupId;
        groupPageInfo.parentId = parentSectionId;
        groupList.put(groupInfo.groupId, groupPageInfo);

        // Only pinned saves keep a snapshot. The deep copy stays untouched by later paging, so
        // resetGroupPage can restore the first-page paging state.
        if (pinned && groupInfo.nextPagingInfo != null) {

            ConcurrentHashMap<String, PagingInfo> sectionPagingInfoList = this.pagingInfos.get(sectionKey);
            if (sectionPagingInfoList == null) {
                sectionPagingInfoList = new ConcurrentHashMap<>();
                this.pagingInfos.put(sectionKey, sectionPagingInfoList);
            }
            sectionPagingInfoList.put(groupInfo.groupId, JceDeepCopy.copyPagingInfo(groupInfo.nextPagingInfo));
        }
    }

    /**
     * Stores one entry section of a list section as a group keyed by its own id under the real
     * parent, then saves any nested sections recursively. The rules below decide whether the entry
     * itself is shown; the first matching rule wins.
     */
    void saveFirstPageSection(String pageId, SectionInfo realParentSectionInfo, SectionInfo entrySectionInfo, boolean pinned) {
        if (realParentSectionInfo == null || entrySectionInfo == null) {
            TVCommonLog.i("AsyncDataMgr", "saveFirstPageSection entrySection is null");
            return;
        }
        String realParentSectionId = realParentSectionInfo.sectionId;
        boolean realSectionIsGroup = HomeDataUtils.isColumnGroupSection(realParentSectionInfo.sectionType) || HomeDataUtils.isRowGroupSection(realParentSectionInfo.sectionType);
        boolean entrySectionIsGroup = HomeDataUtils.isColumnGroupSection(entrySectionInfo.sectionType) || HomeDataUtils.isRowGroupSection(entrySectionInfo.sectionType);
        ArrayList<SectionInfo> finalSections = new ArrayList<>();
        // A group-like parent holding a non-group entry that has groups: the entry is shown once,
        // without its title.
        if (realSectionIsGroup && !entrySectionIsGroup && hasGroups(entrySectionInfo)) {
            entrySectionInfo.showTitle = false;
            finalSections.add(entrySectionInfo);
        } else if (HomeDataUtils.isSimpleSectionType(entrySectionInfo.sectionType)) {
            finalSections.add(entrySectionInfo);
            if (HomeHistoryDataUtils.isSupportedSection(entrySectionInfo)) {
                entrySectionInfo.sectionType = 101;
            }
        } else if ((HomeDataUtils.isType14Or15(realParentSectionInfo.sectionType) || HomeDataUtils.isType16(realParentSectionInfo.sectionType)) && hasGroups(entrySectionInfo)) {
            entrySectionInfo.showTitle = false;
            for (GroupInfo groupInfo : entrySectionInfo.groups) {
                groupInfo.showTitle = false;
            }
            if (HomeHistoryDataUtils.isSupportedSection(entrySectionInfo)) {
                entrySectionInfo.sectionType = 101;
            }
            finalSections.add(entrySectionInfo);
        } else if (HomeHistoryDataUtils.isSupportedSection(entrySectionInfo)) {
            finalSections.add(entrySectionInfo);
            entrySectionInfo.sectionType = 101;
        } else if (entrySectionInfo.sectionType == 0 && hasGroups(entrySectionInfo)) {
            finalSections.add(entrySectionInfo);
        }

        if (entrySectionInfo.sections != null) {
            finalSections.addAll(entrySectionInfo.sections);
        }

        String entrySectionId = entrySectionInfo.sectionId;
        // Without an entry id nothing is stored or dispatched, even though the section list was
        // already built and the retyping above already happened.
        if (TextUtils.isEmpty(entrySectionId)) {
            TVCommonLog.i("AsyncDataMgr", "saveFirstPageSection entrySection has no sectionId.");
            return;
        }
        SectionKey sectionKey = new SectionKey(pageId, realParentSectionId);
        ConcurrentHashMap<String, GroupPageInfo> groupList = groupPages.get(sectionKey);
        if (groupList == null) {
            groupList = new ConcurrentHashMap<>();
            groupPages.put(sectionKey, groupList);
        }

        GroupPageInfo groupPageInfo = groupList.get(entrySectionId);
        if (groupPageInfo == null) {
            // Entries made here get group type 2, while saveFirstPageGroup uses 1. The type is
            // later sent with each page request.
            groupPageInfo = new GroupPageInfo(2);
        }

        groupPageInfo.nextPagingInfo = entrySectionInfo.nextPagingInfo;
        groupPageInfo.bytesInfo = entrySectionInfo.sectionInfoCache;
        groupPageInfo.sections = finalSections;
        groupPageInfo.groupId = entrySectionInfo.sectionId;
        groupPageInfo.parentId = realParentSectionId;
        groupList.put(entrySectionId, groupPageInfo);

        if (pinned && groupPageInfo.nextPagingInfo != null) {
            ConcurrentHashMap<String, PagingInfo> sectionPagingInfoList = this.pagingInfos.get(sectionKey);
            if (sectionPagingInfoList == null) {
                sectionPagingInfoList = new ConcurrentHashMap<>();
                this.pagingInfos.put(sectionKey, sectionPagingInfoList);
            }
            sectionPagingInfoList.put(entrySectionId, JceDeepCopy.copyPagingInfo(groupPageInfo.nextPagingInfo));
        }

        // Each final section is dispatched, so nested simple and list sections get their own cache
        // entries keyed by their own ids. This includes the entry itself when it was added.
        for (SectionInfo sectionInfo : finalSections) {
            dispatchSectionInfo(pageId, sectionInfo, pinned);
        }
    }

    public void setSectionKey(String pageId, String sectionId, String sectionKey) {
        sectionKeys.put(new SectionKey(pageId, sectionId), sectionKey);
    }

    /**
     * The group id last set for the section, or null when none was set.
     */
    public String getSelectedGroupId(String pageId, String sectionId) {
        return sectionKeys.get(new SectionKey(pageId, sectionId));
    }

    /**
     * Stores the section's default group id from AsyncDataUtils as its selection and returns it.
     */
    public String cacheSectionKey(SectionKey sectionKey, SectionInfo sectionInfo) {
        String groupId = AsyncDataUtils.getDefaultGroupId(sectionInfo);
        sectionKeys.put(sectionKey, groupId);
        return groupId;
    }

    /**
     * Returns the stored selection when present. Otherwise non-group sections get their default
     * cached and returned, while column and row group sections return an empty string without
     * caching anything.
     */
    public String getCachedSectionKey(String pageId, SectionInfo sectionInfo) {
        SectionKey sectionKey = new SectionKey(pageId, sectionInfo.sectionId);
        String groupId = sectionKeys.get(sectionKey);
        if (!TextUtils.isEmpty(groupId)) {
            return DetailPageUtils.getValidString(groupId);
        }
        if (!HomeDataUtils.isColumnGroupSection(sectionInfo.sectionType)
                && !HomeDataUtils.isRowGroupSection(sectionInfo.sectionType)) {
            return cacheSectionKey(sectionKey, sectionInfo);
        }
        return "";
    }

    /**
     * The pinned flag comes from the section type: load-more and pinned section types are saved as
     * pinned.
     */
    public void saveSection(String pageId, SectionInfo sectionInfo) {
        dispatchSectionInfo(pageId, sectionInfo, HomeDataUtils.isLoadMoreSection(sectionInfo.sectionType)
                || HomeDataUtils.isPinnedSection(sectionInfo.sectionType));
    }

    /**
     * Simple sections are saved group by group, list sections entry by entry. Any other type is
     * not cached.
     */
    public void dispatchSectionInfo(String pageId, SectionInfo sectionInfo, boolean pinned) {
        if (HomeDataUtils.isSimpleSectionType(sectionInfo.sectionType)) {
            saveGroupSection(pageId, sectionInfo, pinned);
        } else if (HomeDataUtils.isListSectionType(sectionInfo.sectionType)) {
            saveSectionsSection(pageId, sectionInfo, pinned);
        }
    }

    /**
     * When the section was cached before, its selection is cleared so getCachedSectionKey
     * recomputes the default, and a DataBox with the key is posted after that. Existing group
     * entries are not removed; groups saved again are overwritten.
     */
    void saveGroupSection(String pageId, SectionInfo sectionInfo, boolean pinned) {
        if (sectionInfo.groups == null || sectionInfo.groups.isEmpty()) {
            return;
        }
        SectionKey sectionKey = new SectionKey(pageId, sectionInfo.sectionId);
        boolean exist = false;
        if (groupPages.get(sectionKey) != null) {
            exist = true;
            sectionKeys.remove(sectionKey);
        }
        getCachedSectionKey(pageId, sectionInfo);
        if (exist) {
            DataBox dataBox = new DataBox();
            dataBox.data = sectionKey;
            InterfaceTools.getEventBus().post(dataBox);
        }
        for (GroupInfo groupInfo : sectionInfo.groups) {
            saveFirstPageGroup(pageId, sectionInfo.sectionId, groupInfo, pinned);
        }
    }

    /**
     * Same re-save handling as saveGroupSection. Section report data is spread first, and
     * multi-tab options for types 14, 15 and 16 are loaded before the entries are saved.
     */
    void saveSectionsSection(String pageId, SectionInfo sectionInfo, boolean pinned) {
        if (sectionInfo.sections == null || sectionInfo.sections.isEmpty()) {
            return;
        }
        LineUtils.propagateSectionReport(sectionInfo);
        SectionKey sectionKey = new SectionKey(pageId, sectionInfo.sectionId);
        boolean exist = false;
        if (groupPages.get(sectionKey) != null) {
            exist = true;
            sectionKeys.remove(sectionKey);
        }
        getCachedSectionKey(pageId, sectionInfo);
        if (exist) {
            DataBox dataBox = new DataBox();
            dataBox.data = sectionKey;
            InterfaceTools.getEventBus().post(dataBox);
        }
        if ((HomeDataUtils.isType14Or15(sectionInfo.sectionType) || HomeDataUtils.isType16(sectionInfo.sectionType))) {
            MultiTabsListIndexMgr.getInstance().loadSectionOptions(pageId, sectionInfo);
        }
        for (SectionInfo section : sectionInfo.sections) {
            saveFirstPageSection(pageId, sectionInfo, section, pinned);
        }
    }

    /**
     * 保存分页信息及参数
     */
    public void updateGroupPageInfo(SectionKey sectionKey, String groupId, HashMap<String, String> nextContext) {
        // A pinned snapshot, when present, replaces the current paging info with a deep copy,
        // dropping args gathered since. nextContext is then merged on top, and same-named keys are
        // overwritten.
        ConcurrentHashMap<String, GroupPageInfo> groupList = groupPages.get(sectionKey);
        if (groupList == null) {
            TVCommonLog.i("AsyncDataMgr", "updateGroupPageInfo ignore, sectionAsyncList is null!");
            return;
        }
        GroupPageInfo groupPageInfo = groupList.get(groupId);
        if (groupPageInfo == null) {
            TVCommonLog.i("AsyncDataMgr", "updateGroupPageInfo ignore, groupPageInfo is null!");
            return;
        }
        PagingInfo pagingInfo = null;
        ConcurrentHashMap<String, PagingInfo> sectionPagingInfoList = this.pagingInfos.get(sectionKey);
        if (sectionPagingInfoList != null) {
            pagingInfo = sectionPagingInfoList.get(groupId);
        }
        if (pagingInfo != null) {
            groupPageInfo.nextPagingInfo = JceDeepCopy.copyPagingInfo(pagingInfo);
        }

        if (groupPageInfo.nextPagingInfo != null) {
            if (groupPageInfo.nextPagingInfo.args == null) {
                groupPageInfo.nextPagingInfo.args = new HashMap<>();
            }
            groupPageInfo.nextPagingInfo.args.putAll(nextContext);
        }
    }

    /**
     * Uses the same gate as resetFirstGroupPage, but targets the nested first section with the
     * outer groupId rather than the nested section's first group id.
     */
    public void updateGroupArgs(SectionKey sectionKey, String groupId, HashMap<String, String> moreArgs) {
        ConcurrentHashMap<String, GroupPageInfo> groupList = groupPages.get(sectionKey);
        if (groupList == null) {
            return;
        }
        GroupPageInfo groupPageInfo = groupList.get(groupId);
        if (groupPageInfo == null || groupPageInfo.sections == null || groupPageInfo.sections.isEmpty()) {
            return;
        }
        // only update args when this section is group section
        SectionInfo info = groupPageInfo.sections.get(0);
        if (info == null || !HomeDataUtils.isSimpleSectionType(info.sectionType)) {
            return;
        }
        if (info.groups == null || info.groups.isEmpty() || info.groups.get(0) == null) {
            return;
        }
        SectionKey targetSectionKey = new SectionKey(sectionKey.pageId, info.sectionId);
        String targetGroupId = groupId;
        appendGroupArgs(targetSectionKey, targetGroupId, moreArgs);
    }

    /**
     * Merges the extra args into the group's paging args, creating the map when needed. Without
     * paging info this does nothing.
     */
    private void appendGroupArgs(SectionKey groupAsyncKey, String groupId, HashMap<String, String> moreArgs) {
        ConcurrentHashMap<String, GroupPageInfo> groupList = groupPages.get(groupAsyncKey);
        if (groupList == null) {
            return;
        }
        GroupPageInfo groupPageInfo = groupList.get(groupId);
        if (groupPageInfo == null) {
            return;
        }
        if (groupPageInfo.nextPagingInfo != null) {
            if (groupPageInfo.nextPagingInfo.args == null) {
                groupPageInfo.nextPagingInfo.args = new HashMap<>();
            }
            groupPageInfo.nextPagingInfo.args.putAll(moreArgs);
        }
    }

    public void removeRequestState(GroupKey groupKey) {
        requestStates.remove(groupKey);
    }

    /**
     * Same lookup as getSelectedGroupId.
     */
    public String getSectionCache(String pageId, String sectionId) {
        return sectionKeys.get(new SectionKey(pageId, sectionId));
    }

    /**
     * Empty ids and sections never set both count as visible.
     */
    public boolean isSectionVisible(String pageId, String sectionId) {
        if (TextUtils.isEmpty(pageId) || TextUtils.isEmpty(sectionId)) {
            return true;
        }
        SectionKey sectionKey = new SectionKey(pageId, sectionId);
        Boolean visible = sectionVisible.get(sectionKey);
        return visible == null || visible;
    }

    /**
     * Uses the same default as shouldPreload: 2 when the section, group or paging info is missing,
     * or when the server value is not positive.
     */
    public int getPreLoadThreshold(String pageId, String sectionId, String groupId) {
        ConcurrentHashMap<String, GroupPageInfo> groupList = groupPages.get(new SectionKey(pageId, sectionId));
        if (groupList == null) {
            return 2;
        }
        GroupPageInfo groupPageInfo = groupList.get(groupId);
        if (groupPageInfo == null || groupPageInfo.nextPagingInfo == null) {
            TVCommonLog.i("AsyncDataMgr", "isGroupDataEnd, as groupPage is null, groupId=" + groupId);
            return 2;
        }
        return groupPageInfo.nextPagingInfo.preLoadThresholdNum > 0 ? groupPageInfo.nextPagingInfo.preLoadThresholdNum : 2;
    }

    /**
     * Pinned keys post AsyncDataUpdateInnerEvent and all others post ToggleState, with the same
     * added, removed and key payload. isPinned reads the flag given when the SectionKey was built.
     */
    void postSectionChanged(boolean added, boolean removed, GroupKey groupKey) {
        TVCommonLog.isDebug();
        if (groupKey.isPinned()) {
            InterfaceTools.getEventBus().post(new AsyncDataUpdateInnerEvent(added, removed, groupKey));
        } else {
            InterfaceTools.getEventBus().post(new ToggleState(added, removed, groupKey));
        }
    }

    public ArrayList<SectionInfo> getSectionInfos(String pageId, SectionInfo sectionInfo) {
        return getSectionInfosImpl(pageId, sectionInfo, null);
    }

    /**
     * Section types that get a placeholder from getSectionInfosImpl when they have nothing cached.
     */
    private boolean needsLoad(SectionInfo sectionInfo) {
        return HomeDataUtils.isSimpleSectionType(sectionInfo.sectionType) || HomeDataUtils.isColumnGroupSection(sectionInfo.sectionType) || HomeDataUtils.isRowGroupSection(sectionInfo.sectionType) || (HomeDataUtils.isType14Or15(sectionInfo.sectionType) || HomeDataUtils.isType16(sectionInfo.sectionType));
    }

    /**
     * Returns display sections for one section. Type 101 goes to HomeHistoryDataUtils. Otherwise
     * cached sections of the selected group come back as deep copies, and an empty group yields
     * either nothing or one placeholder section.
     */
    public ArrayList<SectionInfo> getSectionInfosImpl(String pageId, SectionInfo sectionInfo, SectionInfo parentSectionInfo) {
        if (HomeDataUtils.isType101(sectionInfo.sectionType)) {
            // 获取Multi-section
            return HomeHistoryDataUtils.buildLoginSections(pageId, sectionInfo, parentSectionInfo);
        } else {
            final SectionKey sectionKey = new SectionKey(pageId, sectionInfo.sectionId);
            final ConcurrentHashMap<String, GroupPageInfo> groupList = groupPages.get(sectionKey);
            if (groupList == null) {
                return new ArrayList<>();
            }
            // Besides reading, this may cache a default group as a side effect. For column and row
            // group sections with no selection it returns an empty string, which finds a group
            // only if one is stored under that id.
            String groupId = getCachedSectionKey(pageId, sectionInfo);
            final GroupPageInfo groupPageInfo = groupList.get(groupId);
            if (groupPageInfo != null && groupPageInfo.sections != null && !groupPageInfo.sections.isEmpty()) {
                // Deep copies, so callers can change the returned sections without touching the
                // cache.
                ArrayList<SectionInfo> realSections = JceDeepCopy.copyArrayList(groupPageInfo.sections, JceDeepCopy::copySectionInfo);
                if (realSections.size() > 2) {
                    // An end-tips section is added only when there are more than 2 sections,
                    // paging has ended, and the parent is type 23. For example, 3 cached sections
                    // give 4 returned.
                    if (groupPageInfo.nextPagingInfo != null && groupPageInfo.nextPagingInfo.isEnd && parentSectionInfo != null && HomeDataUtils.isType23(parentSectionInfo.sectionType)) {
                        // add tips section
                        SectionInfo tipsSection = buildTipsSection(sectionInfo.sectionId, groupId);
                        realSections.add(tipsSection);
                    }
                }
                return realSections;
            } else if (!needsLoad(sectionInfo)) {
                return new ArrayList<>();
            } else {
                GroupKey groupKey = new GroupKey(sectionKey, groupId);
                RequestState requestState = requestStates.get(groupKey);
                // While a request is in flight no placeholder is shown; the change event from
                // processDataResult triggers the next read.
                if (requestState != null && requestState.requesting) {
                    return new ArrayList<>();
                }
                ArrayList<SectionInfo> sections = new ArrayList<>();
                Tips emptyTips = getEmptyTips(sectionInfo, groupId);
                if (emptyTips != null) {
                    // The parent type is passed as -1 when there is no parent. The loading flag is
                    // true only while the parent load-more section still has pages.
                    SectionInfo fakeSection = buildSectionInfo(sectionInfo.sectionType, parentSectionInfo == null ? -1 : parentSectionInfo.sectionType, sectionInfo.sectionId, groupId, emptyTips, shouldLoadMore(groupPageInfo, parentSectionInfo));
                    sections.add(fakeSection);
                } else {
                    TVCommonLog.i("AsyncDataMgr", "getSectionInfos group is empty and emptyTips is null!");
                }
                return sections;
            }
        }

    }

    /**
     * Same nested shape as buildSectionInfo, but with fixed values and blank Tips, serialized the
     * same way with UTF-8.
     */
    private SectionInfo buildTipsSection(String sectionId, String groupId) {
        SectionInfo section = new SectionInfo();

        section.sectionType = 100;
        section.sectionId = sectionId + "_" + groupId;
        section.groups = new ArrayList<>();

        GroupInfo group = new GroupInfo();
        section.groups.add(group);

        group.groupId = groupId;
        group.showTitle = false;
        group.lines = new ArrayList<>();

        LineInfo line = new LineInfo();
        group.lines.add(line);

        line.lineType = 1;
        line.lineFillInfo = new LineFillInfo();
        line.isList = false;
        line.components = new ArrayList<>();
        ComponentInfo component = new ComponentInfo();
        line.components.add(component);
        line.lineId = groupId;
        component.componentType = 17;
        component.grids = new ArrayList<>();

        GridInfo grid = new GridInfo();
        component.grids.add(grid);
        grid.items = new ArrayList<>();

        ItemInfo item = new ItemInfo();
        grid.items.add(item);
        item.extraData = new HashMap<>();

        item.view = new View();
        item.view.viewType = 30;
        item.view.subViewType = 101;
        item.view.mData = new Tips();

        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding("utf-8");
        item.view.mData.writeTo(os);
        item.view.viewData = os.toByteArray();
        return section;
    }

    /**
     * True only for a load-more parent whose group still has unfinished paging. It picks the
     * loading variant of the placeholder.
     */
    private boolean shouldLoadMore(GroupPageInfo groupPageInfo, SectionInfo sectionInfo) {
        return sectionInfo != null
                && HomeDataUtils.isLoadMoreSection(sectionInfo.sectionType)
                && groupPageInfo != null
                && groupPageInfo.nextPagingInfo != null
                && !groupPageInfo.nextPagingInfo.isEnd;
    }

    /**
     * Returns the cached list itself, not a copy, so changes by the caller alter the cache. When
     * nothing is cached, a new empty list is returned.
     */
    public ArrayList<SectionInfo> getGroupSections(GroupKey groupKey) {
        ConcurrentHashMap<String, GroupPageInfo> groupList = groupPages.get(groupKey.sectionKey);
        if (groupList == null || groupKey.groupId == null) {
            return new ArrayList<>();
        }
        final GroupPageInfo groupPageInfo = groupList.get(groupKey.groupId);
        if (groupPageInfo == null || groupPageInfo.sections == null || groupPageInfo.sections.isEmpty()) {
            return new ArrayList<>();
        }
        return groupPageInfo.sections;
    }

    /**
     * If a parent is given and nothing came back, one placeholder for the "default_empty_group" id
     * is built from the parent's tips. A group with that id supplies its own tips; otherwise the
     * parent type's default is used.
     */
    public ArrayList<SectionInfo> getSectionInfosForMulti(String pageId, SectionInfo sectionInfo, SectionInfo parentSectionInfo) {
        ArrayList<SectionInfo> newSections = getSectionInfosImpl(pageId, sectionInfo, parentSectionInfo);
        // add default empty group in multi-sections
        if (parentSectionInfo != null && (newSections == null || newSections.isEmpty())) {
            newSections = new ArrayList<>();
            Tips emptyTips = getEmptyTips(parentSectionInfo, "default_empty_group");
            if (emptyTips != null) {
                SectionInfo fakeSection = buildSectionInfo(parentSectionInfo.sectionType, -1, parentSectionInfo.sectionId, "default_empty_group", emptyTips, false);
                newSections.add(fakeSection);
            } else {
                TVCommonLog.i("AsyncDataMgr", "getSectionInfosForMulti emptyTips is null!");
            }
        }
        return newSections;
    }

    /**
     * A missing section, a missing group or a group without sections all count as empty.
     */
    public boolean isGroupEmpty(String pageId, String sectionId, String groupId) {
        SectionKey sectionKey = new SectionKey(pageId, sectionId);
        ConcurrentHashMap<String, GroupPageInfo> groupList = groupPages.get(sectionKey);
        if (groupList == null) {
            return true;
        }
        GroupPageInfo groupPageInfo = groupList.get(groupId);
        if (groupPageInfo == null || groupPageInfo.sections == null || groupPageInfo.sections.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * A missing section, group or paging info counts as ended, so only groups with paging info can
     * report more pages.
     */
    public boolean isGroupEnd(String pageId, String sectionId, String groupId) {
        SectionKey sectionKey = new SectionKey(pageId, sectionId);
        ConcurrentHashMap<String, GroupPageInfo> groupList = groupPages.get(sectionKey);
        if (groupList == null) {
            return true;
        }
        GroupPageInfo groupPageInfo = groupList.get(groupId);
        if (groupPageInfo == null || groupPageInfo.nextPagingInfo == null) {
            TVCommonLog.i("AsyncDataMgr", "isGroupDataEnd, as groupPage is null, groupId=" + groupId);
            return true;
        }
        return groupPageInfo.nextPagingInfo.isEnd;
    }

    /**
     * Posts the group key wrapped in ItemHolder. processDataResult and onRequestEnd use it to mark
     * the end of a request cycle that brought no new sections.
     */
    private void postSectionEvent(GroupKey groupKey) {
        ItemHolder item = new ItemHolder();
        item.item = groupKey;
        InterfaceTools.getEventBus().post(item);
    }
}
