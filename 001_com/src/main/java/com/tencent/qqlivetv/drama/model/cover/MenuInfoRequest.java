/*
 * JCE request for the video-play menu page at a prepared URL, sent with the common TV headers.
 * parseJce decodes a VideoPlayPageResp and returns its page. It returns null when decoding fails,
 * when the server reports a non-zero ret, or when the page lacks video menu data; for a valid page
 * it logs the pre-play vid first.
 */
package com.tencent.qqlivetv.drama.model.cover;

import android.os.SystemClock;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoPlayControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoPlayPage;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoPlayPageResp;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import db.convertor.SafeJceCommonConvertor;

import menu.data.MenuDataUtil;

public class MenuInfoRequest extends BaseJceRequest<VideoPlayPage> {

    private final String url;

    public MenuInfoRequest(String url2) {
        this.url = url2;
        setRequestMode(3);
        addHeaders();
    }

    private void addHeaders() {
        addExtraHeaders(TvVideoUtils.getCommonParams());
    }

    @Override
    public VideoPlayPage parseJce(byte[] bArr) throws JceDecodeException {
        long uptimeMillis = SystemClock.uptimeMillis();
        VideoPlayPageResp videoPlayPageResp = new SafeJceCommonConvertor<>(VideoPlayPageResp.class).decode(bArr);
        TVCommonLog.i("MenuInfoRequest", "parseJce: parse_time=" + (SystemClock.uptimeMillis() - uptimeMillis) + ", url=" + this.url);
        if (videoPlayPageResp == null) {
            TVCommonLog.w("MenuInfoRequest", "parseJce: fail to parse jce");
            return null;
        } else if (videoPlayPageResp.result != null && videoPlayPageResp.result.ret != 0) {
            this.mReturnCode = videoPlayPageResp.result.ret;
            TVCommonLog.w("MenuInfoRequest", "parseJce: ret = [" + videoPlayPageResp.result.ret + "], msg = [" + videoPlayPageResp.result.msg + "]");
            return null;
        } else {
            VideoPlayPage videoPlayPage = videoPlayPageResp.data;
            // Pages without video menu data are returned as null, the same as a failure.
            if (!MenuDataUtil.hasVideoMenuData(videoPlayPage)) {
                TVCommonLog.i("MenuInfoRequest", "parseJce: got null data");
                return null;
            }
            // control_info may be absent, in which case the log shows null for the pre-play vid.
            VideoPlayControlInfo videoPlayControlInfo = videoPlayPage == null ? null : videoPlayPage.control_info;
            TVCommonLog.i("MenuInfoRequest", "parseJce: prePlayVid=" + (videoPlayControlInfo != null ? videoPlayControlInfo.pre_play_vid : null));
            return videoPlayPage;
        }
    }

    @Override
    public String makeRequestUrl() {
        // Appends with "&", so the given URL must already contain a query string; hv=1 and the
        // common suffix are added to every request.
        return this.url + "&hv=1&" + TenVideoGlobal.getCommonUrlSuffix();
    }

    @Override
    public String getRequstName() {
        return "MenuInfoRequest";
    }
}
