/*
 * Network request for the single-pay ticket panel. The constructor builds the full query URL once
 * from the parameters and a check-ticket flag. parse converts the response with JsonParser into
 * SinglePayTicketPanelRsp, which SinglePayCheckTicketViewModel receives through its response
 * callback.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;

import cgi.urls.CgiUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 补票面板请求
 */
public class SinglePayCheckInPanelRequest extends BaseTvRequest<SinglePayTicketPanelRsp> {
    /**
     * Fixed at construction, so later edits to the params map do not change the request.
     */
    private final String requestUrl;

    public SinglePayCheckInPanelRequest(Map<String, String> params, boolean isCheckTicket) {
        StringBuilder sb = new StringBuilder(CgiUrls.singlePayTicketPanelUrl);
        // Each pair is appended as key=value&. HashMap iteration order is not fixed, so parameter
        // order may vary.
        for (String k : params.keySet()) {
            sb.append(k).append("=").append(params.get(k)).append("&");
        }

        // Example: {cid:"c1", vid:"v1"} with isCheckTicket true gives base +
        // "cid=c1&vid=v1&req_type=1&" followed by the common suffix.
        sb.append("req_type").append("=").append(isCheckTicket ? 1 : 0).append("&");
        sb.append(TenVideoGlobal.getCommonUrlSuffix());
        requestUrl = sb.toString();
    }

    /**
     * Both values are stored as given; SinglePayCheckStateModule checks that they are non-empty
     * before calling this.
     */
    public static Map<String, String> buildParams(String cid, String vid) {
        Map<String, String> map = new HashMap<>();
        map.put("cid", cid);
        map.put("vid", vid);
        return map;
    }

    @Override
    public SinglePayTicketPanelRsp parse(String string) throws JSONException {
        SinglePayTicketPanelRsp rsp = (SinglePayTicketPanelRsp) JsonParser.parseData(string, SinglePayTicketPanelRsp.class);
        // A null result is only logged and returned; the response callback treats null as an
        // error.
        if (rsp == null) {
            TVCommonLog.w("SinglePayCheckInPanelRequest", "parseFailed");
        }
        return rsp;
    }

    @Override
    public String getRequstName() {
        return null;
    }

    @Override
    public String makeRequestUrl() {
        return requestUrl;
    }
}
