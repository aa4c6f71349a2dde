/*
 * Adapts a TVK media player to the app's media-call and state-machine model. Callers issue
 * MediaCall values through dispatchCall, which forwards them to the dispatcher, updates the
 * overall state and posts them to the state machine. Player callbacks arrive through the inherited
 * adapter, and several are also passed to the feedback and report managers. The player, preload
 * cache manager and video views are created lazily, and creating the player or cache manager first
 * runs resetState, a one-time setup shared by every instance through a static flag. Views are
 * built on the main thread: a spare view waits in newVideoViewRef, and worker threads that need
 * one block until the main thread has made it.
 */
package com.tencent.qqlivetv.media.tvk;

import app.media.player.StateQuery;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlive.tvkplayer.ad.logic.AdDisplayStatus;
import com.tencent.qqlive.tvkplayer.api.ITVKCacheMgr;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.bridge.ITVKProxyFactory;
import com.tencent.qqlive.tvkplayer.trace.PlayNodeConstants;
import com.tencent.qqlivetv.datong.media.ReportVideoType;
import com.tencent.qqlivetv.media.base.MediaCall;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.media.base.OverallState;
import com.tencent.qqlivetv.media.model.PlaySpeed;
import com.tencent.qqlivetv.media.ui.MediaViewGroup;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.utils.DefinitionUtils;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.windowplayer.base.IPlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerManager;
import org.apache.commons.lang.ArrayUtils;
import collection.ArrayMap2;
import collection.ParamMap;
import pool.ObjectPool;
import debug.trace.PlayNodeTracer;
import app.videoreport.VideoReportManager;
import app.media.player.AdAwareMediaPlayer;
import app.media.player.MediaCallDispatcher;
import app.dispatch.EventNode;
import app.dispatch.Matcher2;
import app.playback.model.PlaybackContext;
import app.playback.model.TvVideoData;
import app.player2.VideoReuseConfig;
import app.player2.DetailPageEvents;
import app.player2.PlayerDebugUtils;
import app.feedback2.FeedbackInfoManager;
import app.config2.PlayerUtils;
import app.dorrovex.DeviceLevelUtils;
import ui.pausedad.PausedAdViews;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Receives its own player's callbacks through the inherited MediaPlayerEventAdapter and layout
 * changes of its container view. Most getters return a neutral value such as 0, false or 1.0 when
 * no player exists yet or the player throws.
 */
