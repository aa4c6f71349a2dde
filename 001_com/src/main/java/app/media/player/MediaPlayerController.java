/*
 * Declares the control surface that MediaCallDispatcher hands to each MediaCallHandler, typed by
 * the player data it manages. It gathers playback commands such as prepare, start, pause, seekTo,
 * stop and release. It also covers stream and definition switching, audio and speed settings, ad
 * status queries, event notification, and session, state and view accessors.
 */
package app.media.player;

import android.view.KeyEvent;
import android.view.View;

import com.tencent.qqlive.tvkplayer.ad.logic.AdDisplayStatus;
import com.tencent.qqlivetv.media.base.OverallState;
import com.tencent.qqlivetv.media.model.PlaySpeed;

import app.dispatch.Matcher2;
import app.player.base.BasePlayerData;
import app.player.base.PlayerApi;
import app.player.options.LoadStrategy;
import ui.pausedad.PausedAdViews;

public interface MediaPlayerController<P extends BasePlayerData> {
    Matcher2 getSession();

    OverallState getOverallState();

    void updateReportParams();

    boolean dispatchKeyEvent(KeyEvent event);

    P getActivePlayer();

    void updateProgress(long progress, long duration);

    View getVideoView();

    AdDisplayStatus getAdDisplayStatus(int type);

    float getAudioGainRatio();

    float getCurrentPlaySpeed();

    /**
     * The player's current download speed in KB/s; 0 when it has none.
     */
    int getCurrentDownloadSpeed();

    void setBuffering(boolean buffering);

    PausedAdViews getPlaybackInfo();

    /**
     * Deprecated, yet still declared here, so every implementation must still provide it.
     */
    @Deprecated
    boolean isPlayingAD();


    void restore();

    void addHandler(MediaCallHandler handler);

    boolean isSupported(int key);

    void notifyEvent(int what, int arg1, String arg2, Object args, int progress);

    void setConfig(LoadStrategy config);

    void pause();

    boolean switchStream(PlayerApi position, LoadStrategy config);

    void setPlaySpeed(PlaySpeed instance);

    void release();

    void seekTo(long pos);

    void setAudioGainRatio(float ratio);

    void setOutputMute(boolean mute);

    void start();

    void stop();

    void switchDefinition(String newDef);

    void prepare();

    PlayerApi getCurrentStream();

    P getPlayer();
}
