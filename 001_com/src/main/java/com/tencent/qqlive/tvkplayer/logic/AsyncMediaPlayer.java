/*
 * Exposes the ITVKMediaPlayer API by turning each call into an Android Message posted to a Handler
 * on the Looper given to the constructor. On that looper's thread, PlayerHandler looks up a
 * callback in messageHandlers by the message code and the callback calls the matching
 * MediaPlayerDelegate method. Commands and setters return as soon as the message is queued.
 * Queries take this.lock, post, then wait with a timeout of 500; the callback stores the
 * delegate's answer in a field and calls notifyStateChanged, and the caller then returns that
 * field, which still holds the previous answer if no signal came. A few methods skip the queue and
 * call the delegate directly on the caller's thread.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.ad.logic.AdDisplayStatus;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.ITVKPlayerProcess;
import com.tencent.qqlive.tvkplayer.api.ITVKVRControl;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerState;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKReadWriteLock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import util.LogUtil;
import ad.bridge.SubtitleTrackItem;
import ad.bridge.TrackInfoWrapper;

/**
 * Works only while the Looper's thread keeps running: once it has died, postMessage refuses every
 * message, so commands are dropped with a log line and queries return their cached fields without
 * waiting at all.
 */
public class AsyncMediaPlayer implements ITVKMediaPlayer {
    public String logTag;
    private Looper looper;
    /**
     * Shared by both threads: query methods hold it around post and wait, notifyStateChanged takes
     * it on the looper thread to signal, and postMessage takes its read lock around the handler
     * check and the send.
     */
    private TVKReadWriteLock lock;
    /**
     * Receives every message-driven call. PlayerHandler reads it for each message, and while it is
     * null every message is dropped, so a waiting query returns only after its timeout, with its
     * stale field.
     */
    public MediaPlayerDelegate delegate;
    /**
     * Maps Message.what codes to callbacks, filled once in the constructor and read on the looper
     * thread. Each code must match the one the public method posts: getVideoWidth posts 42, and
     * the entry for 42 stores into videoWidth before signalling. A code with no entry is silently
     * ignored.
     */
    public Map<Integer, MessageCallback> messageHandlers = new HashMap<>();
    /**
     * Bound to the constructor's Looper; postMessage sends through it and first checks that its
     * looper thread is still alive.
     */
    private PlayerHandler handler;

    /**
     * Result slots written on the looper thread and read by the query methods after their wait.
     * Each keeps the last answer received, and that older answer is what a query returns when its
     * own message is refused or not answered in time.
     */
    public boolean muteSetResult, outputMute, loopBack, adRunning,
            needPlayPostRollAd, playingAd, playing, pausing, adMidPagePresent;
    public long duration, playedTime, adCurrentPosition;
    public float bufferPercent;
    /**
     * The starting values 0.0 and 1.0 are what getAudioGainRatio and getCurrentPlaySpeed return if
     * their first query is not answered before the wait ends.
     */
    private float audioGainRatio = 0.0f, playSpeed = 1.0f;
    public int videoWidth, videoHeight, videoRotation, downloadSpeed,
            captureImageResult;
    private int adType, adPlayerState;
    public String hlsTagInfo, streamDumpInfo;
    public TVKNetVideoInfo curNetVideoInfo;
    /**
     * One slot per position accepted by getSelectedTrack, so pos must be 0 to 3; callback 61
     * writes selectedTracks[pos], and any other pos throws ArrayIndexOutOfBoundsException there
     * and again when getSelectedTrack returns the slot.
     */
    public int[] selectedTracks = {0, 0, 0, 0};
    /**
     * Stays null until callback 59 has run at least once, so getTrackInfo can return null if its
     * first query times out.
     */
    public TVKTrackInfo[] trackInfos;
    /**
     * Null until callback 65 has answered once; getPlayerState returns it as it stands.
     */
    private TVKPlayerState playerState;
    public ITVKVRControl vrControl;
    public ITVKPlayerProcess playerProcess;

    /**
     * The Looper decides which thread runs every delegate call made through messages. The handler
     * is built from it here, and every callback is registered before the constructor returns, so
     * the map is complete before any public method can post.
     */
    public AsyncMediaPlayer(String logTag, Looper looper, MediaPlayerDelegate delegate) {
        this.logTag = logTag;
        this.looper = looper;
        this.lock = new TVKReadWriteLock();
        this.handler = new PlayerHandler(this.looper);
        this.delegate = delegate;
        registerHandlers();
    }

