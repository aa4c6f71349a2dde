/*
 * Requests ads to place between short videos as the play model's video list grows, and hands each
 * result back to that model by absolute position. Play models are keyed by the string of their
 * hash code. Each key has a ModelParamPair holding the video count already covered, the page
 * context from the last response and the scene id. Each key also has at most one in-flight
 * request. A growing count from IntegerListener triggers a request for just the new videos. A
 * successful response shifts ad positions by the previously covered count before the pair
 * advances.
 */
package com.tencent.qqlivetv.windowplayer.module.business.submodule;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVRequestBase;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import ads.shortvideo.AdsResponseData;
import ads.shortvideo.AdsInfoSource;
import ads.shortvideo.ImmersiveAdsRequest;
import ads.shortvideo.AdsRequestParams;

import app.player.presenter.PresenterHost;
import app.player.presenter.SubModule;
import player.callback.IntegerListener;
import player.callback.PlayerStateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 按播放模型请求短视频的周边广告 <br>
 * 需要缓存请求参数
 */
public class ShortVideoAdRequestModule extends SubModule {
    /**
     * Holds at most one in-flight request per play model key; entries are removed once a request
     * finishes, fails or is cancelled.
     */
    private final Map<String, ImmersiveAdsRequest> pendingRequests = new HashMap<>();
    /**
     * Kept across requests so each new request continues from the count and page context of the
     * last successful one.
     */
    private final Map<String, ModelParamPair> requestParams = new HashMap<>();

    public ShortVideoAdRequestModule(PresenterHost holder) {
        super(holder);
    }

    private void cancelAllRequests() {
        // cancelRequest 会修改 pendingRequests，需遍历副本
        for (String key : new ArrayList<>(pendingRequests.keySet())) {
            cancelRequest(key);
        }
    }

    private String buildRequestKey(PlayerStateListener listener) {
        return Integer.toString(listener.hashCode());
    }

    private ModelParamPair getOrCreateRequestParam(PlayerStateListener listener) {
        String key = buildRequestKey(listener);
        // A new pair starts at count 0, with the play model's current vid as the scene and no page
        // context.
        if (requestParams.containsKey(key)) {
            return requestParams.get(key);
        }

        ModelParamPair pair = new ModelParamPair(key);
        pair.cid = listener.getCurrentVid();
        pair.videoCount = 0;
        requestParams.put(key, pair);
        return pair;
    }

    private void registerVideoCountListener() {
        getHelper().observeModel(IntegerListener.class, this::onVideoCountUpdated);
    }

    private void requestMore(ModelParamPair param, int videoCount) {
        // Counts that do not grow are ignored, which also drops repeated notifications of the same
        // count.
        if (videoCount <= param.videoCount) {
            TVCommonLog.w("ShortVideoAdRequestModule", "requestMore: curVideoCount = " + param.videoCount
                    + ", updateVideoCount = " + videoCount);
            return;
        }
        TVCommonLog.i("ShortVideoAdRequestModule", "requestMore: curVideoCount = " + param.videoCount
                + ", updateVideoCount = " + videoCount);
        String key = param.key;
        // Any earlier request for the same model is cancelled and replaced, keeping one pending
        // request per key.
        cancelRequest(key);

        AdsRequestParams params = param.buildRequest(videoCount);
        ImmersiveAdsRequest request = new ImmersiveAdsRequest(params);
        request.setRequestMode(3);
        SurroundAdsResponse response = new SurroundAdsResponse(key, videoCount);
        InterfaceTools.netWorkService().get(request, response);
        pendingRequests.put(key, request);
    }

