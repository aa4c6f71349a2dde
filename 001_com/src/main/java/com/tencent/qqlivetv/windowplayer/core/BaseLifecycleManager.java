/*
 * Tracks which activity and page currently host the window player, and drives the current player
 * fragment through Android activity and page lifecycle events. Activity callbacks registered by
 * init, and page callbacks registered on the current PageManager2 context, keep mCurrentContext,
 * mCurrentPlayerPage and each PlayerLayer's page-resumed flag up to date, then pause, resume,
 * suspend or exit fragments. Fragments are recorded per owning page and per player type in
 * mRecordFragments, so a page reuses one fragment per type until that page or its activity is
 * destroyed. Static helpers forward to the instance from MediaPlayerManager.getLifecycleManager()
 * to query or change the window size and the layer's suppressors. Events from the current
 * fragment's event bus reach weakly held listeners through one shared dispatcher.
 */
package com.tencent.qqlivetv.windowplayer.core;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import playback.PlayModelStorage;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.WeakCopyOnWriteArraySet;
import com.tencent.qqlivetv.activity.TvBaseActivity;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.base.IPlayerType;
import com.tencent.qqlivetv.windowplayer.base.PlayerFlags;
import com.tencent.qqlivetv.windowplayer.base.PlayerModule;
import com.tencent.qqlivetv.windowplayer.base.PlayerWindowOwner;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.base.WeakEventListener;
import com.tencent.qqlivetv.windowplayer.base.WindowPlayerListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.window.core.Anchor;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import app.ixvaren.PageIndexProvider;
import app.ixvaren.IxvaRenCallback;
import app.ixvaren.IxvaRenDispatcher;
import app.ixvaren.PageManager2;

import app.config2.PlayerAnchorHelper;
import app.config2.PlayerUtils;
import app.config2.Validator;

import app.session.FragmentFactory;
import app.session.ModulePresenterFactory;
import app.session.PlayModelManager;

import app.window.anchor.PlayerWindow;

import app.keys.MediaEvent;
import app.keys.MediaPlayerEventBus;

import util.compat.NoOp;

import app.player.base.Episode;
import app.player.base.MediaInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Subclasses supply clearP2pPreloadTask, isDlLaunchActivity, isExitDetailPlayer and
 * isHomeLikeActivity. The last of these decides which player activities have their pause and
 * resume forwarded to the current fragment.
 */
public abstract class BaseLifecycleManager<Lifecycle extends BaseLifecycleManager, PlayerType extends IPlayerType, Fragment extends AbstractPlayerFragment> {
  /**
   * Fallback context. getCurrentContext returns it while no activity is tracked, and onDestroy
   * makes it current once the tracked activity is destroyed.
   */
  private static final Application sApplication = ApplicationConfig.getApplication();
  
  public static String MEDIAPLAYER_TEST_TAG = "mediaPlayerTest";
  
  /**
   * Shared inflater context wrapped around the application, used to build the root view;
   * getContextWrapper recreates it if it is ever null.
   */
  private static LayoutInflaterContextWrapper sContextWrapper = new LayoutInflaterContextWrapper(sApplication);
  
  /**
   * Page (an activity or a page fragment) under which enterFragment files new fragments in
   * mRecordFragments. It is static, so every instance shares it, and the page callback clears it
   * when that same page is destroyed.
   */
  protected static volatile PlayerWindowOwner mCurrentPlayerPage;
  
  /**
   * Created lazily on the first getMediaPlayerRootView call with the application-based wrapper, so
   * the view holds no activity as its context.
   */
  protected static volatile MediaPlayerRootView sMediaPlayerRootView;
  
  public boolean mIsNeedOpenPlayOnScreenOn = false;
  
  public boolean mPerfromScreenOn = false;
  
  /**
   * Activity that currently hosts the player, or the Application after that activity is destroyed.
   * Only a PlayerWindow context yields a layer in getCurrentPlayerLayout, and volatile makes each
   * write visible to reads on other threads.
   */
  protected volatile Context mCurrentContext;
  
  /**
   * Fragment that every query and control method delegates to. It is null before any fragment is
   * entered, and it is set back to null when its page's fragments are exited or destroyed.
   */
  protected Fragment mCurrentFragment;
  
  /**
   * Maps each owner page to its fragments by player type. enterFragment, getWindowPlayerFragment
   * and updateRecordFragment create it lazily; until then the lookups return null.
   */
  protected ConcurrentHashMap<PlayerWindowOwner, ConcurrentHashMap<IPlayerType, AbstractPlayerFragment>> mRecordFragments;
  
  /**
   * Only dismissed and cleared in this class, when a page's fragments are exited or the current
   * activity is destroyed.
   */
  private Dialog mRecordDialog;
  
  /**
   * Scene set by setMediaPlayerScene, starting at IDLE; the previous value moves to
   * mRecordLastPlayerScene only when the scene actually changes.
   */
  private volatile MediaPlayerConstants.PlayerScene mPlayerScene = MediaPlayerConstants.PlayerScene.IDLE;
  
  private MediaPlayerConstants.PlayerScene mRecordLastPlayerScene = MediaPlayerConstants.PlayerScene.IDLE;
  
  /**
   * Page-level callbacks, registered only on a PageManager2 context by updateIxvaRenCallback.
   * Create and resume make the page the current player page, and destroy exits its fragments and
   * forgets it. The remaining events are handed to IxvaRenDispatcher with this callback as the
   * source.
   */
  private final IxvaRenCallback mIxvaRenCallbacks = new IxvaRenCallback() {
      public void onCreate(FragmentActivity param1FragmentActivity, androidx.fragment.app.Fragment param1Fragment, String param1String) {
        TVCommonLog.i("MediaPlayerLifecycleManager", "onPage Creat  activity: " + param1FragmentActivity + " fragment: " + param1Fragment);
        // The page is made current through castTo, so enterFragment calls that follow file their
        // fragments under it.
        BaseLifecycleManager.this.updateCurrentPlayerPage((PlayerWindowOwner)PlayerUtils.castTo(param1Fragment, PlayerWindowOwner.class));
      }
      
      public void onDestroy(FragmentActivity param1FragmentActivity, androidx.fragment.app.Fragment param1Fragment, String param1String, boolean param1Boolean) {
        TVCommonLog.i("MediaPlayerLifecycleManager", "onPage Destroy  activity: " + param1FragmentActivity + " fragment: " + param1Fragment);
        // Passing true both clears mCurrentFragment if it belongs to this page and removes the
        // page's entry from mRecordFragments. The identity check below leaves a different current
        // page in place.
        BaseLifecycleManager.this.exitCurrentPlayerFragment(param1Fragment, true);
        if (BaseLifecycleManager.mCurrentPlayerPage == param1Fragment)
          BaseLifecycleManager.mCurrentPlayerPage = null; 
      }
      
      public void onPause(FragmentActivity param1FragmentActivity, androidx.fragment.app.Fragment param1Fragment, String param1String) {
        TVCommonLog.i("MediaPlayerLifecycleManager", "onPage Pause  activity: " + param1FragmentActivity + " fragment: " + param1Fragment);
      }
      
      public void onResume(FragmentActivity param1FragmentActivity, androidx.fragment.app.Fragment param1Fragment, String param1String) {
        TVCommonLog.i("MediaPlayerLifecycleManager", "onPage Resume  activity: " + param1FragmentActivity + " fragment: " + param1Fragment);
        BaseLifecycleManager.this.updateCurrentPlayerPage((PlayerWindowOwner)PlayerUtils.castTo(param1Fragment, PlayerWindowOwner.class));
      }
      
      public void onAttached(FragmentActivity param1FragmentActivity, androidx.fragment.app.Fragment param1Fragment, String param1String) {
        IxvaRenDispatcher.dispatchAttached(this, param1FragmentActivity, param1Fragment, param1String);
      }
      
      public void onDetach(FragmentActivity param1FragmentActivity, androidx.fragment.app.Fragment param1Fragment, String param1String) {
        IxvaRenDispatcher.dispatchDetach(this, param1FragmentActivity, param1Fragment, param1String);
      }
      
      public void onPreAdd(FragmentActivity param1FragmentActivity, androidx.fragment.app.Fragment param1Fragment, String param1String) {
        IxvaRenDispatcher.dispatchPreAdd(this, param1FragmentActivity, param1Fragment, param1String);
      }
      
      public void onPreRemove(FragmentActivity param1FragmentActivity, androidx.fragment.app.Fragment param1Fragment, String param1String) {
        IxvaRenDispatcher.dispatchPreRemove(this, param1FragmentActivity, param1Fragment, param1String);
      }
      
      public void onStart(FragmentActivity param1FragmentActivity, androidx.fragment.app.Fragment param1Fragment, String param1String) {
        IxvaRenDispatcher.dispatchStart(this, param1FragmentActivity, param1Fragment, param1String);
      }
      
      public void onStop(FragmentActivity param1FragmentActivity, androidx.fragment.app.Fragment param1Fragment, String param1String) {
        IxvaRenDispatcher.dispatchStop(this, param1FragmentActivity, param1Fragment, param1String);
      }
      
      public void onViewCreated(FragmentActivity param1FragmentActivity, androidx.fragment.app.Fragment param1Fragment, String param1String) {
        IxvaRenDispatcher.onViewCreated(this, param1FragmentActivity, param1Fragment, param1String);
      }
    };
  
