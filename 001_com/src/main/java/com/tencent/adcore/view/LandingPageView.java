/*
 * Hosts an ad landing page: a white view with a title bar above a pull-down container that holds
 * the web view, plus a lazily built error view. loadWebView creates the web view, sets cookies and
 * the user agent, picks web and chrome clients by isX5(), then loads the url. Page events arrive
 * from the JS bridge and the page's clients through the AdCoreJsBridge.Handler methods,
 * onProgressChanged and the share-button helpers. Closing goes finishLanding, then
 * closeWithAnimation, then removeSelf. Each step tells the PageEventListener when one is set, and
 * otherwise sends local broadcasts that carry adRequestId.
 */
package com.tencent.adcore.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.adcore.data.AdShareInfo;
import com.tencent.adcore.js.AdCoreJsBridge;
import com.tencent.adcore.service.AdCoreConfig;
import com.tencent.adcore.service.AdCoreEnvironment;
import com.tencent.adcore.service.AdCoreQuality;
import com.tencent.adcore.service.AdCookieManager;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.AdCoreShareHelper;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.webview.AdWebViewWrapper;
import com.tencent.ads.service.AdConfig;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.view.TadServiceHandler;

import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/**
 * Implements both View.OnClickListener and the JS bridge handler, so the share/refresh button and
 * the bridge call back into this one view.
 */
