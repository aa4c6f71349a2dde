/*
 * Shows a full-screen splash ad for remote-key use on top of the base SplashAdView, adding a skip
 * image, an optional logo, a countdown and, after a delay, text prompts for the OK and right keys.
 * showSplashAdWithLogo creates these overlays and then starts the base display. When media is
 * ready, onSplashImageBitmapReady arms the prompts once through handler message 101. Message 100
 * waits for the host home page before jumping to the landing page. Each impression's start and end
 * are reported by ID through the app's ad service handler.
 */
package com.tencent.tads.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.tads.data.SplashAdLoader;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.main.ITadView;
import com.tencent.tads.service.AdConfig2;
import com.tencent.tads.service.SplashConfigManager;
import com.tencent.tads.utility.DrawableHelper;

import java.io.File;

/**
 * Ott闪屏页广告显示页
 */
public class OttSplashAdView extends SplashAdView implements ITadView {
	/*
	 * 开屏点击区域/取消区域
	 * */
	View clickView = null;
	/**
	 * Layout for a caller-supplied click view; setClickView stores it together with clickListener.
	 */
	FrameLayout.LayoutParams clickParams;
	SplashManager.OnSplashHandleClickListener clickListener = null;
	/**
	 * Looping four-frame cover that doPreVideoPlay builds when no click view is supplied;
	 * recycleMraidView stops it and drops the reference.
	 */
	AnimationDrawable clickAnimation;
	/*
	 * 开屏倒计时区域
	 * */
	private FrameLayout.LayoutParams countdownParams;
	/*
	 * 处理倒计时
	 * */
	View countdownView = null;
	/*
	 * 图片就绪后的初始化只执行一次
	 * */
	private boolean messageStarted = false;
	/*
	 * 资源已经准备好
	 * */
	private boolean resourceLoaded = false;
	/**
	 * Holds the unscaled bitmap passed to showSplashAdWithLogo so that recycleMraidView can
	 * recycle it; the view itself may show a scaled copy.
	 */
	private Bitmap logoBitmap;

	/**
	 * 广告请求监听
	 * */
	IAdUtil.ITadRequestListener requestListener;

	/**
	 * 启动一个显示广告的页面
	 * */
	public OttSplashAdView(Context context, SplashAdLoader loader,
			SplashManager.OnSplashAdShowListener listener,
			IAdUtil.ITadRequestListener requestListener) {
		super(context, loader, listener);
		this.requestListener = requestListener;

	}

	/**
	 * 图片广告展示后上报开始
	 * */
	@Override
	protected void showSplashImageAd() {
		// The base call runs first so the image is on screen before reporting. Only type 0 reports
		// here, and it uses getTimelife rather than the default lifetime that the H5 and video
		// paths use.
		super.showSplashImageAd();
		if (adLoader.type == 0) {
			if (AppAdConfig.getInstance().getAdServiceHandler() != null
					&& adLoader != null) {
				AppAdConfig.getInstance()
						.getAdServiceHandler()
						.reportStartById(adLoader.getId(), 0, adLoader.type,
								adLoader.getTimelife());
			}
		}
	}
	
	@Override
	protected boolean showSplashH5View(File localFile) {
		// The countdown and start report happen only when the base view managed to show the H5
		// content; on false nothing is reported.
		boolean b = super.showSplashH5View(localFile);
		if (b) {
			showCountdownView();
			if (AppAdConfig.getInstance().getAdServiceHandler() != null
					&& adLoader != null) {
				AppAdConfig.getInstance()
						.getAdServiceHandler()
						.reportStartById(adLoader.getId(), 0, adLoader.type,
								adLoader.getDefaulTimeLife());
			}
		}
		return b;
	}

	@Override
	protected void showSplashBitmap(Bitmap bitmap) {
		super.showSplashBitmap(bitmap);
		// This bitmap path shows the countdown but sends no start report; for type 0 the start
		// report comes from showSplashImageAd.
		showCountdownView();
	}

	/**
	 * 创建显示页广告
	 * */
	@Override
	protected boolean showSplashVideoAd() {
		boolean b = super.showSplashVideoAd();
		if (b) {
			showCountdownView();
			if (AppAdConfig.getInstance().getAdServiceHandler() != null
					&& adLoader != null) {
				AppAdConfig
						.getInstance()
						.getAdServiceHandler()
						.reportStartById(adLoader.getId(), 0, adLoader.type,
								adLoader.getDefaulTimeLife());
			}
		}
		return b;
	}

