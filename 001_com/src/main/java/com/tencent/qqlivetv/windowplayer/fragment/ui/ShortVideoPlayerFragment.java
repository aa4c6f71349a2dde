/*
 * Connects the window player's media events to a short-video page's UI through two callback
 * interfaces. enterPlayer registers listeners, and handleSyncEvent sends each event to a small
 * handler. The handlers keep three flags (ready, controls shown, tips shown) and forward changes
 * to PlayerCallback and ListCallback. A PeriodicTask on the main looper reports progress while
 * playing: it starts on "play" and stops on pause, stop, error, tips, completion, pausePlayer4 and
 * exitPlayer. setVideos attaches per-vid menu items before handing the list to the player, and the
 * play type stored by startPlayer later picks the completion and window-type behaviour.
 */
package com.tencent.qqlivetv.windowplayer.fragment.ui;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.detail.DetailVideoActivity;
import com.lanvenex.video.data.jce.FirstMenuDynamicItemInfo;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.shortVideoList.VideoItem;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.utils.DefinitionUtils;
import com.tencent.qqlivetv.utils.PeriodicTask;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.fragment.presenter.ShortVideoPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.FullScreenSwitchViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.TipsViewPresenter;

import db.convertor.SafeJceCommonConvertor;
import app.detail2.DetailPageUtils;
import app.follow.event.IntValueHolder;
import app.player.base.MediaInfo;
import app.keys.MediaEvent;
import app.player2.MediaPlayerManager;
import ad2.TVMediaPlayerUtils;
import app.media.player.PlayerViewHost;
import app.player4.PlayerVideoInfo;
import app.playlist.model.VideoItem2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ShortVideoPlayerFragment extends BasePlayerFragment<ShortVideoPlayerPresenter> {

    private static final String TAG = "ShortVideoPlayerFragment";

    /**
     * Optional listener for the video list beside the player; set through setListCallback and told
     * when the list should show, becomes ready, or must be cleared for a new video.
     */
    public interface ListCallback {
        void setListVisible(boolean visible);
        void onListReady();
        void clearList();
    }


    /**
     * Optional listener for player UI state; set through setCallback, whose clearing must happen
     * on the main looper, and read by the progress timer on every tick.
     */
    public interface PlayerCallback {
        void setControlsShown(boolean shown);
        void onProgress(long progress, long duration);
        void onPlayerReady();
        void onError();
        void hideTips();
        void updateCurrentVideo(int index, String vid);
        boolean isPlayable();
        void onNoNetwork();
        void onVideoChanged(int index, Video video);
        void onSmallWindowClick();
        void onPlayingStart();
    }


    /**
     * Created lazily by getProgressTimer, so it stays null until the first play event or
     * stopProgressTimer call; every other stop site checks for null.
     */
    private PeriodicTask progressTimer = null;
    /**
     * Cached on "play" so completion can send one final onProgress(duration, duration); reset to 0
     * afterwards, so a second completion without a new play sends no tick.
     */
    private long duration;
    private JSONObject reportJsonObj;
    /**
     * -1 until startPlayer stores the page's value; 9, 13 and 18 change completion and window
     * handling, and 10 or 15 make isSpecialTypeOne true.
     */
    private int playType = -1;
    public ListCallback listCallback;
    public PlayerCallback playerCallback;

    public ShortVideoPlayerFragment(PlayerType type) {
        super(type);
    }

    /**
     * Changed through setPlayerReady, except in enterPlayer, which resets it directly without
     * firing callbacks.
     */
    private boolean isPlayerReady = false;
    private boolean isControlShown = false;
    private boolean isTipsShown = false;

    /**
     * Runs for the high-priority "completion" event. A non-null result is returned only past the
     * type-18 check or after full handling; a session not in COMPLETED or IDLE yields null, as
     * unhandled events do.
     */
    private SyncEventPlayer.SyncEventResult onCompletion(MediaEvent event, boolean endless, boolean isLiveVideo) {
        setControlsVisible(false);
        // Type 18 hides the controls and returns a result flagged false, skipping the final
        // progress tick, the timer stop and the next-video logic.
        if (isSpecialType18()) {
            return new SyncEventPlayer.SyncEventResult(event, false);
        }

        if (!mediaController.getSession().matches(MediaState.COMPLETED, MediaState.IDLE)) {
            return null;
        }

        if (playerCallback != null && duration > 0) {
            playerCallback.onProgress(duration, duration);
        }
        duration = 0;

        if (progressTimer != null) {
            progressTimer.stop();
        }
        // The small window only decides whether tips show, while the full window may advance to
        // the next video. handleSyncEvent always passes endless as false, so the endless-and-live
        // branches below are not reached from there.
        if (!fullWindow) {
            handleCompletionPlayback(endless, isLiveVideo);
        } else {
            handleCompletionTips(endless, isLiveVideo);
        }

        return new SyncEventPlayer.SyncEventResult(event, true);
    }

    /**
     * Full-window completion: asks the player to play the next video and maps its status onto the
     * tips flag. A status other than 0 or -1 leaves isTipsShown as it was.
     */
    private void handleCompletionTips(boolean endless, boolean isLiveVideo) {
        if (endless && isLiveVideo) {
            isTipsShown = false;
            return;
        }

        // Without a player nothing can advance, so tips are flagged as shown.
        if (player == null) {
            isTipsShown = true;
            return;
        }

        // Play type 9 shows tips of kind 3 (the preview tips VideoCompletion posts for a preview)
        // when a preview has ended, taking priority over the presenter's completion action.
        if (playType == 9 && (mediaController.isPreview())) {
            printLog("showTips", 3);
            return;
        }

        // Status 0 means the next video started: the full-screen switch module, when present,
        // slides forward and tips are cleared. Status -1 flags tips, logs kind 6 and reports no
        // network.
        int showStatus = player.playNext();
        if (showStatus == 0) {
            FullScreenSwitchViewPresenter fullScreenSwitchViewPresenter = getModule(FullScreenSwitchViewPresenter.class);
            if (null != fullScreenSwitchViewPresenter) {
                fullScreenSwitchViewPresenter.doSlide(true);
            }

            isTipsShown = false;
        } else if (showStatus == -1) {
            isTipsShown = true;
            printLog("showTips", 6);
            if (playerCallback != null) {
                playerCallback.onNoNetwork();
            }
        }
    }

    /**
     * Small-window completion never advances playback itself. It asks the callback whether the
     * page can still play; with no callback, or a false answer, the tips flag is set and kind 6 is
     * logged.
     */
    private void handleCompletionPlayback(boolean endless, boolean isLiveVideo) {
        if (endless && isLiveVideo) {
            if (playerCallback != null) {
                playerCallback.onPlayingStart();
            }
            isTipsShown = false;
        } else if (playType == 9 && (mediaController.isPreview())) {
            printLog("showTips", 3);
        } else {
            if (playerCallback != null) {
                if (playerCallback.isPlayable()) {
                    isTipsShown = false;
                } else {
                    isTipsShown = true;
                    printLog("showTips", 6);
                }
            } else {
                isTipsShown = true;
                printLog("showTips", 6);
            }
        }
    }

    /**
     * Marks the player ready with ensureCallback false, so onPlayerReady and onListReady are not
     * fired. hideTips is sent only while isPlayerStarted is false, that is, outside the full
     * window.
     */
    private void onShowTipsEvent() {
        setPlayerReady(true, false);
        setControlsVisible(false);
        if (progressTimer != null) {
            progressTimer.stop();
        }
        if (!isPlayerStarted() && playerCallback != null) {
            playerCallback.hideTips();
        }
    }

    /**
     * Treated like tips: ready without the ready callbacks, controls hidden, progress stopped,
     * then onError.
     */
    private void onPlayerError() {
        setPlayerReady(true, false);
        setControlsVisible(false);
        if (progressTimer != null) {
            progressTimer.stop();
        }
        if (playerCallback != null) {
            playerCallback.onError();
        }
    }

    /**
     * Also handles both retry events. The flag is always cleared, but callbacks are told only once
     * the player is ready, so before that the UI keeps its buffering state.
     */
    private void onBufferEnd() {
        isControlShown = false;
        if (isPlayerReady) {
            if (playerCallback != null) {
                playerCallback.setControlsShown(false);
            }
            if (listCallback != null) {
                listCallback.setListVisible(false);
            }
        }
    }

    /**
     * Shared by "pause" and "stop"; the timer restarts only on the next "play".
     */
    private void onPauseEvent() {
        setControlsVisible(false);
        if (progressTimer != null) {
            progressTimer.stop();
        }
    }

    /**
     * While buffering, the controls and the list are shown; onBufferEnd or a pause hides them
     * again.
     */
    private void onBufferStart() {
        setControlsVisible(true);
    }

    /**
     * Keeps isControlShown and both callbacks in step; either callback may be null and is then
     * skipped.
     */
    private void setControlsVisible(boolean visible) {
        isControlShown = visible;
        if (playerCallback != null) {
            playerCallback.setControlsShown(visible);
        }
        if (listCallback != null) {
            listCallback.setListVisible(visible);
        }
    }

    private void onRenderingStart() {
        updateReadyState(true);
    }

    /**
     * Reads readiness from the current session rather than tracking events. With ensureCallback
     * true, a false-to-true change fires onPlayerReady and onListReady.
     */
    private void updateReadyState(boolean ensureCallback) {
        MediaPlayerManager player = mediaController;
        if (player == null) {
            return;
        }
        boolean isPlayerReady = player.currentSession().isReady();
        setPlayerReady(isPlayerReady, ensureCallback);
    }

    /**
     * Argument slot 3 holds the index and slot 2 the Video, with defaults -1 and a new Video. A
     * missing index drops the event with a warning; a null video sends an empty vid.
     */
    private void onChannelVideoUpdate(MediaEvent event) {
        if (playerCallback == null) return;
        int index = TVMediaPlayerUtils.getArgumentOr(event, Integer.class, 3, -1);
        Video video = TVMediaPlayerUtils.getArgumentOr(event, Video.class, 2, new Video());
        if (index == -1) {
            TVCommonLog.w(TAG, "onEvent: invalid argument!");
            return;
        }

        String vid = "";
        if (video != null) {
            vid = video.vid;
        }
        playerCallback.updateCurrentVideo(index, vid);
    }

    /**
     * A page request from the menu resets the page's current video to index 0 with no vid.
     */
    private void onRequestPageFromMenu() {
        if (playerCallback != null) playerCallback.updateCurrentVideo(0, "");
    }

    /**
     * No-op when the flag is unchanged, so callbacks fire only on a false-to-true change with
     * ensureCallback true. Once set ready with ensureCallback false (tips, error), later
     * updateReadyState(true) calls return early, and onPlayerReady waits until the flag is reset
     * to false by openPlay, startPlayer, a pause or exit.
     */
    private void setPlayerReady(boolean ready, boolean ensureCallback) {
        if (isPlayerReady == ready) {
            return;
        }
        if (ready) {
            TVCommonLog.i(TAG, "setPlayerReady: Ready !");
            isPlayerReady = true;
            if (ensureCallback) {
                if (playerCallback != null) {
                    playerCallback.onPlayerReady();
                }
                if (listCallback != null) {
                    listCallback.onListReady();
                }
            }
        } else {
            isPlayerReady = false;
        }
    }

    /**
     * full true stops the media controller and false only pauses it. The timer stop and ready
     * reset run even when the fragment is uninitialized.
     */
    public void pausePlayer4(boolean full) {
        TVCommonLog.i(TAG, "pausePlayer() called with: doStop = [" + full + "]");

        if (!isUninitialized()) {
            if (full) {
                mediaController.stop();
            } else {
                mediaController.pausePlayback();
            }
        } else {
            TVCommonLog.w(TAG, "pausePlayer: is exited");
        }
        if (progressTimer != null) {
            progressTimer.stop();
        }
        setPlayerReady(false, false);
    }

    /**
     * Shared by the ad and main preparing events; the ready state follows whatever the session
     * reports at that moment.
     */
    private void onPreparing() {
        isControlShown = false;
        updateReadyState(true);
    }

    /**
     * Hides the tips view through its module if present; the isTipsShown flag is left unchanged.
     */
    private void clearTips() {
        TipsViewPresenter tipsPresenter = getModule(TipsViewPresenter.class);
        if (tipsPresenter != null) {
            tipsPresenter.hideTips();
        }
    }

    /**
     * Caches the duration for completion's final tick, then starts the lazily created timer.
     * Starting it again on a later play event reuses the same task.
     */
    private void onPlay(MediaPlayerManager mediaPlayer) {
        duration = mediaPlayer.getDuration();
        getProgressTimer().start();
        updateReadyState(true);
    }

    /**
     * Opening a new video clears all three flags before anything else, so stale readiness from the
     * previous video cannot fire callbacks. The index defaults to 0 without a collection or items.
     */
    private void onOpenPlay(MediaPlayerManager mediaPlayer, PlayerVideoInfo videoInfo) {
        setPlayerReady(false, false);
        isControlShown = false;
        isTipsShown = false;
        Video video = videoInfo.getVideo();
        int index = 0;
        VideoCollection videos = videoInfo.getVideoCollection();
        if (videoInfo.getVideoCollection() != null && videos.items != null) {
            index = TVMediaPlayerUtils.indexOfVideoInList(video, videos.items);
        }
        if (playerCallback != null) {
            playerCallback.onVideoChanged(index, video);
            playerCallback.updateCurrentVideo(index, video == null ? "" : video.vid);
        }
        if (listCallback != null) {
            listCallback.clearList();
        }
        // Read again after the reset: a session that is already ready now fires the ready
        // callbacks.
        updateReadyState(true);

        String vid = video == null ? "" : video.vid;
        // The vid is set as a page parameter only when the current UI context is the detail
        // activity.
        Context currentUIContext = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
        if (currentUIContext instanceof DetailVideoActivity) {
            DatongReportHelper.setPageParam(currentUIContext, "pg_vid", vid);
        }
    }

    /**
     * Builds the timer once on the main looper with second units and keeps it in progressTimer for
     * later start and stop calls.
     */
    private PeriodicTask getProgressTimer() {
        if (progressTimer == null) {
            progressTimer = new PeriodicTask(Looper.getMainLooper(), TimeUnit.SECONDS) {
                @Override
                protected long getIntervalMillis() {
                    return mediaController == null ? 0L : mediaController.getPlayPosition();
                }

                @Override
                public void onTick() {
                    // Copies both callbacks to locals so one tick sees a single value even if a
                    // field is replaced meanwhile.
                    final ShortVideoPlayerFragment.PlayerCallback playerCallback = ShortVideoPlayerFragment.this.playerCallback;
                    final ShortVideoPlayerFragment.ListCallback listCallback = ShortVideoPlayerFragment.this.listCallback;
                    if (playerCallback != null || listCallback != null) {
                        MediaPlayerManager mediaPlayer = mediaController;
                        // Ticks while paused or without a media controller report nothing.
                        if (mediaPlayer == null || !mediaPlayer.isPlayerPlaying()) {
                            return;
                        }
                        // Position is clamped into 0..duration: a position of -5 reports 0, and
                        // 31000 against a duration of 30000 reports 30000, 30000.
                        long position = Math.max(0, mediaPlayer.getPlayPosition());
                        long duration = mediaPlayer.getDuration();
                        if (playerCallback != null) {
                            playerCallback.onProgress(Math.min(position, duration), duration);
                        }
                    }
                }
            };
        }
        return progressTimer;
    }

    /**
     * Builds menu entries for a VideoItem2 into menuItems and returns the same item. PGC and
     * FOLLOW are added only when the jump URL and action title are non-empty and the action id is
     * above 0. POSITIVE is added when a release date exists, with an action whose cover_id value
     * carries that date.
     */
    private VideoItem2 appendPgcMenu(VideoItem2 item, List<FirstMenuDynamicItemInfo> menuItems) {
        if (!TextUtils.isEmpty(item.getJumpUrl()) && !TextUtils.isEmpty(item.getActionTitle())
                && item.getAction() != null && item.getAction().actionId > 0) {
            menuItems.add(new FirstMenuDynamicItemInfo(
                    FirstMenuDynamicItemInfo.MenuItemType.PGC, item.getJumpUrl(), item.getActionTitle(), item.getAction()));
            menuItems.add(DetailPageUtils.buildMenuItem(null, FirstMenuDynamicItemInfo.MenuItemType.FOLLOW));
        }

        if (!TextUtils.isEmpty(item.getReleaseDate())) {
            Map<String, Value> values = new HashMap<>(1);
            values.put("cover_id", new Value(3, 0L, 0.0, item.getReleaseDate(), false, null, null, false));
            Action coverAction = new Action(1, values);
            menuItems.add(new FirstMenuDynamicItemInfo(FirstMenuDynamicItemInfo.MenuItemType.POSITIVE,
                    ApplicationConfig.getAppContext().getString(R.string.menu_item_positive), "", coverAction));
        }

        return item;
    }

    /**
     * Checks the pgc, main and share buttons in that order. Each needs valid == 1 and a non-null
     * chain down to viewData, which is decoded into LogoTextViewInfo; an entry is added only when
     * decoding succeeds and mainText is non-empty. A full result is PGC, FOLLOW, POSITIVE, SHARE.
     */
    private VideoItem collectVideoItemMenus(VideoItem item, List<FirstMenuDynamicItemInfo> menuItems) {
        SafeJceCommonConvertor<LogoTextViewInfo> convertor;
        LogoTextViewInfo logoTextViewInfo;
        if (item.pgcButton != null && item.pgcButton.valid == 1 && item.pgcButton.button_info != null
                && item.pgcButton.button_info.view != null && item.pgcButton.button_info.view.viewData != null) {
            convertor = new SafeJceCommonConvertor<>(LogoTextViewInfo.class);
            logoTextViewInfo = convertor.fromBytes(
                    item.pgcButton.button_info.view.viewData);
            if (logoTextViewInfo != null && !TextUtils.isEmpty(logoTextViewInfo.mainText)) {
                menuItems.add(new FirstMenuDynamicItemInfo(FirstMenuDynamicItemInfo.MenuItemType.PGC,
                        logoTextViewInfo.mainText, logoTextViewInfo.logoPic, item.pgcButton.button_info.action));
                menuItems.add(DetailPageUtils.buildMenuItem(null, FirstMenuDynamicItemInfo.MenuItemType.FOLLOW));
            }
        }
        if (item.button != null && item.button.valid == 1 && item.button.button_info != null
                && item.button.button_info.view != null && item.button.button_info.view.viewData != null) {
            convertor = new SafeJceCommonConvertor<>(LogoTextViewInfo.class);
            logoTextViewInfo = convertor.fromBytes(
                    item.button.button_info.view.viewData);
            if (logoTextViewInfo != null && !TextUtils.isEmpty(logoTextViewInfo.mainText)) {
                menuItems.add(new FirstMenuDynamicItemInfo(FirstMenuDynamicItemInfo.MenuItemType.POSITIVE,
                        logoTextViewInfo.mainText, "", item.button.button_info.action));
            }
        }
        if (item.share_button != null && item.share_button.valid == 1 && item.share_button.button_info != null
                && item.share_button.button_info.view != null && item.share_button.button_info.view.viewData != null) {
            convertor = new SafeJceCommonConvertor<>(LogoTextViewInfo.class);
            logoTextViewInfo = convertor.fromBytes(
                    item.share_button.button_info.view.viewData);
            if (logoTextViewInfo != null && !TextUtils.isEmpty(logoTextViewInfo.mainText)) {
                menuItems.add(new FirstMenuDynamicItemInfo(FirstMenuDynamicItemInfo.MenuItemType.SHARE,
                        logoTextViewInfo.mainText, logoTextViewInfo.logoPic, item.share_button.button_info.action));
            }
        }
        return item;
    }

    /**
     * A non-empty map replaces each video's menuItems with its entry, so videos without one end up
     * with null. A null or empty map keeps existing items.
     */
    private void mergeMenuItems(List<Video> videos, boolean addLikeMenu, HashMap<String, List<FirstMenuDynamicItemInfo>> menuMap) {
        if (videos == null || videos.isEmpty()) {
            return;
        }

        for (Video video : videos) {
            if (menuMap != null && !menuMap.isEmpty()) {
                video.menuItems = menuMap.get(video.vid);
            }
            if (addLikeMenu) {
                if (video.menuItems == null) {
                    video.menuItems = new ArrayList<>();
                }
                // Existing LIKE and DISLIKE entries are removed first, so repeated calls, or
                // videos sharing a vid and therefore one list, keep a single pair. Example: [PGC,
                // FOLLOW] becomes [PGC, FOLLOW, LIKE, DISLIKE].
                Iterator<FirstMenuDynamicItemInfo> iterator = video.menuItems.iterator();
                while (iterator.hasNext()) {
                    FirstMenuDynamicItemInfo item = iterator.next();
                    if (item != null && (item.type == FirstMenuDynamicItemInfo.MenuItemType.LIKE
                            || item.type == FirstMenuDynamicItemInfo.MenuItemType.DISLIKE)) {
                        iterator.remove();
                    }
                }
                video.menuItems.add(new FirstMenuDynamicItemInfo(FirstMenuDynamicItemInfo.MenuItemType.LIKE,
                        "", "", null));
                video.menuItems.add(new FirstMenuDynamicItemInfo(FirstMenuDynamicItemInfo.MenuItemType.DISLIKE,
                        "", "", null));
            }
        }
    }

    /**
     * Preloads the video at idx through the player; nothing happens without one.
     */
    public void setPlayerIndex(int idx) {
        if (player != null) {
            player.preloadPlayer(idx);
        }
    }

    /**
     * Clears only when the given instance is the current one (reference check), so an old owner
     * cannot remove a newer owner's callback.
     */
    public void clearCallback(ShortVideoPlayerFragment.PlayerCallback playerCallback) {
        if (playerCallback != this.playerCallback) {
            return;
        }
        setCallback(null);
    }

    public void clearListCallback(ShortVideoPlayerFragment.ListCallback listCallback) {
        if (listCallback != this.listCallback) {
            return;
        }
        setListCallback(null);
    }

    /**
     * Off the main looper, replacing a non-null callback with null throws IllegalStateException;
     * setting a non-null callback from another thread is allowed.
     */
    public void setCallback(PlayerCallback playerCallback) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            if (null != this.playerCallback && null == playerCallback) {
                throw new IllegalStateException("ShortVideoPlayerFragment setCallback on wrong thread");
            }
        }
        this.playerCallback = playerCallback;
    }

    /**
     * The limit is passed to the player's setDefinition and is dropped with a warning when no
     * player exists; enterPlayer calls it with the portrait maximum.
     */
    public void setDefinitionLimit(String limit) {
        TVCommonLog.isDebug();
        if (player != null) {
            player.setDefinition(limit);
        } else {
            TVCommonLog.w(TAG, "setDefinitionLimit: we lost definition limit");
        }
    }

    public void setDefinition(String definition) {
        if (player != null) {
            player.setPageTag(definition);
        }
    }

    /**
     * Setting the same instance again is a no-op; unlike setCallback, there is no thread check.
     */
    public void setListCallback(ListCallback listCallback) {
        if (this.listCallback == listCallback) {
            return;
        }
        this.listCallback = listCallback;
    }

    /**
     * The JSON is kept in reportJsonObj even when the player is absent and nothing is forwarded.
     */
    public void setReportJson(JSONObject reportJson) {
        this.reportJsonObj = reportJson;
        if (player != null) {
            player.setReportJsonObj(reportJson);
        } else {
            TVCommonLog.w(TAG, "setReportJsonObj: we lost the report json obj!");
        }
    }

    /**
     * A null list is ignored. Extra items that are VideoItem or VideoItem2 become a vid-to-menus
     * map; other types, empty vids and empty menu lists are skipped, and a later item with the
     * same vid overwrites an earlier one. Menus are merged into the videos even when the player is
     * missing.
     */
    public void setVideos(List<Video> videos, List<?> extraItems, boolean addMenuItems) {
        if (videos == null) {
            TVCommonLog.i(TAG, "setVideos videos null");
            return;
        }

        HashMap<String, List<FirstMenuDynamicItemInfo>> menuMap = null;
        if (extraItems != null && !extraItems.isEmpty()) {
            menuMap = new HashMap<>();
            for (Object item : extraItems) {
                List<FirstMenuDynamicItemInfo> menuItems = new ArrayList<>();
                if (item instanceof VideoItem) {
                    VideoItem videoItem = collectVideoItemMenus((VideoItem) item, menuItems);
                    if (!TextUtils.isEmpty(videoItem.vid) && !menuItems.isEmpty()) {
                        menuMap.put(videoItem.vid, menuItems);
                    }
                } else if (item instanceof VideoItem2) {
                    VideoItem2 videoItem2 = appendPgcMenu((VideoItem2) item, menuItems);
                    if (!TextUtils.isEmpty(videoItem2.getVid()) && !menuItems.isEmpty()) {
                        menuMap.put(videoItem2.getVid(), menuItems);
                    }
                }
            }
        }
        mergeMenuItems(videos, addMenuItems, menuMap);
        if (player != null) {
            player.setVideoList(videos);
        } else {
            TVCommonLog.w(TAG, "setVideos: we lost the video list!");
        }
    }

    /**
     * Without a media controller this reports false instead of asking the base class.
     */
    @Override
    public boolean isStartingOrStarted() {
        if (mediaController != null) {
            return super.isStartingOrStarted();
        }
        return false;
    }

    /**
     * Returns silently when uninitialized or when rootView or player is missing. playType is
     * stored before the start attempt, so a failed start still changes completion and window
     * handling.
     */
    public void startPlayer(int idx, int playType) {
        if (isUninitialized() || rootView == null || player == null) {
            return;
        }

        rootView.updateFullScreenState(getWindowType());
        rootView.setVisibility(View.VISIBLE);
        if (videoView != null) {
            videoView.refreshView();
        }

        this.playType = playType;
        if (null != getVideoInfo2()) {
            // showName carries the play type as text: 9 gives "9", and -1 gives an empty string.
            getVideoInfo2().showName = playType == -1 ? "" : String.valueOf(playType);
        } else {
            TVCommonLog.e(TAG, "startPlayer getTvMediaPlayerVideoInfo() == null");
            player.initPlayerVideoInfo();
            player.getPlayerVideoInfo().showName = playType == -1 ? "" : String.valueOf(playType);
        }

        // Ready is cleared before starting, so ready callbacks can fire again for this start. A
        // non-zero result logs and leaves the player not ready.
        setPlayerReady(false, false);
        isTipsShown = false;

        int ret = player.startPlayerAt(idx);
        if (ret != 0) {
            TVCommonLog.w(TAG, "startPlayer: fail to start player. result = [" + ret + "]");
            return;
        }

        // A preloaded session may already be ready, so readiness is read at once instead of
        // waiting for rendering or play events; a fresh open waits for those events.
        if (mediaController.currentSession() == mediaController.getPreloadedSession()) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(TAG, "startPlayer: used preload session");
            }
            updateReadyState(true);
        } else {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(TAG, "startPlayer: fresh open");
            }
        }
    }

    private boolean isSpecialType18() {
        return playType == 18;
    }

    /**
     * Creates the timer if it does not exist yet, then stops it.
     */
    public void stopProgressTimer() {
        getProgressTimer().stop();
    }

    /**
     * Besides storing and forwarding the JSON through setReportJson, pushes it into the media
     * controller, cast to MediaPlayerManager.
     */
    public void setReportJsonAndPlayer(JSONObject reportJson) {
        setReportJson(reportJson);
        PlayerViewHost player = mediaController;
        if (player != null) {
            ((MediaPlayerManager) player).updateReportJson(reportJson);
        }
    }

    /**
     * After the base pause, readiness is cleared and the tips view is hidden; isTipsShown keeps
     * its value.
     */
    @Override
    public void pausePlayer2() {
        super.pausePlayer2();
        setPlayerReady(false, false);
        clearTips();
    }

    /**
     * Appends to the player's report JSON instead of replacing it; ignored without a player.
     */
    public void updateReport(JSONObject reportJson) {
        if (player != null) {
            player.appendReportJsonObj(reportJson);
        }
    }

    /**
     * Registers each event handled by handleSyncEvent, with completion added separately at high
     * priority. isPlayerReady is reset directly, without callbacks. The portrait maximum
     * definition, if non-empty, is then applied as the player's limit.
     */
    @Override
    public void enterPlayer() {
        super.enterPlayer();
        List<String> events = new ArrayList<>();
        events.add("openPlay");
        events.add("adPreparing");
        events.add("adPrepared");
        events.add("adPlay");
        events.add("preparing");
        events.add("prepared");
        events.add("play");
        events.add("pause");
        events.add("stop");
        events.add("start_rendering");
        events.add("startBuffer");
        events.add("endBuffer");
        events.add("error");
        events.add("showTips");
        events.add("channelVideoUpdateRequest");
        events.add("request_page_from_menu_view");
        events.add("retryPlayerStart");
        events.add("retryPlayerDown");
        getEventBus().addEventListeners(events, this);
        getEventBus().addEventListener("completion",
                MediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this);

        isPlayerReady = false;
        String definition = DefinitionUtils.getPortraitMaxDefinition();
        if (!TextUtils.isEmpty(definition)) {
            setDefinitionLimit(definition);
        }
    }

    /**
     * Clears only the flag; the tips view itself is not touched.
     */
    public void clearTipsShown() {
        isTipsShown = false;
    }

    /**
     * Drops the controls and tips flags left from the last video, as opening a new video does,
     * before a page hands the fragment its report data and list again.
     */
    public void resetState() {
        isControlShown = false;
        isTipsShown = false;
    }

    /**
     * Returns null when uninitialized, for a null event, or without a media controller. Only
     * completion returns a result; every other event is handled for its side effects and returns
     * null.
     */
    @Override
    public SyncEventPlayer.SyncEventResult handleSyncEvent(MediaEvent event) {
        if (isUninitialized()) {
            return null;
        }
        if (event == null) {
            return null;
        }

        String type = event.getName();
        MediaPlayerManager mediaPlayer = mediaController;

        if (mediaPlayer == null) {
            return null;
        }

        PlayerVideoInfo playerVideoInfo = mediaPlayer.getVideoInfo();
        boolean isLiveVideo = playerVideoInfo != null && playerVideoInfo.isLive();
        TVCommonLog.isDebug();

        // openPlay is ignored when the controller has no video info.
        if (TextUtils.equals(type, "openPlay")
                && playerVideoInfo != null) {
            onOpenPlay(mediaPlayer, playerVideoInfo);
        } else if (TextUtils.equals(type, "play")) {
            onPlay(mediaPlayer);
        } else if (TvVideoUtils.equalsAny(type,
                "adPreparing",
                "adPrepared", "adPlay",
                "preparing", "prepared")) {
            onPreparing();
        } else if (TextUtils.equals(type, "start_rendering")) {
            onRenderingStart();
        } else if (TextUtils.equals(type, "completion")) {
            TVCommonLog.i(TAG, "onEvent: completion");
            return onCompletion(event, false, isLiveVideo);
        } else if (TvVideoUtils.equalsAny(type,
                "pause", "stop")) {
            onPauseEvent();
        } else if (TextUtils.equals(type, "startBuffer")) {
            onBufferStart();
        } else if (TvVideoUtils.equalsAny(type, "endBuffer",
                "retryPlayerStart", "retryPlayerDown")) {
            onBufferEnd();
        } else if (TextUtils.equals(type, "channelVideoUpdateRequest")) {
            onChannelVideoUpdate(event);
        } else if (TextUtils.equals(type, "request_page_from_menu_view")) {
            onRequestPageFromMenu();
        } else if (TextUtils.equals(type, "error")) {
            onPlayerError();
        } else if (TextUtils.equals(type, "showTips")) {
            onShowTipsEvent();
        }

        return null;
    }

    @Override
    public void exitPlayer() {
        // Stops the timer only if it was ever created, then clears readiness without callbacks.
        super.exitPlayer();
        if (progressTimer != null) {
            progressTimer.stop();
        }
        setPlayerReady(false, false);
    }

    // 当前播放的vid
    public String getCurrentVid() {
        return player == null ? "" : player.getCurrentVid();
    }

    /**
     * Returns the player's current index, or -1 without a player.
     */
    public int getDefinitionIndex() {
        return player == null ? -1 : player.getCurrentIndex();
    }

    /**
     * Null when there is no player or the player has no video info.
     */
    public PlayerVideoInfo getVideoInfo2() {
        return (player != null && player.getPlayerVideoInfo() != null) ? player.getPlayerVideoInfo() : null;
    }

    public boolean isControlsVisible() {
        return isControlShown;
    }

    public boolean isTipsShowing() {
        return isTipsShown;
    }

    /**
     * Returns the fullWindow flag; onShowTipsEvent uses it to send hideTips only outside the full
     * window.
     */
    public boolean isPlayerStarted() {
        return fullWindow;
    }

    /**
     * Only play type 13 switching to SMALL with a PlayerCallback set is intercepted, and the base
     * handling is then skipped. An IntValueHolder with the collection's current index is posted,
     * or 0 without a controller or video info, and then onSmallWindowClick fires. With type 13,
     * SMALL and no callback, nothing happens.
     */
    @Override
    public void onWindowTypeChanged(MediaPlayerConstants.WindowType windowType) {
        if(playType == 13) {
            if(windowType == MediaPlayerConstants.WindowType.SMALL) {
                if(playerCallback != null) {
                    int index = 0 ;
                    if(mediaController !=null && mediaController.getVideoInfo() != null) {
                        MediaInfo mediaInfo = mediaController.getVideoInfo();
                        Video video = (Video) mediaInfo.getVideo();
                        VideoCollection videoCollection = (VideoCollection) mediaInfo.getVideoCollection();
                        // When video info exists but its video or collection is null, nothing is
                        // posted, but onSmallWindowClick still fires.
                        if (video != null && videoCollection != null) {
                            index = videoCollection.getCurrentIndex();
                            InterfaceTools.getEventBus().post(new IntValueHolder(index));
                        }
                    }else {
                        InterfaceTools.getEventBus().post(new IntValueHolder(index));
                    }
                    playerCallback.onSmallWindowClick();
                }
            }else {
                super.onWindowTypeChanged(windowType);
            }
        }else {
            super.onWindowTypeChanged(windowType);
        }

    }

    /**
     * True for play types 10 and 15 as stored by startPlayer.
     */
    public boolean isSpecialTypeOne() {
        return playType == 10 || playType == 15;
    }

    /**
     * Returns the flag managed by setPlayerReady.
     */
    public boolean isPlayerReady2() {
        return isPlayerReady;
    }
}
