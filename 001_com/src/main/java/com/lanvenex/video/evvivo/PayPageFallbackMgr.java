/*
 * Decides whether a failed Evvivo bundle should be replaced by a fallback pay page, and then opens
 * that page. The configuration comes from ConfigManager under "fallback_pay_page_config", with a
 * built-in default. It is parsed on first need and cached until clear(), and it supplies the
 * action URL, the Evvivo config and the names of the trigger bundles. checkIfNeedFallback matches
 * the module against those names, then starts the fallback page on the main thread with an error
 * code and the module's saved query. Callers save that query with setModuleOriginQuery and drop
 * per-module data with removeModuleFallbackParams.
 */
package com.lanvenex.video.evvivo;

import android.app.Activity;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import app.detail2.ListUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A lazily created singleton that opens a fallback pay page when a listed Evvivo bundle fails to
 * load. It also keeps per-module state (loading-hide flag and original query) in concurrent maps.
 */
public class PayPageFallbackMgr {
    /**
     * Parsed config: null before the first load and after clear(), and an empty object when
     * parsing failed.
     */
    private JSONObject mFallbackPayPageObj;
    /**
     * Raw config text; an empty value makes the next loadCfgIfNeeded or getFallbackPayPageCfg call
     * read the config again.
     */
    private String mFallbackPayPageCfgStr;
    /**
     * Value of "fallback_evvivo_config", or empty when that key is absent.
     */
    private String mFallbackEvvivoCfg;
    /**
     * Value of "fallback_action_url", or empty when that key is absent.
     */
    private String mFallbackActionUrl;
    /**
     * Bundle names that trigger a fallback. The list is copy-on-write, so isModuleNeedFallback can
     * iterate it while a reload clears and refills it without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<String> mFallbackBundleList = new CopyOnWriteArrayList<>();
    private final ConcurrentHashMap<String, AtomicBoolean> mModuleLoadingHideMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, String> mModuleOriginQueryMap = new ConcurrentHashMap<>();

    /**
     * Holder class: the JVM initializes it on the first getInstance call, and that creates the
     * single instance.
     */
    private static class SingleInstance {
        public static final PayPageFallbackMgr sInstance = new PayPageFallbackMgr();
    }

    private PayPageFallbackMgr() {
    }

    public static PayPageFallbackMgr getInstance() {
        return SingleInstance.sInstance;
    }

    /**
     * Example: URL "p?bid=1" with errCode 1002 gives "p?bid=1&fallback_err_code=1002"; with no URL
     * the result is empty.
     */
    private String getFallbackActionUrl(int errCode) {
        if (TextUtils.isEmpty(mFallbackActionUrl)) {
            return "";
        } else {
            return mFallbackActionUrl + "&fallback_err_code=" + errCode;
        }
    }

    /**
     * The moduleName argument here is really the saved origin query, and it is appended to
     * evvivoQuery. The config is returned unchanged when either value is empty or evvivoQuery is
     * absent.
     */
    private String getFallbackEvvivoCfg(String moduleName, int errCode) {
        if (TextUtils.isEmpty(mFallbackEvvivoCfg) || TextUtils.isEmpty(moduleName)) {
            return mFallbackEvvivoCfg;
        } else {
            try {
                // Example: evvivoQuery "a=1", saved query "b=2" and errCode 1003 give
                // "a=1&b=2&fallback_err_code=1003".
                JSONObject jsonObject = new JSONObject(mFallbackEvvivoCfg);
                if (jsonObject.has("evvivoQuery")) {
                    jsonObject.put("evvivoQuery", jsonObject.optString("evvivoQuery") + "&"
                            + moduleName + "&fallback_err_code=" + errCode);
                }
                return jsonObject.toString();
            } catch (JSONException e) {
                TVCommonLog.e("PayPageFallbackMgr", "getFallbackEvvivoCfg err:" + e);
                return mFallbackEvvivoCfg;
            }
        }
    }

    /**
     * Maps an incoming error code to a fallback code: 2 gives 1002, 5 and 8 give 1004, 3 gives
     * 1005, 9 gives 1003, and any other value gives 1000.
     */
    public int getFallbackErrorCode(int errCode) {
        int code = 1000;
        switch (errCode) {
            case 2:
                code = 1002;
                break;
            case 5:
            case 8:
                code = 1004;
                break;
            case 3:
                code = 1005;
                break;
            case 9:
                code = 1003;
                break;
        }
        return code;
    }

    private void loadCfgIfNeeded() {
        // Reloads when clear() has reset the state. clear() does not reset mFallbackActionUrl or
        // mFallbackEvvivoCfg, so old values stay until the reload.
        if (mFallbackPayPageObj == null || TextUtils.isEmpty(mFallbackPayPageCfgStr)) {
            getFallbackPayPageCfg();
        }
    }

