/*
 * Keeps one process-wide manager for the window player and hands it out through a lazily built
 * holder; that holder runs the constructor, which queues the VMTX player setup, and then init().
 * Most methods read the inherited current context (mCurrentContext) and current player fragment
 * (mCurrentFragment), check the context's concrete activity or page type, and either answer a
 * query or forward a command to that fragment, its PlayerLayer or the media player root view. Page
 * jumps, logins and payments first clear the strict-memory finish record and, when the context is
 * an Activity, set the release-player policy before handing off to FrameManager or H5Helper.
 * Full-screen and small-window changes are relayed to any registered DelegateController.
 * Screen-off and screen-on share two flags so that a playing window can be reopened once the
 * screen comes back.
 */
package com.tencent.qqlivetv.windowplayer.core;

import app.scene.ClientSceneProxy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.DLAPKLaunchActivity;
import com.lanvenex.video.activity.SelectionActivity;
import com.lanvenex.video.activity.ShortVideosActivity;
import com.lanvenex.video.activity.TVPlayerActivity;
import com.lanvenex.video.activity.TvBaseBackActivity;
import com.lanvenex.video.activity.detail.DetailBaseActivity;
import com.lanvenex.video.activity.onepage.base.OnePageActivity;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.ui.detail.OneDetailCoverPageFragment;
import com.lanvenex.video.ui.home.AbsHomeUIFragment;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlivetv.activity.TvBaseActivity;
import com.tencent.qqlivetv.arch.TVActivity;
import anchor.DetailAnchor;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.videoplayer.datapreload.VODPreloadManager;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerActivity;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.IPlayerType;
import com.tencent.qqlivetv.windowplayer.base.PlayerWindowOwner;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.BaseImmerseMenuPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.CommonShortVideoMenuPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ImmerseMenuPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.MenuViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PreviewViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ShortVideoImmerseMenuPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.tab.MenuTabManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.InvokeMenuReason;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.init.VMTXPlayerInitConfig;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.init.VMTXPlayerInitTask;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.impl.constraints.memorypolicy.MemoryPolicy;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.NewMenuPresenter;
import com.tencent.qqlivetv.windowplayer.window.core.Anchor;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import anchor.BaseAnchor;

import app.window.anchor.PlayerWindow;

import app.config2.CommonDialog;
import app.config2.PlayerUtils;
import app.config2.VmtxPlayerLogger;

import app.detail4.DetailPage;
import app.detail4.DoubleRowDetailCoverPageFragment;

import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;
import app.playback.model.PlaybackContext;
import app.session.PlayerEventManager;

import onepage.OnePageUtils;

import playmodel.MultiPlayModel;
import playmodel.PlayStateModel;

import report.model.ActionModel;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import player.callback.CountProvider;

import app.search5.ViewExposeService;

/**
 * 播放相关生命周期的管理类
 */
public class MediaPlayerLifecycleManager extends BaseLifecycleManager<MediaPlayerLifecycleManager, PlayerType, BasePlayerFragment> {
    @SuppressLint("StaticFieldLeak")
    private volatile static MediaPlayerLifecycleManager sInstance;
    @SuppressWarnings("PMD.ClassNamingConvention")
    public static long sRecordTime = 0L;

    /**
     * Holds the last dialog made by createDialog, so a new dialog can dismiss a previous one that
     * is still showing; only one dialog is tracked at a time.
     */
    private Dialog mRecordDialog;
    /**
     * 增加一些delegate实现，用来补齐不同场景下有差异的逻辑。
     * 注册注销的时候需要进行对应。
     */
    private CopyOnWriteArrayList<DelegateController> mDelegateControllerList = new CopyOnWriteArrayList<>();

    /**
     * Reached only through SingletonHolder; the VMTX setup is queued here, before the holder calls
     * init().
     */
    private MediaPlayerLifecycleManager() {
        doInitVMTX();
    }

    /**
     * Does nothing when there is no current player layer.
     */
    public static void clearPlayerSuppressor() {
        PlayerLayer playerLayer = getInstance().getCurrentPlayerLayout();
        if (playerLayer != null) {
            playerLayer.clearAllSuppressors2();
        }

    }

