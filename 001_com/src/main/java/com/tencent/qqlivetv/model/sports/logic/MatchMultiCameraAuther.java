/*
 * Runs one match multi-camera authentication request at a time and reports its outcome as player
 * events on an event bus. fetchMatchAuthData checks that both ids are present and sets the
 * requesting flag. It then posts a loading-show event, builds a MatchAuthCamerasRequest and sends
 * it through the app engine to a reused MatchAuthResponse handler. The handler reaches the auther
 * through a weak reference and posts a success event carrying the response, or a failure event
 * carrying -1 or the server bizCode. The canceling flag is set from outside and cleared by each
 * fetch; while it is set, the handler drops a result without posting anything.
 */
package com.tencent.qqlivetv.model.sports.logic;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RequestHandler;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.model.sports.bean.MatchAuthCameras;
import com.tencent.qqlivetv.model.sports.request.MatchAuthCamerasRequest;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerEventBus;
import com.tencent.qqlivetv.tvplayer.eventFactory.EventFactory;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;

import java.lang.ref.WeakReference;

/**
 * 专门用来请求 请求赛事多机位鉴权接口，并发送请求结果
 */
public class MatchMultiCameraAuther {
    public static final String TAG = "MatchMultiCameraAuther";
    private TVMediaPlayerEventBus mEventBus;

    private String mCompetitionId = "";
    private String mMatchId = "";
    private String mCateId = "";
    private RequestHandler<MatchAuthCameras> mMatchAuthReq;
    private AppResponseHandler<MatchAuthCameras> mMatchAuthResp;
    /**
     * Guards against overlapping requests: it is set just before a request is sent and cleared by
     * the response handler, so fetch calls made in between do nothing.
     */
    private boolean mIsRequesting = false;
    /**
     * When true, a result that arrives is logged and dropped instead of being posted; it is reset
     * to false at the start of every fetchMatchAuthData call.
     */
    private boolean mIsCanceling = false;

    public MatchMultiCameraAuther(String competitionId, String matchId, String cateId, TVMediaPlayerEventBus eventBus) {
        mCompetitionId = competitionId;
        mMatchId = matchId;
        mCateId = cateId;
        mEventBus = eventBus;
    }

    public TVMediaPlayerEventBus getEventBus() {
        return mEventBus;
    }

    public void setEventBus(TVMediaPlayerEventBus eventBus) {
        mEventBus = eventBus;
    }

    public boolean isRequesting() {
        return mIsRequesting;
    }

    public void setRequesting(boolean requesting) {
        mIsRequesting = requesting;
    }

    public boolean isCanceling() {
        return mIsCanceling;
    }

    public void setCanceling(boolean canceling) {
        mIsCanceling = canceling;
    }

    public void fetchMatchAuthData() {
        TVCommonLog.i(TAG, "fetchMatchDetailData,mIsCanceling=" + mIsCanceling
                + ",mCompetitionId=" + mCompetitionId
                + ",mMatchId=" + mMatchId);
        // The cancel flag is cleared before the requesting check, so a fetch made while a request
        // is in flight sends nothing new but lets that pending result be delivered again.
        mIsCanceling = false;
        if (mIsRequesting) {
            TVCommonLog.i(TAG, "isRequesting...");
            return;
        }
        // If either id is null or empty, nothing is sent, no loading event is posted and the
        // requesting flag stays false.
        if (!TextUtils.isEmpty(mCompetitionId) && !TextUtils.isEmpty(mMatchId)) {
            mIsRequesting = true;
            //显示loading
            if (mEventBus != null) {
                PlayerEvent event = EventFactory.creatEventProduct("MATCH_DETAIL_LOADING_SHOW");
                event.addSource(true);
                mEventBus.postEvent(event);
            }
            mMatchAuthReq = new MatchAuthCamerasRequest(mCompetitionId, mMatchId, mCateId);
            mMatchAuthReq.setRequestMode(3);
            // The handler is created once and reused by later fetches; it holds this auther only
            // through a weak reference.
            if (mMatchAuthResp == null) {
                mMatchAuthResp = new MatchAuthResponse(this);
            }
            GlobalManager.getInstance().getAppEngine().get(mMatchAuthReq, mMatchAuthResp);
        }
    }

    /**
     * Being static and holding the auther through a WeakReference, a pending network callback does
     * not keep the auther alive; once the auther is collected, results are only logged.
     */
    static class MatchAuthResponse extends AppResponseHandler<MatchAuthCameras> {
        private WeakReference<MatchMultiCameraAuther> mRef;

        public MatchAuthResponse(MatchMultiCameraAuther menuDataFetcher) {
            mRef = new WeakReference<>(menuDataFetcher);
        }

        @Override
        public void onSuccess(MatchAuthCameras resp, boolean isCache) {
            TVCommonLog.i(TAG, "MatchAuthResponse succ");
            MatchMultiCameraAuther menuDataFetcher = null;
            if (mRef != null) {
                menuDataFetcher = mRef.get();
            }
            // With no auther or no event bus there is nowhere to post, so the result is dropped at
            // this point.
            if (menuDataFetcher == null || menuDataFetcher.mEventBus == null) {
                TVCommonLog.i(TAG, "MatchAuthResponse ref gone.");
                return;
            }
            // The requesting flag is cleared before the cancel check, so a canceled success still
            // allows the next fetch to send a request.
            menuDataFetcher.mIsRequesting = false;
            if (menuDataFetcher.mIsCanceling) {
                TVCommonLog.i(TAG, "onSucc,but cancel");
                return;
            }
            // A null response, a null camera list and an empty list are all reported with the same
            // failure event name as a network error, using source -1.
            if (resp == null || resp.multi_cameras == null || resp.multi_cameras.size() == 0) {
                TVCommonLog.i(TAG, "MatchAuthResponse data empty.");
                PlayerEvent event = EventFactory.creatEventProduct("match_multiangle_auth_fail");
                event.addSource(-1);
                menuDataFetcher.mEventBus.postEvent(event);
                return;
            }
            PlayerEvent event = EventFactory.creatEventProduct("match_multiangle_auth_succ");
            event.addSource(resp);
            menuDataFetcher.mEventBus.postEvent(event);
        }

        @Override
        public void onFailure(RespErrorData errCode) {
            TVCommonLog.i(TAG, "MatchAuthResponse fail bizCode=" + errCode.bizCode);
            MatchMultiCameraAuther menuDataFetcher = null;
            if (mRef != null) {
                menuDataFetcher = mRef.get();
            }
            if (menuDataFetcher == null || menuDataFetcher.mEventBus == null) {
                return;
            }

            if (menuDataFetcher.mIsCanceling) {
                TVCommonLog.i(TAG, "onfail,but cancel");
                return;
            }
            menuDataFetcher.mIsRequesting = false;

            PlayerEvent event = EventFactory.creatEventProduct("match_multiangle_auth_fail");
            // The failure event carries the server bizCode, so listeners can tell a server error
            // from the -1 used for an empty result.
            event.addSource(errCode.bizCode);
            menuDataFetcher.mEventBus.postEvent(event);
        }
    }
}