class TvkPlayerProxy
        extends MediaPlayerEventAdapter<PlaybackContext>
        implements View.OnLayoutChangeListener
{
    /**
     * Read once when the class loads; it gates the verbose logging in notifyEvent.
     */
    private static final boolean DEBUG = TVCommonLog.isDebug();
    /**
     * Upper bound for how long a worker thread waits in takeNewVideoView for the main thread to
     * hand over a view: 30 seconds, which is 30000 ms.
     */
    private static final long NEW_VIEW_TIMEOUT_MS = TimeUnit.SECONDS.toMillis( 30 );
    /**
     * Shared by all instances. resetState sets it after the player is initialized for the device
     * level, and createVideoView asserts it before building any view.
     */
    private static boolean initialized = false;
    /**
     * Incremented once per construction to number the log tags. It is never decremented.
     */
    private static int instanceCount = 0;
    /**
     * Shared by all instances. It becomes true the first time any proxy sees a speed other than
     * SPEED__ORIGIN and then stays true; see createParams.
     */
    private static boolean speedApplied = false;


    /**
     * Built from the counter before the increment, so the first proxy logs as TvkPlayerProxy_0 and
     * the second as TvkPlayerProxy_1.
     */
    private final String mTag = "TvkPlayerProxy_" + instanceCount++;

    private final Context context;
    /**
     * Receives every dispatched call and every recorded state transition.
     */
    private final MediaCallDispatcher eventSink;
    /**
     * Each call is posted to it together with a lock key from lockFor. Key and ad queries run
     * under its runLocked, and getStateSnapshot exposes it for state matching.
     */
    private final EventNode stateMachine;
    /**
     * Starts at IDLE. It changes only through setOverallState, which uses atomic swaps and
     * compare-and-set.
     */
    private final AtomicReference< OverallState > overallState;
    /**
     * Container created in the constructor. installVideoView swaps video views in and out of it.
     */
    private final View playerView;
    /**
     * Supplies the paused-ad and other ad views handed to the player, and is checked by
     * isPlayingPauseAd.
     */
    private final PausedAdViews settings;
    /**
     * States entered in the current session. notifyEvent empties it when a new state follows IDLE.
     */
    private final List< MediaState > stateHistory;
    /**
     * Read-only wrapper over the same list. Listeners see later additions through it but cannot
     * modify the history.
     */
    private final List< MediaState > stateHistoryView;
    /**
     * Bound to the main looper. View creation and installation are posted through it.
     */
    private final Handler mainHandler;
    private final VideoReportManager reporter;

    /**
     * 在主线程创建的新Video View，交给请求它的线程取走后清空。
     * <p>
     * 配套{@linkplain Object#notifyAll()}使用，以通知{@linkplain #takeNewVideoView()}，新的Video View已经创建。
     */
    private final AtomicReference< ITVKVideoViewBase > newVideoViewRef = new AtomicReference<>();
    /**
     * Starts as DEFAULT_INSTANCE and is replaced by setPlayerData. applyPlayInfo and resetSession
     * return early while it is still the default instance.
     */
    private PlaybackContext playData;
    /**
     * 当前正在使用的Video View。
     */
    private volatile ITVKVideoViewBase videoView = null;
    /**
     * 当前的播放器实例，按需创建。
     */
    private AdAwareMediaPlayer tvkPlayer = null;
    /**
     * 预加载缓存管理器，按需创建。
     */
    private ITVKCacheMgr cacheMgr = null;
    /**
     * 当前预加载任务的id，没有任务时为{@linkplain Integer#MIN_VALUE}。
     */
    private int cacheId = Integer.MIN_VALUE;
    /**
     * Obtained lazily from ObjectPool by getLock and dropped by clearLock after a StopCall. Each
     * play session therefore keys its open, start, pause and stop calls on its own object.
     */
    private Object lock = null;

    /**
     * Builds the container and wires its window, hierarchy and layout listeners. No player or
     * video view is created here; both are created on first use.
     */
    TvkPlayerProxy( Context context, MediaCallDispatcher eventSink )
    {
        this.context = context;
        this.eventSink = eventSink;
        overallState = new AtomicReference<>( OverallState.IDLE );
        playData = PlaybackContext.DEFAULT_INSTANCE;
        stateMachine = PlayerStateFlows.createMachine();
        playerView = MediaViewGroup.create( context );
        MediaViewGroup.bindWindowListener( playerView, this::onWindowStateChanged );
        MediaViewGroup.bindHierarchyListener( playerView, this::onHierarchyVisibleChanged );
        playerView.addOnLayoutChangeListener( this );
        settings = new PausedAdViews( context );
        stateHistory = new ArrayList<>();
        stateHistoryView = Collections.unmodifiableList( stateHistory );
        mainHandler = new Handler( Looper.getMainLooper() );
        reporter = new VideoReportManager();
    }

    /**
     * Keeps at most one spare view ready by creating one only when the slot is empty. If creation
     * returns null the slot stays empty and the next call tries again.
     */
    private void prepareVideoView()
    {
        if ( newVideoViewRef.get() == null )
        {
            newVideoViewRef.set( TvkPlayerProxy.this.createVideoView() );
        }
    }

    /**
     * 按需创建预加载缓存管理器。
     */
    private ITVKCacheMgr getCacheMgr()
    {
        if ( cacheMgr == null )
        {
            // Runs the one-time setup first, so the SDK is ready before the proxy factory is
            // asked. When TVKSDKMgr has no factory, null is cached and returned, and the next call
            // retries.
            resetState();
            final ITVKProxyFactory proxyFactory = TVKSDKMgr.getProxyFactory();
            cacheMgr = ( proxyFactory == null ? null : proxyFactory.createCacheMgr() );
            TVCommonLog.i( mTag, "getCacheMgr: " + cacheMgr );
        }
        return cacheMgr;
    }

    /**
     * Falls back on the position stored in playData: a positive stored value wins. Otherwise the
     * player's duration is used and written back through seekTo, so the next call finds it.
     * Example: stored 0 and player 90000 gives 90000 and stores it; both 0 gives 0 and stores
     * nothing.
     */
    private long resolveDuration()
    {
        final PlaybackContext data = playData;
        long duration = data.getPosition();
        if ( duration > 0 )
        {
            return duration;
        }

        duration = getPlayerDuration();
        if ( duration <= 0 )
        {
            return 0;
        }

        data.seekTo( duration );
        return duration;
    }

    /**
     * 获取刚刚创建的Video View，并清空{@linkplain #newVideoViewRef}。
     *
     * @return 新创建的Video View，或者是null。
     */
    private ITVKVideoViewBase takeNewVideoView()
    {
        // Fast path: hands out the prepared spare and empties the slot in one atomic step, so two
        // callers never get the same view.
        final ITVKVideoViewBase ret = newVideoViewRef.getAndSet( null );
        if ( ret != null )
        {
            return ret;
        }

        // The main thread cannot wait for a task posted to its own queue, so it builds the view
        // synchronously.
        if ( MainThreadChecker.isMainThread() )
        {
            // 主线程上直接创建
            return TvkPlayerProxy.this.createVideoView();
        }
        else
        {
            try
            {
                // Ensures the one-time setup has run, because createVideoView asserts it.
                resetState();

                // The post happens while this thread holds the monitor, and createVideoViewOnMain
                // needs the same monitor. The main thread therefore cannot notify before this
                // thread is inside wait(), which releases the monitor and lets the main thread
                // continue.
                synchronized ( newVideoViewRef )
                {
                    // 请主线程优先创建，并在此等待通知或超时
                    mainHandler.postAtFrontOfQueue( () -> TvkPlayerProxy.this.createVideoViewOnMain() );

                    TVCommonLog.i( mTag, "getNewVideoView: wait new video view" );
                    // Returns on notifyAll or after 30000 ms. After a timeout the slot may still
                    // be empty, and null is returned below.
                    newVideoViewRef.wait( NEW_VIEW_TIMEOUT_MS );
                    TVCommonLog.i( mTag, "getNewVideoView: got new video view" );
                }
            }
            catch ( InterruptedException e )
            {
                TVCommonLog.e( mTag, "getNewVideoView: Interrupted! Fail to create new video view.", e );
                return null;
            }

            // Takes whatever the main thread stored. This is null if creation failed or the wait
            // timed out.
            return newVideoViewRef.getAndSet( null );
        }
    }

    /**
     * Returns 0 as "unknown" when there is no player or the player throws.
     */
    private long getPlayerDuration()
    {
        final ITVKMediaPlayer player = tvkPlayer;
        if ( player == null )
        {
            return 0;
        }

        try
        {
            return player.getDuration();
        }
        catch ( Exception ex )
        {
            TVCommonLog.e( mTag, "getPlayerDurationInner: " + ex.getMessage(), ex );
        }

        return 0;
    }

    /**
     * Prefers the installed view. Otherwise getVideoView takes a new one, stores it and schedules
     * its installation, so this call can create a view.
     */
    private ITVKVideoViewBase currentVideoView()
    {
        return ( videoView == null ? getVideoView() : videoView );
    }

    /**
     * True only while the state machine matches USER_PAUSED and the PausedAdViews report a paused
     * ad.
     */
    private boolean isPlayingPauseAd()
    {
        final boolean ret = getStateSnapshot().matches( MediaState.USER_PAUSED ) && settings.hasPausedAd();
        if ( ret )
        {
            TVCommonLog.i( mTag, "isPlayingAD: showing pause ad" );
        }
        return ret;
    }

    /**
     * Runs inside stateMachine.runLocked, called from dispatchKeyEvent. An exception from the
     * player is logged and reported as not handled.
     */
    private Boolean dispatchKeyToPlayer( KeyEvent event, ITVKMediaPlayer player )
    {
        final int keyCode = event.getKeyCode();
        final int action = event.getAction();
        TVCommonLog.i( mTag, "dispatchKeyEvent: keyCode = [" + keyCode + "], action = [" + action + "]" );

        try
        {
            final boolean ret = player.onKeyEvent( event );
            TVCommonLog.i( mTag, "dispatchKeyEvent: handled = [" + ret + "]" );
            return ret;
        }
        catch ( Exception ex )
        {
            TVCommonLog.e( mTag, "dispatchKeyEvent: " + ex.getMessage(), ex );
        }

        TVCommonLog.i( mTag, "dispatchKeyEvent: missed" );
        return Boolean.FALSE;
    }

    /**
     * Main-thread half of the handshake in takeNewVideoView. It fills the slot under the shared
     * monitor and then wakes every waiting thread, even when creation returned null, so waiters do
     * not sit out the full timeout.
     */
    private void createVideoViewOnMain()
    {
        TVCommonLog.i( mTag, "getNewVideoView: about to create new video view" );
        synchronized ( newVideoViewRef )
        {
            prepareVideoView();
            TVCommonLog.i( mTag, "getNewVideoView: created new video view" );
            newVideoViewRef.notifyAll();
        }
    }

    /**
     * Swaps the given view into the container. All old children are removed first, so passing null
     * leaves the container empty. A new spare is then prepared, because the view just installed
     * may have been the previous spare.
     */
    private void installVideoView( ITVKVideoViewBase ret )
    {
        MediaViewGroup.removeAllChildren( playerView );
        if ( ret != null )
        {
            TVCommonLog.i( mTag, "installNewVideoView: added new view " + Integer.toHexString( System.identityHashCode( ret ) ) );
            MediaViewGroup.addPlayerView( playerView, ret );
            CommonUtils2.quickLayoutAnomalyCheck( ( View ) ret );
        }
        prepareVideoView();
    }


    /**
     * Runs under runLocked, called from isPlayingAd. A player that throws counts as not playing an
     * ad.
     */
    @SuppressWarnings( "BooleanMethodIsAlwaysInverted" )
    private Boolean checkPlayingAd( ITVKMediaPlayer player )
    {
        try
        {
            return player.isPlayingAD();
        }
        catch ( Exception ex )
        {
            TVCommonLog.e( mTag, "isPlayingAD: " + ex.getMessage(), ex );
        }

        return Boolean.FALSE;
    }

    /**
     * Asks the TVK proxy factory for a view. When the result is an Android View, it is painted
     * opaque black and made non-focusable so it never takes focus. Returns null when there is no
     * factory.
     */
    private ITVKVideoViewBase createVideoView()
    {
        DevAssertion.must( initialized );
        final ITVKProxyFactory pf = TVKSDKMgr.getProxyFactory();
        if ( pf == null )
        {
            TVCommonLog.w( mTag, "newVideoView: missing factory instance" );
            return null;
        }

        final ITVKVideoViewBase ret = pf.createVideoView( context, false, false );
        View view;
        if ( DevAssertion.must( ret instanceof View ) )
        {
            view = ( View ) ret;
            view.setBackgroundColor( 0xFF_000000 );
            view.setFocusable( false );
            TVCommonLog.i( mTag, "newVideoView: " + view );
        }

        return ret;
    }

    /**
     * Both visibility listeners refill the spare view once setup has run, then turn the boolean
     * into the matching MediaCall and dispatch it.
     */
    private void onHierarchyVisibleChanged( boolean visible )
    {
        TVCommonLog.i( mTag, "onHierarchyStateChanged: visible = [" + visible + "]" );
        if ( initialized )
        {
            prepareVideoView();
        }
        dispatchCall( visible ? MediaCall.HierarchyVisibleCall : MediaCall.HierarchyInvisibleCall );
    }

    private void onWindowStateChanged( boolean visible )
    {
        TVCommonLog.i( mTag, "onWindowStateChanged: visible = [" + visible + "]" );
        if ( initialized )
        {
            prepareVideoView();
        }
        dispatchCall( visible ? MediaCall.GainWindow : MediaCall.LostWindow );
    }

    /**
     * Stops the preload started by resetSession and sets cacheId back to MIN_VALUE. getCacheMgr
     * may create the manager here and so trigger the one-time setup. The stop request is sent even
     * when cacheId already holds MIN_VALUE.
     */
    @Override
    public void reset()
    {
        final ITVKCacheMgr cacheMgr = getCacheMgr();
        if ( cacheMgr != null )
        {
            try
            {
                cacheMgr.stopPreloadById( cacheId );
            }
            catch ( Exception ex )
            {
                TVCommonLog.e( mTag, "stopCache: " + ex.getMessage(), ex );
            }
        }
        cacheId = Integer.MIN_VALUE;
    }

    /**
     * Reading tvkPlayer once into a local keeps one player for the whole call, even if the field
     * is replaced meanwhile. A null result from runLocked counts as not handled.
     */
    public boolean dispatchKeyEvent( final KeyEvent event )
    {
        final ITVKMediaPlayer player = tvkPlayer;
        if ( player == null )
        {
            TVCommonLog.w( mTag, "dispatchKeyEvent: missing player instance" );
            return false;
        }

        final Boolean result = stateMachine.runLocked( () -> dispatchKeyToPlayer( event, player ) );
        return ( result != null && result );
    }

    /**
     * Returns NOT_DISPLAYED when no player exists; otherwise the player answers for position pos.
     */
    public AdDisplayStatus getAdDisplayStatus( final int pos )
    {
        final ITVKMediaPlayer player = tvkPlayer;
        if ( player == null )
        {
            return AdDisplayStatus.NOT_DISPLAYED;
        }

        return player.getAdDisplayStatus( pos );
    }

    /**
     * Returns 1.0 as the neutral gain when there is no player or it throws.
     */
    public float getAudioGainRatio()
    {
        final ITVKMediaPlayer player = tvkPlayer;
        if ( player == null )
        {
            return 1.0F;
        }

        try
        {
            return player.getAudioGainRatio();
        }
        catch ( Exception ex )
        {
            TVCommonLog.e( mTag, "getAudioGainRatio: " + ex.getMessage(), ex );
        }

        return 1.0F;
    }

    /**
     * Returns 0 when no player exists; otherwise the player's own value.
     */
    public float getCurrentPlaySpeed()
    {
        final ITVKMediaPlayer player = tvkPlayer;
        if ( player == null )
        {
            return 0F;
        }

        return player.getCurrentPlaySpeed();
    }

    /**
     * Obtains a pooled object on first use after construction or after clearLock.
     */
    public Object getLock()
    {
        if ( lock == null )
        {
            this.lock = ObjectPool.obtain();
        }

        return lock;
    }

    /**
     * Open, stop, user-pause, pause and start calls are posted under the session lock from
     * getLock; every other call is keyed on the proxy itself. Example: StartCall uses the pooled
     * lock, GainWindow uses this.
     */
    public Object lockFor( MediaCall call )
    {
        switch ( call )
        {
            case OpenCall:
            case StopCall:
            case UserPauseCall:
            case PauseCall:
            case StartCall:
                return getLock();
            default:
                return this;
        }
    }

    @Override
    public PlaybackContext getPlayerData()
    {
        return playData;
    }

    /**
     * Returns the installed view without creating one, unlike getVideoView and currentVideoView.
     */
    public ITVKVideoViewBase getVideoView2()
    {
        return videoView;
    }

    /**
     * Creates the player lazily and asserts that this is not the main thread. It registers this
     * proxy as each of the player's listeners, so callbacks reach the adapter overrides below. If
     * MediaPlayerManager returns null, the field stays null and a later call tries again.
     */
    public AdAwareMediaPlayer getPlayer()
    {
        if ( tvkPlayer == null )
        {
            resetState();

            DevAssertion.mustNot( MainThreadChecker.isMainThread() );
            tvkPlayer = MediaPlayerManager.obtainMediaPlayer();
            TVCommonLog.i( mTag, "getTvkMediaPlayer: " + tvkPlayer );

            if ( tvkPlayer != null )
            {
                tvkPlayer.setOnNetVideoInfoListener( this );
                tvkPlayer.setOnVideoPreparingListener( this );
                tvkPlayer.setOnVideoPreparedListener( this );
                tvkPlayer.setOnPreAdListener( this );
                tvkPlayer.setOnMidAdListener( this );
                tvkPlayer.setOnPostRollAdListener( this );
                tvkPlayer.setOnPauseAdListener( this );
                tvkPlayer.setOnAdListener( this );
                tvkPlayer.setOnCompletionListener( this );
                tvkPlayer.setOnErrorListener( this );
                tvkPlayer.setOnInfoListener( this );
                tvkPlayer.setOnSeekCompleteListener( this );
                tvkPlayer.setOnAdClickedListener( this );
                tvkPlayer.setOnAdCustomCommandListener( this );
                tvkPlayer.setOnLogoPositionListener( this );
                tvkPlayer.setOnVideoSizeChangedListener( this );
                tvkPlayer.setOnDefSelfAdaptiveListener( this );
            }
        }

        return tvkPlayer;
    }

    /**
     * True when the player reports an ad under the state-machine lock, or when a pause ad is
     * showing. A missing player gives false without checking the pause ad.
     */
    @Deprecated
    public boolean isPlayingAd()
    {
        final ITVKMediaPlayer player = tvkPlayer;
        if ( player == null )
        {
            TVCommonLog.w( mTag, "isPlayingAD: missing player instance" );
            return false;
        }

        final Boolean result = stateMachine.runLocked( () -> checkPlayingAd( player ) );
        if ( result == null )
        {
            TVCommonLog.w( mTag, "isPlayingAD: missed" );
        }

        return ( result != null && result ) || isPlayingPauseAd();
    }

    @Override
    public Matcher2 getStateSnapshot()
    {
        return stateMachine;
    }

    @Override
    public OverallState getOverallState()
    {
        return overallState.get();
    }

    /**
     * May create and install a view through currentVideoView when none is installed yet. A failure
     * to clear is only logged.
     */
    @Override
    public void clearScreen()
    {
        final ITVKVideoViewBase videoView = currentVideoView();
        if ( videoView != null )
        {
            TVCommonLog.i( mTag, "clearScreen: videoView = " + Integer.toHexString( System.identityHashCode( videoView ) ) );
            try
            {
                videoView.clearScreen();
            }
            catch ( Exception ex )
            {
                TVCommonLog.i( mTag, "clearScreen: err = " + ex.getMessage() );
            }
        }
    }

    /**
     * The report manager fills the player-info report properties first, and the same properties
     * object is then pushed to the player. Does nothing without a player.
     */
    @Override
    public void updateReportParams()
    {
        final ITVKMediaPlayer player = tvkPlayer;
        if ( player != null )
        {
            TvVideoData videoData = getPlayerData().getPlayer();
            TVKProperties properties = videoData.getPlayerInfo().getReportInfoProperties();
            reporter.onUpdateReportParams( player, properties, videoData, this );
            player.updateReportParam( properties );
        }
    }

    /**
     * Sends the head and tail skip times, in milliseconds, as one real-time info change: key 1
     * carries the head and key 2 the tail.
     */
    @Override
    public void updateSkipSettings( long headMillis, long tailMillis )
    {
        final ITVKMediaPlayer player = tvkPlayer;
        if ( player != null )
        {
            final ParamMap params = new ParamMap<>();

            params.put( 1, headMillis );
            params.put( 2, tailMillis );
            player.onRealTimeInfoChange( 6, params );
        }
    }


    /**
     * Releases the player and records the exit with FeedbackInfoManager. With no player, nothing
     * is released or reported.
     */
    public void release()
    {
        TVCommonLog.i( mTag, "release: " );
        final ITVKMediaPlayer player = tvkPlayer;
        if ( player != null )
        {
            player.release();
            FeedbackInfoManager.getInstance().onPlayerExit( playData );
        }
    }

    @Override
    public View getView()
    {
        return playerView;
    }

    /**
     * Drops the reference only; the next getLock obtains another object.
     */
    public void clearLock()
    {
        lock = null;
    }

    /**
     * Same pattern as the player getters that follow: 0 when there is no player or it throws.
     */
    @Override
    public float getBufferPercent()
    {
        final ITVKMediaPlayer player = tvkPlayer;
        if ( player == null )
        {
            return 0;
        }

        try
        {
            return player.getBufferPercent();
        }
        catch ( Exception ex )
        {
            TVCommonLog.e( mTag, "getBufferPercent: " + ex.getMessage(), ex );
        }

        return 0;
    }

    @Override
    public StateQuery getConfig()
    {
        return VideoReuseConfig.getInstance();
    }

    @Override
    public Context getContext()
    {
        return context;
    }

    @Override
    public long getPlayedTime()
    {
        final ITVKMediaPlayer player = tvkPlayer;
        if ( player == null )
        {
            return 0;
        }

        try
        {
            return player.getPlayedTime();
        }
        catch ( Exception ex )
        {
            TVCommonLog.e( mTag, "getPlayerPosition: " + ex.getMessage(), ex );
        }

        return 0;
    }

    @Override
    public int getSecondBufferPercent()
    {
        final ITVKMediaPlayer player = tvkPlayer;
        if ( player == null )
        {
            return 0;
        }

        try
        {
            return player.getSecondBufferPercent();
        }
        catch ( Exception ex )
        {
            TVCommonLog.e( mTag, "getSecondBufferPercent: " + ex.getMessage(), ex );
        }

        return 0;
    }

    @Override
    public int getVideoHeight()
    {
        final ITVKMediaPlayer player = tvkPlayer;
        if ( player == null )
        {
            return 0;
        }

        try
        {
            return player.getVideoHeight();
        }
        catch ( Exception ex )
        {
            TVCommonLog.e( mTag, "getVideoHeight: " + ex.getMessage(), ex );
        }

        return 0;
    }

    @Override
    public int getVideoWidth()
    {
        final ITVKMediaPlayer player = tvkPlayer;
        if ( player == null )
        {
            return 0;
        }

        try
        {
            return player.getVideoWidth();
        }
        catch ( Exception ex )
        {
            TVCommonLog.e( mTag, "getVideoWidth: " + ex.getMessage(), ex );
        }

        return 0;
    }

    /**
     * One-time setup for the whole process, guarded by the static flag, and asserted to run off
     * the main thread. The flag is set before the post, so createVideoView's assertion passes when
     * the main thread builds the first spare view; the player is then obtained.
     */
    @Override
    public void resetState()
    {
        if ( initialized )
        {
            return;
        }

        DevAssertion.mustNot( MainThreadChecker.isMainThread() );
        DeviceLevelUtils.initPlayer();
        initialized = true;

        mainHandler.post( () -> prepareVideoView() );
        getPlayer();
    }

    /**
     * Silently ignored when there is no player; a throw from the player is only logged.
     */
    public void setAudioGainRatio( float ratio )
    {
        final ITVKMediaPlayer player = tvkPlayer;
        if ( player == null )
        {
            return;
        }
        else
        {
            try
            {
                player.setAudioGainRatio( ratio );
            }
            catch ( Exception ex )
            {
                TVCommonLog.e( mTag, "getPlayerPosition: " + ex.getMessage(), ex );
            }
        }
    }

    /**
     * Passes the given context's player info and cover URL to the current player. Unlike
     * setPlayerData, it leaves playData unchanged.
     */
    @Override
    public void setNextLoopVideoInfo( final PlaybackContext playData )
    {
        final TvVideoData videoData = playData.getPlayer();
        final ITVKMediaPlayer player = tvkPlayer;
        if ( player == null )
        {
            return;
        }

        try
        {
            player.setNextLoopVideoInfo( videoData.getPlayerInfo(), videoData.getCoverUrl() );
        }
        catch ( Exception ex )
        {
            TVCommonLog.e( mTag, "setNextLoopVideoInfo: " + ex.getMessage(), ex );
        }
    }

    @Override
    public boolean isPlaying()
    {
        final ITVKMediaPlayer player = tvkPlayer;
        if ( player == null )
        {
            return false;
        }

        try
        {
            return player.isPlaying();
        }
        catch ( Exception ex )
        {
            TVCommonLog.e( mTag, "isPlaying: " + ex.getMessage(), ex );
        }
        return false;
    }

    /**
     * Creates the player if needed.
     */
    @Override
    public void applyOutputMute()
    {
        // Reads the mute flag from the current playData; getPlayer may create the player here.
        final boolean isMuted = playData.isMuted();
        TVCommonLog.i( mTag, "setOutputMute: isMuted = [" + isMuted + "]" );
        final ITVKMediaPlayer player = getPlayer();
        if ( player != null )
        {
            try
            {
                player.setOutputMute( isMuted );
            }
            catch ( Exception ex )
            {
                TVCommonLog.e( mTag, "setOutputMute: " + ex.getMessage(), ex );
            }
        }
    }

    /**
     * 设置播放器整体状态。
     *
     * @param state    新状态
     * @param expected 期望的当前状态；为空时无条件设置
     * @return 设置成功，返回true
     */
    @SuppressWarnings( "SameParameterValue" )
    public boolean setOverallState( OverallState state, final OverallState... expected )
    {
        // With no expected states the swap is unconditional and always returns true. Otherwise
        // each expected value is tried in order with compare-and-set, and the first match wins.
        // Example: current STARTED with expected {IDLE, STARTED}: IDLE fails, STARTED succeeds,
        // returns true. Current IDLE with expected {STARTED} returns false and stays IDLE.
        OverallState oldState;
        if ( expected == null || expected.length == 0 )
        {
            oldState = overallState.getAndSet( state );
            if ( oldState != state )
            {
                TVCommonLog.i( mTag, "setOverallState: " + oldState + " -> " + state );
            }
            return true;
        }

        for ( OverallState i : expected )
        {
            if ( overallState.compareAndSet( i, state ) )
            {
                if ( i != state )
                {
                    TVCommonLog.i( mTag, "setOverallState: " + i + " -> " + state );
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void applyPlayInfo()
    {
        // Opens the current playData on the player. Foreground state decides how: in the
        // foreground the video view is attached right away; otherwise the item opens in preload
        // mode with no view, and resetSurface attaches one later.
        TVCommonLog.i( mTag, "open: " );
        final PlaybackContext n1 = playData;
        // Returns early while playData is still the DEFAULT_INSTANCE set by the constructor, that
        // is before setPlayerData has run.
        if ( DevAssertion.mustNot( n1 == PlaybackContext.DEFAULT_INSTANCE ) )
        {
            return;
        }

        PlayNodeTracer.addEvent( PlayNodeConstants.PlayCommon.tvkProxy_openVideo );

        final TvVideoData data = n1.getPlayer();
        final String def = data.getCoverUrl();
        final long startPos = data.getLoadedDuration();
        final long endPos = data.getTotalDuration();
        final String playUrl = data.getVideoId();
        final TVKUserInfo userInfo = data.getUserInfo();
        final TVKPlayerVideoInfo playerInfo = data.getPlayerInfo();
        AdAwareMediaPlayer player;

        player = getPlayer();
        if ( player != null )
        {
            try
            {
                reporter.onOpen( data );


                data.setExtraView( settings.getIvbAdView() );
                DetailPageEvents.reportTvkOpenMediaPlayer( n1 );

                // 不在前台时，以预加载模式打开
                final boolean isImmediate = getStateSnapshot().matches( PrivateState.ON_FOREGROUND );
                if ( !isImmediate )
                {
                    // The flag is written into the shared player info. resetSurface removes it
                    // again when preloading ends.
                    playerInfo.addConfigMap( "preload_mode", Boolean.TRUE.toString() );
                }

                // Source precedence: a non-empty getVideoId value is opened as a URL. Otherwise,
                // special report-type items with a vid go through the ad player, and everything
                // else opens by player info together with the cover URL.
                if ( !TextUtils.isEmpty( playUrl ) )
                {
                    player.openMediaPlayerByUrl( context, playUrl, "", startPos, endPos, userInfo, playerInfo );
                }
                else if ( data.isReportTypeSpecial() && !TextUtils.isEmpty( playerInfo.getVid() ) )
                {
                    player.openAdMediaPlayer( context, null, playerInfo, userInfo, startPos, endPos );
                }
                else
                {
                    player.openMediaPlayer( context, userInfo, playerInfo, def, startPos, endPos );
                }

                if ( isImmediate )
                {
                    player.updatePlayerVideoView( currentVideoView() );
                }
                else
                {
                    player.updatePlayerVideoView( null );
                }
                FeedbackInfoManager.getInstance().onPlayerOpen( n1 );
            }
            catch ( Exception ex )
            {
                TVCommonLog.e( mTag, "open: " + ex.getMessage(), ex );
            }
        }

        // Runs even when no player could be obtained or opening threw; createParams calls
        // getPlayer itself.
        createParams();
    }

    /**
     * Stores the context and logs its key fields. It never touches the player and always returns
     * true, so the change takes effect at the next applyPlayInfo or resetSession.
     */
    @Override
    public boolean setPlayerData( PlaybackContext playData )
    {
        this.playData = playData;

        final TvVideoData data = playData.getPlayer();
        final String cid = data.getPlayerInfo().getCid();
        final String vid = data.getCoverId();
        final String def = data.getCoverUrl();
        final long startPosMillis = data.getLoadedDuration();
        final long skipEndMillis = data.getTotalDuration();
        final String url = data.getVideoId();
        final String title = data.getVideoTitle();

        TVCommonLog.i( mTag, "setPlayerData: cid = [" + cid + "], vid = [" + vid + "], def = [" + def + "], url = [" + url
                + "],startPosMillis = [" + startPosMillis + "], skipEndMillis = [" + skipEndMillis + "], title = [" + title + "]" );
        return true;
    }

    /**
     * Applies playData's speed. The static speedApplied flag skips the call while every proxy has
     * only ever seen SPEED__ORIGIN. Once any other speed appears, all later calls go to the
     * player, including a return to origin. Example: origin is skipped; a faster speed sets the
     * flag and is applied; origin again is applied.
     */
    @Override
    public void createParams()
    {
        final PlaySpeed playSpeed = playData.getPlaySpeed();
        if ( !speedApplied )
        {
            speedApplied = ( playSpeed != PlaySpeed.SPEED__ORIGIN );
        }

        if ( !speedApplied )
        {
            return;
        }

        TVCommonLog.i( mTag, "setPlaySpeedRatio: playSpeed = [" + playSpeed.label + "]" );
        final ITVKMediaPlayer player = getPlayer();
        if ( player != null )
        {
            try
            {
                player.setPlaySpeedRatio( playSpeed.speed );
            }
            catch ( Exception ex )
            {
                TVCommonLog.e( mTag, "setPlaySpeedRatio: " + ex.getMessage(), ex );
            }
        }
    }

    /**
     * Passes new user info to the running player; ignored without a player, and a throw is only
     * logged.
     */
    public void updateUserInfo( final TVKUserInfo userInfo )
    {
        final ITVKMediaPlayer player = tvkPlayer;
        if ( player == null )
        {
            return;
        }

        try
        {
            player.updateUserInfo( userInfo );
        }
        catch ( Exception ex )
        {
            TVCommonLog.e( mTag, "updateUserInfo: " + ex.getMessage(), ex );
        }
    }


    /**
     * Returns the player's getDownloadSpeed(1) value, or 0 when there is no player or it throws.
     */
    @Override
    public int getErrorCode()
    {
        final ITVKMediaPlayer player = tvkPlayer;
        if ( player == null )
        {
            return 0;
        }

        try
        {
            return player.getDownloadSpeed( 1 );
        }
        catch ( Exception ex )
        {
            TVCommonLog.e( mTag, "getCurrentDownloadSpeed: " + ex.getMessage(), ex );
        }

        return 0;
    }

    /**
     * Returns the player's current position rather than a total length; getTotalDuration supplies
     * the length. Returns 0 when unavailable.
     */
    @Override
    public long getDuration()
    {
        final ITVKMediaPlayer player = tvkPlayer;
        if ( player == null )
        {
            return 0;
        }

        try
        {
            return player.getCurrentPosition();
        }
        catch ( Exception ex )
        {
            TVCommonLog.e( mTag, "getPlayerPosition: " + ex.getMessage(), ex );
        }

        return 0;
    }

    @Override
    public void setUrl( String fps )
    {
        // 通过配置项vinfo_key_fps设置帧率，并以当前清晰度重新打开；空值时移除该配置
        TVCommonLog.i( mTag, "switchFps: fps = [" + fps + "]" );

        final ITVKMediaPlayer player = tvkPlayer;
        if ( player == null )
        {
            return;
        }

        try
        {
            TvVideoData data = playData.getPlayer();
            final String definition = playData.getDefinitionName();
            TVKUserInfo userInfo = data.getUserInfo();
            TVKPlayerVideoInfo playerVideoInfo = data.getPlayerInfo();
            if ( TextUtils.isEmpty( fps ) )
            {
                playerVideoInfo.removeConfigMap( "vinfo_key_fps" );
            }
            else
            {
                playerVideoInfo.addConfigMap( "vinfo_key_fps", fps );
            }

            // Reopens with the definition name from playData, so the definition stays the same
            // while the fps config changes.
            player.switchDefinitionWithReopen( userInfo, playerVideoInfo, definition );
        }
        catch ( Exception ex )
        {
            TVCommonLog.e( mTag, "switchFps: " + ex.getMessage(), ex );
        }
    }

    /**
     * Pause button pressed
     */
    @Override
    public void onClickPause()
    {
        TVCommonLog.i( mTag, "onClickPause: " );
        final ITVKMediaPlayer player = tvkPlayer;
        if ( player == null )
        {
            return;
        }

        try
        {
            final IPlayerType mediaType = MediaPlayerManager.getLifecycleManager().getCurrentPlayerType();
            if ( mediaType != null && mediaType.isSupportNoPauseAd() )
            {
                player.onClickPause( settings.getPausedAdView(), mediaType.getName(),
                        MediaPlayerManager.getLifecycleManager().isCurrentNoPauseAd() );
            }
            else
            {
                player.onClickPause( settings.getPausedAdView() );
            }
        }
        catch ( Exception ex )
        {
            TVCommonLog.e( mTag, "onClickPause: " + ex.getMessage(), ex );
        }
    }

    @Override
    public void onCompletion( final ITVKMediaPlayer player )
    {
        // Records the close with feedback before the adapter handles completion.
        FeedbackInfoManager.getInstance().onPlayerClose( playData );

        super.onCompletion( player );
    }

    @Override
    public String onDefSelfAdaptive( final ITVKMediaPlayer tvkMediaPlayer, final String s, final String s1 )
    {
        // Returns DefinitionUtils.getNonEmptyDefinition applied to the two strings the callback
        // supplies.
        return DefinitionUtils.getNonEmptyDefinition( s, s1 );
    }

    @Override
    public boolean onError( ITVKMediaPlayer player, int model, int what, int extra, String info, Object obj )
    {
        // The third int is logged as a position. The error is recorded with FeedbackInfoManager
        // before the adapter handles it.
        TVCommonLog.i( mTag, "onError: model = [" + model + "], what = [" + what
                + "], position = [" + extra + "], detailInfo = [" + info + "], info = [" + obj + "]" );

        FeedbackInfoManager.getInstance().onPlayerError( playData, model, what, info );

        return super.onError( player, model, what, extra, info, obj );
    }

    @Override
    public boolean onInfo( final ITVKMediaPlayer player, final int what, final Object extra )
    {
        TVCommonLog.i( mTag, "onInfo: what = [" + what + "], extra = [" + extra + "]" );
        reporter.onInfo( what, extra );
        // Code 87 is handled as the blocked-thread case named in the log. Both fields are cleared,
        // a new player and view are obtained, and the current playData is reopened before the
        // adapter sees the event.
        if ( what == 87 )
        {
            TVCommonLog.w( mTag, "tvk thread block, renew tvkMediaPlayer and reopen!!!!" );
            tvkPlayer = null;
            videoView = null;
            getPlayer();
            getVideoView();
            applyPlayInfo();
        }
        FeedbackInfoManager.getInstance().onPlayerInfo( playData, what, extra );

        return super.onInfo( player, what, extra );
    }

    @Override
    public void onLayoutChange( final View v, final int left, final int top, final int right, final int bottom,
                                final int oldLeft, final int oldTop, final int oldRight, final int oldBottom )
    {
        // Dumps the view only when its bounds actually changed; a relayout with identical bounds
        // is ignored.
        final boolean changed = !( left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom );
        if ( changed )
        {
            PlayerDebugUtils.dumpView( v );
        }
    }

    @Override
    public void onMidAdStartCountdown( final ITVKMediaPlayer player, long videoPositionMs, long remainingMs )
    {
        // Ad-start callbacks tell the report manager the remaining or total ad time before the
        // adapter runs.
        reporter.onMidAdStart( remainingMs );

        super.onMidAdStartCountdown( player, videoPositionMs, remainingMs );
    }

    @Override
    public void onNetVideoInfo( final ITVKMediaPlayer player, final TVKNetVideoInfo info )
    {
        // When info is null, everything is skipped, including the adapter. The current definition
        // name is null if the info carries none.
        if ( DevAssertion.must( info != null ) )
        {
            final String vid = info.getVid();
            final String title = info.getTitle();

            final TVKNetVideoInfo.DefnInfo item = info.getCurDefinition();
            final String def = ( item == null ? null : item.getDefnName() );

            TVCommonLog.i( mTag, "onNetVideoInfo: " + title + ", " + vid + ", " + def );

            FeedbackInfoManager.getInstance().onPlayerAuth( playData, info );

            super.onNetVideoInfo( player, info );
        }
    }

    @Override
    public void onPostrollAdPrepared( final ITVKMediaPlayer player, long duration )
    {
        reporter.onPostAdStart( duration );

        super.onPostrollAdPrepared( player, duration );
    }

    @Override
    public void onPreAdPrepared( final ITVKMediaPlayer player, long totalDurationMs )
    {
        // Records the trace node and page event for a prepare that comes with a pre-roll ad, then
        // reports the ad length.
        PlayNodeTracer.addEvent( PlayNodeConstants.PlayCommon.tvkProxy_ad_prepared );
        DetailPageEvents.reportVideoPreparedWithAd( getPlayerData() );
        reporter.onPreAdStart( totalDurationMs );

        super.onPreAdPrepared( player, totalDurationMs );
    }

    @Override
    public void onVideoPrepared( final ITVKMediaPlayer player )
    {
        PlayNodeTracer.addEvent( PlayNodeConstants.PlayCommon.tvkProxy_prepared );
        DetailPageEvents.reportVideoPreparedNoAd( getPlayerData() );

        // The report type is set from playData before the adapter processes the prepared event.
        final ReportVideoType reportVideoType = getPlayerData().getPlayer().getReportVideoType();
        reporter.setReportType( reportVideoType );

        super.onVideoPrepared( player );
    }

    @Override
    public PausedAdViews getAdInfo()
    {
        return settings;
    }

    @Override
    public void pause()
    {
        // Forwards pause to the player if one exists; a throw is logged.
        TVCommonLog.i( mTag, "pause: " );
        final ITVKMediaPlayer player = tvkPlayer;
        if ( player != null )
        {
            try
            {
                player.pause();
            }
            catch ( Exception ex )
            {
                TVCommonLog.e( mTag, "pause: " + ex.getMessage(), ex );
            }
        }
    }

    @Override
    public void resetSurface()
    {
        // Switches preload mode according to the state machine's PRELOAD_ON flag. Entering preload
        // sends change type 1 with value 1. Leaving it sends 0, attaches the current view (which
        // may be created here) and removes the preload_mode config added by applyPlayInfo.
        boolean preloadOn = getStateSnapshot().matches( PrivateState.PRELOAD_ON );
        final ITVKMediaPlayer player = getPlayer();
        if ( player != null )
        {
            TVCommonLog.i( mTag, "setIsPreload: isPreloadOn =  [" + preloadOn + "]" );
            try
            {
                if ( preloadOn )
                {
                    player.onRealTimeInfoChange( 1, 1 );
                }
                else
                {
                    player.onRealTimeInfoChange( 1, 0 );

                    final ITVKVideoViewBase videoView = currentVideoView();
                    TVCommonLog.i( mTag, "setIsPreload: " + videoView );
                    player.updatePlayerVideoView( videoView );

                    // 清除预加载标志
                    final PlaybackContext n1 = playData;
                    final TvVideoData data = n1.getPlayer();
                    data.getPlayerInfo().removeConfigMap( "preload_mode" );
                }
            }
            catch ( Exception ex )
            {
                TVCommonLog.e( mTag, "setIsPreload: " + ex.getMessage(), ex );
            }
        }
    }

    @Override
    public long getTotalDuration()
    {
        // Prefers the player's duration. When that is 0 or negative, resolveDuration falls back on
        // playData.
        long duration = getPlayerDuration();
        return ( duration <= 0 ? resolveDuration() : duration );
    }

    @Override
    public void seekTo( final long positionMs )
    {
        TVCommonLog.i( mTag, "seekTo: millis = [" + positionMs + "]" );
        final ITVKMediaPlayer player = tvkPlayer;
        if ( player != null )
        {
            // The player API takes an int, so positionMs is narrowed by a cast.
            int position = ( int ) positionMs;
            try
            {
                player.seekTo( position );
            }
            catch ( Exception ex )
            {
                TVCommonLog.e( mTag, "seekTo: " + ex.getMessage(), ex );
            }
        }
    }

    @Override
    public void skipAd()
    {
        TVCommonLog.i( mTag, "skipAd: " );
        final ITVKMediaPlayer player = tvkPlayer;
        if ( player != null )
        {
            try
            {
                player.skipAd();
            }
            catch ( Exception ex )
            {
                TVCommonLog.e( mTag, "skipAd: " + ex.getMessage(), ex );
            }
        }
    }

    @Override
    public void start()
    {
        // The report manager and page events learn of the start before player.start(). A throw
        // from any of them skips the remaining steps and is logged.
        TVCommonLog.i( mTag, "start: " );
        PlayNodeTracer.addEvent( PlayNodeConstants.PlayCommon.tvkProxy_start );
        final ITVKMediaPlayer player = tvkPlayer;
        if ( player != null )
        {
            try
            {
                reporter.onStartWithPlayerHolder( player, this );
                DetailPageEvents.reportTvkPlayerStart( getPlayerData() );
                player.start();
            }
            catch ( Exception ex )
            {
                TVCommonLog.e( mTag, "start: " + ex.getMessage(), ex );
            }
        }
    }

    @Override
    public void stop()
    {
        TVCommonLog.i( mTag, "stop: " );
        final ITVKMediaPlayer player = tvkPlayer;
        if ( player != null )
        {
            try
            {
                player.stop();

                // After stopping, the view is detached from the player. Feedback is recorded only
                // if stop and detach both completed without throwing.
                player.updatePlayerVideoView( null );
                FeedbackInfoManager.getInstance().onPlayerStop( playData );
            }
            catch ( Exception ex )
            {
                TVCommonLog.e( mTag, "stop: " + ex.getMessage(), ex );
            }
        }
    }

    @Override
    public boolean switchDefinition( final String def )
    {
        // Returns true only when the player accepted the switch without throwing.
        TVCommonLog.i( mTag, "switchDefinition: definition = [" + def + "]" );
        final ITVKMediaPlayer player = tvkPlayer;
        if ( player == null )
        {
            return false;
        }

        try
        {
            player.switchDefinition( def );
            return true;
        }
        catch ( Exception ex )
        {
            TVCommonLog.e( mTag, "switchDefinition: " + ex.getMessage(), ex );
        }

        return false;
    }

    @Override
    public ITVKVideoViewBase getVideoView()
    {
        // Always takes a fresh view and replaces videoView at once, then posts the container swap
        // to the main thread. A null view is stored too, and installing it empties the container.
        final ITVKVideoViewBase videoView = takeNewVideoView();
        this.videoView = videoView;
        mainHandler.post( () -> installVideoView( videoView ) );
        return videoView;
    }

    @Override
    public boolean isVisible()
    {
        // Reports whether the container's whole view hierarchy is visible.
        return MediaViewGroup.isViewHierarchyVisible( playerView );
    }

    @Override
    public void resetSession()
    {
        // Starts preloading the current item through the cache manager and keeps the returned id
        // for reset(). Returns early for the default context.
        final PlaybackContext n1 = playData;
        if ( DevAssertion.mustNot( n1 == PlaybackContext.DEFAULT_INSTANCE ) )
        {
            return;
        }

        final TvVideoData data = n1.getPlayer();
        if ( !TextUtils.isEmpty( data.getVideoId() ) )
        {
            // 按url播放时不做预加载
            return;
        }

        final String def = data.getCoverUrl();
        final long startTimeMs = data.getLoadedDuration();
        final long endTimeMs = data.getTotalDuration();
        final TVKUserInfo userInfo = data.getUserInfo();
        final TVKPlayerVideoInfo playerInfo = data.getPlayerInfo();
        final ITVKCacheMgr.CacheParam param = new ITVKCacheMgr.CacheParam();

        // The window runs from playData's loaded duration to its total duration.
        param.setStarTimeMS( startTimeMs );
        param.setEndTimeMS( endTimeMs );

        final ITVKCacheMgr cacheMgr = getCacheMgr();
        if ( cacheMgr != null )
        {
            try
            {
                cacheId = cacheMgr.preLoadVideoById( context, userInfo, playerInfo, def, param );
            }
            catch ( Exception ex )
            {
                TVCommonLog.e( mTag, "startCache: " + ex.getMessage(), ex );
            }
        }
    }

    @Override
    public List< MediaState > getStates()
    {
        // Returns the mutable history itself, whereas listeners receive the read-only
        // stateHistoryView.
        return stateHistory;
    }

    @Override
    public void retryPlay()
    {
        // Passes playData's scale, cast to int, to setXYaxis. Values 1, 2, 6 and 7 go through
        // unchanged and any other value becomes 0. Example: 3 is sent as 0. getPlayer may create
        // the player here.
        final int scale = (int) playData.getScale();
        TVCommonLog.i( mTag, "setPlayerScale: scale = [" + scale + "]" );
        final ITVKMediaPlayer player = getPlayer();
        if ( player != null )
        {
            int axis;
            switch ( scale )
            {
                case 1:
                    axis = 1;
                    break;
                case 2:
                    axis = 2;
                    break;
                case 6:
                    axis = 6;
                    break;
                case 7:
                    axis = 7;
                    break;
                default:
                    axis = 0;
            }

            try
            {
                player.setXYaxis( axis );
            }
            catch ( Exception ex )
            {
                TVCommonLog.e( mTag, "setPlayerScale: " + ex.getMessage(), ex );
            }
        }
    }

    @Override
    public void dispatchCall( MediaCall call, Object... data )
    {
        // On the main thread, refills the spare view once setup has run.
        if ( initialized && MainThreadChecker.isMainThread() )
        {
            prepareVideoView();
        }

        // Order matters. The dispatcher gets the call first; a StopCall then records the session
        // lock and drops it; the overall state follows unconditionally (StopCall gives IDLE,
        // OpenCall gives STARTED); only then is the call posted. Because the lock was cleared, a
        // StopCall is posted under a freshly obtained lock.
        eventSink.dispatch( call, data );
        if ( call == MediaCall.StopCall )
        {
            stateMachine.recordEvent( getLock() );
            clearLock();
        }

        if ( call == MediaCall.StopCall )
        {
            setOverallState( OverallState.IDLE );
        }
        else if ( call == MediaCall.OpenCall )
        {
            setOverallState( OverallState.STARTED );
        }

        // The proxy is always the first argument: alone when there is no data, otherwise prepended
        // to it. Example: data {x} is posted as {this, x}.
        if ( data == null || data.length == 0 )
        {
            stateMachine.post( lockFor( call ), call, this );
        }
        else
        {
            stateMachine.post( lockFor( call ), call, ArrayUtils.add( data, 0, this ) );
        }
    }

    @Override
    @SuppressWarnings( "ConstantConditions" )
    public void notifyEvent( final Object state, final Object call, final Object[] data )
    {
        // Typed transitions are always logged; other pairs are logged only in debug builds.
        if ( state instanceof MediaState && call instanceof MediaCall )
        {
            TVCommonLog.i( mTag, "onStateEnter: " + "MediaCall[" + call + "] -> MediaState[" + state + "]" );
        }
        else
        {
            if ( DEBUG )
            {
                TVCommonLog.i( mTag, "onStateEnter: " + call + " -> " + state );
            }
        }

        // Dumps the container at the ad-start, started and prepared states.
        if ( state == MediaState.PRE_AD_STARTED
                || state == MediaState.MID_AD_STARTED
                || state == MediaState.POST_AD_STARTED
                || state == MediaState.STARTED
                || state == MediaState.PREPARED )
        {
            PlayerDebugUtils.dumpView( playerView );
        }

        if ( !stateHistory.isEmpty() )
        {
            // A state that follows IDLE starts a new history. Example: [PREPARED, STARTED, IDLE]
            // followed by PREPARED becomes [PREPARED].
            if ( stateHistory.get( stateHistory.size() - 1 ) == MediaState.IDLE )
            {
                stateHistory.clear();
            }
        }

        final MediaCall evt = PlayerUtils.castTo( call, MediaCall.class );
        final MediaState dst = PlayerUtils.castTo( state, MediaState.class );

        // Only transitions where both values cast to MediaCall and MediaState are recorded and
        // forwarded to the dispatcher.
        if ( evt != null && dst != null )
        {
            stateHistory.add( dst );
            eventSink.dispatchState( stateHistoryView, evt, dst, data );
        }

        // In debug builds, the whole history is logged whenever its size reaches a multiple of 10.
        if ( DEBUG && !stateHistoryView.isEmpty() && stateHistoryView.size() % 10 == 0 )
        {
            TVCommonLog.i( mTag, "onStateEnter: " + stateHistoryView );
        }
    }
}
