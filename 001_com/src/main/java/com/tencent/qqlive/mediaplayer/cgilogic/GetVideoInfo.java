/*
 * Starts asynchronous lookups of a playable URL for a video and reports each outcome through one
 * IGetVideoInfoListener. Every public request first checks SDK authorization and the arguments,
 * then fills an empty cid with the vid. Live videos (play type 1) go to a new LiveGetInfo_V5, and
 * on-demand videos go to an IPlayManager taken from GetVodUrlFactory; the request returns a play
 * id, or -1. Live results arrive in mGetliveinfolis, which passes the server's original play URL
 * through. On-demand results arrive in mPlayerLis, which builds the URL itself with
 * comprisePlayUrl. The listener must be set before any request, and each callback clears the
 * reference to its finished lookup.
 */
package com.tencent.qqlive.mediaplayer.cgilogic;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.httpproxy.apiinner.IPlayManager;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.live.IGetLiveInfo;
import com.tencent.qqlive.mediaplayer.live.LiveGetInfo_V5;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;
import com.tencent.qqlive.mediaplayer.logic.GetVideoInfoWrapper;
import com.tencent.qqlive.mediaplayer.logic.GetVodUrlFactory;
import com.tencent.qqlive.mediaplayer.logic.IGetVideoVinfo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.logic.PlayerUtils;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.vodcgi.DownloadFacadeOnlyGetUrl;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;
import com.tencent.qqlive.mediaplayer.wrapper.SDKMgrWrapper;

/* 获取播放信息 */
public class GetVideoInfo {
	private static final String TAG = "MediaPlayerMgr";
	private static final String FILE_NAME = "GetVideoInfo.java";
	private Context mContext;
	private IGetVideoInfoListener mOnGetUrlListener;
	/**
	 * Replaced only when the factory returns a DownloadFacadeOnlyGetUrl, so it otherwise keeps the
	 * manager from an earlier request.
	 */
	private IPlayManager mGetUrlMgr = null;
	/**
	 * Holds the last URL produced by either callback and is overwritten on every result.
	 */
	private String playurl; //获取的下载视频url
	/**
	 * Set when an on-demand request starts and nulled by mPlayerLis once it reports; a new request
	 * replaces it.
	 */
	private GetVideoInfoWrapper mGetVideoUrl = null;
	/**
	 * Set when a live request starts and nulled by mGetliveinfolis once it reports.
	 */
	private LiveGetInfo_V5 mliveGetInfo_v5 = null;

	/* 直播信息回调 */
	IGetLiveInfo.OnGetLiveInfoListener mGetliveinfolis = new IGetLiveInfo.OnGetLiveInfoListener() {

		// An empty original URL is reported as failure 104, with the server's return code as the
		// logic code. A null info sends no callback and leaves mliveGetInfo_v5 set.
		@SuppressWarnings("unused")
		@Override
		public void onGetLiveInfoSucceed(int playID,  LiveProgInfo info) {

			if(info !=null) {
				playurl = info.getOriginalPlayUrl();
				if (TextUtils.isEmpty(playurl)) {
					QLogUtil.printTag(FILE_NAME, 0, 10,  TAG, "onGetLiveInfoSucceed url is null ");
					if(mOnGetUrlListener != null){
						mOnGetUrlListener.onGetUrlFailed(playID, 104, info.getRetCode(), null);
					}
				} else if(mOnGetUrlListener != null){
					mOnGetUrlListener.onGetUrl(playID, playurl, info);
				}
				// Drops the finished live lookup; the next live request creates a new one.
				mliveGetInfo_v5 = null;
			}
		}

		@Override
		public void onGetLiveInfoFailed(int playID, LiveProgInfo info) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "GetVideoPlayUrl onGetLiveInfoFailed(mPlayID=%d)");

