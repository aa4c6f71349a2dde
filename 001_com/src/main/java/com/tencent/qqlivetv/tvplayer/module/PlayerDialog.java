/*
 * Shows a tip with the saved play-history position over the player, and lets the user restart the
 * video from zero with DPAD left. onEnter registers for a fixed list of player event names, and
 * onEvent reacts to them; onExit unregisters and drops the dialog. If the tip is requested while
 * the window is not full, showDialog only records the history position. A later
 * "interSwitchPlayerWindow" event then posts mDelayShowHistoryToast on a main-looper handler,
 * which shows the tip half a second later if playback is still early. While a dialog exists, other
 * toast tips and the kanta pop view are suppressed until mOnDismissListener restores them.
 */
package com.tencent.qqlivetv.tvplayer.module;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlivetv.tvplayer.ITVMediaPlayerEventListener;
import com.tencent.qqlivetv.tvplayer.PlayerReport;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerEventBus;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.ToastTipsNew;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerDialog;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class PlayerDialog implements ITVMediaPlayerEventListener, IModuleBase {

	private static final String TAG = "TVMediaPlayerPlayerDialog";
	private Context mContext;
	/**
	 * One minute, 60000 ms: the delayed history tip is only shown while played time is at most
	 * this.
	 */
	private static final long SHOW_HISTORY_DELAY_TIME = TimeUnit.MINUTES.toMillis(1);
	/**
	 * 1000 * 3.5 gives 3500 ms, passed to the builder as the dialog's auto-dismiss timeout.
	 */
	private static final long TOAST_DISMISS_TIME_OUT = (long)(TimeUnit.SECONDS.toMillis(1) * 3.5);
	/**
	 * 1000 * 0.5 gives 500 ms between the window switch and the delayed history check.
	 */
	private static final long DELAYED_SHOW_HISTORY_TOAST_TIME = (long)(TimeUnit.SECONDS.toMillis(1) * 0.5);
	/**
	 * The saved position must exceed 10000 ms; a history of 8 s never triggers the tip.
	 */
	private static final int SHOW_HISTORY_TIME = 10*1000;
	// Windows First switch to full  mode, should display history toast
	private long mRecordedHistoryMillis = 0;

	/**
	 * HISTORY is the only tip type, so showDialog's switches have just that one case.
	 */
	public interface TIPS_TYPE {
		int HISTORY = 0; /* play history tips        */
	}

	private MediaPlayerDialog mDialog = null;
	private TVMediaPlayerEventBus mTVMediaPlayerEventBus;
	private TVMediaPlayerMgr mTVMediaPlayerMgr;
	private TVMediaPlayerVideoInfo mTVMediaPlayerVideoInfo;

	/**
	 * Set only by doSwitchWindows; showDialog reads it, while the delayed paths ask
	 * mTVMediaPlayerMgr.isFull() instead.
	 */
	private boolean isFull = false;
	/**
	 * True between onEnter and onExit; every show path checks it so nothing appears after exit.
	 */
	private volatile boolean mIsAlive = false;
	@NonNull
	private final Handler mHandler;

	/**
	 * Limits the history tip to once per opened video; reset by "openPlay" and onExit.
	 */
	private boolean mIsHistoryDialogShowed = false;

	public PlayerDialog(Context context) {
		mContext = context;
		// The main looper makes mDelayShowHistoryToast run on the UI thread whatever thread the
		// events arrive on.
		mHandler = new Handler( Looper.getMainLooper() );
	}

	@Override
	public ITVMediaPlayerEventListener.EventResult onEvent(PlayerEvent event) {

		TVCommonLog.i(TAG, "onEvent --> " + event.getEvent());
		if (TextUtils.equals("play", event.getEvent())) {
			if (mTVMediaPlayerMgr != null) {
				mTVMediaPlayerVideoInfo = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo();
				if (mTVMediaPlayerVideoInfo != null) {

					// Example: history 120000 ms, current position 0 and no ad passes; a current
					// position of 130000 fails, because playback is already past the saved point.
					if (!mTVMediaPlayerMgr.isAdCountDown() && !mTVMediaPlayerMgr.isPlayingVideoAD()
							&& SHOW_HISTORY_TIME < mTVMediaPlayerVideoInfo.getPlayHistoryPos()
							&& mTVMediaPlayerVideoInfo.getPlayHistoryPos() >= mTVMediaPlayerMgr.getCurrentPostion()) {

						if (mTVMediaPlayerVideoInfo.isNeedShowStartDlg() && !mIsHistoryDialogShowed) {
							if (mIsAlive && mContext != null) {
								showDialog(TIPS_TYPE.HISTORY);
								mIsHistoryDialogShowed = true;
							} else {
								TVCommonLog.e(TAG, "EVENT_NAME.PLAY activity is finishing");
							}
						}
						mTVMediaPlayerMgr.updateTvMediaPlayerVideoInfo(mTVMediaPlayerVideoInfo);
					}
					// Runs after every "play" that has video info, so a false set by a definition
					// switch suppresses only the next "play".
					mTVMediaPlayerVideoInfo.setNeedShowStartDlg(true);
				}
			}
		} else if (TextUtils.equals("switchDefinition", event.getEvent()) || TextUtils.equals("switchDefinitionInnerStar", event.getEvent())) {
			// A definition switch leads to another "play"; clearing both flags keeps the tip from
			// reappearing for that replay.
			if (mTVMediaPlayerVideoInfo != null){
				mTVMediaPlayerVideoInfo.setNeedShowStartDlg(false);
				mTVMediaPlayerVideoInfo.setNeedHistoryToast(false);
			}
		} else if (TextUtils.equals("showPlayerDialog", event.getEvent())) {
			// The first source element must be an Integer tips type, otherwise the cast throws.
			int tipsType = (Integer) event.getSourceVector().get(0);
			if (mIsAlive && mContext != null && mTVMediaPlayerMgr != null && mTVMediaPlayerVideoInfo != null) {
				showDialog(tipsType);
			} else {
				TVCommonLog.i(TAG, "can't showDialog");
			}
		} else if (TvVideoUtils.equalsAny(event.getEvent(), "error", "completion", "stop", "menuViewOpen", "tie_toast_showed")) {
			// hide() keeps mDialog, so the isShowing checks elsewhere still see the same object.
			if (mIsAlive && mDialog != null && mDialog.isShowing() && mContext != null)
				mDialog.hide();
		} else if (TextUtils.equals(event.getEvent(), "interSwitchPlayerWindow")) {
			if (mTVMediaPlayerMgr != null) {
				long playedTime = mTVMediaPlayerMgr.getPlayedTime();
				TVCommonLog.d(TAG, "onEvent: playedTime = [" + playedTime + "] mRecordedHistoryMillis = [" + mRecordedHistoryMillis + "]");
				boolean isFullWindowNow = mTVMediaPlayerMgr.isFull();
				boolean isDialogShow = mDialog != null && mDialog.isShowing();
				// Example: playedTime 30000 passes the window check, 90000 fails;
				// mRecordedHistoryMillis > 0 means showDialog earlier deferred a tip.
				if (mIsAlive && isFullWindowNow && !isDialogShow
						&& mRecordedHistoryMillis > 0
						&& playedTime >= 0
						&& playedTime <= SHOW_HISTORY_DELAY_TIME
						&& mTVMediaPlayerMgr.isPlaying()
						&& !mTVMediaPlayerMgr.isPlayingVideoAD()
						&& !mTVMediaPlayerMgr.isAdCountDown()) {
					// Removing first keeps only one pending run when the window is switched
					// repeatedly.
					mHandler.removeCallbacks(mDelayShowHistoryToast);
					mHandler.postDelayed(mDelayShowHistoryToast, DELAYED_SHOW_HISTORY_TOAST_TIME);
				}
			}
		} else if (TextUtils.equals(event.getEvent(), "openPlay")) {
			// A new video clears any deferred position and allows the tip again.
			mRecordedHistoryMillis = 0;
			mIsHistoryDialogShowed = false;
		} else if (TvVideoUtils.equalsAny(event.getEvent(), "mid_ad_start", "adPrepared", "adPlay")) {
			// Dismisses only if the manager reports an ad in progress.
			if (mDialog != null && mDialog.isShowing() && mTVMediaPlayerMgr != null
					&& (mTVMediaPlayerMgr.isPlayingVideoAD() || mTVMediaPlayerMgr.isAdCountDown())){
				mDialog.dismiss();
			}

		}
		return null;
	}

	@Override
	public ITVMediaPlayerEventListener.EventResult onAsyncEvent(PlayerEvent event) {
		return null;
	}

	@Override
	public void onExit() {
		// A run still pending on mHandler will then find mIsAlive false and show nothing.
		mIsAlive = false;
		mIsHistoryDialogShowed = false;
		if (mTVMediaPlayerEventBus != null) {
			mTVMediaPlayerEventBus.removeEventListener(this);
			mTVMediaPlayerEventBus = null;
		}
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mDialog = null;
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onEnter(TVMediaPlayerMgr mTVMediaPlayerMgr, TVMediaPlayerEventBus mTVMediaPlayerEventBus) {
		// Must run before events arrive; it supplies the manager and bus that onEvent and
		// showDialog use.
		mIsAlive = true;
		this.mTVMediaPlayerMgr = mTVMediaPlayerMgr;
		this.mTVMediaPlayerEventBus = mTVMediaPlayerEventBus;
		ArrayList<String> listEvent = new ArrayList<String>();
		listEvent.add("play");
		listEvent.add("error");
		listEvent.add("completion");
		listEvent.add("stop");
		listEvent.add("showPlayerDialog");
		listEvent.add("interSwitchPlayerWindow");
		listEvent.add("switchDefinition");
		listEvent.add("switchDefinitionInnerStar");
		listEvent.add("menuViewOpen");
		listEvent.add("openPlay");
		listEvent.add("tie_toast_showed");
    	listEvent.add("mid_ad_start");
    	listEvent.add("adPrepared");
    	listEvent.add("adPlay");
		// Each name here matches a branch in onEvent.
		mTVMediaPlayerEventBus.addBatcEventListener(listEvent, this);
	}

	/**
	 * Builds and shows the tip for tipsType, or, for HISTORY outside full screen, only stores the
	 * position in mRecordedHistoryMillis and returns. It requires mContext and, for HISTORY,
	 * mTVMediaPlayerVideoInfo.
	 */
	private void showDialog(final int tipsType) {
		TVCommonLog.i(TAG, "showDialog,tipsType:" + tipsType);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// For types other than HISTORY this generic layout stays the content view.
		View view = inflater.inflate(ResHelper.getLayoutResIDByName(mContext, "player_dialog"), null);
		TextView message = (TextView) view.findViewById(ResHelper.getIdResIDByName(mContext, "message"));
		TextView messageInfo = (TextView) view.findViewById(ResHelper.getIdResIDByName(mContext, "message_info"));

		switch (tipsType) {
			case TIPS_TYPE.HISTORY:
				// Deferred: interSwitchPlayerWindow and mDelayShowHistoryToast later call back
				// here once the window is full.
				if (!isFull) {
					TVCommonLog.i(TAG, "History Toast Requested! Display it once user switch to full screen");
					mRecordedHistoryMillis = (mTVMediaPlayerVideoInfo == null) ? 0 : mTVMediaPlayerVideoInfo.getPlayHistoryPos();
					return;
				}
				view = inflater.inflate(ResHelper.getLayoutResIDByName(mContext, "tvmediaplayer_module_toasttips_view"), null);
				TextView messageHistory = (TextView) view.findViewById(ResHelper.getIdResIDByName(mContext, "toast_tips_text"));
				// A deferred position takes priority; otherwise the current video's history
				// position is formatted.
				String msg = mContext.getResources().getString(ResHelper.getStringResIDByName(mContext, "video_player_loading_play_new"), TVMediaPlayerUtils.formatTime(mRecordedHistoryMillis > 0 ? mRecordedHistoryMillis : mTVMediaPlayerVideoInfo.getPlayHistoryPos()));
				messageHistory.setText(msg);
			// HISTORY falls through to default, which just leaves the switch.
			default:
				break;
		}

		MediaPlayerDialog.Builder builder = MediaPlayerContextManager.getInstance().getBuilder();
		// Without a builder nothing is shown and mDialog keeps its previous value.
		if (null == builder) {
			return;
		}

		builder.setContentView(view)
				.setStyle(ResHelper.getStyleResIDByName(mContext, "PlayerDialog"))
				.setDismissTimeOut((int) TOAST_DISMISS_TIME_OUT).setDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				switch (tipsType) {
					case TIPS_TYPE.HISTORY:
						break;
				}
			}
		}).setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
				TVCommonLog.i(TAG, "OnKey Action:" + event.getAction() + " keyCode:" + keyCode);
				// Only key-up events act, but returning true consumes every key, including
				// key-down.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					// Restarting is skipped during an ad; the dialog is still dismissed.
					if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
						switch (tipsType) {
							case TIPS_TYPE.HISTORY:
								d.dismiss();
								if (mTVMediaPlayerMgr != null && !mTVMediaPlayerMgr.isAdCountDown() && !mTVMediaPlayerMgr.isPlayingVideoAD()) {
									TVCommonLog.i(TAG, "tracelog showDialog HISTORY seekTo(0)");
									mTVMediaPlayerMgr.seekTo(0);
									TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "play_from_start");
									PlayerReport.playerReport("", "event_player_ok_clicked", null, "click", mTVMediaPlayerVideoInfo);
								}
								break;
						}
					} else if (keyCode == KeyEvent.KEYCODE_BACKSLASH || keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						// These keys only dismiss the tip, leaving playback where it is.
						switch (tipsType) {
							case TIPS_TYPE.HISTORY:
								d.dismiss();
								break;
						}
					}
				}
				return true;
			}
		}).setDismissListener(mOnDismissListener);

		// Dialog creation failures are logged and clear mDialog, so a stale dialog is not shown again.
		try {
			mDialog = MediaPlayerContextManager.getInstance().createDialog(builder);
		} catch (Exception e) {
			TVCommonLog.i(TAG, "showDialog failed: " + e.getMessage());
			mDialog = null;
		}

		if (mDialog != null) {
			if (tipsType == TIPS_TYPE.HISTORY) {
				int mScreenWidth = AppUtils.getScreenWidth(mContext);
				int mScreenHeight = AppUtils.getScreenHeight(mContext);
				Window w = mDialog.getWindow();
				WindowManager.LayoutParams lps = w.getAttributes();
				w.setGravity(Gravity.BOTTOM);
				// On a 1920x1080 screen this gives about 160 px above the bottom and about 800 px
				// wide; the int casts truncate.
				lps.y = (int) (mScreenHeight * 0.14814815f); /* 80/540 */
				lps.width = (int) (mScreenWidth * 0.41666666f); /*300/720*/
				w.setAttributes(lps);
			}
			// The report and the suppression below happen once the dialog is created, even if it
			// is not shown.
			if (mIsAlive) {
				mDialog.show();
			}
			PlayerReport.playerReport("", "event_player_ok_loaded", null, "elementShow", mTVMediaPlayerVideoInfo);
			// Other toast tips stay off until mOnDismissListener turns them back on.
			ToastTipsNew.getInstance().setTosatTipsAvailable(false);
			TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "NEED_FORBID_SHOW_KANTA_POP_VIEW", true);
			TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "HIDE_KANTA_POP_VIEW");
		}

	}

	@Override
	public void doSwitchWindows(WindowPlayerPresenter.WindowType type) {
		isFull = type == WindowPlayerPresenter.WindowType.FULL;
		// Leaving full screen hides the tip, which is sized and placed for the full window.
		if (mIsAlive && !isFull && mDialog != null && mContext != null && mDialog.isShowing()) {
			mDialog.hide();
		}
	}

	/**
	 * The shared dismiss handler announces "playerDialogHide", returns focus to the player when it
	 * is still active, and undoes the suppression set in showDialog.
	 */
	DialogInterface.OnDismissListener mOnDismissListener = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			TVCommonLog.i(TAG, "onDismiss");
			TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "playerDialogHide");
			if (mIsAlive && mTVMediaPlayerMgr != null && mTVMediaPlayerMgr.getVideoContainer() != null && mContext != null) {
				TVCommonLog.i(TAG, "TVMediaPlayerVideoView requestFocus");
				MediaPlayerContextManager.getInstance().reassignFocus();
			}
			ToastTipsNew.getInstance().setTosatTipsAvailable(true);
			TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "NEED_FORBID_SHOW_KANTA_POP_VIEW", false);
		}
	};

	@Override
	public void onPlayStateUpdate(int newState) {
		// donothing
	}

	/**
	 * Checks the same conditions as the "interSwitchPlayerWindow" branch again, because state can
	 * change during the 500 ms delay.
	 */
	private Runnable mDelayShowHistoryToast = new Runnable() {
		@Override
		public void run() {
			TVMediaPlayerMgr mMediaPlayerMgr = mTVMediaPlayerMgr;
			if (mMediaPlayerMgr != null) {
				long playedTime = mMediaPlayerMgr.getPlayedTime();
				TVCommonLog.d(TAG, "mDelayShowHistoryToast.run : playedTime = [" + playedTime + "] mRecordedHistoryMillis = [" + mRecordedHistoryMillis + "]");
				boolean isFullWindowNow = mMediaPlayerMgr.isFull();
				boolean isDialogShow = mDialog != null && mDialog.isShowing();
				if (mIsAlive && isFullWindowNow && !isDialogShow
						&& mRecordedHistoryMillis > 0
						&& playedTime >= 0
						&& playedTime <= SHOW_HISTORY_DELAY_TIME
						&& mMediaPlayerMgr.isPlaying()
						&& !mMediaPlayerMgr.isPlayingVideoAD()
						&& !mMediaPlayerMgr.isAdCountDown()) {
					// showDialog still reads the recorded position here; clearing it afterwards
					// makes the deferred tip appear at most once. If isFull is still false,
					// showDialog only records the position again.
					showDialog(TIPS_TYPE.HISTORY);
					mRecordedHistoryMillis = 0;
				}
			}
		}
	};
}