    /**
     * Registers one callback per message code. They take two shapes: command callbacks only
     * forward the payload to the delegate, while query callbacks also store the delegate's return
     * value in a field and then call notifyStateChanged to wake the waiting caller. A query
     * callback without notifyStateChanged would leave its caller waiting out the whole timeout and
     * returning the stale field.
     */
    private void registerHandlers() {
        messageHandlers.put(1, message -> {
            // The cast must match what the sender put in obj; openMediaPlayer posts an OpenParams
            // under code 1, and any other type here would throw ClassCastException on the looper
            // thread.
            OpenParams params = (OpenParams) message.obj;
            this.delegate.handleOpenMediaPlayer(params.context, params.userInfo, params.videoInfo,
                    params.definition, params.startPositionMilsec, params.skipEndMilsec);
        });

        messageHandlers.put(2, message -> {
            // Code 2 is reached from both openMediaPlayerByUrl overloads; the five-argument one
            // leaves userInfo and videoInfo null.
            UrlOpenParams params = (UrlOpenParams) message.obj;
            this.delegate.handleOpenMediaPlayerByUrl(params.context, params.url, params.definition,
                    params.startPositionMilsec, params.skipEndMilsec, params.userInfo, params.videoInfo);
        });

        messageHandlers.put(4, message -> {
            // The descriptor and positions travel together in PfdOpenParams because a Message
            // carries only two ints and one object.
            PfdOpenParams params = (PfdOpenParams) message.obj;
            this.delegate.handleOpenMediaPlayerByPfd(params.context,
                    params.pfd, params.startPositionMilsec, params.skipEndMilsec);
        });

        messageHandlers.put(1088, message ->
                this.delegate.handleRefreshPlayer());

        messageHandlers.put(5,
                message -> this.delegate.handleUpdatePlayerVideoView((ITVKVideoViewBase) message.obj));

        messageHandlers.put(1086,
                message -> this.delegate.handleUpdateReportParam((TVKProperties) message.obj));

        messageHandlers.put(6,
                message -> this.delegate.handleUpdateUserInfo((TVKUserInfo) message.obj));

        // setVideoScaleParam passes a float to sendMessage, which autoboxes it to Float, so the
        // cast has to be Float rather than Double.
        messageHandlers.put(7,
                message -> this.delegate.handleSetVideoScaleParam((Float) message.obj));

        // The int travels in arg1 rather than obj, so no boxing is involved; setXYaxis fills arg1
        // through postMessage.
        messageHandlers.put(8,
                message -> this.delegate.handleSetXYaxis((message.arg1)));

        // Only forwards the ratio; getCurrentPlaySpeed later asks the delegate through code 64
        // rather than reading back this value.
        messageHandlers.put(9,
                message -> this.delegate.handleSetPlaySpeedRatio
                        ((Float) message.obj));

        // obj may be null: onClickPause sends null when both the view group and the player type
        // are empty, and that null is handed to the delegate as the PauseParams.
        messageHandlers.put(10,
                message -> this.delegate.handleOnClickPause((PauseParams) message.obj));

        messageHandlers.put(12,
                message -> this.delegate.handleStart());

        messageHandlers.put(13,
                message -> this.delegate.handlePause());

        messageHandlers.put(14,
                message -> {
                    // stop is the one command that waits, so the signal must come after handleStop
                    // returns; its caller is then released only once the delegate has stopped or
                    // the timeout has passed.
                    this.delegate.handleStop();
                    notifyStateChanged();
                });

        messageHandlers.put(16,
                message -> this.delegate.handleSwitchDefinition((String) message.obj));

        // Code 17 and code 18 share SwitchParams but reach different delegate methods; the
        // plain-string switch uses code 16 instead.
        messageHandlers.put((17),
                message -> {
                    SwitchParams params = (SwitchParams) message.obj;
                    this.delegate.handleSwitchDefinition(params.userInfo,
                            params.videoInfo, params.definition);
                });

        messageHandlers.put(18,
                message -> {
                    SwitchParams params = (SwitchParams) message.obj;
                    this.delegate.handleSwitchDefinitionWithReopen(params.userInfo,
                            params.videoInfo, params.definition);
                });

        messageHandlers.put(21,
                message -> this.delegate.handleRelease());

        messageHandlers.put(22,
                message -> this.delegate.handleSkipAd());

        // seekTo puts its target in arg1; codes 24 and 25 read the same int from arg1, and since
        // earlier seeks are not removed, several seeks in a row all reach the delegate in order.
        messageHandlers.put(23,
                message -> this.delegate.handleSeekTo(message.arg1));

        messageHandlers.put(24,
                message -> this.delegate.handleSeekToAccuratePos(message.arg1));

        messageHandlers.put(25,
                message -> this.delegate.handleSeekToAccuratePosFast
                        (message.arg1));

        // seekForLive passes a long, which autoboxes to Long, so this cast must be Long; a cast to
        // Integer would fail at run time.
        messageHandlers.put(26,
                message -> this.delegate.handleSeekForLive
                        ((Long) message.obj));

        messageHandlers.put(27,
                message -> {
                    // The result is stored before signalling so setOutputMute, which returns
                    // muteSetResult after its wait, reads this call's answer rather than an
                    // earlier one.
                    this.muteSetResult =
                            this.delegate.handleSetOutputMute((boolean)
                                    message.obj);
                    notifyStateChanged();
                });

        messageHandlers.put(28,
                message -> {
                    this.outputMute = this.delegate.handleGetOutputMute();
                    notifyStateChanged();
                });

        // setLoopback(boolean) sends the flag as a boxed Boolean; the three-argument variant goes
        // through code 1087 with a LoopbackParams instead.
        messageHandlers.put(29,
                message -> this.delegate.handleSetLoopback(((Boolean)
                        message.obj).booleanValue()));

        messageHandlers.put(1087,
                message -> {
                    // Start and end positions only reach the delegate through this holder, since
                    // arg1 and arg2 are ints and could not carry the two longs.
                    LoopbackParams params = (LoopbackParams) message.obj;
                    this.delegate.handleSetLoopback(params.loopback, params.loopStartPositionMs,
                            params.loopEndPositionMs);
                });

        messageHandlers.put(30,
                message -> {
                    this.loopBack = this.delegate.handleIsLoopback();
                    notifyStateChanged();
                });

        messageHandlers.put(31, message -> this.delegate.handleSetAudioGainRatio
                ((Float) message.obj));

        messageHandlers.put(32,
                message -> this.delegate.handleOnSkipAdResult((boolean)
                        message.obj));

        // This callback stores the result and then calls notifyStateChanged.
        messageHandlers.put(33,
                message -> {
                    // captureImageInTime puts its two times in arg1 and arg2, so this callback
                    // reads no obj.
                    this.captureImageResult =
                            this.delegate.handleCaptureImageInTime(message.arg1, message.arg2);
                    notifyStateChanged();
                });

        messageHandlers.put(34,
                message -> this.delegate.handlePauseDownload());

        messageHandlers.put(35,
                message -> this.delegate.handleResumeDownload());

        messageHandlers.put(36, message -> {
            this.bufferPercent = this.delegate.handleGetBufferPercent();
            notifyStateChanged();
        });

        messageHandlers.put(37, message -> {
            // getDuration zeroes duration before posting, so if this callback does not run before
            // the wait ends the caller receives 0 instead of an earlier duration.
            this.duration = this.delegate.handleGetDuration();
            notifyStateChanged();
        });

        messageHandlers.put(38, message -> {
            // arg1 carries the type passed to getDownloadSpeed; one downloadSpeed slot serves
            // every type and holds the answer for whichever type was answered last.
            this.downloadSpeed = this.delegate.handleGetDownloadSpeed(message.arg1);
            notifyStateChanged();
        });

        messageHandlers.put(40, message -> {
            // obj is the tag passed to getHlsTagInfo; the delegate's answer replaces hlsTagInfo
            // even when that answer is null.
            this.hlsTagInfo = this.delegate.handleGetHlsTagInfo((String) message.obj);
            notifyStateChanged();
        });

        messageHandlers.put(41, message -> {
            this.adCurrentPosition = this.delegate.handleGetAdCurrentPosition();
            notifyStateChanged();
        });

        messageHandlers.put(42, message -> {
            this.videoWidth = this.delegate.handleGetVideoWidth();
            notifyStateChanged();
        });

        messageHandlers.put(43, message -> {
            this.videoHeight = this.delegate.handleGetVideoHeight();
            notifyStateChanged();
        });

        messageHandlers.put(44, message -> {
            this.videoRotation = this.delegate.handleGetVideoRotation();
            notifyStateChanged();
        });

        messageHandlers.put(45, message -> {
            this.playedTime = this.delegate.handleGetPlayedTime();
            notifyStateChanged();
        });

        messageHandlers.put(46, message -> {
            this.curNetVideoInfo = this.delegate.handleGetCurNetVideoInfo();
            notifyStateChanged();
        });

        messageHandlers.put(47, message -> {
            this.adRunning = this.delegate.handleIsADRunning();
            notifyStateChanged();
        });

        messageHandlers.put(48, message -> {
            this.playingAd = this.delegate.handleIsPlayingAD();
            notifyStateChanged();
        });

        messageHandlers.put(49, message -> {
            this.playing = this.delegate.handleIsPlaying();
            notifyStateChanged();
        });

        messageHandlers.put(50, message -> {
            this.pausing = this.delegate.handleIsPausing();
            notifyStateChanged();
        });

        messageHandlers.put(52, message -> {
            this.adMidPagePresent = this.delegate.handleIsAdMidPagePresent();
            notifyStateChanged();
        });

        messageHandlers.put(53, message -> {
            this.needPlayPostRollAd = this.delegate.handleIsNeedPlayPostRollAd();
            notifyStateChanged();
        });

        messageHandlers.put(54, message -> {
            this.streamDumpInfo = this.delegate.handleGetStreamDumpInfo();
            notifyStateChanged();
        });

        messageHandlers.put(55, message -> {
            this.playerProcess = this.delegate.handleGetProcess();
            notifyStateChanged();
        });

        messageHandlers.put(1084, message -> {
            // applyVRControl sends isVertical as a boxed Boolean; the (boolean) cast unboxes it.
            this.vrControl = this.delegate.handleGetVRControl((boolean)
                    message.obj);
            notifyStateChanged();
        });

        messageHandlers.put(56,
                message -> this.delegate.handleRemoveAdMidPagePresent());

        messageHandlers.put(57, message ->
                this.delegate.handleSaveReport());

        messageHandlers.put(1060,
                message -> this.delegate.handleSetOnPreAdListener
                        ((ITVKMediaPlayer.OnPreAdListener) message.obj));

        messageHandlers.put(1061,
                message -> this.delegate.handleSetOnMidAdListener
                        ((ITVKMediaPlayer.OnMidAdListener) message.obj));

        messageHandlers.put(1062,
                message -> this.delegate.handleSetOnPostRollAdListener
                        ((ITVKMediaPlayer.OnPostRollAdListener) message.obj));

        // Codes 1090 and 1091 forward through the private applyPauseAdListener and applyAdListener
        // methods instead of inline casts, with the same cast-and-forward effect.
        messageHandlers.put(1090,
                message -> this.applyPauseAdListener(message));

        messageHandlers.put(1091,
                message -> this.applyAdListener(message));

        messageHandlers.put(1063,
                message -> this.delegate.handleSetOnAdClickedListener
                        ((ITVKMediaPlayer.OnAdClickedListener) message.obj));

        messageHandlers.put(1064,
                message -> this.delegate.handleSetOnVideoPreparingListener
                        ((ITVKMediaPlayer.OnVideoPreparingListener)
                                message.obj));

        messageHandlers.put(1065,
                message -> this.delegate.handleSetOnVideoPreparedListener
                        ((ITVKMediaPlayer.OnVideoPreparedListener)
                                message.obj));

        messageHandlers.put(1066,
                message -> this.delegate.handleSetOnNetVideoInfoListener
                        ((ITVKMediaPlayer.OnNetVideoInfoListener)
                                message.obj));

        messageHandlers.put(1067,
                message -> this.delegate.handleSetOnCompletionListener
                        ((ITVKMediaPlayer.OnCompletionListener)
                                message.obj));

        messageHandlers.put(1068,
                message -> this.delegate.handleSetOnLoopbackChangedListener
                        ((ITVKMediaPlayer.OnLoopBackChangedListener)
                                message.obj));

        messageHandlers.put(1069,
                message -> this.delegate.handleSetOnPermissionTimeoutListener
                        ((ITVKMediaPlayer.OnPermissionTimeoutListener)
                                message.obj));

        messageHandlers.put(1070,
                message -> this.delegate.handleSetOnSeekCompleteListener
                        ((ITVKMediaPlayer.OnSeekCompleteListener)
                                message.obj));

        messageHandlers.put(1071,
                message -> this.delegate.handleSetOnCaptureImageListener
                        ((ITVKMediaPlayer.OnCaptureImageListener)
                                message.obj));

        messageHandlers.put(1072,
                message -> this.delegate.handleSetOnErrorListener
                        ((ITVKMediaPlayer.OnErrorListener)
                                message.obj));

        messageHandlers.put(1073,
                message -> this.delegate.handleSetOnInfoListener((ITVKMediaPlayer.OnInfoListener)
                        message.obj));

        messageHandlers.put(1074,
                message -> this.delegate.handleSetOnGetUserInfoListener((ITVKMediaPlayer.OnGetUserInfoListener)
                        message.obj));

        messageHandlers.put(1075,
                message -> this.delegate.handleSetOnLogoPositionListener((ITVKMediaPlayer.OnLogoPositionListener)
                        message.obj));

        messageHandlers.put(1076,
                message -> this.delegate.handleSetOnVideoSizeChangedListener((ITVKMediaPlayer.OnVideoSizeChangedListener)
                        message.obj));

        messageHandlers.put(1077,
                message -> this.delegate.handleSetOnScrollAdListener((ITVKMediaPlayer.OnScrollAdListener)
                        message.obj));

        messageHandlers.put(1078,
                message -> this.delegate.handleSetOnAdCustomCommandListener((ITVKMediaPlayer.OnAdCustomCommandListener)
                        message.obj));

        messageHandlers.put(1079,
                message -> this.delegate.handleSetOnVideoOutputFrameListener
                        ((ITVKMediaPlayer.OnVideoOutputFrameListener)
                                message.obj));

        messageHandlers.put(1080,
                message -> this.delegate.handleSetOnAudioPcmDataListener
                        ((ITVKMediaPlayer.OnAudioPcmDataListener)
                                message.obj));

        messageHandlers.put(1081,
                message -> {
                    // NextLoopParams holds the video info and the previous definition, which the
                    // delegate receives in that order.
                    NextLoopParams params = (NextLoopParams) message.obj;
                    this.delegate.handleSetNextLoopVideoInfo(params.videoInfo,
                            params.lastDefinition);
                });

        // onRealTimeInfoChange puts the key in arg1 and its param object unchanged in obj, which
        // may be null because checkObj is false for that post.
        messageHandlers.put(1082,
                message -> this.delegate.handleOnRealTimeInfoChange(message.arg1, message.obj));

        messageHandlers.put(1083,
                message -> this.delegate.handleSetNextPlayerVideoInfo
                        ((TVKPlayerVideoInfo) message.obj));

        messageHandlers.put(1085,
                message -> this.delegate.handleSetOnAnchorAdListener((ITVKMediaPlayer.OnAnchorAdListener)
                        message.obj));

        messageHandlers.put(58,
                message -> this.delegate.handleAddTrack((TVKTrackInfo) message.obj));

        messageHandlers.put(59,
                message -> {
                    // getTrackInfo returns this same array reference to its caller.
                    this.trackInfos = this.delegate.handleGetTrackInfo();
                    notifyStateChanged();
                });

        // selectTrack boxes its index to Integer; the (int) cast unboxes it, and a null obj here
        // would throw NullPointerException.
        messageHandlers.put(60,
                message -> this.delegate.handleSelectTrack((int) message.obj));

        messageHandlers.put(61, message -> {
            // pos arrives boxed in obj and is used both for the delegate query and as the index
            // into selectedTracks, so it must lie in 0 to 3.
            int pos = (Integer) message.obj;
            this.selectedTracks[pos] =
                    this.delegate.handleGetSelectedTrack(pos);
            notifyStateChanged();
        });

        messageHandlers.put(62,
                message -> this.delegate.handleDeselectTrack((int) message.obj));

        // Codes 63 to 67 are added by a separate method, so the map is only complete after that
        // call returns.
        registerStateHandlers();
    }

