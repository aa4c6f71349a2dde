/*
 * Specialises the video ad view for prerolls cast from a phone. It adds a bottom-left loading
 * spinner and text sized from the view height, and lets the right D-pad key skip an ad once its
 * no-skip time has passed. It also pushes the live response's session id to the handler from
 * AppAdConfig. handlerAdResponse fails the response when the same vid played within the configured
 * interval, and resume2 saves play info for prerolls. Most methods override parent hooks: they
 * call super, then add state such as durationBeforeSkip, feedsTriggered and sponsorShown, which
 * processValidAds, informAdPrepared and onReset set or clear.
 */
package com.tencent.ads.v2.videoad.preroll;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.ads.data.AdConstants;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdPlayController;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.ads.service.VideoAdInFeedsController;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.v2.anchorad.AnchorAdHelper;
import com.tencent.ads.v2.videoad.VideoAdView;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdViewOld;
import com.tencent.ads.view.ErrorCode;
import com.tencent.ads.common.dataservice.lives.LiveRequest;
import com.tencent.ads.common.dataservice.lives.LiveResponse;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.report.SplashReporter;
import com.tencent.tads.reward.service.process.utils.RewardRequestUtils;
import com.tencent.tads.view.CommonAdServiceHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * 视频前贴片广告播放类
 */
public class PhoneCastPrerollView extends VideoAdView implements PrerollAd {

	private final static String TAG = PhoneCastPrerollView.class.getSimpleName();
	/**
	 * Set once the in-feeds play has been recorded, or once no record is needed, so
	 * onPositionReport records at most one play per prepared ad; informAdPrepared clears it.
	 */
	private boolean feedsTriggered;
	/**
	 * Limits the sponsored tip to one showing per reset; onReset clears it.
	 */
	private boolean sponsorShown;
	private LinearLayout loadingContainer;
	ImageView loadingImage;
	private TextView loadingText;
	/**
	 * No-skip time in seconds, taken from the first valid ad item; checkCountdownEnd and the
	 * countdown view both read it.
	 */
	private int durationBeforeSkip;

	public PhoneCastPrerollView(Context context, int videoType, AdRequest adRequest) {
		super(context, videoType, adRequest);
	}

	/**
	 * Gives the current time in milliseconds from RenbeLixManager's synchronous getter;
	 * handlerAdResponse measures replay intervals against it.
	 */
	public static long alignedCurrentTimeMillis() {
		RenbeLixManager manager = RenbeLixManager.getInstance();
		return manager.getCurrentTimeSync();
	}

	// 展示普通的tvTip，带渐变动画
	private void showTvTip() {
		if (countdownView != null) {
			// The countdown view is told about the tip before the tip fades in over 800 ms.
			countdownView.onTvTipShow();
		}
		if (tvTipView != null) {
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
			alphaAnimation.setDuration(800);
			tvTipView.startAnimation(alphaAnimation);
			tvTipView.setVisibility(VISIBLE);
		}
	}

	private void addLoadingView() {
		// 加载中icon
		loadingContainer = new LinearLayout(context);
		FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The container is anchored bottom-left, and layoutLoadingContainer then sets its margins
		// from the view height.
		containerParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		layoutLoadingContainer(containerParams);
		loadingContainer.setGravity(Gravity.CENTER);
		addView(loadingContainer, containerParams);

		loadingImage = new ImageView(context);
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutLoadingImage(imageParams);
		// The spin starts only when the asset loads, through LoadingAnimationCallback, which reads
		// loadingImage; the field is assigned above, so it is set by then.
		Utils.setImageFromAssets(loadingImage, "images/phone_cast_loading.png",
				// 伴随着图片加载回调，触发动画
				new LoadingAnimationCallback(this));
		loadingContainer.addView(loadingImage, imageParams);

		loadingText = new TextView(context);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setTextViewLayout(textParams, loadingText);
		loadingText.setGravity(Gravity.CENTER);
		// 文本框不需要内置的文字无关的填充
		loadingText.setIncludeFontPadding(false);
		String text = AdServiceConfig.getInstance().getPhoneCastLoadingText();
		loadingText.setText(text);
		loadingText.setTextColor(Color.WHITE);

		loadingContainer.addView(loadingText, textParams);

	}

