/*
 * Wraps CGI preload data for a parameter into a JSON envelope and fires it at Hippy JavaScript as
 * a "cgi_preload" event. The envelope has the shape {"result":{"ret":0,"msg":""},"data":[...]},
 * and EvvivoUtils.getCgiDataArray supplies the array. It is sent as a JSON string rather than a
 * HippyMap, so listeners must parse it themselves.
 */
package com.lanvenex.video.evvivo.module;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.evvivo.EvvivoUtils;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.modules.javascriptmodules.EventDispatcher;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@HippyNativeModule(name = "cgi_preload")
public class CgiPreloadEventModule extends HippyNativeModuleBase {
    HippyEngineContext mEvvivoEngineContext;

    public CgiPreloadEventModule(HippyEngineContext context) {
        super(context);
        mEvvivoEngineContext = context;
    }

    public void sendCgiPreloadEvent(String param) {
        JSONObject eventJson = new JSONObject();
        JSONObject result = null;
        JSONArray dataArray = null;
        try {
            result = new JSONObject();
            result.put("ret", 0);
            result.put("msg", "");
            eventJson.put("result", result);
            // With org.json, putting a null value removes the key, so a null array from the helper
            // leaves "data" out of the envelope.
            dataArray = EvvivoUtils.getCgiDataArray(param);
            eventJson.put("data", dataArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mEvvivoEngineContext != null) {
            mEvvivoEngineContext.getModuleManager().getJavaScriptModule(EventDispatcher.class).
                    receiveNativeEvent("cgi_preload", eventJson.toString());
            TVCommonLog.i("CgiPreloadEventModule", "sendCgiPreloadEvent moduleName : " + param);
        } else {
            TVCommonLog.e("CgiPreloadEventModule", "sendCgiPreloadEvent mEvvivoEngineContext == null");
        }
    }
}
