/*
 * News-scene presenter: openPlay turns on danmaku support and opens the video with a fixed report
 * JSON, and small queries expose the playing or pausing state. Most of the work is in
 * onActivityResult, which runs when another screen returns. A handled definition result reopens
 * the current video and stops there. Otherwise it restores full screen if needed, resumes play
 * after a deviation report, refreshes the manager's video info and, for request code 1236, posts
 * "login_result" on the player event bus, skipping each manager call when the manager is null.
 */
package com.tencent.qqlivetv.windowplayer.presenter;

import android.content.Context;
import android.content.Intent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.h5.H5Helper;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.tvplayer.PlayerEventHandler.EventResult;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerModule;
import com.tencent.qqlivetv.windowplayer.base.BasePresenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.business.PlayDefinition;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻播放Presenter
 */
public class NewsPlayerPresenter extends BasePresenter {
	private static final String TAG = "NewsPlayerPresenter";

	public NewsPlayerPresenter(Context context) {
		super(context);
	}

	@Override
	public com.tencent.qqlivetv.tvplayer.PlayerEventHandler.EventResult onEvent(PlayerEvent event) {
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Defaults to false, so a null intent counts as no login change.
		boolean isLoginStateChaded = false;
		if (intent != null) {
			isLoginStateChaded = intent.getBooleanExtra("isLoginStateChaged", false);
		}

		// 清晰度
		PlayDefinition module = MediaPlayerLifecycleManager.getInstance().findBusinessModule(PlayDefinition.class);
		// The instanceof test also filters out a null lookup result.
		if (module instanceof PlayDefinition) {
			if (module.handleDefinitionResult(requestCode, resultCode, intent)) {
				// If the definition result was handled but the manager is null, the early return
				// is not taken and processing falls through to the steps below.
				if (mMediaPlayerManager != null) {
					mMediaPlayerManager.openVideo(mMediaPlayerVideoInfo);
					return;
				}
			}
		}

		if (mIsFull) {
			WindowPlayerManager.restoreFullScreen();
		}

		// getChargeInfo is called twice, once for the null check and once to read the request
		// scene.
		if (H5Helper.getChargeInfo() != null
			&& "menu.deviation_report".equals(H5Helper.getChargeInfo().reqScene)) {
			if (mMediaPlayerManager != null) {
				mMediaPlayerManager.play();
			}
		}

		// Runs on every path that did not reopen the video above.
		if (mMediaPlayerManager != null) {
			mMediaPlayerManager.updateVideoInfo(mMediaPlayerVideoInfo);
		}

		// 登录返回
		if (1236 == requestCode) {
			// The posted value is true only when the returned intent flagged a login change and
			// AccountProxy reports a login that has not expired.
			PlayerUtils.notifyEvent(mTVMediaPlayerEventBus, "login_result", isLoginStateChaded
				&& AccountProxy.isLoginNotExpired());
		}
	}

	@Override
	public String getPlayerType() {
		return "news";
	}

	@Override
	protected JSONObject getReportString() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("PlayScene", 1);
			jsonObject.put("page", "HOMEFRAME");
			jsonObject.put("autoPlay", "0");
		} catch (JSONException e) {
			// On a JSON error this logs only in debug builds and at debug level, and returns the
			// object with whatever keys were already put.
			if (TVCommonLog.isDebug()) {
				TVCommonLog.d(TAG, e.getMessage());
			}
		}
		return jsonObject;
	}

	public boolean openPlay(TVMediaPlayerVideoInfo videoInfo) {
		if (mMediaPlayerManager == null) {
			TVCommonLog.e(TAG, "openPlay: this presenter hasn't entered yet");
			return false;
		}

		// A null videoInfo is still passed on to openVideoWithReport; only the danmaku flag is
		// skipped.
		if (videoInfo != null) {
			videoInfo.setSupportDanmaku(true);
		}
		return mMediaPlayerManager.openVideoWithReport(videoInfo, getReportString());
	}

	public boolean isPlayingOrPausing() {
		if (mMediaPlayerManager == null) {
			return false;
		}

		return mMediaPlayerManager.isPlaying() || mMediaPlayerManager.isPausing();
	}

	public boolean isPausing() {
		if (mMediaPlayerManager == null) {
			return false;
		}

		return mMediaPlayerManager.isPausing();

	}
}
