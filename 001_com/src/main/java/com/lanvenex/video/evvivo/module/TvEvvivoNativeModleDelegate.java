/*
 * Turns string-keyed calls from Evvivo pages into native work for a single engine context. The
 * delegate is built with that context and a fresh EvvivoIntentResult, but it learns its activity
 * and module name only when a page calls setInfo with "instanceId". Until then, branches that need
 * the activity do nothing, and lookups by module name get null. setInfo saves each value as JSON
 * text in preferences before running any key-specific side effect, and getInfo reads unknown keys
 * back from those preferences. play, doAction and open forward to EvvivoNativeModleDelegateHolder
 * and may close the bound activity on the UI thread.
 */
package com.lanvenex.video.evvivo.module;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.evvivo.EvvivoPreloadHelper;
import com.lanvenex.video.evvivo.EvvivoUtils;
import com.lanvenex.video.evvivo.TvEvvivoActivity;
import com.lanvenex.video.evvivo.TvEvvivoReporter;
import com.lanvenex.video.evvivo.Utils;
import com.lanvenex.video.evvivo.intent.EvvivoIntentResult;
import com.lanvenex.video.shell.AppEnvironment;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.HippyRootView;
import com.tencent.qqlivetv.h5.H5Utils;
import app.config5.CommonCfgUtils;
import storage.SharedPrefsPool;
import com.tencent.qqlivetv.plugincenter.proxy.EvvivoDTReportHolder;
import com.tencent.qqlivetv.plugincenter.proxy.EvvivoNativeModleDelegateHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges Evvivo page calls to native handling for one engine context; the activity is unknown
 * until a page sends its instanceId through setInfo.
 */
public class TvEvvivoNativeModleDelegate {
    /**
     * Preferences file name shared by setSharedPrefInfo and getSharedPrefInfo, so a value written
     * for one key can be read back by getInfo under the same key.
     */
    private static final String evvivoInfoRecordSpname = "evvivo_info_record";
    /**
     * Used only by setRootViewInstanceId, to resolve a page's instanceId into its root view.
     */
    private HippyEngineContext mEvvivoEngineContext;
    /**
     * Stays null until setInfo("instanceId") resolves a root view; every activity-dependent branch
     * below checks for null first.
     */
    public Activity mActivity;
    /**
     * Created once per delegate and handed to a TvEvvivoActivity in setRootViewInstanceId, so the
     * page's results and the activity share one object.
     */
    public EvvivoIntentResult mEvvivoIntentResult;    //evvivo page callback entity

    /**
     * Copied from the bound TvEvvivoActivity; it is null before instanceId arrives, yet it is
     * still passed to monitor, cgi-preload and preload-listener calls.
     */
    private String mModuleName;

    public TvEvvivoNativeModleDelegate(HippyEngineContext evvivoEngineContext) {
        mEvvivoEngineContext = evvivoEngineContext;
        mEvvivoIntentResult = new EvvivoIntentResult();      //evvivo page callback entity
    }

    /**
     * Known keys go to the holder or local helpers; any other key is read from the
     * evvivo_info_record preferences, and an empty string comes back when nothing applies.
     */
    public String getInfo(String key, String param) {
        TVCommonLog.i("TvEvvivoNativeModleDelegate", "TvEvvivoNativeModleDelegate getInfo key = " + key);
        switch (key)
        {
            case "query":
                // query and sourceInfo need a TvEvvivoActivity; otherwise this falls through to the
                // empty-string return.
                if (mActivity != null && mActivity instanceof TvEvvivoActivity) {
                    String query = ((TvEvvivoActivity)mActivity).getQuery();
                    return EvvivoNativeModleDelegateHolder.get().getModuleInfo(key, query);
                }
                break;
            case "sourceInfo":
                if (mActivity != null && mActivity instanceof TvEvvivoActivity) {
                    String sourceInfo = ((TvEvvivoActivity)mActivity).getExtraInfo();
                    return EvvivoNativeModleDelegateHolder.get().getModuleInfo(key, sourceInfo);
                }
                break;
            case "last_login":
            case "userInfo":
            case "appInfo":
            case "msgInfo":
            case "serverEnv":
            case "domain":
            case "login":
            case "apk_download_state":
            case "quaInfo":
            case "privacy":
            case "attrPg":
            case "networkAvailable":
            case "doubleCheckInfo":
                // These keys are answered entirely by the holder, with param passed through
                // unchanged.
                return EvvivoNativeModleDelegateHolder.get().getInfo(key, param);
            case "monitorData":
                return getMonitorData();
            case "cgiPreloadData":
                // Uses the module name bound at instanceId time, not any value sent in the call.
                return getCgiPreloadData(mModuleName);
            default:
                 // Any other key returns the JSON text that setInfo stored for it. For example,
                 // after setInfo("theme", {"a":1}), getInfo("theme") returns "{\"a\":1}"; a key
                 // never set returns "".
                 return getSharedPrefInfo(key);
        }
        return "";
    }

