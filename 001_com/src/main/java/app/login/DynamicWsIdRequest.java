/*
 * Requests a batch of wsid strings for this device and parses the JSON reply into a list. Returns
 * null when the list is missing or empty, or when the reply cannot be parsed.
 */
package app.login;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlivetv.model.BaseTvRequest;

import cgi.urls.CgiUrls;

import java.util.List;

public class DynamicWsIdRequest extends BaseTvRequest<List<String>> {

    @Override
    public List<String> parse(String json) {
        List<String> res = null;
        try {
            WsIdResponse parsedResp = (WsIdResponse) JsonParser.parseData(json, WsIdResponse.class);
            // A nonzero code is only logged. mReturnCode is stored either way, and the list is
            // still returned if present.
            if (parsedResp.result.code != 0) {
                TVCommonLog.w("DynamicWebSocketIdRequest", "parse: ret = " + parsedResp.result.code + ", errMsg = " + parsedResp.result.message);
            }
            mReturnCode = parsedResp.result.code;
            if (parsedResp.wsids == null || parsedResp.wsids.isEmpty()) {
                TVCommonLog.w("DynamicWebSocketIdRequest", "parse: empty wsid list: " + json);
            } else {
                res = parsedResp.wsids;
            }
        } catch (Exception e) {
            TVCommonLog.w("DynamicWebSocketIdRequest", "parse: " + e);
        }
        return res;
    }

    @Override
    public String makeRequestUrl() {
        // guid is appended right after the base URL with no separator added, followed by
        // batch_size=3.
        String url = CgiUrls.generateWsidUrl;
        String urlPrefix = url + "guid=" + DeviceHelper.getGUID();
        return urlPrefix + "&batch_size=3";
    }

    @Override
    public String getRequstName() {
        return "DynamicWebSocketIdRequest";
    }

    /**
     * Gson fills these fields from the keys result and wsids; BaseResponse2 reads code, and reads
     * message from msg.
     */
    private static class WsIdResponse {
        @SerializedName("result")
        public BaseResponse2 result;

        @SerializedName("wsids")
        public List<String> wsids;
    }

    private static class BaseResponse2 {
        @SerializedName("code")
        public int code;

        @SerializedName("msg")
        public String message;
    }
}
