/*
 * Receives view and page lifecycle events, forwards them to a view tracker and a page tracker, and
 * turns their flushed batches into persisted and reported duration statistics. When reporting is
 * enabled, the constructor builds both trackers, routes their flush callbacks into onViewFlush and
 * onPageFlush, and lets the page tracker adjust view costs. Each flush copies the batch and posts
 * a ReportTask to a shared handler; the task sums the records into a DurationData and calls
 * saveDurationData. That method merges per scene, writes JSON to MMKV and, on its first call,
 * reports and clears what was stored earlier. When disabled, every tracker call does nothing.
 */
package sensory;

import android.os.Handler;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.mmkv.MMKV;

import app.data3.HandlerHolder;
import app.pool.Pool;
import app.pool2.PoolFactory;
import app.pool2.PoolStats;
import app.hometab.HomeTabSwitchData;
import app.recycler.RecyclerHelper;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import duration.PlayerEvent;
import duration.ViewSnapshot;

public class SensoryReportManager implements ViewEventListener, DisplayTracker {
    private final ViewDurationTracker viewTracker;
    private final PageDisplayTracker pageTracker;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile SensoryReportManager instance;

    private MMKV mmkv = null;
    /**
     * 按场景合并后的上报数据
     */
    private volatile ConcurrentHashMap<String, DurationData> durationCache = null;
    /**
     * Every ReportTask is posted to this handler, so aggregation and saveDurationData run one at a
     * time in the order the flushes were posted.
     */
    private final Handler handler = HandlerHolder.getHandler();

    static {
        // Registers pool factories and reset hooks for both record types when this class loads,
        // before the constructor creates trackers that acquire records from RecyclerHelper.
        RecyclerHelper.registerWithClear(
                PlayerEvent.class,
                PlayerEvent::new,
                PlayerEvent::reset);
        RecyclerHelper.registerWithClear(
                HomeTabSwitchData.class,
                HomeTabSwitchData::new,
                HomeTabSwitchData::reset);
    }

    public SensoryReportManager() {
        // Decided once per instance from SensoryConfig; a null tracker afterwards is what makes
        // each listener method return early.
        if (SensoryConfig.isEnabled()) {
            this.viewTracker = new ViewDurationTracker();
            this.viewTracker.setFlushCallback(new FlushCallback<PlayerEvent>() {

                @Override
                public boolean onFlush(ConcurrentHashMap<Long, PlayerEvent> records) {
                    return SensoryReportManager.this.onViewFlush(records);
                }
            });

            this.pageTracker = new PageDisplayTracker();
            this.pageTracker.setFlushCallback(new FlushCallback<HomeTabSwitchData>() {

                @Override
                public boolean onFlush(ConcurrentHashMap<Long, HomeTabSwitchData> records) {
                    return SensoryReportManager.this.onPageFlush(records);
                }
            });

            // View costs that carry a page id go through the page tracker's computeCost before
            // batching, which also records the largest view cost seen on that page.
            viewTracker.setTimeAdjuster(pageTracker);
        } else {
            this.viewTracker = null;
            this.pageTracker = null;
            TVCommonLog.i("SensoryReportManager", "not support report, return");
        }
    }

    /**
     * Opens the kt_display_duration store on first use and keeps it for later saving and
     * reporting.
     */
    private MMKV getMmkv() {
        if (this.mmkv == null) {
            this.mmkv = MmkvUtils.getMultiMmkv("kt_display_duration");
        }
        return mmkv;
    }

