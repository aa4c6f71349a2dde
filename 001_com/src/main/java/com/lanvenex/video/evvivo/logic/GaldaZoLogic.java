/*
 * Carries out a navigation request from a page. A JSON action string is tried first and dispatched
 * through FrameManager on the top activity. When it is empty or not valid JSON, the request falls
 * back to the private open overload, which handles options or a URL.
 */
package com.lanvenex.video.evvivo.logic;

import android.app.Activity;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.open.GaldaZoAction;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.galdazo.GaldaZoParser;
import app.galdazo.SchemeUtils;

import app.json.ActionJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class GaldaZoLogic {
    public static void open(String url, String options, String action) {
        Activity topActivity = FrameManager.getInstance().getTopActivity();
        if (!TextUtils.isEmpty(action)) {
            try {
                JSONObject result = new JSONObject(action);
                // 解析action,使用FrameManager去执行这次跳转。
                Action parseAction = ActionJsonParser.parseAction(result);
                ActionValueMap otherParams = TvVideoUtils.toActionValueMap(parseAction);
                FrameManager.getInstance().startAction(topActivity, parseAction.actionId, otherParams);

            } catch (JSONException e) {
                TVCommonLog.i("GaldaZoLogic", "GaldaZoLogic open error:" + e.getMessage());

                // The fallback reuses the same top activity captured above.
                open(url, options, topActivity);
            }
        } else {
            open(url, options, topActivity);
        }

    }

    /**
     * Options take priority. When present, the URL and options go together to action 51 as
     * "actionurl" and "evvivoConfig". Otherwise the URL is normalized and parsed into an action,
     * which runs only if parsing returned one. When both are empty nothing happens.
     */
    private static void open(String url, String options, Activity activity) {
        if (!TextUtils.isEmpty(options)) {
            ActionValueMap otherParams = new ActionValueMap();
            otherParams.put("actionurl", url);
            otherParams.put("evvivoConfig", options);
            FrameManager.getInstance().startAction(activity, 51, otherParams);
        } else if (!TextUtils.isEmpty(url)) {
            GaldaZoAction action = GaldaZoParser.parseUrl(activity, SchemeUtils.normalizeScheme(url));
            if (action != null) {
                TVCommonLog.i("GaldaZoLogic", "GaldaZoLogic open JumpToActivity");
                action.doAction(true);
            }
        }
    }
}
