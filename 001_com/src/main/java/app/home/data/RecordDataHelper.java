/*
 * Caches data for the home record sections: watch history, follow and reservation lists, and
 * per-section filtered history. Each section, keyed by SectionKey, has filter options parsed from
 * its title item, a selected option index and a cached VideoInfoFilter built from history.
 * Changing a section's options drops its cached filter, so the next getChannelRecords rebuilds it.
 * The follow-type lists are fetched lazily from FollowManager and kept until cleared, while
 * getHistoryList reads afresh on every call.
 */
package app.home.data;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.Dimension;
import com.lanvenex.video.data.jce.tvVideoSuper.ListIndexViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.record.cache.VideoInfoFilter;
import com.tencent.qqlivetv.model.record.utils.HistoryManageProxy;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;
import com.tencent.qqlivetv.model.record.utils.ShortVideoHistoryStorage;

import app.detail2.ListUtils;
import app.follow.event.DataHolder;
import app.follow.event.FocusState;
import app.home.data.AsyncDataManager.SectionKey;
import app.home.layout.TvViewJceConvert;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 这里会缓存很多数据，记得如果遇到内存问题，需要同步退出时Clear数据
 */
public class RecordDataHelper {

    /**
     * Chosen option index per section; a missing entry means no choice has been recorded.
     */
    private final ConcurrentHashMap<SectionKey, Integer> selectedIndexes = new ConcurrentHashMap<>();
    /**
     * Built only when a section has both records and options, and removed whenever that section's
     * options change.
     */
    private final ConcurrentHashMap<SectionKey, VideoInfoFilter> dataCache = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<SectionKey, List<List<String>>> dimensionOptions = new ConcurrentHashMap<>();

    private DataHolder pageListener;
    private FocusState dataListener;
    private int focusIndex;

    /**
     * Each list is filled lazily by its getter and stays until clearCachedLists resets all of them
     * together.
     */
    private ArrayList<VideoInfo> chaseList = null;
    private ArrayList<VideoInfo> reserveList = null;
    private ArrayList<VideoInfo> followList = null;
    private List<JceStruct> mergedFollowList = null;

    @SuppressWarnings("UnusedReturnValue")
    private static class InstanceHolder {
        public static final RecordDataHelper INSTANCE = new RecordDataHelper();

    }

    private RecordDataHelper() {
    }

    public static RecordDataHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Removes only this section's map entries, but the listeners and lazy lists it clears are
     * shared by all sections.
     */
    public void clearChannel(SectionKey channelId) {
        selectedIndexes.remove(channelId);
        dataCache.remove(channelId);
        dimensionOptions.remove(channelId);
        dataListener = null;
        pageListener = null;
        clearCachedLists();
    }

    public void clearCachedLists() {
        chaseList = null;
        reserveList = null;
        mergedFollowList = null;
        followList = null;
    }

    public void clearDataCache() {
        dataCache.clear();
    }

    public List<VideoInfo> getHistoryList() {
        // Not cached: the history plus at most one record merged from the displayable scene
        // records, sorted newest first.
        ArrayList<VideoInfo> records = HistoryManager.getRecords(true);
        ArrayList<VideoInfo> unMergedSceneList = HistoryManageProxy.getInstance().getDisplayableSceneRecords(true);
        VideoInfo mergedVideo = ShortVideoHistoryStorage.createMergedRecord(unMergedSceneList);
        if (mergedVideo != null) {
            records.add(mergedVideo);
        }
        RecordCommonUtils.sortByViewTimeDesc(records);
        return records;
    }

    public ArrayList<VideoInfo> getChaseList() {
        if (chaseList == null) {
            chaseList = FollowManager.getVideoFollows(FollowManager.FollowType.CHASE);
        }
        return chaseList;
    }

    public List<JceStruct> getMergedFollowList() {
        if (mergedFollowList == null) {
            ArrayList topicInfos = FollowManager.getTopicInfos();
            ArrayList bxbkInfos = FollowManager.getBxbkInfos();
            // Topic and bxbk infos are combined by follow time into one list of mixed Jce structs.
            mergedFollowList = new ArrayList<>(HomeHistoryDataUtils.mergeByFollowTime(topicInfos, bxbkInfos));
        }
        return mergedFollowList;
    }

    public ArrayList<VideoInfo> getFollowList() {
        if (followList == null) {
            followList = FollowManager.getVideoRecords();
        }
        return followList;
    }

    public FocusState getListener() {
        return dataListener;
    }

