/*
 * Turns an ad description given as JSON text into plain fields, then builds from the scheme and
 * type an Action that callers get with getAction. The constructor sets every field first and only
 * then calls buildAction, which reads them back through the getters, so that order must hold. Bad
 * input does not throw: the fields fall back to null or 0 and the Action gets an empty argument
 * map.
 */
package com.tencent.qqlivetv.statusbar.data;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ActionId;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AdData {
    private Action action;

    private String scheme;

    private int splashTime;

    private String token;

    private int type;

    private String url;

    private String view;

    private String title;

    private int isEmpty;

    /**
     * Any exception from parsing is caught and logged, leaving jo null, so the string fields below
     * become null and the int fields 0. After a successful parse, optString gives "" and optInt
     * gives 0 for a missing key, so a null string field means the parse failed.
     */
    public AdData(String json) {
        JSONObject jo = null;
        try {
            jo = new JSONObject(json);
        } catch (Exception e) {
            TVCommonLog.i("AdData", "e = [" + e + "]");
        }
        this.view = (jo == null) ? null : jo.optString("view");
        this.scheme = (jo == null) ? null : jo.optString("scheme");
        this.splashTime = (jo == null) ? 0 : jo.optInt("splashtime");
        this.type = (jo == null) ? 0 : jo.optInt("type");
        this.url = (jo == null) ? null : jo.optString("url");
        this.title = (jo == null) ? null : jo.optString("title");
        this.isEmpty = (jo == null) ? 0 : jo.optInt("isEmpty");
        this.token = (jo == null) ? null : jo.optString("token");
        buildAction();
    }

    /**
     * Always replaces action with a new Action whose argument map starts empty. The id and
     * arguments are filled only when the scheme is non-empty and type is 0 or 3. TextUtils.isEmpty
     * catches both the null and the "" form of a missing scheme.
     */
    private void buildAction() {
        this.action = new Action();
        this.action.actionArgs = new HashMap<>();
        if (!TextUtils.isEmpty(getScheme())) {
            // Inside this branch the "type" argument set below always carries 0, since it comes
            // from getType().
            if (getType() == 0) {
                this.action.actionId = 56;
                Value type = new Value();
                type.valueType = 3;
                type.strVal = getToken();
                this.action.actionArgs.put("oid", type);
                Value actionType = new Value();
                actionType.valueType = 1;
                actionType.intVal = getType();
                this.action.actionArgs.put("type", actionType);
                // A view of exactly "splash_banner" gives splashAd 1; any other view, null
                // included, gives 0.
                boolean isSplash = TextUtils.equals("splash_banner", getView());
                Value isSplashValue = new Value();
                isSplashValue.valueType = 1;
                isSplashValue.intVal = isSplash ? 1 : 0;
                this.action.actionArgs.put("splashAd", isSplashValue);
                if (!TextUtils.isEmpty(getScheme())) {
                    // The scheme is itself parsed as JSON, and its two landing-page keys are
                    // copied into a nested map Value stored under "action". Keys missing from the
                    // scheme arrive as "".
                    try {
                        JSONObject jsonObject = new JSONObject(getScheme());
                        String adLandingPageOrder = jsonObject.optString("AD_LANDING_PAGE_OERDER");
                        String adLandingPageUrl = jsonObject.optString("AD_LANDING_PAGE_URL");
                        Value value = new Value();
                        value.objVal = new HashMap<>();
                        value.valueType = 5;
                        Value adLandingPageOrderValue = new Value();
                        adLandingPageOrderValue.valueType = 3;
                        adLandingPageOrderValue.strVal = adLandingPageOrder;
                        value.objVal.put("AD_LANDING_PAGE_OERDER", adLandingPageOrderValue);
                        Value adLandingPageUrlValue = new Value();
                        adLandingPageUrlValue.valueType = 3;
                        adLandingPageUrlValue.strVal = adLandingPageUrl;
                        value.objVal.put("AD_LANDING_PAGE_URL", adLandingPageUrlValue);
                        this.action.actionArgs.put("action", value);
                    } catch (JSONException e) {
                        TVCommonLog.e("AdData", "parseAction:E=" + e.getMessage());
                    }
                }
            } else if (getType() == 3) {
                // For type 3 the raw scheme string is passed through unparsed as the "data"
                // argument.
                this.action.actionId = ActionId.ACTION_AD_CANVAS.value();
                Value scheme = new Value();
                scheme.valueType = 3;
                scheme.strVal = getScheme();
                this.action.actionArgs.put("data", scheme);
            }
        }
    }

    public Action getAction() {
        return this.action;
    }

    public String getScheme() {
        return this.scheme;
    }

    public int getSplashTime() {
        return this.splashTime;
    }

    public String getToken() {
        return this.token;
    }

    public int getType() {
        return this.type;
    }

    public String getUrl() {
        return this.url;
    }

    public String getView() {
        return this.view;
    }
}