	/**
	 * Re-applies the height-based sizes after a layout change. Each view is touched only if it
	 * exists and still carries the expected LayoutParams type.
	 */
	private void relayoutLoadingViews() {
		if (loadingText != null) {
			ViewGroup.LayoutParams layoutParams = loadingContainer.getLayoutParams();
			if (layoutParams instanceof FrameLayout.LayoutParams) {
				layoutLoadingContainer((FrameLayout.LayoutParams) layoutParams);
			}
		}
		if (loadingImage != null) {
			ViewGroup.LayoutParams layoutParams = loadingImage.getLayoutParams();
			if (layoutParams instanceof LinearLayout.LayoutParams) {
				layoutLoadingImage(layoutParams);
			}
		}
		if (loadingText != null) {
			ViewGroup.LayoutParams layoutParams = loadingText.getLayoutParams();
			if (layoutParams instanceof LinearLayout.LayoutParams) {
				setTextViewLayout((LinearLayout.LayoutParams) layoutParams, this.loadingText);
			}
		}
	}

	// 右方向键：不可跳过的时长已过时，跳过当前广告
	private void checkCountdownEnd() {
		// 不可跳过的时长（秒）
		int canSkipTime = durationBeforeSkip;
		// 估算已经播放了的时间
		int hasPlayTime = totalDuration/1000 - lastCountdown;
		// Example: with totalDuration 15000 ms and lastCountdown 10, about 5 s have played. A
		// durationBeforeSkip of 5 gives 0 and skips the ad, while 6 gives 1 and the key does
		// nothing.
		int countdownSeconds = canSkipTime - hasPlayTime;
		if (countdownSeconds <= 0) {
			skipCurAd(true);
			// The skip is reported under code 22060 with the display id of the current ad type.
			SplashReporter.getInstance2().fillDp3(22060, new String[]{"displayid"},
					new String[]{getDisplayId(adType)});
		}
	}

	@Override
	protected void onLayoutChanged() {
		super.onLayoutChanged();
		// The loading views are re-sized because their sizes come from getHeight.
		relayoutLoadingViews();
	}

	@Override
	protected void onReset() {
		super.onReset();
		// Zeroed so that calcCountdownSeconds counts from the full total on the next round.
		nonCountableDuration = 0;
		sponsorShown = false;
	}

	@Override
	protected void attachToParent() {
		super.attachToParent();
		// 如果是投屏，增加加载效果
		if (Utils.isPhoneCast(adRequest)) {
			// Only phone-cast requests get loading views; in other cases the fields stay null and
			// relayoutLoadingViews skips them.
			addLoadingView();
		}
	}

	@Override
	public void informAdPrepared() {
		super.informAdPrepared();
		// Re-arms the in-feeds play record for the newly prepared ad.
		feedsTriggered = false;
	}

	@Override
	protected void updateCountdownUIDelegate() {
		super.updateCountdownUIDelegate();
		if (countdownView != null) {
			// 表示右方向键是否用于跳过广告
			countdownView.setRightKeySkip(Utils.isPhoneCast(adRequest));
			// 不可跳过时长
			countdownView.setSkipOffset(durationBeforeSkip);
			// 广告总时长
			countdownView.setDurationMs(totalDuration);
		}
	}

	@Override
	public void handleUiMessage(int what) {
		if (what == 1012) {
			// Message 1012 is the one updateSkipCountdownState sends for a sponsored item. The tip
			// is shown first, then the parent handles the same message.
			showTvTip();
		}
		super.handleUiMessage(what);
	}

	@Override
	protected LiveRequest createLivesRequest(AdRequest adRequest) {
		LiveRequest livesRequest = super.createLivesRequest(adRequest);
		if (livesRequest != null) {
			Map<String, String> extraParams = livesRequest.getExtraParams();
			if (extraParams != null) {
				// Reward parameters are added to the request's extras map in place, and only when
				// that map exists.
				RewardRequestUtils.addRequestParams(extraParams);
			}
		}
		return livesRequest;
	}

