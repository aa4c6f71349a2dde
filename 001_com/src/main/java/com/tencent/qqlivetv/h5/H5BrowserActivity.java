/*
 * Shows a web page full screen on a TV, links the page to native code, and reports how long the
 * load took. Most setup waits for the JS interface's services: onCreate only builds that interface
 * and binds it, and the connected callback then reads the intent, lays out the UI, attaches a
 * preloaded WebView and starts loading, either directly or through a sonic session. WebView and
 * page callbacks fill a set of timestamp fields, and onDestroy turns them into either a finish
 * report or a cancel report. View changes requested by the page or by error paths go through
 * UIHandler messages 1 to 5. Broadcast receivers registered on demand push notifications back into
 * the page through TVAPI.denotify.
 */
package com.tencent.qqlivetv.h5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import sonic.SessionConfig;
import sonic.SonicConfig;
import sonic.SonicEngine;
import sonic.SonicSession;

import sonicbridge.AndroidSonicRuntime;
import sonicbridge.SonicJsBridge;
import sonicbridge.SonicSessionClient;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.NetworkUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.webview.jsinject.JsInjector;
import com.tencent.qqlivetv.activity.TvBaseActivity;
import com.tencent.qqlivetv.dynamicload.utils.ActivityLifeState;
import com.tencent.qqlivetv.plugincenter.proxy.AppToolsProxy;
import com.tencent.qqlivetv.plugincenter.proxy.StatisticUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the TvWebview UI client in initWebView, so page start, finish, progress,
 * error, intercept and SSL events arrive in the overridden callbacks below.
 */
public class H5BrowserActivity extends TvBaseActivity implements H5WebViewCallback {
    private static final String TAG = "H5BrowserActivity";
    /**
     * Static, so the URL that initData reads is shared by every instance. It is read again when
     * the render process is rebuilt, when the sonic cache is checked and in the cancel report.
     */
    public static String mUrl;
    /**
     * Cached WebView URL. initData seeds it with the start URL, and getCurrentUrl refreshes it on
     * the UI thread.
     */
    public String currentUrl;
    public String disconnectNetworkStr;
    public TextView mExtraTextView;
    public H5TVAPIProxyJSInterface mH5TVPAIProxyJSInterface;
    public TextView mTextView;
    public TvWebview mTvWebview;
    private View networkErrorView;
    private Button refreshButton;
    private View backgroundView;
    public String textStr;
    private View loadingProgressBar;
    private String commonCookie;
    public String frameKey;
    public Context mContext;
    public BroadcastReceiver mWebBaseBroadcastReceive = null;
    public VoiceDeviceConnectedReceiver mVoiceDeviceConnectedReceiver = null;
    private FinishActivityReceiver mfinishActivityReceiver = null;
    private SonicSession sonicSession;
    private SonicSessionClient sonicSessionClient;
    public final UIHandler mUIHandler = new UIHandler(this);
    public boolean mNeedPopBack = true;
    /**
     * Key bridge mode. 0 leaves keys to the WebView, 1 forwards arrow keys to the page and
     * consumes them, and 2 also forwards enter. It is only read from config on SDK 17 and below,
     * in onPageLoadFinished.
     */
    private int webKeyFlag = 0;
    public FrameLayout mWebViewContainer;
    public boolean isRestart = false;
    public boolean isFirstLoad = true;
    private boolean pageLoadFinished = false;
    public boolean backPressToWeb = false;
    public int backPressNumber = 0;
    private boolean webProcessPreload = false;
    /**
     * Timestamps and costs in synced milliseconds. A timestamp stays 0 until set, and each cost
     * except initUiCost stays 0 unless both of its end points were recorded, so a phase that never
     * happened is reported as 0.
     */
    private long launchStartTime = 0l;
    private long activityCreateTime = 0l;
    private long webLoadStartTime = 0l;
    private long pageStartTime = 0l;
    private long overrideUrlTime = 0l;
    private long pageFinishTime = 0l;
    private long launchActivityCost = 0l;
    private long initUiCost = 0l;
    private long webviewConnectCost = 0l;
    private long overrideUrlCost = 0l;
    private long firstScreenCost = 0l;
    private long pageFinishCost = 0l;
    public long firstSceenLoadTime = 0l;
    /**
     * Result of the first load: 200 when it finished, or the WebView error code when it failed
     * first.
     */
    private int retCode = 200;
    private boolean fromSonicCache = false;
    /**
     * Step records that the page sends through onLoadProcess, one entry per distinct step, each
     * stamped with Ctime. index is the next free slot.
     */
    public JSONArray loadProcessArray = new JSONArray();
    public int index = 0;
    /**
     * URL of the first navigation. initData seeds it, onPageLoadStarted overwrites it on every
     * start during the first load, and onLoadProcess only accepts steps while the WebView still
     * shows it.
     */
    public String firstUrl = "";
    /**
     * True while the create status still has to be sent once the services connect. A restored
     * activity clears it, so the status is never sent twice.
     */
    public boolean mNeedNotifyCreated = false;
    private boolean needClearHistory = false;
    private String pageType = "";
    private int channelId = -1;
    private boolean supportTinyPlayer = true;
    private boolean backKeyHandledByWeb = false;
    /**
     * JSON array text of hosts that are kept as they are by shouldReplaceDomain.
     */
    private String domainWhiteList = "";

