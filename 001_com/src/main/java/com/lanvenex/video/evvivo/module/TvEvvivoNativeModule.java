/*
 * Serves as the main JavaScript-to-native bridge: each Hippy method takes a JSON string, pulls
 * named fields out of it and hands them to a TvEvvivoNativeModuleDelegate created with the engine
 * context. Reporting, logging and app-store jumps are handled here instead. Required fields are
 * read with get*, so a missing one throws JSONException and the call is dropped with an info log;
 * optional fields use opt* and default to 0 or an empty string. Methods that take a Promise answer
 * with a HippyMap whose single "promise" entry holds the result.
 */
package com.lanvenex.video.evvivo.module;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyMethod;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;
import com.tencent.qqlivetv.plugincenter.proxy.EvvivoDTReportHolder;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import app.galdazo.GaldaZoUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@HippyNativeModule(name = "TvEvvivoNativeModule")
public class TvEvvivoNativeModule extends HippyNativeModuleBase implements TvEvvivoNativeModuleApi {

    /**
     * Created once in the constructor and never replaced, so it is non-null for every bridge call
     * and for destroy.
     */
    private TvEvvivoNativeModuleDelegate mTvEvvivoNativeModuleDelegate;

    public TvEvvivoNativeModule(HippyEngineContext context) {
        super(context);
        TVCommonLog.i("TvEvvivoModule", "TvEvvivoNativeModule init");
        mTvEvvivoNativeModuleDelegate = new TvEvvivoNativeModuleDelegate(context);
    }

    @Override
    public void destroy() {
        TVCommonLog.i("TvEvvivoModule", "destroy");
        super.destroy();
        mTvEvvivoNativeModuleDelegate.destroy();
    }

    @HippyMethod(name = "doAction")
    public void doAction(String jsonStr) {
        TVCommonLog.i("TvEvvivoModule", "doAction json : " + jsonStr);
        try {
            // Only "action" is required; for the input {"action":"x"} the delegate receives ("x",
            // 0, "", 0, 0).
            JSONObject jsonObject = new JSONObject(jsonStr);
            String cmdAction = jsonObject.getString("action");
            int acctBanReOpen = jsonObject.optInt("acctbanreopen");
            String reportParam = jsonObject.optString("params");
            int cmdCode = jsonObject.optInt("cmdCode");
            int reason = jsonObject.optInt("reason");
            mTvEvvivoNativeModuleDelegate.doAction(
                cmdAction,
                acctBanReOpen,
                reportParam,
                cmdCode,
                reason
            );
        } catch (JSONException e) {
            TVCommonLog.i("TvEvvivoModule", "doAction JSONException : " + e.getMessage());
        }
    }