    /**
     * The config is built inside a supplier lambda, so getContextWrapper() and the
     * ClientSceneProxy reuse, auto-unbind and lazy-component flags are read when the task builds
     * it, not at this call. The player starts with enabled set to false, and verbose logging
     * follows the debug log switch.
     */
    private void doInitVMTX() {
        VMTXPlayerInitTask.execute(
                () ->
                    new VMTXPlayerInitConfig.Builder(getContextWrapper())
                        .setLogger(new VmtxPlayerLogger())
                        .setEnabled(false)
                        .setVerbose(TVCommonLog.isDebug())
                        .setMemoryPolicy(MemoryPolicy.NORMAL)
                        .setSupportReuseModule(ClientSceneProxy.isVmtxSupportReuseModule())
                        .setSupportReuseView(ClientSceneProxy.isVmtxSupportReuseView())
                        .setSupportAutoUnbind(ClientSceneProxy.isVmtxSupportAutoUnbind())
                        .setSupportLazyComponent(ClientSceneProxy.isVmtxSupportLazyComponent())
                        .build()
        );
    }

    /**
     * Class initialization of the holder happens once, so every caller gets the same instance, and
     * init() has already run in the holder's static block.
     */
    public static MediaPlayerLifecycleManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Does nothing when no player fragment is current.
     */
    public static void hideWindowPlayer() {
        AbstractPlayerFragment fragment = getInstance().getCurrentPlayerFragment();
        if (fragment != null) {
            fragment.hideWindow();
        }
    }

    /**
     * Does nothing when no player fragment is current; it shows the fragment's video view again.
     */
    public static void resumeWindowPlayer() {
        AbstractPlayerFragment fragment = getInstance().getCurrentPlayerFragment();
        if (fragment != null) {
            fragment.showVideoView();
        }
    }

    /**
     * Acts only on activities that are PlayerWindow and whose layer has an anchor;
     * toggleMiniScreen is called only when that anchor is not the full-screen anchor.
     */
    public static void setSmallWindowToLayer(Activity activity) {
        if (!(activity instanceof PlayerWindow)) {
            return;
        }

        PlayerLayer playerLayer = ((PlayerWindow) activity).getPlayerLayer();
        if (playerLayer != null && playerLayer.hasAnchor()) {
            TVCommonLog.isDebug();

            if (!playerLayer.isFullScreenAnchor()) {
                playerLayer.toggleMiniScreen();
            }
        }
    }

    /**
     * Passes the flag to the current fragment's applySwitchResult; does nothing without a
     * fragment.
     */
    public static void setTipsViewNeedOpenVideo(boolean enable) {
        AbstractPlayerFragment fragment = getInstance().getCurrentPlayerFragment();
        if (fragment != null) {
            fragment.applySwitchResult(enable);
        }
    }

    /**
     * 清除record的焦点
     *
     * @param cont 用来找activity的context
     */
    public void clearAnchorRecordFocus(Activity cont) {
        // Acts only in full screen with a PlayerWindow activity; the recorded focus is cleared on
        // whichever of the two anchor types is present, and any other anchor is left alone.
        if (isFullScreen() && cont instanceof PlayerWindow) {
            PlayerLayer playerLayer = ((PlayerWindow) cont).getPlayerLayer();
            if (playerLayer == null) {
                return;
            }
            Anchor anchor = playerLayer.getAnchor();
            if (anchor instanceof BaseAnchor) {
                ((BaseAnchor) anchor).clearFocusRecord();
            } else if (anchor instanceof DetailAnchor) {
                ((DetailAnchor) anchor).clearFocusRecord();
            }
        }
    }

    @Override
    public void clearP2pPreloadTask() {
        VODPreloadManager.getInstance().clearPreloadTask();
    }

    /**
     * 创建一个dialog，并且记录起来
     *
     * @param builder dialog 的builder
     * @return 返回一个dialog，如果创建失败就返回null
     */
    public CommonDialog createDialog(CommonDialog.Builder builder) {
        // Needs a non-null builder and an Activity context, otherwise it returns null and leaves
        // the recorded dialog unchanged. A recorded dialog that is still showing is dismissed
        // before the new one replaces it.
        if (builder != null && mCurrentContext instanceof Activity) {
            if (mRecordDialog != null && mRecordDialog.isShowing()) {
                mRecordDialog.dismiss();
            }
            CommonDialog dialog = builder.create();
            mRecordDialog = dialog;
            return dialog;
        }

        return null;
    }

    /**
     * With no current fragment it answers true; otherwise the fragment's player type decides.
     */
    public boolean currentNeedVideoFunction() {
        if (mCurrentFragment == null) {
            return true;
        }
        return mCurrentFragment.getPlayerType().isNeedVideoFunction();
    }

