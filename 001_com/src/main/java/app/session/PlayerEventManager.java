/*
 * Holds one process-wide MediaPlayerManager, whose SessionHost tells it how to create a player and
 * which handlers to attach for a session. The host creates a TvkMediaPlayer with the application
 * context. attachSession registers a fixed set of event handlers on the player for that session.
 * Callers reach the manager through getInstance().getDispatcher().
 */
package app.session;

import com.lanvenex.video.logic.ApplicationConfig;

import app.media.player.MediaPlayerController;
import app.player2.MediaPlayerManager;
import app.player2.MediaPlayerSession;

import app.player.events.CastPlayTimeReporter;
import app.player.events.DropFrameMonitor;
import app.player.events.AdSkipExtension;
import app.player.events.FirstRenderExtension;
import app.player.events.PlaybackCompleteReporter;
import app.player.events.PlayerEventExtension;
import app.player.events.PlayerEventHandler;
import app.player.events.PlayerRetryReporter;
import app.player.events.PlayStateReporter;
import app.player.events.PreAuthController;
import app.player.events.VideoFunctionLoader;

import app.player.options.LoadTimeoutMonitor;

import com.tencent.qqlivetv.media.tvk.TvkMediaPlayer;

/**
 * 播放器事件处理类
 */

public class PlayerEventManager {

    private static volatile PlayerEventManager instance = null;
    /**
     * Declared before dispatcher because field initializers run in textual order, so this host is
     * already set when the dispatcher initializer passes it on.
     */
    private MediaPlayerSession.SessionHost pluginListener = new MediaPlayerSession.SessionHost() {
        @Override
        public void attachSession(MediaPlayerSession session, MediaPlayerController player) {
            // Adds twelve new handler instances on each attach, in this order. Most take the
            // session; the event handler also takes the app context, the drop-frame monitor takes
            // only the context, and the completion and retry reporters take nothing.
            player.addHandler(new PlayerEventExtension(session));
            player.addHandler(new PlayerEventHandler(ApplicationConfig.getAppContext(), session));
            player.addHandler(new PlayStateReporter(session));
            player.addHandler(new CastPlayTimeReporter(session));
            player.addHandler(new DropFrameMonitor(ApplicationConfig.getAppContext()));
            player.addHandler(new AdSkipExtension(session));
            player.addHandler(new PreAuthController(session));
            player.addHandler(new VideoFunctionLoader(session));
            player.addHandler(new PlaybackCompleteReporter());
            player.addHandler(new LoadTimeoutMonitor(session));
            player.addHandler(new FirstRenderExtension(session));
            player.addHandler(new PlayerRetryReporter());
        }

        @Override
        public MediaPlayerController createPlayer() {
            return new TvkMediaPlayer(ApplicationConfig.getAppContext());
        }
    };


    /**
     * Built once per PlayerEventManager, so every session handled by the singleton shares this
     * manager and host.
     */
    private final MediaPlayerManager dispatcher = new MediaPlayerManager(pluginListener);

    private PlayerEventManager() {
    }

    /**
     * 懒汉单例
     *
     * @return PlayerEventManager's instance
     */
    public static PlayerEventManager getInstance() {
        // Double-checked locking on the volatile field: the fast path skips the lock, and the
        // second check under the lock keeps two threads from each building an instance.
        if (instance != null) {
            return instance;
        }
        synchronized (PlayerEventManager.class) {
            if (instance != null) {
                return instance;
            }
            instance = new PlayerEventManager();
        }
        return instance;
    }


    public MediaPlayerManager getDispatcher() {
        return dispatcher;
    }
}
