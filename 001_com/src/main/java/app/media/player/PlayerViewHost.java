/*
 * Declares a host that binds a player session to its view, typed by media info and player data. It
 * reports the view's display state: showing, full screen, loading, transitioning and interactive.
 * It also reports playback state: playing, paused or playing an ad. Besides these it routes
 * events, refreshes or dismisses the view, and exposes the title, subtitle and session.
 */
package app.media.player;

import com.tencent.qqlivetv.media.base.OverallState;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerRootView;

import app.config2.Validator;
import app.keys.EventBusProxy;
import app.player.base.BasePlayerData;
import app.player.base.MediaInfo;
import app.dispatch.Matcher2;
import app.player2.MediaPlayerSession;

public interface PlayerViewHost<V extends MediaInfo, P extends BasePlayerData> {
    void handleEvent(Object event, Validator validator);

    boolean isShowing();

    boolean isTransitioning();

    void updateInfo(Object item);

    OverallState getOverallState();

    String getSubtitle();

    void bindData(MediaPlayerSession session, boolean isActivePlayer);

    boolean isFull();

    void setFull(boolean full);

    V getView();

    void attach();

    boolean isLoading();

    void attachTo(EventBusProxy eventBus, V view, MediaPlayerRootView stub);

    boolean isViewBound(V view);

    boolean isInteractive();

    void onPause();

    void dismiss();

    P getPlayer();

    void refresh();

    Matcher2 getSession();

    String getTitle();

    // the forms the player's modules call
    V getVideoInfo();

    V getPlayerVideoInfo();

    P getPlayerData();

    boolean isPlaying();

    boolean isPaused();

    boolean isPlayingAd();
}