    public List<VideoInfo> getChannelRecords(SectionKey key) {
        VideoInfoFilter channelData;
        if (!dataCache.containsKey(key)) {
            ArrayList<VideoInfo> pastRecords = HistoryManager.getRecords(true);
            // Counted before the merged scene record is appended, so the filter gets the plain
            // history size separately.
            int pastViewCount = pastRecords.size();
            ArrayList<VideoInfo> unMergedSceneList = HistoryManageProxy.getInstance().getDisplayableSceneRecords(true);
            VideoInfo mergedVideo = ShortVideoHistoryStorage.createMergedRecord(unMergedSceneList);
            if (mergedVideo != null) {
                pastRecords.add(mergedVideo);
            }

            // Records are returned unfiltered and uncached when empty or when the section has no
            // options, so each such call reads history again.
            if (ListUtils.isEmpty(pastRecords)) {
                return pastRecords;
            }

            List<List<String>> dimensions = dimensionOptions.get(key);
            if (dimensions == null || dimensions.isEmpty()) {
                return pastRecords;
            }

            channelData = new VideoInfoFilter(pastRecords, pastViewCount, unMergedSceneList, dimensions);
            dimensionOptions.put(key, dimensions);
            dataCache.put(key, channelData);
        } else {
            channelData = dataCache.get(key);
        }

        if (channelData == null) {
            return null;
        }

        // With no recorded choice, the first option is used here, while getSelectedIndex reports
        // -1 for the same state.
        Integer selectedIndex = selectedIndexes.get(key);
        List<VideoInfo> videoInfos = channelData.getVideos(selectedIndex == null ? 0 : selectedIndex, null);
        // The filter's result is sorted newest first again on every call.
        RecordCommonUtils.sortByViewTimeDesc(videoInfos);
        return videoInfos;
    }

    public int getSelectedIndex(SectionKey key) {
        Integer index = selectedIndexes.get(key);
        return index == null ? -1 : index;
    }

    public DataHolder getPageListener() {
        return pageListener;
    }

    public ArrayList<VideoInfo> getReserveList() {
        if (reserveList == null) {
            reserveList = FollowManager.getVideoFollows(FollowManager.FollowType.RESERVE);
        }
        return reserveList;
    }

    public void parseDimensions(
            String pageId,
            SectionInfo sectionInfo
    ) {
        ItemInfo titleItem = sectionInfo.titleItem;
        SectionKey key = new SectionKey(pageId, sectionInfo.sectionId);
        ListIndexViewInfo listIndexViewInfo = TvViewJceConvert.convertItemInfo(ListIndexViewInfo.class, titleItem);
        if (
                listIndexViewInfo == null ||
                        listIndexViewInfo.index == null ||
                        ListUtils.isEmpty(listIndexViewInfo.index.dimensions)
        ) {
            return;
        }
        // Only the first dimension with options is used. Its defaultFocus becomes the selected
        // index, and setDimensionOptions drops any cached filter for the section.
        for (Dimension d : listIndexViewInfo.index.dimensions) {
            if (d == null || ListUtils.isEmpty(d.options)) {
                continue;
            }
            List<List<String>> dimensions = HomeHistoryDataUtils.parseDimensionValueLists(d.options);
            setDimensionOptions(key, dimensions);
            setSelectedIndex(key, d.defaultFocus);
            return;
        }
    }

    public boolean isAllSelected(SectionKey key) {
        List<List<String>> dimensions = dimensionOptions.get(key);
        if (dimensions == null || dimensions.isEmpty()) {
            return false;
        }

        Integer index = selectedIndexes.get(key);
        if (index == null) {
            return false;
        }

        if (index < 0 || index >= dimensions.size()) {
            return false;
        }

        List<String> item = dimensions.get(index);
        if (item == null || item.isEmpty()) {
            return false;
        }

        // An option counts as selecting all when its first value is the literal ALL. A missing or
        // out-of-range index gives false.
        return TextUtils.equals("ALL", item.get(0));
    }

    public int getFocusIndex() {

        return focusIndex;
    }

    public void setFocusIndex(int focusIndex) {
        this.focusIndex = focusIndex;
    }

    public void setPageListener(DataHolder pageListener) {
        this.pageListener = pageListener;
    }

    public void setListener(FocusState dataHolder) {
        this.dataListener = dataHolder;
    }

    public void setDimensionOptions(SectionKey key, List<List<String>> dimensions) {
        dimensionOptions.put(key, dimensions);
        // Invalidates the cached filter so that records are rebuilt with the new options on the
        // next read.
        dataCache.remove(key);
    }

    public void setSelectedIndex(SectionKey key, int defaultFocus) {
        // Leaves the cached filter in place; getChannelRecords applies the new index to it on the
        // next read.
        selectedIndexes.put(key, defaultFocus);
    }

}
