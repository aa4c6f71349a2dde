/*
 * Drives the player's menu panel from player events. onEnter registers for a list of player event
 * names and for EventBus follow events, and onEvent sends each name to a handler that hides,
 * refreshes or opens the MenuView. Each open path first asks isOkToShowMenu, which needs full
 * screen, a menu source, no switch in progress and no seamless switch. It then calls createView()
 * and returns if there is still no view. Three flags carry state between events: menuReady,
 * playingAd and speedFocusRequested. They are cleared on enter and on openPlay and read when the
 * menu opens, and opening also sends statistics reports.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.logic.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.arch.viewmodels.event.FollowEvent;
import com.tencent.qqlivetv.eventbus.EventBus;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.model.danmaku.DanmakuSettingManager;
import com.tencent.qqlivetv.model.kanta.KanTaManager;
import com.tencent.qqlivetv.model.multiangle.MultiAngleHelper;
import com.tencent.qqlivetv.model.multiangle.MultiAngleReporter;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import app.keys.KeyEventUtils2;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerConstants;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.LiveStyleControl;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.tvplayer.module.menu.PicTextEpisodeListViewAdapter;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.utils.StringUtils;
import com.tencent.qqlivetv.tvplayer.model.DefinitionLoginPrivilege;
import com.tencent.qqlivetv.widget.toast.ToastTipsNew;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.PlayerModuleListener;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.business.PlaySpeeding;
import com.tencent.qqlivetv.windowplayer.module.view.MenuView;

import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every use of the inherited moduleView casts it to MenuView, so the layout that initView sets on
 * the host must produce a MenuView or the cast fails at runtime.
 */
public class MenuViewPresenter extends Presenter implements PlayerModuleListener {
    private final String logTag;
    /**
     * Set true by videosUpdate, videoUpdate and multiangle_update, and cleared by stop, openPlay
     * and onEnter. hasMenuSource falls back to it when the video is neither multi-angle nor
     * pre-play.
     */
    private boolean menuReady;
    /**
     * Set true on prepared and cleared on openPlay and onEnter. While it is true, the open paths
     * skip the loading_menu_callup report, and initView passes it to setPlayingVideo.
     */
    private boolean playingAd;
    /**
     * Set by request_play_speed_focus and cleared by the next onKeycodeMenu or onDpadDown that
     * reaches its tab selection. That call then tries selectMenuTab2(12).
     */
    private boolean speedFocusRequested;
    private DefinitionLoginPrivilege.ITVDefSwitchLoginListener defSwitchLoginListener;

    /**
     * The flags start in the same state that resetFlags restores.
     */
    public MenuViewPresenter(String str, WindowHost windowHost) {
        super(str, windowHost);
        this.logTag = "MenuViewPresenter";
        this.menuReady = false;
        this.playingAd = false;
        this.speedFocusRequested = false;
    }

    @Override
    public void onEnter(MediaPlayerManager mediaPlayerManager, PlayerContext playerContext) {
        super.onEnter(mediaPlayerManager, playerContext);
        // Flags left from any earlier session are cleared before any event is registered and can
        // arrive.
        resetFlags();
        // prepared and openPlay are registered one at a time at high priority. The rest are
        // registered below as one list, with no priority argument.
        getEventDispatcher().registerEvent("prepared", TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this, null);
        getEventDispatcher().registerEvent("openPlay", TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this, null);
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("completion");
        arrayList.add("play");
        arrayList.add("error");
        arrayList.add("videosUpdate");
        arrayList.add("subVideosUpdate");
        arrayList.add("statusbarToMenu");
        arrayList.add("videoUpdate");
        // Short-video players don't get the two key events, so those key branches of onEvent never
        // fire there. menu_view_show still reaches onKeycodeMenu for them.
        if (!"shortVideo".equals(getPlayerType())) {
            arrayList.add(KeyEventUtils2.buildKeyEventName(82, 1));
            arrayList.add(KeyEventUtils2.buildKeyEventName(20, 1));
        }
        arrayList.add("multiangle_play_entryview_list");
        arrayList.add("switchDefinition");
        arrayList.add("switchDefinitionInnerStar");
        arrayList.add("switchAudioTrack");
        arrayList.add("multiangle_update");
        arrayList.add("mid_ad_start");
        arrayList.add("mid_ad_end");
        arrayList.add("postroll_ad_prepared");
        arrayList.add("adPreparing");
        arrayList.add("adPrepared");
        arrayList.add("showRemmen");
        arrayList.add("hideRemmen");
        arrayList.add("MATCH_MULTIANGLE_FAILCODE_UPDATE");
        arrayList.add("MENUVIEW_HIDE");
        arrayList.add("stop");
        arrayList.add("def_guide_show");
        arrayList.add("menu_view_update");
        arrayList.add("loading");
        arrayList.add("CHILD_CLOCK_CHOOSED");
        arrayList.add("KANTA_DATA_UPDATE");
        arrayList.add("SHOW_KANTA_MENU");
        arrayList.add("request_play_speed_focus");
        arrayList.add("play_speed_update");
        arrayList.add("danmaku_repoort_show");
        arrayList.add("show_dolby_audio_exit_view");
        arrayList.add("pay_def_need_pay");
        arrayList.add("pay_def_need_login");
        arrayList.add("menu_view_show");
        arrayList.add("adPlay");
        arrayList.add("adplayed");
        // Each registered name is delivered to onEvent. CHILD_CLOCK_CHOOSED is registered but has
        // an empty branch there.
        getEventDispatcher().register(arrayList, this);
        // If a view already exists from an earlier session, it is pointed at the new manager and
        // context. A view built later gets them from bindPlayer in initView.
        if (this.moduleView != null) {
            ((MenuView) this.moduleView).updatePlayer(mediaPlayerManager, playerContext);
        }
        // The check keeps a second onEnter from registering again, which greenrobot EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        TVCommonLog.i("MenuViewPresenter", "onEnter");
    }

