/*
 * Builds the request that switches to a chosen role and parses its JSON reply into
 * LoginStatusData. A reply counts only when the result code is 0 and the data carries a non-empty
 * vuserid; in every other case parse returns null.
 */
package app.userrole;

import android.text.TextUtils;

import cgi.urls.CgiUrls;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;

import org.json.JSONException;

public class LoginStatusRequest extends BaseTvRequest<LoginStatusData> {
    private final RoleInfo roleInfo;

    public LoginStatusRequest(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    @Override
    public LoginStatusData parse(String s) throws JSONException {
        // An empty body gives null and is not an exception.
        if (TextUtils.isEmpty(s)) {
            TVCommonLog.w("GetLoginStatusRequest", "parse: received empty json string");
            return null;
        }

        TVCommonLog.w("GetLoginStatusRequest", "parse: jsonStr length = " + s.length());
        LoginStatusWrapper jsonResponse = JsonParser.GSON().fromJson(s, LoginStatusWrapper.class);
        // API返回码为0时，data非空且vuid非空才是有效响应
        if (jsonResponse.result != null && jsonResponse.result.ret == 0) {
            if (jsonResponse.data != null && !TextUtils.isEmpty(jsonResponse.data.vuserId)) {
                return jsonResponse.data;
            }
            // This log is reached only when ret is 0 but data or its vuserid is missing.
            TVCommonLog.e("GetLoginStatusRequest", "parse: vuid is empty, invalid response!");
        }

        return null;
    }

    @Override
    public String makeRequestUrl() {
        // Parameters are appended straight after loginStatusUrl, e.g. vuserid "42" and role 1 give
        // "select_vuserid=42&select_role=1&" followed by the common suffix.
        return CgiUrls.loginStatusUrl + "select_vuserid=" + roleInfo.vuserId +
                "&select_role=" + roleInfo.role + "&" + TenVideoGlobal.getCommonUrlSuffix();
    }

    @Override
    public String getRequstName() {
        return "GetLoginStatusRequest";
    }
}
