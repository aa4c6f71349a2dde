/*
 * Handles named events raised by the dynamic engine for one ad type. invoke first offers each
 * event to an optional custom handler. If that declines, four JS failure events are logged and
 * answered with a success callback, and in debug mode some are reported with code 10010; any other
 * event gets a failure callback. Report rows carry the ad type plus module version, template id,
 * style id and a pre-warm flag. These come from a PlayerFragment that starts with the bundle's
 * module version and can be swapped later.
 */
package com.tencent.tads.dynamic.utils;

import android.util.Log;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.PlayerFragment;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.ams.dsdk.core.DKBundleManager;
import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.dsdk.event.DKMethodHandler;
import com.tencent.tads.report.ReporterFactory;
import com.tencent.tads.utility.TadUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DynamicAdEventHandler implements DKMethodHandler {

    private static final String TAG = "DynamicAdEventHandler";
    /**
     * Optional; null means every event goes straight to the built-in switch in invoke.
     */
    private final OTTMosaicEventHandler mCustomEventHandler;
    private final String mAdType;
    /**
     * Reported as the enumerateCode value, 1 when true and 0 when false.
     */
    private boolean mPreWarm;
    /**
     * Starts as a fresh PlayerFragment holding only the module version. updateDynamicReportInfo
     * may replace it with another object or with null, and joinDynamicInfoValues then falls back
     * to empty strings.
     */
    private PlayerFragment mDynamicReportInfo;

    public DynamicAdEventHandler(String pAdType, String pBundleName) {
        this(pAdType, pBundleName, null);
    }

    public DynamicAdEventHandler(String pAdType, String pBundleName, OTTMosaicEventHandler pEventHandler) {
        mCustomEventHandler = pEventHandler;
        mAdType = pAdType;

        mDynamicReportInfo = new PlayerFragment();
        mDynamicReportInfo.setModuleVersion(DKBundleManager.getModuleVersion(pBundleName));
    }

    private static String getFileName(String msg) {
        try {
            if (msg != null) {
                // Greedy capture from the first '(' up to the last ':' after it, so "at f
                // (main.js:12)" gives "main.js"; no match or a null message gives the empty
                // string.
                Pattern compile = Pattern.compile("\\((.+):");
                Matcher matcher = compile.matcher(msg);
                if (matcher.find() && matcher.groupCount() == 1) {
                    return matcher.group(1);
                }
            }

        } catch (Throwable error) {
            AdLogger.error(TAG, "getFileName error", error);
        }
        return "";
    }


    private static int getLineNumber(String msg) {
        try {
            if (msg != null) {
                // Takes the digits between a colon and a closing parenthesis, so "at f
                // (main.js:12)" gives 12. A digit run too long for int makes parseInt throw, and
                // the catch turns that into -1, the same as no match.
                Pattern compile = Pattern.compile(":(\\d+)\\)");
                Matcher matcher = compile.matcher(msg);
                if (matcher.find() && matcher.groupCount() == 1) {
                    final String group = matcher.group(1);
                    return Integer.parseInt(group);
                }
            }
        } catch (Throwable error) {
            AdLogger.error(TAG, "getLineNumber error", error);
        }
        return -1;
    }

    /**
     * The four extra keys must stay in the same order as the four extra values added in
     * joinDynamicInfoValues, so each key lines up with its value.
     */
    private String[] joinDynamicInfoKeys(String[] keys) {
        return TadUtil.join(keys, TadUtil.stringArray("module_version", "template_id", "style_id", "enumerateCode"));
    }

    private String[] joinDynamicInfoValues(String[] values) {
        String moduleVersion = mDynamicReportInfo != null ? mDynamicReportInfo.getModuleVersion() : "";
        String templateId = mDynamicReportInfo != null ? mDynamicReportInfo.getTemplateId() : "";
        String styleId = mDynamicReportInfo != null ? mDynamicReportInfo.getStyleId() : "";
        return TadUtil.join(values, TadUtil.stringArray(moduleVersion, templateId, styleId, mPreWarm ? 1 : 0));
    }

    @Override
    public boolean invoke(DKEngine engine, String eventMethod, final JSONObject jsonParam, final Callback callback) {
        boolean handled;
        // The custom handler wins even when eventMethod or jsonParam is null, and when it claims
        // the event no callback is called here.
        if (mCustomEventHandler != null && mCustomEventHandler.onEvent(eventMethod, jsonParam)) {
            AdLogger.info(TAG, "custom event handler onEvent success, eventKey: " + eventMethod);
            handled = true;
        } else if (eventMethod == null || jsonParam == null) {
            handled = false;
        } else {
            switch (eventMethod) {
                case "onInjectPropFailed":
                case "onCallJsFunctionFailed":
                case "onJsEvaluateFailed":
                case "onJsEngineInitFailed":
                    final String eventMsg = jsonParam.optString("msg");
                    final Object exception = jsonParam.opt("exception");
                    int errorType = jsonParam.optInt("errorType");
                    int rowIndex = -1;
                    String rowInfo = "";
                    // File and line are parsed from the exception message only for errorType 4;
                    // otherwise rowIndex stays -1 and rowInfo stays empty in the report.
                    if (4 == errorType && exception instanceof Throwable) {
                        final String message = ((Throwable) exception).getMessage();
                        rowIndex = getLineNumber(message);
                        rowInfo = getFileName(message);
                    }
                    // 内测模式上报回去
                    if (AdServiceConfig.getInstance().isDebugMode()) {
                        String errorMessage = "";
                        if (exception instanceof Throwable) {
                            errorMessage = Log.getStackTraceString((Throwable) exception);
                        }
                        // Only an IllegalStateException is reported, and only when its stack trace
                        // does not mention a closed JSContext.
                        if (exception instanceof IllegalStateException
                                && (errorMessage != null && !errorMessage.contains("The JSContext is closed"))) {
                            ReporterFactory.scheduleCookieInit().fillDp3(10010,
                                    joinDynamicInfoKeys(TadUtil.stringArray("ottadtype",
                                            "index",
                                            "displayid",
                                            "errortype",
                                            "custom")),
                                    joinDynamicInfoValues(TadUtil.stringArray(mAdType,
                                            rowIndex,
                                            rowInfo,
                                            errorType,
                                            errorMessage)));
                        }
                    }
                    AdLogger.warn(TAG, "java call js failed, eventMsg: " + eventMsg);

                    // The failure events count as handled, so the caller receives a success result
                    // even though the JS side failed.
                    if (callback != null) {
                        callback.onResult("handle method success");
                    }
                    handled = true;
                    break;
                default:
                    // Unknown events get code -1 here; a null method or param caught earlier gets
                    // no callback at all.
                    if (callback != null) {
                        callback.onFailure(-1, "no such eventKey: " + eventMethod);
                    }
                    handled = false;
                    break;
            }
        }
        return handled;
    }

    @Override
    public String getModuleId() {
        // Fixed module id returned to the engine through DKMethodHandler.
        return "MosaicEventCenter";
    }

    public void setPreWarm(boolean pPreWarm) {
        mPreWarm = pPreWarm;
    }

    public void updateDynamicReportInfo(PlayerFragment pDynamicReportInfo) {
        mDynamicReportInfo = pDynamicReportInfo;
    }
}