public class LandingPageView extends RelativeLayout implements View.OnClickListener,
		AdCoreJsBridge.Handler {

	private static final String PREFIX_LOG = "AdCorePage";
	private static final String MRAID_NAME = "mraid";
	/**
	 * Message sent to uiHandler by refresh.
	 */
	private static final int MSG_TYPE_UPDATE_SHARE_ICON = 1000;

	/**
	 * Null until createQuality; loadWebView marks load start on it, and removeSelf marks exit and
	 * puts it in the type-2 broadcast.
	 */
	public AdCoreQuality quality;
	/**
	 * Share data set from outside or cached by validateShareInfo; while null, onClick builds share
	 * data from the page each time.
	 */
	public AdShareInfo shareInfo = null;
	public String fallbackUrl;
	public ValueCallback<Uri> filePathCallback;

	private ImageView errorImage;
	/**
	 * Fills the space below the title bar; built in setupView, so showErrorView must not run
	 * before the constructor finishes.
	 */
	private RelativeLayout.LayoutParams contentParams;
	private String adRequestId;
	public String pageUrl;
	/**
	 * Last url given to loadWebView; updateLoginCookie checks its host and writes cookies for it.
	 */
	private String loadedUrl;
	/**
	 * Set only by finishLanding; removeSelf calls onDismiss only when this is true.
	 */
	private boolean finishRequested = false;
	/**
	 * True when the page fills its own activity: closing then finishes or removes at once, with no
	 * slide animation.
	 */
	protected boolean inActivity;
	/**
	 * Makes removeSelf run once; attachToActivity clears it when the view is shown again.
	 */
	private boolean removed = false;
	public AdWebViewWrapper webView;
	public ValueCallback<Uri[]> filePathCallbacks;
	protected PageEventListener pageListener;
	private ReportListener reportListener;
	/**
	 * User agent saved by appendUserAgent while no web view exists; prepareCookie appends it
	 * later.
	 */
	private String externalUserAgent;
	protected String sessionId;
	protected long playedTime;
	protected int playedIndex;

	protected AdCoreJsBridge jsBridge = null;
	public TextView titleView;
	public View backButton;
	protected ImageView progressBar;
	protected String adId;
	protected String extraParams;
	protected RelativeLayout titleBar;
	public LinearLayout errorView;
	public View shareButton;
	public AdCoreServiceHandler serviceHandler;
	public Context context;
	protected View loadingView;
	public AdCorePullDownContentView pullDownView;

	/**
	 * When false, no local broadcasts are sent. Broadcasts are only sent anyway when pageListener
	 * is null.
	 */
	private boolean broadcastEnabled = true;

	public boolean landingEnabled;

	/**
	 * Page state kept by the page's web view client: whether the page finished loading, and its
	 * title.
	 */
	public boolean pageFinished;
	public String title;

	/**
	 * Receives analytics events keyed by adId and exceptions caught while attaching.
	 */
	public interface ReportListener {
		void reportEvent(String adId, String eventId);

		void reportException(Throwable throwable, String from);
	}

	/**
	 * The bridge is built before initialize, and it is registered for login status changes.
	 * closeWithAnimation unregisters it, so each page registers and unregisters once over its
	 * life.
	 */
	public LandingPageView(Context context, PageEventListener pageListener, boolean inActivity,
			boolean enableJs, AdCoreServiceHandler serviceHandler) {
		super(context);
		this.context = context;
		this.pageListener = pageListener;
		this.inActivity = inActivity;
		this.serviceHandler = serviceHandler;
		AdCoreJsBridge jsBridge = new AdCoreJsBridge(MRAID_NAME, enableJs, this, serviceHandler);
		this.jsBridge = jsBridge;
		if (serviceHandler != null) {
			serviceHandler.registerLoginStatusListener(jsBridge);
		}
		initialize();
	}

	public void setBroadcastEnabled(boolean enable) {
		this.broadcastEnabled = enable;
	}

	/**
	 * Takes adRequestId as extra info; setRequestId later overwrites that when given a non-empty
	 * id.
	 */
	public void createQuality(long shownTime, int adType) {
		quality = new AdCoreQuality();
		quality.setAdShownTime(shownTime);
		quality.adType = adType;
		quality.extraInfo = adRequestId;
	}

	public void setReportListener(ReportListener reportListener) {
		this.reportListener = reportListener;
	}

	/**
	 * Runs AdCoreUtils.initParams before building views, because setupView sizes everything from
	 * AdCoreUtils.sDensity and sWidth.
	 */
	private void initialize() {
		AdCoreUtils.initParams(context);
		setupView();
	}

	/**
	 * Sets errorState to 2, so showErrorView shows the intercept image and hides the web view;
	 * returning true stops loadWebView before any web view is made.
	 */
	private boolean handleInterceptedUrl(String actualUrl) {
		if (AdCoreUtils.isIntercepted(actualUrl)) {
			errorState = 2;
			showErrorView();
			return true;
		}
		return false;
	}

	/**
	 * All sizes are dp times sDensity: at density 3 the 45 dp bar is 135 px high. The title gets
	 * 88 dp margins on both sides, so it stays clear of the close/back buttons on the left and the
	 * share/refresh button on the right.
	 */
	protected void initTitleBar() {
		titleBar = new RelativeLayout(this.context);
		titleBar.setId(TITLE_BAR_ID);
		titleBar.setBackgroundColor(Color.WHITE);
		LayoutParams barLp = new LayoutParams(LayoutParams.MATCH_PARENT,
			(int) (45 * AdCoreUtils.sDensity));
		barLp.addRule(ALIGN_PARENT_TOP);
		this.addView(titleBar, barLp);

		// When shouldShowProgressBar is false, progressBar stays null and onProgressChanged only
		// updates the loading view.
		if (shouldShowProgressBar()) {
			TextView borderLine = new TextView(this.context);
			LayoutParams borderLineLp = new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (1 * AdCoreUtils.sDensity));
			borderLineLp.addRule(ALIGN_PARENT_BOTTOM);
			borderLine.setBackgroundColor(0x21000000);
			this.titleBar.addView(borderLine, borderLineLp);

			progressBar = new ImageView(this.context);
			progressBar.setBackgroundColor(0xFFFF7000);
			// Starts at zero width; onProgressChanged widens it as the page loads.
			LayoutParams pbLp = new LayoutParams(0, (int) (2 * AdCoreUtils.sDensity));
			pbLp.addRule(ALIGN_PARENT_BOTTOM);
			this.titleBar.addView(progressBar, pbLp);
		}

		ImageButton closeButton = createImageButton("adcore/images/ad_close.png");
		// The icon is not clickable, so taps reach closeRl, the 24 dp square container that holds
		// CloseClickListener.
		closeButton.setClickable(false);
		LayoutParams closeLp = new LayoutParams((int) (24 * AdCoreUtils.sDensity),
			(int) (24 * AdCoreUtils.sDensity));
		closeLp.addRule(CENTER_IN_PARENT);
		RelativeLayout closeRl = new RelativeLayout(this.context);
		closeRl.addView(closeButton, closeLp);
		closeRl.setId(CLOSE_BUTTON_ID);
		closeRl.setOnClickListener(new CloseClickListener(this));
		int leftMargin = (int) (12 * AdCoreUtils.sDensity);
		LayoutParams closeRlLp = new LayoutParams(2 * leftMargin, 2 * leftMargin);
		closeRlLp.leftMargin = leftMargin;
		closeRlLp.addRule(CENTER_VERTICAL);
		closeRlLp.addRule(ALIGN_PARENT_LEFT);
		this.titleBar.addView(closeRl, closeRlLp);

		// 标题
		FrameLayout titleFl = new FrameLayout(this.context);
		titleView = new TextView(this.context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setSingleLine();
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setGravity(Gravity.CENTER);
		titleView.setText("正在载入...");
		titleView.setTextColor(0xFF222222);
		FrameLayout.LayoutParams titleLp = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleLp.gravity = Gravity.CENTER;
		titleFl.addView(titleView, titleLp);
		LayoutParams titleFlLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		titleFlLp.leftMargin = (int) (88 * AdCoreUtils.sDensity);
		titleFlLp.rightMargin = (int) (88 * AdCoreUtils.sDensity);
		titleFlLp.addRule(CENTER_IN_PARENT);
		this.titleBar.addView(titleFl, titleFlLp);

		LinearLayout refreshBtnLl = new LinearLayout(this.context);
		refreshBtnLl.setGravity(Gravity.CENTER_VERTICAL);
		addRefreshButton(refreshBtnLl);
		LayoutParams refreshBtnLlLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
		refreshBtnLlLp.addRule(ALIGN_PARENT_RIGHT);
		refreshBtnLlLp.addRule(CENTER_VERTICAL);
		refreshBtnLlLp.setMargins(0, 0, leftMargin, 0);
		this.titleBar.addView(refreshBtnLl, refreshBtnLlLp);

		backButton = createImageButton("adcore/images/ad_back.png");
		int size = (int) (24 * AdCoreUtils.sDensity);
		LayoutParams backbLp = new LayoutParams(size, size);
		backbLp.addRule(CENTER_VERTICAL);
		// Placed right of the close container via CLOSE_BUTTON_ID; it stays GONE until
		// showErrorView shows it for an intercepted page.
		backbLp.addRule(RIGHT_OF, CLOSE_BUTTON_ID);
		backbLp.setMargins(leftMargin, 0, 0, 0);
		this.titleBar.addView(backButton, backbLp);
		backButton.setOnClickListener(new BackClickListener(this));
		backButton.setVisibility(GONE);
	}

	/**
	 * Scales the asset to screen width relative to 1080: with sWidth 720 the ratio is 0.667, so a
	 * 300×90 bitmap is laid out at 200×60. If the asset cannot be loaded, nothing is added.
	 */
	private void addClickTipView() {
		Bitmap imageBitmap = AdCoreUtils.bitmapFromAssets("images/ad_tv_web_click_tip.png");
		if (imageBitmap != null) {
			ImageView imageView = new ImageView(context);
			imageView.setImageBitmap(imageBitmap);
			float ratio = 1.0f * AdCoreUtils.sWidth / 1080;
			LayoutParams params = new LayoutParams((int) (imageBitmap.getWidth() * ratio),
				(int) (imageBitmap.getHeight() * ratio));
			params.addRule(ALIGN_PARENT_BOTTOM);
			params.addRule(CENTER_HORIZONTAL);
			params.setMargins(0, 0, 0, AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sWidth, 50));
			addView(imageView, params);
		}
	}

	@Override
	public String getParams() {
		return extraParams == null ? "" : extraParams;
	}

	@Override
	public String getRequestId() {
		return "";
	}

	@Override
	public String getUserKey() {
		// The request id is used here, through AdCoreUtils.getUserData, while getRequestId returns
		// the empty string.
		return AdCoreUtils.getUserData(adRequestId);
	}

	/**
	 * Acts only when loadedUrl passes isQqDomain. Each ';'-separated part is set as its own cookie
	 * with that domain and the root path, so "a=1;b=2" makes two setCookie calls. The sync still
	 * runs when fullCookie is empty.
	 */
	@Override
	public void updateLoginCookie(String fullCookie) {
		if (isQqDomain(loadedUrl)) {
			if (!TextUtils.isEmpty(fullCookie)) {
				String[] split = fullCookie.split(";");
				for (String str : split) {
					CookieManager.getInstance().setCookie(loadedUrl, str + ";domain=.qq.com;path=/");
				}
			}
			CookieSyncManager.getInstance().sync();
		}
	}

	@Override
	public void setObjectViewable(int uiNumber, boolean objectViewable) {
		AdLogger.d(PREFIX_LOG, "mraid uiNumber:" + uiNumber + " viewable:" + objectViewable);
	}

	@Override
	public void onGetWechatCoupon() {
		AdLogger.d(PREFIX_LOG, "onGetWechatCoupon, reportListener: " + reportListener);
		// Reports a fixed event id against adId; nothing is reported without a reportListener.
		if (reportListener != null) {
			reportListener.reportEvent(adId, "100624");
		}
	}

	@Override
	public void callbackShareStatus(AdServiceListener.ShareAction action, AdServiceListener.ShareItem shareItem) {
		switch (action) {
			case shareClicked:
				switch (shareItem) {
					case refresh:
						refresh();
						break;
					default:
						if (!TextUtils.isEmpty(adId) && reportListener != null) {
							reportListener.reportEvent(adId, "10233");
						}
						break;
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void openCanvasAd(String url) {
	}

	/**
	 * The asset drawable replaces the transparent background color, so the image is the button's
	 * whole look.
	 */
	protected ImageButton createImageButton(String imageAsset) {
		ImageButton b = new ImageButton(this.context);
		b.setBackgroundColor(Color.TRANSPARENT);
		b.setBackgroundDrawable(AdCoreUtils.drawableFromAssets(imageAsset, 1));
		return b;
	}

	public void reportRefreshClick() {
		if (!TextUtils.isEmpty(adId) && reportListener != null) {
			reportListener.reportEvent(adId, "16001");
		}
	}

	/**
	 * Returns "" for an empty url; for a url with no host, Uri.getHost gives null, which is why
	 * isQqDomain checks for null.
	 */
	public String getUrlHost(String url) {
		String host = "";
		if (!TextUtils.isEmpty(url)) {
			host = Uri.parse(url).getHost();
		}
		return host;
	}

	/**
	 * Each step depends on the one before. The intercept check runs before any web view exists.
	 * Cookies and the user agent are set, and the clients attached, before loadUrl, so the first
	 * request already carries them. If the web view cannot be made, the page closes: the activity
	 * is finished when inActivity, otherwise finishLanding runs.
	 */
	public void loadWebView(String url) {
		loadedUrl = url;
		AdLogger.d(PREFIX_LOG, "loadWebView url: " + loadedUrl);
		if (handleInterceptedUrl(url)) {
			return;
		}
		if (quality != null) {
			quality.markLoadStart();
		}
		// Progress 0 shows the loading view and resets the progress bar before loading starts.
		onProgressChanged(0);
		try {
			webView = AdWebViewWrapper.create(context, true);
		} catch (Throwable t) {
			AdLogger.w(PREFIX_LOG, "init AdWebView failed: " + t.toString());
		}
		if (webView == null) {
			if (inActivity) {
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			} else {
				finishLanding();
			}
			return;
		}
		RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT);
		if (this.pullDownView != null && webView != null) {
			this.pullDownView.setWebView(this.webView, params);
		}
		webView.setBuiltInZoomControls(true);
		if (webView.getWebview() != null) {
			webView.getWebview().setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			if (AdConfig.getInstance().isNeedShowTvLoadingView()) {
				webView.getWebview().setBackgroundColor(AppAdConfig.getInstance().getLandingPageBackgroundColor());
			}
		}
		prepareCookie(loadedUrl);
		setWebClient();
		setChromeClient();
		webView.setDownloadListener(new WebUrlHandler(this));
		if (Build.VERSION.SDK_INT == 19) {
			webView.loadUrl("about:blank");
		}
		webView.loadUrl(url);
		if (pullDownView != null) {
			pullDownView.setMessage("网页由 " + getUrlHost(url) + " 提供");
		}
		if (webView.getWebview() != null) {
			webView.getWebview().setOnLongClickListener(new ImageLongClickListener(this));
		}
	}

	/**
	 * Accepts the exact domain or any subdomain. The suffix check needs a leading dot, so
	 * "fooqq.com" is rejected while "m.qq.com" passes.
	 */
	private boolean isQqDomain(String url) {
		String domain = getUrlHost(url);
		AdLogger.d(PREFIX_LOG, "isQQDomain domain: " + domain);
		return domain != null && (domain.equals("qq.com") || domain.endsWith(".qq.com"));
	}

	/**
	 * 设置Cookie和UA，并在qq.com域名下写入登录Cookie
	 */
	private void prepareCookie(String url) {
		CookieSyncManager syncManager = CookieSyncManager.createInstance(context);
		CookieManager cm = CookieManager.getInstance();
		cm.setAcceptCookie(true);
		if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.setAcceptThirdPartyCookies(true);
		}
		syncManager.startSync();
		// set ua
		StringBuffer uaBuilder = new StringBuffer();
		// Builds "<default UA> TadChid/<chid> AppVersion/<version> <external UA>"; each part after
		// TadChid is skipped when unavailable.
		uaBuilder.append(webView.getUserAgentString());
		uaBuilder.append(" TadChid/");
		uaBuilder.append(AdCoreSetting.getChid());
		PackageManager pm = getContext().getPackageManager();
		try {
			// If the package lookup fails or the context is not an Activity, only the AppVersion
			// part is dropped.
			PackageInfo info = InstalledAppListMonitor.getPackageInfo(pm, ((Activity) getContext()).getApplication().getPackageName(), 0);
			if (!TextUtils.isEmpty(info.versionName)) {
				uaBuilder.append(" AppVersion/");
				uaBuilder.append(info.versionName);
			}
		} catch (Throwable e) {
			AdLogger.e(PREFIX_LOG, e.getMessage());
		}
		if (!TextUtils.isEmpty(externalUserAgent)) {
			boolean isExternalUaExists = uaBuilder.toString().contains(externalUserAgent);
			if (!isExternalUaExists) {
				// 防止重复添加同样的ua
				uaBuilder.append(" " + externalUserAgent);
			}
			AdLogger.d(PREFIX_LOG, "prepareCookie, current ua: " + uaBuilder
				+ ", externalUserAgent: " + externalUserAgent + ", isExternalUaExists: "
				+ isExternalUaExists);
		}
		webView.setUserAgentString(uaBuilder.toString());
		// Login cookies are written only for that domain; syncCookies then copies the ad cookies,
		// and the final sync flushes both.
		if (isQqDomain(url)) {
			String qqComCookie = AdCoreEnvironment.getInstance().getCustomCookie();
			updateLoginCookie(qqComCookie);
		}
		syncCookies(cm);
		syncManager.sync();
	}

	/**
	 * isX5() chooses between the two client families; setChromeClient makes the same choice, so
	 * both clients come from the same family.
	 */
	private void setWebClient() {
		if (webView.isX5()) {
			webView.setWebViewClient(AdCoreWebViewHelper.createAppPageWebViewClient(jsBridge, this));
		} else {
			webView.setWebViewClient(AdCoreWebViewHelper.createAdCorePageWebViewClient(jsBridge, this));
		}
	}

	private void setChromeClient() {
		AdCoreWebViewHelper.initWebView(webView, jsBridge, webView.isX5() ? AdCoreWebViewHelper.createAppPageWebChromeClient(jsBridge, this) : AdCoreWebViewHelper.createAdCorePageWebChromeClient(jsBridge, this));
	}

	@Override
	protected void onDetachedFromWindow() {
		if (webView != null) {
			try {
				webView.setJavaScriptEnabled(false);
			} catch (Exception e) {
				AdLogger.e(PREFIX_LOG, e.getMessage());
			}
		}
		super.onDetachedFromWindow();
	}

	public ValueCallback<Uri> getFilePathCallback() {
		return this.filePathCallback;
	}

	public ValueCallback<Uri[]> getFilePathCallbacks() {
		return filePathCallbacks;
	}

	/**
	 * Drops the pending file chooser callbacks and the fallback url together.
	 */
	public void clearCallbacks() {
		filePathCallback = null;
		fallbackUrl = null;
		filePathCallbacks = null;
	}

	/**
	 * TITLE_BAR_ID anchors the BELOW rules of the content views; CLOSE_BUTTON_ID anchors the back
	 * button's RIGHT_OF rule.
	 */
	protected static final int TITLE_BAR_ID = 99;
	protected static final int CLOSE_BUTTON_ID = 105;

	@Override
	public Activity getActivity() {
		Activity activity = null;
		if (this.context instanceof Activity) {
			activity = (Activity) this.context;
		} else {
			activity = (Activity) this.getRootView().getContext();
		}
		return activity;
	}

	public boolean isAllowJump(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		boolean blockAppJump = AdCoreConfig.getInstance().isLandingViewBlockAppJump();
		if (!blockAppJump) {
			AdLogger.i(PREFIX_LOG, "isAllowJump -> allow app jump(block config is close): "
				+ url);
			return true;
		}
		String enableJumpSchemes = AdCoreConfig.getInstance().getLandingViewWhiteSchemes();
		AdLogger.i(PREFIX_LOG, "isAllowJump -> enableJumpSchemes: " + enableJumpSchemes);
		if (!TextUtils.isEmpty(enableJumpSchemes)) {
			for (String scheme : enableJumpSchemes.split(",")) {
				if (url.startsWith(scheme)) {
					AdLogger.i(PREFIX_LOG, "isAllowJump -> allow app jump(block scheme - '"
						+ scheme + "'): " + url);
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean handleIntentUri(String url) {
		if (inActivity) {
			if (context instanceof Activity) {
				((Activity) context).finish();
			}
		} else {
			finishLanding();
		}
		return serviceHandler != null && serviceHandler.handleIntentUri(getContext(), url);
	}

	/**
	 * Returns null when isAllowJump refuses. Urls with the three listed prefixes get
	 * "&sender=self" appended once, so a url ending "?x=1" becomes "?x=1&sender=self", and a
	 * second call leaves it unchanged.
	 */
	public String getAllowedJumpUrl(String url) {
		if (!isAllowJump(url)) {
			return null;
		}
		if (url.startsWith("txvideo") || url.startsWith("tenvideo2") || url.startsWith("qqlive")) {
			if (!url.contains("sender=self")) {
				url = url + "&sender=self";
			}
		}
		return url;
	}

	/**
	 * The error view is built on the first call and reused after that; only the title, image and
	 * web view visibility change per call. errorState 1 means a network error with an empty title;
	 * any other value shows the intercept image, hides the web view and shows the back button.
	 * Text size and margin are raw pixels, not scaled by density.
	 */
	public void showErrorView() {
		if (this.errorView == null) {
			errorView = new LinearLayout(context);
			errorView.setGravity(Gravity.CENTER);
			errorView.setOrientation(LinearLayout.VERTICAL);
			errorImage = new ImageView(context);
			TextView errorText = new TextView(this.context);
			errorText.setGravity(Gravity.CENTER);
			errorText.setText("该页面无法正常访问");
			errorText.setTextColor(Color.rgb(103, 110, 117));
			errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36.0f);
			LinearLayout.LayoutParams errorImageParam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			errorView.addView(errorImage, errorImageParam);
			LinearLayout.LayoutParams errorTextParam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			errorTextParam.topMargin = 75;
			errorView.addView(errorText, errorTextParam);
			addView(errorView, contentParams);
		}
		if (this.errorState == 1) {
			titleView.setText(null);
			errorImage.setBackgroundDrawable(AdCoreUtils.drawableFromAssets(
				"images/ad_network_error.png", 1));
		} else {
			titleView.setText("推广页面");
			if (webView != null && webView.getWebview() != null) {
				webView.getWebview().setVisibility(View.GONE);
				backButton.setVisibility(View.VISIBLE);
			}
			errorImage.setBackgroundDrawable(AdCoreUtils.drawableFromAssets(
				"images/ad_intercept_error.png", 1));
		}
		errorView.setVisibility(View.VISIBLE);
	}

	public Handler uiHandler = new ReloadHandler(this);
	/**
	 * Starts at 1 (network error); handleInterceptedUrl sets 2.
	 */
	public int errorState = 1;

	public String getFallbackUrl() {
		return fallbackUrl;
	}

	/**
	 * Marks the close as requested, so removeSelf later fires onDismiss.
	 */
	public void finishLanding() {
		finishRequested = true;
		closeWithAnimation();
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public boolean hasLandingView() {
		AdLogger.d(PREFIX_LOG, "hasLandingView " + !removed);
		return !removed;
	}

	/**
	 * A view can have only one parent, so it is detached before addContentView. A context that is
	 * not an Activity fails the cast; the exception is reported, and the enter animation still
	 * runs when not inActivity.
	 */
	public void attachToActivity() {
		RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		removed = false;
		try {
			Activity activity = (Activity) context;
			if (getParent() != null) {
				((ViewGroup) getParent()).removeView(this);
			}
			activity.addContentView(this, params);
			if (pageListener != null) {
				pageListener.onBack();
			}
			if (webView != null) {
				webView.setJavaScriptEnabled(true);
			}
		} catch (Exception e) {
			if (reportListener != null) {
				reportListener.reportException(e, "attachToCurrentActivity");
			}
		}
		if (!inActivity) {
			playEnterAnimation();
		}
	}

	/**
	 * Slides from one own height below up to place over 200 ms; fillAfter keeps the end position.
	 */
	private void playEnterAnimation() {
		Animation enterAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
			TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
			TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		enterAnim.setDuration(200);
		enterAnim.setFillAfter(true);
		startAnimation(enterAnim);
	}

	/**
	 * Notifies first: onClose on the listener, or a type-3 broadcast. It then unregisters and
	 * releases the bridge. Outside an activity, removal is left to AnimationEndListener after the
	 * 200 ms slide down; inside, removeSelf runs at once.
	 */
	private void closeWithAnimation() {
		if (pageListener != null) {
			pageListener.onClose();
		} else if (broadcastEnabled) {
			Intent intent = new Intent();
			intent.putExtra("landing_broadcast_notify_type", 3);
			intent.putExtra("landing_broadcast_notify_ad_requestid", adRequestId);
			sendLandingBroadcast(intent);
		}
		if (serviceHandler != null) {
			serviceHandler.unregisterLoginStatusListener(jsBridge);
		}
		if (jsBridge != null) {
			jsBridge.destory();
		}
		if (!inActivity) {
			Animation exitAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
			exitAnim.setDuration(200);
			exitAnim.setFillAfter(true);
			startAnimation(exitAnim);
			exitAnim.setAnimationListener(new AnimationEndListener(this));
		} else {
			removeSelf();
		}
	}

	/**
	 * Teardown order: exit quality with a type-2 broadcast, detach from the parent, take the web
	 * view out of the pull-down view, drop the error view, then blank, clear and destroy the web
	 * view and stop the cookie sync. Each detach swallows its own failure, so one error does not
	 * stop the rest.
	 */
	final void removeSelf() {
		if (removed) {
			return;
		}
		AdLogger.d(PREFIX_LOG, "doRemove");
		removed = true;
		if (quality != null) {
			quality.markExit();
			if (pageListener == null && broadcastEnabled) {
				Intent intent = new Intent();
				intent.putExtra("landing_broadcast_notify_type", 2);
				intent.putExtra("landing_broadcast_notify_ad_requestid", adRequestId);
				intent.putExtra("landing_broadcast_quality", quality);
				sendLandingBroadcast(intent);
			}
		}
		if (this.getParent() != null) {
			try {
				((ViewGroup) this.getParent()).removeView(this);
			} catch (Throwable t) {
			}
		}
		if (pullDownView != null && webView != null && webView.getWebview() != null) {
			try {
				pullDownView.removeView(webView.getWebview());
			} catch (Throwable t) {
			}
		}
		try {
			removeView(errorView);
		} catch (Throwable t) {
		}
		if (webView != null) {
			webView.removeAllViews();
			webView.clearHistory();
			webView.loadUrl("about:blank");
			webView.destroy();
		}
		try {
			CookieSyncManager.getInstance().stopSync();
		} catch (Throwable t) {
		}
		if (pageListener != null && finishRequested) {
			pageListener.onDismiss();
		}
		if (pageListener == null && broadcastEnabled) {
			Intent intent = new Intent();
			intent.putExtra("landing_broadcast_notify_type", 1);
			intent.putExtra("landing_broadcast_notify_ad_requestid", adRequestId);
			sendLandingBroadcast(intent);
		}
	}

	/**
	 * An empty id leaves the quality's earlier extra info in place.
	 */
	public void setRequestId(String requestId) {
		this.adRequestId = requestId;
		if (!TextUtils.isEmpty(requestId) && quality != null) {
			quality.extraInfo = requestId;
		}
	}

	public void setExtraParams(String extraParams) {
		this.extraParams = extraParams;
	}

	@Override
	public void viewMore(String url) {
		if (webView != null && webView.getWebview() != null) {
			webView.getWebview().post(new LoadUrlTask(this, url));
		}
	}

	/**
	 * The title bar must come first, since the pull-down view and contentParams refer to
	 * TITLE_BAR_ID. A loading view is used only when that config flag is set; otherwise the
	 * configured background color replaces white.
	 */
	private void setupView() {
		setBackgroundColor(Color.WHITE);
		this.setOnTouchListener(new TouchBlockListener(this));
		initTitleBar();
		addPullDownView();
		contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentParams.addRule(RelativeLayout.BELOW, TITLE_BAR_ID);
		addClickTipView();
		if (AdConfig.getInstance().isNeedShowTvLoadingView()) {
			addLoadingView();
		} else {
			setBackgroundColor(AppAdConfig.getInstance().getLandingPageBackgroundColor());
		}
	}

	/**
	 * Adds the loading view only when it comes with layout params. It is first taken from any old
	 * parent, and added only if that detach left it without one.
	 */
	private void addLoadingView() {
		if (AppAdConfig.getInstance().getAdServiceHandler() == null) {
			return;
		}
		TadServiceHandler.LoadingService adLoadingService = AppAdConfig.getInstance().getAdServiceHandler().generateAdLoadingService();
		if (adLoadingService != null) {
			loadingView = adLoadingService.getLoadingView(context);
			if (loadingView != null && loadingView.getLayoutParams() != null) {
				try {
					if (loadingView.getParent() instanceof ViewGroup) {
						((ViewGroup) loadingView.getParent()).removeView(loadingView);
					}
				} catch (Throwable t) {
				}
				if (loadingView.getParent() == null) {
					addView(loadingView);
				}
			}
		}
	}

	private void addPullDownView() {
		this.pullDownView = new AdCorePullDownContentView(this.context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.BELOW, TITLE_BAR_ID);
		this.addView(this.pullDownView, lp);
	}

	/**
	 * Besides notifying uiHandler, shows the share icon when shareInfo is set and the refresh icon
	 * otherwise.
	 */
	public void refresh() {
		uiHandler.sendEmptyMessage(MSG_TYPE_UPDATE_SHARE_ICON);
		updateShareButton(this.shareInfo != null, shareButton, true);
	}

	public AdCoreQuality getQuality() {
		return quality;
	}

	@Override
	public void onClick(View v) {
		EventCollector.getInstance().onViewClicked(v);
		if (v.getTag() != null && v.getTag() instanceof Boolean) {
			Boolean isShareButton = (Boolean) v.getTag();
			if (isShareButton.booleanValue()) {
				AdShareInfo info = shareInfo != null ? shareInfo : AdCoreShareHelper.buildShareInfo(jsBridge, pageUrl, webView);
				if (info == null) {
					AdLogger.v(PREFIX_LOG, "share info is null while share button is clicked.");
				} else {
					AdLogger.v(PREFIX_LOG, "shareImgBtn onClick");
					jsBridge.showSharePanel(info.getTitle(), info.getSubtitle(), info.getUrl(), info.getImageUrl(), true, null);
				}
			} else {
				AdLogger.v("refreshImgBtn onClick");
				refresh();
			}
		}
	}

	/**
	 * With a web view the UA is applied at once, at most one time. Without one, only the latest
	 * value is kept for prepareCookie.
	 */
	public void appendUserAgent(String ua) {
		AdLogger.d(PREFIX_LOG, "appendUserAgentString, ua: " + ua);
		if (TextUtils.isEmpty(ua)) {
			return;
		}
		if (webView != null) {
			StringBuffer ua1 = new StringBuffer();
			ua1.append(webView.getUserAgentString());
			// 防止重复添加同样的ua
			if (!ua1.toString().contains(ua)) {
				ua1.append(" " + ua);
				webView.setUserAgentString(ua1.toString());
				AdLogger.d(PREFIX_LOG, "appendUserAgentString success, ua: " + ua1);
			}
		} else {
			this.externalUserAgent = ua;
		}
	}

	public void setSessionId(String sid) {
		this.sessionId = sid;
	}

	/**
	 * Where the video ad stood when this page was opened: the played time and the ad's index.
	 */
	public void setPlayedInfo(long playedTime, int playedIndex) {
		this.playedTime = playedTime;
		this.playedIndex = playedIndex;
	}

	/**
	 * Copies the stored ad cookies for the fixed host into the WebView store as name=value, and
	 * adds the session id as the "soid" cookie when set. Any failure is swallowed, so cookie sync
	 * never stops page loading.
	 */
	private void syncCookies(CookieManager cm) {
		try {
			List<HttpCookie> cookieList = AdCookieManager.getInstance().getCookies(new URI("http://l.qq.com"));
			if (!AdCoreUtils.isEmpty(cookieList)) {
				for (HttpCookie httpCookie : cookieList) {
					if (httpCookie != null) {
						cm.setCookie(".l.qq.com", httpCookie.getName() + "=" + httpCookie.getValue() + ";");
					}
				}
			}
			if (!TextUtils.isEmpty(sessionId)) {
				cm.setCookie(".l.qq.com", "soid=" + sessionId + ";");
			}
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Sent through LocalBroadcastManager, so only receivers in this process see it. Types used are
	 * 1 (removed), 2 (quality), 3 (closing).
	 */
	private void sendLandingBroadcast(Intent intent) {
		intent.setAction("landing_broadcast_action");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * True only when the link's tadmindclick value is exactly "true".
	 */
	public boolean isAdMindClick(String url) {
		String value = AdCoreUtils.getValueFromLink(url, "tadmindclick");
		return "true".equals(value);
	}

	/**
	 * Valid needs a non-empty title and url. Only the first valid result is cached, and only when
	 * no shareInfo was set, so explicit data is never overwritten.
	 */
	public boolean validateShareInfo() {
		AdShareInfo shareInfo = AdCoreShareHelper.buildShareInfo(jsBridge, pageUrl, webView);
		if (shareInfo != null) {
			boolean valid = !TextUtils.isEmpty(shareInfo.getTitle()) && !TextUtils.isEmpty(shareInfo.getUrl());
			if (valid && this.shareInfo == null) {
				this.shareInfo = shareInfo;
				AdLogger.d(PREFIX_LOG, "validateShareInfo, shareInfo from js, shareInfo: " + shareInfo);
			}
			return valid;
		}
		return false;
	}

	@Override
	public void notifyPageReady() {
		AdLogger.d(PREFIX_LOG, "notifyPageReady");
		if (jsBridge != null) {

			int shareType = jsBridge.getShareType();
			AdLogger.d(PREFIX_LOG, "notifyPageReady, shareType: " + shareType);
			if (shareType > -1) {
				AdLogger.d(PREFIX_LOG, "notifyPageReady, " + shareButton.getTag());
				if (shareButton != null && shareButton.getTag() != null && validateShareInfo()) {
					updateShareButton(true, shareButton, true);
				}
			}
		}
	}

	/**
	 * The tag written here is what onClick reads. The button is shown only when showButton is true
	 * and a serviceHandler exists; otherwise it is hidden.
	 */
	public void updateShareButton(boolean shareMode, View button, boolean showButton) {
		if (button == null) {
			return;
		}
		Drawable btnImage = AdCoreUtils.drawableFromAssets(shareMode ? "adcore/images/ad_share.png" : "adcore/images/ad_refresh.png", 1);
		button.setBackgroundDrawable(btnImage);
		button.setTag(Boolean.valueOf(shareMode));
		if (showButton && serviceHandler != null) {
			if (!button.isShown()) {
				button.setVisibility(View.VISIBLE);
			}
		} else if (button.isShown()) {
			button.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts hidden, in refresh mode with a FALSE tag, until updateShareButton shows it.
	 */
	protected void addRefreshButton(LinearLayout parent) {
		shareButton = createImageButton("adcore/images/ad_refresh.png");
		shareButton.setVisibility(View.GONE);
		shareButton.setOnClickListener(this);
		shareButton.setTag(Boolean.FALSE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			(int) (24 * AdCoreUtils.sDensity), (int) (24 * AdCoreUtils.sDensity));
		parent.addView(shareButton, lp);
	}

	/**
	 * The loading view is toggled before clamping, so any value of 100 or more hides it. The bar
	 * width is the view width times progress/100: 1080 px at 45 gives 486 px. At 100 the bar is
	 * hidden.
	 */
	public void onProgressChanged(int progress) {
		AdLogger.d(PREFIX_LOG, "newProgress: " + progress);
		if (progress >= 100) {
			if (loadingView != null && loadingView.getVisibility() != View.INVISIBLE) {
				loadingView.setVisibility(View.INVISIBLE);
			}
		} else {
			if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
				loadingView.setVisibility(View.VISIBLE);
			}
		}
		if (progressBar == null) {
			return;
		}
		if (progress < 0) {
			progress = 0;
		}
		if (progress > 100) {
			progress = 100;
		}
		ViewGroup.LayoutParams lp = progressBar.getLayoutParams();
		lp.width = this.getWidth() * progress / 100;
		progressBar.setLayoutParams(lp);
		this.invalidate();
		if (progress >= 100) {
			progressBar.setVisibility(View.INVISIBLE);
		} else {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	public void setShareInfo(AdShareInfo shareInfo) {
		this.shareInfo = shareInfo;
		updateShareButton(shareInfo != null, shareButton, true);
	}

	/**
	 * Subclasses may return false; the title bar then has no border line and no progress bar.
	 */
	protected boolean shouldShowProgressBar() {
		return true;
	}

}
