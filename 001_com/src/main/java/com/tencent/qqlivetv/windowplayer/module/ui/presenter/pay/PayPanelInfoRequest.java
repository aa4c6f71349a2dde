/*
 * Builds and parses the pay panel CGI request. buildParams fills the query parameters from the
 * playback context, and the constructor merges them into the pay panel URL, adding scene=detail
 * for the detail page. parse turns the JSON body into a PayPanelInfoRsp and returns null for an
 * empty body, a failed parse or a non-zero code. The code and message are stored in the base
 * request fields before the code check, so they are available even when parse returns null.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.arch.home.dataserver.DataServerConfig;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.utils.CommonUtils2;

import cgi.urls.CgiUrls;

import videoutil.VideoUtils;

import org.json.JSONException;

import app.playback.model.PlaybackContext;

public class PayPanelInfoRequest extends BaseTvRequest<PayPanelInfoRsp> {

    private final String requestUrl;

    /**
     * @see CgiUrls#payPanelUrl
     */
    public PayPanelInfoRequest(ActionValueMap params, boolean isDetail) {
        // Both branches append with a leading "&", so payPanelUrl is expected to already hold a
        // query string.
        String url;
        if (isDetail) {
            url = CgiUrls.payPanelUrl + "&scene=detail&" + TenVideoGlobal.getCommonUrlSuffix();
        } else {
            url = CgiUrls.payPanelUrl + "&" + TenVideoGlobal.getCommonUrlSuffix();
        }
        // Parameters are merged into the URL once here, and makeRequestUrl returns this same
        // string every time.
        requestUrl = CommonUtils2.buildUrlWithParams(url, params, true);
    }

    /**
     * 构建请求参数
     *
     * @param playerData   播放器数据源
     * @param from         进入来源
     * @param source1      跳转标识
     * @param openSchemeId 上报的 ptag
     */
    private static ActionValueMap buildBaseParams(PlaybackContext playerData, String from, String source1, String openSchemeId) {
        final ActionValueMap params = new ActionValueMap();
        String pid = "";
        String cid = "";
        // Live content sends the cover id as pid and an empty cid; other content does the reverse.
        // Both keys are always sent.
        if (playerData.isLive()) {
            pid = playerData.getCoverId();
        } else {
            cid = playerData.getCoverId();
        }
        final String vid = playerData.getVid();
        String vid2 = "";
        final Video video = playerData.getPlayer().getVideo2();
        // vid2 stays empty unless VideoUtils.isValidVideo accepts the player's second video.
        if (VideoUtils.isValidVideo(video)) {
            vid2 = video.vid2;
        }

        int source2;
        // When DataServerConfig asks for it, a fixed second source replaces the one from
        // VipSourceManager.
        if (DataServerConfig.useFixedSecondSource()) {
            source2 = 746;
        } else {
            source2 = VipSourceManager.getInstance().getSecondSource();
        }
        params.put(KEY_PID, pid);
        params.put(KEY_CID, cid);
        params.put(KEY_VID, vid);
        params.put(KEY_VID2, vid2);
        params.put(KEY_FROM, from);
        params.put(KEY_SOURCE1, source1);
        // source2 is sent only when it is positive; zero or a negative value leaves the key out.
        if (source2 > 0) {
            params.put(KEY_SOURCE2, source2);
        }
        params.put(KEY_PTAG, openSchemeId);

        return params;
    }

    public static ActionValueMap buildParams(PlaybackContext playerData, String from, String
            source1, String openSchemeId) {
        ActionValueMap build = buildBaseParams(playerData, from, source1, openSchemeId);
        // Requests built here always send head_only as false.
        build.put(KEY_HEAD_ONLY, false);
        return build;
    }

    @Override
    public PayPanelInfoRsp parse(String jsonStr) throws JSONException {
        if (TextUtils.isEmpty(jsonStr)) {
            TVCommonLog.w("PayPanelInfoRequest", "parse: received empty json string");
            return null;
        }

        TVCommonLog.w("PayPanelInfoRequest", "parse: jsonStr = " + jsonStr);
        final PayPanelInfoRsp result = JsonParser.GSON().fromJson(jsonStr, PayPanelInfoRsp.class);
        if (null == result) {
            TVCommonLog.w("PayPanelInfoRequest", "parse: fail to parse object");
            return null;
        }
        // Stored before the code check, so callers can read the failure code and message from the
        // base class fields.
        mReturnCode = result.code;
        mReturnMsg = result.msg;
        // A zero code returns the response even when the panel is unsupported or already paid;
        // PayPanelInfoRsp's getters filter those cases.
        if (mReturnCode != 0) {
            TVCommonLog.w("PayPanelInfoRequest", "parse: ret = [" + mReturnCode + "], msg = [" + mReturnMsg + "]");
            return null;
        }

        return result;
    }

    @Override
    public String makeRequestUrl() {
        return requestUrl;
    }

    @Override
    public String getRequstName() {
        return "PayPanelInfoRequest";
    }

    private static final String KEY_HEAD_ONLY = "head_only";
    private static final String KEY_PID = "pid";
    private static final String KEY_CID = "cid";
    private static final String KEY_VID = "vid";
    private static final String KEY_VID2 = "vid2";
    private static final String KEY_FROM = "from";
    private static final String KEY_SOURCE1 = "source1";
    private static final String KEY_SOURCE2 = "source2";
    private static final String KEY_PTAG = "ptag";
}
