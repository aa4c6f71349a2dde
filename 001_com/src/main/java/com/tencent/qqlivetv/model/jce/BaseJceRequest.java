/*
 * Base for app requests, built on TVJceRequest. Each request takes its cookie from the current
 * user's account info and its retry policy from RequestConfig at construction. When mocking is
 * active, a received response can be replaced by a mocked one. CGI access quality is sent to
 * StatCgiUtil unless a subclass turns this off.
 */
package com.tencent.qqlivetv.model.jce;

import app.network.mock.CapMockHelper;
import app.stat.StatCgiUtil;

import com.tencent.qqlivetv.capability.model.ResponseReportData;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ott.network.TVJceRequest;
import com.tencent.qqlivetv.modules.ott.network.TVNetworkResponse;
import com.tencent.qqlivetv.tvnetwork.export.model.CgiAccessQualityData;

/**
 * 应用请求基类
 */
public abstract class BaseJceRequest<T> extends TVJceRequest<T> {

    /**
     * Defaults to true; when false, reportCgiAccessQuality here sends nothing.
     */
    private boolean isReportCgiOnly = true;

    private final ResponseReportData mRespReportData = new ResponseReportData();

    @Override
    public String getCommonCookie() {
        return UserAccountInfoServer.getInstance().getUserInfo().getCommonCookie();
    }

    public ResponseReportData getRespReportData() {
        return mRespReportData;
    }

    /**
     * 接口的统一业务名,作为唯一标记
     */
    protected String mBizName = null;

    @Override
    public String getBizName() {
        return mBizName;
    }

    /**
     * The policy is built from RequestConfig's values at this moment, so a later updateConfig
     * affects only requests created afterwards.
     */
    public BaseJceRequest() {
        setRetryPolicy(RequestConfig.createRetryPolicy());
    }

    @Override
    public TVNetworkResponse onReceiveNetWorkResponse(String url, TVNetworkResponse response) {
        // When mocking is active, a non-200 response is replaced by the "{}" skeleton from
        // prepareMockSkeleton, while a 200 response passes its own body to the mock helper. The
        // original response is returned when the data is null or the helper yields null.
        if (CapMockHelper.isMockActive()) {
            byte[] responseData;
            boolean isSuccess = response.statusCode == 200;
            if (!isSuccess) {
                // 请求失败时使用mock骨架
                responseData = prepareMockSkeleton();
            } else {
                responseData = response.data;
            }
            if (responseData != null) {
                // 仅当有数据时才进行mock
                TVNetworkResponse mock = CapMockHelper.mockResponse(getRequstName(), getSequence(), url, response, responseData);
                if (mock != null) {
                    return mock;
                }
            }
        }
        return response;
    }

    /**
     * 准备mock骨架
     */
    protected byte[] prepareMockSkeleton() {
        //业务方可重写, 按照骨架填充mock对象
        return "{}".getBytes(CapMockHelper.UTF8);
    }

    @Override
    public void reportCgiAccessQuality(String url, String networkErrorCode, String mResponseCode, CgiAccessQualityData data) {
        if (isReportCgiOnly) {
            StatCgiUtil.reportAccessQuality(data, true);
        }
    }

    public void setReportCgiOnly(boolean isReportCgiOnly) {
        this.isReportCgiOnly = isReportCgiOnly;
    }

    @Override
    public void setRequestMode(int requestMode) {
        // The mode goes through CapMockHelper first, so mock settings can override the caller's mode.
        super.setRequestMode(CapMockHelper.mockStatusCode(requestMode));
    }
}
