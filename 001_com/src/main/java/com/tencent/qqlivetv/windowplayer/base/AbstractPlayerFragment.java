/*
 * Base class for a windowed media player host. It builds its player stack on entry and tears it
 * down on exit. enterPlayer creates a controller through createMediaController, a fresh event bus,
 * a PlayerSession and a PlayerModuleCenter. It then inflates or reuses the module presenters in
 * the shared root view and registers stored topic subscriptions again. exitPlayer saves reopen
 * data, tears the stack down and nulls the bus and session, which is exactly what isUninitialized
 * checks. Window type switches requested before entry are recorded and replayed on the next entry.
 * Anchor visibility callbacks show or hide the root view and notify the primary listener first,
 * then the listener list.
 */
package com.tencent.qqlivetv.windowplayer.base;

import app.keys.EventBus2;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.tvkplayer.trace.PlayNodeConstants;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.media.base.OverallState;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerRootView;
import com.tencent.qqlivetv.windowplayer.core.ModuleAnnotation;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.BaseVideoViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.init.VMTXPlayerInitConfig;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import app.keys.EventBusProxy;

import app.keys.MediaEvent;
import app.keys.MediaPlayerEventBus;
import app.keys.WindowTypeHolder;

import app.config2.PendingValueHolder;
import app.config2.PlayerUtils;
import app.config2.Validator;

import app.media.player.PlayerViewHost;

import app.player.base.Episode;
import app.player.base.MediaInfo;

import app.session.ModulePresenterFactory;

import app.toast.ToastActionManager;

import app.window.anchor.WindowAnchorListener;
import app.window.anchor.WindowTypeListener;

import debug.trace.PlayNodeTracer;
import vmtx.registry.VMTXConfig;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * P is the presenter type that getPlayerClass reads from the subclass's first type argument. M is
 * the view host that createMediaController returns.
 */