			if(mOnGetUrlListener != null){
				// Live failures always use error code 104, while on-demand failures below use 101.
				mOnGetUrlListener.onGetUrlFailed(playID, 104, info.getRetCode(), null);
			}
			mliveGetInfo_v5 = null;
		}
	};

	IGetVideoVinfo mPlayerLis = new IGetVideoVinfo() {

		@Override
		public void onPlayInfoDataPlayer(int playId, VideoInfo vinfo) {


			// Unlike the live path, the URL is assembled locally from the CDN and key fields of
			// the VideoInfo.
			playurl = comprisePlayUrl(vinfo);
			if (TextUtils.isEmpty(playurl)) {
				QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "GetVideoPlayUrl url is null");
				if(mOnGetUrlListener != null){
					mOnGetUrlListener.onGetUrlFailed(playId, 101, vinfo.getCgiCode(), null);
				}
			}

			if(mOnGetUrlListener != null){
				mOnGetUrlListener.onGetUrl(playId, playurl, vinfo);
			}
			mGetVideoUrl = null;
		}

		@Override
		@SuppressWarnings("unused")
		public void onPlayInfoErrorPlayer(int playId, int errorCode, Object vinfoXml) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "GetVideoPlayUrl onPlayInfoErrorerrorCode : " + errorCode + "vinfoxml" +vinfoXml);

			if(mOnGetUrlListener != null){
				// The player's error code becomes the logic code, and 101 marks the on-demand
				// path.
				mOnGetUrlListener.onGetUrlFailed(playId, 101, errorCode, null);
			}
			mGetVideoUrl = null;
		}

	};

	/**
	 * getDlnaUrl and getPlayInfo both route to getDlnaOrInfo, so they behave identically; only
	 * getPlayUrl uses getVideoPlayUrl.
	 */
	public int getDlnaUrl(Context context,
                          TVK_UserInfo userInfo,
                          TVK_PlayerVideoInfo	videoInfo,
                          String definition,
                          int fmtId) throws IllegalAccessException {
		return getDlnaOrInfo(context,userInfo,videoInfo,definition,  fmtId);
	}

	public int getPlayUrl(Context context,
                          TVK_UserInfo userInfo,
                          TVK_PlayerVideoInfo	videoInfo,
                          String definition,
                          int fmtId) throws IllegalAccessException {
		return getVideoPlayUrl(context,userInfo,videoInfo,definition,fmtId);
	}

	public int getPlayInfo(Context context,
                           TVK_UserInfo userInfo,
                           TVK_PlayerVideoInfo	videoInfo,
                           String definition,
                           int fmtId) throws IllegalAccessException {
		return getDlnaOrInfo(context,userInfo,videoInfo,definition,  fmtId);
	}

	public void setOnGetUrlListener(IGetVideoInfoListener listener){

		mOnGetUrlListener = listener;
	}




	private int getDlnaOrInfo(Context context,TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo,String lastDefinition,int fmtID) throws IllegalAccessException {
		// Authorization is checked before the arguments, so an unauthorized SDK throws
		// IllegalAccessException even when the input is also invalid.
		if (! SDKMgrWrapper.isAuthorized_()) {
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
					"GetVideoPlayUrl fail, because unAuthorized or authorized failed!");
			throw new IllegalAccessException("authorized failed");
		}

		// A missing listener counts as invalid input, because results could not be delivered
		// anywhere.
		if (!PlayerUtils.isValidForInParam(context, videoInfo, lastDefinition, 0L) || mOnGetUrlListener == null) {
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
					"GetVideoPlayUrl fail, because param is invalid!");
			throw new IllegalArgumentException("param invalid");
		}

		// Keeps the application context, so a stored reference does not hold the caller's
		// Activity.
		mContext = context.getApplicationContext();

		/* 当cid为空时，需要把cid置为vid */
		if(TextUtils.isEmpty(videoInfo.getCid())) {
			// Writes the vid into the caller's videoInfo, so the change stays visible after the
			// call.
			videoInfo.setCid(videoInfo.getVid());
		}

		QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
				"GetVideoPlayUrl, vid: " +videoInfo.getVid() +" lastDef: " +lastDefinition);
		String strMvid = videoInfo.getVid();

		// Stays -1 for an on-demand format other than 1 or 3, and when starting the request
		// throws.
		int iplayId = -1;

		// 播放类型 1 为直播；点播只处理格式 1 和 3
		if(1 == videoInfo.getPlayType()) {
			// Each live request creates a fresh LiveGetInfo_V5, and its listener is attached only
			// after getDlnaUrl has returned the play id.
			mliveGetInfo_v5 = LiveGetInfo_V5.create(context);
			iplayId = mliveGetInfo_v5.getDlnaUrl(userInfo, videoInfo.getVid(), lastDefinition, videoInfo.getExtraRequestParamsMap());
			mliveGetInfo_v5.setOnGetLiveInfoListener(mGetliveinfolis);

		}else if (( 1 == fmtID)
				||( 3 == fmtID)){

			// mGetVideoUrl, built around mPlayerLis, is the callback target handed to getDlnaUrl
			// below.
			mGetVideoUrl = new GetVideoInfoWrapper(mPlayerLis);
			if (mGetVideoUrl != null) {
				IPlayManager mFacade = GetVodUrlFactory.getDownloadUrlOnly();
				if (mFacade instanceof DownloadFacadeOnlyGetUrl) {
					mGetUrlMgr = mFacade;
				}
			}

			// Any Throwable is logged and swallowed. The caller then gets -1 and no failure
			// callback.
			try {
				iplayId = mGetUrlMgr.getDlnaUrl(mContext, mGetVideoUrl, fmtID, videoInfo.getCid(), strMvid, lastDefinition, videoInfo.isNeedCharge(), false, "", videoInfo.getExtraRequestParamsMap());

			} catch (Throwable e) {
				QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "GetVideoPlayUrl, download start failed, "+e.toString());
			}
		}

		return iplayId;
	}

	/**
	 * Same checks and live path as getDlnaOrInfo. For on-demand it accepts any format and calls
	 * startOnlineOrOfflinePlay with mPlayerLis, the proxy extras and a cache flag.
	 */
	private int getVideoPlayUrl(Context context,TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo,String lastDefinition,int fmtID) throws IllegalAccessException {
		if (! SDKMgrWrapper.isAuthorized_()) {
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
					"GetVideoPlayUrl fail, because unAuthorized or authorized failed!");
			throw new IllegalAccessException("authorized failed");
		}

		if (!PlayerUtils.isValidForInParam(context, videoInfo, lastDefinition, 0L) || mOnGetUrlListener == null) {
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
					"GetVideoPlayUrl fail, because param is invalid!");
			throw new IllegalArgumentException("param invalid");
		}

		mContext = context.getApplicationContext();

		/* 当cid为空时，需要把cid置为vid */
		if(TextUtils.isEmpty(videoInfo.getCid())) {
			videoInfo.setCid(videoInfo.getVid());
		}

		QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
				"GetVideoPlayUrl, vid: " +videoInfo.getVid() +" lastDef: " +lastDefinition);
		String vid = videoInfo.getVid();

		int iplayId = -1;

		if(1 == videoInfo.getPlayType()) {
			mliveGetInfo_v5 = LiveGetInfo_V5.create(context);
			iplayId = mliveGetInfo_v5.getDlnaUrl(userInfo, videoInfo.getVid(), lastDefinition, videoInfo.getExtraRequestParamsMap());
			mliveGetInfo_v5.setOnGetLiveInfoListener(mGetliveinfolis);

		}else{
			mGetVideoUrl = new GetVideoInfoWrapper(mPlayerLis);
			IPlayManager mFacade = null;

			if (mGetVideoUrl != null) {
				mFacade = GetVodUrlFactory.getDownloadUrlOnly();
				if (mFacade instanceof DownloadFacadeOnlyGetUrl) {
					mGetUrlMgr = mFacade;
				}
			}

			try {
				// The flag comes from the string config map under "usecacheflag", with 0 as the
				// fallback given to Utils.optInt.
				int usecacheflag = Utils.optInt(videoInfo.getConfigMapValue("usecacheflag", ""), 0);

				iplayId = mGetUrlMgr.startOnlineOrOfflinePlay(mContext, fmtID, videoInfo.getCid(), vid,
						lastDefinition, videoInfo.isNeedCharge(), false,
						usecacheflag, mPlayerLis, videoInfo.getProxyExtraMap(),videoInfo.getExtraRequestParamsMap());

			} catch (Throwable e) {
				QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "GetVideoPlayUrl, download start failed, "+e.toString());
			}
		}

		return iplayId;
	}

	/**
	 * Builds one of two URL shapes. HLS uses the first CDN HLS URL plus an hlskey from the first
	 * URL entry. Any other type joins the first CDN server and the file name, then appends
	 * platform, br, fmt, vkey, level and an optional sha. For example, server "cdn/" and file
	 * "v.mp4" give "cdn/v.mp4?platform=…&br=…".
	 */
	private String comprisePlayUrl(VideoInfo videoInfo) {
		Uri.Builder uriBuilder = null;
		if (videoInfo.isHLSDownloadType()) {
			final String hlsUrl = videoInfo.getFirstCdnHlsPlayUrl();
			uriBuilder = Uri.parse(hlsUrl).buildUpon();
			final String hlsKeyValue = videoInfo
					.getUrlList().get(0).getHlsNode().getHk();
			// The literal "empty" is treated like a missing key, and both cases send hlskey with
			// an empty value.
			if (TextUtils.isEmpty(hlsKeyValue)
					|| ("empty".equals(hlsKeyValue))) {
				uriBuilder.appendQueryParameter("hlskey",
						"");
			} else {
				uriBuilder.appendQueryParameter("hlskey",
						videoInfo
								.getUrlList().get(0).getHlsNode()
								.getHk());
			}

		} else {
			final String playUrl = videoInfo.getFirstCdnServer()
					+ videoInfo.getFileName();
			uriBuilder = Uri.parse(playUrl).buildUpon();
			uriBuilder.appendQueryParameter("platform",
					PlayerStrategy.getPlatform());
			uriBuilder.appendQueryParameter("br",
					videoInfo.getBitrate());
			uriBuilder
					.appendQueryParameter(
							"fmt",
							videoInfo.getCurDefinition() == null ? ""
									: videoInfo.getCurDefinition()
											.getmDefn());
			uriBuilder.appendQueryParameter("vkey",
					videoInfo.getvKey());
			uriBuilder.appendQueryParameter("level",
					videoInfo.getLevel());
			// sha is the only parameter left out when its value is empty.
			if (!TextUtils.isEmpty(videoInfo.getSha())) {
				uriBuilder.appendQueryParameter("sha",
						videoInfo.getSha());
			}
		}
		// These are appended after either branch, so both URL shapes carry sdtfrom and guid;
		// Uri.Builder encodes the values.
		uriBuilder.appendQueryParameter("sdtfrom",
				PlayerStrategy.getSdtfrom());
		uriBuilder.appendQueryParameter("guid",
				TencentVideo.getStaGuid());
		return uriBuilder.toString();
	}

}
