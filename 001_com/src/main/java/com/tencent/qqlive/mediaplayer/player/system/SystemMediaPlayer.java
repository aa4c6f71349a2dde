/*
 * Wraps the Android platform MediaPlayer behind IPlayerBase and drives it from a private
 * HandlerThread. Public calls such as openPlayerByURL, start, pause, seekTo and stop mostly post
 * messages to EventHandler, whose handle* methods call the MediaPlayer and move the mState
 * machine. The MediaPlayer listeners update the same state and cached positions (mBasePosition,
 * mLastLegalPos, mLastSeekPos) and report numbered events through sendMsg2Callback. Scheduled
 * tasks on a shared executor watch for prepare timeouts, stalls and buffering, either by polling
 * the position every 400 ms or from onInfo buffering events, and each failure goes through
 * RESET_RELEASE_MSG, which releases the player, cancels every timer, reports the code and drops
 * the callback. openPlayerByURL must run first, from IDLE or STOPPED; switching audio tracks stops
 * the player and reopens a new one on a proxy URL built from the video URL and the track's audio
 * URL.
 */
package com.tencent.qqlive.mediaplayer.player.system;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.proxy.M3u8LocalServer;
import com.tencent.qqlive.mediaplayer.proxy.ProxyMgr;
import com.tencent.qqlive.mediaplayer.proxynative.ProxyMediaInfo;
import com.tencent.qqlive.mediaplayer.proxynative.ProxyTaskParams;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.videoad.superivb.TCSemaphore;
import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Fields are read and written from the caller's thread, the handler thread, MediaPlayer listener
 * threads and the shared scheduled executor. Only onSeekComplete, handleStart and handlePause take
 * mStateLock, and isReleased is the only volatile field, so a change to state handling must allow
 * for these threads interleaving.
 */
public class SystemMediaPlayer implements IPlayerBase {

	private final String TAG = "MediaPlayerMgr";
	private final String FILE_NAME = "SystemMediaPlayer.java";
	private Context mContext = null;
	private MediaPlayer mMediaPlayer;
	private IPlayerBaseCallBack mPlayerBaseCallback;
	private String mUrl;
	private int mStartPosition = 0;
	private long mSkipEndMilsec = 0;
	private String[] mBackUrls;
	private SparseArray<String> mExtraParamMap;
	private Map<String, String> mHeader;
	private HandlerThread mHandlerThread = null;
	private EventHandler mPlayerEventHandler = null;

	private IVideoViewBase mViewBase;
	/**
	 * Message what codes handled by EventHandler.handleMessage; each one maps to a single handle
	 * method that runs on mHandlerThread.
	 */
	private static final int SEEK_MSG = 4;
	private static final int STOP_MSG = 5;
	private static final int RESET_RELEASE_MSG = 6;
	private static final int PAUSE_MSG = 3;
	private static final int START_MSG = 2;
	private static final int OPEN_MSG = 1;
	private static final int GET_PROFILE_MSG = 7;
	private static final int OPEN_WITH_SUFACE_MSG = 8;
	private static final int PLAY_SPEED = 9;

	/**
	 * Milliseconds startCheckStopTimer waits before it releases the semaphore that an asynchronous
	 * stop() blocks on, so a handleStop that hangs holds the caller for at most 2.5 s.
	 */
	private static final int TIMER_CHECK_STOP_TIMEOUT = 2500;

	// 缓冲检测定时器的间隔
	private static final int CHECK_BUFFING_TIME = 400;

	// 距离片尾跳过点的阈值
	private static final int SKIP_END_TIME = 100;

	/**
	 * Set by updateVideoView and cleared by a task one second later; while it is true, onError
	 * rebuilds the player and reopens it at the last legal position instead of reporting the
	 * error.
	 */
	private boolean mIsUpdatePlayerView = false;

	// Duration的基准
	private int mBaseDuration = 0;
	// position的基准，由SeekTo事件引入，或者GetCurrentTime时获得当前时间设置
	private int mBasePosition = 0;
	/**
	 * Last value returned by getCurrentPostion; it serves as the fallback when the base position
	 * runs past the duration or equals an auto-seek target.
	 */
	private int mLastPosition = 0;
	/**
	 * Position accepted as real playback progress: checkBuffingEvent updates it only when the
	 * polled value moved by less than 1500 ms, and seeks set it directly. Reopen after an error,
	 * the auto seek, pause and several error reports use it.
	 */
	private long mLastLegalPos = 0;
	/**
	 * Target of the latest seek; getCurrentPostion reports it while a seek is pending, so the UI
	 * does not jump back before onSeekComplete.
	 */
	private long mLastSeekPos = 0;
	/**
	 * Position seen by the previous buffering check; two equal readings while STARTED count as a
	 * stall in checkBuffingEvent.
	 */
	private long mLastPlayPos = 0;
	/**
	 * Raw polled position from the previous 400 ms tick, used as a second reference for the 1500
	 * ms jump test in checkBuffingEvent.
	 */
	private long mLastCheckPos = 0;
	/**
	 * Position frozen when pausing; getCurrentPostion returns it while PAUSED as long as it is
	 * above zero, and openPlayerByURL resets it to 0.
	 */
	private long mPausePos = 0;

	// 抽取checkbuffer的frequent
	private static final int CHECK_BUFFER_FREQUENT = 4;

	/**
	 * Counts checkBuffingEvent ticks; reset on each fourth tick and by open or release.
	 */
	private int mcheckBufferCount = 0;

	/**
	 * True when the open requested a start offset; the first onSeekComplete then keeps
	 * mStartPosition as the base and does not send event 1 for that internal seek.
	 */
	private boolean mIsSkipHead = false;

	/**
	 * Created with zero permits on each open. In asynchronous stop mode, stop() blocks on it until
	 * handleStop, the stop timer, or a message handled while STOPPED releases a permit.
	 */
	private TCSemaphore mRealsePlayerSemaphorere = null;

	/**
	 * Makes the stop timer release the semaphore at most once; handleStop sets it but releases a
	 * permit either way.
	 */
	private volatile boolean isReleased = false;

	/**
	 * Remembered even without a player, and reapplied in onPrepared so a new or reopened player
	 * starts muted.
	 */
	private boolean mIsOutputMute = false;

	/**
	 * Applied with setLooping right after prepareAsync on each open, so the choice survives
	 * reopening.
	 */
	private boolean mIsLoopback = false;

	/**
	 * Volume restored on both channels when unmuting; setAudioGainRatio sets it directly.
	 */
	private float mAudioGain = 1.0f;
	
	/**
	 * Each of these six locks guards one timer field: preparing task, play status task, info-based
	 * buffer task, buffer timeout task, 400 ms polling task and stop Timer respectively.
	 */
	private Object mCheckPreparingLock = new Object();
	private Object mCheckTimerLock = new Object();
	private Object mCheckBufferByInfoLock = new Object();
	private Object mCheckBufferTimeoutTimerLock = new Object();
	private Object mCheckBuffingTimerLock = new Object();
	private Object mCheckStopTimerLock = new Object();
	// 表示是否已经开始获取eventHandleTimer的position改变
	private boolean mIsStartGetCurrentPosChange = false;
	// surface建立好之后再执行start、updateView或open
	private boolean mIsNeedStartWhenSurfaceCreated = false;
	/**
	 * onSurfaceCreated checks the open flag first, then the start flag, then this one, and acts on
	 * only one of them per call.
	 */
	private boolean mIsNeedUpdateViewSurfaceCreated = false;
	private boolean mIsNeedOpenSurfaceCreated = false;
	
	/**
	 * Set when start() fires its delayed auto seek; while set, getCurrentPostion does not report
	 * the seek target, and checkBuffingEvent clears it once the position moves.
	 */
	private boolean mIsUseAutoSeek = false;
	/**
	 * Set when a seek completes while playing, so that the next unchanged position in
	 * checkBuffingEvent is not taken as a stall.
	 */
	private boolean mIsResumeFromSeek = false;
	/**
	 * Zero until the player or setCgiVideoHW supplies a size; listeners compare new sizes against
	 * these to decide whether to send event 3.
	 */
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;

	/**
	 * Percentage last reported by onBufferingUpdate, 0 to 100; getPlayerBufferLen derives a
	 * buffered length from it.
	 */
	private int mBufferPercent = 0;

	/**
	 * Set through setExtraParameters key 3; when true, isAllowCheckBufferByPosition is false, so
	 * buffering is tracked from onInfo events.
	 */
	private boolean mIsLive = false;

	/**
	 * Duration supplied from outside through setCgiDuration, -1 until then. It replaces the
	 * player's duration when vinfo_duration_enable is on, and handleSeek and onCompletion also
	 * fall back to it.
	 */
	private long mCgiDuration = -1;

	/**
	 * Prepare timeout in milliseconds, read from config when the object is built;
	 * setExtraParameters key 46 overwrites it for later opens.
	 */
	private int TIMER_INTERVAL_CHECKPREPARING = MediaPlayerConfigBak.PlayerConfig.time_interval_checkpreparing
			.getValue().intValue();
	/**
	 * Timeout for both buffering watchdogs, position-based and info-based; setExtraParameters key
	 * 44 sets it together with TIMER_INTERVAL_PREPARED_BUT_NODATA.
	 */
	private int TIMER_INTERVAL_CHECKBUFFERING = 12000;
	/**
	 * Delay of the no-data check after start. It also gates the auto seek in start(), which runs
	 * only when this is above 10000, so at the default 10000 no auto seek happens unless key 44
	 * raises it.
	 */
	private int TIMER_INTERVAL_PREPARED_BUT_NODATA = 10000;
	/**
	 * Position when the buffer timeout was armed, or the latest seek target while already
	 * buffering; the timeout compares it with the current position.
	 */
	private long beforeBufferPosition = 0;
	/**
	 * Whether a buffering event 21 is outstanding; set and cleared by either the position checks
	 * or onInfo, depending on isAllowCheckBufferByPosition.
	 */
	private boolean mIsBuffering = false;

	// 用于同步播放器状态的锁
	private Object mStateLock = new Object();
	/**
	 * True from an audio-track switch until onPrepared of the reopened player, which then restores
	 * the play state and sends the switch events.
	 */
	private boolean mIsWitchAudioTrack = false;

	/**
	 * State saved just before an audio-track switch; onPrepared restarts playback only if it was
	 * STARTED or STARTED_SEEKING.
	 */
	private PlayerState mLastState = PlayerState.IDLE;

	// 記錄上一个mUrl
	private String mLastUrl = null;

	/**
	 * Key of the selected audio track; empty or null means the plain video URL in mLastUrl is
	 * played.
	 */
	private String mCurrentAudioTrack = null;
	/**
	 * Obtained lazily in createProxyUrl; stopProxyTask and switchAudioTrackForURL use it
	 * afterwards.
	 */
	private ProxyMgr mProxyMgr = null;

	/**
	 * Per-track record holding the audio URL given by the caller plus the proxy task id and URL
	 * produced by createProxyUrl; stopProxyTask resets the id to -1 and the URL to null.
	 */
	private class AudioTrackPlayInfo {
		String mProxyUrl;
		String mAudioUrl;
		int mProxyTaskId;
	}

	// 音轨播放信息map，key为音轨
	private Map<String, AudioTrackPlayInfo> mAudioTrackPlayInfoMap = new HashMap<String, AudioTrackPlayInfo>();

