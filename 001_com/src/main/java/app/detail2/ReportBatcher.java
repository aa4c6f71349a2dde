/*
 * Collects lists of ReportInfo from any thread and sends them in batches as short-video component
 * show reports. addReport queues a list under the instance lock and posts the batcher itself, with
 * a delay of 50, to a DelayedTaskRunner on the computation thread pool's looper. run then turns
 * each queued list into one JSON object and sends them as arrays whose total text length is kept
 * under 5000 characters where possible.
 */
package app.detail2;

import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.config2.DelayedTaskRunner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportBatcher implements Runnable {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ReportBatcher instance;
    private final DelayedTaskRunner runner = new DelayedTaskRunner(ThreadPoolUtils.getComputationThreadPublicHandler().getLooper());
    private final List<List<ReportInfo>> pendingReports = new ArrayList<>();

    private ReportBatcher() {
    }

    public static ReportBatcher getInstance() {
        ReportBatcher ret = instance;
        if (ret != null) {
            return ret;
        }
        synchronized (ReportBatcher.class) {
            ret = instance;
            if (ret != null) {
                return ret;
            }
            ret = new ReportBatcher();
            instance = ret;
        }
        return ret;
    }

    public void addReport(List<ReportInfo> infos) {
        synchronized (this) {
            // Stored as given, not copied, so changes the caller makes before run executes show up
            // in the report.
            pendingReports.add(infos);
        }
        runner.post(this, 50);
    }

    public JSONObject buildReportJson(List<ReportInfo> infos) {
        JSONObject reportJson = new JSONObject();
        if (infos != null) {
            for (ReportInfo info : infos) {
                // Only non-null entries flagged mustReport contribute; null or empty input gives
                // an empty object.
                if (info != null && info.mustReport) {
                    TvVideoUtils.putReportDataJson(reportJson, info);
                }
            }
        }
        return reportJson;
    }

    @Override
    public void run() {
        // The lock is held for the whole pass, including the report calls, so addReport blocks
        // until it ends.
        synchronized (this) {
            JSONArray jArray = new JSONArray();
            int lenCount = 0;
            String lastString = null;
            for (List<ReportInfo> infoList : pendingReports) {
                JSONObject jObject = buildReportJson(infoList);
                lastString = jObject.toString();
                int addLen = lastString.length();
                lenCount += addLen;
                // An object joins the batch while the running total stays under 5000, or when the
                // batch is empty, so one oversized object is still sent on its own. Example:
                // lengths 3000, 3000 and 1000 send [first], then [second, third].
                if (lenCount < 5000 || jArray.length() == 0) {
                    jArray.put(jObject);
                    continue;
                }
                final JSONArray currentJson = jArray;
                DetailReportManager.reportShortVideoComponentShow(currentJson);

                jArray = new JSONArray();
                jArray.put(jObject);
                lenCount = addLen;
            }
            if (jArray.length() > 0) {
                DetailReportManager.reportShortVideoComponentShow(jArray);
            }
            // Cleared only after every batch is sent, so each queued list is reported once.
            pendingReports.clear();
        }
    }
}
