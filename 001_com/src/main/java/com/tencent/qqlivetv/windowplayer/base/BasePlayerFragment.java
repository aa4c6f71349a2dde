/*
 * Base for player fragments that drive a MediaPlayerManager and hand it to their presenter
 * modules. The manager is taken lazily from PlayerEventManager's dispatcher and then cached. As
 * modules are added, onModuleAdded stores typed references to the loading, tips, error, menu and
 * other view presenters, so later handlers reach them without a lookup. enterPlayer registers the
 * fragment with AutoPlayWatcher and as the root view's key callback, and exitPlayer undoes both,
 * so onKeyWithFlag receives keys only between those calls. A full-screen request first tries to
 * start a preview payment from the tips overlay and falls back to switching the lifecycle manager
 * to full screen.
 */
package com.tencent.qqlivetv.windowplayer.base;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.media.base.OverallState;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.controller.BasePlayController;
import com.tencent.qqlivetv.windowplayer.controller.PlayControllerStorage;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.business.FullScreenQuitToast;
import com.tencent.qqlivetv.windowplayer.module.business.VoiceControl;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.AccountStrikeViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ErrorViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.FullScreenInfoPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.HalfScreenPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.LoadingViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.MenuViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PauseViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.StatusRollPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SvipHighLevelTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.TipsViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.VideoViewPresenter;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import app.config2.AutoPlayWatcher;
import app.config2.CancelCornerAdKeyHelper;
import app.config2.KeyEventListener;
import app.config2.KeyEventHelper;
import app.keys.KeyEventUtils2;
import app.home.JceDeepCopy;
import app.player.base.MediaInfo;
import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;
import app.session.EventProductFactory;
import app.session.PlayerEventManager;
import ad2.TVMediaPlayerUtils;

/**
 * Generic over the fragment's presenter type P. The media controller type is fixed to
 * MediaPlayerManager, and keys arrive through the KeyEventListener callbacks.
 */
public abstract class BasePlayerFragment<P extends BasePlayerPresenter> extends AbstractPlayerFragment<P, MediaPlayerManager> implements KeyEventListener {

    public BasePlayerFragment(PlayerType playerType) {
        super(playerType);
    }

    /**
     * Assigned in onViewCreated rather than onModuleAdded; bindHoverListener does nothing until it
     * is set.
     */
    protected VideoViewPresenter videoView;
    protected LoadingViewPresenter loadingView;
    protected TipsViewPresenter tipsView;
    public ErrorViewPresenter errorView;
    protected MenuViewPresenter menuView;
    protected StatusRollPresenter statusRollView;
    protected PauseViewPresenter pauseView;
    protected AccountStrikeViewPresenter accountStrikeView;
    protected SvipHighLevelTipsPresenter svipTipsView;//svip高等级横滚提示
    /**
     * Built on the first onKeyWithFlag call around the media controller and reused for every later
     * key.
     */
    protected CancelCornerAdKeyHelper keyHandler = null;

    /**
     * For non-VIP content the collection's payId goes in the first id argument and the second is
     * empty; for VIP content the order is swapped, so a VIP video passes "" and then payId. The
     * collection is dereferenced without a null check, so the caller must have one set.
     */
    private void startPayForCollection(PlayerVideoInfo playerVideoInfo, boolean isVip, int currentAction) {
        MediaPlayerLifecycleManager.getInstance()
                .startPay(-1, 1, !isVip ? ((VideoCollection)playerVideoInfo.getCollection()).payId : "", isVip ? ((VideoCollection)playerVideoInfo.getCollection()).payId : "",
                        playerVideoInfo.getVid(), currentAction, "", playerVideoInfo.getExtras());
    }

    /**
     * Starts payment only when the flag is true, the tips overlay shows its type-3 tip, and the
     * controller exists, is not loading and has video info. Any failed check returns false so the
     * caller goes on to normal full screen. On success it dispatches a previewPay event, marks the
     * controller full screen and sets VIP source 758 before choosing how to pay.
     */
    private boolean tryStartPreviewPay(boolean isFullScreen) {
        TipsViewPresenter tipsView = getModule(TipsViewPresenter.class);
        if (!isFullScreen || tipsView == null || !tipsView.isShowingTipsType3()) {
            return false;
        }
        if (mediaController == null || mediaController.isLoading()) {
            return false;
        }
        PlayerVideoInfo currentVideoInfo = mediaController.getVideoInfo();
        if (currentVideoInfo == null) {
            return false;
        }
        TVCommonLog.i("BasePlayerFragment", "video need pay,isFullScreen = true,start pay h5");
        dispatchEvent(EventProductFactory.createEvent("previewPay"));
        mediaController.setFullScreenFlag(true);
        // Action code 201 is used for non-VIP content and switched to 206 for VIP content; it is
        // only passed on to startPay.
        int currentAction = 201;
        boolean isVip = currentVideoInfo.isVipContent();
        if (isVip) {
            currentAction = 206;
        }
        VipSourceManager.getInstance().setFirstSource(758);
        Video video = currentVideoInfo.getVideo();
        Action action = video == null ? null : video.getAction();
        // The requestCode argument is written onto the value returned by JceDeepCopy.copyAction
        // rather than onto the video's own action reference.
        action = JceDeepCopy.copyAction(action);
        TvVideoUtils.setLongArg(action, "requestCode", 1235L);
        // Actions that TVMediaPlayerUtils reports as Evvivo actions start payment from the action
        // itself; any other case, including a null action, pays for the collection.
        if (action != null && TVMediaPlayerUtils.isSupportEvvivoAction(action)) {
            MediaPlayerLifecycleManager.getInstance().startPayAction(action);
        } else {
            startPayForCollection(currentVideoInfo, isVip, currentAction);
        }
        return true;
    }