    @SuppressWarnings("PMD.GuardLogStatement")
    public void doBackPress() {
        // In the detail player, back must reach the detail page before the activity, so the page
        // is searched in the fragment tree of the supported hosts.
        if (PlayerUtils.isCurrentPlayer(PlayerType.detail)) {
            if (mCurrentContext instanceof DetailBaseActivity ||
                    OnePageUtils.isCurrentPage(mCurrentContext, OneDetailCoverPageFragment.class)
                    || OnePageUtils.isCurrentPage(mCurrentContext, AbsHomeUIFragment.class)) {
                TVActivity activity = (TVActivity) mCurrentContext;
                FragmentManager fm = activity.getSupportFragmentManager();
                // Breadth-first walk: the queue starts with the top-level fragments, and each
                // visited fragment appends its children, so the shallowest DetailPage or
                // DoubleRowDetailCoverPageFragment is the one that gets handled.
                LinkedList<Fragment> fragmentList = new LinkedList<Fragment>(fm.getFragments());
                while (!fragmentList.isEmpty()) {
                    Fragment fragment = fragmentList.poll();
                    // A DetailPage gets its own onBackPressed first, then the activity's; the
                    // cover page fragment only triggers the activity's.
                    if (fragment instanceof DetailPage) {
                        DetailPage page = (DetailPage) fragment;
                        page.onBackPressed();
                        activity.onBackPressed();
                        return;
                    } else if (fragment instanceof DoubleRowDetailCoverPageFragment) {
                        activity.onBackPressed();
                        return;
                    }
                    if (fragment != null) {
                        fragmentList.addAll(fragment.getChildFragmentManager().getFragments());
                    }
                }
                // No detail fragment was found in the tree: a dev assertion fires and no back
                // press is sent at all.
                DevAssertion.mustNot(true);
                return;
            } else {
                // The detail player in any other context asserts, then falls through to the plain
                // activity back press below.
                DevAssertion.mustNot(true);
            }
        }

        // Non-Activity contexts get no back press.
        if (mCurrentContext instanceof Activity) {
            ((Activity) mCurrentContext).onBackPressed();
        }
    }

    /**
     * Returns an empty string when the window player is not shown.
     */
    public String executeVoice(Intent data, int resultCode) {
        if (isShowWindowPlayer()) {
            return getCurrentPlayerFragment().getVoiceResult(data, resultCode);
        }

        return "";
    }

    /**
     * Only a context that is a TvBaseBackActivity is finished; any other context is left running.
     */
    public void finishActivity(boolean removeTask) {
        if (mCurrentContext instanceof TvBaseBackActivity) {
            ((TvBaseActivity) mCurrentContext).finish();
        }
    }

    /**
     * 强制退出全屏播放的activity
     */
    public void forceFinishFullPlayActivity() {
        TVCommonLog.i("MediaPlayerLifecycleManager", "forceFinishFullPlayActivity");
        // Nothing is finished unless the player scene is SHOW.
        if (getMediaPlayerScene() != MediaPlayerConstants.PlayerScene.SHOW) {
            return;
        }
        Activity activity = FrameManager.getInstance().getTopActivity();
        // A TVPlayerActivity on top is always finished; any other player activity is finished only
        // when the window player is shown and in full screen.
        if (getInstance().isPlayerActivity(activity)) {
            TVCommonLog.i("MediaPlayerLifecycleManager", "forceFinishFullPlayActivity isPlayerActivity true");
            if (activity instanceof TVPlayerActivity) {
                TVCommonLog.i("MediaPlayerLifecycleManager", "forceFinishFullPlayActivity finish top_activity 1 + " + activity);
                activity.finish();
            } else if (getInstance().isShowWindowPlayer() && isFullScreen()) {
                TVCommonLog.i("MediaPlayerLifecycleManager", "forceFinishFullPlayActivity finish top_activity 2 + " + activity);
                activity.finish();
            }
        }
    }

    /**
     * Empty string unless the context is a SelectionActivity.
     */
    public String getAreaId() {
        if (mCurrentContext instanceof SelectionActivity) {
            return ((SelectionActivity) mCurrentContext).getAreaId();
        }
        return "";
    }

    /**
     * Null when the context is not an Activity, matching the null path of createDialog.
     */
    public CommonDialog.Builder getBuilder() {
        if (mCurrentContext instanceof Activity) {
            return new CommonDialog.Builder((Activity) mCurrentContext);
        }
        return null;
    }

    /**
     * {@link CountProvider#getCount()}
     */
    public int getContentMode() {
        // Returns the model's getCount() when the current model can be cast to CountProvider, else
        // 0; isCurrentPureMode compares this with 1.
        PlayStateModel fragment = getCurrentPlayerModel();
        CountProvider provider = PlayerUtils.castTo(fragment, CountProvider.class);
        return provider != null ? provider.getCount() : 0;
    }

