/*
 * Gson model of the activity panel response: a result status, the activity list and a report info
 * list. ActDataRequest returns it only when isValid holds. A valid response can still carry an
 * empty list, which ActDataModel ignores.
 */
package obrevik;

import com.google.gson.annotations.SerializedName;

import api.model.ApiResponse;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;

import java.util.List;

public class MatchDataPanelRsp {
    @SerializedName("result")
    public ApiResponse result;

    @SerializedName("act_list")
    public List<ActInfo2> actInfoList;

    @SerializedName("dt_report_info")
    public List<DTReportInfo> dtReportInfo;

    public boolean isValid() {
        return result != null && result.isSuccess() && actInfoList != null;
    }

    @Override
    public String toString() {
        return "MatchDataPanelRsp{" +
                "result=" + result +
                ", actInfoList=" + actInfoList +
                '}';
    }
}
