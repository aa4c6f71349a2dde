/*
 * Runs a mid-video ad plugin that can show a QR code ad, a super IVB ad, or both, depending on the
 * ad break list given to the constructor. loadAd builds one ad request from the video, user and
 * config data and hands it to an AdView whose SDK callbacks pass through mAdListener to the host's
 * VideoSuperIvbAdListener. The SDK plays its ad video through AdSoftDecVideoPlayer, which builds a
 * native player once the ad view's surface exists. That player posts its events to an EventHandler
 * on its own HandlerThread and feeds YUV frames to an AdGLRenderMgr. onEvent passes the host
 * player's state changes to both ad views. Set the host listener before loadAd, since callbacks
 * arriving earlier are dropped.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdQRCodeView;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdVideoPlayer;
import com.tencent.ads.view.AdVideoPlayerFactory;
import com.tencent.ads.view.AdView;
import com.tencent.ads.view.ErrorCode;
import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.player.self.SelfNewMediaPlayerAdapter;
import com.tencent.qqlive.mediaplayer.plugin.PluginBase;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.qqlive.mediaplayer.videoad.superivb.AdGLRenderMgr;
import com.tencent.qqlive.mediaplayer.videoad.superivb.AdSelfNewMediaPlayerAdapter;
import com.tencent.qqlive.mediaplayer.videoad.superivb.AdTVK_PlayerVideoView;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds at most one AdView and one AdQRCodeView at a time; closeAd closes both, and onEvent
 * updates whichever of them exists.
 */
public class VideoSuperIvbAdImpl implements PluginBase, ISuperIvbAdBase {
	private final static String TAG = "MediaPlayerMgr";
	private final static String FILE_NAME = "VideoSuperIvbAdImpl.java";

	/**
	 * Built in the constructor, rebuilt by loadAd if release has cleared it, and set to null by
	 * release; every user checks it for null first.
	 */
	private AdView mAdView;
	private Context mContext;

	private ISuperIvbAdBase.VideoSuperIvbAdListener mIvbAdListener;
	private TVK_PlayerVideoInfo mVideoInfo;
	/**
	 * The host display view; the code casts it to View to find an activity and to ViewGroup to
	 * attach ad views, so it must be a ViewGroup for attaching to work.
	 */
	private Object mDispView;
	/**
	 * Set only by the constructor from the ad break list; loadAd uses them to decide which ads to
	 * request.
	 */
	private boolean mHasQRCode, mHasSuperIVB;
	private AdQRCodeView mAdQRCodeView;
	/**
	 * Key of the last type-14 entry in the break list, or null if there is none; it is also sent
	 * as the key of the super IVB request.
	 */
	private Object mAdBreakkey = null;
	/**
	 * Bridges ad SDK callbacks to the host listener; callbacks with empty bodies are ignored on
	 * purpose by this plugin.
	 */
	private AdListener mAdListener = new AdListener() {

		@Override
		public void onReceiveAd(AdVideoItem[] videoItems, int code) {

			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onReceiveAd, ivb ad: " + code);

			// The result code is only logged; the ad is attached only when the display view is a
			// ViewGroup, and a failed attach is swallowed so the host still gets onReceivedAd.
			if (mAdView != null) {
				if (mDispView instanceof ViewGroup) {
					try {
						mAdView.attachTo((ViewGroup) mDispView);
					} catch (Exception e) {
					}
				}

				if (mIvbAdListener != null) {
					mIvbAdListener.onReceivedAd();
				}
			}
		}

		@Override
		public void onReceiveAdSelector(int vidPlay) {
		}

		@Override
		public void onSeekAd(int what) {
		}

		@Override
		public Object onCustomCommand(String command, Object object) {
			// Returns null when no host listener is set, so the SDK gets no answer to the command.
			if (mIvbAdListener != null)
				return mIvbAdListener.onCustomCommand(command, object);
			return null;
		}

		@Override
		public void onVolumnChange(float vol) {
		}

		@Override
		public int getDevice() {
			return VcSystemInfo.getPlayerLevel();
		}

		@Override
		public void onFailed(ErrorCode errCode) {
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "onFailed, errcode: " + errCode.getCode() + " msg: " + errCode.getMsg());
			// The second argument is true only when the SDK error code is exactly 200.
			if (mIvbAdListener != null)
				mIvbAdListener.onGetAdError(errCode.getCode(), errCode.getCode() == 200);
		}

		@Override
		public void onFullScreenClicked() {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onFullScreenClicked");
		}

		@Override
		public void onGetTickerInfoList(List<AdTickerInfo> tickerInfoList) {
		}

		@Override
		public void onLandingViewClosed() {
			if (mIvbAdListener != null)
				mIvbAdListener.onLandingViewClosed();
		}

		@Override
		public void onLandingViewPresented() {
		}

		@Override
		public void onLandingViewWillPresent() {
			if (mIvbAdListener != null)
				mIvbAdListener.onLandingViewWillPresent();
		}

