/*
 * Base for presenters that live on a PresenterHost and reach the media player through the host's
 * MediaPlayerManager. Almost every call checks that manager for null and falls back to a neutral
 * result (0, null, false, IDLE or a never-matching matcher). bindPlayModel links the host's play
 * model in one of two ways. A MultiPlayModel has its current-model LiveData observed with the host
 * as lifecycle owner, and each emitted model goes to setPlayModel. A single model's controller
 * gets the host's ScopeHolder, which getModelValue, observeModel and notifyModelChanged then read
 * and write. A lazily made lifecycle owner follows host.isAlive() on refreshLifecycleState, a
 * private ViewModelStore backs getViewModel until clearViewModelStore, and
 * findNextVideo/findPrevVideo walk the current VideoCollection with optional wrap-around.
 */
package app.config2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.ViewModelStore;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.media.base.OverallState;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.PlayDefinitionUtils;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.PlayerModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import java.util.ArrayList;

import account2.VipInfoList;
import app.detail2.DetailPageUtils;
import app.detailcover.DetailCoverData;
import app.detailcover.PlayParamBase;
import app.dispatch.Matcher2;
import app.dispatch.NeverMatcher;
import player.params2.HevcParamLogic;
import app.player.base.BasePlayerData;
import app.player.base.MediaInfo;
import app.player.data.PlayerVideoModel;
import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;
import app.playback.model.PlaybackContext;
import app.playback.model.TvVideoData;
import com.lanvenex.video.data.jce.BaseVideo;
import app.window.anchor.PlayerWindow;
import playmodel.ModuleSupportPlayModel;
import playmodel.MultiPlayModel;
import playmodel.PlayStateModel;
import player.callback.BooleanListener4;
import player.callback.LongValueListener;
import player.callback.ToggleListener;

