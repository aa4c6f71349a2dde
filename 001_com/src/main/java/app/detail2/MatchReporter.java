/*
 * Sends click and page-show statistics for the match page and batches component exposures per key.
 * postReport hops onto a handler on the computation thread. There, queueReport appends a JSON
 * object built from the base info to the key's array, merges extra infos into one ReportInfo per
 * key, and schedules message 1 for the key. When that message runs, flushReport sends one show
 * event with the merged info and the array as boxes, then drops both entries.
 */
package app.detail2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchReporter {
    /**
     * Per key, the JSON objects of the queued exposures, in queue order; created on first use.
     */
    Map<Object, JSONArray> pendingArrays;
    /**
     * Per key, the first non-null extra info seen, into which later ones are merged.
     */
    Map<Object, ReportInfo> pendingInfos;
    private Handler handler;

    private class ReportHandler extends Handler {
        ReportHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) flushReport(msg.obj);
        }
    }

    /**
     * Created on the first postReport and bound to the computation thread's looper, where
     * queueReport and the delayed flush both run.
     */
    private void ensureHandler() {
        if (handler == null) {
            handler = new ReportHandler(ThreadPoolUtils.getComputationThread().getLooper());
        }
    }

    public static void reportClick(ArrayList<ReportInfo> infos) {
        NullableProperties props = new NullableProperties();
        // Null entries are skipped, and the report data of every info goes into one property set.
        for (ReportInfo info : infos) {
            if (info == null) continue;
            TvVideoUtils.putReportDataToProperties(props, info);
        }
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("SportMatchActivity", null, null, null, null, null, "matchdetail_component_click");
        StatUtil.setUniformStatData(statData, props, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(statData);
    }

    public static void reportShow(List<ReportInfo> infos) {
        Properties props = new NullableProperties();
        for (ReportInfo info : infos) {
            if (info == null) continue;
            Map<String, String> reportData = info.reportData;
            if (reportData != null) {
                for (String key : reportData.keySet()) {
                    if (!TextUtils.isEmpty(key)) {
                        // Empty keys are skipped, and null values are sent as empty strings.
                        props.put(key, (info.reportData.get(key) == null) ? "" : info.reportData.get(key));
                    }
                }
            }
        }
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("SportMatchActivity", "", "", "", "", "", "matchdetail_page_show");
        StatUtil.setUniformStatData(statData, props, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(statData);
    }

    // Collects exposures per key; they are reported together after 2 seconds
    private void queueReport(ReportInfo base, Object key, ReportInfo info) {
        JSONObject o = new JSONObject();
        TvVideoUtils.putReportDataJson(o, base);
        if (pendingArrays == null) {
            pendingArrays = new HashMap<>();
        }
        // The array is put back after each append, which registers it for a new key.
        JSONArray arr = pendingArrays.get(key);
        if (arr == null) {
            arr = new JSONArray();
        }
        arr.put(o);
        pendingArrays.put(key, arr);
        if (pendingInfos == null) {
            pendingInfos = new HashMap<>();
        }
        ReportInfo cur = pendingInfos.get(key);
        // A later info is merged into the stored one, which stays the entry. A null extra info
        // with no prior entry leaves no info entry.
        if (cur != null) {
            TvVideoUtils.mergeReportInfo(cur, info);
            info = cur;
        }
        if (info != null) {
            pendingInfos.put(key, info);
        }
        // Only the first exposure of a batch schedules the flush, so a batch closes 2 s after it
        // opens; exposures at 0, 0.5 and 1.8 s are sent together at 2 s. hasMessages matches the
        // key by identity, so the same key object must be reused.
        if (!handler.hasMessages(1, key)) {
            handler.sendMessageDelayed(handler.obtainMessage(1, key), 2000);
        }
    }

    public void postReport(Object actionName, ReportInfo extraInfo, ReportInfo baseReportInfo) {
        // Exposures without an action name or base info are dropped.
        if (actionName != null && baseReportInfo != null) {
            ensureHandler();
            // postAtFrontOfQueue places the queueing ahead of messages already waiting on that
            // thread.
            handler.postAtFrontOfQueue(() -> queueReport(baseReportInfo, actionName, extraInfo));
        }
    }

    /**
     * Sends nothing unless an array exists for the key. A key queued only with null extra infos
     * has no info entry and is reported with the collected array alone.
     */
    public void flushReport(Object key) {
        if (key != null) {
            if (pendingArrays != null && pendingArrays.containsKey(key)) {
                if (pendingInfos != null) {
                    Properties props = new NullableProperties();
                    JSONArray arr = pendingArrays.get(key);
                    ReportInfo info = pendingInfos.get(key);
                    Map<String, String> reportData = (info == null) ? null : info.reportData;
                    TvVideoUtils.putReportDataToProperties(props, info);
                    // An info that already carries a boxes property keeps it, and the collected
                    // array is not sent.
                    if (!props.containsKey("boxes")) {
                        props.put("boxes", arr.toString());
                    }
                    // Removing both entries makes the next exposure of this key start a new batch
                    // and a new 2-second timer.
                    pendingArrays.remove(key);
                    pendingInfos.remove(key);
                    UniformStatData statData = StatUtil.getInitedStatData();
                    // With no merged info, the module is module_recommend and the sub module is
                    // null. Otherwise both come from the info's report data.
                    statData.setElementData("SportMatchActivity",
                            (reportData == null) ? "module_recommend" : reportData.get("module"),
                            (reportData == null) ? null : reportData.get("sub_module"),
                            "", "", "",
                            "matchdetail_component_show");
                    StatUtil.setUniformStatData(statData, props, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
                    StatUtil.reportUAStream(statData);
                }
            }
        }
    }
}
