package com.tencent.qqlivetv.tvplayer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.result.EventResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The event bus of one player, shared by its presenters and modules, and their way to the player.
 * Listeners register for event names at a priority; an event reaches the listeners of higher
 * priority first, in registration order, and stops at the first blocking result.
 */
public class PlayerContext {
    private static final String TAG = "PlayerContext";

    /**
     * Told once a listener is registered for an event.
     */
    public interface RegisterCallback {
        void onRegistered(String eventName, PlayerEventHandler listener);
    }

    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private Handler asyncHandler;
    private static Handler sSharedAsyncHandler;
    private final List<LinkedHashMap<String, LinkedHashSet<PlayerEventHandler>>> listeners = new ArrayList<>();
    private MediaPlayerManager playerManager;

    public PlayerContext() {
        for (int i = 0; i < TVMediaPlayerConstants.EventPriority.values().length; i++) {
            listeners.add(new LinkedHashMap<>());
        }
    }

    public PlayerContext(MediaPlayerManager playerManager) {
        this();
        this.playerManager = playerManager;
    }

    public MediaPlayerManager getPlayerManager() {
        return playerManager;
    }

    public void setPlayerManager(MediaPlayerManager playerManager) {
        this.playerManager = playerManager;
    }

    //region registration
    public synchronized void registerEventWithPriority(String eventName, TVMediaPlayerConstants.EventPriority priority,
                                                       PlayerEventHandler listener, RegisterCallback callback) {
        if (TextUtils.isEmpty(eventName) || listener == null) {
            TVCommonLog.e(TAG, "registerEvent fail, eventName:" + eventName + " listener:" + listener);
            return;
        }
        LinkedHashMap<String, LinkedHashSet<PlayerEventHandler>> map = listeners.get(priority.ordinal());
        LinkedHashSet<PlayerEventHandler> set = map.get(eventName);
        if (set == null) {
            set = new LinkedHashSet<>();
            map.put(eventName, set);
        }
        if (set.add(listener) && callback != null) {
            callback.onRegistered(eventName, listener);
        }
    }

    public void registerEventsWithPriority(Collection<String> eventNames, TVMediaPlayerConstants.EventPriority priority,
                                           PlayerEventHandler listener, RegisterCallback callback) {
        if (eventNames == null) {
            return;
        }
        for (String eventName : eventNames) {
            registerEventWithPriority(eventName, priority, listener, callback);
        }
    }

    public void registerEvent(String eventName, TVMediaPlayerConstants.EventPriority priority,
                              PlayerEventHandler listener, RegisterCallback callback) {
        registerEventWithPriority(eventName, priority, listener, callback);
    }

    public void addEventListener(String eventName, TVMediaPlayerConstants.EventPriority priority,
                                 PlayerEventHandler listener, RegisterCallback callback) {
        registerEventWithPriority(eventName, priority, listener, callback);
    }

    public void registerEvent(String eventName, PlayerEventHandler listener) {
        registerEventWithPriority(eventName, TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_DEFAULT, listener, null);
    }

    public void addEventListener(String eventName, PlayerEventHandler listener) {
        registerEvent(eventName, listener);
    }

    public void registerEvents(Collection<String> eventNames, PlayerEventHandler listener) {
        registerEventsWithPriority(eventNames, TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_DEFAULT, listener, null);
    }

    public void register(Collection<String> eventNames, PlayerEventHandler listener) {
        registerEvents(eventNames, listener);
    }

