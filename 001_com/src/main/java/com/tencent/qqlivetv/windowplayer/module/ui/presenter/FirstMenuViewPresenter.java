/*
 * Drives the full-screen player's first-level menu. Player events and remote keys decide when the
 * menu is shown, rebound, auto-hidden or dismissed, and clicks on its items play or pause, launch
 * content, open or follow a blogger, or open the next menu. The player event bus delivers playback
 * and key events to onEvent, while a separate global bus delivers follow results and follow
 * updates to the subscriber methods. showMenu and hideMenu share a main-thread handler for the
 * auto-hide runnable and a periodic timer that refreshes progress while the menu is visible.
 * Follow actions keep the last clicked blogger id in pgcId, and a login flag lets a follow started
 * while logged out finish once the user logs in.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.FirstMenuDynamicItemInfo;
import com.lanvenex.video.data.jce.FirstMenuDynamicItemInfo.MenuItemType;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.PgcInfo;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;
import com.tencent.qqlivetv.utils.PeriodicTask;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.view.FirstMenuView;

import annotation.EnterTrack;

import app.detail2.DetailPageUtils;

import app.follow.event.FollowUpdateEvent;
import app.follow.event.TitlePair;

import app.keys.KeyEventUtils2;
import app.keys.MediaEvent;

import app.player2.MediaPlayerManager;

import app.player4.PlayerVideoInfo;

import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import ad2.TVMediaPlayerUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EnterTrack(enterTime = EnterTime.played)
public class FirstMenuViewPresenter extends BaseModulePresenter<FirstMenuView> implements
        FirstMenuView.FirstMenuListener {

    private static final String TAG = "FirstMenuViewPresenter";

    /**
     * Created lazily by getMainHandler; posting and removing hideMenuRunnable must go through this
     * same instance.
     */
    private Handler mainHandler;
    /**
     * Created lazily by getProgressTimer, started when the menu first appears and stopped by every
     * hideMenu call.
     */
    private PeriodicTask progressTimer;
    /**
     * Blogger id from the last PGC item click; onFollowEvent matches incoming results against it
     * and doFollowAdd follows it after login.
     */
    private String pgcId = "";
    /**
     * Set by loginAndFollow before login starts and cleared by onFollowUpdateEvent once the user
     * is logged in, so a pending follow runs once.
     */
    private boolean waitingFollowLogin = false;

    public FirstMenuViewPresenter(PlayerType playerType, ModuleStub stub) {
        super(playerType, stub);
    }

    @Override
    public void onCreateView() {
        // inAdvanceCreateView returns true and onEnter calls asyncCreateView, so this layout is
        // requested before the menu is first shown.
        setLayoutResource(ResourceIds2.first_menu_view);
    }


    /**
     * Acts only in full screen with a player manager, and always returns null. A pause event shows
     * the pause menu only if the player really is paused and the event asks for it. Playback
     * starting hides the menu with animation. A new openPlay, completion or loading hides it at
     * once. MENU either hides the menu or opens MORE, but not while the switch view is up. Closing
     * the next-level menu returns to the pause menu when the player is paused, not loading and no
     * switch view is visible.
     */
    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        if(mMediaPlayerMgr == null || !mIsFull)
            return null;

        mMediaPlayerMgr.getCurrentVideoInfo();

        String eventName = event.getName();
        if (TextUtils.equals(eventName, "pause")) {
            // The cast requires a Boolean at index 1; a null there throws on unboxing.
            boolean isShowPauseView = (Boolean) event.getArgs().get(1);
            TVCommonLog.i(TAG, "onEvent: isShowView = [" + isShowPauseView + "]");
            if (mMediaPlayerMgr.isPaused() && isShowPauseView) {
                showMenu(MenuItemType.PAUSE);
            }

        } else if (TextUtils.equals("openPlay", event.getName())) {
            // Runs even when the menu is not showing, so the timer and any pending auto-hide are
            // cleared for the new video.
            hideMenu(false);
        } else if (TextUtils.equals("played", event.getName()) ||
                TextUtils.equals("play", event.getName())) {
            if (isShowing()) {
                hideMenu(true);
            }
        } else if (TextUtils.equals(eventName, "keyEvent-singleClick") ||
                TextUtils.equals(eventName, KeyEventUtils2.buildKeyEventName(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.ACTION_UP))) {
            togglePlayback();
        } else if (TextUtils.equals(eventName, KeyEventUtils2.buildKeyEventName(KeyEvent.KEYCODE_MENU, KeyEvent.ACTION_UP))) {
            if (isShowing()) {
                hideMenu(true);
            } else if (!isModuleShowing(FullScreenSwitchViewPresenter.class)) {
                showMenu(MenuItemType.MORE);
            }
        } else if (TextUtils.equals("completion", eventName)
                || TextUtils.equals("loading", eventName)) {
            if (isShowing()) {
                hideMenu(false);
            }
        } else if (TextUtils.equals(eventName, "menuViewClose")) {
            if(this.mMediaPlayerMgr.isPaused() && !this.mMediaPlayerMgr.isLoading() && !TVMediaPlayerUtils.areModulesVisible(FullScreenSwitchViewPresenter.class)) {
                showMenu(MenuItemType.PAUSE);
            }
        }
        return null;
    }

    /**
     * Handles single clicks and PLAY_PAUSE key-ups. Nothing happens outside full screen, with no
     * video info, for VIP content or while an ad plays. Otherwise a paused player resumes, a
     * playing one pauses, and any other state is left alone.
     */
    private void togglePlayback() {
        if(mMediaPlayerMgr == null) {
            return;
        }
        PlayerVideoInfo playerVideoInfo = mMediaPlayerMgr.getCurrentVideoInfo();
        boolean isExecute = mIsFull && playerVideoInfo != null && !playerVideoInfo.isVipContent();
        TVCommonLog.i(TAG, "onEvent: isExecute = [" + isExecute + "]");
        if (isExecute) {
            if (this.mMediaPlayerMgr.isAdPlaying()) {
                TVCommonLog.i(TAG, "onEvent: playing ad, don't do anything");
            } else if (this.mMediaPlayerMgr.isPaused()) {
                startPlayer();
            } else if (this.mMediaPlayerMgr.isPlayerPlaying()) {
                pausePlayer();
            }
        }
    }


    /**
     * Registers on the player bus for playback, menu and key-up events, with completion at high
     * priority. It also registers on the global bus for follow events, and the isRegistered check
     * stops repeated entries from registering twice.
     */
    @Override
    public void onEnter(PlayerSession playerSession) {
        super.onEnter(playerSession);

        ArrayList<String> eventNames = new ArrayList<>();
        eventNames.add("openPlay");
        eventNames.add("play");
        eventNames.add("played");
        eventNames.add("pause");
        eventNames.add("menuViewOpen");
        eventNames.add("menuViewClose");
        eventNames.add("loading");
        eventNames.add("keyEvent-singleClick");
        eventNames.add(KeyEventUtils2.buildKeyEventName(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.ACTION_UP));
        eventNames.add(KeyEventUtils2.buildKeyEventName(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.ACTION_UP));
        eventNames.add(KeyEventUtils2.buildKeyEventName(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.ACTION_UP));
        eventNames.add(KeyEventUtils2.buildKeyEventName(KeyEvent.KEYCODE_MENU, KeyEvent.ACTION_UP));

        getEventBus().addEventListeners(eventNames, this);
        getEventBus().addEventListener("completion", MediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this);

        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }

        // Requests the view ahead of time; showMenu still calls createView itself if the view is
        // not yet inflated.
        asyncCreateView();
    }

    /**
     * Leaves the global bus and hides without animation, which also stops the progress timer and
     * cancels any pending auto-hide.
     */
    @Override
    public void onExit() {
        super.onExit();
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        hideMenu(false);
    }

    /**
     * Works only in full screen. The player manager gets first refusal through handleKeyEvent, and
     * only key-up events are acted on here, so key-down returns false.
     */
    @Override
    public boolean onKeyEvent(KeyEvent event) {
        boolean processed = false;
        MediaPlayerManager mediaPlayerMgr = this.mMediaPlayerMgr;
        int keyCode = event.getKeyCode();
        TVCommonLog.isDebug();

        if (!mIsFull) {
            TVCommonLog.i(TAG, "onPauseViewKey: Not full window! This key should not come here.");
            return false;
        }

        if (mediaPlayerMgr != null) {
            if (mediaPlayerMgr.handleKeyEvent(event)) {
                TVCommonLog.i(TAG, "onPauseViewKey: ad need key, block this key");
                return true;
            }
        } else {
            TVCommonLog.w(TAG, "onPauseViewKey: mediaPlayerMgr is NULL");
        }

        // For example BACK resumes playback and hides with animation, returning true so the key
        // stops here.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            processed = true;
            switch (keyCode) {
                case KeyEvent.KEYCODE_ESCAPE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_BACK:
                    // 如果暂停显示，则开始播放
                    startPlayer();
                    hideMenu(true);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    // While paused it resumes, as BACK does (so does PauseViewPresenter); else it pauses.
                    if (mediaPlayerMgr != null && mediaPlayerMgr.isPaused()) {
                        startPlayer();
                        hideMenu(true);
                    } else {
                        pausePlayer();
                    }
                    break;
                case KeyEvent.KEYCODE_MENU:
                    if(isShowing()) {
                        hideMenu(true);
                    }
                    break;
                // DPAD up and down close the menu at once and pass the direction to the switch
                // view through showSwitchView, returning false so the key is not consumed.
                case KeyEvent.KEYCODE_DPAD_UP:
                    hideMenu(false);
                    notifyEventBus("showSwitchView", KeyEvent.KEYCODE_DPAD_UP);
                    processed = false;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    hideMenu(false);
                    notifyEventBus("showSwitchView", KeyEvent.KEYCODE_DPAD_DOWN);
                    processed = false;
                    break;
                // Any other key-up while playing with the menu shown pushes the auto-hide back to
                // 5 seconds; the key stays unconsumed.
                default:
                    if(mediaPlayerMgr != null && !mediaPlayerMgr.isPaused() && isShowing()) {
                        getMainHandler().removeCallbacks(hideMenuRunnable);
                        getMainHandler().postDelayed(hideMenuRunnable, 5000L);
                    }
                    processed = false;
            }
        }

        return processed;
    }

    /**
     * Returns false, so this presenter takes no keys at dispatch time.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * Returning true asks for the view to be created in advance rather than on first display.
     */
    @Override
    public boolean inAdvanceCreateView() {
        return true;
    }

    /**
     * Always cancels the pending auto-hide and stops the progress timer. It only touches the view
     * and posts first_menu_close when isShowing is true, so a call while hidden posts no close
     * event.
     */
    private void hideMenu(boolean withAnimator) {
        getMainHandler().removeCallbacks(hideMenuRunnable);
        PeriodicTask progressTimer = this.progressTimer;
        if (progressTimer != null) {
            progressTimer.stop();
        }
        if (isShowing()) {
            mView.hideMenu(withAnimator);
            notifyEventBus("first_menu_close");
        }
    }

    /**
     * Inflates the view if needed and rebinds it for type on every call. The timer start and
     * first_menu_open happen only when the menu was not already showing, so switching from MORE to
     * PAUSE sends no second open event. For PAUSE, mMediaPlayerMgr must be non-null because
     * isPaused is called on it.
     */
    private void showMenu(MenuItemType type) {
        // Cancels any earlier countdown so only one auto-hide is pending.
        getMainHandler().removeCallbacks(hideMenuRunnable);
        boolean wasShowing = isShowing();
        if (!isInflatedView()) {
            createView();
        }

        mView.bindMenu(type, mMediaPlayerMgr);
        if (!wasShowing) {
            getProgressTimer().start();
            notifyEventBus("first_menu_open");
        }

        //	暂停播放时不需要自动隐藏菜单
        if (!(type == MenuItemType.PAUSE && mMediaPlayerMgr.isPaused())) {
            // Other menus, or the pause menu while the player is not paused, close after 6 seconds
            // through hideMenuRunnable.
            getMainHandler().postDelayed(hideMenuRunnable, 6000L);
        }
    }

    /**
     * Kept in a field so removeCallbacks can cancel exactly the instance that was posted.
     */
    private Runnable hideMenuRunnable = () -> {
        hideMenuIfShowing();
    };

    /**
     * Hides only if the menu is still showing, so a delayed run after it closed does nothing.
     */
    private void hideMenuIfShowing() {
        if(isShowing()) {
            hideMenu(true);
        }
    }

    /**
     * When play() returns false the failure is only logged; the menu state is left to the caller.
     */
    private void startPlayer() {
        MediaPlayerManager mediaPlayerMgr = this.mMediaPlayerMgr;
        if (mediaPlayerMgr == null) {
            return;
        }
        TVCommonLog.i(TAG, "startPlayer: start player");
        if (!mediaPlayerMgr.play()) {
            TVCommonLog.w(TAG, "startPlayer: player is starting");
        }
    }

    private void pausePlayer() {
        MediaPlayerManager mediaPlayerMgr = this.mMediaPlayerMgr;
        if (mediaPlayerMgr == null) {
            TVCommonLog.w(TAG, "pausePlayer: mMediaPlayerMgr is NULL");
            return;
        }
        // While buffering, a per-device switch from TvBaseHelper can drop the pause entirely;
        // otherwise pausePlayback runs.
        if (mediaPlayerMgr.isBuffering()) {
            TVCommonLog.i(TAG, "pausePlayer: is buffering");
            // 暂停前面加一个机型开关
            if (TvBaseHelper.isDropPauseWhenBuffering()) {
                TVCommonLog.i(TAG, "pausePlayer: drop pause");
                return;
            }
        }
        TVCommonLog.i(TAG, "pause player");
        mediaPlayerMgr.pausePlayback();
    }

    @Override
    public boolean isShowing() {
        // A menu in the middle of its hide animation counts as not showing, so showMenu at that
        // moment treats it as newly opened.
        return super.isShowing() && !mView.isHiding();
    }

    /**
     * Leaving full screen closes the menu at once; entering full screen leaves it as it is.
     */
    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType type) {
        super.doSwitchWindows(type);
        if(!mIsFull) {
            hideMenu(false);
        }
    }

    /**
     * Does nothing when the view has no follow control.
     */
    private void updateFollowState(boolean followed) {
        if (mView.getCpFollowView() == null) {
            return;
        }
        mView.getCpFollowView().setFollowed(followed);
    }

    /**
     * Ticks run on the main looper, so onTick can touch the view directly; progress is refreshed
     * only while isShowing is true.
     */
    private PeriodicTask getProgressTimer() {
        if (progressTimer == null) {
            progressTimer = new PeriodicTask(Looper.getMainLooper(), TimeUnit.SECONDS) {
                @Override
                protected long getIntervalMillis() {
                    if (mMediaPlayerMgr == null) {
                        // With no player manager the ticks align to position 0.
                        return 0;
                    }
                    return mMediaPlayerMgr.getPlayPosition();
                }

                @Override
                public void onTick() {
                    if (isShowing()) {
                        mView.updateProgress(mMediaPlayerMgr);
                    }
                }
            };
        }
        return progressTimer;
    }

    /**
     * Clicks outside full screen or without a player manager are ignored.
     */
    @Override
    public void onMenuItemClick(MenuItemType menuItemType, View clickedView) {
        TVCommonLog.i(TAG, "MenuItemType = " + menuItemType);
        if(!mIsFull) {
            return;
        }
        if (mMediaPlayerMgr == null) {
            return;
        }
        switch(menuItemType) {
            // Works as play/pause. Resuming schedules a 5 second auto-hide and reports play.
            // Pausing cancels the auto-hide so the menu stays up, and reports pause. A player that
            // is neither paused nor playing gets no action and no report.
            case PAUSE:
                if (mMediaPlayerMgr.isPaused()) {
                    startPlayer();
                    getMainHandler().postDelayed(hideMenuRunnable, 5000L);
                    reportMenuClick("play_control", "play", "", "");
                } else if (mMediaPlayerMgr.isPlayerPlaying()) {
                    getMainHandler().removeCallbacks(hideMenuRunnable);
                    pausePlayer();
                    reportMenuClick("play_control", "pause", "", "");
                }
                break;
            // Both launch the action stored in the clicked view's tag; a view without a
            // FirstMenuDynamicItemInfo tag is ignored and the menu stays open. POSITIVE reports
            // the action's cover_id as the full-video id.
            case POSITIVE:
            case SHARE:
                Object tag = clickedView.getTag();
                if (!(tag instanceof FirstMenuDynamicItemInfo)) {
                    return;
                }
                hideMenu(false);

                FirstMenuDynamicItemInfo dynamicItemInfo = (FirstMenuDynamicItemInfo) tag;
                ActionValueMap actionValueMap = TvVideoUtils.toActionValueMap(dynamicItemInfo.action);
                MediaPlayerLifecycleManager.getInstance().startAction(dynamicItemInfo.action.actionId, actionValueMap);

                if(menuItemType == MenuItemType.SHARE) {
                    reportMenuClick("share", "", "", "");
                } else {
                    String vid = actionValueMap.getString("cover_id");
                    reportMenuClick("full_video", "", "", vid);
                }
                break;

            // A HiveView opens the blogger's page and records its pgc_id, while a
            // TVCompatConstraintLayout acts as the follow control. Any other view type does
            // nothing.
            case PGC:
                View view = clickedView;
                if (view instanceof HiveView) {
                    hideMenu(false);
                    Object tag2 = view.getTag();
                    if (tag2 instanceof FirstMenuDynamicItemInfo) {
                        FirstMenuDynamicItemInfo dynamicItemInfo2 = (FirstMenuDynamicItemInfo) tag2;
                        ActionValueMap actionValueMap2 = TvVideoUtils.toActionValueMap(dynamicItemInfo2.action);
                        MediaPlayerLifecycleManager.getInstance().startAction(dynamicItemInfo2.action.actionId, actionValueMap2);

                        pgcId = actionValueMap2.getString("pgc_id");
                        reportMenuClick("blogger", "", pgcId, "");
                    }
                } else if (view instanceof TVCompatConstraintLayout) {
                    Object tag2 = clickedView.getTag();
                    if (tag2 instanceof FirstMenuDynamicItemInfo) {
                        // If the tag holds no item info, pgcId keeps the id from the previous
                        // click.
                        pgcId = TvVideoUtils.toActionValueMap(((FirstMenuDynamicItemInfo) tag2).action).getString("pgc_id");
                    }
                    // Logged-out users are sent to login, and the follow completes after login.
                    // Logged-in users toggle: follow when FollowManager has no entry with an id,
                    // unfollow otherwise.
                    if (!UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired()) {
                        hideMenu(false);
                        loginAndFollow();
                    } else {
                        PgcInfo pgcInfo = new PgcInfo();
                        pgcInfo.pgc_id = pgcId;
                        PgcInfo followedInfo = FollowManager.getPgcInfo(pgcInfo.pgc_id);
                        if (followedInfo == null || TextUtils.isEmpty(followedInfo.pgc_id)) {
                            FollowManager.addPgcInfo(pgcInfo);
                        } else {
                            FollowManager.removePgcInfo(pgcInfo);
                        }
                    }

                    // Reported in both branches, including the logged-out one.
                    reportMenuClick("subscribe", "subscribe", pgcId, "");
                }
                break;
            // Hides with animation and asks for the next-level menu through menu_view_show.
            case MORE:
                hideMenu(true);
                reportMenuClick("more", "", "", "");
                notifyEventBus("menu_view_show");
                break;
            default:
                break;
        }

    }

    /**
     * True only if the menu is showing in full screen and its view already has focus or gains it
     * on request.
     */
    @Override
    protected boolean onAssignedFocus() {
        if (!isShowing() || !mIsFull || (mView == null || (!mView.hasFocus() && !mView.requestFocus()))) {
            return false;
        }
        return true;
    }

    /**
     * Follow results arrive on the main thread, with subtitle carrying the pgc id and title the
     * outcome. Only results for the current pgcId count. Successful adds and deletes update the
     * follow control and show a toast; failures only show a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(TitlePair event) {
        if (event == null || TextUtils.isEmpty(event.subtitle)) {
            return;
        }
        if (TextUtils.equals(event.subtitle, pgcId)) {
            if (TextUtils.equals(event.title, "FOLLOW_CLOUD_ADD_SUCCESS")) {
                //添加成功
                updateFollowState(true);
                TipsToastManager.getInstance().showTextWithWidth(ApplicationConfig.getAppContext().getString(R.string.profile_follow_success),
                        AutoDesignUtils.designpx2px(100.0f));
            } else if (TextUtils.equals(event.title, "FOLLOW_CLOUD_ADD_FAIL")) {
                //添加失败
                TipsToastManager.getInstance().showTextWithWidth(ApplicationConfig.getAppContext().getString(R.string.profile_follow_failed),
                        AutoDesignUtils.designpx2px(100.0f));
            } else if (TextUtils.equals(event.title, "FOLLOW_CLOUD_DELETE_SUCCESS")) {
                //删除成功
                TipsToastManager.getInstance().showTextWithWidth(ApplicationConfig.getAppContext().getString(R.string.profile_cancel_follow_success),
                        AutoDesignUtils.designpx2px(100.0f));
                updateFollowState(false);
            } else if (TextUtils.equals(event.title, "FOLLOW_CLOUD_DELETE_FAIL")) {
                //删除失败
                TipsToastManager.getInstance().showTextWithWidth(ApplicationConfig.getAppContext().getString(R.string.profile_cancel_follow_failed),
                        AutoDesignUtils.designpx2px(100.0f));
            }
        }
    }

    /**
     * Finishes a follow that loginAndFollow left pending. Once the user is logged in the flag is
     * cleared before doFollowAdd runs, so later updates do not follow again; while still logged
     * out the flag stays set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUpdateEvent(FollowUpdateEvent event) {
        if (UserAccountInfoServer.getInstance().getUserInfo().isLogin() && waitingFollowLogin) {
            waitingFollowLogin = false;
            doFollowAdd();
        }
    }


    /**
     * Only ever adds, unlike the click path, which toggles. An empty pgcId or an already followed
     * blogger makes it a no-op, and the control is then refreshed from DetailPageUtils rather than
     * assumed followed.
     */
    private void doFollowAdd() {
        PgcInfo pgcInfo;
        if (TextUtils.isEmpty(pgcId)) {
            TVCommonLog.w(TAG, "doFollowAdd with empty id return");
            return;
        }
        pgcInfo = new PgcInfo();
        pgcInfo.pgc_id = pgcId;
        PgcInfo followedInfo = FollowManager.getPgcInfo(pgcInfo.pgc_id);
        if (followedInfo == null ||
                TextUtils.isEmpty(followedInfo.pgc_id)) {
            FollowManager.addPgcInfo(pgcInfo);
            updateFollowState(DetailPageUtils.isFollowingPgc(pgcId));
        }
    }


    /**
     * Shows a login prompt, arms waitingFollowLogin and starts the login action from the top
     * activity. With no usable activity it only logs, and the flag stays armed.
     */
    private void loginAndFollow() {
        com.tencent.qqlivetv.widget.toast.TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.pgc_list_unfollow_login));
        // Set before login starts so the follow update after a successful login finds it.
        waitingFollowLogin = true;
        Activity activity = FrameManager.getInstance().getTopActivity();
        if (activity != null && !activity.isFinishing()) {
            ActionValueMap actionValueMap = new ActionValueMap();
            actionValueMap.put("from", "135");
            FrameManager.getInstance().startAction(activity, 53, actionValueMap);//登录
        } else {
            TVCommonLog.e(TAG, "loginAndFollow: can not start login: " + activity);
        }
    }



	/**
	 * Builds a click record with btn_name, plus one status key chosen by the status value
	 * (play/pause, dislike or comment; any other value, such as "" or "subscribe", adds none). It
	 * adds the id as bloggerid or pgc_id depending on the button, and subscribe_btn_status from
	 * FollowManager. For example ("subscribe", "subscribe", "p1", "") with p1 followed gives
	 * btn_name=subscribe, pgc_id=p1, subscribe_btn_status=subscribed.
	 */
	private void reportMenuClick(String currentBtnName, String currentBtnStatus, String pgcId, String vid) {
    	UniformStatData statData = StatUtil.getInitedStatData();
		Properties properties = new NullableProperties();
		properties.put("btn_name", currentBtnName);
		switch(currentBtnStatus) {
			case "play":
			case "pause":
				properties.put("playbtn_status", currentBtnStatus);
				break;
			case "disliked":
			case "dislike":
				properties.put("dislike_btn_status", currentBtnStatus);
				break;
			case "comment":
			case "commented":
				properties.put("comment_btn_status", currentBtnStatus);
				break;
			default:
				break;
		}
		if (!TextUtils.isEmpty(pgcId)) {
			if (TextUtils.equals(currentBtnName, "blogger")) {
				properties.put("bloggerid", pgcId);
			} else if (TextUtils.equals(currentBtnName, "subscribe")) {
				properties.put("pgc_id", pgcId);
			}
		}
		// Looked up even when pgcId is empty, so every button's record carries a subscribe status.
		PgcInfo followInfo = FollowManager.getPgcInfo(pgcId);
		if (followInfo != null && !TextUtils.isEmpty(followInfo.pgc_id)) {
			properties.put("subscribe_btn_status", "subscribed");
		} else {
			properties.put("subscribe_btn_status", "subscribe");
		}
		//	全屏vid
		if(!TextUtils.isEmpty(vid)) {
			properties.put("fullvideo_vid", vid);
		}

		statData.setElementData("PlayerActivity", "module_vod_view", "",
				"", "", "", "shortvideo_player_menu_btn_click");

		// The recent navigation path JSON is sent with the click in the uniform stat stream.
		String rfsr = PathRecorder.getInstance().getRecentPathsJson();
		StatUtil.setUniformStatData(statData, properties,
				rfsr, "click", null);
		StatUtil.reportUAStream(statData);
	}


    /**
     * Bound to the application main looper, so runnables posted through it run on the main thread
     * whichever thread posts them.
     */
    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(ApplicationConfig.getAppContext().getMainLooper());
        }
        return mainHandler;
    }
}
