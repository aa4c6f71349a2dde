package com.tencent.qqlivetv.tvplayer;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.event.PlayerEventFactory;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;

import java.util.List;
import java.util.Locale;

import app.keys.EventBus2;

/**
 * Helpers of the player modules: posting events on a player's event bus and reading their
 * arguments, and small facts about the video played.
 */
public class PlayerUtils {

    /** The info the server last sent for the video played by a player driven directly (rotate player). */
    private static volatile TVKNetVideoInfo sNetVideoInfo;

    private PlayerUtils() {
    }

    /**
     * Keeps the info the server sent for the video now played.
     */
    public static void updateNetVideoInfo(TVKNetVideoInfo netVideoInfo) {
        sNetVideoInfo = netVideoInfo;
    }

    /**
     * The info kept by {@link #updateNetVideoInfo}, or null before any.
     */
    public static TVKNetVideoInfo getNetVideoInfo() {
        return sNetVideoInfo;
    }

    private static java.lang.ref.WeakReference<android.os.Handler> sBoundHandler;

    /**
     * Keeps (weakly) the main handler of the page that shows the player settings.
     */
    public static void bindHandler(android.os.Handler handler) {
        sBoundHandler = handler == null ? null : new java.lang.ref.WeakReference<>(handler);
    }

    //region posting events
    /**
     * Posts the named event with its arguments on the bus; nothing happens without a bus.
     */
    public static boolean notifyEvent(PlayerContext bus, String eventName, Object... args) {
        return post(bus, eventName, null, args);
    }

    /**
     * Posts the named event for the given player with its arguments.
     */
    public static boolean notifyEvent(PlayerContext bus, String eventName, MediaPlayerManager playerManager, Object... args) {
        return post(bus, eventName, playerManager, args);
    }

    public static boolean sendEvent(PlayerContext bus, String eventName, Object... args) {
        return post(bus, eventName, null, args);
    }

    public static boolean sendEvent(PlayerContext bus, String eventName, MediaPlayerManager playerManager, Object... args) {
        return post(bus, eventName, playerManager, args);
    }

    public static boolean postEvent(PlayerContext bus, String eventName, Object... args) {
        return post(bus, eventName, null, args);
    }

    public static boolean dispatchEvent(PlayerContext bus, String eventName, Object... args) {
        return post(bus, eventName, null, args);
    }

    public static boolean notifyPlayerEvent(PlayerContext bus, String eventName, MediaPlayerManager playerManager, Object... args) {
        return post(bus, eventName, playerManager, args);
    }

    public static boolean sendPlayerEvent(PlayerContext bus, String eventName, MediaPlayerManager playerManager, Object... args) {
        return post(bus, eventName, playerManager, args);
    }

    public static boolean notifyEventWithValue(PlayerContext bus, String eventName, Object value) {
        return post(bus, eventName, null, value);
    }

    public static boolean notifyEventWithArgs(PlayerContext bus, String eventName, MediaPlayerManager playerManager, Object[] args) {
        return post(bus, eventName, playerManager, args);
    }

    /**
     * Posts the named event with its arguments on a player bus of the newer players.
     */
    public static boolean notifyEvent(EventBus2 bus, String eventName, Object... args) {
        if (bus == null) {
            return false;
        }
        bus.postEventWithArgs(eventName, args);
        return true;
    }

    public static boolean sendEvent(EventBus2 bus, String eventName, Object... args) {
        return notifyEvent(bus, eventName, args);
    }

    public static boolean postEvent(EventBus2 bus, String eventName, Object... args) {
        return notifyEvent(bus, eventName, args);
    }

    private static boolean post(PlayerContext bus, String eventName, MediaPlayerManager playerManager, Object... args) {
        if (bus == null || TextUtils.isEmpty(eventName)) {
            return false;
        }
        PlayerEvent event = PlayerEventFactory.create(eventName);
        if (args != null) {
            for (Object arg : args) {
                event.addArg(arg);
            }
        }
        event.setPlayerManager(playerManager);
        return bus.postEvent(event);
    }
    //endregion

    //region reading events
    /**
     * The event's argument at the index when it is of the given type, else null.
     */
    public static <T> T getEventArg(PlayerEvent event, Class<T> type, int index) {
        return getEventArg(event, type, index, null);
    }

    /**
     * The event's argument at the index when it is of the given type, else the default.
     */
    public static <T> T getEventArg(PlayerEvent event, Class<T> type, int index, T defaultValue) {
        if (event == null || index < 0 || index >= event.getArgs().size()) {
            return defaultValue;
        }
        Object arg = event.getArgs().get(index);
        return type.isInstance(arg) ? type.cast(arg) : defaultValue;
    }

    public static <T> T getEventArgOrDefault(PlayerEvent event, Class<T> type, int index, T defaultValue) {
        return getEventArg(event, type, index, defaultValue);
    }