  /**
   * Listeners told when a window player enters or exits and when the window type switches; created
   * on first registration.
   */
  private WeakCopyOnWriteArraySet mWindowPlayerListeners;
  
  /**
   * Event names for which mPlayerEventDispatcher is already subscribed on the bus, so each name is
   * subscribed only once. clearPlayerEvent drops it, and so does unregisterPlayerEventListener
   * once no listener is left.
   */
  private HashSet<String> mRegisteredEvents;
  
  /**
   * One weak wrapper per distinct listener. Wrappers whose listener has died are pruned whenever a
   * listener is registered or unregistered.
   */
  public List<WeakEventListener> mPlayerEventListeners;
  
  /**
   * Main-looper handler created by the first runStopMediaPlayer, so the delayed cleanup always
   * runs on the main thread.
   */
  private Handler mHandler;
  
  // Posted with a delay once the player page goes away, to drop pending P2P preloads
  private Runnable mStopMediaPlayerRunnable = () -> clearP2pPreloadTask();
  
  /**
   * Only the trim level is used; it is passed to ModulePresenterFactory so module presenters can
   * shrink their caches.
   */
  private ComponentCallbacks2 mMemoryCallback = new ComponentCallbacks2() {
      public void onConfigurationChanged(Configuration param1Configuration) {}
      
      public void onLowMemory() {}
      
      public void onTrimMemory(int param1Int) {
        ModulePresenterFactory.getInstance().onTrimMemory(param1Int);
      }
    };
  
  public static long currentTimeMillis() {
    return RenbeLixManager.getInstance().getCurrentTimeSync();
  }
  
  /**
   * A null validator selects addSuppressorUntilPlayerEntered, and any other value selects
   * addSuppressorWhen. Nothing happens while the current context is not a PlayerWindow.
   */
  public static void addPlayerOnceSuppressor(int paramInt, Validator paramValidator) {
    PlayerLayer playerLayer = getInstance().getCurrentPlayerLayout();
    if (playerLayer == null)
      return; 
    if (paramValidator != null) {
      playerLayer.addSuppressorWhen(paramInt, paramValidator);
      return;
    } 
    playerLayer.addSuppressorUntilPlayerEntered(paramInt);
  }
  
  public static void addPlayerSuppressor(int paramInt, Validator paramValidator) {
    PlayerLayer playerLayer = getInstance().getCurrentPlayerLayout();
    if (playerLayer != null)
      playerLayer.addSuppressor(paramInt, paramValidator); 
  }
  
  /**
   * Without a current fragment this returns false; otherwise the fragment's canHandleEvents
   * decides.
   */
  public static boolean beforeRestoreSmallPlayer() {
    AbstractPlayerFragment abstractPlayerFragment = getInstance().getCurrentPlayerFragment();
    return (abstractPlayerFragment != null) ? abstractPlayerFragment.canHandleEvents() : false;
  }
  
  /**
   * Unsubscribes the shared dispatcher from the fragment's bus and forgets all names and
   * listeners. Callers must register their listeners again against the next fragment's bus.
   */
  private void clearPlayerEvent(MediaPlayerEventBus paramMediaPlayerEventBus) {
    if (paramMediaPlayerEventBus != null)
      paramMediaPlayerEventBus.removeListener(this.mPlayerEventDispatcher); 
    this.mRegisteredEvents = null;
    this.mPlayerEventListeners = null;
  }
  
  public static void clearPlayerSuppressor() {
    PlayerLayer playerLayer = getInstance().getCurrentPlayerLayout();
    if (playerLayer != null)
      playerLayer.clearAllSuppressors2(); 
  }
  
  public static boolean doSwitchPlayerSize() {
    return getInstance().switchPlayerSize();
  }
  
  /**
   * Sends the same message key that ensurePlayerSuspended sends as an event, so the fragment can
   * lift the suspension when its page is resumed again.
   */
  private void ensurePlayerResumed() {
    if (this.mCurrentFragment != null)
      this.mCurrentFragment.notifyMessage("player_suspended_by_lifecycle"); 
  }
  
  /**
   * Acts only when a different activity that is itself a PlayerWindowOwner takes over. For
   * example, with activity A current and page P recorded, creating owner activity B exits P's
   * fragments, but only if A is also an owner and P is not B.
   */
  private void exitLastPlayerFragment(Activity paramActivity, boolean paramBoolean) {
    if (this.mCurrentContext != paramActivity && paramActivity instanceof PlayerWindowOwner) {
      if (mCurrentPlayerPage != null && mCurrentPlayerPage != paramActivity) {
        // A current context that owns no pages, such as the Application after a destroy, leaves
        // the recorded fragments untouched.
        if (!(this.mCurrentContext instanceof PlayerWindowOwner)) {
          TVCommonLog.i("MediaPlayerLifecycleManager", "exitLastFragment: currentContext is not IPlayerPage");
          return;
        } 
        exitPlayerFragment(mCurrentPlayerPage, paramBoolean);
        return;
      } 
      TVCommonLog.i("MediaPlayerLifecycleManager", "exitLastFragment: currentPlayerPage is same or null");
    } 
  }
  
  /**
   * Exits every initialized fragment recorded for the owner, but keeps the map entries so the
   * fragments can be reused. mCurrentFragment is cleared only when paramBoolean is true and it is
   * one of them. The record dialog is dismissed in every case, even when the owner has no
   * fragments.
   */
  private void exitPlayerFragment(PlayerWindowOwner paramPlayerWindowOwner, boolean paramBoolean) {
    if (this.mRecordFragments != null && !this.mRecordFragments.isEmpty()) {
      ConcurrentHashMap<IPlayerType, AbstractPlayerFragment> concurrentHashMap = this.mRecordFragments.get(paramPlayerWindowOwner);
      if (concurrentHashMap != null && !concurrentHashMap.isEmpty())
        for (Map.Entry<IPlayerType, AbstractPlayerFragment> entry : concurrentHashMap.entrySet()) {
          AbstractPlayerFragment abstractPlayerFragment = entry.getValue();
          if (abstractPlayerFragment != null) {
            if (!abstractPlayerFragment.isUninitialized())
              abstractPlayerFragment.exitPlayer(); 
            TVCommonLog.i("MediaPlayerLifecycleManager", "exitLastFragment playerPage: " + paramPlayerWindowOwner + "  fragment: " + abstractPlayerFragment);
            if (paramBoolean && this.mCurrentFragment == abstractPlayerFragment)
              this.mCurrentFragment = null; 
          } 
        }  
    } 
    if (this.mRecordDialog != null) {
      if (this.mRecordDialog.isShowing())
        this.mRecordDialog.dismiss(); 
      this.mRecordDialog = null;
    } 
  }
  
  private static PlayerLayer findPlayerLayerFrom(Context paramContext) {
    PlayerWindow playerWindow = (PlayerWindow)PlayerUtils.castTo(paramContext, PlayerWindow.class);
    return (playerWindow == null) ? null : playerWindow.getPlayerLayer();
  }
  