    /**
     * Used by onKeyWithFlag so that Back presses while the half-screen panel shows skip the
     * info-layer and quit-toast handling.
     */
    private boolean isHalfScreenShowing() {
        HalfScreenPresenter presenter = getModule(HalfScreenPresenter.class);
        return presenter != null && presenter.isShowing();
    }

    // Hovering near the bottom edge of the 1080px-high screen opens the menu
    private boolean handleHoverMenu(View v, MotionEvent event) {
        // Applies only when there is no player or the window is full, and only to hover-move
        // events within 20px of the bottom. At y=1065 the gap is 15, which opens the menu; at
        // y=1060 the gap is exactly 20, which does not.
        if ((player == null || fullWindow) && ( event.getAction() == MotionEvent.ACTION_HOVER_MOVE
                && (1080.0F - event.getY() < 20.0F ))) {
            // Returns false while loading or when the menu is already shown, leaving the event
            // unhandled. Otherwise it returns true even when menuView is null.
            if (isModuleShowing(LoadingViewPresenter.class)) {
                return false;
            }
            if (isModuleShowing(MenuViewPresenter.class)) {
                return false;
            }
            if (menuView != null) {
                menuView.onMenuKeyPressed();
            }
            return true;
        }
        return false;
    }

    /**
     * Forwards the switch result to the tips presenter as its open-play flag; no-op when that
     * module is absent.
     */
    @Override
    public void applySwitchResult(boolean result) {
        TipsViewPresenter presenter = getModule(TipsViewPresenter.class);
        if (presenter != null) {
            presenter.setOpenPlayEnabled(result);
        }
    }

    public void stopPlayer() {
        if (mediaController != null) {
            mediaController.closeIfNeeded();
        }
    }

    /**
     * Returns true when a preview payment started, and then full screen is not set. Otherwise it
     * asks the lifecycle manager for full screen and returns false. The argument is forwarded as
     * tryStartPreviewPay's full-screen condition.
     */
    public boolean onFullScreenRequested(boolean isHalfScreen) {
        if (tryStartPreviewPay(isHalfScreen)) {
            return true;
        }
        MediaPlayerLifecycleManager.getInstance().setFullScreen();
        return false;
    }

    /**
     * Returns an empty string when no VoiceControl shared model is registered; otherwise returns
     * what dispatchIntent yields for the intent and request code.
     */
    public String getVoiceResult(Intent data, int requestCode) {
        VoiceControl voiceControl = getSharedModel(VoiceControl.class);
        if (voiceControl != null) {
            return voiceControl.dispatchIntent(data, requestCode);
        }
        return "";
    }

    /**
     * Current episode of the controller's video info, cast to Video. Returns null with no
     * controller or no video info.
     */
    @Override
    public Video getPlayerConfig() {
        MediaInfo videoInfo = getVideoInfo();
        if (videoInfo != null) {
            return (Video) videoInfo.getCurrentEpisode();
        }
        return null;
    }
    @Override
    public PlayerVideoInfo getVideoInfo() {
        if (mediaController == null) {
            return null;
        }
        return mediaController.getVideoInfo();
    }

    /**
     * Fetches the dispatcher once and keeps it in mediaController, so later calls return the same
     * instance. resumePlayback, releasePlayer and the key helper all obtain the controller through
     * here.
     */
    @Override
    public MediaPlayerManager createMediaController() {
        if (mediaController == null) {
            mediaController = PlayerEventManager.getInstance().getDispatcher();
        }
        return mediaController;
    }

    public boolean isPlayerReady() {
        if (mediaController == null) {
            return false;
        }
        return mediaController.isPlayerStarted();
    }

    /**
     * True when the session is starting or started, including the pre-, mid- and post-ad started
     * states; false with no controller.
     */
    public boolean isStartingOrStarted() {
        if (mediaController == null) {
            return false;
        }
        return mediaController.getSession().matches(MediaState.STARTING, MediaState.STARTED, MediaState.PRE_AD_STARTED, MediaState.MID_AD_STARTED, MediaState.POST_AD_STARTED);
    }

    /**
     * With no controller, the fragment counts as idle.
     */
    public boolean isIdle() {
        if (mediaController != null) {
            return mediaController.getOverallState().isState(OverallState.IDLE);
        }
        return true;
    }

    public void resumePlayback() {
        MediaPlayerManager player = createMediaController();
        player.isStarted();
    }

    /**
     * Goes through createMediaController, so release works even when no earlier call has set the
     * controller.
     */
    public void releasePlayer() {
        MediaPlayerManager player = createMediaController();
        player.release();
    }

