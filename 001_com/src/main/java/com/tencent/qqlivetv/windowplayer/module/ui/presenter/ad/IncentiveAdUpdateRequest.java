/*
 * Builds the request that fetches incentive-ad unlock status for one cid, vid and adchid, and
 * parses the JSON reply into IncentiveProxyRsp. parse returns the reply's data only when ret is 0,
 * after shifting its point ranges with the AdTimeline given at construction. Empty bodies,
 * unparsable replies and non-zero codes all yield null.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.ad;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import org.json.JSONException;

import app.player.base.AdTimeline;

import cgi.urls.CgiUrls;

/**
 * 拉取激励广告解锁状态的请求
 */
public class IncentiveAdUpdateRequest extends BaseTvRequest<IncentiveAdUpdateData> {
    public final String contentId;
    public final String videoId;
    private final String adChid;
    private final AdTimeline requestData;

    public IncentiveAdUpdateRequest(@NonNull String contentId, @NonNull String videoId, @NonNull String adChid,
                                    AdTimeline requestData) {
        // Null arguments become empty strings, so the URL never contains the text "null" for a
        // missing value.
        this.contentId = contentId == null ? "" : contentId;
        this.videoId = videoId == null ? "" : videoId;
        this.adChid = adChid == null ? "" : adChid;
        this.requestData = requestData;
    }

    private void applyPointInfo(IncentiveProxyRsp rsp) {
        if (rsp.data == null) {
            return;
        }
        if (rsp.data.pointInfo == null) {
            return;
        }
        // Point ranges are shifted using requestData, the AdTimeline captured when the request was
        // built; a reply without data or pointInfo is returned unshifted.
        IncentiveAdData.shiftPointRanges(this.requestData, rsp.data.pointInfo.pointItems);
    }

    @Override
    public IncentiveAdUpdateData parse(String data) throws JSONException {
        TVCommonLog.i("IncentiveAdUpdateRequest", "parse: " + data);
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        IncentiveProxyRsp rsp = TvVideoUtils.castIfInstance(JsonParser.parseData(
                data, IncentiveProxyRsp.class
        ), IncentiveProxyRsp.class);
        if (rsp == null) {
            return null;
        }
        // Code and message are stored before the ret check, so a rejected reply still records
        // them.
        mReturnCode = rsp.ret;
        mReturnMsg = rsp.msg;
        if (mReturnCode != 0) {
            return null;
        }
        applyPointInfo(rsp);
        return rsp.data;
    }

    @Override
    public String makeRequestUrl() {
        return CgiUrls.incentiveAdUrl
            + "&cid=" + contentId
            + "&vid=" + videoId
            + "&adchid=" + adChid
            + "&" + TenVideoGlobal.getCommonUrlSuffix();
    }

    @Override
    public String getRequstName() {
        return "IncentiveAdUpdateRequest";
    }
}
