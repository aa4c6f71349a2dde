/*
 * Shows a dialog that hosts a WebView with a recommendation page. The page URL is either given to
 * the Builder or fetched from the Builder's path by a network request when none is set. The
 * Builder inflates the layout and sets up the WebView, and the private constructor adds the
 * JavaScript bridges and the page clients. WebView callbacks, page bridge calls and the network
 * reply post integer messages to the static sHandler, which shows or hides the progress bar, loads
 * the page, runs the exit check, closes the dialog and reports a page start. Listener callbacks
 * tell the caller about page finish, errors, exit, show and cancel.
 */
package com.tencent.qqlivetv.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.h5.H5ClientImpl;
import com.lanvenex.video.h5.H5DataLogic;
import com.lanvenex.video.util.CommonUtils;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.constants.AppConstants;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.module.videoreport.inject.webview.jsinject.JsInjector;
import com.tencent.qqlivetv.h5.H5Utils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.model.account.WebSocketFactory;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ott.network.ITVRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.TVH5DialogHelper;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import operation.monitor.OperationMonitor;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The url field changes across loading steps: the fetch reply fills it, and syncCookies adds the
 * suffix and charge parameters, so later readers see the final loaded form.
 */
public class TVH5RecommendDialog extends EyeProtectDialog {
    private Context context;
    public Builder builder;
    private View contentView;
    public WebView webView;
    public String url;
    private ProgressBar progressBar;
    /**
     * Stays 0 unless read on SDK 17 or lower; a nonzero value makes dispatchKeyEvent forward D-pad
     * keys to the page.
     */
    private int webkeyFlag = 0;
    public H5RecommendJSInterface jsInterface;
    /**
     * Becomes true only when the Builder timeout is positive; loadWebView then posts message 4
     * after timeoutMillis.
     */
    public boolean hasTimeout = false;
    private long timeoutMillis = 3000;
    /**
     * Lets the first onLoadResource hide the progress bar only once; dismiss resets it so the next
     * load hides it again.
     */
    public boolean resourceLoaded = false;
    protected WebSocketFactory mWebSocketFactory = null;
    /**
     * Set by appendUrlParams and appended in syncCookies only when the url does not already
     * contain it.
     */
    private String urlSuffix;
    /**
     * Static and reassigned by every constructor call, so all callbacks, bridges and the network
     * handler post to the handler of the dialog built last.
     */
    public static Handler sHandler;
    public KeyListener keyListener;
    public PageListener pageListener;
    public OnShowListener showListener;
    public OnStartListener startListener;

    /**
     * onShow receives the decoded fetched URL while the dialog is showing; onCancel runs from
     * closeWithCallback(true).
     */
    public interface OnShowListener {
        void onShow(String url);

        void onCancel();
    }

    /**
     * onExit comes from message 4; onError comes from WebView load errors, SSL errors and a failed
     * URL fetch.
     */
    public interface PageListener {
        void onPageFinished2(String url);

        void onExit(String url);

        void onError(int errorCode, String description, String failingUrl);
    }

