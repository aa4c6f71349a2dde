/*
 * Builds the server logout request. The URL carries keep_quick_login, the inverse of the
 * constructor's isDeleteServer flag, followed by the common query suffix. parse turns the JSON
 * reply into ServerLogoutResult and returns null for an empty body, a missing result block, or a
 * nonzero ret.
 */
package logout;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;

import org.json.JSONException;

import cgi.urls.CgiUrls;

public class ServerLogoutRequest extends BaseTvRequest<ServerLogoutResult> {

    /**
     * Fixed at construction; for example, isDeleteServer true stores false.
     */
    private boolean keepQuickLogin;

    public ServerLogoutRequest(boolean isDeleteServer) {
        setRequestMode(3);
        keepQuickLogin = !isDeleteServer;
    }

    @Override
    public ServerLogoutResult parse(String jsonStr) throws JSONException {
        if (TextUtils.isEmpty(jsonStr)) {
            TVCommonLog.w("ServerLogoutRequest", "parse: received empty json string");
            return null;
        }
        // Non-empty replies are logged in full at warning level.
        TVCommonLog.w("ServerLogoutRequest", "parse: jsonStr = " + jsonStr);
        ServerLogoutResult result = JsonParser.GSON().fromJson(jsonStr, ServerLogoutResult.class);
        if (result.result == null || result.result.ret != 0) {
            return null;
        }
        return result;
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder sb = new StringBuilder();
        // Example: with isDeleteServer false this yields logoutUrl, then keep_quick_login=true&,
        // then the suffix. Nothing is inserted between logoutUrl and the parameter name.
        sb.append(CgiUrls.logoutUrl).append("keep_quick_login=").append(keepQuickLogin)
                .append("&").append(TenVideoGlobal.getCommonUrlSuffix());
        return sb.toString();
    }

    @Override
    public String getRequstName() {
        return "ServerLogoutRequest";
    }
}
