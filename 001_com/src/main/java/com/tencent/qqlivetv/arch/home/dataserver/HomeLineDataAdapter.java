/*
 * Keeps one channel's home rows in two copies: a worker-thread copy (sectionInfos, asyncLineDatas,
 * asyncItems) that updateData rebuilds by diffing freshly copied sections, and a main-thread copy
 * (sectionInfoList, lineDatas, items) that the UI reads. UpdateTask runs updateData on the worker,
 * the observable lists' change records collect in pendingLineChanges, and scheduleUpdate hands
 * updateRunnable to the main handler, which copies the worker lists and reports the records to
 * dataCallback. The one-permit updateSemaphore is taken when an update starts and freed only once
 * the copy is done or dropped, so the worker does not edit lists during a copy.
 */
package com.tencent.qqlivetv.arch.home.dataserver;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.data2.DeferredAction;
import app.home.data.AsyncDataManager;
import app.home.data.HomeDataHelper;
import app.home.data.HomePageCallback;
import app.home.data.HomePageDiff;
import app.home.data.LocalFillSectionManager;
import app.home.data.ReportListener;
import app.home.data.SectionDiff;
import app.home.data.SectionIdLists;
import app.home.data.SectionUpdateHelper;
import app.detail2.ItemProvider;
import app.detail2.ListUtils;
import app.config5.CommonCfgUtils;
import app.home.JceDeepCopy;
import event.ChannelPageUpdateEvent;
import app.home.layout2.LayoutHelperFinder;
import home.channel.AsyncDataWorker;
import home.channel.HomeDBUtils;
import home.channel.HomeDataSource;
import home.channel.LineItemContext;
import home.channel.PageStateListener;
import ui.style.LayoutInfo;
import app.pagedata.EmptyPageRetryConfig;
import app.scene.ClientSceneProxy;
import app.ui.BooleanStateNotifier;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.homePageLocal.ChannelPageInfo;
import com.lanvenex.video.data.jce.homePageLocal.LineIndex;
import com.lanvenex.video.data.jce.multi_nav_home_page.ChannelInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CacheDirtyFlag;
import com.lanvenex.video.data.jce.tvVideoSuper.FeedsCardViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.widget.multi.MultiWidgetConfig;
import com.tencent.qqlivetv.arch.home.layouthelper.LineDataHelper;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.stat.RefreshScene;
import com.tencent.qqlivetv.model.stat.RefreshState;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.start.AppInitHelper;
import com.tencent.qqlivetv.uikit.observable.ObservableArrayList;
import com.tencent.qqlivetv.uikit.observable.ObservableChanges;
import com.tencent.qqlivetv.uikit.observable.ObservableChanges.ChangeRecord;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class HomeLineDataAdapter implements HomePageCallback, HomeDataSource, ReportListener, ItemProvider {
    private static final String TAG = "HomeLineDataAdapter";
    public final LocalFillSectionManager lineDataCache = new LocalFillSectionManager();
    public List<SectionInfo> sectionInfos;
    // key为分组sectionId，value为该分组下的sectionId集合
    private final ConcurrentMap<String, Set<String>> sectionGroupMap = new ConcurrentHashMap<>();
    /**
     * True when the database reports an update time above zero for the channel; refreshed by
     * updateHasCache before each load and update, and read only for logging and the no-cache
     * report in loadLines.
     */
    private boolean hasCache = false;
    /**
     * Main-thread item list, refilled from asyncItems inside updateRunnable; getItem2,
     * getItemViewType and the owner-section searches index into it.
     */
    public ArrayList<Item> items;
    public ObservableArrayList<Item> asyncItems;
    /**
     * Main-thread snapshot of sectionInfos, refilled in updateRunnable and emptied by clearData;
     * the code locks on this list whenever it clears, fills or scans it.
     */
    public final List<SectionInfo> sectionInfoList;
    public HomeDataAdapter homeDataSource;
    public String channelId;
    public HomeLineDataCallback<LineItemContext> dataCallback;
    // 每个section展开后的行数
    public ArrayList<Integer> lineItemCounts;
    /**
     * Copies of change records from whichever observable list is active: line records from
     * asyncLineDatas when isAsyncEnabled is false, item records from asyncItems when it is true.
     * Emptied by updateRunnable once copied and by clearRunnable.
     */
    Queue<ChangeRecord> pendingLineChanges;
    /**
     * Main-side copy of pendingLineChanges passed to onRecordsChanged; filled and emptied within a
     * single updateRunnable run.
     */
    Queue<ChangeRecord> pendingItemChanges;
    public ObservableArrayList<LineItemContext> lineDatas;
    public ObservableArrayList<LineItemContext> asyncLineDatas;

    /**
     * Single permit guarding the worker lists. UpdateTask, forceUpdate, retryUpdateRunnable and
     * clearRunnable acquire it; it is freed at the end of updateRunnable, by UpdateTask when
     * nothing changed, or by the tryAcquire-then-release pairs, which leave exactly one permit
     * free whether or not it was held.
     */
    final Semaphore updateSemaphore = new Semaphore(1);
    public boolean isAsyncEnabled;
    /**
     * Worker handler; loads, UpdateTask, clearRunnable and next-page retries run on its looper.
     */
    public Handler workHandler;
    public Handler handler;
    /**
     * Set by clearData until its main-side clear runs; while set, getCount and getItemCount report
     * 0 on the main thread and updates are re-posted instead of copying.
     */
    public boolean isClearing;


    /**
     * Recomputed at the end of every UpdateTask run that obtains the permit.
     */
    public AtomicBoolean hasMoreData = new AtomicBoolean(false);
    public AtomicBoolean isAsyncMode = new AtomicBoolean(false);
    /**
     * True from clearData until clearRunnable empties the worker lists; updateRunnable keeps
     * retrying while it is set, and compareAndSet in clearData posts at most one clearRunnable per
     * pending clear.
     */
    public AtomicBoolean isClearPending = new AtomicBoolean(false);
    /**
     * Section id of the last row-selection request; requestSectionData ignores that section until
     * resetRequestSectionId empties it, and onChannelPageUpdateResult only asks for a next page
     * while it is non-empty.
     */
    private String mRequestSectionId = "";
    /**
     * Consecutive automatic empty-page retries, capped by EmptyPageRetryConfig and reset by any
     * result that does not qualify for a retry.
     */
    public int mNextPageRetryCount = 0;

    /**
     * The single UpdateTask shared by postUpdate, refreshUI and loadLines; each postUpdate
     * overwrites its forceRefresh, so a queued run uses the value from the latest call.
     */
    private UpdateTask loadTask = new UpdateTask();
    public LayoutHelperFinder layoutHelper;

    public volatile PageStateListener pageContainer;
    /**
     * Item indexes from the last applyLineItems diff (idsFourth), cleared just before each change
     * pass in updateData and counted by countVisibleOffset.
     */
    private List<Integer> pendingIndexes;
    /**
     * True only when the worker item list holds exactly one item whose grid mode is 34; set by
     * UpdateTask when items are enabled.
     */
    public final AtomicBoolean isSingleGridMode = new AtomicBoolean(false);

    /**
     * A null data adapter throws only in debug builds; otherwise it is kept and each method that
     * needs it checks for null and returns. The two observable worker lists are hooked to the
     * listeners that feed pendingLineChanges.
     */
    public HomeLineDataAdapter(HomeDataAdapter homeDataSource, String channelId, boolean isAsyncMode) {
        if (homeDataSource == null && TVCommonLog.isDebug()) {
            throw new RuntimeException("homeDataAdapter can not be null!");
        }
        this.homeDataSource = homeDataSource;
        this.asyncLineDatas = new ObservableArrayList<>();
        asyncLineDatas.addOnListChangedCallback(lineDataListener);
        this.lineDatas = new ObservableArrayList<>();
        this.pendingLineChanges = new ConcurrentLinkedQueue<>();
        this.pendingItemChanges = new ConcurrentLinkedQueue<>();
        this.channelId = channelId;
        this.sectionInfos = new ArrayList<>();
        this.sectionInfoList = new ArrayList<>();
        this.lineItemCounts = new ArrayList<>();
        this.asyncItems = new ObservableArrayList<>();
        asyncItems.addOnListChangedCallback(itemDataListener);
        this.items = new ArrayList<>();
        this.workHandler = AsyncDataWorker.getHandler();
        this.pendingIndexes = new ArrayList<>();
        // Handles the message sent by scheduleUpdate. While clearData is in progress it re-sends a
        // message after 100 ms instead of updating; with no callback it resets the semaphore so a
        // permit taken for an update that will not run is given back.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                HomeLineDataCallback<LineItemContext> callback = dataCallback;
                if (callback != null) {
                    if (isClearing) {
                        handler.sendMessageDelayed(Message.obtain(), 100);
                        return false;
                    }
                    callback.performUpdate(asyncLineDatas, sectionInfos, pendingLineChanges, updateRunnable::run);
                } else {
                    TVCommonLog.i(TAG, "handleMessage after clear callback " + channelId + " " + dataCallback);
                    updateSemaphore.tryAcquire();
                    updateSemaphore.release();
                }
                return false;
            }
        });
        this.isAsyncMode.set(isAsyncMode);
    }

    public void registerListener() {
        if (homeDataSource == null) {
            return;
        }
        homeDataSource.addHomeDataListener(channelId, this);
    }

    /**
     * Undoes registerListener when the page goes away (only if this adapter is still the one
     * registered for the channel) and drops a queued load.
     */
    public void onDestroy() {
        if (homeDataSource != null) {
            homeDataSource.homeDataListeners.remove(channelId, this);
        }
        // Removing loadTask drops only a queued run; a run already in progress finishes.
        workHandler.removeCallbacks(loadTask);
    }

    public void refreshChannel() {
        if (homeDataSource == null) {
            return;
        }
        homeDataSource.removeChannelListener(channelId);
    }

    public void requestData(int lineIndex) {
        requestDataWithFlag(lineIndex, false);
    }

    public void requestDataWithFlag(int lineIndex, boolean ignoreCacheValid) {
        // The arguments go into requestDataOnThread's (sameThread, ignoreCacheValid) parameters as
        // (false, ignoreCacheValid). So the load is not forced onto the caller's thread, and the
        // cache check gets the caller's flag.
        requestDataOnThread(lineIndex, false, ignoreCacheValid);
    }

    /**
     * Runs loadLines on the caller's thread when sameThread is true or the caller is already on
     * the worker looper; otherwise posts it. Example: a main-thread call with sameThread false is
     * posted, a worker-thread call runs at once.
     */
    public void requestDataOnThread(int lineIndex, boolean sameThread, boolean ignoreCacheValid) {
        if (!sameThread && Looper.myLooper() != workHandler.getLooper()) {
            workHandler.post(() -> loadLinesOnThread(lineIndex, ignoreCacheValid));
        } else {
            loadLines(lineIndex, ignoreCacheValid);
        }
    }

    private void loadLinesOnThread(int lineIndex, boolean ignoreCacheValid) {
        loadLines(lineIndex, ignoreCacheValid);
    }

    /**
     * Three outcomes: with rows already present and a fresh cache, only the selected row's section
     * data is requested; with sections held by the data source and a fresh cache, loadTask diffs
     * them at once on this thread; otherwise the channel's first page is requested.
     */
    private void loadLines(int lineIndex, boolean ignoreCacheValid) {
        if (homeDataSource == null) {
            return;
        }
        updateHasCache();
        boolean isNeedDoNetRequest = isNeedDoNetRequest(channelId, ignoreCacheValid);
        if (!asyncLineDatas.isEmpty() && !isNeedDoNetRequest) {
            // 已有首页数据，且不需要请求网络
            requestSectionData(lineIndex);
            return;
        }
        List<SectionInfo> sectionInfos = homeDataSource.getChannelSections(channelId);
        TVCommonLog.i(TAG, "channelId: " + channelId + ", isNeedDoNetRequest: " + isNeedDoNetRequest + ", sectionInfos isEmpty: " + sectionInfos.isEmpty() + ",hasCache=" + hasCache);
        // The no-cache hit-rate report fires only when neither the data source nor the database
        // has anything for the channel; it does not change which branch follows.
        if (sectionInfos.isEmpty() && !hasCache) {
            // Cache里没有数据
            StatUtil.reportOptimizedRefreshHitRate(RefreshScene.HOME.getValue(), channelId, RefreshState.NO_CACHE.getValue(), 0, 0, 0);
        }
        if (!sectionInfos.isEmpty() && !isNeedDoNetRequest) {
            loadTask.run();
        } else {
            homeDataSource.requestChannelFirstPage(channelId, isNeedDoNetRequest);
        }
    }

    /**
     * Turns a selected row into a section or group data request. The row must exist in
     * asyncLineDatas, have a section, and belong to a section other than the one last requested.
     */
    private void requestSectionData(int lineIndex) {
        if (homeDataSource == null) {
            return;
        }
        if (lineIndex < 0 || lineIndex >= asyncLineDatas.size()) {
            TVCommonLog.e(TAG, "requestOnRowSelect index " + lineIndex);
            return;
        }
        LineItemContext item = asyncLineDatas.get(lineIndex);
        if (item == null) {
            TVCommonLog.e(TAG, "requestOnRowSelect linedata null " + lineIndex);
            return;
        }
        LineIndex lineIndexData = item.lineIndex;
        if (TextUtils.equals(mRequestSectionId, lineIndexData.sectionId)) {
            TVCommonLog.isDebug();
            return;
        }
        TVCommonLog.isDebug();
        SectionInfo section = item.section;
        if (section == null) {
            return;
        }
        int sectionType = section.sectionType;
        String sectionId = lineIndexData.sectionId;

        int requestDataType;// 请求数据类型：0时，sectionID，1时，grouid，2时，既有sectionID，又有groupid
        String pageName = item.pageName;
        String cacheSectionId;
        String groupId = "";
        if (isGroupSection(item, sectionType)) { // 第二层
            // 请求数据类型1：二层级分组时，用groupId请求
            requestDataType = 1;
            groupId = section.groups.get(0).groupId;
            cacheSectionId = getSectionIdByGroup(groupId);
        } else {
            // 判断是否有sectionId对应的groupID有值
            String groupID = findGroupIdForSection(sectionId);
            if (!TextUtils.isEmpty(groupID)) {
                // 有groupID
                cacheSectionId = groupID;
                groupId = AsyncDataManager.getInstance().getSectionCache(pageName, groupID);
                requestDataType = 2;
            } else {
                // 没有groupID
                cacheSectionId = sectionId;
                requestDataType = 0;
            }
        }
        // Recorded before the request decision, so selecting the same section again is ignored
        // whether a request was sent or the row was only reported to onRowSelect.
        mRequestSectionId = lineIndexData.sectionId;
        // A request goes out only when a group id was found and AsyncDataManager reports that
        // group not ended; type 0 leaves groupId empty, so it always takes the onRowSelect branch
        // with the section's position among sections that already hold content.
        if (needsNetworkRequest(pageName, cacheSectionId, groupId)) {
            // 请求数据
            AsyncDataManager.getInstance().requestData(pageName, cacheSectionId, groupId, lineIndexData.sectionId, requestDataType, 1, channelId);
        } else {
            // 通知界面更新
            int sectionIndex = getSectionIndexInList(lineIndexData.sectionId);
            homeDataSource.onRowSelect(channelId, lineIndexData, sectionIndex);
        }
    }

    /**
     * True only when the caller asked to ignore cache validity, a positive preload duration is
     * configured, and more than that many seconds separate the current clock from the channel's
     * cache time. Example: duration 300, clock 1000, cache time 600 gives 400 > 300, so a request
     * is needed; cache time 800 gives 200, so not.
     */
    private boolean isNeedDoNetRequest(String channelId, boolean ignoreCacheValid) {
        if (!ignoreCacheValid) {
            return false;
        }
        if (homeDataSource == null) {
            return false;
        }
        long durationInSec = homeDataSource.getPreloadDuration(channelId);
        long lastRequestTime = homeDataSource.getChannelCacheTime(channelId);
        if (durationInSec <= 0) {
            return false;
        }

        // TimeUnit.SECONDS.toSeconds returns its argument unchanged, so periodInSec equals
        // durationInSec.
        long periodInSec = TimeUnit.SECONDS.toSeconds(durationInSec);

        // Seconds from System.nanoTime, a monotonic clock that does not follow wall-clock changes.
        long currentTimeInSec = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime());

        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "isNeedDoNetRequest durationInSec:" + periodInSec + " , currentTimeInSec:" + currentTimeInSec + " , lastRequestTime:" + lastRequestTime + " , time interval = " + (currentTimeInSec - lastRequestTime) + ", channelId=" + channelId);
        }

        return currentTimeInSec - lastRequestTime > periodInSec;
    }

    /**
     * Matches an item whose line belongs to a section that has a groups list (and is a ceiling
     * section when required) and whose own sectionId equals the given group key; items without a
     * line or section never match.
     */
    private boolean matchesSection(String groupId, Item item, boolean mustBeCeiling) {
        LineItemContext li = item.lineData;
        if (li == null) {
            return false;
        }
        SectionInfo section = li.section;
        if (section == null || section.groups == null) {
            return false;
        }
        if (mustBeCeiling && !section.isCeiling) {
            return false;
        }
        return TextUtils.equals(groupId, section.sectionId);
    }

    /**
     * The sectionId is first mapped to its group key through sectionGroupMap; with no key the
     * answer is -1. Otherwise items are walked backward from just before itemIndex and the nearest
     * match is returned. Example: item 7 in a section mapped to key K, whose header item is at 3,
     * gives 3.
     */
    private int findSectionIndex(int itemIndex, String groupId, boolean mustBeCeiling) {
        groupId = findGroupIdForSection(groupId);
        if (TextUtils.isEmpty(groupId)) {
            return -1;
        }
        for (int index = itemIndex - 1; index >= 0; index--) {
            Item item = items.get(index);
            if (matchesSection(groupId, item, mustBeCeiling)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Returns the item's line when its section lists a group with this id and its type is not 100,
     * the value isGroupSection checks for; otherwise null.
     */
    private LineItemContext getLineInGroup(String groupId, Item item) {
        LineItemContext li = item.lineData;
        if (li == null) {
            return null;
        }
        SectionInfo section = li.section;
        if (section == null) {
            return null;
        }
        List<GroupInfo> groups = section.groups;
        if (groups == null) {
            return null;
        }
        if (section.sectionType == 100) {
            return null;
        }
        for (GroupInfo g : groups) {
            if (TextUtils.equals(groupId, g.groupId)) {
                return item.lineData;
            }
        }
        return null;
    }

    /**
     * 从itemIndex向前查找所属一级section的item位置，未找到返回-1
     */
    private int findOwnerSectionIndex(LineItemContext at, boolean mustBeCeiling, int itemIndex) {
        if (itemIndex == -1) {
            return -1;
        }
        SectionInfo section = at.section;
        int sectionType = section.sectionType;
        String mCacheSectionId = section.sectionId;
        // For a nested group row, the search finds the nearest earlier item whose section contains
        // that group, then climbs to that section's owner. Only that first hit is used, since each
        // branch below returns.
        if (isGroupSection(at, sectionType)) {
            String groupId = at.section.groups.get(0).groupId;
            for (int index = itemIndex - 1; index >= 0; index--) {
                LineItemContext lineInGroup = getLineInGroup(groupId, items.get(index));
                if (lineInGroup == null) {
                    continue;
                }
                SectionInfo groupSection = lineInGroup.section;
                if (groupSection == null) {
                    continue;
                }
                // Without the ceiling rule the containing section's own owner is preferred, and
                // the containing item is the fallback.
                if (!mustBeCeiling) {
                    int sectionIndex = findSectionIndex(itemIndex, groupSection.sectionId, false);
                    return sectionIndex != -1 ? sectionIndex : index;
                }
                // With the ceiling rule a ceiling containing section is the answer itself;
                // otherwise its ceiling owner is searched, giving -1 when there is none.
                if (groupSection.isCeiling) {
                    return index;
                }
                return findSectionIndex(itemIndex, groupSection.sectionId, true);
            }
            return -1;
        }
        return findSectionIndex(itemIndex, mCacheSectionId, mustBeCeiling);
    }

    private void moveSections(int fromIndex, int count, int toIndex) {
        int moveCount = 0;
        for (int i = fromIndex; i < fromIndex + count; i++) {
            moveCount += this.lineItemCounts.get(i);
        }
        final int fromItemIndex = getLineStartIndex(fromIndex);
        final int toItemIndex = getLineStartIndex(toIndex);
        HomeDataUtils.moveRange(this.lineItemCounts, fromIndex, toIndex, count);
        HomeDataUtils.moveRange(this.sectionInfos, fromIndex, toIndex, count);
        if (isAsyncEnabled) {
            moveItemsByLine(fromItemIndex, moveCount, toItemIndex);
        }
        // The line move is skipped with a log when either range would run past the end of the
        // list.
        if (toItemIndex + moveCount <= getAsyncLineDatas().size() && fromItemIndex + moveCount <= getAsyncLineDatas().size()) {
            this.getAsyncLineDatas().move(fromItemIndex, toItemIndex, moveCount);
        } else {
            TVCommonLog.i(TAG, "moveSections index invalid");
        }
    }

    /**
     * Each getSectionKeyFor function returns sectionId, so every diff, range and move step in
     * updateData matches sections by id.
     */
    private static String getSectionKeyForMove(SectionInfo sectionInfo) {
        return sectionInfo.sectionId;
    }

    /**
     * Expands each new section into lines, stores its line count at the matching lineItemCounts
     * index, then inserts all lines with one addAll. itemInsertIndex is taken before
     * lineItemCounts grows, so it points at the line where the first new section begins.
     */
    private void insertSections(List<SectionInfo> newData, int insertIndex) {
        final int itemInsertIndex = getLineStartIndex(insertIndex);
        List<LineItemContext> tmpLineItems = DrawableGetter.getList();
        List<LineItemContext> itemLines = DrawableGetter.getList();
        final int newSize = newData.size();
        for (int i = 0; i < newSize; i++) {
            HomeDataUtils.appendSectionLines(itemLines, newData.get(i), null, isAsyncMode.get(), true);
            lineItemCounts.add(insertIndex + i, itemLines.size());
            tmpLineItems.addAll(itemLines);
            itemLines.clear();
        }
        sectionInfos.addAll(insertIndex, newData);
        if (isAsyncEnabled) {
            // The section just before the insert point decides whether the first new item gets a
            // layer in addItemsByLine; -1 when inserting at the top.
            SectionInfo previousSection = insertIndex > 0 ? sectionInfos.get(insertIndex - 1) : null;
            final int sectionType = previousSection != null ? previousSection.sectionType : -1;
            addItemsByLine(tmpLineItems, itemInsertIndex, sectionType);
        }
        this.getAsyncLineDatas().addAll(itemInsertIndex, tmpLineItems);
        HomeDataUtils.shuffleList(itemLines);
        HomeDataUtils.shuffleList(tmpLineItems);
    }

    private static String getSectionKeyForAdd(SectionInfo sectionInfo) {
        return sectionInfo.sectionId;
    }

    private void removeSections(int startIndex, int count) {
        int removedCount = 0;
        for (int i = startIndex; i < startIndex + count; ++i) {
            removedCount += lineItemCounts.get(i);
        }
        final int startItemIndex = getLineStartIndex(startIndex);
        int index = startIndex + count;
        while (--index >= startIndex) {
            lineItemCounts.remove(index);
            sectionInfos.remove(index);
        }
        if (isAsyncEnabled) {
            removeAsyncItemRange(startItemIndex, removedCount);
        }
        this.getAsyncLineDatas().removeItemRange(startItemIndex, startItemIndex + removedCount);
    }

    private void removeAsyncItemRange(int startIndex, int removedCount) {
        int itemStartIndex = getItemStartIndex(startIndex);
        int totalRemoved = 0;
        for (int i = startIndex; i < startIndex + removedCount; i++) {
            totalRemoved += asyncLineDatas.get(i).getColumnCount();
        }
        this.getAsyncItemList().removeItemRange(itemStartIndex, totalRemoved + itemStartIndex);
    }

    private static String getSectionKeyForRemove(SectionInfo sectionInfo) {
        return sectionInfo.sectionId;
    }

    /**
     * Replaces sections in place: the parameter named oldIndex carries the section count,
     * diffIndex is the first position in list, and newIndex the first position in sectionInfos.
     * The old line span is measured before lineItemCounts is rewritten.
     */
    private void updateSections(List<SectionInfo> list, int diffIndex, int oldIndex, int newIndex) {
        int listSize = oldIndex;
        int itemListIndex = this.getLineStartIndex(newIndex);
        int itemListNewIndex = this.getLineStartIndex(newIndex + listSize);
        List<LineItemContext> varList = DrawableGetter.getList();
        List<LineItemContext> tmpList = DrawableGetter.getList();
        for (int varIndex = 0; varIndex < listSize; ++varIndex) {
            int diffListIndex = diffIndex + varIndex;
            // 更新diffList中第 diffListIndex 个数据
            HomeDataUtils.appendSectionLines(tmpList, list.get(diffListIndex), null, isAsyncMode.get(), true);
            this.lineItemCounts.set(newIndex + varIndex, tmpList.size());
            this.sectionInfos.set(newIndex + varIndex, list.get(diffListIndex));
            varList.addAll(tmpList);
            tmpList.clear();
        }
        int itemListDistance = itemListNewIndex - itemListIndex;
        // Items are diffed before lines are replaced, because applyLineItems converts line
        // positions to item positions from the old lines' column counts.
        if (isAsyncEnabled) {
            SectionIdLists sectionIdLists = applyLineItems(varList, itemListIndex, itemListDistance);
            if (sectionIdLists != null) {
                pendingIndexes = sectionIdLists.idsFourth;
            }
        }
        // An old span longer than the new lines has its surplus tail removed first; then the
        // overlap is replaced, and a longer new set has its extra lines appended. Example: old
        // span 3, new 5: replace 3, add 2 at start+3; old 4, new 2: remove lines start+2 and
        // start+3, replace 2.
        if (itemListDistance > varList.size()) {
            this.getAsyncLineDatas().removeItemRange(itemListIndex + varList.size(), itemListNewIndex);
        }
        this.getAsyncLineDatas().replaceItems(itemListIndex, Math.min(itemListDistance, varList.size()), 0, varList);
        if (itemListDistance < varList.size()) {
            this.getAsyncLineDatas().addAll(itemListIndex + itemListDistance, varList.subList(itemListDistance, varList.size()));
        }
        HomeDataUtils.shuffleList(varList);
        HomeDataUtils.shuffleList(tmpList);
    }

    private static String getSectionKeyForChange(SectionInfo sectionInfo) {
        return sectionInfo.sectionId;
    }

    private static String getSectionKeyForInsert(SectionInfo sectionInfo) {
        return sectionInfo.sectionId;
    }

    private static String getSectionKeyForApplyChange(SectionInfo sectionInfo) {
        return sectionInfo.sectionId;
    }

    private static String getSectionKeyForUpdate(SectionInfo sectionInfo) {
        return sectionInfo.sectionId;
    }

    private static String getSectionKeyForRemoveRange(SectionInfo sectionInfo) {
        return sectionInfo.sectionId;
    }

    @Override
    public void onChannelPageUpdate(HomePageDiff diff, boolean isLoadMore) {
        if (!TextUtils.equals(diff.channelId, channelId)) {
            return;
        }
        refreshUI(false);
    }

    /**
     * Sets isPendingRefresh, which lets the preloaded "chosen" channel schedule held changes in
     * later UpdateTask runs, and runs the main-thread copy at once on the calling thread when the
     * permit is free.
     */
    public void forceUpdate() {
        isPendingRefresh.set(true);
        if (updateSemaphore.tryAcquire()) {
            updateRunnable.run();
        }
    }

    /**
     * For non-lite changes the callback may apply the update itself through tryPerformUpdate; when
     * it declines, any queued message 0 is replaced by one sent at uptime 0, which the queue
     * orders ahead of later-timed messages. Lite changes re-post updateRunnable after dropping a
     * queued one.
     */
    void scheduleUpdate(boolean isNeedRemove) {
        PageStateListener container = pageContainer;
        if (isNeedRemove) {
            HomeLineDataCallback<LineItemContext> callback = dataCallback;
            if (callback != null && !isClearing && callback.tryPerformUpdate(asyncLineDatas, sectionInfos, pendingLineChanges, () -> runUpdateWhenReady(container))) {
                return;
            }
            handler.removeMessages(0);
            handler.sendEmptyMessageAtTime(0, 0);
        } else {
            handler.removeCallbacks(updateRunnable);
            handler.post(updateRunnable);
        }
    }

    /**
     * With preload on and a recommended available memory of 0, the copy runs only if a container
     * is set and does not contain pageContainerCallback; otherwise the permit is reset and the
     * records stay in pendingLineChanges. In all other cases the copy runs at once.
     */
    private void runUpdateWhenReady(PageStateListener container) {
        if (MultiWidgetConfig.isPreloadEnabled() && MultiWidgetConfig.getRecommendAvalMem() == 0) {
            if (container != null && !container.containsItem(pageContainerCallback)) {
                updateRunnable.run();
            } else {
                updateSemaphore.tryAcquire();
                updateSemaphore.release();
            }
        } else {
            updateRunnable.run();
        }
    }

    public void resetRequestSectionId() {
        mRequestSectionId = "";
    }

    private void postLoadResultReport(boolean isAsyncEnabled, SectionDiff diff) {
        reportLoadResult(isAsyncEnabled, diff);
    }

    /**
     * Reports the refresh hit rate only for a non-load-more update while the container reports
     * data ready and a pending update. An empty diff is reported as no refresh; a diff touching
     * the first page's section ids reports hits and the remaining records as misses. Posted by
     * updateData, so it reads pendingLineChanges as they stand when it runs.
     */
    private void reportLoadResult(boolean asyncContainer, SectionDiff homePageStruct) {
        boolean isFirstPage = pageContainer != null ? pageContainer.isDataReady() : false;
        boolean isVisible = pageContainer != null ? pageContainer.hasPendingUpdate() : false;
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "doLoadResultReport isFirstPage=" + isFirstPage + ",isVisible=" + isVisible + ",asyncContainer=" + asyncContainer
                    + ",homePageStruct=" + homePageStruct.toString());
        }
        if (isFirstPage && isVisible && !asyncContainer) {
            //首页第一屏数据返回
            List<String> firstPageChangeSectionIds = homeDataSource.getFirstPageSectionIds(channelId);
            int itemCount = HomeDataUtils.countLineItems(new CopyOnWriteArrayList<>(asyncLineDatas));
            int allFinallyRefreshCount = this.pendingLineChanges.size();
            if (HomeDataUtils.isEmptyBucket(homePageStruct)) {
                StatUtil.reportOptimizedRefreshHitRate(RefreshScene.HOME.getValue(), channelId, RefreshState.NO_REFRESH.getValue(), 0, 0, itemCount);
            } else if (HomeDataUtils.hasChangedId(homePageStruct, firstPageChangeSectionIds)) {
                int finalHitCount = countVisibleOffset(itemCount);
                // Example: 10 pending records with 6 counted as hits gives leekCount 4.
                int leekCount = allFinallyRefreshCount - finalHitCount;
                StatUtil.reportOptimizedRefreshHitRate(RefreshScene.HOME.getValue(), channelId, RefreshState.NO_ONE_REFRESH.getValue(), leekCount, finalHitCount, itemCount);
            }
        }
    }

    /**
     * Without the one-refresh option the full itemCount is returned. Otherwise it adds the
     * itemCount of each pending record of type 2 or 4 starting before itemCount, plus one per
     * pending index in range. Example: records (type 2, start 3, count 2) and (type 4, start 20,
     * count 1), itemCount 10, pending indexes [1, 15]: 2 + 1 = 3.
     */
    private int countVisibleOffset(int itemCount) {
        if (!ClientSceneProxy.isOneRefreshOpt()) {
            return itemCount;
        }
        int count = 0;
        for (ChangeRecord changeRecord : pendingLineChanges) {
            int position = changeRecord.positionStart;
            if (position < itemCount && (changeRecord.type == 2 || changeRecord.type == 4)) {
                count += changeRecord.itemCount;
            }
        }
        if (pendingIndexes != null) {
            for (Integer pendingIndex : pendingIndexes) {
                if (pendingIndex >= 0 && pendingIndex < itemCount) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Positions count only sections already holding content: child sections for the types isType23
     * or isListSectionType accept, groups for simple types, first-group lines for the rest.
     * Example: A empty, B and C filled puts C at 1; an absent id or an empty section gives -1.
     */
    private int getSectionIndexInList(String sectionId) {
        synchronized (sectionInfoList) {
            int index = 0;
            for (SectionInfo sectionInfo : sectionInfoList) {
                boolean isProcessed;
                if (HomeDataUtils.isType23(sectionInfo.sectionType)) {
                    isProcessed = sectionInfo.sections != null && !sectionInfo.sections.isEmpty();
                } else if (HomeDataUtils.isListSectionType(sectionInfo.sectionType)) {
                    isProcessed = sectionInfo.sections != null && !sectionInfo.sections.isEmpty();
                } else if (HomeDataUtils.isSimpleSectionType(sectionInfo.sectionType)) {
                    isProcessed = sectionInfo.groups != null && !sectionInfo.groups.isEmpty();
                } else {
                    isProcessed = sectionInfo.groups != null && !sectionInfo.groups.isEmpty() && sectionInfo.groups.get(0).lines != null && !sectionInfo.groups.get(0).lines.isEmpty();
                }
                if (isProcessed) {
                    if (TextUtils.equals(sectionInfo.sectionId, sectionId)) {
                        return index;
                    }
                    index++;
                }
            }
            return -1;
        }
    }

    public boolean isCacheValid() {
        return this.lineDataCache.isLocalFilled();
    }

    private void updateHasCache() {
        // 判断是否有缓存
        long cacheTime = HomeDBUtils.getSectionUpdateTime(channelId);
        hasCache = cacheTime > 0;
    }

    public ChannelInfo getChannelInfo() {
        if (homeDataSource == null) {
            return null;
        }
        return homeDataSource.getChannelInfo(channelId);
    }

    public boolean isHasMoreData() {
        return hasMoreData.get();
    }

    public boolean isGroupSection(LineItemContext at, int sectionType) {
        if (sectionType == 100) {
            SectionInfo section = at.section;
            if (section != null && section.groups != null && section.groups.size() > 0) {
                // sectionType为100且含有groups时返回true
                return true;
            }
        }
        return false;
    }

    private int getLineStartIndex(int lineIndex) {
        int startIndex = 0;
        for (int i = 0; i < lineIndex; i++) {
            startIndex += lineItemCounts.get(i);
        }
        return startIndex;
    }

    private int getItemStartIndex(int lineIndex) {
        int startIndex = 0;
        for (int i = 0; i < lineIndex; i++) {
            startIndex += asyncLineDatas.get(i).getColumnCount();
        }
        return startIndex;
    }

    private void addItemsByLine(List<LineItemContext> infos, int itemInsertIndex, int sectionType) {
        int itemStartIndex = getItemStartIndex(itemInsertIndex);
        int lineCount = infos.size();

        // Observe range insert
        List<Item> ItemList = DrawableGetter.getList();
        boolean firstCountSent = false;
        for (int i = 0; i < lineCount; ++i) {
            int line = itemInsertIndex + i;
            LineItemContext lineInfo = infos.get(i);
            if (itemInsertIndex == 0 && !firstCountSent && !lineInfo.lineIndex.isGroupTitle) {
                HomeDataHelper.getInstance().setFirstLineCount(channelId, line);
                firstCountSent = true;
            }
            HomeDataUtils.addLineItems(lineInfo, line, ItemList);
        }
        // An item gets layer 1 when the item before it in this batch belongs to a type-3 section;
        // the first item uses the type of the section before the insert point. Example: A and B
        // from a type-3 section, then C: B and C get layer 1, A only if the earlier section was
        // type 3.
        for (int i = 0; i < ItemList.size(); i++) {
            Item resultItem = ItemList.get(i);
            if (resultItem == null) {
                continue;
            }
            if (i == 0) {
                if (sectionType == 3) {
                    setItemLayer(resultItem, 1);
                }
            } else {
                Item lastItem = ItemList.get(i - 1);
                if (lastItem == null) {
                    continue;
                }
                LineItemContext at = lastItem.lineData;
                if (at != null && at.section != null && at.section.sectionType == 3) {
                    setItemLayer(resultItem, 1);
                }
            }
        }
        getAsyncItemList().addAll(itemStartIndex, ItemList);
        HomeDataUtils.shuffleList(ItemList);
    }

    /**
     * Items without a child list are left unchanged; otherwise the item and each child take the
     * layer.
     */
    private void setItemLayer(Item item, int layer) {
        if (item != null && item.items != null) {
            item.layer = layer;
            for (int i = 0; i < item.items.size(); i++) {
                item.items.get(i).layer = layer;
            }
        }
    }

    /**
     * Read-only view of the main list, so it shows later refills too.
     */
    public List<Item> getItems() {
        return Collections.unmodifiableList(this.items);
    }

    /**
     * Converts both line positions to item positions using the lines as they are before the move,
     * then moves that many items; logs and skips when either range would pass the end.
     */
    private void moveItemsByLine(int fromIndex, int count, int toIndex) {
        // Observe range change
        int itemReplaceIndex = getItemStartIndex(fromIndex);
        int itemListNewIndex = getItemStartIndex(toIndex);
        int lineItemCount = 0;
        for (int i = fromIndex; i < fromIndex + count; i++) {
            lineItemCount += asyncLineDatas.get(i).getColumnCount();
        }
        int size = getAsyncItemList().size();
        if (itemListNewIndex + lineItemCount <= size && itemReplaceIndex + lineItemCount <= size) {
            this.getAsyncItemList().move(itemReplaceIndex, itemListNewIndex, lineItemCount);
            return;
        }
        TVCommonLog.i(TAG, "moveItemDataByLine index invalid");
    }

    /**
     * Diffs new items for lines from itemInsertIndex against the existing items for the old span
     * of size lines, then applies updates (idsFirst), inserts (idsThird) and one removal from the
     * first to the last idsSecond index inclusive. Diff indexes are absolute asyncItems positions;
     * subtracting nStartIndex maps them into tempItemList, and indexes outside it are skipped.
     */
    private SectionIdLists applyLineItems(List<LineItemContext> infos, int itemInsertIndex, int size) {
        int nStartIndex = getItemStartIndex(itemInsertIndex);
        int nEndIndex = getItemStartIndex(size + itemInsertIndex);
        int lineCount = infos.size();
        // Observe range update
        List<Item> tempItemList = DrawableGetter.getList();
        boolean firstCountSent = false;
        for (int i = 0; i < lineCount; ++i) {
            int line = itemInsertIndex + i;
            LineItemContext lineInfo = infos.get(i);
            if (itemInsertIndex == 0 && !firstCountSent && !lineInfo.lineIndex.isGroupTitle) {
                HomeDataHelper.getInstance().setFirstLineCount(channelId, line);
                firstCountSent = true;
            }
            HomeDataUtils.addLineItems(lineInfo, line, tempItemList);
        }
        SectionIdLists sectionIdLists = HomeDataUtils.diffItems(getAsyncItemList(), tempItemList, nStartIndex, nEndIndex);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "setItemDataByLine update=" + sectionIdLists.idsFirst.size() + ",added="
                    + sectionIdLists.idsThird.size() + ",removed=" + sectionIdLists.idsSecond.size()
                    + ",AsyncItemList=" + getAsyncItemList().size() + ",itemList=" + tempItemList.size()
                    + ",endIndex=" + nEndIndex + ",startIndex=" + nStartIndex);
        }
        if (!ListUtils.isEmpty(sectionIdLists.idsFirst)) {
            for (Integer index : sectionIdLists.idsFirst) {
                if (index != null && index - nStartIndex >= 0 && index - nStartIndex < tempItemList.size()) {
                    getAsyncItemList().set(index, tempItemList.get(index - nStartIndex));
                }
            }
        }
        if (!ListUtils.isEmpty(sectionIdLists.idsThird)) {
            for (Integer index : sectionIdLists.idsThird) {
                if (index != null && index - nStartIndex >= 0 && index - nStartIndex < tempItemList.size()) {
                    getAsyncItemList().add(index, tempItemList.get(index - nStartIndex));
                }
            }
        }
        if (!ListUtils.isEmpty(sectionIdLists.idsSecond)) {
            Integer start = sectionIdLists.idsSecond.get(0);
            Integer end = sectionIdLists.idsSecond.get(sectionIdLists.idsSecond.size() - 1);
            if (start != null && end != null) {
                if (start == end) {
                    getAsyncItemList().remove(start.intValue());
                } else {
                    getAsyncItemList().removeItemRange(start, end + 1);
                }
            }
        }
        HomeDataUtils.shuffleList(tempItemList);
        return sectionIdLists;
    }

    /**
     * 更新section数据并回调HomeLineDataCallback
     */
    public void updateData(boolean isLoadMore) {
        if (homeDataSource == null) {
            return;
        }
        List<SectionInfo> newData = null;
        try {
            // HomeDataAdapter可能会修改data，这里做一层拷贝
            newData = JceDeepCopy.copyArrayList(homeDataSource.getChannelSections(channelId), JceDeepCopy::copySectionInfo);
        } catch (ConcurrentModificationException ex) {
            TVCommonLog.i(TAG, "updateData " + ex);
        }

        if (newData == null) {
            // 数据为空时仍重新调度更新任务
            TVCommonLog.i(TAG, "updateData channelId=" + channelId + " data empty!");
            postUpdate(0, isLoadMore);
            return;
        }

        updateHasCache();
        // The group map is rebuilt from the new copy before diffing, so group lookups during the
        // change steps use the new grouping.
        sectionGroupMap.clear();
        HomeDataUtils.expandSectionsInternal("PAGE_HOME", newData, sectionGroupMap, 1, channelId);
        lineDataCache.fillSections(newData, channelId);

        final SectionDiff diffListResult = new SectionDiff();
        // isSectionChanged decides which sections present in both lists count as changed and are
        // rewritten.
        HomeDataUtils.diffIds(sectionInfos, newData, diffListResult.added, diffListResult.removed, diffListResult.changed, HomeLineDataAdapter::getSectionKeyForUpdate, HomeDataUtils::isSectionChanged);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "updateData channelId=" + channelId + ",hasCache=" + hasCache + ",asyncContainer=" + isLoadMore);
        }
        getAsyncLineDatas().beginBatch();
        getAsyncItemList().beginBatch();
        // Order matters: removals first, then inserts at their new positions, then moves computed
        // on a copy of sectionInfos as it stands after those steps, then in-place changes once
        // positions line up with newData, all inside one batch on each observable list.
        HomeDataUtils.applyRangeRemovals(HomeDataUtils.buildRanges(sectionInfos, diffListResult.removed, HomeLineDataAdapter::getSectionKeyForRemoveRange), this::removeSections);
        List addRanges = HomeDataUtils.buildRanges(newData, diffListResult.added, HomeLineDataAdapter::getSectionKeyForAdd);
        HomeDataUtils.applyIndexRangeMoves(sectionInfos, newData, addRanges, this::insertSections, HomeLineDataAdapter::getSectionKeyForInsert);
        HomeDataUtils.applyRangeMoves(HomeDataUtils.calculateMoves(new ArrayList<>(sectionInfos), newData, HomeLineDataAdapter::getSectionKeyForMove), this::moveSections);
        List changedRanges = HomeDataUtils.buildRanges(newData, diffListResult.changed, HomeLineDataAdapter::getSectionKeyForChange);
        // Cleared just before the change step, so countVisibleOffset sees only indexes from this
        // pass.
        this.pendingIndexes.clear();
        HomeDataUtils.applyIndexChanges(sectionInfos, newData, changedRanges, this::updateSections, HomeLineDataAdapter::getSectionKeyForApplyChange);
        getAsyncLineDatas().endBatch();
        getAsyncItemList().endBatch();
        handler.post(() -> postLoadResultReport(isLoadMore, diffListResult));
        TVCommonLog.i(TAG, "updateData transaction=" + pendingLineChanges.size() + ", channel=" + channelId
                + ", add=" + diffListResult.added.size() + ", remove=" + diffListResult.removed.size() + ", change=" + diffListResult.changed.size()
                + ",dataSize=" + newData.size() + ",mAsyncLineDatas.size()=" + getAsyncLineDatas().size() + ",mAsyncItemList.size=" + getAsyncItemList().size());
    }

    /**
     * Returns the first item of the line's first component's first grid, or a new empty ItemInfo
     * when any step is missing or empty, so callers still check its fields for null.
     */
    private ItemInfo getFirstItemInfo(LineInfo line) {
        // 默认兜底
        ItemInfo info = new ItemInfo();

        if (line != null && line.components != null && line.components.size() > 0
                && line.components.get(0).grids != null && line.components.get(0).grids.size() > 0
                && line.components.get(0).grids.get(0) != null
                && line.components.get(0).grids.get(0).items != null && line.components.get(0).grids.get(0).items.size() > 0
                && line.components.get(0).grids.get(0).items.get(0) != null) {
            info = line.components.get(0).grids.get(0).items.get(0);
        }

        return info;
    }

    // 判断selVid是否在某一行，以及它对应的DataIndex，PositionIndex
    public final int[] findVideoLine(String selVid, boolean queryPositionIndex) {
        // 第一位为DataIndex，第二位为PositionIndex
        int[] result = new int[]{-1, -1};
        for (int index = 0; index < lineDatas.size(); index++) {
            if (lineDatas.get(index) == null || lineDatas.get(index).lineInfo == null) {
                continue;
            }
            // Only lines of type 105 or 106 (vid in the first item's extra data) and 1012 (vid of
            // a feeds card view) are checked; the first match wins and fills both slots with its
            // line index.
            if (lineDatas.get(index).lineInfo.lineType == 105
                    || lineDatas.get(index).lineInfo.lineType == 106) {
                ItemInfo itemInfo = getFirstItemInfo(lineDatas.get(index).lineInfo);
                if (itemInfo.extraData != null && itemInfo.extraData.get("vid") != null
                        && TextUtils.equals(selVid, itemInfo.extraData.get("vid").strVal)) {
                    result[0] = index;
                    result[1] = index;
                    break;
                }
            } else if (lineDatas.get(index).lineInfo.lineType == 1012) {
                ItemInfo itemInfo = getFirstItemInfo(lineDatas.get(index).lineInfo);
                if (itemInfo.view != null && itemInfo.view.mData instanceof FeedsCardViewInfo) {
                    FeedsCardViewInfo viewInfo = (FeedsCardViewInfo) itemInfo.view.mData;
                    if (viewInfo.video != null && TextUtils.equals(selVid, viewInfo.video.vid)) {
                        result[0] = index;
                        result[1] = index;
                        break;
                    }
                }
            }
        }

        // 不需要查询真实的PositionIndex，或者直接没找到对应DataIndex
        if (result[0] == -1 || !queryPositionIndex) {
            return result;
        }
        // 查找对应PositionIndex
        if (layoutHelper == null) {
            return result;
        }
        // With a layout helper, the second slot becomes the start position of that line's layout;
        // a missing layout leaves it equal to the line index.
        LayoutInfo layoutInfo = this.layoutHelper.getHelper(result[0]);
        if (layoutInfo != null) {
            result[1] = layoutInfo.getStartPosition();
        } else {
            TVCommonLog.e(TAG, "layout == null, lineIndex=" + result[0]);
        }
        return result;
    }

    /**
     * Reads the main lists on the main thread and the worker lists elsewhere, then returns the
     * section's position counting only dirty sections; -1 for a bad line index, a null line or an
     * unknown section.
     */
    public final int getRealSectionIndex(int lineIndex) {
        final boolean isMainThread = MainThreadChecker.isMainThread();
        final List<LineItemContext> lineList = isMainThread ? lineDatas : asyncLineDatas;
        if (lineIndex < 0 || lineIndex >= lineList.size()) {
            return -1;
        }
        final LineItemContext item = isMainThread ? getItem(lineIndex) : getAsyncLineData(lineIndex);

        if (item == null) {
            TVCommonLog.e(TAG, "getRealSectionIndexBySectionId linedata null " + lineIndex);
            return -1;
        }
        String sectionId = item.lineIndex.sectionId;
        if (isMainThread) {
            synchronized (sectionInfoList) {
                return findDirtySectionIndex(sectionInfoList, sectionId);
            }
        }
        return findDirtySectionIndex(sectionInfos, sectionId);
    }

    /**
     * Counts only sections whose first group has lines and is flagged DIRTY. Example: A dirty, B
     * clean, C dirty puts C at 1, while B gives -1.
     */
    private int findDirtySectionIndex(List<SectionInfo> list, String sectionId) {
        int realIndex = 0;
        for (SectionInfo secInfo : list) {
            if (secInfo == null) {
                continue;
            }
            if (secInfo.groups == null || secInfo.groups.size() <= 0
                    || secInfo.groups.get(0).lines == null || secInfo.groups.get(0).lines.size() <= 0
                    || secInfo.groups.get(0).cacheIsDirty != CacheDirtyFlag.DIRTY.getValue()) {
                continue;
            }
            if (TextUtils.equals(secInfo.sectionId, sectionId)) {
                return realIndex;
            }
            realIndex++;
        }
        return -1;
    }

    /**
     * Worker task that diffs and schedules an update. When another update holds the permit it
     * re-posts itself after 200 ms with the same forceRefresh.
     */
    private class UpdateTask implements Runnable {
        public boolean forceRefresh = false;

        @Override
        public void run() {
            if (updateSemaphore.tryAcquire()) {
                updateData(forceRefresh);
                if (isAsyncEnabled) {
                    // Each line-based item is tagged with its section's position in sectionInfos.
                    for (Item item : getAsyncItems()) {
                        if (item.type == Item.Type.asyncLineInfo || item.type == Item.Type.grid || item.type == Item.Type.singleItem) {
                            LineItemContext lineData = item.lineData;
                            if (lineData == null) {
                                continue;
                            }
                            SectionInfo section = lineData.section;
                            if (section == null) {
                                continue;
                            }
                            item.setIndex(indexOfAsyncSection(section.sectionId));
                        }
                    }
                    if (getAsyncItems().size() == 1) {
                        Item item = getAsyncItems().get(0);
                        isSingleGridMode.set(item != null && item.gridInfo != null && item.gridInfo.gridMode == 34);
                    } else {
                        isSingleGridMode.set(false);
                    }
                }
                hasMoreData.set(hasMoreChannelPages());
                // onlyLiteChanges is true only with the lite-change option on and every non-null
                // pending record of type 1; it selects the lighter post path in scheduleUpdate.
                boolean onlyLiteChanges = false;
                if (!pendingLineChanges.isEmpty() && CommonCfgUtils.isRecyclerLiteChange()) {
                    onlyLiteChanges = true;
                    for (ChangeRecord changeRecord : pendingLineChanges) {
                        if (changeRecord != null && changeRecord.type != 1) {
                            onlyLiteChanges = false;
                            break;
                        }
                    }
                }
                if (pendingLineChanges.isEmpty()) {
                    // 没有任何改变，释放锁
                    updateSemaphore.release();
                } else {
                    // 预加载模式
                    if ("chosen".equals(channelId) && AppInitHelper.getInstance().isInPreloadModel()) {
                        // The preloaded "chosen" channel schedules only after forceUpdate has set
                        // isPendingRefresh; otherwise the permit is freed and the records stay
                        // pending for a later copy.
                        boolean isPendingRefreshed = isPendingRefresh.get();
                        if (isPendingRefreshed) {
                            scheduleUpdate(!onlyLiteChanges);
                        } else { //如果不刷新，释放锁
                            updateSemaphore.release();
                        }
                    } else {
                        scheduleUpdate(!onlyLiteChanges);
                    }
                }
            } else {
                postUpdate(200, forceRefresh);
            }
        }
    }

    public void postUpdate(long delayMillis, boolean forceRefresh) {
        loadTask.forceRefresh = forceRefresh;
        workHandler.postDelayed(loadTask, delayMillis);
    }

    /**
     * Main-thread copy of the worker lists, run while the permit is held; during a clear or when
     * the callback refuses, it retries after 200 ms still holding it. It refills lineDatas, items,
     * sectionInfoList and the layout helpers, moves the records into pendingItemChanges, and frees
     * the permit before onRecordsChanged so the worker can proceed while the UI reads the main
     * copies.
     */
    public final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            HomeLineDataCallback<LineItemContext> callback = dataCallback;
            if (callback != null) {
                if (isClearing || isClearPending.get() || !callback.canUpdate()) {
                    handler.postDelayed(updateRunnable, 200);
                    return;
                }
                lineDatas.clear();
                pendingItemChanges.clear();
                items.clear();
                lineDatas.addAll(asyncLineDatas);
                if (layoutHelper != null) {
                    layoutHelper.setHelpers(HomeDataUtils.buildItemDatasWithMargin(lineDatas, 0, isAsyncMode.get(), LineDataHelper.SpecialMarginType.LEFT_NAV_HOME));
                }
                items.addAll(asyncItems);
                pendingItemChanges.addAll(pendingLineChanges);
                synchronized (sectionInfoList) {
                    sectionInfoList.clear();
                    sectionInfoList.addAll(sectionInfos);
                }
                if (sectionInfos == null || sectionInfos.isEmpty()) {
                    TVCommonLog.e(TAG, "update UI data is Empty!");
                }
                pendingLineChanges.clear();
                updateSemaphore.release();
                callback.onRecordsChanged(lineDatas, pendingItemChanges);
                pendingItemChanges.clear();
            } else {
                updateSemaphore.tryAcquire();
                updateSemaphore.release();
            }
        }
    };

    /**
     * Set by forceUpdate and read by UpdateTask for the preloaded "chosen" channel.
     */
    public AtomicBoolean isPendingRefresh = new AtomicBoolean(false);

    /**
     * On a change to the non-idle state, passes itself to the container with setItemState and
     * tries the copy through retryUpdateRunnable.
     */
    public final BooleanStateNotifier.Listener pageContainerCallback = new BooleanStateNotifier.Listener() {
        @Override
        public void onStateChanged(boolean idle) {
            PageStateListener asyncContainer = pageContainer;
            if (!idle && asyncContainer != null) {
                asyncContainer.setItemState(this);
                retryUpdateRunnable.run();
            }
        }
    };

    /**
     * Polls every 200 ms on the main handler until the permit is free, then runs the copy.
     */
    public Runnable retryUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (updateSemaphore.tryAcquire()) {
                updateRunnable.run();
            } else {
                handler.postDelayed(this, 200);
            }
        }
    };

    private boolean needsNetworkRequest(String pageName, String sectionID, String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return false;
        } else {
            if (AsyncDataManager.getInstance().isGroupEnd(pageName, sectionID, groupId)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 获取sectionId在界面section列表中的位置
     *
     * @param sectionId 筛选的sectionId
     * @return SectionId对应的DataIndex
     */
    @Override
    public int indexOfChannel(String sectionId) {
        synchronized (sectionInfoList) {
            return HomeDataUtils.indexOfSection(sectionInfoList, sectionId);
        }
    }

    /**
     * Same lookup as indexOfChannel on the worker-side sectionInfos, without locking.
     */
    public int indexOfAsyncSection(String sectionId) {
        return HomeDataUtils.indexOfSection(sectionInfos, sectionId);
    }

    /**
     * During a clear the main thread sees 0 even before lineDatas is emptied.
     */
    @Override
    public int getCount() {
        if (isClearing && MainThreadChecker.isMainThread()) {
            return 0;
        }
        return lineDatas != null ? lineDatas.size() : 0;
    }

    /**
     * 获取界面行数据
     *
     * @param lineIndex DataIndex
     * @return LineContext
     */
    @Override
    public LineItemContext getItem(int lineIndex) {
        if (lineIndex < 0 || lineIndex >= getCount()) {
            TVCommonLog.e(TAG, "getItem index invalid " + lineIndex);
            return null;
        }
        return lineDatas.get(lineIndex);
    }

    @Override
    public int getItemViewType(int itemIndex) {
        if (itemIndex < 0 || items.size() <= itemIndex) {
            return -1;
        }
        final Item item = items.get(itemIndex);
        if (item == null) {
            return -1;
        }
        final LineItemContext it = item.lineData;
        if (it == null || it.section == null) {
            return -1;
        }
        // Returns the item index of the owning ceiling section, or -1.
        return findOwnerSectionIndex(it, true, itemIndex);
    }

    @Override
    public Item getItem2(int targetIndex) {
        if (targetIndex < 0 || targetIndex >= items.size()) {
            TVCommonLog.e(TAG, "getItem index invalid " + targetIndex);
            return null;
        }
        return items.get(targetIndex);
    }

    @Override
    public int getItemCount() {
        if (isClearing && MainThreadChecker.isMainThread()) {
            return 0;
        }
        return items.size();
    }

    /**
     * Never returns null: out-of-range indexes and sections without groups yield a new empty
     * GroupInfo.
     */
    @Override
    public final GroupInfo getGroupInfo(int sectionIndex) {
        synchronized (sectionInfoList) {
            if (sectionIndex >= 0 && sectionIndex < sectionInfoList.size()) {
                ArrayList<GroupInfo> groups = sectionInfoList.get(sectionIndex).groups;
                if (groups != null && groups.size() > 0) {
                    return groups.get(0);
                }
            }
            return new GroupInfo();
        }
    }

    public List<Item> getAsyncItems() {
        return Collections.unmodifiableList(asyncItems);
    }

    public List<SectionInfo> getSectionInfos() {
        synchronized (sectionInfoList) {
            return Collections.unmodifiableList(sectionInfoList);
        }
    }

    public ObservableArrayList<Item> getAsyncItemList() {
        return asyncItems;
    }

    public ObservableArrayList<LineItemContext> getAsyncLineDatas() {
        return asyncLineDatas;
    }

    public LineItemContext getAsyncLineData(int index) {
        if (index < 0 || index >= asyncLineDatas.size()) {
            TVCommonLog.e(TAG, "getAsyncItem index invalid " + index);
            return null;
        }
        return asyncLineDatas.get(index);
    }

    /**
     * First worker line whose groupId and lineId equal the given ids, or null.
     */
    public LineItemContext findLineData(String groupID, String gridID) {
        for (LineItemContext lineItemContext : asyncLineDatas) {
            LineInfo lineInfo = lineItemContext.lineInfo;
            if (lineInfo != null && TextUtils.equals(lineInfo.groupId, groupID) && TextUtils.equals(lineItemContext.lineInfo.lineId, gridID)) {
                return lineItemContext;
            }
        }
        return null;
    }

    public boolean isPageLoaded() {
        if (homeDataSource == null) {
            return false;
        }
        return homeDataSource.isFirstInit();
    }

    @Override
    public void onChannelListError(String errorMsg, TVErrorUtil.TVErrorData error, boolean isFirstShowPage) {

    }

    @Override
    public void onChannelFirstPageError(String errorMsg, TVErrorUtil.TVErrorData error, boolean isFirstShowPage) {
        HomeLineDataCallback<LineItemContext> callback = dataCallback;
        if (callback != null) {
            callback.onError(errorMsg, error, isFirstShowPage);
        }
    }

    /**
     * The home data has arrived: the channel's lines are built from it (the preloaded "chosen"
     * adapter has them ready before its page shows).
     */
    @Override
    public void onHomePageInfoGet(boolean loading) {
        refreshUI(false);
    }

    /**
     * Always posts ChannelPageUpdateEvent. A next page is requested only while a row-selection
     * request is recorded, pageContext is non-empty and the top main line belongs to a different
     * section than the one requested.
     */
    @Override
    public void onChannelPageUpdateResult(String errorMsg, String pageContext, boolean isPageEnd) {
        TVCommonLog.i(TAG, "onChannelPageUpdateResult channelId=" + errorMsg + "\uff0cpageContext=" + pageContext + ", mRequestSectionId=" + mRequestSectionId + ",isPageEnd=" + isPageEnd);
        InterfaceTools.getEventBus().post(new ChannelPageUpdateEvent());
        if (!TextUtils.isEmpty(mRequestSectionId) && !TextUtils.isEmpty(pageContext)) {
            if (lineDatas != null && lineDatas.size() > 0) {
                String topSectionIdStr = lineDatas.get(0).lineIndex.sectionId;
                if (!TextUtils.isEmpty(topSectionIdStr) && !TextUtils.equals(mRequestSectionId, topSectionIdStr)) {
                    if (homeDataSource != null) {
                        homeDataSource.requestNextPage(errorMsg, pageContext, isPageEnd);
                    }
                }
            }
        }
    }

    public HomeLineDataCallback<LineItemContext> getDataCallback() {
        return dataCallback;
    }

    public void setDataCallback(HomeLineDataCallback<LineItemContext> callback) {
        this.dataCallback = callback;
    }

    /**
     * Follows requestSectionData's request-type rules, except that with no group key the event's
     * GroupID is used, and the request always goes to SectionUpdateHelper with the line's info,
     * with no repeat check.
     */
    @Override
    public void onPageEvent(String pageID, String GroupID, String gridID) {
        LineItemContext item = findLineData(GroupID, gridID);
        if (item == null) {
            TVCommonLog.e(TAG, "requestOnRowSelect linedata null " + pageID + "," + GroupID + "," + gridID);
            return;
        }
        LineIndex lineIndex = item.lineIndex;
        SectionInfo section = item.section;
        if (section == null) {
            return;
        }
        int sectionType = section.sectionType;
        String sectionId = lineIndex.sectionId;
        String groupId;
        String mCacheSectionId;
        int requestDataType;// 请求数据类型：0时，sectionID，1时，grouid，2时，既有sectionID，又有groupid
        String pageName = item.pageName;

        if (isGroupSection(item, sectionType)) { // 第二层
            // 请求数据类型1：二层级分组时，用groupId请求
            requestDataType = 1;
            groupId = section.groups.get(0).groupId;
            mCacheSectionId = getSectionIdByGroup(groupId);
        } else {
            // 判断是否有sectionId对应的groupID有值
            String groupID = findGroupIdForSection(sectionId);
            if (!TextUtils.isEmpty(groupID)) {
                // 有groupID
                mCacheSectionId = groupID;
                groupId = AsyncDataManager.getInstance().getSectionCache(pageName, groupID);
                requestDataType = 2;
            } else {
                // 没有groupID
                mCacheSectionId = sectionId;
                groupId = GroupID;
                requestDataType = 0;
            }
        }

        SectionUpdateHelper.getInstance().doRequestLineInfoUpdate(pageName, mCacheSectionId, groupId, requestDataType, item.lineInfo, 1, channelId);

    }

    /**
     * 查找包含该sectionId的分组key
     *
     * @param secId 二级sectionId
     * @return 分组key，未找到返回空串
     */
    public String findGroupIdForSection(String secId) {
        // If a section id sits in several sets, the key returned depends on the map's iteration
        // order.
        for (Map.Entry<String, Set<String>> entry : sectionGroupMap.entrySet()) {
            if (entry.getValue().contains(secId)) {
                return entry.getKey();
            }
        }
        return "";
    }

    /**
     * 根据GroupId获取对应的sectionId
     *
     * @param groupId 二级SectionId
     * @return 包含该group的sectionId，未找到返回空串
     */
    private String getSectionIdByGroup(String groupId) {
        synchronized (sectionInfoList) {
            if (sectionInfoList != null) {
                // The first section in main-list order that owns a group with this id wins.
                for (SectionInfo sectionInfo : sectionInfoList) {
                    if (sectionInfo == null || sectionInfo.groups == null || sectionInfo.groups.isEmpty()) {
                        continue;
                    }
                    for (GroupInfo gro : sectionInfo.groups) {
                        if (TextUtils.equals(groupId, gro.groupId)) {
                            return sectionInfo.sectionId;
                        }
                    }
                }
                return "";
            }
        }

        return "";
    }

    @Override
    public void onNextPageResult(boolean autoRetryForEmpty, String errorMsg, String pageContext, boolean fromServer, boolean isPageEnd) {
        // Runs on the worker. A retry applies only to an auto-retry result from the server
        // carrying a page context; any other result resets the counter. Example: with a configured
        // limit of 2, two retries are sent and a third such result sends nothing until the counter
        // is reset.
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                TVCommonLog.i(TAG, "onNextPageResult channelIdP:" + errorMsg + ",pageContext:" + pageContext + ",isEmpty:" + fromServer + ",isPageEnd=" + isPageEnd);
                if (homeDataSource == null) {
                    return;
                }
                if (!autoRetryForEmpty || !fromServer || TextUtils.isEmpty(pageContext)) {
                    mNextPageRetryCount = 0;
                    return;
                }
                if (mNextPageRetryCount >= EmptyPageRetryConfig.refreshRetryCount()) {
                    return;
                }
                ++mNextPageRetryCount;
                homeDataSource.requestNextPage(errorMsg, pageContext, isPageEnd);
            }
        });
    }

    @Override
    public boolean isActive() {
        return false;
    }

    /**
     * True only when the channel's page info exists with a non-empty pageContext and isPageEnd
     * false.
     */
    public boolean hasMoreChannelPages() {
        if (homeDataSource == null) {
            return false;
        }
        Map<String, ChannelPageInfo> channelPageInfoMap = homeDataSource.getChannelContentList();
        if (channelPageInfoMap == null) {
            return false;
        }
        ChannelPageInfo channel = channelPageInfoMap.get(channelId);
        if (channel != null) {
            TVCommonLog.i(TAG, "hasMore channelId=" + channel.channel_id + ",pageContext=" + channel.pageContext + ",pageEnd=" + channel.isPageEnd);
            return !TextUtils.isEmpty(channel.pageContext) && !channel.isPageEnd;
        }
        return false;
    }

    /**
     * Worker half of clearData. Does nothing once the pending flag is off, retries every 200 ms
     * while an update holds the permit, and clears isPendingClear only after the lists are
     * emptied, before lineDataCache is reset.
     */
    public Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isClearPending.get()) {
                return;
            }
            if (updateSemaphore.tryAcquire()) {
                asyncLineDatas.clear();
                asyncItems.clear();
                sectionInfos.clear();
                lineItemCounts.clear();
                pendingLineChanges.clear();
                updateSemaphore.release();
                isClearPending.set(false);
                lineDataCache.reset();
                TVCommonLog.i(TAG, "clear async " + channelId);
            } else {
                workHandler.postDelayed(clearRunnable, 200);
            }
        }
    };

    /**
     * Two-stage clear. The main-side op empties lineDatas, items, sectionInfoList and the layout
     * helpers and ends with onClear; it runs through the callback's performUpdate (the default
     * runs it at once, while dataCallback is still set), and isClearing blocks a second op until
     * it runs. Then the queued load is dropped, one clearRunnable is posted for the worker lists,
     * and the callback is detached.
     */
    public void clearData() {
        if (!isClearing) {
            isClearing = true;
            DeferredAction op = new DeferredAction() {
                @Override
                public void run() {
                    lineDatas.clear();
                    pendingItemChanges.clear();
                    items.clear();
                    if (layoutHelper != null) {
                        layoutHelper.setHelpers(null);
                    }
                    synchronized (sectionInfoList) {
                        sectionInfoList.clear();
                    }
                    isClearing = false;
                    TVCommonLog.i(TAG, "clear main " + channelId + ",callback=" + dataCallback);
                    HomeLineDataCallback<LineItemContext> callback = dataCallback;
                    if (callback != null) {
                        callback.onClear();
                    }
                }
            };
            HomeLineDataCallback<LineItemContext> callback = dataCallback;
            if (callback != null) {
                callback.performUpdate(null, null, null, op);
            } else {
                op.execute();
            }
        }
        workHandler.removeCallbacks(loadTask);
        if (isClearPending.compareAndSet(false, true)) {
            workHandler.post(clearRunnable);
        }
        setDataCallback(null);
    }

    public void setAsyncEnabled(boolean enabled) {
        this.isAsyncEnabled = enabled;
    }

    /**
     * Refreshes with isLoadMore true only if some simple or list section in the main snapshot
     * maps, through AsyncDataManager's section cache for the target page, to the refreshed group
     * id.
     */
    public void onLineRefreshed(AsyncDataManager.GroupKey targetGroupKey) {
        final List<SectionInfo> sectionInfos = getSectionInfos();
        boolean shouldUpdate = false;
        for (SectionInfo sectionInfo : sectionInfos) {
            if (!HomeDataUtils.isSimpleSectionType(sectionInfo.sectionType) && !HomeDataUtils.isListSectionType(sectionInfo.sectionType)) {
                continue;
            }
            String groupID = sectionInfo.sectionId;
            String groupIdTmp = AsyncDataManager.getInstance().getSectionCache(targetGroupKey.sectionKey.pageId, groupID);
            if (TextUtils.equals(targetGroupKey.groupId, groupIdTmp)) {
                shouldUpdate = true;
                break;
            }
        }
        if (shouldUpdate) {
            refreshUI(true);
        }
    }

    /**
     * Runs loadTask at once when already on the worker looper, otherwise posts it with no delay;
     * forceRefresh takes isLoadMore either way.
     */
    public void refreshUI(boolean isLoadMore) {
        if (Looper.myLooper() == workHandler.getLooper()) {
            loadTask.forceRefresh = isLoadMore;
            loadTask.run();
        } else {
            postUpdate(0, isLoadMore);
        }
    }

    /**
     * Base for UI callbacks with empty list events. performUpdate runs op at once,
     * tryPerformUpdate declines so scheduleUpdate falls back to the main message, and canUpdate
     * always allows the copy. An override that defers op keeps the semaphore held until op runs,
     * since op is the copy that frees it.
     */
    public abstract static class HomeLineDataCallback<T> extends ObservableChanges.ListListener<ObservableArrayList<T>> {
        public void performUpdate(ObservableArrayList<T> newLineInfos, List<SectionInfo> newSectionInfos, Collection<ChangeRecord> pendingChanges, DeferredAction op) {
            if (op != null) {
                op.execute();
            }
        }

        public boolean canUpdate() {
            return true;
        }

        public void onClear() {
        }

        public void onError(String error, TVErrorUtil.TVErrorData tvErrorData, boolean isFirstShowPage) {
        }

        @Override
        public void onItemRangeChanged(ObservableArrayList<T> sender, int positionStart, int itemCount) {
        }

        @Override
        public void onItemRangeInserted(ObservableArrayList<T> sender, int positionStart, int itemCount) {
        }

        @Override
        public void onItemRangeMoved(ObservableArrayList<T> sender, int fromPosition, int toPosition, int itemCount) {
        }

        @Override
        public void onItemRangeRemoved(ObservableArrayList<T> sender, int positionStart, int itemCount) {

        }

        public boolean tryPerformUpdate(ObservableArrayList<T> newLineInfos, List<SectionInfo> newSectionInfos, Collection<ChangeRecord> pendingChanges, DeferredAction op) {
            return false;
        }
    }

    /**
     * Collects line records only while items are off; with items on, itemDataListener collects
     * item records instead, so only one kind is gathered at a time.
     */
    private HomeLineDataCallback<LineItemContext> lineDataListener = new HomeLineDataCallback<LineItemContext>() {
        @Override
        public void onRecordsChanged(ObservableArrayList<LineItemContext> list, Collection<ChangeRecord> records) {
            if (isAsyncEnabled) {
                return;
            }
            // 复制一份change记录，避免与被观察者共享同一对象
            for (ChangeRecord record : records) {
                ChangeRecord newRecord = new ChangeRecord();
                newRecord.itemCount = record.itemCount;
                newRecord.positionStart = record.positionStart;
                newRecord.toPosition = record.toPosition;
                newRecord.type = record.type;
                pendingLineChanges.add(newRecord);
            }
        }

        @Override
        public void onChanged(ObservableArrayList<LineItemContext> list) {
        }
    };
    private HomeLineDataCallback<Item> itemDataListener = new HomeLineDataCallback<Item>() {
        @Override
        public void onRecordsChanged(ObservableArrayList<Item> list, Collection<ChangeRecord> records) {
            if (!isAsyncEnabled) {
                return;
            }
            for (ChangeRecord record : records) {
                ChangeRecord newRecord = new ChangeRecord();
                newRecord.itemCount = record.itemCount;
                newRecord.positionStart = record.positionStart;
                newRecord.toPosition = record.toPosition;
                newRecord.type = record.type;
                pendingLineChanges.add(newRecord);
            }
        }

        @Override
        public void onChanged(ObservableArrayList<Item> list) {
        }
    };

    public void setPageContainer(PageStateListener container) {
        this.pageContainer = container;
    }

    /**
     * Builds helpers from the current main lines at once, so a helper set after data arrived
     * matches what is shown; updateRunnable rebuilds them on every copy.
     */
    public void setLayoutHelper(LayoutHelperFinder layoutHelper) {
        this.layoutHelper = layoutHelper;
        if (layoutHelper != null) {
            layoutHelper.setHelpers(HomeDataUtils.buildItemDatasWithMargin(lineDatas, 0, isAsyncMode.get(), LineDataHelper.SpecialMarginType.LEFT_NAV_HOME));
        }
    }
}
