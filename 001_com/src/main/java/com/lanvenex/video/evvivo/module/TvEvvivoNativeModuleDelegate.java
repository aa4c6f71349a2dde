/*
 * Serves as the native side of a JS page module. doAction, setInfo, getInfo, open and play
 * dispatch on string keys or numeric codes: most cases go to the delegate from
 * EvvivoNativeModleDelegateHolder.get(), while page-level ones act on the bound activity. setInfo
 * first stores every value as a JSON string in one preferences file, which getInfo's default
 * branch reads back. Binding through an "instanceId" setInfo hands the shared EvvivoIntentResult
 * to the activity, so results recorded by login, pay, play and closePage reach that activity.
 * Asynchronous replies resolve a Promise whose HippyMap holds the message under "promise". LAN
 * messages from the session opened in getLanInfoAsync reach JS as PushEvent until destroy closes
 * that session.
 */
package com.lanvenex.video.evvivo.module;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import storage.SharedPrefsPool;

import com.LanmeVan.LanmeVan;
import com.lanvenex.transmissionsdk.lan.ILanMessageReceivedListener;
import com.lanvenex.transmissionsdk.lan.LANMessageBroker;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.evvivo.EvvivoPreloadHelper;
import com.lanvenex.video.evvivo.EvvivoUtils;
import com.lanvenex.video.evvivo.TvEvvivoActivity;
import com.lanvenex.video.evvivo.TvEvvivoReporter;
import com.lanvenex.video.evvivo.Utils;
import com.lanvenex.video.evvivo.intent.EvvivoIntentResult;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.HippyRootView;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.mtt.hippy.modules.javascriptmodules.EventDispatcher;
import com.tencent.qqlivetv.h5.H5Utils;
import com.tencent.qqlivetv.plugincenter.proxy.EvvivoDTReportHolder;
import com.tencent.qqlivetv.plugincenter.proxy.EvvivoNativeModleDelegateHolder;
import com.tencent.qqlivetv.utils.ThirdPartyAccountUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.operation.OperationManager;

import app.config5.CommonCfgUtils;

import app.callback2.DataCallback;

/**
 * Bridges calls from the Evvivo JS side to native behaviour for one engine context. mActivity and
 * mModuleName stay null until an "instanceId" setInfo binds a root view, so most actions silently
 * do nothing before that.
 */
public class TvEvvivoNativeModuleDelegate {
    /**
     * Preferences file that setInfo writes every value into and that getInfo's default branch
     * reads from.
     */
    public static final String INFO_RECORD_PREF_NAME = "evvivo_info_record";
    private static final String LICENSE_UID = "license_uid";
    /**
     * One session key is used for three things: opening the LAN session in getLanInfoAsync,
     * closing it there when no private key comes back, and closing it in destroy.
     */
    private static final String SESSION_KEY_REFRESH_TOKEN = "session_refresh";
    public static final String THIRDPARTYINFO = "thirdPartyInfo";
    private static final String TS_LOG_TAG = "TvEvvivoNativeModuleDelegate";
    /**
     * Host of the bound root view, set by setRootViewInstanceId. It is checked for null before any
     * UI work is posted, and each posted finish() reads it again when the runnable runs.
     */
    public Activity mActivity;
    /**
     * Created once per delegate and shared with a TvEvvivoActivity when it binds, so results
     * recorded through this object are the ones that activity sees.
     */
    public EvvivoIntentResult mEvvivoIntentResult;
    private HippyEngineContext mEvvivoEngineContext;
    /**
     * Created lazily by the first getLanInfoAsync and reused for later sessions. destroy sets it
     * back to null, so a later call builds a new listener.
     */
    private ILanMessageReceivedListener mLanMessageReceivedListener;
    /**
     * Taken from a bound TvEvvivoActivity. Until then it is null, and the preload listener, CGI
     * preload data and monitor data lookups are all keyed with null.
     */
    private String mModuleName;

    public TvEvvivoNativeModuleDelegate(HippyEngineContext context) {
        mEvvivoEngineContext = context;
        mEvvivoIntentResult = new EvvivoIntentResult();
    }

