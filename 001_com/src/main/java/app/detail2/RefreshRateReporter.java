/*
 * Measures how much of a detail page first shown from cache had to change once network data
 * arrived, and reports the counts through StatUtil. Two RefreshTrackers, one per list scene, keep
 * the latest cached ListData2 until network data comes. On the first network list, they flatten
 * both lists on an IO thread, diff them and count inserted and changed items. A ReportCollector
 * handles header info with fixed per-field counts instead of a diff. Reports read pageId when they
 * run, so it has to be set before the network data arrives.
 */
package app.detail2;

import android.text.TextUtils;

import app.diff.AdapterHelper;
import app.diff.CacheChangeListener;
import app.listdata.ListData2;
import app.refresh.ItemGroup2;
import app.refresh.Unit2;
import app.style.StyleManager;
import app.viewstate.DetailHeaderInfo;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.CollectionUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.model.stat.RefreshScene;
import com.tencent.qqlivetv.model.stat.RefreshState;
import com.tencent.qqlivetv.model.stat.StatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 目前用于详情页刷新率数据上报
 */
public class RefreshRateReporter {

    private final ReportCollector collector = new ReportCollector();
    private final RefreshTracker controlTracker = new RefreshTracker(RefreshScene.DETAIL_CONTROL);
    private final RefreshTracker posterTracker = new RefreshTracker(RefreshScene.DETAIL_POSTER);

    /**
     * Read by every report at the moment it runs; setPageId fills it only once.
     */
    public String pageId = null;

    /**
     * Flattens a list for diffing. Plain units pass through unchanged. A group stays as one unit
     * if any of its items has a view type that mapItemTypeToPosterType gives for 0 to 5; otherwise
     * the group is replaced by its own items. For example, [A, group(B, C)] with no such item
     * gives [A, B, C].
     */
    public static List<Unit2> flattenItems(ListData2 data) {
        var outputList = new ArrayList<Unit2>();
        // A null data is treated as an empty list, giving an empty result.
        final ListData2 nonNullData = ListData2.orEmpty(data);
        for (var it : nonNullData.units) {
            if (!(it instanceof ItemGroup2 items)) {
                outputList.add(it);
                continue;
            }
            var subList = items.getRawItems();
            boolean noGroup = true;
            for (var sub : subList) {
                final int type = sub.getViewType();
                if (
                        DetailPageUtils.mapItemTypeToPosterType(0) == type
                                || DetailPageUtils.mapItemTypeToPosterType(3) == type
                                || DetailPageUtils.mapItemTypeToPosterType(2) == type
                                || DetailPageUtils.mapItemTypeToPosterType(1) == type
                                || DetailPageUtils.mapItemTypeToPosterType(4) == type
                                || DetailPageUtils.mapItemTypeToPosterType(5) == type
                ) {
                    noGroup = false;
                    break;
                }
            }
            if (noGroup) {
                outputList.addAll(subList);
            } else {
                outputList.add(it);
            }
        }

        return outputList;
    }

    public void onControlData(ListData2 data) {
        // Only the network state and the two cache states are acted on; data in any other state is
        // dropped.
        final String state = CacheStateUtils.getCacheState(data);
        if ("network".equals(state)) {
            controlTracker.setNetworkData(data);
            return;
        }
        if ("snapshot_cache".equals(state) || "jce_cache".equals(state)) {
            controlTracker.setCacheData(data);
        }
    }


    public void setPageId(String pageId) {
        // The first non-empty pageId wins, and later calls cannot replace it.
        if (!TextUtils.isEmpty(this.pageId)) {
            return;
        }
        this.pageId = pageId;
    }

    /**
     * 保存详情数据
     *
     * @param data 详情数据
     */
    public void onDetailInfo(DetailHeaderInfo data) {
        if (data == null) {
            return;
        }

        // Sticky header info counts as the cached version, and any other as the network version.
        if (data.sticky) {
            collector.setCacheEntry(data);
        } else {
            collector.setNetworkEntry(data);
        }
    }

    public void onPosterData(ListData2 data) {
        final String state = CacheStateUtils.getCacheState(data);
        if ("network".equals(state)) {
            posterTracker.setNetworkData(data);
            return;
        }
        if ("snapshot_cache".equals(state) || "jce_cache".equals(state)) {
            posterTracker.setCacheData(data);
        }
    }

    /**
     * Counts items the diff reports as inserted or changed; removals and moves add nothing.
     */
    private static class ChangeCounter implements CacheChangeListener {
        private int changeCount = 0;

        public int getChangeCount() {
            return changeCount;
        }

        @Override
        public void onInserted(int positionStart, int itemCount) {
            changeCount += itemCount;
        }