    /**
     * Local broadcast receiver, registered in onCreate and removed in onDestroy, that closes the
     * page when the pay page close action arrives.
     */
    private final BroadcastReceiver payPageCloseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            TVCommonLog.i(TAG, "onReceive:" + action);
            if (TextUtils.equals(action, "com.lanvenex.video.paypage.close")) {
                H5BrowserActivity.this.finish();
            }
        }
    };

    // Current time aligned with the server clock
    public static long syncedTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public class H5TVAPIProxyJSInterface extends H5TVAPIClientProxy implements H5TVAPINonCommJsInterface {
        public H5TVAPIProxyJSInterface(Activity activity) {
            super(activity);
        }

        @Override
        @JavascriptInterface
        public String startProjectionConnect(String args) {
            TVCommonLog.i(H5BrowserActivity.TAG, "jsapi startProjectionConnect json : " + args);
            HashMap<String, Object> paramsMap = new HashMap<>();
            try {
                JSONObject params = new JSONObject(args);
                // getBoolean throws when isNotify is missing or is not a boolean. The catch then
                // leaves updateMember out of the reply and registers nothing.
                boolean bIsNotify = params.getBoolean("isNotify");
                if (bIsNotify) {
                    paramsMap.put("updateMember", "1");
                    // Registered at most once and kept until onDestroy. Each later
                    // projection_add_member broadcast then calls TVAPI.denotify with cmd 5.
                    if (H5BrowserActivity.this.mWebBaseBroadcastReceive == null) {
                        H5BrowserActivity.this.mWebBaseBroadcastReceive = new WebRefreshBroadcastReceiver();
                        H5BrowserActivity h5BrowserActivity = H5BrowserActivity.this;
                        h5BrowserActivity.registerReceiver(h5BrowserActivity.mWebBaseBroadcastReceive, new IntentFilter("projection_add_member"));
                    }
                } else {
                    paramsMap.put("updateMember", "0");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return H5Utils.getJSAPIReturnMsg(0, "startProjectionConnect call", paramsMap);
        }

        @Override
        @JavascriptInterface
        public String showLoading(String args) {
            TVCommonLog.i(H5BrowserActivity.TAG, "jsapi showLoading json : " + args);
            // Posts message 1, which makes the progress bar visible.
            H5BrowserActivity.this.showProgressbarAndBackground();
            return H5Utils.getJSAPIReturnMsg(0, "showLoading call", new HashMap());
        }

        @Override
        @JavascriptInterface
        public String hideLoading(String args) {
            TVCommonLog.i(H5BrowserActivity.TAG, "jsapi hideLoading json : " + args);
            // Drops a show that is still queued and hides the bar 300 ms later, so a quick show
            // and hide pair does not flash it.
            H5BrowserActivity.this.delayHideProgressbarAndBackground();
            return H5Utils.getJSAPIReturnMsg(0, "hideLoading call", new HashMap());
        }

        @Override
        @JavascriptInterface
        public String showToast(String args) {
            TVCommonLog.i(H5BrowserActivity.TAG, "jsapi showToast json : " + args);
            try {
                JSONObject json = new JSONObject(args);
                // getString throws when txt is missing, so no toast is shown. An empty txt is
                // skipped as well.
                String msg = json.getString("txt");
                if (!TextUtils.isEmpty(msg)) {
                    AppToolsProxy.getInstance().showToast(H5BrowserActivity.this, msg, 0, 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return H5Utils.getJSAPIReturnMsg(0, "showToast call", new HashMap());
        }

        @Override
        @JavascriptInterface
        public String openProjection(String args) {
            TVCommonLog.i(H5BrowserActivity.TAG, "jsapi openProjection json : " + args);
            if (H5BrowserActivity.this.mContext != null) {
                try {
                    Intent intent = new Intent();
                    // The package limits delivery to receivers inside this app. Any failure while
                    // sending is swallowed.
                    intent.setPackage(H5BrowserActivity.this.mContext.getPackageName());
                    intent.setAction("H5_OPEN_PROJECTION_BRODCAST_ACTION");
                    ContextOptimizer.sendBroadcast(H5BrowserActivity.this.mContext, intent);
                } catch (Exception e) {
                }
            }
            return H5Utils.getJSAPIReturnMsg(0, "openProjection call", new HashMap());
        }

        @Override
        @JavascriptInterface
        public String screenCap(String args) {
            TVCommonLog.i(H5BrowserActivity.TAG, "jsapi screenCap json : " + args);
            H5Utils.startScreenCap(H5BrowserActivity.this);
            return H5Utils.getJSAPIReturnMsg(0, "screenCap call", new HashMap());
        }

        @Override
        @JavascriptInterface
        public String closeActivity(String args) {
            TVCommonLog.i(H5BrowserActivity.TAG, "jsapi closeActivity json : " + args);
            // Message 5 finishes on the UI thread but leaves the WebView alive, unlike closePage,
            // which uses message 4.
            H5BrowserActivity.this.mUIHandler.sendEmptyMessage(5);
            return H5Utils.getJSAPIReturnMsg(0, "closeActivity call", new HashMap());
        }

        @Override
        @JavascriptInterface
        public String doFeedback() {
            AppToolsProxy.getInstance().doFeedback(H5BrowserActivity.this);
            return H5Utils.getJSAPIReturnMsg(0, "doFeedback call", new HashMap());
        }

        @Override
        @JavascriptInterface
        public String isNetworkAvailable() {
            HashMap<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("networkAvailable", Boolean.valueOf(NetworkUtils.isNetworkAvailable(H5BrowserActivity.this)));
            return H5Utils.getJSAPIReturnMsg(0, "doFeedback call", paramsMap);
        }

        @Override
        @JavascriptInterface
        public String onLoadProcess(String args) {
            TVCommonLog.i(H5BrowserActivity.TAG, "jsapi onLoadProcess json : " + args + ", currentUrl : " + H5BrowserActivity.this.getCurrentUrl() + ", firstUrl : " + H5BrowserActivity.this.firstUrl);
            HashMap<String, Object> paramsMap = new HashMap<>();
            // Steps only count while the WebView still shows the first URL, so reports from pages
            // reached later are dropped.
            if (H5BrowserActivity.this.firstUrl.equals(H5BrowserActivity.this.getCurrentUrl())) {
                try {
                    JSONObject json = new JSONObject(args);
                    long currTime = syncedTimeMillis();
                    int nowStep = json.getInt("step");
                    boolean bIsContain = false;
                    int i = 0;
                    // Linear scan for an entry with the same step. A repeated step is ignored, so
                    // the first report of each step wins.
                    while (true) {
                        if (i >= H5BrowserActivity.this.loadProcessArray.length()) {
                            break;
                        }
                        int temp = H5BrowserActivity.this.loadProcessArray.getJSONObject(i).getInt("step");
                        if (temp != nowStep) {
                            i++;
                        } else {
                            bIsContain = true;
                            break;
                        }
                    }
                    if (!bIsContain) {
                        // Example: steps 1, 3 and then 1 again fill slots 0 and 1 only, and index
                        // ends at 2.
                        json.put("Ctime", syncedTimeMillis());
                        H5BrowserActivity.this.loadProcessArray.put(H5BrowserActivity.this.index, json);
                        H5BrowserActivity.this.index++;
                        // Step 1 during the first load marks the first screen time used for
                        // firstScreenCost. Step 3 starts the delayed hide of the loading bar.
                        if (nowStep == 1 && H5BrowserActivity.this.isFirstLoad) {
                            H5BrowserActivity.this.firstSceenLoadTime = currTime;
                        } else if (nowStep == 3) {
                            H5BrowserActivity.this.delayHideProgressbarAndBackground();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return H5Utils.getJSAPIReturnMsg(0, "onLoadProcess call", paramsMap);
        }

        @Override
        @JavascriptInterface
        public String registerDenotify(String args) {
            TVCommonLog.i(H5BrowserActivity.TAG, "jsapi registerDenotify json : " + args);
            HashMap<String, Object> paramsMap = new HashMap<>();
            int cmd = 0;
            try {
                cmd = new JSONObject(args).optInt("cmd");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // cmd 6 registers the voice device receiver once, and cmd 7 lets back presses go to
            // the page. A missing or unparsable cmd reads as 0 and does nothing.
            if (cmd != 6) {
                if (cmd == 7) {
                    H5BrowserActivity.this.backPressToWeb = true;
                }
            } else if (H5BrowserActivity.this.mVoiceDeviceConnectedReceiver == null) {
                H5BrowserActivity.this.mVoiceDeviceConnectedReceiver = new VoiceDeviceConnectedReceiver();
                H5BrowserActivity h5BrowserActivity = H5BrowserActivity.this;
                h5BrowserActivity.registerReceiver(h5BrowserActivity.mVoiceDeviceConnectedReceiver, new IntentFilter("com.tencent.video.voice.DEVICE_CONNECTED"));
            }
            return H5Utils.getJSAPIReturnMsg(0, "success", paramsMap);
        }

        @Override
        @JavascriptInterface
        public String cancelDenotify(String json) {
            TVCommonLog.i(H5BrowserActivity.TAG, "jsapi cancelDenotify json : " + json);
            HashMap<String, Object> paramsMap = new HashMap<>();
            int cmd = 0;
            try {
                cmd = new JSONObject(json).optInt("cmd");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only cmd 7 is undone here, which also resets the back press count. A registered
            // voice receiver stays until onDestroy.
            if (cmd == 7) {
                H5BrowserActivity.this.backPressToWeb = false;
                H5BrowserActivity.this.backPressNumber = 0;
            }
            return H5Utils.getJSAPIReturnMsg(0, "success", paramsMap);
        }

        @Override
        @JavascriptInterface
        public String closePage(String json) {
            TVCommonLog.i(H5BrowserActivity.TAG, "jsapi closePage json : " + json);
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject obj = new JSONObject(json);
                    int isreopen = obj.optInt("acctbanreopen");
                    // The reopen flag is only set for a value of exactly 1. A missing key reads as
                    // 0.
                    if (isreopen == 1) {
                        H5Utils.setIsAcctBanReopen(true);
                    }
                    TVCommonLog.i(H5BrowserActivity.TAG, "closePage isreopen=" + isreopen);
                } catch (JSONException e) {
                    TVCommonLog.e(H5BrowserActivity.TAG, "closePage E=" + e.getMessage());
                }
            }
            // The close flag is set whatever the JSON held, even for empty or invalid input.
            // Message 4 then finishes the activity and destroys the WebView.
            H5Utils.setIsClosePage(true);
            H5BrowserActivity.this.mUIHandler.sendEmptyMessage(4);
            return H5Utils.getJSAPIReturnMsg(0, "closePage call", new HashMap());
        }

        public static long syncedTimeMillis() {
            return RenbeLixManager.getInstance().getCurrentTimeSync();
        }
    }

    /**
     * Builds the single-quoted JSON argument for TVAPI.denotify. A code below cmd*1000 is treated
     * as a suffix: cmd 5 with code 1 becomes 5001, while cmd 6 with code 6001 stays 6001 because
     * it already reaches 6000. The result looks like '{"cmd":5,"code":5001,"msg":"update
     * member"}', ready to splice into a javascript: URL.
     */
    public String getJSAPIParameter(int cmd, int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("cmd", Integer.valueOf(cmd));
            if (code >= cmd * 1000) {
                json.putOpt("code", Integer.valueOf(code));
            } else {
                json.putOpt("code", Integer.valueOf((cmd * 1000) + code));
            }
            json.putOpt("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String value = "'" + json.toString() + "'";
        TVCommonLog.i(TAG, "getJSAPIParameter,value:" + value);
        return value;
    }

    /**
     * Created together with the activity, so it runs on the main looper. It holds the activity
     * weakly, so queued messages do not keep a destroyed activity alive, and it drops them once
     * the activity is gone. Message 1 shows the loading bar, 2 hides it, 3 shows the error view
     * with the error code in arg1, 4 finishes and destroys the WebView, and 5 only finishes.
     */
    private static class UIHandler extends Handler {
        private WeakReference<H5BrowserActivity> activityRef = null;

        UIHandler(H5BrowserActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            H5BrowserActivity theActivity = this.activityRef.get();
            if (theActivity != null) {
                int what = msg.what;
                if (what != 1) {
                    if (what != 2) {
                        if (what != 3) {
                            if (what != 4) {
                                if (what == 5) {
                                    theActivity.finish();
                                }
                            } else {
                                theActivity.finish();
                                theActivity.removeWebview();
                            }
                        } else {
                            // Inflates the error views on first use, hides the bar, cancels a
                            // pending reload reveal and hides the WebView, so only the error tips
                            // remain.
                            theActivity.initErrorView();
                            theActivity.hideLoadingProgress();
                            theActivity.mUIHandler.removeCallbacks(theActivity.mReloadVisibleRunnable);
                            if (theActivity.mTvWebview != null) {
                                theActivity.mTvWebview.setVisibility(View.INVISIBLE);
                            }
                            int errCode = msg.arg1;
                            // With a network, the text comes from the error tip table, with the
                            // generic text as fallback, and ends with the type and code, for
                            // example "(3,-2)" for type 3 and code -2. Without a network the
                            // disconnect text is shown and the table is not used.
                            if (H5Utils.isNetworkAvailable(theActivity)) {
                                int errType = StatisticUtil.getWebViewErrType(2000);
                                String[] strings = StatisticUtil.getErrorTips(errType, errCode);
                                String textStr;
                                String extraText;
                                if (strings != null) {
                                    textStr = strings[0];
                                    extraText = strings[1];
                                } else {
                                    textStr = theActivity.textStr;
                                    extraText = "";
                                }
                                theActivity.mTextView.setText(textStr + "(" + errType + "," + errCode + ")");
                                if (TextUtils.isEmpty(extraText)) {
                                    theActivity.mExtraTextView.setVisibility(View.GONE);
                                } else {
                                    theActivity.mExtraTextView.setText(extraText);
                                    theActivity.mExtraTextView.setVisibility(View.VISIBLE);
                                }
                                theActivity.showNetWorkErrorTips(true);
                            } else {
                                theActivity.mTextView.setText(theActivity.disconnectNetworkStr);
                                theActivity.showNetWorkErrorTips(false);
                            }
                        }
                    } else {
                        theActivity.hideLoadingProgress();
                    }
                } else {
                    theActivity.showLoadingProgress();
                }
            }
        }
    }

    public void delayHideProgressbarAndBackground() {
        // Removing message 1 first stops a delayed show queued by delayShowLoading from bringing
        // the bar back after this hide.
        this.mUIHandler.removeMessages(1);
        this.mUIHandler.sendEmptyMessageDelayed(2, 300);
    }

    public void showProgressbarAndBackground() {
        this.mUIHandler.sendEmptyMessage(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TVCommonLog.i(TAG, "onCreate");
        // Start point for delayShowLoading and launchActivityCost.
        this.activityCreateTime = syncedTimeMillis();
        this.mContext = this;
        H5ProcessKiller.setInActivity(true);
        this.mNeedNotifyCreated = true;
        this.needClearHistory = false;
        // Pairs with the postDelayKillProgress call in onDestroy.
        H5ProcessKiller.clearKillProgress();
        // Restored after recreation. The create status is not sent again, and the saved unique key
        // is restored so later status dispatches keep the same key.
        if (savedInstanceState != null) {
            TVCommonLog.i(TAG, "onCreate isRestart");
            this.mNeedNotifyCreated = false;
            this.isRestart = true;
            setUkey(savedInstanceState.getString("action_unique_key", ""));
        }
        // The remaining setup runs only after these services connect.
        initJsInterface();
        // Read right after the interface is built, before the connection callback runs.
        // shouldReplaceDomain uses it inside initData.
        this.domainWhiteList = this.mH5TVPAIProxyJSInterface.getDomainWhiteList();
        try {
            Intent intent = new Intent("action.operation.ignore.stop");
            sendBroadcast(intent);
        } catch (Exception e) {
        }
        this.mfinishActivityReceiver = new FinishActivityReceiver();
        // Removed in onDestroy. The receiver acts only on broadcasts that carry this app's
        // package.
        registerReceiver(this.mfinishActivityReceiver, new IntentFilter("com.lanvenex.video.framemgr.action.CLEAR_STACK"));
        registerCloseReceiver();
    }

    private void registerCloseReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanvenex.video.paypage.close");
        LocalBroadcastManager.getInstance(ApplicationConfig.getAppContext()).registerReceiver(this.payPageCloseReceiver, filter);
    }

    private void unregisterCloseReceiver() {
        LocalBroadcastManager.getInstance(ApplicationConfig.getAppContext()).unregisterReceiver(this.payPageCloseReceiver);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        TVCommonLog.i(TAG, "onSaveInstanceState");
        if (outState != null) {
            // Stored under the same key that onCreate reads back. A null outState skips the super
            // call.
            outState.putString("action_unique_key", getUkey());
            super.onSaveInstanceState(outState);
        }
    }

    /**
     * WebView getters need the UI thread, so the read is posted there. Called on the UI thread,
     * the read runs at once and the fresh URL is returned. From another thread the return is the
     * value cached at call time, and the posted read updates it for later calls.
     */
    public String getCurrentUrl() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (H5BrowserActivity.this.mTvWebview != null) {
                    H5BrowserActivity h5BrowserActivity = H5BrowserActivity.this;
                    h5BrowserActivity.currentUrl = h5BrowserActivity.mTvWebview.getUrl();
                }
            }
        });
        return this.currentUrl;
    }

    @Override
    public boolean onSearchRequested() {
        TVCommonLog.i(TAG, "onSearchRequested");
        boolean result = false;
        try {
            // Any Throwable from the platform search is logged and reported as not handled.
            result = super.onSearchRequested();
        } catch (Throwable e) {
            TVCommonLog.e(TAG, e.getMessage());
        }
        return result;
    }

    @Override
    public WebResourceResponse doIntercept(WebView view, String url) {
        // Returning null lets the WebView fetch the resource itself. With a session client, the
        // client supplies the response for each URL.
        if (this.sonicSession == null) {
            return null;
        }
        TVCommonLog.i(TAG, "doIntercept url : " + url);
        if (this.sonicSession.getSessionClient() == null) {
            return null;
        }
        return (WebResourceResponse) this.sonicSession.getSessionClient().requestResource(url);
    }

    @Override
    public void doUpdateVisitedHistory(String url) {
        // When the flag is set, clears the history once at the next history update and then resets
        // it.
        if (this.needClearHistory) {
            TVCommonLog.i(TAG, "doUpdateVisitedHistory clearHistory url : " + url);
            this.mTvWebview.clearHistory();
            this.needClearHistory = false;
        }
    }

    private class VoiceDeviceConnectedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts whose explicit package is not this app are ignored.
            if (!TextUtils.isEmpty(intent.getPackage()) && intent.getPackage().equals(context.getPackageName())) {
                String action = intent.getAction();
                TVCommonLog.i(H5BrowserActivity.TAG, "VoiceDeviceConnectedReceiver action： " + action);
                if (TextUtils.equals("com.tencent.video.voice.DEVICE_CONNECTED", action) && H5BrowserActivity.this.mTvWebview != null) {
                    // Tells the page a voice device connected, as denotify cmd 6 with code 6001.
                    H5BrowserActivity.this.mTvWebview.loadUrl("javascript:TVAPI.denotify(" + H5BrowserActivity.this.getJSAPIParameter(6, 6001, "voice device connected") + ")");
                }
            }
        }
    }

    private class WebRefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.isEmpty(intent.getPackage()) && intent.getPackage().equals(context.getPackageName())) {
                String action = intent.getAction();
                TVCommonLog.i(H5BrowserActivity.TAG, "WebBaseBroadcastReceiver action");
                if (TextUtils.equals("projection_add_member", action) && H5BrowserActivity.this.mTvWebview != null) {
                    // Asks the page to refresh members, as denotify cmd 5, where code 1 becomes
                    // 5001.
                    H5BrowserActivity.this.mTvWebview.loadUrl("javascript:TVAPI.denotify(" + H5BrowserActivity.this.getJSAPIParameter(5, 1, "update member") + ")");
                }
            }
        }
    }

    private String getUrlHost(String url) {
        int index1;
        int index2 = url.indexOf("://");
        if (index2 != -1 && (index1 = url.indexOf("/", 3 + index2)) != -1) {
            int startIndex = index2 + 3;
            return url.substring(startIndex, index1);
        }
        return "";
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handleSslError(handler, error);
    }

    private void handleSslError(SslErrorHandler handler, SslError error) {
        TVCommonLog.e(TAG, "dealWebSslError: " + error);
        // Every SSL error cancels the request, and the user is never asked.
        handler.cancel();
    }

    /**
     * Posts message 3 only when the network is down. arg1 stays 0, so the handler shows the
     * disconnect text.
     */
    public void chcekNetWorkError() {
        if (!H5Utils.isNetworkAvailable(this)) {
            Message msg = this.mUIHandler.obtainMessage();
            msg.what = 3;
            this.mUIHandler.sendMessage(msg);
        }
    }

    public void initWebView() {
        // The preloaded WebView may still be bound to an earlier instance of this activity. That
        // instance is finished without pop-back, the preloader is released and a new WebView is
        // taken.
        this.mTvWebview = WebviewPreloader.getPreLoadWebview(getApplicationContext());
        TvWebview tvWebview = this.mTvWebview;
        if (tvWebview != null) {
            // Expects the preloaded WebView to have been built on a MutableContextWrapper. Any
            // other context class throws ClassCastException here.
            Context ctxContenx = ((MutableContextWrapper) tvWebview.getContext()).getBaseContext();
            if (ctxContenx instanceof H5BrowserActivity) {
                TVCommonLog.i(TAG, "initUI getBaseContext Activity");
                H5BrowserActivity baseAcitvity = (H5BrowserActivity) ctxContenx;
                baseAcitvity.setFinishNeedPopback(false);
                baseAcitvity.finish();
            }
            WebviewPreloader.release();
            this.mTvWebview = WebviewPreloader.getPreLoadWebview(getApplicationContext());
        }
        // Points the preloaded WebView's context at this activity. onDestroy, finish and the
        // render process handler point it back to the application context.
        WebviewPreloader.refreshWebviewContext(this);
        TvWebview parentWebview = this.mTvWebview;
        if (parentWebview != null) {
            // A view can have only one parent, so the WebView is detached from its old container.
            // Without this, addView below would throw IllegalStateException.
            ViewGroup vgWebView = (ViewGroup) parentWebview.getParent();
            if (vgWebView != null) {
                TVCommonLog.i(TAG, "initUI parent != nully");
                vgWebView.removeAllViews();
            }
        }
        TvWebview newWebview = this.mTvWebview;
        if (newWebview != null) {
            this.mWebViewContainer.addView(newWebview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.mTvWebview.setCookie(mUrl, this.commonCookie, this);
            this.mTvWebview.resumeTimers();
            // From here on the page can call the inner interface as TVAPI.
            this.mTvWebview.addJavascriptInterface(this.mH5TVPAIProxyJSInterface, "TVAPI");
            Intent preLoadDataIntent = new Intent();
            preLoadDataIntent.putExtra("loadUrlTime", syncedTimeMillis());
            SonicSessionClient sessionClient = this.sonicSessionClient;
            if (sessionClient != null) {
                // The sonic bridge is added only when createSonicSession produced a client.
                // initData runs that before initUI, so the order of the connected callback
                // matters.
                this.mTvWebview.addJavascriptInterface(new SonicJsBridge(sessionClient, preLoadDataIntent), "sonic");
            }
            // Below API 19 these interfaces, added by the platform, are removed so pages cannot
            // call them.
            if (Build.VERSION.SDK_INT < 19) {
                this.mTvWebview.removeJavascriptInterface("searchBoxJavaBridge_");
                this.mTvWebview.removeJavascriptInterface("accessibility");
                this.mTvWebview.removeJavascriptInterface("accessibilityTraversal");
            }
            this.mTvWebview.setUIClient(this);
        }
    }

    /**
     * Needs a non-empty mUrl. Destroys any session left by the preload service, creates the engine
     * on first use and opens a cache-enabled session for mUrl. If that fails, sonicSession stays
     * null and loadWebView calls loadUrl directly.
     */
    private void createSonicSession() {
        if (!TextUtils.isEmpty(mUrl)) {
            SonicSession preloadSession = H5PreloadService.sonicSession;
            if (preloadSession != null) {
                preloadSession.destroy();
                H5PreloadService.sonicSession = null;
            }
            if (!SonicEngine.isInstanceCreated()) {
                TVCommonLog.i(TAG, "SonicEngine createInstance");
                SonicEngine.createInstance(new AndroidSonicRuntime(getApplication()), new SonicConfig.SonicConfigBuilder().build());
            }
            this.sonicSession = SonicEngine.getInstance().createSession(mUrl, new SessionConfig.SessionConfigBuilder().setSupportCache(true).build());
            if (this.sonicSession != null) {
                this.sonicSessionClient = new SonicSessionClient();
                this.sonicSession.bindClient(this.sonicSessionClient);
                return;
            }
            TVCommonLog.i(TAG, "createSession fail");
        }
    }

    private class FinishActivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            // A clear-stack broadcast from this app finishes the page without pop-back.
            if (!TextUtils.isEmpty(intent.getPackage()) && intent.getPackage().equals(mContext.getPackageName())) {
                String intentKey = intent.getAction();
                TVCommonLog.i(H5BrowserActivity.TAG, "finishActivityReceiver action： " + intentKey);
                if (TextUtils.equals("com.lanvenex.video.framemgr.action.CLEAR_STACK", intentKey)) {
                    H5BrowserActivity.this.setFinishNeedPopback(false);
                    H5BrowserActivity.this.finish();
                }
            }
        }
    }

    private void initJsInterface() {
        this.mH5TVPAIProxyJSInterface = new H5TVAPIProxyJSInterface(this);
        this.mH5TVPAIProxyJSInterface.bindServices();
        this.mH5TVPAIProxyJSInterface.setH5ServiceConnectedCallback(new ConnectionListener() {
            @Override
            public void connected() {
                // Until this runs, and again after disconnect, the cookie manager has no interface
                // to use.
                CommonCookieManager.getInstance().setJSInterface(H5BrowserActivity.this.mH5TVPAIProxyJSInterface);
                TVCommonLog.i(H5BrowserActivity.TAG, "connected mNeedNotifyCreated=" + H5BrowserActivity.this.mNeedNotifyCreated);
                // The create status is sent at most once per fresh launch.
                if (H5BrowserActivity.this.mNeedNotifyCreated) {
                    H5BrowserActivity.this.mH5TVPAIProxyJSInterface.disPatchActivityStatus(H5BrowserActivity.this.getUkey(), ActivityLifeState.AS_CREATE.ordinal(), H5BrowserActivity.this.getTaskId());
                    H5BrowserActivity.this.mNeedNotifyCreated = false;
                }
                // Order matters: initData sets mUrl and the sonic session, initUI lays out the
                // view and attaches the WebView with its bridges, loadWebView starts loading, and
                // the network check may then replace everything with the error view.
                H5BrowserActivity h5BrowserActivity = H5BrowserActivity.this;
                h5BrowserActivity.initData(h5BrowserActivity.isRestart);
                H5BrowserActivity.this.initUI();
                H5BrowserActivity.this.loadWebView();
                H5BrowserActivity.this.chcekNetWorkError();
                // A fresh key per connection, registered with other processes. finish removes it
                // with the same key.
                H5BrowserActivity.this.frameKey = UUID.randomUUID().toString();
                AppToolsProxy.getInstance().addPathForOtherProcess(H5BrowserActivity.this.getBaseContext(), H5BrowserActivity.this.frameKey, H5BrowserActivity.TAG, null, null);
            }

            @Override
            public void disConnected() {
                TVCommonLog.i(H5BrowserActivity.TAG, "disConnected");
                CommonCookieManager.getInstance().setJSInterface(null);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            // Announces the restart. A failure while sending is swallowed.
            sendBroadcast(new Intent("com.lanvenex.video.webview.restart"));
        } catch (Exception e) {
        }
    }

    public void initUI() {
        TVCommonLog.i(TAG, "initUI start");
        long syncedTimeBeforeInitUI = syncedTimeMillis();
        // The layout must be set before any findViewById. Resource ids are looked up by name at
        // runtime.
        setContentView(WebviewPreloader.getResId(this, "layout_charge_activity"));
        this.loadingProgressBar = findViewById(WebviewPreloader.getResId(this, "base_preparing_progress_bar"));
        this.mWebViewContainer = (FrameLayout) findViewById(WebviewPreloader.getResId(this, "webview_container"));
        // Passes the time already spent since onCreate, so the bar appears about 300 ms after
        // creation, not after initUI.
        delayShowLoading(syncedTimeMillis() - this.activityCreateTime);
        initWebView();
        this.initUiCost = syncedTimeMillis() - syncedTimeBeforeInitUI;
        TVCommonLog.i(TAG, "initUI cost : " + this.initUiCost);
    }

    public void showLoadingProgress() {
        TVCommonLog.i(TAG, "showLoadingProgress");
        View view = this.loadingProgressBar;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadingProgress() {
        TVCommonLog.i(TAG, "hideLoadingProgress");
        View view = this.loadingProgressBar;
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
        this.mUIHandler.removeMessages(1);
        // Needs initUI to have run: mWebViewContainer is always read, and mTvWebview is read
        // whenever nothing in the container has focus.
        if (this.mWebViewContainer.getFocusedChild() == null) {
            this.mTvWebview.requestFocusFromTouch();
        }
    }

    private void delayShowLoading(long syncTime) {
        // Example: created 120 ms ago gives a 180 ms delay. Past 300 ms the delay is negative, and
        // Handler treats that as zero, so the bar shows at once.
        this.mUIHandler.sendEmptyMessageDelayed(1, 300 - syncTime);
    }

    public void initData(boolean reStart) {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // Defaults to true when the extra is absent and is passed to the interface before
                // anything loads.
                this.supportTinyPlayer = intent.getBooleanExtra("is_support_tiny_player", true);
                if (this.mH5TVPAIProxyJSInterface != null) {
                    this.mH5TVPAIProxyJSInterface.setSupportTinyDetailPlayer(this.supportTinyPlayer);
                }
                this.commonCookie = intent.getStringExtra("cook");
                this.pageType = intent.getStringExtra("PT");
                mUrl = intent.getStringExtra("action");
                // Moves the URL onto the app's video domain unless its host is on the white list.
                if (shouldReplaceDomain(mUrl)) {
                    mUrl = replaceUrlDomain(mUrl);
                }
                this.webProcessPreload = intent.getBooleanExtra("isWebProcessPreload", false);
                this.channelId = intent.getIntExtra("ChannelID", 0);
                this.launchStartTime = intent.getLongExtra("cst", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both start from the possibly rewritten URL. A failure in the try above leaves mUrl
            // as it was before.
            this.firstUrl = mUrl;
            this.currentUrl = mUrl;
            // Only measured on a fresh launch that carries cst. Example: cst 1000 and created at
            // 1450 gives 450.
            if (!(this.launchStartTime == 0 || reStart)) {
                this.launchActivityCost = this.activityCreateTime - this.launchStartTime;
            }
            TVCommonLog.i(TAG, " initData mUrl: " + mUrl + ", mCommonCookie : " + this.commonCookie + ", luanchActivityCost : " + this.launchActivityCost + ", isWebProcessPreload : " + this.webProcessPreload);
            // Either from parameter sets the VipDefPay flag in H5Utils.
            if (mUrl != null && (mUrl.indexOf("&from=230") != -1 || mUrl.indexOf("&from=240") != -1)) {
                H5Utils.setIsVipDefPay(true);
            }
            // Created here so that initWebView can add the sonic bridge and loadWebView can bind
            // to the session.
            createSonicSession();
        }
    }

    /**
     * An empty URL is never rewritten. An empty white list, an unparsable list or a host not in
     * the list means it is rewritten, and only an exact host match keeps it. A URL with no path
     * slash yields host "", which matches only an empty entry.
     */
    private boolean shouldReplaceDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (TextUtils.isEmpty(this.domainWhiteList)) {
            return true;
        }
        String host = getUrlHost(url);
        try {
            JSONArray domainArray = new JSONArray(this.domainWhiteList);
            if (domainArray.length() > 0) {
                for (int i = 0; i < domainArray.length(); i++) {
                    if (TextUtils.equals(domainArray.optString(i), host)) {
                        return false;
                    }
                }
            }
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "isNeedReplaceDomain" + e.getMessage());
        }
        return true;
    }

    public static String replaceUrlDomain(String url) {
        String newUrl = url;
        if (!TextUtils.isEmpty(newUrl)) {
            String tempUrl = newUrl.trim();
            if (tempUrl.contains("//")) {
                tempUrl = tempUrl.substring(tempUrl.indexOf("//") + 2);
            }
            int index = tempUrl.indexOf("/");
            if (index != -1) {
                newUrl = HttpHelper.getAPPRequestType() + GlobalCompileConfig.getVideoDomain() + tempUrl.substring(index);
            } else {
                newUrl = HttpHelper.getAPPRequestType() + GlobalCompileConfig.getVideoDomain();
            }
        }
        return newUrl;
    }

    public void initErrorView() {
        TVCommonLog.i(TAG, "initErrorView");
        // The stub can be inflated only once, so later calls reuse the views found here.
        if (this.networkErrorView == null) {
            StatisticUtil.initTVErrorTips(getApplicationContext());
            View root = ((ViewStub) findViewById(AppToolsProxy.getInstance().getIdResIDByName(this, "viewstub_network_error_tips"))).inflate();
            this.networkErrorView = root.findViewById(AppToolsProxy.getInstance().getIdResIDByName(this, "base_networkerrotips"));
            this.mTextView = (TextView) root.findViewById(AppToolsProxy.getInstance().getIdResIDByName(this, "base_error_text"));
            this.mExtraTextView = (TextView) root.findViewById(AppToolsProxy.getInstance().getIdResIDByName(this, "base_error_extra_text"));
            this.textStr = getResources().getString(H5StringRes.NETWORK_ERROR_TEXT);
            this.disconnectNetworkStr = getResources().getString(H5StringRes.DISCONNECT_NETWORK_TEXT);
            this.refreshButton = (Button) root.findViewById(AppToolsProxy.getInstance().getIdResIDByName(this, "base_btn_refresh"));
            this.backgroundView = findViewById(AppToolsProxy.getInstance().getIdResIDByName(this, "base_background"));
            this.backgroundView.setBackgroundColor(getResources().getColor(H5ResourceIds.resourceId));
        }
    }

    /**
     * Shows the tips and focuses the refresh button so the remote can press it at once. The extra
     * text is forced visible only when the network is down.
     */
    public void showNetWorkErrorTips(boolean networkAvailable) {
        View view = this.networkErrorView;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        TextView textView = this.mTextView;
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
        }
        if (!networkAvailable) {
            TextView extraTextView = this.mExtraTextView;
            if (extraTextView != null) {
                extraTextView.setVisibility(View.VISIBLE);
            }
        }
        Button button = this.refreshButton;
        if (button != null) {
            button.setVisibility(View.VISIBLE);
            this.refreshButton.requestFocus();
            // Each call installs a new listener that replaces the old one. A click retries through
            // reLoad.
            this.refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClicked(v);
                    H5BrowserActivity.this.reLoad();
                }
            });
        }
        View background = this.backgroundView;
        if (background != null) {
            background.setVisibility(View.VISIBLE);
        }
    }

    private void hideNetWorkErrorTips() {
        TVCommonLog.i(TAG, "hideNetWorkErrorTips");
        View view = this.networkErrorView;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        TextView textView = this.mTextView;
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
        TextView extraTextView = this.mExtraTextView;
        if (extraTextView != null) {
            extraTextView.setVisibility(View.GONE);
        }
        Button button = this.refreshButton;
        if (button != null) {
            button.setVisibility(View.GONE);
        }
        View background = this.backgroundView;
        if (background != null) {
            // The background goes back to INVISIBLE, not GONE, unlike the other error views.
            background.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        // Progress of 100 or more hides the bar without waiting for onPageLoadFinished.
        if (progress >= 100) {
            hideLoadingProgress();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        H5ProcessKiller.setInActivity(true);
        H5TVAPIClientProxy jsInterface = this.mH5TVPAIProxyJSInterface;
        if (jsInterface != null) {
            jsInterface.disPatchActivityStatus(getUkey(), ActivityLifeState.AS_ONRESUME.ordinal(), getTaskId());
        }
    }

    @Override
    protected void onStop() {
        // Expects onCreate to have created the interface.
        this.mH5TVPAIProxyJSInterface.disPatchActivityStatus(getUkey(), ActivityLifeState.AS_STOP.ordinal(), getTaskId());
        super.onStop();
    }

    @Override
    public void onPageLoadFinished(String url) {
        // A delayed show still queued would otherwise reopen the bar over a finished page.
        this.mUIHandler.removeMessages(1);
        SonicSession session = this.sonicSession;
        if (session != null) {
            session.getSessionClient().onPageFinished(url);
        }
        TVCommonLog.i(TAG, "onPageLoadFinished url : " + url);
        this.pageLoadFinished = true;
        hideLoadingProgress();
        // Only the first finish counts, and only when no error already ended the first load.
        if (this.isFirstLoad && this.pageFinishTime == 0) {
            this.pageFinishTime = syncedTimeMillis();
            this.retCode = 200;
            this.isFirstLoad = false;
        }
        if (this.mTvWebview != null) {
            // On SDK 17 and below the mode comes from config with a default of 2. Elsewhere it
            // stays 0, and no script is injected.
            if (Build.VERSION.SDK_INT <= 17) {
                this.webKeyFlag = AppToolsProxy.getInstance().getIntegerForKey("webkeyFlag", 2);
            }
            if (this.webKeyFlag != 0) {
                this.mTvWebview.loadUrl("javascript:" + getKeyDownScript());
            }
        }
    }

    @Override
    public void onPageLoadStarted(String url) {
        // While the first load runs, the start time is kept from the first start, the connect cost
        // is measured from loadWebView, and firstUrl follows each start, so a redirect becomes the
        // first URL.
        if (this.isFirstLoad) {
            if (this.pageStartTime == 0) {
                this.pageStartTime = syncedTimeMillis();
            }
            if (this.webviewConnectCost == 0 && this.webLoadStartTime != 0) {
                this.webviewConnectCost = syncedTimeMillis() - this.webLoadStartTime;
                TVCommonLog.i(TAG, "onPageLoadStarted loadWebviewConnectCost : " + this.webviewConnectCost);
            }
            this.firstUrl = url;
        }
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        // A failed first load sets finish equal to start, so pageFinishCost becomes 0 and retCode
        // carries the error code.
        if (this.isFirstLoad) {
            this.pageFinishTime = this.pageStartTime;
            this.retCode = errorCode;
            this.isFirstLoad = false;
        }
        Message msg = this.mUIHandler.obtainMessage();
        msg.what = 3;
        msg.arg1 = errorCode;
        this.mUIHandler.sendMessage(msg);
    }

    /**
     * Builds a script tag that loads the keydown compatibility script with webKeyFlag as its v
     * parameter, so modes 1 and 2 fetch their own script.
     */
    private String getKeyDownScript() {
        return ((("var script = document.createElement(\"script\");") + "script.type = \"text/javascript\";") + "script.src = \"" + HttpHelper.getAPPRequestType() + "vmat.gtimg.com/kt/apk/js/keydown_compatible.js?v=" + this.webKeyFlag + "\";") + "document.body.appendChild(script);";
    }

    public void reLoad() {
        TVCommonLog.i(TAG, "reLoad");
        // Does nothing before a WebView exists.
        if (this.mTvWebview != null) {
            hideNetWorkErrorTips();
            this.mTvWebview.reload();
            this.mUIHandler.removeCallbacks(this.mReloadVisibleRunnable);
            // Brings back the WebView hidden by error message 3 after 200 ms. Removing the
            // runnable first keeps repeated reloads from stacking reveals.
            this.mUIHandler.postDelayed(this.mReloadVisibleRunnable, 200);
            showLoadingProgress();
        }
    }

    public Runnable mReloadVisibleRunnable = new Runnable() {
        @Override
        public void run() {
            if (H5BrowserActivity.this.mTvWebview != null) {
                H5BrowserActivity.this.mTvWebview.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public boolean overrideUrlLoading(String url) {
        this.overrideUrlTime = syncedTimeMillis();
        // Records only the first override during the first load, and only after a page start.
        // Returning false lets the WebView load the URL itself.
        if (!this.isFirstLoad || this.overrideUrlCost != 0 || this.pageStartTime == 0) {
            return false;
        }
        this.overrideUrlCost = this.overrideUrlTime - this.pageStartTime;
        TVCommonLog.i(TAG, "overrideUrlLoading overrideUrlLoadingCost : " + this.overrideUrlCost);
        return false;
    }

    private void reportLoadFinish() {
        if (this.mTvWebview == null) {
            return;
        }
        // Both costs are measured from pageStartTime. Example: start 2000, finish 2600 and first
        // screen 2300 give 600 and 300.
        if (this.pageStartTime != 0) {
            if (this.pageFinishTime != 0) {
                this.pageFinishCost = this.pageFinishTime - this.pageStartTime;
            }
            if (this.firstSceenLoadTime != 0) {
                this.firstScreenCost = this.firstSceenLoadTime - this.pageStartTime;
            }
        }
        if (!TextUtils.isEmpty(mUrl)) {
            // Tells whether the sonic cache held mUrl when the report was made.
            this.fromSonicCache = SonicEngine.getInstance().getCacheManager().hasCache(mUrl);
        }
        String qrencodeInfo = this.loadProcessArray.toString();
        this.mH5TVPAIProxyJSInterface.onPageLoadFinish(this.firstUrl, this.retCode, this.launchActivityCost, this.initUiCost, this.webviewConnectCost, this.overrideUrlCost, this.pageFinishCost, this.firstScreenCost, qrencodeInfo, this.fromSonicCache, this.webProcessPreload);
        TVCommonLog.i(TAG, "reportLoadFinish firstUrl : " + this.firstUrl + ", retCode :" + this.retCode + ", isFromSonicCache : " + this.fromSonicCache + ", luanchActivityCost :" + this.launchActivityCost + ", initUICost :" + this.initUiCost + ", loadWebviewConnectCost : " + this.webviewConnectCost + ", overrideUrlLoadingCost :" + this.overrideUrlCost + ", pageFinishCost : " + this.pageFinishCost + ", firstSceenLoadCost : " + this.firstScreenCost + ", qrencodeLoadFinishCost : " + qrencodeInfo);
    }

    private void reportLoadCancel() {
        // Reports only the phases reached before leaving. Costs that were never measured are sent
        // as 0.
        this.mH5TVPAIProxyJSInterface.onPageLoadCancle(mUrl, this.launchActivityCost, this.initUiCost, this.webviewConnectCost, this.overrideUrlCost);
        TVCommonLog.i(TAG, "reportLoadCancle, mUrl : " + mUrl + ", luanchActivityCost :" + this.launchActivityCost + ", initUICost :" + this.initUiCost + ", loadWebviewConnectCost :" + this.webviewConnectCost + ", overrideUrlLoadingCost : " + this.overrideUrlCost);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        TVCommonLog.i(TAG, "dispatchKeyEvent action : " + event.getAction() + ", keyCode : " + event.getKeyCode() + ", mWebVerKey : " + this.webKeyFlag);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The config switch calls finish, yet the event still runs through the code below.
            if (ConfigManager.getInstance().getConfigIntValue("h5_back_direct") == 1) {
                finish();
            }
            // For this page type and channel, a back key up that the page has not taken goes back
            // in WebView history, or finishes when there is none.
            if (TextUtils.equals(this.pageType, "OTTAPP") && this.channelId == 16174 && event.getAction() == KeyEvent.ACTION_UP && !this.backKeyHandledByWeb) {
                TvWebview tvWebview = this.mTvWebview;
                if (tvWebview == null || !tvWebview.canGoBack()) {
                    finish();
                } else {
                    this.mTvWebview.goBack();
                    return true;
                }
            }
            this.backKeyHandledByWeb = false;
        }
        // Escape up is always consumed. It goes back in history when possible, or acts as back
        // otherwise.
        if (KeyEvent.KEYCODE_ESCAPE == event.getKeyCode() && action == KeyEvent.ACTION_UP) {
            TvWebview escWebview = this.mTvWebview;
            if (escWebview == null || !escWebview.canGoBack()) {
                onBackPressed();
            } else {
                this.mTvWebview.goBack();
            }
            return true;
        }
        if (this.webKeyFlag != 0) {
            TVCommonLog.e(TAG, "WebView, dispatchKeyEvent: keyCode=" + keyCode + ", action=" + action);
            // Translate D-pad and enter keys into DOM key codes for the page
            int transCode = -1;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    transCode = 38;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    transCode = 40;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    transCode = 37;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    transCode = 39;
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // Enter is forwarded only in mode 2. In mode 1 it stays -1 and reaches the
                    // WebView normally.
                    if (this.webKeyFlag == 2) {
                        transCode = 13;
                        break;
                    }
                    break;
            }
            TvWebview keyWebview = this.mTvWebview;
            if (!(keyWebview == null || transCode == -1)) {
                // Calls the page's tvOnKeyUp or tvOnKeyDown with the DOM code. Other actions are
                // not forwarded but are still consumed in modes 1 and 2.
                if (action == KeyEvent.ACTION_UP) {
                    keyWebview.loadUrl("javascript:tvOnKeyUp(" + transCode + ")");
                } else if (action == KeyEvent.ACTION_DOWN) {
                    keyWebview.loadUrl("javascript:tvOnKeyDown(" + transCode + ")");
                }
                int flag = this.webKeyFlag;
                if (flag == 1 || flag == 2) {
                    return true;
                }
            }
        }
        // Every key up resets the screensaver. A failure while sending is swallowed.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            try {
                sendBroadcast(new Intent("com.lanvenex.video.screensaver.reset"));
            } catch (Exception e) {
            }
        }
        // Keys in the no-shield set return false without reaching the activity's default dispatch.
        if (AppToolsProxy.getInstance().isNoShieldKey(event.getKeyCode())) {
            TVCommonLog.i(TAG, "dispatchKeyEvent isNoShieldKey ");
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        TVCommonLog.i(TAG, "onDestroy");
        // Runs before the reports and the unbind, while the interface is still bound.
        this.mH5TVPAIProxyJSInterface.disPatchActivityStatus(getUkey(), ActivityLifeState.AS_FINISH.ordinal(), getTaskId());
        // Exactly one of the finish and cancel reports is sent, chosen by whether any page
        // finished loading.
        if (this.pageLoadFinished) {
            reportLoadFinish();
        }
        if (!this.pageLoadFinished) {
            reportLoadCancel();
        }
        SonicSession session = this.sonicSession;
        if (session != null) {
            TVCommonLog.i(TAG, "sonicSession onDestroy");
            session.destroy();
            this.sonicSession = null;
        }
        this.mH5TVPAIProxyJSInterface.unBindServices();
        if (this.mWebBaseBroadcastReceive != null) {
            unregisterReceiver(this.mWebBaseBroadcastReceive);
            this.mWebBaseBroadcastReceive = null;
        }
        if (this.mVoiceDeviceConnectedReceiver != null) {
            unregisterReceiver(this.mVoiceDeviceConnectedReceiver);
            this.mVoiceDeviceConnectedReceiver = null;
        }
        if (this.mfinishActivityReceiver != null) {
            unregisterReceiver(this.mfinishActivityReceiver);
            this.mfinishActivityReceiver = null;
        }
        // Gives the WebView the application context back so it no longer refers to this activity,
        // then detaches it from the container.
        WebviewPreloader.updateWebviewContext(getApplicationContext());
        if (this.mTvWebview != null) {
            this.mWebViewContainer.removeView(this.mTvWebview);
        }
        // Clears every pending message and runnable, including delayed shows and reload reveals.
        this.mUIHandler.removeCallbacksAndMessages(null);
        H5ProcessKiller.postDelayKillProgress();
        H5ProcessKiller.setInActivity(false);
        unregisterCloseReceiver();
        super.onDestroy();
    }

    @Override
    public void finish() {
        TVCommonLog.i(TAG, "finish");
        // The finish status differs by mNeedPopBack, which is cleared when another page or a
        // clear-stack broadcast closes this one.
        if (this.mNeedPopBack) {
            this.mH5TVPAIProxyJSInterface.disPatchActivityStatus(getUkey(), ActivityLifeState.AS_FINISH_BACK.ordinal(), getTaskId());
        } else {
            this.mH5TVPAIProxyJSInterface.disPatchActivityStatus(getUkey(), ActivityLifeState.AS_FINISH.ordinal(), getTaskId());
        }
        WebviewPreloader.updateWebviewContext(getApplicationContext());
        AppToolsProxy.getInstance().removePathForOtherProcess(getBaseContext(), this.frameKey);
        Intent intent = getIntent();
        if (intent == null) {
            TVCommonLog.i(TAG, "finish:getIntent=null");
            intent = new Intent();
        }
        H5Utils.addIntentResult(intent);
        // -1 is Activity.RESULT_OK. The extras from H5Utils are added just before, then cleared so
        // the next page starts without them.
        setResult(-1, intent);
        H5Utils.clearIntentResult();
        super.finish();
    }

    public void removeWebview() {
        TVCommonLog.i(TAG, "removeWebview");
        TvWebview tvWebview = this.mTvWebview;
        if (tvWebview != null) {
            try {
                // A failure during destroy is logged and does not stop the caller.
                tvWebview.destroy();
            } catch (Exception e) {
                TVCommonLog.e(TAG, "removeWebview exception: ", e);
            }
        }
    }

    public void setFinishNeedPopback(boolean bPopback) {
        this.mNeedPopBack = bPopback;
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == 0 || action == 1) {
            // Touch-down and touch-up dispatch the center key's down and up, so a touch acts like
            // the OK button; other touch actions go on normally.
            return super.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_DPAD_CENTER));
        }
        return super.onTouchEvent(event);
    }

    public void loadTvsekyJs(final String tvskey) {
        // A null key is ignored. The page function named by TvskeyHolder receives the envelope as
        // a single-quoted string argument.
        if (tvskey != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("tvskey", tvskey);
                    if (H5BrowserActivity.this.mTvWebview != null) {
                        String msg = H5Utils.getJSAPIReturnMsg(0, "getTvskeyValue success", params);
                        H5BrowserActivity.this.mTvWebview.loadUrl("javascript:" + TvskeyHolder.getHandleKey() + "('" + msg + "')");
                    }
                }
            });
        }
    }

    public void loadWebView() {
        TVCommonLog.i(TAG, "loadWebView start");
        if (this.mTvWebview != null) {
            this.mTvWebview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                    // Only a crash of the WebView this activity shows is handled: the old WebView
                    // is detached, the preloader is released, a new one is attached and mUrl is
                    // loaded again.
                    if (view == H5BrowserActivity.this.mTvWebview) {
                        TVCommonLog.i(H5BrowserActivity.TAG, "loadWebView resetWebview");
                        WebviewPreloader.updateWebviewContext(H5BrowserActivity.this.getApplicationContext());
                        if (H5BrowserActivity.this.mWebViewContainer != null) {
                            H5BrowserActivity.this.mWebViewContainer.removeView(H5BrowserActivity.this.mTvWebview);
                        }
                        WebviewPreloader.release();
                        H5BrowserActivity.this.initWebView();
                        if (H5BrowserActivity.this.mTvWebview != null) {
                            H5BrowserActivity.this.mTvWebview.loadUrl(H5BrowserActivity.mUrl);
                        }
                        // Returning true tells the platform the crash was handled, so the app
                        // process is not killed.
                        return true;
                    }
                    return super.onRenderProcessGone(view, detail);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Lets the report module inject its script on each page start before the
                    // default handling.
                    JsInjector.getInstance().onPageStarted(view);
                    super.onPageStarted(view, url, favicon);
                }
            });
            // Without a complete sonic setup the URL is loaded directly. Otherwise the WebView is
            // handed to the session client, and the notify call starts the load.
            if (this.sonicSessionClient == null || this.sonicSession == null || this.mTvWebview == null) {
                TVCommonLog.i(TAG, "loadWebView, loadUrl");
                this.mTvWebview.loadUrl(mUrl);
            } else {
                TVCommonLog.i(TAG, "loadWebView, bindWebView : clientReady");
                this.sonicSessionClient.bindWebView(this.mTvWebview);
                this.sonicSessionClient.notifyClientReady();
            }
            // Start point for webviewConnectCost, which onPageLoadStarted measures during the
            // first load.
            this.webLoadStartTime = syncedTimeMillis();
            TVCommonLog.i(TAG, "loadWebView, mUrl: " + mUrl);
        }
    }
}