    /**
     * Saves the value to preferences first, so every key can later be read back through getInfo's
     * default branch; then keys with native meaning trigger their side effects.
     */
    public void setInfo(String key, JSONObject value) {
        TVCommonLog.i("TvEvvivoNativeModleDelegate", "TvEvvivoNativeModleDelegate setInfo key = " + key + ", value = " + value.toString());
        setSharedPrefInfo(key, value);
        switch (key) {
            case "pay":
                // For pay, the result is recorded before the holder is told; for login, the order
                // is reversed.
                mEvvivoIntentResult.processPayResult();
                EvvivoNativeModleDelegateHolder.get().setInfo(key, value);
                break;
            case "login":
                EvvivoNativeModleDelegateHolder.get().setInfo(key, value);
                mEvvivoIntentResult.processLoginResult();
                break;
            case "vipInfo":
            case "privacy":
            case "doubleCheckInfo":
                EvvivoNativeModleDelegateHolder.get().setInfo(key, value);
                break;
            case "instanceId":
                // This is the call that binds mActivity and mModuleName; any call that depends on
                // them is skipped or gets null until it has run.
                setRootViewInstanceId(value);
                break;
            case "doki":
                setDokiInfo(value);
                break;
            case "weather":
                setWeatherInfo(value);
                break;
            case "dtPageId":
                // optString yields an empty string when page_id is absent, so the isEmpty check
                // skips the report call.
                String pageId = value.optString("page_id");
                if (!TextUtils.isEmpty(pageId) && mActivity != null) {
                    EvvivoDTReportHolder.get().setPageId(mActivity, pageId);
                }
                break;
            case "dtPageParams":
                // Flattens the params object into a map of strings: {"params":{"n":3}} gives n
                // mapped to "3", because optString converts each value.
                JSONObject params = value.optJSONObject("params");
                if (params != null && mActivity != null) {
                    Map<String, Object> map = new HashMap<>();
                    Iterator<String> iterator = params.keys();
                    while (iterator.hasNext()) {
                        String innerKey = iterator.next();
                        map.put(innerKey, params.optString(innerKey));
                    }
                    EvvivoDTReportHolder.get().setPageParams(mActivity, map);
                }
                break;
            case "preloadDataListenFlag":
                // optBoolean treats a missing or non-boolean isListen as false, which turns the
                // listener off.
                boolean isListen = value.optBoolean("isListen");
                EvvivoPreloadHelper.getInstance().setPreloadListener(mModuleName, isListen);
                break;
            case "boundMode":
                if (mActivity != null && mActivity instanceof TvEvvivoActivity) {
                    boolean boundEnable = value.optBoolean("boundEnable");
                    ((TvEvvivoActivity) mActivity).setBoundEnable(boundEnable);
                }
                break;
            case "focusStrict":
                if (mActivity != null && mActivity instanceof TvEvvivoActivity) {
                    boolean strict = value.optBoolean("strict");
                    ((TvEvvivoActivity) mActivity).setFocusStrict(strict);
                }
                break;
            case "dtReportOpen":
                boolean open = value.optBoolean("open");
                EvvivoDTReportHolder.get().setDtReportOpen(open);
                break;
            default:
                setSharedPrefInfo(key, value);
                break;
        }
    }

