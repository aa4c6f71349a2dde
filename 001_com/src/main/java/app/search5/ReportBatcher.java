/*
 * Batches lists of ReportInfo from any thread and sends them to
 * DetailReportManager.reportShortVideoComponentShow as size-bounded JSON arrays. enqueueReports
 * appends under the instance lock and asks the DelayedTaskRunner to run this object after 50; run
 * turns each pending list into one JSON object and packs those objects into groups.
 */
package app.search5;

import app.config2.DelayedTaskRunner;
import app.detail2.DetailReportManager;

import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.utils.CommonUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Collects report groups for 50 ms on the computation thread, then sends them as JSON arrays of
 * under 5000 characters.
 */
public class ReportBatcher implements Runnable {

    private static volatile ReportBatcher instance;

    private final DelayedTaskRunner handler;
    /**
     * Each entry is one caller's list and becomes one JSON object; guarded by the instance lock
     * and emptied by each run.
     */
    private final List<List<ReportInfo>> pendingReports;


    private ReportBatcher() {
        handler = new DelayedTaskRunner(ThreadPoolUtils.getComputationThreadPublicHandler().getLooper());
        pendingReports = new ArrayList<>();
    }

    public static ReportBatcher getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (ReportBatcher.class) {
            if (instance != null) {
                return instance;
            }
            return instance = new ReportBatcher();
        }
    }

    /**
     * A null list yields an empty object, and only entries with mustReport set are written, so a
     * list without any still produces {} and is sent.
     */
    private JSONObject buildReportJson(List<ReportInfo> reports) {
        JSONObject result = new JSONObject();
        if (reports == null) {
            return result;
        }

        for (ReportInfo r : reports) {
            if (r == null) {
                continue;
            }
            if (r.mustReport) {
                CommonUtils2.putReportDataJson(result, r);
            }
        }

        return result;
    }

    public void enqueueReports(List<ReportInfo> reports) {
        synchronized (this) {
            pendingReports.add(reports);
        }

        // Posting happens outside the lock; a run that finds nothing pending sends nothing.
        handler.post(this, 50);
    }

    public void run() {
        synchronized (this) {
            JSONArray groupedJson = new JSONArray();
            int groupByteCount = 0;

            for (List<ReportInfo> reportList : pendingReports) {
                JSONObject reportData = buildReportJson(reportList);

                int dataByteCount = reportData.toString().length();
                // A group is capped when the summed string length would reach 5000. The full
                // group is sent and the overflowing item starts a new group.
                if ((groupByteCount + dataByteCount) < 5000 || groupedJson.length() == 0) {
                    groupedJson.put(reportData);
                    groupByteCount += dataByteCount;
                    continue;
                }

                // Example: objects of length 3000, 1500 and 800 send [3000, 1500] here and start a
                // new group with 800; a first object of 6000 is still sent alone.
                DetailReportManager.reportShortVideoComponentShow(groupedJson);
                groupedJson = new JSONArray();
                groupedJson.put(reportData);
                groupByteCount = dataByteCount;
            }
            if (groupedJson.length() > 0) {
                DetailReportManager.reportShortVideoComponentShow(groupedJson);
            }

            // Enqueue calls made during this run block on the lock and add their lists after this
            // clear, for the next run.
            pendingReports.clear();
        }
    }

}