    /**
     * Gets Back and Escape from onKeyDown and a synthetic Back from closeActivity; returning true
     * skips the default dialog key handling.
     */
    public interface KeyListener {
        boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event);
    }

    /**
     * Called through message 6 after the page calls open on the OpenTV bridge.
     */
    public interface OnStartListener {
        void onStart();
    }

    /**
     * Holds a name, an index and a priority; only name and priority have getters.
     */
    public static class Entry {
        private int index;
        private int priority;
        private String name;

        public Entry(String name, int index, int priority) {
            this.name = name;
            this.index = index;
            this.priority = priority;
        }

        public int getPriority() {
            return priority;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    // Page URL, show delay and page timeout from the recommend request
    public static class H5RecommendData {
        private String url;
        private int delayTime;
        private int timeOut;

        public H5RecommendData(String url, int delayTime, int timeOut) {
            this.url = url;
            this.delayTime = delayTime;
            this.timeOut = timeOut;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getTimeOut() {
            return timeOut;
        }
    }

    /**
     * The context is cast to Activity, so any other context throws ClassCastException here.
     */
    public TVH5RecommendDialog(Context context, int themeResId) {
        super(context, themeResId);
        setOwnerActivity((Activity) context);
    }

    /**
     * Run only from Builder.build(). A positive timeout turns on the exit timer; for example
     * setTimeout(5000) gives a 5000 ms timer, while the default 0 leaves hasTimeout false and
     * timeoutMillis at 3000 but unused.
     */
    private TVH5RecommendDialog(Context context, Builder builder) {
        // The value set by setExitMode is passed to the Dialog as its theme resource id.
        this(context, builder.flags);
        this.context = context;
        this.builder = builder;
        sHandler = new MessageHandler(this);
        url = builder.url;
        this.webView = builder.webView;
        int timeout = builder.timeout;
        if (timeout > 0) {
            hasTimeout = true;
            timeoutMillis = timeout;
        }

        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        // Also cast to Activity, so the same context rule as the public constructor holds.
        jsInterface = new H5RecommendJSInterface((Activity) this.context);
        jsInterface.setChildMode(builder.childMode);
        // Bridge methods are called off the main thread, so the interface posts messages to
        // sHandler instead of touching views directly.
        webView.addJavascriptInterface(jsInterface, "OpenTV");
        //添加WebSocketFactory类，提供WebSocket能力
        mWebSocketFactory = new WebSocketFactory(webView, url);
        webView.addJavascriptInterface(mWebSocketFactory, "WebSocketFactory");
        // Below API 19, three preset interface names are removed as well.
        if (Build.VERSION.SDK_INT < 19) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        contentView = builder.contentView;
        // May be null if the layout has no such view; showProgress and hideProgress check for
        // null.
        progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);
        // On newer SDKs webkeyFlag stays 0, so dispatchKeyEvent skips key forwarding entirely.
        if (TvBaseHelper.getSdkVersion() <= 17) {
            webkeyFlag = AndroidNDKSyncHelper.getWebkeyFlag();
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                if (!resourceLoaded) {
                    // Message 3 hides the progress bar when the first resource of a page starts
                    // loading.
                    sHandler.sendEmptyMessage(3);
                    resourceLoaded = true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (pageListener != null) {
                    pageListener.onPageFinished2(url);
                }
            }

            //网页加载开始时调用，按内容高度调整初始缩放
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                JsInjector.getInstance().onPageStarted(view);
                super.onPageStarted(view, url, favicon);
                final int mWebviewHeight = TVH5RecommendDialog.this.webView.getMeasuredHeight();
                final int mContentHeight = TVH5RecommendDialog.this.webView.getContentHeight();
                // Skips zero heights, equal heights and content exactly half the view height.
                if (mContentHeight != 0 && mWebviewHeight != 0 && mWebviewHeight != mContentHeight
                        && mContentHeight * 2 != mWebviewHeight) {
                    // Example: content 720 in a view measured at 1080 gives 100 * 720 / 1080 = 66
                    // with integer division, so the initial scale is 66 percent.
                    int mWebviewheightpercent = 100 * mContentHeight / mWebviewHeight;
                    TVH5RecommendDialog.this.webView.setInitialScale(mWebviewheightpercent);
                }
            }

            //网页加载错误时调用，隐藏加载提示旋转的圆圈
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Hides the progress bar and drops the pending timeout message 4, so an error is
                // not followed by an onExit from the timer.
                sHandler.sendEmptyMessage(3);
                sHandler.removeMessages(4);
                String errorInfo = "errorCode = " + errorCode + ", description = " + description + ", failingUrl = " + failingUrl;
                TVCommonLog.e("TVH5Dialog", errorInfo);

                if (pageListener != null) {
                    pageListener.onError(errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError sslError) {
                TVCommonLog.e("TVH5Dialog", "onReceivedSslError");
                if (pageListener != null) {
                    pageListener.onError(sslError.getPrimaryError(), "ssl error", sslError.getUrl());
                }

                TVCommonLog.e("TVH5Dialog", "onReceivedSslError  url : " + sslError.getUrl() + ", msg : " + sslError.toString());
                boolean isFinished = false;
                // Only when the dialog's base context is an Activity can it be found finished;
                // isDestroyed is checked only from API 17 on.
                Context tempContext = ((ContextWrapper) getContext()).getBaseContext();
                if (tempContext instanceof Activity) {
                    Activity activity = (Activity) tempContext;
                    if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) || activity.isFinishing()) {
                        isFinished = true;
                    }
                }
                // 由用户确认是否继续加载证书有误的页面
                if (!isFinished) {
                    // The user's choice on the confirm dialog decides whether the handler proceeds
                    // or cancels.
                    new ConfirmDialog.Builder(getContext()).
                            setTitle(getContext().getString(R.string.sslErrorTitle)).
                            setMessage(getContext().getString(R.string.sslErrorMessage)).
                            setPositiveButton(getContext().getString(R.string.sslErrorProceed), (dialog, which) -> proceed(handler, dialog, which)).
                            setNegativeButton(getContext().getString(R.string.sslErrorCancel), (dialog, which) -> cancel(handler, dialog, which)).create().show();
                }
            }

            // The dialog and which arguments are ignored; only the SSL handler is used.
            private static void proceed(SslErrorHandler handler, DialogInterface dialog, int which) {
                handler.proceed();
            }

            private static void cancel(SslErrorHandler handler, DialogInterface dialog, int which) {
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every navigation in this WebView and returns true, so links never leave
                // the dialog.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                JsInjector.getInstance().onProgressChanged(view, newProgress);
                super.onProgressChanged(view, newProgress);
                // Asks for focus on each progress step so D-pad keys go to the page.
                view.requestFocus();
            }
        });
    }

    /**
     * Holds the dialog weakly so pending messages do not keep it alive; a message that arrives
     * after the dialog is collected is dropped. The no-argument Handler uses the Looper of the
     * constructing thread, so the dialog must be built on a thread with a Looper.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<TVH5RecommendDialog> dialogRef;

        public MessageHandler(TVH5RecommendDialog dialog) {
            super();
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            if (dialogRef == null || dialogRef.get() == null) {
                return;
            }
            // 1 loads the page, 2 shows and 3 hides progress, 4 is the exit check, 5 closes with
            // callback, 6 reports a page start.
            switch (msg.what) {
                case 1:
                    dialogRef.get().loadWebView();
                    break;
                case 2:
                    dialogRef.get().showProgress();
                    break;
                case 3:
                    dialogRef.get().hideProgress();
                    break;
                case 4: {
                    // Drops any other queued 4s, so a reachability failure and the delayed timeout
                    // give at most one exit each time this runs.
                    removeMessages(4);
                    // With a timeout set, the page can stop one exit by storing JSON with
                    // page_open "true" under exit_recommend; the flag is then cleared, so the next
                    // message 4 exits.
                    if (dialogRef.get().hasTimeout) {
                        String propVal = dialogRef.get().jsInterface.getInfo("exit_recommend");
                        String isPageOpen = TVH5DialogHelper.getJsonValue(propVal, "page_open");
                        // 页面已标记为打开时，清除标记且不退出
                        if ("true".equals(isPageOpen)) {
                            dialogRef.get().jsInterface.setInfo("exit_recommend", "", null);
                            break;
                        }
                    }
                    if (dialogRef.get().pageListener != null) {
                        dialogRef.get().pageListener.onExit(dialogRef.get().url);
                    }
                    break;
                }
                case 5: {
                    // Calls onCancel and dismisses, but only while the dialog is showing.
                    dialogRef.get().closeWithCallback(true);
                    break;
                }
                case 6: {
                    if (dialogRef.get().startListener != null) {
                        dialogRef.get().startListener.onStart();
                    }
                    break;
                }
            }
        }

    }

    /**
     * Inflates the layout and configures the WebView in its constructor, so it must be created on
     * the UI thread with an Activity context; path is the request URL used when url stays empty.
     */
    public static class Builder {
        private Context context;
        public String url = null;
        public String path;
        public int flags = 0;
        public WebView webView;
        public int timeout = 0;
        public boolean childMode = false;
        private WebSettings webSettings;
        public View contentView;

        public Builder(Context context, String h5Path, boolean childMode) {
            this.context = context;
            path = h5Path;
            this.childMode = childMode;
            initWebView();
        }

        /**
         * Turns on JavaScript, which the OpenTV and WebSocketFactory bridges need, and sets the
         * default cache mode and zoom support.
         */
        private void initWebView() {
            contentView = LayoutInflater.from(context).inflate(ResourceIds2.h5RecommendLayout, null);
            webView = (WebView) contentView.findViewById(R.id.webView);
            webView.setBackgroundColor(context.getResources().getColor(ResourceIds.h5Background));
            webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setSupportZoom(true);
        }

        public TVH5RecommendDialog build() {
            return new TVH5RecommendDialog(context, this);
        }

        public View getContentView() {
            return contentView;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setExitMode(int flags) {
            this.flags = flags;
            return this;
        }

        /**
         * In milliseconds; zero or negative values leave the exit timer off.
         */
        public Builder setTimeout(int timeoutMillis) {
            this.timeout = timeoutMillis;
            return this;
        }
    }

    /**
     * Builds "openid=...;access_token=...;oauth_consumer_key=...;wifi_bssid=...", which
     * syncCookies splits on ';' into one cookie per pair.
     */
    private String getCommonCookies() {
        StringBuilder sb = new StringBuilder();
        sb.append("openid=");
        sb.append(UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId());
        sb.append(";access_token=");
        sb.append(UserAccountInfoServer.getInstance().getUserInfo().getAccessToken());
        sb.append(";oauth_consumer_key=");
        sb.append(AppConstants.OPEN_APP_ID);
        sb.append(";wifi_bssid=");
        sb.append(NetworkUtils.getWifiBSSID(context));
        TVCommonLog.i("TVH5Dialog", "TVH5Dialog getCommonCookies done");
        return sb.toString();
    }

    //提前判断url是否正常，不正常则触发超时退出处理
    private void checkUrlReachable(final String url) {
        // The HTTP check runs on the IO pool; a failure posts message 4 and goes through the same
        // exit path as the timeout.
        ThreadPoolUtils.execIo(new Runnable() {
            @Override
            public void run() {
                if (!CommonUtils.isHttpGetOk(url)) {
                    sHandler.sendEmptyMessage(4);
                }
            }
        });

    }

    private void syncCookies() {
        // Checks the url before the suffix and charge parameters are added.
        checkUrlReachable(url);
        if (urlSuffix != null && !url.contains(urlSuffix)) {
            url += urlSuffix;
        }
        url = H5DataLogic.getChargeParamedUrl(url);
        // createInstance must come before CookieSyncManager.getInstance(), which throws if no
        // instance was created.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String cookis = getCommonCookies();
        for (String cookie : cookis.split(";")) {
            // Cookies are set for the final url, after the suffix and charge parameters, so they
            // match the address that is loaded.
            cookieManager.setCookie(url, cookie);
        }
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view was inflated in the Builder, so the WebView set up in the constructor is the
        // one shown.
        setContentView(builder.getContentView());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back and Escape go to keyListener first; if it is missing or returns false, the Dialog
        // default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) && keyListener != null) {
            handled = keyListener.onKey(this, keyCode, event);
        }
        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /*直接给Activity和webView进行处理*/
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event resets the screensaver, whether or not it is consumed.
        OperationMonitor.getInstance().notifyScreensaverReset();
        boolean handled = false;
        if (webkeyFlag != 0) {
            int keyAction = event.getAction();
            int keyCode = event.getKeyCode();
            TVCommonLog.e("TVH5Dialog", "WebView, dispatchKeyEvent: keyCode=" + keyCode + ", action=" + keyAction);
            int webKeyCode = -1;
            // Only the four D-pad directions, and the center key with flag 2, are translated;
            // other keys keep webKeyCode at -1 and are not sent to the page.
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    webKeyCode = 0x26;
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    webKeyCode = 0x28;
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    webKeyCode = 0x25;
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    webKeyCode = 0x27;
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_CENTER: {
                    if (webkeyFlag == 2) {
                        webKeyCode = 0x0D;
                    }
                    break;
                }
            }
            if (webView != null && webKeyCode != -1) {
                if (keyAction == KeyEvent.ACTION_UP) {
                    // The key is passed to the page's own tvOnKeyUp or tvOnKeyDown script
                    // function; other actions are not sent.
                    webView.loadUrl("javascript:tvOnKeyUp(" + webKeyCode + ")");
                } else if (keyAction == KeyEvent.ACTION_DOWN) {
                    webView.loadUrl("javascript:tvOnKeyDown(" + webKeyCode + ")");
                }
                // Flags 1 and 2 consume the forwarded key; any other nonzero flag sends it to the
                // page and still lets normal dispatch run.
                if (webkeyFlag == 1
                        || webkeyFlag == 2) {
                    handled = true;
                }
            }
        }

        if (!handled && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Calls onKeyDown directly on key down so Back and Escape reach keyListener before the
            // default dispatch.
            handled = this.onKeyDown(event.getKeyCode(), event);
            if (handled) {
                return true;
            }
        }
        return handled ? true : super.dispatchKeyEvent(event);
    }

    @Override
    public void show() {
        super.show();
        // Shows progress before loading; it is hidden by the first resource load, an error or the
        // fetch reply.
        sHandler.sendEmptyMessage(2);
        if (TextUtils.isEmpty(url)) {
            // With no url, the page address is requested from builder.path, and the reply decides
            // whether to load.
            InterfaceTools.netWorkService().get(h5PageUrlRequest, h5PageUrlHandler);
        } else {
            loadWebView();
        }
    }

    /**
     * Shows text through the shared tips toast manager and skips empty text; type and gravity are
     * not used.
     */
    protected void showToast2(String text, int type, int gravity) {
        if (!TextUtils.isEmpty(text)) {
            TipsToastManager.getInstance().showText(text);
        }
    }

    protected void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    protected void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Exposed to page scripts as OpenTV; calls arrive off the main thread, so UI work goes through
     * sHandler messages.
     */
    public class H5RecommendJSInterface extends H5ClientImpl {
        public H5RecommendJSInterface(Activity activity) {
            super(activity);
        }

        @JavascriptInterface
        public void closePage() {
            TVCommonLog.i("TVH5Dialog", "TVH5Dialog JSInterFace closePage called");
            if (sHandler != null) {
                // Message 5 runs closeWithCallback(true): onCancel, then dismiss.
                sHandler.sendEmptyMessage(5);
            }
        }

        @Override
        @JavascriptInterface
        public void open(String url) {
            // After the base handling, message 6 tells startListener that the page opened
            // something.
            super.open(url);
            sHandler.sendEmptyMessage(6);
        }

        @JavascriptInterface
        public void showLoading() {
            TVCommonLog.i("TVH5Dialog", "jsapi showLoading ");
            sHandler.sendEmptyMessage(2);
        }

        @JavascriptInterface
        public void hideLoading() {
            TVCommonLog.i("TVH5Dialog", "jsapi hideLoading ");
            sHandler.sendEmptyMessage(3);
        }

        @JavascriptInterface
        public void showToast(String txt) {
            TVCommonLog.i("TVH5Dialog", "jsapi showToast txt \uff1a " + txt);
            if (!TextUtils.isEmpty(txt)) {
                TVH5RecommendDialog.this.showToast2(txt, 1, 48);
            }
        }

        @JavascriptInterface
        public String screenCap() {
            Map<String, Object> maps = new HashMap<>();
            return H5Utils.getJSAPIReturnMsg(0, "screenCap call", maps);
        }

        @JavascriptInterface
        public void closeActivity() {
            TVCommonLog.i("TVH5Dialog", "jsapi exit");
            if (keyListener != null) {
                // Sends a synthetic Back key-down to keyListener as if the user pressed Back,
                // without the Dialog default fallback.
                keyListener.onKey(TVH5RecommendDialog.this, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
        }

        @JavascriptInterface
        public String startProjectionConnect(boolean isProjection) {
            return null;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Loading about:blank replaces the page content once the dialog is gone.
        webView.loadUrl("about:blank");
        resourceLoaded = false;
        // Removes pending progress-show and exit-check messages so they cannot act on the
        // dismissed dialog.
        sHandler.removeMessages(2);
        sHandler.removeMessages(4);
    }

    public void closeWithCallback(boolean withCallback) {
        // Does nothing when the dialog is not showing, so repeated calls fire onCancel at most
        // once per show.
        if (isShowing()) {
            if (withCallback && showListener != null) {
                showListener.onCancel();
            }
            dismiss();
        }
    }

    public void loadWebView() {
        // A null url does nothing; syncCookies runs first because it may rewrite url before
        // loadUrl uses it.
        if (url != null) {
            syncCookies();
            if (hasTimeout) {
                // Example: setTimeout(3000) posts message 4 after 3000 ms unless onReceivedError,
                // a fetch failure or dismiss removes it first.
                sHandler.sendEmptyMessageDelayed(4, timeoutMillis);
            }
            webView.loadUrl(url);
            TVCommonLog.i("TVH5Dialog", "TVH5Dialog loadWebView, mUrl: " + url);
        }
    }

    public void setKeyListener(KeyListener keyListener) {
        this.keyListener = keyListener;
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Query parameters ("&k=v...") added to the page url when it is next loaded.
     */
    public void appendUrlParams(String params) {
        this.urlSuffix = params;
    }


    private ITVResponse<String> h5PageUrlHandler = new ITVResponse<String>() {
        @Override
        public void onSuccess(String data, boolean isCache) {
            TVCommonLog.i("AppResponseHandler", "mH5PageUrlHanlder onSuccess data-->" + data);
            // An empty reply, which parse gives when the url key is missing, is ignored here, and
            // the progress bar stays visible.
            if (!TextUtils.isEmpty(data)) {
                String originalUrl = url;
                // Data starting with "http" is used as is; otherwise, for example "/h5/page", it
                // is prefixed with the request type from HttpHelper.
                if (data.startsWith("http")) {
                    url = data;
                } else {
                    url = HttpHelper.getAPPRequestType() + data;
                }

                try {
                    url = URLDecoder.decode(url, "utf-8");
                    if (showListener != null && isShowing()) {
                        showListener.onShow(url);
                    }
                } catch (UnsupportedEncodingException e) {
                    TVCommonLog.e("AppResponseHandler", "decode h5 recommend page url error", e);
                }
                // Loads the page through message 1 only when the URL changed; if it is unchanged
                // and resources already loaded, only the progress bar is hidden.
                if (!TextUtils.equals(url, originalUrl)) {
                    sHandler.sendEmptyMessage(1);
                } else if (resourceLoaded) {
                    sHandler.sendEmptyMessage(3);
                }
            }
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            TVCommonLog.e("AppResponseHandler", "mH5PageUrlHanlder onFailure erro message-->" + errData.errMsg);
            // Cancels any pending exit timer, hides progress and reports the failure through
            // onError.
            sHandler.removeMessages(4);
            sHandler.sendEmptyMessage(3);
            if (pageListener != null) {
                pageListener.onError(errData.errCode, errData.errMsg, errData.reqUrl);
            }
        }
    };

    private ITVRequest<String> h5PageUrlRequest = new BaseTvRequest<String>() {

        @Override
        public String makeRequestUrl() {
            // The fetch goes to the Builder's path, so a Builder with no url needs a usable path.
            return builder.path;
        }

        @Override
        public String getRequstName() {
            return "request_h5dialog_recommend";
        }

        @Override
        public String parse(String data) throws JSONException {
            // Expects {"data":{"url":...}}; a missing data object throws JSONException, while a
            // missing url gives "" through optString.
            JSONObject obj = new JSONObject(data);
            TVCommonLog.i("TVH5Dialog", "mH5PageUrlRequest parse data-->" + obj.toString());
            JSONObject innerObj = obj.getJSONObject("data");
            return innerObj.optString("url");
        }
    };
}