        @Override
        public void onChanged(int positionStart, int itemCount, Object payload) {
            changeCount += itemCount;
        }

        @Override
        public void onRemoved(int positionStart, int itemCount) {
            // do nothing
        }

        @Override
        public void onMoved(int positionStart, int itemCount) {
            // do nothing
        }
    }

    private static class ItemDiffCallback extends AdapterHelper.DiffCallback {

        private final List<Unit2> oldItems;
        private final List<Unit2> newItems;

        public ItemDiffCallback(List<Unit2> oldItems, List<Unit2> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // 结构是否一致，就是对象地址是否一致，不涉及数据比较
            Object oldItem = CollectionUtils.get(oldItems, oldItemPosition);
            Object newItem = CollectionUtils.get(newItems, newItemPosition);
            return oldItem == newItem;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Compares stable ids; two nulls count as equal and a single null as different.
            Unit2 oldItem = CollectionUtils.get(oldItems, oldItemPosition);
            Unit2 newItem = CollectionUtils.get(newItems, newItemPosition);
            if (oldItem == null && newItem == null) {
                return true;
            }
            if (oldItem != null && newItem != null) {
                return oldItem.getStableId() == newItem.getStableId();
            }
            return false;
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }
    }

    private static class ReportEntry {
        public final DetailHeaderInfo detailInfo;
        /**
         * Title image URL of the header style when the entry was stored, or null when the style or
         * its image is missing.
         */
        private final String cacheKey;

        private ReportEntry(DetailHeaderInfo headerInfo, String cacheKey) {
            this.detailInfo = headerInfo;
            this.cacheKey = cacheKey;
        }
    }

    /**
     * Keeps the first cached and the first network header entries; the report runs once, when the
     * network entry is stored.
     */
    private class ReportCollector {
        private ReportEntry cachedEntry = null;
        private ReportEntry networkEntry = null;

        /**
         * reportDiff adds to these totals without resetting them, and setNetworkEntry lets it run
         * only once.
         */
        private int nprCount = 0;
        private int pageCount = 0;

        private void reportDiff(ReportEntry cached, ReportEntry network) {
            // Each count adds the same amount to both totals. For example, 3 tag buttons and 7
            // click tag buttons give 1 + 3 + 1 + 5 = 10 for both, and nothing is added without a
            // network entry.
            countFirst(cached, network);
            countListItems(cached, network);
            countSingle(cached, network);
            countPreviewItems(cached, network);

            TVCommonLog.i("DetailCoverRefreshRateReporter", "diffAndReport: nprCount=" + nprCount
                    + ", pageCount=" + pageCount);
            StatUtil.reportOptimizedRefreshHitRate(
                    RefreshScene.DETAIL_INFO.getValue(),
                    pageId,
                    RefreshState.NO_ONE_REFRESH.getValue(),
                    0,
                    nprCount,
                    pageCount
            );
        }

        private void countPreviewItems(ReportEntry cached, ReportEntry network) {
            if (network == null) {
                return;
            }
            // At most five click tag buttons are counted.
            final int count = Math.min(5, CollectionUtils.toNotNull(network.detailInfo.clickTagButtonList).size());
            nprCount += count;
            pageCount += count;
        }

        private void countSingle(ReportEntry cached, ReportEntry network) {
            if (network != null) {
                nprCount += 1;
                pageCount += 1;
            }
        }

        private void countListItems(ReportEntry cached, ReportEntry network) {
            if (network == null) {
                return;
            }
            final var tagList = CollectionUtils.toNotNull(network.detailInfo.tagButtonList);
            final int count = tagList.size();
            nprCount += count;
            pageCount += count;
        }

        private void countFirst(ReportEntry cached, ReportEntry network) {
            if (network != null) {
                nprCount += 1;
                pageCount += 1;
            }
        }

        private void reportDiffSafely() {
            // Runs on an IO thread; any failure is logged and swallowed so it does not propagate
            // from the task.
            try {
                reportDiff(cachedEntry, networkEntry);
            } catch (Throwable e) {
                TVCommonLog.e("DetailCoverRefreshRateReporter", "setFirstNetworkData: "
                        + "failed to report", e);
            }
        }

        public void setCacheEntry(DetailHeaderInfo headerInfo) {
            // Cache info is kept only while nothing is stored yet, so it cannot replace an earlier
            // cache entry or land after the network one.
            if (cachedEntry != null || networkEntry != null) {
                return;
            }
            if (headerInfo == null) {
                return;
            }
            var spec = StyleManager.getInstance().getHeaderStyle(headerInfo.coverId);
            String key = spec == null ? null : spec.titleImage == null ? null : spec.titleImage.url;
            this.cachedEntry = new ReportEntry(headerInfo, key);
        }

