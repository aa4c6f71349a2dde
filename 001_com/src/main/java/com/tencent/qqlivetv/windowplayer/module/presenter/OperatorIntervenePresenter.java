/*
 * Offers the next cover when the last video of a collection is playing, and counts down before
 * switching to it. On "openPlay" for the default component's last video, it requests a
 * continuous-play recommendation. It then loads the recommended cover's video list and stores the
 * result in DetailInfoManager under the playing cid. A later "operation_intervene" event for that
 * cid shows the view. A main-looper Handler then ticks once per second and finally switches
 * playback to the target. mCurrentCid, mVideoInfo, mMapCidUrlInfos and mIsRefreshing are shared
 * between the event callbacks, the two response listeners and the handler, and onExit clears every
 * pending message.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.utils.thread.ThreadPoolUtils;
import com.lanvenex.video.activity.TVPlayerActivity;
import com.tencent.qqlive.core.RespErrorData;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.baseCommObj.CoverItemData;
import com.lanvenex.video.data.jce.operationIntervene.ContinuousPlayInfo;
import com.lanvenex.video.data.jce.operationIntervene.OperIntResp;
import com.tencent.qqlive.core.request.OperationInterveneRequest;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import com.tencent.qqlivetv.model.detail.OperationInterveneInfo;
import com.tencent.qqlivetv.tvplayer.KeyEventCommon;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.view.OperatorInterveneView;
import com.tencent.qqlivetv.windowplayer.proxy.WindowPlayerProxy;

import java.util.ArrayList;
import java.util.HashMap;

public class OperatorIntervenePresenter extends Presenter<OperatorInterveneView> {
    private final String TAG = "OpteratorIntervenePresenter";
    /**
     * Handler message codes: a one-second countdown tick whose arg1 carries the remaining
     * milliseconds, and the final switch to the recommended content.
     */
    private final int MSG_UPDATE_COUNTDOWN = 0x100;
    private final int MSG_DETAIL_REFRESH = 0x101;
    /**
     * loadOperationIntervene drops any cid whose length is not exactly this value.
     */
    private final int VALID_CID_LENGTH = 15;

    /**
     * Bound to the main looper, so ticks, the switch and the view calls they make all run on the
     * UI thread.
     */
    private Handler mHandler;
    /**
     * Set after the switch removes the view; while true, "operation_intervene" events are ignored
     * until "prepared" or onEnter clears it.
     */
    private boolean mIsRefreshing = false;
    /**
     * Collection id captured on "openPlay"; it keys the stored intervene info and must equal an
     * event's target cid for the view to show.
     */
    private String mCurrentCid;
    /**
     * Created lazily; maps a continuation cid to the picture url from the intervene response, read
     * when the cover data is built.
     */
    private HashMap<String, String> mMapCidUrlInfos;
    /**
     * Captured on "openPlay"; the countdown reads the remaining play time from it.
     */
    private TVMediaPlayerVideoInfo mVideoInfo;

    public OperatorIntervenePresenter(String moduleType, WindowHost host) {
        super(moduleType, host);
        mHandler = new CountdownHandler(Looper.getMainLooper());
    }

    /**
     * Each tick subtracts 1000 from arg1. For showInterveneView(5000), ticks carry 5000, 4000,
     * 3000, 2000 and 1000, and the last one leaves 0, so the switch is posted with no delay about
     * 5 s after the view appeared.
     */
    private class CountdownHandler extends Handler {
        public CountdownHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_COUNTDOWN:
                    int delayTime = msg.arg1;
                    // hide the countdown once more than 12s of playback remain
                    if (isInflated()) {
                        long fromEndTime = TvVideoUtils.getFromEndTime(mVideoInfo);
                        // Remaining time above 10000 + 2000 = 12000 ms cancels both the countdown
                        // and the pending switch.
                        if (fromEndTime > 10000 + 2000) {
                            TVCommonLog.d(TAG, "MSG_UPDATE_COUNTDOWN  getFromEndTime >>>>>> " + delayTime);
                            removeMessages(MSG_UPDATE_COUNTDOWN);
                            removeMessages(MSG_DETAIL_REFRESH);
                            moduleView.hideInterveneView();
                            break;
                        }
                        delayTime -= 1000;
                        TVCommonLog.d(TAG, "MSG_UPDATE_COUNTDOWN  new delayTime = " + delayTime);
                        // At 1000 ms or more another tick is queued. Below that, the leftover is
                        // used as the switch delay: 1500 becomes 500, and the switch fires 500 ms
                        // later.
                        if (delayTime >= 1000) {
                            removeMessages(MSG_UPDATE_COUNTDOWN);
                            Message countDownMsg = obtainMessage(MSG_UPDATE_COUNTDOWN);
                            countDownMsg.arg1 = delayTime;
                            moduleView.updateCountdownText(delayTime);
                            sendMessageDelayed(countDownMsg,1000);
                        } else {
                            // Drops any earlier switch so at most one is queued.
                            removeMessages(MSG_DETAIL_REFRESH);
                            sendEmptyMessageDelayed(MSG_DETAIL_REFRESH,delayTime);
                        }
                    } else {
                        TVCommonLog.d(TAG, "MSG_UPDATE_COUNTDOWN  isInflated() = " + isInflated());
                    }

                    break;
                case MSG_DETAIL_REFRESH:
                    TVCommonLog.i(TAG, "showInterveneView   end~~~");

                    try {
                        // Reads the info stored by VideoListResponseListener; it may be null if
                        // the loads never finished.
                        final OperationInterveneInfo info = DetailInfoManager.getInstance().getDetailOperationIntervenes(mCurrentCid);

                        Context viewContext = MediaPlayerContextManager.getInstance().getCurentContext();
                        // Inside TVPlayerActivity the player is refreshed with mCurrentCid.
                        // Elsewhere the switch needs the stored info and uses its target cid,
                        // either going full screen with a paused player and a "loading" event, or
                        // hiding the small window.
                        if (viewContext instanceof TVPlayerActivity) {
                            TVPlayerActivity tvPlayerActivity = (TVPlayerActivity) viewContext;
                            tvPlayerActivity.refreshTvPlayer(mCurrentCid);
                        } else if (info != null) {
                            WindowPlayerProxy.notifyRefreshDetailFrameNative(info.getTargetCid());
                            TVCommonLog.i(TAG, "start  operation  fullScreen = " + fullScreen);

                            if (fullScreen) {
                                WindowPlayerProxy.setFullScreen(getPlayerType());
                                if (mediaPlayerManager != null) {
                                    mediaPlayerManager.pause();
                                }
                                WindowPlayerProxy.ignoreRefreshDetailPage();
                                PlayerUtils.sendEvent(getEventBus(), "loading", info.getTitle());
                            } else {
                                WindowPlayerProxy.hideWindowPlayer(getPlayerType(), false);
                            }
                        }
                        // Removing the view and setting the flag keeps further intervene events
                        // from reopening it before the next "prepared".
                        if (isInflated()) {
                            removeModuleView();
                            mIsRefreshing = true;
                        }
                    } catch (Exception e) {
                        TVCommonLog.e(TAG, "detailRefreshRunnable   Exception = " + e.getMessage());
                    }
                    break;
            }
        }
    }

    @Override
    public ModuleView onCreateView(WindowHost host) {
        // The layout is looked up by its name, as the module stub did.
        return (OperatorInterveneView) host.inflate(ResHelper.getLayoutResIDByName(host.getContext(), "mediaplayer_module_operator_intervene_view"));
    }

    /**
     * Clears the refresh flag and subscribes to the events that onEvent handles.
     * "interSwitchPlayerWindow" and the two key-up events are registered, but no branch matches
     * them, so they only reach the log line.
     */
    @Override
    public void onEnter(MediaPlayerManager tvMediaPlayerMgr, PlayerContext eventBus) {
        TVCommonLog.i(TAG, "onEnter~~~~~~~~~~~~~~~~");
        super.onEnter(tvMediaPlayerMgr, eventBus);
        mIsRefreshing = false;
        ArrayList<String> ev = new ArrayList<String>();
        ev.add("openPlay");
        ev.add("videoUpdate");
        ev.add("prepared");
        ev.add("interSwitchPlayerWindow");
        ev.add(KeyEventCommon.getKeyEventName(KeyEvent.KEYCODE_DPAD_CENTER,KeyEvent.ACTION_UP));
        ev.add(KeyEventCommon.getKeyEventName(KeyEvent.KEYCODE_ENTER,KeyEvent.ACTION_UP));
        ev.add("operation_intervene");
        ev.add("speedControlStart");
        ev.add("pauseViewOpen");
        ev.add("switchDefinition");
        ev.add("switchDefinitionInnerStar");
        ev.add("play_from_start");
        getEventBus().registerEvents(ev, this);
    }

    @Override
    public void notifyEventBus(String eventId, Object... params) {}


    @Override
    public EventResult onEvent(PlayerEvent playerEvent) {
        TVCommonLog.i(TAG, "onEvent=" + playerEvent.getEvent());
        if (TextUtils.equals(playerEvent.getEvent(), "openPlay")) {
            // A new play first cancels any countdown or switch left from the previous video.
            if (moduleView != null) {
                mHandler.removeMessages(MSG_UPDATE_COUNTDOWN);
                mHandler.removeMessages(MSG_DETAIL_REFRESH);
                moduleView.hideInterveneView();
            }

            if (mediaPlayerManager != null) {
                mVideoInfo = mediaPlayerManager.getCurrentVideoInfo();
                if (mVideoInfo != null && mVideoInfo.getVideoCollection() != null) {
                    mCurrentCid = mVideoInfo.getVideoCollection().id;
                    String componentId = mVideoInfo.getVideoCollection().componentId;
                    boolean isDefaultComponent = DetailInfoManager.getInstance().getIsDefaultComponent(mCurrentCid, componentId);
                    String lastVideoId = TvVideoUtils.getLastVideoId(mVideoInfo.getVideoCollection().items);
                    // The recommendation is requested only for the default component when the
                    // current vid equals the last vid of the collection items.
                    if (isDefaultComponent && mVideoInfo.getCurrentVideo() != null
                            && TextUtils.equals(lastVideoId,mVideoInfo.getCurrentVideo().vid)) {
                        TVCommonLog.i(TAG, "onEvent  OPEN_PLAY last video " + mVideoInfo.getCurrentVideo().title);
                        loadOperationIntervene("continuous_play", mCurrentCid);
                    }
                }
            }
        } else if (TextUtils.equals(playerEvent.getEvent(), "prepared")){
            // Playback of new content is ready, so intervene events are accepted again.
            mIsRefreshing = false;
        } else if (TextUtils.equals(playerEvent.getEvent(), "speedControlStart")
                || TextUtils.equals(playerEvent.getEvent(), "pauseViewOpen")
                || TextUtils.equals(playerEvent.getEvent(), "switchDefinition")
                || TextUtils.equals(playerEvent.getEvent(), "switchDefinitionInnerStar")
                || TextUtils.equals(playerEvent.getEvent(), "videoUpdate")
                || TextUtils.equals(playerEvent.getEvent(), "play_from_start")) {
            // These events cancel a running countdown, but only once "openPlay" has set mVideoInfo
            // and the view exists.
            if (mediaPlayerManager != null
                    && mVideoInfo != null
                    && moduleView != null) {
                mHandler.removeMessages(MSG_UPDATE_COUNTDOWN);
                mHandler.removeMessages(MSG_DETAIL_REFRESH);
                moduleView.hideInterveneView();
            }
        } else if (TextUtils.equals("operation_intervene", playerEvent.getEvent()) && !mIsRefreshing){
            TVCommonLog.i(TAG, "onEvent OPERATION_INTERVENE");
            // Arg 0 is the delay in milliseconds and arg 1 the target cid.
            long delayTime = (long) playerEvent.getArgs().get(0);
            TVCommonLog.i(TAG, "onEvent OPERATION_INTERVENE delayTime = " + delayTime);
            // While the player is missing or not playing, any delay other than -1 cancels and
            // hides. With -1 the code goes on, is clamped to 0 below, and the switch is posted at
            // once.
            if (mediaPlayerManager == null || !mediaPlayerManager.isPlaying()) {
                if (delayTime != -1) {
                    mHandler.removeMessages(MSG_UPDATE_COUNTDOWN);
                    if (moduleView != null) {
                        moduleView.hideInterveneView();
                    }
                    return null;
                }
            }

            String targetCid = (String) playerEvent.getArgs().get(1);
            if (TextUtils.equals(mCurrentCid, targetCid)) {
                // Clamped to the range 0..10000: 25000 becomes 10000 and -1 becomes 0.
                if(delayTime > 10000)
                    delayTime = 10000;
                else if (delayTime < 0)
                    delayTime = 0;
                TVCommonLog.i(TAG, "onEvent OPERATION_INTERVENE showInterveneView  delayTime = " + delayTime);
                showInterveneView((int)delayTime);
            }
        }
        return null;
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent playerEvent) {
        return null;
    }

    /**
     * Restarts only when the view is absent or hidden, when no tick or switch is pending, or when
     * the delay is 0. A countdown already on screen is therefore not reset by a repeated event
     * with a nonzero delay. Nothing is shown until intervene info exists for mCurrentCid.
     */
    private void showInterveneView(int delayTime) {
        if (moduleView == null
                || !moduleView.isShowing()
                || !(mHandler.hasMessages(MSG_UPDATE_COUNTDOWN) || mHandler.hasMessages(MSG_DETAIL_REFRESH))
                || delayTime == 0) {
            // Drops an old tick so two countdowns never run at once.
            mHandler.removeMessages(MSG_UPDATE_COUNTDOWN);
            TVCommonLog.d(TAG, "showInterveneView  delayTime = " + delayTime);
            OperationInterveneInfo info = DetailInfoManager.getInstance().getDetailOperationIntervenes(mCurrentCid);
            if (info != null) {
                createView();
                moduleView.showInterveneView(info, fullScreen, delayTime);
                // Above 1000 ms the per-second countdown starts. Otherwise the switch is scheduled
                // directly, so 800 switches after 800 ms and 0 switches immediately.
                if (delayTime > 1000) {
                    Message countDownMsg = new Message();
                    countDownMsg.what = MSG_UPDATE_COUNTDOWN;
                    countDownMsg.arg1 = delayTime;
                    mHandler.sendMessageDelayed(countDownMsg, 1000);
                } else {
                    mHandler.removeMessages(MSG_DETAIL_REFRESH);
                    mHandler.sendEmptyMessageDelayed(MSG_DETAIL_REFRESH, delayTime);
                }
            }
        } else {
            TVCommonLog.d(TAG, "showInterveneView  return  moduleView " + (moduleView != null && moduleView.isShowing())
                    + "hasMessages " + (mHandler.hasMessages(MSG_UPDATE_COUNTDOWN) || mHandler.hasMessages(MSG_DETAIL_REFRESH)));
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        if (isInflated()) {
            removeModuleView();
        }
        // Clearing every message keeps a queued tick or switch from touching the view after exit.
        mHandler.removeCallbacksAndMessages(null);
        TVCommonLog.i(TAG, "onExit~~~~~~~");
    }

    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        if (moduleView != null) {
            moduleView.switchPlayerWindow(fullScreen);
        }
    }

    /**
     * First stage of the load chain. It takes the continuation cid from the response and hands it
     * to loadVideoListByCid. continuousCid is kept on the instance.
     */
    private class OperationInterveneResponseHandler extends ITVResponse<OperIntResp> {

        private String requestType;
        private String cid;
        private String continuousCid;

        public OperationInterveneResponseHandler(String requestType, String cid) {
            this.requestType = requestType;
            this.cid = cid;
        }

        public void handleOperationResponse(OperIntResp response, boolean fromCache) {
            // Responses that arrive while the presenter is not active are dropped without touching
            // state.
            if (!isActive) {
                TVCommonLog.e("AppResponseHandler", "OperationInterveneResponse  onSuccess Is Not Alive");
                return;
            }

            TVCommonLog.i("AppResponseHandler", "OperationInterveneResponse onSuccess ");

            if (response != null && response.data != null) {
                ArrayList<ContinuousPlayInfo> continousPlayInfos = response.data.continuousPlayInfos;
                if (continousPlayInfos != null) {
                    if (continousPlayInfos.size() > 0) {
                        // Only the first entry is used. Its picture url is stored under its cid,
                        // and an empty cid stores nothing.
                        ContinuousPlayInfo info = continousPlayInfos.get(0);
                        continuousCid = info.continuous_cid;
                        if (mMapCidUrlInfos == null) {
                            mMapCidUrlInfos = new HashMap<>();
                        }

                        if (TextUtils.isEmpty(continuousCid)) {
                            TVCommonLog.e("AppResponseHandler", "OperationInterveneResponse onSuccess targetCid is null!!");
                        } else {
                            mMapCidUrlInfos.put(continuousCid, info.pic_226x127);
                        }
                    }
                }

                // Starts the second stage only when a continuation cid was found.
                if (!TextUtils.isEmpty(continuousCid)) {
                    loadVideoListByCid(continuousCid);
                }
            }
        }

        @Override
        public void onSuccess(OperIntResp response, boolean fromCache) {
            handleOperationResponse(response, fromCache);
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            TVCommonLog.e("OperationInterveneResponse", "OperationInterveneResponse onFailure");
        }
    }

    /**
     * Rejects an empty cid or one not exactly 15 characters long, so a 14-character id is only
     * logged. The request object is built on the calling thread, and sending it is posted to the
     * main thread.
     */
    private void loadOperationIntervene(String type, final String cid) {
        if (TextUtils.isEmpty(cid) || cid.length() != VALID_CID_LENGTH) {
            TVCommonLog.e(TAG, "loadOperationIntervene invalid cid: " + cid);
            return;
        }

        final String requestType = type;
        final OperationInterveneRequest request = new OperationInterveneRequest(requestType, cid);

        ThreadPoolUtils.postRunnableOnMainThread(new Runnable() {
            @Override
            public void run() {
                request.setRequestMode(3);
                InterfaceTools.netWorkService().get(request, new OperationInterveneResponseHandler(requestType, cid));
            }
        });
    }

    /**
     * Second stage of the load chain. It builds the intervene info from the cover and its videos
     * and stores it under mCurrentCid rather than the requested cid; showInterveneView and the
     * switch read it from there. requestedCid appears only in the log.
     */
    private class VideoListResponseListener implements DetailInfoManager.VideoDetailListener {
        String requestedCid = "";

        public VideoListResponseListener(String cid) {
            requestedCid = cid;
        }

        @Override
        public void onVideoList(ArrayList<Video> videos, CoverItemData coverItemData, boolean isFromCache) {
            if (!isActive) {
                TVCommonLog.e(TAG, "LoadVideoListByCidResponse  onSuccess Is Not Alive");
                return;
            }

            // Stores nothing unless the cover has a cid and at least one video is returned.
            if (coverItemData != null && !TextUtils.isEmpty(coverItemData.cid)) {
                if (videos != null && videos.size() != 0) {
                    TVCommonLog.i(TAG, "LoadVideoListByCidResponse onSuccess currentCid: " + mCurrentCid
                            + "saving cid: " + requestedCid
                            + ", targetCid:" + coverItemData.cid
                            + ", title: " + coverItemData.title
                            + ", videoSize: " + videos.size());

                    OperationInterveneInfo detailIntervene = new OperationInterveneInfo();

                    String url = coverItemData.imgUrl;
                    String targetUrl = "";
                    // The lookup uses the cid the cover reports, which matches only if it equals
                    // the continuation cid saved by the first stage.
                    if (mMapCidUrlInfos != null) {
                        targetUrl = mMapCidUrlInfos.get(coverItemData.cid);
                    }

                    // prefer the picture url delivered with the operation intervene response
                    if (!TextUtils.isEmpty(targetUrl) && !TextUtils.equals(url, targetUrl)) {
                        coverItemData.imgUrl = targetUrl;
                    }

                    detailIntervene.setCoverItemData(coverItemData);
                    detailIntervene.setVideoList(videos);
                    DetailInfoManager.getInstance().setDetailOperationIntervenes(mCurrentCid, detailIntervene);

                } else {
                    TVCommonLog.e(TAG, "LoadVideoListByCidResponse videos invalid");
                }
            } else {
                TVCommonLog.e(TAG, "LoadVideoListByCidResponse targetCid invalid");

            }
        }

        @Override
        public void onError(TVRespErrorData errData) {
            TVCommonLog.e(TAG, "LoadVideoListByCidResponse  onFailure  " + (errData != null ? "reqUrl = " + errData.reqUrl : ""));
        }
    }

    private void loadVideoListByCid(final String cid) {
        // An empty cid is ignored; otherwise DetailInfoManager reports back through the listener.
        if (TextUtils.isEmpty(cid)) {
            return;
        }
        DetailInfoManager.getInstance().requestVideoDetail(cid, new VideoListResponseListener(cid));

    }
}
