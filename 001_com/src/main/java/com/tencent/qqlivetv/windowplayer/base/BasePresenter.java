package com.tencent.qqlivetv.windowplayer.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerEventHandler;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.PlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter of a whole window player (detail, full screen, news, ...): between onEnter and onExit
 * it is bound to the player and listens on its event bus to the events onBatchRegisterEvents
 * names. It finds the player's business modules by their class's simple name.
 * The older window-player fragments drive it through BaseFragmentPresenter (onEnter with the
 * MediaPlayerLogic and its TVMediaPlayerEventBus); the player's own bus here is a PlayerContext.
 */
public abstract class BasePresenter extends BaseFragmentPresenter implements PlayerEventHandler {
    protected MediaPlayerManager mMediaPlayerManager;
    protected PlayerContext mTVMediaPlayerEventBus;
    protected PlayerVideoInfo mMediaPlayerVideoInfo;
    private String playerType;
    private final Map<String, BasePlayerModule> businessModules = new HashMap<>();

    public BasePresenter(Context context) {
        super(context);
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

    @Override
    public void onExit() {
        super.onExit();
        if (mTVMediaPlayerEventBus != null) {
            mTVMediaPlayerEventBus.unregister(this);
        }
    }

    public void onResume() {
    }
    //endregion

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
    public com.tencent.qqlivetv.tvplayer.result.EventResult onEvent(PlayerEvent event) {
        return null;
    }

    /**
     * Where the video starts: a player that resumes from the viewing history sets it here.
     */
    protected void setPlayHisPosition(TVMediaPlayerVideoInfo videoInfo, String source) {
    }

    /**
     * Opens the videos the window-player fragment hands over (its bundle's video list, cid,
     * component id, vid and play data) through startSimplePlayer; the play data is the play
     * center's JSON.
     */
    @Override
    public void switchPlayerVideo(ArrayList<Video> videos, String cid, String componentId, String vid,
                                  String playData, boolean isChildrenMode, String reportInfo) {
        JSONObject playCenterData = null;
        if (!TextUtils.isEmpty(playData)) {
            try {
                playCenterData = new JSONObject(playData);
            } catch (JSONException e) {
                TVCommonLog.e("BasePresenter", "switchPlayerVideo: bad play data " + e);
            }
        }
        startSimplePlayer(videos, cid, componentId, vid, playCenterData, isChildrenMode);
    }
}
