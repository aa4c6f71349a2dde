/*
 * Manages player sessions in three roles: one current session shown in the foreground, started
 * sessions kept in the background keyed by the stream's play-state value, and idle sessions pooled
 * for reuse. Sessions move through a cycle: obtainIdleSession hands out an idle, trimmed or new
 * session; storeStartedSession parks it as started; takeStartedSession removes it again for a
 * matching stream; and setCurrentSession promotes one and recycles the previous current session
 * into the idle pool, or releases it when the pool is full. bindRootView must run before attaching
 * has a visible effect, because attachSession does nothing while rootView is null.
 */
package app.player2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.collection.ArraySet;
import androidx.collection.SparseArrayCompat;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerRootView;

import app.keys.EventListener2;
import app.media.player.PlayerViewHost;
import app.player.base.PlayerApi;
import app.player.events.AdCommandExtension.AdCommandListener;
import ui.pausedad.PausedAdViews;

public class MediaSessionManager<Manager extends PlayerViewHost> {
    private final ArraySet<MediaPlayerSession> idleSessions =
            new ArraySet<>();

    /**
     * Keyed by PlayerApi.getPlayState(), so at most one started session exists per key; storing
     * another session under the same key recycles the earlier one.
     */
    private final SparseArrayCompat<MediaPlayerSession> startedSessions =
            new SparseArrayCompat<>();

    private SessionTrimPolicy trimPolicy =
            new SessionTrimmer(this);

    private final Context context;
    private final Manager playerManager;
    private final MediaPlayerSession.SessionHost sessionFactory;
    private MediaPlayerRootView rootView = null;

    /**
     * Never null after construction, and never recycled, because recycleSession refuses the
     * current session.
     */
    private MediaPlayerSession currentSession;
    private EventListener2 playerListener = null;
    private AdCommandListener sessionListener = null;

    MediaSessionManager(Context context, Manager manager, MediaPlayerSession.SessionHost factory) {
        this.context = context;
        this.playerManager = manager;
        this.sessionFactory = factory;
        currentSession = new MediaPlayerSession(context, manager, factory);

        TVCommonLog.i("MediaSessionManager", "MediaSessionManager: created ["+ currentSession.sessionTag +"]");
    }

    /**
     * Foreground attaching sets both video view dimensions to -1, the MATCH_PARENT value of
     * Android layout params, then lays out and adds the ad views. Background attaching only adds
     * the video view and clears its ads.
     */
    private void attachSession(MediaPlayerSession session, boolean foreground) {
        if (rootView != null) {
            TVCommonLog.i("MediaSessionManager", "attachSession: attach ["+ session.sessionTag +"] with show = ["+ foreground +"]");

            View videoView =  session.getVideoView();
            rootView.addVideoView(videoView, foreground);
            if (foreground) {
                ViewUtils.setLayoutHeight(videoView, -1);
                ViewUtils.setLayoutWidth(videoView, -1);
            }

            PausedAdViews adView = session.getPlayerView();
            if (foreground) {
                adView.layoutViews();
                rootView.addAdViews(adView);
            } else {
                adView.clearAds();
            }
        }
    }

    private void releaseIdleSessions() {
        while(!idleSessions.isEmpty()) {
            MediaPlayerSession session = idleSessions.removeAt(0);
            session.release();
        }
    }

    /**
     * Falls back to the default trimmer when none is set. Trimming recycles started sessions,
     * which refills the idle pool if the pool has room.
     */
    private void ensureTrimmer() {
        if (trimPolicy == null) {
            trimPolicy = new SessionTrimmer(this);
        }
        trimPolicy.trimSessions(startedSessions);
    }

    public void attachCurrentSession() {
        attachSession(this.currentSession, true);

        for (int i = 0, n = startedSessions.size(); i < n; ++i) {
            MediaPlayerSession session = startedSessions.valueAt(i);
            attachSession(session, false);
        }
    }

    /**
     * Started sessions are recycled first so that they land in the idle pool, and the pool is then
     * drained and released, so none of them survives. The current session is left untouched.
     */
    void release() {
        recycleAllStarted();
        releaseIdleSessions();
        this.playerListener = null;
    }

    void recycleAllStarted() {
        while (startedSessions.size() > 0) {
            MediaPlayerSession session = startedSessions.valueAt(0);
            startedSessions.removeAt(0);
            if (session != null) {
                recycleSession(session);
            }
        }
    }

    void clearStartedSessions(String coverId) {
        TVCommonLog.i("MediaSessionManager", "clearStartedSession: vid = [" + coverId + "]");
        for (int i = startedSessions.size() - 1; i >= 0; --i) {
            MediaPlayerSession session = startedSessions.valueAt(i);
            if (session != null && TextUtils.equals(coverId, session.getPlayerController().getCoverId())) {
                // The loop runs from the end, so removing by index shifts only entries already
                // visited.
                startedSessions.removeAt(i);
                recycleSession(session);
            }
        }
    }

    MediaPlayerSession getCurrentSession() {
        return currentSession;
    }

    /**
     * Sources are tried in order: an idle session, then one freed by trimming the started
     * sessions, then a new one. The second attempt can still come up empty when trimming removes
     * nothing or when recycled sessions are released instead of pooled, for example with an idle
     * limit of 0.
     */
    MediaPlayerSession obtainIdleSession() {
        MediaPlayerSession session = idleSessions.isEmpty() ? null : idleSessions.removeAt(0);
        if (session == null) {
            ensureTrimmer();
            session = idleSessions.isEmpty() ? null : idleSessions.removeAt(0);
        }

        if (session != null) {
            TVCommonLog.i("MediaSessionManager", "getIdleSession: acquired ["+ session.sessionTag +"]");
            return session;
        }

        session = new MediaPlayerSession(context, playerManager, sessionFactory);
        TVCommonLog.i("MediaSessionManager", "getIdleSession: created ["+ session.sessionTag +"]");
        return session;
    }

