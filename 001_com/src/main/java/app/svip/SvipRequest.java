/*
 * Requests the data behind CgiUrls.vipStatusLineUrl and turns the JSON reply into a
 * SvipResponseInfo. The constructor stores the last account and an optional ActionValueMap.
 * makeRequestUrl appends each map entry as a query parameter, renaming three keys through
 * normalizeKey, and getParams sends the last account as lastLogin. parse fills every response
 * field and hands the nested login_button object to parseLoginButton.
 */
package app.svip;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.framemgr.ActionValue;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.modules.ott.network.TVAuthFailureError;

import cgi.urls.CgiUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SvipRequest extends BaseTvRequest<SvipResponseInfo> {
    private String lastAccount;
    private ActionValueMap actionValueMap;

    public SvipRequest(String lastAccount, ActionValueMap actionValueMap) {
        this.lastAccount = lastAccount;
        this.actionValueMap = actionValueMap;
        setMethod(1);
    }

    /**
     * Renames cover_id to cid, video_id to vid and match_id to mid; other keys pass through
     * unchanged, and a null or empty key yields null.
     */
    private String normalizeKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String nK = key;
        switch (key) {
            case "cover_id": {
                nK = "cid";
                break;
            }
            case "video_id": {
                nK = "vid";
                break;
            }
            case "match_id": {
                nK = "mid";
                break;
            }
        }
        return nK;
    }

    /**
     * optString turns missing string fields into empty strings; a null object, as when
     * login_button is absent, gives null.
     */
    public LoginButtonInfo parseLoginButton(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        LoginButtonInfo loginButtonInfo = new LoginButtonInfo();
        loginButtonInfo.avatarFocus = jsonObject.optString("avatar_focus");
        loginButtonInfo.avatarUnfocus = jsonObject.optString("avatar_unfocus");
        loginButtonInfo.avatarVipFocus = jsonObject.optString("avatar_vip_focus");
        loginButtonInfo.textShort = jsonObject.optString("text_short");
        loginButtonInfo.textLong = jsonObject.optString("text_long");
        return loginButtonInfo;
    }

    /**
     * Empty input and malformed JSON are logged and return null.
     */
    @Override
    public SvipResponseInfo parse(String paramString) throws JSONException {
        if (TextUtils.isEmpty(paramString)) {
            TVCommonLog.e("SvipRequest", "SvipRequest::onResponse null");
            return null;
        }
        TVCommonLog.i("SvipRequest", "SvipRequest::onResponse paramString : " + paramString);
        SvipResponseInfo info = new SvipResponseInfo();
        try {
            JSONObject jsonObject = new JSONObject(paramString);
            // The opt getters never throw for missing keys: absent strings become empty and absent
            // ints become 0. So only text that is not a JSON object reaches the catch, and it
            // returns null rather than a partly filled info.
            info.ret = jsonObject.optInt("ret");
            info.msg = jsonObject.optString("msg");
            info.iconUrl = jsonObject.optString("icon_url");
            info.levelIconUrl = jsonObject.optString("level_icon_url");
            info.tag = jsonObject.optString("tag");
            info.loginStatus = jsonObject.optInt("login_status");
            info.tips = jsonObject.optString("tips");
            info.actUrl = jsonObject.optString("act_url");
            info.variableUnfocusedBackground = jsonObject.optString("variable_unfocused_background");
            info.variableFocusedBackground = jsonObject.optString("variable_focused_background");
            info.vipFocusedBackground = jsonObject.optString("vip_focused_background");
            info.specialFocusedBackground = jsonObject.optString("special_focused_background");
            info.backgroundHeight = jsonObject.optInt("background_height");
            info.backgroundWidth = jsonObject.optInt("background_width");
            info.loginUrl = jsonObject.optString("login_url");
            info.evvivoConfig = jsonObject.optString("evvivo_config");
            info.actEvvivoConfig = jsonObject.optString("act_evvivo_config");
            info.bubbleText = jsonObject.optString("bubble_text");
            info.loginButton = parseLoginButton(jsonObject.optJSONObject("login_button"));
            info.reportInfo = jsonObject.optString("report_info");
            info.levelMiniIconUrl = jsonObject.optString("level_mini_icon_url");
        } catch (JSONException exception) {
            TVCommonLog.e("SvipRequest", "SvipResponseInfo JSONException");
            return null;
        }
        return info;
    }

    @Override
    public Map<String, String> getParams() throws TVAuthFailureError {
        TVCommonLog.i("SvipRequest", "last Account getParams=" + lastAccount);
        Map<String, String> localMap = new HashMap<String, String>();
        // The value is the constructor's lastAccount as given, which may be null.
        localMap.put("lastLogin", lastAccount);
        return localMap;
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(CgiUrls.vipStatusLineUrl);
        builder.append("&").append(TenVideoGlobal.getCommonUrlSuffix());
        // Keys that are empty or have no ActionValue are skipped. Example: entries cover_id ->
        // "abc" and page -> "2", in getKeyList order, give a URL ending in "&cid=abc&page=2" after
        // the common suffix.
        if (actionValueMap != null && !actionValueMap.isEmpty() && actionValueMap.getKeyList() != null) {
            for (String key : actionValueMap.getKeyList()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                ActionValue actionValue = actionValueMap.get("" + key);
                if (actionValue == null) {
                    continue;
                }
                builder.append("&").append(normalizeKey(key) + "=").append("" + actionValue.getStrVal());
            }
        }
        TVCommonLog.isDebug();

        return builder.toString();
    }

    @Override
    public String getRequstName() {
        // Fixed name that identifies this request type.
        return "request_svip_info";
    }
}
