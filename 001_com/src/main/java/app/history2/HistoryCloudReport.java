/*
 * Sends a watch-history report event. reportHistory checks the cloud response first. It then
 * gathers user, device and request identifiers into a map and passes the map to DatongReportHelper
 * as app_watch_history_unify_report. The map's data entry comes from buildRecentHistory, which
 * encodes the first responseInfo.count local history records.
 */
package app.history2;

import android.text.TextUtils;

import app.detail2.ListUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.model.cloud.CloudDataWrapper;
import com.tencent.qqlivetv.model.cloud.CloudRequestType.CloudReqType;
import com.tencent.qqlivetv.model.cloud.CloudResponse;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryCloudReport {

    /**
     * Each record becomes four '+'-joined fields and records are joined by ','. A record with pid
     * p1 and v_time 30 gives "2++p1+30". A record with no pid, cover c1, vid v1 and v_time 10
     * gives "1+c1+v1+10". Together they give "2++p1+30,1+c1+v1+10".
     */
    public static String buildRecentHistory(int num) {
        final StringBuilder data = new StringBuilder();
        final ArrayList<VideoInfo> alldata = HistoryManager.getAllLocalRecords();
        if (ListUtils.isEmpty(alldata)) {
            return data.toString();
        }
        // num caps the records examined, not the entries written; a record that is null or has
        // pid, cover id and vid all empty writes nothing but still uses up one of the num slots.
        for (int i = 0; i < alldata.size() && i < num; i++) {
            VideoInfo info = alldata.get(i);
            if (info != null) {
                if (!TextUtils.isEmpty(info.pid)) {
                    data.append("2").append("+");
                    data.append("").append("+");
                    data.append(info.pid).append("+");
                    data.append(info.v_time).append(",");
                } else if (!TextUtils.isEmpty(info.c_cover_id) || !TextUtils.isEmpty(info.v_vid)) {
                    data.append("1").append("+");
                    data.append(info.c_cover_id).append("+");
                    data.append(info.v_vid).append("+");
                    data.append(info.v_time).append(",");
                }
            }
        }
        // Removes the trailing comma; if nothing was written, including when num is zero or
        // negative, the result is "".
        if (data.length() > 0) {
            data.delete(data.length() - 1, data.length());
            return data.toString();
        }
        return "";
    }

    public static void reportHistory(CloudResponse responseInfo, String cmd, int operateType, CloudReqType requestType, String title, int videoTypeFilter) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("HistoryCloudDtReport", "try-report: cmd=" + cmd + ", operateScene=" + operateType
                    + ", requestType=" + requestType + ", pageContext=" + title + ", videoScene=" + videoTypeFilter);
        }

        // Each check logs and returns without reporting. A cmd of "undefined", a null response, an
        // empty extra, a count of zero or less, or an empty title all stop the report.
        if (TextUtils.equals("undefined", cmd)) {
            TVCommonLog.i("HistoryCloudDtReport", "report, cmd is undefined");
            return;
        }
        int type = operateType;
        if (responseInfo == null) {
            TVCommonLog.i("HistoryCloudDtReport", "report, responseInfo is null");
            return;
        }
        if (TextUtils.isEmpty(responseInfo.extra)) {
            TVCommonLog.i("HistoryCloudDtReport", "report, uuid is null");
            return;
        }
        if (responseInfo.count <= 0) {
            TVCommonLog.i("HistoryCloudDtReport", "report, num <= 0");
            return;
        }
        if (TextUtils.isEmpty(responseInfo.title)) {
            TVCommonLog.i("HistoryCloudDtReport", "report, appId is null");
            return;
        }
        // The request param is rebuilt here with a null first argument, the current history data
        // version and the caller's title and video filter.
        String param = CloudDataWrapper.buildHistoryRequest(
                null, requestType, title, CloudDataWrapper.getHistoryDataVersion(), videoTypeFilter);

        HashMap<String, Object> params = new HashMap<>();
        params.put("vuid", UserAccountInfoServer.getInstance().getUserInfo().getVuserid());
        params.put("cmd", cmd);
        params.put("video_platform", "8");
        params.put("operate_scene", type);
        params.put("alsara36", DeviceHelper.getTvALSARA36());
        params.put("guid", DeviceHelper.getGUID());

        // responseInfo.extra is sent as uuid and responseInfo.title as appid; both were checked
        // non-empty above.
        params.put("uuid", responseInfo.extra);
        params.put("param", param);
        // responseInfo.count is known to be positive here and bounds how many history entries data
        // holds.
        params.put("data", buildRecentHistory(responseInfo.count));

        params.put("appid", responseInfo.title);

        DatongReportHelper.reportEvent("app_watch_history_unify_report", params);
    }
}