    /**
     * Adds the query callbacks for gain ratio, play speed, player state, ad player state and ad
     * type. Each is backed by a private update method that stores the delegate's answer in its
     * field and then signals the waiter.
     */
    private void registerStateHandlers() {
        messageHandlers.put(63,
                message -> updateAudioGainRatio(message));
        messageHandlers.put(64,
                message -> updatePlaySpeed(message));
        messageHandlers.put(65,
                message -> updatePlayerStatus(message));
        messageHandlers.put(66,
                message -> updateAdPlayerStatus(message));
        messageHandlers.put(67,
                message -> updateAdType(message));
    }

    /**
     * Blocks until code 1084 has fetched a VR control for the given orientation or the wait ends;
     * without an answer it returns the last control stored, which is null before any call has been
     * answered.
     */
    @Override
    public ITVKVRControl applyVRControl(boolean isVertical) {
        LogUtil.info(logTag, "applyVRControl");
        this.lock.lock();
        sendAndAwait(1084, isVertical,
                "applyVRControl", 500);
        this.lock.unlock();
        return this.vrControl;
    }


    /**
     * Builds and enqueues one message and reports whether it was queued. It refuses when the
     * handler is missing or its looper thread has died, and, with checkObj true, when param3 is
     * null. removeMatchingAction first drops pending messages with the same code, and delay
     * postpones delivery in milliseconds. A true result only means the message is queued, not that
     * its callback has run.
     */
    private boolean postMessage(int action, int param1, int param2,
                                Object param3, boolean checkObj,
                                boolean removeMatchingAction,
                                long delay) {
        boolean isOk;
        this.lock.readLock().lock();
        // Checking the looper thread keeps queries from waiting on a thread that can no longer
        // answer; a false result makes the query skip its wait and return its cached field.
        if (this.handler == null || !this.handler.getLooper().getThread().isAlive()) {
            LogUtil.info(this.logTag, getMessageName(action) + " , send failed , handler null or handlerThread is not alive");
            isOk = false;
        } else {
            if (!checkObj || param3 != null) {
                isOk = true;
                if (removeMatchingAction) {
                    this.handler.removeMessages(action);
                }
                // obtainMessage takes a pooled Message already bound to this handler, so
                // sendMessageDelayed delivers it to PlayerHandler.handleMessage on the looper
                // thread.
                Message msg = this.handler.obtainMessage();
                msg.what = action;
                msg.arg1 = param1;
                msg.arg2 = param2;
                msg.obj = param3;
                this.handler.sendMessageDelayed(msg, delay);
            } else {
                LogUtil.info(this.logTag, getMessageName(action) + ", send failed , params null");
                isOk = false;
            }
        }
        this.lock.readLock().unlock();
        return isOk;
    }