	/**
	 * 开启倒计时更新时显示圆形倒计时
	 * */
	protected void showCountdownView() {
		// Acts only when countdown updating is on and the order does not hide the countdown;
		// otherwise any setup was done in showSplashAdWithLogo. Example: homeTaskDelay 5000 ms
		// gives a duration of 5000 and a countdown of 5.
		if (SplashConfigManager.getInstance().isUpdateCountdownEnabled()
				&& registerSplashListener()) {
			View countdownView = this.countdownView;
			if (countdownView instanceof CircularProgressBar) {
				CircularProgressBar progressBar = (CircularProgressBar) countdownView;
				progressBar.setDuration((int) homeTaskDelay);
				progressBar.setCountdown((int) (homeTaskDelay / 1000));
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 当点击区域已经准备好的时候创建显示页
	 * */
	@Override
	protected void onSplashImageBitmapReady(Message msg) {
		// A null message skips the base handling but still runs the one-time setup below.
		if (msg != null) {
			super.onSplashImageBitmapReady(msg);
		}
		// messageStarted ensures the cover animation, the delayed prompt and the view adder are
		// set up only once, even if several ready messages arrive.
		if (messageStarted) {
			return;
		}
		messageStarted = true;
		// A click view supplied through setClickView replaces the built-in animated cover.
		if (clickView == null) {
			doPreVideoPlay();
		}
		// Message 101 later shows the OK and right-key prompts; when clickShowTime is 0 or less,
		// no prompt is scheduled.
		if (adLoader != null && adLoader.clickShowTime > 0) {
			handler.sendEmptyMessageDelayed(101,
					adLoader.getOrder().clickShowTime);
		}
		// Posted rather than run inline, so the views are added on a later turn of the handler.
		handler.post(new OttSplashViewAdder(this));
	}

	private void doPreVideoPlay() {
		try {
			AnimationDrawable animationDrawable = new AnimationDrawable();
			animationDrawable.setOneShot(false);
			// The assets are drawn for a layout 1080 wide, so a screen 1920 wide gives a scale of
			// about 1.78, and a screen 1080 wide gives 1.0.
			float d = AdCoreUtils.sWidth * 1.0f / 1080;
			Drawable background = AdCoreUtils.drawableFromAssets(
					"images/ad_tv_splash_click_cover1.png", d, false);
			if (background != null) {
				// Each frame shows for 200 ms; a missing asset is skipped, so the loop ends up
				// with zero to four frames.
				animationDrawable.addFrame(background, 200);
			}
			background = AdCoreUtils.drawableFromAssets(
					"images/ad_tv_splash_click_cover2.png", d, false);
			if (background != null) {
				animationDrawable.addFrame(background, 200);
			}
			background = AdCoreUtils.drawableFromAssets(
					"images/ad_tv_splash_click_cover3.png", d, false);
			if (background != null) {
				animationDrawable.addFrame(background, 200);
			}
			background = AdCoreUtils.drawableFromAssets(
					"images/ad_tv_splash_click_cover4.png", d, false);
			if (background != null) {
				animationDrawable.addFrame(background, 200);
			}
			clickAnimation = animationDrawable;
		} catch (Throwable t) {
			AdLogger.error("SplashAdView", t);
		}
		// Set even if loading threw, so the flag means loading was attempted, not that frames
		// exist.
		resourceLoaded = true;
		AdLogger.debug("SplashAdView", "resource loaded");
	}

	/**
	 * 创建广告区域展示控制事件
	 * */
	@Override
	protected boolean handleSplashMessage(Message msg) {
		if (msg == null) {
			return false;
		}
		AdLogger.debug("SplashAdView", "handle splash message:" + msg.what);
		switch (msg.what) {
		case 101:
			// -1 marks an unknown position, used when there is no player or reading the position
			// fails.
			int pos = -1;
			if (mediaPlayer != null) {
				try {
					pos = mediaPlayer.getCurrentPosition();
				} catch (Exception e) {
					AdLogger.error("SplashAdView", e);
				}
			}
			int time = adLoader != null ? adLoader.clickShowTime
					: -1;
			AdLogger.debug("SplashAdView", "handle MSG_SHOW_CLICK_SKIP, pos:" + pos
					+ ",time:" + time);
			// While a video is still before clickShowTime, the check repeats every 200 ms. For
			// example, time 3000 with pos 1200 re-posts, while pos 3000 shows the prompts. An
			// unknown position or time shows them at once.
			if (pos != -1 && time != -1 && pos < time) {
				handler.sendEmptyMessageDelayed(101, 200);
			} else {
				showClickAndSkipButton(AdCoreUtils.sHeight,
						AdCoreUtils.sWidth);
			}
			return true;
		case 100:
			/*
			 * 首页未就绪时延迟重试，就绪后再跳转
			 * */
			Boolean b = (requestListener != null && !requestListener
					.isHomeReady());
			// While the host reports its home page not ready, the jump is retried after the
			// configured interval. A null listener, as after unregisterRequestListener, counts as
			// ready.
			if (b) {
				handler.sendEmptyMessageDelayed(100,
						AdConfig2.getInstance().getClickRetryInterval());
			} else {
				// Elapsed time since startShowTime uses the synced clock from currentTimeMillis;
				// it is passed along with zero click coordinates.
				long playDuration = currentTimeMillis() - startShowTime;
				jumpToAdLandingPage(adLoader.getUrl(), 0f,
						0f, playDuration);
			}
			return true;
		}
		return false;
	}

	/**
	 * 处理用户点击之后的一些事件上报
	 * */
	@Override
	protected void onUserSkip() {
		// A skip reports end with true, before the base skip handling runs; onAdJump and
		// onAdPlayEnd report false.
		if (AppAdConfig.getInstance().getAdServiceHandler() != null
				&& adLoader != null) {
			AppAdConfig.getInstance().getAdServiceHandler()
					.reportEndById(adLoader.getId(), true, "", "");
		}
		super.onUserSkip();
	}

	/**
	 * 处理用户点击之后的一些事件上报
	 * */
	@Override
	protected void onAdJump() {
		if (AppAdConfig.getInstance().getAdServiceHandler() != null
				&& adLoader != null) {
			AppAdConfig.getInstance().getAdServiceHandler()
					.reportEndById(adLoader.getId(), false, "", "");
		}
		super.onAdJump();
	}

	/**
	 * 处理播放结束的时候需要做啥
	 * */
	@Override
	protected void onAdPlayEnd() {
		// Unlike skip and jump, the end report here comes after the base handling.
		super.onAdPlayEnd();
		if (AppAdConfig.getInstance().getAdServiceHandler() != null
				&& adLoader != null) {
			AppAdConfig.getInstance().getAdServiceHandler()
					.reportEndById(adLoader.getId(), false, "", "");
		}

	}

	/**
	 * 显示点击和跳过提示
	 * */
	public void showClickAndSkipButton(int width, int height) {
		AdLogger.debug("SplashAdView","showClickAndSkipButton:width" + width + ",height:"+ height);
		if (AdManager.getAdUtil() != null) {
			// Records in the shared ad util that the one-shot has happened once the prompts
			// appear.
			AdManager.getAdUtil().setHasOneshot(true);
		}
		int bottom = AdCoreUtils.getValueRelativeTo1080P(height, 92);
		int bottom2 = AdCoreUtils.getValueRelativeTo1080P(height, 720);
		int width2 = AdCoreUtils.getValueRelativeTo1080P(height, 347);
		int height2 = AdCoreUtils.getValueRelativeTo1080P(height, 72);
		int space = AdCoreUtils.getValueRelativeTo1080P(height, 40);
		int space2 = AdCoreUtils.getValueRelativeTo1080P(height, 36);
		int textSize = AdCoreUtils.getValueRelativeTo1080P(height, 16);
		int textSize2 = AdCoreUtils.getValueRelativeTo1080P(height, 14);
		FrameLayout.LayoutParams p1 = new FrameLayout.LayoutParams(width2, height2);
		// Centres the prompt horizontally: the left edge is half the width minus half the prompt
		// width. For example, width 1920 with a prompt 347 wide gives 960 - 173 = 787.
		p1.leftMargin = width / 2 - width2 / 2;
		p1.topMargin = bottom + bottom2 + space;
		p1.gravity = Gravity.TOP | Gravity.LEFT;
		FrameLayout.LayoutParams p2 = new FrameLayout.LayoutParams(width2, height2);
		p2.leftMargin = p1.leftMargin;
		// The skip prompt sits below the click prompt by one prompt height plus space2.
		p2.topMargin = p1.topMargin + height2 + space2;
		p2.gravity = Gravity.TOP | Gravity.LEFT;
		int radius = AdCoreUtils.getValueRelativeTo1080P(height, 55);
		TextView clickTxt = new TextView(context);
		clickTxt.setText("按【OK键】查看详情");
		// Without open-scheme data, the OK prompt is made invisible and the skip prompt moves up
		// into its slot.
		if (TextUtils.isEmpty(adLoader.getOpenSchemeData())) {
			clickTxt.setVisibility(View.INVISIBLE);
			p2.topMargin = p1.topMargin ;
		}
		clickTxt.setTextColor(Color.WHITE);
		clickTxt.setTextSize(textSize);
		clickTxt.setGravity(Gravity.CENTER);
		clickTxt.setBackgroundDrawable(DrawableHelper.createRoundRectDrawable(0xFFFF4433,
				radius));
		/*
		 * 当需要展示点击区域的时候才会设定点击样式
		 * */
		if (adLoader!=null&&adLoader.clickStyle==1) {
			addView(clickTxt, p1);
		}
		TextView skipTxt = new TextView(context);
		skipTxt.setText("按【右键】，关闭广告");
		skipTxt.setTextColor(Color.WHITE);
		skipTxt.setTextSize(textSize2);
		skipTxt.setGravity(Gravity.CENTER);
		/*
		 * 当需要展示跳过区域的时候才会添加跳过样式
		 * */
		if (adLoader!=null&&adLoader.skipStyle==1) {
			addView(skipTxt, p2);
		}

	}
	
	@Override
	protected void recycleMraidView() {
		super.recycleMraidView();
		// The logo view is cleared before the stored bitmap is recycled, so the view never tries
		// to draw a recycled bitmap, which Android rejects.
		if (null != logoBitmap && !logoBitmap.isRecycled()) {
			if (null != getLogoView() && (getLogoView() instanceof ImageView)) {
				((ImageView) getLogoView()).setImageBitmap(null);
			}
			AdLogger.debug("SplashAdView", "recycle:" + logoBitmap);
			logoBitmap.recycle();
			logoBitmap = null;
		}
    	if (clickAnimation != null) {
	        if (clickView != null && (clickView instanceof ImageView)) {
	            ((ImageView) clickView).setImageBitmap(null);
	        }
	        AdLogger.debug("SplashAdView", "recycle:click view");
            // Stops the frame loop before the reference is dropped, so it no longer schedules
            // frames.
            clickAnimation.stop();
            clickAnimation = null;
    	}
	}

	@Override
	protected void releaseMediaPlayerWithDelay() {
		AdLogger.debug("SplashAdView", "releasePlayerResource");
		// Removing any pending message 101 keeps the key prompts from appearing after the player
		// is released.
		handler.removeMessages(101);
		super.releaseMediaPlayerWithDelay();
	}

	/**
	 * 设置这个活动展示的点击区域和点击事件
	 * */
	public void setClickView(View view, FrameLayout.LayoutParams params,
			SplashManager.OnSplashHandleClickListener listener) {
		// Takes effect only if called before the first ready message, because
		// onSplashImageBitmapReady checks clickView only once.
		clickView = view;
		clickParams = params;
		clickListener = listener;
	}

	/**
	 * 生成倒计时文字
	 * */
	SpannableString processClickable(int second) {
		// Pads to two digits, so 5 becomes "05"; three-digit values keep their length, and the
		// spans below shift with len.
		String timeStr = String.format("%02d", second);
		int len = timeStr.length();
		final SpannableString ss = new SpannableString(String.format(
				"广告剩余: %s 秒", timeStr));
		// The label before the colon's end spans 0 to 5, the digits start at 6 after a space, and
		// the unit character sits at 7+len. With len 2, the digits cover 6 to 8 and the unit
		// covers 9 to 10.
		ss.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 5,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new RelativeSizeSpan(1.1f), 6, 6 + len,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.WHITE), 7 + len, 8 + len,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/**
	 * 倒计时显示区域
	 * */
	public void setCountdownView(View view, FrameLayout.LayoutParams params,
			SplashManager.OnSplashPlayingListener playingListener) {
		// With a view set here, showSplashAdWithLogo adds that view instead of building its own
		// and does not install CountDownListener, so playingListener receives the updates.
		this.countdownView = view;
		this.countdownParams = params;
		SplashManager.setOnSplashPlayingListener(playingListener);
	}

	/**
	 * 在请求结束之后 ，告诉页面需要开始调转了
	 * */
	@Override
	public void requestDismiss() {
		if (handler != null) {
			// Posts message 1 to the handler once the request has finished; nothing happens if the
			// handler is null.
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void unregisterRequestListener() {
		AdLogger.debug("SplashAdView", "unregisterRequestListener");
		// Dropping requestListener also makes message 100 treat the home page as ready, so a
		// pending landing-page jump proceeds on its next run.
		showListener = null;
		requestListener = null;
	}

	/**
	 * 显示开屏广告
	 */
	@Override
	public void showSplashAd() {
		showSplashAdWithLogo(null);
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public boolean onKeyEvent(KeyEvent event) {
		// Key events are not consumed here.
		return false;
	}

	public View getLogoView() {
		return logoView;
	}

	public View getSkipView() {
		return skipView;
	}

	/**
	 * 显示开屏广告
	 * 
	 * @param logoBitmap
	 */
	public void showSplashAdWithLogo(Bitmap logoBitmap) {
		float d = AdCoreUtils.sWidth * 1.0f / 1080;
		if (getSkipView() == null) {
			Bitmap skipBitmap = AdCoreUtils
					.bitmapFromAssets("images/ad_tv_skip.png");
			if (skipBitmap == null) {
				// Without the skip asset, the method returns before any logo, countdown or base
				// display is set up.
				return;
			}
			ImageView skipView = new ImageView(context);
			skipView.setImageBitmap(skipBitmap);
			FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(
					(int) (skipBitmap.getWidth() * d),
					(int) (skipBitmap.getHeight() * d));
			skipParams.gravity = Gravity.BOTTOM | Gravity.LEFT;

			skipParams.leftMargin = AdCoreUtils
					.getHorizontalSafeMargin(AdCoreUtils.sWidth);
			skipParams.bottomMargin = AdCoreUtils
					.getVerticalSafeMargin(AdCoreUtils.sWidth);
			setSkipView(skipView, skipParams);
		}
		if (getLogoView() == null && logoBitmap != null) {
			// Keeps the original bitmap for recycling; when the screen is not 1080 wide, the view
			// shows a scaled copy instead.
			this.logoBitmap = logoBitmap;
			if (AdCoreUtils.sWidth != 1080) {
				logoBitmap = AdCoreUtils.scaleBitmap(logoBitmap, d);
			}
			ImageView logoView = new ImageView(context);
			FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(
					logoBitmap.getWidth(), logoBitmap.getHeight());
			logoParams.gravity = Gravity.TOP | Gravity.LEFT;
			logoParams.leftMargin = AdCoreUtils
					.getHorizontalSafeMargin(AdCoreUtils.sWidth);
			logoParams.topMargin = AdCoreUtils
					.getVerticalSafeMargin(AdCoreUtils.sWidth);
			logoView.setImageBitmap(logoBitmap);
			// The order can hide the logo, but the view is still added.
			if (adLoader.getOrder().hideSplashLogo) {
				logoView.setVisibility(View.GONE);
			} else {
				logoView.setVisibility(View.VISIBLE);
			}
			setLogoView(logoView, logoParams);
		}
		if (countdownView == null) {
			FrameLayout.LayoutParams fParams = null;
			/*
			 * 根据配置选择圆形倒计时或文字倒计时
			 * */
			if (AdConfig2.getInstance().isCircularTimerEnabled()) {
				CircularProgressBar progressBar = new CircularProgressBar(
						context);
				progressBar.setProgress(99.9f);

				progressBar.setTextSize((float) AdCoreUtils
						.getValueRelativeTo1080P(AdCoreUtils.sWidth, 30));

				progressBar.setStrokeWidth((float) AdCoreUtils
						.getValueRelativeTo1080P(AdCoreUtils.sWidth, 3));
				
				fParams = new FrameLayout.LayoutParams(
						AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sWidth,
								68), AdCoreUtils.getValueRelativeTo1080P(
								AdCoreUtils.sWidth, 68));
				countdownView = progressBar;
			} else {
				fParams = new FrameLayout.LayoutParams(
						AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sWidth,
								305), AdCoreUtils.getValueRelativeTo1080P(
								AdCoreUtils.sWidth, 80));
				TextView countdownTimes = new TextView(context);
				countdownTimes.setTextColor(0xFFFE7000);
				countdownTimes.setBackgroundColor(0xCC000000);
				countdownTimes.setGravity(Gravity.CENTER);
				countdownTimes
						.setTextSize(
								TypedValue.COMPLEX_UNIT_PX,
								AdCoreUtils.getValueRelativeTo1080P(
										AdCoreUtils.sWidth, 36));
				countdownView = countdownTimes;
			}
			// Stays hidden until showCountdownView or the branch below shows it.
			countdownView.setVisibility(View.GONE);

			fParams.gravity = Gravity.TOP | Gravity.RIGHT;
			fParams.rightMargin = AdCoreUtils.getHorizontalSafeMargin(AdCoreUtils.sWidth);
			fParams.topMargin = AdCoreUtils.getVerticalSafeMargin(AdCoreUtils.sWidth);

			// With countdown updates disabled, the circular bar is configured here; otherwise
			// showCountdownView configures it once media is showing. For example, homeTaskDelay
			// 5000 gives a countdown of 5. A text countdown is left hidden here.
			if (!SplashConfigManager.getInstance()
					.isUpdateCountdownEnabled()) {
				int cd = (int)(homeTaskDelay / 1000);
				if (countdownView != null
						&& countdownView instanceof CircularProgressBar) {
					((CircularProgressBar) countdownView)
							.setDuration((int) homeTaskDelay);
					((CircularProgressBar) countdownView).setCountdown(cd);
					if (registerSplashListener()) {
						((CircularProgressBar) countdownView)
								.setVisibility(View.VISIBLE);
					}
				}
			}
			addView(countdownView, fParams);
			// Only built-in countdown views get CountDownListener; a supplied view keeps the
			// listener given to setCountdownView.
			SplashManager
					.setOnSplashPlayingListener(new CountDownListener(this));
		} else {
			// Default params for a supplied view set topMargin, matching gravity TOP.
			if (countdownParams == null) {
				countdownParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				countdownParams.gravity = Gravity.TOP | Gravity.RIGHT;
				countdownParams.rightMargin = AdCoreUtils
						.getHorizontalSafeMargin(AdCoreUtils.sWidth);
				countdownParams.topMargin = AdCoreUtils
						.getVerticalSafeMargin(AdCoreUtils.sWidth);
			}
			// A view can have only one parent, so the supplied view is detached first; otherwise
			// addView would throw.
			if (countdownView.getParent() != null) {
				if (countdownView.getParent() instanceof ViewGroup) {
					((ViewGroup) countdownView.getParent())
							.removeView(countdownView);
				}
			}
			addView(countdownView, countdownParams);
		}

		// The base display starts only after all the overlays exist.
		super.showSplashAd();
		// Types 1 and 2 also run a ViewRefreshRunnable on the high-priority worker pool.
		if (adLoader.type == 1
				|| adLoader.type == 2) {
			WorkThreadManager.getInstance().getHighPriorityExecutor()
					.execute(new ViewRefreshRunnable(this));
		}
	}
	
	/**
	 * 是否显示倒计时
	 */
	protected boolean registerSplashListener() {
		// True when there is no loader or when the loader does not hide the countdown.
		return adLoader == null || !adLoader.hideCountDown;
	}

	public static long currentTimeMillis() {
		// Time comes from RenbeLixManager's synced clock rather than from
		// System.currentTimeMillis.
		return RenbeLixManager.getInstance().getCurrentTimeSync();
	}

}
