/*
 * Plays ad videos through a PlayerCore and reports each step to an ad reporter callback and to the
 * global AdEventReporter. Each public API method logs and forwards to adMediaPlayerInternal, which
 * is built with the looper of a dedicated handler thread and with this object as its listener; the
 * handle-prefixed overrides do the actual work. handleOpenPlayer validates its input, creates and
 * configures a player, attaches the render surface, sets the data source and calls prepareAsync.
 * The inner TVKAdPlayerCallback receives core events, reports them and hands them to
 * adMediaPlayerInternal. A TVKAdMediaPlayerState, checked through TVKAdMediaPlayerStateStrategy,
 * gates most calls and callbacks, and reset tears the player down and signals any latch set for an
 * asynchronous stop.
 */
package com.tencent.ads.tvkbridge.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.adcore.strategy.AdPlayerConfig;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.tvkbridge.IQAdMediaPlayer;
import com.tencent.ads.tvkbridge.IQAdPlayerView;
import com.tencent.ads.tvkbridge.data.QAdUserInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoItem;
import com.tencent.ads.tvkbridge.data.TVKAdVideoInfo;
import com.tencent.ads.utility.Utils;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerCore;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerCoreFactory;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.tads.report.AdEventReporter;
import com.tencent.tads.report.RollAdReporter;
import com.tencent.tads.report.interfaces.IVideoAdReporterCallback;
import com.tencent.thumbplayer.api.asset.ITPMediaAsset;
import com.tencent.thumbplayer.api.asset.ITPMultiMediaAsset;
import com.tencent.thumbplayer.api.asset.ITPUrlMediaAsset;
import com.tencent.thumbplayer.api.asset.TPMediaAssetFactory;
import com.tencent.thumbplayer.api.common.TPOnInfoParam;
import com.tencent.thumbplayer.api.optionalparam.TPOptionalParam;
import com.tencent.thumbplayer.api.player.TPPlayerConstructParams;
import com.tencent.thumbplayer.api.report.v1.ITPBusinessReportManager;
import com.tencent.thumbplayer.api.report.v1.TPDefaultReportInfo;
import com.tencent.thumbplayer.api.report.v1.TPVodReportInfo;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import util.VersionUtils;

import threadpool.ThreadManager2;
import util.CpuInfoReader;

public class TVKAdMediaPlayer implements IQAdMediaPlayer, TVKAdMediaPlayerInternal.TVKAdMediaPlayerInternalListener {
	/**
	 * Methods that use this field copy it into a local first, so every report inside one call goes
	 * to the same instance even if the field is replaced meanwhile.
	 */
	public IVideoAdReporterCallback mAdReporterCallback;
	private Context mContext;
	/**
	 * Receives every public API call; it is constructed with mLooper, so the handler thread must
	 * exist before it is built.
	 */
	public TVKAdMediaPlayerInternal adMediaPlayerInternal;
	private IQAdMediaPlayerCallBack mCallBack;
	/**
	 * Started through ThreadManager2 with the configured ad thread priority; its looper also
	 * drives every PlayerCore built by createPlayer.
	 */
	private HandlerThread mHandlerThread;
	private Looper mLooper;
	/**
	 * Non-null only from a successful createPlayer in handleOpenPlayer until reset releases it and
	 * sets it back to null.
	 */
	private PlayerCore mMediaPlayer;
	private IQAdPlayerView mView;
	private QAdVideoInfo mVideoInfo;
	private QAdUserInfo mUserInfo;
	/**
	 * Keeps event 4 to at most one post per playback; reset clears it for the next open.
	 */
	private boolean hadPostVideoDownloadFinishEvent = false;
	/**
	 * The state value that the checker consults and that handleIsPlaying (5) and handleIsPausing
	 * (6) read.
	 */
	private TVKAdMediaPlayerState mPlayerState;
	private TVKAdMediaPlayerStateStrategy mPlayerStateChecker;
	/**
	 * Counted down by reset, and only when a player actually existed to stop and release.
	 */
	private CountDownLatch mAsyncStopCountDownLatch;
	private TVKAdPlayerCallback mMediaPlayerListner;
	private TVKAdVideoInfo mAdVideoInfo;
	/**
	 * Cached audio settings: the setters store them even when the state rejects the call, and
	 * createPlayer applies them to every new core. reset restores gain and mute but leaves
	 * mLoopback as it is.
	 */
	private float mAudioGain;
	private boolean mOutputMute;
	private boolean mLoopback;
	private long mPositionLogTime;

	/**
	 * The application context is kept instead of the caller's context. initLooper must run before
	 * adMediaPlayerInternal is created, because that constructor takes mLooper.
	 */
	public TVKAdMediaPlayer(Context context, IQAdPlayerView view) {
		mContext = context.getApplicationContext();
		mView = view;
		this.initLooper();
		mAudioGain = 1;
		mOutputMute = false;
		mPositionLogTime = 0L;
		mPlayerState = new TVKAdMediaPlayerState();
		mPlayerStateChecker = new TVKAdMediaPlayerStateStrategy(mPlayerState);
		adMediaPlayerInternal = new TVKAdMediaPlayerInternal("TVKPlayer-AD[TVKAdMediaPlayer.java]", mLooper, this);
	}

