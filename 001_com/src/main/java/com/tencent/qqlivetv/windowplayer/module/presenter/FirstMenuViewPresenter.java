/*
 * Drives the full-window first-level player menu: it hears player lifecycle and key events through
 * the player context and decides when FirstMenuView is shown, refreshed or closed. Opening the
 * menu inflates the view if needed, starts an UpdateTimer that pushes the playback position to the
 * view, and posts an auto-hide runnable on a main-looper handler; closing cancels both. Up/down
 * keys open a switch panel filled with neighbor episode URLs and set isMenuShownByKey, which
 * several paths read to hold off closing or pausing, and which only resetMenu clears. Like counts
 * arrive over a global EventBus subscription held between onEnter and onExit, and menu clicks and
 * page switches are sent as stat reports.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.data.jce.FirstMenuDynamicItemInfo;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.arch.viewmodels.event.VideoLikeData;
import com.tencent.qqlivetv.eventbus.EventBus;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.record.utils.LikeManagerProxy;
import com.tencent.qqlivetv.model.shortvideo.NeighborUrls;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerEventDispatcher;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerConstants;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.event.PlayerEventFactory;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.tvplayer.module.menu.MenuHelper;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.utils.StringUtils;
import com.tencent.qqlivetv.utils.UpdateTimer;
import com.tencent.qqlivetv.widget.toast.ToastTipsNew;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerManager;
import com.tencent.qqlivetv.windowplayer.module.view.FirstMenuView;

import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

public class FirstMenuViewPresenter extends Presenter implements FirstMenuView.MenuListener {
    private final String tag = "FirstMenuViewPresenter";
    private final int autoHideDelay = 5000;
    /**
     * True once an up or down key has opened the episode switch panel. While it is set, the menu
     * key neither closes the menu nor is handled here, the centre key does not pause, and a played
     * event closes the menu one second later instead of at once.
     */
    private boolean isMenuShownByKey = false;
    /**
     * Created lazily in getMainHandler. Both runnables are posted to and removed from this
     * handler, so removing a callback only works through the same instance.
     */
    private Handler mainHandler;
    /**
     * Created lazily by getCountdownTimer. closeMenu checks for null first, so closing a menu that
     * was never shown does not create a timer just to stop it.
     */
    private UpdateTimer utilsTimer;

    public FirstMenuViewPresenter(String moduleKey, WindowHost host) {
        super(moduleKey, host);
    }

    @Override
    public ModuleView onCreateView(WindowHost windowHost) {
        return createView(windowHost);
    }

    public FirstMenuView createView(WindowHost windowHost) {
        // The layout resource is inflated into the host and its content view becomes moduleView;
        // the casts assume the layout's root is a FirstMenuView.
        windowHost.inflateLayout(2131361983);
        moduleView = (FirstMenuView) windowHost.getContentView();
        ((FirstMenuView) moduleView).setModuleListener(this);

        return (FirstMenuView) moduleView;
    }

    @Override
    public void onEnter(MediaPlayerManager videoPlayerContext, PlayerContext presenterContext) {
        super.onEnter(videoPlayerContext, presenterContext);
        // Names in this list are registered at the default priority. The key event names are built
        // by PlayerEventDispatcher from a key code and an action value.
        ArrayList<String> eventsList = new ArrayList<>();
        eventsList.add("openPlay");
        eventsList.add("play");
        eventsList.add("played");
        eventsList.add("pause");
        eventsList.add("menuViewOpen");
        eventsList.add("menuViewClose");
        eventsList.add("prepared");
        eventsList.add("loading");
        eventsList.add(PlayerEventDispatcher.getKeyEventName(23, 1));
        eventsList.add(PlayerEventDispatcher.getKeyEventName(85, 1));
        eventsList.add(PlayerEventDispatcher.getKeyEventName(19, 1));
        eventsList.add(PlayerEventDispatcher.getKeyEventName(20, 1));
        eventsList.add(PlayerEventDispatcher.getKeyEventName(66, 1));
        eventsList.add(PlayerEventDispatcher.getKeyEventName(82, 1));
        getPlayerContext().registerEvents(eventsList, this);

        // Completion alone is registered at high priority.
        playerContext.registerEvent("completion", TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this, null);
        // Subscribes updateLikeCount to global like broadcasts. onExit unregisters it, so every
        // enter must be matched by an exit.
        EventBus.getDefault().register(this);
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        // With no player, every event is ignored. Every path returns null, so this presenter never
        // consumes an event and other listeners still receive it.
        if (mediaPlayerManager == null) return null;
        TVMediaPlayerVideoInfo videoInfo = mediaPlayerManager.getVideoInfo();
        String eventName = event.getName();
        if (TextUtils.equals(eventName, "pause")) {
            // The second argument of a pause event says whether a view should appear. The menu
            // opens at the PAUSE item only when all three conditions hold: full window, a player
            // that really is paused, and that flag. A pending post-play hide is cancelled so it
            // cannot close the new menu.
            boolean isShowView = (boolean) event.getArgs().get(1);
            TVCommonLog.i(tag, "onEvent: isShowView = [" + isShowView + "]");
            if (fullScreen && mediaPlayerManager != null && mediaPlayerManager.isPaused() && isShowView) {
                getMainHandler().removeCallbacks(hideAfterPlayRunnable);
                showMenu(FirstMenuDynamicItemInfo.MenuItemType.PAUSE);
                // Drops key mode and the switch panel so the pause menu shows alone.
                resetMenu();
            }
        } else if (TextUtils.equals("openPlay", event.getName())) {
            closeMenu(false, true);
        } else if (TextUtils.equals("played", event.getName())) {
            // If the switch panel was opened by key, a resumed player closes it after one second
            // through hideAfterPlayRunnable; otherwise the menu closes at once with animation.
            // Removing the callback first keeps only one hide pending.
            if (isMenuShownByKey) {
                getMainHandler().removeCallbacks(hideAfterPlayRunnable);
                getMainHandler().postDelayed(hideAfterPlayRunnable, 1000);
            } else {
                closeMenu(true, false);
            }
        } else if (TextUtils.equals(eventName, PlayerEventDispatcher.getKeyEventName(66, 1)) ||
                TextUtils.equals(eventName, PlayerEventDispatcher.getKeyEventName(23, 1)) ||
                TextUtils.equals(eventName, PlayerEventDispatcher.getKeyEventName(85, 1))) {

            // Enter, center and play/pause toggle playback only in full window and never for a VIP
            // video. While an ad plays they do nothing.
            boolean isExecute = fullScreen && videoInfo != null && !videoInfo.isVipVideo();
            TVCommonLog.i(tag, "onEvent: isExecute = [" + isExecute + "]");
            if (isExecute) {
                if (mediaPlayerManager.isPlayingAd()) {
                    TVCommonLog.i(tag, "onEvent: playing ad, don't do anything");
                } else if (mediaPlayerManager.isPaused()) {
                    startPlayer();
                } else if (mediaPlayerManager.isPlaying()) {
                    if (!isMenuShownByKey) {
                        pausePlayer();
                    }
                }
            }
        } else if (TextUtils.equals(eventName, PlayerEventDispatcher.getKeyEventName(19, 1))) {
            showPrevEpisodeMenu();
        } else if (TextUtils.equals(eventName, PlayerEventDispatcher.getKeyEventName(20, 1))) {
            showNextEpisodeMenu();
        } else if (TextUtils.equals(eventName, PlayerEventDispatcher.getKeyEventName(82, 1))) {
            // In full window the menu key closes a menu that was not opened by key, or opens a
            // hidden menu at the MORE item, and then resetMenu clears the switch panel. A menu
            // opened by key returns early and is left untouched.
            if (fullScreen && mediaPlayerManager != null) {
                if (isShowing()) {
                    if (isMenuShownByKey) {
                        return null;
                    } else {
                        closeMenu(true, false);
                    }
                } else {
                    showMenu(FirstMenuDynamicItemInfo.MenuItemType.MORE);
                }
                resetMenu();
            }
        } else if (TextUtils.equals(eventName, "completion")
                || TextUtils.equals(eventName, "loading")) {
            // Completion or loading closes a visible menu without animation.
            if (isShowing()) {
                closeMenu(false, true);
            }
        } else if (TextUtils.equals(eventName, "menuViewClose") && fullScreen && mediaPlayerManager != null
                && mediaPlayerManager.isPaused() && !mediaPlayerManager.isPlaying()) {
            showMenu(FirstMenuDynamicItemInfo.MenuItemType.PAUSE);
        }
        return null;
    }

    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        // Leaving full window drops key mode and the switch panel and then closes the menu without
        // animation. Every opening path checks fullScreen, so the menu stays closed until the
        // player is full window again.
        if (!fullScreen) {
            resetMenu();
            closeMenu(false, false);
        }
    }

    private void showNextEpisodeMenu() {
        if (!fullScreen)
            return;
        showNextMenu();
    }

    private void showPrevEpisodeMenu() {
        if (!fullScreen)
            return;
        showPrevMenu();
    }

    /**
     * On the last episode only a toast is shown. Otherwise MenuHelper.prepareSwitch receives the
     * current video info, the view is inflated if needed and forced visible, and the switch panel
     * is refilled with the URL of the following item.
     */
    private void showNextMenu() {
        if (mediaPlayerManager == null || mediaPlayerManager.getVideoInfo() == null)
            return;
        if (isLastEpisode(mediaPlayerManager.getVideoInfo())) {
            ToastTipsNew.obtain().showText(QQLiveApplication.getAppContext().getString(2131493057));
            return;
        }
        MenuHelper.prepareSwitch(mediaPlayerManager.getVideoInfo());
        if (!isInflated())
            createView();
        if (moduleView == null)
            return;
        if (((FirstMenuView) moduleView).getVisibility() != View.VISIBLE) {
            ((FirstMenuView) moduleView).setVisibility(View.VISIBLE);
        }
        ((FirstMenuView) moduleView).resetSwitchView();
        ((FirstMenuView) moduleView).showSwitchView(getNeighborUrls(true), true);
        isMenuShownByKey = true;
    }

    /**
     * Mirrors showNextMenu for the previous item: on the first episode it shows a toast, otherwise
     * it fills the switch panel with the preceding URL and passes false to showSwitchView.
     */
    private void showPrevMenu() {
        if (mediaPlayerManager == null || mediaPlayerManager.getVideoInfo() == null)
            return;
        if (isFirstEpisode(mediaPlayerManager.getVideoInfo())) {
            ToastTipsNew.obtain().showText(QQLiveApplication.getAppContext().getString(2131493058));
            return;
        }
        MenuHelper.prepareSwitch(mediaPlayerManager.getVideoInfo());
        if (!isInflated())
            createView();
        if (moduleView == null)
            return;
        if (((FirstMenuView) moduleView).getVisibility() != View.VISIBLE) {
            ((FirstMenuView) moduleView).setVisibility(View.VISIBLE);
        }
        ((FirstMenuView) moduleView).resetSwitchView();
        ((FirstMenuView) moduleView).showSwitchView(getNeighborUrls(false), false);
        isMenuShownByKey = true;
    }

    /**
     * Returns null when there is no current video or the collection is empty. The neighbor index
     * is the current index found by indexOf, plus one when isCurrent is true or minus one when it
     * is false. For example, index 3 in a 10-item list gives 4 or 2. An index outside the list,
     * such as -1 for the first item, leaves neighborUrl unset, and only currentUrl is filled.
     */
    private NeighborUrls getNeighborUrls(boolean isCurrent) {
        if (mediaPlayerManager == null
                || mediaPlayerManager.getVideoInfo() == null
                || mediaPlayerManager.getVideoInfo().getCurrentVideo() == null
                || mediaPlayerManager.getVideoInfo().getVideoCollection() == null
                || mediaPlayerManager.getVideoInfo().getVideoCollection().items == null
                || mediaPlayerManager.getVideoInfo().getVideoCollection().items.isEmpty())
            return null;
        NeighborUrls urls = new NeighborUrls();
        ArrayList<Video> list = mediaPlayerManager.getVideoInfo().getVideoCollection().items;
        Video currentVideo = mediaPlayerManager.getVideoInfo().getCurrentVideo();
        urls.currentUrl = currentVideo.getUrl();
        int currentIndex = list.indexOf(currentVideo);
        if (isCurrent) {
            currentIndex += 1;
        } else {
            currentIndex -= 1;
        }
        if (currentIndex >= 0 && currentIndex < list.size()
                && list.get(currentIndex) != null) {
            urls.neighborUrl = list.get(currentIndex).getUrl();
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(tag, "currentUrl : " + urls.currentUrl + " lastUrl : " + urls.neighborUrl);
        }
        return urls;
    }

    /**
     * The current video is last when indexOf finds it at size - 1, for example index 9 of 10. A
     * missing or empty collection counts as not last.
     */
    private boolean isLastEpisode(TVMediaPlayerVideoInfo videoInfo) {
        if (videoInfo == null
                || videoInfo.getVideoCollection() == null
                || videoInfo.getVideoCollection().items == null
                || videoInfo.getVideoCollection().items.isEmpty())
            return false;
        VideoCollection collection = videoInfo.getVideoCollection();
        Video currentVideo = videoInfo.getCurrentVideo();
        return collection.items.indexOf(currentVideo) == collection.items.size() - 1;
    }

    /**
     * The current video is first when indexOf finds it at index 0. A missing or empty collection
     * counts as not first.
     */
    private boolean isFirstEpisode(TVMediaPlayerVideoInfo videoInfo) {
        if (videoInfo == null
                || videoInfo.getVideoCollection() == null
                || videoInfo.getVideoCollection().items == null
                || videoInfo.getVideoCollection().items.isEmpty())
            return false;
        VideoCollection collection = videoInfo.getVideoCollection();
        Video currentVideo = videoInfo.getCurrentVideo();
        return collection.items.indexOf(currentVideo) == 0;
    }

    /**
     * Any pending auto-hide is cancelled first, so showing the menu again restarts the timeout.
     */
    private void showMenu(FirstMenuDynamicItemInfo.MenuItemType itemType) {
        getMainHandler().removeCallbacks(autoHideRunnable);
        // Read before the view is shown, so the progress timer and the first_menu_open event start
        // only when the menu goes from hidden to shown, not when an open menu is refreshed.
        boolean wasShowing = isShowing();
        if (!isInflated()) createView();
        ((FirstMenuView) moduleView).showMenu(itemType, mediaPlayerManager);
        // The like item is seeded with the current count and liked state that LikeManagerProxy
        // holds for the current vid.
        if (((FirstMenuView) moduleView).hasLikeItem()) {
            String vid = getCurrentVid();
            VideoLikeData videoLikeData = new VideoLikeData(vid, LikeManagerProxy.getInstance().getLikeCount(vid),
                    LikeManagerProxy.getInstance().isLiked(vid), false);
            ((FirstMenuView) moduleView).setVideoLikeData(videoLikeData);
        }

        if (!wasShowing) {
            getCountdownTimer().start();
            notifyEventBus("first_menu_open");
        }

        // a paused menu stays open until the user acts
        if (itemType != FirstMenuDynamicItemInfo.MenuItemType.PAUSE || !mediaPlayerManager.isPaused()) {
            // Six seconds here, while later key activity and the play click reschedule with
            // autoHideDelay.
            getMainHandler().postDelayed(autoHideRunnable, 6000L);
        }
    }

    @Subscribe
    public void updateLikeCount(VideoLikeData likeData) {
        // Broadcasts flagged skipUpdate are ignored. Other broadcasts are applied only when the
        // view exists, has a like item and the vid equals a non-empty current vid, so likes for
        // other videos do not reach this menu.
        if (likeData.skipUpdate) return;
        if (moduleView != null
                && ((FirstMenuView) moduleView).hasLikeItem()
                && TextUtils.equals(likeData.vid, getCurrentVid())
                && !TextUtils.isEmpty(getCurrentVid())) {
            ((FirstMenuView) moduleView).applyLikeData(likeData);
        }
    }

    /**
     * Clears key mode and, when the view is visible, empties and hides the switch panel. Before
     * inflation moduleView is null and only the flag changes.
     */
    private void resetMenu() {
        if (isMenuShownByKey) {
            isMenuShownByKey = false;
        }
        if (moduleView != null
                && ((FirstMenuView) moduleView).getVisibility() == View.VISIBLE) {
            ((FirstMenuView) moduleView).resetSwitchView();
            ((FirstMenuView) moduleView).hideSwitchView();
        }
    }

    /**
     * The auto-hide is cancelled and the timer stopped even when the menu is already hidden, so
     * neither can fire later. Only a menu that is showing is hidden and announces
     * first_menu_close; isAnim and isKeyDown are passed straight to hideMenu.
     */
    private void closeMenu(boolean isAnim, boolean isKeyDown) {
        getMainHandler().removeCallbacks(autoHideRunnable);
        if (utilsTimer != null) {
            getCountdownTimer().stop();
        }
        if (!isShowing())
            return;
        ((FirstMenuView) moduleView).hideMenu(isAnim, isKeyDown);
        notifyEventBus("first_menu_close");
    }

    private void startPlayer() {
        MediaPlayerManager player = mediaPlayerManager;
        if (player != null) {
            TVCommonLog.i(tag, "startPlayer: start player");
            // A false return from start is only logged; nothing is retried.
            if (!player.start()) {
                TVCommonLog.w(tag, "startPlayer: player is starting");
            }
        }
    }

    private void pausePlayer() {
        MediaPlayerManager player = mediaPlayerManager;
        if (player != null) {
            // While the player is buffering, a device setting read through TvBaseHelper can drop
            // the pause. In every other case the pause goes through.
            if (player.isBuffering()) {
                TVCommonLog.i(tag, "pausePlayer: is buffering");
                if (TvBaseHelper.isDropPauseWhenBuffering()) {
                    TVCommonLog.i(tag, "pausePlayer: drop pause");
                    return;
                }
            }
            TVCommonLog.i(tag, "pause player");
            player.pause();
        } else {
            TVCommonLog.w(tag, "pausePlayer: mMediaPlayerMgr is NULL");
        }
    }

    @Override
    public void notifyEventBus(String typeId, Object... params) {
        // Posts a bare player event named typeId through playerContext, not the global EventBus,
        // and only while the presenter is active. Any extra params are not forwarded.
        if (isActive && playerContext != null) {
            playerContext.postEvent(PlayerEventFactory.create(typeId));
        }
    }

    private UpdateTimer getCountdownTimer() {
        // Built once on the main looper with seconds as its unit. Its clock is the player's
        // current position, or 0 with no player, and each update refreshes the view's progress
        // only while the menu is showing.
        if (utilsTimer == null) {

            utilsTimer = new UpdateTimer(Looper.getMainLooper(), TimeUnit.SECONDS) {
                @Override
                protected long getCurrentTime() {
                    if (mediaPlayerManager == null) return 0;
                    return mediaPlayerManager.getCurrentPosition();
                }

                @Override
                public void onUpdate() {
                    if (isShowing()) {
                        ((FirstMenuView) moduleView).updateProgress(mediaPlayerManager);
                    }
                }
            };

        }
        return utilsTimer;
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent var) {
        return null;
    }

    @Override
    public void onExit() {
        super.onExit();
        // Unregisters from EventBus and cancels the post-play hide, then resets and closes the
        // menu without animation. closeMenu also removes the auto-hide and stops the timer, so
        // nothing stays posted after exit.
        EventBus.getDefault().unregister(this);
        getMainHandler().removeCallbacks(hideAfterPlayRunnable);
        resetMenu();
        closeMenu(false, false);
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        MediaPlayerManager videoPlayerContext = mediaPlayerManager;
        int keyCode = event.getKeyCode();
        if (TVCommonLog.isDebug())
            TVCommonLog.d(tag, "onFirstMenuViewKey() called with: event = [" + event + "]");
        // Keys are handled only in full window, and the ad controller gets first claim: a key it
        // takes is consumed here.
        if (!fullScreen) {
            TVCommonLog.i(tag, "onPauseViewKey: Not full window! This key should not come here.");
            return false;
        }
        if (videoPlayerContext != null && videoPlayerContext.getPlayerController().handleAdKeyEvent(event)) {
            TVCommonLog.i(tag, "onPauseViewKey: ad need key, block this key");
            return true;
        } else {
            if (videoPlayerContext == null)
                TVCommonLog.w(tag, "onPauseViewKey: mediaPlayerMgr is NULL");
        }
        // Only key-up is acted on. Menu, back/escape and up/down return true and are consumed. Any
        // other key resets the auto-hide to autoHideDelay while playing with the menu shown, and
        // returns false so other handlers still see it.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                    if (isShowing() && !isMenuShownByKey) {
                        closeMenu(true, false);
                    }
                    return true;
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    // Back resumes playback as well as closing, so leaving the pause menu this way
                    // never leaves the player paused.
                    startPlayer();
                    resetMenu();
                    closeMenu(true, false);
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                    showPrevEpisodeMenu();
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    showNextEpisodeMenu();
                    return true;
                default:
                    if (videoPlayerContext != null && !videoPlayerContext.isPaused() && isShowing()) {
                        getMainHandler().removeCallbacks(autoHideRunnable);
                        getMainHandler().postDelayed(autoHideRunnable, autoHideDelay);
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Posted one second after a played event when the switch panel was opened by key. Unlike
     * autoHideRunnable it also resets key mode and closes without animation.
     */
    private Runnable hideAfterPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                resetMenu();
                closeMenu(false, false);
            }
        }
    };

    /**
     * Fired by the timeout: closes a showing menu with animation and leaves isMenuShownByKey
     * unchanged.
     */
    private Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                closeMenu(true, false);
            }
        }
    };

    @Override
    public void onItemClick(FirstMenuDynamicItemInfo.MenuItemType itemType, View view) {
        TVCommonLog.i(tag, "MenuItemType = " + itemType);
        if (!fullScreen) return;
        if (mediaPlayerManager == null) return;
        switch (itemType) {
            // PAUSE toggles playback. Resuming schedules the auto-hide, while pausing cancels it
            // so the menu stays open; both report under play_control.
            case PAUSE:
                if (mediaPlayerManager.isPaused()) {
                    startPlayer();
                    getMainHandler().postDelayed(autoHideRunnable, autoHideDelay);
                    reportMenuClick("play_control", "play", "", "");
                } else if (mediaPlayerManager.isPlaying()) {
                    getMainHandler().removeCallbacks(autoHideRunnable);
                    pausePlayer();
                    reportMenuClick("play_control", "pause", "", "");
                }
                break;
            case LIKE:
                ((FirstMenuView) moduleView).toggleLike(getCurrentVid());
                break;
            case PGC:
            case POSITIVE:
                // The clicked view's tag carries the item whose action is started; the report then
                // reads pgc_id or cover_id from the action's parameters.
                Object o = view.getTag();
                if (o instanceof FirstMenuDynamicItemInfo) {
                    FirstMenuDynamicItemInfo item = (FirstMenuDynamicItemInfo) o;
                    ActionValueMap params = StringUtils.toActionValueMap(item.action);
                    WindowPlayerManager.getInstance().startAction(item.action.actionId, params);
                    if (itemType == FirstMenuDynamicItemInfo.MenuItemType.PGC) {
                        reportMenuClick("blogger", "", params.getString("pgc_id"), "");
                    } else {
                        reportMenuClick("full_video", "", "", params.getString("cover_id"));
                    }
                }
                break;
            case MORE:
                // MORE closes this menu and posts menu_view_show so that another menu can take
                // over.
                closeMenu(true, false);
                reportMenuClick("more", "", "", "");
                notifyEventBus("menu_view_show");
                break;
        }
    }

    @Override
    public void onPageShow() {
        // A page show from the view plays the next video. Only a successful switch reports down
        // with the vid the player then returns, and closes a showing menu.
        if (mediaPlayerManager.playNext()) {
            reportSwitchClick(mediaPlayerManager.getVid(), "down");
            if (isShowing()) {
                closeMenu(false, true);
            }
        }
    }

    @Override
    public void onPageHide() {
        // A page hide from the view plays the previous video. Only a successful switch reports up
        // and closes a showing menu.
        if (mediaPlayerManager.playPrevious()) {
            reportSwitchClick(mediaPlayerManager.getVid(), "up");
            if (isShowing()) {
                closeMenu(false, true);
            }
        }
    }

    private void reportSwitchClick(String vid, String command) {
        UniformStatData statData = StatUtil.getInitedStatData();
        Properties properties = new Properties();
        properties.put("vid", vid);
        properties.put("command", command);
        statData.setElementData("", "", "", "", "", "", "shortvideo_player_switch_btn_click");
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * Empty arguments are left out of the properties, so one method serves every button. For
     * example, play_control with pause sends only btn_name and playbtn_status.
     */
    private void reportMenuClick(String btnName, String playbtnStatus, String bloggerId, String fullvideoVid) {
        UniformStatData statData = StatUtil.getInitedStatData();
        Properties properties = new Properties();
        properties.put("btn_name", btnName);
        if (!TextUtils.isEmpty(playbtnStatus)) {
            properties.put("playbtn_status", playbtnStatus);
        }
        if (!TextUtils.isEmpty(bloggerId)) {
            properties.put("bloggerid", bloggerId);
        }
        if (!TextUtils.isEmpty(fullvideoVid)) {
            properties.put("fullvideo_vid", fullvideoVid);
        }
        statData.setElementData("", "", "", "", "", "", "shortvideo_player_menu_btn_click");
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(statData);
    }

    @Override
    public boolean isShowing() {
        // A menu running its hide animation counts as not showing. Close paths therefore do not
        // hide it twice, and showMenu treats it as hidden, restarting the timer and the open
        // event.
        return super.isShowing() && !((FirstMenuView) moduleView).isHiding();
    }

    private Handler getMainHandler() {
        if (mainHandler == null) {
            // Bound to the application's main looper, so posted runnables touch the view on the UI
            // thread.
            mainHandler = new Handler(QQLiveApplication.getAppContext().getMainLooper());
        }
        return mainHandler;
    }

    public boolean onInterceptKeyEvent(KeyEvent event) {
        return false;
    }

    public void onUnhandledKeyEvent(KeyEvent event) {

    }
}