    /**
     * A MultiPlayModel is unwrapped to its current sub-model, so callers always see the single
     * active model; null for non-PlayerWindow contexts.
     */
    public PlayStateModel getCurrentPlayerModel() {
        if (mCurrentContext instanceof PlayerWindow) {
            PlayStateModel model = ((PlayerWindow) mCurrentContext).getPlayerModel();
            if (model instanceof MultiPlayModel) {
                return ((MultiPlayModel) model).getCurrentModel();
            }
            return model;
        }
        return null;
    }

    public String getHomeCurrentChannelId() {
        // Only a home page fragment hosted in OnePageActivity has a tab id; every other case gives
        // an empty string.
        if (mCurrentContext instanceof OnePageActivity && ((OnePageActivity) mCurrentContext).getCurrentPageFragment() instanceof AbsHomeUIFragment) {
            return ((AbsHomeUIFragment) ((OnePageActivity) mCurrentContext).getCurrentPageFragment()).getCurrentTabId();
        }
        return "";
    }

    /**
     * Never returns null: a context that is not a PageReportProvider, or a provider that returns
     * null, yields an empty immutable map.
     */
    public Map<String, String> getPageReportInfo() {
        Map<String, String> result = null;
        if (mCurrentContext instanceof PageReportProvider) {
            result = ((PageReportProvider) mCurrentContext).getPageReportInfo();
        }

        if (result == null) {
            result = Collections.emptyMap();
        }
        return result;
    }

    /**
     * The cast is unchecked; a wrong T shows up as a ClassCastException where the caller assigns
     * the result.
     */
    public <T extends BasePlayerFragment> T getPlayerFragment(IPlayerType type) {
        return (T) super.getWindowPlayerFragment(type);
    }

    /**
     * Reverse lookup in the recorded fragments: it returns the first owner whose map has the
     * fragment's type as a key and also holds the fragment as a value; null when there is no match
     * or no record.
     */
    public PlayerWindowOwner getPlayerPage(AbstractPlayerFragment fragment) {
        if (fragment == null || mRecordFragments == null) {
            return null;
        }
        IPlayerType type = (PlayerType) fragment.getPlayerType();
        for (Map.Entry<PlayerWindowOwner, ConcurrentHashMap<IPlayerType, AbstractPlayerFragment>> entry : mRecordFragments.entrySet()) {
            ConcurrentHashMap<IPlayerType, AbstractPlayerFragment> value = entry.getValue();
            if (value.containsKey(type) && value.containsValue(fragment)) {
                return entry.getKey();
            }
        }
        return null;
    }

    public String getShortVideoListType() {
        // The three short-video getters answer only for a ShortVideosActivity context and
        // otherwise give an empty string.
        if (mCurrentContext instanceof ShortVideosActivity) {
            return ((ShortVideosActivity) mCurrentContext).getListType();
        }
        return "";
    }

    public String getShortVideosChannelId() {
        if (mCurrentContext instanceof ShortVideosActivity) {
            return ((ShortVideosActivity) mCurrentContext).getChannelId();
        }
        return "";
    }

    public String getShortVideosListId() {
        if (mCurrentContext instanceof ShortVideosActivity) {
            return ((ShortVideosActivity) mCurrentContext).getIndexId();
        }
        return "";
    }

    /**
     * False for any context that is not a BasePlayerActivity.
     */
    public boolean isCurrentActivityForeground() {
        if (mCurrentContext instanceof BasePlayerActivity) {
            return ((BasePlayerActivity) mCurrentContext).isForeground();
        }
        return false;
    }

    public boolean isCurrentPureMode() {
        return getContentMode() == 1; // 1 为纯享模式
    }