    public static <T> T getArg(PlayerEvent event, Class<T> type, int index) {
        return getEventArg(event, type, index, null);
    }

    public static <T> T getArg(PlayerEvent event, Class<T> type, int index, T defaultValue) {
        return getEventArg(event, type, index, defaultValue);
    }

    //endregion

    //region video
    /**
     * Milliseconds as "mm:ss", or "hh:mm:ss" from an hour on; negative times show as 00:00.
     */
    public static String formatTime(long millis) {
        long seconds = Math.max(millis, 0) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs)
                : String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    public static VideoCollection getVideoCollection(MediaPlayerManager playerManager) {
        return playerManager == null ? null : playerManager.getVideoCollection();
    }

    public static String getCurrentVid(MediaPlayerManager playerManager) {
        return playerManager == null ? null : playerManager.getVid();
    }

    /**
     * Index of the video in the collection by its vid, or -1.
     */
    public static int indexOfVideo(Video video, VideoCollection collection) {
        return video == null || collection == null ? -1 : findVideoIndex(video.vid, collection.items);
    }

    public static int findVideoIndex(Video video, VideoCollection collection) {
        return indexOfVideo(video, collection);
    }

    /**
     * Index of the video of the vid in the list, or -1.
     */
    public static int findVideoIndex(String vid, List<Video> videos) {
        if (TextUtils.isEmpty(vid) || videos == null) {
            return -1;
        }
        for (int i = 0; i < videos.size(); i++) {
            Video video = videos.get(i);
            if (video != null && TextUtils.equals(vid, video.vid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Whether the video is a trailer (its isTrailer flag); false for no video.
     */
    public static boolean isTrailer(Video video) {
        return video != null && video.isTrailer;
    }

    /**
     * Whether the video is a trailer played as the preview of a paid video: a pre-play item with
     * the vid of the preview (prePlayId), as getCurrentVid tells them apart.
     */
    public static boolean isPreviewLikeTrailer(Video video) {
        return video != null && video.isPrePlay && !TextUtils.isEmpty(video.prePlayId);
    }

    /**
     * Whether the two definition keys name the same definition (case is ignored); false when
     * either is empty.
     */
    public static boolean isSameDefinition(String definition, String other) {
        return !TextUtils.isEmpty(definition) && !TextUtils.isEmpty(other) && definition.equalsIgnoreCase(other);
    }
    //endregion

    /**
     * Uses the member right of an HDR10 or IMAX definition guide: the player switches to that
     * definition, as the guide's switch button does. Other guide types, or a guide without a
     * player, are not handled (false). The host is the place the guide shows in; the switch needs
     * nothing from it.
     */
    public static boolean handleMemberRight(String guideType, MediaPlayerManager playerManager, WindowHost host) {
        if (playerManager == null
                || !(TextUtils.equals(guideType, "hdr10") || TextUtils.equals(guideType, "imax"))) {
            return false;
        }
        playerManager.switchDefinition(guideType, false);
        return true;
    }

    /**
     * The core type of the player SDK that plays for the given player ("-1" without a player);
     * one SDK core plays for every player of the app.
     */
    public static int getPlayerType(app.playback.model.PlaybackContext player) {
        return player == null ? -1 : com.tencent.qqlive.tvkplayer.api.TVKSDKMgr.getPlayerCoreType();
    }

    /**
     * The id of the play request now served: the video info's play session id ("" without one).
     * Pushes tied to a play (the charge toast) carry it back.
     */
    public static String getRequestId(app.player4.PlayerVideoInfo videoInfo,
            com.tencent.qqlivetv.windowplayer.constants.PlayerType playerType) {
        String sessionId = videoInfo == null ? null : videoInfo.getSessionId();
        return sessionId == null ? "" : sessionId;
    }

    //region dolby loading
    /**
     * The Dolby kind ("dolbyVision"/"dolbyAudio") whose loading the next opening of the player
     * shows, or "" when none.
     */
    public static String getDolbyLoadingType(MediaPlayerManager playerManager) {
        return playerManager == null ? "" : playerManager.getDolbyLoadingType();
    }

    public static void clearDolbyLoadingType(MediaPlayerManager playerManager) {
        if (playerManager != null) {
            playerManager.setDolbyLoadingType("");
        }
    }

    /**
     * The Dolby kind the player is opening with, until its video is prepared; "" when none.
     */
    public static String getOpenDolbyType(MediaPlayerManager playerManager) {
        return playerManager == null ? "" : playerManager.getOpenDolbyType();
    }

    public static void clearOpenDolbyType(MediaPlayerManager playerManager) {
        if (playerManager != null) {
            playerManager.setOpenDolbyType("");
        }
    }
    //endregion
}
