/*
 * Builds the player's ad objects. Each Create method checks its inputs, then either returns a new
 * implementation behind the matching ad interface or returns null when a required input is
 * missing, so callers must null-check the result. initAdSdk and initAdAssets create nothing; they
 * configure shared ad SDK singletons.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.AppAdConfig;

import java.util.List;

public class VideoAdFactory {

	/**
	 * Passed as the log tag for every null-context message below.
	 */
	private static String TAG = "MediaPlayerMgr";

	public static IVideoPreAdBase CreateVideoPreAdBase(Context mContext, IVideoViewBase playerView) {
		IVideoPreAdBase obj = null;
		// A null context is logged and returns null. This is the only input checked here, so a
		// null playerView still reaches the VideoPreAdImpl constructor.
		if (mContext == null) {
			QLogUtil.printTag("VideoAdFactory", 0, 10, TAG,
					"CreateVideoPreAdBase, context is null ");
			return obj;
		}

		obj = new VideoPreAdImpl(mContext, playerView);
		return obj;
	}

	public static IVideoMidAdBase CreateVideoMidAdBase(Context mContext, IVideoViewBase playerView, int adType) {
		IVideoMidAdBase obj = null;
		if (mContext == null) {
			QLogUtil.printTag("VideoAdFactory", 0, 10, TAG,
					"CreateVideoMidAdBase, context is null ");
			return obj;
		}

		// Unlike the context check, a null view returns null without any log line.
		if (playerView == null) {
			return null;
		}

		// Only adType 0 selects VideoMidAdPlayImpl; every other value, negative ones included,
		// falls to VideoMidAdImpl. Example: adType 1 or -1 gives VideoMidAdImpl.
		if (adType == 0) {
			obj = new VideoMidAdPlayImpl(mContext, playerView);
		} else {
			obj = new VideoMidAdImpl(mContext, playerView);
		}
	
		return obj;
	}

	public static IIvbAdBase CreateVideoIvbAdBase(Context mContext, Object view) {
		IIvbAdBase obj = null;
		if (mContext == null) {
			QLogUtil.printTag("VideoAdFactory", 0, 10, TAG,
					"CreateVideoIvbAdBase, context is null ");
			return obj;
		}
		if (view == null) {
			return null;
		}
		obj = new VideoIvbAdImpl(mContext, view);
		return obj;
	}
	
	/**
	 * adBreakTime is handed to the implementation unchecked, so a null list is passed on as is.
	 */
	public static ISuperIvbAdBase CreateVideoSuperIvbAdBase(Context mContext, Object view, List<AdBreakTimeInfo> adBreakTime) {
		ISuperIvbAdBase obj = null;
		if (mContext == null) {
			QLogUtil.printTag("VideoAdFactory", 0, 10, TAG,
					"CreateVideoSuperIvbAdBase, context is null ");
			return obj;
		}
		if (view == null) {
			return null;
		}
		obj = new VideoSuperIvbAdImpl(mContext, view, adBreakTime);
		return obj;
	}

	/**
	 * Takes a plain ViewGroup rather than an IVideoViewBase, unlike the pre-roll, mid-roll and
	 * post-roll creators.
	 */
	public static IVideoPauseAdBase CreateVideoPauseAdBase(Context mContext, ViewGroup playerView) {
		IVideoPauseAdBase obj = null;
		if (mContext == null) {
			QLogUtil.printTag("VideoAdFactory", 0, 10, TAG,
					"CreateVideoPauseAdBase, context is null ");
			return obj;
		}
		if (playerView == null) {
			return null;
		}
		obj  = new VideoPauseAdImpl(mContext, playerView);
		return obj;
	}
	
	public static IVideoPostrollAdBase CreateVideoPostrollAdBase(Context context, IVideoViewBase playerView) {
		IVideoPostrollAdBase obj = null;
		if (context == null) {
			QLogUtil.printTag("VideoAdFactory", 0, 10, TAG,
					"CreateVideoPostrollAdBase, context is null ");
			return obj;
		}
		
		if (playerView == null) {
			return null;
		}

		obj = new VideoPostrollAdImpl(context, playerView);
		return obj;
	}
	
	
	/**
	 * Starts the AdManager singleton with the application-wide context from TencentVideo rather
	 * than a caller's context, and with the ad channel id from PlayerStrategy. It returns nothing
	 * to check.
	 */
	public static void initAdSdk(){
		 AdManager.getInstance().start(
				 TencentVideo.getApplicationContext(), 
				 PlayerStrategy.getAdChId());
	}
	
	/**
	 * As with the pre-roll creator, only the context is checked, so view may be null.
	 */
	public static IVideoLoopAdBase CreateVideoLoopAdBase(Context context, IVideoViewBase view){
		IVideoLoopAdBase obj = null;
		if(context == null){
			QLogUtil.printTag("VideoAdFactory", 0, 10, TAG, "CreateVideoLoopAdBase, context is null ");
			return obj;
		}
		obj = new VideoLoopAdImpl(context, view);
		return obj;
	}

	
	/**
	 * Sets the assets path on the AppAdConfig singleton; nothing here validates the string.
	 */
	public static void initAdAssets(String assetsAdConfig) {
		AppAdConfig.getInstance().setAssetsPath(assetsAdConfig);
	}
}