    /**
     * Immediate post with the payload in obj, arg1 and arg2 at 0, no null check and no removal of
     * earlier messages with the same code. Primitives passed here arrive autoboxed, so each
     * callback has to cast obj to the boxed type.
     */
    private boolean sendMessage(int action, Object param) {
        return postMessage(action, 0, 0, param, false, false, 0L);
    }

    // Posts the message and, once queued, waits until the handler thread signals or the timeout passes
    private void sendAndAwait(int action, Object param, String logTag, int timeout) {
        if (sendMessage(action, param)) {
            waitForResult(logTag, (long) timeout);
        }
    }

    /**
     * Goes straight to waitOnLock with the given timeout; query methods reach it only when their
     * post succeeded.
     */
    private void waitForResult(String tag, long timeout) {
        waitOnLock(timeout);
    }

    /**
     * Callers hold this.lock when they get here. The wait ends when notifyStateChanged signals the
     * same lock or the timeout runs out; which of the two happened is not passed back, so callers
     * cannot tell a fresh value from a stale one.
     */
    private void waitOnLock(long timeout) {
        this.lock.await(timeout);
    }

    /**
     * Callback for code 63: stores the delegate's gain ratio in audioGainRatio, then signals so
     * getAudioGainRatio can return it.
     */
    private void updateAudioGainRatio(Message message) {
        this.audioGainRatio = this.delegate.handleGetAudioGainRatio();
        notifyStateChanged();
    }

    /**
     * Callback for code 64: stores the delegate's current speed in playSpeed, then signals
     * getCurrentPlaySpeed.
     */
    private void updatePlaySpeed(Message message) {
        this.playSpeed = this.delegate.handleGetCurrentPlaySpeed();
        notifyStateChanged();
    }

    /**
     * Callback for code 65: stores the delegate's TVKPlayerState, then signals getPlayerState.
     */
    private void updatePlayerStatus(Message message) {
        this.playerState = this.delegate.handleGetPlayerStatus();
        notifyStateChanged();
    }

    /**
     * Callback for code 66: stores the delegate's ad player status in adPlayerState, then signals
     * getAdPlayerState.
     */
    private void updateAdPlayerStatus(Message message) {
        this.adPlayerState = this.delegate.handleGetAdPlayerStatus();
        notifyStateChanged();
    }

    /**
     * Callback for code 67: stores the delegate's ad type, then signals getAdType.
     */
    private void updateAdType(Message message) {
        this.adType = this.delegate.handleGetAdType();
        notifyStateChanged();
    }

    /**
     * Callback for code 1091: casts obj to OnAdListener and hands it to the delegate; a null
     * listener passes through unchanged.
     */
    private void applyAdListener(Message message) {
        this.delegate.handleSetOnAdListener((ITVKMediaPlayer.OnAdListener) message.obj);
    }

    /**
     * Callback for code 1090: casts obj to OnPauseAdListener and hands it to the delegate.
     */
    private void applyPauseAdListener(Message message) {
        this.delegate.handleSetOnPauseAdListener((ITVKMediaPlayer.OnPauseAdListener) message.obj);
    }


    // Wakes the caller blocked in waitOnLock
    public void notifyStateChanged() {
        // Runs on the looper thread at the end of each query callback, after the result field has
        // been written. Because the method is public, other code can also end a waiting query
        // early, which then returns its field as it stands.
        this.lock.lock();
        this.lock.signal();
        this.lock.unlock();
    }

    /**
     * Sends both times in arg1 and arg2 rather than obj, so nothing is boxed. It returns
     * captureImageResult, which keeps the previous capture's value if the handler does not answer
     * before the wait ends.
     */
    @Override
    public int captureImageInTime(int startTimeMills, int videoTotalTimeMills)
            throws IllegalStateException, IllegalArgumentException, IllegalAccessException {
        LogUtil.info(this.logTag, "captureImageInTime, width:" + startTimeMills + ", height:" + videoTotalTimeMills);
        this.lock.lock();
        if (postMessage(33, startTimeMills, videoTotalTimeMills,
                null, false, false, 0L)) {
            waitForResult("get property long", 500L);
        }
        this.lock.unlock();
        return this.captureImageResult;
    }

    @Override
    public void deselectTrack(int index) {
        // index is boxed to Integer by sendMessage, and the call returns without waiting for the
        // delegate.
        LogUtil.info(this.logTag, "deselectTrack, track index:" + index);
        sendMessage(62, index);
    }

    /**
     * Typical query: take the lock, post code 41, wait, release, return the cached field. If the
     * handler answers 1200 in time, 1200 is returned; if the looper thread is dead, nothing is
     * posted and the value from the last answered call is returned.
     */
    @Override
    public long getAdCurrentPosition() {
        this.lock.lock();
        sendAndAwait(41, null, "getAdCurrentPosition", 500);
        this.lock.unlock();
        return this.adCurrentPosition;
    }

    @Override
    public int getAdPlayerState() {
        this.lock.lock();
        sendAndAwait(66, null, "getAdPlayerState", 500);
        this.lock.unlock();
        return this.adPlayerState;
    }

    @Override
    public int getAdType() {
        this.lock.lock();
        sendAndAwait(67, null, "getAdType", 500);
        this.lock.unlock();
        return this.adType;
    }

    @Override
    public float getAudioGainRatio() {
        this.lock.lock();
        sendAndAwait(63, null, "getAudioGainRatio", 500);
        this.lock.unlock();
        return this.audioGainRatio;
    }

    @Override
    public float getBufferPercent() {
        this.lock.lock();
        sendAndAwait(36, null, "getBufferPercent", 500);
        this.lock.unlock();
        return this.bufferPercent;
    }

    @Override
    public TVKNetVideoInfo getCurNetVideoInfo() {
        this.lock.lock();
        sendAndAwait(46, null, "getCurNetVideoInfo", 500);
        this.lock.unlock();
        return this.curNetVideoInfo;
    }

    @Override
    public float getCurrentPlaySpeed() {
        this.lock.lock();
        sendAndAwait(64, null, "getCurrentPlaySpeed", 500);
        this.lock.unlock();
        return this.playSpeed;
    }

    /**
     * Calls the delegate on the caller's thread with no message and no lock, so it never waits,
     * and the delegate is reached here from a thread other than the looper's.
     */
    @Override
    public long getCurrentPosition() {
        return this.delegate.handleGetCurrentPosition();
    }

    /**
     * type goes in arg1 through postMessage; on refusal or timeout the last stored downloadSpeed
     * is returned, whatever type it was for.
     */
    @Override
    public int getDownloadSpeed(int type) {
        this.lock.lock();
        if (postMessage(38, type, 0, null, false, false, 0L)) {
            waitForResult("getDownloadSpeed", 500L);
        }
        this.lock.unlock();
        return this.downloadSpeed;
    }

    /**
     * Clearing duration first makes an unanswered query return 0 where other getters return their
     * last value. Example: an earlier call returned 90000; if this call's message is dropped
     * because the delegate is null, the result is 0, not 90000.
     */
    @Override
    public long getDuration() {
        this.duration = 0;
        this.lock.lock();
        sendAndAwait(37, null, "getDuration", 500);
        this.lock.unlock();
        return this.duration;
    }