    public boolean checkIfNeedFallback(String moduleName, int errCode) {
        TVCommonLog.i("PayPageFallbackMgr", "checkIfNeedFallback moduleName=" + moduleName + ", errorCode=" + errCode);
        if (isModuleNeedFallback(moduleName)) {
            // Returns false without navigating when neither a fallback URL nor a Evvivo config
            // exists, so the caller's normal error handling still applies.
            if (TextUtils.isEmpty(mFallbackActionUrl) && TextUtils.isEmpty(mFallbackEvvivoCfg)) {
                TVCommonLog.i("PayPageFallbackMgr", "checkIfNeedFallback moduleName=" + moduleName + " fallbackCfg is empty!");
                return false;
            }

            // The saved query may be null when none was recorded. Both it and the top activity are
            // read now, not when a posted task later runs.
            String originQuery = mModuleOriginQueryMap.get(moduleName);
            Activity topActivity = FrameManager.getInstance().getTopActivity();
            // The fallback is always started on the main thread, and a call from another thread is
            // posted there. True is still returned at once, before the page opens.
            if (MainThreadChecker.isMainThread()) {
                startFallbackModuleOnMainThread(topActivity, errCode, originQuery);
            } else {
                MainThreadUtils.post(() -> {
                    startFallbackModuleOnMainThread(topActivity, errCode, originQuery);
                });
            }
            return true;
        }
        return false;
    }

    /**
     * Drops the loaded config and all per-module state, so the next lookup reads the config again.
     */
    public void clear() {
        mFallbackPayPageObj = null;
        mFallbackPayPageCfgStr = "";
        mFallbackBundleList.clear();
        mModuleLoadingHideMap.clear();
        mModuleOriginQueryMap.clear();
    }

    public JSONObject getFallbackPayPageCfg() {
        // A non-empty cached config string skips the reload and returns the cached object.
        if (TextUtils.isEmpty(mFallbackPayPageCfgStr)) {
            //保底信息
            mFallbackPayPageCfgStr = ConfigManager.getInstance().getConfig("fallback_pay_page_config",
                    "{\"fallback_hippy_config\":{\"hippyModule\":\"FallbackPayPage\",\"hippyEntryPage\":\"FallbackPayPage\",\"hippyQuery\":\"bid=31001&appid=YOUR_APP_ID\",\"hippyTransparent\":false,\"options\":{\"hippyShowLoading\":\"true\",\"useDefaultPageId\":\"0\"}},\"fallback_action_url\":\"https://paypage.example/ktweb/pay/web/FallbackPayPage?bid=31001&appid=YOUR_APP_ID\",\"fallback_trigger_bundle\":[\"Paypage\",\"Myvippage\"]}");
            // Results are reset before parsing, so a parse failure leaves an empty object, empty
            // strings and an empty bundle list. The config string stays non-empty, so there is no
            // further reload until clear().
            mFallbackBundleList.clear();
            mFallbackPayPageObj = new JSONObject();
            mFallbackEvvivoCfg = "";
            mFallbackActionUrl = "";
            try {
                if (!TextUtils.isEmpty(mFallbackPayPageCfgStr)) {
                    mFallbackPayPageObj = new JSONObject(mFallbackPayPageCfgStr);
                    mFallbackEvvivoCfg = mFallbackPayPageObj.optString("fallback_evvivo_config");
                    mFallbackActionUrl = mFallbackPayPageObj.optString("fallback_action_url");
                    // Each element is added as text through optString. When the array is absent
                    // the list stays empty, and then no module falls back.
                    JSONArray fallbackBundleArr = mFallbackPayPageObj.optJSONArray("fallback_trigger_bundle");
                    if (fallbackBundleArr != null) {
                        for (int i = 0; i < fallbackBundleArr.length(); i++) {
                            mFallbackBundleList.add(fallbackBundleArr.optString(i));
                        }
                    }
                }
            } catch (JSONException e) {
                TVCommonLog.e("PayPageFallbackMgr", "getFallbackPaypageCfg err:", e);
            }
        }
        return mFallbackPayPageObj;
    }

    /**
     * Returns the live map, not a copy, so changes made through it affect isLoadingHide.
     */
    protected ConcurrentHashMap<String, AtomicBoolean> getModuleLoadingHideMap() {
        return mModuleLoadingHideMap;
    }

    /**
     * Returns the live map; entries put through it skip the parameter filtering that
     * setModuleOriginQuery applies.
     */
    protected ConcurrentHashMap<String, String> getModuleOriginQueryMap() {
        return mModuleOriginQueryMap;
    }

