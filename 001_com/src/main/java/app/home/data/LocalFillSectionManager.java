/*
 * Puts local watch-history items into the first grid item of server sections, followed by server
 * items that are not duplicates. fillSections picks the sections whose clientDataType is 1 and
 * builds history items with getLocalHistoryItems. fillLocalItems merges those items with a
 * per-section cache of server items from loadSectionCache and writes them into each component's
 * first grid slot. It then stamps the section version with a sync-time suffix and hands the
 * section to DataEngineUtils.processSectionList. The cache map and the localFilled flag persist
 * across calls until reset clears both.
 */
package app.home.data;

import android.text.TextUtils;

import app.batch.LineUtils;
import app.datasource.LocalDataSourceUtils;
import app.detail2.ListUtils;
import dataengine.util.DataEngineUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ClientDataHistoryArgs;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionClientFillDisplayInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionClientFillInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.util.CollectionUtils;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.HistoryManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalFillSectionManager {
    private static final String TAG = "LocalFillSectionManager";

    /**
     * Keyed by sectionId, this keeps the server items captured for a version prefix, so repeated
     * fills can still reach items that an earlier fill overwrote.
     */
    private final HashMap<String, SectionCache> sectionCaches = new HashMap<>();

    /**
     * Set as soon as any section has clientDataType 1, even if no history items come back; only
     * reset clears it.
     */
    private boolean localFilled = false;

    /**
     * fillLocalItems appends this to the section version, so each fill yields a new version string
     * while the prefix stays the same.
     */
    public static long getSyncTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Records where an item was placed; a null map is skipped silently and nothing else is
     * written.
     */
    private void putIndexes(Map<String, String> reportData, int lineIdx, int componentIdx) {
        if (reportData == null) {
            return;
        }
        reportData.put("line_idx", String.valueOf(lineIdx));
        reportData.put("component_idx", String.valueOf(componentIdx));
    }

    /**
     * Returns null when the history args are missing or viewType is not 1. Each cover id goes into
     * outExistCids so fillLocalItems can drop server items for the same cover.
     */
    private List<ItemInfo> getLocalHistoryItems(SectionClientFillInfo clientFillInfo, HashSet<String> outExistCids) {
        ClientDataHistoryArgs args = clientFillInfo.getData(ClientDataHistoryArgs.class);
        if (args == null) {
            TVCommonLog.i(TAG, "getLocalHistoryItems: args is null");
            return null;
        }
        SectionClientFillDisplayInfo displayInfo = clientFillInfo.displayInfo;
        if (displayInfo == null || displayInfo.viewType != 1) {
            TVCommonLog.i(TAG, "getLocalHistoryItems: displayInfo is null or not posterView");
            return null;
        }
        List<VideoInfo> localVideos =
                LocalDataSourceUtils.filterVideos(HistoryManager.getRecords(false), args.maxHistoryNum, args.idTypes, false);
        List<ItemInfo> allItems = new ArrayList<>();
        LocalDataSourceUtils.PosterOptions posterOptions = new LocalDataSourceUtils.PosterOptions.PosterOptionsBuilder()
                .setSubViewType(displayInfo.subViewType).setMaskColorType(1)
                .setShowProgress(true).setShowDetails(false).build();
        int itemsSize = localVideos.size();
        for (int i = 0; i < itemsSize; ++i) {
            final VideoInfo subInfo = localVideos.get(i);
            ItemInfo localItem = LocalDataSourceUtils.createHistoryItemWithOptions(i, subInfo, clientFillInfo.dtReportInfo,
                    posterOptions);
            // The item version is recomputed from the built item's version and the video info,
            // then stored back as a string.
            int version = HomeHistoryDataUtils.computeVideoVersion(localItem.version, subInfo);
            localItem.version = String.valueOf(version);
            if (outExistCids != null) {
                outExistCids.add(subInfo.c_cover_id);
            }
            if (localItem.dtReportInfo == null) {
                localItem.dtReportInfo = new DTReportInfo();
            }
            if (localItem.dtReportInfo.reportData == null) {
                localItem.dtReportInfo.reportData = new HashMap<>();
            }
            // This marker is what isLocalHistoryItem checks, so later cache rebuilds skip items
            // placed here.
            localItem.dtReportInfo.reportData.put("is_watch_his", "1");
            allItems.add(localItem);
        }
        return allItems;
    }


    /**
     * Returns null only when the section has no groups; otherwise it returns the cached entry or a
     * freshly rebuilt one.
     */
    private SectionCache loadSectionCache(SectionInfo section) {
        if (section.groups == null) {
            return null;
        }
        String sectionId = section.sectionId;
        String newVersion = section.version != null ? section.version : "";
        SectionCache cache = sectionCaches.get(sectionId);
        // For example "v3-5000" yields "v3". Because fillLocalItems appends "-" plus the sync
        // time, a section that was already filled still matches its server version and reuses the
        // cache.
        String curVersion = newVersion.contains("-") ? newVersion.split("-")[0] : newVersion;
        if (cache != null) {
            // A changed version rebuilds the item list below; only the version prefix is stored
            // and compared.
            if (!TextUtils.equals(cache.version, curVersion)) {
                cache.sectionId = sectionId;
                cache.version = curVersion;
            } else {
                TVCommonLog.i(TAG, "getRemoteDataForSection for section "
                        + sectionId + " with Version: " + curVersion + ", prev version: " + cache.version);
                return cache;
            }
        } else {
            cache = new SectionCache();
            cache.sectionId = sectionId;
            cache.version = curVersion;
            sectionCaches.put(sectionId, cache);
        }

        // Rebuilding takes the first items of every line in every group, skipping null groups and
        // groups with no lines.
        List<ItemInfo> remoteItems = new ArrayList<>();
        for (GroupInfo group : section.groups) {
            if (group == null || CollectionUtils.isEmpty(group.lines)) {
                continue;
            }
            for (LineInfo line : group.lines) {
                // Local history items left by an earlier fill are skipped, so the cache holds only
                // the server items that local items later displace.
                List<ItemInfo> firstItems = LineUtils.getFirstItems(line);
                if (!CollectionUtils.isEmpty(firstItems)) {
                    for (ItemInfo item : firstItems) {
                        if (!isLocalHistoryItem(item)) {
                            remoteItems.add(item);
                        }
                    }
                }
            }

        }

        cache.items = remoteItems;
        TVCommonLog.i(TAG, "getRemoteDataForSection for section "
                + sectionId + " with Version: " + newVersion);
        return cache;
    }

    /**
     * Drops every cached section and clears the flag, so the next fill rebuilds each cache from
     * the section data.
     */
    public void reset() {
        localFilled = false;
        sectionCaches.clear();
    }

    public void fillSections(List<SectionInfo> sectionList, String sceneId) {
        if (CollectionUtils.isEmpty(sectionList)) {
            return;
        }
        for (SectionInfo section : sectionList) {
            if (section == null) {
                continue;
            }
            SectionClientFillInfo clientFillInfo = section.clientFillInfo;
            // Sections without fill info, with type 0 or with no groups are left untouched.
            if (clientFillInfo == null || clientFillInfo.clientDataType == 0 || ListUtils.isEmpty(section.groups)) {
                continue;
            }
            List<ItemInfo> localItems = null;
            HashSet<String> existCids = new HashSet<>();
            if (clientFillInfo.clientDataType == 1) {
                localItems = getLocalHistoryItems(clientFillInfo, existCids);
                localFilled = true;//注意本地填装了。
            }
            // A null result (args missing or wrong view type) and an empty history both skip the
            // section.
            if (CollectionUtils.isEmpty(localItems)) {
                TVCommonLog.i(TAG, "getLocalHistoryItems: localItems is empty, no need to fill local items.");
                continue;
            }

            fillLocalItems(section, localItems, existCids, sceneId);
        }
    }

    /**
     * existIds is extended here with server cover ids, so a cover appears only once in the merged
     * list.
     */
    void fillLocalItems(SectionInfo section, List<ItemInfo> localItems, Set<String> existIds, String sceneId) {
        if (section.groups == null) {
            return;
        }
        SectionCache cache = loadSectionCache(section);
        if (cache == null) {
            return;
        }
        TVCommonLog.i(TAG, "fillLocalItems: fill " + localItems.size() + " items into section " + section.sectionId);
        //添加逻辑远端缓存的数据 + 本地数据, 先构造所有数据
        List<ItemInfo> allItems = new ArrayList<>(localItems);
        for (int i = 0; i < cache.items.size(); ++i) {
            ItemInfo remoteItem = cache.items.get(i);
            String cid = LocalDataSourceUtils.getCoverIdFromItem(remoteItem);
            if (TextUtils.isEmpty(cid) || existIds.contains(cid)) {
                continue;
            }
            existIds.add(cid);
            allItems.add(remoteItem);
        }

        // Walks the merged list in order, one item per component slot, across all groups.
        int allItemIdx = 0;
        //尝试填入Section中。
        for (GroupInfo group : section.groups) {
            if (group == null || CollectionUtils.isEmpty(group.lines)) {
                continue;
            }
            ArrayList<LineInfo> lines = group.lines;
            for (int lIndex = 0, lSize = lines.size(); lIndex < lSize; ++lIndex) {
                LineInfo line = lines.get(lIndex);
                if (line == null || CollectionUtils.isEmpty(line.components)) {
                    continue;
                }
                //当前硬编码为取第一个，因此只需要对头部的数据进行扫描
                for (int cIndex = 0; cIndex < line.components.size(); ++cIndex) {
                    ArrayList<GridInfo> grids = line.components.get(cIndex).grids;
                    if (grids == null || grids.isEmpty()) {
                        continue;
                    }
                    // Only item 0 of grid 0 is replaced. For example, 3 lines with 2 components
                    // each give 6 slots: 4 local items plus 5 unique server items place the first
                    // 6, and the remaining 3 are unused.
                    GridInfo grid = grids.get(0);
                    if (grid == null || grid.items == null || grid.items.isEmpty()) {
                        continue;
                    }
                    // When there are fewer items than slots, the remaining slots keep their server
                    // item and an error is logged for each one.
                    if (allItemIdx < allItems.size()) {
                        ItemInfo localItem = allItems.get(allItemIdx++);
                        if (localItem.dtReportInfo != null) {
                            // lIndex counts within the current group, so line indexes restart at 0
                            // in each group.
                            putIndexes(localItem.dtReportInfo.reportData, lIndex, cIndex);
                        }
                        // This overwrites the server item in place. The cache captured it
                        // beforehand, so later fills can still merge it.
                        grid.items.set(0, localItem);
                    } else {
                        TVCommonLog.e(TAG, "allItemIdx: " + allItemIdx
                                + ", allItems.size(): " + allItems.size());
                    }

                }
            }
        }
        // The appended suffix makes the version differ from earlier fills, while loadSectionCache
        // still compares only the prefix.
        section.version = section.version + "-" + getSyncTime();
        TVCommonLog.i(TAG, "fillLocalItems section updated: " + section.sectionId + " with Version: " + section.version);

        // The updated section is sent alone, with the given sceneId and the fixed argument 1.
        final ArrayList<SectionInfo> list = new ArrayList<>(1);
        list.add(section);
        DataEngineUtils.processSectionList(list, sceneId, 1);
    }

    public boolean isLocalFilled() {
        return localFilled;
    }

    /**
     * True only when the item, its report info and its report data are all non-null and
     * is_watch_his equals "1".
     */
    private static boolean isLocalHistoryItem(ItemInfo item) {
        return item != null && item.dtReportInfo != null && item.dtReportInfo.reportData != null
                && TextUtils.equals(item.dtReportInfo.reportData.get("is_watch_his"), "1");
    }

    /**
     * Stores the version prefix and the server items read from the section when that prefix was
     * first seen or last changed.
     */
    private static class SectionCache {
        String sectionId;
        String version;
        List<ItemInfo> items;
    }
}
