/*
 * Describes one HTTP call that asks the server for a refreshed login key after an error. The
 * constructor fixes the error module, error code, token and source; makeRequestUrl turns them into
 * the request address, and parse turns the reply body into an AuthRefreshResponse through Gson.
 */
package auth.refresh;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;

import org.json.JSONException;

public class AuthRefreshRequest extends BaseTvRequest<AuthRefreshResponse> {

    private final String errModule;
    private final int errCode;
    /**
     * Used only to build the request name; it is not placed in the URL built here.
     */
    private final String refreshToken;
    private final String refreshSource;

    /**
     * 请求刷新key
     * @param errModule 错误的module
     * @param errCode 错误码
     */
    public AuthRefreshRequest(String errModule, int errCode, String refreshToken, String refreshSource) {
        this.errModule = errModule;
        this.errCode = errCode;
        this.refreshToken = refreshToken;
        this.refreshSource = refreshSource;
    }

    @Override
    public AuthRefreshResponse parse(String responseString) throws JSONException {
        // Logs only the response length, since the body contains the tokens.
        TVCommonLog.i("AuthRefreshRequest", "responseString length: " + (responseString == null ? 0 : responseString.length()));
        // An empty or null body yields null instead of a parsed response.
        if (!TextUtils.isEmpty(responseString)) {
            return JsonParser.GSON().fromJson(responseString, AuthRefreshResponse.class);
        }
        return null;
    }

    @Override
    public String getRequstName() {
        return "RefreshTokenRequest:" + refreshToken;
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder sb = new StringBuilder();
        // Scheme, domain and path come first, then the shared query suffix and the fixed hv=1;
        // with errModule null, errCode 0 and refreshSource S the tail reads
        // &hv=1&err_module=&err_code=0&refresh_source=S, with refreshSource appended as given.
        sb.append(HttpHelper.getAPPRequestType()).append(GlobalCompileConfig.getVideoDomain())
                .append("/i-tvbin/login/authrefresh?").append(TenVideoGlobal.getCommonUrlSuffix())
                .append("&").append("hv=1")
                .append("&").append("err_module=").append(TextUtils.isEmpty(errModule) ? "" : errModule)
                .append("&").append("err_code=").append(errCode)
                .append("&").append("refresh_source=").append(refreshSource);
        return sb.toString();
    }
}
