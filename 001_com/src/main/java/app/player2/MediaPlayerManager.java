/*
 * Coordinates playback for one player host by driving whichever session the MediaSessionManager
 * reports as current. It opens videos from a collection, from a URL or from a local file. It can
 * also preload a video into a spare session that stays hidden and paused, and promote that session
 * when the same media is opened later. The collection open runs in this order: stopAndUnregister,
 * then prepareOpen, then validation, then an optional auth-refresh hold held by AuthRefreshTask,
 * which resumes into openMediaPlayerInternal. The code shares currentVideoInfo, pendingVideoInfo,
 * reportParams and the pauseReasons set, whose callback onPlayableChanged plays or pauses the
 * session. Events go out through the EventBusProxy bound in attachTo, and nothing is sent before
 * that binding or after onPause.
 */
package app.player2;

import account2.ChasingCallback;
import app.follow.event.TextSetter;
import app.player.events.AdCommandExtension;
import app.detail2.DetailPageUtils;
import playmodel.DetailCoverPlayModel;
import app.session.EventProductFactory;
import app.scene.ClientSceneProxy;
import app.batch.LineUtils;
import app.player.options.LoadStrategy;
import app.player.options.PlayerLoadManager;
import app.dispatch.Matcher2;
import app.playback.model.PlaybackContext;
import app.playback.model.TvVideoData;
import app.player.base.BasePlayerData;
import app.player.base.MediaInfo;
import app.player.base.PlayerApi;
import app.compare.CompareState;
import app.keys.EventBusProxy;
import app.keys.MediaEvent;
import ad2.AdRequestManager;
import ad2.TVMediaPlayerUtils;
import app.media.player.PlayerViewHost;
import app.player.data.PlayerVideoData;
import app.config2.AutoPlayWatcher;
import app.config2.PlayerUtils;
import app.config2.ValidatedKeySet;
import app.config2.Validator;
import playback.PlayModelStorage;
import app.brilefen.PlayEventReporter;
import evmedor.EvmeDor;
import app.util.TimeUtils2;
import app.player4.PlayerVideoInfo;
import app.player4.UrlVideoInfo;
import app.subvideo.SubVideoListener;
import app.subvideo.SubVideoManager;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.PrePlayVideo;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.trialActQuery.IncentiveAdInfo;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.projection.CastDefinition;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.NetworkUtils;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.media.base.OverallState;
import com.tencent.qqlivetv.media.data.base.BaseUrlVideoInfo;
import com.tencent.qqlivetv.media.model.Definition;
import com.tencent.qqlivetv.media.model.PlaySpeed;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.videoplayer.PlayerStabilityHelper;
import com.tencent.qqlivetv.model.videoplayer.datapreload.VODPreloadManager;
import com.tencent.qqlivetv.start.AppInitHelper;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.uikit.widget.TvToastUtil;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.utils.PlayDefinitionUtils;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerRootView;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Every state query is answered by the session that sessionManager reports as current at the time
 * of the call. After a preloaded session is promoted, the same getters therefore read a different
 * session.
 */
