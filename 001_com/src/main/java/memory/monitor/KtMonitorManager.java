/*
 * Starts a heap-dump monitor once per process and turns its dump callbacks into tech-event
 * reports. The holder-based singleton's constructor runs init(), which calls start() and then
 * startMonitor(): that sets the dump paths, installs a KtMonitorTrigger and registers this object
 * as its MemoryListener. After that, onAllocation records each task by id, onUsageReport computes
 * its cost and reports success, and onTrim reports failure. The two static helpers read the
 * "anr_tracer" config and do not depend on the instance.
 */
package memory.monitor;

import android.app.Application;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.tencent.qqlivetv.utils.hook.memory.config.KtMonitorTrigger;
import com.tencent.qqlivetv.utils.hook.memory.misc.Constants;
import com.tencent.qqlivetv.utils.hook.memory.misc.DirProvider;
import com.tencent.qqlivetv.utils.hook.memory.misc.DumpDirProvider;

import app.memory2.MemoryListener;
import memory.LeakWatchCallback;
import memory.MemoryDumpPaths;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;

public class KtMonitorManager implements MemoryListener {
    /**
     * Static, so it is shared by every instance; it is set only after start() returns, and the
     * per-instance started flag is what stops a second startMonitor().
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    private final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Created lazily by the first onAllocation; stays null until then, which is why onUsageReport
     * checks for null.
     */
    private ConcurrentHashMap<Long, Constants.HeapDumpTask> heapDumpTasks;
    private LeakWatchCallback trigger;

    private void initMonitor(Application application, DirProvider dirProvider) {
        MemoryDumpPaths.getInstance().setApplication(application);
        MemoryDumpPaths.getInstance().setDirProvider(dirProvider);
    }

    private KtMonitorManager() {
        // init() calls start() on this instance directly, while SingletonHolder is still
        // being initialised, so start() runs on the instance under construction.
        if (!initialized.get()) {
            init();
        }
    }

    private static class SingletonHolder {
        public static final KtMonitorManager INSTANCE = new KtMonitorManager();
    }

    public static KtMonitorManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Reads "monitor_type" as a JSON array and keeps only whole numbers: ["3", 5, "x", 2.5] gives
     * [3, 5], logs the failed parse of "x" and silently skips the Double 2.5. An empty config
     * returns an immutable empty list; malformed JSON is logged and yields an empty mutable list.
     */
    public static List<Integer> getMonitorTypes() {
        String monitorTypeConfig = ConfigManager.getInstance().getConfigWithFlag("anr_tracer", "monitor_type", null);
        if (TextUtils.isEmpty(monitorTypeConfig)) {
            return Collections.emptyList();
        }
        List<Integer> monitorTypes = new ArrayList<>();
        try {
            JSONArray jSONArray = new JSONArray(monitorTypeConfig);
            for (int i = 0; i < jSONArray.length(); i++) {
                if (jSONArray.get(i) instanceof String) {
                    String typeStr = (String)jSONArray.get(i);
                    if (!TextUtils.isEmpty(typeStr)) {
                        try {
                            monitorTypes.add(Integer.parseInt(typeStr));
                        } catch (NumberFormatException n) {
                            TVCommonLog.e("KtMonitorManager", "monitorTypes error: ", n);
                        }
                    }
                }
                if (jSONArray.get(i) instanceof Integer) {
                    monitorTypes.add((Integer) jSONArray.get(i));
                }
            }

        } catch (JSONException e) {
            TVCommonLog.e("KtMonitorManager", "getMonitorTypesByConfig error: ", e);
        }
        return monitorTypes;
    }

    public static boolean isMonitorEnabled() {
        return ConfigManager.getInstance().getConfigWithFlag("anr_tracer", "enable_monitor", false);
    }

    @Override
    public void onTrim(long id) {
        TVCommonLog.i("KtMonitorManager", "onHeapDumpFailed " + id);
        reportDumpResult(false, null);
    }

    @Override
    public void onAllocation(long id, Constants.HeapDumpTask task) {
        TVCommonLog.i("KtMonitorManager", "onHeapDumpBegin " + id);
        if (this.heapDumpTasks == null) {
            this.heapDumpTasks = new ConcurrentHashMap<>();
        }
        this.heapDumpTasks.put(id, task);
    }

    @Override
    public void onUsageReport(long id, long timestamp) {
        TVCommonLog.i("KtMonitorManager", "onHeapDumped " + id);
        LeakWatchCallback leakWatchCallback = this.trigger;
        if (leakWatchCallback != null) {
            leakWatchCallback.onLeakDetected();
        }

        ConcurrentHashMap<Long, Constants.HeapDumpTask> concurrentHashMap = this.heapDumpTasks;
        if (concurrentHashMap != null && concurrentHashMap.get(id) != null) {
            Constants.HeapDumpTask dumpTaskInfo = this.heapDumpTasks.get(id);
            if (dumpTaskInfo != null) {
                // Cost is the callback timestamp minus the task's recorded start, e.g. 5200 - 3000
                // = 2200.
                dumpTaskInfo.setCostTime(timestamp - dumpTaskInfo.getStartTime());
                reportDumpResult(true, dumpTaskInfo);
            }
        }
    }

    public void init() {
        if (initialized.get()) {
            TVCommonLog.i("KtMonitorManager", "already init!");
            return;
        }
        start();
        initialized.set(true);
    }

    /**
     * Always sends status_code; cost_time, status and pg_pid are added only when a task is given.
     */
    public void reportDumpResult(boolean success, Constants.HeapDumpTask dumpTaskInfo) {
        NullableProperties nullableProperties = new NullableProperties();
        nullableProperties.put("status_code", success);
        if (dumpTaskInfo != null) {
            nullableProperties.put("cost_time", String.valueOf(dumpTaskInfo.getCostTime()));
            nullableProperties.put("status", String.valueOf(dumpTaskInfo.getStatus()));
            nullableProperties.put("pg_pid", dumpTaskInfo.getPid());
        }
        StatHelper.dtReportTechEvent("dump_hprof_finished", nullableProperties);
    }

    public void setTrigger(LeakWatchCallback leakWatchCallback) {
        this.trigger = leakWatchCallback;
    }

    public void start() {
        startMonitor(DumpDirProvider.getDefault());
    }

    public void startMonitor(DirProvider dirProvider) {
        if (this.started.get()) {
            TVCommonLog.i("KtMonitorManager", "already started!");
            return;
        }
        initMonitor(ApplicationConfig.getApplication(), dirProvider);
        setTrigger(new KtMonitorTrigger());
        // The trigger was just set, so this branch runs unless another thread changes it in
        // between; started is set only after this object is registered as the trigger's listener.
        LeakWatchCallback leakWatchCallback = this.trigger;
        if (leakWatchCallback != null) {
            leakWatchCallback.onLeakDetected();
            LeakWatchCallback leakWatchCallback2 = this.trigger;
            if (leakWatchCallback2 instanceof KtMonitorTrigger) {
                ((KtMonitorTrigger) leakWatchCallback2).setMemoryListener(this);
            }
            this.started.set(true);
        }
    }
}