	/**
	 * Registered on the view only while an action waits for a surface; only onSurfaceCreated does
	 * any work.
	 */
	private IVideoViewBase.IVideoViewCallBack mViewCallBack = new IVideoViewBase.IVideoViewCallBack() {

		@Override
		public void onSurfaceDestory(Object holder) {

		}

		@Override
		public void onSurfaceCreated(Object holder) {

			QLogUtil.printTag(
					FILE_NAME,
					0,
					40,
					TAG,
					"onSurfaceCreated, mIsNeedStartWhenSurfaceCreated: "
							+ mIsNeedStartWhenSurfaceCreated + ", needupdateview: "
							+ mIsNeedUpdateViewSurfaceCreated);
			// openPlayer时设置view
			if (mIsNeedOpenSurfaceCreated) {
				// The flag is cleared before posting so that a later surface creation does not
				// repeat the action; each deferred action runs on the handler thread after 50 ms.
				mIsNeedOpenSurfaceCreated = false;
				mPlayerEventHandler.sendEmptyMessageDelayed(
						SystemMediaPlayer.OPEN_WITH_SUFACE_MSG, 50);
			}
			else if (mIsNeedStartWhenSurfaceCreated) {
				mIsNeedStartWhenSurfaceCreated = false;
				// start() checks the state again, so if the player left PREPARED in the meantime
				// it either resumes from a paused state or does nothing.
				mPlayerEventHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							start();
						} catch (Exception e) {
							QLogUtil.e(TAG, e);
						}
					}
				}, 50);

			} else if (mIsNeedUpdateViewSurfaceCreated) {
				mIsNeedUpdateViewSurfaceCreated = false;
				mPlayerEventHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						updateVideoView(mViewBase);
					}
				}, 50);
			}
		}

		@Override
		public void onSurfaceChanged(Object holder) {

		}

		@Override
		public void onVideoViewSize(int width, int height, int sarWidth, int sarHeight) {
		}
	};

	private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer player) {
			// Late callbacks are ignored, for example after a stop or reset moved mState away from
			// PREPARING.
			if (PlayerState.PREPARING != mState) {
				QLogUtil.printTag(
						FILE_NAME,
						0,
						40,
						TAG,
						"onPrepared() is called in a wrong situation, mState="
								+ String.valueOf(mState));
				return;
			}
			// Cancels the prepare timeout; its task also checks for PREPARING, so the state change
			// below alone would already keep code 1001 from firing.
			destroyCheckPreparingTimer();

			mState = PlayerState.PREPARED;

			// Video size and duration are read on the handler thread by handleGetProfile rather
			// than inside this callback.
			if (null != mPlayerEventHandler) {
				Message message = Message.obtain(mPlayerEventHandler);
				message.what = GET_PROFILE_MSG;
				message.sendToTarget();
			}
			// Only used for the log line below; mBaseDuration is filled by handleGetProfile and
			// handleStart.
			int duration = 0;
			if (mMediaPlayer != null) {
				if(MediaPlayerConfigBak.PlayerConfig.vinfo_duration_enable.getValue().booleanValue()){
					duration = (int) mCgiDuration;
				}else {
					duration = mMediaPlayer.getDuration();
				}
			}
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"onPrepared() , mStartPosition=" + mStartPosition + ", duration: "
							+ duration);
			// In surface-on-open mode the surface is already attached, so the view is sized now
			// from the CGI size or any size reported so far.
			if (mViewBase != null
					&& MediaPlayerConfigBak.PlayerConfig.system_player_set_surface_on_open
							.getValue().booleanValue()) {
				updateViewSize(mVideoWidth, mVideoHeight);
			}
			// Applies the resume offset; mIsSkipHead, set at open, makes the matching
			// onSeekComplete keep mStartPosition and skip event 1.
			if (mStartPosition > 0) {
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
						"onPrepared(), and seekto:" + mStartPosition);
				try {
					player.seekTo(mStartPosition);
				} catch (Exception e) {
					QLogUtil.e(TAG, e);
				}
				mBasePosition = mStartPosition;
			}

			// Reapplies a mute requested while no player existed or before this player was
			// created.
			if (mIsOutputMute) {
				player.setVolume(0, 0);
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
						"onPrepared, setOutputMute, true");
			}
			// After an audio-track switch playback resumes only if it was playing before;
			// otherwise the usual prepared event 2 is sent. Event 10 then carries the new track
			// key, and 22, the code onInfo uses for buffering end, closes the 21 sent when the
			// switch began.
			if (mIsWitchAudioTrack) {
				if (mLastState == PlayerState.STARTED || mLastState == PlayerState.STARTED_SEEKING) {
					try {
						SystemMediaPlayer.this.start();
						mIsWitchAudioTrack = false;
					} catch (Exception e) {
						QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
								"onPrepared ，start has exception:"+e.toString());
						// A failed restart returns without sending the switch events and leaves
						// mIsWitchAudioTrack set.
						return;
					}
				} else {
					sendMsg2Callback(2, 0, 0, null);
				}
				sendMsg2Callback(10, 0,
						0, mCurrentAudioTrack);
				sendMsg2Callback(22, 0, 0, null);
			} else {
				sendMsg2Callback(2, 0, 0, null);
			}
			// In info-based mode, a buffering start received while preparing is announced again
			// now that the client has seen the prepared event.
			if (mIsBuffering && !isAllowCheckBufferByPosition()) {
				sendMsg2Callback(21, 0, 0, null);
			}
		}
	};

	MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer player) {

			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"onCompletion(),mState=" + String.valueOf(mState) + ", position: "
							+ mBasePosition + "duration:" + getDuration());
			// Completion is honoured only in states where the player has content loaded; any other
			// state means a stale or stray callback.
			if (PlayerState.PREPARED != mState && PlayerState.STARTED != mState
					&& PlayerState.PAUSED != mState && PlayerState.STARTED_SEEKING != mState
					&& PlayerState.PAUSED_SEEKING != mState) {
				// Error: onCompletion() is called in a wrong situation.
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
						"onCompletion() is called in a wrong situation, mState="
								+ String.valueOf(mState));
				return;
			}
			long duration = getDuration();
			if (duration < 0) {
				duration = mCgiDuration;
			}
			// Completion counts as a premature end when both the position and the remaining time
			// exceed on_completion_threshold. With threshold 5000, duration 600000 and position
			// 120000 both exceed it, so code 1015 is reported with the position and state; at
			// position 598000 the remaining 2000 does not, so it is a normal end with code 0.
			if (getCurrentPostion() > MediaPlayerConfigBak.PlayerConfig.on_completion_threshold
					.getValue().intValue()
					&& duration > 0 // 时长大于0
					&& duration - getCurrentPostion() > MediaPlayerConfigBak.PlayerConfig.on_completion_threshold
							.getValue().intValue()) {
				int logPlayerState = mState.ordinal();
				if (null != mPlayerEventHandler) {
					Message message = Message.obtain(mPlayerEventHandler);
					message.what = RESET_RELEASE_MSG;
					message.arg1 = (int) getCurrentPostion();
					message.arg2 = logPlayerState;
					// obj must be an Integer, since handleResetAndRelease unboxes it as the error
					// code and forwards it to the callback.
					message.obj = 1015;
					message.sendToTarget();
				}
			} else {
				if (null != mPlayerEventHandler) {
					Message message = Message.obtain(mPlayerEventHandler);
					message.what = RESET_RELEASE_MSG;
					message.obj = 0;
					message.sendToTarget();
				}
			}
		}
	};

	private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer player, int what, int extra) {

			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "OnError: mState= "
					+ String.valueOf(mState) + " what = " + what + " extra = " + extra
					+ ", position: " + mLastLegalPos);

			// Stops the position-based buffer timeout so it cannot report 1009 on top of this
			// error.
			destroyCheckBufferTimer();
			
			int logPlayerState = mState.ordinal();
			int logPlayerPos = (int) mLastLegalPos;
			int playerError;
			// extra is checked before what, so a listed extra wins: what=1 with extra=-1004 gives
			// 1016, while what=100 with an unlisted extra gives 1011.
			switch (extra) {
			case -1010:
				playerError = 1007;
				break;
			case -1007:
				playerError = 1006;
				break;
			case -1005:
			case -1004:
			case -1003:
			case -110:
				playerError = 1016;
				break;
			default:
				switch (what) {
				case 1:
					playerError = 1000;
					break;
				// Media server died
				case 100:
					playerError = 1011;
					break;
				case 200:
					playerError = 1008;
					break;
				default:
					playerError = 1000;
					break;
				}
				break;
			}

			// Outside the one-second window after a view update, the error is reported through the
			// reset path with the last legal position and the state ordinal.
			if (!mIsUpdatePlayerView) {
				if (null != mPlayerEventHandler) {
					Message message = Message.obtain(mPlayerEventHandler);
					message.what = RESET_RELEASE_MSG;
					message.arg1 = logPlayerPos;
					message.arg2 = logPlayerState;
					message.obj = playerError;
					message.sendToTarget();
				}
			} else {
				// handleResetAndRelease clears mPlayerBaseCallback, so it is saved and restored to
				// keep delivering events to the reopened player.
				IPlayerBaseCallBack callback = mPlayerBaseCallback;
				handleResetAndRelease(null);
				mPlayerBaseCallback = callback;
				// openPlayerByURL then creates a fresh handler thread, because
				// handleResetAndRelease has quit the old one.
				mState = PlayerState.IDLE;
				mMediaPlayer = new MediaPlayerImpl();
				try {
					QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
							"reopen systemplayer, position: " + logPlayerPos);
					openPlayerByURL(mUrl, mBackUrls, logPlayerPos, mSkipEndMilsec);
				} catch (Exception e) {
					QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
							"OnError," + e.toString());
					// 如果出现异常，还是走错误处理
					if (null != mPlayerEventHandler) {
						Message message = Message.obtain(mPlayerEventHandler);
						message.what = RESET_RELEASE_MSG;
						message.arg1 = logPlayerPos;
						message.arg2 = logPlayerState;
						message.obj = 1000;
						message.sendToTarget();
					}
				}
			}
			// Returning true tells the platform the error was handled, so it does not also call
			// onCompletion.
			return true;
		}
	};

	private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {

		@Override
		public boolean onInfo(MediaPlayer player, int what, int extra) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onInfo, what: "
					+ what + ", extra: " + extra);
			int videoPlayerEvent;
			// Only three platform info codes get their own event id; everything else becomes 20,
			// which is logged but not forwarded.
			switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				videoPlayerEvent = 21;
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				videoPlayerEvent = 22;
				break;
			case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
				videoPlayerEvent = 23;
				break;
			default:
				videoPlayerEvent = 20;
				break;
			}

			// Info-based buffering is tracked only when position-based checking is off. The state
			// window, from PREPARING up to but not including STOPPED, is an ordinal comparison and
			// so depends on the declaration order of PlayerState.
			if (21 == videoPlayerEvent
					&& !isAllowCheckBufferByPosition()) {

				if (mState.ordinal() >= PlayerState.PREPARING.ordinal()
						&& mState.ordinal() < PlayerState.STOPPED.ordinal()) {
					mIsBuffering = true;
					startCheckBufferTimerByInfo();
				}
			} else if (22 == videoPlayerEvent
					&& !isAllowCheckBufferByPosition()) {

				if (mState.ordinal() >= PlayerState.PREPARING.ordinal()
						&& mState.ordinal() < PlayerState.STOPPED.ordinal()) {
					mIsBuffering = false;
					destroyCheckBufferTimerByInfo();
				}

			}

			// In info mode every mapped event is forwarded; in position mode only rendering start
			// 23 is, because checkBuffingEvent raises 21 and 22 itself.
			if (videoPlayerEvent != 20) {
				if (!isAllowCheckBufferByPosition()) {
					if (21 == videoPlayerEvent) {
						if (mState.ordinal() >= PlayerState.PREPARING.ordinal()
								&& mState.ordinal() < PlayerState.STOPPED.ordinal()) {
							QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
									"onInfo, msg id:" + videoPlayerEvent);
						}
					}
					sendMsg2Callback(videoPlayerEvent, 0, 0, null);
				} else if (23 == videoPlayerEvent) {
					sendMsg2Callback(videoPlayerEvent, 0, 0, null);
				}
			}

			if (videoPlayerEvent == 23) {
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
						"onInfo(), pause enable:"
								+ MediaPlayerConfigBak.PlayerConfig.player_seek_pause
										.getValue());
				// If the first frame renders while the player should be paused or only prepared,
				// it is paused again when player_seek_pause is on.
				if ((mState == PlayerState.PAUSED || mState == PlayerState.PAUSED_SEEKING || mState == PlayerState.PREPARED)
						&& MediaPlayerConfigBak.PlayerConfig.player_seek_pause.getValue()
								.booleanValue()) {
					QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
							"onSeekComplete(), pause.");

					try {
						mMediaPlayer.pause();
					} catch (IllegalStateException e) {
						QLogUtil.e(TAG, e);
					}
				}

				// The size is read again at first render, and the view is resized only when it
				// differs from the cached size and both sides are positive.
				int videoW = player.getVideoWidth();
				int videoH = player.getVideoHeight();
				if ((videoH != mVideoHeight || videoW != mVideoWidth) && videoH > 0
						&& videoW > 0) {
					mVideoHeight = videoH;
					mVideoWidth = videoW;
					sendMsg2Callback(3, videoW, videoH, null);

					updateViewSize(mVideoWidth, mVideoHeight);
				}
			}

			return true;
		}
	};

	private MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {

		@Override
		public void onSeekComplete(MediaPlayer player) {

			// Runs under mStateLock so that handleStart and handlePause cannot change the state in
			// the middle of this transition.
			synchronized (mStateLock) {
				if (null == mMediaPlayer) {
					return;
				}

				// Captured before clearing because it later decides whether event 1 is sent.
				boolean fromSkipHead = mIsSkipHead;
				if (mIsSkipHead) {
					mIsSkipHead = false;
					mBasePosition = mStartPosition;
				} else {
					mBasePosition = (int) getCurrentPostion();
				}
				// A PREPARED player also gets here, from the start-offset seek in onPrepared or a
				// seek before start; it keeps its state.
				if (PlayerState.PAUSED_SEEKING == mState
						|| PlayerState.STARTED_SEEKING == mState
						|| PlayerState.PREPARED == mState) {

					QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
							"onSeekComplete(), and position:" + mBasePosition);
					mLastPlayPos = getCurrentPostion();
					if (PlayerState.PAUSED_SEEKING == mState) {
						// In position mode the 21 raised by handleSeek is ended here, since
						// checkBuffingEvent leaves seeking states alone.
						if (isAllowCheckBufferByPosition()) {
							mIsBuffering = false;
							destroyCheckBufferTimer();
							sendMsg2Callback(
									22, 0, 0, null);
						}

						mPausePos = mBasePosition;
						if (MediaPlayerConfigBak.PlayerConfig.seek_complete_pause
								.getValue().booleanValue()) {
							if (null != mPlayerEventHandler) {
								Message message = Message.obtain(mPlayerEventHandler);
								message.what = PAUSE_MSG;
								message.sendToTarget();
							}
						}
						mState = PlayerState.PAUSED;
					} else if (PlayerState.STARTED_SEEKING == mState) {
						if (isAllowCheckBufferByPosition()) {
							mIsBuffering = false;
							destroyCheckBufferTimer();
							sendMsg2Callback(
									22, 0, 0, null);
						}

						// Lets checkBuffingEvent skip one stall check right after the seek, when
						// the position may not have moved yet.
						mIsResumeFromSeek = true;

						mState = PlayerState.STARTED;
					}

					// Event 1 is sent only for seeks made while started or paused, not for the
					// internal start-offset seek.
					if (!fromSkipHead && PlayerState.PREPARED != mState) {
						sendMsg2Callback(1, 0, 0,
								null);
					}
				} else {
					// Error: onSeekComplete() is called in a wrong situation.
					QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
							"onSeekComplete() is called in a wrong situation, mState="
									+ String.valueOf(mState) + ", position:"
									+ mBasePosition);
				}
			}
		}
	};

	private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer player, int percent) {
			// Stored only; getBufferPercent and getPlayerBufferLen read it.
			mBufferPercent = percent;
		}
	};

	private MediaPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {

		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			try {
				// Compared against the old size before the fields are overwritten below, so event
				// 3 is sent only for a real change.
				if (width != mVideoWidth || height != mVideoHeight) {
					sendMsg2Callback(3, width, height, null);
				}
			} catch (Exception e) {
				QLogUtil.printTag(FILE_NAME, 0, 20, TAG, e.toString());
			}

			mVideoWidth = width;
			mVideoHeight = height;
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"onVideoSizeChanged(), width:" + width + " height:" + height
							+ ", system player state:" + String.valueOf(mState));
			// The view is resized only once the player is past initialization with a positive
			// size; in PREPARING and PREPARED this happens only in surface-on-open mode, since
			// otherwise the surface is attached later in start().
			if (mViewBase != null
					&& mState != PlayerState.IDLE
					&& mState != PlayerState.INITIALIZED
					&& mState != PlayerState.STOPPED
					&& mVideoWidth > 0
					&& mVideoHeight > 0
					&& (MediaPlayerConfigBak.PlayerConfig.system_player_set_surface_on_open
							.getValue().booleanValue()
							|| (mState != PlayerState.PREPARING && mState != PlayerState.PREPARED))) {
				updateViewSize(mVideoWidth, mVideoHeight);
			}
		}
	};

	/**
	 * Handles of the pending one-shot or periodic tasks on the shared executor; each is null when
	 * no task is pending, which the start* methods use to avoid scheduling twice.
	 */
	private Future<?> mCheckPlayTask = null;
	
	private Future<?> CheckPreparingTask = null;


	private Future<?> mCheckBufferTimeoutTimer = null;

	private Future<?> mCheckBuffingTimer = null;

	/**
	 * A java.util.Timer with its own thread rather than the shared executor, used only while an
	 * asynchronous stop() waits.
	 */
	private Timer mCheckStopTimer = null;

	private Future<?> mCheckBufferTimer = null;

	/**
	 * Last requested speed; handleStart applies it every time playback starts or resumes.
	 */
	private float mPlaySpeed = 1.0f;

	/**
	 * Current player state; null only during construction, and read from every thread listed on
	 * the class.
	 */
	private PlayerState mState;

	/**
	 * Runs on mHandlerThread, so MediaPlayer calls made through messages are serialized on that
	 * thread.
	 */
	private class EventHandler extends Handler {
		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"EventHandler msg msg.what: " + msg.what + ", value: " + msg.what
							+ ", arg1: " + msg.arg1 + ", arg2: " + msg.arg2);

			// Any message handled after STOPPED releases a permit, which can wake a stop() caller
			// waiting on the semaphore.
			if (mState == PlayerState.STOPPED) {
				mRealsePlayerSemaphorere.sem_realse();
			}
			switch (msg.what) {
			case OPEN_MSG:
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
						"eventHandler OPEN_MSG");
				openAndPrepared();
				break;

			case OPEN_WITH_SUFACE_MSG:
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
						"eventHandler OPEN_WITH_SUFACE_MSG");
				openAndPreparedWithSurface();
				break;

			case START_MSG:
				handleStart();
				break;

			case PAUSE_MSG:
				handlePause();
				break;

			case SEEK_MSG:
				handleSeek(msg.arg1, msg.arg2);
				break;

			case STOP_MSG:
				handleStop();
				break;

			case RESET_RELEASE_MSG:
				handleResetAndRelease(msg);
				break;

			case GET_PROFILE_MSG:
				handleGetProfile();
				break;
			case PLAY_SPEED:
				// obj must be a Float, as sent by setPlaySpeedRatio.
				handlePlaySpeed((Float) msg.obj);
				break;
			default:
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
						"eventHandler unknow msg");
				break;
			}
		}
	}

	/**
	 * Only the callback is required; a null view is accepted. The MediaPlayer is created here, but
	 * the handler thread only in openPlayerByURL, so calls that post messages before an open are
	 * dropped.
	 */
	public SystemMediaPlayer(Context cntx, IPlayerBaseCallBack cb,
			IVideoViewBase displayView) {

		if (null == cb) {
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
					"SystemMediaPlayer cb is null");
			throw new NullPointerException("cb is null");
		}

		mState = PlayerState.IDLE;
		mViewBase = displayView;

		if (mViewBase != null) {
			mViewBase.chooseDisplayView();
		}

		mPlayerBaseCallback = cb;
		mContext = cntx;
		mMediaPlayer = new MediaPlayerImpl();
	}


	@Override
	public void setDisplay(final Object disHolder) {

		if (PlayerState.STOPPED == mState) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"setDisplay in STOPPED, ignore");
			return;
		}

		if (null != mPlayerEventHandler) {
			mPlayerEventHandler.post(new Runnable() {

				@Override
				public void run() {
					if (null != mMediaPlayer && null != disHolder && null != mViewBase) {
						try {
							QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
									"setDisplay");
							if (disHolder instanceof SurfaceHolder)
								mMediaPlayer.setDisplay((SurfaceHolder) disHolder);
							else if (disHolder instanceof Surface)
								mMediaPlayer.setSurface((Surface) disHolder);
							else if (disHolder instanceof SurfaceTexture) {
								Surface sf = new Surface((SurfaceTexture) disHolder);
								mMediaPlayer.setSurface(sf);
							}
						} catch (Exception e) {
							QLogUtil.printTag(FILE_NAME, 0, 20, TAG,
									"setDisplay:" + e.toString());
						}
					}
				}
			});
		}
	}

	@Override
	public void openPlayerByURL(final String url, final String[] backUrls, long lastPos,
			long skipEndMilsec) throws Exception {
		// Only IDLE, as after construction or a reopen, or STOPPED, after a stop or reset, may
		// open.
		if (mState != PlayerState.IDLE && mState != PlayerState.STOPPED) {
			QLogUtil.printTag(FILE_NAME, 0, 20, TAG,
					"OpenPlayerByURL errPlayerState:" + mState);
			throw new Exception("OpenPlayerByURL:player error state: " + mState);
		}

		if (null == url || url.isEmpty()) {
			QLogUtil.printTag(FILE_NAME, 0, 20, TAG,
					"OpenPlayerByURL url is null");
			throw new Exception("OpenPlayerByURL:emptyURL: " + url);
		}

		// INITIALIZED marks the player as opened but not yet preparing; getters treat it like
		// IDLE.
		mState = PlayerState.INITIALIZED;

		mIsUpdatePlayerView = false;

		// With a selected track, a ready proxy URL is used as is; a known track without one gets a
		// proxy built from url now; an unknown track falls back to url. mLastUrl keeps the plain
		// video URL so switching back to no track can reuse it; the first branch leaves it
		// unchanged.
		if (!TextUtils.isEmpty(mCurrentAudioTrack)) {
			if (mAudioTrackPlayInfoMap.get(mCurrentAudioTrack) != null
					&& !TextUtils.isEmpty(mAudioTrackPlayInfoMap
							.get(mCurrentAudioTrack).mProxyUrl)) {
				mUrl = mAudioTrackPlayInfoMap.get(mCurrentAudioTrack).mProxyUrl;
			} else if (mAudioTrackPlayInfoMap.get(mCurrentAudioTrack) != null) {
				createProxyUrl(
						url,
						mAudioTrackPlayInfoMap
								.get(mCurrentAudioTrack));
				mUrl = mAudioTrackPlayInfoMap.get(mCurrentAudioTrack).mProxyUrl;
				mLastUrl = url;
			} else {
				mUrl = url;
				mLastUrl = url;
			}
		} else {
			mUrl = url;
			mLastUrl = url;
		}
		mBackUrls = backUrls;
		mStartPosition = (int) lastPos;
		mSkipEndMilsec = skipEndMilsec;
		// A positive start offset marks the first seek completion as the internal skip-head seek.
		mIsSkipHead = mStartPosition > 0;
		// Each open gets a new thread and handler; quitting the old one drops any messages still
		// queued there.
		if (mHandlerThread != null) {
			mHandlerThread.quit();
			mHandlerThread = null;
		}

		try {
			mHandlerThread = new HandlerThread("TVK_SystemMediaPlayerThread");
			mHandlerThread.start();
		} catch (Throwable e) {
			throw new Exception("OpenPlayerByURL failed, err: " + e.toString());
		}

		mPlayerEventHandler = new EventHandler(mHandlerThread.getLooper());

		// Per-session positions and counters start from zero, except the legal position, which
		// starts at the requested offset so an early error or auto seek uses it.
		mBaseDuration = 0;
		mBasePosition = 0;
		mLastCheckPos = 0L;
		mPausePos = 0;
		mLastLegalPos = lastPos;
		mcheckBufferCount = 0;
		mIsStartGetCurrentPosChange = false;
		// A fresh semaphore and release flag per open, so a later stop() waits on this session's
		// permits only.
		mRealsePlayerSemaphorere = new TCSemaphore(0);
		isReleased = false;
		// In surface-on-open mode the data source and surface are set together before preparing;
		// if the view's surface is missing, the open is deferred to onSurfaceCreated.
		if (MediaPlayerConfigBak.PlayerConfig.system_player_set_surface_on_open.getValue()
				.booleanValue()) {
			if (mViewBase != null && !mViewBase.isSurfaceReady()) {
				mIsNeedOpenSurfaceCreated = true;
				QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
						"openPlayerByURL, surface not ready, so wait, : " + mState);
				mViewBase.addViewCallBack(mViewCallBack);
			} else {
				try {
					if (null != mPlayerEventHandler) {
						Message message = Message.obtain(mPlayerEventHandler);
						message.what = OPEN_WITH_SUFACE_MSG;
						message.sendToTarget();
					}
				} catch (Exception e) {
					QLogUtil.e(TAG, e);
					QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
							"openAndPreparedWithSurface() Exception: " + e.toString());
					// call back the error
					if (null != mPlayerEventHandler) {
						Message message = Message.obtain(mPlayerEventHandler);
						message.what = RESET_RELEASE_MSG;
						message.obj = 1013;
						message.arg1 = mStartPosition;
						message.arg2 = PlayerState.PREPARING.ordinal();
						message.sendToTarget();
					}
				}
			}
		} else {
			// Otherwise the open proceeds at once and the surface is attached later in start().
			if (null != mPlayerEventHandler) {
				Message message = Message.obtain(mPlayerEventHandler);
				message.what = OPEN_MSG;
				message.sendToTarget();
			}
		}
	}

	@Override
	public void openPlayerByURL(final String url, final String[] backUrls, long lastPos,
			long skipEndMilsec, boolean isExternalIo) throws Exception {
		// Rejected up front; the platform player reads only from a URL.
		if (isExternalIo) {
			throw new Exception(
					"OpenPlayerByURL, system mediaplayer cannot support external io");
		}
		openPlayerByURL(url, backUrls, lastPos, skipEndMilsec);
	}

	@SuppressLint("NewApi")
	@Override
	public void updateVideoView(IVideoViewBase dispView) {
		// Can run on any thread; MediaPlayer surface calls here are made directly, not through the
		// handler.
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
				"updateVideoView, dispView is null: " + (dispView == null));
		
		// The callback is removed from the old view so its surface events no longer trigger
		// deferred actions.
		if(mViewBase != null){
			mViewBase.removeViewCallBack(mViewCallBack);
		}
		
		final IVideoViewBase oldVideoView = mViewBase;
		
		mViewBase = dispView;
		// Opens the one-second window in which onError reopens instead of failing, covering errors
		// caused by swapping the surface.
		mIsUpdatePlayerView = true;
		
		ThreadUtil.getScheduledExecutorServiceInstance().schedule(new Runnable() {
			
			@Override
			public void run() {
				mIsUpdatePlayerView = false;
				
			}
		}, 1000, TimeUnit.MILLISECONDS);

		// When the new surface is not ready, output is detached from the old surface and the
		// attach is deferred to onSurfaceCreated, which calls this method again.
		if (mViewBase != null && !mViewBase.isSurfaceReady()) {
			mIsNeedUpdateViewSurfaceCreated = true;
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
					"updateVideoView, surface not ready, so wait, : " + mState);
			mViewBase.addViewCallBack(mViewCallBack);
			if (null != oldVideoView && mViewBase.getRenderObject() != null
					&& mViewBase.getRenderObject() instanceof SurfaceHolder) {
				mMediaPlayer.setDisplay(null);
			} else {
				if (Build.VERSION.SDK_INT >= 14 && null != oldVideoView
						&& mViewBase.getRenderObject() != null
						&& mViewBase.getRenderObject() instanceof Surface) {
					mMediaPlayer.setSurface(null);
				}
			}
			return;
		}
		// The render object type picks the call: a SurfaceHolder uses setDisplay, a SurfaceTexture
		// is wrapped in a new Surface, and a Surface is set directly; invalid surfaces are only
		// logged.
		try {
			if (mViewBase != null && mMediaPlayer != null) {
				mViewBase.chooseDisplayView();
				Object renderObj = mViewBase.getRenderObject();
				if (renderObj != null && renderObj instanceof SurfaceHolder) {
					mMediaPlayer.setDisplay((SurfaceHolder) renderObj);
					if (((SurfaceHolder) renderObj).getSurface() == null
							|| !((SurfaceHolder) renderObj).getSurface().isValid()) {
						QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
								"getSurfaceHolder is invalid");
					}
				} else {
					if (Build.VERSION.SDK_INT >= 14 && renderObj != null
							&& renderObj instanceof SurfaceTexture) {
						Surface surfaceAux = new Surface((SurfaceTexture) renderObj);
						mMediaPlayer.setSurface(surfaceAux);
						if (surfaceAux == null || !surfaceAux.isValid()) {
							QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
									"surface is invalid for surfaceTexture");
						}
					} else {
						if (Build.VERSION.SDK_INT >= 14 && renderObj != null
								&& renderObj instanceof Surface) {
							Surface surfaceAux = (Surface) renderObj;
							mMediaPlayer.setSurface(surfaceAux);
							if (surfaceAux == null || !surfaceAux.isValid()) {
								QLogUtil.printTag(FILE_NAME, 0, 10,
										TAG, "surface is invalid");
							}
						}
					}
				}

				// setFixedSize changes the view, so it is called only on the main thread and only
				// with a known size.
				if (Looper.myLooper() == Looper.getMainLooper() && mVideoWidth > 0
						&& mVideoHeight > 0) {
					mViewBase.setFixedSize(mVideoWidth, mVideoHeight);
				}
			}
			// A null view detaches the output.
			if (mViewBase == null) {
				mMediaPlayer.setDisplay(null);
			}
		} catch (Exception e) {
			QLogUtil.e(TAG, e);
		}
	}

	@SuppressLint("NewApi")
	private void openAndPreparedWithSurface() {
		if (null == mMediaPlayer) {
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
					"openAndPreparedWithSurface() error, null pointer: ");
			return;
		}

		try {

			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"openAndPreparedWithSurface()");
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			mMediaPlayer.setOnInfoListener(mInfoListener);
			mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
			mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
			mMediaPlayer.setOnVideoSizeChangedListener(mVideoSizeChangedListener);

			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "url = " + mUrl);
			// Headers are passed only on API 14 and above through a parsed Uri; older versions and
			// an empty map use the plain string overload.
			if (mHeader != null && mHeader.size() >= 1) {
				if (Build.VERSION.SDK_INT >= 14) {
					Uri uri = Uri.parse(mUrl);
					mMediaPlayer.setDataSource(mContext, uri, mHeader);
				} else {
					mMediaPlayer.setDataSource(mUrl);
				}
			} else {
				mMediaPlayer.setDataSource(mUrl);
			}

			// Failures in attaching the surface are logged and the open still goes on to prepare.
			try {
				if (mViewBase != null && mMediaPlayer != null) {
					QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
							"openAndPreparedWithSurface, set display or surface");
					Object renderObj = mViewBase.getRenderObject();
					if (renderObj != null && renderObj instanceof SurfaceHolder) {
						mMediaPlayer.setDisplay((SurfaceHolder) renderObj);
						if (((SurfaceHolder) renderObj).getSurface() == null
								|| !((SurfaceHolder) renderObj).getSurface().isValid()) {
							QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
									"getSurfaceHolder is invalid");
						}
					} else {
						if (Build.VERSION.SDK_INT >= 14 && renderObj != null
								&& renderObj instanceof SurfaceTexture) {
							Surface surfaceAux = new Surface(
									(SurfaceTexture) renderObj);
							mMediaPlayer.setSurface(surfaceAux);
							if (surfaceAux == null || !surfaceAux.isValid()) {
								QLogUtil.printTag(FILE_NAME, 0, 10,
										TAG, "surface is invalid for surfaceTexture");
							}
						} else {
							if (Build.VERSION.SDK_INT >= 14 && renderObj != null
									&& renderObj instanceof Surface) {
								Surface surfaceAux = (Surface) renderObj;
								mMediaPlayer.setSurface(surfaceAux);
								if (surfaceAux == null || !surfaceAux.isValid()) {
									QLogUtil.printTag(FILE_NAME, 0,
											10, TAG,
											"surface is invalid");
								}
							}
						}
					}
				} else {
					QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
							"start Error, view is null");
				}
			} catch (Exception e) {
				QLogUtil.e(TAG, e);
				QLogUtil.printTag(FILE_NAME, 0, 20, TAG,
						"openAndPreparedWithSurface(), " + e.toString());
			}

			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// The state is set before prepareAsync so an onPrepared arriving at once finds
			// PREPARING.
			mState = PlayerState.PREPARING;
			mMediaPlayer.prepareAsync();
			if (mIsLoopback) {
				mMediaPlayer.setLooping(mIsLoopback);
			}
			// 开始检测preparing超时
			startCheckPreparingTimer();
		} catch (IllegalStateException e) {
			// Only this path cancels the preparing timer; in the other failure paths prepareAsync
			// was not reached, so no timer was started.
			destroyCheckPreparingTimer();
			QLogUtil.e(TAG, e);
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"openAndPreparedWithSurface() IllegalStateException: " + e.toString());
			// call back the error
			if (null != mPlayerEventHandler) {
				Message message = Message.obtain(mPlayerEventHandler);
				message.what = RESET_RELEASE_MSG;
				message.obj = 1003;
				message.arg1 = mStartPosition;
				message.arg2 = PlayerState.PREPARING.ordinal();
				message.sendToTarget();
			}
		} catch (IllegalArgumentException e) {
			QLogUtil.e(TAG, e);
			QLogUtil.printTag(
					FILE_NAME,
					0,
					40,
					TAG,
					"openAndPreparedWithSurface() IllegalArgumentException: "
							+ e.toString());
			// call back the error
			if (null != mPlayerEventHandler) {
				Message message = Message.obtain(mPlayerEventHandler);
				message.what = RESET_RELEASE_MSG;
				message.obj = 1004;
				message.arg1 = mStartPosition;
				message.arg2 = PlayerState.PREPARING.ordinal();
				message.sendToTarget();
			}
		} catch (SecurityException e) {
			QLogUtil.e(TAG, e);
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"openAndPreparedWithSurface() SecurityException: " + e.toString());
			// call back the error
			if (null != mPlayerEventHandler) {
				Message message = Message.obtain(mPlayerEventHandler);
				message.what = RESET_RELEASE_MSG;
				message.obj = 1005;
				message.arg1 = mStartPosition;
				message.arg2 = PlayerState.PREPARING.ordinal();
				message.sendToTarget();
			}
		} catch (IOException e) {
			QLogUtil.e(TAG, e);
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"openAndPreparedWithSurface() IOException: " + e.toString());
			// call back the error
			if (null != mPlayerEventHandler) {
				Message message = Message.obtain(mPlayerEventHandler);
				message.what = RESET_RELEASE_MSG;
				message.obj = 1012;
				message.arg1 = mStartPosition;
				message.arg2 = PlayerState.PREPARING.ordinal();
				message.sendToTarget();
			}
		} catch (Exception e) {
			QLogUtil.e(TAG, e);
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"openAndPreparedWithSurface() Exception: " + e.toString());
			// call back the error
			if (null != mPlayerEventHandler) {
				Message message = Message.obtain(mPlayerEventHandler);
				message.what = RESET_RELEASE_MSG;
				message.obj = 1013;
				message.arg1 = mStartPosition;
				message.arg2 = PlayerState.PREPARING.ordinal();
				message.sendToTarget();
			}
		}
	}

	/**
	 * Handler-thread open used when the surface is attached later in start(); it follows the same
	 * steps and error codes as openAndPreparedWithSurface, but listener setup sits outside the
	 * try.
	 */
	private void openAndPrepared() {
		if (null == mMediaPlayer) {
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
					"openAndPrepared() error, null pointer: ");
			return;
		}

		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "openAndPrepared()");

		mMediaPlayer.setOnPreparedListener(mPreparedListener);
		mMediaPlayer.setOnCompletionListener(mCompletionListener);
		mMediaPlayer.setOnErrorListener(mErrorListener);
		mMediaPlayer.setOnInfoListener(mInfoListener);
		mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
		mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
		mMediaPlayer.setOnVideoSizeChangedListener(mVideoSizeChangedListener);

		try {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "mUrl = " + mUrl);
			if (mHeader != null && mHeader.size() >= 1) {
				if (Build.VERSION.SDK_INT >= 14) {
					Uri uri = Uri.parse(mUrl);
					mMediaPlayer.setDataSource(mContext, uri, mHeader);
				} else {
					mMediaPlayer.setDataSource(mUrl);
				}

			} else {
				mMediaPlayer.setDataSource(mUrl);
			}

			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mState = PlayerState.PREPARING;
			mMediaPlayer.prepareAsync();
			if (mIsLoopback) {
				mMediaPlayer.setLooping(mIsLoopback);
			}
			startCheckPreparingTimer();
		} catch (IllegalStateException e) {
			destroyCheckPreparingTimer();
			QLogUtil.e(TAG, e);
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"OpenPlayerByURL() IllegalStateException: " + e.toString());
			// call back the error
			if (null != mPlayerEventHandler) {
				Message message = Message.obtain(mPlayerEventHandler);
				message.what = RESET_RELEASE_MSG;
				message.obj = 1003;
				message.arg1 = mStartPosition;
				message.arg2 = PlayerState.PREPARING.ordinal();
				message.sendToTarget();
			}
		} catch (IllegalArgumentException e) {
			QLogUtil.e(TAG, e);
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"OpenPlayerByURL() IllegalArgumentException: " + e.toString());
			// call back the error
			if (null != mPlayerEventHandler) {
				Message message = Message.obtain(mPlayerEventHandler);
				message.what = RESET_RELEASE_MSG;
				message.obj = 1004;
				message.arg1 = mStartPosition;
				message.arg2 = PlayerState.PREPARING.ordinal();
				message.sendToTarget();
			}
		} catch (SecurityException e) {
			QLogUtil.e(TAG, e);
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"OpenPlayerByURL() SecurityException: " + e.toString());
			// call back the error
			if (null != mPlayerEventHandler) {
				Message message = Message.obtain(mPlayerEventHandler);
				message.what = RESET_RELEASE_MSG;
				message.obj = 1005;
				message.arg1 = mStartPosition;
				message.arg2 = PlayerState.PREPARING.ordinal();
				message.sendToTarget();
			}
		} catch (IOException e) {
			QLogUtil.e(TAG, e);
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"OpenPlayerByURL() IOException: " + e.toString());
			// call back the error
			if (null != mPlayerEventHandler) {
				Message message = Message.obtain(mPlayerEventHandler);
				message.what = RESET_RELEASE_MSG;
				message.obj = 1012;
				message.arg1 = mStartPosition;
				message.arg2 = PlayerState.PREPARING.ordinal();
				message.sendToTarget();
			}
		} catch (Exception e) {
			QLogUtil.e(TAG, e);
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"OpenPlayerByURL() Exception: " + e.toString());
			// call back the error
			if (null != mPlayerEventHandler) {
				Message message = Message.obtain(mPlayerEventHandler);
				message.what = RESET_RELEASE_MSG;
				message.obj = 1013;
				message.arg1 = mStartPosition;
				message.arg2 = PlayerState.PREPARING.ordinal();
				message.sendToTarget();
			}
		}
	}

	@Override
	public void pause() {

		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "pause");
		if (null != mPlayerEventHandler) {
			Message message = Message.obtain(mPlayerEventHandler);
			message.what = PAUSE_MSG;
			message.sendToTarget();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void start() {

		// player 完成prepared之后才可以调用start
		if (mState == PlayerState.PREPARED) {
			// Without surface-on-open, the surface is attached here; if it is not ready yet, start
			// waits for onSurfaceCreated, which calls start again.
			if (!MediaPlayerConfigBak.PlayerConfig.system_player_set_surface_on_open
					.getValue().booleanValue()) {
				if (mViewBase != null && !mViewBase.isSurfaceReady()) {
					mIsNeedStartWhenSurfaceCreated = true;
					QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
							"start, surface not ready, so wait, : " + mState);
					mViewBase.addViewCallBack(mViewCallBack);
					return;
				}
				try {
					if (mViewBase != null && mMediaPlayer != null) {
						QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
								"start, set display or surface");
						Object renderObj = mViewBase.getRenderObject();
						if (renderObj != null && renderObj instanceof SurfaceHolder) {
							mMediaPlayer.setDisplay((SurfaceHolder) renderObj);
							if (((SurfaceHolder) renderObj).getSurface() == null
									|| !((SurfaceHolder) renderObj).getSurface()
											.isValid()) {
								QLogUtil.printTag(FILE_NAME, 0, 10,
										TAG, "getSurfaceHolder is invalid");
							}
						} else {
							if (Build.VERSION.SDK_INT >= 14 && renderObj != null
									&& renderObj instanceof SurfaceTexture) {
								Surface surfaceAux = new Surface(
										(SurfaceTexture) renderObj);
								mMediaPlayer.setSurface(surfaceAux);
								if (surfaceAux == null || !surfaceAux.isValid()) {
									QLogUtil.printTag(FILE_NAME, 0,
											10, TAG,
											"surface is invalid for surfaceTexture");
								}
							} else {
								if (Build.VERSION.SDK_INT >= 14 && renderObj != null
										&& renderObj instanceof Surface) {
									Surface surfaceAux = (Surface) renderObj;
									mMediaPlayer.setSurface(surfaceAux);
									if (surfaceAux == null || !surfaceAux.isValid()) {
										QLogUtil.printTag(FILE_NAME, 0,
												10, TAG,
												"surface is invalid");
									}
								}
							}
						}
					} else {
						QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
								"start Error");
					}
				} catch (IllegalStateException e) {
					QLogUtil.printTag(FILE_NAME, 0, 20, TAG,
							"onPrepared(), " + e.toString());
				}
			}
			
			// On these two CPU hardware names the SurfaceHolder is set again even in
			// surface-on-open mode.
			if (("rtd299x".equalsIgnoreCase(VcSystemInfo.getCpuHarewareName()) || "rtd299o"
					.equalsIgnoreCase(VcSystemInfo.getCpuHarewareName()))) {
				try {
					Object renderObj = mViewBase.getRenderObject();
					if (renderObj != null && renderObj instanceof SurfaceHolder) {
						QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
								"Konka setDisplay again");
						mMediaPlayer.setDisplay((SurfaceHolder) renderObj);
						if (((SurfaceHolder) renderObj).getSurface() == null
								|| !((SurfaceHolder) renderObj).getSurface().isValid()) {
							QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
									"getSurfaceHolder is invalid");
						}
					}
				} catch (Exception e) {
					QLogUtil.printTag(FILE_NAME, 0, 20, TAG,
							"setDisplay:" + e.toString());
				}
			}
			
			// Polling starts right away with no initial delay, alongside the START_MSG.
			mPlayerEventHandler.sendEmptyMessage(START_MSG);
			mIsStartGetCurrentPosChange = false;
			startCheckBufferingEventTimer();
			
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "start(), isAllowCheckBufferByPosition = "
					+ isAllowCheckBufferByPosition());
			// In position mode a no-data watchdog is armed, and after start_auto_seek_delay_time a
			// single seek 500 ms past the legal position is made if playback never moved; for
			// example a legal position of 30000 seeks to 30500 in mode 2.
			if (isAllowCheckBufferByPosition()) {
				startCheckPlayStatusTimer();
				// 延时后若position仍未变化，自动seek一次
				mPlayerEventHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (!mIsStartGetCurrentPosChange
								&& TIMER_INTERVAL_PREPARED_BUT_NODATA > 10000
								&& mState != PlayerState.PAUSED) {
							mIsUseAutoSeek = true;
							handleSeek((int) (mLastLegalPos + 500L),
									2);
						}
					}

				}, MediaPlayerConfigBak.PlayerConfig.start_auto_seek_delay_time.getValue()
						.longValue());
			}
		}
		// 暂停状态下，调用start类似续播
		else if (mState == PlayerState.PAUSED || mState == PlayerState.PAUSED_SEEKING) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "Resume");
			mPlayerEventHandler.sendEmptyMessage(START_MSG);
		}
	}

	private void handleStart() {

		synchronized (mStateLock) {
			mMediaPlayer.start();
			handlePlaySpeed(mPlaySpeed);
			if(MediaPlayerConfigBak.PlayerConfig.vinfo_duration_enable.getValue().booleanValue()){
				mBaseDuration = (int) mCgiDuration;
			}else {
				mBaseDuration = mMediaPlayer.getDuration();
			}
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "mBaseDuration="
					+ mBaseDuration);
			// Resuming during a pending seek keeps the seek marker, so onSeekComplete still
			// finishes the transition to STARTED.
			if (mState == PlayerState.PAUSED_SEEKING) {
				mState = PlayerState.STARTED_SEEKING;
			} else {
				mState = PlayerState.STARTED;
			}
		}
	}

	private void handlePause() {

		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "handlePause");
		synchronized (mStateLock) {
			if (mState == PlayerState.STARTED || mState == PlayerState.STARTED_SEEKING) {

				// A pause during a seek stores no pause position; onSeekComplete sets it from the
				// seek result.
				if (mState == PlayerState.STARTED_SEEKING) {
					mState = PlayerState.PAUSED_SEEKING;
				} else {
					mPausePos = mLastLegalPos;
					mState = PlayerState.PAUSED;
				}

				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "pause()");
				try {
					mMediaPlayer.pause();
				} catch (Exception e) {
					QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
							"[handlPause] " + e.toString());
				}
			}
		}
	}

	@Override
	public void stop() {

		if (mState == PlayerState.STOPPED) {
			QLogUtil.printTag(FILE_NAME, 0, 20, TAG, "Stop:error state: "
					+ mState);
			return;
		}

		if (MediaPlayerConfigBak.PlayerConfig.sys_player_asyn_stop.getValue()
				.booleanValue()) {
			if (null != mPlayerEventHandler) {
				startCheckStopTimer();
				Message message = Message.obtain(mPlayerEventHandler);
				message.what = STOP_MSG;
				message.sendToTarget();
				mRealsePlayerSemaphorere.sem_acquire();
			}
		} else {
			handleStop();
		}
	}

	@Override
	public void stopAsync() {
		stop();
	}

	private void handleStop() {

		if (mState == PlayerState.STOPPED) {
			QLogUtil.printTag(FILE_NAME, 0, 20, TAG, "Stop:error state: "
					+ mState);
		}

		mState = PlayerState.STOPPED;

		try {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "handleStop()");
			handleResetAndRelease(null);
			stopProxyTask();
		} catch (Exception e) {
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
					"stop_Async exception: ");
		}

		// In asynchronous mode this cancels the stop timer and wakes the caller of stop().
		if (MediaPlayerConfigBak.PlayerConfig.sys_player_asyn_stop.getValue()
				.booleanValue()) {
			destroyCheckStopTimer();
			if (mRealsePlayerSemaphorere != null) {
				synchronized (mRealsePlayerSemaphorere) {
					if (!isReleased) {
						QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
								"handleResetAndRelease.release");
						isReleased = true;
					}
					mRealsePlayerSemaphorere.sem_realse();
				}
			}
		}
	}

	@Override
	public void seekTo(int value, int mode) {

		if (PlayerState.IDLE == mState || PlayerState.INITIALIZED == mState
				|| PlayerState.PREPARING == mState) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"system player seekto state:" + mState + ", value" + value);
			if (2 == mode) {
				mLastLegalPos = value;
				mStartPosition = value;
			}
			return;
		}
		// Seeks at or past the known duration are pulled back one second: duration 600000 and
		// value 600000 become 599000.
		if (mBaseDuration > 0 && value >= mBaseDuration) {
			value = mBaseDuration - 1000;
		}
		if (null != mPlayerEventHandler) {
			Message message = Message.obtain(mPlayerEventHandler);
			message.what = SEEK_MSG;
			message.arg1 = value;
			message.arg2 = mode;
			message.sendToTarget();
		}
	}

	@Override
	public void seekToNextClip() {
	}

	/**
	 * Runs on the handler thread. A seek while started or paused moves to the matching seeking
	 * state, while PREPARED keeps its state; the duration falls back to the CGI value when the
	 * player has none.
	 */
	private void handleSeek(int value, int mode) {
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
				"system player handleSeek state:" + mState + ", value" + value);
		if (!(mState == PlayerState.STARTED || mState == PlayerState.PAUSED
				|| mState == PlayerState.STARTED_SEEKING || mState == PlayerState.PAUSED_SEEKING || mState == PlayerState.PREPARED)) {
			QLogUtil.printTag(FILE_NAME, 0, 20, TAG, "SeekTo:error state:"
					+ mState);
			return;
		}

		if (mState == PlayerState.STARTED || mState == PlayerState.STARTED_SEEKING) {
			mState = PlayerState.STARTED_SEEKING;
		} else if (mState == PlayerState.PAUSED || mState == PlayerState.PAUSED_SEEKING) {
			mState = PlayerState.PAUSED_SEEKING;
		}
		if(mBaseDuration <= 0){
			if(MediaPlayerConfigBak.PlayerConfig.vinfo_duration_enable.getValue().booleanValue()){
				mBaseDuration = (int) mCgiDuration;
			}else {
				mBaseDuration = mMediaPlayer.getDuration();
			}
		}
		int duration = mBaseDuration;
		if (duration <= 0 && mCgiDuration > 0) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"handleSeek: system duration :" + duration + ", use cgi duration: "
							+ mCgiDuration);
			duration = (int) mCgiDuration;
		}
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "In SysPlayer SeekTo: "
				+ "value= " + value + " mode= " + mode + " duration= " + duration);

		// Modes 2 and 16 take value as milliseconds.
		if (2 == mode
				|| 16 == mode) {
			mLastLegalPos = value;
			mLastSeekPos = value;
			mMediaPlayer.seekTo(value);
			// If buffering is already reported, only the reference position moves, so no second
			// event 21 is sent.
			if (mIsBuffering) {
				beforeBufferPosition = value;
			} else {
				if (isAllowCheckBufferByPosition()) {
					mIsBuffering = true;
					sendMsg2Callback(21, 0, 0, null);
					startCheckBufferTimer();
				}
			}
		} else if (4 == mode) {
			// 按百分比seek
			int value1 = duration * value / 100;
			mLastSeekPos = value1;
			mLastLegalPos = value1;
			mMediaPlayer.seekTo(value1);
			if (mIsBuffering) {
				beforeBufferPosition = value1;
			} else {
				if (isAllowCheckBufferByPosition()) {
					mIsBuffering = true;
					sendMsg2Callback(21, 0, 0, null);
					startCheckBufferTimer();
				}
			}
		} else {
			QLogUtil.printTag(FILE_NAME, 0, 20, TAG, "Wrong Seek Mode: "
					+ mode);
		}
	}

	@Override
	public long getDuration() {

		if (null == mMediaPlayer || PlayerState.IDLE == mState
				|| PlayerState.INITIALIZED == mState || PlayerState.PREPARING == mState
				|| PlayerState.PREPARED == mState || PlayerState.STOPPED == mState) {
			return mBaseDuration;
		}

		if (mBaseDuration <= 0) {
			try {
				if(MediaPlayerConfigBak.PlayerConfig.vinfo_duration_enable.getValue().booleanValue()){
					mBaseDuration = (int) mCgiDuration;
				}else {
					mBaseDuration = mMediaPlayer.getDuration();
				}
			} catch (Exception e) {
				QLogUtil.e(TAG, e);
			}
		}

		return mBaseDuration;
	}

	@Override
	public long getCurrentPostion() {

		if (null == mMediaPlayer || PlayerState.IDLE == mState
				|| PlayerState.INITIALIZED == mState || PlayerState.PREPARING == mState
				|| PlayerState.STOPPED == mState) {
			// mMediaPlayer is released or not ready, use the stored value.
		} else if (PlayerState.PREPARED == mState) {
			mBasePosition = mStartPosition;
		} else if (PlayerState.STARTED_SEEKING == mState
				|| PlayerState.PAUSED_SEEKING == mState) {
			if (!mIsUseAutoSeek) {
				mBasePosition = (int) mLastSeekPos;
			}
		} else if (PlayerState.PAUSED == mState && mPausePos > 0) {
			return mPausePos;
		}

		// A cached position past the duration is replaced by the previous reported value.
		if (mBasePosition > mBaseDuration && mBaseDuration > 0) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"getCurrentPostion, position error , posi: " + mBasePosition
							+ ", lastPosi: " + mLastPosition + ", duration: "
							+ mBaseDuration);
			mBasePosition = mLastPosition;
		}
		// While the auto seek is pending, its target is not shown as the position; the previous
		// value is kept instead.
		if (mIsUseAutoSeek && mBasePosition == (int) mLastSeekPos) {
			mBasePosition = mLastPosition;
		}

		mLastPosition = mBasePosition;
		return mLastPosition;
	}


	@Override
	public int getVideoWidth() {

		int videoWidth = 0;
		if (null == mMediaPlayer || PlayerState.IDLE == mState
				|| PlayerState.INITIALIZED == mState || PlayerState.PREPARING == mState
				|| PlayerState.STOPPED == mState) {

			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"getVideoWidth() is called in improper situation: " + mState);
		} else {
			if (mVideoWidth <= 0) {
				mVideoWidth = mMediaPlayer.getVideoWidth();
			}
			videoWidth = mVideoWidth;
		}
		return videoWidth;
	}

	@Override
	public int getVideoHeight() {

		int videoHeight = 0;
		if (null == mMediaPlayer || PlayerState.IDLE == mState
				|| PlayerState.INITIALIZED == mState || PlayerState.PREPARING == mState
				|| PlayerState.STOPPED == mState) {

			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"getVideoHeight() is called in improper situation: " + mState);
		} else {
			if (mVideoHeight <= 0) {
				mVideoHeight = mMediaPlayer.getVideoHeight();
			}
			videoHeight = mVideoHeight;
		}
		return videoHeight;
	}

	@Override
	public boolean isPlaying() {

		boolean isPlaying = false;
		if (null == mMediaPlayer) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"isPlaying() is called when mMediaPlayer is null!");
		} else {
			if (mState == PlayerState.STARTED || mState == PlayerState.STARTED_SEEKING) {
				isPlaying = true;
			}
		}
		return isPlaying;
	}

	@Override
	public boolean isPauseing() {
		return PlayerState.PAUSED == mState || PlayerState.PAUSED_SEEKING == mState;
	}

	// Update the player view's size so as to maintain the original aspect ratio
	private void updateViewSize(int width, int height) {

		if (width > 0 && height > 0 && null != mViewBase) {
			mViewBase.setFixedSize(width, height);
		}

		return;
	}

	@Override
	public int getPlayerDescriptionId() {

		return 1;
	}

	private void startCheckPlayStatusTimer() {
		// One-shot watchdog after TIMER_INTERVAL_PREPARED_BUT_NODATA ms: if the position never
		// left the start offset, code 1002 is reported. A second call while one is pending does
		// nothing.
		synchronized (mCheckTimerLock) {
			if (mCheckPlayTask == null) {
				mCheckPlayTask = ThreadUtil.getScheduledExecutorServiceInstance().schedule(new Runnable() {
					
					@Override
					public void run() {
						if (null != mMediaPlayer && getCurrentPostion() == mStartPosition
								&& !mIsStartGetCurrentPosChange && getDuration() > 0
								&& mState != PlayerState.PAUSED) {
							QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
									"mCheckStatus, post PLAYER_SYSPLAYER_PREPARED_BUT_NODATA");
							if (null != mPlayerEventHandler) {
								Message message = Message.obtain(mPlayerEventHandler);
								message.what = RESET_RELEASE_MSG;
								message.obj = 1002;
								message.arg1 = mStartPosition;
								message.arg2 = PlayerState.STARTED.ordinal();
								message.sendToTarget();
							}
						}
					}
				}, TIMER_INTERVAL_PREPARED_BUT_NODATA, TimeUnit.MILLISECONDS);
			}
		}
	}

	/**
	 * cancel(true) also interrupts the task if it is already running.
	 */
	private synchronized void destroyCheckPlayStatusTimer() {
		synchronized (mCheckTimerLock) {
			if (mCheckPlayTask != null) {
				mCheckPlayTask.cancel(true);
				mCheckPlayTask = null;
			}
		}
	}

	/**
	 * One-shot watchdog after TIMER_INTERVAL_CHECKPREPARING ms that reports code 1001 if the
	 * player is still PREPARING.
	 */
	private void startCheckPreparingTimer() {
		synchronized (mCheckPreparingLock) {
			if (CheckPreparingTask == null) {
				CheckPreparingTask = ThreadUtil.getScheduledExecutorServiceInstance().schedule(new Runnable() {
					@Override
					public void run() {
						if (mState == PlayerState.PREPARING) {
							QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
									"mCheckPreparingStatus, post PLAYER_SYSPLAYER_PREPARE_TIMEOUT");
							if (null != mPlayerEventHandler) {
								Message message = Message.obtain(mPlayerEventHandler);
								message.what = RESET_RELEASE_MSG;
								message.obj = 1001;
								message.arg1 = mStartPosition;
								message.arg2 = PlayerState.PREPARING.ordinal();
								message.sendToTarget();
							}
						}
					}
				}, TIMER_INTERVAL_CHECKPREPARING, TimeUnit.MILLISECONDS);
			}
		}
	}

	private synchronized void destroyCheckPreparingTimer() {
		synchronized (mCheckPreparingLock) {
			if (CheckPreparingTask != null) {
				CheckPreparingTask.cancel(true);
				CheckPreparingTask = null;
			}
		}
	}

	/**
	 * Arms the position-based buffering timeout. A call while one is pending only refreshes
	 * beforeBufferPosition, so the deadline is not pushed back.
	 */
	private void startCheckBufferTimer() {

		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "startCheckBufferTimer");
		beforeBufferPosition = getCurrentPostion();

		// A zero position before any playback is treated as the start offset, so a resume at an
		// offset is not mistaken for movement.
		if (0 == beforeBufferPosition) {
			beforeBufferPosition = mStartPosition;
		}

		mIsBuffering = true;

		synchronized (mCheckBufferTimeoutTimerLock) {
			if (mCheckBufferTimeoutTimer == null) {
				mCheckBufferTimeoutTimer = ThreadUtil.getScheduledExecutorServiceInstance().schedule(new Runnable() {
					
					@Override
					public void run() {
						// On timeout: movement ends buffering; a pause stops the timer and clears
						// the flag; anything else raises error 1009 at the stalled position.
						if (beforeBufferPosition != getCurrentPostion()) {
							QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
									"mCheckBufferStatus, position not equal");
							destroyCheckBufferTimer();
							mLastPlayPos = getCurrentPostion();
							mIsBuffering = false;
							sendMsg2Callback(22, 0,
									0, null);
							QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
									"mCheckBufferStatus: PLAYER_INFO_ENDOF_BUFFERING.");

						} else if (PlayerState.PAUSED == mState) {
							QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
									"mCheckBufferStatus, paused state");
							destroyCheckBufferTimer();
							mIsBuffering = false;
						} else {
							QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
									"mCheckBufferStatus post error");
							if (null != mPlayerEventHandler) {
								Message message = Message.obtain(mPlayerEventHandler);
								message.what = RESET_RELEASE_MSG;
								message.obj = 1009;
								message.arg1 = (int) beforeBufferPosition;
								message.arg2 = mState.ordinal();
								message.sendToTarget();
							}
							mIsBuffering = false;
						}
					}
				}, TIMER_INTERVAL_CHECKBUFFERING, TimeUnit.MILLISECONDS);
			}
		}
	}

	/**
	 * Also clears mIsBuffering, so callers that destroy the timer leave no buffering outstanding.
	 */
	private synchronized void destroyCheckBufferTimer() {

		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "destroyCheckBufferTimer");
		mIsBuffering = false;
		synchronized (mCheckBufferTimeoutTimerLock) {
			if (mCheckBufferTimeoutTimer != null) {
				mCheckBufferTimeoutTimer.cancel(true);
				mCheckBufferTimeoutTimer = null;
			}
		}
		return;
	}

	private void startCheckBufferingEventTimer() {
		// Periodic 400 ms task starting at once; it runs until handleResetAndRelease or stopPlayer
		// cancels it.
		synchronized (mCheckBuffingTimerLock) {
			if (mCheckBuffingTimer == null) {
				mCheckBuffingTimer = ThreadUtil.getScheduledExecutorServiceInstance()
						.scheduleAtFixedRate(new Runnable() {
							
							@Override
							public void run() {
								checkBuffingEvent();
							}
						}, 0L, CHECK_BUFFING_TIME, TimeUnit.MILLISECONDS);
			}
		}
	}

	private synchronized void destroyCheckBuffingTimer() {
		
		synchronized (mCheckBuffingTimerLock) {
			if (mCheckBuffingTimer != null) {
				mCheckBuffingTimer.cancel(true);
				mCheckBuffingTimer = null;
			}
		}
		return;
	}

	/**
	 * 定时检查片尾跳过，以及通过位置变化检测缓冲的开始和结束.
	 */
	private void checkBuffingEvent() {
		// The only place that polls the MediaPlayer position; getCurrentPostion reads from here.
		mBasePosition = (int) getSystemCurrentPosition();
		// A new reading becomes the legal position when it moved less than 1500 ms from the last
		// legal one, or, after a jump, less than 1500 ms from the previous tick. A last legal
		// position of 10000 accepts a reading of 11200; after a jump to 40000, a tick at 39800
		// lets 40000 through on the next tick.
		if (mBasePosition != mLastLegalPos && mBasePosition > 0 && (mBasePosition - mLastLegalPos < 1500L || mLastCheckPos > 0 && mBasePosition - mLastCheckPos < 1500L)) {
			mLastLegalPos = mBasePosition;
		}
		mLastCheckPos = mBasePosition;
		long curPosition = getCurrentPostion();
		// Nothing more is done until the position is above zero or movement was already seen.
		if (null == mMediaPlayer || (curPosition <= 0 && !mIsStartGetCurrentPosChange)) {
			return;
		}

		if (getDuration() <= 0) {
			return;
		}

		// The first position different from the start offset marks real playback, which disarms
		// the no-data watchdog's condition and ends the auto-seek mode.
		if (!mIsStartGetCurrentPosChange && curPosition != mStartPosition) {
			mIsStartGetCurrentPosChange = true;
			if (mIsUseAutoSeek) {
				mIsUseAutoSeek = false;
			}
		}

		// The remaining work runs on every fourth tick, about every 1.6 s.
		mcheckBufferCount++;

		if (mcheckBufferCount % CHECK_BUFFER_FREQUENT == 0) {
			mcheckBufferCount = 0;
		} else {
			return;
		}

		// Ends playback early at the skip-end point: duration 600000, skip 90000 and position
		// 509950 give 600000 - 509950 - 90000 = 50, which is at most 100, so a normal end with
		// code 0 is reported.
		if (mBaseDuration > 0 && mSkipEndMilsec > 0
				&& ((mBaseDuration - curPosition) - mSkipEndMilsec <= SKIP_END_TIME)) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"checkBuffingEvent, skip end, mBaseDuration: " + mBaseDuration
							+ ", curPosition:" + curPosition + ", mSkipEndMilsec:"
							+ mSkipEndMilsec);
			if (null != mPlayerEventHandler) {
				Message message = Message.obtain(mPlayerEventHandler);
				message.what = RESET_RELEASE_MSG;
				message.obj = 0;
				message.sendToTarget();
			}
		} else if (isAllowCheckBufferByPosition()) {
			// While buffering, buffering ends once the player is not playing, or once the position
			// differs from the last check while STARTED; seeking states are left to
			// onSeekComplete.
			if (mIsBuffering) {

				if (mState == PlayerState.IDLE || mState == PlayerState.INITIALIZED
						|| mState == PlayerState.PREPARING
						|| mState == PlayerState.PREPARED
						|| mState == PlayerState.PAUSED || mState == PlayerState.STOPPED) {

					destroyCheckBufferTimer();
					mLastPlayPos = curPosition;
					mIsBuffering = false;
					sendMsg2Callback(22,
							(int) curPosition, 0, null);
					QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
							"checkBuffing(): PLAYER_INFO_ENDOF_BUFFERING is sent in status "
									+ mState);

				} else if (mState == PlayerState.PAUSED_SEEKING
						|| mState == PlayerState.STARTED_SEEKING) {
					QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
							"checkBuffing(): SEEKING's END_OF_BUFFERING will be sent in onSeekComplete, status "
									+ mState);
				}

				else if (mState == PlayerState.STARTED) {
					if (mLastPlayPos != curPosition) {
						destroyCheckBufferTimer();
						mLastPlayPos = curPosition;
						mIsBuffering = false;
						sendMsg2Callback(22, 0, 0,
								null);
						QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
								"checkBuffing(): PLAYER_INFO_ENDOF_BUFFERING is sent because pos is changed.");
					}
				}

				else {
					QLogUtil.printTag(FILE_NAME, 0, 20, TAG,
							"checkBuffing(): We find a unproceeded status " + mState);
				}

			} else {

				// When not buffering, only STARTED is checked: the same nonzero position on two
				// checks, not right after a seek and not at the duration, raises event 21 and arms
				// the timeout.
				if (mState == PlayerState.IDLE || mState == PlayerState.INITIALIZED
						|| mState == PlayerState.PREPARING
						|| mState == PlayerState.PREPARED
						|| mState == PlayerState.PAUSED || mState == PlayerState.STOPPED
						|| mState == PlayerState.PAUSED_SEEKING
						|| mState == PlayerState.STARTED_SEEKING) {

				} else if (mState == PlayerState.STARTED) {
					if (mLastPlayPos == curPosition && curPosition != 0) {

						if (mIsResumeFromSeek) {
							mIsResumeFromSeek = false;
						}
						else {
							if (mBaseDuration == 0) {
								try {
									if (MediaPlayerConfigBak.PlayerConfig.vinfo_duration_enable.getValue().booleanValue()){
										mBaseDuration = (int) mCgiDuration;
									} else {
										mBaseDuration = mMediaPlayer.getDuration();
									}
								} catch (Exception e) {
									QLogUtil.e(TAG,e);
								}
							}

							if (mBaseDuration != curPosition) {
								mIsBuffering = true;
								sendMsg2Callback(21, 0, 0,
										null);
								startCheckBufferTimer();
							}
						}
					} else {
						mLastPlayPos = curPosition;
					}
				}

				else {
					QLogUtil.printTag(FILE_NAME, 0, 20, TAG,
							"checkBuffing(): We find a unproceeded status " + mState);
				}
			}
		}
	}

	private void startCheckStopTimer() {
		// Safety net for asynchronous stop(): after 2500 ms it releases the semaphore once,
		// guarded by isReleased.
		synchronized (mCheckStopTimerLock) {
			if (mCheckStopTimer == null) {
				mCheckStopTimer = new Timer("TVK_SystemMediaPlayer.startCheckStopTimer");
				TimerTask ctask = new TimerTask() {
					@Override
					public void run() {
						if (mRealsePlayerSemaphorere != null) {
							synchronized (mRealsePlayerSemaphorere) {
								if (!isReleased) {
									QLogUtil.printTag(FILE_NAME, 0,
											40, TAG,
											"startCheckStopTimer.release");
									isReleased = true;
									mRealsePlayerSemaphorere.sem_realse();
								}
							}
						}
					}
				};
				mCheckStopTimer.schedule(ctask, TIMER_CHECK_STOP_TIMEOUT);
			}
		}
	}

	private synchronized void destroyCheckStopTimer() {
		synchronized (mCheckStopTimerLock) {
			if (mCheckStopTimer != null) {
				mCheckStopTimer.cancel();
				mCheckStopTimer = null;
			}
		}
	}

	@Override
	public long getPlayerBufferLen() {
		// Buffered length ahead of playback in milliseconds: duration 600000 at 50 percent with
		// position 120000 gives 180000.
		return getDuration() * getBufferPercent() / 100 - getCurrentPostion();
	}

	@Override
	public int getPlayingSliceNO() {
		return 0;
	}

	@Override
	public String getCurrentSubText() {
		return "";
	}

	@Override
	public int getLastErrNO() {
		return 0;
	}

	@Override
	public void isForcedToShutdownHardwareAcceleration(boolean isForcedToShutdown) {
	}

	@Override
	public void isForcedToShutdownSoftWareDecode(boolean isForcedToShutdown) {
	}

	@Override
	public void setExtraParameters(int key, int value) {
		setExtraParameters(key, value, 0, 0);
	}

	@Override
	public void setExtraParameters(int key, int value, long param1, long param2) {

		if (44 == key) {
			try {
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
						"setExtraParameters() PLAYER_BASE_KEY_BUFFER_TIMEOUT: " + value);
				// 这个Key既是prepared后，没有收到callback的timeout，又是checkbuffer的timeout
				TIMER_INTERVAL_PREPARED_BUT_NODATA = TIMER_INTERVAL_CHECKBUFFERING = Integer
						.valueOf(value);
			} catch (Exception e) {
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
						"setExtraParameters() PLAYER_BASE_KEY_BUFFER_TIMEOUT, exception");
			}
		} else if (3 == key) {
			if (value == 1 || value == 2) {
				mIsLive = true;
			} else {
				mIsLive = false;
			}
		} else if (46 == key) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"setExtraParameters() PLAYER_BASE_KEY_PREPARING_TIMEOUT: " + value);
			TIMER_INTERVAL_CHECKPREPARING = value;
		}
	}

	@Override
	public int getBufferPercent() {
		return mBufferPercent;
	}

	@Override
	public void setPlayerCallBack(IPlayerBaseCallBack cb) {
	}



	@Override
	public void setHttpHeader(Map<String, String> value) {
		mHeader = value;
	}


	@Override
	public String[] getSubtitleList() {
		return null;
	}

	@Override
	public boolean setCurrentSubtitle(int index) {
		return false;
	}

	@Override
	public boolean setExternalSubtitlePath(String path, String fileExtName,
			int fileType) {
		return false;
	}

	@Override
	public String[] getAudioTrackList() {
		return null;
	}

	@Override
	public boolean setCurrentAudioTrack(int index) {
		return false;
	}

	/**
	 * Runs on the handler thread for reset messages, or directly from handleStop and onError. The
	 * state goes to STOPPED first, so listeners and pending tasks that check the state stop
	 * acting.
	 */
	private void handleResetAndRelease(Message msg) {
		mState = PlayerState.STOPPED;

		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "handleResetAndRelease()");
		int errCode = 0;
		// Any non-null obj must be an Integer; a message without obj releases quietly.
		if (msg != null && msg.obj != null) {
			errCode = (Integer) msg.obj;
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "msg.obj = "
					+ errCode);
		}

		if (mMediaPlayer != null) {
			try {
				// On these four device models the listeners are detached and pending messages of
				// the player's mA2dpHandler field are removed by reflection before release.
				if ("N1W".equalsIgnoreCase(Build.MODEL)
						|| "X909T".equalsIgnoreCase(Build.MODEL)
						|| "X909".equalsIgnoreCase(Build.MODEL)
						|| "N1T".equalsIgnoreCase(Build.MODEL)) {
					mMediaPlayer.setOnPreparedListener(null);
					mMediaPlayer.setOnCompletionListener(null);
					mMediaPlayer.setOnErrorListener(null);
					mMediaPlayer.setOnInfoListener(null);
					mMediaPlayer.setOnBufferingUpdateListener(null);
					mMediaPlayer.setOnSeekCompleteListener(null);
					mMediaPlayer.setOnVideoSizeChangedListener(null);
					Class clazz = mMediaPlayer.getClass();
					Field field = clazz.getDeclaredField("mA2dpHandler");
					Object handlerObj = field.get(mMediaPlayer);
					Handler handler = (Handler) handlerObj;
					handler.removeCallbacksAndMessages(null);
				}

				// 只有正常结束或超时类错误时才调用stop
				if (null == msg || (null == msg.obj || 0 == errCode
						|| 1009 == errCode
						|| 1001 == errCode
						|| 1002 == errCode)) {
					mMediaPlayer.stop();
				}
				try {
					// Waits 100 ms between stop and release; an interrupt is only logged.
					Thread.sleep(100);
				} catch (Exception ex) {
					QLogUtil.printTag(FILE_NAME, 0, 20, TAG,
							"exception = " + ex.toString());
				}
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "release before");
				mMediaPlayer.release();
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "release, after");
			} catch (Exception ex) {
				QLogUtil.printTag(FILE_NAME, 0, 20, TAG,
						"exception = " + ex.toString());
			}
			mMediaPlayer = null;
		}
		stopProxyTask();
		mcheckBufferCount = 0;
		destroyCheckPlayStatusTimer();
		destroyCheckPreparingTimer();
		destroyCheckBufferTimer();
		destroyCheckBuffingTimer();
		destroyCheckBufferTimerByInfo();
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "callback is"
				+ (mPlayerBaseCallback == null));
		// 注意：发送消息需要在mCheckBufferTimer等的Destroy调用之后
		if (null != msg && null != msg.obj) {
			sendMsg2Callback((Integer) msg.obj, msg.arg1, msg.arg2, null);
		}
		// Later posts see a null handler and are dropped; quitting the thread from its own message
		// ends the loop after this message.
		mPlayerEventHandler = null;
		if (mHandlerThread != null) {
			mHandlerThread.quit();
			mHandlerThread = null;
		}
		mIsUpdatePlayerView = false;
		// 清空缓存的数据
		mIsNeedStartWhenSurfaceCreated = false;

		if (null != mViewBase) {
			mViewBase.removeViewCallBack(mViewCallBack);
		}
		// After this no further events reach the caller, unless the reopen in onError() restores
		// the saved callback; setPlayerCallBack() does nothing.
		mPlayerBaseCallback = null;
	}

	/**
	 * Runs on the handler thread after prepare; caches the duration and sends event 3 when a
	 * positive size differs from the cached one.
	 */
	private void handleGetProfile() {
		try {
			if (null != mMediaPlayer) {
				int videoW = mMediaPlayer.getVideoWidth();
				int videoH = mMediaPlayer.getVideoHeight();
				if(MediaPlayerConfigBak.PlayerConfig.vinfo_duration_enable.getValue().booleanValue()){
					mBaseDuration = (int) mCgiDuration;
				}else {
					mBaseDuration = mMediaPlayer.getDuration();
				}
				if ((videoH != mVideoHeight || videoW != mVideoWidth) && videoH > 0
						&& videoW > 0) {
					mVideoHeight = videoH;
					mVideoWidth = videoW;
					sendMsg2Callback(3, videoW, videoH, null);

				}
			}
		} catch (Throwable e) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"handleGetProfile() : " + e.toString());
		}
	}

	/**
	 * Reads the player only when playing, paused or seeking, and accepts only values from 0 to the
	 * duration; otherwise the previous mBasePosition is returned, and PREPARED returns the start
	 * offset.
	 */
	private long getSystemCurrentPosition() {
		if (null == mMediaPlayer || PlayerState.IDLE == mState
				|| PlayerState.INITIALIZED == mState || PlayerState.PREPARING == mState
				|| PlayerState.STOPPED == mState) {
		} else if (PlayerState.PREPARED == mState) {
			return mStartPosition;
		} else {
			try {
				int curPos = mMediaPlayer.getCurrentPosition();
				if (curPos >= 0 && curPos <= getDuration()) {
					mBasePosition = curPos;
				}
			} catch (Exception e) {
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
						"SystemMediaPlayer.getSystemCurrentPosition =" + e.toString());
			}
		}
		return mBasePosition;

	}

	@Override
	public boolean setOutputMute(boolean mute) {

		boolean isOk = false;
		if (null == mMediaPlayer) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"setOutputMute, player is null");
			mIsOutputMute = mute;
		} else {
			try {
				if (mute) {
					mMediaPlayer.setVolume(0, 0);
					mIsOutputMute = true;
					QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
							"setOutputMute, true");
				} else {
					mMediaPlayer.setVolume(mAudioGain, mAudioGain);
					mIsOutputMute = false;
					QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
							"setOutputMute, false, mAudioGain: " + mAudioGain);
				}
				isOk = true;
			} catch (Exception e) {
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
						"setOutputMute, Exception: " + e.toString());
			}
		}

		return isOk;
	}

	@Override
	public void setAudioGainRatio(float ratio) {
		mAudioGain = ratio;
		try {
			if (null != mMediaPlayer) {
				mMediaPlayer.setVolume(mAudioGain, mAudioGain);
			}
		} catch (IllegalStateException ex) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"setAudioGainRatio ex : " + ex.toString());
		}
	}

	@Override
	public void setLoopback(boolean isLoopback, long params, long params2) {

		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "setLoopback : "
				+ isLoopback);
		if (null != mMediaPlayer && mIsLoopback != isLoopback) {
			mIsLoopback = isLoopback;
			mMediaPlayer.setLooping(isLoopback);
		}
	}

	@Override
	public boolean isOutputMute() {
		return mIsOutputMute;
	}

	/**
	 * 判断是否允许通过位置方式检测buffering状态
	 */
	private boolean isAllowCheckBufferByPosition() {

		return !mIsLive
				&& (mBaseDuration > 0
						|| mState != PlayerState.STARTED
						&& mState != PlayerState.PAUSED
						&& mState != PlayerState.PAUSED_SEEKING
						&& mState != PlayerState.STARTED_SEEKING)
				&& !PlayerStrategy.getPlatform().equalsIgnoreCase("210603") ? MediaPlayerConfigBak.PlayerConfig.check_buffer_by_position
				.getValue().booleanValue() : false;
	}

	@Override
	public String getStreamDumpInfo() {
		return "";
	}

	@Override
	public void setCgiDuration(long time) {
		mCgiDuration = time;
	}

	@Override
	public void setCgiVideoHW(int width, int height) {
		// 播放器尚未得到宽高时，使用cgi的宽高
		if (mVideoHeight == 0 && mVideoWidth == 0) {
			mVideoHeight = height;
			mVideoWidth = width;
		}
	}

	/**
	 * Info-based watchdog: after TIMER_INTERVAL_CHECKBUFFERING ms, if still buffering and not
	 * paused, code 1014 is reported with the last legal position and the STARTED ordinal.
	 */
	private void startCheckBufferTimerByInfo() {

		synchronized (mCheckBufferByInfoLock) {
			if (mCheckBufferTimer == null) {
				mCheckBufferTimer = ThreadUtil.getScheduledExecutorServiceInstance().schedule(new Runnable() {
					@Override
					public void run() {
						if (mState != PlayerState.PAUSED && mIsBuffering) {
							QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
									"startCheckBufferTimerByInfo, buffer last too long");
							if (null != mPlayerEventHandler) {
								Utils.sendMessage(
										mPlayerEventHandler,
										RESET_RELEASE_MSG,
										(int) mLastLegalPos,
										PlayerState.STARTED.ordinal(),
										1014);
							}
						}
					}
				}, TIMER_INTERVAL_CHECKBUFFERING, TimeUnit.MILLISECONDS);
			}
		}
	}

	private synchronized void destroyCheckBufferTimerByInfo() {
		
		synchronized (mCheckBufferByInfoLock) {
			if (mCheckBufferTimer != null) {
				mCheckBufferTimer.cancel(true);
				mCheckBufferTimer = null;
			}
		}
	}

	@Override
	public String getHlsTagInfo(String Mode) {
		return "";
	}

	@Override
	public void switchDefForURL(String url, String[] backUrls) {

	}

	@Override
	public long getOpenFileTime() {
		return 0;
	}

	@Override
	public void setHeadPhonePlug(boolean isIn) {
	}

	@Override
	public void setConfigMap(String key, String value) {
		
	}

	@Override
	public void setVideoFrameOutput(int maxHeight) {
	}

	@Override
	public void setAudioPcmOutput(int maxHeight) {
	}

	@Override
	public int setPlaySpeedRatio(float playSpeed) {
		int result = 0;
		if (Build.VERSION.SDK_INT < 23) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"os version is too low: " + Build.VERSION.SDK_INT);
			result = -1;
		} else {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"setPlaySpeedRatio play speed:" + playSpeed);
			mPlaySpeed = playSpeed;
			if (null != mPlayerEventHandler) {
				Utils.sendMessage(mPlayerEventHandler, PLAY_SPEED, 0, 0, playSpeed);
			}
		}
		return result;
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void handlePlaySpeed(float playSpeed) {

		if (mState == PlayerState.STOPPED || mState == PlayerState.IDLE
				|| mState == PlayerState.INITIALIZED) {
			QLogUtil.printTag(FILE_NAME, 0, 20, TAG,
					"handlePlaySpeed, state error:" + mState);
			mPlaySpeed = playSpeed;
			return;
		}
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
				"handlePlaySpeed play speed:" + playSpeed);
		if (Build.VERSION.SDK_INT < 23) {
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
					"os version is too low: " + Build.VERSION.SDK_INT);
		} else {
			try {
				PlaybackParams playbackParams = mMediaPlayer.getPlaybackParams();
				float currentPlaySpeed = playbackParams.getSpeed();
				if (currentPlaySpeed != playSpeed) {
					playbackParams.setSpeed(playSpeed);
					mMediaPlayer.setPlaybackParams(playbackParams);
				}
			} catch (Exception e) {
				QLogUtil.e(TAG, e);
			}
		}
	}

	/**
	 * Does nothing once the callback is cleared, and logs any Throwable from the client so
	 * listener threads keep running.
	 */
	private void sendMsg2Callback(int msg, int arg1, int arg2, Object obj) {
		try {
			if (null != mPlayerBaseCallback) {
				mPlayerBaseCallback.onEvent(msg, arg1, arg2, obj);
			}
		} catch (Throwable e) {
			QLogUtil.e(TAG, e);
		}
	}

	@Override
	public void switchAudioTrackForURL(String currentAudioTrack, String audioUrl, String[] backUrls) {
		
		if (TextUtils.isEmpty(mCurrentAudioTrack) && TextUtils.isEmpty(currentAudioTrack)
				||(!TextUtils.isEmpty(mCurrentAudioTrack) && mCurrentAudioTrack.equals(currentAudioTrack))) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"switchAudioTrackForURL ,current audio track is same : " + mCurrentAudioTrack);
			return;
		}
		
		if (!TextUtils.isEmpty(currentAudioTrack) && TextUtils.isEmpty(audioUrl)) {
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
					"switchAudioTrackForURL , audioUrl is null! ");
			return;
		}
		
		mCurrentAudioTrack = currentAudioTrack;
		// 保存信息
		saveAudioTrackInfo(currentAudioTrack, audioUrl);
		if (mState == PlayerState.IDLE) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"switchAudioTrackForURL ,player state is error : " + mState);
			return;
		}
		
		String playUrl = null;
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
				"switchAudioTrackForURL, state: " + mState+", switch to track:" + currentAudioTrack);
		if (!TextUtils.isEmpty(currentAudioTrack)) {
			// The entry exists here because saveAudioTrackInfo has just added it or added it
			// earlier for this non-empty track.
			playUrl = mAudioTrackPlayInfoMap.get(currentAudioTrack).mProxyUrl;
		}else {
			playUrl = mLastUrl;
		}
		
		if (TextUtils.isEmpty(playUrl)) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"switchAudioTrackForURL , playUrl is null ");
			
			// No proxy URL means the proxy task failed; its error code goes in arg2 with code
			// 1017.
			if (!TextUtils.isEmpty(currentAudioTrack)) {
				int errerCode = mProxyMgr.stopProxyTaskAndGetErrCode(mAudioTrackPlayInfoMap
						.get(currentAudioTrack).mProxyTaskId);
				if (null != mPlayerEventHandler) {
					Message message = Message.obtain(mPlayerEventHandler);
					message.what = RESET_RELEASE_MSG;
					message.arg1 = (int) getCurrentPostion();//强转int
					message.arg2 = errerCode;
					message.obj = 1017;
					message.sendToTarget();
				}
			}
			
		}else {
			// Sends event 21 with the position, stops the player while keeping the handler and
			// callback, and reopens; onPrepared then finishes the switch.
			if (mMediaPlayer != null) {
				long position = getCurrentPostion();//seek position
				sendMsg2Callback(21, (int)position, 0, null);
				mLastState = mState;
				stopForSwitchAudioTrack();
				mIsWitchAudioTrack = true;
				reOpenMediaPlayer(playUrl, position);
			}
		}
		
	}

	private void createProxyUrl(String url, AudioTrackPlayInfo audioTrackPlayInfo) {
		
		if (!TextUtils.isEmpty(url) && audioTrackPlayInfo != null) {

			if (mProxyMgr == null) {
				mProxyMgr = ProxyMgr.getProxyInstance();
			}
			ProxyMediaInfo videoInfo = new ProxyMediaInfo();
			videoInfo.mUrl = url; // 视频流
			videoInfo.mMediaType = 0;

			ProxyMediaInfo audioInfo = new ProxyMediaInfo(); // 音频流
			audioInfo.mUrl = audioTrackPlayInfo.mAudioUrl;
			audioInfo.mMediaType = 1;

			ProxyTaskParams proxyParams = new ProxyTaskParams();
			proxyParams.mMediaInfos = new ProxyMediaInfo[2];
			proxyParams.mMediaInfos[0] = videoInfo;
			proxyParams.mMediaInfos[1] = audioInfo;
			proxyParams.mPorxyTaskType = 0;
			int taskId = mProxyMgr.startTask(proxyParams);
			String proxyUrl = null;
			if (taskId > -1) {
				proxyUrl = mProxyMgr.getProxyUrl(taskId);
			}
			
			audioTrackPlayInfo.mProxyTaskId = taskId;
			audioTrackPlayInfo.mProxyUrl = proxyUrl;

			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"getProxyUrl , taskId: " + taskId + ", proxy url: " + proxyUrl);
		}
	}
	
	private void stopForSwitchAudioTrack() {

		if (mState == PlayerState.STOPPED) {
			QLogUtil.printTag(FILE_NAME, 0, 20, TAG, "Stop:error state: "
					+ mState);
		}

		M3u8LocalServer.finish();
		mState = PlayerState.STOPPED;

		try {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"stopForSwitchDolbyAudio()");
			stopPlayer();
		} catch (Exception e) {
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
					"stop_Async exception: ");
		}
	}
	
	/**
	 * Stops and releases the player and cancels every monitor timer; unlike handleResetAndRelease,
	 * stop() is always called and no event is sent.
	 */
	private void stopPlayer() {
		if (mMediaPlayer != null) {
			try {
				if ("N1W".equalsIgnoreCase(Build.MODEL)
						|| "X909T".equalsIgnoreCase(Build.MODEL)
						|| "X909".equalsIgnoreCase(Build.MODEL)
						|| "N1T".equalsIgnoreCase(Build.MODEL)) {
					mMediaPlayer.setOnPreparedListener(null);
					mMediaPlayer.setOnCompletionListener(null);
					mMediaPlayer.setOnErrorListener(null);
					mMediaPlayer.setOnInfoListener(null);
					mMediaPlayer.setOnBufferingUpdateListener(null);
					mMediaPlayer.setOnSeekCompleteListener(null);
					mMediaPlayer.setOnVideoSizeChangedListener(null);
					Class clazz = mMediaPlayer.getClass();
					Field field = clazz.getDeclaredField("mA2dpHandler");
					Object handlerObj = field.get(mMediaPlayer);
					Handler handler = (Handler) handlerObj;
					handler.removeCallbacksAndMessages(null);
				}

				mMediaPlayer.stop();
				try {
					Thread.sleep(100);
				} catch (Exception ex) {
					QLogUtil.printTag(FILE_NAME, 0, 20, TAG,
							"exception = " + ex.toString());
				}
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "release before");
				mMediaPlayer.release();
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "release, after");
			} catch (Exception ex) {
				QLogUtil.printTag(FILE_NAME, 0, 20, TAG,
						"exception = " + ex.toString());
			}
			mMediaPlayer = null;
		}
		
		mcheckBufferCount = 0;
		destroyCheckPlayStatusTimer();
		destroyCheckPreparingTimer();
		destroyCheckBufferTimer();
		destroyCheckBuffingTimer();
		destroyCheckBufferTimerByInfo();

	}
	
	/**
	 * The new MediaPlayerImpl is opened from IDLE; openPlayerByURL replaces the handler thread and
	 * picks the URL again from the selected track.
	 */
	private void reOpenMediaPlayer(final String finalUrl, long position) {
		
		mState = PlayerState.IDLE;
		mMediaPlayer = new MediaPlayerImpl();
		try {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"reopen systemplayer, position: " + position);
			openPlayerByURL(finalUrl, mBackUrls, position, mSkipEndMilsec);
		} catch (Exception e) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"OnError," + e.toString());
			// 如果出现异常，还是走错误处理
			if (null != mPlayerEventHandler) {
				Message message = Message.obtain(mPlayerEventHandler);
				message.what = RESET_RELEASE_MSG;
				message.arg1 = (int) position;
				message.arg2 = mLastState.ordinal();
				message.obj = 1000;
				message.sendToTarget();
			}
		}
	}
	
	/**
	 * Stops every proxy task and clears the map, so a later switch builds the proxies anew.
	 */
	private void stopProxyTask() {

		if (mProxyMgr != null && mAudioTrackPlayInfoMap.size() > 0) {
			for (Map.Entry<String, AudioTrackPlayInfo> entry : mAudioTrackPlayInfoMap
					.entrySet()) {
				AudioTrackPlayInfo value = entry.getValue();
				if (value != null && value.mProxyTaskId > -1) {
					mProxyMgr.stopProxyTask(value.mProxyTaskId);
					value.mProxyTaskId = -1;
					value.mProxyUrl = null;
				}
			}
			mAudioTrackPlayInfoMap.clear();
		}
	}
	
	private void saveAudioTrackInfo(String audioTrackTag, String audioTrackUrl) {

		
		// Registers a track only once, with both tag and URL given; its proxy is created right
		// away when a video URL is already known, and otherwise later by openPlayerByURL.
		if (!TextUtils.isEmpty(audioTrackTag)
				&& !TextUtils.isEmpty(audioTrackUrl)
				&& !mAudioTrackPlayInfoMap
						.containsKey(audioTrackTag)) {
			AudioTrackPlayInfo audioTrackPlayInfo = new AudioTrackPlayInfo();
			audioTrackPlayInfo.mAudioUrl = audioTrackUrl;
			
			if (!TextUtils.isEmpty(mLastUrl)) {
				createProxyUrl(mLastUrl, audioTrackPlayInfo);
			}
			mAudioTrackPlayInfoMap.put(audioTrackTag,
					audioTrackPlayInfo);
		}
	}
	
}
