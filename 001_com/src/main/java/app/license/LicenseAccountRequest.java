/*
 * Request for the license account. It builds the request URL and parses the JSON reply into a
 * LicenseAccount. It returns null for an empty body or a nonzero result code, so callers get an
 * account only when the server reports success.
 */
package app.license;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;

import org.json.JSONException;
import org.json.JSONObject;

import cgi.urls.CgiUrls;

/**
 * @描述:获取版权账号信息
 */

public class LicenseAccountRequest extends BaseTvRequest<LicenseAccount> {


    @Override
    public LicenseAccount parse(String response) throws JSONException {
        TVCommonLog.i("LicenseAccountRequest", "responseString: " + response);
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        // If "result", "ret" or "data" is missing, this throws JSONException rather than returning
        // null.
        JSONObject jsonObject = new JSONObject(response);
        JSONObject result = jsonObject.getJSONObject("result");
        int ret = result.getInt("ret");
        if (ret != 0) {
            TVCommonLog.e("LicenseAccountRequest", "responseString fail: " + response);
            return null;
        }


        LicenseAccount licenseAccount = new LicenseAccount();
        JSONObject data = jsonObject.getJSONObject("data");
        // optString gives "" when license_account is absent instead of throwing.
        licenseAccount.account = data.optString("license_account");
        return licenseAccount;
    }

    @Override
    public String makeRequestUrl() {

        // The URL is the base license URL, then the common suffix, then "&hv=1", in that order.
        StringBuilder builder = new StringBuilder(CgiUrls.licenseAccountUrl);
        builder.append(TenVideoGlobal.getCommonUrlSuffix());
        builder.append("&hv=");
        builder.append("1");
        TVCommonLog.i("LicenseAccountRequest", "makeRequestUrl: " + builder);
        return builder.toString();
    }

    @Override
    public String getRequstName() {
        return "request_license_flag";
    }
}