  private static BaseLifecycleManager getInstance() {
    return MediaPlayerManager.getLifecycleManager();
  }
  
  public static void hideWindowPlayer() {
    AbstractPlayerFragment abstractPlayerFragment = getInstance().getCurrentPlayerFragment();
    if (abstractPlayerFragment != null)
      abstractPlayerFragment.hideWindow(); 
  }
  
  public static boolean isFloatScreen() {
    AbstractPlayerFragment abstractPlayerFragment = getInstance().getCurrentPlayerFragment();
    return (abstractPlayerFragment != null && !abstractPlayerFragment.isUninitialized()) ? abstractPlayerFragment.isFloatWindow() : false;
  }
  
  /**
   * Returns true only when another activity is current and this fragment is also recorded under
   * the current page, which must differ from the owner being torn down. In that case onDestroy
   * must not destroy its views, because the fragment is still shown elsewhere.
   */
  private boolean isFragmentInCurrentAliveContext(AbstractPlayerFragment paramAbstractPlayerFragment, Activity paramActivity, PlayerWindowOwner paramPlayerWindowOwner) {
    if (paramAbstractPlayerFragment != null && this.mCurrentContext instanceof Activity && this.mCurrentContext != paramActivity) {
      PlayerWindowOwner currentOwner = mCurrentPlayerPage;
      // A missing current page, or one equal to the owner being destroyed, yields no map, so the
      // method falls through to false.
      ConcurrentHashMap<IPlayerType, AbstractPlayerFragment> concurrentHashMap = (currentOwner == null || currentOwner == paramPlayerWindowOwner) ? null : this.mRecordFragments.get(currentOwner);
      if (concurrentHashMap != null)
        return concurrentHashMap.values().contains(paramAbstractPlayerFragment); 
    } 
    return false;
  }
  
  public static boolean isFullScreen() {
    AbstractPlayerFragment abstractPlayerFragment = getInstance().getCurrentPlayerFragment();
    return (abstractPlayerFragment != null && !abstractPlayerFragment.isUninitialized()) ? abstractPlayerFragment.isFullWindow() : false;
  }
  
  public static boolean isMiniScreen() {
    AbstractPlayerFragment abstractPlayerFragment = getInstance().getCurrentPlayerFragment();
    return (abstractPlayerFragment != null && !abstractPlayerFragment.isUninitialized()) ? abstractPlayerFragment.isSmallWindow() : false;
  }
  
  private static void logPageState(Context paramContext, PlayerLayer paramPlayerLayer, boolean paramBoolean) {
    TVCommonLog.i("MediaPlayerLifecycleManager", "setPageState: " + PlayerUtils.describe(paramContext) + " -> " + PlayerUtils.describe(paramPlayerLayer) + (paramBoolean ? "-> resumed" : "-> paused"));
  }
  
  /**
   * The name is always added to the wrapper's own list, but the bus subscription happens once per
   * name, because the one dispatcher fans every event out. For example, two listeners registering
   * "play" both get the name, while the bus sees a single addEventListener.
   */
  private void registerEvent(MediaPlayerEventBus paramMediaPlayerEventBus, WeakEventListener paramWeakEventListener, String paramString) {
    paramWeakEventListener.addEventName(paramString);
    if (this.mRegisteredEvents != null && this.mRegisteredEvents.contains(paramString))
      return; 
    if (this.mRegisteredEvents == null)
      this.mRegisteredEvents = new HashSet<String>(); 
    this.mRegisteredEvents.add(paramString);
    paramMediaPlayerEventBus.addEventListener(paramString, this.mPlayerEventDispatcher);
  }
  
  public static void removePlayerSuppressor(int paramInt) {
    PlayerLayer playerLayer = getInstance().getCurrentPlayerLayout();
    if (playerLayer != null)
      playerLayer.removeSuppressor(paramInt); 
  }
  
  public static void resumeWindowPlayer() {
    AbstractPlayerFragment abstractPlayerFragment = getInstance().getCurrentPlayerFragment();
    if (abstractPlayerFragment != null)
      abstractPlayerFragment.showVideoView(); 
  }
  
  /**
   * Restarts a five-second timer on the main looper. Repeated exits push the P2P preload cleanup
   * further back, and clearStopMediaPlayer cancels it when a fragment or player activity returns.
   */
  private void runStopMediaPlayer() {
    if (this.mHandler == null)
      this.mHandler = new Handler(Looper.getMainLooper()); 
    this.mHandler.removeCallbacks(this.mStopMediaPlayerRunnable);
    this.mHandler.postDelayed(this.mStopMediaPlayerRunnable, 5000L);
  }
  
  /**
   * Null entries in the listener set are skipped; nothing is sent before the set exists.
   */
  private void sendSwitchWindowPlayer(MediaPlayerConstants.WindowType paramWindowType) {
    if (this.mWindowPlayerListeners == null || this.mWindowPlayerListeners.isEmpty())
      return; 
    for (WindowPlayerListener windowPlayerListener : (Iterable<WindowPlayerListener>)this.mWindowPlayerListeners) {
      if (windowPlayerListener != null)
        windowPlayerListener.onSwitchPlayerWindow(paramWindowType); 
    } 
  }
  
  /**
   * paramBoolean true reports an enter and false reports an exit, for the same fragment, to every
   * non-null listener.
   */
  private void sendWindowPlayerLifecycle(Fragment paramFragment, boolean paramBoolean) {
    if (this.mWindowPlayerListeners == null || this.mWindowPlayerListeners.isEmpty())
      return; 
    for (WindowPlayerListener windowPlayerListener : (Iterable<WindowPlayerListener>)this.mWindowPlayerListeners) {
      if (windowPlayerListener != null)
        if (paramBoolean) {
          windowPlayerListener.onWindowPlayerEnter((AbstractPlayerFragment)paramFragment);
        } else {
          windowPlayerListener.onWindowPlayerExit((AbstractPlayerFragment)paramFragment);
        }  
    } 
  }
  
  public static void setTipsViewNeedOpenVideo(boolean paramBoolean) {
    AbstractPlayerFragment abstractPlayerFragment = getInstance().getCurrentPlayerFragment();
    if (abstractPlayerFragment != null)
      abstractPlayerFragment.applySwitchResult(paramBoolean); 
  }
  
  private boolean switchPlayerSize() {
    PlayerLayer playerLayer = getCurrentPlayerLayout();
    return (playerLayer != null) ? playerLayer.toggleMiniScreen() : false;
  }
  
  /**
   * Derives the current page from the context itself, so a context that is not a PlayerWindowOwner
   * leaves the page null.
   */
  private void updateCurrentActivity(Context paramContext) {
    updateCurrentActivity(paramContext, (PlayerWindowOwner)PlayerUtils.castTo(paramContext, PlayerWindowOwner.class));
  }
  
  /**
   * Runs on the main thread five seconds after a fragment exits or the current activity is
   * destroyed, unless a new fragment or player activity cancels it first.
   */
  public abstract void clearP2pPreloadTask();
  
  public void clearStopMediaPlayer() {
    if (this.mHandler != null)
      this.mHandler.removeCallbacks(this.mStopMediaPlayerRunnable); 
  }
  
  /**
   * A context with its own layer has only its page-resumed flag dropped, logged just on the actual
   * transition. A context without a layer stops the video only when it is the current context and
   * the fragment is initialized; any other context is ignored.
   */
  public void ensurePagePaused(Context paramContext) {
    PlayerLayer playerLayer = findPlayerLayerFrom(paramContext);
    Context context = this.mCurrentContext;
    if (playerLayer != null) {
      if (playerLayer.isPageResumed())
        logPageState(paramContext, playerLayer, false); 
      playerLayer.setPageResumed(false);
    } else if (paramContext == context && this.mCurrentFragment != null && !this.mCurrentFragment.isUninitialized()) {
      logPageState(context, null, false); 
      this.mCurrentFragment.stopVideoView();
    } 
  }
  
