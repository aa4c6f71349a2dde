/*
 * Builds the request for the account's role list and parses its JSON reply into RoleListData. A
 * reply counts only when the result code is 0 and the user list is non-empty; in every other case
 * parse returns null.
 */
package app.userrole;

import android.text.TextUtils;

import cgi.urls.CgiUrls;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;
import app.detail2.ListUtils;

import org.json.JSONException;

public class RoleListRequest extends BaseTvRequest<RoleListData> {
    @Override
    public RoleListData parse(String s) throws JSONException {
        if (TextUtils.isEmpty(s)) {
            TVCommonLog.w("GetRoleListRequest", "parse: received empty json string");
            return null;
        }

        // Unlike the login-status parser, this logs the whole body and not just its length.
        TVCommonLog.w("GetRoleListRequest", "parse: jsonStr = " + s);
        RoleListWrapper jsonResponse = JsonParser.GSON().fromJson(s, RoleListWrapper.class);
        // API返回码为0时，data非空且data.list非空才是有效响应
        if (jsonResponse.result != null && jsonResponse.result.ret == 0) {
            // An empty role list is treated as invalid, so a successful reply with no roles gives
            // null.
            if (jsonResponse.data != null && !ListUtils.isEmpty(jsonResponse.data.userList)) {
                return jsonResponse.data;
            }
            TVCommonLog.e("GetRoleListRequest", "parse: response is invalid! list is null or empty!");
        }

        return null;
    }

    @Override
    public String makeRequestUrl() {
        // The common suffix is appended directly to userListUrl.
        return CgiUrls.userListUrl + TenVideoGlobal.getCommonUrlSuffix();
    }

    @Override
    public String getRequstName() {
        return "GetRoleListRequest";
    }
}
