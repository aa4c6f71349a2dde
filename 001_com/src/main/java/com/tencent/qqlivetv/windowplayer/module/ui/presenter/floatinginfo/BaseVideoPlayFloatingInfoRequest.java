/*
 * Builds the request for the video play floating layer and turns its JCE reply into a typed
 * result. makeRequestUrl adds cid and player_scene to the configured base URL. parseJce decodes
 * the bytes, then checks the server status, the data and its play restriction. Only after those
 * checks does it pass the data to extractInfo, which each subclass supplies to pick out its own
 * result type T. A failed check logs under the subclass's tag and yields null.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.floatinginfo;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoPlayFloatingInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoPlayFloatingInfoResp;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;

import cgi.urls.CgiUrls;
import app.pagecheck.PageContentUtils;
import db.convertor.SafeJceCommonConvertor;

public abstract class BaseVideoPlayFloatingInfoRequest<T> extends BaseJceRequest<T> {

    /**
     * Log tag passed in by the subclass, so each request logs under its own name.
     */
    private final String tag;
    private final String cid;
    private final String playerScene;

    BaseVideoPlayFloatingInfoRequest(String tag, String cid, String playerScene) {
        this.tag = tag;
        this.cid = cid;
        this.playerScene = playerScene;
    }

    @Override
    public String getRequstName() {
        return "video_play_layer";
    }

    @Override
    public String makeRequestUrl() {
        // Example: cid "abc" and scene "0" give the base URL, then cid=abc&player_scene=0&, then
        // the common suffix; the values are appended exactly as given.
        StringBuilder url = new StringBuilder(CgiUrls.videoPlayLayerUrl);
        url.append("cid=").append(cid).append("&");
        url.append("player_scene=").append(playerScene).append("&");
        url.append(TenVideoGlobal.getCommonUrlSuffix());
        return url.toString();
    }

    @Override
    public T parseJce(byte[] bytes) throws JceDecodeException {
        SafeJceCommonConvertor<VideoPlayFloatingInfoResp> convertor =
                new SafeJceCommonConvertor<>(VideoPlayFloatingInfoResp.class);
        VideoPlayFloatingInfoResp resp = convertor.fromBytes(bytes);
        if (resp == null) {
            TVCommonLog.e(tag, "resp is null");
            return null;
        }
        OttHead result = resp.result;
        // A missing result header is not treated as an error. Only a present header with a nonzero
        // ret stops parsing, and that ret is kept in the inherited mReturnCode for the caller.
        if (result != null && result.ret != 0) {
            mReturnCode = result.ret;
            TVCommonLog.w(tag, "parseJce err: " + resp.result.ret + ", " + resp.result.msg);
            return null;
        }

        VideoPlayFloatingInfo info = resp.data;
        if (info == null) {
            TVCommonLog.e(tag, "data is null");
            return null;
        }
        // Restricted content yields null just like a failed reply, so callers cannot tell the two
        // apart from the return value alone.
        if (PageContentUtils.isPlayRestricted(info.play_restriction)) {
            TVCommonLog.i(tag, "no copyRight");
            return null;
        }
        return extractInfo(info);
    }

    protected abstract T extractInfo(VideoPlayFloatingInfo info);
}