    /**
     * Returns false for an empty name or for a module with no flag.
     */
    public boolean isLoadingHide(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            TVCommonLog.e("PayPageFallbackMgr", "isLoadingShowing moduleName is empty!");
            return false;
        } else {
            AtomicBoolean loadingHideFlag = mModuleLoadingHideMap.get(moduleName);
            if (loadingHideFlag != null) {
                // The entry is read once with get, so a concurrent remove leaves either the flag
                // or null, never a null dereference.
                return loadingHideFlag.get();
            }
            return false;
        }
    }

    /**
     * Loads the config first, then compares the name against each trigger bundle with an exact,
     * case-sensitive match.
     */
    public boolean isModuleNeedFallback(String moduleName) {
        loadCfgIfNeeded();
        if (TextUtils.isEmpty(moduleName)) {
            TVCommonLog.e("PayPageFallbackMgr", "isModuleNeedFallback moduleName is empty!");
            return false;
        }
        if (ListUtils.isEmpty(mFallbackBundleList)) {
            return false;
        }

        for (String s : mFallbackBundleList) {
            if (TextUtils.equals(moduleName, s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes both the saved query and the loading-hide flag; an empty name is only logged.
     */
    public void removeModuleFallbackParams(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            TVCommonLog.i("PayPageFallbackMgr", "removeModuleOriginQuery moduleName is empty！");
            return;
        }
        mModuleOriginQueryMap.remove(moduleName);
        mModuleLoadingHideMap.remove(moduleName);
    }

    public void setLoadingHide(String moduleName, boolean hide) {
        if (TextUtils.isEmpty(moduleName)) {
            TVCommonLog.e("PayPageFallbackMgr", "setLoadingShowing moduleName is empty! showLoading=" + hide);
        } else {
            // An existing flag object is updated in place, so anyone holding it sees the change;
            // put then stores it, adding a new flag when there was none.
            AtomicBoolean loadingHideFlag = mModuleLoadingHideMap.get(moduleName);
            if (loadingHideFlag == null) {
                loadingHideFlag = new AtomicBoolean(hide);
            } else {
                loadingHideFlag.set(hide);
            }
            mModuleLoadingHideMap.put(moduleName, loadingHideFlag);
        }
    }

    public void setModuleOriginQuery(String moduleName, String originQuery) {
        // Both values must be non-empty; otherwise the call is only logged, and any query already
        // saved stays.
        if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(originQuery)) {
            TVCommonLog.i("PayPageFallbackMgr", "setModuleOriginQuery moduleName=" + moduleName + ",originQuery=" + originQuery);
            return;
        }

        String queryStrFix = getQueryFix(originQuery);
        mModuleOriginQueryMap.put(moduleName, queryStrFix);
    }

    /**
     * Example: "a=1&pull_from=x&b=2" becomes "a=1&b=2". A query with no '&' is returned unchanged,
     * even when it is one of the filtered parameters.
     */
    private String getQueryFix(String query) {
        if (TextUtils.isEmpty(query)) {
            return "";
        } else if (!query.contains("&")) {
            return query;
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            String[] temp = query.split("&");
            for (int i = 0; i < temp.length; i++) {
                String tmp = temp[i];
                // 默认参数 pull_from  b_module   dev_level   b_vn 不透传
                if (tmp.contains("pull_from=") || tmp.contains("dev_level=")
                        || tmp.contains("b_vn=") || tmp.contains("b_module=")) {
                    continue;
                }
                stringBuilder.append(tmp);
                if (i != temp.length - 1) {
                    stringBuilder.append("&");
                }
            }
            return stringBuilder.toString();
        }
    }

    protected void startFallbackModuleOnMainThread(final Activity activity, final int errorCode, final String originQuery) {
        // Reads the config again if clear() ran between the check and this call.
        loadCfgIfNeeded();
        ActionValueMap actionValueMap = new ActionValueMap();
        try {
            // If encoding fails, the map may be incomplete and startEvvivo still runs.
            actionValueMap.put("actionurl", URLEncoder.encode(getFallbackActionUrl(errorCode), "utf-8"));
            actionValueMap.put("evvivoConfig", URLEncoder.encode(getFallbackEvvivoCfg(originQuery, errorCode), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            TVCommonLog.e("PayPageFallbackMgr", "startFallbackModuleOnMainThread err:", e);
        }
        H5Helper.startEvvivo(activity, 13, actionValueMap, true);
        // Only the failed Evvivo page is finished, and only after the fallback has been started, so
        // there is no gap with no page shown.
        if (activity instanceof TvEvvivoActivity) {
            activity.finish();
        }
    }
}