	@Override
	public void start() {
		super.start();
		doEmptyPing(true);
		onAdStart();
	}

	@Override
	public void fireFailedEvent(ErrorCode errorCode) {
		AdLogger.debug(TAG, "fireFailedEvent: " + errorCode);
		// Stored first, so that onAdError sees a non-null error and skips its monitor reports.
		this.error = errorCode;
		if (adRequest != null && AdConfig.getInstance().isUnifiedRequestForTimePointAd()) {
			// With unified time-point requests on and a non-live request, a null ticker is posted
			// to AnchorAdHelper on the UI thread, and the listener's ticker list is skipped.
			if (adRequest.getLive() != 1) {
				runAnchorTicker(null);
				super.fireFailedEvent(errorCode);
				return;
			}
		}
		// Otherwise the response's ticker items are converted using the live flag and handed to
		// the request's listener before the parent's failure handling runs.
		if (adResponse != null && adRequest.getAdListener() != null) {
			// 判断是否是直播
			boolean absent = adRequest.getLive() == 1;
			ArrayList<AdTickerInfo> tickerList = AdResponse.toTickerInfoList(adResponse.getTickerItems(), absent);
			adRequest.getAdListener().onGetTickerInfoList(tickerList);
		}
		super.fireFailedEvent(errorCode);
	}

	@Override
	public void handlerAdResponse(AdResponse adResponse) {
		// The continued-play check runs only when the request carries a previd.
		if (adRequest != null && !TextUtils.isEmpty(adRequest.getPrevid())) {
			boolean live = adRequest.getLive() == 1;
			AdPlayController.AdPlayInfo playInfo = AdPlayController.getInstance().getPlayInfo(adRequest.getVid());
			if (playInfo != null) {
				int playInterval = live ? AdConfig.getInstance().getLiveVidPlayInterval()
						: AdConfig.getInstance().getVidPlayInterval();
				// Example: with an interval of 300 s the cutoff is now minus 300000 ms. A vid last
				// played 100 s ago is after the cutoff, so the response fails with 210 and splash
				// code 22027, and the parent never sees it.
				if (playInfo.getPlayTime().compareTo(new Date(alignedCurrentTimeMillis() - playInterval*1000L)) > 0) {
					AdLogger.debug(TAG, "no ad for continued play.");
					ErrorCode error = new ErrorCode(210, "no ad for continued play.");
					error.setSplashErrorCode(22027, "disable preroll ad because of continued miaobo play");
					fireFailedEvent(error);
					reportErrorCode(error);
					return;
				}
			}
		}
		// 没有问题的话，就继续父类的正常业务逻辑
		super.handlerAdResponse(adResponse);
		// The next-request interval and the session id push come only after the parent has handled
		// the response.
		if (adResponse != null) {
			if (adListener != null) {
				adListener.onGetNextRequestInterval(adResponse.getNextRequestInterval());
			}
			pushSessionId(adResponse.getLiveResponse());
		}
	}

	@Override
	protected void reportContinuePlay() {
		super.reportContinuePlay();
		if (rollAdReporter != null && getAdRequest() != null) {
			// Tells the roll reporter whether the player is in continue-play mode.
			rollAdReporter.setPlayRoundEnabled(getAdRequest().isPlayerContinuePlay());
		}
	}

	@Override
	protected int calcCountdownSeconds(int currentPosition) {
		// 剩余秒数 = 总时长 - 不计入的时长 - 当前位置
		double remain = totalDuration - nonCountableDuration - currentPosition;

		// Example: total 15000, non-countable 3000 and position 4400 leave 7600 ms, which rounds
		// to 8 s; a 7400 ms remainder gives 7. Past the end the result can be negative.
		return (int) Math.round(remain / 1000);
	}

