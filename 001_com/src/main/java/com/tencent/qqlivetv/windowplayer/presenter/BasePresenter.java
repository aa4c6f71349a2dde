package com.tencent.qqlivetv.windowplayer.presenter;

import android.content.Context;
import android.content.Intent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveTV;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerEventHandler;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.PlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerModule;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.proxy.WindowPlayerProxy;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Presenter of a whole window player (detail, full screen, news, ...): between onEnter and onExit
 * it is bound to the player and listens on its event bus to the events onBatchRegisterEvents
 * names. It finds the player's business modules by their class's simple name.
 */
public abstract class BasePresenter implements PlayerEventHandler {
    protected final Context mContext;
    protected MediaPlayerManager mMediaPlayerManager;
    protected PlayerContext mTVMediaPlayerEventBus;
    protected PlayerVideoInfo mMediaPlayerVideoInfo;
    protected Video mCurrentVideo;
    protected String mLastVideoId;
    protected int mPosition;
    protected boolean mIsFull;
    protected volatile boolean mIsAlive;
    protected boolean mForbidH5;
    private String playerType;
    private final Map<String, BasePlayerModule> businessModules = new HashMap<>();

    public BasePresenter(Context context) {
        mContext = context;
    }

    //region lifecycle
    public void onEnter(MediaPlayerManager playerManager, PlayerContext context) {
        mMediaPlayerManager = playerManager;
        mTVMediaPlayerEventBus = context;
        mMediaPlayerVideoInfo = playerManager == null ? null : playerManager.getVideoInfo();
        mIsAlive = true;
        Set<String> events = new LinkedHashSet<>();
        onBatchRegisterEvents(events);
        if (context != null && !events.isEmpty()) {
            context.registerEvents(events, this);
        }
    }

    /**
     * Adds the names of the events the presenter listens to.
     */
    protected void onBatchRegisterEvents(Set<String> eventSet) {
    }

    public void onExit() {
        mIsAlive = false;
        if (mTVMediaPlayerEventBus != null) {
            mTVMediaPlayerEventBus.unregister(this);
        }
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    //endregion

    public PlayerContext getTVMediaPlayerEventBus() {
        return mTVMediaPlayerEventBus;
    }

    /**
     * The information of what the player plays now, kept in mMediaPlayerVideoInfo.
     */
    public PlayerVideoInfo getCurrentPlayerVideoInfo() {
        if (mMediaPlayerManager != null && mMediaPlayerManager.getVideoInfo() != null) {
            mMediaPlayerVideoInfo = mMediaPlayerManager.getVideoInfo();
        }
        return mMediaPlayerVideoInfo;
    }

    public boolean isFullScreen() {
        return mIsFull;
    }

    /**
     * The player window changed; true when it went from or to full screen.
     */
    protected boolean doSwitchWindows(WindowPlayerConstants.WindowType windowType) {
        boolean full = windowType == WindowPlayerConstants.WindowType.FULL;
        boolean changed = full != mIsFull;
        mIsFull = full;
        return changed;
    }

    public String getPlayerType() {
        return playerType;
    }

    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }

    //region business modules
    public void setBusinessModules(Map<String, BasePlayerModule> modules) {
        businessModules.clear();
        if (modules != null) {
            businessModules.putAll(modules);
        }
    }

    /**
     * The player's business module of the given class name, or null.
     */
    public BasePlayerModule findBusinessModule(String name) {
        return businessModules.get(name);
    }
    //endregion

    /**
     * Returns true when the result comes back from the deviation report page (the charge info
     * says so); the player is then released unless the page was closed.
     */
    protected boolean handleBackFromDeviationReport(int requestCode, int resultCode, Intent data) {
        if (H5Helper.getChargeInfo() != null && data != null
                && "menu.deviation_report".equals(H5Helper.getChargeInfo().reqScene)) {
            boolean isClosePage = data.getBooleanExtra("isClosePage", false);
            if (!isClosePage && mMediaPlayerManager != null) {
                mMediaPlayerManager.release();
            }
            return true;
        }
        return false;
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        return null;
    }

    /**
     * Where the video starts: a player that resumes from the viewing history sets it here.
     */
    protected void setPlayHisPosition(TVMediaPlayerVideoInfo videoInfo, String source) {
    }

    /**
     * Tells the native side what the window player's video is doing (status, index in the list,
     * titles, picture). The call goes through the GL thread.
     */
    protected void setVideoBufferStatusImpl(final int status, final int pos, final String videoTitle,
                                            final String nextVideoTitle, final String videoImgUrl) {
        TVCommonLog.i("BasePresenter", "setVideoBufferStatus status = " + status + " index = " + pos + " title = "
                + videoTitle + " next = " + nextVideoTitle + " url = " + videoImgUrl);
        QQLiveTV.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                WindowPlayerProxy.setVideoBufferStatusImpl(status, pos, videoTitle, nextVideoTitle, videoImgUrl);
            }
        });
    }

    /**
     * Copies the play scene of the play center's data ("player_scene", "pid") into the video info;
     * the component id is the sub scene.
     */
    protected void setPlayerScene(TVMediaPlayerVideoInfo videoInfo, String componentId, JSONObject playCenterData) {
        if (videoInfo == null || playCenterData == null) {
            return;
        }
        videoInfo.scene = playCenterData.optString("player_scene");
        videoInfo.sub_scene = componentId;
        videoInfo.pid = playCenterData.optString("pid");
    }

    /**
     * Copies the pre-play information of the play center's data into the video info.
     */
    protected void setPrePlayInfo(TVMediaPlayerVideoInfo videoInfo, JSONObject playCenterData) {
        if (videoInfo == null || playCenterData == null) {
            return;
        }
        videoInfo.mPrePlay_ShowPrePlayInfo = playCenterData.optInt("showPrePlayInfo");
        videoInfo.mPrePlay_BackgroundPic = playCenterData.optString("prePlayInfoBackGroundPic");
        videoInfo.mPrePlay_Tips = playCenterData.optString("prePlayInfoTips");
        videoInfo.mPrePlay_Pip_BackgroundPic = playCenterData.optString("prePlayInfoPipBackGroundPic");
    }

    /**
     * What goes with the player's play reports; null when nothing.
     */
    protected JSONObject getReportString() {
        return null;
    }
}