    @HippyMethod(name = "doDTReport")
    public void doDTReport(String jsonStr) {
        TVCommonLog.i("TvEvvivoModule", "doDTReport json : " + jsonStr);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String eventKey = jsonObject.getString("eventKey");
            // A missing or non-object "params" skips the report entirely, even when eventKey is
            // present.
            JSONObject jsonParams = jsonObject.optJSONObject("params");
            if (jsonParams != null) {
                Map<String, String > params = new HashMap<>();
                Iterator<String> i = jsonParams.keys();
                while (i.hasNext()) {
                    String key = i.next();
                    // Each value is turned into text, so {"count":1} reports count as "1".
                    String value = jsonParams.optString(key);
                    params.put(key, value);
                }
                EvvivoDTReportHolder.get().reportEvent(eventKey, params);
            }
        } catch (JSONException e) {
            TVCommonLog.i("TvEvvivoModule", "doAction JSONException : " + e.getMessage());
        }
    }

    @HippyMethod(name = "getInfo")
    public void getInfo(String jsonStr, Promise promise) {
        TVCommonLog.i("TvEvvivoModule", "getInfo json : " + jsonStr);
        String result = "";
        // Created before the try so that the catch block can reuse it for the rejection.
        HippyMap map = new HippyMap();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String key = jsonObject.optString("key");
            String params = jsonObject.optString("params");
            // For thirdPartyInfo and lanInfo the promise goes to the delegate, which must settle
            // it. Every other key is answered at once from the delegate's return value.
            if (TextUtils.equals(key, "thirdPartyInfo")) {
                mTvEvvivoNativeModuleDelegate.getAsyncInfo(key, params, promise, map);
            } else if (TextUtils.equals(key, "lanInfo")) {
                mTvEvvivoNativeModuleDelegate.getLanInfoAsync(promise);
            } else {
                result = mTvEvvivoNativeModuleDelegate.getInfo(key, params);
                TVCommonLog.i("TvEvvivoModule", "getInfo result : " + result);
                map.pushString("promise", result);
                promise.resolve(map);
            }
        } catch (JSONException e) {
            TVCommonLog.i("TvEvvivoModule", "getInfo JSONException : " + e.getMessage());
            map.pushString("promise", result);
            promise.reject(map);
        }
    }
 
    @HippyMethod(name = "log")
    public void log(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String msg = jsonObject.getString("msg");
            // An empty msg logs nothing, while a missing msg throws and is logged as a
            // JSONException instead.
            if (!TextUtils.isEmpty(msg)) {
                TVCommonLog.i("TvEvvivoModule", msg);
            }
        } catch (JSONException e) {
            TVCommonLog.i("TvEvvivoModule", "log JSONException : " + e.getMessage());
        }
    }

    @HippyMethod(name = "open")
    public void open(String jsonStr) {
        TVCommonLog.i("TvEvvivoModule", "open json : " + jsonStr);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // The required "url" field is passed as the delegate's action argument. The optional
            // "action" field becomes the back action, and "evvivoUrl" becomes the next data URL.
            String action = jsonObject.getString("url");
            int cmdCode = jsonObject.optInt("cmdCode");
            String nextDataUrl = jsonObject.optString("evvivoUrl");
            String backAction = jsonObject.optString("action");
            mTvEvvivoNativeModuleDelegate.open(action, cmdCode, nextDataUrl, backAction);
        } catch (JSONException e) {
            TVCommonLog.i("TvEvvivoModule", "open JSONException : " + e.getMessage());
        }
    }

    @HippyMethod(name = "openTelemetry")
    public void openTelemetry(String jsonStr, Promise promise) {
        // The input is ignored, and every call is rejected with an empty "promise" string.
        TVCommonLog.i("TvEvvivoModule", "openTelemetry not support");
        HippyMap map = new HippyMap();
        map.pushString("promise", "");
        promise.reject(map);
    }

    @HippyMethod(name = "openThirdParty")
    public void openThirdParty(String jsonStr, Promise promise) {
        TVCommonLog.i("TvEvvivoModule", "openThirdParty json : " + jsonStr);
        HippyMap map = new HippyMap();
        // Null or empty input resolves with false instead of rejecting, so JavaScript sees a
        // failed jump rather than an error.
        if (TextUtils.isEmpty(jsonStr)) {
            map.pushBoolean("promise", false);
            promise.resolve(map);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String jumpTipsStr = jsonObject.optString("jump_tips", "");
            String jumpFailTipsStr = jsonObject.optString("jump_fail_tips", "");
            // The whole parsed object goes to GaldaZoUtils.jumpToAppStore, and its boolean return
            // decides both which toast is shown and the promise value.
            boolean result = GaldaZoUtils.jumpToAppStore(ApplicationConfig.getAppContext(), jsonObject);
            // The toast is posted to the main thread, where Android UI work must run; the promise
            // below is resolved right away without waiting for it.
            ThreadPoolUtils.postRunnableOnMainThread(() ->
            {
                // The success tip shows only when the jump succeeded and the tip is non-empty, and
                // the second test means the fail tip is non-empty and the jump failed. For a false
                // result with jump_fail_tips "x", "x" is shown; a true result with an empty
                // jump_tips shows nothing.
                if (!TextUtils.isEmpty(jumpTipsStr) && result) {
                    TipsToastManager.getInstance().showText(jumpTipsStr);
                } else if (!(TextUtils.isEmpty(jumpFailTipsStr) || result)) {
                    TipsToastManager.getInstance().showText(jumpFailTipsStr);
                }
            } 
            );
            TVCommonLog.i("TvEvvivoModule", "openThirdParty result : " + result);
            map.pushBoolean("promise", result);
            promise.resolve(map);
        } catch (JSONException e) {
            TVCommonLog.i("TvEvvivoModule", "openThirdParty JSONException : " + e.getMessage());
            map.pushBoolean("promise", false);
            promise.reject(map);
        }
    }

    @HippyMethod(name = "play")
    public void play(String jsonStr) {
        TVCommonLog.i("TvEvvivoModule", "play json : " + jsonStr);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // playType is required and must convert to an int; the optional "tips" field is what
            // reaches the delegate as the play id.
            int playType = jsonObject.getInt("playType");
            String playId = jsonObject.optString("tips");
            mTvEvvivoNativeModuleDelegate.play(playType, playId);
        } catch (JSONException e) {
            TVCommonLog.i("TvEvvivoModule", "play JSONException : " + e.getMessage());
        }
    }

    @HippyMethod(name = "setInfo")
    public void setInfo(String jsonStr) {
        TVCommonLog.i("TvEvvivoModule", "setInfo json : " + jsonStr);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String key = jsonObject.getString("key");
            // "value" must be a JSON object, so a string or a number there throws and the call is
            // dropped.
            JSONObject jsonValue = jsonObject.getJSONObject("value");
            mTvEvvivoNativeModuleDelegate.setInfo(key, jsonValue);
        } catch (JSONException e) {
            TVCommonLog.i("TvEvvivoModule", "setInfo JSONException : " + e.getMessage());
        }
    }
}