public abstract class AbstractPlayerFragment<P extends BasePlayerPresenter, M extends PlayerViewHost> implements
        SyncEventPlayer, PlayerModuleCenter.ModuleListener {

    /**
     * Created or updated by setUpPlayer and reset to null by exitPlayer, so together with eventBus
     * it marks whether the player has entered.
     */
    protected PlayerSession moduleManager;

    protected IPlayerType playerType;

    protected MediaPlayerRootView rootView;

    protected PlayerLayer playerLayer;

    protected BaseVideoViewPresenter videoViewPresenter;

    public M mediaController;
    /**
     * Taken from windowController in setUpPlayer and nulled in cleanupOnExit; dispatchEvent falls
     * back to eventBus while it is null.
     */
    private EventBus2 eventDispatcher;

    /**
     * A new bus is made on every entry, then destroyed and dropped on exit.
     */
    private MediaPlayerEventBus eventBus;

    /**
     * Wraps eventBus and is handed to the controller through attachTo.
     */
    private EventBusProxy eventHandler;

    protected BasePlayModel playModel;

    private final String logTag = PlayerUtils.describeWithName("AbstractPlayerFragment", this);

    protected P player;

    protected MediaPlayerConstants.WindowType windowType = MediaPlayerConstants.WindowType.UNKNOWN;

    /**
     * Stub map copied from windowController in onViewCreated; when it is empty, shouldInitViews
     * forces the views to be inflated again.
     */
    private LinkedHashMap<Class, ModuleStub> fullWindowModules = new LinkedHashMap<>();

    private LinkedHashMap<Class, AbstractModulePresenter> modulePresenters = new LinkedHashMap<>();

    /**
     * Lazily created map from subscriber to topics. exitPlayer keeps it so enterPlayer can
     * register it again; only onViewDestroyed drops it.
     */
    private HashMap<SyncEventPlayer, List<String>> subscriptions;

    private LinkedHashMap<Class, PlayerModule> sharedModels = new LinkedHashMap<>();

    /**
     * Filled by saveReopenState on exit and read by tryReopenVideo.
     */
    private PendingValueHolder reopenState = null;

    /**
     * fullWindow, smallWindow and floatWindow are only written by setWindowType, so at most one of
     * them is true, and all are false for UNKNOWN.
     */
    protected boolean fullWindow = false;

    protected boolean smallWindow = false;

    protected boolean floatWindow = false;

    protected boolean anchorShown = false;

    /**
     * Kept apart from anchorListeners and always notified before them; addAnchorListener refuses
     * to put it in the list as well.
     */
    private WindowAnchorListener primaryAnchorListener = null;

    /**
     * Copy-on-write iteration walks a snapshot, so a listener may add or remove listeners while a
     * notification loop is running.
     */
    private final List<WindowAnchorListener> anchorListeners = new CopyOnWriteArrayList<>();

    protected PlayerModuleCenter windowController;

    protected com.tencent.qqlivetv.windowplayer.module.vmtx.internal.VMTXPlayer vmtxPlayer;

    protected Context context = MediaPlayerManager.getLifecycleManager().getContextWrapper();

    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set when doSwitchWindows arrives before the views are ready; applyEnterState replays the
     * switch and applyWindowSwitch clears the flag.
     */
    private boolean pendingWindowSwitch = false;

    /**
     * When set, the next applyEnterState posts one WindowTypeHolder for FLOAT or SMALL and then
     * clears the flag.
     */
    private boolean switchEventPending = false;

    /**
     * Keeps the three boolean flags in step with the stored type.
     */
    private void setWindowType(MediaPlayerConstants.WindowType windowType) {
        this.windowType = windowType;
        this.fullWindow = windowType == MediaPlayerConstants.WindowType.FULL;
        this.smallWindow = windowType == MediaPlayerConstants.WindowType.SMALL;
        this.floatWindow = windowType == MediaPlayerConstants.WindowType.FLOAT;
    }

    /**
     * One VMTXPlayer lives as long as the fragment and is installed again with a new config on
     * each entry.
     */
    public AbstractPlayerFragment(IPlayerType playerType) {
        this.playerType = playerType;
        this.vmtxPlayer = new com.tencent.qqlivetv.windowplayer.module.vmtx.internal.VMTXPlayer();
    }

    /**
     * Lazily created by the factory from the player type and the reflected presenter class;
     * onViewDestroyed nulls it, so the next setUpPlayer creates a new one.
     */
    protected final P getPlayer() {
        if (player == null) {
            player = (P) ModulePresenterFactory.getInstance().createModule(getPlayerType(), getPlayerClass());
        }
        return player;
    }

    public abstract boolean isViewReady();

    /**
     * Requires the runtime class to extend this class directly with concrete type arguments. For
     * example, class X extends AbstractPlayerFragment<FooPresenter, Bar> yields FooPresenter.
     */
    protected Class getPlayerClass() {
        Type type = getClass().getGenericSuperclass();
        ParameterizedType type1 = (ParameterizedType) type;
        final Type[] types = type1.getActualTypeArguments();
        return (Class) types[0];
    }

    public final IPlayerType getPlayerType() {
        return playerType;
    }

    /**
     * The identity check skips a repeat set. If no session exists yet, setUpPlayer passes the
     * stored model when it builds one.
     */
    public void setPlayModel(BasePlayModel playModel) {
        if (this.playModel == playModel) {
            return;
        }
        this.playModel = playModel;
        if (moduleManager != null) {
            moduleManager.setPlayModel(playModel);
        }
    }

    /**
     * Replaces only the primary listener; the list is not touched.
     */
    public void setAnchorListener(WindowAnchorListener anchorListener) {
        TVCommonLog.isDebug();
        if (primaryAnchorListener == anchorListener) {
            return;
        }
        primaryAnchorListener = anchorListener;
    }

    /**
     * Does nothing when the current layout is already of that class. Once a layer is attached,
     * debug builds throw, while other builds still change the layout.
     */
    public void setLayout(Class<? extends WindowModuleConfig> layoutClass) {
        WindowModuleConfig playerLayout = getPlayerType().getLayout();
        if (playerLayout != null && playerLayout.getClass() == layoutClass) {
            return;
        }
        if (playerLayer != null) {
            if (TVCommonLog.isDebug()) {
                throw new IllegalStateException("setLayout must before the onEnter~~");
            }
        }
        getPlayerType().setLayout(layoutClass);
    }

    public abstract PlayerLayer getPlayerLayer();

    public PlayerModuleCenter getWindowController() {
        return windowController;
    }

    public void setSwitchEventPending(boolean pending) {
        this.switchEventPending = pending;
    }

    public void setPlayerLayer(PlayerLayer playerLayer) {
        this.playerLayer = playerLayer;
    }

    public abstract Episode getPlayerConfig();

    protected LinkedHashMap<Class, AbstractModulePresenter> getModules() {
        return windowController.getPresenters();
    }

    public MediaPlayerConstants.WindowType getWindowType() {
        return windowType;
    }

    /**
     * The base class reports that it handles no events.
     */
    public boolean canHandleEvents() {
        return false;
    }

    public abstract SyncEventPlayer.SyncEventResult handleSyncEvent(MediaEvent event);

    /**
     * Dropped silently while no controller exists.
     */
    public void sendEvent(Object event, Validator validator) {
        if (mediaController != null) {
            mediaController.handleEvent(event, validator);
        }
    }

    /**
     * Checks the presenter map cached in onViewCreated, not a live query of the controller.
     */
    public boolean containsModule(AbstractModulePresenter modulePresenter) {
        if (modulePresenters == null || modulePresenters.isEmpty() || modulePresenter == null) {
            return false;
        }
        return modulePresenters.containsValue(modulePresenter);
    }

    public void hideWindow() {
        hideWindowPlayer(false);
    }

    /**
     * Removing the video view is skipped while the controller is transitioning unless force is
     * true; the root view is hidden in every case.
     */
    public void hideWindowPlayer(boolean force) {
        TVCommonLog.i("AbstractPlayerFragment", "hideWindowPlayer~~");
        if (mediaController != null && (!mediaController.isTransitioning() || force)) {
            if (videoViewPresenter != null) {
                videoViewPresenter.removeViewDelayed();
            }
        }
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    public boolean isPlaybackActive() {
        return mediaController != null && mediaController.isShowing() && mediaController.isPlaying();
    }

    /**
     * 视图是否未初始化
     */
    public boolean isUninitialized() {
        // Both fields are assigned in setUpPlayer and nulled at the end of exitPlayer.
        return eventBus == null || moduleManager == null;
    }

    /**
     * True after prepareEnter built the session and player but no layer was taken yet, so
     * enterIfReady still performs the full entry.
     */
    public boolean needsRebuild() {
        return moduleManager != null && (playerLayer == null || player == null);
    }

    /**
     * True while the root view hangs under no player layer: before the first entry, after
     * onViewDestroyed dropped the layer, or after the view was taken out of its layer.
     */
    public boolean isDetached() {
        return playerLayer == null || rootView == null || rootView.getParent() != playerLayer;
    }

    public boolean isPlayerLayerVisible() {
        return playerLayer != null && playerLayer.hasVisibleAnchor();
    }

    public boolean isFloatWindow() {
        return floatWindow;
    }

    public boolean isFullWindow() {
        return fullWindow;
    }

    public boolean isSmallWindow() {
        return smallWindow;
    }

    /**
     * 输出上报点日志
     *
     * @param eventName    上报点名称
     * @param eventKeyArgs key-value参数
     * @return if eventDispatcher is null or unInitialized return false else true;
     */
    public boolean printLog(String eventName, Object... eventKeyArgs) {
        if (isUninitialized() || eventDispatcher == null) {
            return false;
        }
        PlayerUtils.reportEvent(eventDispatcher, eventName, eventKeyArgs);
        return true;
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (player != null) {
            player.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 锚点已被裁剪（不可见状态）
     */
    public void handleAnchorClipped() {
        // The flag is cleared first. The view is hidden only when the player has entered, and
        // listeners are notified afterwards, primary first.
        anchorShown = false;
        clearPending();
        if (!isUninitialized()) {
            hideWindowPlayer(false);
        }
        TVCommonLog.isDebug();
        if (primaryAnchorListener != null) {
            primaryAnchorListener.onAnchorClipped();
        }
        for (WindowAnchorListener anchorListener : anchorListeners) {
            if (anchorListener != null) {
                anchorListener.onAnchorClipped();
            }
        }
    }

    /**
     * 锚点已可见状态
     */
    public void handleAnchorShown() {
        // Shows the video view even before entry, because each step checks for null. The scene
        // changes only from HIDE to SHOW, and any other scene is left as it is.
        anchorShown = true;
        showVideoView();
        final MediaPlayerConstants.PlayerScene playerScene = MediaPlayerManager.getLifecycleManager().getMediaPlayerScene();
        if (playerScene == MediaPlayerConstants.PlayerScene.HIDE) {
            MediaPlayerManager.getLifecycleManager().setMediaPlayerScene(MediaPlayerConstants.PlayerScene.SHOW);
        }
        TVCommonLog.isDebug();
        if (primaryAnchorListener != null) {
            primaryAnchorListener.onAnchorShown();
        }
        for (WindowAnchorListener anchorListener : anchorListeners) {
            if (anchorListener != null) {
                anchorListener.onAnchorShown();
            }
        }
    }

    /**
     * 添加锚点回调事件
     */
    public void addAnchorListener(WindowAnchorListener anchorListener) {
        // Ignores the current primary listener and duplicates. The notification loops skip null
        // entries.
        if (primaryAnchorListener == anchorListener) {
            return;
        }
        if (anchorListeners.contains(anchorListener)) {
            return;
        }
        anchorListeners.add(anchorListener);
    }

    /**
     * 移除锚点回调事件
     */
    public void removeAnchorListener(WindowAnchorListener anchorListener) {
        // Removing the primary listener clears that slot instead of touching the list.
        if (primaryAnchorListener == anchorListener) {
            setAnchorListener(null);
            return;
        }
        anchorListeners.remove(anchorListener);
    }

    /**
     * 初始化引擎
     */
    public abstract M createMediaController();

    /**
     * Must run after setUpPlayer, because it inflates through windowController and dismisses
     * mediaController. It then caches the presenters, models and stubs that later lookups use.
     */
    protected void onViewCreated() {
        TVCommonLog.i("AbstractPlayerFragment", "onCreateView");
        if (playerLayer == null) {
            playerLayer = getPlayerLayer();
        }
        windowController.inflate(rootView);
        modulePresenters = windowController.getPresenters();
        sharedModels = windowController.getModules();
        fullWindowModules = windowController.getStubs();
        videoViewPresenter = getModule(BaseVideoViewPresenter.class);
        if (player != null) {
            player.resetWindowType(windowType);
        }
        mediaController.dismiss();
    }

    private void clearPending() {
    }

    /**
     * 上层播放器主动发起订阅事件
     */
    public void subscribeTopics(List<String> topics, SyncEventPlayer player) {
        // The topic list is always stored, and put replaces any earlier list for the same player.
        // It is registered with the dispatcher at once only when the player has fully entered;
        // otherwise enterPlayer registers it later.
        if (subscriptions == null) {
            subscriptions = new HashMap<>();
        }
        subscriptions.put(player, topics);
        if (!isUninitialized() && !needsRebuild() && eventDispatcher != null) {
            eventDispatcher.addEventListeners(topics, player);
        }
    }

    /**
     * Exits first, then forgets subscriptions. With a layer present, it drops the player and
     * caches and detaches the root view, so the next entry inflates the views again.
     */
    public void onViewDestroyed() {
        if (!isUninitialized()) {
            exitPlayer();
        }
        clearSubscriptions();
        if (playerLayer == null) {
            return;
        }
        player = null;
        modulePresenters = new LinkedHashMap<>();
        sharedModels.clear();
        playerLayer.removeView(rootView);
        playerLayer = null;

    }

    public void enterPlayer() {
        PlayNodeTracer.addEvent(PlayNodeConstants.PlayCommon.player_onEnter);
        MediaPlayerManager.getLifecycleManager().enterFragment(this);
        TVCommonLog.i(logTag, "onEnter  playerType = " + getPlayerType());
        // initVmtxConfig has to follow setUpPlayer, because it reads eventDispatcher and
        // moduleManager, which setUpPlayer assigns.
        setUpPlayer();
        initVmtxConfig();
        // Views are inflated when there is no layer or no cached modules. Otherwise the cached
        // presenters are reused and only the root view's module set is refreshed.
        if (shouldInitViews()) {
            onViewCreated();
        } else {
            playerLayer = getPlayerLayer();
            rootView.updateModules(getPlayerType(), fullWindowModules, modulePresenters);
        }
        // Runs after the views exist, so a replayed window switch finds the root view and
        // presenters.
        applyEnterState();
        // If the root view sits under some other parent, it is pulled out and the layer is
        // emptied.
        if (rootView.getParent() != playerLayer) {
            PlayerUtils.removeFromParent(rootView);
            playerLayer.removeAllViews();
        }
        // Registers again the subscriptions kept across the previous exit with this entry's
        // dispatcher.
        if (subscriptions != null) {
            for (Map.Entry<SyncEventPlayer, List<String>> entry : subscriptions.entrySet()) {
                eventDispatcher.addEventListeners(entry.getValue(), entry.getKey());
            }
        }
    }

    /**
     * Reopen data is saved first, while the controller still holds its media info. After that come
     * the VMTX release, the controller and presenter cleanup and the bus teardown.
     */
    public void exitPlayer() {
        if (isUninitialized()) {
            return;
        }
        TVCommonLog.i(logTag, "onExit" + " " + " playerType = " + getPlayerType());
        PlayerUtils.enabled = true;
        // Passing false also sets the lifecycle manager's screen-on status to false.
        saveReopenState(false);
        releaseVmtx();
        cleanupOnExit();
        if (eventBus != null) {
            eventBus.removeListener(this);
            unregisterSubscriptions();
            eventBus.destroy();
        }
        // Nulling eventBus and moduleManager makes isUninitialized true, so a second call returns
        // at once.
        MediaPlayerManager.getLifecycleManager().exitFragment(this);
        eventBus = null;
        moduleManager = null;

    }

    public void pausePlayer() {
        TVCommonLog.i("AbstractPlayerFragment", "onPause" + " " + " playerType = " + getPlayerType());
        if (mediaController != null) {
            mediaController.attach();
        }
    }

    /**
     * For example, a SMALL request before entry stores SMALL and sets the pending flag. The next
     * enterPlayer then calls applyWindowSwitch(SMALL), whose hook already sees SMALL as the
     * current type.
     */
    public void doSwitchWindows(MediaPlayerConstants.WindowType type) {
        boolean unchanged;
        if (windowType == type) {
            unchanged = true;
        } else {
            unchanged = false;
        }
        TVCommonLog.i(logTag, "doSwitchWindows: windowType=" + type + ", changed=" + unchanged);
        if (unchanged) {
            return;
        }
        // Leaving FULL for SMALL cancels all pending toasts, even when the switch itself is
        // deferred.
        if (fullWindow && type == MediaPlayerConstants.WindowType.SMALL) {
            resetPlayerCache();
        }
        if (isUninitialized() || needsRebuild()) {
            // 视图未就绪时先记录窗口类型，进入时再切换
            setWindowType(type);
            pendingWindowSwitch = true;
            return;
        }
        // A switch for a fragment the lifecycle manager no longer reports alive is dropped and not
        // recorded.
        if (!MediaPlayerManager.getLifecycleManager().isFragmentAlive(this)) {
            return;
        }
        applyWindowSwitch(type);
    }

    public abstract MediaInfo<?, ?> getVideoInfo();

    /**
     * Checks the modules the controller declares through annotations, while hasWindowModule checks
     * the cached stubs.
     */
    public boolean hasPresenterModule(Class clazz) {
        if (windowController == null) {
            return false;
        }
        LinkedHashMap<Class, ModuleAnnotation> windowModules = windowController.getModuleAnnotations();
        if (windowModules == null || windowModules.isEmpty()) {
            return false;
        }
        return windowModules.containsKey(clazz);
    }

    public void resumePlayer() {
        TVCommonLog.i("AbstractPlayerFragment", "onResume" + " " + " playerType = " + getPlayerType());
        if (mediaController != null) {
            mediaController.refresh();
        }
        if (videoViewPresenter != null) {
            videoViewPresenter.restoreViewOnResume();
        }
    }

    public void stopVideoView() {
        if (videoViewPresenter != null) {
            videoViewPresenter.removeViewOnPause();
        }
    }

    public boolean hasWindowModule(Class moduleClass) {
        if (fullWindowModules == null || fullWindowModules.isEmpty()) {
            return false;
        }
        return fullWindowModules.containsKey(moduleClass);
    }

    /**
     * Before the first entry and after exit both fields are null, so the event is dropped.
     */
    public void dispatchEvent(MediaEvent event) {
        if (this.eventDispatcher == null) {
            this.eventDispatcher = eventBus;
        }
        if (eventDispatcher != null) {
            eventDispatcher.postEvent(event);
        }
    }

    /**
     * Builds the player and session and lets presenters pre-enter with no views or layer.
     * enterPlayer later runs setUpPlayer again, which creates a new controller and bus.
     */
    public void prepareEnter() {
        setUpPlayer();
        player.preEnter(moduleManager);
        preparePresenters();
    }

    /**
     * Enters only when not yet fully entered.
     */
    public void enterIfReady() {
        if (isUninitialized() || needsRebuild()) {
            enterPlayer();
        }
    }

    public void preparePresenters() {
        windowController.preEnter();
    }

    public void exitIfActive() {
        if (!isUninitialized()) {
            exitPlayer();
        }
    }

    /**
     * Returns null before entry instead of asking the subclass.
     */
    @Override
    public SyncEventPlayer.SyncEventResult onSyncEvent(MediaEvent event) {
        if (isUninitialized()) {
            return null;
        }
        return handleSyncEvent(event);
    }

    /**
     * Looks up by exact class key in the cached map only.
     */
    public <T extends PlayerModule> T getSharedModel(Class<T> modelClass) {
        if (sharedModels.isEmpty()) {
            return null;
        }
        return (T) PlayerUtils.castTo(sharedModels.get(modelClass), modelClass);
    }

    /**
     * Walks the presenters from the last inserted to the first. For example, with [A, B, C] where
     * C is detached and B accepts focus, it returns true without asking A.
     */
    public boolean reassignFocus() {
        if (fullWindow) {
            final Object[] ots = modulePresenters.entrySet().toArray();
            final int size = ots.length;
            TVCommonLog.i("AbstractPlayerFragment", "reassignFocus" + ": " + "size = [" + size + "]");
            for (int i = size - 1; i >= 0; i--) {
                final Object o = ots[i];
                if (o instanceof Map.Entry) {
                    final Object value = ((Map.Entry) o).getValue();
                    if (value instanceof AbstractModulePresenter) {
                        final AbstractModulePresenter abstractModulePresenter = (AbstractModulePresenter) value;
                        if (abstractModulePresenter.isAttachedToWindow() && abstractModulePresenter.onAssignedFocus()) {
                            return true;
                        }
                        if (TVCommonLog.isDebug()) {
                            TVCommonLog.i("AbstractPlayerFragment", "reassignFocus" + ": " + abstractModulePresenter + " drop focus");
                        }
                    } else if (TVCommonLog.isDebug() || value != null) {
                        TVCommonLog.w("AbstractPlayerFragment", "reassignFocus" + ", value=" + value + " isn't instanceof " + "AbstractModulePresenter");
                    }
                }
            }
        } else {
            TVCommonLog.w("AbstractPlayerFragment", "reassignFocus" + ": " + "Only Fullscreen Player can hold the focus");
        }
        return false;
    }

    public abstract void applySwitchResult(boolean underKey);

    protected LinkedHashMap<Class, PlayerModule> getSharedModels() {
        return windowController.getModules();
    }

    /**
     * Tries the exact class key first, then the first presenter in insertion order that is an
     * instance of the class. A class with an empty simple name, such as an anonymous one, gets
     * null.
     */
    public <T extends AbstractModulePresenter> T getModule(Class<T> clazz) {
        if (modulePresenters == null || modulePresenters.isEmpty()) {
            return null;
        }

        if (TextUtils.isEmpty(clazz.getSimpleName())) {
            return null;
        }

        if (modulePresenters.containsKey(clazz)) {
            return (T) PlayerUtils.castTo(modulePresenters.get(clazz), clazz);
        }
        for (AbstractModulePresenter abstractModulePresenter : modulePresenters.values()) {
            if (clazz.isInstance(abstractModulePresenter)) {
                return (T) abstractModulePresenter;
            }
        }
        return null;
    }

    /**
     * Needs both a controller and a player. pending records whether the view was visible with a
     * visible anchor, so tryReopenVideo knows to show it again; ready records fullWindow, not the
     * argument.
     */
    public void saveReopenState(boolean isFullWindow) {
        if (mediaController == null || player == null) {
            return;
        }
        MediaInfo mediaInfo = mediaController.getView();
        if (mediaInfo == null) {
            return;
        }
        if (reopenState == null) {
            reopenState = new PendingValueHolder<>();
        } else {
            reopenState.clear();
        }
        reopenState.value = mediaInfo;
        MediaPlayerManager.getLifecycleManager().setScreenOnStatus(isFullWindow);

        if (rootView.getVisibility() == View.VISIBLE && isPlayerLayerVisible()) {
            reopenState.pending = true;
        } else {
            reopenState.pending = false;
        }
        reopenState.ready = fullWindow;
    }

    /**
     * Returns a new list on every call, filled with the presenters the controller reports as
     * showing.
     */
    public List<AbstractModulePresenter> getModuleList() {
        List<AbstractModulePresenter> list = new ArrayList<>();
        windowController.collectShowingPresenters(list);
        return list;
    }

    /**
     * 释放并移除之前添加的订阅事件
     */
    private void clearSubscriptions() {
        // Only forgets the map; it does not remove the listeners from the dispatcher.
        HashMap<SyncEventPlayer, List<String>> subscriptions = this.subscriptions;
        if (subscriptions != null) {
            subscriptions.clear();
            this.subscriptions = null;
        }
    }

    /**
     * Gives the VMTX player this type's module config, the current dispatcher as presenter
     * provider, and the session as an external component.
     */
    private void initVmtxConfig() {
        VMTXConfig config = new VMTXConfig();
        config.setModuleItems(playerType.getModuleConfig());
        config.setPresenterProvider(eventDispatcher);
        config.setExternalComponentProvider(
                new com.tencent.qqlivetv.windowplayer.module.vmtx.internal.MapExternalComponentProvider.Builder()
                        .putComponent(PlayerSession.class, moduleManager)
                        .build());
        vmtxPlayer.installPlayer(config);
    }

    private void releaseVmtx() {
        if (VMTXPlayerInitConfig.isVmtxReleaseEnabled()) {
            vmtxPlayer.release();
        }
    }

    /**
     * Order: pause the controller, let the player exit, exit the presenters, then drop the
     * dispatcher.
     */
    private void cleanupOnExit() {
        if (mediaController != null) {
            mediaController.onPause();
        }
        if (player != null) {
            player.onExit();
        }
        windowController.exit();
        eventDispatcher = null;
    }

    /**
     * applySwitchResult(false) runs only when the player accepted the switch. The controller and
     * lifecycle manager are updated in every case.
     */
    private void switchWindow(MediaPlayerConstants.WindowType windowType) {
        boolean doSuccess = player != null && player.doSwitchWindows(windowType);
        if (doSuccess) {
            applySwitchResult(false);
        }
        windowController.setWindowType(windowType);
        MediaPlayerManager.getLifecycleManager().switchPlayerWindow(windowType);
    }

    /**
     * Any missing layer or empty module cache means the views must be inflated again.
     */
    private boolean shouldInitViews() {
        return playerLayer == null
                || fullWindowModules == null
                || fullWindowModules.isEmpty()
                || modulePresenters.isEmpty();
    }

    private void applyEnterState() {
        if (player != null || needsRebuild()) {
            player.onEnter(moduleManager);
        }
        windowController.enter(rootView);
        // Replays a switch that arrived before the views were ready.
        if (pendingWindowSwitch) {
            applyWindowSwitch(windowType);
        }
        // The flag is cleared even for FULL, which posts nothing.
        if (switchEventPending) {
            switchEventPending = false;
            if (windowType == MediaPlayerConstants.WindowType.FLOAT || windowType == MediaPlayerConstants.WindowType.SMALL) {
                InterfaceTools.getEventBus().post(new WindowTypeHolder(windowType));
            }
        }
    }

    private void resetPlayerCache() {
        ToastActionManager.getInstance().cancelAll();
    }

    /**
     * Called when the window switches to another type, before the listeners are told and before
     * the local flags change, so getWindowType() still returns the old type here. Subclasses
     * override it to follow the switch.
     */
    public void onWindowTypeChanged(MediaPlayerConstants.WindowType windowType) {
        TVCommonLog.i(logTag, "onWindowTypeChanged: " + this.windowType + " -> " + windowType);
    }

    /**
     * Order: the hook, then WindowTypeListener implementers (primary first), all while the old
     * type is still stored. After that come the flags, the root view's fullscreen state and the
     * player switch.
     */
    private void applyWindowSwitch(MediaPlayerConstants.WindowType windowType) {
        onWindowTypeChanged(windowType);
        WindowAnchorListener anchorListener = primaryAnchorListener;
        if (anchorListener instanceof WindowTypeListener) {
            final WindowTypeListener listener = (WindowTypeListener) anchorListener;
            listener.onWindowTypeChanged(windowType);
        }
        for (WindowAnchorListener anchorListener2 : anchorListeners) {
            if (anchorListener2 instanceof WindowTypeListener) {
                final WindowTypeListener listener = (WindowTypeListener) anchorListener2;
                listener.onWindowTypeChanged(windowType);
            }
        }
        setWindowType(windowType);
        if (rootView != null) {
            rootView.updateFullScreenState(windowType);
        }
        switchWindow(windowType);
        if (windowType == MediaPlayerConstants.WindowType.SMALL && mediaController != null) {
            if (mediaController.getOverallState().isAnyOf(OverallState.USER_PAUSED)) {
                if (getPlayerType().isSupportTinyPlayer()) {
                    mediaController.isInteractive();
                }
            }
        }
        // Also clears a pending flag when the switch came directly rather than from a replay.
        pendingWindowSwitch = false;
    }

    /**
     * A new controller and bus are made on each call, while an existing session is updated in
     * place. The module center is rebound only on re-entry with a player and cached presenters;
     * otherwise a new one is built. getPlayer lazily creates the presenter here, and its video
     * info is attached to the controller with the root view.
     */
    private void setUpPlayer() {
        mediaController = this.createMediaController();
        eventBus = new MediaPlayerEventBus();
        eventHandler = new EventBusProxy(eventBus);
        if (moduleManager == null) {
            moduleManager = new PlayerSession(mediaController, eventBus, this, playModel, vmtxPlayer);
        } else {
            moduleManager.update(mediaController, eventBus, this, playModel, vmtxPlayer);
        }
        rootView = MediaPlayerManager.getLifecycleManager().getMediaPlayerRootView();
        boolean presenterHit = player != null && !modulePresenters.isEmpty();
        if (windowController != null && presenterHit) {
            windowController.rebind(windowType, moduleManager);
        } else {
            windowController = new PlayerModuleCenter(playerType, windowType, moduleManager, this);
        }
        eventDispatcher = windowController.getDispatcher();
        MediaInfo videoInfo = getPlayer().initPlayerVideoInfo();
        mediaController.attachTo(eventHandler, videoInfo, rootView);
    }

    /**
     * Removes each stored subscriber from the dispatcher while keeping the map.
     */
    private void unregisterSubscriptions() {
        if (subscriptions != null && eventDispatcher != null) {
            for (SyncEventPlayer player : subscriptions.keySet()) {
                eventDispatcher.removeListener(player);
            }
        }
    }

    @Override
    public boolean isQuickResponse() {
        return PlayerFlags.defaultQuickResponse(this);
    }

    @Override
    public void onSharedModelAdded(Class api, PlayerModule model) {

    }

    @Override
    public void onModuleAdded(Class api, AbstractModulePresenter presenter) {

    }

    /**
     * Returns an empty string whenever the controller is absent or not showing.
     */
    public String getCurrentVideoId() {
        if (mediaController != null && mediaController.isShowing()) {
            return mediaController.getTitle();
        }
        return "";
    }

    /**
     * The result is an integer percentage clamped to 0–100. For example, position 50000 of
     * duration 200000 gives 25. A duration of zero or less returns 0 before any division.
     */
    public int getPlaybackProgress() {
        if (mediaController != null && mediaController.isShowing()) {
            long duration = mediaController.getPlayer().getDuration();
            if (duration <= 0) {
                return 0;
            }
            float progress = mediaController.getPlayer().getPosition() * 100f / duration;
            if (progress < 0) {
                return 0;
            } else if (progress > 100) {
                return 100;
            } else {
                return (int) progress;
            }
        }
        return 0;
    }

    /**
     * Needs saved media info and a player. When the state was visible at exit, the root view is
     * shown and the video view refreshed before the player reopens the saved info.
     */
    public boolean tryReopenVideo() {
        if (reopenState == null) {
            return false;
        }
        if (!reopenState.hasValue()) {
            return false;
        }
        if (player == null) {
            return false;
        }

        if (reopenState.pending) {
            if (rootView != null) {
                rootView.setVisibility(View.VISIBLE);
            }
            if (videoViewPresenter != null) {
                videoViewPresenter.refreshView();
            }
        }
        TVCommonLog.i("AbstractPlayerFragment", "reopenPlayerVideo");
        return player.reopenPlayerVideo((app.player4.PlayerVideoInfo) reopenState.value);
    }

    public void notifyMessage(Object event) {
        if (mediaController != null) {
            mediaController.updateInfo(event);
        }
    }

    /**
     * Drops the stored topics and, if a dispatcher exists, the listener; nothing happens when no
     * subscription was ever made.
     */
    public void unsubscribe(SyncEventPlayer player) {
        if (subscriptions == null) {
            return;
        }
        subscriptions.remove(player);
        if (eventDispatcher != null) {
            eventDispatcher.removeListener(player);
        }
    }

    public MediaPlayerEventBus getEventBus() {
        return eventBus;
    }

    public boolean isModuleShowing(Class<? extends AbstractModulePresenter> clazz) {
        final AbstractModulePresenter module = getModule(clazz);
        return module != null && module.isShowing();
    }

    public void resumeVideoView() {
        if (videoViewPresenter != null) {
            videoViewPresenter.restoreViewOnResume();
        }
    }

    public EventBus2 getDispatcher() {
        return eventDispatcher;
    }

    /**
     * The root view's fullscreen state is reapplied only when it disagrees with fullWindow. Then
     * the video view is refreshed and the root view shown.
     */
    public void showVideoView() {
        if (rootView != null && fullWindow != rootView.isFullScreen()) {
            rootView.updateFullScreenState(windowType);
        }
        if (videoViewPresenter != null) {
            videoViewPresenter.refreshView();
        }
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }
}