    @Override
    public String getHlsTagInfo(String tag) {
        this.lock.lock();
        sendAndAwait(40, tag, "getHlsTagInfo", 500);
        this.lock.unlock();
        return this.hlsTagInfo;
    }

    @Override
    public boolean getOutputMute() {
        this.lock.lock();
        sendAndAwait(28, null, "getOutputMute", 500);
        this.lock.unlock();
        return this.outputMute;
    }

    @Override
    public long getPlayedTime() {
        this.lock.lock();
        sendAndAwait(45, null, "getPlayedTime", 500);
        this.lock.unlock();
        return this.playedTime;
    }

    @Override
    public TVKPlayerState getPlayerState() {
        this.lock.lock();
        sendAndAwait(65, null, "getPlayerState", 500);
        this.lock.unlock();
        return this.playerState;
    }

    /**
     * Waits for code 55 and returns the stored process object, which is null until a call has been
     * answered.
     */
    @Override
    public ITVKPlayerProcess getProcess() {
        LogUtil.info(this.logTag, "getProcess");
        this.lock.lock();
        sendAndAwait(55, null, "get property long", 500);
        this.lock.unlock();
        return this.playerProcess;
    }

    /**
     * Like getCurrentPosition, calls the delegate directly on the caller's thread without posting
     * or waiting.
     */
    @Override
    public int getSecondBufferPercent() {
        return this.delegate.handleGetSecondBufferPercent();
    }

    /**
     * pos is boxed and sent as code 61. The return also indexes selectedTracks[pos], so pos
     * outside 0 to 3 throws here even when the handler never ran.
     */
    @Override
    public int getSelectedTrack(int pos) {
        LogUtil.info(this.logTag, "getTrackList.");
        this.lock.lock();
        sendAndAwait(61, pos, "getTrackList", 500);
        this.lock.unlock();
        return this.selectedTracks[pos];
    }

    @Override
    public String getStreamDumpInfo() {
        LogUtil.info(this.logTag, "getStreamDumpInfo");
        this.lock.lock();
        sendAndAwait(54, null, "getStreamDumpInfo", 500);
        this.lock.unlock();
        return this.streamDumpInfo;
    }

    /**
     * Posts an empty string as the payload; callback 59 does not read obj, so the payload has no
     * effect on the answer.
     */
    @Override
    public TVKTrackInfo[] getTrackInfo() {
        LogUtil.info(this.logTag, "getTrackList.");
        this.lock.lock();
        sendAndAwait(59, "", "getTrackList", 500);
        this.lock.unlock();
        return this.trackInfos;
    }

    @Override
    public int getVideoHeight() {
        this.lock.lock();
        sendAndAwait(43, null, "getVideoHeight", 500);
        this.lock.unlock();
        return this.videoHeight;
    }

    @Override
    public int getVideoRotation() {
        this.lock.lock();
        sendAndAwait(44, null, "getVideoRotation", 500);
        this.lock.unlock();
        return this.videoRotation;
    }

    @Override
    public int getVideoWidth() {
        this.lock.lock();
        sendAndAwait(42, null, "getVideoWidth", 500);
        this.lock.unlock();
        return this.videoWidth;
    }

    @Override
    public boolean isADRunning() {
        this.lock.lock();
        sendAndAwait(47, null, "isADRunning", 500);
        this.lock.unlock();
        return this.adRunning;
    }

    @Override
    public boolean isAdMidPagePresent() {
        this.lock.lock();
        sendAndAwait(52, null, "isAdMidPagePresent", 500);
        this.lock.unlock();
        return this.adMidPagePresent;
    }

    @Override
    public boolean isLoopBack() {
        this.lock.lock();
        sendAndAwait(30, null, "isLoopBack", 500);
        this.lock.unlock();
        return this.loopBack;
    }

    @Override
    public boolean isNeedPlayPostRollAd() {
        this.lock.lock();
        sendAndAwait(53, null, "isNeedPlayPostRollAd", 500);
        this.lock.unlock();
        return this.needPlayPostRollAd;
    }

    @Override
    public boolean isPausing() {
        this.lock.lock();
        sendAndAwait(50, null, "isPausing", 500);
        this.lock.unlock();
        return this.pausing;
    }

    @Override
    public boolean isPlaying() {
        this.lock.lock();
        sendAndAwait(49, null, "isPlaying", 500);
        this.lock.unlock();
        return this.playing;
    }

