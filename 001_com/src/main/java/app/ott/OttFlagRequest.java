/*
 * Defines the flag request. makeRequestUrl builds the URL from the CGI base, the common suffix,
 * the app id and the current user's openid and access token. parse turns the JSON reply into an
 * OttFlagData, or returns null when the body is empty or result.ret is nonzero.
 */
package app.ott;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.constants.AppConstants;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import cgi.urls.CgiUrls;

import org.json.JSONException;
import org.json.JSONObject;

public class OttFlagRequest extends BaseTvRequest<OttFlagData> {

    @Override
    public OttFlagData parse(String responseString) throws JSONException {
        TVCommonLog.i("OttFlagRequest", "responseString: " + responseString);
        if (TextUtils.isEmpty(responseString)) return null;
        JSONObject resultJson = new JSONObject(responseString);

        // getJSONObject and getInt throw JSONException when "result" or "ret" is missing, so a
        // malformed reply fails the parse instead of returning null.
        int realRet = resultJson.getJSONObject("result").getInt("ret");
        if (realRet != 0) {
            TVCommonLog.e("OttFlagRequest", "responseString fail: " + responseString);
            return null;
        }

        OttFlagData data = new OttFlagData();
        // "data" is required and throws if absent. The two fields inside it use optInt, so a
        // missing or non-numeric ott_flag or expire becomes 0, not an error.
        JSONObject jsonObject = resultJson.getJSONObject("data");
        data.ottFlag = jsonObject.optInt("ott_flag");
        data.expire = jsonObject.optInt("expire");

        return data;
    }

    @Override
    public String makeRequestUrl() {
        // Parameter order matters to the log call below, which cuts the URL at "&access_token="
        // and so prints only what comes before it.
        StringBuilder url = new StringBuilder(CgiUrls.ottFlagUrl);
        url.append(TenVideoGlobal.getCommonUrlSuffix());
        url.append("&appid=").append(AppConstants.OPEN_APP_ID);
        url.append("&openid=").append(UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId());
        url.append("&access_token=").append(UserAccountInfoServer.getInstance().getUserInfo().getAccessToken());
        url.append("&reqcmd=").append("3");

        // 日志中不输出 access_token
        TVCommonLog.i("OttFlagRequest", "makeRequestUrl: " + url.substring(0, url.indexOf("&access_token=")));
        return url.toString();
    }

    @Override
    public String getRequstName() {
        return "request_ott_flag";
    }
}