    /**
     * On a miss, every started session with the stream's cover id is recycled before null is
     * returned, so sessions kept for other play states of the same cover are dropped.
     */
    MediaPlayerSession takeStartedSession(PlayerApi stream) {
        int pid = stream.getPlayState();
        TVCommonLog.i("MediaSessionManager", "getStartedSession: vid = [" + stream.getCoverId() + "], hash = ["+ pid +"]");

        int index = startedSessions.indexOfKey(pid);
        if (index >= 0) {
            MediaPlayerSession session = startedSessions.valueAt(index);
            // A found session is removed from the started map and is no longer tracked as started.
            startedSessions.removeAt(index);

            TVCommonLog.i("MediaSessionManager", "getStartedSession: found!");
            return session;

        } else {
            clearStartedSessions(stream.getCoverId());
            return null;
        }
    }

    boolean hasStartedSession(PlayerApi stream) {
        return startedSessions.indexOfKey(stream.getPlayState()) >= 0;
    }

    /**
     * True once the number of started sessions reaches the configured maximum.
     */
    boolean isStartedFull() {
        return startedSessions.size() >= PreloadConfig.getMaximumStartedSession();
    }

    /**
     * Stops the session, resets its callback bus and clears its ads before pooling it. If the pool
     * already holds the idle maximum, the session is released instead. Adding a session that is
     * already pooled only logs an error.
     */
    void recycleSession(MediaPlayerSession session) {
        if (session == currentSession) {
            TVCommonLog.e("MediaSessionManager", "recycleSession: can not recycle current session");
            return;
        }

        TVCommonLog.i("MediaSessionManager", "recycleSession: recycled ["+ session.sessionTag +"]");
        session.stopAndNotify(false, false);
        session.getCallbackBus().reset();
        session.getPlayerView().clearAds();
        if (idleSessions.size() >= PreloadConfig.getMaximumIdleSession()) {
            session.release();

        } else if (!idleSessions.add(session)) {
            TVCommonLog.e("MediaSessionManager", "recycleSession: this session has been added before");
        }
    }

    void setCurrentSession(MediaPlayerSession session) {
        if (session == currentSession) {
            return;
        }

        // currentSession is reassigned before recycling, so the old session gets past the guard in
        // recycleSession that refuses the current one.
        MediaPlayerSession oldSession = currentSession;
        currentSession = session;

        TVCommonLog.i("MediaSessionManager", "setCurrentPlayerSession: newSession = ["+ session.sessionTag + "]");
        recycleSession(oldSession);
        // Carries over the listeners saved by setSessionListener and bindRootView, so each new
        // current session receives them.
        session.setAdListener(sessionListener);
        if (playerListener != null) {
            session.getCallbackBus().setDelegate(playerListener);
        }
        attachSession(session, true);
    }

    void setSessionListener(AdCommandListener listener) {
        sessionListener = listener;
        currentSession.setAdListener(listener);
    }

    /**
     * A null listener leaves any delegate already set on the current session in place.
     */
    public void bindRootView(MediaPlayerRootView view, EventListener2 playerListener) {
        this.rootView = view;
        this.playerListener = playerListener;
        if (playerListener != null) {
            this.currentSession.getCallbackBus().setDelegate(playerListener);
        }
    }

    void storeStartedSession(PlayerApi stream, MediaPlayerSession session) {
        TVCommonLog.i("MediaSessionManager", "storeStartedSession: vid = [" + stream.getCoverId() + "], hash = ["+ stream.getPlayState() +"]");

        // Removes the session from any other key first, so it is never stored under two play
        // states.
        int index = startedSessions.indexOfValue(session);
        if (index >= 0) {
            startedSessions.removeAt(index);
        }
        attachSession(session, false);

        int playId = stream.getPlayState();
        MediaPlayerSession old = startedSessions.get(playId);
        // If another session already holds this key, it is recycled and replaced: storing B under
        // key 7 while A holds 7 sends A through recycleSession.
        if (old != session) {
            if(old != null) {
                recycleSession(old);
            }

            startedSessions.put(playId, session);
            TVCommonLog.i("MediaSessionManager", "storeStartedSession: stored [" + session.sessionTag + "]");
        }
    }

    /**
     * Recycles started sessions from the front until there is room for one more.
     */
    public static class SessionTrimmer implements SessionTrimPolicy {
        private MediaSessionManager manager;

        public SessionTrimmer(MediaSessionManager manager) {
            this.manager = manager;
        }

        @Override
        public void trimSessions(SparseArrayCompat<MediaPlayerSession> sessions) {
            // With a limit of 3 and 5 sessions, 5 - 3 + 1 = 3 are removed, leaving 2 so that one
            // more fits. With 2 or fewer sessions the bound is 0 or negative and nothing is
            // removed.
            int n = sessions.size();
            // The loop removes from the front each time. The number of removals uses the size
            // taken before any removal.
            for (int i = 0; i < n - PreloadConfig.getMaximumStartedSession() + 1; i++) {
                MediaPlayerSession session = sessions.valueAt(0);
                sessions.removeAt(0);
                manager.recycleSession(session);
            }
        }
    }

    /**
     * Frees room in the started map. ensureTrimmer passes the manager's own map, so
     * implementations change it in place.
     */
    public interface SessionTrimPolicy {
        void trimSessions(SparseArrayCompat<MediaPlayerSession> sessions);
    }
}
