/*
 * Small-window player for a sports match page that pairs with its own SportPlayerPresenter and
 * answers the page's questions about playback by reading mMediaPlayerLogic and its player manager.
 * Every query first checks for a null mMediaPlayerLogic and falls back to a neutral answer (false,
 * an empty vid or null info) until playback logic exists. A video-info cache set through
 * setVideoInfoCache takes precedence over the logic's own info in getTvMediaPlayerVideoInfo, and
 * updatePlayInfo writes a new collection into whichever of the two that method returns. A
 * multi-camera auth object is registered in a global registry with this fragment's event bus and
 * is handed getEventBus() again on enter and exit.
 */
package com.tencent.qqlivetv.windowplayer.ui;

import android.content.Context;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.model.Video;
import com.tencent.qqlivetv.model.multiangle.MultiAngleHelper;
import com.tencent.qqlivetv.model.sports.MatchCollectionHelper;
import com.tencent.qqlivetv.model.sports.logic.MatchMultiCameraAuther;
import com.tencent.qqlivetv.model.sports.logic.MatchMultiCameraAutherRegistry;
import com.tencent.qqlivetv.tvplayer.ITVMediaPlayerEventListener;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.presenter.EventListener;
import com.tencent.qqlivetv.windowplayer.presenter.SportPlayerPresenter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SportPlayerFragment extends SmallPlayerFragment<SportPlayerPresenter> {
    private static String TAG = "SportPlayerFragment";
    /**
     * Created once in the constructor and returned by getFragmentPresenter, so the listener given
     * to setEventListener reaches the same presenter instance the base class drives.
     */
    private SportPlayerPresenter mSportPlayerPresenter;
    /**
     * Filled only through setVideoInfoCache; while non-null it shadows the logic's video info in
     * getTvMediaPlayerVideoInfo.
     */
    private TVMediaPlayerVideoInfo mVideoInfo;

    public SportPlayerFragment(Context context) {
        super(context);
        mSportPlayerPresenter = new SportPlayerPresenter(context);
    }

    @Override
    protected SportPlayerPresenter getFragmentPresenter() {
        return mSportPlayerPresenter;
    }

    @Override
    public String getLayoutName() {
        return "mediaplayer_sport_layout";
    }

    @Override
    public String getWindowType() {
        return "sportMatch";
    }

    @Override
    public JSONObject getPlayData() {
        return null;
    }

    @Override
    public ITVMediaPlayerEventListener.EventResult onEvent(PlayerEvent event) {
        return null;
    }

    @Override
    public ITVMediaPlayerEventListener.EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    public void setEventListener(EventListener eventListener) {
        mSportPlayerPresenter.setEventListener(eventListener);
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // The registry may hold no instance until registerMultiCameraAuther has run, hence the
        // null check before handing over the event bus.
        if (MatchMultiCameraAutherRegistry.getCameraAuther() != null) {
            MatchMultiCameraAutherRegistry.getCameraAuther().setEventBus(getEventBus());
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        if (MatchMultiCameraAutherRegistry.getCameraAuther() != null) {
            MatchMultiCameraAutherRegistry.getCameraAuther().setEventBus(getEventBus());
        }
    }

    public boolean getMultiAngleFlag() {
        // Without player logic there is no player manager to ask, so the flag reads as off.
        if (mMediaPlayerLogic == null) {
            return false;
        }
        return MultiAngleHelper.getMultiAngleFlag(mMediaPlayerLogic.getTVMediaPlayerMgr());
    }

    @Override
    public void postEvent(PlayerEvent playerEvent) {
        // Events are dropped, not queued, while there is no player logic; otherwise the player
        // manager is attached as a source before the base class posts the event.
        if (mMediaPlayerLogic != null) {
            playerEvent.addSource(mMediaPlayerLogic.getTVMediaPlayerMgr());
            super.postEvent(playerEvent);
        }
    }

    public void registerMultiCameraAuther(String pid, String cid, String matchId) {
        // Replaces the registry's instance with one bound to this fragment's event bus and the
        // given pid, cid and matchId.
        MatchMultiCameraAutherRegistry.registerInstance(new MatchMultiCameraAuther(pid, cid, matchId, mMediaPlayerEventBus));
    }

    public boolean isCanPlayLive() {
        // Starts as true and is cleared in two cases: logic or manager missing, or the current
        // info is live while the manager is pausing, playing or showing an ad. A non-live current
        // video, or no video info at all, leaves it true.
        boolean isCanPlayLive = true;
        if (mMediaPlayerLogic == null || mMediaPlayerLogic.getTVMediaPlayerMgr() == null) {
            isCanPlayLive = false;
        } else if (mMediaPlayerLogic.getVideoInfo() != null && mMediaPlayerLogic.getVideoInfo().isLive()) {
            if (mMediaPlayerLogic.getTVMediaPlayerMgr().isPauseing() || mMediaPlayerLogic.getTVMediaPlayerMgr().isPlaying()
                    || mMediaPlayerLogic.getTVMediaPlayerMgr().isShowingAD()) {
                isCanPlayLive = false;
            }
        }
        return isCanPlayLive;
    }

    public boolean isPlaying() {
        boolean isPlaying = false;
        if (mMediaPlayerLogic != null
                && mMediaPlayerLogic.getTVMediaPlayerMgr() != null) {
            // Paused takes priority: a manager reporting both paused and playing counts as not
            // playing.
            if (!mMediaPlayerLogic.getTVMediaPlayerMgr().isPaused() && mMediaPlayerLogic.getTVMediaPlayerMgr().isPlaying()) {
                isPlaying = true;
            }
        }
        return isPlaying;
    }

    public String getPlayingVid() {
        if (mMediaPlayerLogic != null && mMediaPlayerLogic.getVideoInfo() != null
                && mMediaPlayerLogic.getVideoInfo().getCurrentVideo() != null) {
            return mMediaPlayerLogic.getVideoInfo().getCurrentVideo().getId();

        } else {
            // Empty string rather than null when nothing is loaded, so callers can compare without
            // a null check.
            return "";
        }
    }

    public boolean isPlayingLive() {
        if (mMediaPlayerLogic != null && mMediaPlayerLogic.getVideoInfo() != null) {
            return mMediaPlayerLogic.getVideoInfo().isLive();
        }
        return false;
    }

    public boolean isCanPlayCollections(ArrayList<Video> videos) {
        boolean isCanPlayCollections = false;
        if (mMediaPlayerLogic != null) {
            if (mMediaPlayerLogic.getVideoInfo() != null) {
                com.lanvenex.video.data.jce.Video currentVideo = mMediaPlayerLogic.getVideoInfo().getCurrentVideo();
                // Collections may play when there is no current video, when the current vid is not
                // among videos, or when the current info is live; for example a non-live current
                // vid that is in the list gives false.
                if ((currentVideo == null || !MatchCollectionHelper.isCurVidExistInVideos(currentVideo.getId(), videos)) || mMediaPlayerLogic.getVideoInfo().isLive()) {
                    isCanPlayCollections = true;
                }
            }
        }
        return isCanPlayCollections;
    }

    public void hideMiniPlayer() {
        if (mViewStub != null) {
            // Detaches whatever view the stub currently holds; showMiniPlayer re-attaches mView.
            mViewStub.removeView(mViewStub.getView());
        }
    }

    public void showMiniPlayer() {
        if (mViewStub != null && mView != null) {
            mViewStub.attachView(mView);
        }
    }

    @Override
    public JSONObject getReportString() {
        JSONObject json = new JSONObject();
        // The payload only names the page; a put failure is logged at debug level and the object
        // is still returned.
        try {
            json.put("page", "SportMatchActivity");
        } catch (JSONException e) {
            TVCommonLog.d(TAG, e.getMessage());
        }
        return json;
    }

    @Override
    public void addLazyModuleSpecial() {

    }

    public void updatePlayInfo(VideoCollection videoCollection) {
        if (mMediaPlayerLogic != null && mMediaPlayerLogic.getTVMediaPlayerMgr() != null) {
            // Goes through getTvMediaPlayerVideoInfo, so the cached info, if set, receives the
            // collection and is then pushed into the logic.
            TVMediaPlayerVideoInfo videoInfo = getTvMediaPlayerVideoInfo();
            if (videoInfo != null) {
                videoInfo.setVideoCollection(videoCollection);
                mMediaPlayerLogic.updateVideoInfo(videoInfo);
            }
        }

    }

    public void setVideoInfoCache(TVMediaPlayerVideoInfo videoInfo) {
        this.mVideoInfo = videoInfo;
    }

    @Override
    public TVMediaPlayerVideoInfo getTvMediaPlayerVideoInfo() {
        TVMediaPlayerVideoInfo videoInfo = null;
        // The cache wins only while player logic exists; with null logic this returns null even if
        // a cache is set.
        if (mMediaPlayerLogic != null) {
            if (this.mVideoInfo != null) {
                videoInfo = this.mVideoInfo;
            } else if (mMediaPlayerLogic.getVideoInfo() != null) {
                videoInfo = mMediaPlayerLogic.getVideoInfo();
            }
        }
        return videoInfo;
    }
}