    @Override
    public boolean isPlayingAD() {
        this.lock.lock();
        sendAndAwait(48, null, "isPlayingAD", 500);
        this.lock.unlock();
        return this.playingAd;
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        LogUtil.info(this.logTag, "onKeyEvent");
        return this.delegate.handleOnKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(View parentview, MotionEvent event) {
        LogUtil.info(this.logTag, "onTouchEvent");
        return this.delegate.handleOnTouchEvent(parentview, event);
    }

    /**
     * Packs the arguments in OpenParams because a Message carries only two ints and one object;
     * the call returns before the delegate has opened anything.
     */
    @Override
    public void openMediaPlayer(Context context, TVKUserInfo info, TVKPlayerVideoInfo playerVideoInfo, String defn, long startPositionMilsec, long skipEndMilsec) {
        LogUtil.info(this.logTag, "openMediaPlayer,definition:" + defn + ", startPositionMilsec:" + startPositionMilsec + ", skipEndMilsec:" + skipEndMilsec);
        OpenParams param = new OpenParams();
        param.context = context;
        param.userInfo = info;
        param.videoInfo = playerVideoInfo;
        param.definition = defn;
        param.startPositionMilsec = startPositionMilsec;
        param.skipEndMilsec = skipEndMilsec;
        sendMessage(1, param);
    }

    @Override
    public void openMediaPlayerByPfd(Context context, ParcelFileDescriptor pfd, long startPositionMilsec, long skipEndMilsec) {
        LogUtil.info(this.logTag, "openMediaPlayerByPfd, startPositionMilsec" + startPositionMilsec + "skipEndMilsec" + skipEndMilsec);
        PfdOpenParams pfdParams = new PfdOpenParams();
        pfdParams.context = context;
        pfdParams.pfd = pfd;
        pfdParams.startPositionMilsec = startPositionMilsec;
        pfdParams.skipEndMilsec = skipEndMilsec;
        sendMessage(4, pfdParams);
    }

    @Override
    public void openMediaPlayerByUrl(Context context, String url, String defn, long startPositionMilsec, long skipEndMilsec) {
        openMediaPlayerByUrl(context, url, defn, startPositionMilsec, skipEndMilsec, null, null);
    }

    @Override
    public void pause() {
        LogUtil.info(this.logTag, "pause");
        sendMessage(13, null);
    }

    @Override
    public void pauseDownload() {
        LogUtil.info(this.logTag, "pauseDownload");
        sendMessage(34, null);
    }

    @Override
    public void refreshPlayer() {
        LogUtil.info(this.logTag, "refreshPlayer");
        sendMessage(1088, null);
    }

    @Override
    public void release() {
        LogUtil.info(this.logTag, "release");
        sendMessage(21, null);
    }

    @Override
    public void removeAdMidPagePresent() {
        LogUtil.info(this.logTag, "removeAdMidPagePresent");
        sendMessage(56, null);
    }

    @Override
    public void resumeDownload() {
        LogUtil.info(this.logTag, "resumeDownload");
        sendMessage(35, null);
    }

    @Override
    public void saveReport() {
        LogUtil.info(this.logTag, "saveReport");
        sendMessage(57, null);
    }

    @Override
    public void seekForLive(long utcTimeMills) {
        LogUtil.info(this.logTag, "seekForLive:" + utcTimeMills);
        sendMessage(26, utcTimeMills);
    }

    @Override
    public void seekTo(int msec) {
        LogUtil.info(this.logTag, "seekTo:" + msec);
        postMessage(23, msec, 0, null,
                false, false, 0L);
    }

    @Override
    public void seekToAccuratePos(int msec) {
        LogUtil.info(this.logTag, "seekToAccuratePos:" + msec);
        postMessage(24, msec, 0, null,
                false, false, 0L);
    }

    @Override
    public void seekToAccuratePosFast(int msec) {
        LogUtil.info(this.logTag, "seekToAccuratePosFast:" + msec);
        postMessage(25, msec, 0,
                null, false, false, 0L);
    }

    @Override
    public void selectTrack(int index) {
        LogUtil.info(this.logTag, "selectTrack, track index:" + index);
        sendMessage(60, index);
    }

    @Override
    public void setAudioGainRatio(float audioGainRatio) {
        LogUtil.info(this.logTag, "setAudioGainRatio:" + audioGainRatio);
        sendMessage(31, audioGainRatio);
    }

    @Override
    public void setLoopback(boolean loopback) {
        LogUtil.info(this.logTag, "setLoopback:" + loopback);
        sendMessage(29, loopback);
    }

    @Override
    public void setNextLoopVideoInfo(TVKPlayerVideoInfo info, String defn) {
        LogUtil.info(this.logTag, "setNextLoopVideoInfo, lastDefinition:" + defn);
        NextLoopParams params = new NextLoopParams();
        params.videoInfo = info;
        params.lastDefinition = defn;
        sendMessage(1081, params);
    }

    @Override
    public void setNextPlayerVideoInfo(TVKPlayerVideoInfo info) {
        LogUtil.info(this.logTag, "setNextPlayerVideoInfo");
        sendMessage(1083, info);
    }

    @Override
    public void setOnAdClickedListener(ITVKMediaPlayer.OnAdClickedListener listener) {
        sendMessage(1063, listener);
    }

    @Override
    public void setOnAdCustomCommandListener(ITVKMediaPlayer.OnAdCustomCommandListener onAdCustomCommandListener) {
        sendMessage(1078, onAdCustomCommandListener);
    }

    @Override
    public void setOnAdListener(ITVKMediaPlayer.OnAdListener listener) {
        sendMessage(1091, listener);
    }

    @Override
    public void setOnAnchorAdListener(ITVKMediaPlayer.OnAnchorAdListener listener) {
        sendMessage(1085, listener);
    }

    @Override
    public void setOnAudioPcmDataListener(ITVKMediaPlayer.OnAudioPcmDataListener onAudioPcmDataListener) {
        sendMessage(1080, onAudioPcmDataListener);
    }

    @Override
    public void setOnCaptureImageListener(ITVKMediaPlayer.OnCaptureImageListener listener) {
        sendMessage(1071, listener);
    }

    @Override
    public void setOnCompletionListener(ITVKMediaPlayer.OnCompletionListener listener) {
        sendMessage(1067, listener);
    }

    @Override
    public void setOnDefSelfAdaptiveListener(ITVKMediaPlayer.OnDefSelfAdaptiveListener onDefSelfAdaptiveListener) {
    }

    @Override
    public void setOnErrorListener(ITVKMediaPlayer.OnErrorListener listener) {
        sendMessage(1072, listener);
    }

    @Override
    public void setOnGetUserInfoListener(ITVKMediaPlayer.OnGetUserInfoListener listener) {
        sendMessage(1074, listener);
    }

    @Override
    public void setOnInfoListener(ITVKMediaPlayer.OnInfoListener listener) {
        sendMessage(1073, listener);
    }

    @Override
    public void setOnLogoPositionListener(ITVKMediaPlayer.OnLogoPositionListener listener) {
        sendMessage(1075, listener);
    }

    @Override
    public void setOnLoopbackChangedListener(ITVKMediaPlayer.OnLoopBackChangedListener listener) {
        sendMessage(1068, listener);
    }

    @Override
    public void setOnMidAdListener(ITVKMediaPlayer.OnMidAdListener listener) {
        sendMessage(1061, listener);
    }

    @Override
    public void setOnNetVideoInfoListener(ITVKMediaPlayer.OnNetVideoInfoListener listener) {
        sendMessage(1066, listener);
    }

    @Override
    public void setOnPauseAdListener(ITVKMediaPlayer.OnPauseAdListener listener) {
        sendMessage(1090, listener);
    }

    @Override
    public void setOnPermissionTimeoutListener(ITVKMediaPlayer.OnPermissionTimeoutListener listener) {
        sendMessage(1069, listener);
    }

    @Override
    public void setOnPostRollAdListener(ITVKMediaPlayer.OnPostRollAdListener listener) {
        sendMessage(1062, listener);
    }

    @Override
    public void setOnPreAdListener(ITVKMediaPlayer.OnPreAdListener listener) {
        sendMessage(1060, listener);
    }

    @Override
    public void setOnScrollAdListener(ITVKMediaPlayer.OnScrollAdListener listener) {
        sendMessage(1077, listener);
    }

    @Override
    public void setOnSeekCompleteListener(ITVKMediaPlayer.OnSeekCompleteListener listener) {
        sendMessage(1070, listener);
    }

    @Override
    public void setOnVideoOutputFrameListener(ITVKMediaPlayer.OnVideoOutputFrameListener listener) {
        sendMessage(1079, listener);
    }

    @Override
    public void setOnVideoPreparedListener(ITVKMediaPlayer.OnVideoPreparedListener listener) {
        sendMessage(1065, listener);
    }

    @Override
    public void setOnVideoPreparingListener(ITVKMediaPlayer.OnVideoPreparingListener listener) {
        sendMessage(1064, listener);
    }

    @Override
    public void setOnVideoSizeChangedListener(ITVKMediaPlayer.OnVideoSizeChangedListener listener) {
        sendMessage(1076, listener);
    }

    @Override
    public boolean setOutputMute(boolean mute) {
        LogUtil.info(this.logTag, "setOutputMute:" + mute);
        this.lock.lock();
        sendAndAwait(27, mute, "setOutputMute", 500);
        this.lock.unlock();
        return this.muteSetResult;
    }

    @Override
    public void setPlaySpeedRatio(float playSpeedRatio) {
        LogUtil.info(this.logTag, "handleSetPlaySpeedRatio, speedRatio:" + playSpeedRatio);
        sendMessage(9, playSpeedRatio);
    }

    @Override
    public void setVideoScaleParam(float videoScaleParam) {
        LogUtil.info(this.logTag, "setVideoScaleParam, scale:" + videoScaleParam);
        sendMessage(7, videoScaleParam);
    }

    @Override
    public void setXYaxis(int xYaxis) {
        LogUtil.info(this.logTag, "setXYaxis, type:" + xYaxis);
        postMessage(8, xYaxis, 0, null,
                false, false, 0L);
    }

    @Override
    public void skipAd() {
        LogUtil.info(this.logTag, "skipAd");
        sendMessage(22, null);
    }

    @Override
    public void start() {
        LogUtil.info(this.logTag, "start");
        sendMessage(12, null);
    }

    @Override
    public void stop() {
        LogUtil.info(this.logTag, "stop");
        this.lock.lock();
        sendAndAwait(14, null, "stop", 500);
        this.lock.unlock();
    }

    @Override
    public void switchDefinition(String childDefn) throws IllegalStateException, IllegalArgumentException {
        LogUtil.info(this.logTag, "switchDefinition:" + childDefn);
        sendMessage(16, childDefn);
    }

    @Override
    public void switchDefinitionWithReopen(TVKUserInfo info, TVKPlayerVideoInfo playerVideoInfo, String defn) throws IllegalStateException, IllegalArgumentException {
        LogUtil.info(this.logTag, "switchDefinitionWithReopen, videoInfo, definition:" + defn);
        SwitchParams params = new SwitchParams();
        params.userInfo = info;
        params.videoInfo = playerVideoInfo;
        params.definition = defn;
        sendMessage(18, params);
    }

    @Override
    public void updatePlayerVideoView(ITVKVideoViewBase videoView) {
        LogUtil.info(this.logTag, "updatePlayerVideoView");
        sendMessage(5, videoView);
    }

    @Override
    public void updateReportParam(TVKProperties params) {
        LogUtil.info(this.logTag, "updateReportParam");
        sendMessage(1086, params);
    }

    @Override
    public void updateUserInfo(TVKUserInfo info) {
        LogUtil.info(this.logTag, "updateUserInfo");
        sendMessage(6, info);
    }

    @Override
    public boolean isContinuePlaying() {
        return false;
    }

    @Override
    public void onRealTimeInfoChange(int key, Object param) throws IllegalArgumentException {
        LogUtil.info(this.logTag, "onRealTimeInfoChange, infoKey:" + key);
        postMessage(1082, key, 0,
                param, false, false, 0L);
    }

    @Override
    public void onSkipAdResult(boolean result) {
        LogUtil.info(this.logTag, "onSkipAdResult:" + result);
        sendMessage(32, result);
    }

    @Override
    public void addTrack(int trackType, String name, String url) throws IllegalArgumentException {
        LogUtil.info(this.logTag, "addTrack.");
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException();
        }
        TVKTrackInfo trackInfo = null;
        if (trackType == 2) {
            trackInfo = new TrackInfoWrapper();

            TVKNetVideoInfo.AudioTrackInfo audioTrackInfo = new TVKNetVideoInfo.AudioTrackInfo();
            ArrayList<String> audioUrlList = new ArrayList<>();
            audioUrlList.add(url);
            audioTrackInfo.setAudioUrlList(audioUrlList);

            ((TrackInfoWrapper) trackInfo).audioTrackInfo = audioTrackInfo;
            ((TrackInfoWrapper) trackInfo).index = TrackInfoWrapper.defaultTrack;
        } else if (trackType == 3) {
            trackInfo = new SubtitleTrackItem();

            TVKNetVideoInfo.SubTitle subTitle = new TVKNetVideoInfo.SubTitle();
            ArrayList<String> audioUrlList = new ArrayList<>();
            audioUrlList.add(url);
            subTitle.setUrlList(audioUrlList);

            ((SubtitleTrackItem) trackInfo).subTitleInfo = subTitle;
            ((SubtitleTrackItem) trackInfo).index = SubtitleTrackItem.defaultTrack;
        } else {
            LogUtil.info(this.logTag, "the track type not supported.");
            return;
        }
        // The shared fields are set after the branch, so both track kinds start unselected with
        // the caller's name and type before code 58 carries them to the delegate.
        trackInfo.isSelected = false;
        trackInfo.name = name;
        trackInfo.trackType = trackType;
        sendMessage(58, trackInfo);
    }

