/*
 * Fetches the activity list for one scene id and parses the JSON reply into a BatchActRsp.
 * ActSwitchHelper creates one per fetch and cancels it on stop or on a scene change.
 */
package app.statusbar;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.statusBarAccess.Result;
import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.modules.ott.network.TVAuthFailureError;
import com.tencent.qqlivetv.statusbar.data.BatchActRsp;

import app.perf2.MainThreadIoOptHelper;
import cgi.urls.CgiUrls;
import com.tencent.qqlivetv.arch.home.dataserver.HomeUrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class BatchActsRequest extends BaseTvRequest<BatchActRsp> {

    private final String sceneId;

    public BatchActsRequest(String sceneId) {
        this.sceneId = sceneId;
        setRequestMode(3);
        // Ad data is attached on one of two paths chosen by the same flag: here at construction
        // when the flag is off, or in getHeaders on each call when it is on.
        if (!MainThreadIoOptHelper.isAdHeaderEnabled()) {
            HomeUrlUtils.addAdHeaders(this);
        }
    }

    @Override
    public BatchActRsp parse(String responseString) throws JSONException {
        // An empty body parses to null rather than throwing.
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("BatchActsRequest", "responseString=" + responseString);
        }

        BatchActRsp rsp = (BatchActRsp) JsonParser.parseData(responseString, BatchActRsp.class);
        if (rsp == null) {
            TVCommonLog.e("BatchActsRequest", "parse rsp null");
            return null;
        }

        // 错误码处理
        Result result = rsp.mResult;
        // A nonzero result code is stored in mReturnCode and logged, yet the parsed response is
        // still returned; a missing result counts as success.
        if (result != null && result.code != 0) {
            mReturnCode = result.code;
            TVCommonLog.e("BatchActsRequest", "parse: " + result.code + " " + result.msg);
        }

        return rsp;
    }

    @Override
    public Map<String, String> getHeaders() throws TVAuthFailureError {
        Map<String, String> headers = new HashMap<>();
        if (MainThreadIoOptHelper.isAdHeaderEnabled()) {
            HomeUrlUtils.addAdParams(headers);
        }
        return headers;
    }

    @Override
    public String makeRequestUrl() {
        // The scene id and the common suffix are joined to the base URL with '&' separators.
        return CgiUrls.STATUS_LINE_ACTS_URL + "&scene_id=" + sceneId + "&" + TenVideoGlobal.getCommonUrlSuffix();
    }

    @Override
    public String getRequstName() {
        return "request_status_line_acts";
    }
}
