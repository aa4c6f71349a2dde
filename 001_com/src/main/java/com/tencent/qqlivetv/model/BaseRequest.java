/*
 * Shared base for JSON requests built on RequestHandler. It reads an optional "result" header,
 * supplies the common cookie from AccountProxy, escapes output JSON through QQLiveUtils, and
 * reports CGI access quality to both StatUtil and NetworkReportManager.
 */
package com.tencent.qqlivetv.model;

import com.lanvenex.tencent.volley.Response;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.RequestHandler;
import com.tencent.qqlive.report.NetworkReportManager;
import com.tencent.qqlive.utils.QQLiveUtils;
import com.tencent.qqlivetv.capability.model.ResponseReportData;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.sports.bean.ResponseDataHeader;
import com.tencent.qqlivetv.model.stat.StatUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest<T> extends RequestHandler<T> {

    /**
     * Passes null for both the success and the error listener to the two-argument constructor.
     */
    public BaseRequest(){
        this(null,null);
    }
    
    public BaseRequest(final Response.Listener<T> listener,
            final Response.ErrorListener errorListener) {
        super(listener, errorListener);
    }
    
    /**
     * Returns null when there is no "result" key, so callers must check for null. If the key is
     * present its value must be an object, or getJSONObject throws JSONException. An absent code,
     * ret or costtime becomes 0, and an absent msg becomes an empty string, through the opt
     * getters.
     */
    protected ResponseDataHeader parseRespDataHeader(final JSONObject json)
            throws JSONException {
        ResponseDataHeader rspHdr = null;
        if (json.has("result")) {
            rspHdr = new ResponseDataHeader();
            final JSONObject result = json.getJSONObject("result");
            rspHdr.setCode(result.optInt("code"));
            rspHdr.setRet(result.optInt("ret"));
            rspHdr.setMsg(result.optString("msg"));
            rspHdr.setCosttime(result.optInt("costtime"));
        }
        return rspHdr;
    }
    
    @Override
    public String getCommonCookie() {
        return AccountProxy.getCommonCookie();
    }

    @Override
    public void reportCgiAccessQuality(String domainName, String cgiName, int retry, int errno, int retCode,
                                       int time, int reqSize, int rspSize, String unionId, int solution, int protocol,
                                       int dispatch, int netType) {
        StatUtil.reportCgiAccessQuality(domainName, cgiName, retry, errno, retCode, time, reqSize, rspSize,
                unionId, solution, protocol, dispatch, netType);
        // The same metrics are also queued as a ResponseReportData tagged "json". Any Throwable
        // from NetworkReportManager is logged and swallowed, so it does not leave this callback.
        ResponseReportData rrd = new ResponseReportData(time, reqSize, rspSize, unionId, cgiName, solution, protocol, dispatch, netType, "json");
        try {
            NetworkReportManager.getInstance().addReport(rrd);
        } catch (Throwable e) {
            TVCommonLog.i("BaseRequest", e.toString());
        }
    }

    @Override
    public String escapeQZOutputJson(String jsonData) {
        return QQLiveUtils.escapeQZOutputJson(jsonData);
    }
}