	/**
	 * reset runs first, so the player is already released when the callback hears about the error.
	 * The six listed codes produce event 2 and every other code produces event 3; for example
	 * 113009 gives onEvent(2, 113009, 0, null) and 111002 gives onEvent(3, 111002, 0, null). With
	 * no callback set, only the reset happens.
	 */
	private void callOnError(int errorType, int playerErrorCode) {
		boolean isErrorThenRollPlay = false;
		switch (playerErrorCode) {
			case 112141:
			case 112142:
			case 113009:
			case 113010:
			case 113011:
			case 113016:
				isErrorThenRollPlay = true;
				break;
		}
		reset();
		if (isErrorThenRollPlay && mCallBack != null) {
			mCallBack.onEvent(2, playerErrorCode, 0, null);
		} else if (mCallBack != null) {
			mCallBack.onEvent(3, playerErrorCode, 0, null);
		}
	}

	/**
	 * Wraps every item that has a non-empty play URL in a URL asset and adds it to one
	 * multi-asset, together with that item's duration. Items with an empty URL are skipped, so an
	 * item list with no usable URLs yields an empty multi-asset.
	 */
	private ITPMediaAsset createMediaAsset(final TVKAdVideoInfo adVideoInfo, boolean isHevc) {
		ITPMultiMediaAsset multiMediaAsset = TPMediaAssetFactory.createMultiMediaAsset();
		for (int i = 0; i < adVideoInfo.adItems().size(); i++) {
			TVKAdVideoInfo.TVKAdVideoInfoItem adItem = adVideoInfo.adItems().get(i);
			String adUrl = adItem.getPlayUrl();
			AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "Inner : open player , ad url : " + adUrl);
			if (!TextUtils.isEmpty(adUrl)) {
				ITPUrlMediaAsset urlMediaAsset = getUrlMediaAsset(adItem, isHevc);
				multiMediaAsset.addAsset(urlMediaAsset, adItem.getDuration());
			}
		}
		return multiMediaAsset;
	}

	/**
	 * The config switch picks the core. A system player gives decoder -1 (no decoder parameter is
	 * set), player type 1 and core type 1; otherwise the values are 102, 2 and 2. playerType is
	 * only handed to the listener for error reports.
	 */
	private PlayerCore createPlayer(boolean isHevc, boolean isM3u8Detail, int adType) {
		int decoderType;
		int playerType;
		int coreType;
		if (AdPlayerConfig.getInstance().useSystemPlayer()) {
			decoderType = -1;
			playerType = 1;
			coreType = 1;
		} else {
			decoderType = 102;
			playerType = 2;
			coreType = 2;
		}

		AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]",
				"setPlayerOptionalParam: playerType=" + coreType + "; ad_is_allow_error_retry: "
						+ TVKMediaPlayerConfig.PlayerConfig.ad_is_allow_error_retry.getValue());

		TPPlayerConstructParams playerConstructParams = new TPPlayerConstructParams();
		int[] coreTypeArray = { coreType };
		// With retry enabled the queue lists the same core twice, for example {2, 2} instead of
		// {2}.
		if (TVKMediaPlayerConfig.PlayerConfig.ad_is_allow_error_retry.getValue().booleanValue()) {
			// retry with the same core type after an error
			coreTypeArray = new int[]{ coreType, coreType };
		}

		playerConstructParams.addOptionalParam(
				TPOptionalParam.buildQueueInt("construct_id_queue_int_core_type", coreTypeArray));

		PlayerCore playerCore = PlayerCoreFactory.create(mContext, mLooper, playerConstructParams);
		if (decoderType != -1) {
			playerCore.setOptionalParam(
					TPOptionalParam.buildQueueInt("optional_id_before_queue_int_video_decoder_type", new int[]{ decoderType }));
		}
		// Applies the cached audio settings, so setters called before open, or rejected by the
		// state check, still take effect on the new core.
		playerCore.setOutputMute(mOutputMute);
		playerCore.setAudioGainRatio(mAudioGain);
		playerCore.setLoopback(mLoopback);
		// A new listener is built for each player, and the HEVC, M3U8 and ad type flags it carries
		// are fixed for that player's reports.
		mMediaPlayerListner = new TVKAdPlayerCallback(isHevc, isM3u8Detail, adType, playerType);
		playerCore.setOnCompletionListener(mMediaPlayerListner);
		playerCore.setOnPreparedListener(mMediaPlayerListner);
		playerCore.setOnErrorListener(mMediaPlayerListner);
		playerCore.setOnInfoListener(mMediaPlayerListner);
		playerCore.setOnSeekCompleteListener(mMediaPlayerListner);
		playerCore.setOnVideoSizeChangedListener(mMediaPlayerListner);
		return playerCore;
	}

	/**
	 * Returns null for a null view, a view without a render object, or a view that is not ready. A
	 * SurfaceHolder yields its own surface, a SurfaceTexture is wrapped in a new Surface (SDK
	 * above 14), a Surface is used as is, and any other render type gives null.
	 */
	private Surface getRenderSurface(IQAdPlayerView view) {
		if (view == null) {
			return null;
		}
		Surface surface = null;
		if (view.getRender() != null) {
			if (view.getRender() == null) {
				return null;
			}
			if (!view.isPlayerViewReady()) {
				return null;
			}
			Object renderObject = view.getRender();
			AdLogger.debug("TVKPlayer-AD[TVKAdMediaPlayer.java]", "getRenderSurface:" + renderObject);
			if ((renderObject instanceof SurfaceHolder)) {
				SurfaceHolder holder = (SurfaceHolder) renderObject;
				surface = holder.getSurface();
			} else if (((renderObject instanceof SurfaceTexture)) && (Build.VERSION.SDK_INT > 14)) {
				surface = new Surface((SurfaceTexture) renderObject);
			} else if ((renderObject instanceof Surface)) {
				Surface s = (Surface) renderObject;
				surface = s;
			}
		}
		return surface;
	}

	private ITPUrlMediaAsset getUrlMediaAsset(TVKAdVideoInfo.TVKAdVideoInfoItem adItem, boolean isHevc) {
		return TPUrlMediaAssetUtil.getUrlMediaAsset(adItem, isHevc);
	}

	/**
	 * Runs when the core reports info 80000; the event it posts is deduplicated in
	 * posVideoDownloadFinishEvent.
	 */
	private void handleP2PDownloadDone() {
		AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "P2P Event : download done ");
		posVideoDownloadFinishEvent();
	}

	/**
	 * The looper is read from the started thread at once, and both the internal dispatcher and
	 * createPlayer depend on it.
	 */
	private void initLooper() {
		mHandlerThread = ThreadManager2.getInstance()
				.startThread("TVK-AdMediaPlayer", TVKMediaPlayerConfig.PlayerConfig.tvk_ad_player_thread_priority.getValue().intValue());
		mLooper = mHandlerThread.getLooper();
	}

	/**
	 * True in state 4 when the video info enables auto start, the case where setPlayerOptionParams
	 * told the core to start by itself after prepare.
	 */
	private boolean isAutoPlaying() {
		return (mPlayerState != null) && (mPlayerState.is(4)) && (isVideoAutoStartEnable());
	}

	/**
	 * An empty list is invalid. Any item that is null, has an empty play URL or vid, or has a
	 * duration of zero or less rejects the whole list; for example, durations {15000, 0} fail on
	 * the second item.
	 */
	private boolean isValidForPlayerParams(Context context, List<QAdVideoItem> videoItems) {
		if (context == null) {
			return false;
		}
		if (videoItems == null) {
			return false;
		}
		boolean valid = (!videoItems.isEmpty());
		if (valid) {
			for (QAdVideoItem item : videoItems) {
				if (item == null) {
					return false;
				}
				if (TextUtils.isEmpty(item.getPlayUrl())) {
					return false;
				}
				if (TextUtils.isEmpty(item.getVid())) {
					return false;
				}
				if (item.getDuration() <= 0L) {
					return false;
				}
				valid = true;
			}
		}
		return valid;
	}

	/**
	 * A null view counts as valid, so a player may be opened without any view; a view that exists
	 * must have a render object and be ready.
	 */
	private boolean isValidForPlayerView(IQAdPlayerView view) {
		if (view == null) {
			return true;
		}
		if (view.getRender() == null) {
			return false;
		}
		if (!view.isPlayerViewReady()) {
			return false;
		}
		return true;
	}

	/**
	 * With no callback set, the flag stays false, so the event can still be posted later once a
	 * callback exists.
	 */
	private void posVideoDownloadFinishEvent() {
		if (mCallBack == null) {
			return;
		}
		if (hadPostVideoDownloadFinishEvent) {
			return;
		}
		AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "post ad video download done ");
		hadPostVideoDownloadFinishEvent = true;
		mCallBack.onEvent(4, 0, 0, null);
	}

	/**
	 * Restores default gain and mute, moves the state to 1 and recycles the handler thread before
	 * stopping the core.
	 */
	private void reset() {
		mAudioGain = 1;
		mOutputMute = false;
		mPlayerState.changeState(1);
		mPositionLogTime = 0L;
		hadPostVideoDownloadFinishEvent = false;
		ThreadManager2.getInstance().recycle(mHandlerThread, null);
		if (mMediaPlayer != null) {
			// stop and release sit in separate try blocks, so a failing stop does not prevent the
			// release.
			try {
				mMediaPlayer.stop();
			} catch (Exception e) {
				AdLogger.warn("TVKPlayer-AD[TVKAdMediaPlayer.java]", "stop exception:" + e);
			}
			try {
				mMediaPlayer.release();
			} catch (Exception e) {
				AdLogger.warn("TVKPlayer-AD[TVKAdMediaPlayer.java]", "release exception:" + e);
			}
			mMediaPlayer = null;
			// The latch is counted only inside this branch, so a reset without a live player
			// leaves a waiting stop caller blocked.
			if (mAsyncStopCountDownLatch != null) {
				mAsyncStopCountDownLatch.countDown();
			}
		}
	}

	/**
	 * Must run after mMediaPlayer is assigned, because every branch writes to it. A negative
	 * position is clamped to 0, and only a positive one sets a start time; for example 5000 starts
	 * playback at 5000 ms.
	 */
	private void setPlayerOptionParams(long position) {
		if (position < 0L) {
			position = 0L;
		}
		if (position > 0L) {
			TPOptionalParam param = TPOptionalParam.buildLong("optional_id_before_long_start_playing_time_ms", position);
			mMediaPlayer.setOptionalParam(param);
		}
		// The buffer duration is sent only when the configured ad buffer pool is positive.
		if (TVKMediaPlayerConfig.PlayerConfig.buffer_pool_ad.getValue().intValue() > 0) {
			TPOptionalParam param = TPOptionalParam.buildLong("optional_id_before_long_buffer_packet_total_duration_ms",
					TVKMediaPlayerConfig.PlayerConfig.buffer_pool_ad.getValue().intValue());
			mMediaPlayer.setOptionalParam(param);
		}

		AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]",
				"setPlayerOptionalParam: prepareTimeOut=" + TVKMediaPlayerConfig.PlayerConfig.ad_prepare_timeout.getValue() + ",bufferTimeout="
						+ TVKMediaPlayerConfig.PlayerConfig.ad_buffer_timeout.getValue());
		// The prepare and buffering timeouts are configured in seconds and converted here; a
		// setting of 10 becomes 10000 ms.
		TPOptionalParam param = TPOptionalParam.buildLong("optional_id_before_long_prepare_timeout_ms",
				TVKMediaPlayerConfig.PlayerConfig.ad_prepare_timeout.getValue().intValue() * 1000);
		mMediaPlayer.setOptionalParam(param);

		param = TPOptionalParam.buildLong("optional_id_before_long_buffering_timeout_ms",
				TVKMediaPlayerConfig.PlayerConfig.ad_buffer_timeout.getValue().intValue() * 1000);
		mMediaPlayer.setOptionalParam(param);
		// Lets the core start playing as soon as it is prepared. handlePause allows for this
		// through isAutoPlaying.
		if (isVideoAutoStartEnable()) {
			param = TPOptionalParam.buildBoolean("optional_id_before_boolean_enable_autostart_after_prepared", true);
			mMediaPlayer.setOptionalParam(param);
		}
	}

	/**
	 * Attaches VOD report info with scene id 1, a platform id parsed from VersionUtils (0 if it
	 * does not parse), the guid and the app version. Nothing happens when there is no player or no
	 * report manager.
	 */
	private void setReportParams() {
		if (this.mMediaPlayer == null) {
			return;
		}
		ITPBusinessReportManager reportManager = this.mMediaPlayer.getReportManager();
		if (reportManager == null) {
			return;
		}
		TPDefaultReportInfo reportInfo = new TPVodReportInfo();
		reportInfo.scenesId = 1;
		reportInfo.platform = util.ConfigUtils.parseInt(VersionUtils.getPlatformId(), 0);
		reportInfo.guid = TVKCommParams.getStaGuid();
		reportInfo.appVersion = CpuInfoReader.readVersion(TVKCommParams.getApplicationContext());
		reportManager.setReportInfoGetter(reportInfo);
	}

	@Override
	public long getCurrentPositionMs() {
		return adMediaPlayerInternal.getCurrentPositionMs();
	}

	/**
	 * Returns 0 instead of asking the core whenever the state rejects call 12, which includes the
	 * case where no player exists yet.
	 */
	@Override
	public long handleGetCurrentPositionMs() {
		long currentPos = 0L;
		if (!mPlayerStateChecker.validStateCall(12)) {
			AdLogger.warn("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : getcurrent position , invalid state:" + mPlayerState);
			return 0L;
		}
		currentPos = mMediaPlayer.getCurrentPositionMs();
		return currentPos;
	}

	@Override
	public boolean handleIsPausing() {
		return mPlayerState.state() == 6;
	}

	@Override
	public boolean handleIsPlaying() {
		return mPlayerState.state() == 5;
	}

	@Override
	public void handleOnCompletion(PlayerCore mp) {
		AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "PlayerEvent : handleOnCompletion, player state" + mPlayerState);
		if (!mPlayerStateChecker.validStateCallback(2)) {
			AdLogger.warn("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : handleOnCompletion , invalid state:" + mPlayerState);
			return;
		}
		mPlayerState.changeState(7);
		reset();
		if (mCallBack != null) {
			AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "player event : complete");
			mCallBack.onEvent(0, 0, 0, null);
		}
	}

	@Override
	public void handleOnError(PlayerCore mp, int errType, int errCode, long param1, long param2) {
		AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "PlayerEvent : handleOnCompletion, player state" + mPlayerState);
		if (!mPlayerStateChecker.validStateCallback(4)) {
			AdLogger.warn("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : handleOnError , invalid state:" + mPlayerState);
			return;
		}
		int eventType = 9;
		mPlayerState.changeState(eventType);
		callOnError(200, errType);
	}

	@Override
	public void handleOnInfo(PlayerCore mp, int what, TPOnInfoParam tpOnInfoParam) {
		// Only info 80000 is acted on; every other info value is ignored here.
		if (what == 80000) {
			handleP2PDownloadDone();
		}
	}

	@Override
	public void handleOnPrepared(PlayerCore mp) {
		AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "PlayerEvent : handleOnPrepared, player state" + mPlayerState);
		if (!mPlayerStateChecker.validStateCallback(1)) {
			AdLogger.warn("TVKPlayer-AD[TVKAdMediaPlayer.java]", "PlayerEvent : handleOnPrepared , invalid state:" + mPlayerState);
			if (mAdReporterCallback != null) {
				mAdReporterCallback.onVideoAdErrorBeforeStart(1);
			}
			return;
		}
		mPlayerState.changeState(4);
		if (mCallBack != null) {
			mCallBack.onEvent(1, 0, 0, null);
			if ((mAdVideoInfo != null) && (mAdVideoInfo.isCached())) {
				posVideoDownloadFinishEvent();
			}
		} else {
			AdLogger.warn("TVKPlayer-AD[TVKAdMediaPlayer.java]", "PlayerEvent : handleOnPrepared , ad call back  is null");
		}
	}

	@Override
	public void handleOnSeekComplete(PlayerCore mp) {
		AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "PlayerEvent : handleOnSeekComplete, player state" + mPlayerState);
		if (!mPlayerStateChecker.validStateCallback(5)) {
			AdLogger.warn("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : handleOnSeekComplete , invalid state:" + mPlayerState);
			return;
		}
	}

	@Override
	public void handleOnVideoSizeChanged(PlayerCore mp, long width, long height) {
		AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "PlayerEvent : handleOnVideoSizeChanged, player state" + mPlayerState);
		if (!mPlayerStateChecker.validStateCallback(6)) {
			AdLogger.warn("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : handleOnVideoSizeChanged , invalid state:" + mPlayerState);
			return;
		}
		AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "PlayerEvent : video size change , w : " + width + " , h : " + height);
		if ((mCallBack != null) && (width > 0L) && (height > 0L)) {
			mCallBack.onEvent(5, (int) width, (int) height, null);
		}
	}

	@Override
	public void handleOpenPlayer(List<QAdVideoItem> adVideoItems, long position) {
		AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : handleOpenPlayer, player state" + mPlayerState);
		IVideoAdReporterCallback reporterCallback = mAdReporterCallback;
		if (!mPlayerStateChecker.validStateCall(2)) {
			AdLogger.error("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : open , state error : " + mPlayerState);
			callOnError(200, 111003);
			if (reporterCallback != null) {
				reporterCallback.onVideoAdErrorBeforePrepare(1);
			}
			return;
		}
		if (!isValidForPlayerParams(mContext, adVideoItems)) {
			AdLogger.error("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : open , input params is invalid");
			callOnError(200, 111002);
			if (reporterCallback != null) {
				reporterCallback.onVideoAdErrorBeforePrepare(2);
			}
			return;
		}
		// The surface is looked up even when the config does not wait for it, and a null result
		// then just means no surface is attached.
		Surface renderSurface = getRenderSurface(mView);
		if (TVKMediaPlayerConfig.PlayerConfig.prepare_wait_surface_create.getValue().booleanValue()) {
			if (!isValidForPlayerView(mView)) {
				AdLogger.error("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : open , player view is invalid");
				callOnError(200, 111002);
				if (reporterCallback != null) {
					reporterCallback.onVideoAdErrorBeforePrepare(3);
				}
				return;
			}
			// A view that passed isValidForPlayerView can still produce no surface when its render
			// type is not recognised.
			if ((mView != null) && (renderSurface == null)) {
				AdLogger.error("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : open , player view is invalid");
				callOnError(200, 111002);
				if (reporterCallback != null) {
					reporterCallback.onVideoAdErrorBeforePrepare(4);
				}
				return;
			}
		}
		mAdVideoInfo = new TVKAdVideoInfo(adVideoItems);
		if (!mAdVideoInfo.isValid()) {
			AdLogger.error("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : open , ad video info is invalid");
			callOnError(200, 111002);
			if (reporterCallback != null) {
				reporterCallback.onVideoAdErrorBeforePrepare(5);
			}
			return;
		}
		// The flags come from the first item only. The M3U8 flag is set only for a single
		// streaming item with non-empty M3U8 text; for example, two streaming items always give
		// false.
		boolean isHevc = false;
		boolean isM3u8Detail = false;
		int adType = -1;
		if ((adVideoItems != null) && (adVideoItems.size() > 0)) {
			QAdVideoItem adVideoItem = adVideoItems.get(0);
			if (adVideoItem != null) {
				isHevc = adVideoItem.isHevc();
				adType = adVideoItem.getAdType();
				if ((adVideoItems.size() == 1) && (adVideoItem.isStreaming())) {
					isM3u8Detail = !TextUtils.isEmpty(adVideoItem.getM3U8());
				}
			}
		}
		mMediaPlayer = createPlayer(isHevc, isM3u8Detail, adType);
		if (mMediaPlayer == null) {
			AdLogger.error("TVKPlayer-AD[TVKAdMediaPlayer.java]", "Inner : open player , create player failed");
			callOnError(200, 111004);
			if (reporterCallback != null) {
				reporterCallback.onVideoAdErrorBeforePrepare(6);
			}
			return;
		}
		setPlayerOptionParams(position);

		setReportParams();

		// A SurfaceHolder render object is passed as the holder itself, and the core receives a
		// plain Surface only for the other render types.
		if (renderSurface != null) {
			if ((mView != null) && ((mView.getRender() instanceof SurfaceHolder))) {
				mMediaPlayer.setSurfaceHolder((SurfaceHolder) mView.getRender());
			} else {
				mMediaPlayer.setSurface(renderSurface);
			}
		}
		try {
			// A single item is played from its URL asset directly; two or more are wrapped by
			// createMediaAsset.
			if (mAdVideoInfo.adItems().size() == 1) {
				AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "Inner : open player , ad url : "
						+ mAdVideoInfo.adItems().get(0).getPlayUrl());
				ITPUrlMediaAsset asset = getUrlMediaAsset(mAdVideoInfo.adItems().get(0), isHevc);
				mMediaPlayer.setDataSource(asset);
			} else {
				ITPMediaAsset asset = createMediaAsset(mAdVideoInfo, isHevc);
				mMediaPlayer.setDataSource(asset);
			}
			// The state changes to 3 before prepareAsync, so the prepared callback finds the state
			// that validStateCallback(1) checks for.
			mPlayerState.changeState(3);
			mMediaPlayer.prepareAsync();
			if (reporterCallback != null) {
				reporterCallback.onVideoAdPlayerPrepareAsync();
			}
			AdEventReporter.getInstance().reportVideoAdPreparing(adType);
		} catch (Exception exception) {
			callOnError(200, 111004);
			if (reporterCallback != null) {
				reporterCallback.onVideoAdErrorBeforePrepare(7);
			}
		}
	}

	@Override
	public void handlePause() {
		AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : handlePause, player state" + mPlayerState);
		if ((!mPlayerStateChecker.validStateCall(6)) && (!isAutoPlaying())) {
			AdLogger.warn("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : pause , invalid state:" + mPlayerState
					+ ", autoStartEnable: " + isVideoAutoStartEnable());
			return;
		}
		try {
			AdLogger.error("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call :  pause");
			mMediaPlayer.pause();
			mPlayerState.changeState(6);
		} catch (Exception exception) {
			AdLogger.error("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : pause , exception happend");
		}
	}

	@Override
	public void handleSeekToNextVideo() {
		AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : handleSeekToNextVideo, player state" + mPlayerState);
		if (!mPlayerStateChecker.validStateCall(9)) {
			AdLogger.warn("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : seek , invalid state:" + mPlayerState);
			return;
		}
		try {
			AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : seek to next video , join player seek to next video");
			mMediaPlayer.selectTrack(0, 4);
		} catch (Exception exception) {
			AdLogger.error("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : seek to next video , join player exception e :" + exception);
		}
	}

	@Override
	public void handleSetAsyncCountDownLatch(CountDownLatch latch) {
		mAsyncStopCountDownLatch = latch;
	}

	@Override
	public void handleSetAudioGainRatio(float gain) {
		AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : handleSetAudioGainRatio, player state" + mPlayerState);
		mAudioGain = gain;
		if (!mPlayerStateChecker.validStateCall(3)) {
			AdLogger.warn("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : seek , invalid state:" + mPlayerState);
			return;
		}
		if (mMediaPlayer == null) {
			return;
		}
		mMediaPlayer.setAudioGainRatio(mAudioGain);
	}

	@Override
	public void handleSetLoopback(boolean isLoopback) {
		AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : handleSetLoopback, loopback " + isLoopback);
		mLoopback = isLoopback;
		if (!mPlayerStateChecker.validStateCall(3)) {
			AdLogger.warn("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : seek , invalid state:" + mPlayerState);
			return;
		}
		if (mMediaPlayer == null) {
			return;
		}
		mMediaPlayer.setLoopback(mLoopback);
	}

	@Override
	public boolean handleSetOutputMute(boolean bIsMute) {
		AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : handleSetOutputMute, player state" + mPlayerState);
		mOutputMute = bIsMute;
		if (!mPlayerStateChecker.validStateCall(3)) {
			AdLogger.warn("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : handleSetOutputMute , invalid state:" + mPlayerState);
			return mOutputMute;
		}
		if (mMediaPlayer == null) {
			return mOutputMute;
		}
		mMediaPlayer.setOutputMute(mOutputMute);
		return mOutputMute;
	}

	@Override
	public void handleSetQAdMediaPlayerCallback(IQAdMediaPlayerCallBack adMediaPlayerCallBack) {
		AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : handleSetQAdMediaPlayerCallback, player state" + mPlayerState);
		mCallBack = adMediaPlayerCallBack;
	}

	@Override
	public void handleSetVideoAdReporterCallback(IVideoAdReporterCallback adReporterCallback) {
		AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : handleSetVideoAdReporterCallback");
		mAdReporterCallback = adReporterCallback;
	}

	@Override
	public void handleStart() {
		AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : handleStart, player state" + mPlayerState);
		IVideoAdReporterCallback reporterCallback = mAdReporterCallback;
		if (!mPlayerStateChecker.validStateCall(5)) {
			AdLogger.warn("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : stop , invalid state:" + mPlayerState);
			if (reporterCallback != null) {
				reporterCallback.onVideoAdErrorBeforeStart(15);
			}
			return;
		}
		try {
			AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : Start");
			mMediaPlayer.start();
			mPlayerState.changeState(5);
			// The report flags are derived again from the stored items, by the same rules used in
			// handleOpenPlayer.
			List<QAdVideoItem> mAdVideoItems = null;
			if (mAdVideoInfo != null) {
				mAdVideoItems = mAdVideoInfo.getQAdItems();
			}
			boolean isHevc = false;
			boolean isM3u8Detail = false;
			int adType = -1;
			if ((mAdVideoItems != null) && (mAdVideoItems.size() > 0)) {
				QAdVideoItem adVideoItem = mAdVideoItems.get(0);
				if (adVideoItem != null) {
					isHevc = adVideoItem.isHevc();
					adType = adVideoItem.getAdType();
					if ((mAdVideoItems.size() == 1) && (adVideoItem.isStreaming())) {
						isM3u8Detail = !TextUtils.isEmpty(adVideoItem.getM3U8());
					}
				}
			}
			AdEventReporter.getInstance().reportVideoAdPlayerStart(isHevc, isM3u8Detail, adType);
			if (reporterCallback != null) {
				reporterCallback.onVideoAdPlayerStartAd(isHevc, isM3u8Detail);
			}
		} catch (Exception e) {
			AdLogger.error("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : start , core exception : " + e);
			callOnError(200, 111001);
			if (reporterCallback != null) {
				reporterCallback.onVideoAdErrorBeforeStart(16);
			}
		}
	}

	@Override
	public void handleStop() {
		AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : handleStop, player state" + mPlayerState);
		if (!mPlayerStateChecker.validStateCall(7)) {
			AdLogger.warn("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : stop , invalid state:" + mPlayerState);
			return;
		}
		try {
			AdLogger.error("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : Stop");
			mMediaPlayer.stop();
			mPlayerState.changeState(8);
		} catch (Exception exception) {
			AdLogger.error("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : stop , core exception , e  " + exception);
		} finally {
			reset();
		}
	}

	@Override
	public void handleUpdateRenderSurface(IQAdPlayerView view) {
		AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : handleSetAudioGainRatio, player state" + mPlayerState);
		mView = view;
		if (!isValidForPlayerView(view)) {
			AdLogger.error("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : update render surface , view is invalid");
			return;
		}
		if ((!mPlayerStateChecker.validStateCall(4))) {
			AdLogger.warn("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : updateRenderSurface , invalid state:" + mPlayerState);
			return;
		}
		if (mMediaPlayer == null) {
			AdLogger.error("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : update render surface , player is null");
			return;
		}
		Surface surface = getRenderSurface(mView);
		// A surface that exists but is not valid is ignored, and the current output is kept.
		if ((surface != null) && (!surface.isValid())) {
			AdLogger.error("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : update render surface , surface is valid");
			return;
		}
		// No surface clears both the surface and the holder on the core; a SurfaceHolder render
		// object is preferred over the plain Surface.
		if (surface == null) {
			AdLogger.error("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : update render surface , set null surface");
			mMediaPlayer.setSurface(null);
			mMediaPlayer.setSurfaceHolder(null);
		} else if ((mView != null) && ((mView.getRender() instanceof SurfaceHolder))) {
			AdLogger.error("TVKPlayer-AD[TVKAdMediaPlayer.java]",
					"api call : update render surfaceHolder: " + mView.getRender());
			mMediaPlayer.setSurfaceHolder((SurfaceHolder) mView.getRender());
		} else {
			AdLogger.error("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : update render surface: " + surface);
			mMediaPlayer.setSurface(surface);
		}
	}

	@Override
	public void handleUpdateUserInfo(QAdUserInfo userInfo) {
		AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : handleUpdateUserInfo, player state" + mPlayerState);
		mUserInfo = userInfo;
	}

	@Override
	public void handleUpdateVideoInfo(QAdVideoInfo videoInfo) {
		mVideoInfo = videoInfo;
	}

	@Override
	public boolean isPausing() {
		return adMediaPlayerInternal.isPausing();
	}

	@Override
	public boolean isPlaying() {
		return adMediaPlayerInternal.isPlaying();
	}

	/**
	 * Auto start is off until video info has been given.
	 */
	boolean isVideoAutoStartEnable() {
		if (mVideoInfo != null) {
			return mVideoInfo.isAutoStartEnable();
		} else {
			return false;
		}
	}

	@Override
	public void openPlayer(List<QAdVideoItem> adVideoItems, long position) {
		AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : openPlayer");
		adMediaPlayerInternal.openPlayer(adVideoItems, position);
	}

	@Override
	public void pause() {
		AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : pause");
		adMediaPlayerInternal.pause();
	}

	@Override
	public void seekToNextVideo() {
		AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : seekToNextVideo");
		adMediaPlayerInternal.seekToNextVideo();
	}

	@Override
	public void setAsyncStopCountDown(CountDownLatch countDownLatch) {
		AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : setAsyncStopCountDown: latch:" + countDownLatch);
		adMediaPlayerInternal.setAsyncStopCountDown(countDownLatch);
	}

	@Override
	public void setAudioGainRatio(float gain) {
		AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : setAudioGainRatio:" + gain);
		adMediaPlayerInternal.setAudioGainRatio(gain);
	}

	@Override
	public void setLoopback(boolean isLoopback) {
		AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : setLoopback:" + isLoopback);
		adMediaPlayerInternal.setLoopback(isLoopback);
	}

	@Override
	public boolean setOutputMute(boolean bIsMute) {
		AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : setOutputMute:" + bIsMute);
		return adMediaPlayerInternal.setOutputMute(bIsMute);
	}

	@Override
	public void setQAdMediaPlayerCallback(IQAdMediaPlayerCallBack playerCallBack) {
		AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : setQAdMediaPlayerCallback:" + playerCallBack);
		adMediaPlayerInternal.setQAdMediaPlayerCallback(playerCallBack);
	}

	@Override
	public void setVideoAdReporterCallback(IVideoAdReporterCallback adReporterCallback) {
		AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : setVideoAdReporterCallback:" + adReporterCallback);
		adMediaPlayerInternal.setVideoAdReporterCallback(adReporterCallback);
	}

	@Override
	public void start() {
		AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : start");
		adMediaPlayerInternal.start();
	}

	@Override
	public void stop() {
		AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : stop");
		adMediaPlayerInternal.stop();
	}

	@Override
	public void updateRenderSurface(IQAdPlayerView view) {
		AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : updateRenderSurface:" + view);
		adMediaPlayerInternal.updateRenderSurface(view);
	}

	@Override
	public void updateUserInfo(QAdUserInfo userInfo) {
		AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : updateUserInfo:" + userInfo);
		adMediaPlayerInternal.updateUserInfo(userInfo);
	}

	@Override
	public void updateVideoInfo(QAdVideoInfo videoInfo) {
		AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "api call : updateVideoInfo:" + videoInfo);
		adMediaPlayerInternal.updateVideoInfo(videoInfo);
	}

	/**
	 * Reports every core event it receives, using the flags captured when its player was created,
	 * and then forwards the event to adMediaPlayerInternal.
	 */
	public class TVKAdPlayerCallback implements PlayerCore.PreparedListener, PlayerCore.CompletionListener, PlayerCore.InfoListener,
			PlayerCore.ErrorListener, PlayerCore.SeekCompleteListener, PlayerCore.VideoSizeChangedListener {
		private boolean mHevc;
		private boolean mM3u8Detail;
		private int mAdType;
		private int mPlayerType;

		public TVKAdPlayerCallback(boolean isHevc, boolean m3u8Detail, int adType, int playerType) {
			this.mHevc = isHevc;
			this.mAdType = adType;
			this.mM3u8Detail = m3u8Detail;
			this.mPlayerType = playerType;
		}

		@Override
		public void onCompletion(PlayerCore paramPlayerCore) {
			AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "PlayerEvent : onCompletion");
			IVideoAdReporterCallback adReporterCallback = mAdReporterCallback;
			if(adReporterCallback != null) {
				adReporterCallback.onVideoAdPlayerCompleted(mHevc, mM3u8Detail);
			}
			AdEventReporter.getInstance().reportVideoAdCompleted(mHevc, mM3u8Detail, mAdType);
			adMediaPlayerInternal.onCompletion(paramPlayerCore);
		}

		@Override
		public void onError(PlayerCore paramPlayerCore, int paramInt1, int paramInt2, long paramLong1, long paramLong2) {
			AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "PlayerEvent onError: errorType:" + paramInt1 + ", errorCode:" + paramInt2 + ", arg1:" + paramLong1 + ", arg2:" + paramLong2);
			IVideoAdReporterCallback adReporterCallback = mAdReporterCallback;
			int pos = -1;
			int currentIndex = -1;
			int adPos = -1;
			if(adReporterCallback != null) {
			    if(adReporterCallback.getVideoAdReporter() != null 
			    	&& adReporterCallback.getVideoAdReporter().getAdPositionGetter() != null) {
			    	RollAdReporter.VideoAdPositionGetter adPositionGetter = adReporterCallback.getVideoAdReporter().getAdPositionGetter();
			    	pos = adPositionGetter.getPosition();
			    	adPos = adPositionGetter.getItemPosition();
			    	currentIndex = adPositionGetter.getCurrentIndex();
			        adReporterCallback.onVideoAdPlayerError(mHevc, mM3u8Detail, paramInt1, paramInt2, currentIndex, pos, adPos, mPlayerType);
			    }
			}
			AdEventReporter.getInstance().reportVideoAdError(mHevc, mM3u8Detail, mAdType, paramInt1, paramInt2, currentIndex, pos, adPos, mPlayerType);
			adMediaPlayerInternal.onError(paramPlayerCore, paramInt1, paramInt2, paramLong1, paramLong2);
		}

		@Override
		public void onInfo(PlayerCore paramPlayerCore1, int paramInt, TPOnInfoParam paramTPOnInfoParam) {
			AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "PlayerEvent onInfo: what:" + paramInt);
			adMediaPlayerInternal.onInfo(paramPlayerCore1, paramInt, paramTPOnInfoParam);
		}

		@Override
		public void onPrepared(PlayerCore paramPlayerCore) {
			AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "PlayerEvent : onPrepared");
			AdEventReporter.getInstance().reportVideoAdPrepared(mHevc, mM3u8Detail, mAdType);
			if (mAdReporterCallback != null) {
				mAdReporterCallback.onVideoAdPrepared(mHevc, mM3u8Detail);
			}
			adMediaPlayerInternal.onPrepared(paramPlayerCore);
		}

		@Override
		public void onSeekComplete(PlayerCore paramPlayerCore) {
			AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "PlayerEvent : onSeekComplete");
			adMediaPlayerInternal.onSeekComplete(paramPlayerCore);
		}

		@Override
		public void onVideoSizeChanged(PlayerCore paramPlayerCore, long paramLong1, long paramLong2) {
			AdLogger.info("TVKPlayer-AD[TVKAdMediaPlayer.java]", "PlayerEvent onVideoSizeChanged: width:" + paramLong1 + ", height:" + paramLong2);
			adMediaPlayerInternal.onVideoSizeChanged(paramPlayerCore, paramLong1, paramLong2);
		}
	}
}