public class MediaPlayerManager
    implements PlayerViewHost<PlayerVideoInfo, PlaybackContext>
{
    /**
     * Out-parameter holder for the definition switches. The codes set in this class are 0 Success,
     * 1 for invalid video info or media player, 2 Need Pay, 3 Overflow and 4 Need Login.
     */
    public static class SwitchResult
    {

        public static void setResult(SwitchResult switchresult, int i, String s)
        {
            // Callers that only need the boolean result pass null, for example
            // switchDefinitionByName, so a null holder is silently skipped.
            if (switchresult != null)
            {
                switchresult.code = i;
                switchresult.message = s;
            }
        }

        public int code;
        public String message;
    }

    /**
     * Keeps the arguments of one collection open while the account's auth refresh runs. The task
     * registers itself as a login listener. On a callback where either of the first two flags is
     * true, it reports the duration and resumes the open with the saved arguments.
     */
    class AuthRefreshTask
        implements ChasingCallback
    {

        @Override
        public void onResult(boolean flag, boolean flag1, boolean flag2)
        {
            // When both of the first two flags are false the hold stays in place: the task remains
            // registered and waits for a later callback.
            if (flag || flag1)
            {
                long l = SystemClock.uptimeMillis() - authStartTime;
                AdSession.reportAuthRefreshResult(flag, l, flag2);
                TVCommonLog.i("MediaPlayerManager", (new StringBuilder()).append("Auth refresh duration  = ").append(l).append(",tvskeyFail=").append(flag2).toString());
                // True removes this listener and clears authRefreshTask without reporting a total
                // time, because the result was reported just above. This must happen before
                // reopening, so that later login callbacks no longer reach this task.
                cancelAuthRefresh(true);
                // Resumes directly in openMediaPlayerInternal, which skips openMediaPlayer's
                // checks and openMediaPlayerInfo. Those already ran before the hold began.
                openMediaPlayerInternal(videoInfo, videoCollection, currentVideo, jsonobject, mediaOpenErrorDesc);
            }
        }

        /**
         * Starts the hold only when the user info allows holding. It stamps the start time,
         * subscribes for login results and sends a progress event. When holding is not allowed it
         * reports a failed result with duration -1 and returns false, and the caller then opens at
         * once.
         */
        public boolean startAuthRefresh()
        {
            if (UserAccountInfoServer.getInstance().getUserInfo().canHoldForAuthRefresh())
            {
                authStartTime = SystemClock.uptimeMillis();
                AdSession.reportAuthRefreshStart();
                TVCommonLog.i("MediaPlayerManager", "hold play start auth refresh");
                UserAccountInfoServer.getInstance().getUserInfo().addLoginListener(this);
                // Pre-play videos get the prePlayEnd event. Other videos get loading, with the
                // display title and the video's name as arguments. Both events are sent without
                // the manager as first argument.
                if (currentVideo instanceof PrePlayVideo)
                {
                    sendEventWithFalse("prePlayEnd", new Object[0]);
                } else
                {
                    sendEventWithFalse("loading", new Object[] {videoInfo.getDisplayTitle(), currentVideo.name});
                }
                return true;
            } else
            {
                AdSession.reportAuthRefreshResult(false, -1L, false);
                return false;
            }
        }

        /**
         * Uptime in milliseconds when the hold began. onResult subtracts it to get the refresh
         * duration, and cancelAuthRefresh subtracts it to get the total time.
         */
        long authStartTime;
        PlayerVideoInfo videoInfo;
        VideoCollection videoCollection;
        Video currentVideo;
        JSONObject jsonobject;
        String mediaOpenErrorDesc[];

        public AuthRefreshTask(PlayerVideoInfo playervideoinfo, VideoCollection videocollection, Video video, JSONObject jsonobject1, String as[])
        {
            videoInfo = playervideoinfo;
            videoCollection = videocollection;
            currentVideo = video;
            jsonobject = jsonobject1;
            mediaOpenErrorDesc = as;
        }
    }


    /**
     * Wires the pause-reason set to onPlayableChanged and the sub-video callback to onVideoLoaded,
     * then builds the session manager with this object as its host. eventBusProxy and rootView
     * stay null until attachTo runs.
     */
    public MediaPlayerManager(MediaPlayerSession.SessionHost sessionHost)
    {
        fullScreenFlag = false;
        forbidH5 = false;
        pauseReasons = new ValidatedKeySet(flag -> onPlayableChanged(flag));
        playerCallback = (playervideoinfo, i, j) -> onVideoLoaded(playervideoinfo, i, j);
        suppressNextRefresh = false;
        appContext = MediaPlayerLifecycleManager.getInstance().getContextWrapper();
        videoEventDispatcher = new SubVideoManager();
        sessionManager = new MediaSessionManager<>(appContext, this, sessionHost);
    }

    /**
     * Receives the results of sub-video requests made through videoEventDispatcher; i and j travel
     * on as the start and end of the subVideosUpdate event. Results for any info other than the
     * current one are dropped, because currentVideoInfo may have changed while the request ran.
     */
    private void onVideoLoaded(PlayerVideoInfo playervideoinfo, int i, int j)
    {
        TVCommonLog.i("MediaPlayerManager", (new StringBuilder()).append("onLoaded: start = [").append(i).append("], end = [").append(j).append("]").toString());
        if (playervideoinfo == null || playervideoinfo != currentVideoInfo)
        {
            TVCommonLog.e("MediaPlayerManager", "onLoaded: out dated");
            return;
        } else
        {
            Video video = playervideoinfo.getCurrentEpisode();
            // A child-type episode on an info that is not seekable is made seekable here. An info
            // that is already seekable is left alone.
            if (!playervideoinfo.isSeekable() && video != null && video.isChildType)
            {
                TVCommonLog.i("MediaPlayerManager", (new StringBuilder()).append("currentVide.isChildType = ").append(video.isChildType).toString());
                playervideoinfo.setSeekable(true);
            }
            // Event arguments in order: the manager itself, then the boxed start, then the boxed
            // end.
            sendEventWithTrue("subVideosUpdate", new Object[] {
                Integer.valueOf(i), Integer.valueOf(j)
            });
            return;
        }
    }

    /**
     * Forwards the start and end, in milliseconds as seekToHistory computes them, plus the flag to
     * the current session's skip settings. seekToRangeNoSave passes false for the flag.
     */
    private void seekToRange(long l, long l1, boolean flag)
    {
        currentSession().updateSkipSettings(l, l1, flag);
    }

    /**
     * Called by the pauseReasons callback, and called directly after each open with
     * pauseReasons.isActive(). True plays, with this manager as the reason. False pauses with a
     * validator the session can query, which is valid only while isActive() is false.
     */
    private void onPlayableChanged(boolean flag)
    {
        TVCommonLog.i("MediaPlayerManager", (new StringBuilder()).append("onPlayableChanged: ").append(flag).toString());
        if (flag)
        {
            currentSession().playWithReason(this);
            return;
        } else
        {
            currentSession().pauseWithReason(this, new Validator() {

                @Override
                public boolean isValid()
                {
                    return !pauseReasons.isActive();
                }

            });
            return;
        }
    }

    /**
     * Looks up the entry at index i and switches by its name. A null entry or an entry with an
     * empty name yields code 3 Overflow. The step methods depend on this check at the ends of the
     * list; for example, stepping down from index 0 asks for index -1.
     */
    private boolean switchDefinitionAt(SwitchResult switchresult, Definition definition, int i)
    {
        Definition.DeformatInfo deformatinfo = definition.getByIndex(i);
        if (deformatinfo != null && !TextUtils.isEmpty(deformatinfo.getDefn()))
        {
            return switchDefinitionWithResult(deformatinfo.getDefn(), switchresult);
        } else
        {
            SwitchResult.setResult(switchresult, 3, "Overflow");
            return false;
        }
    }

    /**
     * Builds the named event and posts it on the bound proxy. With flag true the manager is added
     * as the first argument, followed by each element of aobj in order. Nothing happens while no
     * proxy is bound, which is before attachTo and after onPause.
     */
    private void sendEvent(boolean flag, String s, Object aobj[])
    {
        if (eventBusProxy == null)
        {
            return;
        }
        MediaEvent event = EventProductFactory.createEvent(s);
        TVCommonLog.isDebug();
        if (flag)
            event.addArg(this);
        if (aobj != null)
        {
            int j = aobj.length;
            int i = 0;
            while (i < j) 
            {
                TVCommonLog.isDebug();
                event.addArg(aobj[i]);
                i++;
            }
        }
        eventBusProxy.processEvent(event);
    }

    /**
     * Shared precondition for all the open paths. It first drops any pending auth-hold open, then
     * sets the scene to SHOW before the event-bus check, so the scene changes even when the open
     * is then refused.
     */
    private boolean prepareOpen()
    {
        // Any held auth open is cancelled first, with its total time reported, so that a pending
        // hold can no longer resume an earlier open on top of this one.
        cancelAuthRefresh(false);
        MediaPlayerLifecycleManager.getInstance().setMediaPlayerScene(MediaPlayerConstants.PlayerScene.SHOW);
        // The open is refused, with a warning, when mustNot returns true for the missing-proxy
        // condition. The scene has already been set to SHOW by this point.
        if (DevAssertion.mustNot(eventBusProxy == null))
        {
            TVCommonLog.w("MediaPlayerManager", "openMediaPlayerPre: missing event bus");
            return false;
        } else
        {
            // Tips left from a previous play are hidden before the new open proceeds.
            eventBusProxy.hideTips();
            TvVideoUtils.dumpStackTraceIfDebug();
            return true;
        }
    }

    /**
     * Prepares a pre-play video before it is opened. When the vid is empty, sourceType is 1 and
     * shareUrl is set, it sends RECORD_HISTORY_FORCE_PREPLAY and returns false;
     * openMediaPlayerInternal then ends with true and does not open. When a vid is present, the
     * URL is cleared and name and vid are swapped once. Videos that are not pre-play pass through
     * unchanged.
     */
    private boolean handlePrePlayForOpening(PlayerVideoInfo playervideoinfo, Video video)
    {
        if (video.isPrePlay)
        {
            if (TextUtils.isEmpty(video.vid))
            {
                if (playervideoinfo.sourceType == 1 && !TextUtils.isEmpty(playervideoinfo.shareUrl))
                {
                    sendEventWithFalse("RECORD_HISTORY_FORCE_PREPLAY", new Object[] {
                        playervideoinfo
                    });
                    return false;
                } else
                {
                    // Any other empty-vid case is only logged, and the open goes on.
                    TVCommonLog.e("MediaPlayerManager", (new StringBuilder()).append("handlePrePlayForOpening: showPrePlayInfo = [").append(playervideoinfo.sourceType).append("], preDalmeTra = [").append(playervideoinfo.shareUrl).append("]").toString());
                }
            } else
            {
                video.url = "";
                swapVideoIds(video);
            }
        }
        return true;
    }

    /**
     * Same rules as handlePrePlayForOpening but without the history event. The empty-vid case with
     * sourceType 1 and a shareUrl returns false, so the preload is skipped.
     */
    private boolean handlePrePlayForPreloading(PlayerVideoInfo playervideoinfo, Video video)
    {
        if (video.isPrePlay)
        {
            if (TextUtils.isEmpty(video.vid))
            {
                if (playervideoinfo.sourceType == 1 && !TextUtils.isEmpty(playervideoinfo.shareUrl))
                {
                    return false;
                } else
                {
                    TVCommonLog.e("MediaPlayerManager", (new StringBuilder()).append("handlePrePlayForPreloading: showPrePlayInfo = [").append(playervideoinfo.sourceType).append("], preDalmeTra = [").append(playervideoinfo.shareUrl).append("]").toString());
                }
            } else
            {
                video.url = "";
                swapVideoIds(video);
            }
        }
        return true;
    }

    // Swaps the two ids only once per video.
    private void swapVideoIds(Video video)
    {
        // The idsSwapped guard matters when a preload and a later open handle the same Video.
        // Without it, the second pass would swap name and vid back.
        if (!video.idsSwapped)
        {
            video.idsSwapped = true;
            String s = video.name;
            video.name = video.vid;
            video.vid = s;
        }
    }

    /**
     * Applies per-open settings before any auth hold. Ads are off when the collection's payType is
     * 8. The info becomes current and requests sub-videos through updateVideoInfo. The play start
     * time is stamped for episode index 1 while the screen is on.
     */
    private void openMediaPlayerInfo(PlayerVideoInfo playervideoinfo, VideoCollection videocollection, Video video)
    {
        TVCommonLog.i("MediaPlayerManager", (new StringBuilder()).append("openMediaPlayer: currentVid = [").append(video.name).append("]").toString());
        TVCommonLog.i("MediaPlayerManager", (new StringBuilder()).append("openMediaPlayer: c_pay_status = [").append(videocollection.payType).append("], saveHistory").append(video.index).toString());
        playervideoinfo.setAdEnabled(videocollection.payType != 8);
        updateVideoInfo(playervideoinfo);
        if (MediaPlayerLifecycleManager.getInstance().getScreenOnStatus() && video.index == 1)
            TvVideoUtils.updatePlayStartTime(playervideoinfo);
        // Skip-intro infos are always made seekable. Otherwise only a collection with an empty
        // name sets seekability, copying the video's child flag. A named collection keeps whatever
        // setting it already had.
        if (playervideoinfo.isSkipIntro())
            playervideoinfo.setSeekable(true);
        else
        if (TextUtils.isEmpty(videocollection.name))
            playervideoinfo.setSeekable(video.isChildType);
    }

    /**
     * Decides the overall_state_enable config. Three gates are checked in order: the play-optimize
     * config switch, no skip of the opening ad, and a player type that isPlayerTypeSupported
     * accepts. The first gate that fails logs its reason and returns false.
     */
    private boolean isAutoStartEnable(BasePlayerData baseplayerdata)
    {
        if (!ClientSceneProxy.getPlayOptimizeConfig().isTvkAutoStart())
        {
            TVCommonLog.i("MediaPlayerManager", "isAutoStartEnable: experiment setting is close, close auto_start");
            return false;
        }
        if (baseplayerdata.getPlayer().isSkipAdOnOpen())
        {
            TVCommonLog.i("MediaPlayerManager", "isAutoStartEnable: skip pre ad, close auto_start");
            return false;
        }
        PlayerType playertype = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType();
        if (!isPlayerTypeSupported(playertype))
        {
            Object obj = "null";
            if (playertype != null)
                obj = playertype;
            TVCommonLog.i("MediaPlayerManager", (new StringBuilder()).append("isAutoStartEnable: playerType ").append(obj).append("not support, close auto_start").toString());
            return false;
        }
        TVCommonLog.i("MediaPlayerManager", "isAutoStartEnable: enable auto_start");
        return true;
    }

    /**
     * The detail type also qualifies when it supports the tiny player, even if no window player is
     * shown. Every other type, null included, needs the window player to be shown.
     */
    private boolean isPlayerTypeSupported(PlayerType playertype)
    {
        if (PlayerType.detail == playertype)
        {
            boolean flag = MediaPlayerLifecycleManager.getInstance().isShowWindowPlayer();
            boolean flag1 = playertype.isSupportTinyPlayer();
            return flag || flag1;
        } else
        {
            return MediaPlayerLifecycleManager.getInstance().isShowWindowPlayer();
        }
    }

    /**
     * Runs before each stop and at the start of each collection open. It cancels a pending auth
     * hold, reporting its total time, and ends the account-refresh subscription.
     */
    private void stopAndUnregister()
    {
        cancelAuthRefresh(false);
        unregisterEventBus();
    }

    /**
     * Subscribes onAccountAuthRefresh only for a logged-in user, and the isRegistered check keeps
     * it from registering twice.
     */
    private void registerEventBus()
    {
        if (UserAccountInfoServer.getInstance().getUserInfo().isLogin() && !InterfaceTools.getEventBus().isRegistered(this))
            InterfaceTools.getEventBus().register(this);
    }

    private void unregisterEventBus()
    {
        if (InterfaceTools.getEventBus().isRegistered(this))
            InterfaceTools.getEventBus().unregister(this);
    }

    /**
     * Writes 1 or 0 into the player's config map. Players that are not PlayerVideoData get
     * nothing.
     */
    private void updateOverallStateParam(BasePlayerData baseplayerdata)
    {
        boolean flag = isAutoStartEnable(baseplayerdata);
        PlayerApi playerapi = baseplayerdata.getPlayer();
        if (playerapi instanceof PlayerVideoData)
            ((PlayerVideoData)playerapi).addConfig("overall_state_enable", flag ? "1" : "0");
    }

    /**
     * Only the detail, detail_full, common_detail_full and tv_player types receive
     * is_continue_play. Its value is 1 when the auto-play watcher's play state equals 1, and 0
     * otherwise.
     */
    private void updateContinuePlayParam(BasePlayerData baseplayerdata)
    {
        PlayerType playertype = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType();
        if (PlayerType.detail != playertype && PlayerType.detail_full != playertype && PlayerType.common_detail_full != playertype && PlayerType.tv_player != playertype)
            return;
        boolean flag;
        if (AutoPlayWatcher.getInstance().getPlayState() == 1)
            flag = true;
        else
            flag = false;
        PlayerApi playerapi = baseplayerdata.getPlayer();
        if (playerapi instanceof PlayerVideoData)
            ((PlayerVideoData)playerapi).addConfig("is_continue_play", flag ? "1" : "0");
    }

    public void setMuted(boolean flag)
    {
        currentSession().setStateVisible(flag);
    }

    public boolean hasVideoInfo()
    {
        return currentVideoInfo != null && currentVideoInfo.getUrlInfo() != null;
    }

    /**
     * Cancels any auth hold and unsubscribes before stopping, so a hold that resolves later cannot
     * start the open that was just stopped.
     */
    public void stopMediaPlayer()
    {
        stopAndUnregister();
        currentSession().stopPlayback();
    }

    /**
     * Steps one index up. A missing definition list, or currentIndex -1, yields code 1. The top
     * end is not checked here: at the last index the call asks for one past it, and
     * switchDefinitionAt reports Overflow if no named entry comes back.
     */
    public boolean switchDefinitionUp(SwitchResult switchresult)
    {
        Definition definition = getPlayerData().getDefinition();
        if (definition != null)
        {
            int i = definition.currentIndex();
            if (i != -1)
                return switchDefinitionAt(switchresult, definition, i + 1);
        }
        SwitchResult.setResult(switchresult, 1, "VideoInfo Invalid");
        return false;
    }

    /**
     * Stricter than hasVideoInfo: the current info must also report itself as resumable.
     */
    public boolean isVideoInfoReady()
    {
        return currentVideoInfo != null && currentVideoInfo.getUrlInfo() != null && currentVideoInfo.isResumable();
    }

    /**
     * Stops with history saving chosen by flag. The second stopAndNotify argument is fixed to true
     * here, whereas stopPlayer lets the caller choose it.
     */
    public void stopWithSaveHistory(boolean flag)
    {
        stopAndUnregister();
        currentSession().stopAndNotify(flag, true);
    }

    /**
     * When the current index is already the last one, code 3 Overflow is returned without asking
     * the session. Otherwise the switch targets lastIndex.
     */
    public boolean switchDefinitionToLast(SwitchResult switchresult)
    {
        Definition definition = getPlayerData().getDefinition();
        if (definition != null)
        {
            if (definition.currentIndex() != definition.lastIndex())
                return switchDefinitionAt(switchresult, definition, definition.lastIndex());
            SwitchResult.setResult(switchresult, 3, "Overflow");
            return false;
        } else
        {
            SwitchResult.setResult(switchresult, 1, "VideoInfo Invalid");
            return false;
        }
    }

    public boolean isPauseAdAttached()
    {
        return currentSession().isPauseAdAttached();
    }

    public void stopPlayer(boolean flag, boolean flag1)
    {
        stopAndUnregister();
        currentSession().stopAndNotify(flag, flag1);
    }

    public void dispatchKeyEvent(KeyEvent keyevent)
    {
        currentSession().dispatchKeyEventIfAd(keyevent);
    }

    public boolean isAdPlaying()
    {
        return currentSession().isAdPlaying();
    }

    /**
     * Only recycles the started sessions that the preload paths stored. The no-network branch of
     * openMediaPlayer calls it.
     */
    public void showErrorState()
    {
        sessionManager.recycleAllStarted();
    }

    /**
     * A null key event is refused before the session is asked.
     */
    public boolean handleKeyEvent(KeyEvent keyevent)
    {
        return keyevent != null && currentSession().dispatchKeyEvent(keyevent);
    }

    public boolean isPreAdPlaying()
    {
        return currentSession().isPreAdPlaying();
    }

    /**
     * Passes the string to clearStartedSessions, which the preload paths call with a cover id.
     */
    public void showMessage(String s)
    {
        sessionManager.clearStartedSessions(s);
    }

    public void setVolume(int i)
    {
        currentSession().setDisplayScale(i);
    }

    public boolean isPostAdStarted()
    {
        return getSession().matches(MediaState.POST_AD_STARTED);
    }

    public boolean switchDefinitionByName(String s)
    {
        return switchDefinitionWithResult(s, null);
    }

    public boolean isDrmProtected()
    {
        return getPlayerData().isDrmProtected();
    }

    /**
     * Switches with the pay and login checks enabled, meaning not as a preview.
     */
    public boolean switchDefinitionWithResult(String s, SwitchResult switchresult)
    {
        return switchDefinition(s, switchresult, false);
    }

    public void setPlaySpeedFactor(float f)
    {
        currentSession().setPlaySpeedValue(f);
    }

    public boolean isPreparedState()
    {
        return getSession().matches(new MediaState[] {
            MediaState.PREPARED, MediaState.PRE_AD_PREPARED
        });
    }

    /**
     * Order of checks: a playing ad refuses first. Next, an empty name, no current info or an
     * idle, completed or failed session yields code 1. Then the 4K blacklist shows a toast and
     * refuses with no code set. After that, the player data switches and the name may be saved,
     * and only then do the pay and login checks run. So a code 2 or 4 result comes after the data
     * switch and saving, while the session itself switches only on success.
     */
    public boolean switchDefinition(String s, SwitchResult switchresult, boolean flag)
    {
        TVCommonLog.i("MediaPlayerManager", (new StringBuilder()).append("switchDefinition: definition = [").append(s).append("], isPreview = [").append(flag).append("]").toString());
        if (isAdPlaying())
        {
            TVCommonLog.i("MediaPlayerManager", "play ad,not allowed switchDefinition");
            return false;
        }
        if (TextUtils.isEmpty(s) || currentVideoInfo == null || isIdleOrCompleted())
        {
            TVCommonLog.e("MediaPlayerManager", "switchDefinition fail,mTVK_IMediaPlayer empty or mTVK_IMediaPlayer is not running");
            SwitchResult.setResult(switchresult, 1, "MediaPlayer Invalid");
            return false;
        }
        if (PlayDefinitionUtils.checkDefinitionBlacklist4K(s))
        {
            TvToastUtil.showToast(appContext, appContext.getString(R.string.definitionDisabledTip), 0);
            return false;
        }
        BasePlayerData baseplayerdata = getPlayerData();
        // The player behind this data must be a TvVideoData, or the cast on the next line throws
        // ClassCastException. It receives the old name, the new name and the start position.
        baseplayerdata.clearCompleted();
        ((TvVideoData)baseplayerdata.getPlayer()).switchDefinition(currentVideoInfo, baseplayerdata.getDefinitionName(), s, baseplayerdata.getStartPosition());
        // Only names that TVMediaPlayerUtils treats as user-selectable are saved as the preferred
        // definition.
        if (TVMediaPlayerUtils.isUserSelectableDefinition(s))
            PlayDefinitionUtils.saveDefinition(s, appContext);
        else
            baseplayerdata.getPlayer().isProjection();
        // The cast definition is only updated when the current media is played for a projection.
        if (baseplayerdata.getPlayer().isProjection())
            CastDefinition.setLastDefinition(s);
        // With flag true, as for a preview, the pay and login checks are skipped and the switch
        // goes straight to the session.
        if (!flag)
        {
            if (TVMediaPlayerUtils.needPayForDefinition(getPlayerData(), s))
            {
                sendEventWithTrue("pay_def_need_pay", new Object[0]);
                SwitchResult.setResult(switchresult, 2, "Need Pay");
                TVCommonLog.i("MediaPlayerManager", "switchDefinition: Need Pay");
                return false;
            }
            if (TVMediaPlayerUtils.needLoginForDefinition(getPlayerData(), s))
            {
                sendEventWithTrue("pay_def_need_login", new Object[0]);
                SwitchResult.setResult(switchresult, 4, "Need Login");
                TVCommonLog.i("MediaPlayerManager", "switchDefinition: Need Login");
                return false;
            }
        }
        currentSession().switchDefinition(s);
        SwitchResult.setResult(switchresult, 0, "Success");
        return true;
    }

    @Deprecated
    public String getDefinitionName()
    {
        return getPlayerData().getDefinitionName();
    }

    public boolean isIdleState2()
    {
        return getSession().matches(new MediaState[] {
            MediaState.PREPARING, MediaState.PRE_AD_PREPARING
        });
    }

    /**
     * Returns 0 when the session has no player data, so it can be called before anything has been
     * opened.
     */
    public long getPlayPosition()
    {
        BasePlayerData baseplayerdata = getPlayerData();
        if (baseplayerdata != null)
            return baseplayerdata.getRawPosition();
        else
            return 0L;
    }

    public boolean isFullScreenFlag()
    {
        return fullScreenFlag;
    }

    /**
     * Skipped while the session's overall state is IDLE. A null argument counts as true, so
     * subtitles are hidden only when false is passed explicitly.
     */
    public void updateReportStopParams(Boolean boolean1)
    {
        MediaPlayerSession mediaplayersession = currentSession();
        if (!mediaplayersession.getOverallState().isAnyOf(new OverallState[] {
    OverallState.IDLE
}))
        {
            mediaplayersession.getPlayerSession().getPlayer().setSubtitleVisible(boolean1 == null || boolean1.booleanValue());
            mediaplayersession.applyReportParams();
        }
    }

    /**
     * Returns the current info's pay status, or 8 when no info is set.
     */
    @Deprecated
    public int getPlayerState()
    {
        if (currentVideoInfo != null)
            return currentVideoInfo.getPayStatus();
        else
            return 8;
    }

    @Deprecated
    public boolean isShowingAd()
    {
        return currentSession().isShowingAd();
    }

    /**
     * Pushes the current collection, together with the shared reportParams, into the session's
     * media again and then applies the report params. It returns early while the session is IDLE,
     * or when the info, its collection or its current video is missing. reportParams is created if
     * it is still null.
     */
    public void updateReportParams(Boolean boolean1)
    {
        MediaPlayerSession mediaplayersession = currentSession();
        if (mediaplayersession.getOverallState().isAnyOf(new OverallState[] {
    OverallState.IDLE
}))
            return;
        MediaInfo mediainfo = currentVideoInfo;
        if (mediainfo == null)
        {
            TVCommonLog.w("MediaPlayerManager", "updateReportParams: can't update! missing video info");
            return;
        }
        VideoCollection videocollection = (VideoCollection)mediainfo.getOrCreateCollection();
        if (videocollection == null)
        {
            TVCommonLog.w("MediaPlayerManager", "updateReportParams: can't update! missing video collection");
            return;
        }
        Video video = videocollection.getCurrentVideo();
        if (video == null)
        {
            TVCommonLog.w("MediaPlayerManager", "updateReportParams: can't update! missing current video");
            return;
        }
        if (reportParams == null)
            reportParams = new JSONObject();
        // The same null-as-true rule as updateReportStopParams applies to the subtitle flag below.
        PlayerApi playerapi = mediaplayersession.getCurrentMedia();
        playerapi.loadCollectionAndPlay(mediainfo, videocollection, video, reportParams, true);
        playerapi.setSubtitleVisible(boolean1 == null || boolean1.booleanValue());
        mediaplayersession.getPlayerSession().setPlayerSource(playerapi);
        mediaplayersession.applyReportParams();
    }

    public PlaySpeed getPlaySpeed()
    {
        return getPlayerData().getPlaySpeed();
    }

    /**
     * True only when both the overall state and the media state are idle. isIdleOrCompleted is the
     * looser check that accepts either one.
     */
    @Deprecated
    public boolean isIdle()
    {
        return getOverallState().isAnyOf(new OverallState[] {
            OverallState.IDLE
        }) && getSession().matches(MediaState.IDLE);
    }

    /**
     * Puts one key into the shared reportParams, creating the object on first use. Keys survive
     * until an open for a different info clears them in openMediaPlayerInternal.
     */
    public void updateReportString2(String s, Object obj)
    {
        TVCommonLog.i("MediaPlayerManager", (new StringBuilder()).append("updateReportString: ").append(s).append(" - ").append(obj).toString());
        if (reportParams == null)
            reportParams = new JSONObject();
        TvVideoUtils.putJsonOpt(reportParams, s, obj);
    }

    /**
     * The cast assumes the session's controller is a PlaybackContext. Many getters below go
     * through this method and inherit that assumption.
     */
    public PlaybackContext getPlayerData()
    {
        return (PlaybackContext)currentSession().getPlayerController();
    }

    public boolean isVipOnly()
    {
        return getPlayerData().isVipOnly();
    }

    /**
     * Merges every key of the given object into the shared reportParams, creating reportParams on
     * first use.
     */
    public void updateReportJson(JSONObject jsonobject)
    {
        TVCommonLog.i("MediaPlayerManager", "updateReportString() called");
        if (reportParams == null)
            reportParams = new JSONObject();
        TvVideoUtils.mergeJsonWithLog(true, reportParams, jsonobject);
    }

    /**
     * Returns the session's current position, not the duration that getPlayerDuration gives.
     * seekToHistory only checks that this value is above zero.
     */
    @Deprecated
    public long getDuration()
    {
        return currentSession().getCurrentPosition();
    }

    public void seekToRangeNoSave(long l, long l1)
    {
        seekToRange(l, l1, false);
    }

    public long getPlayerDuration()
    {
        return currentSession().getDuration();
    }

    /**
     * Opens item i of the current collection, giving it s as its name when it has none. It refuses
     * a negative index, an empty s, a missing info or collection, or an index past the end of the
     * list. When an error array is passed, an unnamed item whose status is non-zero and which is
     * not pre-play gets the unavailable text in as[0] and is refused.
     */
    public boolean openNextVideoAt(int i, String s, String as[])
    {
        if (i < 0)
            return false;
        if (TextUtils.isEmpty(s))
            return false;
        PlayerVideoInfo playervideoinfo = getCurrentVideoInfo();
        if (playervideoinfo == null)
            return false;
        VideoCollection videocollection = playervideoinfo.getOrCreateCollection();
        if (videocollection == null)
            return false;
        List list = videocollection.items;
        if (list != null && list.size() > i)
        {
            Video video = (Video)list.get(i);
            if (as != null && video != null && TextUtils.isEmpty(video.name) && video.status != 0 && !video.isPrePlay)
            {
                as[0] = appContext.getString(R.string.videoUnavailableTip);
                return false;
            }
            // A null item, an unnamed item or the shared LineUtils.EMPTY_VIDEO instance is
            // replaced in the list by a fresh Video. That way the name set below never lands on
            // the shared instance.
            if (video == null || TextUtils.isEmpty(video.name) || video == LineUtils.EMPTY_VIDEO)
            {
                video = new Video();
                list.set(i, video);
            }
            if (TextUtils.isEmpty(video.name))
                video.name = s;
            // The video becomes current in the collection before openMediaPlayer runs, because
            // that method reads it back through getCurrentVideo.
            videocollection.setCurrentVideo(video);
            return openMediaPlayer(playervideoinfo, null, as);
        }
        return false;
    }

    public MediaPlayerSession currentSession()
    {
        return sessionManager.getCurrentSession();
    }

    public void reportError(int i, int j, String s)
    {
        currentSession().reportError(i, j, s);
    }

    /**
     * Sets the skip range from the video's head and tail times, which are parsed as seconds with 0
     * as the fallback and converted to milliseconds; for example, 90 and 120 become 90000 and
     * 120000. It needs getDuration and getPlayTime both above zero and a current video. When the
     * title-skip setting is off, the range sent is 0 to 0.
     */
    public void seekToHistory(boolean flag)
    {
        long l = getDuration();
        long l1 = getPlayTime();
        if (l > 0L && l1 > 0L)
        {
            Video video = getVideo();
            if (video != null)
            {
                TimeUnit timeunit = TimeUnit.SECONDS;
                long l2 = timeunit.toMillis(TimeUtils2.parseLong(video.headTime, 0L));
                long l3 = timeunit.toMillis(TimeUtils2.parseLong(video.tailTime, 0L));
                // The method returns only when both values are negative. A single negative value
                // is still passed on to the session.
                if (l2 < 0L && l3 < 0L)
                    return;
                if (TVMediaPlayerUtils.shouldSkipVideoTitle(MediaPlayerLifecycleManager.getInstance().getCurrentContext()))
                    seekToRange(l2, l3, flag);
                else
                    seekToRange(0L, 0L, flag);
            }
        }
    }

    public UrlVideoInfo getVideoCollectionInfo()
    {
        MediaInfo mediainfo = currentVideoInfo;
        if (mediainfo != null)
            return (UrlVideoInfo)mediainfo.getUrlInfo();
        else
            return null;
    }

    /**
     * Sends the event with the manager as the first argument; sendEventWithFalse leaves the
     * manager out.
     */
    public void sendEventWithTrue(String s, Object... aobj)
    {
        sendEvent(true, s, aobj);
    }

    public void updateVideoInfo(PlayerVideoInfo playervideoinfo)
    {
        updateVideoInfoInternal(playervideoinfo, true);
    }

    @Deprecated
    public Video getVideo()
    {
        MediaInfo mediainfo = getCurrentVideoInfo();
        if (mediainfo != null)
            return (Video)mediainfo.getCurrentEpisode();
        else
            return null;
    }

    public void sendEventWithFalse(String s, Object... aobj)
    {
        sendEvent(false, s, aobj);
    }

    /**
     * Sets the current info and always sends videosUpdate, even for a null info. With flag false,
     * as in the URL and local-file opens, it stops there. With true it requests sub-videos for the
     * current episode, except when the info is null, has no episode, or is a live stream.
     */
    protected void updateVideoInfoInternal(PlayerVideoInfo playervideoinfo, boolean flag)
    {
        TVCommonLog.i("MediaPlayerManager", (new StringBuilder()).append("updateVideoInfo: changed = [").append(currentVideoInfo == playervideoinfo).append("]").toString());
        currentVideoInfo = playervideoinfo;
        sendEventWithTrue("videosUpdate", new Object[0]);
        if (!flag)
            return;
        if (playervideoinfo == null)
            TVCommonLog.w("MediaPlayerManager", "updateVideoInfo: missing videoInfo");
        else
        if (playervideoinfo.getCurrentEpisode() == null)
            TVCommonLog.w("MediaPlayerManager", "updateVideoInfo: missing current video");
        else
        if (playervideoinfo.isLiveStream())
        {
            TVCommonLog.i("MediaPlayerManager", "updateVideoInfo: is live video");
            return;
        } else
        {
            videoEventDispatcher.requestSubVideosFor(playerCallback, playervideoinfo, playervideoinfo.getCurrentEpisode());
            return;
        }
    }

    public VideoCollection getVideoCollection()
    {
        MediaInfo mediainfo = getCurrentVideoInfo();
        if (mediainfo != null)
            return (VideoCollection)mediainfo.getOrCreateCollection();
        else
            return null;
    }

    public void showPlayError()
    {
        showNetworkError(currentSession(), null);
    }

    /**
     * The current download speed in KB/s, as the session's player reports it (the player data
     * holds no speed).
     */
    @Deprecated
    public int getPlayerDataId()
    {
        return currentSession().getCurrentDownloadSpeed();
    }

    /**
     * With an error array, the open-failed text goes into as[0] for the caller to show, and
     * nothing is reported. Without one, the session reports the missing vid itself. A non-null
     * array needs at least one slot.
     */
    public void showNetworkError(MediaPlayerSession mediaplayersession, String as[])
    {
        if (as != null)
        {
            as[0] = appContext.getString(R.string.openFailedTip);
            return;
        } else
        {
            mediaplayersession.reportVidMissing();
            return;
        }
    }

    /**
     * Unlike getPlayPosition, this has no null check on the player data.
     */
    public long getPlayTime()
    {
        return getPlayerData().getRawPosition();
    }

    public CompareState getPlayerErrorInfo()
    {
        return currentSession().getPlaybackConfig();
    }

    /**
     * Opens a file path in the current session. It skips the network check, the auth hold, report
     * params and event-bus registration that the collection open performs, and sets the info as
     * current without requesting sub-videos. Playability from pauseReasons is applied before
     * openMedia, and the scale is applied only when the open succeeds.
     */
    public boolean openLocalFile(PlayerVideoInfo playervideoinfo, String s)
    {
        if (playervideoinfo == null)
        {
            TVCommonLog.w("MediaPlayerManager", "openLocalFile: missing video info");
            return false;
        }
        if (TextUtils.isEmpty(s))
        {
            TVCommonLog.w("MediaPlayerManager", "openLocalFile: missing file path");
            return false;
        }
        if (!prepareOpen())
            return false;
        updateVideoInfoInternal(playervideoinfo, false);
        MediaPlayerSession mediaplayersession = currentSession();
        PlayerApi playerapi = mediaplayersession.getCurrentMedia();
        playerapi.prepareVideo(playervideoinfo, s);
        onPlayableChanged(pauseReasons.isActive());
        boolean flag = mediaplayersession.openMedia(playerapi, LoadStrategy.forNone());
        if (flag)
            mediaplayersession.applyPlayerScale();
        return flag;
    }

    public BasePlayerData getPlayerHelper()
    {
        return currentSession().getPlayerSession();
    }

    public boolean openVideo(PlayerVideoInfo playervideoinfo)
    {
        return openMediaPlayer(playervideoinfo, null, null);
    }

    public long getPlayerRemainTime()
    {
        return getPlayerData().getBufferedPosition();
    }

    public boolean openMediaPlayer(PlayerVideoInfo playervideoinfo)
    {
        return openMediaPlayer(playervideoinfo, null, null);
    }

    public boolean openMediaPlayer(PlayerVideoInfo playervideoinfo, JSONObject jsonobject)
    {
        return openMediaPlayer(playervideoinfo, jsonobject, null);
    }

    public String getPlayerVid()
    {
        return getPlayerData().getVid();
    }

    /**
     * Main collection open. A false return means the open was refused, while true can also mean
     * the open is held for auth and will be finished later by AuthRefreshTask.onResult.
     */
    public boolean openMediaPlayer(PlayerVideoInfo playervideoinfo, JSONObject jsonobject, String as[])
    {
        stopAndUnregister();
        if (!prepareOpen())
            return false;
        // With no network, the info is stored as both current and pending, the session reports
        // ready and the started sessions are recycled. reopenMediaPlayer can later use the stored
        // info.
        if (!NetworkUtils.isNetworkConnected(appContext))
        {
            currentVideoInfo = playervideoinfo;
            pendingVideoInfo = playervideoinfo;
            currentSession().reportPlayerReady();
            TVCommonLog.w("MediaPlayerManager", "openMediaPlayer: network is not available!");
            showErrorState();
            return false;
        }
        // Each missing piece (info, collection, current video or vid) goes through
        // showNetworkError, which fills as[0] when the caller gave an array and otherwise reports
        // to the session.
        if (playervideoinfo == null)
        {
            TVCommonLog.w("MediaPlayerManager", "openMediaPlayer: missing videoInfo");
            showNetworkError(currentSession(), as);
            return false;
        }
        VideoCollection videocollection = playervideoinfo.getOrCreateCollection();
        if (videocollection == null)
        {
            TVCommonLog.w("MediaPlayerManager", "openMediaPlayer: missing collection");
            showNetworkError(currentSession(), as);
            return false;
        }
        Video video = videocollection.getCurrentVideo();
        if (video == null)
        {
            TVCommonLog.w("MediaPlayerManager", "openMediaPlayer: missing video");
            showNetworkError(currentSession(), as);
            return false;
        }
        // PrePlayVideo items may arrive without a vid; handlePrePlayForOpening deals with them
        // later in openMediaPlayerInternal.
        if (!(video instanceof PrePlayVideo) && TextUtils.isEmpty(video.getVid()))
        {
            TVCommonLog.w("MediaPlayerManager", "openMediaPlayer: missing vid");
            showNetworkError(currentSession(), as);
            return false;
        }
        openMediaPlayerInfo(playervideoinfo, videocollection, video);
        // Only VIP users are held for an auth refresh. When startAuthRefresh declines,
        // cancelAuthRefresh(true) clears the task without reporting a time, and the open continues
        // at once. Non-VIP users with an expired session only have the failure reported.
        if (UserAccountInfoServer.getInstance().getUserInfo().isVipUser())
        {
            cancelAuthRefresh(false);
            authRefreshTask = new AuthRefreshTask(playervideoinfo, videocollection, video, jsonobject, as);
            if (authRefreshTask.startAuthRefresh())
                return true;
            cancelAuthRefresh(true);
        } else
        if (UserAccountInfoServer.getInstance().getUserInfo().isSessionExpired())
        {
            AdSession.reportAuthRefreshFailed();
        }
        return openMediaPlayerInternal(playervideoinfo, videocollection, video, jsonobject, as);
    }

    @Deprecated
    public int getPlayerQuality()
    {
        // Returns the loaded position narrowed to int. Values above Integer.MAX_VALUE do not fit
        // and wrap around.
        return (int) getPlayerData().getLoadedPosition();
    }

    public boolean openMediaPlayerSimple(PlayerVideoInfo playervideoinfo)
    {
        return openMediaPlayerByUrl(playervideoinfo, null);
    }

    @Override
    public Matcher2 getSession()
    {
        return currentSession().getMediaStateFlags();
    }

    /**
     * Opens a plain URL video. Its first checks run before prepareOpen, so a refusal for missing
     * info, no network or a non-displayable content type leaves the scene unchanged; the
     * non-displayable case also passes the content type to the session. With no network the info
     * is kept as current and pending, but the started sessions are not recycled.
     */
    public boolean openMediaPlayerByUrl(PlayerVideoInfo playervideoinfo, JSONObject jsonobject)
    {
        if (playervideoinfo == null)
        {
            TVCommonLog.w("MediaPlayerManager", "openMediaPlayerByUrl: missing video info");
            return false;
        }
        BaseUrlVideoInfo baseurlvideoinfo = (UrlVideoInfo)playervideoinfo.getUrlInfo();
        if (baseurlvideoinfo == null)
        {
            TVCommonLog.w("MediaPlayerManager", "openMediaPlayerByUrl: missing url info");
            return false;
        }
        MediaPlayerSession mediaplayersession = currentSession();
        if (!PlayerUtils.isNetworkConnected(appContext))
        {
            currentVideoInfo = playervideoinfo;
            pendingVideoInfo = playervideoinfo;
            mediaplayersession.reportPlayerReady();
            TVCommonLog.w("MediaPlayerManager", "openMediaPlayerByUrl: network is not available!");
            return false;
        }
        BaseUrlVideoInfo.ContentType contenttype = baseurlvideoinfo.contentType;
        if (!contenttype.isDisplayable)
        {
            mediaplayersession.switchContentType(contenttype);
            TVCommonLog.w("MediaPlayerManager", "openMediaPlayerByUrl: content type is not support!");
            return false;
        }
        if (!prepareOpen())
            return false;
        updateVideoInfoInternal(playervideoinfo, false);
        // A non-null JSON replaces reportParams with a fresh object holding only its keys. With
        // null, the earlier reportParams are left as they are.
        if (jsonobject != null)
            TvVideoUtils.mergeJsonWithLog(true, reportParams = new JSONObject(), jsonobject);
        MediaPlayerLifecycleManager.getInstance().setMediaPlayerScene(MediaPlayerConstants.PlayerScene.SHOW);
        PlayerApi playerapi = mediaplayersession.getCurrentMedia();
        playerapi.loadUrlVideo(playervideoinfo, baseurlvideoinfo, jsonobject);
        // Auto play and ad-free are both turned off on the info after the URL has been loaded into
        // the media.
        playervideoinfo.setAutoPlay(false);
        playervideoinfo.setAdFree(false);
        onPlayableChanged(pauseReasons.isActive());
        boolean flag = mediaplayersession.openMedia(playerapi, LoadStrategy.forNone());
        if (flag)
            mediaplayersession.applyPlayerScale();
        return flag;
    }

    @Override
    public OverallState getOverallState()
    {
        return currentSession().getOverallState();
    }

    public PlayerVideoInfo getCurrentVideoInfo()
    {
        return currentVideoInfo;
    }

    /**
     * The info of an open still waiting (no network, or held for auth), or null.
     */
    public PlayerVideoInfo getPendingVideoInfo()
    {
        return pendingVideoInfo;
    }

    /**
     * Loads the collection into the current session's media, then either promotes a matching
     * preloaded session or opens the current one. Callers must have already checked the info,
     * collection and video, because they are used here without checks. When
     * handlePrePlayForOpening returns false the method ends with true, since the history event has
     * been sent instead of opening.
     */
    public boolean openMediaPlayerInternal(PlayerVideoInfo playervideoinfo, VideoCollection videocollection, Video video, JSONObject jsonobject, String as[])
    {
        EvmeDor.trackEvent("event_on_mgr_open_media_player");
        AppInitHelper.getInstance().setGaldaZoPlay(false);
        TVCommonLog.i("MediaPlayerManager", (new StringBuilder()).append("openMediaPlayerInternal: currentVid = [").append(video.name).append("]").toString());
        registerEventBus();
        MediaPlayerSession mediaplayersession = currentSession();
        if (!handlePrePlayForOpening(playervideoinfo, video))
            return true;
        // Every key is removed only when this info is not the pending one. A reopen of the same
        // info, including after a no-network refusal, keeps its earlier keys, while a new info
        // starts empty. Removing through the iterator keeps the same JSONObject instance.
        if (reportParams == null)
            reportParams = new JSONObject();
        else
        if (pendingVideoInfo != playervideoinfo)
        {
            Iterator iterator = reportParams.keys();
            do
            {
                if (!iterator.hasNext())
                    break;
                iterator.next();
                iterator.remove();
            } while (true);
        }
        if (jsonobject != null)
            TvVideoUtils.mergeJsonWithLog(true, reportParams, jsonobject);
        // auto_play is written after the caller's JSON has been merged, so it overrides any
        // auto_play key that JSON carried.
        updateReportString2("auto_play", AutoPlayWatcher.getInstance().isAutoPlayAllowed() ? "1" : "0");
        PlayerApi playerapi = mediaplayersession.getCurrentMedia();
        playerapi.loadCollection(playervideoinfo, videocollection, video, reportParams);
        AdRequestManager.getInstance().loadAd(playervideoinfo, playerapi);
        // With ads enabled, any preload task is cleared. Without ads, it is cleared only when CGI
        // preload is supported and isUsePreloadCgi rejects this cover, URL, account and DRM
        // setting.
        if (playerapi.isAdEnabled())
        {
            VODPreloadManager.getInstance().clearPreloadTask();
        } else
        {
            boolean flag = VODPreloadManager.getInstance().isUsePreloadCgi(playerapi.getCoverId(), playerapi.getCoverUrl(), UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo(), playerapi.isDrmEnabled());
            if (AndroidNDKSyncHelper.isSupportCgiPreload() && !flag)
                VODPreloadManager.getInstance().clearPreloadTask();
        }
        // The buffered position and subtitle are reset and the info becomes pending before a
        // session is chosen. The next open compares against pendingVideoInfo.
        playervideoinfo.bufferedPosition = 0L;
        playervideoinfo.clearSubtitle();
        pendingVideoInfo = playervideoinfo;
        // A started session stored by a preload for the same media is taken out of the store. It
        // is used only when its state is not ERROR, IDLE or COMPLETED; otherwise it is recycled
        // and the current session opens normally below.
        MediaPlayerSession preloadedsession = sessionManager.takeStartedSession(playerapi);
        if (preloadedsession != null)
            if (!preloadedsession.getMediaStateFlags().matches(new MediaState[] {
    MediaState.ERROR, MediaState.IDLE, MediaState.COMPLETED
}))
            {
                TVCommonLog.i("MediaPlayerManager", "openMediaPlayer: preloaded!");
                EvmeDor.trackEvent("event_mgr_use_preloaded_media_player");
                PreloadDebugToast.showMatchedToast(playerapi);
                // The old controller is captured before the swap, so that onStart can receive the
                // previous data alongside the promoted data.
                BasePlayerData previousdata = mediaplayersession.getPlayerController();
                // After this line, every currentSession() call made by any method of the manager
                // refers to the promoted session.
                sessionManager.setCurrentSession(preloadedsession);
                preloadedSession = preloadedsession;
                BasePlayerData preloadeddata = preloadedsession.getPlayerSession();
                if (preloadeddata.isRendering())
                    EvmeDor.trackEvent("event_mgr_rendered_after_open");
                // The promoted data takes the media loaded in this open, so the report params and
                // ad settings of this open replace those of the preload. It is then made visible
                // and started, undoing the hidden, paused state the preload left behind.
                preloadeddata.setPlayerSource(playerapi);
                preloadedsession.applyReportParams();
                updateOverallStateParam(preloadeddata);
                updateContinuePlayParam(preloadeddata);
                String s = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerOldTypeName();
                preloadeddata.getPendingTask().onStart(s, preloadeddata, previousdata);
                preloadeddata.setVisible(true);
                preloadedsession.start();
                preloadedsession.applyPlayerScale();
                onPlayableChanged(pauseReasons.isActive());
                return true;
            } else
            {
                TVCommonLog.i("MediaPlayerManager", "openMediaPlayer: background player is in illegal state");
                sessionManager.recycleSession(preloadedsession);
            }
        EvmeDor.trackEvent("event_mgr_real_open_media_player");
        // No usable preload: the marker is cleared, playability is applied and the media is made
        // visible before the current session opens it.
        preloadedSession = null;
        onPlayableChanged(pauseReasons.isActive());
        playerapi.setVisible(true);
        boolean flag1 = mediaplayersession.openMedia(playerapi, LoadStrategy.forNone());
        if (flag1)
            mediaplayersession.applyPlayerScale();
        // The config updates and pending-task hooks run even when openMedia failed. Here onStart
        // receives null as the previous data, unlike in the promotion branch.
        BasePlayerData baseplayerdata = mediaplayersession.getPlayerSession();
        updateOverallStateParam(baseplayerdata);
        updateContinuePlayParam(baseplayerdata);
        baseplayerdata.getPendingTask().onPlayerOpen(baseplayerdata);
        String s1 = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerOldTypeName();
        baseplayerdata.getPendingTask().onStart(s1, baseplayerdata, null);
        return flag1;
    }

    @Override
    @Deprecated
    public String getTitle()
    {
        String s = getPlayerData().getCoverId();
        if (!TextUtils.isEmpty(s))
            return s;
        MediaInfo mediainfo = getCurrentVideoInfo();
        if (mediainfo != null)
            return mediainfo.getEpisodeTitle();
        else
            return "";
    }

    public MediaPlayerSession getPreloadedSession()
    {
        return preloadedSession;
    }

    public UrlVideoInfo getCurrentVideoInfoOrNull()
    {
        MediaInfo mediainfo = currentVideoInfo;
        return mediainfo != null ? (UrlVideoInfo)mediainfo.getUrlInfo() : null;
    }

    @Override
    @Deprecated
    public String getSubtitle()
    {
        String s = getPlayerData().getCollectionId();
        if (!TextUtils.isEmpty(s))
            return s;
        MediaInfo mediainfo = getCurrentVideoInfo();
        if (mediainfo != null)
            return mediainfo.getCollectionId();
        else
            return "";
    }

    public boolean openNext(boolean flag)
    {
        return openNextVideo(flag, false);
    }

    /**
     * Moves the collection to the next video and opens it. flag is passed to getNextVideo as the
     * cycle option, and flag1 routes the open through autoReopenMediaPlayer. A live item handled
     * by a DetailCoverPlayModel goes to that model's seamless refresh, and the method returns
     * false without opening.
     */
    public boolean openNextVideo(boolean flag, boolean flag1)
    {
        TVCommonLog.i("MediaPlayerManager", (new StringBuilder()).append("openNext\uff0ccycle:").append(flag).append(" isAutoOpen = ").append(flag1).toString());
        PlayerVideoInfo playervideoinfo = currentVideoInfo;
        if (playervideoinfo == null)
        {
            TVCommonLog.i("MediaPlayerManager", "openNext: missing video info");
            return false;
        }
        Video video = playervideoinfo.getNextVideo(flag);
        if (video == null)
        {
            TVCommonLog.i("MediaPlayerManager", "openNext: no next");
            return false;
        }
        if (DetailPageUtils.isLiveVideoItem(video))
        {
            TVCommonLog.i("MediaPlayerManager", (new StringBuilder()).append("openNext: refresh with recommend cover: ").append(video.coverId).append(", title: ").append(video.title).toString());
            BasePlayModel baseplaymodel = PlayModelStorage.getCurrentModel();
            if (baseplaymodel instanceof DetailCoverPlayModel)
            {
                ((DetailCoverPlayModel)baseplaymodel).refreshSeamlessly(video.coverId, video.name, true);
                return false;
            }
        }
        // The collection is updated before the availability check, so a video refused just below
        // still remains current.
        playervideoinfo.getOrCreateCollection().setCurrentVideo(video);
        TVCommonLog.i("MediaPlayerManager", (new StringBuilder()).append("cid title=").append(playervideoinfo.getDisplayTitle()).toString());
        TVCommonLog.i("MediaPlayerManager", (new StringBuilder()).append("nextVideo=").append(video.name).append(" | ").append(video.title).toString());
        // A non-zero status on a video that is not pre-play is refused, with a toast and an error
        // report sent to the current session.
        if (video.status != 0 && !video.isPrePlay)
        {
            TvToastUtil.showToast(appContext, appContext.getString(R.string.videoUnavailableTip), 1);
            currentSession().reportError(50101, 1300080, "");
            return false;
        }
        // Resets the start position so the new video plays from its beginning instead of a stored
        // position.
        playervideoinfo.setLastPosition(0L);
        if (flag1)
            return autoReopenMediaPlayer();
        return openVideo(playervideoinfo);
    }

    public void recyclePreloadedPlayers()
    {
        sessionManager.recycleAllStarted();
    }

    /**
     * Mirrors openNextVideo for the previous video, without the live-item handoff or the
     * auto-reopen path. A refused video likewise stays current in the collection.
     */
    public boolean openPrev(boolean flag)
    {
        TVCommonLog.i("MediaPlayerManager", (new StringBuilder()).append("openPrev: isCycle = [").append(flag).append("]").toString());
        PlayerVideoInfo playervideoinfo = currentVideoInfo;
        if (playervideoinfo == null)
        {
            TVCommonLog.i("MediaPlayerManager", "openNext: missing video info");
            return false;
        }
        Video video = playervideoinfo.getPreviousVideo(flag);
        if (video == null)
            return false;
        playervideoinfo.getOrCreateCollection().setCurrentVideo(video);
        TVCommonLog.i("MediaPlayerManager", (new StringBuilder()).append("cid title=").append(playervideoinfo.getDisplayTitle()).toString());
        TVCommonLog.i("MediaPlayerManager", (new StringBuilder()).append("nextVideo=").append(video.name).append(" | ").append(video.title).toString());
        if (video.status != 0 && !video.isPrePlay)
        {
            TvToastUtil.showToast(appContext, appContext.getString(R.string.videoUnavailableTip), 1);
            currentSession().reportError(50101, 1300080, "");
            return false;
        }
        playervideoinfo.setLastPosition(0L);
        return openVideo(playervideoinfo);
    }

    public boolean isStarted()
    {
        return getOverallState().isAnyOf(new OverallState[] {
            OverallState.STARTED
        });
    }

    public boolean isPlayerPlaying()
    {
        return currentSession().isPlaying();
    }

    public boolean pausePlayback()
    {
        return currentSession().pausePlayback();
    }

    /**
     * Only the current session may set the full-screen flag; calls made for any other session are
     * ignored.
     */
    @Override
    public void bindData(MediaPlayerSession mediaplayersession, boolean flag)
    {
        if (mediaplayersession == currentSession())
            setFullScreenFlag(flag);
    }

    /**
     * Stops without saving history, with false as the second stop flag, and then sets the scene to
     * IDLE.
     */
    public void resetMediaPlayerScene()
    {
        stopPlayer(false, false);
        MediaPlayerLifecycleManager.getInstance().setMediaPlayerScene(MediaPlayerConstants.PlayerScene.IDLE);
    }

    /**
     * Whether the player scene is SHOW, as TVMediaPlayerMgr.isShowPlayerScene answers for its
     * player; here the scene is the one MediaPlayerLifecycleManager keeps, which the open paths
     * set to SHOW and resetMediaPlayerScene sets back to IDLE.
     */
    public boolean isShowPlayerScene()
    {
        return MediaPlayerLifecycleManager.getInstance().getMediaPlayerScene() == MediaPlayerConstants.PlayerScene.SHOW;
    }

    /**
     * Pauses by user only while the root view reports full screen; otherwise it logs and returns
     * false.
     */
    public boolean pauseMediaPlayerByUser()
    {
        if (!isFullScreen())
        {
            TVCommonLog.w("MediaPlayerManager", "pauseMediaPlayerByUser: full screen!");
            return false;
        }
        return currentSession().pauseByUser();
    }

    /**
     * Restores the last scene only when the current scene is LEAVE, as attach sets it, and the
     * last scene was neither LEAVE nor EXIT. For example, with SHOW as the last scene and LEAVE as
     * the current one, the scene returns to SHOW.
     */
    @Override
    public void refresh()
    {
        TVCommonLog.i("MediaPlayerManager", "resumeMediaPlayer~~");
        MediaPlayerConstants.PlayerScene playerscene = MediaPlayerLifecycleManager.getInstance().getMediaPlayerScene();
        MediaPlayerConstants.PlayerScene playerscene1 = MediaPlayerLifecycleManager.getInstance().getLastMediaPlayerScene();
        if (playerscene == MediaPlayerConstants.PlayerScene.LEAVE && playerscene1 != MediaPlayerConstants.PlayerScene.LEAVE && playerscene1 != MediaPlayerConstants.PlayerScene.EXIT)
            MediaPlayerLifecycleManager.getInstance().setMediaPlayerScene(playerscene1);
    }

    /**
     * Reopens the current info only when the pre-auth data marks an incentive-ad vid whose ad
     * right has not been used. Missing player data, pre-auth data or incentive info, or any other
     * combination of the two flags, is only logged.
     */
    public void incentiveAdReopen()
    {
        PlaybackContext playbackcontext = getPlayerData();
        if (playbackcontext == null)
        {
            TVCommonLog.i("MediaPlayerManager", "incentiveAdReopen playerData is null!");
            return;
        }
        PreAuthData preauthdata = playbackcontext.getPreAuthData();
        if (preauthdata != null)
        {
            IncentiveAdInfo incentiveadinfo = preauthdata.incentive_ad;
            if (incentiveadinfo != null)
            {
                if (incentiveadinfo.is_incentive_ad_vid && !incentiveadinfo.is_use_ad_right)
                {
                    openVideo(currentVideoInfo);
                    return;
                } else
                {
                    TVCommonLog.i("MediaPlayerManager", (new StringBuilder()).append("incentiveAdReopen ignore! is_incentive_ad_vid = ").append(preauthdata.incentive_ad.is_incentive_ad_vid).append(",is_use_ad_right=").append(preauthdata.incentive_ad.is_use_ad_right).toString());
                    return;
                }
            }
        }
        TVCommonLog.i("MediaPlayerManager", "incentiveAdReopen preAuthData is null!");
    }

    /**
     * Opens a video in a spare session that stays hidden and paused, and stores it keyed by its
     * media so that openMediaPlayerInternal can promote it later. It is refused when the preload
     * config declines, the started store is full, the call is off the main thread, a non-pre-play
     * video has no name, the user is VIP, or handlePrePlayForPreloading returns false.
     */
    public boolean preloadMediaPlayer(PlayerVideoInfo playervideoinfo, VideoCollection videocollection, Video video, JSONObject jsonobject)
    {
        if (!PreloadConfig.shouldPreload(currentSession()))
            return false;
        if (sessionManager.isStartedFull())
            return false;
        if (!MainThreadChecker.isMainThread())
            return false;
        String s = video.name;
        if (!(video instanceof PrePlayVideo) && TextUtils.isEmpty(s))
            return false;
        if (UserAccountInfoServer.getInstance().getUserInfo().isVipUser())
            return false;
        if (!handlePrePlayForPreloading(playervideoinfo, video))
            return false;
        TVCommonLog.i("MediaPlayerManager", (new StringBuilder()).append("preloadMediaPlayer: vid = [").append(video.name).append("]").toString());
        // The preload's report JSON is a new object that merges the shared reportParams first and
        // the given JSON second, so reportParams itself is left unchanged.
        JSONObject jsonobject1 = new JSONObject();
        TvVideoUtils.mergeJson(jsonobject1, reportParams);
        TvVideoUtils.mergeJson(jsonobject1, jsonobject);
        if (MediaPlayerLifecycleManager.getInstance().getScreenOnStatus() && video.index == 1)
            TvVideoUtils.updatePlayStartTime(playervideoinfo);
        playervideoinfo.setAdEnabled(videocollection.payType != 8);
        // The object returned by getCurrentMedia receives this load. It then serves as the key for
        // hasStartedSession and storeStartedSession, and supplies the cover id passed to
        // clearStartedSessions.
        PlayerApi playerapi = currentSession().getCurrentMedia();
        playerapi.loadCollection(playervideoinfo, videocollection, video, jsonobject1);
        // Media already preloaded is reported as success, and no second session is opened for it.
        if (sessionManager.hasStartedSession(playerapi))
        {
            TVCommonLog.i("MediaPlayerManager", "preloadMediaPlayer: preloaded before!");
            return true;
        }
        sessionManager.clearStartedSessions(playerapi.getCoverId());
        MediaPlayerSession preloadsession = sessionManager.obtainIdleSession();
        // The media is marked as switching source and hidden, and the load strategy becomes its
        // listener, all before the spare session opens it.
        playerapi.setSourceSwitching(true);
        playerapi.setVisible(false);
        LoadStrategy loadstrategy = PlayerLoadManager.getInstance().getLoadStrategy();
        playerapi.setListener(loadstrategy);
        // On success, the pending task receives the current session's controller, overall state
        // and strategy; the spare session is then paused and stored. On failure, the spare session
        // is recycled and false is returned.
        if (preloadsession.openMedia(playerapi, loadstrategy))
        {
            BasePlayerData baseplayerdata = preloadsession.getPlayerSession();
            MediaPlayerSession mediaplayersession = currentSession();
            baseplayerdata.getPendingTask().onPlayerOpenDetailed(baseplayerdata, mediaplayersession.getPlayerController(), mediaplayersession.getOverallState(), loadstrategy);
            preloadsession.pausePlayback();
            sessionManager.storeStartedSession(playerapi, preloadsession);
            PreloadDebugToast.showPreloadedToast(playerapi);
            return true;
        } else
        {
            sessionManager.recycleSession(preloadsession);
            return false;
        }
    }

    @Override
    public boolean isFull()
    {
        return isFullScreen();
    }

    /**
     * Sets forbidH5, which is enough on its own to make isLoading true. The log runs only when the
     * value actually changes.
     */
    @Override
    public void setFull(boolean flag)
    {
        if (flag != forbidH5)
        {
            TVCommonLog.i("MediaPlayerManager", (new StringBuilder()).append("setForbidH5() called with: forbidH5 = [").append(flag).append("]").toString());
            forbidH5 = flag;
        }
    }

    /**
     * Steps one index down. From index 0 it asks for -1, and switchDefinitionAt reports Overflow
     * if no named entry comes back.
     */
    public boolean switchDefinitionDown(SwitchResult switchresult)
    {
        Definition definition = getPlayerData().getDefinition();
        if (definition != null)
        {
            int i = definition.currentIndex();
            if (i != -1)
                return switchDefinitionAt(switchresult, definition, i - 1);
        }
        SwitchResult.setResult(switchresult, 1, "VideoInfo Invalid");
        return false;
    }

    /**
     * Works like preloadMediaPlayer with these differences. A disabled prefetch is reported with
     * stability code 5 and refused first. flag lets a full started store pass. The name check
     * applies to pre-play videos too. Media whose cover id equals the current controller's cover
     * id is refused, and the play start time and ad setting are not touched.
     */
    public boolean preloadMediaPlayerForce(PlayerVideoInfo playervideoinfo, VideoCollection videocollection, Video video, JSONObject jsonobject, boolean flag)
    {
        if (PlayerStabilityHelper.isPrefetchDisabled())
        {
            TVCommonLog.i("MediaPlayerManager", "preloadMediaPlayer but disable prefetch return");
            PlayEventReporter.reportStability(5);
            return false;
        }
        if (!PreloadConfig.shouldPreload(currentSession()))
            return false;
        if (sessionManager.isStartedFull() && !flag)
            return false;
        if (!MainThreadChecker.isMainThread())
            return false;
        if (TextUtils.isEmpty(video.name))
            return false;
        if (UserAccountInfoServer.getInstance().getUserInfo().isVipUser())
            return false;
        if (!handlePrePlayForPreloading(playervideoinfo, video))
            return false;
        TVCommonLog.i("MediaPlayerManager", (new StringBuilder()).append("preloadMediaPlayer: vid = [").append(video.name).append("]").toString());
        JSONObject jsonobject1 = new JSONObject();
        TvVideoUtils.mergeJson(jsonobject1, reportParams);
        TvVideoUtils.mergeJson(jsonobject1, jsonobject);
        // The current info's last position is zeroed only for the load and then restored. For
        // example, a saved 120000 becomes 0 for loadCollection and is back at 120000 afterwards,
        // so the playing info keeps its place.
        long l = playervideoinfo.getLastPosition();
        if (playervideoinfo == currentVideoInfo)
            playervideoinfo.setLastPosition(0L);
        PlayerApi playerapi = currentSession().getCurrentMedia();
        playerapi.loadCollection(playervideoinfo, videocollection, video, jsonobject1);
        if (playervideoinfo == currentVideoInfo)
            playervideoinfo.setLastPosition(l);
        if (TextUtils.equals(playerapi.getCoverId(), currentSession().getPlayerController().getCoverId()))
            return false;
        if (sessionManager.hasStartedSession(playerapi))
        {
            TVCommonLog.i("MediaPlayerManager", "preloadMediaPlayer: preloaded before!");
            return true;
        }
        sessionManager.clearStartedSessions(playerapi.getCoverId());
        MediaPlayerSession preloadsession = sessionManager.obtainIdleSession();
        playerapi.setSourceSwitching(true);
        playerapi.setVisible(false);
        LoadStrategy loadstrategy = PlayerLoadManager.getInstance().getLoadStrategy();
        playerapi.setListener(loadstrategy);
        if (preloadsession.openMedia(playerapi, loadstrategy))
        {
            BasePlayerData baseplayerdata = preloadsession.getPlayerSession();
            MediaPlayerSession mediaplayersession = currentSession();
            baseplayerdata.getPendingTask().onPlayerOpenDetailed(baseplayerdata, mediaplayersession.getPlayerController(), mediaplayersession.getOverallState(), loadstrategy);
            preloadsession.pausePlayback();
            sessionManager.storeStartedSession(playerapi, preloadsession);
            PreloadDebugToast.showPreloadedToast(playerapi);
            return true;
        } else
        {
            sessionManager.recycleSession(preloadsession);
            return false;
        }
    }

    /**
     * When the current index is already 0, Overflow is returned; otherwise the switch targets
     * index 0.
     */
    public boolean switchDefinitionToFirst(SwitchResult switchresult)
    {
        Definition definition = getPlayerData().getDefinition();
        if (definition != null)
        {
            if (definition.currentIndex() != 0)
                return switchDefinitionAt(switchresult, definition, 0);
            SwitchResult.setResult(switchresult, 3, "Overflow");
            return false;
        } else
        {
            SwitchResult.setResult(switchresult, 1, "VideoInfo Invalid");
            return false;
        }
    }

    /**
     * Binds the event proxy, the starting info and the root view, and hands the view and proxy to
     * the session manager. sendEvent, prepareOpen and isFullScreen depend on this binding.
     */
    @Override
    public void attachTo(EventBusProxy eventbusproxy, PlayerVideoInfo playervideoinfo, MediaPlayerRootView mediaplayerrootview)
    {
        eventBusProxy = eventbusproxy;
        currentVideoInfo = playervideoinfo;
        rootView = mediaplayerrootview;
        sessionManager.bindRootView(mediaplayerrootview, eventbusproxy);
    }

    /**
     * Sets the scene to LEAVE; refresh can later restore the scene that was active before.
     */
    @Override
    public void attach()
    {
        MediaPlayerLifecycleManager.getInstance().setMediaPlayerScene(MediaPlayerConstants.PlayerScene.LEAVE);
    }

    public boolean isMediaPlayerPrepared()
    {
        return currentSession().isStateViewShown();
    }

    /**
     * Adds a pause reason keyed by obj together with its validator. Changes to the set reach
     * onPlayableChanged through the callback given in the constructor. The log runs only when put
     * returns true.
     */
    public void pauseMediaPlayer(Object obj, Validator validator)
    {
        if (pauseReasons.put(obj, validator))
            TVCommonLog.i("MediaPlayerManager", (new StringBuilder()).append("pauseMediaPlayer: added new reason -> ").append(obj).toString());
    }

    /**
     * True while at least one valid pause reason is held (the reason set is not active), so
     * playback stays held paused until the reasons are removed.
     */
    public boolean isPauseBlocked()
    {
        return !pauseReasons.isActive();
    }

    /**
     * True when H5 is forbidden, or when the current info is resumable with no refresh pending.
     * For example, forbidH5 false with a resumable info that has a refresh pending gives false.
     */
    @Override
    public boolean isLoading()
    {
        PlayerVideoInfo playervideoinfo = getCurrentVideoInfo();
        boolean flag;
        if (forbidH5 || playervideoinfo != null && playervideoinfo.isResumable() && !playervideoinfo.isRefreshPending())
            flag = true;
        else
            flag = false;
        TVCommonLog.isDebug();
        return flag;
    }

    /**
     * Whether a pay need is shown as tips in the player rather than on the pay page: the pay page
     * (H5) is forbidden for this play, the state isLoading reports (TVMediaPlayerMgr's
     * isH5Forbidden, which the old VideoCompletion read at the same point).
     */
    public boolean shouldShowPayTips()
    {
        return isLoading();
    }

    public boolean isBuffering()
    {
        return getSession().matches(MediaState.BUFFERING);
    }

    public void reopenMediaPlayer()
    {
        openVideo(currentVideoInfo);
    }

    public boolean isStopped()
    {
        return currentSession().isStopped();
    }

    /**
     * Requests sub-videos by index for the current info. Results come back through onVideoLoaded,
     * which drops them if the info has changed in the meantime.
     */
    public void loadSubVideosAt(int i)
    {
        videoEventDispatcher.requestSubVideos(playerCallback, currentVideoInfo, i);
    }

    /**
     * EventBus handler that runs on the main thread while registerEventBus has subscribed. Any
     * exception from refreshing the session's user info is logged and not rethrown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountAuthRefresh(TextSetter accountauthrefreshevent)
    {
        try
        {
            currentSession().updateUserInfo();
            TVCommonLog.i("MediaPlayerManager", "onAccountAuthRefresh updateUserInfo");
        }
        catch (Exception exception)
        {
            TVCommonLog.i("MediaPlayerManager", (new StringBuilder()).append("onAccountAuthRefresh exception ").append(exception).toString());
        }
    }

    /**
     * Returns the player data's isMuted value, the same value isTouchEnabled returns.
     */
    public boolean isSpeedAdjustable()
    {
        return getPlayerData().isMuted();
    }

    /**
     * Cycle play: the player replays the current stream over and over (the player data's looping
     * flag); the menu then offers only the play speed, and needs no video info.
     */
    public boolean isCyclePlay()
    {
        return getPlayerData().isLooping();
    }

    /**
     * Play progress in percent: the play position against the session's duration; 0 while the
     * duration is unknown.
     */
    public long getProgress()
    {
        long duration = getPlayerDuration();
        return duration > 0L ? getPlayPosition() * 100L / duration : 0L;
    }

    public void updateSubVideos(Video video)
    {
        videoEventDispatcher.requestSubVideosFor(playerCallback, currentVideoInfo, video);
    }

    /**
     * Clears the full-screen flag and starts the current session. play, resume and resumePlay all
     * end up here.
     */
    @Override
    public boolean isInteractive()
    {
        setFullScreenFlag(false);
        return currentSession().start();
    }

    /**
     * Counts as an error when either the media state is ERROR or the session holds a playback
     * config.
     */
    @Deprecated
    public boolean isError()
    {
        return getSession().matches(MediaState.ERROR) || getPlayerErrorInfo() != null;
    }

    /**
     * Always returns true; the session's seek is not checked.
     */
    public boolean seekTo(long l)
    {
        currentSession().seekTo(l);
        return true;
    }

    /**
     * Teardown order: the hold and subscription go first, then a stop without history and the IDLE
     * scene, then the sessions are released. Finally the scene becomes EXIT and the proxy is
     * dropped, so later events are not sent.
     */
    @Override
    public void onPause()
    {
        TVCommonLog.i("MediaPlayerManager", "exitMediaPlayer~~");
        stopAndUnregister();
        resetMediaPlayerScene();
        sessionManager.release();
        MediaPlayerLifecycleManager.getInstance().setMediaPlayerScene(MediaPlayerConstants.PlayerScene.EXIT);
        eventBusProxy = null;
    }

    @Deprecated
    public boolean isCompleted()
    {
        return getSession().matches(MediaState.COMPLETED);
    }

    /**
     * Removes the pause reason keyed by obj. The log runs only when remove returns the stored
     * entry.
     */
    @Override
    public void updateInfo(Object obj)
    {
        Object obj1 = pauseReasons.remove(obj);
        if (obj1 != null)
            TVCommonLog.i("MediaPlayerManager", (new StringBuilder()).append("playMediaPlayer: active reason -> ").append(obj1).toString());
    }

    /**
     * False before attachTo, while no root view is bound.
     */
    public boolean isFullScreen()
    {
        return rootView != null && rootView.isFullScreen();
    }

    public void setSomeFlag(boolean flag)
    {
        currentSession().setRootVisible(flag);
    }

    /**
     * Sets the scene to HIDE and always returns true.
     */
    @Override
    public boolean isTransitioning()
    {
        TVCommonLog.i("MediaPlayerManager", "hideWindowPlayer~~");
        MediaPlayerLifecycleManager.getInstance().setMediaPlayerScene(MediaPlayerConstants.PlayerScene.HIDE);
        return true;
    }

    public boolean isTouchEnabled()
    {
        return getPlayerData().isMuted();
    }

    /**
     * True when the overall state is IDLE or the media state is idle, completed or failed.
     * switchDefinition refuses on this check.
     */
    @Deprecated
    public boolean isIdleOrCompleted()
    {
        return getOverallState().isAnyOf(new OverallState[] {
            OverallState.IDLE
        }) || getSession().matches(new MediaState[] {
            MediaState.IDLE, MediaState.COMPLETED, MediaState.ERROR
        });
    }

    public void setKeepAlive(boolean flag)
    {
        suppressNextRefresh = flag;
    }

    public boolean isKeepAlive()
    {
        return suppressNextRefresh;
    }

    public void setTouchEnabled(boolean flag)
    {
        currentSession().setOutputMute(flag);
    }

    /**
     * Reopens the current info from position 0. When the last play completed and the
     * auto_open_ref_network config, which defaults to true, is on, the source id is first set to
     * the definition that getAutoOpenRefDefinition picks from the session's download speed, the
     * duration and the definition list.
     */
    public boolean autoReopenMediaPlayer()
    {
        BasePlayerData baseplayerdata = getPlayerData();
        MediaInfo mediainfo = currentVideoInfo;
        if (mediainfo == null)
        {
            TVCommonLog.i("MediaPlayerManager", "autoReopenMediaPlayer: missing videoInfo");
            return false;
        }
        mediainfo.setLastPosition(0L);
        if (baseplayerdata.isCompleted() && ConfigManager.getInstance().getConfigWithFlag("play_common_config", "auto_open_ref_network", true))
        {
            String s = currentVideoInfo.getSourceId();
            String s1 = PlayDefinitionUtils.getAutoOpenRefDefinition(currentSession().getCurrentDownloadSpeed(), baseplayerdata.getDuration(), baseplayerdata.getDefinition());
            currentVideoInfo.setSourceId(s1);
            openVideo(currentVideoInfo);
            if (TextUtils.equals(s, s1))
                currentVideoInfo.setSourceId(s);
            return true;
        } else
        {
            return openVideo(currentVideoInfo);
        }
    }

    public boolean isOpening()
    {
        return getSession().matches(MediaState.OPENING);
    }

    /**
     * The pre-roll ad is being prepared, before it starts.
     */
    public boolean isAdLoading()
    {
        return getSession().matches(MediaState.PRE_AD_PREPARING);
    }

    /**
     * A definition or frame-rate switch is under way.
     */
    public boolean isSwitching()
    {
        return getSession().matches(new MediaState[] {
            MediaState.SWITCH_DEF, MediaState.SWITCH_FPS
        });
    }

    /**
     * Whether the pay page of a preview has been shown; VideoCompletion sets and clears it.
     */
    public boolean isPreviewPayShow()
    {
        return previewPayShow;
    }

    public void setPreviewPayShow(boolean flag)
    {
        previewPayShow = flag;
    }

    /**
     * Marks that back was pressed while a preview plays (the status roll sets it on the back key).
     */
    public void setKeyBack(boolean flag)
    {
        keyBack = flag;
    }

    public boolean isMidAdCountDown()
    {
        return getSession().matches(MediaState.MID_AD_COUNT_DOWN);
    }

    public void setPlayerListener(AdCommandExtension.AdCommandListener adcommandlistener)
    {
        sessionManager.setSessionListener(adcommandlistener);
    }

    /**
     * Returns the session's isPaused value, the same value isPaused returns.
     */
    public boolean isPlayerStarted()
    {
        return currentSession().isPaused();
    }

    public void setPlaySpeed(PlaySpeed playspeed, boolean flag)
    {
        currentSession().applyPlaySpeed(playspeed, flag);
    }

    /**
     * Clears the session's error only when a playback config is present, the same test isError
     * uses.
     */
    public void closeIfNeeded()
    {
        if (getPlayerErrorInfo() != null)
            currentSession().clearError();
    }

    public void setFullScreenFlag(boolean flag)
    {
        fullScreenFlag = flag;
    }

    /**
     * Ends a pending hold: the task stops listening for login results and is cleared. With flag
     * false, the time since the hold began is reported as total time. With true nothing is
     * reported, which fits callers that already reported a result. When no task is pending,
     * nothing happens.
     */
    public void cancelAuthRefresh(boolean flag)
    {
        if (authRefreshTask != null)
        {
            UserAccountInfoServer.getInstance().getUserInfo().removeLoginListener(authRefreshTask);
            if (flag)
            {
                authRefreshTask = null;
                return;
            }
            long l = SystemClock.uptimeMillis() - authRefreshTask.authStartTime;
            authRefreshTask = null;
            AdSession.reportAuthRefreshTotalTime(l);
        }
    }

    public boolean isStarting()
    {
        return getSession().matches(new MediaState[] {
            MediaState.STARTING, MediaState.STARTED
        });
    }

    public void setSpeedTag(String s)
    {
        currentSession().setProportionByName(s);
    }

    private final Context appContext;
    /**
     * Non-null only between a VIP open that started a hold and the next cancelAuthRefresh.
     */
    private AuthRefreshTask authRefreshTask;
    /**
     * Null until attachTo and again after onPause. sendEvent checks it, and prepareOpen refuses
     * opens while it is null.
     */
    private EventBusProxy eventBusProxy;
    /**
     * Set by bindData for the current session and cleared by isInteractive. It is separate from
     * the root view's isFullScreen.
     */
    private boolean fullScreenFlag;
    /**
     * Set through setFull. isLoading reads it and returns true whenever it is set.
     */
    private boolean forbidH5;
    private boolean previewPayShow;
    private boolean keyBack;
    /**
     * The info that the getters, reopen paths and definition switches use. It is set by
     * updateVideoInfoInternal, attachTo and the no-network branches, and onVideoLoaded compares
     * against it to drop stale results.
     */
    private PlayerVideoInfo currentVideoInfo;
    /**
     * Set by openMediaPlayerInternal and by the no-network branches. openMediaPlayerInternal
     * compares against it to decide whether reportParams is emptied.
     */
    private PlayerVideoInfo pendingVideoInfo;
    /**
     * Public, so other code can read whether a pause reason is active. Changes still go through
     * pauseMediaPlayer and updateInfo so the playable callback fires.
     */
    //region PlayerViewHost, under the names of the interface
    @Override
    public PlaybackContext getPlayer()
    {
        return getPlayerData();
    }

    @Override
    public PlayerVideoInfo getView()
    {
        return getCurrentVideoInfo();
    }

    /**
     * Opens the given info and returns the open's result.
     */
    @Override
    public boolean isViewBound(PlayerVideoInfo playervideoinfo)
    {
        return openVideo(playervideoinfo);
    }

    @Override
    public void dismiss()
    {
        // Stored preloaded sessions are recycled before the current session is attached.
        recyclePreloadedPlayers();
        // the player's modules are built now: the current session's video and ad views go in
        sessionManager.attachCurrentSession();
    }

    @Override
    public boolean isShowing()
    {
        return isStarted();
    }

    /**
     * Adds a pause reason in the same way as pauseMediaPlayer.
     */
    @Override
    public void handleEvent(Object obj, Validator validator)
    {
        pauseMediaPlayer(obj, validator);
    }
    //endregion

    //region the forms the player's modules call
    public PlayerVideoInfo getVideoInfo()
    {
        return getCurrentVideoInfo();
    }

    public PlayerVideoInfo getPlayerVideoInfo()
    {
        return getCurrentVideoInfo();
    }

    public boolean isPlaying()
    {
        return isPlayerPlaying();
    }

    public boolean isPlayingAd()
    {
        return isAdPlaying();
    }

    public boolean isPaused()
    {
        return currentSession().isPaused();
    }

    /**
     * Starts or resumes the current session (isInteractive is the host's start).
     */
    public boolean play()
    {
        return isInteractive();
    }

    public PlayerVideoInfo getMediaInfo()
    {
        return getCurrentVideoInfo();
    }

    public String getCoverId()
    {
        return getPlayerData().getCoverId();
    }

    public boolean isLive()
    {
        return getPlayerData().isLive();
    }

    public void stop()
    {
        stopMediaPlayer();
    }

    public boolean resume()
    {
        return play();
    }

    public boolean switchDefinition(String s)
    {
        return switchDefinitionByName(s);
    }

    public boolean isPreview()
    {
        return getPlayerHelper().isPreview();
    }

    public boolean resumePlay()
    {
        return play();
    }

    public void refreshPlayer()
    {
        reopenMediaPlayer();
    }

    public void release()
    {
        stopMediaPlayer();
    }

    /**
     * Active unless both the overall state and the media state are idle; this is the negation of
     * isIdle.
     */
    public boolean isPlayerActive()
    {
        return !isIdle();
    }

    //endregion

    public final ValidatedKeySet pauseReasons;
    /**
     * One callback shared by every sub-video request, routed to onVideoLoaded.
     */
    private final SubVideoListener playerCallback;
    /**
     * Report values for the next open. It is created lazily, emptied in openMediaPlayerInternal
     * for a new info, replaced by openMediaPlayerByUrl when that method receives JSON, and only
     * copied by the preload paths.
     */
    private JSONObject reportParams;
    private MediaPlayerRootView rootView;
    private boolean suppressNextRefresh;
    /**
     * Owns the current session and the store of started preloaded sessions. It is built once in
     * the constructor with this manager as its host.
     */
    private final MediaSessionManager sessionManager;
    /**
     * The preloaded session that the last open promoted to current; null after an open that had
     * to open a session itself.
     */
    private MediaPlayerSession preloadedSession;
    /**
     * Runs the sub-video requests made by updateVideoInfoInternal, loadSubVideosAt and
     * updateSubVideos, all through playerCallback.
     */
    private final SubVideoManager videoEventDispatcher;

}
