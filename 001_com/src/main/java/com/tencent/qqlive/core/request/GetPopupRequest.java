/*
 * Fetches the popup to show, as a JCE request, and decodes the JCE reply. Where the ad headers go
 * depends on `MainThreadIoOptHelper.isAdHeaderEnabled()`. When it is false, the constructor calls
 * `HomeUrlUtils.addAdHeaders` on the request. When it is true, `getHeaders` puts ad params into a
 * new map on each call. `parseJce` returns null both for undecodable bytes and for a nonzero
 * result code, so callers see one null for either failure.
 */
package com.tencent.qqlive.core.request;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.commonPopup.GetPopupRsp;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.arch.home.dataserver.HomeUrlUtils;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.model.popup.PopupManager;
import com.tencent.qqlivetv.modules.ott.network.TVAuthFailureError;

import java.util.HashMap;
import java.util.Map;

import ad.incentive.IncentiveAdManager;

import app.perf2.MainThreadIoOptHelper;

import cgi.urls.CgiUrls;

import db.convertor.SafeJceCommonConvertor;

public class GetPopupRequest extends BaseJceRequest<GetPopupRsp> {

    private final int mShowed;
    private final int mAppVisit;

    public GetPopupRequest(int showed, int appVisit) {
        this.mShowed = showed;
        this.mAppVisit = appVisit;

        // 如果广告请求头没有开启，则在此处改用下面的方式设置
        if (!MainThreadIoOptHelper.isAdHeaderEnabled()) {
            HomeUrlUtils.addAdHeaders(this);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws TVAuthFailureError {
        // A new map is built per call, so nothing carries over between calls; with the switch off
        // the map is returned empty.
        HashMap<String, String> headers = new HashMap<String, String>();
        if (MainThreadIoOptHelper.isAdHeaderEnabled()) {
            HomeUrlUtils.addAdParams(headers);
        }
        return headers;
    }

    @Override
    public String makeRequestUrl() {
        // The first parameter starts with "&", so `popupUrl` must already hold a query.
        // `need_reward_ad` is the negation of `isEntryShowed(true)`, e.g. entry not shown gives
        // "need_reward_ad=true"; showed 2 and appVisit 1 give "&showed=2&app_visit=1".
        return CgiUrls.popupUrl
                + "&showed=" + mShowed
                + "&app_visit=" + mAppVisit
                + "&need_reward_ad=" + !IncentiveAdManager.getInstance().isEntryShowed(true)
                + "&enable_notification=" + PopupManager.getInstance().isNotificationPopupSupported()
                + "&" + TenVideoGlobal.getCommonUrlSuffix();
    }

    @Override
    public GetPopupRsp parseJce(byte[] data) throws JceDecodeException {
        GetPopupRsp rsp = new SafeJceCommonConvertor<>(GetPopupRsp.class).fromBytes(data);
        if (rsp == null) {
            TVCommonLog.w("GetPopupRequest", "parseJce: fail to parse jce");
            return null;
        }

        // A reply with no result head counts as success; only a present head with a nonzero ret is
        // logged and turned into null.
        if ((rsp.result != null) && (rsp.result.ret != 0)) {
            TVCommonLog.w("GetPopupRequest", "parseJce: ret = [" + rsp.result.ret + "], msg = [" + rsp.result.msg + "]");
            return null;
        }

        return rsp;
    }

    @Override
    public String getRequstName() {
        return "requeset_popup_get";
    }
}
