/*
 * Network request for a cover detail page that decodes a JCE response into CoverDetailPageContent.
 * The constructor sets the request mode and a 40-second logical timeout; makeRequestUrl appends
 * fixed flags, the reward-ad flag and the common suffix to the given URL. parseJce returns null on
 * decode failure, a nonzero server code, or missing data, control info or cover id, and otherwise
 * normalizes the sections by cover id. Ad information goes in either through addAdHeaders at
 * construction or through addAdParams in getHeaders, chosen by the same MainThreadIoOptHelper
 * switch, so only one of the two paths runs.
 */
package app.detail;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverDetailPageContent;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverDetailResp;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.modules.ott.network.TVAuthFailureError;

import app.perf2.MainThreadIoOptHelper;

import com.tencent.qqlivetv.arch.home.dataserver.HomeUrlUtils;

import ad.incentive.IncentiveAdManager;

import dataengine.util.DataEngineUtils;

import db.convertor.SafeJceCommonConvertor;

import java.util.HashMap;
import java.util.Map;

/**
 * 合集页
 */
public class CoverDetailPageRequest extends BaseJceRequest<CoverDetailPageContent> {

    private final String url;

    public CoverDetailPageRequest(String url, boolean bAsync) {
        TVCommonLog.isDebug();
        this.url = url;
        // Async requests use mode 3 and synchronous ones use mode 1.
        if (bAsync) {
            setRequestMode(3);
        } else {
            setRequestMode(1);
        }
        // 合集页单次请求超时限制
        setLogicTimeOut(40000L);
        if (!MainThreadIoOptHelper.isAdHeaderEnabled()) {
            HomeUrlUtils.addAdHeaders(this);
        }
    }

    @Override
    public CoverDetailPageContent parseJce(byte[] data) throws JceDecodeException {
        long start = SystemClock.uptimeMillis();
        SafeJceCommonConvertor<CoverDetailResp> convert = new SafeJceCommonConvertor<>(CoverDetailResp.class);
        CoverDetailResp rsp = convert.convertBytes(data);
        TVCommonLog.w("DetailCoverPageRequest", "parseJce: parse_time="
                + (SystemClock.uptimeMillis() - start) + ", url=" + url);
        if (rsp == null) {
            TVCommonLog.w("DetailCoverPageRequest", "parseJce: fail to parse jce");
            return null;
        }
        // A missing result block counts as success; only a present, nonzero ret is recorded as the
        // return code.
        if (rsp.result != null && rsp.result.ret != 0) {
            setReturnCode(rsp.result.ret);
            TVCommonLog.w("DetailCoverPageRequest", "parseJce: ret = [" + rsp.result.ret + "], msg = [" + rsp.result.msg + "]");
            return null;
        }

        if (rsp.data == null) {
            TVCommonLog.i("DetailCoverPageRequest", "parseJce: got null data");
            return null;
        }
        if (rsp.data.coverControlInfo == null) {
            TVCommonLog.i("DetailCoverPageRequest", "parseJce: coverControlInfo is null");
            return null;
        }
        if (TextUtils.isEmpty(rsp.data.coverControlInfo.coverId)) {
            TVCommonLog.w("DetailCoverPageRequest", "parseJce: no cover id");
            return null;
        }
        // Empty sections are only logged, not rejected, and still go through processSectionList.
        if (rsp.data.sections == null || rsp.data.sections.isEmpty()) {
            TVCommonLog.w("DetailCoverPageRequest", "parseJce: empty sections.");
        }

        rsp.data.sections = DataEngineUtils.processSectionList(rsp.data.sections, rsp.data.coverControlInfo.coverId, 2);
        return rsp.data;
    }

    /**
     * A null or empty suffix clears the business name instead of leaving a bare "detail-cover".
     */
    public void setBizSuffix(/* Nullable */ String bizSuffix) {
        if (!TextUtils.isEmpty(bizSuffix)) {
            mBizName = "detail-cover" + "-" + bizSuffix;
        } else {
            mBizName = null;
        }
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
        // need_reward_ad stays true until the incentive-ad entry has been shown.
        boolean isShowAd = !(IncentiveAdManager.getInstance().isEntryShowed(false));
        return url + "&hv=1&need_reward_ad=" + isShowAd
                + "&" + TenVideoGlobal.getCommonUrlSuffix();
    }

    @Override
    public String getRequstName() {
        return "DetailCoverPageRequest";
    }

}
