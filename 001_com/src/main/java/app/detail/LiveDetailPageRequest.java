/*
 * Builds the URL for a live detail page and fetches it as a JCE request returning
 * LiveDetailPageContent. buildLiveUrl adds the history vid for the cover as position_vid and the
 * picture-in-picture flag. When async refresh is on it also asks for all sections, and it then
 * merges in the given action parameters. The request runs in mode 3, and makeRequestUrl adds hv=1
 * and the common suffix. parseJce returns null unless the response has no error code and carries
 * data with live control info and a non-empty pid.
 */
package app.detail;

import app.scene.ClientSceneProxy;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.LiveDetailPageContent;
import com.lanvenex.video.data.jce.tvVideoSuper.LiveDetailResp;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import cgi.urls.CgiUrls;

import db.convertor.SafeJceCommonConvertor;

/**
 * 直播页
 */

public class LiveDetailPageRequest extends BaseJceRequest<LiveDetailPageContent> {
    private String url;

    public static String buildLiveUrl(String coverId, ActionValueMap params, boolean supportPip) {
        StringBuilder url = new StringBuilder(CgiUrls.LIVE_DETAIL_WATERFALL_URL);
        url.append("&pure_child_mode=").append(false);
        // position_vid is always present and stays empty when the cover has no history record or
        // the record has no vid.
        url.append("&position_vid=");
        VideoInfo positionInfo = HistoryManager.getRecordByCoverAndVid(coverId, "");
        if (positionInfo != null) {
            String vid = positionInfo.v_vid;
            if (!TextUtils.isEmpty(vid)) {
                url.append(vid);
            }
        }
        // supportPip is sent as the words yes or no, not as a boolean.
        url.append("&pip_support=").append(supportPip ? "yes" : "no");

        if (ClientSceneProxy.isLiveAsyncRefresh()) {
            url.append("&all_sections=1");
        }

        return TvVideoUtils.buildUrlWithParams(url.toString(), params, true);
    }

    public LiveDetailPageRequest(String url) {
        this.url = url;
        setRequestMode(3);
    }

    @Override
    public LiveDetailPageContent parseJce(byte[] data) throws JceDecodeException {
        SafeJceCommonConvertor<LiveDetailResp> convert = new SafeJceCommonConvertor<>(LiveDetailResp.class);
        LiveDetailResp rsp = convert.convertBytes(data);
        if (rsp == null) {
            TVCommonLog.w("DetailLivePageRequest", "parseJce: fail to parse jce");
            return null;
        }
        if (rsp.result != null && rsp.result.ret != 0) {
            setReturnCode(rsp.result.ret);
            TVCommonLog.w("DetailLivePageRequest", "parseJce: ret = [" + rsp.result.ret + "], msg = [" + rsp.result.msg + "]");
            return null;
        }

        if (rsp.data == null) {
            TVCommonLog.i("DetailLivePageRequest", "parseJce: got null data");
            return null;
        }
        if (rsp.data.liveControlInfo == null) {
            TVCommonLog.i("DetailLivePageRequest", "parseJce: liveControlInfo is null");
            return null;
        }
        // A missing pid makes the whole response count as a failure.
        if (TextUtils.isEmpty(rsp.data.liveControlInfo.pid)) {
            TVCommonLog.w("DetailLivePageRequest", "parseJce: no pid");
            return null;
        }
        return rsp.data;
    }

    /**
     * Same rule as the cover request: a null or empty suffix clears the business name instead of
     * leaving "detail-live".
     */
    public void setBizSuffix(/* Nullable */ String bizSuffix) {
        if (!TextUtils.isEmpty(bizSuffix)) {
            mBizName = "detail-live" + "-" + bizSuffix;
        } else {
            mBizName = null;
        }
    }

    @Override
    public String makeRequestUrl() {
        // The appended parts start with '&', so url must already contain a query string.
        return url + "&hv=1&" + TenVideoGlobal.getCommonUrlSuffix();
    }

    @Override
    public String getRequstName() {
        return "DetailLivePageRequest";
    }
}