	@Override
	protected void onPositionReport(int currentPosition) {
		super.onPositionReport(currentPosition);
		// Only a preroll (adType 1) whose request style is "1" waits for the threshold. Every
		// other case marks the play as done at once, without recording it.
		if (!feedsTriggered && adType == 1) {

			if (adRequest != null && adRequest.getSingleRequestInfo("style").equals("1")){
				// Compares the currentPosition field with the configured minimum converted from
				// seconds to ms, so a minimum of 5 becomes 5000.
				if (this.currentPosition >= AdConfig.getInstance().getMinWlDurationInFeeds() * 1000) {
					feedsTriggered = true;
					VideoAdInFeedsController.INSTANCE.recordPlay();
				}
				// Returning here keeps feedsTriggered false, so later reports check again until
				// the threshold is reached.
				return;
			}
		}
		feedsTriggered = true;
	}

	@Override
	public void seekVideo(int offsetInPreroll) {
		// Negative offsets are dropped and no seek is reported.
		if (offsetInPreroll < 0) {
			AdLogger.warn("seekVideo offset < 0");
			return;
		}
		if (adResponse == null) {
			return;
		}
		// The offset is clamped to the current item's duration, then the earlier total is added.
		// For example, offset 20 in a 15-long item becomes 15, and with getDurationBeforeIndex
		// returning 10 the listener gets 25.
		int adItemDuration = adResponse.getAdItems()[currentAdIndex].getDuration();
		if (offsetInPreroll > adItemDuration) {
			offsetInPreroll = adItemDuration;
		}
		if (currentAdIndex > 0) {
			// 加上前面广告的累计时长
			offsetInPreroll += getDurationBeforeIndex(currentAdIndex);
		}
		if (adListener != null) {
			adListener.onSeekAd(offsetInPreroll);
		}
	}

	@Override
	protected void onAdError() {
		super.onAdError();
		// Reports only when fireFailedEvent stored no error. After a skip the saved skip position
		// is used; otherwise it is currentPosition minus getDurationBeforeIndex for the current
		// index.
		if (adListener != null && error == null) {
			int realPosition;
			if (isLastAdSkipped) {
				realPosition = skipPlayPosition;
			} else {
				realPosition = currentPosition - getDurationBeforeIndex(currentAdIndex);
			}
			sendAdRequestReports(adRequest, currentAdIndex, realPosition, true, false);
			AdLogger.debug(TAG, "handleMonitorPing - handlePing, index=" + currentAdIndex + " position=" + realPosition);
		}
	}

	@Override
	protected int resolveIndex(int index, AdRequest adRequest) {
		// 投屏时固定为22
		return Utils.isPhoneCast(adRequest) ? 22 : index;
	}

	@Override
	public void onRequestFailed(LiveRequest request, LiveResponse response) {
		super.onRequestFailed(request, response);
		// A failed request also pushes the session id; pushSessionId handles a null response.
		pushSessionId(response);
	}

	@Override
	public void onRequestFinish(LiveRequest request, LiveResponse response) {
		super.onRequestFinish(request, response);
		pushSessionId(response);
	}

	private void runAnchorTicker(final AdTickerInfo info) {
		// Passes the ticker to AnchorAdHelper on the UI thread via AnchorTickerTask;
		// fireFailedEvent passes null.
		AdTaskMgr.runOnUIThread(new AnchorTickerTask(this, info));
	}

	@Override
	public void resume2() {
		// For adType 1, the response's ticker items are saved against the vid when the current
		// index is within range, and null is saved otherwise. Either way the record is written
		// before the parent resume2 runs.
		if (adResponse != null && adResponse.getAdItems().length > currentAdIndex) {
			if (adType == 1) {
				AdPlayController.getInstance().savePlayInfo(adRequest.getVid(), adResponse.getTickerItems());
			}
		} else {
			if (adType == 1) {
				AdPlayController.getInstance().savePlayInfo(adRequest.getVid(), null);
			}
		}
		super.resume2();
	}

	@Override
	protected void startAnchorAd(AdRequest adRequest) {
		// Ticker state is reset, with true, before the parent starts the anchor ad.
		AnchorAdHelper.resetTickerState(true);
		super.startAnchorAd(adRequest);
	}