    /**
     * The unlocked check skips the monitor once the instance exists, and the second check under
     * the lock stops two threads that both saw null from each building one.
     */
    public static SensoryReportManager getInstance() {
        if (instance == null) {
            synchronized (SensoryReportManager.class) {
                if (instance == null) {
                    instance = new SensoryReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * Caps a duration at the configured valid maximum; with the default 10000, a value of 12000 is
     * stored as 10000.
     */
    private long clampDuration(long duration) {
        return Math.min(duration, SensoryConfig.getMaxValidTime());
    }

    private boolean onViewFlush(ConcurrentHashMap<Long, PlayerEvent> records) {
        // A null batch yields false; the trackers ignore the returned flag.
        if (records == null) {
            return false;
        }
        // Copies the batch because the tracker clears its pending map right after this callback
        // returns, so the posted task needs its own map of the records.
        ConcurrentHashMap<Long, PlayerEvent> data = new ConcurrentHashMap<>(records);
        if (!data.isEmpty()) {
            ReportTask task = ReportTask.obtain(data, null);
            handler.post(task);
        }
        return true;
    }

    private boolean onPageFlush(ConcurrentHashMap<Long, HomeTabSwitchData> records) {
        if (records == null) {
            return false;
        }
        ConcurrentHashMap<Long, HomeTabSwitchData> data = new ConcurrentHashMap<>(records);
        if (!data.isEmpty()) {
            ReportTask task = ReportTask.obtain(null, data);
            handler.post(task);
        }
        return false;
    }

    /**
     * 上报页面上报的数据
     * @param eventName 事件名
     * @param json 上报的数据
     */
    private void reportDuration(String eventName, String json) {
        // Skips a record whose key or stored JSON is empty, such as a value that MMKV returns as
        // the empty default.
        if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(json)) {
            TVCommonLog.isDebug();
            return;
        }
        try {
            JSONObject reportDataObj = new JSONObject(json);
            TVCommonLog.isDebug();

            // Each statistic is copied from the stored JSON as a string, and a missing key gives
            // an empty string from optString rather than an error; the scene key becomes scene_id
            // of one sensory_display_duration event.
            Properties p = new NullableProperties();
            p.setProperty("scene_id", eventName);
            p.setProperty("avg_time", reportDataObj.optString("avg_time"));
            p.setProperty("avg_time1", reportDataObj.optString("avg_time1"));
            p.setProperty("avg_time2", reportDataObj.optString("avg_time2"));
            p.setProperty("num_dua1", reportDataObj.optString("num_dua1"));
            p.setProperty("num_dua2", reportDataObj.optString("num_dua2"));
            p.setProperty("total_num", reportDataObj.optString("total_num"));
            p.setProperty("normal_num", reportDataObj.optString("normal_num"));
            p.setProperty("cache_num", reportDataObj.optString("cache_num"));
            p.setProperty("preload_num", reportDataObj.optString("preload_num"));
            p.setProperty("max_time", reportDataObj.optString("max_time"));
            p.setProperty("child_max_time", reportDataObj.optString("child_max_time"));
            StatHelper.dtReportTechEvent("sensory_display_duration", p);
        } catch (JSONException e) {
            TVCommonLog.w("SensoryReportManager", "reportLastData json error");
            if (TVCommonLog.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports every key written by earlier saveDurationData calls, then clears the store and
     * commits; reporting has to come first because clearing removes the values.
     */
    private void reportPersisted() {
        MMKV mmkv = getMmkv();
        String[] keys = mmkv.allKeys();

        // 上报
        if (keys != null) {
            for (String key : keys) {
                reportDuration(key, mmkv.getString(key, ""));
            }
        }

        // 清除持久化
        mmkv.clear();
        mmkv.commit();
    }

    // ViewEventListener 【收集/上报】封装
    //--------------------------------------------------------------------------
    @Override
    public void onViewCreate(PlayerEvent e) {
        // Each listener method forwards only when the matching tracker exists, so with reporting
        // disabled all event calls are dropped.
        if (viewTracker == null) {
            return;
        }
        viewTracker.onViewCreate(e);
    }

    @Override
    public void attach(HomeTabSwitchData data) {
        if (pageTracker == null) {
            return;
        }
        pageTracker.attach(data);
    }

    @Override
    public void onViewEnd(PlayerEvent e) {
        if (viewTracker == null) {
            return;
        }
        viewTracker.onViewEnd(e);
    }

    @Override
    public void onViewStart(PlayerEvent e) {
        if (viewTracker == null) {
            return;
        }
        viewTracker.onViewStart(e);
    }

    // 生成新的场景 id
    @Override
    public long nextSceneId() {
        return SensoryIds.nextSceneId();
    }

    @Override
    public void onViewUpdate(PlayerEvent e) {
        if (viewTracker == null) {
            return;
        }
        viewTracker.onViewUpdate(e);
    }

    @Override
    public void detach(HomeTabSwitchData data) {
        if (pageTracker == null) {
            return;
        }
        pageTracker.detach(data);
    }

    /**
     * Elapsed time comes from the monotonic SensoryIds clock, the same clock that now() returns.
     */
    @Override
    public long getElapsedTime() {
        return SensoryIds.nowMillis();
    }

    @Override
    public void markShown(HomeTabSwitchData data) {
        if (pageTracker == null) {
            return;
        }
        pageTracker.markShown(data);
    }
    //--------------------------------------------------------------------------

    public long nextViewId() {
        return SensoryIds.nextViewId();
    }

    public long now() {
        return SensoryIds.nowMillis();
    }

    // 重置 id
    public void resetIds() {
        SensoryIds.resetIds();
    }

    /**
     * 按场景合并数据，并持久化到 MMKV；首次调用时先上报上次持久化的数据
     */
    public void saveDurationData(String scene, DurationData data) {
        // Null data or an empty scene is ignored before anything is reported or cached.
        if (data == null || TextUtils.isEmpty(scene)) {
            return;
        }
        TVCommonLog.i("SensoryReportManager", "saveDurationsData sceneId = " + scene);

        // A null cache means nothing has been saved in this process yet, so data stored by an
        // earlier run is reported and cleared first; later calls merge into the cache and
        // overwrite the stored value per scene.
        if (durationCache == null) {
            reportPersisted();
            durationCache = new ConcurrentHashMap<>();
        }

        // 批量合并
        DurationData last = durationCache.get(scene);
        // Creates an empty entry for a new scene so the merge below always has a previous value,
        // starting from zero counts.
        if (last == null) {
            last = new DurationData();
            durationCache.put(scene, last);
        }

        // Incoming avg fields hold sums built by accumulate, while the cached ones hold means, so
        // the mean is rebuilt by weight: a cached mean of 200 over 3 plus an incoming sum of 600
        // over 2 gives (600 + 600) / 5 = 240. A combined count of zero sets the mean to 0 and
        // avoids dividing by zero.
        long next = last.totalNum + data.totalNum;
        if (next > 0) {
            last.avgCostTime = (last.avgCostTime * last.totalNum + data.avgCostTime) / next;
        } else {
            last.avgCostTime = 0;
        }
        last.totalNum = next;

        // The same weighted merge runs separately for the in-app-start records (num1,
        // avgTimeCost1) and for the rest (num2, avgTimeCost2); integer division truncates each
        // mean.
        next = last.num1 + data.num1;
        if (next > 0) {
            last.avgTimeCost1 = (last.avgTimeCost1 * last.num1 + data.avgTimeCost1) / next;
        } else {
            last.avgTimeCost1 = 0;
        }
        last.num1 = next;

        next = last.num2 + data.num2;
        if (next > 0) {
            last.avgTimeCost2 = (last.avgTimeCost2 * last.num2 + data.avgTimeCost2) / next;
        } else {
            last.avgTimeCost2 = 0;
        }
        last.num2 = next;

        // Source counts add up, and each maximum keeps the larger of the cached and incoming
        // values.
        last.cacheNum += data.cacheNum;
        last.normalNum += data.normalNum;
        last.preloadNum += data.preloadNum;
        last.maxCostTime = Math.max(last.maxCostTime, data.maxCostTime);
        last.maxChildCostTime = Math.max(last.maxChildCostTime, data.maxChildCostTime);

        // 持久化
        try {
            // Durations are capped by clampDuration only in the stored JSON, while the cache keeps
            // the uncapped means and maxima for later merges.
            JSONObject reportDataObj = new JSONObject();
            reportDataObj.put("avg_time", Long.toString(clampDuration(last.avgCostTime)));
            reportDataObj.put("avg_time1", Long.toString(clampDuration(last.avgTimeCost1)));
            reportDataObj.put("avg_time2", Long.toString(clampDuration(last.avgTimeCost2)));
            reportDataObj.put("num_dua1", Long.toString(last.num1));
            reportDataObj.put("num_dua2", Long.toString(last.num2));
            reportDataObj.put("total_num", Long.toString(last.totalNum));
            reportDataObj.put("cache_num", Long.toString(last.cacheNum));
            reportDataObj.put("preload_num", Long.toString(last.preloadNum));
            reportDataObj.put("normal_num", Long.toString(last.normalNum));
            reportDataObj.put("max_time", Long.toString(clampDuration(last.maxCostTime)));
            reportDataObj.put("child_max_time", Long.toString(clampDuration(last.maxChildCostTime)));

            // Writes the whole merged scene under its scene name, replacing the earlier value, so
            // reportPersisted later sees one combined record per scene.
            MMKV mmkv = getMmkv();
            mmkv.putString(scene, reportDataObj.toString());
            mmkv.apply();

            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("SensoryReportManager", "saveDurationsData:" + scene + ", value:" + reportDataObj.toString());
            }
        } catch (JSONException e) {
            TVCommonLog.w("SensoryReportManager", "saveForReport json error");
            if (TVCommonLog.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runnable that turns one flushed batch of view records or page records into a DurationData
     * and saves it; instances come from a bounded pool of 30.
     */
    private static class ReportTask implements Runnable, PoolFactory.Poolable {
        private static final Pool<ReportTask> pool = PoolFactory.createBoundedPool(30, () -> new ReportTask());

        private ConcurrentHashMap<Long, PlayerEvent> viewRecords;
        private ConcurrentHashMap<Long, HomeTabSwitchData> pageRecords;
        private final PoolStats stats = PoolStats.create();

        /**
         * Adds one record into sums rather than means: the avg fields collect total cost, split by
         * isInAppStart into set 1 or set 2, and a from value of 2 counts as preload, 1 as cache
         * and any other value as normal.
         */
        private void accumulate(ViewSnapshot snapshot, DurationData data) {
            // 最大
            data.maxCostTime = Math.max(data.maxCostTime, snapshot.costTime);

            // 平均
            data.avgCostTime += snapshot.costTime;
            data.totalNum++;
            if (snapshot.isInAppStart) {
                data.num1++;
                data.avgTimeCost1 += snapshot.costTime;
            } else {
                data.num2++;
                data.avgTimeCost2 += snapshot.costTime;
            }

            // 统计来源
            if (snapshot.from == 2) {
                data.preloadNum++;
            } else if (snapshot.from == 1) {
                data.cacheNum++;
            } else {
                data.normalNum++;
            }
        }

        public static ReportTask obtain(ConcurrentHashMap<Long, PlayerEvent> records,
            ConcurrentHashMap<Long, HomeTabSwitchData> tabRecords) {
            // When the pool hands back nothing, a new task is built, so obtain returns a task
            // either way.
            ReportTask task = pool.acquire();
            if (task == null) {
                task = new ReportTask();
            }
            task.setMaps(records, tabRecords);
            return task;
        }

        public void setMaps(ConcurrentHashMap<Long, PlayerEvent> records,
            ConcurrentHashMap<Long, HomeTabSwitchData> tabRecords) {
            this.viewRecords = records;
            this.pageRecords = tabRecords;
        }

        @Override
        public PoolStats getStateVerifier() {
            return stats;
        }

        @Override
        public void run() {
            // Views and pages are each handled only when their map is non-empty; onViewFlush and
            // onPageFlush each set just one of the two maps.
            ConcurrentHashMap<Long, PlayerEvent> records = viewRecords;
            if (records != null && !records.isEmpty()) {
                DurationData data = new DurationData();
                Iterator<Map.Entry<Long, PlayerEvent>> iterator = records.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Long, PlayerEvent> view = iterator.next();
                    final PlayerEvent snapshot = view.getValue();
                    // Null or invalid entries skip the statistics but are still removed from the
                    // map and released.
                    if (snapshot != null && snapshot.isValid()) {
                        accumulate(snapshot, data);
                    }
                    iterator.remove();

                    // 无论如何回收该对象
                    try {
                        // Release failures are logged instead of thrown, so the rest of the batch
                        // is still drained and released.
                        RecyclerHelper.release(snapshot);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        TVCommonLog.i("SensoryReportManager", "RecyclerUtils release: error:" + e);
                    }
                }
                // Views have no separate child cost, so their child maximum copies the overall
                // maximum.
                data.maxChildCostTime = data.maxCostTime;
                SensoryReportManager.getInstance().saveDurationData("scene_view_display", data);
            }

            ConcurrentHashMap<Long, HomeTabSwitchData> tabRecords = this.pageRecords;
            if (tabRecords != null && !tabRecords.isEmpty()) {
                DurationData data = new DurationData();

                Iterator<Map.Entry<Long, HomeTabSwitchData>> iterator = tabRecords.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Long, HomeTabSwitchData> page = iterator.next();
                    HomeTabSwitchData snapshot = page.getValue();
                    if (snapshot != null && snapshot.isValid()) {
                        accumulate(snapshot, data);
                        // For pages the child maximum is the largest viewModelCostTime, which is
                        // the highest adjusted view cost that PageDisplayTracker.computeCost
                        // recorded for that page.
                        data.maxChildCostTime = Math.max(data.maxChildCostTime, snapshot.viewModelCostTime);
                    }
                    iterator.remove();

                    // 无论如何回收该对象
                    try {
                        RecyclerHelper.release(snapshot);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        TVCommonLog.i("SensoryReportManager", "RecyclerUtils release: error:" + e);
                    }
                }
                // Page batches are saved under their own scene, so their statistics never merge
                // with view statistics.
                SensoryReportManager.getInstance().saveDurationData("scene_home_channel_switch", data);
            }
        }
    }

    /**
     * Per-scene statistics: inside a ReportTask the avg fields hold sums, and once
     * saveDurationData merges them the cached copy holds means.
     */
    static class DurationData {
        String eventName;
        long avgCostTime;
        long maxCostTime;
        long maxChildCostTime;
        long avgTimeCost1;
        long avgTimeCost2;
        long totalNum;
        long num1;
        long num2;
        long normalNum;
        long cacheNum;
        long preloadNum;

        @Override
        public String toString() {
            return "DurationReportData{" +
                    "eventName=" + eventName +
                    ", avgCostTime=" + avgCostTime +
                    ", maxCostTime=" + maxCostTime +
                    ", maxChildCostTime=" + maxChildCostTime +
                    ", avgTimeCost1=" + avgTimeCost1 +
                    ", avgTimeCost2=" + avgTimeCost2 +
                    ", totalNum=" + totalNum +
                    ", num1=" + num1 +
                    ", num2=" + num2 +
                    ", normalNum='" + normalNum +
                    ", cacheNum=" + cacheNum +
                    ", preloadNum=" + preloadNum +
                    '}';
        }
    }
}