    /**
     * True only when the OnePageActivity's current page is the detail cover page and its lifecycle
     * is at least RESUMED.
     */
    public boolean isDetailPlaying() {
        if (!(mCurrentContext instanceof OnePageActivity)) {
            return false;
        }
        OneDetailCoverPageFragment pageFragment = (OneDetailCoverPageFragment) TvVideoUtils.castIfInstance(((OnePageActivity) mCurrentContext).getCurrentPageFragment(), OneDetailCoverPageFragment.class);
        if (pageFragment == null) {
            return false;
        }
        return pageFragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    @Override
    public boolean isDlLaunchActivity(Activity activity) {
        return activity instanceof DLAPKLaunchActivity;
    }

    @Override
    protected boolean isExitDetailPlayer(AbstractPlayerFragment fragment) {
        if (fragment == null) {
            return false;
        }

        IPlayerType type = fragment.getPlayerType();
        if (type != PlayerType.detail && type != PlayerType.tv_player) {
            return false;
        }

        Object tab = FrameManager.getInstance().getTopPageGeneric();
        if (tab == null) {
            return false;
        }
        return !(tab instanceof OneDetailCoverPageFragment) && !(tab instanceof TVPlayerActivity);
    }

    @Override
    protected boolean isHomeLikeActivity(Activity activity) {
        return (activity instanceof OnePageActivity && ((OnePageActivity) activity).getCurrentPageFragment() instanceof AbsHomeUIFragment) || activity instanceof SelectionActivity;
    }

    /**
     * 判断当前是否正在投屏的进行投屏播放
     */
    public boolean isProjectionPlaying() {
        // Requires the TVPlayerActivity to be exactly RESUMED; a paused projection activity
        // reports false.
        if (mCurrentContext instanceof TVPlayerActivity && ((TVPlayerActivity) mCurrentContext).getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
            return ((TVPlayerActivity) mCurrentContext).isPlayProjection();
        }
        return false;
    }

    /**
     * True only while a BasePlayerActivity context is in the RESUMED state.
     */
    public boolean isTopPlaying() {
        if (mCurrentContext instanceof BasePlayerActivity) {
            return ((BasePlayerActivity) mCurrentContext).getLifecycle().getCurrentState() == Lifecycle.State.RESUMED;
        }
        return false;
    }

    /**
     * 判断当前是否播放的是链接投屏
     */
    public boolean isUrlPlayProjection() {
        // Same RESUMED check as isProjectionPlaying, but it asks whether the projection plays a
        // link.
        if (mCurrentContext instanceof TVPlayerActivity && ((TVPlayerActivity) mCurrentContext).getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {

            return ((TVPlayerActivity) mCurrentContext).isUrlPlayProjection();
        }

        return false;
    }

    /**
     * 跳转至沉浸式菜单页面
     */
    public void jumpToImmerseMenu() {
        // The regular immersive menu is preferred and the short-video one is the fallback; the
        // player goes full screen before the menu is shown, and nothing happens when neither
        // module is found.
        BaseImmerseMenuPresenter presenter = findModulePresenter(ImmerseMenuPresenter.class);
        if (presenter == null) {
            presenter = findModulePresenter(ShortVideoImmerseMenuPresenter.class);
        }

        if (presenter == null) {
            return;
        }

        setFullScreen();
        presenter.showMenu(InvokeMenuReason.NO_REASON);
    }

    /**
     * 是否需要预先准备鉴权数据
     */
    public boolean needPreAuthData(PlaybackContext playData) {
        // The field is read once into a local so that every module check below uses the same
        // fragment; with no fragment the answer is true before the play data is even looked at.
        BasePlayerFragment fragment = mCurrentFragment;
        if (fragment == null) {
            return true;
        }
        // The placeholder play data (no real playback yet) needs no auth data; this wins over
        // every module check below.
        if (playData.isInvalid()) {
            return false;
        }

        // A preview module alone is enough to need auth data.
        if (fragment.hasWindowModule(PreviewViewPresenter.class)) {
            return true;
        }

        // 当前有菜单模块时需要准备
        boolean isShowPartBar = fragment.hasWindowModule(MenuViewPresenter.class)
                || fragment.hasWindowModule(NewMenuPresenter.class)
                || fragment.hasWindowModule(ImmerseMenuPresenter.class)
                || fragment.hasWindowModule(ShortVideoImmerseMenuPresenter.class)
                || fragment.hasWindowModule(CommonShortVideoMenuPresenter.class);

        // For example, a fragment with only NewMenuPresenter gives true, and one with no preview
        // or menu module gives false.
        return isShowPartBar;
    }


    /**
     * 通知EventBus
     */
    public void notifyEventBus(String methodName, Object... args) {
        // Forwards to the current fragment's printLog; with no fragment it only logs an error.
        if (mCurrentFragment != null) {
            mCurrentFragment.printLog(methodName, args);
        } else {
            TVCommonLog.e("MediaPlayerLifecycleManager", "notifyEventBus failed, mCurrentFragment is null");
        }
    }

    /**
     * APP退出时重置数据
     */
    public void onAppExit() {
        // Resets the menu's static last-selected tab so the next launch does not reuse it.
        MenuTabManager.lastSelectedId = 0;
    }

    @SuppressWarnings("PMD.GuardLogStatement")
    public void onPayActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are dropped while no player fragment is current.
        if (mCurrentFragment == null) {
            return;
        }
        // Because && binds tighter than ||, any of the listed request codes dispatches even with
        // null data; any other code dispatches only with non-null data carrying one of the three
        // flags. For example, code 1234 with null data dispatches, and code 1 with isPay true also
        // dispatches.
        boolean result = requestCode == 1235
                || requestCode == 1234
                || requestCode == 1236
                || requestCode == 1237
                || requestCode == 2345
                || data != null
                && (data.getBooleanExtra("isLoginStateChaged", false)
                || data.getBooleanExtra("isPay", false)
                || data.getBooleanExtra("IS_ACCTBAN_REOPEN", false));

        TVCommonLog.isDebug();

        if (result) {
            mCurrentFragment.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume(Activity cont) {
        // After the base resume, exposure tracking for the player root view is cleared and
        // submitted again.
        super.onResume(cont);
        ViewExposeService.getInstance().clearAndResubmit(getMediaPlayerRootView());
    }

    public void onScreenOff() {
        // A reopen is planned only when the window player was showing as the screen turned off.
        boolean isNeedReOpen = isShowWindowPlayer();
        TVCommonLog.i("MediaPlayerLifecycleManager", "onScreenOff isNeedReOpen: " + isNeedReOpen);
        if (!isNeedReOpen) {
            return;
        }

        // Sets the pending-reopen flag read by onScreenOn and clears the performed flag before the
        // fragment saves its reopen state with it.
        mIsNeedOpenPlayOnScreenOn = true;
        mPerfromScreenOn = false;
        AbstractPlayerFragment fragment = getCurrentPlayerFragment();
        if (fragment != null) {
            TVCommonLog.i("MediaPlayerLifecycleManager", "onScreenOn recordPlay");
            fragment.saveReopenState(mPerfromScreenOn);
        }
    }

    public void onScreenOn() {
        // Only acts after an onScreenOff that planned a reopen.
        if (!mIsNeedOpenPlayOnScreenOn) {
            return;
        }

        // The flag is consumed before the foreground check, so a screen-on while the activity is
        // in the background drops the reopen for good.
        mIsNeedOpenPlayOnScreenOn = false;
        mPerfromScreenOn = true;
        if (!isCurrentActivityForeground()) {
            return;
        }

        AbstractPlayerFragment fragment = getCurrentPlayerFragment();
        if (fragment != null) {
            TVCommonLog.i("MediaPlayerLifecycleManager", "onScreenOn reOpenPlay");
            fragment.tryReopenVideo();
        }
    }

    /**
     * 注册对应界面需要controller
     */
    public void registerPlayerController(DelegateController controller) {
        // Null is ignored; the same controller can be added twice, and it is then notified twice.
        if (controller != null) {
            mDelegateControllerList.add(controller);
        }
    }


    public boolean reopenMediaPlayer(PlaybackContext playbackContext) {
        MediaPlayerManager dispatcher = PlayerEventManager.getInstance().getDispatcher();
        // The context must be the same instance the dispatcher holds; reference comparison is
        // used, not equals.
        if (dispatcher.getPlayerData() != playbackContext) {
            TVCommonLog.i("MediaPlayerLifecycleManager", "playerData is different");
            return false;
        }
        PlayerVideoInfo playerVideoInfo = dispatcher.getCurrentVideoInfo();

        // The vid check uses TextUtils.equals, so two null vids count as equal; a null video info
        // still fails.
        if (playerVideoInfo == null || !TextUtils.equals(playerVideoInfo.getVid(), playbackContext.getVid())) {
            TVCommonLog.i("MediaPlayerLifecycleManager", "current vid is different");
            return false;
        }

        // The existing video info is reused with the new play params, then opened again through
        // the dispatcher.
        playerVideoInfo.setPlayParams(playbackContext.getPlayParams());

        TVCommonLog.i("MediaPlayerLifecycleManager", "reopenMediaPlayer～～" + playbackContext.getVid());

        return dispatcher.openVideo(playerVideoInfo);
    }

    @Override
    public void restoreSmallWindow() {
        // After the base restore, a root view that is still full screen is forced to SMALL when
        // there is no layer or the layer sits on the full-screen anchor; delegates are notified
        // either way.
        super.restoreSmallWindow();
        //如果不是在小窗状态，则设置为小窗状态
        if (sMediaPlayerRootView != null && sMediaPlayerRootView.isFullScreen()) {
            PlayerLayer playerLayer = getCurrentPlayerLayout();
            if (playerLayer == null || playerLayer.isFullScreenAnchor()) {
                sMediaPlayerRootView.updateFullScreenState(MediaPlayerConstants.WindowType.SMALL);
            }
        }
        //通知delegate controller的变化
        restoreSmallWindowDelegate();
    }

    public void restoreSmallWindowDelegate() {
        //通知delegate controller的变化
        List<DelegateController> list = Collections.unmodifiableList(mDelegateControllerList);
        for (DelegateController controller : list) {
            if (controller != null) {
                controller.onRestoreSmallWindow();
            }
        }
    }

    /**
     * 发送PlayIntent到投屏界面 用于播放视频
     */
    public boolean sendProjectionNewPlayIntent(Intent intent) {
        // False unless the context is a TVPlayerActivity.
        if (mCurrentContext instanceof TVPlayerActivity) {
            return ((TVPlayerActivity) mCurrentContext).sendNewPlayIntent(intent);
        }

        return false;
    }

    @Override
    public void setFullScreen() {
        // After the base call, the root view is switched to FULL only when the layer exists, is
        // not on the full-screen anchor and the root view is not already full; delegates are
        // notified either way.
        super.setFullScreen();
        PlayerLayer playerLayer = getCurrentPlayerLayout();
        if (playerLayer != null && !playerLayer.isFullScreenAnchor() && sMediaPlayerRootView != null && !sMediaPlayerRootView.isFullScreen()) {
            sMediaPlayerRootView.updateFullScreenState(MediaPlayerConstants.WindowType.FULL);
        }

        setFullScreenDelegate();
    }

    public void setFullScreenDelegate() {
        //通知delegate controller的变化
        List<DelegateController> list = Collections.unmodifiableList(mDelegateControllerList);
        for (DelegateController controller : list) {
            if (controller != null) {
                controller.onFullScreen();
            }
        }
    }

    public void startAction(Action action) {
        // Converts the Action's fields into an ActionValueMap and goes through the thread-aware
        // startAction below.
        startAction(action.actionId, TvVideoUtils.toActionValueMap(action));
    }

    public void startH5PageLogin(String url) {
        // Each H5 entry point clears the strict-memory finish record first; the release-player
        // policy is set only for an Activity context, otherwise H5Helper receives a null activity.
        recodeFinishInStrictMomery(false);
        if (mCurrentContext instanceof Activity) {
            TvVideoUtils.setReleasePlayerPolicy(mCurrentContext);
            H5Helper.startH5PageLogin((Activity) mCurrentContext, url);
        } else {
            H5Helper.startH5PageLogin(null, url);
        }
    }

    public void startH5PageLoginForAuthRefresh(String url, Bundle params) {
        recodeFinishInStrictMomery(false);
        if (mCurrentContext instanceof Activity) {
            TvVideoUtils.setReleasePlayerPolicy(mCurrentContext);
            H5Helper.startH5PageLoginForAuthRefresh((Activity) mCurrentContext, url, params);
        } else {
            H5Helper.startH5PageLoginForAuthRefresh(null, url, params);
        }
    }

    public void startH5Pay(int handlePayResult, int gAppId, String appId, String payFrom, String goodsName, int amount, String originalPrice, Bundle params) {
        recodeFinishInStrictMomery(false);
        if (mCurrentContext instanceof Activity) {
            TvVideoUtils.setReleasePlayerPolicy(mCurrentContext);
            // The fixed empty strings and zero fill the H5Helper arguments this method does not
            // expose.
            H5Helper.startH5Pay((Activity) mCurrentContext, handlePayResult, gAppId, appId, payFrom, goodsName,
                    "", 0, amount, originalPrice, "", params);
        } else {
            TVCommonLog.w("MediaPlayerLifecycleManager", "startH5Pay: mCurrentContext is NULL");
            H5Helper.startH5Pay(null, handlePayResult, gAppId, appId, payFrom, goodsName,
                    "", 0, amount, originalPrice, "", params);
        }
    }

    @SuppressWarnings("PMD.GuardLogStatement")
    public void startJsonAction(ActionModel model) {
        // Same path as startAction(Action), but the value map is built from an ActionModel.
        startAction(model.actionId, com.tencent.qqlivetv.utils.CommonUtils2.toActionValueMap(model));
    }

    @SuppressWarnings("PMD.LongVariable")
    public void startPay(int gAppId, int aid, String orderCode,
                         String orderTitle, String price, String originalPrice, int count, String goodRankInfo, String payInfo, Bundle extraParams) {
        recodeFinishInStrictMomery(false);
        if (mCurrentContext instanceof Activity) {
            TvVideoUtils.setReleasePlayerPolicy(mCurrentContext);
            H5Helper.startPay((Activity) mCurrentContext, gAppId, aid, orderCode, orderTitle, price, originalPrice,
                    0, count, goodRankInfo, payInfo, extraParams);
        } else {
            H5Helper.startPay(null, gAppId, aid, orderCode, orderTitle, price, originalPrice,
                    0, count, goodRankInfo, payInfo, extraParams);
        }
    }

    public void startPayAction(Action action) {
        // Clears the strict-memory finish record, then starts the action like startAction(Action).
        recodeFinishInStrictMomery(false);
        startAction(action);
    }

    public void startPayMultiAngle(int gAppId, int aid, String orderCode, String orderTitle, int count, String goodRankInfo, Bundle extraParams, String payInfo) {
        recodeFinishInStrictMomery(false);
        if (mCurrentContext instanceof Activity) {
            TvVideoUtils.setReleasePlayerPolicy(mCurrentContext);

            H5Helper.startPayMultiAngle((Activity) mCurrentContext, gAppId, aid, orderCode, orderTitle, count, goodRankInfo, extraParams, payInfo);
        } else {
            H5Helper.startPayMultiAngle(null, gAppId, aid, orderCode, orderTitle, count, goodRankInfo, extraParams, payInfo);
        }
    }

    /**
     * Null is ignored; remove drops only the first matching entry, so a controller registered
     * twice stays registered once.
     */
    public void unregisterPlayerController(DelegateController controller) {
        if (controller == null) {
            return;
        }
        mDelegateControllerList.remove(controller);
    }

    @Override
    public Video getCurrentVideo() {
        // Null when no player fragment is current.
        return mCurrentFragment != null ? mCurrentFragment.getPlayerConfig() : null;
    }

    @Override
    public PlayerVideoInfo getCurrentVideoInfo() {
        // Null when no player fragment is current.
        return mCurrentFragment != null ? mCurrentFragment.getVideoInfo() : null;
    }

    public <T extends BasePlayerFragment> T getPlayerFragment(Activity cont, IPlayerType type) {
        return (T) super.getWindowPlayerFragment(cont, type);
    }

    public void startAction(int actionId, ActionValueMap values) {
        // On the main thread the action starts at once; otherwise it is posted, and the context is
        // checked again when the post runs, so it uses whatever context is current then, or does
        // nothing if that is not an Activity.
        if (MainThreadChecker.isMainThread()) {
            if (mCurrentContext instanceof Activity) {
                TvVideoUtils.setReleasePlayerPolicy(mCurrentContext);
                FrameManager.getInstance().startAction((Activity) mCurrentContext, actionId, values);
            }
        } else {
            MainThreadUtils.post(() -> {
                if (mCurrentContext instanceof Activity) {
                    TvVideoUtils.setReleasePlayerPolicy(mCurrentContext);
                    FrameManager.getInstance().startAction((Activity) mCurrentContext, actionId, values);
                }
            });
        }
    }

    public void startPay(int handlePayResult, int gAppId, String appId, String payFrom, String goodsName, int amount, String originalPrice, Bundle params) {
        // Without an Activity context the shorter H5Helper.startPay overload is used with a null
        // activity.
        recodeFinishInStrictMomery(false);
        if (mCurrentContext instanceof Activity) {
            TvVideoUtils.setReleasePlayerPolicy(mCurrentContext);
            H5Helper.startPay((Activity) mCurrentContext, handlePayResult, gAppId, appId, payFrom, goodsName, amount, originalPrice, params);
        } else {
            H5Helper.startPay(null, handlePayResult, gAppId, appId, goodsName, amount, originalPrice, params);
        }
    }

    public void startPay(int handlePayResult, int gAppId, String appId, String payFrom, String goodsName, int amount, String originalPrice, String extraInfo, Bundle params) {
        // Same pattern as the overload above; without an Activity context the shorter
        // H5Helper.startPay overload is used with a null activity.
        recodeFinishInStrictMomery(false);
        if (mCurrentContext instanceof Activity) {
            TvVideoUtils.setReleasePlayerPolicy(mCurrentContext);
            H5Helper.startPay((Activity) mCurrentContext, handlePayResult, gAppId, appId, payFrom, goodsName, amount, originalPrice, extraInfo, params);
        } else {
            H5Helper.startPay(null, handlePayResult, gAppId, appId, goodsName, amount, originalPrice, params);
        }
    }

    /**
     * Page-specific hooks called from setFullScreenDelegate and restoreSmallWindowDelegate; they
     * must be unregistered by the page that registered them.
     */
    public interface DelegateController {
        void onRestoreSmallWindow();

        void onFullScreen();
    }

    /**
     * 静态内部类，延迟加载单例
     */
    private static class SingletonHolder {

        /**
         * The constructor runs first and queues the VMTX setup; the static block then calls
         * init(), and both finish before the first getInstance() returns.
         */
        public static final MediaPlayerLifecycleManager INSTANCE = new MediaPlayerLifecycleManager();

        static {
            INSTANCE.init();
        }
    }
}