public abstract class AbstractPlayPresenter<T extends AbstractPlayPresenter.PresenterHost>
        implements Validator {

    /**
     * Built from the host's simple class name plus "_" and this presenter's hashCode, so log lines
     * from two presenters on the same host type can be told apart.
     */
    protected final String tag;
    final T host;
    /**
     * Kept as one field because each evaluation of a method reference makes a new object;
     * removeObserver in setPlayerModel only works with the same instance that was passed to
     * observe.
     */
    private final Observer<BasePlayModel> playModelObserver = this::setPlayModel;
    /**
     * The multi-window model whose current-model LiveData is being observed; null when the bound
     * model is a single one.
     */
    private MultiPlayModel playerModel = null;
    /**
     * The single model whose controller currently holds the host's ScopeHolder; set either
     * directly by bindPlayModel or through playModelObserver.
     */
    private PlayStateModel playModel = null;
    private ViewModelProvider viewModelProvider = null;
    private ViewModelStore viewModelStore = null;

    /**
     * Created on demand and dropped once it has been moved to DESTROYED, so a later refresh while
     * the host is alive starts a new owner.
     */
    private PresenterLifecycleOwner lifecycleOwner = null;

    private PresenterLifecycleOwner ensureLifecycleOwner() {
        if (lifecycleOwner == null) {
            lifecycleOwner = new PresenterLifecycleOwner();
        }
        return lifecycleOwner;
    }

    /**
     * Only two states are produced: RESUMED while the host is alive, DESTROYED otherwise; the
     * in-between lifecycle states are never reported.
     */
    private Lifecycle.State getLifecycleState() {
        if (host.isAlive()) {
            return Lifecycle.State.RESUMED;
        } else {
            return Lifecycle.State.DESTROYED;
        }
    }

    protected AbstractPlayPresenter(T host) {
        this.host = host;
        this.tag = host.getClass().getSimpleName() + "_" + hashCode();
    }

    /**
     * Casts whatever fragment the lifecycle manager holds as current to BasePlayerFragment.
     */
    public static BasePlayerFragment<?> getCurrentPlayerFragment() {
        return (BasePlayerFragment<?>) MediaPlayerLifecycleManager.getInstance().getCurrentPlayerFragment();
    }

    public static <T extends BasePlayerFragment<?>> T getCurrentPlayerFragmentOf(Class<T> cls) {
        return TvVideoUtils.castIfInstance(getCurrentPlayerFragment(), cls);
    }

    /**
     * Same-instance calls return early. On a switch, the old LiveData observer is removed and the
     * single model cleared (detaching the ScopeHolder) before the new one is observed. Observing
     * with the host as owner makes LiveData deliver the current model while the host is active,
     * and that value lands in setPlayModel.
     */
    private void setPlayerModel(MultiPlayModel model) {
        if (playerModel == model) return;
        if (playerModel != null) {
            playerModel.getCurrentModelLiveData().removeObserver(playModelObserver);
            setPlayModel(null);
        }
        playerModel = model;
        if (model != null) {
            model.getCurrentModelLiveData().observe(host, playModelObserver);
        }
    }

    /**
     * The ScopeHolder is detached from whatever it was on before the swap, so it does not stay on
     * the old controller. Only a BasePlayModel has a controller; any other PlayStateModel is
     * stored but registers nothing.
     */
    private void setPlayModel(PlayStateModel model) {
        if (playModel == model) return;

        host.getModelObserverMgr().detach();
        playModel = model;
        if (model instanceof BasePlayModel) {
            ((BasePlayModel) model).getController().register(host.getModelObserverMgr());
        }
    }

    private ViewModelStore ensureViewModelStore() {
        if (viewModelStore == null) {
            viewModelStore = new ViewModelStore();
        }
        return viewModelStore;
    }

    @Override
    public boolean isValid() {
        return host.isAlive();
    }

    /**
     * Requires the manager's helper to be a PlaybackContext; its player is then cast to
     * TvVideoData without a type check, and the answer is that data's scene-param flag.
     */
    public static boolean isMediaPlayerLive(MediaPlayerManager mgr) {
        if (mgr == null) return false;
        BasePlayerData playerInfo = TvVideoUtils.castIfInstance(mgr.getPlayerHelper(),
                PlaybackContext.class);
        if (playerInfo == null) return false;
        TvVideoData tvVideoData = (TvVideoData) playerInfo.getPlayer();
        return tvVideoData.hasSceneParam();
    }

    /**
     * True when the current video was reopened for its HDR preview: startHdrPreview marks it
     * "DISABLED", so that video offers no second preview.
     */
    public static boolean isHdrPreviewDisabled(MediaPlayerManager mgr) {
        // A null manager or missing video info gives false, and TextUtils.equals treats a null
        // state as not equal.
        PlayerVideoInfo videoInfo = mgr == null ? null : mgr.getCurrentVideoInfo();
        return videoInfo != null && TextUtils.equals("DISABLED", videoInfo.getHdrPreviewState());
    }

    /**
     * On DESTROYED, an existing owner is pushed to DESTROYED before being dropped, so observers
     * bound to it see the end of its lifecycle; if none exists, none is created. When alive, the
     * owner is made if needed and set to RESUMED.
     */
    private void updateLifecycleState() {
        Lifecycle.State state = getLifecycleState();
        if (state == Lifecycle.State.DESTROYED) {
            if (lifecycleOwner != null) {
                lifecycleOwner.registry.setCurrentState(state);
                lifecycleOwner = null;
            }
        } else {
            ensureLifecycleOwner().registry.setCurrentState(state);
        }
    }

    /**
     * Returns the player model's pre-play start millis, or 0 without player data.
     */
    public long getPlayerDuration() {
        PlayerVideoModel info = getPlayerInfo();
        return info == null ? 0 : info.getPrePlayStartMillis();
    }

    /**
     * Returns the pre-play end millis, or 0 without player data.
     */
    public long getPlayerLiveDuration() {
        PlayerVideoModel info = getPlayerInfo();
        return info == null ? 0 : info.getPrePlayEndMillis();
    }

    public boolean isVipOnly() {
        // The value comes from the ScopeHolder store for ToggleListener; a missing (null) value
        // counts as false.
        Boolean value = getModelValue(ToggleListener.class);
        return Boolean.TRUE == value;
    }

    public void refreshLifecycleState() {
        updateLifecycleState();
    }

    /**
     * Only method 1 goes through the overridable getLifecycleOwner; 0 and every other value take
     * the base owner directly, bypassing any subclass override.
     */
    public final PresenterLifecycleOwner getLifecycleOwnerFor(int method) {
        switch (method) {
            case 0:
                return ensureLifecycleOwner();
            case 1:
                // 子类可覆盖 getLifecycleOwner
                return getLifecycleOwner();
            default:
                return ensureLifecycleOwner();
        }
    }

    /**
     * setPlayerModel(null) already clears the single model when a multi-model was bound; the
     * second call covers the case where a single model was bound directly.
     */
    public void resetModels() {
        setPlayerModel(null);
        setPlayModel(null);
    }

    protected PresenterLifecycleOwner getLifecycleOwner() {
        return ensureLifecycleOwner();
    }

    public void showToast(CharSequence tips) {
        TipsToastManager.getInstance().showText(tips);
    }

    public void showToastRes(int tips) {
        showToast(getStringRes(tips));
    }

    /**
     * The same PlaybackContext is used elsewhere as PlayerVideoModel and as BasePlayerData, so one
     * object answers both kinds of query.
     */
    protected PlaybackContext getPlayerInfo() {
        MediaPlayerManager mgr = getPlayerMgr2();
        return mgr == null ? null : mgr.getPlayerData();
    }

    /**
     * The index comes from the player data's getHeight; 0 when there is no data.
     */
    public int getCurrentSeqIndex() {
        BasePlayerData playerInfo = getPlayerData();
        return playerInfo == null ? 0 : playerInfo.getHeight();
    }

    /**
     * The count comes from the player data's getWidth; 0 when there is no data.
     */
    public int getTotalSeqCount() {
        BasePlayerData playerInfo = getPlayerData();
        return playerInfo == null ? 0 : playerInfo.getWidth();
    }

    /**
     * 配合mediaplayer的情况, 手工bind model的地方,
     * 内部统一处理model的bind
     */
    public void bindPlayModel() {
        // A MultiPlayModel is observed so its current model is tracked over time. Anything else,
        // null included, clears the multi-model and is bound as the single model at once, so a
        // null result unbinds both.
        PlayStateModel playStateModel = getCurrentPlayModel();
        if (playStateModel instanceof MultiPlayModel) {
            setPlayerModel((MultiPlayModel) playStateModel);
        } else {
            setPlayerModel(null);
            setPlayModel(playStateModel);
        }
    }

    public BasePlayModel getPlayModelOrNull() {
        return host.getPlayModel();
    }

    public MultiPlayModel getPlayerModelOfWindow() {
        PlayStateModel model = getCurrentPlayModel();
        return TvVideoUtils.castIfInstance(model, MultiPlayModel.class);
    }

    /**
     * 和 {@link #getPlayModelOrNull} 的区别:
     * 考虑多小窗模式下多 model 的场景
     */
    public PlayStateModel getCurrentPlayModel() {
        // The host's own model wins. Only when it is null and the host is alive does this fall
        // back to the model of the player window, and only if the lifecycle manager's current
        // context is a PlayerWindow.
        PlayStateModel model = host.getPlayModel();
        if (model != null) {
            return model;
        }
        if (!host.isAlive()) {
            return null;
        }
        // 检测父亲是不是window
        // 如果父亲是window，返回window的model
        Context currentContext = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
        PlayerWindow window = TvVideoUtils
                .castIfInstance(currentContext, PlayerWindow.class);
        return window == null ? null : window.getPlayerModel();
    }

    public <T> T getPlayModelInterface(Class<T> cls) {
        // 仅按接口类型查找
        if (!cls.isInterface()) {
            return null;
        }
        PlayStateModel model = host.getPlayModel();
        // When the host has no model but is alive, the lifecycle manager's current player model is
        // tried instead.
        return TvVideoUtils.castIfInstance(model == null && host.isAlive()
                ? MediaPlayerLifecycleManager.getInstance().getCurrentPlayerModel() : model, cls);
    }

    public <T> T getModelValueOr(String name, Class<T> cls, T defaultValue) {
        ModuleSupportPlayModel model = TvVideoUtils.castIfInstance(host.getPlayModel(),
                ModuleSupportPlayModel.class);
        // The extra is looked up only on a ModuleSupportPlayModel; a null from it is replaced by
        // defaultValue, and the cast to T is unchecked.
        Object value = model == null ? null : model.getExtra(name, cls, defaultValue);
        return value == null ? defaultValue : (T) value;
    }

    public boolean isPlayerNative() {
        MediaPlayerManager mgr = getPlayerMgr2();
        return mgr != null && mgr.isKeepAlive();
    }

    public long getPlayerPositionForMs() {
        BasePlayerData info = getPlayerInfo();
        return info == null ? 0 : info.getRawStartPosition();
    }

    public boolean seekPlayer(long position) {
        // getOverallState reports IDLE when there is no manager, so this test also covers the
        // no-player case before the manager is fetched again.
        if (getOverallState().isAnyOf(OverallState.IDLE)) {
            return false;
        }
        MediaPlayerManager mgr = getPlayerMgr2();
        if (mgr == null) {
            return false;
        }
        mgr.seekTo(position);
        return true;
    }

    public long getCurrentTotal() {
        PlayerVideoModel info = getPlayerInfo();
        return info == null ? 0 : info.getVideoDuration();
    }

    public void setModelValue(String name, Object value) {
        ModuleSupportPlayModel model = TvVideoUtils.castIfInstance(host.getPlayModel(),
                ModuleSupportPlayModel.class);
        if (model != null) {
            model.putExtra(name, value);
        }
    }

    public <T, M extends LiveDataProvider<T>> T getModelValue(Class<M> modelInfClass) {
        // Reads the current value of the ScopeHolder store keyed by the provider interface class.
        return host.getModelObserverMgr().getStore(modelInfClass).getValue();
    }

    public <T, M extends LiveDataProvider<T>> void observeModel(Class<M> modelInfClass,
                                                                Observer<T> observer) {
        host.getModelObserverMgr().getStore(modelInfClass).addObserver(observer);
    }

    /**
     * Returns whatever the ScopeHolder's dispatch reports for this class and value.
     */
    public <T, M extends LiveDataProvider<T>> boolean notifyModelChanged(Class<M> modelInfClass, T value) {
        return host.getModelObserverMgr().dispatch(modelInfClass, value);
    }

    public void pausePlayer() {
        MediaPlayerManager mgr = getPlayerMgr2();
        if (mgr != null) {
            mgr.pausePlayback();
        }
    }

    public void userPausePlayer() {
        MediaPlayerManager mgr = getPlayerMgr2();
        if (mgr != null) {
            mgr.pauseMediaPlayerByUser();
        }
    }

    public void resumePlayer() {
        MediaPlayerManager mgr = getPlayerMgr2();
        if (mgr != null) {
            mgr.resume();
        }
    }

    public void resumeIfPaused() {
        // Only a pause made by the user is undone; any other state leaves the player as it is.
        if (getOverallState().isAnyOf(OverallState.USER_PAUSED)) {
            resumePlayer();
        }
    }

    public void stopPlayer() {
        MediaPlayerManager mgr = getPlayerMgr2();
        if (mgr != null) {
            mgr.stopMediaPlayer();
        }
    }

    public OverallState getOverallState() {
        MediaPlayerManager mgr = getPlayerMgr2();
        return mgr == null ? OverallState.IDLE : mgr.getOverallState();
    }

    public boolean isInMediaState(MediaState state, MediaState... states) {
        // Delegates to getMatcher, so with no manager the NeverMatcher gives the answer.
        return getMatcher().matches(state, (Object[]) states);
    }

    public String getFormattedString(int resId, Object... args) {
        Context context = getAppContext();
        // Formats through the application context, so the string resource must exist in the app's
        // resources.
        return context.getString(resId, args);
    }

    public String getStringRes(int resId) {
        Context context = getAppContext();
        return context.getString(resId);
    }

    public Video getNextVideoOrNull(boolean skipLoop) {
        // Passes ensurePlayable as false, so the neighbour is returned whether or not it is
        // playable.
        return findNextVideo(skipLoop, false);
    }

    /**
     * Returns null with no video info or collection, a negative current index, an empty list, or
     * an index past the end. The search starts one after current and stops on reaching current
     * again, so a longer list never returns the current item.
     */
    public Video findNextVideo(boolean skipLoop, boolean ensurePlayable) {
        PlayerVideoInfo playerInfo = getVideoInfo();
        if (playerInfo == null) {
            return null;
        }
        VideoCollection collection = playerInfo.getCollection();
        if (collection == null) {
            return null;
        }
        int current = collection.getCurrentIndex();
        if (current < 0) {
            // 非视频合集 只播当前视频
            return null;
        }
        ArrayList<Video> list = collection.items;
        if (list == null || list.isEmpty()) {
            return null;
        }
        if (list.size() <= current) {
            return null;
        }
        int i;
        // At the tail, wrapping to 0 needs skipLoop false and the current video info reporting
        // playable; the check is on the info, not on the list items.
        if (current == list.size() - 1) {
            // 当前视频在列表尾
            if (skipLoop || !playerInfo.isPlayable()) {
                return null;
            }
            i = 0;
        } else {
            i = current + 1;
        }
        // Example: size 4, current 3, looping allowed, ensurePlayable true, items 0 to 2
        // unplayable gives i=0, then 1, 2, then 3 equals current and the loop ends with null. With
        // one item and looping allowed, i starts at 0 and item 0 is returned before the while test
        // runs.
        do {
            if (i < 0 || i >= list.size()) {
                return null;
            }
            Video item = list.get(i);
            if (!ensurePlayable || DetailPageUtils.isVideoPlayable(item)) {
                return item;
            }
            // Reaching the tail mid-search applies the same wrap rule as the start.
            if (i == list.size() - 1) {
                // 列表尾
                if (skipLoop || !playerInfo.isPlayable()) {
                    return null;
                }
                i = 0;
            } else {
                i++;
            }
        } while (i != current);
        return null;
    }

    public Video getNextVideo() {
        // skipLoop true means the last item has no next.
        return getNextVideoOrNull(true);
    }

    public Video getPrevVideoOrNull(boolean skipLoop) {
        // Passes ensurePlayable as false, so the previous item is returned whether or not it is
        // playable.
        return findPrevVideo(skipLoop, false);
    }

    /**
     * Mirror of findNextVideo, walking backwards; the same null cases apply and the walk stops on
     * reaching current again.
     */
    public Video findPrevVideo(boolean skipLoop, boolean ensurePlayable) {
        PlayerVideoInfo playerInfo = getVideoInfo();
        if (playerInfo == null) {
            return null;
        }
        VideoCollection collection = playerInfo.getCollection();
        if (collection == null) {
            return null;
        }
        int current = collection.getCurrentIndex();
        if (current < 0) {
            // 非视频合集 只播当前视频
            return null;
        }
        ArrayList<Video> list = collection.items;
        if (list == null || list.isEmpty()) {
            return null;
        }
        if (list.size() <= current) {
            return null;
        }
        int i;
        // At index 0, wrapping to the last item needs skipLoop false and the current info
        // reporting playable. Example: size 5, current 0, looping allowed gives i=4.
        if (current == 0) {
            if (skipLoop || !playerInfo.isPlayable()) {
                return null;
            }
            i = list.size() - 1;
        } else {
            i = current - 1;
        }
        do {
            if (i < 0 || i >= list.size()) {
                return null;
            }
            Video item = list.get(i);
            if (!ensurePlayable || DetailPageUtils.isVideoPlayable(item)) {
                return item;
            }
            // Reaching the head mid-search applies the same wrap rule as the start.
            if (i == 0) {
                if (skipLoop || !playerInfo.isPlayable()) {
                    return null;
                }
                i = list.size() - 1;
            } else {
                i--;
            }
        } while (i != current);
        return null;
    }

    public Video getPrevVideo() {
        // skipLoop true means the first item has no previous.
        return getPrevVideoOrNull(true);
    }

    public Video getCurrentVideo() {
        MediaInfo mediaInfo = getVideoInfo();
        if (mediaInfo == null) return null;
        // The media info's video is cast to Video without a type check.
        return (Video) mediaInfo.getVideo();
    }

    public VideoCollection getCurrentCollection() {
        MediaInfo mediaInfo = getVideoInfo();
        if (mediaInfo == null) return null;
        return (VideoCollection) mediaInfo.getCollection();
    }

    public boolean replaceVideo(Video new_video) {
        return replaceVideoAt(new_video, 0);
    }

    /**
     * Mutates the current PlayerVideoInfo in place: the start position becomes offset and the
     * collection's current video becomes new_video, then the same info is reopened. The result is
     * openVideo's answer. A missing manager, info or collection returns false with nothing
     * changed.
     */
    public boolean replaceVideoAt(Video new_video, int offset) {
        MediaPlayerManager mgr = getPlayerMgr2();
        if (mgr == null) return false;
        PlayerVideoInfo playerVideoInfo = getVideoInfo();
        if (playerVideoInfo == null) return false;
        VideoCollection collection = playerVideoInfo.getCollection();
        if (collection == null) return false;
        playerVideoInfo.setStartPosition(offset);
        collection.setCurrentVideo(new_video);
        return mgr.openVideo(playerVideoInfo);
    }

    public boolean isHostAliveCheck() {
        return host.isAlive();
    }

    public boolean isPlayerReadyForDisplay() {
        MediaPlayerManager mgr = getPlayerMgr2();
        // True while the manager reports it is starting.
        return mgr != null && mgr.isStarting();
    }

    public boolean isPlayerLayoutReady2() {
        return host.isAlive() && MediaPlayerLifecycleManager.getInstance().isPlayerLayoutReady();
    }

    public PlayerVideoInfo getVideoInfo() {
        MediaPlayerManager mgr = getPlayerMgr2();
        return mgr == null ? null : mgr.getCurrentVideoInfo();
    }

    public MediaPlayerManager getPlayerMgr2() {
        return host.getPlayerMgr();
    }

    /**
     * Skipped when the host is dead or has no manager.
     */
    public void sendPlayerCommand(String command, Object... args) {
        if (!host.isAlive()) {
            return;
        }
        MediaPlayerManager mgr = host.getPlayerMgr();
        if (mgr == null) {
            return;
        }
        mgr.sendEventWithFalse(command, args);
    }

    public void dispatchPlayerEvent(String event) {
        // A null or empty event is dropped before the manager is looked up.
        if (TextUtils.isEmpty(event)) {
            return;
        }
        MediaPlayerManager mgr = getPlayerMgr2();
        if (mgr == null) {
            return;
        }
        mgr.sendEventWithTrue(event);
    }

    public void setPlaybackFlag(Boolean value) {
        MediaPlayerManager mgr = getPlayerMgr2();
        if (mgr != null) {
            mgr.updateReportStopParams(value);
        }
    }

    /**
     * Marks whether the pay of a preview is up for the current playback (the manager's
     * preview-pay flag, which VideoCompletion reads so that completion does not open the pay page
     * a second time).
     */
    public void setPreviewState(boolean previewPayShown) {
        MediaPlayerManager mgr = getPlayerMgr2();
        if (mgr != null) {
            mgr.setPreviewPayShow(previewPayShown);
        }
    }

    public void syncModelFlag() {
        MediaPlayerManager mgr = getPlayerMgr2();
        if (mgr != null) {
            // The Boolean read from the BooleanListener4 store may be null and is passed on as is.
            mgr.updateReportParams((Boolean) getModelValue(BooleanListener4.class));
        }
    }

    /**
     * Reopens the current video info unchanged; returns true once openVideo has been called,
     * without looking at its result.
     */
    public boolean reopenMediaPlayer() {
        MediaPlayerManager mgr = getPlayerMgr2();
        if (mgr == null) {
            TVCommonLog.w(tag, "reopenMediaPlayer: missing mgr");
            return false;
        }
        PlayerVideoInfo videoInfo = mgr.getCurrentVideoInfo();
        if (videoInfo == null) {
            TVCommonLog.w(tag, "reopenMediaPlayer: missing info");
            return false;
        }
        mgr.openVideo(videoInfo);
        return true;
    }

    public boolean reopenMediaPlayerAt(long position, boolean isSkipFirstAd) {
        MediaPlayerManager mgr = getPlayerMgr2();
        if (mgr == null) {
            TVCommonLog.w(tag, "reopenMediaPlayer: missing mgr");
            return false;
        }
        PlayerVideoInfo videoInfo = mgr.getCurrentVideoInfo();
        if (videoInfo == null) {
            TVCommonLog.w(tag, "reopenMediaPlayer: missing info");
            return false;
        }
        // Both the auto-next and ad-playing flags take isSkipFirstAd. The info is changed in
        // place, so these values and the new start position stay on it for later opens.
        videoInfo.setAutoNext(isSkipFirstAd);
        videoInfo.setAdPlaying(isSkipFirstAd);
        videoInfo.setStartPosition(position);
        mgr.openVideo(videoInfo);
        return true;
    }

    public void refreshPlayer(Object initiator) {
        MediaPlayerManager mgr = getPlayerMgr2();
        if (mgr != null) {
            mgr.updateInfo(initiator);
        }
    }

    public void refreshSelf() {
        // Passes this presenter as the initiator.
        refreshPlayer(this);
    }

    public MediaPlayerConstants.WindowType getWindowType() {
        AbstractPlayerFragment fragment = getCurrentPlayerFragment();
        return fragment == null ? null : fragment.getWindowType();
    }

    /**
     * Returns null without player data, the page id if it is non-empty, otherwise the current
     * video info's collection id, or "" when there is no video info.
     */
    public String getTitle() {
        BasePlayerData playerData = getPlayerData();
        if (playerData == null) return null;
        String ret = playerData.getPageId();
        if (!TextUtils.isEmpty(ret)) return ret;
        MediaInfo cur = getVideoInfo();
        return cur == null ? "" : cur.getCollectionId();
    }


    public String getDisplayName() {
        BasePlayerData info = getPlayerData();
        // Without player data, the text is worked out from the open definition for the current
        // info, video and player type; with data, it is the bitrate text of the player cast to
        // TvVideoData.
        return info == null
                ? PlayDefinitionUtils.getOpenDefinition(getVideoInfo(), getCurrentVideo(),
                getPlayerType())
                : ((TvVideoData) info.getPlayer()).getBitrateText();
    }

    public long getPositionMs() {
        BasePlayerData info = getPlayerInfo();
        return info == null ? 0 : info.getStartPosition();
    }

    /**
     * Returns the buffered position, or 0 without player data.
     */
    public long getBufferedMs() {
        BasePlayerData info = getPlayerInfo();
        return info == null ? 0 : info.getBufferedPosition();
    }

    public long getPlayedMs() {
        BasePlayerData info = getPlayerInfo();
        return info == null ? 0 : info.getPosition();
    }

    public long getDurationMs() {
        BasePlayerData info = getPlayerInfo();
        return info == null ? 0 : info.getDuration();
    }

    /**
     * Returns the start position in millis from the player model, or 0 without player data.
     */
    public long getPlayerTimeMs() {
        PlayerVideoModel info = getPlayerInfo();
        return info == null ? 0 : info.getStartPositionMillis();
    }

    public boolean isPlayerSeekable() {
        // Uses the helper (getCurrentPlayerData), not getPlayerData, and answers with the player's
        // isProjection flag.
        BasePlayerData<?> playerData = getCurrentPlayerData();
        return playerData != null && playerData.getPlayer().isProjection();
    }

    public String getCurrentVideoName() {
        DetailCoverData<?> coverData = getCoverData();
        // Returns the cover data's channel id, or null when the play model holds no
        // DetailCoverData.
        return coverData == null ? null : coverData.getChannelId();
    }

    public boolean isPlayingLive() {
        // Returns the player data's isCompleted flag; false without data.
        PlayerVideoModel info = getPlayerData();
        return info != null && info.isCompleted();
    }

    public boolean isLiveEnded() {
        BasePlayerData<?> info = getCurrentPlayerData();
        if (info == null) return false;
        // All three must hold: subtitle flag on, player isProjection, and a buffered position of
        // exactly 0.
        return info.isSubtitleOn() && info.getPlayer().isProjection() && info.getBufferedPosition() == 0;// 直播结束回放
    }

    public boolean isTrialPlaying() {
        BasePlayerData info = getPlayerData();
        return info != null && info.getPlayer().isPaused();
    }

    public boolean isNotLimited() {
        // Only an explicit FALSE in the LongValueListener store counts; a missing value gives
        // false here.
        Boolean value = (Boolean) getModelValue(LongValueListener.class);
        return Boolean.FALSE == value;
    }


    public boolean isVipLimited() {
        // Without HEVC hardware support the answer is false before cover data is even read.
        if (!HevcParamLogic.isHevcHardwareSupported()) {
            return false;
        }
        DetailCoverData<?> coverData = getCoverData();
        return coverData != null && coverData.is4kChannel();
    }


    /**
     * 判断播放器是否已经创建实例
     */
    public boolean isPlayerValid() {
        MediaPlayerManager mgr = getPlayerMgr2();
        // Compared by identity with PlaybackContext.DEFAULT_INSTANCE; any other data object counts
        // as a created player.
        return mgr != null && mgr.getPlayerData() != PlaybackContext.DEFAULT_INSTANCE;
    }

    /**
     * 是否有播放器实例正在解码
     */
    public boolean isPlayerDecoding() {
        MediaPlayerManager mgr = getPlayerMgr2();
        return mgr != null && mgr.isPlayerActive();
    }

    /**
     * The video is prepared once its video info has come (the "videoUpdate" event), before the
     * player itself prepares.
     */
    public boolean isPlayerPrepared() {
        PlayerVideoModel info = getPlayerInfo();
        // Needs both player data and its video info to be non-null.
        return info != null && info.getVideoInfo() != null;
    }

    /** True while the player is STARTED (mgr.isPlaying); for ImmerseOkGuidePresenter. */
    public boolean isPlaying() {
        MediaPlayerManager mgr = getPlayerMgr2();
        return mgr != null && mgr.isPlaying();
    }

    /** Recycles the players preloaded for vid (mgr.showMessage); for UnifiedPreloadModule. */
    public void stopPreload(String vid) {
        MediaPlayerManager mgr = getPlayerMgr2();
        if (mgr != null) {
            mgr.showMessage(vid);
        }
    }

    public long adjustPosition(long position) {
        // Converts a position to the raw position through the player data, and returns it
        // unchanged when there is none.
        BasePlayerData playerData = getPlayerInfo();
        return playerData != null
                ? playerData.toRawPosition(position)
                : position;
    }

    public long toPlaybackPosition(long position) {
        // The reverse conversion to a playback position, also returning the input unchanged
        // without player data.
        BasePlayerData playerData = getPlayerInfo();
        return playerData != null
                ? playerData.toPlaybackPosition(position)
                : position;
    }

    /**
     * 获取播放器type
     */
    public PlayerType getPlayerType() {
        // Null once the host is no longer alive, even if a player is still running.
        return host.isAlive()
                ? MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType()
                : null;
    }

    public Context getAppContext() {
        return ApplicationConfig.getAppContext();
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        MediaPlayerManager mgr = getPlayerMgr2();
        if (mgr == null) {
            return false;
        }
        // A null event is rejected only after the manager check, so both give false.
        if (event == null) {
            return false;
        }
        return mgr.handleKeyEvent(event);
    }


    public void registerEventBus(Object o) {
        // Checking isRegistered first lets callers register or unregister the same object
        // repeatedly without a duplicate call to the bus.
        if (!InterfaceTools.getEventBus().isRegistered(o)) {
            InterfaceTools.getEventBus().register(o);
        }
    }

    public void unregisterEventBus(Object o) {
        if (InterfaceTools.getEventBus().isRegistered(o)) {
            InterfaceTools.getEventBus().unregister(o);
        }
    }

    public <T extends PlayerModule<?, ?, ?, ?>> T getWindowPresenter(Class<T> presenterCls) {
        if (!host.isAlive()) {
            return null;
        }
        AbstractPlayerFragment f = getCurrentPlayerFragment();
        if (f == null) {
            return null;
        }
        // Looked up as a shared model of the current player fragment; the cast to T is unchecked.
        // Null when the host is dead or there is no fragment.
        PlayerModule<?, ?, ?, ?> presenter = f.getSharedModel(presenterCls);
        return (T) presenter;
    }

    public <M extends ViewModel> M getActivityViewModel(final Class<M> clz) {
        Context currentContext = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
        FragmentActivity activity = TvVideoUtils.castIfInstance(currentContext,
                FragmentActivity.class);
        if (activity == null) return null;
        // The ViewModel is scoped to the current activity, so every caller in that activity gets
        // the same instance; null when the current context is not a FragmentActivity.
        return ViewModelProviders.of(activity).get(clz);
    }

    public <M extends ViewModel> M getViewModel(final Class<M> clz) {
        // The provider is built once over this presenter's own store with the application's
        // AndroidViewModelFactory, so instances are private to this presenter and live until
        // clearViewModelStore.
        if (viewModelProvider == null) {
            viewModelProvider = new ViewModelProvider(ensureViewModelStore(),
                    ViewModelProvider.AndroidViewModelFactory.getInstance(ApplicationConfig.getApplication()));
        }
        return viewModelProvider.get(clz);
    }


    /**
     * The registry is public so the outer presenter can set its state directly; observers bound to
     * this owner follow the RESUMED/DESTROYED values pushed by updateLifecycleState.
     */
    public static class PresenterLifecycleOwner implements LifecycleOwner {
        public final LifecycleRegistry registry;

        protected PresenterLifecycleOwner() {
            registry = new LifecycleRegistry(this);
        }

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    public <T extends AbstractModulePresenter<?, ?, ?, ?>> T getWindowPresenterOf(
            Class<T> presenterCls) {
        if (!host.isAlive()) {
            return null;
        }
        AbstractPlayerFragment f = getCurrentPlayerFragment();
        if (f == null) {
            return null;
        }
        // Looked up as a module of the current player fragment; the cast to T is unchecked. Null
        // when the host is dead or there is no fragment.
        AbstractModulePresenter<?, ?, ?, ?> presenter = f.getModule(presenterCls);
        return (T) presenter;
    }

    public PlaybackContext getPlayerData() {
        MediaPlayerManager mgr = getPlayerMgr2();
        if (mgr == null) {
            return null;
        }
        return mgr.getPlayerData();
    }

    /**
     * Returns the manager's helper object, which may differ from the PlaybackContext that
     * getPlayerData returns.
     */
    public BasePlayerData<?> getCurrentPlayerData() {
        MediaPlayerManager mgr = getPlayerMgr2();
        if (mgr == null) {
            return null;
        }
        return mgr.getPlayerHelper();
    }

    public PlayParamBase getPlayModelCurrent() {
        ModuleSupportPlayModel playModel = TvVideoUtils.castIfInstance(host.getPlayModel(),
                ModuleSupportPlayModel.class);
        // The current value of the model's status LiveData; null when the host's model does not
        // support modules.
        return playModel == null ? null : playModel.getStatusLiveData().getValue();
    }

    public DetailCoverData<?> getCoverData() {
        return TvVideoUtils.castIfInstance(getPlayModelCurrent(), DetailCoverData.class);
    }

    public Matcher2 getMatcher() {
        MediaPlayerManager mgr = getPlayerMgr2();
        // Never null: with no manager, NeverMatcher.NEVER is used, whereas getMatcherOrNull
        // returns null in that case.
        return mgr == null ? NeverMatcher.NEVER : mgr.getSession();
    }

    public Matcher2 getMatcherOrNull() {
        MediaPlayerManager mgr = getPlayerMgr2();
        if (mgr == null) {
            return null;
        }
        return mgr.getSession();
    }

    public boolean setFullScreenMode() {
        // true only means the request was passed on while the host was alive.
        if (host.isAlive()) {
            MediaPlayerLifecycleManager.getInstance().setFullScreen();
            return true;
        }
        return false;
    }

    /**
     * Called after a player panel started another page itself (TvVideoUtils.startAction2): the
     * current page gets the release-player policy that the lifecycle manager sets before its own
     * jumps.
     */
    public void onJumpOut() {
        TvVideoUtils.setReleasePlayerPolicy(MediaPlayerLifecycleManager.getInstance().getCurrentContext());
    }

    /**
     * 返回小窗
     */
    public boolean restoreSmallWindow3() {
        if (host.isAlive()) {
            MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
            return true;
        }
        return false;
    }

    public void reassignFocusSelf() {
        // This presenter is both the reason and the Validator; its isValid reports host.isAlive().
        reassignFocus3(this);
    }

    public void reassignFocus3(Object reason) {
        MediaPlayerManager mgr = getPlayerMgr2();
        if (mgr != null) {
            mgr.pauseMediaPlayer(reason, this);
        }
    }

    /**
     * Lets the caller give its own Validator instead of this presenter.
     */
    public void reassignFocusTo(Object reason, Validator validator) {
        MediaPlayerManager mgr = getPlayerMgr2();
        if (mgr != null) {
            mgr.pauseMediaPlayer(reason, validator);
        }
    }

    public void reassignPlayerFocus() {
        if (host.isAlive()) {
            MediaPlayerLifecycleManager.getInstance().reassignFocus();
        }
    }

    public boolean isFullScreen() {
        MediaPlayerManager mgr = getPlayerMgr2();
        return mgr != null && mgr.isFull();
    }

    /**
     * Returns TRUE at once when the current video's index is 1. Otherwise the next video's payType
     * is compared with 6 for a VIP at level 1, or with 8 for everyone else. Example: a VIP with
     * current index 3 and a next video of payType 6 gives TRUE. Missing info, current video or
     * next video gives FALSE.
     */
    public Boolean openNextVideo() {
        MediaPlayerManager mgr = getPlayerMgr2();
        if (mgr == null) {
            return Boolean.FALSE;
        }
        PlayerVideoInfo playerVideoInfo = mgr.getCurrentVideoInfo();
        if (playerVideoInfo == null) {
            TVCommonLog.i(tag, "openNext: missing current video info");
            return Boolean.FALSE;
        }
        VipInfoList vipInfoList = UserAccountInfoServer.getInstance().getVipProvider();
        boolean isVip = vipInfoList.isVipAt(1); // 是否VIP
        BaseVideo curVideo = playerVideoInfo.getVideo();
        if (curVideo == null) {
            return Boolean.FALSE;
        }
        if (curVideo.index == 1) return Boolean.TRUE;
        BaseVideo nextVideo = playerVideoInfo.getNextVideo(false);
        if (nextVideo == null) {
            TVCommonLog.i(tag, "openNext: no next");
            return Boolean.FALSE;
        }
        boolean bResult;
        if (isVip) {
            bResult = nextVideo.payType == 6;
        } else {
            bResult = nextVideo.payType == 8;
        }
        return bResult;
    }

    public boolean isEncrypted() {
        BasePlayerData info = getPlayerData();
        // Casts the player to TvVideoData and answers with its isSwitchable flag.
        return info != null && ((TvVideoData) info.getPlayer()).isSwitchable();
    }

    public String getPlayerSource() {
        MediaPlayerManager mgr = getPlayerMgr2();
        return mgr == null ? null : mgr.getPlayerVid();
    }

    public boolean startActionById(int actionId) {
        return startAction3(actionId, new ActionValueMap());
    }

    public boolean startActionRequest(Action request) {
        if (request == null) {
            return false;
        }
        // A null request gives false; otherwise its action id and the value map built from it are
        // used.
        return startAction3(request.actionId, TvVideoUtils.toActionValueMap(request));
    }

    public boolean startAction3(int actionId, ActionValueMap map) {
        Context currentContext = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
        // Starting an action needs an Activity as the current context; any other context returns
        // false with nothing started.
        if (!(currentContext instanceof Activity)) {
            return false;
        }

        FrameManager.getInstance().startAction((Activity) currentContext, actionId, map);
        return true;
    }

    public void clearViewModelStore() {
        // Clears the store but keeps it and the provider, so a later getViewModel makes fresh
        // instances in the same store.
        if (viewModelStore != null) {
            viewModelStore.clear();
        }
    }

    /**
     * The host's lifecycle bounds the MultiPlayModel observation, and its ScopeHolder backs every
     * model value read, observed or dispatched here.
     */
    public interface PresenterHost extends LifecycleOwner {
        ScopeHolder getModelObserverMgr();

        BasePlayModel getPlayModel();

        MediaPlayerManager getPlayerMgr();

        boolean isAlive();
    }

}