    @Override
    public AdDisplayStatus getAdDisplayStatus(int index) {
        return AdDisplayStatus.NOT_DISPLAYED;
    }

    @Override
    public void onClickPause() {
        onClickPause(null);
    }

    @Override
    public void onClickPause(ViewGroup parentviewGroup) {
        onClickPause(parentviewGroup, null, false);
    }

    @Override
    public void openMediaPlayerByUrl(Context context, String url, String defn, long startPositionMilsec, long skipEndMilsec, TVKUserInfo info, TVKPlayerVideoInfo playerVideoInfo) {
        LogUtil.info(this.logTag, "openMediaPlayerByUrl, url:" + url + "startPositionMilsec" + startPositionMilsec + "skipEndMilsec" + skipEndMilsec);
        UrlOpenParams urlParams = new UrlOpenParams();
        urlParams.context = context;
        urlParams.url = url;
        urlParams.definition = defn;
        urlParams.userInfo = info;
        urlParams.videoInfo = playerVideoInfo;
        urlParams.startPositionMilsec = startPositionMilsec;
        urlParams.skipEndMilsec = skipEndMilsec;
        sendMessage(2, urlParams);
    }

    @Override
    public void onClickPause(ViewGroup parentviewGroup, String playerType, boolean isNoAd) {
        LogUtil.info(this.logTag, "onClickPause, (parentviewGroup == null):" + (parentviewGroup == null) + ", playerType:" + playerType + ", isNoAd:" + isNoAd);
        // TextUtils.isEmpty treats null and "" alike; both empty sends a null payload, while a
        // null view group with a non-empty playerType still builds PauseParams.
        if (parentviewGroup == null && TextUtils.isEmpty(playerType)) {
            sendMessage(10, null);
            return;
        }
        PauseParams pauseParams = new PauseParams();
        pauseParams.parentViewGroup = parentviewGroup;
        pauseParams.playerType = playerType;
        pauseParams.isNoAd = isNoAd;
        sendMessage(10, pauseParams);
    }

    @Override
    public void setLoopback(boolean loopback, long loopStart, long loopEnd) {
        LogUtil.info(this.logTag, "setLoopback:" + loopback + "loopStartPositionMs" + loopStart + "loopEndPositionMs" + loopEnd);
        LoopbackParams loopParams = new LoopbackParams();
        loopParams.loopback = loopback;
        loopParams.loopStartPositionMs = loopStart;
        loopParams.loopEndPositionMs = loopEnd;
        sendMessage(1087, loopParams);
    }

    @Override
    public void switchDefinition(TVKUserInfo userInfo, TVKPlayerVideoInfo playerVideoInfo, String defn) throws IllegalStateException, IllegalArgumentException {
        LogUtil.info(this.logTag, "switchDefinitionWithUserInfo, videoInfo, definition:" + defn);
        SwitchParams switchParams = new SwitchParams();
        switchParams.userInfo = userInfo;
        switchParams.videoInfo = playerVideoInfo;
        switchParams.definition = defn;
        sendMessage(17, switchParams);
    }

    private String getMessageName(int action) {
        return null;
    }