    @Override
    public boolean isViewReady() {
        return false;
    }

    /**
     * Changes the half-screen presenter only while its mIsAlive flag is set.
     */
    public void updateHalfScreen(boolean showOrHide) {
        HalfScreenPresenter presenter = getModule(HalfScreenPresenter.class);
        if (presenter != null && presenter.mIsAlive) {
            presenter.setHalfScreenShown(showOrHide);
        }
    }

    /**
     * Needs videoView, set in onViewCreated, and its content view; without them no hover listener
     * is attached.
     */
    protected void bindHoverListener() {
        if ((videoView == null) || (videoView.getContentView() == null)) {
            return;
        }
        videoView.getContentView().setOnHoverListener((v, event) -> handleHoverMenu(v, event));
    }

    @Override
    public void onModuleAdded(Class type, AbstractModulePresenter module) {
        super.onModuleAdded(type, module);
        if (module instanceof LoadingViewPresenter) {
            loadingView = (LoadingViewPresenter) module;
        } else if (module instanceof TipsViewPresenter) {
            tipsView = (TipsViewPresenter) module;
        } else if (module instanceof ErrorViewPresenter) {
            errorView = (ErrorViewPresenter) module;
        } else if (module instanceof MenuViewPresenter) {
            menuView = (MenuViewPresenter) module;
        } else if (module instanceof StatusRollPresenter) {
            statusRollView = (StatusRollPresenter) module;
        } else if (module instanceof PauseViewPresenter) {
            pauseView = (PauseViewPresenter) module;
        } else if (module instanceof AccountStrikeViewPresenter) {
            accountStrikeView = (AccountStrikeViewPresenter) module;
        } else if (module instanceof SvipHighLevelTipsPresenter) {
            svipTipsView = (SvipHighLevelTipsPresenter) module;
        }
    }

    public void setCollectionPaused(boolean isPaused) {
        // Does nothing when there is no controller or no video info.
        PlayerVideoInfo videoInfo = mediaController == null ? null : mediaController.getVideoInfo();
        if (videoInfo != null) {
            // The auto-next flag is the inverse of the argument, so passing true disables
            // auto-next.
            videoInfo.setAutoNext(!isPaused);
        }
    }

    @Override
    public void onSharedModelAdded(Class type, PlayerModule module) {
        super.onSharedModelAdded(type, module);
    }

    public void pausePlayer2() {
        if (mediaController != null) {
            mediaController.stopWithSaveHistory(true);
        }
    }


    /**
     * The cast happens after super.onViewCreated, so whatever the superclass sets up there comes
     * first.
     */
    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        videoView = (VideoViewPresenter) videoViewPresenter;
    }

    @Override
    public boolean canHandleEvents() {
        HalfScreenPresenter presenter = getModule(HalfScreenPresenter.class);
        if (presenter != null && presenter.isShowing()) {
            return presenter.handleBack();
        }
        return super.canHandleEvents();
    }

    @Override
    public void enterPlayer() {
        super.enterPlayer();
        AutoPlayWatcher.getInstance().onPlayerPrepared(this);

        if (rootView != null) {
            rootView.setKeyEventCallback(this);
        }
    }

    /**
     * Returns null when there is no module manager.
     */
    public BasePlayModel getPlayModel() {
        return moduleManager != null ? moduleManager.getPlayModel() : null;
    }

    @Override
    public PlayerLayer getPlayerLayer() {
        return MediaPlayerLifecycleManager.getInstance().findPlayerLayer(this);
    }

    @Override
    public void exitPlayer() {
        super.exitPlayer();
        AutoPlayWatcher.getInstance().onPlayerRelease(this);

        if (rootView != null) {
            rootView.removeKeyEventCallback(this);
        }
    }

    @Override
    public boolean onKey(KeyEvent event) {
        return KeyEventHelper.dispatchKey(this, event);
    }

    @Override
    public boolean onKeyWithFlag(KeyEvent event, boolean lastFlag) {
        if (keyHandler == null) {
            keyHandler = new CancelCornerAdKeyHelper(createMediaController());
        }
        if (keyHandler.onKeyWithFlag(event, lastFlag)) {
            return true;
        }
        if (lastFlag) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP && KeyEventUtils2.isBackKey(event.getKeyCode()) && !isHalfScreenShowing()) {
            FullScreenInfoPresenter presenter = getModule(FullScreenInfoPresenter.class);
            if (presenter != null && presenter.showLayerIfHidden()) {
                return true;
            }
            FullScreenQuitToast quitToast = getSharedModel(FullScreenQuitToast.class);
            if (quitToast != null) {
                return quitToast.showQuitToast();
            }
        }
        return false;
    }

    @Override
    public void onWindowTypeChanged(MediaPlayerConstants.WindowType windowType) {
        super.onWindowTypeChanged(windowType);
        BasePlayModel playModel = getPlayModel();
        if (playModel != null) {
            BasePlayController controller = PlayControllerStorage.getInstance().getController(playModel);
            if (controller != null) {
                controller.onWindowTypeChanged(windowType);
            }
        }
    }
}