    public synchronized boolean isRegistered(PlayerEventHandler listener) {
        for (LinkedHashMap<String, LinkedHashSet<PlayerEventHandler>> map : listeners) {
            for (LinkedHashSet<PlayerEventHandler> set : map.values()) {
                if (set.contains(listener)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes the listener from the event at every priority.
     */
    public synchronized void unregisterEvent(PlayerEventHandler listener, String eventName) {
        for (LinkedHashMap<String, LinkedHashSet<PlayerEventHandler>> map : listeners) {
            LinkedHashSet<PlayerEventHandler> set = map.get(eventName);
            if (set != null) {
                set.remove(listener);
            }
        }
    }

    /**
     * Removes the listener from every event.
     */
    public synchronized void unregister(PlayerEventHandler listener) {
        for (LinkedHashMap<String, LinkedHashSet<PlayerEventHandler>> map : listeners) {
            for (LinkedHashSet<PlayerEventHandler> set : map.values()) {
                set.remove(listener);
            }
        }
    }

    public void removeEventListener(PlayerEventHandler listener) {
        unregister(listener);
    }

    public void addListener(Collection<String> eventNames, PlayerEventHandler listener) {
        registerEvents(eventNames, listener);
    }

    public void removeListener(PlayerEventHandler listener) {
        unregister(listener);
    }

    /**
     * Drops every registration; the bus can be used again afterwards.
     */
    public synchronized void clear() {
        for (LinkedHashMap<String, LinkedHashSet<PlayerEventHandler>> map : listeners) {
            map.clear();
        }
    }
    //endregion

    //region dispatch
    private synchronized List<PlayerEventHandler> listenersOf(String eventName) {
        List<PlayerEventHandler> result = new ArrayList<>();
        for (LinkedHashMap<String, LinkedHashSet<PlayerEventHandler>> map : listeners) {
            LinkedHashSet<PlayerEventHandler> set = map.get(eventName);
            if (set != null) {
                result.addAll(set);
            }
        }
        return result;
    }

    /**
     * Delivers the event to its listeners' onEvent on the main thread: at once when called there,
     * otherwise posted. Returns false when the event has no name.
     */
    public boolean postEvent(final PlayerEvent event) {
        if (event == null || TextUtils.isEmpty(event.getName())) {
            return false;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(event);
        } else {
            uiHandler.post(() -> dispatch(event));
        }
        return true;
    }

    public boolean notifyEvent(PlayerEvent event) {
        return postEvent(event);
    }

    private void dispatch(PlayerEvent event) {
        if (event.getPlayerManager() == null) {
            event.setPlayerManager(playerManager);
        }
        for (PlayerEventHandler listener : listenersOf(event.getName())) {
            EventResult result = listener.onEvent(event);
            if (result != null && result.isBlock) {
                TVCommonLog.i(TAG, "event " + event.getName() + " blocked by " + listener);
                return;
            }
        }
    }

    /**
     * Delivers the event to its listeners' onAsyncEvent on a background thread shared by all buses.
     */
    public synchronized boolean postAsyncEvent(final PlayerEvent event) {
        if (event == null || TextUtils.isEmpty(event.getName())) {
            return false;
        }
        if (asyncHandler == null) {
            synchronized (PlayerContext.class) {
                if (sSharedAsyncHandler == null) {
                    HandlerThread thread = new HandlerThread("PlayerContextAsync");
                    thread.start();
                    sSharedAsyncHandler = new Handler(thread.getLooper());
                }
            }
            asyncHandler = sSharedAsyncHandler;
        }
        asyncHandler.post(() -> {
            for (PlayerEventHandler listener : listenersOf(event.getName())) {
                EventResult result = listener.onAsyncEvent(event);
                if (result != null && result.isBlock) {
                    return;
                }
            }
        });
        return true;
    }
    //endregion

    //region player
    public TVMediaPlayerVideoInfo getCurrentVideoInfo() {
        return playerManager == null ? null : playerManager.getVideoInfo();
    }

    public boolean isAdPlaying() {
        return playerManager != null && playerManager.isAdPlaying();
    }

    public long getDuration() {
        return playerManager == null ? 0 : playerManager.getDuration();
    }

    public long getCurrentPosition() {
        return playerManager == null ? 0 : playerManager.getCurrentPosition();
    }

    public void seekTo(long position) {
        if (playerManager != null) {
            playerManager.seekTo(position);
        }
    }
    //endregion
}
