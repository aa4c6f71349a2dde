/*
 * Base presenter for one player module: it builds the module's view and attaches it through a
 * ModuleStub, forwards player events to the subclass while the module is alive, and tracks the
 * window type. onEnter binds the session, host and event bus, and onExit releases them. The view
 * comes from either the subclass's onCreateView or the stub's layout, built synchronously in
 * createView or asynchronously in asyncCreateView. The async path keeps the inflated view in
 * mCacheView, releases a latch and posts doInflateFinish to the main looper. The inflating,
 * break-attach and deferred-finish flags carry state between that path, onEnter and the hide,
 * remove and memory-release calls.
 */
package com.tencent.qqlivetv.windowplayer.base;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.WeakHashSet;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerRootView;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.keys.EventBus2;
import app.keys.KeyEventUtils2;
import app.keys.MediaEvent;
import app.session.EventProductFactory;
import player.widget.monitor.LayerRegistry;
import app.player.base.BasePlayerData;
import app.player.base.Episode;
import app.player.base.MediaInfo;
import app.media.player.PlayerViewHost;

/**
 * 播放器模块 Presenter 基类
 */
public abstract class AbstractModulePresenter<V extends WindowModule, M extends PlayerViewHost, T extends IPlayerType, P extends BasePlayerData>
        extends ModulePresenter implements EventNotifier, SyncEventPlayer, ModuleListener {
    /**
     * One stub per player type. The constructor and updateViewStub add entries, and
     * attachCurrentViewStub makes the entry for a launch point the active stub.
     */
    private ConcurrentHashMap<T, ModuleStub> mModuleStubs = new ConcurrentHashMap<>();

    public V mView;
    /**
     * Active stub used for attach, inflate and remove. Whenever it is replaced, mIsViewInflated is
     * reset so the view is attached again through the new stub.
     */
    public volatile ModuleStub mModuleStub;
    public M mMediaPlayerMgr;
    public EventBus2 mMediaPlayerEventBus;
    protected PlayerSession mPlayerContext;
    protected T mCurrentPlayerType;
    /**
     * ViewStub是否已经inflate
     */
    protected boolean mIsViewInflated = false;
    /**
     * ViewStub是否正在inflate
     */
    private volatile boolean mIsViewInflating = false;
    /**
     * Last window type applied by doSwitchWindows. UNKNOWN means none yet, and attachView then
     * skips pushing a type to the view.
     */
    protected MediaPlayerConstants.WindowType mWindowType = MediaPlayerConstants.WindowType.UNKNOWN;

    public boolean mIsFull = false;
    protected boolean mIsSmall = false;
    protected boolean mIsFloat = false;
    // 功能是否有效
    protected volatile boolean mIsAlive = false;
    // 快速响应模块
    protected boolean mIsQuickResponse = false;

    /**
     * Stops a pending async inflation from attaching its view or calling callbacks. onEnter,
     * removeView and breakInflatingView set it while inflating; asyncCreateView and createView
     * clear it.
     */
    private boolean mIsBreakAttachView = false;
    /**
     * Set when view creation finished while not alive, so the next onEnter runs the deferred
     * onCreateViewFinish.
     */
    private boolean mInflatingViewFinished = false;
    private Handler mUiHandler;
    /**
     * Set when recordUnEnterInvisible hid a showing view; restoreModuleVisible makes the view
     * visible again on the next createView or attachView.
     */
    private volatile boolean mIsUnEnterInvisible = false;

    /**
     * Callbacks waiting for an async view. Each is called once by callInflateViewFinish and then
     * cleared, or dropped by onClearMemory.
     */
    private WeakHashSet mCreateViewCallbacks;

    /**
     * Made fresh per async inflation and counted down when the inflated view arrives, so
     * createView can block on it for up to three seconds.
     */
    private CountDownLatch mWaitInflatingLatch;
    /**
     * Hands the async-inflated view from the inflation callback to doInflateFinish on the main
     * looper.
     */
    private volatile V mCacheView;

    public AbstractModulePresenter(T playerType, ModuleStub moduleStub) {
        this.mModuleStub = moduleStub;
        mCurrentPlayerType = playerType;
        mModuleStubs.put(playerType, moduleStub);
        mIsViewInflated = false;
    }

    public interface CreateViewCallback<V extends WindowModule> {
        void onViewReady(V view);
    }

    /**
     * 获取当前模块类名称
     */
    public static String getModuleName(){
        return Thread.currentThread().getStackTrace()[1].getClassName();
    }

    /**
     * The bus is the window controller's dispatcher when both the fragment and its controller
     * exist, otherwise the session's own config bus. If an inflation is already running,
     * mIsBreakAttachView is set so doInflateFinish will not attach its result. A view that
     * finished creating while the module was not alive now gets its deferred onCreateViewFinish.
     */
    public void onEnter(PlayerSession session) {
        mPlayerContext = session;
        mMediaPlayerMgr = (M) session.getHost();

        AbstractPlayerFragment playerContext = session.getPlayerContext();
        if (playerContext == null) {
            mMediaPlayerEventBus = session.getConfig();//使用基础的私有总线
        } else {
            PlayerModuleCenter window = playerContext.getWindowController();
            if (window != null) {
                mMediaPlayerEventBus = window.getDispatcher();
            } else {
                mMediaPlayerEventBus = session.getConfig();//使用基础的私有总线
            }
        }
        mIsAlive = true;
        mIsBreakAttachView = mIsViewInflating;
        if (mInflatingViewFinished && mView != null) {
            onCreateViewFinish();
        }
        mInflatingViewFinished = false;
    }

    /**
     * mIsAlive is cleared first, so notifyEventBus and onSyncEvent ignore calls from here on.
     */
    public void onExit() {
        mIsAlive = false;
        if (mPlayerContext != null) {
            mPlayerContext.unregister(this);
            mPlayerContext = null;
        }

        if (mMediaPlayerEventBus != null) {
            mMediaPlayerEventBus.removeListener(this);
            mMediaPlayerEventBus = null;
        }
    }

    public EventBus2 getEventBus() {
        return mMediaPlayerEventBus;
    }

    public M getMediaPlayerMgr() {
        return mMediaPlayerMgr;
    }

    protected P getPlayerData() {
        // Unchecked cast to P; null when no host is bound.
        return mMediaPlayerMgr == null ? null : (P) mMediaPlayerMgr.getPlayerData();
    }

    protected MediaInfo getVideoInfo() {
        return mMediaPlayerMgr == null ? null : mMediaPlayerMgr.getVideoInfo();
    }

    public boolean isPreviewMovie() {
        if (mMediaPlayerMgr == null) {
            return false;
        }
        return mMediaPlayerMgr.getPlayerData().isPreviewMovie();
    }

    protected String getCurrentCid() {
        // Empty string when no host is bound; the same holds for getCurrentVid.
        return mMediaPlayerMgr != null ? mMediaPlayerMgr.getPlayerData().getCid() : "";
    }

    protected String getCurrentVid() {
        return mMediaPlayerMgr != null ? mMediaPlayerMgr.getPlayerData().getVid() : "";
    }

    protected Episode getCurrentVideo() {
        final MediaInfo videoInfo = getVideoInfo();
        return videoInfo != null ? videoInfo.getCurrentEpisode() : null;
    }

    public PlayerSession getPlayerContext() {
        return mPlayerContext;
    }

    public BasePlayModel getPlayModel() {
        return (mPlayerContext != null ? mPlayerContext.getPlayModel() : null);
    }

    public T getPlayerType() {
        return mCurrentPlayerType;
    }

    /**
     * 获取上下文
     */
    public final Context getContext() {
        return MediaPlayerManager.getLifecycleManager().getContextWrapper();
    }

    /**
     * Asks the MediaPlayerRootView that parents the module, using the view's parent once inflated
     * and the stub's parent before that. Any other parent, or a null stub, is logged and answers
     * false.
     */
    public boolean isModuleShowing(Class<? extends AbstractModulePresenter> moduleClass) {
        if (mModuleStub != null) {
            if (isInflatedView()) {
                if (((View) mView).getParent() instanceof MediaPlayerRootView) {
                    return ((MediaPlayerRootView) ((View) mView).getParent()).isModuleShowing(moduleClass);
                } else {
                    TVCommonLog.e("AbstractModulePresenter", this.getClass().getSimpleName() + "moduleKey = " + moduleClass.getSimpleName() + "isModuleShowing " + " parent is not MediaPlayerRootView~~");
                }

            } else if (mModuleStub.getParentView() instanceof MediaPlayerRootView) {
                return ((MediaPlayerRootView) mModuleStub.getParentView()).isModuleShowing(moduleClass);
            } else {
                TVCommonLog.e("AbstractModulePresenter", this.getClass().getSimpleName() + "moduleKey = " + moduleClass.getSimpleName() + "isModuleShowing " + " parent is not MediaPlayerRootView~~");
            }
        } else {
            TVCommonLog.e("AbstractModulePresenter", this + "moduleKey = " + moduleClass.getSimpleName() + "isModuleShowing " + " viewstub is null error~~");
        }
        return false;
    }

    @Override
    public boolean isQuickResponse() {
        return mIsQuickResponse;
    }


    protected boolean onAssignedFocus() {
        return false;
    }


    /**
     * 交由播放器重新分配焦点
     */
    public void clearFocus() {
        MediaPlayerManager.getLifecycleManager().reassignFocus();
	}


    /**
     * 代理执行 实现 viewstub功能
     */
    public final void attachCurrentViewStub(IPlayerType launchPoint, boolean isImmediate){
        // The player type is updated even when no stub is stored for it; in that case the active
        // stub stays as it is.
        mCurrentPlayerType = (T) launchPoint;
        if (mModuleStubs != null && mModuleStubs.get(launchPoint) != null && mModuleStubs.get(launchPoint) != mModuleStub) {
            mModuleStub = mModuleStubs.get(launchPoint);
            mIsViewInflated = false;
        }
        // Immediate mode hands the current view, which may still be null, straight to the stub.
        if (isImmediate) {
            mModuleStub.setView((View) mView);
        }
    }

    /**
     * 代理执行 实现 viewstub功能
     */
    public final void attachCurrentViewStub(IPlayerType launchPoint) {
        attachCurrentViewStub(launchPoint, false);
    }

    /**
     * 代理执行 实现 viewstub功能
     */
    public final void updateViewStub(T launchPoint, ModuleStub moduleStub) {
        // Registers or replaces the stub for this launch point and makes it active, so the next
        // attach goes through it.
        mModuleStub = moduleStub;
        mCurrentPlayerType = launchPoint;
        mModuleStubs.put(launchPoint, moduleStub);
        mIsViewInflated = false;
    }


    /**
     * mModuleStubs 是否存在对应viewstub
     */
    public boolean hasCacheStub(ModuleStub moduleStub) {
        if (mModuleStubs != null) {
            return mModuleStubs.containsValue(moduleStub);
        }
        return false;
    }

    /**
     * 是否需要提前创建view，默认不需要
     */
    public boolean inAdvanceCreateView() {
        return false;
    }

    /**
     * 是否默认绑定创建view
     */
    protected boolean isDefaultAttach() {
        return false;
    }

    /**
     * 创建一个新的view
     */
    public abstract void onCreateView();

    /**
     * 异步创建view，创建完成后回调
     */
    public void asyncCreateView(boolean autoAttach, CreateViewCallback<V> callback) {
        // A module with no layout must build its view in onCreateView. An existing view is
        // attached and the callback is called at once; otherwise the callback waits for the
        // inflation. autoAttach arrives in doInflateFinish as isZeroAlpha and decides whether the
        // inflated view is attached.
        mIsBreakAttachView = false;

        if (mView == null && getLayoutResource() == 0) {
            onCreateView();
        }

        if (mView != null) {
            attachView();
            if (callback != null) callback.onViewReady(mView);
            return;
        }

        registerCreateViewCallback(callback);

        asyncInflateView(autoAttach);
    }

    public void asyncCreateView() {
        asyncCreateView(false, null);
    }

    public void asyncInflateView() {
        asyncInflateView(false);
    }

    /**
     * view创建完毕后的后置处理
     */
    public void onCreateViewFinish() {
        // A failure in setModuleListener is printed, not thrown, so the flag below is still reset.
        try {
            mView.setModuleListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mInflatingViewFinished = false;
    }

    /**
     * 初始化组件
     */
    public void createView() {
        // Synchronous path. If an async inflation is running, it waits up to three seconds and
        // then adopts the cached view through doInflateFinish(true), which attaches it. Otherwise
        // attachView builds the view itself, and the later posted doInflateFinish only drops the
        // unused cache.
        mIsBreakAttachView = false;
        if(mView != null){
            restoreModuleVisible((View) mView);
            if(mIsViewInflated){
                return;
            }
        }else{
            mIsUnEnterInvisible = false;
        }
        if(mIsViewInflating && mWaitInflatingLatch != null){ //异步创建view，进行等待
            try {
                // On timeout or interrupt it carries on; an interrupt is only printed.
                mWaitInflatingLatch.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if(mCacheView != null){
            doInflateFinish(true);
        }else{
            attachView();
        }
    }

    /**
     * 隐藏view
     */
    public void hideView() {
        // INVISIBLE keeps the view in its parent; a pending inflation is also told not to attach.
        if (isShowing()) {
            ((View) mView).setVisibility(View.INVISIBLE);
        }
        breakInflatingView();
    }



    /**
     * 移除view
     */
    public void removeView() {
        // Only detaches through the stub; mView is kept, so a later attach reuses it.
        if (mView != null && mModuleStub != null) {
            mModuleStub.removeView((View) mView);
            mIsViewInflated = false;
        }
        if(mIsViewInflating){
            mIsBreakAttachView = true;
        }
    }

    /**
     * 业务逻辑响应者
     */
    public abstract SyncEventResult onEvent(MediaEvent event);

    /**
     * 是否正在显示
     */
    public boolean isShowing() {
        return isShowingInternal();
    }

    /**
     * view 是否附加到媒体根节点
     */
    public final boolean isAttachedToMediaRootView() {
        return mView instanceof View && ((View) mView).getParent() instanceof MediaPlayerRootView;
    }

    public final boolean isAttachedToWindow() {
        return mView instanceof View && ViewCompat.isAttachedToWindow((View) mView);
    }


    /**
     * 是否全屏
     */
    public boolean isFullScreen() {
        return mIsFull;
    }


    /**
     * 全屏 小屏 悬浮切换回调
     */
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowswitch) {
        // UNKNOWN and a repeat of the current type are ignored. The three flags are exclusive:
        // FLOAT sets mIsFloat true and mIsFull and mIsSmall false.
        if(windowswitch == MediaPlayerConstants.WindowType.UNKNOWN){
            return;
        }
        // 如果当前切换相同的状态
        if (mWindowType == windowswitch) {
            return;
        }
        mWindowType = windowswitch;
        mIsFull = windowswitch == MediaPlayerConstants.WindowType.FULL;
        mIsSmall = windowswitch == MediaPlayerConstants.WindowType.SMALL;
        mIsFloat = windowswitch == MediaPlayerConstants.WindowType.FLOAT;

        // 如果当前窗口已经存在,及时更新窗口类型
        if(isInflatedView()) {
            mView.setWindowType2(windowswitch);
        }
    }

    public V getContentView() {
        return mView;
    }

    /**
     * view加入到根节点
     */
    private void attachView() {
        // An already attached view only has its visibility restored.
        if (mView != null) {
            restoreModuleVisible((View) mView);
            if(mIsViewInflated){
                return;
            }
        }else{
            mIsUnEnterInvisible = false;
        }

        // Order: attach an existing view; otherwise let the subclass create one, else inflate the
        // stub's layout, which throws when no layout is set. A new view gets its presenter and
        // finish handling before it is marked inflated, given the window type and registered with
        // LayerRegistry.
        if (mView != null) {
            mModuleStub.attachView((View) mView);
        } else {
            // 先调用onCreateView，由子类自行创建view
            onCreateView();

            if (mView != null) {  // oncreate 已处理
                mModuleStub.attachView((View) mView);
                TVCommonLog.i("AbstractModulePresenter"," create view by self " + mView);
            }else{ //通过layout进行创建
                if (getLayoutResource() == 0) {
                    throw new IllegalArgumentException("组件layout为空,也未创建自定义View!!!");
                }
                mView = (V) mModuleStub.inflate();
            }
            mView.setPresenter(this);

            createViewFinished();
        }

        mIsViewInflated = true;

        if (mWindowType != MediaPlayerConstants.WindowType.UNKNOWN) {
            mView.setWindowType2(mWindowType);
        }

        LayerRegistry.getInstance().register(this);
    }

    private void createViewFinished() {
        // When not alive, onCreateViewFinish is deferred to onEnter through
        // mInflatingViewFinished.
        if(mIsAlive) {
            mInflatingViewFinished = false;
            onCreateViewFinish();
        } else {
            mInflatingViewFinished = true;
        }
    }

    private void registerCreateViewCallback(CreateViewCallback<V> callback) {
        if(callback != null) {
            TVCommonLog.i("AbstractModulePresenter", "registerCallback " + callback);
            if(mCreateViewCallbacks == null) {
                mCreateViewCallbacks = new WeakHashSet();
            }
            mCreateViewCallbacks.add(callback);
        }
    }

    private void asyncInflateView(boolean isZeroAlpha) {
        // Skips when a view exists or an inflation is already running. The layout is read again
        // after onCreateView, so the subclass may set it there with setLayoutResource; if it is
        // still 0, nothing is inflated.
        if (mView != null) return;
        if (mIsViewInflating) return;
        if (getLayoutResource() == 0) {
            onCreateView();
        }

        final int layoutResource = getLayoutResource();
        if (layoutResource == 0) return;

        mIsViewInflating = true;
        mWaitInflatingLatch = new CountDownLatch(1);
        mModuleStub.setLayoutResource(layoutResource);
        // The latch is released before the post, so a createView blocked on it can adopt
        // mCacheView without waiting for the main looper.
        mModuleStub.inflateAsync((view, i, viewGroup) -> {
            if(view instanceof WindowModule) {
                mCacheView = (V) view;
            }
            if (mWaitInflatingLatch != null) {
                mWaitInflatingLatch.countDown();
            }
            if(mUiHandler == null){
                mUiHandler = new Handler(Looper.getMainLooper());
            }
            mUiHandler.post(() -> {
                doInflateFinish(isZeroAlpha);
            });
        });
    }

    private void doInflateFinish(boolean isZeroAlpha){
        // Cleared first so later calls can start a new inflation.
        mIsViewInflating = false;
        // A synchronous createView may already have adopted the cached view; this posted call then
        // only clears the inflating flag and drops any unused cached view.
        if(mView != null) {
            mCacheView = null;
            return;
        }
        if(mCacheView instanceof WindowModule) {
            mView = mCacheView;
            mView.setPresenter(this);
            createViewFinished();
            mCacheView = null;
            // A module that exited or was hidden or removed meanwhile keeps the view unattached,
            // and its callbacks stay registered.
            if (mIsAlive && !mIsBreakAttachView) {
                if (isZeroAlpha) {
                    attachView();
                }
                callInflateViewFinish();
            }
        }
    }

    /**
     * Each registered callback runs once with the view, then the set is cleared.
     */
    private void callInflateViewFinish(){
        if(mView == null){
            return;
        }
        if(mCreateViewCallbacks != null && !mCreateViewCallbacks.isEmpty()) {
            for (CreateViewCallback<V> callback : (Iterable<CreateViewCallback<V>>) mCreateViewCallbacks) {
                if (callback != null) {
                    callback.onViewReady(mView);
                }
            }
            mCreateViewCallbacks.clear();
        }
    }

    private int getLayoutResource() {
        return mModuleStub.getLayoutResource();
    }

    @Override
    public void notifyEventBus(final String eventName, final Object... eventArgs) {
        if (mIsAlive && mMediaPlayerEventBus != null) {
            MediaEvent event = EventProductFactory.createEvent(eventName);
            if (eventArgs != null) {
                for (Object arg : eventArgs) {
                    event.addArg(arg);
                }
            }
            mMediaPlayerEventBus.postEvent(event);
        }
    }




    /**
     * Same as the other overload, but the host is the event's first arg.
     */
    public void notifyEventBus(final String eventName, final PlayerViewHost host, final Object... eventArgs) {
        if (mIsAlive && mMediaPlayerEventBus != null) {
            MediaEvent event = EventProductFactory.createEvent(eventName);
            event.addArg(host);
            if (eventArgs != null) {
                for (Object arg : eventArgs) {
                    event.addArg(arg);
                }
            }
            mMediaPlayerEventBus.postEvent(event);
        }
    }

    /**
     * Builds a "keyEvent" with the host and key as args and posts it through KeyEventUtils2 on the
     * underlying bus.
     */
    public void notifyKeyEvent(final KeyEvent event) {
        if (mIsAlive && mMediaPlayerEventBus != null) {
            MediaEvent mediaEvent = EventProductFactory.createEvent("keyEvent");
            mediaEvent.addArg(mMediaPlayerMgr);
            mediaEvent.addArg(event);
            KeyEventUtils2.postKeyEvent(mMediaPlayerEventBus.getEventBus(), mediaEvent, event);
        }
    }

    @Override
    public SyncEventResult onSyncEvent(MediaEvent event) {
        if (mIsAlive && event != null) {
            return onEvent(event);
        }
        return null;
    }



    /**
     * Only matters during an inflation; otherwise nothing is pending to cancel.
     */
    protected void breakInflatingView(){
        if(mIsViewInflating){
            mIsBreakAttachView = true;
        }
    }


    /**
     * 通知内存压榨
     */
    public boolean onTrimMemory(int contentLevel) {
        if (contentLevel >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            if (!mIsAlive) {
                return onClearMemory();
            } else if (!isShowing()) {
                return onClearMemory();
            }
            return false;
        } else if (contentLevel >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE) {
            if (!mIsAlive) {
                return onClearMemory();
            }
            return false;
        }
        return false;
    }

    /**
     * 资源清理
     */
    protected boolean onClearMemory() {
        // Nothing is released without a view, yet true is still returned. Dropping mView means the
        // next creation builds a new view.
        if (mView != null) {
            removeView();
            mView = null;
            mWaitInflatingLatch = null;
            if(mCreateViewCallbacks != null) {
                mCreateViewCallbacks.clear();
            }
        }
        return true;
    }


    public void recordUnEnterInvisible() {
        // Only a showing view is hidden and flagged, so the restore step never shows a view that
        // was already hidden.
        if (isShowingInternal()) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("AbstractModulePresenter", "recordUnEnterInvisible  " + this);
            }
            ((View) mView).setVisibility(View.INVISIBLE);
            mIsUnEnterInvisible = true;
        }
    }

    private void restoreModuleVisible(View view) {
        if (mIsUnEnterInvisible) {
            view.setVisibility(View.VISIBLE);
            mIsUnEnterInvisible = false;
        }
    }

    private boolean isShowingInternal() {
        return isInflatedView() && mView instanceof View && ((View) mView).getVisibility() == View.VISIBLE;
    }

    /**
     * Needs both the attach flag and a view; onClearMemory and stub changes can leave one without
     * the other.
     */
    public boolean isInflatedView() {
        return mIsViewInflated && mView != null;
    }

    /**
     * 通过类获得模块的presenter
     */
    public <T extends AbstractModulePresenter> T getModulePresenter(Class<T> moduleKey){
        // The method's T shadows the class's T. Lookup goes through the stub's MediaPlayerRootView
        // parent; otherwise it returns null.
        if(moduleKey == null){
            return null;
        }
        if(mModuleStub != null){
            ViewParent parent = mModuleStub.getParentView();
            if(parent instanceof MediaPlayerRootView){
                return ((MediaPlayerRootView)parent).getModule(moduleKey);
            } else {
                TVCommonLog.e("AbstractModulePresenter", this.getClass().getSimpleName() + "moduleKey = " + moduleKey.getSimpleName() + "getModulePresenter " + " parent is not MediaPlayerRootView~~" );
            }
        }
        return null;
    }

    /**
     * Changes only the active stub's layout; getLayoutResource reads it back from there.
     */
    public void setLayoutResource(int layoutResource) {
        mModuleStub.setLayoutResource(layoutResource);
    }
}
