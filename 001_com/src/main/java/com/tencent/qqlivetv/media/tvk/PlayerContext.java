/*
 * Player operations and state queries that every state handler receives as its context.
 * BaseStateHandler passes its player adapter in this role. Handlers chain work by dispatching
 * further MediaCalls through this interface.
 */
package com.tencent.qqlivetv.media.tvk;

import app.media.player.StateQuery;
import android.content.Context;

import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlivetv.media.base.MediaCall;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.media.base.OverallState;

import java.util.List;

import ui.pausedad.PausedAdViews;
import app.player.base.BasePlayerData;
import app.dispatch.Matcher2;

public interface PlayerContext<P extends BasePlayerData> {
    void resetSurface();

    /**
     * Snapshot of the current media states, queried with matches against a MediaState such as
     * STARTING or IDLE.
     */
    Matcher2 getStateSnapshot();

    OverallState getOverallState();

    P getPlayerData();

    void clearScreen();

    void updateReportParams();

    void updateSkipSettings(long op, long ed);

    float getBufferPercent();

    /**
     * Handlers read isEnabled and isVisible from this to decide whether to clear or reuse the
     * screen.
     */
    StateQuery getConfig();

    Context getContext();

    long getPlayedTime();

    int getSecondBufferPercent();

    int getVideoHeight();

    int getVideoWidth();

    void applyPlayInfo();

    boolean setPlayerData(P data);

    boolean isPlaying();

    void applyOutputMute();

    void createParams();

    void resetSession();

    int getErrorCode();

    long getDuration();

    void setUrl(String url);

    void onClickPause();

    PausedAdViews getAdInfo();

    void pause();

    void setNextLoopVideoInfo(P data);

    void resetState();

    long getTotalDuration();

    void seekTo(long pos);

    void skipAd();

    void start();

    void stop();

    boolean switchDefinition(String definition);

    ITVKVideoViewBase getVideoView();

    boolean isVisible();

    void retryPlay();

    List<MediaState> getStates();

    void reset();

    void dispatchCall(MediaCall call, Object... arg);

    /**
     * Called by BaseStateHandler.dispatch after onEnter, with the adapter argument already
     * removed.
     */
    void notifyEvent(Object ve, Object state, Object[] args);
}