		@Override
		public void onPauseApplied() {
			if (mIvbAdListener != null)
				mIvbAdListener.onPauseAdApplied();
		}

		@Override
		public void onResumeApplied() {
			if (mIvbAdListener != null)
				mIvbAdListener.onResumeAdApplied();
		}

		@Override
		public void onReturnClicked() {
		}

		@Override
		public void onSkipAdClicked() {
		}

		@Override
		public void onWarnerTipClick() {
		}

		@Override
		public int reportPlayPosition() {
			// The host's position is cast to int; if there is no listener or the host throws, 0 is
			// reported.
			int pos = 0;
			try {
				if (mIvbAdListener != null) {
					pos = (int) mIvbAdListener.onReportPlayPosition();
				}
			} catch (Exception e) {
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "reportPlayPosition ex:" + e.toString());
			}
			return pos;
		}

		@Override
		public void onIvbDestoryed() {
			// The host sees the SDK tearing the ad down as a normal ad completion, the same signal
			// a forced skip sends.
			if (mIvbAdListener != null) {
				mIvbAdListener.onAdCompletion();
			}
		}

		@Override
		public void onAdAttached(int attachedIndex) {
		}

		@Override
		public void onGetNextRequestInterval(int second) {
		}

		@Override
		public void onAdDetached(int attachedIndex) {
		}
        
        //--------------强拍类
		@Override
		public void onForceSkipAd(boolean forceSkipAll) {
			// The ad view is closed and told the skip cause FORCE_SKIP before the host hears of
			// completion; forceSkipAll is only logged.
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onForceSkipAd: skipAll: " + forceSkipAll);
			if (mAdView != null) {
				mAdView.close();
				mAdView.informAdSkipped(AdView.SkipCause.FORCE_SKIP);
			}
			if (mIvbAdListener != null) {
				mIvbAdListener.onAdCompletion();
			}
		}
	};


    /**
     * The break list is scanned for types 14 and 9; a null or empty list leaves both flags false,
     * so loadAd will request nothing, but an AdView is still built.
     */
    public VideoSuperIvbAdImpl(Context context, Object dispView, List<AdBreakTimeInfo> adBkList) {
		super();
		// Only the application context is kept for later view and player creation, so context must
		// not be null.
		mContext = context.getApplicationContext();
		this.mDispView = dispView;
		if (adBkList != null && adBkList.size() > 0) {
			for (int i = 0; i < adBkList.size(); i++) {
				AdBreakTimeInfo info = adBkList.get(i);
				if (info != null) {
					// 14: QR code ad, 9: super ivb ad
					if (14 == info.requestAdType) {
						mHasQRCode = true;
						mAdBreakkey = info.adBreakKey;
					} else if (9 == info.requestAdType) {
						mHasSuperIVB = true;
					}
				}
			}
		}

		Context ctx = null;
		if (mDispView != null) {
			// AdView prefers the activity that owns the display view; if there is none, it falls
			// back to the process-wide application context.
			ctx = Utils.getActivity((View) mDispView);
		}
		if (null == ctx) {
			ctx = TencentVideo.getApplicationContext();
		}
		mAdView = new AdView(ctx);
		mAdView.setAdListener(mAdListener);
	}

    @Override
    public void setVideoIvbAdLisntener(ISuperIvbAdBase.VideoSuperIvbAdListener ivbAdListner) {
		// Only stored; callbacks that reach mAdListener before this is set are dropped.
		this.mIvbAdListener = ivbAdListner;
    }

    @Override
    public void loadAd(TVK_PlayerVideoInfo videoInfo, String fmt, TVK_UserInfo userInfo, boolean supportQRCode) {

		// A fresh QR view is created and attached on each call that meets both conditions,
		// replacing the previous reference.
		if (mHasQRCode && supportQRCode) {
			mAdQRCodeView = new AdQRCodeView(mContext, mAdBreakkey);
			mAdQRCodeView.attachTo((ViewGroup) mDispView);
		}

		// The rest runs only when the break list held a type-9 entry; otherwise no AdView request
		// is sent.
		if (mHasSuperIVB) {
			mVideoInfo = videoInfo;

			String vid = videoInfo.getVid();
			String cid = videoInfo.getCid();
			// When the cid equals the vid the request carries an empty cid, e.g. vid "a1" and cid
			// "a1" send cid "".
			if (vid != null && vid.equals(cid)) {
				cid = "";
			}

			// The config lookup uses the video's own cid, not the possibly cleared one above.
			MediaPlayerConfigBak.AdConfig adConfig = MediaPlayerConfigBak.getAdConfig(videoInfo.getCid());

			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
				"load ivb Ad, vid: " + vid + " cid: " + cid + ", uin: " + userInfo.getUin() + ", isVip: " + userInfo.isVip());

			//set config
			VideoAdUtils.setAdConfig(videoInfo);

			AdRequest adRequest = new AdRequest(vid, cid, 9);
			adRequest.setKey(mAdBreakkey);
			adRequest.setUin(userInfo.getUin());
			// With an access token, the cookie is built from openid, access_token,
			// oauth_consumer_key and pf joined by ';', then ';' and the host login cookie are
			// appended if one exists; without a token, only the host cookie is sent.
			if (!TextUtils.isEmpty(userInfo.getAccessToken())) {
				String loginCookie = "openid=" + userInfo.getOpenId() + ";" + "access_token=" + userInfo.getAccessToken() + ";"
						+ "oauth_consumer_key=" + userInfo.getOauthConsumeKey() + ";" + "pf=" + userInfo.getPf();
				if (!TextUtils.isEmpty(userInfo.getLoginCookie())) {
					loginCookie += ";" + userInfo.getLoginCookie();
				}
				adRequest.setLoginCookie(loginCookie);
			} else {
				adRequest.setLoginCookie(userInfo.getLoginCookie());
			}

			adRequest.setFmt(fmt);
			adRequest.setMid(VideoAdUtils.getMid(mContext));
			adRequest.setSdtfrom(PlayerStrategy.getSdtfrom());
			adRequest.setPlatform(PlayerStrategy.getPlatform());
			adRequest.setGuid(TencentVideo.getStaGuid());

			// Free-flow parameters are added only if an original upc is set, the free-flow map
			// exists and the device is on a mobile network; a null host map is replaced by a new
			// one, and free-flow entries override keys with the same name.
			Map<String, String> rqstMap = videoInfo.getAdRequestParamMap();
			// 判断是否需要请求免流量广告
			if (!TextUtils.isEmpty(TencentVideo.mOriginalUpc) && (TencentVideo.mFreeNetFlowRequestMap != null) && (VcSystemInfo.isNetworkTypeMobile(mContext))) {
				if (rqstMap == null) {
					rqstMap = new HashMap<String, String>();
				}
				rqstMap.putAll(TencentVideo.mFreeNetFlowRequestMap);
			}

			adRequest.setRequestInfoMap(rqstMap);
			adRequest.setAppInfoMap(videoInfo.getAdParamsMap());
			adRequest.setReportInfoMap(videoInfo.getAdReportInfoMap());

			// Both switches must be on for NORMAL mode; otherwise the request is still sent, in
			// CONTROL mode, with no live or cache details.
			boolean useAdConfig = adConfig.use_ad;
			boolean useSuperIvbAd = adConfig.super_ivb_use_ad;

			if (useAdConfig && useSuperIvbAd) {
				adRequest.setPlayMode("NORMAL");
				// play type 1: live, 3/4: local or preloaded file
				if (1 == videoInfo.getPlayType()) {
					adRequest.setLive(1);
				} else {
					// Local or preloaded playback is always marked as cached; any other type
					// counts as cached only when the proxy is enabled and reports an offline
					// record for this vid and format. In both cases the duration comes from the
					// proxy.
					if (3 == videoInfo.getPlayType() || 4 == videoInfo.getPlayType()) {
						adRequest.setCache(true);
						if (MediaPlayerConfigBak.PlayerConfig.use_proxy.getValue() && FactoryManager.getPlayManager() != null) {
							adRequest.setVideoDura(FactoryManager.getPlayManager().getRecordDuration(vid, fmt));
						}
					} else if (MediaPlayerConfigBak.PlayerConfig.use_proxy.getValue() && FactoryManager.getPlayManager() != null
							&& FactoryManager.getPlayManager().isOfflineRecord(videoInfo.getVid(), fmt)) {
						adRequest.setCache(true);
						adRequest.setVideoDura(FactoryManager.getPlayManager().getRecordDuration(vid, fmt));
					}
				}

			} else {
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "load ivb Ad, config closed");
				adRequest.setPlayMode("CONTROL");
			}

			// The first matching branch wins: no token and no cookie gives 0 even for a VIP user,
			// a logged-in VIP gives 2, and any other logged-in user gives 1.
			if (TextUtils.isEmpty(userInfo.getAccessToken()) && TextUtils.isEmpty(userInfo.getLoginCookie())) {
				adRequest.setPu(0);
			} else if (userInfo.isVip()) {
				adRequest.setPu(2);
			} else {
				adRequest.setPu(1);
			}

			// The view is null only after release; it is rebuilt with the same
			// activity-or-application context rule as the constructor.
			if (mAdView == null) {
				Context ctx = null;
				if (mDispView != null) {
					ctx = Utils.getActivity((View) mDispView);
				}
				if (ctx == null) {
					ctx = TencentVideo.getApplicationContext();
				}
				mAdView = new AdView(ctx);
			}
			mAdView.setAdListener(mAdListener);
			// The SDK asks this factory for a player for the ad video; the enabled flag is
			// ignored.
			mAdView.setAdVideoPlayerFactory(new AdVideoPlayerFactory() {
				@Override
				public AdVideoPlayer createAdVideoPlayer(boolean enabled) {
					AdVideoPlayer adVideoPlayer = null;
					HandlerThread handlerThread;
					try {
						// Each player gets its own started thread, whose looper runs the
						// EventHandler; if the thread cannot start, null is returned to the SDK.
						handlerThread = new HandlerThread("VideoSuperIvbAdImpl");
						handlerThread.start();
					} catch (Throwable t) {
						return adVideoPlayer;
					}
					adVideoPlayer = new AdSoftDecVideoPlayer(handlerThread);
					// The view is made with the stored application context; AdSoftDecVideoPlayer
					// registers itself on it so surface events drive player creation.
					AdTVK_PlayerVideoView videoView = new AdTVK_PlayerVideoView(mContext, true, false, false, false);
					((AdSoftDecVideoPlayer) adVideoPlayer).setVideoView(videoView);
					return adVideoPlayer;
				}
			});
			// The outcome comes back through mAdListener as onReceiveAd or onFailed.
			mAdView.loadAd(adRequest);
		}
	}

	@Override
	public void closeAd() {
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "closeAd");
		if (mAdView != null) {
			mAdView.close();
		}
		if (mAdQRCodeView != null) {
			mAdQRCodeView.close();
		}
	}

	@Override
	public void release() {
		if (mAdView != null) {
			mAdView.setAdListener(null);
			mAdView = null;
		}
		mAdQRCodeView = null;
		mContext = null;

	}

	@Override
	public void setRealTimeStrategy(Map<String, Object> strategyParams) {
		if (mAdView != null) {
			mAdView.triggerInstantUIStrategy(strategyParams);
		}
	}

	@Override
	public boolean onTouchEvent(View targetView, MotionEvent motionEvent) {
		boolean result = false;
		if (mAdView != null) {
			result = mAdView.onTouchEvent(targetView, motionEvent);
		}
		return result;
	}

	@Override
	public boolean isAdMidPagePresent() {
		boolean retVal = false;
		if (mAdView == null) {
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "Ad IsAdMidPagePresent adview is null");
		} else {
			retVal = mAdView.hasLandingView();
		}
		return retVal;
	}

	@Override
	public void removeAdMidPage() {
		if (mAdView == null) {
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "Ad RemoveAdMidPage adview is null");
		} else {
			if (mAdView.hasLandingView()) {
				mAdView.closeLandingView();
			}

		}
	}

	@Override
	public void updatePlayerView(IVideoViewBase videoView) {
		if (videoView != null) {
			mDispView = videoView;
		}
	}

	@Override
	public void onEvent(int what, int arg1, int arg2, String extra, Object obj) {
		// The method continues if either view exists, and each case checks each view on its own.
		if (mAdQRCodeView == null && mAdView == null) {
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "onPlayerStateChange, adview is null");
			return;
		}

		// forward main player state changes to the ad views
		switch (what) {
		// Host states map to ad status codes: start play 2, pause 3, resume 4, stop 5, start seek
		// 6, start buffering 1.
		case 103: {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onPlayerStateChange, state: PLAYER_State_Start_Play");
			if (mAdView != null) {
				mAdView.informPlayerStatus(2);
			}
			if (mAdQRCodeView != null) {
				mAdQRCodeView.informPlayerStatus(2);
			}
			break;
		}
		case 104: {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onPlayerStateChange, state: PLAYER_State_Pause");
			if (mAdView != null) {
				mAdView.informPlayerStatus(3);
			}
			if (mAdQRCodeView != null) {
				mAdQRCodeView.informPlayerStatus(3);
			}
			break;
		}
		case 105:
		case 110:
		case 112: {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onPlayerStateChange, resume, state: " + what);
			if (mAdView != null) {
				mAdView.informPlayerStatus(4);
			}
			if (mAdQRCodeView != null) {
				mAdQRCodeView.informPlayerStatus(4);
			}
			break;
		}
		case 107:
		case 108:
		case 113: {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onPlayerStateChange, stop, state: " + what);
			if (mAdView != null) {
				mAdView.informPlayerStatus(5);
			}
			if (mAdQRCodeView != null) {
				mAdQRCodeView.informPlayerStatus(5);
			}
			// Both views get the stop status before closeAd closes them.
			closeAd();
			break;
		}
		case 109: {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onPlayerStateChange, state: PLAYER_State_Start_Seek");
			if (mAdView != null) {
				mAdView.informPlayerStatus(6);
			}
			if (mAdQRCodeView != null) {
				mAdQRCodeView.informPlayerStatus(6);
			}
			break;
		}
		case 111: {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onPlayerStateChange, state: PLAYER_State_StartBuffering");
			if (mAdView != null) {
				mAdView.informPlayerStatus(1);
			}
			if (mAdQRCodeView != null) {
				mAdQRCodeView.informPlayerStatus(1);
			}
			break;
		}
		// Events 5303 and 5304 are passed on as status 8 and 9 without logging.
		case 5303: {
			if (mAdView != null) {
				mAdView.informPlayerStatus(8);
			}
			if (mAdQRCodeView != null) {
				mAdQRCodeView.informPlayerStatus(8);
			}
			break;
		}
		case 5304: {
			if (mAdView != null) {
				mAdView.informPlayerStatus(9);
			}
			if (mAdQRCodeView != null) {
				mAdQRCodeView.informPlayerStatus(9);
			}
			break;
		}
		// Only the QR code view is closed here; the AdView keeps running.
		case 5307: {
			if (mAdQRCodeView != null) {
				mAdQRCodeView.close();
			}
			break;
		}
		default:
			break;
		}
	}

    /**
     * An AdVideoPlayer for the SDK backed by a native player that exists only while the view
     * surface does. URL and start position calls made before the surface is ready are stored and
     * replayed when the player is created.
     */
    private class AdSoftDecVideoPlayer implements AdVideoPlayer, IVideoViewBase.IVideoViewCallBack {

		/**
		 * Created on the first decoded frame once the view has a surface and a non-zero size;
		 * dropped when the surface is destroyed.
		 */
		private AdGLRenderMgr mRenderMgr = null;
		/**
		 * Last view size the renderer was told about; onSurfaceChanged compares it with the view's
		 * current size.
		 */
		private int mWidth = 0;
		private int mHeight = 0;
		private Object mSurfaceOrHolder;
		/**
		 * True from surface creation to destruction; a renderer is created only while this is
		 * true.
		 */
		private boolean mViewIsReady = false;
		/**
		 * Read from native player int parameters 48 and 49 in createPlayer and passed to every
		 * drawFrame call.
		 */
		private int radioW = 0;
		private int radioH = 0;

		/**
		 * Kept so createPlayer can open the source after the surface appears, even if the SDK set
		 * it earlier.
		 */
		String videoUrl = "";
		long startPostionMilsec = 0L;
		IPlayerBase mMediaPlayer = null;
		AdTVK_PlayerVideoView videoView = null;

		MediaPlayer.OnPreparedListener onPreparedListener = null;
		MediaPlayer.OnCompletionListener onCompletionListener = null;
		MediaPlayer.OnSeekCompleteListener onSeekCompleteListener = null;
		MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = null;
		MediaPlayer.OnErrorListener onErrorListener = null;
		HandlerThread mHandlerThread = null;
		EventHandler mEventHandler;

		/**
		 * The thread must already be started, because the handler is bound to its looper, and all
		 * player events are handled on that thread.
		 */
		AdSoftDecVideoPlayer(HandlerThread handlerThread) {
			mHandlerThread = handlerThread;
			// 创建消息响应对象
			mEventHandler = new EventHandler(mHandlerThread.getLooper(), this);// 参数用以设置响应消息处理机制的线程
		}

		@Override
		public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
			onPreparedListener = listener;
		}

		@Override
		public MediaPlayer.OnPreparedListener getOnPreparedListener() {
			return onPreparedListener;
		}

		@Override
		public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
			onSeekCompleteListener = listener;
		}

		@Override
		public MediaPlayer.OnSeekCompleteListener getOnSeekCompleteListener() {
			return onSeekCompleteListener;
		}

		@Override
		public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
			onCompletionListener = listener;
		}

		@Override
		public MediaPlayer.OnCompletionListener getOnCompletionListener() {
			return onCompletionListener;
		}

		@Override
		public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {

			onVideoSizeChangedListener = listener;
		}

		@Override
		public MediaPlayer.OnVideoSizeChangedListener getOnVideoSizeChangedListener() {
			return onVideoSizeChangedListener;
		}

		@Override
		public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
			onErrorListener = listener;
		}

		@Override
		public MediaPlayer.OnErrorListener getOnErrorListener() {
			return onErrorListener;
		}

		/**
		 * Registering this as callback makes surface create, change and destroy drive the player
		 * and renderer life cycle.
		 */
		public void setVideoView(AdTVK_PlayerVideoView view) {
			videoView = view;
			videoView.addViewCallBack(this);
		}

		@Override
		public View getView() {
			return videoView;

		}

		@Override
		public boolean setOutputMute(boolean bEnable) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "setOutputMute:" + bEnable);
			boolean ret = false;
			// Returns false when there is no player yet.
			if (mMediaPlayer != null) {
				ret = mMediaPlayer.setOutputMute(true);
			}
			return ret;
		}

		@Override
		public void setLoopback(boolean bRepeat, long startTime, long duration) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "setLoopback:" + bRepeat + "," + startTime + "," + duration);
			try {
				if (mMediaPlayer != null) {
					mMediaPlayer.setLoopback(bRepeat, startTime, duration);
				}
			} catch (Exception e) {
				QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "setLoopback, error:" + e.toString());
			}
		}

		@Override
		public boolean isPlaying() {
			boolean ret = false;
			if (mMediaPlayer != null) {
				ret = mMediaPlayer.isPlaying();
			}
			return ret;
		}

		@Override
		public boolean openPlayerByURL(String videoSource, long startPostionMsec) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "setVideoSource:" + videoSource);
			videoUrl = videoSource;
			startPostionMilsec = startPostionMsec;
			boolean ret = false;
			if (mMediaPlayer != null) {
				try {
					mMediaPlayer.openPlayerByURL(videoUrl, null, startPostionMilsec, 0);
					ret = true;
				} catch (Exception e) {
					QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "setVideoSource, error:" + e.toString());
				}
			}
			return ret;
		}

		@Override
		public boolean start() {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "start");
			boolean ret = false;
			if (mMediaPlayer != null) {
				try {
					mMediaPlayer.start();
					ret = true;
				} catch (Exception e) {
					QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "start, error:" + e.toString());
				}
			}
			return ret;
		}

		@Override
		public boolean pause() {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "pause");
			boolean ret = false;
			if (mMediaPlayer != null) {
				try {
					mMediaPlayer.pause();
					ret = true;
				} catch (Exception e) {
					QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "pause, error:" + e.toString());
				}
			}
			return ret;
		}

		@Override
		public boolean stop() {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "stop");
			boolean ret = false;
			if (mMediaPlayer != null) {
				try {
					mMediaPlayer.stop();
					ret = true;
				} catch (Exception e) {
					QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "stop, error:" + e.toString());
				}
			}
			releaseHandlerThread();
			return ret;
		}

		@Override
		public boolean seekTo(int msec) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "seekTo:" + msec);
			boolean ret = false;
			if (mMediaPlayer != null) {
				try {
					// The mode value 18 is passed to the native seek unchanged.
					mMediaPlayer.seekTo(msec, 18);
					ret = true;
				} catch (Exception e) {
					QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "seek, error:" + e.toString());
				}
			}
			return ret;
		}

		/**
		 * Called after a player error; besides stopping the thread, it clears the view, so getView
		 * returns null from then on.
		 */
		private void reset() {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "AdSoftDecVideoPlayer reset");
			releaseHandlerThread();
			videoView = null;
		}

		private void releaseHandlerThread() {
			// Quitting ends the looper; clearing mEventHandler makes the player callback skip
			// posting.
			if (mHandlerThread != null) {
				mHandlerThread.quit();
				mHandlerThread = null;
			}
			mEventHandler = null;
		}

		@Override
		public void onSurfaceCreated(Object surfaceOrHolder) {
			mViewIsReady = true;
			mSurfaceOrHolder = surfaceOrHolder;
			dealOnSurfaceCreate();
		}

		@Override
		public void onSurfaceDestory(Object surfaceOrHolder) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "OnSurfaceDestory");
			mViewIsReady = false;
			try {
				if (mMediaPlayer != null) {
					mMediaPlayer.stopAsync();
					mMediaPlayer = null;
				}

				if (mRenderMgr != null) {
					mRenderMgr.stopRender();
					mRenderMgr = null;
				}

			} catch (Exception e) {
				QLogUtil.e(TAG, e);
			}

		}

		@Override
		public void onSurfaceChanged(Object surfaceOrHoder) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "dealOnSurfaceChanged");
			// Compares the view's mWidth and mHeight fields with the cached size; only a change
			// updates the surface reference and resizes the renderer.
			if (mWidth != videoView.mWidth || mHeight != videoView.mHeight) {
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onViewChanged, , w: " + mWidth + ", h: " + mHeight + ", pw: " + videoView.getWidth() + ", ph: " + videoView.getHeight());

				mWidth = videoView.mWidth;
				mHeight = videoView.mHeight;
				mSurfaceOrHolder = surfaceOrHoder;
				if (mRenderMgr != null) {
					mRenderMgr.onSurfaceSizeChanged(mWidth, mHeight);
				}
			}

		}

		@Override
		public void onVideoViewSize(int w, int h, int oldw, int oldh) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onSizeChanged, w:" + w + ", h:" + h + ", oldw:" + oldw + ", oldh:" + oldh);

		}

		private void dealOnSurfaceCreate() {
			// Any exception while building or setting up the player is logged and not passed on.
			try {
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "dealOnSurfaceCreate");
				createPlayer();
			} catch (Exception e) {
				QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "dealOnSurfaceCreate, error: " + e.toString());
			}

		}

		/**
		 * Builds the native player with a callback that posts events to the handler and draws YUV
		 * frames, applies the ad and buffer settings from config, then opens the stored URL. The
		 * casts to SelfNewMediaPlayerAdapter assume the ad adapter is one.
		 */
		private void createPlayer() throws Exception {
			mMediaPlayer = new AdSelfNewMediaPlayerAdapter(mContext, new IPlayerBase.IPlayerBaseCallBack() {

				@Override
				public void onEvent(int what, int arg1, int arg2, Object obj) {
					// Once the handler thread has been released, events are dropped here.
					if (mEventHandler != null) {
						Utils.sendMessage(mEventHandler, what, arg1, arg2, obj);
					}

				}

				@Override
				public void onAudioPcmData(byte[] pcm, int size, int sampleRate, long systemTime) {
				}

				@Override
				public void onVideoFrameOut_YUV(byte[] yData, byte[] uData, byte[] vData, int width, int height, int layout, long pts) {
					// If the view measures 0 or less, a main-thread request to fill the parent is
					// posted and this frame is dropped; the next frame tries again, e.g. once the
					// view is 1280x720 the renderer is built with that size.
					if (mRenderMgr == null && mViewIsReady) {
						int w = videoView.getWidth();
						int h = videoView.getHeight();
						QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "-------------drawFrame, create glRender-------------, w: " + w + ", h: " + h + ", pw: " + width + ", ph: " + height);
						if (w <= 0 || h <= 0) {
							ThreadUtil.postRunnableOnMainThread(new Runnable() {

								@Override
								public void run() {
									QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "-------------drawFrame, request layout ");
									ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
									layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
									layoutParams.height = ViewGroup.LayoutParams.FILL_PARENT;
									videoView.setLayoutParams(layoutParams);
									videoView.requestLayout();
									videoView.requestFocus();
									videoView.requestLayout();

								}

							});
							QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "-------------drawFrame, view size is error, w: " + w + ", h: " + h);
							return;
						}

						if (mSurfaceOrHolder != null && w > 0 && h > 0) {
							mRenderMgr = new AdGLRenderMgr(mSurfaceOrHolder, w, h);
						} else {
							QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "drawFrame, mSurfaceOrHolder is null");
						}
					}
					// The field is read once into a local so a null set by onSurfaceDestory
					// between the check and the draw cannot fail the call; frame width and height
					// are passed as both the source and display size.
					AdGLRenderMgr renderMgr = mRenderMgr;
					if (renderMgr != null) {
						renderMgr.drawFrame(yData, uData, vData, width, height, width, height, layout, false, radioW, radioH);
					}
				}

				@Override
				public void onVideoFrameOut_RGB(byte[] rgb, int width, int height, int depth, long pts) {
				}

				// All three decrypt IO hooks return -1 and do no work.
				@Override
				public long decryptIOOpen(String url) {
					return -1;
				}

				@Override
				public long decryptIOClose(String filePath) {
					return -1;
				}

				@Override
				public long decryptIORead(String filePath, byte[] buffer, int size, long offset) {
					return -1;
				}
			}, videoView);

			radioW = ((SelfNewMediaPlayerAdapter) mMediaPlayer).getIntParam(48);
			radioH = ((SelfNewMediaPlayerAdapter) mMediaPlayer).getIntParam(49);
			// 2: YUV frame output
			mMediaPlayer.setVideoFrameOutput(2);
			mMediaPlayer.isForcedToShutdownHardwareAcceleration(true);
			// Uses the video info stored by loadAd, which is always set, since the player factory
			// is installed only on that path.
			MediaPlayerConfigBak.AdConfig adConfig = MediaPlayerConfigBak.getAdConfig(mVideoInfo.getCid());
			// 设置缓冲池大小
			int bufferPool = MediaPlayerConfigBak.PlayerConfig.buffer_pool_ad.getValue();
			mMediaPlayer.setExtraParameters(14, bufferPool);
			// 打开Ad超时时间和重试次数
			mMediaPlayer.setExtraParameters(45, adConfig.max_adplay_timeout * 1000,
						adConfig.max_adretry_times, 0);
			mMediaPlayer.setExtraParameters(44, adConfig.max_adplay_timeout * 1000);
			// 设置缓冲区播放阀值
			mMediaPlayer.setExtraParameters(3, 99);
			// 设置缓冲区播放策略
			mMediaPlayer.setExtraParameters(1, MediaPlayerConfigBak.PlayerConfig.min_buffering_time.getValue());
			mMediaPlayer.setExtraParameters(2, MediaPlayerConfigBak.PlayerConfig.max_buffering_time.getValue());
			// 设置广告的重试次数
			mMediaPlayer.setExtraParameters(6, MediaPlayerConfigBak.PlayerConfig.ad_primary_url_retry_times.getValue());
			mMediaPlayer.setExtraParameters(7, MediaPlayerConfigBak.PlayerConfig.ad_bak_url_retry_times.getValue());
			mMediaPlayer.setExtraParameters(8, MediaPlayerConfigBak.PlayerConfig.ad_max_retry_times_once.getValue());
			// 设置seek buffer 在指定范围内的时候恢复缓冲
			if (MediaPlayerConfigBak.PlayerConfig.least_buffer_size_for_seeking.getValue() > 0) {
				mMediaPlayer.setExtraParameters(21, MediaPlayerConfigBak.PlayerConfig.least_buffer_size_for_seeking.getValue());
			}
			//setHLS KeepAlive
			if (MediaPlayerConfigBak.PlayerConfig.hls_keep_alive.getValue()) {
				mMediaPlayer.setExtraParameters(31, 1);
			}

			if (MediaPlayerConfigBak.PlayerConfig.is_calculate_sample_diff.getValue()) {
				mMediaPlayer.setExtraParameters(40, 1);
			}

			//设置mid广告的硬解开关
			if (!MediaPlayerConfigBak.PlayerConfig.is_mid_ad_use_ha.getValue()) {
				mMediaPlayer.isForcedToShutdownHardwareAcceleration(true);
			}

			if (mMediaPlayer != null) {
				try {
					// An open failure is logged only; the SDK hears of no error from this path.
					mMediaPlayer.openPlayerByURL(videoUrl, null, startPostionMilsec, 0);
				} catch (Exception e) {
					QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "openPlayerByURL, error: " + e.toString());
				}
			}
		}
	}

	/**
	 * Runs on the ad player's handler thread and turns native player message codes into
	 * MediaPlayer-style listener calls, always with a null player argument.
	 */
	@SuppressLint("HandlerLeak")
	private class EventHandler extends Handler {
		private AdSoftDecVideoPlayer adVideoPlayer = null;

		public EventHandler(Looper looper, AdSoftDecVideoPlayer adPlayer) {
			super(looper);
			this.adVideoPlayer = adPlayer;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2: {
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "Ad PLAYER_PREPARED arrives: " + msg.what);
				// Code 2 is the prepared event, which the SDK uses as its prepared callback.
				if (adVideoPlayer.getOnPreparedListener() != null) {
					adVideoPlayer.getOnPreparedListener().onPrepared(null);
				}
				break;
			}
			case 0: {
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "Ad PLAYER_COMPLETE arrives: " + msg.what);
				((AdTVK_PlayerVideoView) adVideoPlayer.getView()).resetView(true);
				if (adVideoPlayer.getOnCompletionListener() != null) {
					adVideoPlayer.getOnCompletionListener().onCompletion(null);
				}
				break;
			}
			// Codes 4, 20 to 23 and 26 are only logged and reach no listener.
			case 4: {
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "Ad PLAYER_BASE_PERMISSION_TIMEOUT arrives: " + msg.what);

				break;
			}

			case 20:
			case 21:
			case 22:
			case 23: {
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "Ad Info arrives: " + msg.what);
				break;
			}

			case 26: {
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "Ad PLAYER_INFO_NOMORE_DATA arrive, ");
				break;
			}

			case 3: {
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "Ad PLAYER_SIZE_CHANGE arrives: " + msg.what);
				if (adVideoPlayer.getOnVideoSizeChangedListener() != null) {
					// Size changes are reported with -1 for width and height, not the real frame
					// size.
					adVideoPlayer.getOnVideoSizeChangedListener().onVideoSizeChanged(null, -1, -1);
				}

				break;
			}
			case 1: {
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "Ad PLAYER_SEEK_COMPLETED arrives: " + msg.what);
				if (adVideoPlayer.getOnSeekCompleteListener() != null) {
					adVideoPlayer.getOnSeekCompleteListener().onSeekComplete(null);
				}

				break;
			}
			case 1000:
			case 1001:
			case 1002:
			case 1003:
			case 1004:
			case 1005:
			case 1006:
			case 1007:
			case 1008:
			case 1009:
			case 1010:
			case 1011:
			case 1012:
			case 1013:
			case 1014:
			case 1016:
			case 2000:
			case 2001:
			case 2005:
			case 2006:
			case 2007:
			case 2011:
			case 2012:
			case 2013:
			case 2041:
			case 2042: {
				// The listener gets the skip cause ordinal as what and the raw code as extra, e.g.
				// 1010 gives PLAY_STUCK with 1010, and 2000 gives PLAY_FAILED with 2000.
				QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "Ad Err arrives: " + msg.what);
				// these errors are reported as a stuck playback, the rest as a failed one
				if (2042 == msg.what || 2041 == msg.what || 1011 == msg.what
						|| 1010 == msg.what || 1009 == msg.what || 1016 == msg.what) {
					if (adVideoPlayer.getOnErrorListener() != null) {
						adVideoPlayer.getOnErrorListener().onError(null, AdView.SkipCause.PLAY_STUCK.ordinal(), msg.what);
					}
				} else {
					if (adVideoPlayer.getOnErrorListener() != null) {
						adVideoPlayer.getOnErrorListener().onError(null, AdView.SkipCause.PLAY_FAILED.ordinal(), msg.what);
					}
				}
				// Reset quits this handler's own looper, so this error is the last message the
				// thread handles.
				adVideoPlayer.reset();

				break;
			}

			default:
				// Codes not listed, including other error codes, are only logged.
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "Ad other msg arrives: " + msg.what);
				break;
			}
		}
	}    
}