    /**
     * EventBus delivers this on the main thread because it touches the view. The event is handed
     * to setPanelData as is, and is dropped while no view exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFollowEventCloud(FollowEvent followEvent) {
        if (this.moduleView != null) {
            ((MenuView) this.moduleView).setPanelData(followEvent);
        }
    }

    /**
     * Shared by onEnter and the openPlay event, so a new video starts with no ready menu, no
     * playing flag and no pending speed-focus request.
     */
    private void resetFlags() {
        this.menuReady = false;
        this.playingAd = false;
        this.speedFocusRequested = false;
    }

    /**
     * Names are tested in order and the first match wins, so a name that appears in two conditions
     * is handled by the earlier one. The method returns null for every event.
     */
    @Override
    @SuppressLint({"StringFormatMatches"})
    public EventResult onEvent(PlayerEvent playerEvent) {
        String name = playerEvent.getName();
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("MenuViewPresenter", "onEvent: eventName = [" + name + "]");
        }
        // The menu key event and menu_view_show both open the menu. Argument 0 is a tab id that
        // defaults to -1, which onKeycodeMenu treats as "no tab requested".
        if (TextUtils.equals(name, KeyEventUtils2.buildKeyEventName(82, 1)) || TextUtils.equals(name, "menu_view_show")) {
            onKeycodeMenu(PlayerUtils.getArg(playerEvent, Integer.class, 0, -1).intValue());
        } else if (TextUtils.equals(name, KeyEventUtils2.buildKeyEventName(20, 1))) {
            onDpadDown();
        } else if (TextUtils.equals(name, "statusbarToMenu")) {
            // Only marks the view as opened from the status bar. Nothing is shown here.
            if (this.moduleView != null) {
                ((MenuView) this.moduleView).setIsFromStatusbar(true);
            }
        } else if (TextUtils.equals(name, "stop")) {
            // stop clears only menuReady. playingAd and speedFocusRequested keep their values
            // until openPlay or the next enter.
            this.menuReady = false;
            TVCommonLog.i("MenuViewPresenter", " TVMediaPlayerConstants.EVENT_NAME.OPEN_PLAY   MENU_READY =  false");
        } else if (TextUtils.equals(name, "openPlay")) {
            // All three flags are reset before onOpenPlay, which clears playingAd once more and
            // refreshes the view.
            resetFlags();
            TVCommonLog.i("MenuViewPresenter", " TVMediaPlayerConstants.EVENT_NAME.OPEN_PLAY   mIsPlayingAD = false");
            onOpenPlay();
        } else if (TextUtils.equals(name, "prepared")) {
            this.playingAd = true;
            TVCommonLog.i("MenuViewPresenter", " TVMediaPlayerConstants.EVENT_NAME.PREPARED   mIsPlayingAD = false 2");
            this.playingAd = true;
            // If the menu is visible when prepared arrives, the video info gets autoNext off and
            // HDR on. The view is told a video is playing whether or not it is visible.
            if (this.moduleView != null) {
                if (((MenuView) this.moduleView).getVisibility() == View.VISIBLE) {
                    TVMediaPlayerVideoInfo tVMediaPlayerVideoInfo = null;
                    if (this.mediaPlayerManager != null) {
                        tVMediaPlayerVideoInfo = this.mediaPlayerManager.getVideoInfo();
                    }
                    if (tVMediaPlayerVideoInfo != null) {
                        tVMediaPlayerVideoInfo.setAutoNext(false);
                        tVMediaPlayerVideoInfo.setHdr(true);
                    }
                }
                ((MenuView) this.moduleView).setPlayingVideo(true);
            }
        } else if (TextUtils.equals(name, "play")) {
            onPlay();
        } else if (StringUtils.equalsAny(name, new String[]{"adPrepared", "adPlay", "adplayed"})) {
            if (this.moduleView != null) {
                ((MenuView) this.moduleView).hideMenu2(false, false);
            }
        } else if (TextUtils.equals(name, "postroll_ad_prepared") || TextUtils.equals(name, "showRemmen")) {
            if (this.moduleView != null) {
                ((MenuView) this.moduleView).hideMenu2(true, false);
            }
            TVCommonLog.i("MenuViewPresenter", " SHOW_RECOMMEN or POSTROLL_AD_PREPARED  mIsPlayingAD = true ");
        } else if (TextUtils.equals(name, "completion") || TextUtils.equals(name, "mid_ad_start") || TextUtils.equals(name, "adPreparing") || TextUtils.equals(name, "startBuffer") || TextUtils.equals(name, "showRemmen") || TextUtils.equals(name, "loading") || TextUtils.equals(name, "show_dolby_audio_exit_view") || TextUtils.equals(name, "danmaku_repoort_show")) {
            if (this.moduleView != null) {
                ((MenuView) this.moduleView).hideMenu2(false, false);
            }
        } else if (TextUtils.equals(name, "error")) {
            onError();
        } else if (TextUtils.equals(name, "subVideosUpdate")) {
            onSubVideosUpdate(playerEvent);
        } else if (TextUtils.equals(name, "videosUpdate")) {
            TVCommonLog.i("MenuViewPresenter", " VIDEOS_UPDATE   MENU_READY = true");
            this.menuReady = true;
            onVideosUpdate();
        } else if (TextUtils.equals(name, "videoUpdate")) {
            TVCommonLog.i("MenuViewPresenter", " VIDEO_UPDATE   MENU_READY = true");
            this.menuReady = true;
            onVideoUpdate();
        } else if (TextUtils.equals(name, "multiangle_play_entryview_list")) {
            // Only multi-angle videos react to the entry-list event. onMultiAngleShow then opens
            // the menu without going through isOkToShowMenu.
            MediaPlayerManager mediaPlayerManager = this.mediaPlayerManager;
            if (mediaPlayerManager != null && MultiAngleHelper.getMultiAngleFlag(mediaPlayerManager.getVideoInfo())) {
                onMultiAngleShow();
            }
        } else if (TextUtils.equals(name, "switchDefinition") || TextUtils.equals(name, "switchDefinitionInnerStar") || TextUtils.equals(name, "switchAudioTrack")) {
            // Definition and audio-track switches share one handler.
            onSwitchDef();
        } else if (TextUtils.equals(name, "multiangle_update")) {
            // menuReady is set before the refresh, so a menu key pressed afterwards passes
            // hasMenuSource.
            this.menuReady = true;
            TVCommonLog.i("MenuViewPresenter", " MULTIANGLE_UPDATE   MENU_READY = true");
            onMultiAngleUpdate();
        } else if (TextUtils.equals(name, "MATCH_MULTIANGLE_FAILCODE_UPDATE")) {
            onMultiAngleAuthFailUpdate(playerEvent);
        } else if (TextUtils.equals(name, "def_guide_show")) {
            if (this.moduleView != null) {
                ((MenuView) this.moduleView).hideMenu2(false, false);
            }
        } else if (TextUtils.equals(name, "MENUVIEW_HIDE")) {
            // Arguments 0 and 1 are read as Booleans, each false when missing. The call is made
            // only while the view is visible.
            if (this.moduleView != null && ((MenuView) this.moduleView).getVisibility() == View.VISIBLE) {
                ((MenuView) this.moduleView).hideMenu2(PlayerUtils.getArg(playerEvent, Boolean.class, 0, Boolean.FALSE).booleanValue(), PlayerUtils.getArg(playerEvent, Boolean.class, 1, Boolean.FALSE).booleanValue());
            }
        } else if (TextUtils.equals(name, "menu_view_update")) {
            onMenuViewUpdate();
        } else if (TextUtils.equals(name, "KANTA_DATA_UPDATE")) {
            onKantaDataUpdate();
        } else if (TextUtils.equals(name, "SHOW_KANTA_MENU")) {
            onKantaMenuShow();
        } else if (TextUtils.equals(name, "request_play_speed_focus")) {
            // Only records the request. The next onKeycodeMenu or onDpadDown uses it and clears
            // it.
            this.speedFocusRequested = true;
        } else if (TextUtils.equals(name, "play_speed_update")) {
            // The menu is closed first, then a toast is shown with the current speed. Nothing
            // happens without a view.
            if (this.moduleView != null) {
                ((MenuView) this.moduleView).hideMenu2(false, false);
                Context context = ((MenuView) this.moduleView).getContext();
                // The player's speed in the speed table PlaySpeeding formats; "" at the original speed.
                String speedText = this.mediaPlayerManager == null ? "" : PlaySpeeding.formatSpeedText(
                        this.mediaPlayerManager.getPlayer().getPlaySpeed());
                if (!TextUtils.isEmpty(speedText)) {
                    ToastTipsNew.obtain().showText(String.format(context.getString(2131493203, speedText), 0));
                }
            }
        } else if (TextUtils.equals(name, "CHILD_CLOCK_CHOOSED")) {
            // no menu change for this event
        } else {
            // Any name not matched above ends here. It does nothing unless it is one of the two
            // pay-definition events, which close the menu.
            if ((TextUtils.equals(name, "pay_def_need_pay") || TextUtils.equals(name, "pay_def_need_login")) && this.moduleView != null) {
                ((MenuView) this.moduleView).hideMenu2(false, false);
            }
        }
        return null;
    }

    /**
     * The player fragments hand in their definition-login listener. The "pay_def_need_login" event
     * is answered by VideoPay, which opens the login page, so this menu only keeps the listener.
     */
    public void setDefSwitchLoginLsn(DefinitionLoginPrivilege.ITVDefSwitchLoginListener listener) {
        this.defSwitchLoginListener = listener;
    }

    /**
     * Sets the layout on the host and takes its view as the MenuView, starting hidden. It then
     * binds the current player and context, refreshes the tab bar and copies playingAd, so a view
     * built mid-playback matches the flags seen so far.
     */
    public MenuView initView(WindowHost windowHost) {
        windowHost.setLayout(2131361989);
        this.moduleView = (MenuView) windowHost.getView();
        ((MenuView) this.moduleView).setVisibility(View.GONE);
        ((MenuView) this.moduleView).bindPlayer(this.mediaPlayerManager, this.playerContext);
        ((MenuView) this.moduleView).refreshTabBar();
        ((MenuView) this.moduleView).setPlayingVideo(this.playingAd);
        return (MenuView) this.moduleView;
    }

    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        // Leaving full screen closes any open menu, because showing requires full screen
        // anyway.
        if (!this.fullScreen) {
            if (this.moduleView != null) {
                ((MenuView) this.moduleView).hideMenu2(false, false);
            }
        }
    }

    /**
     * Returns true at once for a multi-angle video or a current video flagged isPrePlay. Any other
     * case, including a missing manager, returns menuReady. Example: a pre-play video can open the
     * menu before videosUpdate arrives, while an ordinary video with menuReady false cannot.
     */
    private boolean hasMenuSource() {
        Video video;
        MediaPlayerManager mediaPlayerManager = this.mediaPlayerManager;
        if (mediaPlayerManager == null || (!MultiAngleHelper.getMultiAngleFlag(mediaPlayerManager.getVideoInfo()) && ((video = this.mediaPlayerManager.getVideo()) == null || !video.isPrePlay))) {
            return this.menuReady;
        }
        return true;
    }

    private void onMultiAngleAuthFailUpdate(PlayerEvent playerEvent) {
        if (this.moduleView != null) {
            // The fail code, 0 when missing, is passed straight on as the live menu index.
            int intValue = PlayerUtils.getArg(playerEvent, Integer.class, 0, 0).intValue();
            TVCommonLog.i("MenuViewPresenter", "dealPlayerMatchMultiAngleAuthFailCodeUpdateEvent: failCode = [" + intValue + "]");
            ((MenuView) this.moduleView).setLiveMenuIndex(intValue);
        }
    }

    public void showMenu() {
        // Same as the menu key with no tab argument, so the tab is chosen by the fallback rules.
        onKeycodeMenu(-1);
    }

    /**
     * Picks a tab in a fixed order and stops at the first selectMenuTab2 that succeeds. The order
     * is the requested tab i, then tab 8 for non-VIP videos in danmaku mode 1, then tab 12 if
     * speed focus is pending, then the pre-play and video-type rules. The menu is shown and
     * reported afterwards.
     */
    public void onKeycodeMenu(int i) {
        boolean isOkToShowMenu = isOkToShowMenu();
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("MenuViewPresenter", "dealPlayerKeycodeMenuEvent() called  isOkToShowMenu =  " + isOkToShowMenu);
        }
        if (isOkToShowMenu) {
            TVCommonLog.i("MenuViewPresenter", "dealPlayerKeycodeMenuEvent");
            createView();
            if (this.moduleView == null) {
                return;
            }
            TVMediaPlayerVideoInfo tVMediaPlayerVideoInfo = null;
            if (this.mediaPlayerManager != null) {
                tVMediaPlayerVideoInfo = this.mediaPlayerManager.getVideoInfo();
            }
            if (tVMediaPlayerVideoInfo == null) {
                return;
            }
            // The video type steers the last fallback. Type 3 ends the call for a pre-play first
            // entry. Type 4 goes to position 1 unless the current video's level is 3.
            int b = com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils.getVideoType(tVMediaPlayerVideoInfo);
            boolean selectMenuTab2 = i != -1 ? ((MenuView) this.moduleView).selectMenuTab2(i) : false;
            if (!selectMenuTab2 && !tVMediaPlayerVideoInfo.isVipVideo() && DanmakuSettingManager.getInstance().getDanmakuMode() == 1) {
                selectMenuTab2 = ((MenuView) this.moduleView).selectMenuTab2(8);
            }
            // The pending speed request is cleared only when this line is reached. If an earlier
            // tab was selected, it stays set for the next open.
            if (!selectMenuTab2 && this.speedFocusRequested) {
                this.speedFocusRequested = false;
                selectMenuTab2 = ((MenuView) this.moduleView).selectMenuTab2(12);
            }
            if (!selectMenuTab2) {
                Video currentVideo = tVMediaPlayerVideoInfo.getCurrentVideo();
                // A pre-play first entry needs isPrePlay, a non-empty prePlayId and index 1.
                if (currentVideo != null && currentVideo.isPrePlay && !TextUtils.isEmpty(currentVideo.prePlayId) && tVMediaPlayerVideoInfo.index == 1) {
                    if (b != 3) {
                        // With a pre-play URL, tab 1 is tried and position 0 is used if that
                        // fails. With an empty URL, selectMenuTab2 is false at this point, so
                        // !false sends it straight to position 0.
                        if (!TextUtils.isEmpty(this.mediaPlayerManager.getPrePlayUrl()) ? !((MenuView) this.moduleView).selectMenuTab2(1) : !selectMenuTab2) {
                            TVCommonLog.i("MenuViewPresenter", "dealPlayerKeycodeMenuEvent select def failed!(isPrePlay)");
                            ((MenuView) this.moduleView).selectMenuTabByPosition2(0);
                        }
                    } else {
                        TVCommonLog.i("MenuViewPresenter", "dealPlayerKeycodeMenuEvent videoType == TVMediaPlayerUtils.SINGVIDEO_VIEW");
                        // Leaves without showing the menu or sending any report.
                        return;
                    }
                } else {
                    // Example: a type 4 video of level 2 gives z false and goes to position 1.
                    // Level 3 gives z true and takes the tab 1 or position 0 path like other
                    // types.
                    boolean z = currentVideo != null && currentVideo.level == 3 && b == 4;
                    if (b != 4 || z) {
                        if (!TextUtils.isEmpty(this.mediaPlayerManager.getPrePlayUrl()) ? !((MenuView) this.moduleView).selectMenuTab2(1) : !selectMenuTab2) {
                            TVCommonLog.i("MenuViewPresenter", "dealPlayerKeycodeMenuEvent select def failed!");
                            ((MenuView) this.moduleView).selectMenuTabByPosition2(0);
                        }
                    } else {
                        ((MenuView) this.moduleView).selectMenuTabByPosition2(1);
                    }
                }
            }
            ((MenuView) this.moduleView).showMenuWithType(true, false, MultiAngleReporter.MenuShowType.USER_CLICK);
            // Every show in this class, including the multi-angle auto show, is followed by
            // hideMenu2(true, true).
            TVCommonLog.i("MenuViewPresenter", "hshshshshsh   MENU_READY show dealPlayerKeycodeMenuEvent");
            ((MenuView) this.moduleView).hideMenu2(true, true);
            // The callup report is skipped while playingAd is true. btn is 1 here and in
            // onKantaMenuShow, and 2 in onDpadDown.
            if (!this.playingAd) {
                UniformStatData initedStatData = StatUtil.getInitedStatData();
                initedStatData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName, UniformStatConstants.Module.MODULE_MENU.name(), null, null, null, null, "loading_menu_callup");
                Properties properties = new Properties();
                properties.put("btn", "1");
                StatUtil.setUniformStatData(initedStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
                StatUtil.reportUAStream(initedStatData);
            }
            // reportMenuShow is sent whatever playingAd holds.
            reportMenuShow();
        }
    }

    /**
     * Opens the menu at tab 9 when KanTaManager reports the KanTa menu for the current vid, and
     * otherwise at position 0. Unlike the key paths, it sends only the callup report, not
     * reportMenuShow.
     */
    private void onKantaMenuShow() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("MenuViewPresenter", "dealKanTAMenuShow() called");
        }
        if (isOkToShowMenu()) {
            createView();
            if (this.moduleView == null) {
                return;
            }
            // z means "fall back to position 0" and stays true unless tab 9 is selected.
            boolean z = true;
            if (KanTaManager.getInstance().isKanTaMenuShow(this.mediaPlayerManager.getVid(), null)) {
                z = !((MenuView) this.moduleView).selectMenuTab2(9);
            }
            if (z) {
                TVCommonLog.i("MenuViewPresenter", "dealKanTAMenuShow:selectMenuTabByPostion");
                ((MenuView) this.moduleView).selectMenuTabByPosition2(0);
            }
            ((MenuView) this.moduleView).showMenuWithType(true, false, MultiAngleReporter.MenuShowType.USER_CLICK);
            ((MenuView) this.moduleView).hideMenu2(true, true);
            if (!this.playingAd) {
                UniformStatData initedStatData = StatUtil.getInitedStatData();
                initedStatData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName, UniformStatConstants.Module.MODULE_MENU.name(), null, null, null, null, "loading_menu_callup");
                Properties properties = new Properties();
                properties.put("btn", "1");
                StatUtil.setUniformStatData(initedStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
                StatUtil.reportUAStream(initedStatData);
            }
        }
    }

    /**
     * Works like onKeycodeMenu without a requested tab. A pre-play first entry of type 3 returns
     * at once, then tab 8 and tab 12 are tried, and position 0 is the fallback.
     */
    private void onDpadDown() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("MenuViewPresenter", "dealPlayerKeycodeDpadDownEvent() called");
        }
        if (isOkToShowMenu()) {
            createView();
            if (this.moduleView == null) {
                return;
            }
            TVMediaPlayerVideoInfo tVMediaPlayerVideoInfo = null;
            if (this.mediaPlayerManager != null) {
                tVMediaPlayerVideoInfo = this.mediaPlayerManager.getVideoInfo();
            }
            if (tVMediaPlayerVideoInfo == null) {
                return;
            }
            int b = com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils.getVideoType(tVMediaPlayerVideoInfo);
            Video currentVideo = tVMediaPlayerVideoInfo.getCurrentVideo();
            // This type 3 exit comes before any tab selection, so speedFocusRequested stays
            // pending.
            if (currentVideo != null && currentVideo.isPrePlay && !TextUtils.isEmpty(currentVideo.prePlayId) && tVMediaPlayerVideoInfo.index == 1 && b == 3) {
                TVCommonLog.i("MenuViewPresenter", "dealPlayerKeycodeDpadDownEvent videoType == TVMediaPlayerUtils.SINGVIDEO_VIEW");
                return;
            }
            boolean z = false;
            if (!tVMediaPlayerVideoInfo.isVipVideo() && DanmakuSettingManager.getInstance().getDanmakuMode() == 1) {
                z = ((MenuView) this.moduleView).selectMenuTab2(8);
            }
            // The speed attempt runs even after tab 8 succeeded, and its result replaces z.
            // Example: tab 8 selected (z true), a pending request, tab 12 fails, so z is false and
            // the view falls back to position 0.
            if (this.speedFocusRequested) {
                this.speedFocusRequested = false;
                z = ((MenuView) this.moduleView).selectMenuTab2(12);
            }
            if (!z) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d("MenuViewPresenter", "dealPlayerKeycodeDpadDownEvent select SERIES failed!");
                }
                ((MenuView) this.moduleView).selectMenuTabByPosition2(0);
            }
            ((MenuView) this.moduleView).showMenuWithType(true, false, MultiAngleReporter.MenuShowType.USER_CLICK);
            ((MenuView) this.moduleView).hideMenu2(true, true);
            // Here reportMenuShow is sent before the callup report, which uses btn 2.
            reportMenuShow();
            if (!this.playingAd) {
                UniformStatData initedStatData = StatUtil.getInitedStatData();
                initedStatData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName, UniformStatConstants.Module.MODULE_MENU.name(), null, null, null, null, "loading_menu_callup");
                Properties properties = new Properties();
                properties.put("btn", "2");
                StatUtil.setUniformStatData(initedStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
                StatUtil.reportUAStream(initedStatData);
            }
        }
    }

    private void onOpenPlay() {
        TVCommonLog.i("MenuViewPresenter", "dealPlayerOpenPlayEvent");
        this.playingAd = false;
        // Multi-angle videos get their view built here, before any key press opens it.
        if (MultiAngleHelper.getMultiAngleFlag(this.mediaPlayerManager.getVideoInfo())) {
            createView();
        }
        // Refreshes the tabs for the new video, closes any open menu and marks no video as
        // playing.
        if (this.moduleView != null) {
            ((MenuView) this.moduleView).refreshTabBar();
            ((MenuView) this.moduleView).hideMenu2(false, false);
            ((MenuView) this.moduleView).setPlayingVideo(false);
        }
    }

    private void onPlay() {
        TVCommonLog.i("MenuViewPresenter", "dealPlayerPlayEvent");
        if (this.moduleView != null) {
            // Multi-angle videos get a toast. The episode list redraws only when updateTotalTime
            // reports a change.
            if (MultiAngleHelper.getMultiAngleFlag(this.mediaPlayerManager.getVideoInfo())) {
                ((MenuView) this.moduleView).showMultiAngleToast();
            }
            if (updateTotalTime()) {
                ((MenuView) this.moduleView).updateListView();
            }
        }
    }

    /**
     * Fills an empty totalTime on the current video from the player's duration. It returns false
     * if the manager or video is missing, totalTime is already set, or the duration is under one
     * second.
     */
    private boolean updateTotalTime() {
        VideoCollection videoCollection;
        String format;
        MediaPlayerManager mediaPlayerManager = this.mediaPlayerManager;
        Video video = null;
        TVMediaPlayerVideoInfo videoInfo = mediaPlayerManager == null ? null : mediaPlayerManager.getVideoInfo();
        if (videoInfo == null) {
            videoCollection = null;
        } else {
            videoCollection = videoInfo.getVideoCollection();
        }
        if (videoInfo != null) {
            video = videoInfo.getCurrentVideo();
        }
        long duration = mediaPlayerManager == null ? 0L : mediaPlayerManager.getDuration();
        StringBuilder append = new StringBuilder().append("updateCurrentVideoTotalTime duration: ").append(duration).append(", totalTime: ");
        if (video != null) {
            format = video.totalTime;
        } else {
            format = "";
        }
        TVCommonLog.i("MenuViewPresenter", append.append(format).toString());
        if (mediaPlayerManager == null || video == null || !TextUtils.isEmpty(video.totalTime) || duration < TimeUnit.SECONDS.toMillis(1L)) {
            return false;
        }
        // Example: a duration of 125000 ms becomes "125" seconds for getDurationString. If the
        // video sits at index a in the collection, setEpisodeRange(a, a) refreshes only that item.
        // Index -1 writes nothing but still returns true.
        int a = PlayerUtils.indexOfVideo(video, videoCollection);
        if (this.moduleView != null && a != -1) {
            video.totalTime = PicTextEpisodeListViewAdapter.getDurationString(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(duration)));
            ((MenuView) this.moduleView).setEpisodeRange(a, a);
        }
        return true;
    }

    private void onError() {
        TVCommonLog.i("MenuViewPresenter", "dealPlayerErrorEvent");
        // On a player error the multi-angle menu is shown, if a view exists.
        if (this.moduleView != null) {
            ((MenuView) this.moduleView).showMultiAngleMenu();
        }
    }

    private void onSubVideosUpdate(PlayerEvent playerEvent) {
        if (this.moduleView != null) {
            // Arguments 1 and 2 are cast to Integer without checks, so the event must carry both
            // as Integers, or this throws.
            int intValue = ((Integer) playerEvent.getArgs().get(1)).intValue();
            int intValue2 = ((Integer) playerEvent.getArgs().get(2)).intValue();
            TVCommonLog.i("MenuViewPresenter", "dealPlayerSubVideosUpdateEvent start=" + intValue + ",end=" + intValue2);
            ((MenuView) this.moduleView).setEpisodeRange(intValue, intValue2);
        }
    }

    private void onVideosUpdate() {
        TVCommonLog.i("MenuViewPresenter", "dealPlayerVideosUpdateEvent");
        if (this.moduleView != null) {
            // Total time is filled in before the list redraws, so the redrawn list can show it.
            updateTotalTime();
            ((MenuView) this.moduleView).updateListView();
        }
    }

    private void onVideoUpdate() {
        TVCommonLog.i("MenuViewPresenter", "dealPlayerVideoUpdateEvent");
        // A single-video update only refreshes the danmaku menu.
        if (this.moduleView != null) {
            ((MenuView) this.moduleView).updateDanmakuMenu();
        }
    }

    private void onMultiAngleShow() {
        // Auto-opens at position 0 with AUTO_SHOW and tips. It is skipped while the menu is
        // visible, so an open menu keeps its tab.
        if (this.moduleView != null && ((MenuView) this.moduleView).getVisibility() != View.VISIBLE) {
            TVCommonLog.i("MenuViewPresenter", "dealMultiAngleShowEvent");
            ((MenuView) this.moduleView).selectMenuTabByPosition2(0);
            ((MenuView) this.moduleView).showMenuWithType(true, false, MultiAngleReporter.MenuShowType.AUTO_SHOW);
            ((MenuView) this.moduleView).hideMenu2(true, true);
            ((MenuView) this.moduleView).showMultiAngleTips();
        }
    }

    private void onSwitchDef() {
        TVCommonLog.i("MenuViewPresenter", "dealPlayerSwitchDefEvent");
        if (this.moduleView != null) {
            ((MenuView) this.moduleView).hideMenu2(false, false);
        }
    }

    private void onMultiAngleUpdate() {
        TVCommonLog.i("MenuViewPresenter", "dealPlayerMultiAngleUpdateEvent");
        if (this.moduleView != null) {
            ((MenuView) this.moduleView).refreshLiveMenu();
            // Match-type multi-angle resets the live menu to index 0 after the refresh.
            if (MultiAngleHelper.getMultiAngleType(this.mediaPlayerManager.getVideoInfo()) == LiveStyleControl.MultiAngleType.MATCH) {
                ((MenuView) this.moduleView).setLiveMenuIndex(0);
            }
        }
    }

    private void onMenuViewUpdate() {
        // Only the tab bar is rebuilt; menu visibility is left unchanged.
        if (this.moduleView != null) {
            ((MenuView) this.moduleView).refreshTabBar();
        }
    }

    private void onKantaDataUpdate() {
        TVCommonLog.i("MenuViewPresenter", "dealKanTaDataUpdateEvent");
        // KanTa data changes refresh only the feature menu.
        if (this.moduleView != null) {
            ((MenuView) this.moduleView).updateFeatureMenu();
        }
    }

    @Override
    public void onExit() {
        TVCommonLog.i("MenuViewPresenter", "onExit");
        super.onExit();
        // After leaving, the view is paused and its menus reset but not dropped, so a later
        // onEnter can rebind it through updatePlayer.
        EventBus.getDefault().unregister(this);
        if (this.moduleView != null) {
            ((MenuView) this.moduleView).pauseLiveMenu();
            ((MenuView) this.moduleView).resetMenus();
            ((MenuView) this.moduleView).setTag(null);
        }
    }

    @Override
    protected void onReset() {
    }

    @Override
    protected boolean onAssignedFocus() {
        // Focus is taken only while shown, in full screen and with a view. Existing focus counts as
        // success without another request.
        if (!isShowing() || !this.fullScreen || this.moduleView == null) {
            return false;
        }
        return ((MenuView) this.moduleView).hasFocus() || ((MenuView) this.moduleView).requestFocus();
    }

    /**
     * Sends event_player_menu_show for every open that reaches it. Short-video players add
     * pull_way=shortvideo_player.
     */
    private void reportMenuShow() {
        UniformStatData initedStatData = StatUtil.getInitedStatData();
        Properties properties = new Properties();
        if (TextUtils.equals(getPlayerType(), "shortVideo")) {
            properties.put("pull_way", "shortvideo_player");
        }
        initedStatData.setElementData("PlayerActivity", "", "", "", "", "", "event_player_menu_show");
        StatUtil.setUniformStatData(initedStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(initedStatData);
    }

    @Override
    public ModuleView createView(WindowHost windowHost) {
        // Delegates to initView, which sets the layout and binds the player.
        return initView(windowHost);
    }

    @Override
    public boolean onKeyDown(KeyEvent keyEvent) {
        // Keys are not consumed here. The menu and down keys reach this presenter as player events
        // in onEvent.
        return false;
    }

    @Override
    public void onKeyUp(KeyEvent keyEvent) {
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent playerEvent) {
        // Asynchronous events get no handling and no result.
        return null;
    }

    /**
     * Checks run in order: full screen, a menu source, no switch in the manager, and no seamless
     * switch. A missing SeamlessSwitchPresenter counts as not switching.
     */
    private boolean isOkToShowMenu() {
        if (!this.fullScreen) {
            return false;
        }
        if (!hasMenuSource()) {
            return false;
        }
        if (this.mediaPlayerManager.isSwitching()) {
            return false;
        }
        SeamlessSwitchPresenter seamlessSwitchPresenter = (SeamlessSwitchPresenter) findPresenter(SeamlessSwitchPresenter.class.getSimpleName());
        return seamlessSwitchPresenter == null || !seamlessSwitchPresenter.isSeamlessSwitching();
    }
}
