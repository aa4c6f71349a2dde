/*
 * Base for TV network requests that adds shared behaviour: a retry policy from RequestConfig, the
 * account's common cookie, JSON escaping and access-quality reporting. When CapMockHelper mocking
 * is active, it can also rewrite the request mode and the received response. Subclasses parse
 * their own payload and can read the "result" header through parseRespDataHeader.
 */
package com.tencent.qqlivetv.model;

import com.tencent.qqlive.utils.QQLiveUtils;
import com.tencent.qqlivetv.model.jce.RequestConfig;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ott.network.TVCommRequest;
import com.tencent.qqlivetv.modules.ott.network.TVNetworkResponse;
import com.tencent.qqlivetv.modules.ott.network.TVResponse;
import com.tencent.qqlivetv.tvnetwork.export.model.CgiAccessQualityData;

import org.json.JSONException;
import org.json.JSONObject;

import app.recommend.DialogStyleData;
import app.network.mock.CapMockHelper;
import app.stat.StatCgiUtil;

public abstract class BaseTvRequest<T> extends TVCommRequest<T> {
    public BaseTvRequest() {
        this(null, null);
    }

    public BaseTvRequest(TVResponse.Listener<T> listener,
                            TVResponse.ErrorListener errorListener) {
        super(listener, errorListener);
        // Set in the constructor, so every subclass instance starts with this retry policy,
        // including one built with the no-argument constructor.
        setRetryPolicy(RequestConfig.createRetryPolicy());
    }

    @Override
    public String escapeQZOutputJson(String data) {
        return QQLiveUtils.escapeQZOutputJson(data);
    }

    @Override
    public String getCommonCookie() {
        return UserAccountInfoServer.getInstance().getUserInfo().getCommonCookie();
    }

    @Override
    public TVNetworkResponse onReceiveNetWorkResponse(String url, TVNetworkResponse response) {
        // mock处理
        if (CapMockHelper.isMockActive()) {
            // A 200 response keeps its real body as the mock base, while any other status uses
            // prepareMockSkeleton so a failed call can still be mocked. If the skeleton is null or
            // mockResponse returns null, the unmodified response is returned.
            boolean ok = response.statusCode == 200;
            byte[] data = ok ? response.data : prepareMockSkeleton();
            if (data == null) {
                return response;
            }
            TVNetworkResponse mocked = CapMockHelper.mockResponse(getRequstName(),
                    getSequence(), url, response, data);
            if (mocked != null) {
                return mocked;
            }
        }
        return response;
    }

    protected DialogStyleData parseRespDataHeader(JSONObject rootObj) throws JSONException {
        // Returns null when the root has no "result" key, and getJSONObject throws JSONException
        // if that value is not an object. Missing inner fields become 0 or "", so
        // {"result":{"ret":-1}} gives primary count -1 and secondary count 0.
        if (rootObj.has("result")) {
            DialogStyleData respDataHeader = new DialogStyleData();
            JSONObject resultObj = rootObj.getJSONObject("result");
            respDataHeader.setSecondaryCount(resultObj.optInt("code"));
            respDataHeader.setPrimaryCount(resultObj.optInt("ret"));
            respDataHeader.setLabel(resultObj.optString("msg"));
            respDataHeader.setLevel(resultObj.optInt("costtime"));
            return respDataHeader;
        } else {
            return null;
        }
    }

    /**
     * 请求失败时用作mock基础数据的框架, 子类可重载
     */
    protected byte[] prepareMockSkeleton() {
        return "{}".getBytes(CapMockHelper.UTF8);
    }

    @Override
    public void reportCgiAccessQuality(String cgiName, String REC, String serverName, CgiAccessQualityData accessQualityData) {
        // Only the quality data is forwarded, with the flag set to true.
        StatCgiUtil.reportAccessQuality(accessQualityData, true);
    }

    @Override
    public void setRequestMode(int mode) {
        // mock状态下请求模式可能被替换
        int mockCode = CapMockHelper.mockStatusCode(mode);
        // The mode goes through mockStatusCode before it reaches the base class.
        super.setRequestMode(mockCode);
    }
}