    /**
     * Runs on the constructor's Looper, so every delegate call made through messages happens on
     * that one thread, one message at a time in queue order.
     */
    private class PlayerHandler extends Handler {
        private PlayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            // With no delegate the message is dropped without signalling, so a waiting query
            // returns its stale field only when its timeout ends.
            if (AsyncMediaPlayer.this.delegate == null) {
                LogUtil.warn(AsyncMediaPlayer.this.logTag, "handle listener is null, return");
            } else {
                MessageCallback handler = AsyncMediaPlayer.this.messageHandlers.get(message.what);
                // Codes without a registered callback are ignored in the same silent way.
                if (handler != null) {
                    handler.execute(message);
                }
            }
        }
    }

    /**
     * Single-method interface so each entry in messageHandlers can be a lambda receiving the whole
     * Message, including arg1, arg2 and obj.
     */
    interface MessageCallback {
        void execute(Message message);
    }

    /**
     * The worker behind this player. Methods reached through messages run on the looper thread;
     * handleGetCurrentPosition, handleGetSecondBufferPercent, handleOnKeyEvent and
     * handleOnTouchEvent are called directly from the caller's thread instead.
     */
    interface MediaPlayerDelegate {
        void handleAddTrack(TVKTrackInfo trackInfo);

        int handleCaptureImageInTime(int startTimeMills, int videoTotalTimeMills);

        void handleDeselectTrack(int index);

        long handleGetAdCurrentPosition();

        int handleGetAdPlayerStatus();

        int handleGetAdType();

        float handleGetAudioGainRatio();

        float handleGetBufferPercent();

        TVKNetVideoInfo handleGetCurNetVideoInfo();

        float handleGetCurrentPlaySpeed();

        long handleGetCurrentPosition();

        int handleGetDownloadSpeed(int type);

        long handleGetDuration();

        String handleGetHlsTagInfo(String hlsKey);

        boolean handleGetOutputMute();

        long handleGetPlayedTime();

        TVKPlayerState handleGetPlayerStatus();

        ITVKPlayerProcess handleGetProcess();

        int handleGetSecondBufferPercent();

        int handleGetSelectedTrack(int pos);

        String handleGetStreamDumpInfo();

        TVKTrackInfo[] handleGetTrackInfo();

        ITVKVRControl handleGetVRControl(boolean isVertical);

        int handleGetVideoHeight();

        int handleGetVideoRotation();

        int handleGetVideoWidth();

        boolean handleIsADRunning();

        boolean handleIsAdMidPagePresent();

        boolean handleIsLoopback();

        boolean handleIsNeedPlayPostRollAd();

        boolean handleIsPausing();

        boolean handleIsPlaying();

        boolean handleIsPlayingAD();

        void handleOnClickPause(PauseParams params);

        boolean handleOnKeyEvent(KeyEvent event);

        void handleOnRealTimeInfoChange(int infoKey, Object param);

        void handleOnSkipAdResult(boolean isSuccess);

        boolean handleOnTouchEvent(View parentview, MotionEvent event);

        void handleOpenMediaPlayer(Context context, TVKUserInfo info, TVKPlayerVideoInfo playerVideoInfo, String defn, long startPositionMilsec, long skipEndMilsec);

        void handleOpenMediaPlayerByPfd(Context context, ParcelFileDescriptor pfd, long startPositionMilsec, long skipEndMilsec);

        void handleOpenMediaPlayerByUrl(Context context, String url, String defn, long startPositionMilsec, long skipEndMilsec, TVKUserInfo info, TVKPlayerVideoInfo playerVideoInfo);

        void handlePause();

        void handlePauseDownload();

        void handleRefreshPlayer();

        void handleRelease();

        void handleRemoveAdMidPagePresent();

        void handleResumeDownload();

        void handleSaveReport();

        void handleSeekForLive(long utcTimeMills);

        void handleSeekTo(int msec);

        void handleSeekToAccuratePos(int msec);

        void handleSeekToAccuratePosFast(int msec);

        void handleSelectTrack(int index);

        void handleSetAudioGainRatio(float audioGainRatio);

        void handleSetLoopback(boolean loopback);

        void handleSetLoopback(boolean loopback, long loopStart, long loopEnd);

        void handleSetNextLoopVideoInfo(TVKPlayerVideoInfo info, String defn);

        void handleSetNextPlayerVideoInfo(TVKPlayerVideoInfo info);

        void handleSetOnAdClickedListener(ITVKMediaPlayer.OnAdClickedListener listener);

        void handleSetOnAdCustomCommandListener(ITVKMediaPlayer.OnAdCustomCommandListener onAdCustomCommandListener);

        void handleSetOnAdListener(ITVKMediaPlayer.OnAdListener listener);

        void handleSetOnAnchorAdListener(ITVKMediaPlayer.OnAnchorAdListener listener);

        void handleSetOnAudioPcmDataListener(ITVKMediaPlayer.OnAudioPcmDataListener onAudioPcmDataListener);

        void handleSetOnCaptureImageListener(ITVKMediaPlayer.OnCaptureImageListener listener);

        void handleSetOnCompletionListener(ITVKMediaPlayer.OnCompletionListener listener);

        void handleSetOnErrorListener(ITVKMediaPlayer.OnErrorListener listener);

        void handleSetOnGetUserInfoListener(ITVKMediaPlayer.OnGetUserInfoListener listener);

        void handleSetOnInfoListener(ITVKMediaPlayer.OnInfoListener listener);

        void handleSetOnLogoPositionListener(ITVKMediaPlayer.OnLogoPositionListener listener);

        void handleSetOnLoopbackChangedListener(ITVKMediaPlayer.OnLoopBackChangedListener listener);

        void handleSetOnMidAdListener(ITVKMediaPlayer.OnMidAdListener listener);

        void handleSetOnNetVideoInfoListener(ITVKMediaPlayer.OnNetVideoInfoListener listener);

        void handleSetOnPauseAdListener(ITVKMediaPlayer.OnPauseAdListener listener);

        void handleSetOnPermissionTimeoutListener(ITVKMediaPlayer.OnPermissionTimeoutListener listener);

        void handleSetOnPostRollAdListener(ITVKMediaPlayer.OnPostRollAdListener listener);

        void handleSetOnPreAdListener(ITVKMediaPlayer.OnPreAdListener listener);

        void handleSetOnScrollAdListener(ITVKMediaPlayer.OnScrollAdListener listener);

        void handleSetOnSeekCompleteListener(ITVKMediaPlayer.OnSeekCompleteListener listener);

        void handleSetOnVideoOutputFrameListener(ITVKMediaPlayer.OnVideoOutputFrameListener listener);

        void handleSetOnVideoPreparedListener(ITVKMediaPlayer.OnVideoPreparedListener listener);

        void handleSetOnVideoPreparingListener(ITVKMediaPlayer.OnVideoPreparingListener listener);

        void handleSetOnVideoSizeChangedListener(ITVKMediaPlayer.OnVideoSizeChangedListener listener);

        boolean handleSetOutputMute(boolean mute);

        void handleSetPlaySpeedRatio(float playSpeedRatio);

        void handleSetVideoScaleParam(float videoScaleParam);

        void handleSetXYaxis(int xYaxis);

        void handleSkipAd();

        void handleStart();

        void handleStop();

        void handleSwitchDefinition(TVKUserInfo info, TVKPlayerVideoInfo playerVideoInfo, String defn);

        void handleSwitchDefinition(String childDefn);

        void handleSwitchDefinitionWithReopen(TVKUserInfo info, TVKPlayerVideoInfo playerVideoInfo, String defn);

        void handleUpdatePlayerVideoView(ITVKVideoViewBase videoView);

        void handleUpdateReportParam(TVKProperties params);

        void handleUpdateUserInfo(TVKUserInfo info);
    }

    /** The arguments of openMediaPlayer, carried to the handler thread. */
    static class OpenParams {
        Context context;
        TVKUserInfo userInfo;
        TVKPlayerVideoInfo videoInfo;
        String definition;
        long startPositionMilsec;
        long skipEndMilsec;
    }

    /** The arguments of openMediaPlayerByUrl, carried to the handler thread. */
    static class UrlOpenParams {
        Context context;
        String url;
        String definition;
        TVKUserInfo userInfo;
        TVKPlayerVideoInfo videoInfo;
        long startPositionMilsec;
        long skipEndMilsec;
    }

    /** The arguments of openMediaPlayerByPfd, carried to the handler thread. */
    static class PfdOpenParams {
        Context context;
        ParcelFileDescriptor pfd;
        long startPositionMilsec;
        long skipEndMilsec;
    }

    /** The arguments of onClickPause, carried to the handler thread. */
    static class PauseParams {
        ViewGroup parentViewGroup;
        /**
         * Together with parentViewGroup, decides in onClickPause whether a PauseParams is sent at
         * all.
         */
        String playerType;
        boolean isNoAd;
    }

    /** The arguments of setLoopback, carried to the handler thread. */
    static class LoopbackParams {
        boolean loopback;
        long loopStartPositionMs;
        long loopEndPositionMs;
    }

    /** The arguments of the definition switches, carried to the handler thread. */
    static class SwitchParams {
        TVKUserInfo userInfo;
        TVKPlayerVideoInfo videoInfo;
        String definition;
    }

    /** The arguments of setNextLoopVideoInfo, carried to the handler thread. */
    static class NextLoopParams {
        TVKPlayerVideoInfo videoInfo;
        /**
         * Filled from the defn argument of setNextLoopVideoInfo and passed to the delegate as its
         * defn.
         */
        String lastDefinition;
    }
}
