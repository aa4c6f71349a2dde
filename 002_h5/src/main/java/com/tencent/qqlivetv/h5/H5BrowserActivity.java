/*
 * Hosts a web page full screen and gives it a JavaScript bridge named "TVAPI". Through the bridge
 * the page can show or hide the spinner, close the screen, show toasts, report load steps and
 * subscribe to native events. Web view callbacks record timestamps for the first page load, and
 * onDestroy reports either the measured costs or a cancel record. UIHandler makes spinner,
 * error-panel and close changes on the main thread. Receivers and the back key push events into
 * the page as TVAPI.denotify calls. finish dispatches the final activity state, sets the result
 * intent and kills the process.
 */
package com.tencent.qqlivetv.h5;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qqlivetv.activity.TvBaseActivity;
import com.tencent.qqlivetv.framemgr.ActivityState;
import com.tencent.qqlivetv.plugincenter.proxy.AppToolsProxy;
import com.tencent.qqlivetv.plugincenter.proxy.StatisticUtil;
import com.tencent.qqlivetv.plugincenter.proxy.TvLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * webview容器
 */
public class H5BrowserActivity extends TvBaseActivity implements IWebUIClient {

    private static final String TAG = "H5BrowserActivity";
    /**
     * URL read from the "action" extra. It is loaded by loadWebView, used for the cookie in initUI
     * and sent in the cancel report. Being static, it holds the value set by the most recently
     * created instance in this process.
     */
    private static String mUrl;
    private String mCommonCookie;
    private FrameLayout mWebViewContainer;
    private View mLoadingProgressBar;
    private TvWebview mTvWebview;
    /**
     * Sent by the openProjection bridge method, addressed only to this app's package.
     */
    public static final String H5_OPEN_PROJECTION_BRODCAST_ACTION = "H5_OPEN_PROJECTION_BRODCAST_ACTION";
    /**
     * Broadcast once from onCreate, right after the page load has been started.
     */
    private final static String ACTION_OPERATION_IGNORE_STOP = "action.operation.ignore.stop";
    /**
     * Sent on each key-up that reaches the general key path of dispatchKeyEvent, meaning it was
     * not handled as Escape and not consumed by web key translation.
     */
    public static final String SS_RESET_ACTION = "com.lanvenex.video.screensaver.reset";
    /**
     * Created in bindMainProcess. It must exist before loadWebView, which registers it on the web
     * view as "TVAPI".
     */
    private H5TVAPIProxyJSInterface mH5TVPAIProxyJSInterface;
    private Context mContext;

    /**
     * 网页关键状态
     */
    private static final int SHOW_LOADING = 1;
    private static final int HIDE_LOADING = 2;
    private static final int SHOW_ERROR = 3;
    private static final int CLOSE_PAGE = 4;
    private static final int CLOSE_ACTIVITY = 5;
    /**
     * These two values are not handler messages. They are "cmd" values used by registerDenotify,
     * cancelDenotify and the denotify payloads sent to the page.
     */
    private static final int TVAPI_CMD_VOICE_CONNECTED = 6;
    private static final int TVAPI_CMD_BACK_PRESSED = 7;
    /**
     * Delay in milliseconds that delayHideProgressbarAndBackground waits before hiding the
     * spinner.
     */
    private static final int DELAY_INTERVAL = 300;
    /**
     * Broadcast from onRestart each time the activity comes back from the stopped state.
     */
    private static final String H5_RESTART_ACTION = "com.lanvenex.video.webview.restart";
    /**
     * Key compatibility level. 0 turns off both script injection and key translation. It is read
     * from "webkeyFlag" (default 2) only on SDK 17 or lower, when a page finishes loading; on
     * newer SDKs it stays 0. Level 1 translates arrow keys, level 2 also translates OK.
     */
    private int mWebVerKey = 0;
    /**
     * DOM-style key codes passed to the page functions tvOnKeyDown and tvOnKeyUp.
     */
    private static final int WEB_KEYCODE_LEFT = 37; //按键左
    private static final int WEB_KEYCODE_RIGHT = 39; //按键右
    private static final int WEB_KEYCODE_UP = 38; //按键上
    private static final int WEB_KEYCODE_DOWN = 40; //按键下
    private static final int WEB_KEYCODE_ENTER = 13; //按键OK
    /**
     * Registered lazily by bridge calls. Null means not registered, and onDestroy unregisters each
     * one that is not null.
     */
    private BroadcastReceiver mWebBaseBroadcastReceive = null;
    private VoiceDeviceConnectedReceiver mVoiceDeviceConnectedReceiver = null;
    private FinishActivityReceiver mFinishActivityReceiver = null;
    /**
     * Last known page URL. It is refreshed asynchronously by getCurrentUrl and compared with
     * firstUrl in onLoadProcess.
     */
    private String currentUrl;
    /**
     * Holds the activity weakly. Every UI state change from callbacks and bridge threads goes
     * through it.
     */
    private final UIHandler mUIHandler = new UIHandler(this);
    /**
     * True when the activity was recreated from saved state. The launch cost is then not computed.
     */
    private boolean isRestart = false;
    /**
     * Cleared by the first onPageLoadFinished or onReceivedError, so the timing fields describe
     * only the first page.
     */
    private boolean isFirstLoad = true;
    /**
     * Set when any page finishes. It chooses between the two reports in onDestroy and allows
     * history goBack on the back key.
     */
    private boolean hasLoadFinished = false;
    /**
     * While registerDenotify with cmd 7 is active, back key-downs go to the page instead.
     * backPressNumber counts them; the values 0, 1 and 2 let three through, then the fourth falls
     * back to normal handling.
     */
    private boolean backPressToWeb = false;
    private int backPressNumber = 0;
    /**
     * Taken from the launch intent and passed through unchanged in the finish report.
     */
    private boolean isWebProcessPreload = false;

    /**
     * Wall-clock timestamps in milliseconds. 0 means the stage has not been recorded yet.
     */
    private long luanchActivityTime = 0;
    private long onCreateTime = 0;
    private long loadWebviewStartTime = 0;
    private long pageLoadStartTime = 0;
    private long overrideUrlLoadStartTime = 0;
    private long pageLoadFinishTime = 0;