	@Override
	protected void updateSkipCountdownState(AdItem currentAdItem) {
		super.updateSkipCountdownState(currentAdItem);
		// The first sponsored item after a reset switches subType to sponsored and sends message
		// 1012, which handleUiMessage turns into the tv tip.
		if (!sponsorShown && AdConstants.TYPE_SPONSORED.equals(currentAdItem.getType())) {
			sponsorShown = true;
			subType = AdViewOld.SubType.sponsored;
			uiHandler.sendEmptyMessage(1012);
		}
	}

	@Override
	protected void processValidAds(AdItem[] adItemList) {
		super.processValidAds(adItemList);
		// Only the first item's no-skip time is used; an empty list or a null first item keeps the
		// previous value.
		if (!Utils.isEmpty(adItemList) && adItemList[0] != null) {
			durationBeforeSkip = adItemList[0].getDurationBeforeSkip();
			AdLogger.debug(TAG, "mDurationBeforeSkip:" + durationBeforeSkip);
		}
		AdLogger.debug(TAG, "mAdWKDuration = " + nonCountableDuration);
	}

	// loading容器
	private void layoutLoadingContainer(FrameLayout.LayoutParams containerParams) {
		if (containerParams != null) {
			// Margins scale with the view height, as 60 and 36 parts of 1080; on a 720-high view,
			// 60 gives about 40 px.
			containerParams.leftMargin = AdCoreUtils.getValueRelativeTo1080P(getHeight(),60);
			containerParams.bottomMargin = AdCoreUtils.getValueRelativeTo1080P(getHeight(),36);
		}
	}

	private void setTextViewLayout(LinearLayout.LayoutParams textParams, TextView txtview) {
		if (textParams != null && txtview != null) {
			textParams.height = AdCoreUtils.getValueRelativeTo1080P(getHeight(),56);
			textParams.leftMargin = AdCoreUtils.getValueRelativeTo1080P(getHeight(),20);
			int size = AdCoreUtils.getValueRelativeTo1080P(getHeight(),48);
			// The size is set in raw pixels, so the height-based value (48 of 1080) is not scaled
			// again by density or font settings.
			loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	private void layoutLoadingImage(ViewGroup.LayoutParams imgParams) {
		if (imgParams != null) {
			// 56/1080
			imgParams.width = AdCoreUtils.getValueRelativeTo1080P(getHeight(),56);
			imgParams.height = AdCoreUtils.getValueRelativeTo1080P(getHeight(),56);
		}
	}

	@Override
	public boolean onKeyEvent(KeyEvent event) {

		// A null event is reported as not handled.
		if (event == null){
			return false;
		}
		int action = event.getAction();
		int keyCode = event.getKeyCode();

		// 前贴片广告且是手机投屏时，右键用于跳过当前广告
 		if (adType == 1 &&
				keyCode == KeyEvent.KEYCODE_DPAD_RIGHT &&
				Utils.isPhoneCast(adRequest)
		) {
			// Only key-up runs the skip check. Key-down and repeats are still consumed, so in this
			// mode the parent never sees the right key.
			if (action == KeyEvent.ACTION_UP){
				checkCountdownEnd();
			}
			// 右键事件在此消费
			return true;
		} else {
			return super.onKeyEvent(event);
		}
	}

	private void pushSessionId(LiveResponse response) {
		// Does nothing unless the request is a phone cast and the push switch is on in config.
		if (!Utils.isPhoneCast(adRequest) || !AdServiceConfig.getInstance().isPushSessionIdEnabled()) {
			return;
		}

		try {
			String sessionId = null;
			if (response != null && response.result() != null) {
				sessionId = response.result().getSessionId();
			}
			// Builds {"bannerPassInfo":{"sessionId":...}} and sends it as a string. Without a
			// handler nothing is sent, and any exception is logged rather than thrown.
			JSONObject data = new JSONObject();
			data.put("sessionId", sessionId);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("bannerPassInfo", data);
			CommonAdServiceHandler handler = AppAdConfig.getInstance().getAdServiceHandler();
			if (handler != null) {
				handler.pushSessionIdToMobile(jsonObject.toString());
			}
		} catch (Exception e) {
			AdLogger.error(TAG, e);
		}

	}
}
