/*
 * Declares the contract between the player and an interactive ad shown over a playing video. The
 * player loads the ad with video and user info and registers a listener that hears about receipt,
 * errors, completion, landing pages and pause/resume. The player forwards touches to the ad and
 * ends it with closeAd or release, and the ad reads the current play position back through the
 * listener.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.Map;

public interface ISuperIvbAdBase {
	
	/**
	 * Holds 999, the same value as AD_UNPACK_ERR in the pre-roll, mid-roll and post-roll
	 * interfaces of this package.
	 */
	static final int AD_UNPACK_ERR = 999;
	
	public static interface VideoSuperIvbAdListener {
		
		public void onReceivedAd();
		public void onGetAdError(int error_code, boolean is_continue_request);
		public void onAdCompletion();
		public void onLandingViewWillPresent();
		public void onLandingViewClosed();
		public void onPauseAdApplied();
		public void onResumeAdApplied();
		public long onReportPlayPosition();
		public Object onCustomCommand(String command, Object value);
	}
	
	public void loadAd(TVK_PlayerVideoInfo info, String request_id, TVK_UserInfo user_info, boolean enable_limit);
	
	public void setVideoIvbAdLisntener(VideoSuperIvbAdListener listenr);

	public void updatePlayerView(IVideoViewBase player_view);

	public boolean onTouchEvent(View v, MotionEvent event);

	public boolean isAdMidPagePresent();

	public void removeAdMidPage();

	public void closeAd();

	public void release();

	public void setRealTimeStrategy(Map<String, Object> strategy);
}