    /**
     * Stage durations derived from the timestamps. 0 means not measured, and the value is reported
     * as 0.
     */
    private long luanchActivityCost = 0;
    private long initUICost = 0;
    private long loadWebviewConnectCost = 0;
    private long overrideUrlLoadingCost = 0;
    private long firstSceenLoadCost = 0;
    private long pageLoadFinishCost = 0;

    /**
     * Set by onLoadProcess when step 1 arrives during the first load. reportLoadFinish turns it
     * into firstSceenLoadCost.
     */
    private long firstSceenLoadTime = 0;  //saas端首屏渲染完成的结束时间

    private int retCode = 200;  //200表示成功，其他表示失败
    /**
     * Never assigned in the shown code, so it is reported as false.
     */
    private boolean isFromSonicCache = false;  //是否来自sonic缓存
    /**
     * Holds one JSON object per distinct "step" the page reports, each stamped with "Ctime".
     */
    private JSONArray loadProcessArray = new JSONArray();  //业务上报H5首页加载时间数据的缓存数据
    /**
     * Only ever appended through, so it equals loadProcessArray.length().
     */
    private int index = 0;  //业务上报H5首页加载时间数据的进度游标
    private String firstUrl = "";  //第一次加载的地址

    private TextView mTextView;
    private TextView mExtraTextView;
    private Button mRefreshButton;
    private View mErrorBackground;
    private View mNetWorkErrorTips;
    private String textStr;  //服务异常的提示文案
    private String disconnectNetworkStr;//没有网络的提示文案
    /**
     * True after a fresh onCreate and false after restoration. The service-connected callback
     * sends AS_CREATE at most once and then clears it.
     */
    private boolean mNeedNotifyCreated = false;
    private String pt = "";  //caller渠道类型
    /**
     * Reset by initData to 0 when the intent lacks "ChannelID". Together with pt it picks the
     * back-key behaviour in dispatchKeyEvent.
     */
    private int channelId = -1;  //caller频道ID

    /**
     * Chooses between AS_FINISH_BACK (true) and AS_FINISH (false) in finish.
     * FinishActivityReceiver sets it to false before finishing.
     */
    public void setFinishNeedPopback(boolean popback) {
        mNeedPopBack = popback;
    }
    public boolean mNeedPopBack = true;

    /**
     * The call order matters. bindMainProcess creates the bridge that loadWebView registers, and
     * initData fills mUrl and the cookie that initUI needs. chcekNetWorkError runs after the load
     * has started, so its error panel is queued behind the spinner message.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TvLog.i(TAG, "onCreate");
        // Read by initData to work out the launch cost, so it must be set first.
        onCreateTime = System.currentTimeMillis();
        mContext = this;
        mNeedNotifyCreated = true;
        if (savedInstanceState != null) {
            TvLog.i(TAG, "onCreate isRestart");
            // A restored activity does not announce creation again. It reuses the unique key saved
            // in its state instead.
            mNeedNotifyCreated = false;
            isRestart = true;
            setUkey(savedInstanceState.getString("action_unique_key", ""));
        }
        bindMainProcess();
        initData(isRestart);
        initUI();
        loadWebView();
        chcekNetWorkError();
        // Random per instance. finish later uses it to remove the path registered here.
        frameKey = UUID.randomUUID().toString();
        AppToolsProxy.getInstance().addPathForOtherProcess(getBaseContext(), frameKey, "H5BrowserActivity", null, null);
        sendBroadcast(new Intent(ACTION_OPERATION_IGNORE_STOP));
        mFinishActivityReceiver = new FinishActivityReceiver();
        // The receiver acts only on intents explicitly addressed to this app's package.
        registerReceiver(mFinishActivityReceiver,new IntentFilter("com.lanvenex.video.framemgr.action.CLEAR_STACK"));
    }

    @Override
    protected void onRestart() {
         super.onRestart();
         sendBroadcast(new Intent(H5_RESTART_ACTION));
    }

    /**
     * Binds the bridge's services and installs a callback. The callback dispatches AS_CREATE with
     * the key and task id the first time a connection succeeds after a fresh create. Later
     * reconnections find mNeedNotifyCreated false and only log.
     */
    private void bindMainProcess() {
        mH5TVPAIProxyJSInterface = new H5TVAPIProxyJSInterface(this);
        mH5TVPAIProxyJSInterface.bindServices();
        mH5TVPAIProxyJSInterface.setH5ServiceConnectedCallback(new H5ServiceConnectedCallback() {
            @Override
            public void disConnected() {
                TvLog.i(TAG, "disConnected");
            }

            @Override
            public void connected() {
                TvLog.i(TAG, "connected");
                if (mNeedNotifyCreated) {
                    mH5TVPAIProxyJSInterface.disPatchActivityStatus(getUkey(), ActivityState.AS_CREATE.ordinal(), getTaskId());
                    mNeedNotifyCreated = false;
                }
            }
        });
    }

    /**
     * Copies the launch extras into fields. Example: a "cst" of 1000 with onCreateTime 1250 gives
     * a luanchActivityCost of 250 ms. The cost is skipped when cst is 0 or on restart, because the
     * intent, and so cst, still belong to the first launch.
     */
    private void initData(boolean isRestart) {
        Intent intent = getIntent();
        if (intent != null) {
            mCommonCookie = intent.getStringExtra("cook");
            pt = intent.getStringExtra("PT");  //caller渠道类型
            mUrl = intent.getStringExtra("action");
            isWebProcessPreload = intent.getBooleanExtra("isWebProcessPreload", false);
            channelId = intent.getIntExtra("ChannelID", 0);
            luanchActivityTime = intent.getLongExtra("cst", 0);

            currentUrl = mUrl;
            // Provisional value. onPageLoadStarted replaces it with the URL actually started
            // during the first load.
            firstUrl = mUrl;
            if (luanchActivityTime != 0 && !isRestart) {
               luanchActivityCost = onCreateTime - luanchActivityTime;
            }
            TvLog.i(TAG, " initData mUrl: " + mUrl +
                    ", luanchActivityCost : " + luanchActivityCost + ", isWebProcessPreload : " + isWebProcessPreload);
            /*渠道230、240标记使用vip默认支付方式*/
            if (mUrl != null && (mUrl.indexOf("&from=230") != -1 || mUrl.indexOf("&from=240") != -1)) {
                H5Utils.setIsVipDefPay(true);
            }
        }
    }