    /**
     * isReopen selects the result: 0 records a try-play, 1 records a play together with
     * callbackInfo, and other values are ignored. In each handled case the holder is told first,
     * then the activity is closed.
     */
    public void play(final int isReopen, final String callbackInfo) {
        TVCommonLog.i("TvEvvivoNativeModleDelegate", "TvEvvivoNativeModleDelegate play playType = " + isReopen);
        switch (isReopen)
        {
            case 0:
                EvvivoNativeModleDelegateHolder.get().play(isReopen, callbackInfo);
                mEvvivoIntentResult.processTryPlayResult();
                if (mActivity != null) {
                    // Posted through runOnUiThread so that finish runs on the main thread,
                    // whichever thread made the call.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.finish();
                        }
                    });
                }
                break;
            case 1:
                EvvivoNativeModleDelegateHolder.get().play(isReopen, callbackInfo);
                mEvvivoIntentResult.processPlayResult(callbackInfo);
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

    /**
     * Routes a page action either to local activity handling or to the holder. The finish flag is
     * checked after the switch, so it applies to every action, including unknown ones.
     */
    public void doAction(final String action, final int isReopen, final String param, int finish, final int cause) {
        TVCommonLog.i("TvEvvivoNativeModleDelegate", "doAction action = " + action + ", isReopen : " + isReopen + ", mActivity : " + mActivity);
        switch (action) {
            case "closePage":
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Inside the posted task, isReopen 1 marks reopening as banned, and
                            // any cause other than 1 records a normal close. For example,
                            // isReopen=1 with cause=1 records only the ban before finishing.
                            if (isReopen == 1) {
                                mEvvivoIntentResult.processClosePageBanReopen();
                            }
                            if (cause != 1) {
                                mEvvivoIntentResult.processClosePage();
                            }
                            mActivity.finish();
                        }
                    });
                }
                break;
            case "feedback":
            // These two run on the UI thread and are dropped entirely when no activity is bound.
            case "showToast":
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EvvivoNativeModleDelegateHolder.get().doAction(action, isReopen, param);
                        }
                    });
                }
                break;
            case "traverseExposure":
                if (mActivity != null && mActivity instanceof TvEvvivoActivity) {
                    // Old exposure on the content view is cleared before traversal; the traversal
                    // itself runs even when no activity is bound.
                    EvvivoDTReportHolder.get().clearExposure(((TvEvvivoActivity) mActivity).getContentView(), true);
                }
                EvvivoDTReportHolder.get().traverseExposure();
                break;
            case "showLoading":
                if (mActivity != null && mActivity instanceof TvEvvivoActivity) {
                    ((TvEvvivoActivity)mActivity).showProgressBar(false);
                }
                break;
            case "hideLoading":
                if (mActivity != null && mActivity instanceof TvEvvivoActivity) {
                    ((TvEvvivoActivity)mActivity).hideProgressBar(false);
                }
                break;
            case "reload":
                if (mActivity != null && mActivity instanceof TvEvvivoActivity) {
                    ((TvEvvivoActivity)mActivity).reload();
                }
                break;
            case "logout":
            case "startDownload":
            case "openProjection":
            case "report":
            case "unlock_ad":
            case "log_upload":
            case "doMonitorReport":
                // Forwarded on the calling thread whether or not an activity is bound.
                EvvivoNativeModleDelegateHolder.get().doAction(action, isReopen, param);
                break;
            default:
                break;
        }
        if (1 == finish && mActivity != null) {
            TVCommonLog.i("TvEvvivoNativeModleDelegate", "open finish activity");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.finish();
                }
            });
        }
    }

    /**
     * The holder always gets the full request, including the finish flag; afterwards, finish 1
     * also closes the bound activity here.
     */
    public void open(final String target, final int finish, final String injectData, String action) {
        TVCommonLog.i("TvEvvivoNativeModleDelegate", "open url = " + target + ", cmdCode : " + finish+",action="+action);

        EvvivoNativeModleDelegateHolder.get().open(target, finish, injectData,action);

        if (1 == finish) {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TVCommonLog.i("TvEvvivoNativeModleDelegate", "open finish activity");
                        mActivity.finish();
                    }
                });
            }
        }
    }

    /**
     * Resolves the page's root view from instanceId and adopts its host as the activity; a missing
     * or non-integer instanceId is logged, and the initial value is used instead.
     */
    private void setRootViewInstanceId(JSONObject value) {
        int idInt = 10;
        try {
            idInt = value.getInt("instanceId");
        } catch (JSONException e) {
            TVCommonLog.i("TvEvvivoNativeModleDelegate", "setRootViewInstanceId JSONException : " + e.getMessage());
        }
        HippyRootView rootView = mEvvivoEngineContext.getInstance(idInt);

        // With no root view found, mActivity keeps whatever value it held before.
        if (rootView != null) {
            mActivity = (Activity) rootView.getHost();
            // Only a TvEvvivoActivity receives the shared result object and supplies a module
            // name; any other host still becomes mActivity.
            if (mActivity instanceof TvEvvivoActivity) {
                ((TvEvvivoActivity)mActivity).setEvvivoIntentResult(mEvvivoIntentResult);
                mModuleName = ((TvEvvivoActivity) mActivity).getModuleName();
            }
            TVCommonLog.i("TvEvvivoNativeModleDelegate", "TvEvvivoNativeModule setRootViewInstanceId rootView != null mActivity : " + mActivity+"，mModuleName="+mModuleName);
        }
        if (mActivity == null) {
            TVCommonLog.i("TvEvvivoNativeModleDelegate", "TvEvvivoNativeModule mActivity == null");
        }
    }

    /**
     * Copies the String-keyed monitor properties for the bound module into a JSON object.
     * Non-string keys are skipped, and null properties give an empty object. For example, a
     * property load=120 comes back as {"monitorData":{"load":"120"}} inside a code-0 reply.
     */
    public String getMonitorData() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        JSONObject data = new JSONObject();
        Properties properties = TvEvvivoReporter.getMonitorData(mModuleName);
        if (properties != null) {
            Set<Map.Entry<Object, Object>> set = properties.entrySet();
            for (Map.Entry<Object, Object> entry : set) {
                Object keyObj = entry.getKey();
                if (keyObj instanceof String) {
                    String key = (String) keyObj;
                    try
                    {
                        data.put(key, entry.getValue());
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        map.put("monitorData", data);
        return Utils.getJSAPIReturnMsg(0, "getMonitor success", map);
    }

    public String getCgiPreloadData(String moduleName) {
        HashMap<String, Object> retValue = new HashMap<>();
        // Wraps the array for the module under cgiPreloadData in a code-0 reply built by H5Utils,
        // unlike getMonitorData, which uses Utils.
        retValue.put("cgiPreloadData", EvvivoUtils.getCgiDataArray(moduleName));
        return H5Utils.getJSAPIReturnMsg(0, "cgiPreloadData success", retValue);
    }

    /**
     * An empty key is ignored; the value is stored as its JSON text and written asynchronously by
     * apply.
     */
    private void setSharedPrefInfo(String key, JSONObject value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value.toString())) {
            return;
        }
        Application application = AppEnvironment.getApplication();
        SharedPreferences sharedPreferences = INVOKEVIRTUAL_com_lanvenex_video_evvivo_module_TvEvvivoNativeModleDelegate_com_tencent_qqlivetv_hooksp_SharedPreferencesHooker_getSharedPreferences(application, evvivoInfoRecordSpname, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(key, value.toString());
        edit.apply();
    }

    /**
     * An empty key, or a key with nothing stored, yields an empty string.
     */
    private String getSharedPrefInfo(String key) {
        if (!TextUtils.isEmpty(key)) {
            Application application = AppEnvironment.getApplication();
            SharedPreferences sharedPreferences = INVOKEVIRTUAL_com_lanvenex_video_evvivo_module_TvEvvivoNativeModleDelegate_com_tencent_qqlivetv_hooksp_SharedPreferencesHooker_getSharedPreferences(application, evvivoInfoRecordSpname, Context.MODE_PRIVATE);
            return sharedPreferences.getString(key, "");
        }
        return "";
    }

    // Uses the hooked preferences store, falling back to the application's own preferences
    public static SharedPreferences INVOKEVIRTUAL_com_lanvenex_video_evvivo_module_TvEvvivoNativeModleDelegate_com_tencent_qqlivetv_hooksp_SharedPreferencesHooker_getSharedPreferences(Application context, String name, int mode) {
        boolean switchOn = CommonCfgUtils.isSupportHookSp();
        // The pool gets the application context and the negation of the config switch as its last
        // argument.
        SharedPreferences sp = SharedPrefsPool.getInstance().obtainPreferences(name, mode, context.getApplicationContext(), !switchOn);
        return sp != null ? sp : context.getSharedPreferences(name, mode);
    }

    private void setDokiInfo(JSONObject value) {
        // Each flag defaults to false when it is absent from the value.
        boolean isFollowDoki = value.optBoolean("isFollow", false);
        boolean isSignFinishDoki = value.optBoolean("isSignFinish", false);
        boolean isHitFinishDoki = value.optBoolean("isHitFinish", false);
        mEvvivoIntentResult.processDokiHitResult(isFollowDoki, isSignFinishDoki, isHitFinishDoki);
    }

    private void setWeatherInfo(JSONObject value) {
        // Nothing is recorded when the value is null; a missing isUpdate counts as false.
        if (value != null && mEvvivoIntentResult != null) {
            boolean isUpdate = value.optBoolean("isUpdate", false);
            mEvvivoIntentResult.processWeatherResult(isUpdate);
        }
    }
}