    /**
     * 获取SharedPreferences
     *
     * @param context Context
     * @param name    sp文件名字
     * @param mode    模式
     * @return SharedPreferences
     */
    public static SharedPreferences getSharedPreferences(Application context, String name, int mode) {
        // The pool receives the inverse of the hook switch as its last argument: with hooking
        // supported it gets false, otherwise true.
        boolean hook = CommonCfgUtils.isSupportHookSp();
        SharedPreferences sp = SharedPrefsPool.getInstance().obtainPreferences(name, mode, context.getApplicationContext(), !hook);
        // Falls back to the platform preferences when the pool returns null, so callers always get
        // a usable SharedPreferences from this method.
        if (null == sp) {
            sp = context.getSharedPreferences(name, mode);
        }
        return sp;
    }

    /**
     * 执行页面行为
     */
    public void doAction(final String action, final int isReopen, final String params, int finishFlag, final int reason) {
        // Unknown actions match no case and do nothing. The finishFlag check after the switch
        // still runs for every action, known or not.
        TVCommonLog.i(TS_LOG_TAG, "doAction action = " + action + ", isReopen : " + isReopen +
                ", mActivity : " + mActivity);
        switch (action) {
            // These actions go straight to the delegate on the calling thread and do not need a
            // bound activity.
            case "startDownload":
            case "unlock_ad":
            case "logout":
            case "report":
            case "openProjection":
            case "log_upload":
            case "doMonitorReport":
                EvvivoNativeModleDelegateHolder.get().doAction(action, isReopen, params);
                break;
            // These actions are posted to the UI thread. They are dropped completely when no
            // activity is bound.
            case "showToast":
            case "exitApp":
            case "signSuc":
            case "feedback":
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EvvivoNativeModleDelegateHolder.get().doAction(action, isReopen, params);
                        }
                    });
                }
                break;
            // reload, showLoading and hideLoading need a TvEvvivoActivity host, and any other host
            // ignores them. The instanceof test already rejects null.
            case "reload":
                if (null != mActivity && mActivity instanceof TvEvvivoActivity) {
                    ((TvEvvivoActivity) mActivity).reload();
                }
                break;
            case "showLoading": {
                if (mActivity != null && mActivity instanceof TvEvvivoActivity) {
                    ((TvEvvivoActivity) mActivity).showProgressBar(true);
                }
                break;
            }
            case "hideLoading": {
                if (mActivity != null && mActivity instanceof TvEvvivoActivity) {
                    ((TvEvvivoActivity) mActivity).hideProgressBar(true);
                }
                break;
            }
            case "closePage": {
                // Nothing happens before binding. Once posted, the runnable records the chosen
                // results and then always finishes the activity.
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The two flags are independent. For example, isReopen 1 with reason 1
                            // records only the reopen ban, while isReopen 0 with reason 0 records
                            // only the normal close-page result.
                            if (isReopen == 1) {
                                mEvvivoIntentResult.processClosePageBanReopen();
                            }

                            // reason为1时不处理ClosePage
                            if (reason != 1) {
                                mEvvivoIntentResult.processClosePage();
                            }
                            mActivity.finish();
                        }
                    });
                }
                break;
            }
            // Exposure is cleared only when the activity is a TvEvvivoActivity, but traversal
            // always runs, even with no bound activity.
            case "traverseExposure":
                // The clearExposure step needs the activity's content view, so it only runs with a
                // TvEvvivoActivity host.
                if (mActivity != null && mActivity instanceof TvEvvivoActivity) {
                    // 清除曝光
                    EvvivoDTReportHolder.get().clearExposure(((TvEvvivoActivity) (mActivity)).getContentView(),
                            true);
                }
                // 触发节点遍历曝光
                EvvivoDTReportHolder.get().traverseExposure();
                break;
        }

        // When finishFlag is 1, the activity is finished after the switch, posted to the UI
        // thread. A closePage with finishFlag 1 therefore posts finish() twice.
        if (1 == finishFlag && mActivity != null) {
            TVCommonLog.i(TS_LOG_TAG, "open finish activity");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.finish();
                }
            });
        }
    }

    /**
     * Set 方法
     */
    public void setInfo(String key, JSONObject obj) {
        // obj must not be null, because it is dereferenced here before anything is stored or
        // dispatched.
        TVCommonLog.i(TS_LOG_TAG, "TvEvvivoNativeModuleDelegate setInfo key = " + key + ", value = " + obj.toString());
        // 统一保存存数据为字符串
        setSharedPrefInfo(key, obj);

        // Every key has already been written to preferences above. The default branch writes the
        // same key and value a second time.
        switch (key) {
            // login forwards to the delegate first and then records the login result. pay below
            // does the same two steps in the reverse order.
            case "login": {
                EvvivoNativeModleDelegateHolder.get().setInfo(key, obj);
                mEvvivoIntentResult.processLoginResult();
                break;
            }
            case "vipInfo":
                // 设置vip信息
                EvvivoNativeModleDelegateHolder.get().setInfo(key, obj);
                break;
            case "pay":
                // 设置支付结果
                mEvvivoIntentResult.processPayResult();
                EvvivoNativeModleDelegateHolder.get().setInfo(key, obj);
                break;
            // This is the only key that binds mActivity and mModuleName. Keys sent before it that
            // need the activity are stored in preferences but otherwise ignored.
            case "instanceId":
                // 根据rootViewId获取hippyRootView
                setRootViewInstanceId(obj);
                break;
            case "privacy":
                EvvivoNativeModleDelegateHolder.get().setInfo(key, obj);
                break;
            case "focusStrict":
                // 设置页面严格聚焦
                if (mActivity != null && mActivity instanceof TvEvvivoActivity) {
                    // A missing strict value gives false, so the page falls back to non-strict
                    // focus.
                    boolean strict = obj.optBoolean("strict");
                    ((TvEvvivoActivity) (mActivity)).setFocusStrict(strict);
                }
                break;
            case "doki":
                // doki返回状态
                setDokiInfo(obj);
                break;
            case "boundMode":
                // 设置页面碰边回弹模式
                if (mActivity != null && mActivity instanceof TvEvvivoActivity) {
                    boolean boundEnable = obj.optBoolean("boundEnable");
                    ((TvEvvivoActivity) (mActivity)).setBoundEnable(boundEnable);
                }
                break;
            case "dtPageId":
                // A missing or empty page_id is ignored, as is any page_id that arrives before an
                // activity is bound.
                String pageId = obj.optString("page_id");

                if (!TextUtils.isEmpty(pageId) && mActivity != null) {
                    EvvivoDTReportHolder.get().setPageId(mActivity, pageId);
                }
                break;
            case "dtPageParams":
                JSONObject params = obj.optJSONObject("params");

                // Every value is turned into a string with optString, so numbers and nested
                // objects reach the reporter as text. For example, {"a":1} becomes a → "1".
                if (null != params && mActivity != null) {
                    Map<String, Object> map = new HashMap<>();
                    Iterator<String> it = params.keys();
                    while (it.hasNext()) {
                        String k = it.next();
                        map.put(k, params.optString(k));
                    }
                    EvvivoDTReportHolder.get().setPageParams(mActivity, map);
                }
                break;
            case "preloadDataListenFlag":
                // Uses mModuleName, so a flag sent before binding is registered for a null module
                // name.
                boolean isListen = obj.optBoolean("isListen");
                EvvivoPreloadHelper.getInstance().setPreloadListener(mModuleName, isListen);
                break;
            case "dtReportOpen":
                // Applies without a bound activity, unlike dtPageId and dtPageParams.
                boolean isOpen = obj.optBoolean("open");
                EvvivoDTReportHolder.get().setDtReportOpen(isOpen);
                break;
            case "weather":
                setWeatherInfo(obj);
                break;
            case "doubleCheckInfo":
                EvvivoNativeModleDelegateHolder.get().setInfo(key, obj);
                break;
            default: {
                setSharedPrefInfo(key, obj);
                break;
            }
        }
    }

    /**
     * Get 方法
     */
    public String getInfo(String key, String params) {
        TVCommonLog.i(TS_LOG_TAG, "TvEvvivoNativeModuleDelegate getInfo key = " + key);
        // query and sourceInfo fall out of the switch and return the empty string when no
        // TvEvvivoActivity is bound. Keys not listed are read from preferences and are also empty
        // when nothing was stored.
        switch (key) {
            case "query":
                if (null != mActivity && mActivity instanceof TvEvvivoActivity) {
                    String query = ((TvEvvivoActivity) mActivity).getQuery();
                    return EvvivoNativeModleDelegateHolder.get().getModuleInfo(key, query);
                }
                break;
            case "sourceInfo":
                if (null != mActivity && mActivity instanceof TvEvvivoActivity) {
                    String extraInfo = ((TvEvvivoActivity) mActivity).getExtraInfo();
                    return EvvivoNativeModleDelegateHolder.get().getModuleInfo(key, extraInfo);
                }
                break;
            case "cgiPreloadData":
                // Passes the field, which is null before binding.
                return getCgiPreloadData(mModuleName);
            case "monitorData":
                return getMonitorData();

            // These keys are answered by the delegate and never by preferences, even where setInfo
            // also stored the same key, as with login, privacy and doubleCheckInfo.
            case "last_login":
            case "attrPg":
            case "appInfo":
            case "domain":
            case "userInfo":
            case "serverEnv":
            case "apk_download_state":
            case "networkAvailable":
            case "msgInfo":
            case "privacy":
            case "login": // 登录态
            case "fallback_pay_page_config":
            case "feedback_extend":
            case "quaInfo":
            case "doubleCheckInfo":
                return EvvivoNativeModleDelegateHolder.get().getInfo(key, params);
            default:
                return getSharedPrefInfo(key);
        }
        return "";
    }


    /**
     * 异步获取信息
     */
    public void getAsyncInfo(String key, String params,Promise promise, HippyMap evvivoMap) {
        TVCommonLog.i(TS_LOG_TAG, "TvEvvivoNativeModuleDelegate getAsyncInfo key = " + key+",params="+params);
        // Only thirdPartyInfo is handled. For any other key the promise is left unresolved.
        switch (key) {
            case THIRDPARTYINFO:
                OperationManager.getInstance().getLocalData("license_info", new DataCallback() {
                    @Override
                    public void onGetData(String data) {
                        String licenseUid = "";
                        // Empty license data leaves the promise unresolved. Malformed JSON still
                        // resolves the promise, with an empty licenseUid.
                        if (!TextUtils.isEmpty(data)) {
                            try {
                                final JSONObject resultTextObj = new JSONObject(data);
                                licenseUid = resultTextObj.optString(LICENSE_UID, "");
                            } catch (JSONException e) {
                                com.lanvenex.utils.log.TVCommonLog.e(TS_LOG_TAG, "onGetData err:" + e);
                            }
                            getAsyncInfoForThirdPartyInfo(licenseUid, promise, evvivoMap);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    public void getAsyncInfoForThirdPartyInfo(String licenseUid, Promise promise, HippyMap evvivoMap) {
        // Adds the JSAPI message under "promise" in the caller's map and resolves the promise with
        // that same map, so the map passed in is modified.
        TVCommonLog.e(TS_LOG_TAG, "getAsyncInfoForThirdPartyInfo licenseUid:" + licenseUid);
        String jsapiReturnMsg = getThirdPartyInfo(licenseUid);
        evvivoMap.pushString("promise",jsapiReturnMsg);
        promise.resolve(evvivoMap);
        TVCommonLog.e(TS_LOG_TAG, "getAsyncInfoForThirdPartyInfo promise:" + promise+" evvivoMap:"+evvivoMap);
    }

    public void open(String module, int cmd, String params, String action) {
        TVCommonLog.i(TS_LOG_TAG, "open url = " + module + ", cmdCode : " + cmd + ",action="+action);
        // The delegate opens the target first. Only cmd 1 also finishes this page, posted to the
        // UI thread.
        EvvivoNativeModleDelegateHolder.get().open(module, cmd, params, action);

        if (1 == cmd && mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TVCommonLog.i(TS_LOG_TAG, "open finish activity");
                    mActivity.finish();
                }
            });
        }
    }

    public void play(int playType, String extraData) {
        TVCommonLog.i(TS_LOG_TAG, "TvEvvivoNativeModuleDelegate play playType = " + playType);
        // Only types 0 (trial play) and 1 (full-screen play) are handled. Each forwards to the
        // delegate, records its result and finishes the page. Other types do nothing.
        switch (playType) {
            // 试看播放
            case 0:
                EvvivoNativeModleDelegateHolder.get().play(playType, extraData);
                // 设置试看播放任务
                mEvvivoIntentResult.processTryPlayResult();

                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.finish();
                        }
                    });
                }
                break;
            /**
             * 大屏播放
             */
            case 1:
                EvvivoNativeModleDelegateHolder.get().play(playType, extraData);
                // 设置全屏播放任务
                mEvvivoIntentResult.processPlayResult(extraData);

                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.finish();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    public void destroy() {
        TVCommonLog.i(TS_LOG_TAG, "destroy");
        // A session is closed only if getLanInfoAsync created a listener. Clearing the listener
        // lets a later call start fresh.
        if (mLanMessageReceivedListener != null) {
            LANMessageBroker.getInstance().closeSession(SESSION_KEY_REFRESH_TOKEN, mLanMessageReceivedListener);
            mLanMessageReceivedListener = null;
        }
    }

    public void sendPushMsg(String cmd, String msg) {
        // Sends a PushEvent with cmd and msg to JS. This is also the path every LAN message takes
        // through the session listener.
        HippyMap evvivoMap = new HippyMap();
        evvivoMap.pushString("cmd", cmd);
        evvivoMap.pushString("msg", msg);

        if (mEvvivoEngineContext != null) {
            mEvvivoEngineContext.getModuleManager().getJavaScriptModule(EventDispatcher.class)
                    .receiveNativeEvent("PushEvent", evvivoMap);
            TVCommonLog.i(TS_LOG_TAG, "sendPushMsg cmd : " + cmd + ", msg : " + msg);
        } else {
            TVCommonLog.e(TS_LOG_TAG, "sendPushMsg mEvvivoEngineContext == null");
        }
    }

    public void getLanInfoAsync(final Promise promise) {
        // Runs on a pool thread. The promise always resolves with status 0, and lanInfo is an
        // empty object when no private key was returned.
        ThreadPoolUtils.execTask(() -> {
            HashMap<String, Object> obj = new HashMap<>();
            JSONObject lanObj = new JSONObject();
            if (mLanMessageReceivedListener == null) {
                mLanMessageReceivedListener = new ILanMessageReceivedListener() {
                    @Override
                    public void onMessageReceived(String command, String text) {
                        sendPushMsg(command, text);
                    }
                };
            }
            // openSession returns the private key. An empty key means no usable session, so the
            // session is closed again while the listener is kept for reuse.
            String privateKey = LANMessageBroker.getInstance().openSession(SESSION_KEY_REFRESH_TOKEN,
                    mLanMessageReceivedListener);
            if (!TextUtils.isEmpty(privateKey)) {
                // A JSONException part-way through leaves the fields added so far in lanObj, and
                // the reply is still sent.
                try {
                    lanObj.put("host", LANMessageBroker.getInstance().getServerLocalHost());
                    lanObj.put("port", String.valueOf(LANMessageBroker.getInstance().getServerLocalPort()));
                    lanObj.put("private_key", privateKey);
                    String tvSkey = LanmeVan.getTVSKey(ApplicationConfig.getAppContext());
                    lanObj.put("tvskey", tvSkey);
                } catch (JSONException e) {
                    TVCommonLog.e(TS_LOG_TAG, "getLanInfo ex:", e);
                }
            } else {
                TVCommonLog.i(TS_LOG_TAG, "getLanInfo key isEmpty! Close LanMessage!");
                LANMessageBroker.getInstance().closeSession(SESSION_KEY_REFRESH_TOKEN, mLanMessageReceivedListener);
            }

            obj.put("lanInfo", lanObj);

            String result = H5Utils.getJSAPIReturnMsg(0, "getLanInfo success", obj);

            HippyMap str = new HippyMap();
            str.pushString("promise", result);
            promise.resolve(str);
        });
    }

    private void setRootViewInstanceId(JSONObject jsonObject) {
        // Falls back to instance id 10 when instanceId is missing or not an int.
        int rootViewId = 10;
        try {
            rootViewId = jsonObject.getInt("instanceId");
        } catch (JSONException e) {
            TVCommonLog.i(TS_LOG_TAG, "setRootViewInstanceId JSONException : " + e.getMessage());
        }
        HippyRootView evvivoRootView = mEvvivoEngineContext.getInstance(rootViewId);
        // When no root view is found, the earlier mActivity and mModuleName bindings stay
        // unchanged.
        if (evvivoRootView != null) {
            // Only a TvEvvivoActivity host receives the shared intent result and sets the module
            // name; other hosts leave mModuleName as before.
            mActivity = (Activity) evvivoRootView.getHost();

            if (mActivity instanceof TvEvvivoActivity) {
                ((TvEvvivoActivity) mActivity).setEvvivoIntentResult(mEvvivoIntentResult);
                mModuleName = ((TvEvvivoActivity) mActivity).getModuleName();
            }
            TVCommonLog.i(TS_LOG_TAG, "TvEvvivoNativeModule setRootViewInstanceId rootView != null mActivity : " + mActivity
                    + "，mModuleName=" + mModuleName);
        }

        // Only logs. A missing activity is not treated as an error here.
        if (mActivity == null) {
            TVCommonLog.i(TS_LOG_TAG, "TvEvvivoNativeModule mActivity == null");
        }
    }

    private String getSharedPrefInfo(String key) {
        // A blank key returns empty without opening preferences, and a key with no stored value
        // also returns empty.
        if (!TextUtils.isEmpty(key)) {
            return getSharedPreferences(AppEnvironment.getApplication(), INFO_RECORD_PREF_NAME, Context.MODE_PRIVATE)
                    .getString(key, "");
        }
        return "";
    }

    private String getThirdPartyInfo(String licenseUid) {
        // Builds {thirdPartyInfo:{is_show, third_party_platform_account}} and wraps it as a
        // status-0 JSAPI message. A JSON error leaves the inner object partly filled.
        HashMap<String, Object> result = new HashMap<>();
        JSONObject thirdPartyInfo = new JSONObject();
        try {
            thirdPartyInfo.put("is_show", ThirdPartyAccountUtils.isThirdPartyAccountShown());
            thirdPartyInfo.put("third_party_platform_account", ThirdPartyAccountUtils.getAccountDisplayText(licenseUid));
        } catch (JSONException e) {
            TVCommonLog.e(TS_LOG_TAG, "getThirdPartyInfo ex:" + e);
        }
        result.put(THIRDPARTYINFO, thirdPartyInfo);
        return H5Utils.getJSAPIReturnMsg(0, "getThirdPartyInfo success", result);
    }

    private void setSharedPrefInfo(String key, JSONObject value) {
        // Skips blank keys. An empty JSONObject still serialises to "{}", so empty objects are
        // stored too.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value.toString())) {
            SharedPreferences.Editor edit = getSharedPreferences(AppEnvironment.getApplication(),
                    INFO_RECORD_PREF_NAME, Context.MODE_PRIVATE).edit();
            edit.putString(key, value.toString());
            // apply commits the change in memory first and writes to disk asynchronously, so a
            // getSharedPrefInfo call right after this already sees the new value.
            edit.apply();
        }
    }

    private void setDokiInfo(JSONObject jsonObject) {
        // Any missing flag defaults to false before all three are handed to the intent result.
        boolean isFollow = jsonObject.optBoolean("isFollow", false);
        boolean isSignFinish = jsonObject.optBoolean("isSignFinish", false);
        boolean isHitFinish = jsonObject.optBoolean("isHitFinish", false);
        mEvvivoIntentResult.processDokiHitResult(isFollow, isSignFinish, isHitFinish);
    }

    private void setWeatherInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        if (mEvvivoIntentResult == null) {
            return;
        }
        // A missing isUpdate is treated as false.
        boolean isUpdate = jsonObject.optBoolean("isUpdate", false);
        mEvvivoIntentResult.processWeatherResult(isUpdate);
    }

    /**
     * The parameter shadows the field of the same name. getInfo passes the field, which is null
     * before binding.
     */
    public String getCgiPreloadData(String mModuleName) {
        HashMap<String, Object> retJson = new HashMap<>();
        JSONArray cgiDataArray = EvvivoUtils.getCgiDataArray(mModuleName);
        retJson.put("cgiPreloadData", cgiDataArray);
        return H5Utils.getJSAPIReturnMsg(0, "cgiPreloadData success", retJson);
    }

    public String getMonitorData() {
        HashMap<String, Object> retJson = new HashMap<>();
        JSONObject data = new JSONObject();
        // A null Properties leaves monitorData as an empty object.
        Properties properties = TvEvvivoReporter.getMonitorData(mModuleName);
        if (null != properties) {
            for (Iterator<Map.Entry<Object, Object>> it = properties.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<Object, Object> entry = it.next();
                // Keys that are not Strings are skipped, because JSONObject keys must be strings.
                if (entry.getKey() instanceof String) {
                    try {
                        data.put((String) entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        retJson.put("monitorData", data);
        // The reply is wrapped with Utils, not H5Utils, still as a status-0 message.
        return Utils.getJSAPIReturnMsg(0, "getMonitor success", retJson);
    }
}