    /**
     * Inflates the layout by resource name and queues SHOW_LOADING, so the spinner appears on the
     * next handler turn. It then adds a new web view at full size and sets the launch cookie for
     * mUrl. The elapsed time becomes initUICost.
     */
    private void initUI() {
        TvLog.i(TAG, "initUI start");
        long initUIStartTime = System.currentTimeMillis();
        setContentView(AppToolsProxy.getInstance().getLayoutResIDByName(this, "layout_charge_activity"));
        mLoadingProgressBar = findViewById(AppToolsProxy.getInstance().getIdResIDByName(this, "base_preparing_progress_bar"));
        mWebViewContainer = (FrameLayout) findViewById(AppToolsProxy.getInstance().getIdResIDByName(this, "webview_container"));
        showProgressbarAndBackground();
        mTvWebview = new TvWebview(this);
        if (mTvWebview != null) {
            // removeAllViews clears every child of that parent, not just the web view.
            ViewGroup parent = (ViewGroup) mTvWebview.getParent();
            if (parent != null) {
                TvLog.i(TAG, "initUI parent != nully");
                parent.removeAllViews();
            }
        }
        if (mTvWebview != null) {
            mWebViewContainer.addView(mTvWebview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mTvWebview.setCookie(mUrl, mCommonCookie, this);
        }
        initUICost = System.currentTimeMillis() - initUIStartTime;
        TvLog.i(TAG, "initUI cost : " + initUICost);
    }

    /**
     * Builds the error panel lazily, on the first SHOW_ERROR only. The null check on
     * mNetWorkErrorTips keeps the ViewStub from being inflated twice, which a ViewStub does not
     * allow. Both message strings are cached here for UIHandler.
     */
    private void initErrorView() {
        TvLog.i(TAG, "initErrorView");
        if (mNetWorkErrorTips == null) {
            StatisticUtil.initTVErrorTips(getApplicationContext());
            ViewStub mErrorContainer = (ViewStub) findViewById(AppToolsProxy.getInstance().getIdResIDByName(this, "viewstub_network_error_tips"));
            View errorView = mErrorContainer.inflate();
            mNetWorkErrorTips = errorView.findViewById(AppToolsProxy.getInstance().getIdResIDByName(this, "base_networkerrotips"));
            mTextView = (TextView) errorView.findViewById(AppToolsProxy.getInstance().getIdResIDByName(this, "base_error_text"));
            mExtraTextView = (TextView) errorView.findViewById(AppToolsProxy.getInstance().getIdResIDByName(this, "base_error_extra_text"));
            textStr = getResources().getString(AppToolsProxy.getInstance().getStringResIDByName(this, "video_player_error_server_receiver_comm"));
            disconnectNetworkStr = getResources().getString(AppToolsProxy.getInstance().getStringResIDByName(this, "video_player_error_network_disconnected_comm"));
            mRefreshButton = (Button) errorView.findViewById(AppToolsProxy.getInstance().getIdResIDByName(this, "base_btn_refresh"));
            mErrorBackground = findViewById(AppToolsProxy.getInstance().getIdResIDByName(this, "base_background"));
            mErrorBackground.setBackgroundColor(getResources().getColor(AppToolsProxy.getInstance().getColorResIDByName(this, "webview_bg")));
        }
    }

    /**
     * Resumes web view timers and registers the bridge as "TVAPI" before loadUrl so the first page
     * can reach it. It also routes callbacks to this activity. The start time is taken after
     * loadUrl returns.
     */
    private void loadWebView() {
        TvLog.i(TAG, "loadWebView start");
        if (mTvWebview != null) {
            mTvWebview.resumeTimers();
            mTvWebview.addJavascriptInterface(mH5TVPAIProxyJSInterface, "TVAPI");
            mTvWebview.setUIClient(this);
            TvLog.i(TAG, "loadWebView, loadUrl");
            mTvWebview.loadUrl(mUrl);
            loadWebviewStartTime = System.currentTimeMillis();
            TvLog.i(TAG, "loadWebView, mUrl: " + mUrl);
        }
    }

    /**
     * Checked once, synchronously. With no network it queues SHOW_ERROR with arg1 left at 0, so
     * the panel can appear while the load is still going.
     */
    private void chcekNetWorkError() {
        if (!H5Utils.isNetworkAvailable(this)) {
            Message msg = mUIHandler.obtainMessage();
            msg.what = SHOW_ERROR;
            mUIHandler.sendMessage(msg);
        }
    }

    @Override
    public void onPageLoadStarted(String url) {
        // Only the first page load is timed. Example: loadWebviewStartTime 2000 and a first start
        // at 2120 give a connect cost of 120 ms. firstUrl follows every start seen until the first
        // finish or error, so after redirects it holds the last URL started.
        if (isFirstLoad) {
            if (pageLoadStartTime == 0) {
                pageLoadStartTime = System.currentTimeMillis();
            }
            if (loadWebviewConnectCost == 0 && loadWebviewStartTime != 0) {
                loadWebviewConnectCost = System.currentTimeMillis() - loadWebviewStartTime;
                TvLog.i(TAG, "onPageLoadStarted loadWebviewConnectCost : " + loadWebviewConnectCost);
            }
            firstUrl = url;
        }
    }

    @Override
    public void onPageLoadFinished(String url) {
        // Drops any spinner still queued, so a late SHOW_LOADING cannot cover a loaded page.
        mUIHandler.removeMessages(SHOW_LOADING);
        TvLog.i(TAG, "onPageLoadFinished url : " + url);
        hasLoadFinished = true;  //标记网页加载结束状态
        hideLoadingProgress();
        if (isFirstLoad) {
            // The pageLoadFinishTime guard keeps a timestamp already written by onReceivedError.
            if (pageLoadFinishTime == 0) {
                pageLoadFinishTime = System.currentTimeMillis();
                retCode = 200;  //网页加载成功
                isFirstLoad = false;
            }
        }
        if (mTvWebview != null) {
            if (Build.VERSION.SDK_INT <= 17) {
                /*读取按键兼容模式，缺省为2*/
                mWebVerKey = AppToolsProxy.getInstance().getIntegerForKey("webkeyFlag", 2);
            }
            // On SDK above 17 the level stays 0, so nothing is injected.
            if (mWebVerKey != 0) {
                mTvWebview.loadUrl("javascript:" + initJSInject());
            }
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        // Hides the spinner when progress reaches 100, even before onPageLoadFinished.
        if (progress >= 100) {
            hideLoadingProgress();
        }
    }

    /**
     * Returns false so the web view loads every URL itself. During the first load it records the
     * gap between the page start and the first override. Example: a start at 3000 and an override
     * at 3400 give 400 ms.
     */
    @Override
    public boolean overrideUrlLoading(String url) {
        overrideUrlLoadStartTime = System.currentTimeMillis();
        if (isFirstLoad && overrideUrlLoadingCost == 0 && pageLoadStartTime !=0) {
            overrideUrlLoadingCost = overrideUrlLoadStartTime - pageLoadStartTime;
            TvLog.i(TAG, "overrideUrlLoading overrideUrlLoadingCost : " + overrideUrlLoadingCost);
        }
        return false;
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        // A first-load error sets the finish time equal to the start time, so pageLoadFinishCost
        // is reported as 0, and retCode carries the error code.
        if (isFirstLoad) {
            pageLoadFinishTime = pageLoadStartTime; /*出错则记录出错的开始时间作为结束时间*/
            retCode = errorCode;  //网页加载失败，记录错误码
            isFirstLoad = false;
        }
        Message msg = mUIHandler.obtainMessage();
        msg.what = SHOW_ERROR;
        // The error code goes to UIHandler, where it appears in the panel title.
        msg.arg1 = errorCode;
        mUIHandler.sendMessage(msg);
    }

    /**
     * 业务需求：
     * 1、上报H5各个阶段耗时和错误码
     * 2、上报SAAS系统H5首屏渲染时间
     */
    private void reportLoadFinish() {
        if (mTvWebview != null) {
            if (pageLoadStartTime != 0) {
                if (pageLoadFinishTime != 0) {
                    pageLoadFinishCost = pageLoadFinishTime - pageLoadStartTime;
                }
                if (firstSceenLoadTime != 0) {
                    firstSceenLoadCost = firstSceenLoadTime - pageLoadStartTime;
                }
            }
            // The page-reported step records are sent as one JSON array string.
            String strLoadProcess = loadProcessArray.toString();
            mH5TVPAIProxyJSInterface.onPageLoadFinish(firstUrl, retCode, luanchActivityCost, initUICost,
                    loadWebviewConnectCost, overrideUrlLoadingCost, pageLoadFinishCost, firstSceenLoadCost, strLoadProcess, isFromSonicCache, isWebProcessPreload);
            TvLog.i(TAG, "reportLoadFinish firstUrl : " + firstUrl + ", retCode :" + retCode + ", isFromSonicCache : " + isFromSonicCache +
                    ", luanchActivityCost :" + luanchActivityCost + ", initUICost :" + initUICost + ", loadWebviewConnectCost : " + loadWebviewConnectCost +
                    ", overrideUrlLoadingCost :" + overrideUrlLoadingCost + ", pageFinishCost : " + pageLoadFinishCost +  ", firstSceenLoadCost : " + firstSceenLoadCost + ", qrencodeLoadFinishCost : " + strLoadProcess);
        }
    }

    /**
     * 网页未加载完成时退出，上报H5各个阶段耗时
     */
    private void reportLoadCancle() {
        // Used when the activity is destroyed before any page finished. Only the stages up to the
        // URL override are reported, keyed by mUrl instead of firstUrl.
        mH5TVPAIProxyJSInterface.onPageLoadCancle(mUrl, luanchActivityCost, initUICost,
                loadWebviewConnectCost, overrideUrlLoadingCost);
        TvLog.i(TAG, "reportLoadCancle, mUrl : " + mUrl  + ", luanchActivityCost :" + luanchActivityCost +
                ", initUICost :" + initUICost + ", loadWebviewConnectCost :" + loadWebviewConnectCost +
                ", overrideUrlLoadingCost : " + overrideUrlLoadingCost);
    }

    /**
     * Hides the spinner on the next handler turn and cancels any pending show.
     */
    private void hideProgressbarAndBackground() {
        mUIHandler.removeMessages(SHOW_LOADING);
        mUIHandler.sendEmptyMessage(HIDE_LOADING);
    }

    /**
     * Cancels a pending show and hides 300 ms later. A show posted after this call still runs
     * before the delayed hide.
     */
    private void delayHideProgressbarAndBackground() {
        mUIHandler.removeMessages(SHOW_LOADING);
        mUIHandler.sendEmptyMessageDelayed(HIDE_LOADING, DELAY_INTERVAL);
    }

    /**
     * Goes through the handler, so callers on bridge threads do not touch views directly.
     */
    private void showProgressbarAndBackground() {
        mUIHandler.sendEmptyMessage(SHOW_LOADING);
    }

    /**
     * Builds a script that appends a script tag loading the key-compatibility script, with
     * mWebVerKey as its query value. It needs document.body to exist, which is why it runs after
     * the page finishes.
     */
    private String initJSInject() {
        String js = "var script = document.createElement(\"script\");";
        js += "script.type = \"text/javascript\";";
        js += "script.src = \"https://static.example/kt/apk/js/keydown_compatible.js?v=" + mWebVerKey + "\";";
        js += "document.body.appendChild(script);";
        return js;
    }


    /**
     * Callable from any thread. The work is posted to the UI thread, where the web view is used.
     * It calls the page function named by H5JsapiKey.getTvskeyValue() with a success message
     * holding "tvskey" inside single quotes. A null value does nothing.
     */
    public void loadTvsekyJs(final String value) {
        if (null != value) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("tvskey", value);
                    if (mTvWebview != null) {
                        mTvWebview.loadUrl("javascript:"
                                + H5JsapiKey.getTvskeyValue() + "('"
                                + H5Utils.getJSAPIReturnMsg(0, "getTvskeyValue success", map) + "')");
                    }
                }
            });
        }
    }

    /**
     * jsapi 通知js的api参数
     */
    private String getJSAPIParameter(int cmd, int code, String msg) {
        JSONObject object = new JSONObject();
        String para = "";
        try {
            object.putOpt("cmd", cmd);
            if (code >= cmd * 1000) {
                object.putOpt("code", code);
            } else {
                object.putOpt("code", cmd * 1000 + code);
            }
            object.putOpt("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        para += ("'" + object.toString() + "'");
        TvLog.i(TAG, "getJSAPIParameter,value:" + para);
        return para;
    }

    /**
     * Back keys are checked first for one fixed channel. Escape key-ups go to web history. Other
     * keys may be translated for the page, then trigger the screensaver reset and go to the normal
     * dispatch unless AppToolsProxy says not to.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        boolean retValue;
        TvLog.i(TAG, "dispatchKeyEvent action : " + event.getAction() + ", keyCode : " + event.getKeyCode() + ", mWebVerKey : " + mWebVerKey);
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Applies to both down and up back events. After finish() the event still continues
            // through the rest of the method.
            if (TextUtils.equals(pt, "SNMBOX") && channelId == 13062) { //盒签页面，点击返回按钮，关闭页面
                TvLog.i(TAG, "finish by myself");
                finish();
            }
        }
        // Only key-ups take this branch. An Escape key-down falls to the general path below.
        if (KeyEvent.KEYCODE_ESCAPE == event.getKeyCode() && action == KeyEvent.ACTION_UP) {
            if (mTvWebview != null && mTvWebview.canGoBack()) {
                TvLog.i(TAG, "dispatchKeyEvent KEYCODE_ESCAPE WebView goBack");
                mTvWebview.goBack();
            } else {
                onBackPressed();
            }
            retValue = true;
        } else {
            // Translation happens only at a nonzero compatibility level. Keys without a mapping
            // keep webKeyCode at -1 and are not sent to the page.
            if (mWebVerKey != 0) {
                int webKeyCode = -1;
                TvLog.e(TAG, "WebView, dispatchKeyEvent: keyCode=" + keyCode + ", action=" + action);
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        webKeyCode = WEB_KEYCODE_UP;
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        webKeyCode = WEB_KEYCODE_DOWN;
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        webKeyCode = WEB_KEYCODE_LEFT;
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        webKeyCode = WEB_KEYCODE_RIGHT;
                        break;
                    case KeyEvent.KEYCODE_DPAD_CENTER://23
                    case KeyEvent.KEYCODE_ENTER://66
                        // OK and Enter are forwarded only at level 2. At level 1 they pass through
                        // to normal dispatch.
                        if (mWebVerKey == 2) {
                            webKeyCode = WEB_KEYCODE_ENTER;
                        }
                        break;
                    default:
                        break;
                }

                if (mTvWebview != null && webKeyCode != -1) {
                    if (action == KeyEvent.ACTION_UP) {
                        mTvWebview.loadUrl("javascript:" + "tvOnKeyUp(" + webKeyCode + ")");
                    } else if (action == KeyEvent.ACTION_DOWN) {
                        mTvWebview.loadUrl("javascript:" + "tvOnKeyDown(" + webKeyCode + ")");
                    }
                    // Levels 1 and 2 consume the key after sending it to the page. Any other
                    // nonzero level sends it and also lets the activity handle it.
                    if (mWebVerKey == 1 || mWebVerKey == 2) {
                        return true;
                    }
                }
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                sendBroadcast(new Intent(SS_RESET_ACTION));
            }
            // For keys AppToolsProxy lists this way, false is returned without dispatching to the
            // view tree.
            if (AppToolsProxy.getInstance().isNoShieldKey(event.getKeyCode())) {
                TvLog.i(TAG, "dispatchKeyEvent isNoShieldKey ");
                retValue = false;
            } else {
                retValue = super.dispatchKeyEvent(event);
            }
        }
        return retValue;
    }

    /**
     * Reached only for back events that dispatchKeyEvent passed to super. The page's own back
     * handling takes priority, then web history once a page has finished, then the default back
     * behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        TvLog.i(TAG, "onKeyDown keyCode : " + keyCode);
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (backPressToWeb && backPressNumber <= 2 && mTvWebview != null) {
                // Sends cmd 7 with code 7001 to the page. backPressNumber counts each forward, and
                // cancelDenotify resets it.
                mTvWebview.loadUrl("javascript:" + "TVAPI.denotify("
                          + getJSAPIParameter(TVAPI_CMD_BACK_PRESSED, 7001, "onKeyDown BackPressToWeb") + ")");
                backPressNumber++;
                return true;
            }  else if (mTvWebview != null && mTvWebview.canGoBack() && hasLoadFinished) {
                TvLog.i(TAG, "onKeyDown WebView goBack");
                mTvWebview.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 触摸按下或抬起时转为确认键事件分发
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int ev = event.getAction();
        boolean flag;
        switch (ev) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                KeyEvent keyEvent = new KeyEvent(ev == MotionEvent.ACTION_UP ? KeyEvent.ACTION_UP : KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
                flag = super.dispatchKeyEvent(keyEvent);
                break;
            default:
                flag = super.onTouchEvent(event);
                break;
        }
        return flag;
    }

    @Override
    protected void onStop() {
        // The state is reported before super.onStop.
        mH5TVPAIProxyJSInterface.disPatchActivityStatus(getUkey(), ActivityState.AS_STOP.ordinal(), this.getTaskId());
        super.onStop();
    }

    /**
     * Sends AS_FINISH, then exactly one load report, chosen by hasLoadFinished. It then unbinds
     * the services, unregisters the receivers that were created and detaches the web view.
     * Clearing the handler last drops any queued message or reveal runnable.
     */
    @Override
    protected void onDestroy() {
        TvLog.i(TAG, "onDestroy");
        mH5TVPAIProxyJSInterface.disPatchActivityStatus(getUkey(), ActivityState.AS_FINISH.ordinal(), this.getTaskId());
        if (hasLoadFinished) {
            reportLoadFinish();
        }
        if (!hasLoadFinished) {
            reportLoadCancle();
        }
        mH5TVPAIProxyJSInterface.unBindServices();
        if (mWebBaseBroadcastReceive != null) {
            unregisterReceiver(mWebBaseBroadcastReceive);
            mWebBaseBroadcastReceive = null;
        }

        if (mVoiceDeviceConnectedReceiver != null) {
            unregisterReceiver(mVoiceDeviceConnectedReceiver);
            mVoiceDeviceConnectedReceiver = null;
        }
        if (mFinishActivityReceiver != null) {
            unregisterReceiver(mFinishActivityReceiver);
            mFinishActivityReceiver = null;
        }
        if (mTvWebview != null) {
            mWebViewContainer.removeView(mTvWebview);
        }
        mUIHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void finish() {
        TvLog.i(TAG, "finish");
        // AS_FINISH_BACK is the default. AS_FINISH is used after setFinishNeedPopback(false).
        if (mNeedPopBack) {
            mH5TVPAIProxyJSInterface.disPatchActivityStatus(getUkey(), ActivityState.AS_FINISH_BACK.ordinal(), this.getTaskId());
        } else {
            mH5TVPAIProxyJSInterface.disPatchActivityStatus(getUkey(), ActivityState.AS_FINISH.ordinal(), this.getTaskId());
        }
        AppToolsProxy.getInstance().removePathForOtherProcess(getBaseContext(), frameKey);
        // The result is built on the launch intent, or on a new one if it is missing. H5Utils adds
        // its pending results to it and then clears them.
        Intent intent = getIntent();
        if (intent == null) {
            TvLog.i(TAG, "finish:getIntent=null");
            intent = new Intent();
        }
        H5Utils.addIntentResult(intent);
        setResult(RESULT_OK, intent);
        H5Utils.clearIntentResult();
        super.finish();
        // Ends the current process right after the activity finishes.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Used by CLOSE_PAGE after finish().
     */
    private void removeWebview() {
        TvLog.i(TAG, "removeWebview");
        if (mTvWebview != null) {
            mTvWebview.destroy();
        }
    }

    /**
     * Hides the error panel and reloads. The web view, hidden by SHOW_ERROR, is revealed 200 ms
     * later. Any earlier reveal is removed first, so repeated refreshes keep only one pending.
     */
    public void reLoad() {
        TvLog.i(TAG, "reLoad");
        if (mTvWebview != null) {
            hideNetWorkErrorTips();
            mTvWebview.reload();
            mUIHandler.removeCallbacks(mReloadVisibleRunnable);
            mUIHandler.postDelayed(mReloadVisibleRunnable, 200);
            showLoadingProgress();
        }
    }
    private Runnable mReloadVisibleRunnable = new Runnable() {
        @Override
        public void run() {
            if (mTvWebview != null) {
                mTvWebview.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Runs on the UI thread, either from handler messages or from reLoad.
     */
    private void showLoadingProgress() {
        TvLog.i(TAG, "showLoadingProgress");
        if (mLoadingProgressBar != null) {
            mLoadingProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadingProgress() {
        TvLog.i(TAG, "hideLoadingProgress");
        if (mLoadingProgressBar != null) {
            mLoadingProgressBar.setVisibility(View.INVISIBLE);
        }
        // Also cancels a queued SHOW_LOADING, so a spinner requested earlier cannot reappear after
        // this hide.
        mUIHandler.removeMessages(SHOW_LOADING);
    }

    /**
     * The extra line is forced visible only when the network is unavailable. Focus moves to the
     * refresh button so a remote can press it right away. A new click listener replaces the old
     * one on each call.
     */
    private void showNetWorkErrorTips(boolean isNetworkAvailable) {
        if (mNetWorkErrorTips != null) {
            mNetWorkErrorTips.setVisibility(View.VISIBLE);
        }
        if (mTextView != null) {
            mTextView.setVisibility(View.VISIBLE);
        }
        if (!isNetworkAvailable && mExtraTextView != null) {
            mExtraTextView.setVisibility(View.VISIBLE);
        }
        if (mRefreshButton != null) {
            mRefreshButton.setVisibility(View.VISIBLE);
            mRefreshButton.requestFocus();
            mRefreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reLoad();
                }
            });
        }
        if (mErrorBackground != null) {
            mErrorBackground.setVisibility(View.VISIBLE);
        }
    }

    private void hideNetWorkErrorTips() {
        TvLog.i(TAG, "hideNetWorkErrorTips");
        if (mNetWorkErrorTips != null) {
            mNetWorkErrorTips.setVisibility(View.GONE);
        }
        if (mTextView != null) {
            mTextView.setVisibility(View.GONE);
        }
        if (mExtraTextView != null) {
            mExtraTextView.setVisibility(View.GONE);
        }
        if (mRefreshButton != null) {
            mRefreshButton.setVisibility(View.GONE);
        }
        if (mErrorBackground != null) {
            // The background is made INVISIBLE rather than GONE, so it keeps its layout space.
            mErrorBackground.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called from bridge threads. It returns the field as it stands when the method returns.
     * runOnUiThread runs the read immediately only when already on the UI thread; otherwise the
     * field is updated later.
     */
    private String getCurrentUrl() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTvWebview != null) {
                    currentUrl = mTvWebview.getUrl();
                }
            }
        });
        return currentUrl;
    }

    /**
     * Any Throwable from the default search handling is logged, and false is returned.
     */
    @Override
    public boolean onSearchRequested() {
        TvLog.i(TAG, "onSearchRequested");
        boolean flag = false;
        try {
            flag = super.onSearchRequested();
        }  catch (Throwable e) {
            TvLog.e(TAG, e.getMessage());
        }
        return flag;
    }

    /**
     * Before touching views, it checks that the activity has not been collected.
     */
    private class UIHandler extends Handler {
        private WeakReference<H5BrowserActivity> mActivity = null;

        public UIHandler(H5BrowserActivity activity) {
            mActivity = new WeakReference<H5BrowserActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            H5BrowserActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case SHOW_LOADING:
                        activity.showLoadingProgress();
                        break;
                    case HIDE_LOADING:
                        activity.hideLoadingProgress();
                        break;
                    // Builds the error panel if needed, hides the spinner, cancels a pending
                    // reveal and hides the web view. Then it picks the text by network state.
                    case SHOW_ERROR:
                        activity.initErrorView();
                        activity.hideLoadingProgress();
                        activity.mUIHandler.removeCallbacks(activity.mReloadVisibleRunnable);
                        if (activity.mTvWebview != null) {
                            activity.mTvWebview.setVisibility(View.INVISIBLE);
                        }
                        String errTip = "";
                        int errorCode = msg.arg1;
                        // With a network, StatisticUtil supplies a title and an extra tip for the
                        // error type and code. If it has none, the cached server-error text is
                        // used. Either way the title gets "(type,code)" appended, so code -2 ends
                        // in ",-2)".
                        if (H5Utils.isNetworkAvailable(activity)) {
                            String errTitle = "";
                            int errType = StatisticUtil.getWebViewErrType(2000);
                            String[] tipData = StatisticUtil.getErrorTips(errType, errorCode);
                            if (tipData != null) {
                                errTitle = tipData[0];
                                errTip = tipData[1];
                            } else {
                                errTitle = activity.textStr;
                            }
                            errTitle = errTitle + "(" + errType + "," + errorCode + ")";
                            activity.mTextView.setText(errTitle);
                            if (!TextUtils.isEmpty(errTip)) {
                                activity.mExtraTextView.setText(errTip);
                                activity.mExtraTextView.setVisibility(View.VISIBLE);
                            } else {
                                activity.mExtraTextView.setVisibility(View.GONE);
                            }
                            activity.showNetWorkErrorTips(true);
                        } else {
                            // Without a network, only the disconnect text is set.
                            activity.mTextView.setText(activity.disconnectNetworkStr);
                            activity.showNetWorkErrorTips(false);
                        }
                        break;
                    case CLOSE_PAGE:
                        // The web view is destroyed after finish() returns.
                        activity.finish();
                        activity.removeWebview();
                        break;
                    case CLOSE_ACTIVITY:
                        activity.finish();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public class H5TVAPIProxyJSInterface extends H5TVAPIClinetProxy implements H5TVAPINonCommJsInterface {
        public H5TVAPIProxyJSInterface(Activity context) {
            super(context);
        }

        @Override
        @JavascriptInterface
        public String openProjection(final String func) {
            TvLog.i(TAG, "jsapi openProjection json : " + func);
            if (mContext != null) {
                Intent intent = new Intent();
                intent.setPackage(mContext.getPackageName());
                intent.setAction(H5_OPEN_PROJECTION_BRODCAST_ACTION);
                mContext.sendBroadcast(intent);
            }
            HashMap<String, Object> map = new HashMap<String, Object>();
            return H5Utils.getJSAPIReturnMsg(0, "openProjection call", map);
        }

        @Override
        @JavascriptInterface
        public String onLoadProcess(String jsonObject) {
            // This log line calls getCurrentUrl, which posts a URL read before the check below.
            TvLog.i(TAG, "jsapi onLoadProcess json : " + jsonObject + ", currentUrl : " + getCurrentUrl() + ", firstUrl : " + firstUrl);
            HashMap<String, Object> map = new HashMap<String, Object>();
            // Steps are recorded only while the shown URL equals the first loaded URL. Reports
            // from other pages are acknowledged and ignored.
            if (!firstUrl.equals(getCurrentUrl() )) {
                return H5Utils.getJSAPIReturnMsg(0, "onLoadProcess call", map);
            }
            try {
                JSONObject data = new JSONObject(jsonObject);
                long currentTime = System.currentTimeMillis();
                // A missing "step" throws JSONException. The step is then dropped, and success is
                // still returned.
                int step = data.getInt("step");
                // Each step is stored once. Example: reports for steps 1, 3 and 1 leave two
                // entries, and the second step 1 is ignored.
                for (int i = 0; i < loadProcessArray.length(); i++) {
                    int loadStep =  loadProcessArray.getJSONObject(i).getInt("step");
                    if (loadStep == step) {
                        return H5Utils.getJSAPIReturnMsg(0, "onLoadProcess call", map);
                    }
                }
                data.put("Ctime", System.currentTimeMillis());
                loadProcessArray.put(index++, data);
                // Step 1 during the first load sets the first-screen time, taken before the
                // duplicate scan. Step 3 hides the spinner after the usual delay.
                if (step == 1 && isFirstLoad) {
                    firstSceenLoadTime = currentTime;
                } else if (step == 3){
                    delayHideProgressbarAndBackground();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return H5Utils.getJSAPIReturnMsg(0, "onLoadProcess call", map);
        }

        @Override
        @JavascriptInterface
        public String screenCap(final String func) {
            TvLog.i(TAG, "jsapi screenCap json : " + func);
            H5Utils.startScreenCap(H5BrowserActivity.this);
            HashMap<String, Object> map = new HashMap<String, Object>();
            return H5Utils.getJSAPIReturnMsg(0, "screenCap call", map);
        }

        @Override
        @JavascriptInterface
        public String showToast(final String func) {
            TvLog.i(TAG, "jsapi showToast json : " + func);
            try {
                JSONObject data = new JSONObject(func);
                final String txt = data.getString("txt");
                if (!TextUtils.isEmpty(txt)) {
                    AppToolsProxy.getInstance().showToast(H5BrowserActivity.this, txt, Toast.LENGTH_SHORT);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HashMap<String, Object> map = new HashMap<String, Object>();
            return H5Utils.getJSAPIReturnMsg(0, "showToast call", map);
        }

        @Override
        @JavascriptInterface
        public String hideLoading(final String func) {
            TvLog.i(TAG, "jsapi hideLoading json : " + func);
            delayHideProgressbarAndBackground();
            HashMap<String, Object> map = new HashMap<String, Object>();
            return H5Utils.getJSAPIReturnMsg(0, "hideLoading call", map);
        }

        @Override
        @JavascriptInterface
        public String showLoading(final String func) {
            TvLog.i(TAG, "jsapi showLoading json : " + func);
            showProgressbarAndBackground();
            HashMap<String, Object> map = new HashMap<String, Object>();
            return H5Utils.getJSAPIReturnMsg(0, "showLoading call", map);
        }

        @Override
        @JavascriptInterface
        public String closePage(final String func) {
            TvLog.i(TAG, "jsapi closePage json : " + func);
            if (!TextUtils.isEmpty(func)) {
                try {
                    JSONObject data = new JSONObject(func);
                    int isreopen = data.optInt("acctbanreopen");
                    if (isreopen == 1) {
                        H5Utils.setIsAcctBanReopen(true);
                    }
                    TvLog.i(TAG, "closePage isreopen=" + isreopen);
                } catch (JSONException e) {
                    TvLog.e(TAG, "closePage E=" + e.getMessage());
                }
            }

            //设置closePage状态
            H5Utils.setIsClosePage(true);
            // The handler finishes the activity and then destroys the web view.
            mUIHandler.sendEmptyMessage(CLOSE_PAGE);
            HashMap<String, Object> map = new HashMap<String, Object>();
            return H5Utils.getJSAPIReturnMsg(0, "closePage call", map);
        }

        @Override
        @JavascriptInterface
        public String closeActivity(final String func) {
            TvLog.i(TAG, "jsapi closeActivity json : " + func);
            mUIHandler.sendEmptyMessage(CLOSE_ACTIVITY);
            HashMap<String, Object> map = new HashMap<String, Object>();
            return H5Utils.getJSAPIReturnMsg(0, "closeActivity call", map);
        }

        @Override
        @JavascriptInterface
        public String startProjectionConnect(final String func) {
            TvLog.i(TAG, "jsapi startProjectionConnect json : " + func);
            HashMap<String, Object> map = new HashMap<String, Object>();
            try {
                JSONObject data = new JSONObject(func);
                boolean isNotify = data.getBoolean("isNotify");
                if (isNotify) {
                    map.put("updateMember", "1");
                    if (mWebBaseBroadcastReceive == null) {
                        mWebBaseBroadcastReceive = new WebRefreshBroadcastReceiver();
                        registerReceiver(mWebBaseBroadcastReceive, new IntentFilter("projection_add_member"));
                    }
                } else {
                    map.put("updateMember", "0");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return H5Utils.getJSAPIReturnMsg(0, "startProjectionConnect call", map);
        }

        @Override
        @JavascriptInterface
        public String registerDenotify(final String func) {
            TvLog.i(TAG, "jsapi registerDenotify json : " + func);
            HashMap<String, Object> map = new HashMap<String, Object>();
            int cmd = 0;
            try {
                JSONObject data = new JSONObject(func);
                cmd = data.optInt("cmd");
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (cmd) {
                case TVAPI_CMD_VOICE_CONNECTED:
                    if (mVoiceDeviceConnectedReceiver == null) {
                        mVoiceDeviceConnectedReceiver = new VoiceDeviceConnectedReceiver();
                        registerReceiver(mVoiceDeviceConnectedReceiver, new IntentFilter("com.tencent.video.voice.DEVICE_CONNECTED"));
                    }
                    break;
                case TVAPI_CMD_BACK_PRESSED:
                    backPressToWeb = true;
                    break;
                default:
                    break;
            }
            return H5Utils.getJSAPIReturnMsg(0, "success", map);
        }

        @Override
        @JavascriptInterface
        public String cancelDenotify(final String func) {
            TvLog.i(TAG, "jsapi cancelDenotify json : " + func);
            HashMap<String, Object> map = new HashMap<String, Object>();
            int cmd = 0;
            try {
                JSONObject data = new JSONObject(func);
                cmd = data.optInt("cmd");
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (cmd) {
                case TVAPI_CMD_BACK_PRESSED:
                    backPressToWeb = false;
                    backPressNumber = 0;
                    break;
                default:
                    break;
            }
            return H5Utils.getJSAPIReturnMsg(0, "success", map);
        }

     }

    /**
     * Registered by startProjectionConnect. It acts only on intents addressed to this app's
     * package, and tells the page cmd 5 with code 5001.
     */
    private class WebRefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.isEmpty(intent.getPackage()) && intent.getPackage().equals(context.getPackageName())) {
                String action = intent.getAction();
                TvLog.i(TAG, "WebBaseBroadcastReceiver action");
                if (TextUtils.equals("projection_add_member", action)) {
                    if (mTvWebview != null) {
                        mTvWebview.loadUrl("javascript:" + "TVAPI.denotify("
                                + getJSAPIParameter(5, 1, "update member") + ")");
                    }
                }
            }
        }
    }
    /**
     * Finishes without the pop-back state, so AS_FINISH is dispatched instead of AS_FINISH_BACK.
     */
    private class FinishActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.isEmpty(intent.getPackage()) && intent.getPackage().equals(context.getPackageName())) {
                String action = intent.getAction();
                TvLog.i(TAG, "finishActivityReceiver action： " + action);
                if (TextUtils.equals("com.lanvenex.video.framemgr.action.CLEAR_STACK", action)) {
                    H5BrowserActivity.this.setFinishNeedPopback(false);
                    H5BrowserActivity.this.finish();
                }
            }
        }
    }
    /**
     * Code 6001 is already in the range for cmd 6, so getJSAPIParameter sends it unchanged.
     */
    private class VoiceDeviceConnectedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.isEmpty(intent.getPackage()) && intent.getPackage().equals(context.getPackageName())) {
                String action = intent.getAction();
                TvLog.i(TAG, "VoiceDeviceConnectedReceiver action： " + action);
                if (TextUtils.equals("com.tencent.video.voice.DEVICE_CONNECTED", action)) {
                    if (mTvWebview != null) {
                        mTvWebview.loadUrl("javascript:" + "TVAPI.denotify("
                                + getJSAPIParameter(TVAPI_CMD_VOICE_CONNECTED, 6001, "voice device connected") + ")");
                    }
                }
            }
        }
    }

    /**
     * Set in onCreate, and used by finish to remove the path registered for this instance.
     */
    private  String frameKey;
}
