/*
 * Builds the pay-strategy URL from fixed app parameters, the optional extra parameters, the common
 * suffix and format=1. The inherited constructor signs this overridden URL and attaches the
 * headers.
 */
package app.request3;

import com.tencent.qqlive.core.TenVideoGlobal;

import cgi.urls.CgiUrls;

/**
 * PAY 请求
 */
public class PayInfoRequest extends SignedRequest {

    public PayInfoRequest(String identityPrefix, String secretKey, String extraParams) {
        super(identityPrefix, secretKey, extraParams);
    }

    @Override
    public String makeRequestUrl() {
        String url = CgiUrls.payStrategyUrl + "app_id=sdk&app_key=YOUR_APP_KEY" + getExtraParams() + "&" + TenVideoGlobal.getCommonUrlSuffix() + "&format=1";
        return url;
    }

    @Override
    public String getRequstName() {
        return "request_payinfo";
    }

}