    private boolean validateAccessInfo(AdsResponseData adsInfo) {
        if (adsInfo == null) {
            TVCommonLog.i("ShortVideoAdRequestModule", "validateAccessInfo: empty adInfo");
            return false;
        }
        if (adsInfo.adsPos == null || adsInfo.adsInfo == null || adsInfo.adsPos.size() != adsInfo.adsInfo.size()) {
            TVCommonLog.w("ShortVideoAdRequestModule", "validateAccessInfo: date invalid "
                    + "adsPos size = " + (adsInfo.adsPos == null ? 0 : adsInfo.adsPos.size())
                    + ", adsInfo size = " + (adsInfo.adsInfo == null ? 0 : adsInfo.adsInfo.size()));
            return false;
        }
        return true;
    }

    @Override
    protected void deactivate() {
        super.deactivate();
        cancelAllRequests();
    }

    public void cancelRequest(String key) {
        ITVRequestBase request = pendingRequests.remove(key);
        if (request != null) {
            request.cancel();
        }
    }

    public void notifyAdsUpdate(String key, AdsResponseData adsInfo, int videoCount) {
        PlayerStateListener listener = getHelper().getPlayModelInterface(PlayerStateListener.class);
        // Drops responses meant for a model other than the one currently in place, such as one
        // swapped out while the request was pending.
        if (listener == null || !TextUtils.equals(buildRequestKey(listener), key)) {
            TVCommonLog.i("ShortVideoAdRequestModule", "notifyAdsUpdate: null or different playModel");
            return;
        }

        if (adsInfo == null || !validateAccessInfo(adsInfo)) {
            return;
        }

        ModelParamPair param = requestParams.get(key);
        if (param == null) {
            TVCommonLog.w("ShortVideoAdRequestModule", "notifyAdsUpdate: no request param");
            return;
        }

        int adCount = Math.min(adsInfo.adsPos.size(), adsInfo.adsInfo.size());
        for (int i = 0; i < adCount; i++) {
            int vPosition = adsInfo.adsPos.get(i);
            AdsInfoSource source = new AdsInfoSource(vPosition, adsInfo.adsInfo.get(i));
            // Positions in the response are relative to the new videos: with 10 videos covered
            // before, a position of 2 is reported to the listener as 12.
            listener.notifyEvent(vPosition + param.videoCount, source);
        }

        param.vid = adsInfo.pageContext;
        // The covered count advances only here, after a valid response; after a failure, the next
        // larger count requests from the old count again.
        param.videoCount = videoCount;
    }

    public void onVideoCountUpdated(Integer count) {
        if (count == null) {
            return;
        }
        PlayerStateListener listener = getHelper().getPlayModelInterface(PlayerStateListener.class);
        // Ignores counts while the play model is absent or not playing.
        if (listener == null || !listener.isPlaying()) {
            return;
        }

        ModelParamPair param = getOrCreateRequestParam(listener);

        requestMore(param, count);
    }

    @Override
    protected void activate() {
        super.activate();
        registerVideoCountListener();
    }

    private static class ModelParamPair {
        public final String key;
        public String vid;
        public String cid;
        public int videoCount;

        public ModelParamPair(String key) {
            this.key = key;
        }

        public AdsRequestParams buildRequest(int videoCount) {
            AdsRequestParams params = new AdsRequestParams();
            params.setPageContext(vid);
            // Asks only for the videos added since the last covered count; for example, 15 now and
            // 10 before requests 5.
            params.setContentNums(videoCount - this.videoCount);
            params.setScene(cid);

            return params;
        }

    }

    private class SurroundAdsResponse extends ITVResponse<AdsResponseData> {
        private final String key;
        private final int videoCount;

        public SurroundAdsResponse(String key, int videoCount) {
            this.key = key;
            this.videoCount = videoCount;
        }

        @Override
        public void onSuccess(AdsResponseData adsInfo, boolean isCache) {
            // Cached responses are ignored, and any completed response removes its entry from the
            // pending map.
            if (isCache) {
                return;
            }
            notifyAdsUpdate(key, adsInfo, videoCount);
            cancelRequest(key);
        }

        @Override
        public void onFailure(TVRespErrorData tvRespErrorData) {
            cancelRequest(key);
        }
    }

}
