/*
 * Base for player window presenters. It ties a module's time in a player session to an event
 * dispatcher, a lazily built player helper, a group of sub-presenters and its own lifecycle
 * registries. onEnter clears old subscriptions and lets the subclass register handlers through
 * onCreateEventHandler and the listenTo builders. It then registers the dispatcher, starts
 * observing the current FragmentActivity and binds models; onExit undoes these steps. Most
 * playback, focus and navigation helpers forward directly to the object returned by
 * getPlayerHelper. The presenter's own Lifecycle is RESUMED only while it is alive and the
 * observed activity is at least RESUMED; otherwise it is CREATED.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.OnLifecycleEvent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.media.base.OverallState;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwnerRefs;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleRegistry;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.KeyEventNotifier;
import com.tencent.qqlivetv.windowplayer.base.PlayerModule;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;

import app.config2.AbstractPlayPresenter;
import app.config2.PlayerEventDispatcher;
import com.tencent.qqlivetv.windowplayer.helper.EventListenerBuilder;
import app.config2.ScopeHolder;
import app.config2.TVViewModelStore;
import app.config2.WidgetSuspendHelper;

import app.player.presenter.PresenterBase;
import app.player.presenter.PresenterGroup;
import app.player.presenter.PresenterOwner;

import app.player2.MediaPlayerManager;

import app.player.base.BasePlayerData;

import app.dispatch.Matcher2;

import app.keys.MediaEvent;

import app.player4.PlayerVideoInfo;

import app.playback.model.PlaybackContext;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BasePresenter<V extends WindowModule> extends BaseModulePresenter<V>
        implements KeyEventNotifier, PlayerEventDispatcher.PlayerHost, PresenterOwner, TVViewModelStore.ViewHost {

    /**
     * Passed to the PlayerEventDispatcher when that is first built; the public constructor takes
     * it from TVCommonLog.isDebug().
     */
    private final boolean mLogEventName;
    /**
     * Moved only between CREATED and RESUMED, and only by updateLifecycle; it also backs
     * mTVLifecycleRegistry, which wraps it.
     */
    private final LifecycleRegistry mLifecycleRegistry;
    private TVLifecycleRegistry mTVLifecycleRegistry;

    /**
     * Set only between onEnter and onExit. While it is null, isAtLeast returns false and
     * updateLifecycle settles on CREATED.
     */
    private FragmentActivity mActivity = null;

    /**
     * A single instance, so the observer added to the activity in onEnter is the same one removed
     * in onExit.
     */
    private final BasePresenter<V>.LifecycleObserver mLifecycleObserver = new LifecycleObserver();
    private PlayerEventDispatcher mEventDispatcher = null;

    /**
     * These four helpers are each built on first access by their getters and are not reset in
     * onExit, so one instance lasts across repeated enter/exit cycles.
     */
    private TVViewModelStore<?> mPlayerHelper = null;
    private PresenterGroup mSubPresenterManager = null;
    private ScopeHolder mModelObserverManager = null;
    private WidgetSuspendHelper mWidgetSuspendHelper = null;

    /**
     * On success the primary sub-presenter is cleared, so a second call finds none and returns
     * false.
     */
    protected boolean consumeNextFocusPresenter() {
        if (requestFocusOnPresenter()) {
            getSubPresenterManager().setPrimaryPresenter(null);
            return true;
        }
        return false;
    }

    /**
     * Returns false when no primary sub-presenter is set; otherwise it returns that presenter's
     * requestInitialFocus result.
     */
    protected boolean requestFocusOnPresenter() {
        PresenterBase presenter = getSubPresenterManager().getPrimaryPresenter();
        if (presenter == null) {
            return false;
        }
        return presenter.requestInitialFocus();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    public BasePresenter(PlayerType playerType, ModuleStub stub) {
        this(playerType, stub, TVCommonLog.isDebug());
    }

    /**
     * Both registries are built here, so getLifecycle and getTVLifecycle have a registry from
     * construction onward.
     */
    BasePresenter(PlayerType playerType, ModuleStub stub, boolean logEventName) {
        super(playerType, stub);
        mLogEventName = logEventName;
        mLifecycleRegistry = new LifecycleRegistry(this);
        mTVLifecycleRegistry = new TVLifecycleRegistry(this, mLifecycleRegistry);
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // mView is used only if it is an Android View; if it is not, or if it is absent, the
        // lookup yields null.
        View view = TvVideoUtils.castIfInstance(mView, View.class);
        return view == null ? null : view.findViewById(id);
    }

    @Override
    public PlayerEventDispatcher getEventDispatcher() {
        // Built once and reused. onEnter clears its subscriptions before onCreateEventHandler
        // runs, so only handlers registered there or later stay active until onExit detaches it.
        if (mEventDispatcher == null) {
            mEventDispatcher = new PlayerEventDispatcher(this, mLogEventName, mIsQuickResponse);
        }
        return mEventDispatcher;
    }

    protected boolean isH5Forbidden() {
        // MediaPlayerManager keeps the forbid-H5 flag behind isLoading()/setFull(), as
        // BasePlayerPresenter2 reads and sets it.
        MediaPlayerManager mgr = getPlayerMgr();
        return mgr != null && mgr.isLoading();
    }

    protected Matcher2 getCurrentStates() {
        return getPlayerHelper().getMatcher();
    }

    protected Matcher2 getMediaState() {
        return getPlayerHelper().getMatcherOrNull();
    }

    protected boolean isCurrentAt(MediaState mainState, MediaState... conditionStates) {
        return getPlayerHelper().isInMediaState(mainState, conditionStates);
    }

    // region 播放器状态/校验型Helper函数
    protected PlaybackContext getCurrentPlayerData() {
        return getPlayerHelper().getPlayerData();
    }

    protected BasePlayerData<?> getLatestPlayerData() {
        return getPlayerHelper().getCurrentPlayerData();
    }
    // endregion

    // region 播放器操作Helper函数
    protected void showTipsBottom(CharSequence tips) {
        getPlayerHelper().showToast(tips);
    }

    protected void showTipsBottom(int string_id) {
        getPlayerHelper().showToastRes(string_id);
    }

    protected void reassignFocus() {
        getPlayerHelper().reassignPlayerFocus();
    }

    // 只在视图存在且已显示时，才尝试重新分配焦点
    protected boolean requestFocus() {
        View view = TvVideoUtils.castIfInstance(mView, View.class);
        if (view != null && view.isShown()) {
            // If focus is already inside the view, this returns at once. Otherwise the lifecycle
            // manager reassigns focus, and the result reports whether the view holds focus
            // afterwards.
            if (view.hasFocus()) {
                return true;
            }
            MediaPlayerLifecycleManager.getInstance().reassignFocus();
            return view.hasFocus();
        }
        return false;
    }

    protected void play() {
        getPlayerHelper().resumePlayer();
    }

    protected void pause() {
        getPlayerHelper().pausePlayer();
    }

    protected void pauseByUser() {
        getPlayerHelper().userPausePlayer();
    }

    protected void stopPlayer() {
        getPlayerHelper().stopPlayer();
    }

    protected void resumePlayer(Object focusOwner) {
        getPlayerHelper().refreshPlayer(focusOwner);
    }

    protected void suspendPlayer(Object focusOwner) {
        getPlayerHelper().reassignFocus3(focusOwner);
    }

    protected void resumePlayer() {
        getPlayerHelper().resumePlayer();
    }

    protected void suspendPlayer() {
        getPlayerHelper().reassignFocusSelf();
    }

    protected void restoreSmallWindow() {
        getPlayerHelper().restoreSmallWindow3();
    }

    protected boolean reopenMediaPlayer(long delayMs, boolean wait) {
        return getPlayerHelper().reopenMediaPlayerAt(delayMs, wait);
    }

    protected boolean reopenMediaPlayer() {
        return getPlayerHelper().reopenMediaPlayer();
    }

    /**
     * offsetMs is the start position handed to replaceVideoAt; openFromStart uses replaceVideo,
     * which takes no offset.
     */
    protected boolean open(Video videoInfo, int offsetMs) {
        return getPlayerHelper().replaceVideoAt(videoInfo, offsetMs);
    }

    protected boolean openFromStart(Video videoInfo) {
        return getPlayerHelper().replaceVideo(videoInfo);
    }

    protected boolean seekTo(long positionMs) {
        return getPlayerHelper().seekPlayer(positionMs);
    }

    protected boolean dispatchKeyToAd(KeyEvent keyEvent) {
        return getPlayerHelper().dispatchKeyEvent(keyEvent);
    }
    // endregion

    // region 其他Presenter，包含三种：SubPresenter，PlayerModulePresenter，ModulePresenter
    public <T extends PlayerModule<?, ?, ?, ?>> T findBusinessModule(Class<T> tClass) {
        return getPlayerHelper().<T>getWindowPresenter(tClass);
    }

    public <T extends AbstractModulePresenter<?, ?, ?, ?>> T findModulePresenter(Class<T> tClass) {
        return getPlayerHelper().<T>getWindowPresenterOf(tClass);
    }

    @Override
    public <P extends PresenterBase> P findSubPresenter(Class<P> desiredType) {
        return getSubPresenterManager().<P>findSubModule(desiredType);
    }

    public PresenterGroup getSubPresenterManager() {
        // The first access also runs onCreateSubPresenters, so sub-presenters are added once, by
        // whichever caller gets here first (onEnter at the latest).
        if (mSubPresenterManager == null) {
            mSubPresenterManager = new PresenterGroup();
            onCreateSubPresenters(mSubPresenterManager);
        }
        return mSubPresenterManager;
    }

    protected <T extends BasePlayerFragment<?>> T getPlayerFragment(Class<T> fragmentClass) {
        // Creates the helper if it does not exist yet, before the static fragment lookup; the
        // returned helper itself is not used.
        getPlayerHelper();
        return AbstractPlayPresenter.getCurrentPlayerFragmentOf(fragmentClass);
    }
    // endregion

    // region 视频选集、剧集等相关 Helper 函数
    protected Video getNextVideo(boolean currentEnded, boolean cycle) {
        return getPlayerHelper().findNextVideo(currentEnded, cycle);
    }

    protected final Video getNextVideo(boolean cycle) {
        return getPlayerHelper().getNextVideoOrNull(cycle);
    }

    protected final Video getNextVideoNoCycle() {
        return getPlayerHelper().getNextVideo();
    }

    protected Video getPreviousVideo(boolean currentEnded, boolean cycle) {
        return getPlayerHelper().findPrevVideo(currentEnded, cycle);
    }

    protected final Video getPreviousVideo(boolean cycle) {
        return getPlayerHelper().getPrevVideoOrNull(cycle);
    }

    protected final Video getPreviousVideoNoCycle() {
        return getPlayerHelper().getPrevVideo();
    }

    @Override
    protected Video getCurrentVideo() {
        return getPlayerHelper().getCurrentVideo();
    }
    // endregion

    // region 播放高级信息
    protected OverallState getOverallState() {
        return getPlayerHelper().getOverallState();
    }

    public long getCurrentPosition() {
        return getPlayerHelper().getPositionMs();
    }

    public long getCurrentPositionWithoutAd() {
        return getPlayerHelper().getPlayerPositionForMs();
    }

    public long getDurationMillis() {
        return getPlayerHelper().getDurationMs();
    }

    public long getDurationMillisWithoutAd() {
        return getPlayerHelper().getCurrentTotal();
    }

    public boolean isAtLeast(Lifecycle.State state) {
        // Follows activity, then lifecycle, then current state, treating any null link as not
        // reached. Before onEnter or after onExit mActivity is null, so every state query returns
        // false.
        Lifecycle lifecycle = mActivity == null ? null : mActivity.getLifecycle();
        Lifecycle.State currentState = lifecycle == null ? null : lifecycle.getCurrentState();
        return currentState != null && currentState.isAtLeast(state);
    }

    public long getPositionWithAd(long currentPositionWithoutAd) {
        return getPlayerHelper().toPlaybackPosition(currentPositionWithoutAd);
    }

    public long getPositionWithoutAd(long currentPositionWithAd) {
        return getPlayerHelper().adjustPosition(currentPositionWithAd);
    }

    // endregion
    @Override
    public void onEnter(PlayerSession session) {
        // Clearing first means a repeated onEnter does not stack a second copy of the handlers
        // that onCreateEventHandler registers again.
        getEventDispatcher().clearSubscriptions();

        onCreateEventHandler();

        super.onEnter(session);

        getEventDispatcher().registerToEventBus();

        //----------------- 跟随 Activity 的生命周期信号 -----------------
        mActivity = TvVideoUtils.castIfInstance(MediaPlayerLifecycleManager.getInstance().getCurrentContext(), FragmentActivity.class);
        if (mActivity != null) {
            mActivity.getLifecycle().addObserver(mLifecycleObserver);
        }
        updateLifecycle();

        getPlayerHelper().bindPlayModel();

        getSubPresenterManager().activateAll();

        getPlayerHelper().refreshLifecycleState();

        // suppressor() wraps the same event dispatcher, so its suspend state is reset at every
        // entry.
        suppressor().resetSuspend();
    }

    @Override
    public void onExit() {
        // The base exit runs first; then the dispatcher is detached and the activity observer is
        // dropped. The following updateLifecycle lands on CREATED because mActivity is now null.
        super.onExit();
        if (mEventDispatcher != null) {
            mEventDispatcher.detach();
        }

        if (mActivity != null) {
            mActivity.getLifecycle().removeObserver(mLifecycleObserver);
            mActivity = null;
        }
        updateLifecycle();

        // Models are reset before sub-presenters are deactivated and the view model store is
        // cleared; the lifecycle state is refreshed last, as in onEnter.
        getPlayerHelper().resetModels();

        getSubPresenterManager().deactivateAll();

        getPlayerHelper().clearViewModelStore();

        getPlayerHelper().refreshLifecycleState();
    }

    @Deprecated
    @Override
    public final SyncEventPlayer.SyncEventResult onEvent(MediaEvent keyEvent) {
        // Final, so subclasses cannot bypass the dispatcher: every synchronous event goes through
        // dispatchSync.
        return getEventDispatcher().dispatchSync(keyEvent);
    }

    @Override
    public boolean onBeforeDispatch(MediaEvent keyEvent, MediaPlayerManager mgr, PlayerVideoInfo playerInfo) {
        // Gives subclasses a chance to act before dispatch through onPreDispatch, which returns
        // false unless overridden.
        return onPreDispatch(keyEvent, mgr, playerInfo);
    }

    @Deprecated
    public final void onPlayStateUpdate(int newState) {
    }

    public final SyncEventPlayer.SyncEventResult onAsyncEvent(MediaEvent event) {
        return null;
    }

    public void reportKeyEvent(KeyEvent event) {
    }

    @Override
    public boolean isScrolling() {
        return false;
    }

    @Override
    public boolean isShow() {
        return true;
    }

    @Override
    public boolean isLongScrolling() {
        return false;
    }

    @Override
    public void hideOwner() {
    }

    @Override
    public ScopeHolder getModelObserverMgr() {
        if (mModelObserverManager == null) {
            mModelObserverManager = new ScopeHolder(this);
        }
        return mModelObserverManager;
    }

    @Override
    public MediaPlayerManager getPlayerMgr() {
        return mMediaPlayerMgr;
    }

    protected void registerGlobalEventBus() {
        // The isRegistered check means calling this more than once registers only once.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    protected void unregisterGlobalEventBus() {
        InterfaceTools.getEventBus().unregister(this);
    }

    /**
     * Runs the subclass hook first and then recomputes this presenter's lifecycle, so observers of
     * getLifecycle see the change after the hook has run.
     */
    private class LifecycleObserver implements androidx.lifecycle.LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            BasePresenter.this.onActivityResumed();
            BasePresenter.this.updateLifecycle();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onPause() {
            BasePresenter.this.onActivityPaused();
            BasePresenter.this.updateLifecycle();
        }
    }

    protected void onCreateSubPresenters(PresenterGroup subMgr) {
    }

    protected abstract void onCreateEventHandler();

    protected boolean onPreDispatch(MediaEvent keyEvent, MediaPlayerManager mgr, PlayerVideoInfo playerInfo) {
        return false;
    }

    protected void onActivityResumed() {
    }

    protected void onActivityPaused() {
    }

    /**
     * Called once, by getPlayerHelper on first access; override it to supply a different store.
     */
    public TVViewModelStore<?> onCreatePlayerHelper() {
        return new TVViewModelStore<>(this);
    }

    @Override
    public TVViewModelStore<?> getPlayerHelper() {
        if (mPlayerHelper == null) {
            mPlayerHelper = onCreatePlayerHelper();
        }
        return mPlayerHelper;
    }

    public WidgetSuspendHelper suppressor() {
        // The helper is built around getEventDispatcher(), so calling suppressor also creates the
        // dispatcher if it does not exist yet.
        if (mWidgetSuspendHelper == null) {
            mWidgetSuspendHelper = new WidgetSuspendHelper(getEventDispatcher());
        }
        return mWidgetSuspendHelper;
    }

    protected <T> T getModel(Class<T> clazz) {
        return getPlayerHelper().getPlayModelInterface(clazz);
    }

    @Override
    protected PlayerVideoInfo getVideoInfo() {
        return getPlayerHelper().getVideoInfo();
    }

    /**
     * observerScope is passed to the helper unchanged to select the LifecycleOwner.
     */
    public final LifecycleOwner lifecycle(int observerScope) {
        return getPlayerHelper().getLifecycleOwnerFor(observerScope);
    }

    protected EventListenerBuilder listenTo(String event, MediaPlayerConstants.EventPriority priority) {
        // Each listenTo and listenToKey method wraps one dispatcher subscription in a builder.
        // Subscriptions made inside onCreateEventHandler are the ones that outlive onEnter's
        // clearSubscriptions.
        return new EventListenerBuilder(getEventDispatcher().subscribeOne(event, priority));
    }

    protected EventListenerBuilder listenTo(List<String> events, MediaPlayerConstants.EventPriority priority) {
        return new EventListenerBuilder(getEventDispatcher().subscribeList(events, priority));
    }

    protected EventListenerBuilder listenTo(String... events) {
        return new EventListenerBuilder(getEventDispatcher().subscribeAll(events));
    }

    protected EventListenerBuilder listenToKeyUp(int keyCode) {
        return new EventListenerBuilder(getEventDispatcher().subscribeSecondaryDefault(keyCode));
    }

    protected EventListenerBuilder listenToKeyUp(int keyCode, MediaPlayerConstants.EventPriority priority) {
        return new EventListenerBuilder(getEventDispatcher().subscribeSecondaryType(keyCode, priority));
    }

    protected EventListenerBuilder listenToKeyDown(int keyCode) {
        return new EventListenerBuilder(getEventDispatcher().subscribeTypeDefault(keyCode));
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public TVLifecycle getTVLifecycle() {
        return mTVLifecycleRegistry;
    }

    public TVLifecycleOwner getTVLifecycleOwner() {
        return this;
    }

    @Override
    public WeakReference getTVLifecycleOwnerRef() {
        return TVLifecycleOwnerRefs.refOf(this);
    }

    public void updateLifecycle() {
        // Examples: alive with the activity RESUMED gives RESUMED; alive with the activity paused
        // gives CREATED; not alive gives CREATED whatever the activity state is. This method never
        // sets STARTED.
        if (isAlive() && isAtLeast(Lifecycle.State.RESUMED)) {
            mLifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
        } else {
            mLifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        }
    }

    @Override
    public boolean isAlive() {
        return mIsAlive;
    }
}