  /**
   * Hands the resumed state from the previously tracked context to paramContext. The old layer is
   * paused unless it is the same layer; when the old context has no layer and differs, its
   * initialized fragment's video is stopped instead. Only a context with a layer is then marked
   * resumed and has the player resumed. mCurrentContext itself is not changed here.
   */
  public void ensurePageResumed(Context paramContext) {
    PlayerLayer playerLayer2 = findPlayerLayerFrom(paramContext);
    Context context = this.mCurrentContext;
    PlayerLayer playerLayer1 = findPlayerLayerFrom(context);
    if (playerLayer1 != null) {
      if (playerLayer1 != playerLayer2) {
        if (playerLayer1.isPageResumed())
          logPageState(context, playerLayer1, false); 
        playerLayer1.setPageResumed(false);
      } 
    } else if (context != paramContext && this.mCurrentFragment != null && !this.mCurrentFragment.isUninitialized()) {
      logPageState(context, null, false); 
      this.mCurrentFragment.stopVideoView();
    } 
    if (playerLayer2 == null)
      return; 
    if (!playerLayer2.isPageResumed())
      logPageState(paramContext, playerLayer2, true); 
    playerLayer2.setPageResumed(true);
    ensurePlayerResumed();
  }
  
  /**
   * The event carries a condition that is true while the current context is not a FragmentActivity
   * at least RESUMED; the fragment decides when to evaluate it, so the answer reflects the context
   * at that moment.
   */
  public void ensurePlayerSuspended() {
    if (this.mCurrentFragment != null)
      this.mCurrentFragment.sendEvent("player_suspended_by_lifecycle", () -> {
            FragmentActivity fragmentActivity = (FragmentActivity)PlayerUtils.castTo(BaseLifecycleManager.this.mCurrentContext, FragmentActivity.class);
            return (fragmentActivity == null || !fragmentActivity.getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED));
          }); 
  }
  
  /**
   * Works on the current context's layer only; the overload taking a View finds the layer from the
   * view instead.
   */
  @Deprecated
  public boolean enterAnchor(Anchor paramAnchor) {
    if (paramAnchor == null)
      return false; 
    PlayerLayer playerLayer = getCurrentPlayerLayout();
    if (playerLayer != null) {
      playerLayer.setAnchor(paramAnchor);
      return true;
    } 
    return false;
  }
  
  /**
   * A fragment that is already current and initialized is a no-op, and a missing context aborts
   * with an error log. Otherwise the previous initialized fragment exits and any pending stop is
   * cancelled. With a current page, the fragment is recorded under it and becomes current. Without
   * one, only the top player activity is made current, and mCurrentFragment is left unchanged in
   * that branch.
   */
  public void enterFragment(Fragment paramFragment) {
    if (paramFragment != null) {
      if (this.mCurrentFragment == paramFragment && !this.mCurrentFragment.isUninitialized())
        return; 
      if (this.mCurrentContext == null) {
        TVCommonLog.e("MediaPlayerLifecycleManager", "enterFragment currentContext is null");
        return;
      } 
      if (this.mCurrentFragment != null && !this.mCurrentFragment.isUninitialized())
        this.mCurrentFragment.exitPlayer(); 
      clearStopMediaPlayer();
      if (this.mRecordFragments == null)
        this.mRecordFragments = new ConcurrentHashMap<PlayerWindowOwner, ConcurrentHashMap<IPlayerType, AbstractPlayerFragment>>(); 
      if (mCurrentPlayerPage != null) {
        ConcurrentHashMap<IPlayerType, AbstractPlayerFragment> concurrentHashMap = this.mRecordFragments.get(mCurrentPlayerPage);
        if (concurrentHashMap == null)
          concurrentHashMap = new ConcurrentHashMap<IPlayerType, AbstractPlayerFragment>(5); 
        concurrentHashMap.put(paramFragment.getPlayerType(), paramFragment);
        this.mRecordFragments.put(mCurrentPlayerPage, concurrentHashMap);
        this.mCurrentFragment = paramFragment;
      } else {
        Activity activity = FrameManager.getInstance().getTopActivity();
        if (isPlayerActivity(activity))
          updateCurrentActivity(activity); 
      } 
      // Listeners hear about the enter in both branches, whether or not the fragment was recorded.
      sendWindowPlayerLifecycle(paramFragment, true);
    } 
  }
  
  @Deprecated
  public boolean exitAnchor(Anchor paramAnchor) {
    if (paramAnchor == null)
      return false; 
    PlayerLayer playerLayer = getCurrentPlayerLayout();
    if (playerLayer != null) {
      playerLayer.removeAnchor(paramAnchor);
      return true;
    } 
    return false;
  }
  
  /**
   * Always clears mCurrentFragment when it belongs to the owner, because true is passed on.
   * paramBoolean only decides whether the owner's record is dropped, so false keeps its fragments
   * available for reuse.
   */
  public void exitCurrentPlayerFragment(Object paramObject, boolean paramBoolean) {
    if (!(paramObject instanceof PlayerWindowOwner))
      return; 
    PlayerWindowOwner playerWindowOwner = (PlayerWindowOwner)paramObject;
    exitPlayerFragment(playerWindowOwner, true);
    if (paramBoolean && this.mRecordFragments != null)
      this.mRecordFragments.remove(paramObject); 
  }
  
  /**
   * Schedules the delayed cleanup, notifies listeners, lets the fragment's layer refresh its
   * suppressors, and finally drops every event registration on the fragment's bus.
   */
  public void exitFragment(Fragment paramFragment) {
    runStopMediaPlayer();
    sendWindowPlayerLifecycle(paramFragment, false);
    PlayerLayer playerLayer = paramFragment.getPlayerLayer();
    if (playerLayer != null)
      playerLayer.refreshSuppressors(); 
    clearPlayerEvent(paramFragment.getEventBus());
  }
  
  /**
   * Shared models come from getSharedModel, and module presenters from getModule in the next
   * method; both return null without a current fragment.
   */
  public <T extends PlayerModule> T findBusinessModule(Class<T> paramClass) {
    return (T)((this.mCurrentFragment != null) ? (T)this.mCurrentFragment.getSharedModel(paramClass) : null);
  }
  
  public <T extends AbstractModulePresenter> T findModulePresenter(Class<T> paramClass) {
    return (T)((this.mCurrentFragment != null) ? (T)this.mCurrentFragment.getModule(paramClass) : null);
  }
  
  /**
   * Returns the layer of the first owner whose map holds the fragment. It falls back to the
   * current layer when nothing is recorded, when no owner holds the fragment, or when the key is
   * null.
   */
  public PlayerLayer findPlayerLayer(AbstractPlayerFragment paramAbstractPlayerFragment) {
    if (this.mRecordFragments == null || this.mRecordFragments.isEmpty())
      return getCurrentPlayerLayout(); 
    for (Map.Entry<PlayerWindowOwner, ConcurrentHashMap<IPlayerType, AbstractPlayerFragment>> entry : this.mRecordFragments.entrySet()) {
      ConcurrentHashMap<IPlayerType, AbstractPlayerFragment> concurrentHashMap = entry.getValue();
      if (concurrentHashMap != null && concurrentHashMap.containsValue(paramAbstractPlayerFragment)) {
        PlayerWindowOwner playerWindowOwner = entry.getKey();
        return (playerWindowOwner != null) ? playerWindowOwner.getPlayerLayer() : getCurrentPlayerLayout();
      } 
    } 
    return getCurrentPlayerLayout();
  }
  
  public List<AbstractModulePresenter> findVisibleModules() {
    return (this.mCurrentFragment != null) ? this.mCurrentFragment.getModuleList() : null;
  }
  
  /**
   * Lookup only, never creates. For a PageManager2 activity the owner is its current page
   * fragment, otherwise the activity itself if it is an owner. For example, a PageManager2 whose
   * current page is not an owner yields null.
   */
  public <T extends AbstractPlayerFragment> T findWindowPlayerFragment(Activity paramActivity, IPlayerType paramIPlayerType) {
    PlayerWindowOwner playerWindowOwner;
    if (paramActivity == null || paramIPlayerType == null)
      return null; 
    if (this.mRecordFragments == null)
      return null; 
    if (paramActivity instanceof PageManager2) {
      PageIndexProvider pageIndexProvider = ((PageManager2)paramActivity).getCurrentPageFragment();
      if (pageIndexProvider instanceof PlayerWindowOwner) {
        playerWindowOwner = (PlayerWindowOwner)pageIndexProvider;
      } else {
        playerWindowOwner = null;
      } 
    } else if (paramActivity instanceof PlayerWindowOwner) {
      playerWindowOwner = (PlayerWindowOwner)paramActivity;
    } else {
      playerWindowOwner = null;
    } 
    return (playerWindowOwner == null) ? null : findWindowPlayerFragment(playerWindowOwner, paramIPlayerType);
  }
  
  public void finishActivity() {
    if (this.mCurrentContext instanceof Activity)
      ((Activity)this.mCurrentContext).finish(); 
  }
  
  /**
   * -1 is Activity.RESULT_OK. Extras are merged into the activity's own launching intent, which is
   * returned as the result. With no intent the result is not set, but the activity still finishes.
   */
  public void finishOnResult(Bundle paramBundle) {
    Activity activity;
    if (this.mCurrentContext instanceof Activity) {
      activity = (Activity)this.mCurrentContext;
    } else {
      return;
    } 
    Intent intent = activity.getIntent();
    if (intent != null) {
      if (paramBundle != null && !paramBundle.isEmpty())
        intent.putExtras(paramBundle); 
      activity.setResult(-1, intent);
    } 
    TVCommonLog.i("MediaPlayerLifecycleManager", "finish end " + this + " time:" + currentTimeMillis());
    activity.finish();
  }
  
  public LayoutInflaterContextWrapper getContextWrapper() {
    if (sContextWrapper == null)
      sContextWrapper = new LayoutInflaterContextWrapper(sApplication); 
    return sContextWrapper;
  }
  
  public String getCurrentActivitySimpleName() {
    return (this.mCurrentContext instanceof Activity) ? this.mCurrentContext.getClass().getSimpleName() : "";
  }
  
  /**
   * Never returns null, because it falls back to the Application.
   */
  public Context getCurrentContext() {
    return (this.mCurrentContext == null) ? sApplication : this.mCurrentContext;
  }
  
  public Fragment getCurrentPlayerFragment() {
    return this.mCurrentFragment;
  }
  
  /**
   * Null whenever the current context is not a PlayerWindow; most static helpers then do nothing
   * and return false.
   */
  public PlayerLayer getCurrentPlayerLayout() {
    return (this.mCurrentContext instanceof PlayerWindow) ? ((PlayerWindow)this.mCurrentContext).getPlayerLayer() : null;
  }
  
  public String getCurrentPlayerOldTypeName() {
    IPlayerType iPlayerType = getCurrentPlayerType();
    return (iPlayerType != null) ? iPlayerType.getOldName() : "";
  }
  
  public PlayerType getCurrentPlayerType() {
    AbstractPlayerFragment abstractPlayerFragment = (AbstractPlayerFragment)getCurrentPlayerFragment();
    // Reads the type from getPlayerType of the current fragment and returns null when none is
    // current; getCurrentPlayerOldTypeName then answers an empty string.
    return (abstractPlayerFragment != null) ? (PlayerType)abstractPlayerFragment.getPlayerType() : null;
  }
  
  public String getCurrentPlayingVid() {
    return (this.mCurrentFragment != null) ? this.mCurrentFragment.getCurrentVideoId() : "";
  }
  
  public Episode getCurrentVideo() {
    return (this.mCurrentFragment != null) ? this.mCurrentFragment.getPlayerConfig() : null;
  }
  
  public MediaInfo<?, ?> getCurrentVideoInfo() {
    return (this.mCurrentFragment != null) ? this.mCurrentFragment.getVideoInfo() : null;
  }
  
  public int getCurrentVideoProgressPercent() {
    return (this.mCurrentFragment != null) ? this.mCurrentFragment.getPlaybackProgress() : 0;
  }
  
  public MediaPlayerConstants.PlayerScene getLastMediaPlayerScene() {
    return this.mRecordLastPlayerScene;
  }
  
  public MediaPlayerRootView getMediaPlayerRootView() {
    if (sMediaPlayerRootView == null) {
      sMediaPlayerRootView = new MediaPlayerRootView(getContextWrapper());
      // Background colour is set once, when the shared view is first built.
      sMediaPlayerRootView.setBackgroundColor(-14803426);
    } 
    return sMediaPlayerRootView;
  }
  
  public MediaPlayerConstants.PlayerScene getMediaPlayerScene() {
    return this.mPlayerScene;
  }
  
  public boolean getScreenOnStatus() {
    return this.mPerfromScreenOn;
  }
  
  /**
   * Non-null only when the tracked activity is also the top activity FrameManager reports.
   */
  public Activity getTopPlayerActivity() {
    if (this.mCurrentContext instanceof Activity && this.mCurrentContext == FrameManager.getInstance().getTopActivity())
      return (Activity)this.mCurrentContext; 
    return null;
  }
  
  /**
   * Get-or-create: an existing fragment for this owner and type is reused, otherwise
   * FragmentFactory builds one. It is recorded only when the factory returns non-null. Unlike
   * findWindowPlayerFragment, the activity itself must be the owner, because PageManager2 pages
   * are not resolved here.
   */
  public <T extends AbstractPlayerFragment> T getWindowPlayerFragment(Activity paramActivity, IPlayerType paramIPlayerType) {
    if (paramIPlayerType == null)
      return null; 
    if (!(paramActivity instanceof PlayerWindowOwner))
      return null; 
    PlayerWindowOwner playerWindowOwner = (PlayerWindowOwner)paramActivity;
    if (this.mRecordFragments == null)
      this.mRecordFragments = new ConcurrentHashMap<PlayerWindowOwner, ConcurrentHashMap<IPlayerType, AbstractPlayerFragment>>(); 
    ConcurrentHashMap<IPlayerType, AbstractPlayerFragment> concurrentHashMap = this.mRecordFragments.get(playerWindowOwner);
    if (concurrentHashMap != null) {
      if (concurrentHashMap.get(paramIPlayerType) != null)
        return (T)concurrentHashMap.get(paramIPlayerType); 
    } else {
      concurrentHashMap = new ConcurrentHashMap<IPlayerType, AbstractPlayerFragment>();
    } 
    AbstractPlayerFragment abstractPlayerFragment = FragmentFactory.createFragment(paramIPlayerType);
    if (abstractPlayerFragment != null) {
      concurrentHashMap.put(paramIPlayerType, abstractPlayerFragment);
      this.mRecordFragments.put(playerWindowOwner, concurrentHashMap);
    } 
    return (T)abstractPlayerFragment;
  }
  
  public boolean hasAboveVideoView() {
    return (this.mCurrentFragment != null && this.mCurrentFragment.isViewReady());
  }
  
  public boolean hasEnterModule(AbstractModulePresenter paramAbstractModulePresenter) {
    return (this.mCurrentFragment != null) ? this.mCurrentFragment.containsModule(paramAbstractModulePresenter) : false;
  }
  
  public boolean hasEnterPlayer() {
    AbstractPlayerFragment abstractPlayerFragment = getCurrentPlayerFragment();
    // XOR with true negates, so this reports true only for an initialized fragment.
    return (abstractPlayerFragment != null) ? (abstractPlayerFragment.isUninitialized() ^ true) : false;
  }
  
  /**
   * Must run once for the activity callbacks and the trim-memory forwarding to work at all.
   */
  @Deprecated
  protected void init() {
    sApplication.registerActivityLifecycleCallbacks(this.mOnLifecycle);
    sApplication.registerComponentCallbacks(this.mMemoryCallback);
  }
  
  /**
   * The anchor and the current layer must share one root view; only then does computeAnchorRect
   * decide, using a scratch Rect. A missing anchor or layer, or different roots, is logged and
   * gives false.
   */
  public boolean isAnchorReady(View paramView) {
    if (paramView == null) {
      TVCommonLog.w("MediaPlayerLifecycleManager", "isAnchorReady: the anchor is NULL");
      return false;
    } 
    ViewGroup viewGroup = getCurrentPlayerLayout();
    if (viewGroup == null) {
      TVCommonLog.w("MediaPlayerLifecycleManager", "isAnchorReady: the layer is NULL");
      return false;
    } 
    View view = viewGroup.getRootView();
    View anchorRootView = paramView.getRootView();
    if (anchorRootView == view)
      return PlayerAnchorHelper.computeAnchorRect(anchorRootView, viewGroup, paramView, new Rect()); 
    TVCommonLog.w("MediaPlayerLifecycleManager", "isAnchorReady: anchorRootView = [" + anchorRootView + "]");
    TVCommonLog.w("MediaPlayerLifecycleManager", "isAnchorReady: layerRootView = [" + view + "]");
    return false;
  }
  
  public <T extends AbstractModulePresenter> boolean isContainsBusinessModule(Class<T> paramClass) {
    return (this.mCurrentFragment != null) ? this.mCurrentFragment.hasPresenterModule(paramClass) : false;
  }
  
  public <T extends AbstractModulePresenter> boolean isContainsModulePresenter(Class<T> paramClass) {
    return (this.mCurrentFragment != null) ? this.mCurrentFragment.hasWindowModule(paramClass) : false;
  }
  
  /**
   * True only when the current type supports it and the current play model is kept alive.
   */
  public boolean isCurrentNoPauseAd() {
    boolean bool = false;
    if (getCurrentPlayerType().isSupportNoPauseAd()) {
      BasePlayModel basePlayModel = PlayModelStorage.getCurrentModel();
      if (basePlayModel != null && basePlayModel.isKeepAlive())
        bool = true; 
    } 
    return bool;
  }
  
  public boolean isCurrentPreViewMovie() {
    return (this.mCurrentFragment != null) ? this.mCurrentFragment.isPlaybackActive() : false;
  }
  
  public abstract boolean isDlLaunchActivity(Activity paramActivity);
  
  protected abstract boolean isExitDetailPlayer(AbstractPlayerFragment paramAbstractPlayerFragment);
  
  /**
   * Identity comparison: only the very fragment that is current counts as alive, and null never
   * does.
   */
  public boolean isFragmentAlive(AbstractPlayerFragment paramAbstractPlayerFragment) {
    return paramAbstractPlayerFragment != null && this.mCurrentFragment != null && paramAbstractPlayerFragment == this.mCurrentFragment;
  }
  
  protected abstract boolean isHomeLikeActivity(Activity paramActivity);
  
  /**
   * An activity that is not the current context always counts as sensitive; for the current one
   * PlayerUtils decides. In onActivityPaused, sensitive pauses the page, while otherwise the
   * player is only suspended.
   */
  public boolean isOnPauseSensitive(Activity paramActivity) {
    return (paramActivity != this.mCurrentContext) ? true : PlayerUtils.isOnPauseSensitive();
  }
  
  protected boolean isPlayerActivity(Activity paramActivity) {
    return paramActivity instanceof PlayerWindow;
  }
  
  public boolean isPlayerLayoutReady() {
    PlayerLayer playerLayer = getCurrentPlayerLayout();
    return (playerLayer != null) ? playerLayer.hasVisibleAnchor() : false;
  }
  
  /**
   * Delegates to the subclass, so only home-like activities pause and resume the player in onPause
   * and onResume.
   */
  protected boolean isPlayerNeedLifecycle(Activity paramActivity) {
    return isHomeLikeActivity(paramActivity);
  }
  
  /**
   * Needs both a current fragment and a layer with a visible anchor.
   */
  public boolean isShowWindowPlayer() {
    PlayerLayer playerLayer = getCurrentPlayerLayout();
    return (getCurrentPlayerFragment() != null && playerLayer != null && playerLayer.hasVisibleAnchor());
  }
  
  /**
   * Application-wide activity callbacks. Each first adjusts page state for every activity, and
   * only then forwards to onCreate, onPause, onResume or onDestroy for PlayerWindow activities.
   */
  private final Application.ActivityLifecycleCallbacks mOnLifecycle = new Application.ActivityLifecycleCallbacks() {
      public void onActivityCreated(Activity param1Activity, Bundle param1Bundle) {
        // A newly created activity pauses the page that is currently tracked before it can become
        // current.
        if (param1Activity != BaseLifecycleManager.this.mCurrentContext) {
          Context context = BaseLifecycleManager.this.mCurrentContext;
          BaseLifecycleManager.this.ensurePagePaused(context);
        } 
        if (BaseLifecycleManager.this.isPlayerActivity(param1Activity))
          BaseLifecycleManager.this.onCreate(param1Activity); 
      }
      
      public void onActivityDestroyed(Activity param1Activity) {
        NoOp.doNothing();
        // Pausing comes before onDestroy, so the layer flag drops while the activity is still the
        // current context.
        BaseLifecycleManager.this.ensurePagePaused(param1Activity);
        if (BaseLifecycleManager.this.isPlayerActivity(param1Activity))
          BaseLifecycleManager.this.onDestroy(param1Activity); 
      }
      
      public void onActivityPaused(Activity param1Activity) {
        // A sensitive or non-current activity pauses its page. The current activity that is not
        // sensitive keeps its page state and only suspends the player.
        if (BaseLifecycleManager.this.isOnPauseSensitive(param1Activity)) {
          BaseLifecycleManager.this.ensurePagePaused(param1Activity);
        } else if (BaseLifecycleManager.this.mCurrentContext == param1Activity) {
          BaseLifecycleManager.this.ensurePlayerSuspended();
        } 
        if (BaseLifecycleManager.this.isPlayerActivity(param1Activity))
          BaseLifecycleManager.this.onPause(param1Activity); 
      }
      
      public void onActivityResumed(Activity param1Activity) {
        NoOp.doNothing();
        // This runs while mCurrentContext is still the previous activity, so that activity's page
        // is paused before onResume makes this one current.
        BaseLifecycleManager.this.ensurePageResumed(param1Activity);
        if (BaseLifecycleManager.this.isPlayerActivity(param1Activity))
          BaseLifecycleManager.this.onResume(param1Activity); 
      }
      
      public void onActivitySaveInstanceState(Activity param1Activity, Bundle param1Bundle) {}
      
      // Page lifecycle callbacks are moved to the started activity before it becomes current,
      // because updateIxvaRenCallback compares against the old mCurrentContext and would
      // skip the swap once the context was already updated.
      public void onActivityStarted(Activity param1Activity) {
        if (BaseLifecycleManager.this.isPlayerActivity(param1Activity))
          BaseLifecycleManager.this.updateIxvaRenCallback(param1Activity); 
        // Only the current context re-resumes on start; other activities wait for their resume
        // callback.
        if (param1Activity == BaseLifecycleManager.this.mCurrentContext)
          BaseLifecycleManager.this.ensurePageResumed(param1Activity); 
      }
      
      // Any stopped activity pauses its own layer, or stops the video if it is current and has no
      // layer.
      public void onActivityStopped(Activity param1Activity) {
        BaseLifecycleManager.this.ensurePagePaused(param1Activity);
      }
    };
  
  /**
   * Cancels the pending cleanup, exits the previous page's fragments without clearing
   * mCurrentFragment, and then makes this activity current.
   */
  public void onCreate(Activity paramActivity) {
    TVCommonLog.i("MediaPlayerLifecycleManager", "onCreate  activity: " + paramActivity);
    clearStopMediaPlayer();
    exitLastPlayerFragment(paramActivity, false);
    updateCurrentActivity(paramActivity);
  }
  
  /**
   * Releases play models, resolves the owner page the same way findWindowPlayerFragment does, and
   * destroys the views of its fragments. Fragments still recorded under another live current page
   * are spared. The owner's entry is always removed. If this was the current activity, the dialog
   * goes, cleanup is scheduled and the Application becomes current.
   */
  public void onDestroy(Activity paramActivity) {
    TVCommonLog.i("MediaPlayerLifecycleManager", "onDestory  activity: " + paramActivity);
    PlayModelManager.releaseActivityModels(paramActivity);
    PlayModelStorage.releaseModelsOf(paramActivity);
    if (this.mRecordFragments != null) {
      PlayerWindowOwner playerWindowOwner;
      if (paramActivity instanceof PageManager2) {
        PageIndexProvider pageIndexProvider = ((PageManager2)paramActivity).getCurrentPageFragment();
        if (pageIndexProvider instanceof PlayerWindowOwner) {
          playerWindowOwner = (PlayerWindowOwner)pageIndexProvider;
        } else {
          playerWindowOwner = null;
        } 
      } else if (paramActivity instanceof PlayerWindowOwner) {
        playerWindowOwner = (PlayerWindowOwner)paramActivity;
      } else {
        playerWindowOwner = null;
      } 
      if (playerWindowOwner != null) {
      ConcurrentHashMap<IPlayerType, AbstractPlayerFragment> concurrentHashMap = this.mRecordFragments.get(playerWindowOwner);
      if (concurrentHashMap != null && !concurrentHashMap.isEmpty()) {
        for (Map.Entry<IPlayerType, AbstractPlayerFragment> entry : concurrentHashMap.entrySet()) {
          AbstractPlayerFragment abstractPlayerFragment = entry.getValue();
          if (abstractPlayerFragment != null && !isFragmentInCurrentAliveContext(abstractPlayerFragment, paramActivity, playerWindowOwner)) {
            abstractPlayerFragment.onViewDestroyed();
            if (this.mCurrentFragment == abstractPlayerFragment)
              this.mCurrentFragment = null; 
          } 
        } 
        // The map is cleared after the loop, so spared fragments also leave this owner's record.
        concurrentHashMap.clear();
      } 
        this.mRecordFragments.remove(playerWindowOwner);
      } 
    } 
    if (this.mCurrentContext == paramActivity) {
      if (this.mRecordDialog != null) {
        if (this.mRecordDialog.isShowing())
          this.mRecordDialog.dismiss(); 
        this.mRecordDialog = null;
      } 
      runStopMediaPlayer();
      // After this, mCurrentContext is the Application and the page comes from castTo on it.
      updateCurrentActivity(sApplication);
    } 
  }
  
  /**
   * Pauses only an initialized fragment, and only for activities the subclass accepts through
   * isHomeLikeActivity.
   */
  protected void onPause(Activity paramActivity) {
    if (isPlayerNeedLifecycle(paramActivity) && this.mCurrentFragment != null && !this.mCurrentFragment.isUninitialized())
      this.mCurrentFragment.pausePlayer(); 
  }
  
  protected void onResume(Activity paramActivity) {
    // This runs before updateCurrentActivity, so the protection flag is changed on the previously
    // current activity.
    recodeFinishInStrictMomery(true);
    TVCommonLog.i("MediaPlayerLifecycleManager", "onResume  activity: " + paramActivity);
    clearStopMediaPlayer();
    // Passing true clears mCurrentFragment if it belonged to the previous page, so the resume
    // check below only resumes a fragment that survived the switch.
    exitLastPlayerFragment(paramActivity, true);
    updateCurrentActivity(paramActivity);
    if (isPlayerNeedLifecycle(paramActivity) && this.mCurrentFragment != null && !this.mCurrentFragment.isUninitialized())
      this.mCurrentFragment.resumePlayer(); 
  }
  
  /**
   * Without a current fragment this logs an error and reports false.
   */
  public boolean reassignFocus() {
    AbstractPlayerFragment abstractPlayerFragment = getCurrentPlayerFragment();
    if (abstractPlayerFragment != null)
      return abstractPlayerFragment.reassignFocus(); 
    TVCommonLog.e("MediaPlayerLifecycleManager", "reassignFocus: Invalid State! Missing PlayerFragment");
    return false;
  }
  
  /**
   * true turns the strict-memory protection off and false turns it on; only a TvBaseActivity
   * context is affected.
   */
  protected void recodeFinishInStrictMomery(boolean paramBoolean) {
    if (this.mCurrentContext instanceof TvBaseActivity)
      ((TvBaseActivity)this.mCurrentContext).setProtectFromStrictMemory(paramBoolean ^ true); 
  }
  
  /**
   * Needs a current fragment with an event bus and returns false otherwise. An existing wrapper is
   * reused and dead wrappers are pruned. Registrations belong to that fragment's bus and are lost
   * in exitFragment, so they must be repeated after a switch.
   */
  public boolean registerPlayerEventListener(String paramString, WeakEventListener.Listener paramListener) {
    if (this.mCurrentFragment == null)
      return false; 
    MediaPlayerEventBus mediaPlayerEventBus = this.mCurrentFragment.getEventBus();
    if (mediaPlayerEventBus == null)
      return false; 
    if (this.mPlayerEventListeners == null)
      this.mPlayerEventListeners = new ArrayList<WeakEventListener>(); 
    Iterator<WeakEventListener> iterator = this.mPlayerEventListeners.iterator();
    WeakEventListener listener = null;
    while (iterator.hasNext()) {
      WeakEventListener weakEventListener = iterator.next();
      if (weakEventListener != null)
        if (!weakEventListener.isListenerAlive()) {
          iterator.remove();
        } else if (weakEventListener.equals(paramListener)) {
          listener = weakEventListener;
        }  
    } 
    if (listener == null) {
      listener = new WeakEventListener(paramListener);
      this.mPlayerEventListeners.add(listener);
    } 
    registerEvent(mediaPlayerEventBus, listener, paramString);
    return true;
  }
  
  public void registerSwitchWindowPlayer(WindowPlayerListener paramWindowPlayerListener) {
    if (this.mWindowPlayerListeners == null)
      this.mWindowPlayerListeners = new WeakCopyOnWriteArraySet(); 
    this.mWindowPlayerListeners.add(paramWindowPlayerListener);
  }
  
  /**
   * Types that declare no small-window support are left alone; otherwise a full-screen anchor
   * is toggled back to its small window, and a small one stays as it is.
   */
  public void restoreSmallWindow() {
    IPlayerType iPlayerType = getCurrentPlayerType();
    if (iPlayerType != null && !iPlayerType.isSupportSmallWindow())
      return; 
    PlayerLayer playerLayer = getInstance().getCurrentPlayerLayout();
    if (playerLayer != null && playerLayer.hasAnchor()) {
      TVCommonLog.isDebug();
      // doSwitchPlayerSize goes through getInstance, so it toggles the layer of the instance
      // MediaPlayerManager returns.
      if (playerLayer.isFullScreenAnchor())
        doSwitchPlayerSize(); 
    } 
  }
  
  public void resumeVideoView() {
    AbstractPlayerFragment abstractPlayerFragment = getCurrentPlayerFragment();
    if (abstractPlayerFragment != null)
      abstractPlayerFragment.resumeVideoView(); 
  }
  
  public void setFullScreen() {
    PlayerLayer playerLayer = getInstance().getCurrentPlayerLayout();
    // only a player in a small window is switched (toggling a full-screen one made it small)
    if (playerLayer != null && playerLayer.isMiniScreenAnchor())
      playerLayer.toggleMiniScreen(); 
  }
  
  /**
   * A repeated scene is ignored. For example, IDLE then X records IDLE as the last scene; a second
   * X changes nothing, and the last scene stays IDLE.
   */
  public void setMediaPlayerScene(MediaPlayerConstants.PlayerScene paramPlayerScene) {
    TVCommonLog.i("MediaPlayerLifecycleManager", "setMediaPlayerScene scene = " + paramPlayerScene);
    if (this.mPlayerScene == paramPlayerScene) {
      TVCommonLog.i("MediaPlayerLifecycleManager", "the same scene needs to be ignore = " + paramPlayerScene);
      return;
    } 
    this.mRecordLastPlayerScene = this.mPlayerScene;
    this.mPlayerScene = paramPlayerScene;
    MediaPlayerEventBus mediaPlayerEventBus = null;
    if (this.mCurrentFragment != null)
      mediaPlayerEventBus = this.mCurrentFragment.getEventBus(); 
    // The change is reported as "changePlayerScene" only when a current fragment has a bus; the
    // stored scene changes either way.
    if (mediaPlayerEventBus != null)
      PlayerUtils.reportEvent(mediaPlayerEventBus, "changePlayerScene", paramPlayerScene); 
  }
  
  public void setScreenOnStatus(boolean paramBoolean) {
    this.mPerfromScreenOn = paramBoolean;
  }
  
  /**
   * The caller's intent is retargeted at paramClass and launched from the current context through
   * FrameManager; a null context or intent makes this a no-op.
   */
  public void startActivity(Class<?> paramClass, Intent paramIntent) {
    if (this.mCurrentContext != null && paramIntent != null) {
      paramIntent.setClass(this.mCurrentContext, paramClass);
      FrameManager.getInstance().startActivity(this.mCurrentContext, paramIntent);
    } 
  }
  
  public void switchPlayerWindow(MediaPlayerConstants.WindowType paramWindowType) {
    sendSwitchWindowPlayer(paramWindowType);
  }
  
  /**
   * The single bus subscriber for every registered name. Each event is handed to every non-null
   * wrapper, and it returns null, so it offers no synchronous result to the bus.
   */
  public SyncEventPlayer mPlayerEventDispatcher = new SyncEventPlayer() {
      public SyncEventPlayer.SyncEventResult onSyncEvent(MediaEvent param1MediaEvent) {
        if (BaseLifecycleManager.this.mPlayerEventListeners == null || BaseLifecycleManager.this.mPlayerEventListeners.isEmpty()) {
          TVCommonLog.w("MediaPlayerLifecycleManager", "MediaPlayerLifecycle onSyncEvent: No Listener Registered!");
          return null;
        } 
        for (WeakEventListener weakEventListener : BaseLifecycleManager.this.mPlayerEventListeners) {
          if (weakEventListener != null)
            weakEventListener.dispatchEvent(param1MediaEvent); 
        } 
        return null;
      }
      
      public boolean isQuickResponse() {
        return PlayerFlags.defaultQuickResponse(this);
      }
    };
  
  /**
   * Removes wrappers matching the listener together with any dead ones. Once the list is empty the
   * name set is reset, but the dispatcher stays subscribed on the bus.
   */
  public void unregisterPlayerEventListener(WeakEventListener.Listener paramListener) {
    if (this.mPlayerEventListeners == null || this.mPlayerEventListeners.isEmpty())
      return; 
    Iterator<WeakEventListener> iterator = this.mPlayerEventListeners.iterator();
    while (iterator.hasNext()) {
      WeakEventListener weakEventListener = iterator.next();
      if (weakEventListener != null && (!weakEventListener.isListenerAlive() || weakEventListener.equals(paramListener)))
        iterator.remove(); 
    } 
    if (this.mPlayerEventListeners.isEmpty())
      this.mRegisteredEvents = null; 
  }
  
  public void unregisterSwitchWindowPlayer(WindowPlayerListener paramWindowPlayerListener) {
    if (this.mWindowPlayerListeners != null)
      this.mWindowPlayerListeners.remove(paramWindowPlayerListener); 
  }
  
  public void updateCurrentPlayerPage(PlayerWindowOwner paramPlayerWindowOwner) {
    mCurrentPlayerPage = paramPlayerWindowOwner;
  }
  
  /**
   * Moves the page callbacks from the old context to the new one; passing the current context
   * again changes nothing. Either side that is not a PageManager2 is skipped.
   */
  public void updateIxvaRenCallback(Context paramContext) {
    if (this.mCurrentContext != paramContext) {
      if (this.mCurrentContext instanceof PageManager2)
        ((PageManager2)this.mCurrentContext).removeIxvaRenCallback(this.mIxvaRenCallbacks); 
      if (paramContext instanceof PageManager2)
        ((PageManager2)paramContext).registerIxvaRenCallbacks(this.mIxvaRenCallbacks); 
    } 
  }
  
  /**
   * Records the fragment under its owner, makes the owner and its activity current, exits a
   * different previous fragment, and sets the new one as current. For an androidx Fragment owner
   * its host activity becomes the context and the fragment the page. Any other owner only updates
   * the page.
   */
  public void updateRecordFragment(Object paramObject, Fragment paramFragment) {
    if (paramFragment == null)
      return; 
    if (!(paramObject instanceof PlayerWindowOwner))
      return; 
    if (this.mRecordFragments == null)
      this.mRecordFragments = new ConcurrentHashMap<PlayerWindowOwner, ConcurrentHashMap<IPlayerType, AbstractPlayerFragment>>(); 
    ConcurrentHashMap<IPlayerType, AbstractPlayerFragment> concurrentHashMap = this.mRecordFragments.get(paramObject);
    if (concurrentHashMap == null)
      concurrentHashMap = new ConcurrentHashMap<IPlayerType, AbstractPlayerFragment>(); 
    concurrentHashMap.put(paramFragment.getPlayerType(), paramFragment);
    this.mRecordFragments.put((PlayerWindowOwner)paramObject, concurrentHashMap);
    if (paramObject instanceof Activity) {
      updateCurrentActivity((Activity)paramObject);
    } else if (paramObject instanceof androidx.fragment.app.Fragment) {
      updateCurrentActivity(((androidx.fragment.app.Fragment)paramObject).getActivity(), (PlayerWindowOwner)paramObject);
    } else {
      updateCurrentPlayerPage((PlayerWindowOwner)PlayerUtils.castTo(paramObject, PlayerWindowOwner.class));
    } 
    if (this.mCurrentFragment != null && this.mCurrentFragment != paramFragment)
      this.mCurrentFragment.exitPlayer(); 
    this.mCurrentFragment = paramFragment;
  }
  
  /**
   * Callbacks are swapped before mCurrentContext is assigned, because updateIxvaRenCallback
   * needs the old context to unregister from it.
   */
  private void updateCurrentActivity(Context paramContext, PlayerWindowOwner paramPlayerWindowOwner) {
    updateIxvaRenCallback(paramContext);
    this.mCurrentContext = paramContext;
    updateCurrentPlayerPage(paramPlayerWindowOwner);
  }
  
  /**
   * This overload with one argument adds a suppressor that stays until it is removed.
   */
  public static void addPlayerSuppressor(int paramInt) {
    PlayerLayer playerLayer = getInstance().getCurrentPlayerLayout();
    if (playerLayer != null)
      playerLayer.addSuppressor(paramInt, () -> true); 
  }
  
  /**
   * The layer is found from the view through getPlayerLayer2, so this works whichever context is
   * current; a null view, anchor or layer gives false.
   */
  public boolean enterAnchor(View paramView, Anchor paramAnchor) {
    if (paramView == null)
      return false; 
    if (paramAnchor == null)
      return false; 
    PlayerLayer playerLayer = PlayerAnchorHelper.getPlayerLayer2(paramView);
    if (playerLayer == null)
      return false; 
    playerLayer.setAnchor(paramAnchor);
    return true;
  }
  
  public boolean exitAnchor(View paramView, Anchor paramAnchor) {
    if (paramView == null)
      return false; 
    if (paramAnchor == null)
      return false; 
    PlayerLayer playerLayer = PlayerAnchorHelper.getPlayerLayer2(paramView);
    if (playerLayer == null)
      return false; 
    playerLayer.removeAnchor(paramAnchor);
    return true;
  }
  
  /**
   * Pure lookup by owner and type, returning null before any fragment is recorded.
   */
  public <T extends AbstractPlayerFragment> T findWindowPlayerFragment(PlayerWindowOwner paramPlayerWindowOwner, IPlayerType paramIPlayerType) {
    if (paramPlayerWindowOwner == null || paramIPlayerType == null)
      return null; 
    if (this.mRecordFragments == null)
      return null; 
    ConcurrentHashMap<IPlayerType, AbstractPlayerFragment> concurrentHashMap = this.mRecordFragments.get(paramPlayerWindowOwner);
    if (concurrentHashMap != null && concurrentHashMap.get(paramIPlayerType) != null)
      return (T)concurrentHashMap.get(paramIPlayerType); 
    return null;
  }
  
  /**
   * Prefers the tracked activity, else the top activity if it is a player activity. A null or
   * non-owner activity makes getWindowPlayerFragment return null without creating anything.
   */
  public <T extends AbstractPlayerFragment> T getWindowPlayerFragment(IPlayerType paramIPlayerType) {
    Activity activity;
    if (this.mCurrentContext instanceof Activity) {
      activity = (Activity)this.mCurrentContext;
    } else {
      FrameManager frameManager = FrameManager.getInstance();
      activity = frameManager.getTopActivity();
      if (!isPlayerActivity(activity))
        activity = null; 
    } 
    return getWindowPlayerFragment(activity, paramIPlayerType);
  }
}