        public void setNetworkEntry(DetailHeaderInfo headerInfo) {
            // Only the first network info is kept, which also limits the report to one run.
            if (networkEntry != null) {
                return;
            }
            if (headerInfo == null) {
                return;
            }
            var spec = StyleManager.getInstance().getHeaderStyle(headerInfo.coverId);
            String key = spec == null ? null : spec.titleImage == null ? null : spec.titleImage.url;
            this.networkEntry = new ReportEntry(headerInfo, key);
            // 保存好后立即进行判断，异步IO避免主线程堵塞
            ThreadPoolUtils.execIo(this::reportDiffSafely);
        }
    }

    private class RefreshTracker {
        private final RefreshScene scene;
        /**
         * The latest non-empty cached list seen before any network data; later cache data is
         * ignored.
         */
        private ListData2 cacheData = null;
        private ListData2 networkData = null;

        /**
         * Set before the first report runs, so at most one report is made even if network data
         * arrives again.
         */
        private boolean reported = false;

        private RefreshTracker(RefreshScene scene) {
            this.scene = scene;
        }

        private void diffAndReport(ListData2 cacheData, ListData2 networkData) {
            // Reports only when the list passed as network data really carries the network state.
            if (!"network".equals(CacheStateUtils.getCacheState(networkData))) {
                // 不报
                return;
            }
            var cacheState = CacheStateUtils.getCacheState(cacheData);

            var cachedItems = flattenItems(ListData2.orEmpty(cacheData));
            var networkItems = flattenItems(ListData2.orEmpty(networkData));

            int totalItemCnt = networkItems.size();

            // A cache state other than the two cache kinds means the page showed no cache, and it
            // is reported as NO_CACHE with totalItemCnt as the only non-zero count.
            if (!"snapshot_cache".equals(cacheState) && !"jce_cache".equals(cacheState)) {
                // 无缓存（网络和网络无diff，缓存状态就是要么快照，要么Jce，要么网络）
                TVCommonLog.i("DetailCoverRefreshRateReporter", "diffAndReport: no cache! "
                        + "refreshScene=" + scene + ", totalItemCnt=" + totalItemCnt);
                StatUtil.reportOptimizedRefreshHitRate(
                        scene.getValue(),
                        pageId,
                        RefreshState.NO_CACHE.getValue(),
                        0,
                        0,
                        totalItemCnt
                );
                return;
            }

            // 有缓存，后续进行diff判断
            // 网络数据为基准，使缓存转向网络（使缓存更新到网络）
            final AdapterHelper.DiffResult diffResult = AdapterHelper.calculateDiff(
                    // 比较新旧列表，即可知道更新次数
                    new ItemDiffCallback(cachedItems, networkItems),
                    false
            );
            ChangeCounter counter = new ChangeCounter();
            diffResult.dispatchUpdatesTo(counter);
            // Example: 12 flattened network items with 3 of them inserted or changed relative to
            // the cache are reported as 9, 3 and 12.
            int nprCount = counter.getChangeCount();

            TVCommonLog.i("DetailCoverRefreshRateReporter", "diffAndReport: "
                    + "refreshScene=" + scene + ", nprCount=" + nprCount + ", totalItemCnt=" + totalItemCnt);
            StatUtil.reportOptimizedRefreshHitRate(
                    scene.getValue(),
                    pageId,
                    RefreshState.NO_ONE_REFRESH.getValue(),
                    totalItemCnt - nprCount,
                    nprCount,
                    totalItemCnt
            );
        }

        private void reportFirstNetwork() {
            // Diffs the pair held when the IO task runs, which can be newer network data than the
            // data that scheduled it.
            if (reported) {
                return;
            }
            reported = true;
            try {
                diffAndReport(cacheData, networkData);
            } catch (Throwable e) {
                TVCommonLog.e("DetailCoverRefreshRateReporter", "setFirstNetworkData: failed to report", e);
            }
        }

        private void postReport() {
            // Moves the diff from the main thread onto an IO thread.
            ThreadPoolUtils.execIo(this::reportFirstNetwork);
        }

        public void setCacheData(ListData2 data) {
            // Cache data is taken only before network data exists, and null or empty data is
            // skipped.
            if (networkData == null && data != null && !data.isEmpty()) {
                cacheData = data;
            }
        }

        public void setNetworkData(ListData2 data) {
            if (data != null && !data.isEmpty()) {
                // Poster network data with fewer than two units is not stored and schedules no
                // report.
                if (scene == RefreshScene.DETAIL_POSTER && data.size() < 2) {
                    return;
                }
                networkData = data;
                // Every accepted network list replaces networkData and schedules a report, but the
                // reported flag lets only the first one through.
                ThreadPoolUtils.postRunnableOnMainThread(this::postReport);
            }
        }
    }
}
