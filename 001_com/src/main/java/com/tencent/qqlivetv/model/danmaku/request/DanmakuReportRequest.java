package com.tencent.qqlivetv.model.danmaku.request;

import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.account.AccountWrapper;
import com.tencent.qqlive.core.constants.UrlConstants;
import com.tencent.qqlivetv.modules.ott.network.TVCommRequest;

/**
 * Reports one danmaku (comment) as abusive (DanmakuReportView); the reply body is handed on as
 * it is.
 *
 * The names of the comment id and time parameters of the report cgi
 * (UrlConstants.CGIPrefix.URL_DANMAKU_REPORT) are not in this project: the request keeps them and
 * sends the cgi with the common parameters only, until the parameter names are known.
 */
public class DanmakuReportRequest extends TVCommRequest<String> {
    private final long danmakuId;
    private final long danmakuTime;

    public DanmakuReportRequest(long danmakuId, long danmakuTime) {
        this.danmakuId = danmakuId;
        this.danmakuTime = danmakuTime;
    }

    public long getDanmakuId() {
        return danmakuId;
    }

    public long getDanmakuTime() {
        return danmakuTime;
    }

    @Override
    public String makeRequestUrl() {
        return UrlConstants.CGIPrefix.URL_DANMAKU_REPORT + "&" + DeviceHelper.getCommonUrlSuffix();
    }

    @Override
    public String getRequstName() {
        return "DanmakuReportRequest";
    }

    @Override
    public String getCommonCookie() {
        return AccountWrapper.getCommonCookie();
    }

    @Override
    public String escapeQZOutputJson(String data) {
        return data;
    }

    @Override
    public String parse(String data) {
        return data;
    }
}
